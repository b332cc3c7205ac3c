/*
 * Login request whose fields are public and also have setters, so callers may assign them either
 * way; no value is checked here.
 */
package com.dorrato.communitymanager.bean.request;

/**
 * 登录请求
 */
public class LoginRequest {
    public String account;
    //DES.md32Pwd 之后的密码
    public String password;
    public String deviceId;
    public String platform;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
