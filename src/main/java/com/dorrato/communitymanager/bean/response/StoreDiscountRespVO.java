/*
 * Serializable handling-fee summary for a store: a consumption type code, cumulative, today's and
 * three-day unsettled fee totals, a time range, and a paged list of StoreDiscountContentRespVO
 * entries. The totals and times are stored as the strings given and are not derived from the page
 * contents. toString renders every field on one line.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

public class StoreDiscountRespVO implements Serializable {
    /**
     * Boxed Integer code, 1 or 2 per the note, and null if never set.
     */
    private Integer type; //1在小店消费 ，2在其他门店消费
    private String totalDiscount;    //累计手续费
    private String todayDiscount;   //今日手续费
    private String threeDayDiscount;    //三日未结算手续费
    private String startTime;   //开始时间
    private String endTime; //结束时间

    /**
     * The detail rows come wrapped in a DiscountPage typed to StoreDiscountContentRespVO.
     */
    private DiscountPage<StoreDiscountContentRespVO> contents;

    @Override
    public String toString() {
        return "StoreDiscountRespVO{" +
                "type=" + type +
                ", totalDiscount='" + totalDiscount + '\'' +
                ", todayDiscount='" + todayDiscount + '\'' +
                ", threeDayDiscount='" + threeDayDiscount + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", contents=" + contents +
                '}';
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public String getTodayDiscount() {
        return todayDiscount;
    }

    public void setTodayDiscount(String todayDiscount) {
        this.todayDiscount = todayDiscount;
    }

    public String getThreeDayDiscount() {
        return threeDayDiscount;
    }

    public void setThreeDayDiscount(String threeDayDiscount) {
        this.threeDayDiscount = threeDayDiscount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public DiscountPage<StoreDiscountContentRespVO> getContents() {
        return contents;
    }

    public void setContents(DiscountPage<StoreDiscountContentRespVO> contents) {
        this.contents = contents;
    }
}
