/*
 * Details of a scanned coupon code. CouponDialog shows the title, the use condition and the code,
 * and joins beginTime and endTime with a hyphen.
 */
package com.dorrato.communitymanager.bean.response;

/**
 * 扫码查询到的卡券详情
 */
public class CodeCardDetailResponseVO {
    private String code;
    private String title;
    private String useConstraint;    //使用条件
    private String beginTime;
    private String endTime;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUseConstraint() {
        return useConstraint;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
