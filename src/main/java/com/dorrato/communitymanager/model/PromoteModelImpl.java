/*
 * Loads one page of a store's promotion application records and reports it to a listener given at
 * construction. The request is built from the shared RetrofitUtil instance and runs on the RxJava
 * io scheduler. Its response goes through ResponseFunc to become a PromotePageResponse. The
 * listener is then called on the Android main thread with either the page or the error.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.response.PromotePageResponse;
import com.dorrato.communitymanager.contract.PromoteContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 推广Model实现类
 */
public class PromoteModelImpl implements PromoteContract.PromoteModel {

    /**
     * Receives both the page and any failure; each callback checks it for null first, so a null
     * listener silently drops results.
     */
    private PromoteListener listener;

    public PromoteModelImpl(PromoteListener listener) {
        this.listener = listener;
    }

    /**
     * The caller passes type before the paging values, but the service takes them as storeId,
     * currentPage, rowsPerPage, type, so the order is reshuffled here. Unsubscribing the returned
     * Subscription before the reply arrives stops the listener from being called.
     */
    @Override
    public Subscription getAllApplyRecord(String storeId, int type, int currentPage, int rowsPerPage) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.getAllApplyRecord(storeId, currentPage, rowsPerPage, type)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<PromotePageResponse>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PromotePageResponse>() {
                    @Override
                    public void call(PromotePageResponse promotePageResponse) {
                        if (listener != null) {
                            listener.onGetAllApplyRecord(promotePageResponse);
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
     * Adds the page callback to the onFailException callback inherited from BaseModelListener.
     */
    public interface PromoteListener extends BaseModelListener {
        void onGetAllApplyRecord(PromotePageResponse promotePageResponse); //获取推广记录
    }
}
