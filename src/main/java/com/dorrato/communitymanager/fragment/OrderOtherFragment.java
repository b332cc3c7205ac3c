/*
 * Shows the shop's orders in a paged, pull-to-refresh list with order count and amount totals,
 * filtered by the status value it holds. Every reload calls OrderPresenterImpl.queryOrder with the
 * store id, page, page size, status filter, type and date range. The presenter answers through
 * queryOrder(OrderPageRespVO), which updates the totals and replaces or appends rows in a single
 * OrderAdminAdapter. Reloads start from a swipe, from scrolling to the end, from a sticky
 * EventTime date range, from becoming visible, or from a "PositionReceiver" broadcast that narrows
 * the status filter. The static OrderListAdminActivity.isScroll flag decides whether visibility or
 * that broadcast drives the reload.
 */
package com.dorrato.communitymanager.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.OrderAdminAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.EventTime;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.contract.OrderContract;
import com.dorrato.communitymanager.presenter.OrderPresenterImpl;
import com.dorrato.communitymanager.ui.OrderListAdminActivity;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderOtherFragment extends Fragment implements OrderContract.OrderView, SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private SwipeRefreshView orderRefresh;
    private ListView listView;
    private ImageView nothingImg;
    /**
     * Zero-based index of the last requested page; every full reload resets it to 0, and only
     * LoadMoreData raises it.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private Shop mShop;
    private OrderAdminAdapter orderAdminAdapter;
    private OrderPageRespVO orderPage;
    private TextView orderSumNum, orderSumPrice;
    private OrderContract.OrderPresenter orderPresenter;
    /**
     * Page count from the last non-empty response; LoadMoreData stops once currentPage + 1 reaches
     * it.
     */
    private int totalPage;
    /**
     * Status filter sent with each query; PositionReceiver narrows it to one value, and
     * setUserVisibleHint restores this combined value whenever the fragment is not shown.
     */
    private String orderStatus = "200,300";
    private String beginTime, endTime;
    private SimpleDateFormat sdf;
    private PositionReceiver receiver;
    private int position;
    /**
     * Becomes true at the end of the first onCreateView; it stops EventBus registration from
     * repeating and keeps setUserVisibleHint from querying before the views and presenter exist.
     */
    private boolean isPrepared;
    /**
     * Fixed type argument passed with every query from this fragment.
     */
    private int type = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mShop = SysApplication.getInstance().getShop();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both ends start at today's date, so queries made before any EventTime arrives cover
        // today only.
        beginTime = sdf.format(new Date());
        endTime = sdf.format(new Date());

        // 注册广播接收器
        receiver = new PositionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PositionReceiver");
        // The receiver is registered on the activity context and stays active until onDestroy
        // unregisters it.
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_other, container, false);

        orderRefresh = (SwipeRefreshView) view.findViewById(R.id.order_refresh);
        orderSumNum = (TextView) view.findViewById(R.id.order_sum_num);
        orderSumPrice = (TextView) view.findViewById(R.id.order_sum_price);
        listView = (ListView) view.findViewById(R.id.list_view);
        // A view rebuilt for this fragment shows the adapter it already has; initLisView sets only
        // a new one.
        listView.setAdapter(orderAdminAdapter);
        nothingImg = (ImageView) view.findViewById(R.id.nothing_img);
        orderRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        orderRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        orderRefresh.setOnRefreshListener(this);
        orderRefresh.setOnLoadListener(new LoadMoreData());
        // The spinner shows at once, ahead of the first query, which a sticky EventTime, a
        // visibility change or a broadcast starts.
        orderRefresh.setRefreshing(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's item is posted as a sticky event before the detail activity
                // starts by its action string, so a subscriber that registers later still receives
                // it.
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
     * Puts the rows of orderPage into the list. The first call builds the adapter on that page's
     * order list; later calls replace the rows for page 0 or append them for later pages, then
     * redraw.
     */
    void initLisView() {
        if (orderAdminAdapter == null) {
            // The shops handle these orders themselves: the row buttons' messages reach a handler
            // that takes no action.
            orderAdminAdapter = new OrderAdminAdapter(mContext, orderPage.getOrders(), new Handler());
            listView.setAdapter(orderAdminAdapter);
        } else {
            if (currentPage == 0) {
                orderAdminAdapter.setOrders(orderPage.getOrders());
            } else {
                orderRefresh.setLoading(false);
                // Appending to the list the adapter already holds keeps earlier pages in place,
                // and setLoading(false) just above ends the load-more footer.
                orderAdminAdapter.getOrders().addAll(orderPage.getOrders());
            }
            orderAdminAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEventInfo(EventTime eventTime) {
        beginTime = eventTime.getBeginTime();
        endTime = eventTime.getEntTime();

        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared){
            if(OrderListAdminActivity.isScroll) {
                currentPage = 0;
                orderRefresh.setRefreshing(true);
                orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
            }
        }else{
            orderStatus = "200,300";
            OrderListAdminActivity.isScroll = true;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
    }

    @Override
    public void queryOrder(OrderPageRespVO orderPageRes) {
        Log.e("devlog", "OrderOtherFragment queryOrder");
        orderPage = orderPageRes;
        orderSumNum.setText(Html.fromHtml(mContext.getString(R.string.order_sum_num, orderPage.getNumOrderAmount())));
        orderSumPrice.setText(Html.fromHtml(mContext.getString(R.string.order_sum_price, orderPage.getSumOrderAmount())));
        // An empty or null first page only swaps to the placeholder image; an empty later page
        // keeps the loaded rows and ends the load-more state. totalPage and the adapter keep their
        // previous values.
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

    }

    @Override
    public void reminderOrder() {

    }

    /**
     * Handles scrolling to the end of the list. With totalPage 3 and currentPage 1, 2 < 3, so
     * currentPage becomes 2 and page 2 is fetched after 1 s. The next call finds 3 >= 3, shows the
     * no-more text and ends loading after 2 s.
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
                // The increment happens now, but the query reads currentPage only when the delayed
                // task runs, 1 s later.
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
        // Undoes the receiver registration of onCreate and the bus registration of onCreateView.
        mContext.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 接收状态广播
    class PositionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("devlog", "PositionReceiver....");
            position = intent.getIntExtra("position", 0);
            switch (position) {
                case 0:
                    orderStatus = "200";
                    break;
                case 1:
                    orderStatus = "300";
                    break;
            }


            if (!OrderListAdminActivity.isScroll){
                currentPage = 0;
                orderRefresh.setRefreshing(true);
                orderPresenter.queryOrder(mShop.getStoreId(), currentPage, pageSize, orderStatus, type, beginTime, endTime, null);
            }

        }
    }

}
