/*
 * Shows one page-by-page list of the store's orders for the status filter in orderStatus and a
 * date range, and lets the user start an after-sale refund. onCreate sets up the shop, today's
 * date range and the role-based query type, and joins RefreshOrderReceiver.mList. onCreateView
 * builds the views and the presenter, then registers with EventBus. Each query goes out through
 * orderPresenter.queryOrder, and the result returns to queryOrder(OrderPageRespVO), which updates
 * the totals and the list. The adapters post row actions to mHandler; an EXIT_ORDER action opens
 * OrderDialog, and confirming it sends a status change whose success reloads page 0. currentPage
 * is shared by all paths: 0 replaces the list and higher pages append to it.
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
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.OrderPresenterImpl;
import com.dorrato.communitymanager.service.RefreshOrderReceiver;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
/**
 * 已完成订单（400），可以售后退款（-2）
 */
public class OrderFinishFragment extends Fragment implements OrderContract.OrderView, SwipeRefreshLayout.OnRefreshListener, RefreshOrderReceiver.RefreshOrderHandler {

    private Context mContext;
    private SwipeRefreshView orderRefresh;
    private ListView listView;
    private ImageView nothingImg;
    /**
     * Zero-based page index. It is reset to 0 by every refresh and increased only by LoadMoreData.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private Shop mShop;
    /**
     * Only one of these two adapters is ever created, chosen by the shop role in initLisView.
     */
    private OrderAdapter orderAdapter;
    private OrderAdminAdapter orderAdminAdapter;
    /**
     * Latest response, kept so initLisView can read its orders.
     */
    private OrderPageRespVO orderPage;
    private TextView orderSumNum, orderSumPrice;
    private OrderContract.OrderPresenter orderPresenter;
    /**
     * Updated only by responses that contain orders, and read by LoadMoreData to decide whether
     * another page exists.
     */
    private int totalPage;
    private OrderDialog orderDialog;
    /**
     * Row position and action from the last adapter message; DialogListener reads position later
     * to find the order.
     */
    private int position, handlerType;
    /**
     * 1 for the SHOP_SUPER_ADMIN role, otherwise 0, and passed with every query.
     */
    private int type;
    /**
     * Protected so a subclass can set another filter in its constructor; the string goes to the
     * query unchanged, so it may hold a comma-separated list.
     */
    protected String orderStatus = "400";
    private String beginTime, endTime;
    private SimpleDateFormat sdf;

    /**
     * Becomes true once the views and presenter exist, so setUserVisibleHint does not touch them
     * earlier, and the EventBus registration happens only once.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // mShop and its role alias must be non-null, because both are dereferenced here and in
        // every query.
        mShop = SysApplication.getInstance().getShop();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both ends of the range default to today in yyyy-MM-dd form, so the first query covers a
        // single day until an EventTime replaces it.
        beginTime = sdf.format(new Date());
        endTime = sdf.format(new Date());

        // Joining this shared list lets broadcasts reach onOrderRefresh; onDestroy removes the
        // fragment again.
        RefreshOrderReceiver.mList.add(this);
        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
            type = 1;
        } else {
            type = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_send_ing, container, false);

        orderRefresh = (SwipeRefreshView) view.findViewById(R.id.order_refresh);
        orderSumNum = (TextView) view.findViewById(R.id.order_sum_num);
        orderSumPrice = (TextView) view.findViewById(R.id.order_sum_price);
        listView = (ListView) view.findViewById(R.id.list_view);
        // A view rebuilt for this fragment shows the adapter it already has.
        listView.setAdapter(orderAdapter != null ? orderAdapter : orderAdminAdapter);
        nothingImg = (ImageView) view.findViewById(R.id.nothing_img);
        orderRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        orderRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        orderRefresh.setOnRefreshListener(this);
        orderRefresh.setOnLoadListener(new LoadMoreData());
        // Shows the spinner right away, before any result has arrived.
        orderRefresh.setRefreshing(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked order is posted as a sticky event so the detail screen can still
                // receive it after it starts.
                EventBus.getDefault().postSticky(parent.getItemAtPosition(position));
                Intent intent = new Intent("android.intent.action.ActivityOrderDetail");
                startActivity(intent);
            }
        });
        orderPresenter = new OrderPresenterImpl(mContext, orderRefresh, this);
        // Registered once the presenter exists, since a sticky date range is delivered at once.
        if (!isPrepared) {
            EventBus.getDefault().register(this);
        }
        isPrepared = true;
        return view;
    }

    /**
     * Runs on the main thread. Because it is sticky, a range posted before registration is
     * delivered as soon as onCreateView registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEventInfo(EventTime eventTime) {
        beginTime = eventTime.getBeginTime();
        endTime = eventTime.getEntTime();

        // Starting again at page 0 makes the new range replace the list instead of appending to
        // it.
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }
    /**
     * Uses the same role test as type. The first response creates the adapter. After that, page 0
     * replaces the rows, and a later page stops the load-more indicator and appends, so two pages
     * of 10 show 20 rows.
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
        // Only a visible tab reloads at once; hidden tabs reload when setUserVisibleHint shows
        // them.
        if (getUserVisibleHint()) {
            orderRefresh.setRefreshing(true);
            currentPage = 0;
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, when orderRefresh and orderPresenter are still
        // null; isPrepared prevents that use.
        if (isVisibleToUser && isPrepared) {
            currentPage = 0;
            orderRefresh.setRefreshing(true);
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh already shows its own spinner, so only the page is reset before
        // querying.
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void queryOrder(OrderPageRespVO orderPageRes) {
        orderPage = orderPageRes;
        // The totals are refreshed on every response, even an empty one.
        orderSumNum.setText(Html.fromHtml(mContext.getString(R.string.order_sum_num, orderPage.getNumOrderAmount())));
        orderSumPrice.setText(Html.fromHtml(mContext.getString(R.string.order_sum_price, orderPage.getSumOrderAmount())));
        // Three cases: rows present, so the list is shown and totalPage updated; no rows on a
        // later page, so loading stops and the current rows stay; no rows on page 0, so the empty
        // image is shown.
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
        Toast.makeText(mContext, "处理成功", Toast.LENGTH_LONG).show();
        // Reloads from page 0 so the list reflects the changed order after the status change
        // succeeds.
        orderRefresh.setRefreshing(true);
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void reminderOrder() {

    }
    /**
     * Adapters send the action in what and the row in arg1. Only EXIT_ORDER opens a dialog; any
     * other message just overwrites the stored values.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            position = msg.arg1;
            handlerType = msg.what;
            if (handlerType == OrderAdapter.EXIT_ORDER) {
                // Created once and reused, so the listener is attached a single time.
                if (orderDialog == null) {
                    orderDialog = new OrderDialog(mContext);
                    orderDialog.setBtnOkLinstener(new DialogListener());
                }
                orderDialog.setContent("是否确定售后退款?");
                orderDialog.show();
            }
        }
    };

    class DialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 1 means the confirm button; 0 closes the dialog without a request.
            if (which == 1) {
                orderRefresh.setRefreshing(true);
                OrderStatusReq orderStatusReq = new OrderStatusReq();
                // The row stored by mHandler is looked up in the list and its item cast to
                // OrderRespVO to get the order number.
                orderStatusReq.setOrderNo(((OrderRespVO) listView.getItemAtPosition(position)).getOrderNo());
                orderStatusReq.setOrderStatus(-2);
                orderPresenter.changeOrderStatus(orderStatusReq);
            }
        }
    }

    class LoadMoreData implements SwipeRefreshView.OnLoadListener {
        @Override
        public void onLoad() {
            // Pages are zero-based, so with totalPage 3 pages 0, 1 and 2 load; at currentPage 2, 2
            // + 1 >= 3 shows the no-more text and hides the loader after 2 seconds.
            if (currentPage + 1 >= totalPage) {
                orderRefresh.setTextShow(getString(R.string.no_more));
                orderRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // The page is advanced at once, and the request is sent after a 1 second delay.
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

    @Override
    public void onDestroy() {
        // Cancels the presenter's pending subscriptions so no callback reaches this fragment after
        // it is destroyed.
        if (orderPresenter != null) {
            ((BasePresenter) orderPresenter).onUnsubscribe();
        }
        // Leaving EventBus and the receiver list stops further events and refresh broadcasts from
        // arriving.
        EventBus.getDefault().unregister(this);
        RefreshOrderReceiver.mList.remove(this);
        super.onDestroy();
    }
}
