/*
 * Roles for goods labels (specifications) under a goods type, scoped by store id. Adding, updating
 * and deleting report completion with data-free view calls. Lookup by goods type returns the label
 * menus as a list, and each model call returns an rx Subscription.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.request.ChangeLabelContentRequestDTO;

import java.util.List;

import rx.Subscription;

/**
 * 商品标签（规格）
 */
public interface GoodsLabelContract {

    interface GoodsLabelView {
        void addLabelDetailSuccess();

        void deleteLabelSuccess();

        void updateLabelDetailSuccess();

        /**
         * The result of a label query, delivered as a List of LabelMenu; the three other view
         * methods only confirm success.
         */
        void findGoodsLabelByGoodTypeId(List<LabelMenu> labelMenuList);
    }

    interface GoodsLabelPresenter {
        void addLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO);

        void deleteLabel(String storeId, String goodTypeId, String labelId);

        void updateLabelDetail(ChangeLabelContentRequestDTO updateLabelRequestDTO);

        void findGoodsLabelByGoodTypeId(String storeId, String goodTypeId);
    }

    interface GoodsLabelModel {
        Subscription addLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO);

        Subscription deleteLabel(String storeId, String goodsTypeId, String labelMenuId);

        Subscription updateLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO);

        Subscription findGoodsLabelByGoodTypeId(String storeId, String goodsId);
    }
}
