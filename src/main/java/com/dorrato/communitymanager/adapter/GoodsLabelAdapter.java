/*
 * Shows every available label with a checked or unchecked mark. A label counts as checked if the
 * goods item already has a label with the same id. The check state is computed into checkMap,
 * keyed by list position, when the adapter is built and again whenever the label list is replaced;
 * getView only reads it. checkMap is public, so outside code can read or flip entries and then
 * refresh the list.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.LabelMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品标签的adapter
 */

public class GoodsLabelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LabelMenu> labelMenuList;
    private List<LabelMenu> goodsLabelMenu;
    /**
     * Maps a position in labelMenuList to whether that label is selected. getView unboxes the
     * value, so every position shown needs an entry.
     */
    public Map<Integer, Boolean> checkMap;
    /**
     * Scratch flag for the loop in isCheck, reset for each label.
     */
    boolean isSameLabel;

    public GoodsLabelAdapter(Context context, List<LabelMenu> goodsLabelMenu, List<LabelMenu> labelMenuList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.goodsLabelMenu = goodsLabelMenu;
        this.labelMenuList = labelMenuList;
        checkMap = new HashMap<Integer, Boolean>();
        isCheck(goodsLabelMenu);
    }

    /**
     * Recomputes the check state against the goods labels given at construction, so any entry
     * changed in checkMap is overwritten for each position in the new list.
     */
    public void setLabelMenuList(List<LabelMenu> labelMenuList) {
        this.labelMenuList = labelMenuList;
        isCheck(goodsLabelMenu);
    }

    /**
     * For each available label, its id is compared by equals with each goods label id, stopping at
     * the first match. For example, available ids [a, b, c] and goods ids [b] give {0: false, 1:
     * true, 2: false}. A null or empty goods list marks every label false.
     */
    void isCheck(List<LabelMenu> goodsLabelMenu) {
        for (int i = 0; i < labelMenuList.size(); i++) {
            isSameLabel = false;
            if (goodsLabelMenu != null && goodsLabelMenu.size() > 0)
                for (LabelMenu hadLabel : goodsLabelMenu) {
                    if (labelMenuList.get(i).getLabelMenuId().equals(hadLabel.getLabelMenuId())) {
                        isSameLabel = true;
                        break;
                    }
                }
            if (isSameLabel) {
                checkMap.put(i, true);
            } else {
                checkMap.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return labelMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return labelMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_label, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.labelName = convertView.findViewById(R.id.item_label_name);
            viewHolder.labelFlag = convertView.findViewById(R.id.item_label_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.labelName.setText(labelMenuList.get(position).getLabelMenuName());
        // Unboxing the Boolean means a position with no checkMap entry would throw here.
        if (checkMap.get(position)) {
            viewHolder.labelFlag.setImageResource(R.drawable.check_yes);
        } else {
            viewHolder.labelFlag.setImageResource(R.drawable.check_no);
        }
        return convertView;
    }

    class ViewHolder {
        TextView labelName;//标签名
        ImageView labelFlag;//标签是否选中（是否有）
    }
}
