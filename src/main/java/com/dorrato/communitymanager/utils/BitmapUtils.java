/*
 * Reads a whole file into a byte array sized from the file's length.
 */
package com.dorrato.communitymanager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件工具
 */
public class BitmapUtils {

    /**
     * 读取文件的全部字节，失败时返回空数组
     */
    public static byte[] FileTobyte(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the array is
            // full or the stream ends; e.g. reads of 6 and then 4 bytes fill a 10-byte file.
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.e("BitmapUtils", "FileTobyte " + file + ": " + e.getMessage());
            return new byte[0];
        }
    }
}
