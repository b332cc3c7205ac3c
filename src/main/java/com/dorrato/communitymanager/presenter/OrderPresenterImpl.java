/*
 * Presenter for a store's orders. It queries a paged, filtered order list, changes an order's
 * status and sends a reminder by business code, using OrderModelImpl with this presenter as its
 * listener. Status changes and reminders show the loading dialog only when no SwipeRefreshLayout
 * exists. The list query shows no dialog, so its success callback only stops refreshing. The other
 * callbacks and the failure path also clear isLoadFlag before telling the view.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.contract.OrderContract;
import com.dorrato.communitymanager.model.OrderModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class OrderPresenterImpl extends BasePresenter implements OrderContract.OrderPresenter, OrderModelImpl.OrderListener {

    private Context mContext;
    private OrderContract.OrderView orderView;
    private OrderContract.OrderModel orderModel;
    private SwipeRefreshLayout refreshLayout;

    public OrderPresenterImpl(Context mContext, SwipeRefreshLayout refreshLayout, OrderContract.OrderView orderView) {
        this.mContext=mContext;
        this.refreshLayout=refreshLayout;
        this.orderView=orderView;
        this.orderModel=new OrderModelImpl(this);
    }

    @Override
    public void queryOrder(String storeId, int page, int size, String orderStatus, int type, String startTime, String endTime, String orderNo) {
        addSubscription(orderModel.queryOrder(storeId,page,size,orderStatus,type,startTime,endTime,orderNo));
    }

    @Override
    public void changeOrderStatus(OrderStatusReq orderStatusReq) {
        if(refreshLayout==null){
            HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        }
        addSubscription(orderModel.changeOrderStatus(orderStatusReq));
    }

    @Override
    public void reminderOrder(String storeId, String businessCode) {
        if(refreshLayout ==null){
            HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        }
        addSubscription(orderModel.reminderOrder(storeId,businessCode));
    }

    @Override
    public void onQueryOrderSuccess(OrderPageRespVO result) {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        orderView.queryOrder(result);
    }

    @Override
    public void onChangeOrderSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        orderView.changeOrderStatus();
    }

    @Override
    public void onReminderOrderSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        orderView.reminderOrder();
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
