/*
 * Single failure callback shared by the model listener interfaces that extend it.
 */
package com.dorrato.communitymanager.model;

/**
 * model操作返回的异常
 */

public interface BaseModelListener {

    void onFailException(Throwable throwable);
}
