/*
 * Roles for store activities, which travel as string key–value maps in both directions. Saving
 * sends a map for a store id and confirms without data; loading returns the map.
 */
package com.dorrato.communitymanager.contract;

import java.util.Map;

import rx.Subscription;

/**
 * 店铺活动
 */
public interface ShopActivityContract {

    interface ShopActivityView {
        void addShopActivity();

        void getShopActivity(Map<String, String> shopActivity);
    }

    interface ShopActivityPresenter {
        void addShopActivity(String storeId, Map<String, String> reqData);

        void getShopActivity(String storeId);
    }

    interface ShopActivityModel {
        Subscription addShopActivity(String storeId, Map<String, String> map);

        Subscription getShopActivity(String storeId);
    }
}
