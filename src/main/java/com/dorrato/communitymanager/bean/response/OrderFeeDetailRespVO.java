/*
 * Serializable fee line attached to an order: a fee type code, its amount, and the payee name,
 * branch and title strings that are shown when the card switch is on.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

public class OrderFeeDetailRespVO implements Serializable {

    /**
     * Boxed Short, so an unset type reads as null rather than 0.
     */
    public Short feeDetailType; //参考 FeeDetailTypeEnum
    /**
     * The amount is kept as text, and no number format is enforced here.
     */
    public String price;            //金额
    public String targetName;             //维优卡开关显示 收款人
    public String targetFullName;         //维优卡开关显示 收款支行
    public String feeTitle;         //维优卡开关显示 "代支付现金费用"

    public Short getFeeDetailType() {
        return feeDetailType;
    }

    public void setFeeDetailType(Short feeDetailType) {
        this.feeDetailType = feeDetailType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetFullName() {
        return targetFullName;
    }

    public void setTargetFullName(String targetFullName) {
        this.targetFullName = targetFullName;
    }

    public String getFeeTitle() {
        return feeTitle;
    }

    public void setFeeTitle(String feeTitle) {
        this.feeTitle = feeTitle;
    }
}
