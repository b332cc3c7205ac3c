/*
 * Upload result holding the URL of the stored file.
 */
package com.dorrato.communitymanager.bean.response;

/**
 * 上传文件返回
 */
public class UploadFileRes {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
