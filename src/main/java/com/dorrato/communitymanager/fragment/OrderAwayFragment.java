/*
 * Reuses OrderFinishFragment, changing only its status filter in the constructor.
 */
package com.dorrato.communitymanager.fragment;

/**
 * 已取消（-1）和已退款（-2）的订单，只能查看
 */
public class OrderAwayFragment extends OrderFinishFragment {

    public OrderAwayFragment() {
        orderStatus = "-1,-2";
    }
}
