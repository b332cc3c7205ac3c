package com.dorrato.communitymanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;

/**
 * 订单操作确认框：确定回调 which = 1，取消回调 which = 0
 */
public class OrderDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener okListener;

    public OrderDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_order);
        findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
    }

    public void setBtnOkLinstener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (okListener != null) {
            okListener.onClick(this, v.getId() == R.id.dialog_ok_btn ? 1 : 0);
        }
    }
}
