/*
 * A confirmation dialog for redeeming a scanned coupon. setCouponInfo fills the labels from a
 * CodeCardDetailResponseVO before the dialog is shown. The caller's listener then learns which
 * button closed it.
 */
package com.dorrato.communitymanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;

/**
 * 核销确认框：显示扫到的卡券，确认时回调 which = 1，取消时 which = 0
 */
public class CouponDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener okListener;

    public CouponDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_coupon);
        findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    /**
     * vo must be non-null because its getters are called directly. The card line is a formatted
     * string resource with the code as its argument. The validity line joins the begin and end
     * values, so X and Y show as X-Y.
     */
    public void setCouponInfo(CodeCardDetailResponseVO vo) {
        ((TextView) findViewById(R.id.dialog_coupon_title)).setText(vo.getTitle());
        ((TextView) findViewById(R.id.dialog_coupon_constraint)).setText(vo.getUseConstraint());
        ((TextView) findViewById(R.id.dialog_coupon_card)).setText(
                getContext().getString(R.string.dialog_coupon_card, vo.getCode()));
        ((TextView) findViewById(R.id.dialog_coupon_time)).setText(vo.getBeginTime() + "-" + vo.getEndTime());
    }

    public void setBtnOkLinstener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closes before the callback, and calls the listener only if one was set.
        dismiss();
        if (okListener != null) {
            okListener.onClick(this, v.getId() == R.id.dialog_ok_btn ? 1 : 0);
        }
    }
}
