/*
 * Starts camera, gallery and crop activities for the given Activity, whose onActivityResult
 * receives the results under the three request codes. Camera and crop outputs are new FileStorage
 * files, passed to the other app as FileProvider content Uris with read and write grants.
 */
package com.dorrato.communitymanager.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照（1000）、相册选择（1001）、裁剪（1003），结果回到 activity 的 onActivityResult。
 * 交给相机和裁剪程序的地址走 FileProvider，裁剪结果以文件 Uri 返回给调用方读取
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 1000;
    public static final int REQUEST_ALBUM = 1001;
    public static final int REQUEST_CROP = 1003;
    /**
     * Must match the authority of the FileProvider declared in the manifest.
     */
    private static final String AUTHORITY = "com.dorrato.communitymanager.fileprovider";

    private final Activity mActivity;

    public ImagePicker(Activity activity) {
        mActivity = activity;
    }

    private Uri share(File file) {
        return FileProvider.getUriForFile(mActivity, AUTHORITY, file);
    }

    /**
     * 打开相机，返回照片将写入的地址
     */
    public Uri openCamera() {
        // Each call makes a new file, so the caller must keep the returned Uri to find the photo
        // in onActivityResult.
        Uri uri = share(new FileStorage().createIconFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }

    public void pickOnphone() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The chosen image arrives as the data Uri of the result intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 按 1:1 裁剪，返回裁剪结果文件的 Uri
     */
    public Uri cropPhoto(Uri source) {
        File out = new FileStorage().createCropFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        // return-data false asks the crop app to write the file given in EXTRA_OUTPUT instead of
        // returning a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, share(out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
        // This file Uri names the same file as the shared content Uri, so the caller can open it
        // directly.
        return Uri.fromFile(out);
    }
}
