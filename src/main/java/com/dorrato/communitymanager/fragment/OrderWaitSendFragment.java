/*
 * Shows one shop's orders with status code "200" for a date range as a paged list, with
 * pull-to-refresh and load-more, and lets staff process, cancel or remind an order through a
 * confirm dialog. Every reload goes through orderPresenter.queryOrder, whose reply comes back in
 * queryOrder; that method updates the totals and hands the page to initLisView, which builds or
 * fills the adapter. Page 0 replaces the list and later pages append, so currentPage must be set
 * before each query and is read again when the reply arrives. Reloads come from the user, from tab
 * visibility, from a sticky EventTime, from the two static receivers registered in onCreate, and
 * after a status change. Row buttons post to mHandler, which stores position and handlerType for
 * DialogListener to read when the dialog is confirmed.
 */
package com.dorrato.communitymanager.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.OrderAdapter;
import com.dorrato.communitymanager.adapter.OrderAdminAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.EventTime;
import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.bean.response.OrderRespVO;
import com.dorrato.communitymanager.contract.OrderContract;
import com.dorrato.communitymanager.dialog.OrderDialog;
import com.dorrato.communitymanager.enums.JPushMessageEnum;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.OrderPresenterImpl;
import com.dorrato.communitymanager.service.CoreMQReceiver;
import com.dorrato.communitymanager.service.RefreshOrderReceiver;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class OrderWaitSendFragment extends Fragment implements OrderContract.OrderView, SwipeRefreshLayout.OnRefreshListener,
        CoreMQReceiver.OrderLoadHandler,RefreshOrderReceiver.RefreshOrderHandler {

    /**
     *待配送、待领取订单列表
     */
    private SwipeRefreshView orderRefresh;
    /**
     * Header totals, filled from each reply's order count and amount sum; nothingImg takes the
     * place of listView when the first page is empty.
     */
    private TextView orderSumNum;
    private TextView orderSumPrice;
    private ListView listView;
    private ImageView nothingImg;

    /**
     *订单适配器
     */
    private OrderAdapter orderAdapter;
    /**
     * Only one of the two adapters is ever created, picked by the shop role in initLisView; the
     * other stays null.
     */
    private OrderAdminAdapter orderAdminAdapter;

    /**
     * Zero-based page index sent with each query; every refresh path resets it to 0, and
     * LoadMoreData is the only place that raises it.
     */
    private int currentPage = 0;
    /**
     * Page count from the last non-empty reply; LoadMoreData compares currentPage + 1 against it.
     */
    private int totalPage;
    private int pageSize = 10;
    /**
     * Becomes true at the end of the first onCreateView; until then setUserVisibleHint must not
     * query, since orderRefresh and orderPresenter are still null.
     */
    private boolean isPrepared;
    private OrderPageRespVO orderPage;
    private OrderContract.OrderPresenter orderPresenter;

    /**
     * Role flag sent with each query: 1 for a SHOP_SUPER_ADMIN role alias, otherwise 0.
     */
    private int type;
    /**
     * Date range sent with each query as yyyy-MM-dd strings; both start as today and are replaced
     * by a sticky EventTime.
     */
    private String beginTime;
    private String endTime;
    /**
     * Fixed status filter sent with every query of this list.
     */
    private String orderStatus = "200";

    private Context mContext;
    private Shop mShop;

    /**
     * Built on first use by mHandler and then reused with its one DialogListener, so only its text
     * changes between actions.
     */
    private OrderDialog orderDialog;
    /**
     * Row index and action code from the last handler message; DialogListener reads both on
     * confirm, so a newer message overrides an unanswered one.
     */
    private int position;
    private int handlerType;

    private SimpleDateFormat sdf;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mShop = SysApplication.getInstance().getShop();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        beginTime = sdf.format(new Date());
        endTime = sdf.format(new Date());
        // The same fragment is stored under two message codes, and its onHandler reloads page 0
        // for either of them.
        CoreMQReceiver.mListeners.put(JPushMessageEnum.MSG_TYPE_BIZ_ORDER_NEW.getCode(), this);
        CoreMQReceiver.mListeners.put(JPushMessageEnum.ACT_TYPE_REMIDER_ORDER_ADMIN.getCode(), this);
        RefreshOrderReceiver.mList.add(this);
        // getRoleAlias() must be non-null here, since equals is called on it.
        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
            type = 1;
        } else {
            type = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_wait_send, container, false);
        orderRefresh = (SwipeRefreshView) view.findViewById(R.id.order_refresh);
        orderSumNum = (TextView) view.findViewById(R.id.order_sum_num);
        orderSumPrice = (TextView) view.findViewById(R.id.order_sum_price);
        listView = (ListView) view.findViewById(R.id.list_view);
        // A view rebuilt for this fragment shows the adapter it already has; initLisView sets only
        // a new one.
        listView.setAdapter(orderAdapter != null ? orderAdapter : orderAdminAdapter);
        nothingImg = (ImageView) view.findViewById(R.id.nothing_img);
        orderRefresh.setColorSchemeColors(ContextCompat.getColor(mContext,R.color.red_ef));
        orderRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext,R.color.white));
        orderRefresh.setOnRefreshListener(this);
        orderRefresh.setOnLoadListener(new LoadMoreData());
        // The spinner starts on because the first query is sent below, and orderRefresh itself is
        // handed to the presenter.
        orderRefresh.setRefreshing(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is posted sticky, so it stays on the bus for a subscriber that
                // registers after the activity below starts.
                EventBus.getDefault().postSticky(parent.getItemAtPosition(position));
                Intent intent = new Intent("android.intent.action.ActivityOrderDetail");
                startActivity(intent);
            }
        });
        // The presenter gets orderRefresh and this fragment, whose OrderView methods receive the
        // replies.
        orderPresenter = new OrderPresenterImpl(mContext, orderRefresh, this);
        if (!isPrepared) {
            // Registered here, once the presenter exists, since a sticky date range is delivered at
            // once.
            EventBus.getDefault().register(this);
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
        // Set even when the view is rebuilt, so later rebuilds skip both the EventBus registration
        // and the initial query.
        isPrepared = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView; the isPrepared check keeps it from touching
        // views that don't exist yet. Each time the tab becomes visible, the list restarts from
        // page 0.
        if (isVisibleToUser && isPrepared) {
            currentPage = 0;
            orderRefresh.setRefreshing(true);
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    /**
     * Sticky delivery means the last posted range arrives as soon as the fragment registers in
     * onCreateView, and each later post queries page 0 again with the new dates.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEventInfo(EventTime time) {
        beginTime = time.getBeginTime();
        endTime = time.getEntTime();
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }
    
    /**
     * Applies the reply in orderPage to the adapter for the shop's role. The first reply creates
     * that adapter with its page and gives it mHandler for row actions; later replies replace the
     * rows on page 0 or append them on later pages, then ask the list to redraw. For example,
     * after pages 0 and 1 of size 10 the adapter holds up to 20 orders.
     */
    void initLisView() {
        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
            if (orderAdminAdapter == null) {
                orderAdminAdapter = new OrderAdminAdapter(mContext, orderPage.getOrders(), mHandler);
                listView.setAdapter(orderAdminAdapter);
            } else {
                if (currentPage == 0) {
                    orderAdminAdapter.setOrders(orderPage.getOrders());
                } else {
                    // Ends the load-more state that LoadMoreData started, before the new page is
                    // appended.
                    orderRefresh.setLoading(false);
                    orderAdminAdapter.getOrders().addAll(orderPage.getOrders());
                }
                orderAdminAdapter.notifyDataSetChanged();
            }
        } else {
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter(mContext, orderPage.getOrders(), mHandler);
                listView.setAdapter(orderAdapter);
            } else {
                if (currentPage == 0) {
                    orderAdapter.setOrders(orderPage.getOrders());
                } else {
                    orderRefresh.setLoading(false);
                    orderAdapter.getOrders().addAll(orderPage.getOrders());
                }
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOrderRefresh(Intent intent) {
        // Only the visible tab reloads on this broadcast; a hidden one reloads through
        // setUserVisibleHint when it is shown.
        if (getUserVisibleHint()) {
            orderRefresh.setRefreshing(true);
            currentPage = 0;
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    @Override
    public void onHandler(Intent intent) {
        orderRefresh.setRefreshing(true);
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    /**
     *下拉刷新
     */
    @Override
    public void onRefresh() {
        // The swipe gesture has already turned the spinner on, so unlike the other reload paths
        // this one doesn't set it.
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    /**
     * Presenter callback carrying one page of orders for the values last passed to queryOrder.
     */
    @Override
    public void queryOrder(OrderPageRespVO orderPageRes) {
        Log.e("dev", "OrderWaitSendFragment queryOrder");
        orderPage = orderPageRes;
        // Both totals are inserted into string resources and parsed as HTML, so those resources
        // may carry markup.
        orderSumNum.setText(Html.fromHtml(mContext.getString(R.string.order_sum_num, orderPage.getNumOrderAmount())));
        orderSumPrice.setText(Html.fromHtml(mContext.getString(R.string.order_sum_price, orderPage.getSumOrderAmount())));
        // An empty or null order list leaves totalPage and the adapter as they were. An empty first
        // page swaps in the placeholder image; an empty later page keeps the loaded rows and ends
        // the load-more state. The totals above are still updated.
        if (orderPage.getOrders() != null && orderPage.getOrders().size() > 0) {
            totalPage = orderPage.getTotalPage();
            listView.setVisibility(View.VISIBLE);
            nothingImg.setVisibility(View.GONE);
            initLisView();
        } else if (currentPage > 0) {
            orderRefresh.setLoading(false);
        } else {
            listView.setVisibility(View.GONE);
            nothingImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeOrderStatus() {
        // Called from the presenter after a status change; the list reloads from page 0 with the
        // spinner on.
        Toast.makeText(mContext, "处理成功", Toast.LENGTH_LONG).show();
        orderRefresh.setRefreshing(true);
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void reminderOrder() {
        Log.e("dev", "reminderOrder....");
        Toast.makeText(mContext, "催单成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // orderPresenter is null if no view was ever created.
        if (orderPresenter != null) {
            ((BasePresenter) orderPresenter).onUnsubscribe();
        }
        EventBus.getDefault().unregister(this);
        RefreshOrderReceiver.mList.remove(this);
        // Removes every map entry whose value is this fragment, which covers both codes put in
        // onCreate without naming them.
        CoreMQReceiver.mListeners.values().removeAll(Collections.singleton(this));
        super.onDestroy();
    }

    /**
     * 订单处理
     *
     */
    Handler mHandler = new Handler() {

        // arg1 carries the row index and what carries the action code; both are saved to fields
        // before the dialog opens.
        public void handleMessage(android.os.Message msg) {
            position = msg.arg1;
            handlerType = msg.what;
            switch (handlerType) {
                case OrderAdapter.SEND_ORDER://处理
                    if (orderDialog == null) {
                        orderDialog = new OrderDialog(mContext);
                        orderDialog.setBtnOkLinstener(new DialogListener());
                    }
                    // For this action the wording depends on the row's getNeedDelivery flag; the
                    // status sent on confirm is the same either way.
                    if (((OrderRespVO) listView.getItemAtPosition(position)).getNeedDelivery()) {
                        orderDialog.setContent("是否确定配送该订单?");
                    } else {
                        orderDialog.setContent("是否确定处理该订单?");
                    }
                    orderDialog.show();
                    break;
                case OrderAdapter.AWAY_ORDER://取消
                    if (orderDialog == null) {
                        orderDialog = new OrderDialog(mContext);
                        orderDialog.setBtnOkLinstener(new DialogListener());
                    }
                    orderDialog.setContent("是否确定取消该订单?");
                    orderDialog.show();
                    break;
                case OrderAdapter.REMINDER_ORDER://催单
                    if (orderDialog == null) {
                        orderDialog = new OrderDialog(mContext);
                        orderDialog.setBtnOkLinstener(new DialogListener());
                    }
                    orderDialog.setContent("是否确定催单?");
                    orderDialog.show();
                    break;
            }
        }

    };

    /**
     * 处理弹框监听
     */
    class DialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acts only when the button index is 1; any other button leaves the order unchanged.
            if (which == 1) {
                // A reminder only calls the presenter, whose reminderOrder callback shows a toast;
                // the list isn't reloaded.
                if (handlerType == OrderAdapter.REMINDER_ORDER) {
                    orderPresenter.reminderOrder(mShop.getStoreId(), ((OrderRespVO) listView.getItemAtPosition(position)).getOrderNo());
                } else {
                    orderRefresh.setRefreshing(true);
                    OrderStatusReq orderStatusReq = new OrderStatusReq();
                    orderStatusReq.setOrderNo(((OrderRespVO) listView.getItemAtPosition(position)).getOrderNo());
                    // The status code sent depends on the action: 300 for SEND_ORDER and -1 for
                    // AWAY_ORDER; the presenter's changeOrderStatus callback then reloads page 0.
                    if (handlerType == OrderAdapter.SEND_ORDER) {
                        orderStatusReq.setOrderStatus(300);
                    }
                    if (handlerType == OrderAdapter.AWAY_ORDER) {
                        orderStatusReq.setOrderStatus(-1);
                    }
                    orderPresenter.changeOrderStatus(orderStatusReq);
                }
            }
        }
    }

    /**
     * 上拉加载
     */
    class LoadMoreData implements SwipeRefreshView.OnLoadListener {
        @Override
        public void onLoad() {
            // Pages are zero-based, so with totalPage 3 and currentPage 2 the check 3 >= 3 is
            // true: the no-more text shows and loading ends after 2 s with no query.
            if (currentPage + 1 >= totalPage) {
                orderRefresh.setTextShow(getString(R.string.no_more));
                orderRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // With currentPage 1 and totalPage 3 the page becomes 2 and is queried 1 s later;
                // initLisView appends it because currentPage is no longer 0.
                currentPage++;
                orderRefresh.setTextShow(getString(R.string.load_data));
                orderRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
                    }
                }, 1000);
            }
        }
    }
}
