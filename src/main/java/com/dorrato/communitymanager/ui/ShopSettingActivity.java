/*
 * Shows the logged-in shop's logo, community, name and account, and opens the related screens
 * through implicit intent actions. A shop with the SHOP_SUPER_ADMIN role sees only the password
 * and logout entries. A local broadcast named "UpdateShopInfoReceiver" carries a new name and
 * logo, which are written into the shared Shop, cached, and redrawn. Logout deletes the cached
 * login file and returns to the login screen.
 */
package com.dorrato.communitymanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.dialog.AlertDialog;
import com.dorrato.communitymanager.utils.FileUtils;
import com.dorrato.communitymanager.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShopSettingActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    /**
     * Registered in onCreate and unregistered in onDestroy, so updates are received only while
     * this screen exists.
     */
    private UpdateShopInfoReceiver shopInfoReceiver;
    private Shop mShop;
    private CircleImageView shopLogoImg;
    private TextView communityNameText;
    private TextView shopNameText;
    private TextView shopAccountText;
    private AlertDialog exitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_setting);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.shop_setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        // Shared Shop instance from the application. The receiver updates it and re-reads it.
        mShop = SysApplication.getInstance().getShop();

        shopInfoReceiver = new UpdateShopInfoReceiver();
        IntentFilter filter = new IntentFilter("UpdateShopInfoReceiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(shopInfoReceiver, filter);
        initViews();
        init();
    }

    void initViews() {
        shopLogoImg = (CircleImageView) findViewById(R.id.shop_logo_img);
        communityNameText = (TextView) findViewById(R.id.community_name_text);
        shopNameText = (TextView) findViewById(R.id.shop_name_text);
        shopAccountText = (TextView) findViewById(R.id.shop_account_text);
        findViewById(R.id.shop_activity_layout).setOnClickListener(this);
        findViewById(R.id.shop_setting_layout).setOnClickListener(this);
        findViewById(R.id.buy_setting_layout).setOnClickListener(this);
        findViewById(R.id.update_pwd_layout).setOnClickListener(this);
        findViewById(R.id.check_update_layout).setOnClickListener(this);
        findViewById(R.id.setting_exit_layout).setOnClickListener(this);
        // These four entries are hidden for SHOP_SUPER_ADMIN. Their click listeners stay set but
        // cannot be reached while the views are gone.
        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
            findViewById(R.id.shop_activity_layout).setVisibility(View.GONE);
            findViewById(R.id.shop_setting_layout).setVisibility(View.GONE);
            findViewById(R.id.buy_setting_layout).setVisibility(View.GONE);
            findViewById(R.id.check_update_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from mShop and is called again by the receiver after each update. The try
     * block means one failing getter or image load skips the fields after it instead of crashing
     * the screen.
     */
    void init() {
        try {
            // Empty logo is passed as null, because Picasso throws on an empty path but shows
            // nothing for null.
            Picasso.with(mContext).load(StringUtils.isEmpty(mShop.getLogo()) ? null : mShop.getLogo()).resize(200, 200).into(shopLogoImg);
            communityNameText.setText(mShop.getCommunityName());
            shopNameText.setText(mShop.getStoreName());
            shopAccountText.setText(mShop.getAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.shop_activity_layout://店铺活动
                Intent activityIntent = new Intent("android.intent.action.ShopActivityActivity");
                startActivity(activityIntent);
                break;
            case R.id.shop_setting_layout://店铺设置
                Intent shopInfoIntent = new Intent("android.intent.action.ShopInfoActivity");
                startActivity(shopInfoIntent);
                break;
            case R.id.buy_setting_layout://购买设置
                Intent buyIntent = new Intent("android.intent.action.BuySettingActivity");
                startActivity(buyIntent);
                break;
            case R.id.update_pwd_layout: //更新密码
                Intent intent = new Intent("android.intent.action.ObtainCodeActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("titleType", Constants.UPDATE_PWD);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.check_update_layout://检查更新
                Intent updateIntent = new Intent("android.intent.action.UpdateCheckActivity");
                startActivity(updateIntent);
                break;
            case R.id.setting_exit_layout://退出登录
                // The dialog is created once with its OK listener and reused on later taps.
                if (exitDialog==null){
                    exitDialog=new AlertDialog(mContext, getString(R.string.do_you_exit_account),
                            getString(R.string.sure), getString(R.string.away));
                    exitDialog.setBtnOkLinstener(new ExitAccountClickListener());
                }
                exitDialog.show();
                break;
        }
    }
    class ExitAccountClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Button index 0 only closes the dialog, and index 1 logs out.
            if (which==0){
                dialog.dismiss();
            }else if(which==1){
                exitUser();
            }
        }
    }
    /**
     * Logout happens only if the cached login file is actually deleted. If deletion fails, the
     * user stays on this screen and the shop stays set.
     */
    private void exitUser() {
        String filePath = SysApplication.getInstance().getLoginShopCacheFilePath();
        if (FileUtils.deleteFile(filePath)) {
            Intent intent = new Intent(mContext, LoginShopActivity.class);
            startActivity(intent);
            SysApplication.getInstance().setShop(null);
            finish();

        }
    }


    class UpdateShopInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects "name" and "logo" extras. Both are copied into the shop as they arrive, then
            // cached, and the shop is re-fetched from the application before the header is
            // redrawn.
            String name = intent.getStringExtra("name");
            String logo = intent.getStringExtra("logo");
            mShop.setStoreName(name);
            mShop.setLogo(logo);
            mShop.cache();
            mShop=SysApplication.getInstance().getShop();
            init();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shopInfoReceiver);
    }
}
