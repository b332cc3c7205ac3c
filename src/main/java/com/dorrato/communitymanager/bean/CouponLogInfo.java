/*
 * Pairs a coupon summary with one page of its consumption records in a plain holder with no logic,
 * and either part may be null.
 */
package com.dorrato.communitymanager.bean;

import com.dorrato.communitymanager.bean.response.SumCoupon;

import java.util.List;

/**
 * * 优惠券详情+消费记录
 **/
public class CouponLogInfo {
    private SumCoupon sumCoupon;
    private BasePageResponseVO<List<ConsumeRecordVO>> pageRecord;

    public SumCoupon getSumCoupon() {
        return sumCoupon;
    }

    public void setSumCoupon(SumCoupon sumCoupon) {
        this.sumCoupon = sumCoupon;
    }

    public BasePageResponseVO<List<ConsumeRecordVO>> getPageRecord() {
        return pageRecord;
    }

    public void setPageRecord(BasePageResponseVO<List<ConsumeRecordVO>> pageRecord) {
        this.pageRecord = pageRecord;
    }
}
