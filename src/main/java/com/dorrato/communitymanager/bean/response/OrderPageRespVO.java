/*
 * Paged order list response: the order views for one page plus an overall total amount and count,
 * on top of whatever BaseResponseDTO holds.
 */
package com.dorrato.communitymanager.bean.response;

import com.dorrato.communitymanager.bean.BaseResponseDTO;

import java.io.Serializable;
import java.util.List;

public class OrderPageRespVO extends BaseResponseDTO implements Serializable {
    /**
     * Each element is a full OrderRespVO; the list is null if it was never set.
     */
    public List<OrderRespVO> orders;
    /**
     * 总金额
     */
    public String sumOrderAmount;
    /**
     * 总笔数
     */
    public String numOrderAmount;

    public List<OrderRespVO> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderRespVO> orders) {
        this.orders = orders;
    }

    public String getSumOrderAmount() {
        return sumOrderAmount;
    }

    public void setSumOrderAmount(String sumOrderAmount) {
        this.sumOrderAmount = sumOrderAmount;
    }

    public String getNumOrderAmount() {
        return numOrderAmount;
    }

    public void setNumOrderAmount(String numOrderAmount) {
        this.numOrderAmount = numOrderAmount;
    }
}
