/*
 * Lets a store edit one promotion, made of a short title and a detail text. onCreate asks the
 * presenter for the current store's promotion, and the answer fills the form through
 * getShopActivity. The save button checks the title length and sends both fields through
 * addShopActivity, whose success callback closes the screen. The store comes from the
 * application-wide Shop held by SysApplication.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.contract.ShopActivityContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.ShopActivityPresenterImpl;
import com.dorrato.communitymanager.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ShopActivityActivity extends BaseActivity implements ShopActivityContract.ShopActivityView {

    private EditText activityName;
    private EditText activityContent;

    /**
     * Set in onCreate and used for toasts from the click listener and the presenter callbacks.
     */
    private Context mContext;
    private ShopActivityContract.ShopActivityPresenter activityPresenter;
    private Shop mShop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_activity);

        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.shop_activity_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Views are bound before the presenter request is sent, so the getShopActivity callback
        // finds the EditTexts in place.
        initViews();

        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        activityPresenter = new ShopActivityPresenterImpl(this, this);
        activityPresenter.getShopActivity(mShop.getStoreId());
    }

    private void initViews() {
        activityName = (EditText) findViewById(R.id.activity_name);
        activityContent = (EditText) findViewById(R.id.activity_content);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Matches a title made only of CJK ideographs, and such a title may hold at
                    // most four characters.
                    String reg = "[\\u4e00-\\u9fa5]+";
                    String content = activityName.getText().toString();
                    // An empty title fails this pattern because it needs at least one character,
                    // so it falls to the byte check, where it has zero bytes and passes.
                    if (content.matches(reg)) {
                        if (content.length() > 4) {
                            Toast.makeText(mContext, "活动力度不能超过4个字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // A title with any other characters is measured in GBK bytes, where ASCII
                        // takes one byte and a Chinese character two. For example, "满100减" is
                        // 2+3+2 = 7 bytes and passes, while ten ASCII letters are 10 bytes and are
                        // rejected.
                        if (content.getBytes("GBK").length > 9) {
                            Toast.makeText(mContext, "活动力度不能超过4个字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("actiName", activityName.getText().toString());
                    map.put("actiDetail", activityContent.getText().toString());
                    activityPresenter.addShopActivity(mShop.getStoreId(), map);
                } catch (Exception e) {
                    // An UnsupportedEncodingException from getBytes, or any other failure, only
                    // prints the stack trace, and nothing is sent.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 保存店铺活动成功
     */
    @Override
    public void addShopActivity() {

        Toast.makeText(mContext, "创建活动成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 获取店铺活动成功
     */
    @Override
    public void getShopActivity(Map<String, String> shopActivity) {
        Log.e("devtag","'fuck you sister....");

        // A null or empty map leaves both fields as they are.
        if (shopActivity != null && shopActivity.size() > 0) {
            activityName.setText(shopActivity.get("actiName"));
            // Moves the cursor to the end of the loaded title.
            activityName.setSelection(shopActivity.get("actiName").length());
            activityContent.setText(shopActivity.get("actiDetail"));
        }
    }


    @Override
    protected void onDestroy() {
        // The presenter is cast to BasePresenter to release its subscriptions, so any presenter
        // assigned here has to extend it.
        if (activityPresenter != null) {
            ((BasePresenter) activityPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
