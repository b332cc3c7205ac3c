/*
 * Unchecked error that carries the server's msg as its message.
 */
package com.dorrato.communitymanager.retrofit;

/**
 * resultCode 不为 0 时抛出，消息为服务器返回的 msg
 */
public class ResultErrorException extends RuntimeException {

    public ResultErrorException(String msg) {
        super(msg);
    }
}
