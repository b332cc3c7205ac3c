/*
 * Reads and updates a store's settings for the calling screen, reporting through a listener fixed
 * at construction. Each call creates an ApiService from the RetrofitUtil singleton and subscribes
 * on the io scheduler. The response is mapped through ResponseFunc, and the result is observed on
 * the Android main thread. Reads deliver a StoreSettingResponse, updates only signal completion,
 * and failures from both go to onFailException.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.request.StoreSettingRequest;
import com.dorrato.communitymanager.bean.response.StoreSettingResponse;
import com.dorrato.communitymanager.contract.ShopInfoContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 实现商家信息的业务逻辑层
 */
public class ShopInfoModelImpl implements ShopInfoContract.ShopInfoModel {


    /**
     * Target of every callback in this class; the callbacks check it for null before use.
     */
    private ShopInfoModeListener listener;

    public ShopInfoModelImpl(ShopInfoModeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the Subscription at once while the request is still pending; the
     * StoreSettingResponse reaches the listener later, on the main thread.
     */
    @Override
    public Subscription getShopInfo(String storeId) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.getShopInfo(storeId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<StoreSettingResponse>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StoreSettingResponse>() {
                    @Override
                    public void call(StoreSettingResponse storeSettingResponse) {
                        if (listener != null) {
                            listener.onGetShopInfo(storeSettingResponse);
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
     * Sends the StoreSettingRequest for the store and discards the reply body. Because
     * onUpdateShopInfo has no arguments, a caller that needs the stored values calls getShopInfo
     * again.
     */
    @Override
    public Subscription updateShopInfo(String storeId, StoreSettingRequest request) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.updateShopInfo(storeId, request)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        if (listener != null) {
                            listener.onUpdateShopInfo();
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
     * Pairs a data-carrying read callback with a no-argument update callback; errors use the
     * inherited onFailException.
     */
    public interface ShopInfoModeListener extends BaseModelListener {
        void onGetShopInfo(StoreSettingResponse settingResponse);

        void onUpdateShopInfo();
    }
}
