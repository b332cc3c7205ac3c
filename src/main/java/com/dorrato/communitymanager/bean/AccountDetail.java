/*
 * Read-only account summary in which money values are held as strings and the order count is a
 * boxed Integer that may be null.
 */
package com.dorrato.communitymanager.bean;

/**
 * 商户资金账户总信息
 */
public class AccountDetail {
    private String totalBalance;    //账户总金额
    private String todaySales;    //今日收入
    private Integer todaySalesNum;    //今日订单数

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getTodaySales() {
        return todaySales;
    }

    public Integer getTodaySalesNum() {
        return todaySalesNum;
    }
}
