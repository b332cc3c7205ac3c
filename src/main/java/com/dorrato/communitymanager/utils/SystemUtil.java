/*
 * Static readers of the device brand, model, default locale language and Android release string,
 * plus the device id from TelephonyManager.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 手机系统参数
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 没有读取手机状态的权限时返回 null
     */
    public static String getIMEI(Context context) {
        // getDeviceId throws SecurityException without the phone-state permission, and that case
        // becomes null, so callers must handle a null id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
