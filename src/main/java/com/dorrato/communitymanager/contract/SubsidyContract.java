/*
 * Roles for the marketing subsidy list. It is queried by store, type and a start and end time, and
 * delivered to the view as a StoreDiscountRespVO.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.response.StoreDiscountRespVO;

import rx.Subscription;

/**
 * 营销补贴
 */
public interface SubsidyContract {

    interface SubsidyView {
        void getDiscountList(StoreDiscountRespVO storeDiscountRes);
    }

    interface SubsidyPresenter {
        void getDiscountList(String storeId, int type, String startTime, String endTime);
    }

    interface SubsidyModel {
        Subscription getDiscountList(String storeId, int type, String startTime, String endTime);
    }
}
