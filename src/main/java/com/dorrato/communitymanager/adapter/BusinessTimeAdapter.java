/*
 * Supplies a single business-hours row: the count is fixed at 1, there is no item object, and each
 * getView call inflates a new row from item_business_time.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrato.communitymanager.R;

/**
 * 营业时间的一行（开始、结束、删除），调用方自己把行加到布局中
 */
public class BusinessTimeAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public BusinessTimeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView is never reused and attachToRoot is false, so every call returns a new,
        // detached row.
        return inflater.inflate(R.layout.item_business_time, parent, false);
    }
}
