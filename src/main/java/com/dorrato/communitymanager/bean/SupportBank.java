package com.dorrato.communitymanager.bean;

/**
 * 微信打款支持的银行
 */
public class SupportBank {
    private String bankCode;
    private String bankName;
}
