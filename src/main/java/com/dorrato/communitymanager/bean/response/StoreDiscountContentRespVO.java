/*
 * One subsidy entry: activity name, amount, time and source. All four are display strings, so no
 * number or date parsing happens here. It has getters only.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

/**
 * 补贴明细
 */
public class StoreDiscountContentRespVO implements Serializable {
    private String activityName;    //红包奖励：线上支付 / 扫码支付
    private String discountAmount;    //金额
    private String discountTime;    //时间
    private String sourceName;    //卡券名称或奖励来源

    public String getActivityName() {
        return activityName;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountTime() {
        return discountTime;
    }

    public String getSourceName() {
        return sourceName;
    }
}
