/*
 * Supplies new image File paths in one images folder, creating the folder when a FileStorage is
 * built.
 */
package com.dorrato.communitymanager.utils;

import com.dorrato.communitymanager.Constants;

import java.io.File;

/**
 * 拍照、裁剪、压缩图片的存放位置（外部存储下）
 */
public class FileStorage {
    private final File dir;

    public FileStorage() {
        dir = new File(Constants.SD_CARDFILE, "communitymanager/images");
        // A failed mkdirs is only logged, and writes to the returned files will then fail.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e("FileStorage", "cannot create " + dir);
        }
    }

    private File create(String prefix) {
        // Only builds the path, e.g. the prefix crop_ gives crop_<millis>.jpg; nothing is created
        // on disk.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /** 拍照输出 */
    public File createIconFile() {
        return create("icon_");
    }

    /** 裁剪输出 */
    public File createCropFile() {
        return create("crop_");
    }

    /** 压缩后上传的图片 */
    public File createCompressFile() {
        return create("compress_");
    }
}
