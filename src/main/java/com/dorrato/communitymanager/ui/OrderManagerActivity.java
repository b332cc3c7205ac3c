/*
 * Shows a shop's orders on four swipeable pages under a row of four tabs, with an underline that
 * follows the swipe and a begin/end date range picked from an overlay date picker. Tab taps and
 * page swipes both drive the pager and the red highlight, and the page listener moves the
 * underline using the width found by initTabLineWidth. Each accepted date change updates one of
 * the two date texts and posts both texts as an EventTime on the default EventBus. onCreate must
 * set sdf before initViews, which formats today's date, and initViews must run before init, which
 * uses the pager.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.FragmentAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.EventTime;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.fragment.OrderAwayFragment;
import com.dorrato.communitymanager.fragment.OrderFinishFragment;
import com.dorrato.communitymanager.fragment.OrderSendIngFragment;
import com.dorrato.communitymanager.fragment.OrderWaitSendFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout dateBeginLayout;
    private LinearLayout dateEndLayout;
    private TextView dateBeginText;
    private TextView dateEndText;
    private TextView orderWaitSend;
    private TextView orderSendIng;
    private TextView orderFinish;
    private TextView orderAway;

    private ImageView tabLine;
    private int screenWidth;
    /**
     * Last page index reported by onPageSelected.
     */
    private int currentIndex;
    private SimpleDateFormat sdf;
    private static final int BEGIN_DATE = 1;
    private static final int END_DATE = 2;
    /**
     * Which date text the next picker change targets; set to BEGIN_DATE or END_DATE when one of
     * the two date layouts is tapped.
     */
    private int dateType;

    private OrderWaitSendFragment waitSendFragment;
    private OrderSendIngFragment sendIngFragment;
    private OrderFinishFragment finishFragment;
    private OrderAwayFragment awayFragment;
    private List<Fragment> mFragmentList;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;

    private LinearLayout datepickerLayout;
    private DatePicker datePicker;

    /**
     * Last date handled by DateListener, with the month stored 1-based; starting at 0 makes the
     * first real pick count as a change.
     */
    private Integer selectYear = 0;
    private Integer selectMonth = 0;
    private Integer selectDay = 0;

    private EventTime eventTime;
    private Shop mShop;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.order_manager_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        // One pattern serves both display and parsing, so the texts built by DateListener can be
        // compared with and parsed back from the date TextViews.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        initViews();
        init();
        // Sets screenWidth; until it runs, onPageScrolled would compute margins from a width of 0.
        initTabLineWidth();
    }

    private void initViews() {
        dateBeginLayout = (LinearLayout) findViewById(R.id.date_begin_layout);
        dateEndLayout = (LinearLayout) findViewById(R.id.date_end_layout);
        dateBeginText = (TextView) findViewById(R.id.date_begin_text);
        dateEndText = (TextView) findViewById(R.id.date_end_text);
        orderWaitSend = (TextView) findViewById(R.id.order_wait_send);
        orderSendIng = (TextView) findViewById(R.id.order_send_ing);
        orderFinish = (TextView) findViewById(R.id.order_finish);
        orderAway = (TextView) findViewById(R.id.order_away);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);

        // Both ends start at today, so the initial range is one day and both texts always parse
        // for the begin/end comparison.
        dateBeginText.setText(sdf.format(new Date()));
        dateEndText.setText(sdf.format(new Date()));
        dateBeginLayout.setOnClickListener(this);
        dateEndLayout.setOnClickListener(this);
        orderWaitSend.setOnClickListener(this);
        orderSendIng.setOnClickListener(this);
        orderFinish.setOnClickListener(this);
        orderAway.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // A null delivery status gets the same labels as true; only an explicit false switches the
        // first two tabs to the processing wording.
        if (mShop.getDeliveryStatus() != null) {
            if (!mShop.getDeliveryStatus()) {
                orderWaitSend.setText("待处理");
                orderSendIng.setText("处理中");
            } else {
                orderWaitSend.setText("待配送");
                orderSendIng.setText("配送中");
            }
        } else {
            orderWaitSend.setText("待配送");
            orderSendIng.setText("配送中");
        }
        // Labels are reapplied on every resume, so a status change on the shared shop shows when
        // returning to this screen.
        super.onResume();
    }

    void init() {
        waitSendFragment = new OrderWaitSendFragment();
        sendIngFragment = new OrderSendIngFragment();
        finishFragment = new OrderFinishFragment();
        awayFragment = new OrderAwayFragment();

        mFragmentList = new ArrayList<>();
        mFragmentList.add(waitSendFragment);
        mFragmentList.add(sendIngFragment);
        mFragmentList.add(finishFragment);
        mFragmentList.add(awayFragment);

        // The list order fixes the page indexes 0 to 3 that onPageSelected and onClick map to the
        // four tabs.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        // A limit of 4 covers the three pages other than the visible one, so every page stays
        // alive while swiping.
        mPageVp.setOffscreenPageLimit(4);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // One page of scroll maps to one tab width: with screenWidth 1080, position 1 and
                // 540 px scrolled, the margin is 270 + 135 = 405.
                lp.leftMargin = (screenWidth / 4 * position) + positionOffsetPixels / 4;
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // All tabs go back to black first so only the selected one stays red.
                resetTextView();
                switch (position) {
                    case 0:
                        orderWaitSend.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 1:
                        orderSendIng.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 2:
                        orderFinish.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 3:
                        orderAway.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    default:
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        datepickerLayout = (LinearLayout) findViewById(R.id.datepicker_layout);
        datePicker = (DatePicker) findViewById(R.id.datepicker);
        // Hides the first child of the picker's first inner group by reaching into the widget's
        // own view hierarchy; the cast assumes that child is a ViewGroup.
        ViewGroup rootView = ((ViewGroup) datePicker.getChildAt(0));
        rootView.getChildAt(0).setVisibility(View.GONE);
        // Caps the picker at today, so neither end of the range can be a future day.
        datePicker.setMaxDate(new Date().getTime());
        // Starts from the picker's current values; every later change reaches DateListener.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), new DateListener());
        datepickerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two date layouts open the picker overlay and set which end it edits; tapping the
        // overlay itself closes it.
        switch (v.getId()) {
            case R.id.date_begin_layout:
                dateType = BEGIN_DATE;
                datepickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.date_end_layout:
                dateType = END_DATE;
                datepickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.datepicker_layout:
                datepickerLayout.setVisibility(View.GONE);
                break;
            case R.id.order_wait_send:
                // setCurrentItem on the page already shown reports no selection, so the highlight
                // is also set here directly.
                mPageVp.setCurrentItem(0);
                resetTextView();
                orderWaitSend.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                break;
            case R.id.order_send_ing:
                mPageVp.setCurrentItem(1);
                resetTextView();
                orderSendIng.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                break;
            case R.id.order_finish:
                mPageVp.setCurrentItem(2);
                resetTextView();
                orderFinish.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                break;
            case R.id.order_away:
                mPageVp.setCurrentItem(3);
                resetTextView();
                orderAway.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                break;
            default:
                break;
        }
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // Each of the four tabs takes a quarter of the screen, and the underline matches one tab.
        lp.width = screenWidth / 4;
        tabLine.setLayoutParams(lp);
    }

    private void resetTextView() {
        orderWaitSend.setTextColor(Color.BLACK);
        orderSendIng.setTextColor(Color.BLACK);
        orderFinish.setTextColor(Color.BLACK);
        orderAway.setTextColor(Color.BLACK);
    }

    /**
     * Turns a picked date into a begin or end date, enforces begin not after end, and broadcasts
     * the resulting range.
     */
    class DateListener implements DatePicker.OnDateChangedListener {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // Only a date different from the last handled one is processed; the Integer fields
                // are unboxed for the comparison.
                if (selectYear != year || selectMonth != monthOfYear + 1 || selectDay != dayOfMonth) {
                    // The overlay closes on any new date, even if the check below then rejects it.
                    datepickerLayout.setVisibility(View.GONE);
                    selectYear = year;
                    // The picker's month is zero-based, so 1 is added.
                    selectMonth = monthOfYear + 1;
                    selectDay = dayOfMonth;
                    // Builds a zero-padded yyyy-MM-dd string: month 3 and day 5 become "03" and
                    // "05", matching sdf so string equality with the TextViews works.
                    String dateString = year + "-";
                    if (selectMonth < 10) {
                        dateString = dateString + "0" + String.valueOf(selectMonth) + "-";
                    } else {
                        dateString = dateString + String.valueOf(selectMonth) + "-";
                    }
                    if (selectDay < 10) {
                        dateString = dateString + "0" + String.valueOf(selectDay);
                    } else {
                        dateString = dateString + String.valueOf(selectDay);
                    }
                    if (dateType == BEGIN_DATE) {
                        // Picking the date already shown ends here without posting an event.
                        if (dateString.equals(dateBeginText.getText().toString()) ) {
                            return;
                        }
                        Date startDate = sdf.parse(dateString);
                        Date endDate = sdf.parse(dateEndText.getText().toString());
                        // A begin date after the current end is refused with a toast; the text
                        // keeps its old value while the select fields already hold the refused
                        // date.
                        if (startDate.getTime() > endDate.getTime()) {
                            Toast.makeText(mContext, "开始日期不能大于结束日期", Toast.LENGTH_LONG).show();
                            return;
                        }
                        dateBeginText.setText(dateString);
                    }
                    // Mirrors the begin branch: an end before the current begin is refused.
                    if (dateType == END_DATE) {
                        if (dateString.equals(dateEndText.getText().toString()) ) {
                            return;
                        }
                        Date startDate = sdf.parse(dateBeginText.getText().toString());
                        Date endDate = sdf.parse(dateString);
                        if (startDate.getTime() > endDate.getTime()) {
                            Toast.makeText(mContext, "结束日期不能小于开始日期", Toast.LENGTH_LONG).show();
                            return;
                        }
                        dateEndText.setText(dateString);
                    }
                    // The event carries both texts as shown, so one end is sent unchanged
                    // alongside the edited one.
                    eventTime =new EventTime();
                    eventTime.setBeginTime(dateBeginText.getText().toString());
                    eventTime.setEntTime(dateEndText.getText().toString());

                    // Delivered to any subscriber registered on the default bus for EventTime.
                    EventBus.getDefault().post(eventTime);
                }
            } catch (Exception e) {
                // Parse failures from sdf land here and are only printed.
                e.printStackTrace();
            }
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
}
