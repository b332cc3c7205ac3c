/*
 * Roles for coupon work: listing redemption logs by status and page, looking up one code's
 * details, and redeeming a code. Model calls return rx Subscriptions. The view receives log info
 * or card details, or a data-free offCoupon callback once redemption finishes.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.CouponLogInfo;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;

import rx.Subscription;

/**
 * 卡券核销与核销记录
 */
public interface CouponContract {

    interface CouPonView {
        void getCouponLogInfo(CouponLogInfo couponLogInfo);

        void offCoupon();

        void findCouponDetail(CodeCardDetailResponseVO responseVO);
    }

    interface CouPonPresenter {
        void getCouponLogInfo(String storeId, int status, int page, int size);

        void offCoupon(String communityId, String storeId, String code);

        void findCouponDetail(String communityId, String code);
    }

    interface CouponModel {
        Subscription getCouponLogInfo(String storeId, int status, int page, int size);

        Subscription offCoupon(String communityId, String storeId, String code);

        Subscription findCouponDetail(String communityId, String code);
    }
}
