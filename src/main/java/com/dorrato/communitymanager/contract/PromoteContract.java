/*
 * Roles for a store's promotion application records. They are listed by type with paging, and the
 * paged result goes back to the view as a PromotePageResponse.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.response.PromotePageResponse;

import rx.Subscription;

/**
 * 推广申请记录
 */
public interface PromoteContract {

    interface PromoteView {
        void getAllApplyRecord(PromotePageResponse res);
    }

    interface PromotePresenter {
        void getAllApplyRecord(String storeId, int type, int page, int size);
    }

    interface PromoteModel {
        Subscription getAllApplyRecord(String storeId, int type, int currentPage, int rowsPerPage);
    }
}
