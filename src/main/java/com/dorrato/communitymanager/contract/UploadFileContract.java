/*
 * Roles for image upload: the presenter and model take an UploadFileReq, and the view receives the
 * UploadFileRes holding the stored file URL.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.UploadFileRes;

import rx.Subscription;

/**
 * 上传图片
 */
public interface UploadFileContract {

    interface UploadFileView {
        void uploadFile(UploadFileRes response);
    }

    interface UploadFilePresenter {
        void uploadFile(UploadFileReq file);
    }

    interface UploadFileModel {
        Subscription uploadFile(UploadFileReq uploadFileReq);
    }
}
