/*
 * Lets the user edit the daily business-hour slots passed in through the "openTime" extra and
 * hands the edited list back to the caller. initTime splits the semicolon-separated begin-end
 * pairs, adds rows from BusinessTimeAdapter until there is one row per pair, and fills in each
 * row's begin and end text. Tapping a begin or end field stores that TextView in timeView and the
 * BEGIN or END flag in timeType, then opens one shared hour-minute picker. The picker callback
 * checks the new value against the same row before writing it. Saving rebuilds the string in the
 * same format, rejects overlaps through TimeSlotUtil, and returns the string as "resultTime" with
 * RESULT_OK.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.BusinessTimeAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.dialog.AlertDialog;
import com.dorrato.communitymanager.utils.TimeSlotUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusinessTimeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView addTimeBtn;
    private LinearLayout timeLayout;

    private String openTime;

    private String[] businessTime;

    private BusinessTimeAdapter timeAdapter;

    /**
     * Each entry matches the timeLayout child at the same index, and lookup and delete depend on
     * that match, so the two must always change together.
     */
    private List<View> timeViewList = new ArrayList<>();//每一个item的实例
    private final static int BEGIN = 1;
    private final static int END = 2;
    private TimePickerView pvTime;

    /**
     * The click listeners set timeView and timeType just before they open the picker, and the
     * picker callback reads them.
     */
    private TextView timeView;// 用于记录需要修改时间的View
    private int timeType;//表示需要修改的时间为开始时间（用1表示），还是结束时间(用2表示）

    private SimpleDateFormat sdf;

    private AlertDialog endTimeDialog;
    private AlertDialog beginTimeDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_time);
        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.business_time_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The intent must carry extras with an "openTime" string such as
        // "08:00-12:00;14:00-18:00". Without it this line throws.
        openTime = getIntent().getExtras().getString("openTime");
        mContext = this;
        sdf = new SimpleDateFormat("HH:mm");
        initViews();
        initTime();
    }

    void initViews() {
        addTimeBtn = (TextView) findViewById(R.id.add_time_btn);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);

        // Rows already in the layout XML are collected first, so initTime counts them as existing
        // slots.
        for (int i = 0; i < timeLayout.getChildCount(); i++) {
            timeViewList.add(timeLayout.getChildAt(i));// 放入需要展示的视图
        }

        addTimeBtn.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }


    void initTime() {
        businessTime = openTime.split(";");
        if (timeAdapter == null) {
            timeAdapter = new BusinessTimeAdapter(mContext);
        }

        // Only rows beyond those already present are added. For example, with one row in the
        // layout and two pairs, addTime runs once.
        int base = timeViewList.size();
        for (int i = base; i < businessTime.length; i++) {
            addTime();
        }

        // Each pair must contain "-", or index 1 throws. The loop above makes sure timeViewList
        // has at least businessTime.length rows.
        for (int i = 0; i < businessTime.length; i++) {
            String beginTime = businessTime[i].split("-")[0];
            String endTime = businessTime[i].split("-")[1];
            ((TextView) timeViewList.get(i).findViewById(R.id.begin_time)).setText(beginTime);
            ((TextView) timeViewList.get(i).findViewById(R.id.end_time)).setText(endTime);
            timeViewList.get(i).findViewById(R.id.begin_time).setOnClickListener(new BeginTimeListener());
            timeViewList.get(i).findViewById(R.id.end_time).setOnClickListener(new EndTimeListener());
            // Row 0 gets no delete listener here, so the first row cannot be removed. Rows made by
            // addTime get their delete listener there.
            if (i != 0)
                timeViewList.get(i).findViewById(R.id.delete_btn).setOnClickListener(new TimeDeleteListener());

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_time_btn:// 添加营业时间
                if (timeAdapter == null) {
                    timeAdapter = new BusinessTimeAdapter(mContext);
                }
                // The three-row limit applies only to this button. initTime can still create more
                // rows if openTime holds more pairs.
                if (timeViewList.size() >= 3) {
                    Toast.makeText(mContext, "最多添加3个", Toast.LENGTH_SHORT).show();
                } else {
                    addTime();
                }
                break;
            case R.id.save_btn:
                if (check()) {
                    save();
                }
                break;

            default:
                break;
        }
    }

    private Boolean check() {
        for (int i = 0; i < timeViewList.size(); i++) {
            TextView beginView = (TextView) timeViewList.get(i).findViewById(R.id.begin_time);
            TextView endView = (TextView) timeViewList.get(i).findViewById(R.id.end_time);
            // A row whose text still equals the placeholder string resources counts as unset. The
            // first such row stops the check and shows a dialog.
            if (beginView.getText().toString().equals(getString(R.string.begin_time)) || endView.getText().toString().equals(getString(R.string.end_time))) {
                showTimeDialog("请选择有效时间");
                return false;
            }
        }
        return true;
    }

    private void addTime() {
        // Passing a null convertView makes the adapter inflate a fresh row on each call. The row
        // is appended to both the list and the layout so their indexes stay aligned.
        timeViewList.add(timeAdapter.getView(0, null, timeLayout));
        timeLayout.addView(timeViewList.get(timeViewList.size() - 1));
        timeViewList.get(timeViewList.size() - 1).findViewById(R.id.delete_btn).setOnClickListener(new TimeDeleteListener());
        timeViewList.get(timeViewList.size() - 1).findViewById(R.id.begin_time).setOnClickListener(new BeginTimeListener());
        timeViewList.get(timeViewList.size() - 1).findViewById(R.id.end_time).setOnClickListener(new EndTimeListener());
    }


    // 显示时间选择框
    private void showTimeView(final int position) {
        if (pvTime == null) {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.HOURS_MINS);
        }

        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                try {
                    String time = "";
                    //小时
                    if (date.getHours() < 10) {
                        time = time + "0" + date.getHours();
                    } else {
                        time = time + date.getHours();
                    }
                    time = time + ":";
                    //分钟
                    if (date.getMinutes() < 10) {
                        time = time + "0" + date.getMinutes();
                    } else {
                        time = time + date.getMinutes();
                    }
                    // If the check fails, the field keeps its previous text.
                    if (checkTime(position, time)) {
                        timeView.setText(time);
                    } else {
                        showTimeDialog("结束时间不能小于或等于开始时间");
                    }


                } catch (Exception e) {
                    // A parse failure from checkTime lands here and is only logged, so the field
                    // stays unchanged and no dialog appears.
                    e.printStackTrace();
                }
            }
        });

        // The picker always opens at the current time, not at the field's existing value.
        pvTime.setTime(new Date());
        pvTime.show();
    }

    private Boolean checkTime(int position, String time) throws Exception {
        // The new value is compared with the other end of the same row. If that end still shows
        // its placeholder, any value is accepted. The test is strictly less-than, so begin 10:00
        // with end 10:00 is rejected, as is begin 10:00 with end 09:30.
        if (timeType == BEGIN) {
            Date beginDate = sdf.parse(time);
            String endTime = ((TextView) timeViewList.get(position).findViewById(R.id.end_time)).getText().toString();
            if(endTime.equals(getString(R.string.end_time))){
                return true;
            }else {
                Date endDate = sdf.parse(endTime);
                return beginDate.getTime() < endDate.getTime();
            }
        } else if (timeType == END) {
            String beginTime = ((TextView) timeViewList.get(position).findViewById(R.id.begin_time)).getText().toString();
            if(beginTime.equals(getString(R.string.begin_time))){
                return true;
            }else {
                Date beginDate = sdf.parse(beginTime);
                Date endDate = sdf.parse(time);
                return beginDate.getTime() < endDate.getTime();
            }
        }
        // Any other timeType value skips the comparison.
        return true;
    }

    // 时间提示框
    void showTimeDialog(String str) {
        // A single dialog is created once and reused, with only its text replaced, for every
        // message on this screen.
        if (endTimeDialog == null) {
            endTimeDialog = new AlertDialog(mContext, str, true);
            endTimeDialog.setCanceledOnTouchOutside(true);
        } else {
            endTimeDialog.setText(str);
        }

        endTimeDialog.show();
    }


    // 保存
    private void save() {
        // Joins the rows in list order. Rows 08:00/12:00 and 14:00/18:00 give
        // "08:00-12:00;14:00-18:00", with no trailing semicolon.
        String resultTime = "";
        for (int i = 0; i < timeViewList.size(); i++) {
            resultTime = resultTime + ((TextView) timeViewList.get(i).findViewById(R.id.begin_time)).getText().toString();
            resultTime = resultTime + "-";
            resultTime = resultTime + ((TextView) timeViewList.get(i).findViewById(R.id.end_time)).getText().toString();
            if (i != timeViewList.size() - 1)
                resultTime = resultTime + ";";
        }

        // Overlap is checked across all slots together, whereas checkTime only compares the two
        // ends of a single row.
        if (TimeSlotUtil.isOverlap(resultTime)) {
            showTimeDialog("时间段不能有重叠");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("resultTime", resultTime);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    //设置顶部导航栏返回按钮事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Finishing here sets no result, so the caller gets the default RESULT_CANCELED and no
        // "resultTime".
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //结束时间点击监听
    class EndTimeListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The row is found by the identity of the clicked view rather than by a stored index,
            // because deletions shift the indexes. The index found is passed on so checkTime reads
            // the same row.
            for (int i = 0; i < timeViewList.size(); i++) {
                if (timeViewList.get(i).findViewById(R.id.end_time) == v) {
                    timeView = ((TextView) timeViewList.get(i).findViewById(R.id.end_time));
                    timeType = END;
                    showTimeView(i);
                    break;
                }
            }
        }
    }
    //开始时间点击监听
    class BeginTimeListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            for (int i = 0; i < timeViewList.size(); i++) {
                if (timeViewList.get(i).findViewById(R.id.begin_time) == v) {
                    timeView = ((TextView) timeViewList.get(i).findViewById(R.id.begin_time));
                    timeType = BEGIN;
                    showTimeView(i);
                    break;
                }
            }
        }
    }
    //	删除时间段
    class TimeDeleteListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // The view is removed from the layout and the list at the same index to keep them
            // aligned, and later rows shift down by one.
            for (int i = 0; i < timeViewList.size(); i++) {
                if (timeViewList.get(i).findViewById(R.id.delete_btn) == v) {
                    timeLayout.removeViewAt(i);
                    timeViewList.remove(i);
                    break;
                }
            }
        }
    }
}
