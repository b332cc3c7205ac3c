/*
 * Checks whether a string fits the alias pattern and whether the device has a connected network.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 极光推送别名检查
 */
public class JPushCheckUtil {

    //极光的别名规则：字母、数字、下划线、汉字和 !@#$&*+=.|
    private static final Pattern ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTagAndAlias(String s) {
        // Null fails, and + needs one or more characters: "shop_12" passes, but "a b" fails on the
        // space.
        return s != null && ALIAS.matcher(s).matches();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
