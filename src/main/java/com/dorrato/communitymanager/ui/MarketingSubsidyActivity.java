/*
 * Shows a store's marketing discount records for a chosen date range, in either a coupon-subsidy
 * view (type 1) or a red-envelope reward view (type 2). onCreate builds the views, the date picker
 * and the presenter. Then init sets both date labels to today and calls loadData, which asks the
 * presenter for the list using the store id, the type and the two label strings. The presenter
 * answers through getDiscountList, which redraws the list, the total and the empty image. The tab
 * buttons, the date picker and pull-to-refresh all end in loadData. The sort control only reorders
 * cached red-envelope results.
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
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.SubsidyAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.response.StoreDiscountContentRespVO;
import com.dorrato.communitymanager.bean.response.StoreDiscountRespVO;
import com.dorrato.communitymanager.contract.SubsidyContract;
import com.dorrato.communitymanager.presenter.SubsidyPresenterImpl;
import com.dorrato.communitymanager.widget.SwipeRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 营销补贴
 */
public class MarketingSubsidyActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SubsidyContract.SubsidyView {
    private Context mContext;
    private TextView titleName, subsidyBtn, redEnvelopesBtn, beginTimeText, endTimeText,
            itemMoneyText, itemDateText, itemSourceText, totalDiscountText;
    private ImageView imageUpIcon, imageDownIcon, nothingImg;
    private ListView listView;
    /**
     * Sort state for the red-envelope list: 1 means online entries first, and 0 means scan-code
     * entries first, or no order right after a load. Each sort tap flips it.
     */
    private int iconSort = 0;
    private LinearLayout imageIconLayout;
    private SwipeRefreshView refreshView;
    private SubsidyAdapter adapter;
    private TimePickerView pvTime;
    /**
     * Formats and parses the begin and end labels as yyyy.MM.dd. The label text is the only stored
     * copy of the range, and loadData sends exactly that text.
     */
    private SimpleDateFormat sdf;
    /**
     * Tells the picker callback which label to update; onClick sets it to BEGIN or END just before
     * showing the picker.
     */
    private int timeType;
    private static final int BEGIN = 100;
    private static final int END = 101;
    //1 补贴 2 红包奖励
    private int type = 1;
    /**
     * Buffer handed to the adapter when sorting; every sort tap rebuilds it from onLineList and
     * scanCodeList.
     */
    private List<StoreDiscountContentRespVO> formatList = new ArrayList<>();
    /**
     * Entries whose activity name is exactly the scan-code payment label (scanCodeList) or the
     * online payment label (onLineList). formatData fills them only in red-envelope mode.
     */
    private List<StoreDiscountContentRespVO> scanCodeList = new ArrayList<>();
    private List<StoreDiscountContentRespVO> onLineList = new ArrayList<>();
    /**
     * Last response from the presenter, kept so the sort handler can tell whether there is
     * anything to reorder.
     */
    private StoreDiscountRespVO localStoreDiscountRespVO;
    private SubsidyContract.SubsidyPresenter subsidyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_subsidy);
        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.marketing_subsidy_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Must be set before initViews and initTimeView, which use it for colors and for the
        // picker.
        mContext = this;

        // Created before init, which formats today's date with it.
        sdf = new SimpleDateFormat("yyyy.MM.dd");

        initViews();
        initTimeView();
        init();
    }

    void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        subsidyBtn = (TextView) findViewById(R.id.subsidy_btn);
        redEnvelopesBtn = (TextView) findViewById(R.id.red_envelopes_btn);
        refreshView = (SwipeRefreshView) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.list_view);
        nothingImg = (ImageView) findViewById(R.id.nothing_img);

        refreshView.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.red_ef));
        refreshView.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(mContext, R.color.white));
        //首次加载,模拟下拉操作
        refreshView.setOnRefreshListener(this);
        // This activity never clears the spinner itself; the presenter is handed refreshView when
        // it is built.
        refreshView.setRefreshing(true);

        itemMoneyText = (TextView) findViewById(R.id.item_money_text);
        itemDateText = (TextView) findViewById(R.id.item_date_text);
        itemSourceText = (TextView) findViewById(R.id.item_source_text);
        beginTimeText = (TextView) findViewById(R.id.begin_time_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        totalDiscountText = (TextView) findViewById(R.id.totalDiscount_text);

        imageIconLayout = (LinearLayout) findViewById(R.id.image_icon_layout);
        imageUpIcon = (ImageView) findViewById(R.id.up_image_icon);
        imageDownIcon = (ImageView) findViewById(R.id.down_image_icon);

        subsidyBtn.setOnClickListener(this);
        redEnvelopesBtn.setOnClickListener(this);
        findViewById(R.id.begin_time_layout).setOnClickListener(this);
        findViewById(R.id.end_time_layout).setOnClickListener(this);
        findViewById(R.id.sort_layout).setOnClickListener(this);

        // Built after refreshView exists, because the presenter takes the refresh view along with
        // this activity as its view callback.
        subsidyPresenter = new SubsidyPresenterImpl(this,refreshView,this);
    }

    private void init() {
        // Both ends start at today, so the first request covers a single day.
        beginTimeText.setText(sdf.format(new Date()));
        endTimeText.setText(sdf.format(new Date()));

        loadData();
    }

    void loadData() {
        // Re-reads the type and both labels on every call, so callers must update those before
        // calling it.
        subsidyPresenter.getDiscountList(SysApplication.getInstance().getShop().getStoreId(),
                type,beginTimeText.getText().toString(),endTimeText.getText().toString());
    }

    private void initTimeView() {
        // The picker is built only once; later calls only register the listener again.
        if (pvTime == null)
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                try {
                    //开始时间
                    if (timeType == BEGIN) {
                        String endText = endTimeText.getText().toString();
                        // Compares the picked moment with the end label parsed to midnight at the
                        // start of that day. Only an accepted begin date is written and reloaded.
                        if (date.getTime() <= sdf.parse(endText).getTime()) {
                            beginTimeText.setText(sdf.format(date));

                            loadData();
                        } else
                            Toast.makeText(mContext, "起始时间不能大于结束时间", Toast.LENGTH_LONG).show();
                    }
                    //结束时间
                    if (timeType == END) {
                        String beginText = beginTimeText.getText().toString();
                        // An end date is rejected only when it is strictly earlier than the begin
                        // label's midnight, so an end equal to the begin is kept.
                        if (date.getTime() < sdf.parse(beginText).getTime())
                            Toast.makeText(mContext, "结束时间不能小于起始时间", Toast.LENGTH_LONG).show();
                        else {
                            endTimeText.setText(sdf.format(date));
                            loadData();
                        }
                    }
                } catch (Exception e) {
                    // If a label fails to parse, the code stops here with only a stack trace and
                    // leaves the range unchanged.
                    e.printStackTrace();
                }
            }
        });
        pvTime.setTime(new Date());//默认选中当前时间
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subsidy_btn:
                // Tapping the tab that is already active does nothing, so no duplicate request is
                // sent.
                if (type != 1) {
                    titleName.setText("线上卡券总额");
                    type = 1;
                    subsidyBtn.setBackgroundResource(R.drawable.subsidy_true);
                    subsidyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    redEnvelopesBtn.setBackgroundResource(R.drawable.red_envelopes_false);
                    redEnvelopesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));

                    itemMoneyText.setText(getString(R.string.subsidy_money));
                    itemDateText.setText(getString(R.string.subsidy_date));
                    itemSourceText.setText(getString(R.string.coupon_name));
                    // The sort arrows are hidden in subsidy mode, because the sort handler acts
                    // only when type is not 1.
                    imageIconLayout.setVisibility(View.GONE);

                    loadData();
                }
                break;
            case R.id.red_envelopes_btn:
                if (type != 2) {
                    titleName.setText("红包奖励总额");
                    type = 2;
                    redEnvelopesBtn.setBackgroundResource(R.drawable.red_envelopes_true);
                    redEnvelopesBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    subsidyBtn.setBackgroundResource(R.drawable.subsidy_false);
                    subsidyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                    itemMoneyText.setText(getString(R.string.rebate_money));
                    itemDateText.setText(getString(R.string.rebate_date));
                    itemSourceText.setText(getString(R.string.rebate_source));
                    imageIconLayout.setVisibility(View.VISIBLE);

                    loadData();
                }
                break;
            case R.id.begin_time_layout:
                timeType = BEGIN;
                pvTime.show();
                break;
            case R.id.end_time_layout:
                timeType = END;
                pvTime.show();
                break;
            case R.id.sort_layout:
                if (type != 1){
                    // Returns early when the last load was missing or empty. Any non-empty load
                    // created the adapter in getDiscountList, so the adapter is non-null after
                    // this check.
                    if (localStoreDiscountRespVO == null || localStoreDiscountRespVO.getContents() == null ||
                            localStoreDiscountRespVO.getContents().getList().size() <= 0) return;
                    switch (iconSort){
                        // From state 0, online entries go first, then scan-code ones, and the up
                        // arrow turns red. Entries with any other activity name are in neither
                        // list, so they drop out of the reordered view.
                        case 0:
                            iconSort = 1;
                            imageUpIcon.setImageResource(R.drawable.triangle_up_red);
                            imageDownIcon.setImageResource(R.drawable.triangle_down_grey);
                            formatList.clear();
                            formatList.addAll(onLineList);
                            formatList.addAll(scanCodeList);
                            adapter.setData(formatList);
                            adapter.notifyDataSetChanged();
                            break;
                        // From state 1, scan-code entries go first and the down arrow turns red;
                        // taps alternate between the two orders.
                        case 1:
                            iconSort = 0;
                            imageUpIcon.setImageResource(R.drawable.triangle_up_grey);
                            imageDownIcon.setImageResource(R.drawable.triangle_down_red);
                            formatList.clear();
                            formatList.addAll(scanCodeList);
                            formatList.addAll(onLineList);
                            adapter.setData(formatList);
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
    private void formatData(StoreDiscountRespVO storeDiscountRes) {
        // Splits entries into the two sort lists by exact activity name; an entry matching neither
        // name goes nowhere. This relies on getDiscountList clearing both lists first, or entries
        // would be added twice.
        for (StoreDiscountContentRespVO discountContentRespVO : storeDiscountRes.getContents().getList()) {
            if (discountContentRespVO.getActivityName().equals("线上支付")) onLineList.add(discountContentRespVO);
            if (discountContentRespVO.getActivityName().equals("扫码支付")) scanCodeList.add(discountContentRespVO);
        }
    }

    @Override
    public void getDiscountList(StoreDiscountRespVO storeDiscountRes) {
        // Stored even when null or empty; that value then makes the sort handler return early.
        localStoreDiscountRespVO = storeDiscountRes;

        // Each new result resets sorting to the unordered state, turns both arrows grey and
        // empties the buffers from the previous load.
        iconSort = 0;
        imageUpIcon.setImageResource(R.drawable.triangle_up_grey);
        imageDownIcon.setImageResource(R.drawable.triangle_down_grey);
        formatList.clear();
        scanCodeList.clear();
        onLineList.clear();

        if (storeDiscountRes != null && storeDiscountRes.getContents() != null && storeDiscountRes.getContents().getList().size() > 0) {
            // Only red-envelope results are split, because subsidy mode hides and ignores the sort
            // control.
            if (type == 2) formatData(storeDiscountRes);

            listView.setVisibility(View.VISIBLE);
            nothingImg.setVisibility(View.GONE);

            totalDiscountText.setText(storeDiscountRes.getTotalDiscount());

            // The adapter is created from the first non-empty result; after that it only receives
            // new data.
            if (adapter == null) {
                adapter = new SubsidyAdapter(mContext, storeDiscountRes.getContents().getList());
                listView.setAdapter(adapter);
            } else {
                adapter.setData(storeDiscountRes.getContents().getList());
                adapter.notifyDataSetChanged();
            }
        } else {
            // A missing or empty result shows a zero total and the placeholder image. The adapter
            // keeps its old data, but the list is hidden.
            totalDiscountText.setText("0.00");
            listView.setVisibility(View.GONE);
            nothingImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the current type and date labels.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        int id = item.getItemId();
        // The toolbar's home arrow closes this screen; other items get the default handling.
        if (id == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
