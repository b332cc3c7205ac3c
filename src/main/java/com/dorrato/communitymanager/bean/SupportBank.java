/*
 * Read-only pair of bank code and bank name, with getters and no setters.
 */
package com.dorrato.communitymanager.bean;

/**
 * 微信打款支持的银行
 */
public class SupportBank {
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
