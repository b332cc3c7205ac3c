/*
 * Checks mobile numbers against a fixed pattern; null is rejected before matching.
 */
package com.dorrato.communitymanager.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidationUtil {

    /**
     * A 1, then a digit from 3 to 9, then nine digits; anchored, so longer input fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位手机号
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
