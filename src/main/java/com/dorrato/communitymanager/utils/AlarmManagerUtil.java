/*
 * Schedules and cancels a wake-up broadcast with the action "AlarmManagerReceiver" through the
 * system AlarmManager. openAlarm and closeAlarm each build the same PendingIntent, so closeAlarm
 * can cancel what openAlarm set.
 */
package com.dorrato.communitymanager.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class AlarmManagerUtil {
    /**
     * 定时器重复间隔（毫秒），仅用于低版本的重复闹钟
     */
    public static final long TIME_INTERVAL = 10 * 60 * 1000;

    //开启定时器，定时任务
    public static void openAlarm(Context context) {
        //设定一个闹钟
        Intent intent = new Intent("AlarmManagerReceiver");
        // Request code 0 and flags 0 must stay identical in closeAlarm; otherwise the
        // PendingIntent there no longer matches and cancel removes nothing.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        //设置一个闹钟，立即触发
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The trigger time is the current elapsedRealtime(), so the broadcast fires at once. It
        // fires once on 4.4 and above. Below that it repeats every 600,000 ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //6.0及以上，空闲时也精确触发一次
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), sender);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //4.4及以上，精确触发一次
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), sender);
        }else{
            //低版本，按TIME_INTERVAL重复触发
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), TIME_INTERVAL, sender);
        }
    }

    /**
     * 关闭定时器，取消定时任务
     */
    public static void closeAlarm(Context context) {
        Intent intent = new Intent("AlarmManagerReceiver");
        // Same action, request code and flags as openAlarm, so the system returns the matching
        // PendingIntent for cancel.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
