/*
 * Splits the account screen into view, presenter and model. The presenter takes a store id for the
 * total, or a store id with a type and page window for balance rows. The model starts each request
 * and returns its rx Subscription. Results return to the view as an AccountDetail or a page of
 * StoreBalanceListRespVO.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;

import java.util.List;

import rx.Subscription;

/**
 * 账户总额与资金明细
 */
public interface AccountDetailContract {

    interface AccountDetailView {
        void getAccountTotal(AccountDetail accountDetail);

        void queryAccountList(BasePageResponseVO<List<StoreBalanceListRespVO>> storeBalanceList);
    }

    interface AccountDetailPresenter {
        void getAccountTotal(String storeId);

        void queryAccountList(String storeId, String typeInt, int page, int size);
    }

    interface AccountDetailModel {
        Subscription getAccountTotal(String storeId);

        Subscription queryAccountList(String storeId, String typeInt, int page, int size);
    }
}
