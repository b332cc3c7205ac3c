/*
 * Coupon redemption records for the current shop, split into unsettled (`status` 0) and settled
 * (`status` 1) tabs, each with summary totals and a paged list. `onCreate` builds the views,
 * creates the presenter and asks for page 0 of the unsettled records. The presenter answers
 * through `getCouponLogInfo`, which fills the totals and then replaces the list for page 0 or
 * appends later pages. Tab clicks and pull-to-refresh go through `initData`, which resets
 * `currentPage` to 0. `LoadMoreData` moves it forward until `totalPage` is reached, and
 * `onDestroy` unsubscribes the presenter.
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
import com.dorrato.communitymanager.adapter.CouponRecordAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.ConsumeRecordVO;
import com.dorrato.communitymanager.bean.CouponLogInfo;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;
import com.dorrato.communitymanager.contract.CouponContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.CouponPresenterImpl;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import java.util.List;

/**
 * 优惠券核销记录
 */

public class CouponOffRecordActivity extends BaseActivity implements CouponContract.CouPonView,SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private Context mContext;
    private Shop mShop;
    private CouponContract.CouPonPresenter couPonPresenter;
    private LinearLayout notSettleLayout;
    private LinearLayout yesSettleLayout;
    private TextView notSettleText;
    private TextView yesSettleText;
    private View notSettleLine;
    private View yesSettleLine;
    private TextView sumCouponNum;
    private TextView sumCouponMoney;
    private TextView sumCouponMoneyED;
    private TextView sumCouponMoneyNo;
    private ImageView nothingImg;
    private ListView listView;
    private List<ConsumeRecordVO> resultList;
    private CouponRecordAdapter recordAdapter;
    private SwipeRefreshView couponRecordRefresh;
    private int status = 0;//结算状态：0未结算，1已结算
    /**
     * Set only when a non-empty page arrives; `LoadMoreData` compares `currentPage` against it to
     * stop paging.
     */
    private int totalPage;
    private int currentPage = 0;//当前页数
    private int pageSize = 10;    //每页的大小
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_off_record);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.coupon_off_record_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        initViews();
        // Built after `initViews` because it receives `couponRecordRefresh`, which is still null
        // before that call.
        couPonPresenter = new CouponPresenterImpl(this,couponRecordRefresh,this);
        // The first request is page 0 of tab 0, which matches the tab marked as selected by
        // default.
        couPonPresenter.getCouponLogInfo(mShop.getStoreId(),status,currentPage,pageSize);
    }
    void initViews(){
        notSettleLayout = (LinearLayout)findViewById(R.id.not_settle_layout);
        notSettleText = (TextView)findViewById(R.id.not_settle_text);
        notSettleLine = findViewById(R.id.not_settle_line);
        yesSettleLayout = (LinearLayout)findViewById(R.id.yes_settle_layout);
        yesSettleText = (TextView)findViewById(R.id.yes_settle_text);
        yesSettleLine = findViewById(R.id.yes_settle_line);
        notSettleLayout.setOnClickListener(this);
        yesSettleLayout.setOnClickListener(this);
        sumCouponNum = (TextView)findViewById(R.id.sum_coupon_num);
        sumCouponMoney = (TextView)findViewById(R.id.sum_coupon_money);
        sumCouponMoneyED = (TextView)findViewById(R.id.sum_coupon_moneyed);
        sumCouponMoneyNo = (TextView)findViewById(R.id.sum_coupon_money_no);
        nothingImg = (ImageView)findViewById(R.id.nothing_img);
        listView = (ListView)findViewById(R.id.list_view);
        couponRecordRefresh = (SwipeRefreshView)findViewById(R.id.coupon_off_record_refresh);
        couponRecordRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        couponRecordRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext,R.color.white));
        couponRecordRefresh.setOnRefreshListener(this);
        couponRecordRefresh.setOnLoadListener(new LoadMoreData());
        // The refresh spinner is shown before the first request goes out.
        couponRecordRefresh.setRefreshing(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.not_settle_layout://未结算
                // Tapping the tab already selected does nothing. Switching tabs swaps the text
                // colours and the underline, then reloads from page 0.
                if(status!=0){
                    status=0;
                    notSettleText.setTextColor(ContextCompat.getColor(mContext,R.color.red_ef));
                    yesSettleText.setTextColor(ContextCompat.getColor(mContext,R.color.black_1A));
                    notSettleLine.setVisibility(View.VISIBLE);
                    yesSettleLine.setVisibility(View.INVISIBLE);
                    initData();
                }
                break;
            case R.id.yes_settle_layout://已结算
                if(status!=1){
                    status=1;
                    notSettleText.setTextColor(ContextCompat.getColor(mContext,R.color.black_1A));
                    yesSettleText.setTextColor(ContextCompat.getColor(mContext,R.color.red_ef));
                    notSettleLine.setVisibility(View.INVISIBLE);
                    yesSettleLine.setVisibility(View.VISIBLE);
                    initData();
                }
                break;
            default:
                break;
        }
    }
    void initData(){
        // Resetting to 0 makes the callback replace the list instead of appending to it.
        currentPage=0;
        couPonPresenter.getCouponLogInfo(mShop.getStoreId(),status,currentPage,pageSize);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void offCoupon() {

    }

    @Override
    public void getCouponLogInfo(CouponLogInfo couponLogInfo) {
        try{
            // Concatenating with an empty string turns the count into text before it is shown.
            sumCouponNum.setText(couponLogInfo.getSumCoupon().getConsumeNum()+"");
            sumCouponMoney.setText(couponLogInfo.getSumCoupon().getDiscountSum());
            sumCouponMoneyED.setText(couponLogInfo.getSumCoupon().getSettledSum());
            sumCouponMoneyNo.setText(couponLogInfo.getSumCoupon().getUnSettleSum());
            // A null page record shows the empty-state image in place of the list.
            if(couponLogInfo.getPageRecord()==null){
                nothingImg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                resultList = couponLogInfo.getPageRecord().getResult();
                if(resultList!=null&&resultList.size()>0){
                    nothingImg.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    totalPage = couponLogInfo.getPageRecord().getTotalPage();
                    // The first non-empty response creates the adapter with `resultList` itself.
                    // Later responses go to the existing adapter, which replaces its rows on page
                    // 0 and appends on later pages.
                    if (recordAdapter==null){
                        recordAdapter = new CouponRecordAdapter(mContext,resultList);
                        listView.setAdapter(recordAdapter);
                    }else{
                        if (currentPage==0){
                            recordAdapter.setConsumeRecordList(resultList);
                        }else{
                            // The load-more footer is cleared on this append path.
                            couponRecordRefresh.setLoading(false);
                            recordAdapter.getConsumeRecordList().addAll(resultList);
                        }
                        // The list redraws only after its rows have been replaced or appended.
                        recordAdapter.notifyDataSetChanged();
                    }
                }else if(currentPage!=0){
                    // An empty later page keeps the loaded rows and clears the load-more footer.
                    couponRecordRefresh.setLoading(false);
                }else{
                    // An empty first page shows the placeholder and hides the list.
                    nothingImg.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

        }catch(Exception e){
            // Any exception raised while filling the views is printed and swallowed, so views set
            // before the failure keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void findCouponDetail(CodeCardDetailResponseVO responseVO) {

    }

    @Override
    protected void onDestroy() {
        // Guards against a destroy that happens before the presenter was created; `onUnsubscribe`
        // is called before the superclass tears the activity down.
        if(couPonPresenter!=null){
            ((BasePresenter) couPonPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();
        // Returns true after finishing on the up arrow; other items go to the superclass.
        if (id == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
    /**
     * Handles load-more requests from the list footer. If a further page exists, it raises
     * `currentPage` and requests that page after a short delay. Otherwise it shows a "no more"
     * message and closes the footer.
     */
    class LoadMoreData implements SwipeRefreshView.OnLoadListener{
        @Override
        public void onLoad() {
            // `currentPage` is zero-based, so with `totalPage` 3, pages 1 and 2 load normally. At
            // `currentPage` 2, 2+1 >= 3 stops paging.
            if (currentPage+1>= totalPage) {
                couponRecordRefresh.setTextShow(getString(R.string.no_more));
                // Leaves the "no more" text visible for 2 seconds before hiding the footer.
                couponRecordRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        couponRecordRefresh.setLoading(false);
                    }
                }, 2000);
            } else {
                // The page is advanced before the delayed request, so the callback sees a non-zero
                // `currentPage` and appends its rows.
                currentPage++;
                couponRecordRefresh.setTextShow(getString(R.string.load_data));
                // Waits 1 second with the loading text shown before asking for the next page. The
                // presenter's reply arrives in `getCouponLogInfo`.
                couponRecordRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        couPonPresenter.getCouponLogInfo(mShop.getStoreId(),status,currentPage,pageSize);
                    }
                }, 1000);

            }
        }
    }
}
