/*
 * Roles for reading and saving store information. Loading by store id yields a
 * StoreSettingResponse for the view; saving sends a StoreSettingRequest and confirms through a
 * data-free updateShopInfo call.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.request.StoreSettingRequest;
import com.dorrato.communitymanager.bean.response.StoreSettingResponse;

import rx.Subscription;

/**
 * 店铺信息
 */
public interface ShopInfoContract {

    interface ShopInfoView {
        void getShopInfo(StoreSettingResponse response);

        void updateShopInfo();
    }

    interface ShopInfoPresenter {
        void getShopInfo(String storeId);

        void updateShopInfo(String storeId, StoreSettingRequest storeSettingRequest);
    }

    interface ShopInfoModel {
        Subscription getShopInfo(String storeId);

        Subscription updateShopInfo(String storeId, StoreSettingRequest request);
    }
}
