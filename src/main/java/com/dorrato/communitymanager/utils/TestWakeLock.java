/*
 * Holds at most one partial wake lock per instance: acquireWakeLock creates and acquires one only
 * while the field is empty, and releaseWakeLock releases it if it is still held, then clears the
 * field so a later acquire makes a new lock.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 电源锁：屏幕熄灭时保持 CPU 运行，让 MQ 服务继续接收消息
 */
public class TestWakeLock {
    private final Context mContext;
    private PowerManager.WakeLock wakeLock;

    public TestWakeLock(Context context) {
        mContext = context;
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "communitymanager:mq");
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
