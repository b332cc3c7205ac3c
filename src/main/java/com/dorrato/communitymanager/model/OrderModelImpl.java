/*
 * Runs order requests for a store and reports results through an OrderListener: querying a
 * filtered page of orders, changing an order's status and sending a reminder. Each method gets
 * ApiService from RetrofitUtil.getInstance() and sends the call on the io scheduler. It converts
 * the response with ResponseFunc and calls the listener on the Android main thread. Only
 * queryOrder returns data; the other two discard the body and signal success, and every failure
 * reaches onFailException. Callers keep the returned Subscription to cancel a pending request.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.contract.OrderContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 订单
 */
public class OrderModelImpl implements OrderContract.OrderModel {

    /**
     * Set only by the constructor and checked for null before each callback; a null listener makes
     * results and errors vanish silently.
     */
    private OrderListener listener;

    public OrderModelImpl(OrderListener listener) {
        this.listener = listener;
    }

    /**
     * All eight filters go to the endpoint in the same order without checks or defaults here, so
     * the time range format and the meaning of orderStatus and type are the endpoint's; the
     * resulting OrderPageRespVO is passed on whole.
     */
    @Override
    public Subscription queryOrder(String storeId, int page, int size, String orderStatus, int type, String startTime, String endTime, String orderNo) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .queryOrder(storeId, page, size, orderStatus, type, startTime, endTime, orderNo)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<OrderPageRespVO>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderPageRespVO>() {
                    @Override
                    public void call(OrderPageRespVO orderPageRespVO) {
                        if (listener != null){
                            listener.onQueryOrderSuccess(orderPageRespVO);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * The OrderStatusReq is sent unchanged; the response is mapped as Object and dropped, so the
     * callback confirms the change but does not return the updated order.
     */
    @Override
    public Subscription changeOrderStatus(OrderStatusReq orderStatusReq) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .changeOrderStatus(orderStatusReq)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onChangeOrderSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * Sends a reminder for one order identified by sId and orderNo; as in changeOrderStatus, the
     * body is ignored and the success callback takes no arguments.
     */
    @Override
    public Subscription reminderOrder(String sId, String orderNo) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .reminderOrder(sId, orderNo)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onReminderOrderSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * queryOrder is the only request whose callback carries data; all three requests share
     * onFailException for errors.
     */
    public interface OrderListener extends BaseModelListener{

        /**
         * 查询订单
         * @param pageRespList
         */
        void onQueryOrderSuccess(OrderPageRespVO pageRespList);

        /**
         * 更新订单状态成功
         */
        void onChangeOrderSuccess();

        /**
         * 订单提醒成功
         */
        void onReminderOrderSuccess();
    }
}
