/*
 * Message kinds, each bound to a fixed int code that getCode returns for comparison with incoming
 * message types.
 */
package com.dorrato.communitymanager.enums;

/**
 * 消息类型，与 ServiceMsg.msgType 比较
 */
public enum JPushMessageEnum {
    //新订单
    MSG_TYPE_BIZ_ORDER_NEW(101),
    //催单（发给小区管理员）
    ACT_TYPE_REMIDER_ORDER_ADMIN(102),
    //扫码收款到账
    SCAN_MONEY(103),
    //MQ 连接断开，只在本地使用，服务器不会发送
    MSG_TYPE_MQ_DISCONNECT(900);

    private final int code;

    JPushMessageEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
