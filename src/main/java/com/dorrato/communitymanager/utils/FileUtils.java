/*
 * Small helpers that test, read, write and delete single files by path, each reporting failure
 * with null or false instead of throwing.
 */
package com.dorrato.communitymanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        // Returns false for directories as well as for missing paths.
        return new File(path).isFile();
    }

    /**
     * 文件不存在或读取失败返回 null
     */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KiB chunks until read returns -1, then decodes all bytes at once, so a
            // multibyte character split across two chunks still decodes whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in null.
            return new StringBuilder(out.toString(charset));
        } catch (IOException e) {
            Log.e("FileUtils", "readFile " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 覆盖写入，目录不存在时先创建；失败只记日志
     */
    public static boolean writeFile(String path, String content, String charset) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.e("FileUtils", "cannot create " + dir);
            return false;
        }
        // false means truncate rather than append; getBytes with an unknown charset is also caught
        // below.
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(content.getBytes(charset));
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "writeFile " + path + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when the path is missing, is a directory, or cannot be deleted.
        return file.isFile() && file.delete();
    }
}
