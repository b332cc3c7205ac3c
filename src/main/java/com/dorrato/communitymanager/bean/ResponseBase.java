/*
 * Generic reply wrapper with getters only; resultCode is a String, so checking it against "0"
 * needs a text comparison rather than a numeric one.
 */
package com.dorrato.communitymanager.bean;

/**
 * 接口返回的统一格式：resultCode 为 "0" 表示成功，msg 为提示信息，result 为数据
 */
public class ResponseBase<T> {

    private String resultCode;

    private String msg;

    private T result;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
