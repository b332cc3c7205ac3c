/*
 * Uploads a file described by an UploadFileReq and reports the server's UploadFileRes to a
 * listener given at construction. The call runs on the io scheduler and passes through
 * ResponseFunc. The outcome is delivered on the Android main thread, either to onUploadFileSuccess
 * or to onFailException.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.UploadFileRes;
import com.dorrato.communitymanager.contract.UploadFileContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadFileModelImpl implements UploadFileContract.UploadFileModel {


    /**
     * Receives the upload result or error; skipped when null.
     */
    private UploadFileListener listener;

    public UploadFileModelImpl(UploadFileListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh ApiService from the RetrofitUtil singleton on each call. The returned
     * Subscription can be unsubscribed to stop the callbacks, for example when the caller is torn
     * down mid-upload.
     */
    @Override
    public Subscription uploadFile(UploadFileReq uploadFileReq) {

        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.uploadFile(uploadFileReq)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<UploadFileRes>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UploadFileRes>() {
                    @Override
                    public void call(UploadFileRes uploadFileRes) {
                        if (listener != null) {
                            listener.onUploadFileSuccess(uploadFileRes);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }


    /**
     * The upload result is the only success data; errors arrive through the inherited
     * onFailException.
     */
    public interface UploadFileListener extends BaseModelListener {
        void onUploadFileSuccess(UploadFileRes uploadFileRes);
    }
}
