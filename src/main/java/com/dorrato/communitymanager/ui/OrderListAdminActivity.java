/*
 * Hosts an order-list screen with five swipeable pages: four fixed order states plus an "other"
 * page whose sub-filter is picked from a drop-down popup. Tab labels, the sliding underline and
 * the pager stay in step: a tab click sets the pager page, and the page-change listener moves the
 * underline and recolours the labels. A begin/end date bar opens an inline date picker, and each
 * accepted change posts an EventTime on the default EventBus. The "other" popup items instead send
 * a "PositionReceiver" broadcast carrying position 0 or 1 before switching to page 4.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.FragmentAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.EventTime;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.fragment.OrderAwayFragment;
import com.dorrato.communitymanager.fragment.OrderFinishFragment;
import com.dorrato.communitymanager.fragment.OrderOtherFragment;
import com.dorrato.communitymanager.fragment.OrderSendIngFragment;
import com.dorrato.communitymanager.fragment.OrderWaitSendFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdminActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext; //上下文
    /**
     * Filled by initTabLineWidth; one fifth of it is the width of one tab, the underline and the
     * popup.
     */
    private int screenWidth; //屏幕宽度
    /**
     * Last page reported by onPageSelected; starts at 0, matching the pager's initial item.
     */
    private int currentIndex;//当前页面的位置

    private Shop mShop; //商户实体
    /**
     * Public and static, so it is shared by every instance and readable from other classes; the
     * popup item clicks set it to false.
     */
    public static Boolean isScroll = true; //控制是否可以点选项

    private ImageView tabLine;
    private ImageView triangleIcon;
    private TextView orderWaitSend;
    private TextView orderSendIng;
    private TextView orderFinish;
    private TextView orderAway;
    private TextView orderOther;
    private LinearLayout otherLayout;

    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;

    private OrderWaitSendFragment waitSendFragment;
    private OrderSendIngFragment sendIngFragment;
    private OrderFinishFragment finishFragment;
    private OrderAwayFragment awayFragment;
    private OrderOtherFragment otherFragment;

    //输入日期控件
    private TextView dateBeginText;
    private TextView dateEndText;
    private LinearLayout dateBeginLayout;
    private LinearLayout dateEndLayout;
    private LinearLayout datepickerLayout;
    private DatePicker datePicker;
    private EventTime eventTime;

    /**
     * Last year/month/day the picker reported, with month stored 1-based; starting at 0 ensures
     * the first real pick never matches.
     */
    private Integer selectYear = 0;
    private Integer selectMonth = 0;
    private Integer selectDay = 0;
    private final static int BEGIN_DATE = 1;
    private final static int END_DATE = 2;
    private SimpleDateFormat sdf;
    /**
     * Decides which of the two date texts a picker change writes to; set by tapping the begin or
     * end layout before the picker is shown.
     */
    private int dateType;//日期控件选择类型，BEGIN_DATE开始日期， END_DATE结束日期

    //其他选项弹出栏
    private View popView;
    private PopupWindow window;
    private TextView popText_1;
    private TextView popText_2;

    /**
     * The order of calls matters: sdf must exist before initViews formats today's date, init needs
     * the ViewPager found by initViews, and initTabLineWidth needs tabLine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_admin);

        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.order_list_admin_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        initViews();
        init();
        initTabLineWidth();

    }

    /**
     * Looks up the tab, date and underline views, routes their clicks to this activity's onClick,
     * and inflates the popup's content view up front so its two items can be wired before any
     * popup window exists.
     */
    private void initViews(){
        dateBeginLayout = (LinearLayout) findViewById(R.id.date_begin_layout);
        dateEndLayout = (LinearLayout) findViewById(R.id.date_end_layout);
        dateBeginText = (TextView) findViewById(R.id.date_begin_text);
        dateEndText = (TextView) findViewById(R.id.date_end_text);
        orderWaitSend = (TextView) findViewById(R.id.order_wait_send);
        orderSendIng = (TextView) findViewById(R.id.order_send_ing);
        orderFinish = (TextView) findViewById(R.id.order_finish);
        orderAway = (TextView) findViewById(R.id.order_away);
        orderOther = (TextView) findViewById(R.id.other_text);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        triangleIcon = (ImageView) findViewById(R.id.triangle_icon);

        //初始日期控件显示当前日期
        dateBeginText.setText(sdf.format(new Date()));
        dateEndText.setText(sdf.format(new Date()));

        dateBeginLayout.setOnClickListener(this);
        dateEndLayout.setOnClickListener(this);
        orderWaitSend.setOnClickListener(this);
        orderSendIng.setOnClickListener(this);
        orderFinish.setOnClickListener(this);
        orderAway.setOnClickListener(this);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);

        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        otherLayout.setOnClickListener(this);

        popView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner,null,false);
        popText_1 = (TextView) popView.findViewById(R.id.pop_text_1);
        popText_2 = (TextView) popView.findViewById(R.id.pop_text_2);
        popText_1.setOnClickListener(this);
        popText_2.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the five pages in tab order (wait send, sending, finish, away, other), so tab index n
     * in onClick and onPageSelected is list index n.
     */
    void init() {
        waitSendFragment = new OrderWaitSendFragment();
        sendIngFragment = new OrderSendIngFragment();
        finishFragment = new OrderFinishFragment();
        awayFragment = new OrderAwayFragment();
        otherFragment = new OrderOtherFragment();

        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(waitSendFragment);
        mFragmentList.add(sendIngFragment);
        mFragmentList.add(finishFragment);
        mFragmentList.add(awayFragment);
        mFragmentList.add(otherFragment);

        mFragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        // A limit of 5 with only five pages keeps every page alive once created, so switching tabs
        // does not recreate fragments.
        mPageVp.setOffscreenPageLimit(5);

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset,int offsetPixels) {
                //移动tab下的 导航线
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The tab width is computed first, then a fifth of the drag offset is added so the
                // line moves one tab per full page swipe; e.g. screenWidth 1080 gives 216 per tab,
                // and position 2 with offsetPixels 540 gives 432 + 108 = 540.
                lp.leftMargin = (screenWidth/5 * position) + (offsetPixels / 5);
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0–3 reset every label (including the "other" label and arrow) and then
                // highlight their own; page 4 only blackens the four fixed labels, so the text and
                // red colour set by the popup choice stay in place.
                switch (position){
                    case 0:
                        resetTextView();
                        orderWaitSend.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 1:
                        resetTextView();
                        orderSendIng.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 2:
                        resetTextView();
                        orderFinish.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 3:
                        resetTextView();
                        orderAway.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                        break;
                    case 4:
                        orderWaitSend.setTextColor(Color.BLACK);
                        orderSendIng.setTextColor(Color.BLACK);
                        orderFinish.setTextColor(Color.BLACK);
                        orderAway.setTextColor(Color.BLACK);
                }
                currentIndex = position;
            }
        });
        //处理datepicker 代码
        datepickerLayout = (LinearLayout) findViewById(R.id.datepicker_layout);
        // Hides the first child inside the picker's first child view, then caps selection at the
        // current moment so future days cannot be picked.
        datePicker = (DatePicker) findViewById(R.id.datepicker);
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        rootView.getChildAt(0).setVisibility(View.GONE);
        datePicker.setMaxDate((new Date()).getTime()); //设置最大日期为当前日期， 这样用户就不能选择未来时间
        // Re-initialises with the picker's own current date only to attach DateListener; from then
        // on every date change goes through onDateChanged.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), new DateListener());
        // Tapping the picker's surrounding layout closes it without changing any date.
        datepickerLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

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
            // Both popup items follow the same steps: close the popup, relabel and redden the
            // "other" tab, broadcast the chosen sub-filter index, then show page 4, whose
            // onPageSelected leaves that label untouched.
            case R.id.pop_text_1:
                //隐藏弹出cursor不能点击选项
                isScroll = false;
                window.dismiss();
                orderOther.setText("待处理");
                orderOther.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                triangleIcon.setImageResource(R.drawable.triangle_down_red);
                loadOtherFragmentBroad(0);
                mPageVp.setCurrentItem(4);
                break;
            case R.id.pop_text_2:
                isScroll = false;
                window.dismiss();
                orderOther.setText("处理中");
                orderOther.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
                triangleIcon.setImageResource(R.drawable.triangle_down_red);
                loadOtherFragmentBroad(1);
                mPageVp.setCurrentItem(4);
                break;
            case R.id.order_wait_send:
                mPageVp.setCurrentItem(0);
                break;
            case R.id.order_send_ing:
                mPageVp.setCurrentItem(1);
                break;
            case R.id.order_finish:
                mPageVp.setCurrentItem(2);
                break;
            case R.id.order_away:
                mPageVp.setCurrentItem(3);
                break;
            case R.id.other_layout:
                showPopwindow();
                break;
        }

    }

    //显示其他选项
    void loadOtherFragmentBroad(int index){
        // The action string "PositionReceiver" and extra key "position" must match whatever
        // receiver listens for them; index 0 goes with the first popup item and 1 with the second.
        Intent intent = new Intent( "PositionReceiver");
        intent.putExtra("position",index);
        sendBroadcast(intent);
    }
    //显示筛选下拉框
    void showPopwindow(){
        // The popup is created once on first use and then reused; its width is one tab wide, and
        // being focusable and outside-touchable lets a tap elsewhere close it.
        if(window == null){
            window = new PopupWindow(popView, screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
        }

        // Anchored under the "other" tab with no offset, so it drops straight below that tab.
        window.showAsDropDown(otherLayout, 0, 0);
    }

    /**
     * Reads the display's pixel width into screenWidth and sizes the underline to one fifth of it;
     * the page scroll listener and showPopwindow both rely on this value.
     */
    private void initTabLineWidth(){
        DisplayMetrics dpMetrics = new DisplayMetrics();
        //获取屏幕信息
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = screenWidth /5;
        tabLine.setLayoutParams(lp);

    }
    /**
     * Puts all five tab labels back to black and restores the "other" tab's default text and black
     * arrow, undoing any popup choice.
     */
    private void resetTextView(){
        orderWaitSend.setTextColor(Color.BLACK);
        orderSendIng.setTextColor(Color.BLACK);
        orderFinish.setTextColor(Color.BLACK);
        orderAway.setTextColor(Color.BLACK);

        orderOther.setText("其他");
        triangleIcon.setImageResource(R.drawable.triangle_down_black);
        orderOther.setTextColor(Color.BLACK);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //日期控件监听器
    class DateListener implements DatePicker.OnDateChangedListener {
        /**
         * Ignores reports whose date equals the last stored triple; otherwise it hides the picker,
         * stores the triple and checks it against the opposite end of the range. On a valid change
         * it posts both date strings.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

            try{
                // selectYear and the others are Integer fields, so comparing them with int values
                // unboxes and compares by value.
                if(selectYear != year || selectMonth!=(monthOfYear + 1)|| selectDay != dayOfMonth){
                    datepickerLayout.setVisibility(View.GONE);
                    selectYear = year;
                    // DatePicker months are zero-based, hence the +1; e.g. monthOfYear 2 becomes
                    // month 3.
                    selectMonth = monthOfYear+1;
                    selectDay = dayOfMonth;

                    // Builds yyyy-MM-dd by hand with zero padding so the string matches sdf's
                    // format and the displayed texts; e.g. month 3, day 7 give "-03-07".
                    String date = year + "-";
                    if (selectMonth < 10) {
                        date = date + "0" + String.valueOf(selectMonth) + "-";
                    } else {
                        date = date + String.valueOf(selectMonth) + "-";
                    }
                    if (selectDay < 10) {
                        date =  date + "0" + String.valueOf(selectDay);
                    } else {
                        date =  date + String.valueOf(selectDay);
                    }
                    // A begin date later than the current end date is rejected with a toast and
                    // nothing is posted; the triple was already stored above, so picking that same
                    // day again produces no reaction.
                    if(dateType == BEGIN_DATE){
                        // Picking the date already shown returns early, so no duplicate event is
                        // posted.
                        if (date.equals(dateBeginText.getText().toString())) return;
                        //将string 转化为 date 便于比较
                        Date beginDate = sdf.parse(date);
                        Date endDate = sdf.parse(dateEndText.getText().toString());

                        if(beginDate.getTime() > endDate.getTime()){
                            Toast.makeText(mContext, "开始日期不能大于结束日期", Toast.LENGTH_LONG).show();
                            return;
                        }
                        dateBeginText.setText(date);

                    }
                    // Mirror of the begin case: an end date earlier than the current begin date is
                    // rejected, and an equal date is allowed.
                    if(dateType == END_DATE){
                        if (date.equals(dateEndText.getText().toString())) return;
                        Date beginDate = sdf.parse(dateBeginText.getText().toString());
                        Date endDate = sdf.parse(date);
                        if(beginDate.getTime() > endDate.getTime()){
                            Toast.makeText(mContext, "结束日期不能小于开始日期", Toast.LENGTH_LONG).show();
                            return;
                        }
                        dateEndText.setText(date);
                    }

                    // Reaches this point only after a text was updated, and always sends both
                    // current strings, so subscribers get the full range, not only the changed
                    // end.
                    eventTime = new EventTime();
                    eventTime.setBeginTime(dateBeginText.getText().toString());
                    eventTime.setEntTime(dateEndText.getText().toString());
                    EventBus.getDefault().post(eventTime);

                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
