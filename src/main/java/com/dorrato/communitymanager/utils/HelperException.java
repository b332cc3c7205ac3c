/*
 * Maps a failed request's exception to one short message, logs it together with the exception, and
 * shows it as a toast.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.dorrato.communitymanager.retrofit.ResultErrorException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求失败时的提示：服务器返回的 msg、超时、无网络，其余为通用提示
 */
public class HelperException {

    private static final HelperException INSTANCE = new HelperException();

    public static HelperException getInstance() {
        return INSTANCE;
    }

    public static void message(Exception e, Context context) {
        String msg;
        // A ResultErrorException with an empty message matches no later branch, so it gets the
        // generic text.
        if (e instanceof ResultErrorException && !StringUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        } else if (e instanceof TimeoutError || e instanceof SocketTimeoutException) {
            msg = "网络请求超时，请稍后重试";
        } else if (e instanceof NoConnectionError || e instanceof ConnectException
                || e instanceof UnknownHostException) {
            // e.g. an UnknownHostException, raised when the host cannot be resolved, lands here.
            msg = "网络连接失败，请检查网络";
        } else {
            msg = "请求失败，请稍后重试";
        }
        Log.e("HelperException", msg + " (" + e + ")");
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
