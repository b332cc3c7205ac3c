/*
 * Converts between byte arrays, plain strings and Base64 text, using commons-codec for the
 * encode/decode methods and android.util.Base64 for the other two. No method wraps lines. Failures
 * are swallowed and return null instead of throwing.
 */
package com.dorrato.communitymanager.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

    public static String encode(byte[] source) {
        String encoded = null;
        try {
            encoded = new String(Base64.encodeBase64(source), "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return encoded;
    }

    public static String encode(String normal) {
        String encoded = null;
        try {
            // getBytes() here uses the platform default charset, unlike StringToBase64String,
            // which always encodes the text as UTF-8 first.
            encoded = new String(Base64.encodeBase64(normal.getBytes()), "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return encoded;
    }

    public static byte[] decode(String encoded) {
        byte[] decoded = null;
        try {
            decoded = Base64.decodeBase64(encoded.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
        return decoded;
    }

    /**
     * 将Base64编码字符串解码成普通字符串
     *
     * @param normal Base64编码字符串
     * @return 普通字符串
     */
    public static String base64ToString(String normal) {
        String strRet = null;
        try {
            // The decoded bytes become a String in the default charset. Any exception, such as
            // malformed Base64 or a null argument, yields null.
            strRet = new String(android.util.Base64.decode(normal.getBytes(), android.util.Base64.NO_WRAP));
        } catch (Exception e) {

        }
        return strRet;
    }

    /**
     * 将普通字符串转成Base64编码字符串
     *
     * @param source 普通字符串
     * @return Base64字符串
     */

    public static String StringToBase64String(String source) {
        String strRet = null;
        try {
            // NO_WRAP keeps the whole result on one line. A null source throws
            // NullPointerException, which this catch does not handle.
            strRet = android.util.Base64.encodeToString(source.getBytes("UTF-8"),
                    android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strRet;
    }

}
