/*
 * Roles for order handling: a filtered, paged query, status changes and reminders. The query takes
 * the store, a zero-based page and size, a status string, a role type, a date range and an
 * optional order number. OrderFinishFragment passes "400" or "-1,-2" as the status and null as the
 * order number.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;

import rx.Subscription;

/**
 * 订单查询、修改状态、催单
 */
public interface OrderContract {

    interface OrderView {
        void queryOrder(OrderPageRespVO orderPageRes);

        void changeOrderStatus();

        void reminderOrder();
    }

    interface OrderPresenter {
        void queryOrder(String storeId, int page, int size, String orderStatus, int type, String startTime, String endTime, String orderNo);

        void changeOrderStatus(OrderStatusReq orderStatusReq);

        void reminderOrder(String storeId, String businessCode);
    }

    interface OrderModel {
        Subscription queryOrder(String storeId, int page, int size, String orderStatus, int type, String startTime, String endTime, String orderNo);

        Subscription changeOrderStatus(OrderStatusReq orderStatusReq);

        Subscription reminderOrder(String sId, String orderNo);
    }
}
