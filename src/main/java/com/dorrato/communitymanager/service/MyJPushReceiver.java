/*
 * Handles JPush broadcasts, logging the title, message, extras and action of every intent.
 * Registration, custom messages and received notifications are only logged. A tapped notification
 * opens AppLauncherActivity in a new task, unless HomeActivity is already at the top of the most
 * recent task.
 */
package com.dorrato.communitymanager.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dorrato.communitymanager.ui.AppLauncherActivity;
import com.dorrato.communitymanager.utils.Log;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String DEBUG_TAG = "MyJPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(DEBUG_TAG, "title =" + title);
        Log.d(DEBUG_TAG, "message =" + message);
        Log.d(DEBUG_TAG, "extras =" + extras);

        Log.d(DEBUG_TAG, "onReceive - " + intent.getAction());
        // The registration-ID action is matched only so that it does not reach the unhandled
        // branch; nothing is done with the ID here.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(DEBUG_TAG, "receive message...");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(DEBUG_TAG, "click message...");

            // 自定义打开通知
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //取得当前栈顶的activity
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

            Log.d(DEBUG_TAG, "current activity name is " + componentInfo.getClassName());

            // Compares the full class-name string. When HomeActivity is on top no activity is
            // started; otherwise the launcher screen opens.
            if (!componentInfo.getClassName().equals("com.dorrato.communitymanager.ui.HomeActivity")) {
                Intent i = new Intent(context, AppLauncherActivity.class);
                // The receiver's context is not an activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Log.d(DEBUG_TAG, "no skip activity");
            }
        } else {
            Log.d(DEBUG_TAG, "Unhandled intent - " + intent.getAction());
        }

    }
}
