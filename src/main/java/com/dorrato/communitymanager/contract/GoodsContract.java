/*
 * Roles for goods management: paged listing by state, adding, editing, deleting, shelving and
 * sorting. The presenter mirrors the model's calls, and each model call returns an rx Subscription
 * for its request.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.request.GoodsReq;
import com.dorrato.communitymanager.bean.request.GoodsSortRequestDTO;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;

import rx.Subscription;

/**
 * 商品列表、新增、编辑、删除、上下架、排序
 */
public interface GoodsContract {

    /**
     * Only findAllGoods hands data back; the other five methods carry none and signal that the
     * matching presenter call completed.
     */
    interface GoodsView {
        void findAllGoods(GoodsPageResponseDTO goodsPageResponseDTO);

        void addGoods();

        void updateGoods();

        void deleteGoods();

        void shelveGoods();

        void goodsSort();
    }

    interface GoodsPresenter {
        void findAllGoods(String storeId, int state, int page, int size);

        /**
         * Editing names the goods by id separately from the request body, while adding sends only
         * the body.
         */
        void updateGoods(String id, GoodsReq goodsDTO);

        void addGoods(GoodsReq goodsDTO);

        void deleteGoods(String storeId, String id);

        void shelveGoods(String storeId, String id, int state);

        void goodsSort(GoodsSortRequestDTO goodsSortRequestDTO);
    }

    interface GoodsModel {
        Subscription addGoods(GoodsReq requestDTO);

        Subscription deleteGoods(String storeId, String goodsId);

        Subscription updateGoods(String goodsId, GoodsReq requestDTO);

        /**
         * The state filter is named unshelve here and state in the presenter; page and size select
         * the window.
         */
        Subscription findAllGoods(String storeId, int unshelve, int page, int size);

        Subscription shelveGoods(String storeId, String goodsId, int state);

        Subscription goodsSort(GoodsSortRequestDTO requestDTO);
    }
}
