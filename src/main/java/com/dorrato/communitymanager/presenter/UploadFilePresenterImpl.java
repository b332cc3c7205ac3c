/*
 * Sends one file upload request through the model and shows the shared loading dialog meanwhile.
 * The model, built with this presenter as its listener, answers through onUploadFileSuccess, which
 * passes the upload response to the view, or through onFailException, which logs the error and
 * shows its message. Both end the dialog by clearing isLoadFlag.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;

import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.UploadFileRes;
import com.dorrato.communitymanager.contract.UploadFileContract;
import com.dorrato.communitymanager.model.UploadFileModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class UploadFilePresenterImpl extends BasePresenter implements UploadFileContract.UploadFilePresenter, UploadFileModelImpl.UploadFileListener {
    private UploadFileContract.UploadFileModel fileModel;
    private UploadFileContract.UploadFileView fileView;

    private Context mContext;

    public UploadFilePresenterImpl(Context context, UploadFileContract.UploadFileView fileView) {
        mContext = context;
        this.fileView = fileView;
        fileModel = new UploadFileModelImpl(this);
    }

    @Override
    public void uploadFile(UploadFileReq file) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(fileModel.uploadFile(file));
    }

    @Override
    public void onUploadFileSuccess(UploadFileRes file) {
        // Clearing the flag does not dismiss at once; the dialog's handler closes it on its next
        // 500 ms tick.
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        fileView.uploadFile(file);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e, mContext);
    }
}
