/*
 * Coupon write-off screen that lets staff scan a coupon code. `onCreate` sets up the toolbar and
 * calls `init`, which wires an underlined record link and a scan button. The scan button runs
 * `scanCode`, which starts the capture screen for a result. The decoded text then comes back
 * through `onActivityResult`, matched on `REQUEST_CODE_SCAN`, and is kept in `couponCode`.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.dialog.CouponDialog;
import com.dorrato.communitymanager.utils.Log;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.text.SimpleDateFormat;

public class CouponOffActivity extends BaseActivity {
    private Context mContext;
    private CouponDialog dialog;
    private String volleyReqTag;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    private Shop mShop;
    private String couponCode;

    /**
     * Ties the capture screen's result to this activity; `onActivityResult` ignores results that
     * carry any other request code.
     */
    private int REQUEST_CODE_SCAN = 111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_off);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.coupon_off_toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps reach `onOptionsItemSelected` as `android.R.id.home`.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        init();
    }
    void init(){
        TextView couponOffLog = (TextView) findViewById(R.id.coupon_off_record);
        // `setFlags` replaces every paint flag, anti-aliasing included, so the next line turns
        // anti-aliasing back on after the underline is set.
        couponOffLog.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        couponOffLog.getPaint().setAntiAlias(true);
        couponOffLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record screen by an intent action string rather than by class.
                Intent intent = new Intent("android.intent.action.CouponOffRecordActivity");
                startActivity(intent);
            }
        });
        findViewById(R.id.scan_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCode();
            }
        });
    }

    private void scanCode() {
        // The capture screen reads these options from the "zxingConfig" extra: bottom bar, beep,
        // vibration, album picking and a flashlight toggle.
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(true);
        config.setPlayBeep(true);
        config.setShake(true);
        config.setShowAlbum(true);
        config.setShowFlashLight(true);
        Intent intent = new Intent(CouponOffActivity.this, MyCaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        // Started for a result so the scanned text returns to `onActivityResult` under
        // `REQUEST_CODE_SCAN`.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // Only a successful scan with non-null data sets `couponCode`; a cancelled scan keeps
            // the earlier value.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    couponCode = data.getStringExtra("codedContent");
                    Log.e("coupon",couponCode+"=============");

                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true after finishing on the up arrow; any other item is left to the superclass.
        boolean flag = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
}
