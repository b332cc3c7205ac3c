/*
 * Shows subsidy records in a list: each row's money, date and source text views are looked up
 * once, cached in a ViewHolder stored as the view's tag, and refilled on every getView call from
 * the record at that position.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.StoreDiscountContentRespVO;

import java.util.List;

/**
 * 营销补贴明细：金额、时间、来源（卡券名称或奖励来源）
 */
public class SubsidyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StoreDiscountContentRespVO> data;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size.
     */
    public SubsidyAdapter(Context mContext, List<StoreDiscountContentRespVO> listData) {
        inflater = LayoutInflater.from(mContext);
        data = listData;
    }

    /**
     * Only replaces the reference, and the list view shows the new data after notifyDataSetChanged
     * is called.
     */
    public void setData(List<StoreDiscountContentRespVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets a fresh holder, and a recycled row already has one in its tag because
        // this branch is the only place that creates rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subsidy, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.money = convertView.findViewById(R.id.item_subsidy_money);
            viewHolder.date = convertView.findViewById(R.id.item_subsidy_date);
            viewHolder.source = convertView.findViewById(R.id.item_subsidy_source);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on each call, so a recycled row never keeps an earlier record's
        // text.
        StoreDiscountContentRespVO item = data.get(position);
        viewHolder.money.setText(item.getDiscountAmount());
        viewHolder.date.setText(item.getDiscountTime());
        viewHolder.source.setText(item.getSourceName());
        return convertView;
    }

    /**
     * Caches the three text views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView money;
        TextView date;
        TextView source;
    }
}
