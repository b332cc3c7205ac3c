/*
 * Home screen for a signed-in shop account. It reads the Shop held by SysApplication, fills in the
 * balance and sales figures, and sends taps on the function tiles to other screens by intent
 * action. The role alias SHOP_SUPER_ADMIN is checked both in initViews and in onClick, so admin
 * accounts see greyed tiles that do nothing when tapped. onCreate registers a screen-state
 * receiver, acquires a wake lock and starts CoreMQService, and onDestroy releases the lock and
 * unregisters the receiver, so these must stay paired. Totals are requested through the presenter
 * on each resume and come back through getAccountTotal, and leaving by back takes two presses
 * within two seconds.
 */
package com.dorrato.communitymanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.contract.AccountDetailContract;
import com.dorrato.communitymanager.presenter.AccountDetailPresenterImpl;
import com.dorrato.communitymanager.service.CoreMQService;
import com.dorrato.communitymanager.utils.AlarmManagerUtil;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.SystemUtil;
import com.dorrato.communitymanager.utils.TestWakeLock;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener,AccountDetailContract.AccountDetailView{

    private TextView accountMoneyText,totalAccountMoney,todayAccountMoney,todayAccountNum ;

    /**
     * Set by the first back press and cleared by mHandler after 2000 ms; a back press while it is
     * true calls SysApplication.exit.
     */
    private boolean isExit = false;//退出时再按一次

    private Context mContext;

    /**
     * Read from SysApplication once in onCreate and dereferenced in initViews and onClick, so a
     * shop must already be set there; LoginShopActivity sets it on a successful login before
     * opening this screen.
     */
    private Shop mShop;

    //功能入口图标及文字
    private ImageView scanCodeImg,needSpreadImg,goodsManagerImg,myAssetImg;
    private TextView scanCodeText,goodsMangerText,needSpreadText,myAssetText;

    private ScreenBroadcastReceiver screenBroadcastReceiver;
    private TestWakeLock mWakeLock;

    private AccountDetailContract.AccountDetailPresenter detailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registered with SysApplication, whose exit is what the second back press calls.
        SysApplication.getInstance().addActivity(this);

        mContext = this;

        mShop = SysApplication.getInstance().getShop();

        initViews();

        // 注册屏幕唤醒时的广播
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        // The receiver is kept in a field because onDestroy must unregister the same object
        // registered here.
        startScreenBroadcastReceiver();

        // 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
        mWakeLock = new TestWakeLock(mContext);
        mWakeLock.acquireWakeLock();

        // The presenter gets this activity as its view, so its results arrive through
        // getAccountTotal and queryAccountList.
        detailPresenter = new AccountDetailPresenterImpl(this,null,this);

        //开启mq连接服务
        startMqService();

        //检查蒲公英是否有新版本
        checkPGY(false);

        //获取设备系统参数
        String TAG = "系统参数：";
        // These values are only written to the log and are not used anywhere else in this screen.
        Log.e(TAG, "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.e(TAG, "手机型号：" + SystemUtil.getSystemModel());
        Log.e(TAG, "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        Log.e(TAG, "Android系统版本号：" + SystemUtil.getSystemVersion());
        Log.e(TAG, "手机IMEI：" + SystemUtil.getIMEI(getApplicationContext()));
    }

    private void initViews(){

        accountMoneyText = (TextView) findViewById(R.id.account_money_text);

        totalAccountMoney = (TextView) findViewById(R.id.total_account_money);
        todayAccountMoney = (TextView) findViewById(R.id.today_account_money);
        todayAccountNum = (TextView) findViewById(R.id.today_account_num);

        findViewById(R.id.circle_btn).setOnClickListener(this);
        findViewById(R.id.account_detail_btn).setOnClickListener(this);

        findViewById(R.id.order_manager_layout).setOnClickListener(this);
        findViewById(R.id.goods_handler_layout).setOnClickListener(this);
        findViewById(R.id.setting_layout).setOnClickListener(this);
        findViewById(R.id.coupon_off_layout).setOnClickListener(this);
        findViewById(R.id.need_spread_layout).setOnClickListener(this);
        findViewById(R.id.marketing_subsidy_layout).setOnClickListener(this);

        goodsManagerImg = (ImageView) findViewById(R.id.goods_manager_img);
        goodsMangerText = (TextView) findViewById(R.id.goods_manager_text);

        needSpreadImg = (ImageView) findViewById(R.id.need_spread_img);
        needSpreadText = (TextView) findViewById(R.id.need_spread_text);

        scanCodeImg = (ImageView) findViewById(R.id.scan_code_img);
        scanCodeText = (TextView) findViewById(R.id.scan_code_text);

        myAssetImg = (ImageView) findViewById(R.id.my_asset_img);
        myAssetText = (TextView) findViewById(R.id.my_asset_text);

        // For admins, the balance label becomes the community total, the account-detail button is
        // hidden, and four tiles switch to admin icons with grey text; other roles keep the layout
        // defaults.
        if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
            accountMoneyText.setText("小区总金额");
            findViewById(R.id.account_detail_btn).setVisibility(View.INVISIBLE);

            goodsManagerImg.setImageResource(R.drawable.goods_manager_admin);
            goodsMangerText.setTextColor(ContextCompat.getColor(mContext,R.color.grey_bg));
            needSpreadImg.setImageResource(R.drawable.need_spread_admin);
            needSpreadText.setTextColor(ContextCompat.getColor(mContext,R.color.grey_bg));
            scanCodeImg.setImageResource(R.drawable.scan_code_admin);
            scanCodeText.setTextColor(ContextCompat.getColor(mContext,R.color.grey_bg));
            myAssetImg.setImageResource(R.drawable.my_asset_admin);
            myAssetText.setTextColor(ContextCompat.getColor(mContext,R.color.grey_bg));
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the totals refresh after returning from any child screen; the
        // store id is read from SysApplication again, not from mShop.
        detailPresenter.getAccountTotal(SysApplication.getInstance().getShop().getStoreId());
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.circle_btn:
                // Screens are opened by implicit action strings, so each action needs a declared
                // activity or startActivity throws ActivityNotFoundException.
                Intent accountDetailIntent = new Intent("android.intent.action.BalanceExplainActivity");
                startActivity(accountDetailIntent);
                break;
            case R.id.order_manager_layout:
                Intent orderIntent;
                // Both roles can open order management, but admins are sent to a separate list
                // screen.
                if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                    orderIntent = new Intent("android.intent.action.OrderListAdminActivity");
                }else{
                    orderIntent = new Intent("android.intent.action.OrderManagerActivity");
                }
                startActivity(orderIntent);
                break;
            case R.id.setting_layout:
                Intent shopSettingIntent = new Intent("android.intent.action.ShopSettingActivity");
                startActivity(shopSettingIntent);
                break;
            case R.id.goods_handler_layout:
                // This and the entries below do nothing for SHOP_SUPER_ADMIN, matching the greyed
                // tiles set in initViews; the account-detail button is also hidden for admins, so
                // its check is a second guard.
                if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                    Intent goodsIntent = new Intent("android.intent.action.GoodsListActivity");
                    startActivity(goodsIntent);
                }
                break;
            case R.id.need_spread_layout:
                if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                    Intent mSpreadIntent = new Intent("android.intent.action.SpreadActivity");
                    startActivity(mSpreadIntent);
                }
                break;
            case R.id.coupon_off_layout:
                if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                    // Unlike the other entries, coupon redemption opens the capture screen by
                    // explicit class.
                    Intent couponIntent = new Intent(mContext, MyCaptureActivity.class);
                    startActivity(couponIntent);
                }
                break;
            case R.id.marketing_subsidy_layout:
                if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                    Intent subsidyIntent = new Intent("android.intent.action.MarketingSubsidyActivity");
                    startActivity(subsidyIntent);
                }
                break;
            case R.id.account_detail_btn:
                if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
                    Intent mIntent = new Intent("android.intent.action.AccountDetailActivity");
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void getAccountTotal(AccountDetail accountDetail) {
        // The sale count has "" appended so it reaches setText as text rather than being read as a
        // resource id.
        totalAccountMoney.setText(accountDetail.getTotalBalance());
        todayAccountMoney.setText(accountDetail.getTodaySales());
        todayAccountNum.setText(accountDetail.getTodaySalesNum()+"");
    }

    /**
     * Required by the view contract; this screen shows no balance list, so the callback does
     * nothing.
     */
    @Override
    public void queryAccountList(BasePageResponseVO<List<StoreBalanceListRespVO>> storeBalanceList) {

    }

    /**
     * 注册屏幕唤醒时的广播
     */
    private void startScreenBroadcastReceiver() {
        // Screen on, screen off and user-present (unlock) broadcasts are all sent to
        // ScreenBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //注册
        registerReceiver(screenBroadcastReceiver, filter);
    }

    /**
     * 广播接收者
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * Holds only the latest action and is overwritten at the start of each onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Screen-on alone does nothing; the alarm opened at screen-off stays open until the
            // user unlocks.
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Uses the activity context captured in onCreate, not the context passed to
                // onReceive.
                AlarmManagerUtil.openAlarm(mContext);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                AlarmManagerUtil.closeAlarm(mContext);
            }
        }
    }

    void startMqService(){
        Intent intent = new Intent(this, CoreMQService.class);
        // Called from each onCreate; Android delivers a repeated start to an already running
        // service instead of creating a second instance.
        startService(intent);
    }

    // 退出
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 2000);
        } else {
            SysApplication.getInstance().exit();
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it runs on the main
     * looper and isExit only changes on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and returns false without calling super, so the default back
            // handling never finishes this screen; leaving happens only through
            // SysApplication.exit.
            exit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Mirrors the acquire and register in onCreate; skipping either step would hold the lock
        // or keep the receiver registered after this activity is gone.
        mWakeLock.releaseWakeLock();
        unregisterReceiver(screenBroadcastReceiver);
        super.onDestroy();
    }
}
