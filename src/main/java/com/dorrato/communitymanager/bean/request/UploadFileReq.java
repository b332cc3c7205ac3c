/*
 * Upload request holding base64 file data and a user id; it has only setters, so callers fill it
 * before it is sent.
 */
package com.dorrato.communitymanager.bean.request;

/**
 * 上传文件：base64 数据
 */
public class UploadFileReq {
    private String fileBase64Data;    //data:image/png;base64,...
    private String userId;    //storeId

    public void setFileBase64Data(String fileBase64Data) {
        this.fileBase64Data = fileBase64Data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
