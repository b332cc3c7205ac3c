/*
 * Each broadcast arms one exact wakeup alarm 10 minutes of elapsed real time ahead, whose pending
 * intent broadcasts the "AlarmManagerReceiver" action, and then starts CoreMQService. When that
 * alarm's broadcast comes back here, the next alarm is armed, which gives a 10-minute cycle.
 */
package com.dorrato.communitymanager.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class AlarmManagerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intentReceive = new Intent("AlarmManagerReceiver");
        // Request code 0 and the same action give an equal PendingIntent each time, so a new alarm
        // replaces any pending one instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intentReceive, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below API 19 neither branch runs, so no next alarm is set and the cycle stops after this
        // delivery. From API 23 the idle-allowed variant lets the alarm fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 600 * 1000 = 600,000 ms, or 10 minutes. Elapsed real time keeps counting during
            // sleep, and the WAKEUP type wakes the device.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 600 * 1000, pi);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //设置精准唤醒时间
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 600 * 1000, pi);//每10分钟唤醒一次进程
        }
        doHandler(context);
    }

    void doHandler(Context context)
    {
        // A failure to start the service is printed and swallowed; the alarm above is already set,
        // so the cycle continues.
        try
        {
            Intent intentService = new Intent(context, CoreMQService.class);
            context.startService(intentService);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
