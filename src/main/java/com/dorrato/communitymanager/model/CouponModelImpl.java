/*
 * Runs coupon requests and reports their results through a CouponListener. getCouponLogInfo merges
 * two calls, the store's coupon totals and one page of consumption records, into a single
 * CouponLogInfo, while offCoupon and findCouponDetail each wrap one call. Every method gets
 * ApiService from RetrofitUtil.getInstance(), does its work on the io scheduler, switches to the
 * main thread before calling the listener and routes any error to onFailException. The caller
 * keeps the returned Subscription to cancel work still pending.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.ConsumeRecordVO;
import com.dorrato.communitymanager.bean.CouponLogInfo;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;
import com.dorrato.communitymanager.bean.response.SumCoupon;
import com.dorrato.communitymanager.contract.CouponContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 优惠券
 */
public class CouponModelImpl implements CouponContract.CouponModel {

    /**
     * Set only by the constructor and may be null, in which case results and errors are dropped
     * without notice.
     */
    private CouponListener listener;

    public CouponModelImpl(CouponListener listener) {
        this.listener = listener;
    }

    @Override
    public Subscription getCouponLogInfo(String storeId, int status, int page, int size) {
        // Created once so that both requests of the zip come from the same service instance.
        ApiService apiService = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        // zipWith waits for both requests and pairs the first totals with the first record page;
        // if either request fails, or ResponseFunc throws on either response, the zip ends with
        // that error and onGetCouponInfoSuccess is not called.
        Subscription subscription = apiService
                .getSumCoupon(storeId)
                .map(new ResponseFunc<SumCoupon>())
                .zipWith(apiService.getCouponRecord(storeId, status, page, size)
                        .map(new ResponseFunc<BasePageResponseVO<List<ConsumeRecordVO>>>())
                        , new Func2<SumCoupon, BasePageResponseVO<List<ConsumeRecordVO>>, CouponLogInfo>() {
                            @Override
                            public CouponLogInfo call(SumCoupon sumCoupon, BasePageResponseVO<List<ConsumeRecordVO>> listBasePageResponseVO) {
                                // A new holder is built for each pair so the totals and the page
                                // reach the listener together in one callback.
                                CouponLogInfo couponLogInfo = new CouponLogInfo();
                                couponLogInfo.setSumCoupon(sumCoupon);
                                couponLogInfo.setPageRecord(listBasePageResponseVO);
                                return couponLogInfo;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CouponLogInfo>() {
                    @Override
                    public void call(CouponLogInfo couponLogInfo) {
                        if (listener != null){
                            listener.onGetCouponInfoSuccess(couponLogInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null){
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * Redeems a coupon code for a store in a community; the body is mapped as Object and ignored,
     * so success only means the response got through ResponseFunc without an error.
     */
    @Override
    public Subscription offCoupon(String communityId, String storeId, String code) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .offCoupon(communityId, storeId, code)
                .map(new ResponseFunc<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onOffCouponSuccess();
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
     * Looks up a code by community alone, with no store id, and passes the detail object to
     * onCouponDetailSuccess.
     */
    @Override
    public Subscription findCouponDetail(String communityId, String code) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .findCouponDetail(communityId, code)
                .map(new ResponseFunc<CodeCardDetailResponseVO>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeCardDetailResponseVO>() {
                    @Override
                    public void call(CodeCardDetailResponseVO codeCardDetailResponseVO) {
                        if (listener != null){
                            listener.onCouponDetailSuccess(codeCardDetailResponseVO);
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
     * Each request has its own success callback, but all three share onFailException, so a failure
     * does not say which request it came from.
     */
    public interface CouponListener extends BaseModelListener{
        void onGetCouponInfoSuccess(CouponLogInfo couponLogInfo);

        void onOffCouponSuccess();

        void onCouponDetailSuccess(CodeCardDetailResponseVO codeCardDetailResponseVO);
    }
}
