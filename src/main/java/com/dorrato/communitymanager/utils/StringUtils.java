package com.dorrato.communitymanager.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空，不做 trim
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
