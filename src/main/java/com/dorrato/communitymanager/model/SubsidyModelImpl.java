/*
 * Loads a store's discount and subsidy data for a type and time range and passes it to a listener
 * given at construction. The response is mapped through ResponseFunc into a StoreDiscountRespVO.
 * The request runs on the io scheduler, and results or errors arrive on the Android main thread.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.response.StoreDiscountRespVO;
import com.dorrato.communitymanager.contract.SubsidyContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 折扣补贴界面Model实现类
 */
public class SubsidyModelImpl implements SubsidyContract.SubsidyModel {

    /**
     * Null-checked before each callback.
     */
    private SubsidyListener listener;

    public SubsidyModelImpl(SubsidyListener listener) {
        this.listener = listener;
    }

    /**
     * Passes startTime and endTime to the service as plain strings, with no parsing or checking
     * here.
     */
    @Override
    public Subscription getDiscountList(String storeId, int type, String startTime, String endTime) {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        // Here map comes before subscribeOn, but subscribeOn affects the whole upstream wherever
        // it sits. Both the request and ResponseFunc therefore still run on the io scheduler.
        Subscription subscription = service.getDiscountList(storeId, type, startTime, endTime)
                .map(new ResponseFunc<StoreDiscountRespVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StoreDiscountRespVO>() {
                    @Override
                    public void call(StoreDiscountRespVO response) {
                        if (listener != null) {
                            listener.onGetDiscountListSuccess(response);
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
     * Adds the discount result callback to the inherited failure callback.
     */
    public interface SubsidyListener extends BaseModelListener {
        void onGetDiscountListSuccess(StoreDiscountRespVO storeDiscountRespVO);
    }
}
