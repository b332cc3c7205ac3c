/*
 * Lists fee items, each with a name and a decimal edit field holding its amount, and shows a
 * separator line under every row except the last. Amounts are shown rounded to two decimals. The
 * adapter writes into the edit fields but never reads back what the user types.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.IndustryFeeDTO;
import com.dorrato.communitymanager.widget.DecimalEditText;

import java.math.BigDecimal;
import java.util.List;

/**
 * 收款等框内容adapte
 */

public class FeeAdapter extends BaseAdapter {
    /**
     * Kept by reference; the same list drives the count, the items and the last-row check.
     */
    private List<IndustryFeeDTO> fees;
    private LayoutInflater inflater;

    public FeeAdapter(Context context, List<IndustryFeeDTO> fees) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fee, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.feeName = convertView.findViewById(R.id.fee_name);
            viewHolder.feeAmount = convertView.findViewById(R.id.fee_edit);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.feeName.setText(fees.get(position).getFeeName());
        try{
            if (fees.get(position).getFeeAmount()!=null){
                // setScale(2, ROUND_HALF_UP) rounds halves up, so 12.345 shows as 12.35 and 3
                // shows as 3.00. The concatenation uses BigDecimal.toString.
                viewHolder.feeAmount.setText(""+fees.get(position).getFeeAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
            }else{
                // The field is cleared for a null amount so a recycled row does not keep the value
                // from its previous position.
                viewHolder.feeAmount.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list size is checked on every bind, so after items are added the row that used to be
        // last gets its separator back once it is redrawn.
        if(position==fees.size()-1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView feeName;//费用名
        DecimalEditText feeAmount;//费用额
        View line;//虚线
    }
}
