/*
 * Write-only request that names an order and its new status; the status is boxed, so it stays null
 * if never set.
 */
package com.dorrato.communitymanager.bean;

/**
 * 修改订单状态
 */
public class OrderStatusReq {
    private String orderNo;
    private Integer orderStatus;    //300 400 -1 -2

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }
}
