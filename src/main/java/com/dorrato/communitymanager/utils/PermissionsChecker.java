/*
 * Reports whether any of a set of runtime permissions is still not granted.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker holds no reference to the Activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    /**
     * 有任一权限未授予时返回 true
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        // Also reached when no permissions are given.
        return false;
    }
}
