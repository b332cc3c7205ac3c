package com.dorrato.communitymanager.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.dorrato.communitymanager.dialog.LoadingDialog;

/**
 * Loading dialog shared by the whole process. It keeps the last context passed to getInstance until
 * the load ends, so fetch it with the current Activity before showing.
 */
public class HelperLoadDialog {

    private Context mContext;

    private LoadingDialog loadingDialog;

    public boolean isLoadFlag;
    private static final int SHOW_DIALOG = 1;

    private static HelperLoadDialog single = null;

    private HelperLoadDialog(Context context) {
        mContext = context;
    }

    public static HelperLoadDialog getInstance(Context context) {
        if (single == null) {
            single = new HelperLoadDialog(context);
        } else {
            single.mContext = context;
        }
        return single;
    }

    /**
     * While isLoadFlag is true, this shows the dialog and re-checks every 500 ms. Once the flag is
     * false, the next tick dismisses the dialog and lets go of it and its context. It must be
     * created on a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (isLoadFlag) {
                    showDialog();
                    sendEmptyMessageDelayed(SHOW_DIALOG, 500);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // the load is over: keep neither the dialog nor its Activity
                    loadingDialog = null;
                    mContext = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 返回事件处理
     */
    DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back finishes the Activity behind the dialog, so mContext must be an Activity here.
            // Returning true swallows every other key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                ((Activity)mContext).finish();
                dialog.dismiss();
                loadingDialog = null;
                isLoadFlag = false;
            }
            return true;
        }
    };

    /**
     * 显示Dialog
     */
    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.setOnKeyListener(dialogListener);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoadingDialog() {
        isLoadFlag = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // The first check is delayed 500 ms, so requests that end sooner never show the dialog.
        handler.sendEmptyMessageDelayed(SHOW_DIALOG, 500);
    }
}
