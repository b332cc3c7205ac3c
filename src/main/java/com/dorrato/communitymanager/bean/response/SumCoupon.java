/*
 * Coupon fee summary: the total deduction and the settled and unsettled handling fees as strings,
 * plus a count of consumptions. Nothing here checks that settled plus unsettled equals the total.
 */
package com.dorrato.communitymanager.bean.response;

public class SumCoupon {
    /**
     * 扣点总额
     */
    private String discountSum;
    /**
     * 已结算手续费
     */
    private String settledSum;
    /**
     * 未结算手续费
     */
    private String unSettleSum;
    /**
     * 消费笔数总和
     */
    private Integer consumeNum;

    /**
     * consumeNum is the only numeric field; it is boxed, so it reads null until set.
     */
    public Integer getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(Integer consumeNum) {
        this.consumeNum = consumeNum;
    }

    public String getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(String discountSum) {
        this.discountSum = discountSum;
    }

    public String getSettledSum() {
        return settledSum;
    }

    public void setSettledSum(String settledSum) {
        this.settledSum = settledSum;
    }

    public String getUnSettleSum() {
        return unSettleSum;
    }

    public void setUnSettleSum(String unSettleSum) {
        this.unSettleSum = unSettleSum;
    }
}
