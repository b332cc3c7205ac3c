/*
 * Roles for purchase settings. The same StoreBuyInfoResponseDTO type is loaded for display and
 * sent back when it changes. The open status goes out as an int and comes back to the view as a
 * Boolean.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;

import rx.Subscription;

/**
 * 购买设置：营业状态、配送与费用、收款银行卡
 */
public interface StoreBuyInfoContract {

    interface StoreBuyInfoView {
        void changeStoreBuyInfo();

        void changeStoreBuyStatus(Boolean status);

        void getStoreBuyInfo(StoreBuyInfoResponseDTO info);
    }

    interface StoreBuyInfoPresenter {
        void changeStoreBuyInfo(StoreBuyInfoResponseDTO info);

        void changeStoreBuyStatus(String storeId, int status);

        void getStoreBuyInfo(String storeId);
    }

    interface StoreBuyInfoModel {
        Subscription changeStoreBuyInfo(StoreBuyInfoResponseDTO request);

        Subscription changeStoreBuyStatus(String storeId, int status);

        Subscription getStoreBuyInfo(String storeId);
    }
}
