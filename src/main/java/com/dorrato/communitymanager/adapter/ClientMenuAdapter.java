/*
 * Shows the line items of one order. Each row binds the goods name, a price prefixed with the
 * currency string, a quantity formatted through a string resource, and a label line that is hidden
 * when it is empty. Views are cached in a ViewHold kept in the row tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.OrderDetailResponseDTO;
import com.dorrato.communitymanager.utils.StringUtils;

import java.util.List;

public class ClientMenuAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference and with no setter, so what the adapter shows changes only when this same
     * list is changed.
     */
    private List<OrderDetailResponseDTO> orderDetailList;
    public ClientMenuAdapter(Context mContext,List<OrderDetailResponseDTO> orderDetail){
        this.mContext = mContext;
        this.orderDetailList = orderDetail;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return orderDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView productNameView;
        TextView productNumView;
        TextView productMemoView;
        TextView productNamePrice;
        // A new row builds a holder and copies its views into the locals; a recycled row reads the
        // same locals back from the tag, so the binding code below works the same on either path.
        if(convertView == null){
            ViewHold viewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.item_client_menu, parent,false);
            productNameView = convertView.findViewById(R.id.product_name_view);
            productNumView = convertView.findViewById(R.id.product_num_view);
            productMemoView = convertView.findViewById(R.id.product_memo_view);
            productNamePrice = convertView.findViewById(R.id.product_name_price);
            viewHold.productNameView = productNameView;
            viewHold.productNumView = productNumView;
            viewHold.productMemo = productMemoView;
            viewHold.productNamePrice = productNamePrice;
            convertView.setTag(viewHold);
        }else{
            ViewHold viewHold = (ViewHold) convertView.getTag();
            productNameView = viewHold.productNameView;
            productNumView = viewHold.productNumView;
            productMemoView = viewHold.productMemo;
            productNamePrice = viewHold.productNamePrice;
        }
            productNameView.setText(orderDetailList.get(position).getGoodsName());
            // Concatenation joins the currency string and the detail price exactly as returned,
            // with no number formatting.
            productNamePrice.setText(mContext.getString(R.string.china_rmb)+orderDetailList.get(position).getCountDetailPrice());
        productNumView.setText(mContext.getString(R.string.product_num, orderDetailList.get(position).getGoodsNum()));
        // Visibility is set on both branches because a recycled row may still be hiding or showing
        // the label view from its last position.
        if (StringUtils.isEmpty(orderDetailList.get(position).getLabelDetailNames())){
            productMemoView.setVisibility(View.GONE);
        }else{
            productMemoView.setVisibility(View.VISIBLE);
            productMemoView.setText(orderDetailList.get(position).getLabelDetailNames());
        }
        return convertView;
    }
    class ViewHold{
        TextView productNameView;
        TextView productNumView;
        TextView productMemo;
        TextView productNamePrice;
    }
}
