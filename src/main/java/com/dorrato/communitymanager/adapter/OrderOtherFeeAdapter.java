/*
 * Lists an order's extra fee lines as item_order_other_fee rows, one per OrderFeeDetailRespVO.
 * Each row shows the target name beside the fee title, and two named fee kinds get the red amount
 * color.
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
import com.dorrato.communitymanager.bean.response.OrderFeeDetailRespVO;

import java.util.List;

public class OrderOtherFeeAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private List<OrderFeeDetailRespVO> fees;

    public OrderOtherFeeAdapter(Context context, List<OrderFeeDetailRespVO> fees) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fees = fees;
    }

    /**
     * Swaps only the list reference; rows change after notifyDataSetChanged.
     */
    public void setFees(List<OrderFeeDetailRespVO> fees) {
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
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_order_other_fee, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.feeName = (TextView) convertView.findViewById(R.id.fee_name);
            viewHolder.feeAmount = (TextView) convertView.findViewById(R.id.fee_price);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.feeName.setText(fees.get(position).getTargetName());
        // Exact matches on the two literal names give the amount the red_ef color, and every other
        // name gets item_color. Both branches set the color because recycled rows keep the old
        // one.
        if (fees.get(position).getTargetName().equals("现金红包") || fees.get(position).getTargetName().equals("优惠券")){
            viewHolder.feeAmount.setTextColor(ContextCompat.getColor(context, R.color.red_ef));
        }else {
            viewHolder.feeAmount.setTextColor(ContextCompat.getColor(context, R.color.item_color));
        }
        // The amount view shows the fee title text, so any formatting comes from that field as
        // sent.
        viewHolder.feeAmount.setText(fees.get(position).getFeeTitle());
        return convertView;

    }

    class ViewHolder{
        TextView feeName;
        TextView feeAmount;
        View line;
    }
}
