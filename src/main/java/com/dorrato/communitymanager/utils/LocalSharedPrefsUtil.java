/*
 * Reads and writes three values in one private preferences file; every setter uses apply, which
 * saves asynchronously.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地 SharedPreferences：设备 ID、是否首次安装、上次登录的账号
 */
public class LocalSharedPrefsUtil {

    private static final String PREFS_NAME = "shop_manager";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_FIRST_INSTALL = "firstInstall";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until setDeviceId has stored a value.
     */
    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * 极光别名设置成功之前为 true
     */
    public static boolean getFirstInstall(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_INSTALL, true);
    }

    /**
     * Only ever stores false; nothing here sets it back to true.
     */
    public static void setFirstInstall(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
    }

    /**
     * Returns null when no account has been saved.
     */
    public static String getAccount(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, null);
    }

    /**
     * apply returns before the write reaches disk, but later reads in this process already see the
     * new value.
     */
    public static void setAccount(Context context, String account) {
        prefs(context).edit().putString(KEY_ACCOUNT, account).apply();
    }
}
