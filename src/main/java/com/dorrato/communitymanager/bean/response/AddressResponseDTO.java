/*
 * Delivery contact of an order: name, phone and one combined address string. It is read-only from
 * Java, with getters and no setters.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

/**
 * 订单的配送地址
 */
public class AddressResponseDTO implements Serializable {
    private String userName;
    private String phone;
    private String fullAddress;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullAddress() {
        return fullAddress;
    }
}
