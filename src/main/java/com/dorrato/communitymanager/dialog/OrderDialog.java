/*
 * An AlertDialog that starts with empty content and the sure and away button texts. setContent
 * fills the message before show, and the callbacks use the inherited listener.
 */
package com.dorrato.communitymanager.dialog;

import android.content.Context;

import com.dorrato.communitymanager.R;

/**
 * 订单操作确认框：确定回调 which = 1，取消回调 which = 0
 */
public class OrderDialog extends AlertDialog {

    public OrderDialog(Context context) {
        super(context, "", context.getString(R.string.sure), context.getString(R.string.away));
    }

    public void setContent(String content) {
        setText(content);
    }
}
