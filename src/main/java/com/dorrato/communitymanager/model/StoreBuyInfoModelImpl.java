/*
 * Updates and reads a store's buy-related settings, and reports each outcome to a listener set at
 * construction. The three requests share the same chain: an ApiService from the RetrofitUtil
 * singleton, work on the io scheduler, mapping through ResponseFunc, and delivery on the Android
 * main thread. StoreBuyInfoResponseDTO is both the body sent by changeStoreBuyInfo and the result
 * of getStoreBuyInfo, so a fetched object has the right type to be edited and sent back. Any error
 * goes to onFailException.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;
import com.dorrato.communitymanager.contract.StoreBuyInfoContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreBuyInfoModelImpl implements StoreBuyInfoContract.StoreBuyInfoModel {

    /**
     * One listener serves all three requests.
     */
    private StoreBuyInfoListener listener;

    public StoreBuyInfoModelImpl(StoreBuyInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no separate store id; only the DTO is sent, through the service's changeStoreExtInfo
     * call. The reply body is ignored and success is reported with no data.
     */
    @Override
    public Subscription changeStoreBuyInfo(StoreBuyInfoResponseDTO request) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.changeStoreExtInfo(request)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        if (listener != null) {
                            listener.onChangeStoreBuyInfo();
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
     * Sends the store id and an integer status. The reply is mapped to a Boolean and passed to
     * onChangeStoreBuyStatus as it is.
     */
    @Override
    public Subscription changeStoreBuyStatus(String storeId, int status) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.changeStoreBuyStatus(storeId, status)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        listener.onChangeStoreBuyStatus(aBoolean);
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
     * Fetches the store's current buy settings and hands the DTO to the listener on the main
     * thread.
     */
    @Override
    public Subscription getStoreBuyInfo(String storeId) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.getStoreBuyInfo(storeId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<StoreBuyInfoResponseDTO>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StoreBuyInfoResponseDTO>() {
                    @Override
                    public void call(StoreBuyInfoResponseDTO storeBuyInfoResponseDTO) {
                        if (listener != null) {
                            listener.onGetStoreBuyInfoSuccess(storeBuyInfoResponseDTO);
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
     * Has one callback per request, with failures routed through the inherited onFailException.
     */
    public interface StoreBuyInfoListener extends BaseModelListener {
        void onChangeStoreBuyInfo();

        void onChangeStoreBuyStatus(Boolean aBoolean);

        void onGetStoreBuyInfoSuccess(StoreBuyInfoResponseDTO storeBuyInfoResponseDTO);
    }
}
