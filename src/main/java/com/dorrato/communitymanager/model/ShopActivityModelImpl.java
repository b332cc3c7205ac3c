/*
 * Saves and loads a store's activity settings, which travel as string-keyed maps, and reports back
 * through one listener given at construction. Both calls create an ApiService from the shared
 * RetrofitUtil instance and run the request on the io scheduler. Each response passes through
 * ResponseFunc and is delivered on the Android main thread. A successful save carries no data, a
 * load hands its map on, and any error in either chain reaches onFailException.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.contract.ShopActivityContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 真实业务逻辑类
 */
public class ShopActivityModelImpl implements ShopActivityContract.ShopActivityModel {


    /**
     * Shared by both requests, and each success and failure callback skips it when it is null.
     */
    private ShopActivityListener listener;

    public ShopActivityModelImpl(ShopActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the map under the store id. The ResponseFunc type is inferred as Object because the
     * reply body is ignored and only the fact of success is reported.
     */
    @Override
    public Subscription addShopActivity(String storeId, Map<String, String> map) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.addShopActivity(storeId, map)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        if (listener != null) {
                            listener.onAddShopActivitySuccess();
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
     * Fetches the settings as a map of strings and passes it to the listener unchanged. The
     * returned Subscription lets the caller stop delivery if the screen goes away first.
     */
    @Override
    public Subscription getShopActivity(String storeId) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.getShopActivity(storeId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Map<String, String>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> stringStringMap) {
                        if (listener != null) {
                            listener.onGetShopActivitySuccess(stringStringMap);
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
     * Holds one success callback per request, while failures from either request arrive through
     * the inherited onFailException.
     */
    public interface ShopActivityListener extends BaseModelListener {
        void onAddShopActivitySuccess();

        void onGetShopActivitySuccess(Map<String, String> stringStringMap);
    }
}
