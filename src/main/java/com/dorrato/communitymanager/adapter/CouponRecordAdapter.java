/*
 * Renders consume records for coupons, vouchers and points as rows with a title, a usage rule, a
 * card code, a consume time and, for some card types, a settlement status. The consume time is a
 * millisecond timestamp formatted with one SimpleDateFormat shared by all rows. Rows reuse a
 * ViewHolder kept in the view tag. The list is held by reference and can be replaced through the
 * setter.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.ConsumeRecordVO;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 优惠券、代金券、积分使用记录adapter
 */

public class CouponRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ConsumeRecordVO> consumeRecordList;
    /**
     * The pattern gives year/month/day and 24-hour hours and minutes, using the device's default
     * time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public CouponRecordAdapter(Context mContext, List<ConsumeRecordVO> consumeRecordList) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.consumeRecordList = consumeRecordList;
    }

    public List<ConsumeRecordVO> getConsumeRecordList() {
        return consumeRecordList;
    }

    public void setConsumeRecordList(List<ConsumeRecordVO> consumeRecordList) {
        this.consumeRecordList = consumeRecordList;
    }

    @Override
    public int getCount() {
        return consumeRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return consumeRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_record, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.couponTitle = convertView.findViewById(R.id.coupon_title);
            viewHolder.couponConstraint = convertView.findViewById(R.id.coupon_constraint);
            viewHolder.couponCardNoView = convertView.findViewById(R.id.coupon_card_no);
            viewHolder.couponTimeView = convertView.findViewById(R.id.coupon_time);
            viewHolder.couponStatus = convertView.findViewById(R.id.coupon_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.couponTitle.setText(consumeRecordList.get(position).getTitle());
        viewHolder.couponConstraint.setText(consumeRecordList.get(position).getUseConstraint());
        viewHolder.couponCardNoView.setText(mContext.getString(R.string.dialog_coupon_card, consumeRecordList.get(position).getCode()));
        // The time is passed as a Long because DateFormat.format(Object) reads a Number as
        // milliseconds since the epoch.
        Long time = new Long(consumeRecordList.get(position).getConsumeTime());
        viewHolder.couponTimeView.setText(format.format(time));

        // Only card type codes 2 and 3 show a settlement status: settle status 1 reads as settled,
        // and any other value reads as unsettled. Other types use INVISIBLE rather than GONE, so
        // the status view keeps its space in the row. Both branches set visibility so a recycled
        // row cannot carry over the last state.
        if (consumeRecordList.get(position).getCardTypeCode() == 2 || consumeRecordList.get(position).getCardTypeCode() == 3) {
            viewHolder.couponStatus.setVisibility(View.VISIBLE);
            if (consumeRecordList.get(position).getSetleStatus() == 1) {
                viewHolder.couponStatus.setText("已结算");
            } else {
                viewHolder.couponStatus.setText("未结算");
            }
        } else {
            viewHolder.couponStatus.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView couponTitle;//卡名称
        TextView couponConstraint;//满减策略
        TextView couponCardNoView;//卡号
        TextView couponTimeView;//订单时间
        TextView couponStatus;//结算状态
    }
}
