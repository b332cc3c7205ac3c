/*
 * Shows the shop's orders for status filter "300" in a paged, pull-to-refresh list with count and
 * amount totals, and lets row buttons cancel or finish an order after a confirmation dialog.
 * Queries go to OrderPresenterImpl.queryOrder and come back through queryOrder(OrderPageRespVO).
 * That callback fills an OrderAdminAdapter for role SHOP_SUPER_ADMIN (query type 1) or an
 * OrderAdapter for any other role (type 0). Row buttons send messages to mHandler, which records
 * the row and the action and opens OrderDialog; confirming sends an OrderStatusReq to the
 * presenter, and the changeOrderStatus callback reloads page 0. Reloads also follow swipes,
 * scrolls to the end, sticky EventTime ranges, visibility and RefreshOrderReceiver notifications.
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

public class OrderSendIngFragment extends Fragment implements OrderContract.OrderView, SwipeRefreshLayout.OnRefreshListener, RefreshOrderReceiver.RefreshOrderHandler {

    private Context mContext;
    private SwipeRefreshView orderRefresh;
    private ListView listView;
    private ImageView nothingImg;
    /**
     * Zero-based page index; full reloads reset it to 0, and only LoadMoreData raises it.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private Shop mShop;
    /**
     * Only one of the two adapters is built, chosen by the shop role in initLisView.
     */
    private OrderAdapter orderAdapter;
    private OrderAdminAdapter orderAdminAdapter;
    private OrderPageRespVO orderPage;
    private TextView orderSumNum, orderSumPrice;
    private OrderContract.OrderPresenter orderPresenter;
    private int totalPage;
    private OrderDialog orderDialog;
    /**
     * Row index and action from the last row-button message, kept until the dialog is confirmed.
     */
    private int position, handlerType;
    /**
     * Query type, set in onCreate: 1 for role SHOP_SUPER_ADMIN, 0 otherwise.
     */
    private int type;
    /**
     * Fixed status filter; nothing in this fragment changes it.
     */
    private String orderStatus = "300";
    private String beginTime, endTime;
    private SimpleDateFormat sdf;

    /**
     * Becomes true after the first onCreateView; it keeps EventBus registration from repeating and
     * keeps setUserVisibleHint from querying before the views and presenter exist.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mShop = SysApplication.getInstance().getShop();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates start as today, so queries made before an EventTime arrives cover today only.
        beginTime = sdf.format(new Date());
        endTime = sdf.format(new Date());

        // Joins RefreshOrderReceiver's static handler list so onOrderRefresh can be called on this
        // fragment; onDestroy removes it.
        RefreshOrderReceiver.mList.add(this);

        // equals is called on the role alias, so the shop must carry one here.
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
        // A view rebuilt for this fragment shows the adapter it already has; initLisView sets only
        // a new one.
        listView.setAdapter(orderAdapter != null ? orderAdapter : orderAdminAdapter);
        nothingImg = (ImageView) view.findViewById(R.id.nothing_img);
        orderRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        orderRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        orderRefresh.setOnRefreshListener(this);
        orderRefresh.setOnLoadListener(new LoadMoreData());
        orderRefresh.setRefreshing(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item goes out as a sticky event before the detail activity starts, so
                // a subscriber that registers later still receives it.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEventInfo(EventTime eventTime) {
        beginTime = eventTime.getBeginTime();
        endTime = eventTime.getEntTime();

        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    /**
     * Uses the same role test as onCreate, so the adapter kind matches the query type. The first
     * call builds the adapter on the page's list and passes mHandler for the row buttons; later
     * calls replace the rows for page 0 or append them for later pages, then redraw.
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
                    // Appending to the adapter's own list keeps earlier pages, and
                    // setLoading(false) closes the load-more footer.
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
                    // Same append path for the other adapter: earlier pages stay, and the
                    // load-more footer closes.
                    orderAdapter.getOrders().addAll(orderPage.getOrders());
                }
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOrderRefresh(Intent intent) {
        if (getUserVisibleHint()) {
            orderRefresh.setRefreshing(true);
            currentPage = 0;
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            currentPage = 0;
            orderRefresh.setRefreshing(true);
            orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void queryOrder(OrderPageRespVO orderPageRes) {
        orderPage = orderPageRes;
        orderSumNum.setText(Html.fromHtml(mContext.getString(R.string.order_sum_num, orderPage.getNumOrderAmount())));
        orderSumPrice.setText(Html.fromHtml(mContext.getString(R.string.order_sum_price, orderPage.getSumOrderAmount())));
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
        orderRefresh.setRefreshing(true);
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void reminderOrder() {

    }

    /**
     * Receives row-button messages from either adapter: what holds the action and arg1 the row.
     * Both are stored before the dialog shows so DialogListener can read them after confirmation.
     * One dialog and its listener are created on first use and reused, and only the prompt text
     * changes; other what values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            position = msg.arg1;
            handlerType = msg.what;
            switch (handlerType) {
                case OrderAdapter.AWAY_ORDER:
                    if (orderDialog == null) {
                        orderDialog = new OrderDialog(mContext);
                        orderDialog.setBtnOkLinstener(new DialogListener());
                    }
                    orderDialog.setContent("是否确定取消该订单?");
                    orderDialog.show();
                    break;
                case OrderAdapter.FINISH_ORDER:
                    if (orderDialog == null) {
                        orderDialog = new OrderDialog(mContext);
                        orderDialog.setBtnOkLinstener(new DialogListener());
                    }
                    orderDialog.setContent("是否确定完成该订单?");
                    orderDialog.show();
                    break;
            }
        }
    };

    /**
     * Acts only when which equals 1; any other value leaves the order as it is. The order number
     * comes from the list item at the stored position, read at confirmation time. FINISH_ORDER
     * sends status 400 and AWAY_ORDER sends -1.
     */
    class DialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 1) {
                orderRefresh.setRefreshing(true);
                OrderStatusReq orderStatusReq = new OrderStatusReq();
                orderStatusReq.setOrderNo(((OrderRespVO) listView.getItemAtPosition(position)).getOrderNo());
                if (handlerType == OrderAdapter.FINISH_ORDER) { // 完成订单
                    orderStatusReq.setOrderStatus(400);
                }
                if (handlerType == OrderAdapter.AWAY_ORDER) { // 取消订单
                    orderStatusReq.setOrderStatus(-1);
                }
                orderPresenter.changeOrderStatus(orderStatusReq);
            }
        }
    }

    /**
     * Handles scrolling to the end of the list. With totalPage 2 and currentPage 0, 1 < 2, so page
     * 1 is fetched after 1 s. The next call finds 2 >= 2, shows the no-more text and ends loading
     * after 2 s.
     */
    class LoadMoreData implements SwipeRefreshView.OnLoadListener {
        @Override
        public void onLoad() {
            if (currentPage + 1 >= totalPage) {
                orderRefresh.setTextShow(getString(R.string.no_more));
                orderRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // currentPage rises now; the delayed query reads it when it runs 1 s later.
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
        if (orderPresenter != null) {
            ((BasePresenter) orderPresenter).onUnsubscribe();
        }
        EventBus.getDefault().unregister(this);
        RefreshOrderReceiver.mList.remove(this);
        super.onDestroy();
    }
}
