/*
 * A dialog with a message and two buttons that reports which one was pressed to a single
 * DialogInterface.OnClickListener. The layout is set in the constructor, so its views can be
 * looked up right after construction. The listener is read at click time, so it may be set any
 * time before a click.
 */
package com.dorrato.communitymanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;

/**
 * 确认框：第三个参数的按钮回调 which = 1，第四个参数的按钮回调 which = 0，点击后关闭；
 * 单按钮模式只显示提示和"确定"
 */
public class AlertDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener okListener;

    public AlertDialog(Context context, String content, String okText, String cancelText) {
        super(context);
        setContentView(R.layout.dialog_alert);
        setText(content);
        ((TextView) findViewById(R.id.dialog_ok_btn)).setText(okText);
        ((TextView) findViewById(R.id.dialog_cancel_btn)).setText(cancelText);
        findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    /**
     * Delegates to the four-argument constructor with the app's sure and away strings. When single
     * is true, the cancel button is removed from the layout.
     */
    public AlertDialog(Context context, String content, boolean single) {
        this(context, content, context.getString(R.string.sure), context.getString(R.string.away));
        if (single) {
            findViewById(R.id.dialog_cancel_btn).setVisibility(View.GONE);
        }
    }

    public void setText(String content) {
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
    }

    public void setBtnOkLinstener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so a click closes the dialog even without a listener. Any
        // view other than the ok button reports 0.
        dismiss();
        if (okListener != null) {
            okListener.onClick(this, v.getId() == R.id.dialog_ok_btn ? 1 : 0);
        }
    }
}
