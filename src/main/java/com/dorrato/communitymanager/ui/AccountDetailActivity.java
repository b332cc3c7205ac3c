/*
 * Shows the store's balance entries in a list loaded ten at a time through the presenter, with
 * pull-to-refresh, load-more at the bottom and a panel of seven filter buttons. Filter taps,
 * refresh and load-more each set the shared currentPage and typeInt fields and then ask the
 * presenter for a page. The presenter answers through queryAccountList, which replaces the rows
 * when currentPage is 0 and appends them otherwise. totalPage from the last non-empty reply
 * decides whether load-more may ask for another page, and the presenter is unsubscribed when the
 * screen is destroyed.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.AccountDetailAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.contract.AccountDetailContract;
import com.dorrato.communitymanager.presenter.AccountDetailPresenterImpl;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AccountDetailContract.AccountDetailView {
    private Context mContext;
    private Shop mShop;
    private TextView filterText, btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    private ImageView filterImg, nothingImg;
    private LinearLayout filterLayout, filterBtnLayout;
    /**
     * True while the filter panel is open; it decides whether a tap on the filter bar opens or
     * closes the panel.
     */
    private Boolean isFilter = false;
    /**
     * Buttons are added in the order btn1 to btn7, so list position equals the filter index that
     * changeType and onClick use.
     */
    private List<TextView> btnList = new ArrayList<>();
    /**
     * Position of the selected filter. Because it starts at 0, tapping the first button before any
     * other is ignored.
     */
    private int index = 0;
    /**
     * Null means no type filter; otherwise it holds a semicolon-separated list of codes that is
     * passed unchanged to the presenter.
     */
    private String typeInt = null;
    /**
     * Zero-based page number; 0 tells queryAccountList to replace the rows, and any other value
     * tells it to append.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    /**
     * Total page count from the last non-empty reply. It stays 0 until data arrives, so load-more
     * before then reports that there is nothing more.
     */
    private int totalPage;

    private List<StoreBalanceListRespVO> balanceList;
    private AccountDetailAdapter adapter;
    private ListView listView;
    private SwipeRefreshView accoutDetailRefresh;

    private AccountDetailContract.AccountDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        // Registers this screen in SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.account_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        // Read once here; every query below uses its store id.
        mShop = SysApplication.getInstance().getShop();
        initViews();
    }

    void initViews() {
        filterBtnLayout = (LinearLayout) findViewById(R.id.filter_btn_layout);
        filterText = (TextView) findViewById(R.id.filter_text);
        filterImg = (ImageView) findViewById(R.id.filter_img);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        btn1 = (TextView) findViewById(R.id.filter_btn1);
        btn2 = (TextView) findViewById(R.id.filter_btn2);
        btn3 = (TextView) findViewById(R.id.filter_btn3);
        btn4 = (TextView) findViewById(R.id.filter_btn4);
        btn5 = (TextView) findViewById(R.id.filter_btn5);
        btn6 = (TextView) findViewById(R.id.filter_btn6);
        btn7 = (TextView) findViewById(R.id.filter_btn7);
        btnList.add(btn1);
        btnList.add(btn2);
        btnList.add(btn3);
        btnList.add(btn4);
        btnList.add(btn5);
        btnList.add(btn6);
        btnList.add(btn7);
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setOnClickListener(this);
        }
        nothingImg = (ImageView) findViewById(R.id.nothing_img);
        listView = (ListView) findViewById(R.id.list_view);
        accoutDetailRefresh = (SwipeRefreshView) findViewById(R.id.account_detail_refresh);
        accoutDetailRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        accoutDetailRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        accoutDetailRefresh.setOnLoadListener(new LoadMoreData());
        accoutDetailRefresh.setOnRefreshListener(this);
        // Shows the spinner for the first load; the presenter is handed the same refresh view.
        accoutDetailRefresh.setRefreshing(true);
        findViewById(R.id.filter_btn).setOnClickListener(this);
        findViewById(R.id.blank_view).setOnClickListener(this);
        presenter = new AccountDetailPresenterImpl(this, accoutDetailRefresh, this);
        // First request: page 0, no filter, ten rows.
        presenter.queryAccountList(mShop.getStoreId(), typeInt, currentPage, pageSize);
    }

    /**
     * Maps a filter position to its code string; for example, 2 gives
     * "103;123;104;124;105;125;152;153". A position outside 0 to 6 leaves typeInt as it was.
     */
    void changeType(int position) {
        switch (position) {
            case 0:
                typeInt = null;
                break;
            case 1:
                typeInt = "101;121;150";
                break;
            case 2:
                typeInt = "103;123;104;124;105;125;152;153";
                break;
            case 3:
                typeInt = "102;122;151";
                break;
            case 4:
                typeInt = "201";
                break;
            case 5:
                typeInt = "301";
                break;
            case 6:
                typeInt = "302";
                break;
        }
    }

    /**
     * Resetting to page 0 makes the reply replace the list instead of appending to rows loaded
     * under the old filter.
     */
    void loadNetData() {
        currentPage = 0;
        accoutDetailRefresh.setRefreshing(true);
        presenter.queryAccountList(mShop.getStoreId(), typeInt, currentPage, pageSize);
    }

    @Override
    public void getAccountTotal(AccountDetail accountDetail) {

    }

    @Override
    public void queryAccountList(BasePageResponseVO<List<StoreBalanceListRespVO>> storeBalanceList) {
        balanceList = storeBalanceList.getResult();
        if (balanceList != null && balanceList.size() > 0) {
            filterBtnLayout.setVisibility(View.VISIBLE);
            nothingImg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            totalPage = storeBalanceList.getTotalPage();
            // The first non-empty reply creates the adapter directly from this list, whatever
            // currentPage is.
            if (adapter == null) {
                adapter = new AccountDetailAdapter(mContext, balanceList);
                listView.setAdapter(adapter);
            } else {
                if (currentPage == 0) {
                    adapter.setData(balanceList);
                } else {
                    // The append path ends the load-more indicator here.
                    accoutDetailRefresh.setLoading(false);
                    adapter.getData().addAll(balanceList);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (currentPage != 0) {
            // An empty later page keeps the loaded rows and ends the load-more indicator.
            accoutDetailRefresh.setLoading(false);
        } else {
            // An empty first page hides the list and shows the placeholder.
            nothingImg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // With a filter active the filter bar stays visible, so the user can pick another type
            // after an empty result. With no filter and no data, the bar is hidden.
            if (typeInt == null) {
                filterBtnLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The swipe gesture already shows the spinner, so unlike loadNetData this only resets the page
     * and queries with the current filter.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
        presenter.queryAccountList(mShop.getStoreId(), typeInt, currentPage, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn:
                // The label turns black with an up arrow while the panel is open, and red with a
                // down arrow while it is closed.
                if (!isFilter) {
                    isFilter = true;
                    filterLayout.setVisibility(View.VISIBLE);
                    filterText.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
                    filterImg.setImageResource(R.drawable.up_icon);
                } else {
                    isFilter = false;
                    filterLayout.setVisibility(View.GONE);
                    filterText.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                    filterImg.setImageResource(R.drawable.down_icon);
                }
                break;
            case R.id.filter_btn1:
                // Each filter button acts only when it differs from the current selection. index
                // is set before changeType reads it, and loadNetData runs last so that the query
                // uses the new typeInt.
                if (index != 0) {
                    filterText.setText("全部");
                    index = 0;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn2:
                if (index != 1) {
                    filterText.setText("订单金额");
                    index = 1;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn3:
                if (index != 2) {
                    filterText.setText("活动补贴");
                    index = 2;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn4:
                if (index != 3) {
                    filterText.setText("微信手续费");
                    index = 3;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn5:
                if (index != 4) {
                    filterText.setText("线下卡券结算");
                    index = 4;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn6:
                if (index != 5) {
                    filterText.setText("提现到银行卡");
                    index = 5;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            case R.id.filter_btn7:
                if (index != 6) {
                    filterText.setText("提现手续费");
                    index = 6;
                    changeBtnColor((TextView) v);
                    changeType(index);
                    loadNetData();
                }
                break;
            // Tapping outside the panel closes it and keeps the current filter.
            case R.id.blank_view:
                isFilter = false;
                filterLayout.setVisibility(View.GONE);
                filterText.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                filterImg.setImageResource(R.drawable.down_icon);
                break;
        }
    }

    /**
     * Buttons are matched by identity: the tapped one turns white on red and the others dark on
     * light. The panel is then closed, so picking a filter also closes it.
     */
    void changeBtnColor(TextView textView) {
        for (int i = 0; i < btnList.size(); i++) {
            if (btnList.get(i) == textView) {
                btnList.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.white));
                btnList.get(i).setBackgroundResource(R.drawable.solid_red_2dp);
            } else {
                btnList.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
                btnList.get(i).setBackgroundResource(R.drawable.solid_f8_2dp);
            }
        }
        isFilter = false;
        filterLayout.setVisibility(View.GONE);
        filterText.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
        filterImg.setImageResource(R.drawable.down_icon);
    }

    @Override
    protected void onDestroy() {
        // The cast requires the presenter object to also be a BasePresenter; otherwise it throws
        // ClassCastException.
        if (presenter != null) {
            ((BasePresenter) presenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Load-more handler for the bottom of the list. Example with totalPage 3: at currentPage 1 it
     * moves to page 2 and asks for it. At currentPage 2, 3 >= 3, so it shows the no-more text and
     * hides the loading footer after 2 s.
     */
    class LoadMoreData implements SwipeRefreshView.OnLoadListener {

        @Override
        public void onLoad() {
            if (currentPage + 1 >= totalPage) {
                accoutDetailRefresh.setTextShow(getString(R.string.no_more));
                accoutDetailRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accoutDetailRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // currentPage is raised now, before the delayed request, so queryAccountList sees
                // a nonzero page and appends.
                currentPage += 1;
                accoutDetailRefresh.setTextShow(getString(R.string.load_data));
                accoutDetailRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads typeInt and currentPage when the runnable runs, one second later,
                        // not when it was posted.
                        presenter.queryAccountList(mShop.getStoreId(), typeInt, currentPage, pageSize);
                    }
                }, 1000);
            }
        }
    }
}
