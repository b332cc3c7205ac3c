/*
 * Binds a list of balance-flow records to rows that show the type name, the creation time and a
 * colored fee amount. Rows are recycled through a ViewHolder stored as the row's tag. The backing
 * list is held by reference and can be read or swapped by the caller.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;

import java.util.List;

/**
 * 资金流水明细的adapter
 */

public class AccountDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list are what the adapter
     * renders on its next redraw.
     */
    private List<StoreBalanceListRespVO> data;

    public AccountDetailAdapter(Context mContext, List<StoreBalanceListRespVO> listData) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = listData;
    }

    public List<StoreBalanceListRespVO> getData() {
        return data;
    }

    /**
     * Replaces only the reference; the caller still has to call notifyDataSetChanged for the list
     * view to redraw.
     */
    public void setData(List<StoreBalanceListRespVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null, both from the constructor and from setData, because size() is
        // called on it here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows get their
        // holder from the tag, so the tag must be set on every inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_detail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.detailName = convertView.findViewById(R.id.detail_name);
            viewHolder.detailTime = convertView.findViewById(R.id.detail_time);
            viewHolder.detailPrice = convertView.findViewById(R.id.detail_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.detailName.setText(data.get(position).getTypeName());
        viewHolder.detailTime.setText(data.get(position).getCreateTime());

        // A fee string that begins with "+", such as "+12.00", is drawn in red; any other, such as
        // "-5.00", is drawn in black. A null fee amount throws here.
        if (data.get(position).getFeeAmount().startsWith("+")) {
            viewHolder.detailPrice.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
        } else {
            viewHolder.detailPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
        }
        // The raw fee string is passed as the format argument of the zw_price resource, so it is
        // shown as is and never parsed as a number.
        viewHolder.detailPrice.setText(mContext.getString(R.string.zw_price, data.get(position).getFeeAmount()));
        return convertView;
    }

    class ViewHolder {
        TextView detailName;//项目名
        TextView detailTime;//时间
        TextView detailPrice;//价格
    }
}
