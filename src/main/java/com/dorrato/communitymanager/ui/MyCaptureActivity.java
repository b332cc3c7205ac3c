/*
 * Scanner screen built on the zxing library's CaptureActivity, with handleDecode choosing the
 * path. With a calling activity it defers to the superclass. Otherwise it remembers the scanned
 * code and asks the presenter for the coupon's details. The detail callback shows a reused
 * CouponDialog, whose confirm action sends the write-off for the remembered code, and offCoupon
 * reports success with a toast.
 */
package com.dorrato.communitymanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.CouponLogInfo;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;
import com.dorrato.communitymanager.contract.CouponContract;
import com.dorrato.communitymanager.dialog.CouponDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.CouponPresenterImpl;
import com.google.zxing.Result;
import com.yzq.zxinglibrary.android.CaptureActivity;

/**
 * 扫码核销：从首页打开时查询扫到的卡券并确认核销；被 startActivityForResult 打开时（CouponOffActivity）
 * 只把扫到的内容作为 codedContent 返回
 */
public class MyCaptureActivity extends CaptureActivity implements CouponContract.CouPonView {
    private Shop mShop;
    /**
     * Holds the last scanned code; the dialog's listener reads it at click time, so it always
     * writes off the most recently scanned coupon.
     */
    private String couponCode;
    private CouponDialog dialog;
    private CouponContract.CouPonPresenter couPonPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_capture);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.capture_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mShop = SysApplication.getInstance().getShop();
        couPonPresenter = new CouponPresenterImpl(this, null, this);
        findViewById(R.id.coupon_off_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the write-off history through its action string.
                startActivity(new Intent("android.intent.action.CouponOffRecordActivity"));
            }
        });
    }

    @Override
    public void handleDecode(Result rawResult) {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            super.handleDecode(rawResult);
        } else {
            couponCode = rawResult.getText();
            couPonPresenter.findCouponDetail(mShop.getCommunityId(), couponCode);
        }
    }

    @Override
    public void findCouponDetail(CodeCardDetailResponseVO responseVO) {
        // Built on the first detail reply and reused after that, so the listener is attached only
        // once.
        if (dialog == null) {
            dialog = new CouponDialog(this);
            dialog.setBtnOkLinstener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // Only a which value of 1 sends the write-off; other values do nothing here.
                    if (which == 1) {
                        couPonPresenter.offCoupon(mShop.getCommunityId(), mShop.getStoreId(), couponCode);
                    }
                }
            });
        }
        // New details replace the old ones before each show.
        dialog.setCouponInfo(responseVO);
        dialog.show();
    }

    @Override
    public void offCoupon() {
        Toast.makeText(this, "核销成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty because this screen displays no coupon log info.
     */
    @Override
    public void getCouponLogInfo(CouponLogInfo couponLogInfo) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Guards against a presenter that was never built.
        if (couPonPresenter != null) {
            ((BasePresenter) couPonPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }
}
