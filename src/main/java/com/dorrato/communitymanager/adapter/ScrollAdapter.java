/*
 * Lists sort entries by name for a reorderable goods list: getCount and getItem read the held list
 * directly, and getView puts each entry's name into item_scroll's text view.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.AdapterSortEntity;

import java.util.List;

/**
 * 商品排序列表，长按拖动
 */
public class ScrollAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AdapterSortEntity> data;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size.
     */
    public ScrollAdapter(Context context, List<AdapterSortEntity> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Only swaps the reference, and the bound list view redraws after notifyDataSetChanged is
     * called.
     */
    public void setData(List<AdapterSortEntity> data) {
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
        // Rows are inflated once and then reused, so the name is set on every call, not only right
        // after inflating.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scroll, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_sort_name)).setText(data.get(position).getName());
        return convertView;
    }
}
