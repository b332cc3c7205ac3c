/*
 * A dialog anchored at the bottom of the screen, with two buttons whose labels the caller supplies
 * and a third button whose text comes from the layout. Every click closes it and then calls
 * exactly one DialogSelectedListener method, if a listener was set.
 */
package com.dorrato.communitymanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrato.communitymanager.R;

/**
 * 底部弹出的选择框：按钮 1、按钮 2 和取消，点击后关闭
 */
public class BottomOutDialog extends Dialog implements View.OnClickListener {

    public interface DialogSelectedListener {
        void onBtn_1();

        void onBtn_2();

        void onBtn_3();
    }

    private DialogSelectedListener listener;

    public BottomOutDialog(Context context, String btn1Text, String btn2Text) {
        super(context);
        setContentView(R.layout.dialog_bottom_out);
        // Pins the window to the bottom edge, stretches it to full screen width, and fits its
        // height to the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.dialog_btn_1)).setText(btn1Text);
        ((TextView) findViewById(R.id.dialog_btn_2)).setText(btn2Text);
        findViewById(R.id.dialog_btn_1).setOnClickListener(this);
        findViewById(R.id.dialog_btn_2).setOnClickListener(this);
        findViewById(R.id.dialog_btn_3).setOnClickListener(this);
    }

    public void setDialogSelectedListener(DialogSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closes first; with no listener set, nothing more happens. Any click that is not from
        // button 1 or 2, including button 3, goes to onBtn_3.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_btn_1) {
            listener.onBtn_1();
        } else if (v.getId() == R.id.dialog_btn_2) {
            listener.onBtn_2();
        } else {
            listener.onBtn_3();
        }
    }
}
