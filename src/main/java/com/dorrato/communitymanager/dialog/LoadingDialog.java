/*
 * A dialog showing the loading layout; a touch outside it does not close it, so code has to
 * dismiss it.
 */
package com.dorrato.communitymanager.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorrato.communitymanager.R;

/**
 * 请求进行中的加载框，点击外部不关闭，返回键由调用方的 OnKeyListener 处理
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
