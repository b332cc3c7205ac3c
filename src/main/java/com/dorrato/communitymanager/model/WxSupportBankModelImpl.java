/*
 * Queries the list of supported banks and passes it to a listener given at construction. The
 * request needs no arguments and runs on the io scheduler. The response is mapped through
 * ResponseFunc into a List of SupportBank, and the list or any error is delivered on the Android
 * main thread.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.SupportBank;
import com.dorrato.communitymanager.contract.WxSupportBankContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WxSupportBankModelImpl implements WxSupportBankContract.WxSupportBankModel {

    /**
     * Receives the bank list or the failure, and each callback checks it for null first.
     */
    private WxSupportBankListener listener;

    public WxSupportBankModelImpl(WxSupportBankListener listener) {
        this.listener = listener;
    }

    /**
     * Delivers the whole list in a single callback rather than item by item. The returned
     * Subscription lets the caller cancel delivery.
     */
    @Override
    public Subscription querySupportBanks() {
        ApiService service = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class);
        Subscription subscription = service.querySupportBanks()
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<List<SupportBank>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SupportBank>>() {
                    @Override
                    public void call(List<SupportBank> supportBanks) {
                        if (listener != null) {
                            listener.onQuerySupportBanks(supportBanks);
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
     * Adds the bank-list callback to the inherited onFailException.
     */
    public interface WxSupportBankListener extends BaseModelListener {
        void onQuerySupportBanks(List<SupportBank> supportBanks);
    }
}
