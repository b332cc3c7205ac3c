/*
 * Lists a store's promotion apply records for one of two types, with pull-to-refresh and load-more
 * paging, loading through a presenter that calls back getAllApplyRecord with each page.
 * currentPage is shared state: a refresh or tab switch resets it to 0, load-more increments it,
 * and the callback uses it to choose between replacing and appending the list. totalPage from the
 * last non-empty response decides when load-more stops. The presenter is unsubscribed in
 * onDestroy.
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
import com.dorrato.communitymanager.adapter.PromoteRecordAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Promote;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.PromotePageResponse;
import com.dorrato.communitymanager.contract.PromoteContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.PromotePresenterImpl;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import java.util.List;

public class PromoteRecordActivity extends BaseActivity implements PromoteContract.PromoteView,
        SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{
    private Context mContext;

    private SwipeRefreshView promoteRecordRefresh;
    private LinearLayout xcxLayout;
    private TextView xcxText;
    private View xcxLine;
    private LinearLayout gzhLayout;
    private TextView gzhText;
    private View gzhLine;
    private ImageView nothingImg;
    private ListView listView;
    private int type=2;//公众号是：2，小程序是：1
    /**
     * Zero-based page index of the latest request; getAllApplyRecord reads it to tell a first page
     * from a later one.
     */
    private int currentPage =0;
    private int pageSize = 10;
    /**
     * Stays 0 until a non-empty response arrives, which makes load-more report no more data.
     */
    private int totalPage;
    private Shop mShop;

    private PromoteRecordAdapter recordAdapter;
    private List<Promote> promoteList;
    private PromoteContract.PromotePresenter promotePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_record);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.promote_record_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        mContext=this;
        mShop = SysApplication.getInstance().getShop();
        initViews();
    }

    private void initViews(){
        xcxLayout = (LinearLayout) findViewById(R.id.xcx_layout);
        xcxText = (TextView) findViewById(R.id.xcx_text);
        xcxLine =  findViewById(R.id.xcx_line);
        gzhLayout = (LinearLayout) findViewById(R.id.gzh_layout);
        gzhText = (TextView) findViewById(R.id.gzh_text);
        gzhLine = findViewById(R.id.gzh_line);
        xcxLayout.setOnClickListener(this);
        gzhLayout.setOnClickListener(this);

        nothingImg = (ImageView) findViewById(R.id.nothing_img);
        listView = (ListView) findViewById(R.id.list_view);
        promoteRecordRefresh = (SwipeRefreshView) findViewById(R.id.promote_record_refresh);
        promoteRecordRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        promoteRecordRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        promoteRecordRefresh.setOnRefreshListener(this);
        promoteRecordRefresh.setOnLoadListener(new LoadMoreData());
        // The spinner is shown before the first request so the first load looks like a refresh.
        promoteRecordRefresh.setRefreshing(true);

        // The presenter gets this view and the refresh widget; page 0 of the default type is
        // requested as soon as views are ready.
        promotePresenter = new PromotePresenterImpl(this,this,promoteRecordRefresh);
        promotePresenter.getAllApplyRecord(mShop.getStoreId(),type,currentPage,pageSize);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.gzh_layout:
                // Only a real switch of type reloads; page 0 is requested so the result replaces
                // the list instead of appending.
                if(type!=2){
                    type=2;
                    gzhText.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                    gzhLine.setVisibility(View.VISIBLE);
                    xcxText.setTextColor(ContextCompat.getColor(mContext, R.color.item_color));
                    xcxLine.setVisibility(View.INVISIBLE);
                    promoteRecordRefresh.setRefreshing(true);
                    currentPage =0;
                    promotePresenter.getAllApplyRecord(mShop.getStoreId(),type,currentPage,pageSize);
                }
                break;
            case R.id.xcx_layout:
                if(type!=1){
                    type=1;
                    xcxText.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                    xcxLine.setVisibility(View.VISIBLE);
                    gzhText.setTextColor(ContextCompat.getColor(mContext, R.color.item_color));
                    gzhLine.setVisibility(View.INVISIBLE);
                    promoteRecordRefresh.setRefreshing(true);
                    currentPage =0;
                    promotePresenter.getAllApplyRecord(mShop.getStoreId(),type,currentPage,pageSize);
                }
                break;
            default:
                break;


        }
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from page 0 of the current type.
        currentPage =0;
        promotePresenter.getAllApplyRecord(mShop.getStoreId(),type,currentPage,pageSize);
    }

    @Override
    public void getAllApplyRecord(PromotePageResponse res) {
        // A null or empty page list falls through to the two branches at the end.
        promoteList =res.getPageList();
        if(promoteList!=null&&promoteList.size()>0){
            nothingImg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            totalPage = res.getTotalPage();
            // The first non-empty response creates the adapter from that list; later responses
            // reuse it.
            if(recordAdapter == null){
                recordAdapter = new PromoteRecordAdapter(mContext, promoteList);
                listView.setAdapter(recordAdapter);
            }else{
                // Page 0 replaces the adapter's data, and any later page is appended to the
                // adapter's own list.
                if(currentPage == 0){
                    recordAdapter.setPromoteList(promoteList);
                }else{
                    // The load-more footer is cleared when appending.
                    promoteRecordRefresh.setLoading(false);
                    recordAdapter.getPromoteList().addAll(promoteList);
                }
                recordAdapter.notifyDataSetChanged();
            }
        }else if(currentPage != 0){
            // An empty later page keeps the loaded records and clears the load-more footer.
            promoteRecordRefresh.setLoading(false);
        }else{
            // An empty first page shows the placeholder image instead of the list.
            nothingImg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing requires the presenter implementation to also be a BasePresenter, or the
        // cast throws.
        if(null!=promotePresenter){
            ((BasePresenter)promotePresenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    class LoadMoreData implements SwipeRefreshView.OnLoadListener {
        @Override
        public void onLoad() {
            //没有更多数据
            if(currentPage+1 >= totalPage){
                promoteRecordRefresh.setTextShow(getString(R.string.no_more));
                promoteRecordRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promoteRecordRefresh.setLoading(false);
                    }
                }, 2000);
                return;
            }
            // The page is advanced before the request, so the callback sees a non-zero page and
            // appends; the request is sent after 1 s.
            currentPage ++;
            promoteRecordRefresh.setTextShow(getString(R.string.load_data));
            promoteRecordRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    promotePresenter.getAllApplyRecord(mShop.getStoreId(),type,currentPage,pageSize);
                }
            }, 1000);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
    @Override
    public void onBackPressed() {
        // While a refresh is running, back finishes the screen directly instead of going through
        // the default back handling.
        if(promoteRecordRefresh.isRefreshing()){
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
