/*
 * Runs account-detail network requests for a store and hands their results to a listener. Each
 * method gets ApiService from RetrofitUtil.getInstance() and sends the call on the io scheduler.
 * ResponseFunc converts the raw response into the typed payload. Then, on the Android main thread,
 * the method calls either the matching success callback or onFailException. The returned
 * Subscription lets the caller cancel a request still in flight so that its callbacks no longer
 * fire.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.contract.AccountDetailContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 账户明细
 */
public class AccountDetailModelImpl implements AccountDetailContract.AccountDetailModel {

    /**
     * Set only by the constructor and may be null; every callback checks it first, so with no
     * listener a result or error is silently dropped.
     */
    private AccountDetailListener listener;

    public AccountDetailModelImpl(AccountDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public Subscription getAccountTotal(String storeId) {
        // Nothing is sent until subscribe at the end of the chain; ResponseFunc runs on the io
        // thread because it comes before observeOn, so only the listener calls run on the main
        // thread.
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class).getAccountTotal(storeId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<AccountDetail>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AccountDetail>() {
                    @Override
                    public void call(AccountDetail accountDetail) {
                        if (listener != null){
                            listener.onGetAccountTotal(accountDetail);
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
     * Fetches one page of balance records for the store, filtered by typeInt; page and size are
     * forwarded unchanged, so their base and limits are whatever the endpoint accepts.
     */
    @Override
    public Subscription queryAccountList(String storeId, String typeInt, int page, int size) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .queryAccountList(storeId, typeInt, page, size)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<BasePageResponseVO<List<StoreBalanceListRespVO>>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BasePageResponseVO<List<StoreBalanceListRespVO>>>() {
                    @Override
                    public void call(BasePageResponseVO<List<StoreBalanceListRespVO>> listBasePageResponseVO) {
                        if (listener != null){
                            listener.onQueryAccountList(listBasePageResponseVO);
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
     * Both requests report failures through the inherited onFailException, so the implementer
     * cannot tell from that callback alone which request failed.
     */
    public interface AccountDetailListener extends BaseModelListener{
        void onGetAccountTotal(AccountDetail accountDetail);

        void onQueryAccountList(BasePageResponseVO<List<StoreBalanceListRespVO>> basePageResponseVO);
    }
}
