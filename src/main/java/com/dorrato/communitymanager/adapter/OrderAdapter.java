/*
 * Binds a list of OrderRespVO records to rows of the item_order layout and turns taps on each
 * row's two action buttons into Handler messages. getView reads the order at a position and fills
 * in its number, time, first goods name, goods count, amount and contact. It then picks the labels
 * and visibility of the two buttons from the status code and the delivery and refund flags. Each
 * click listener re-reads the status at tap time and calls a message helper. The helper puts the
 * row position in arg1 and an action constant in what, then hands the message to the handler given
 * at construction.
 */
package com.dorrato.communitymanager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.OrderDetailResponseDTO;
import com.dorrato.communitymanager.bean.response.OrderRespVO;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context mContext;

    private List<OrderRespVO> orders;
    private Shop mShop ;
    /**
     * Receives every action message. The helpers call its handleMessage directly, so the action
     * runs at once on the thread that handled the click instead of being queued.
     */
    private Handler mHandler;

    /**
     * Values written to Message.what by the helpers below; the receiving handler tells the five
     * actions apart by them.
     */
    public final static int SEND_ORDER = 1;
    public final static int AWAY_ORDER = 2;
    public final static int FINISH_ORDER = 3;
    public final static int EXIT_ORDER = 4;
    public final static int REMINDER_ORDER = 5;
    /**
     * sdf parses the create time as it arrives, with dashes and seconds; sdf_ formats it for
     * display with dots and without seconds.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf_;
    
    public OrderAdapter(Context context,  final List<OrderRespVO> orders,Handler mHandler) {
        mContext = context;
        mShop = SysApplication.getInstance().getShop();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orders = orders;
        this.mHandler = mHandler;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf_ = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    }


    public List<OrderRespVO> getOrders() {
        return orders;
    }

    /**
     * Only swaps the list reference; rows redraw after notifyDataSetChanged is called, and later
     * clicks index into the new list.
     */
    public void setOrders(List<OrderRespVO> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size is read on every layout pass.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // Inflation and view lookups happen only for a new row. A recycled row brings its holder
        // from the tag and still shows the previous order's values, so every view below is set
        // again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order, parent,false);
            viewHold = new ViewHold();
            viewHold.orderNo = (TextView) convertView.findViewById(R.id.item_order_no);
            viewHold.orderTime = (TextView) convertView.findViewById(R.id.item_order_time);
            viewHold.orderGoodsName = (TextView) convertView.findViewById(R.id.item_order_goods_name);
            viewHold.orderGoodsNum = (TextView) convertView.findViewById(R.id.item_order_goods_num);
            viewHold.orderPrice = (TextView) convertView.findViewById(R.id.item_order_price);
            viewHold.orderUserName = (TextView) convertView.findViewById(R.id.item_order_user_name);
            viewHold.orderLine = convertView.findViewById(R.id.item_order_line);
            viewHold.orderUserPhone = (TextView) convertView.findViewById(R.id.item_order_user_phone);
            viewHold.btn_1 = (TextView) convertView.findViewById(R.id.item_btn_1);
            viewHold.btn_2 = (TextView) convertView.findViewById(R.id.item_btn_2);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.orderNo.setText(mContext.getString(R.string.order_no,orders.get(position).getOrderNo()));
        // A create time that fails to parse, or is null, is logged and leaves the time view empty.
        try {
            viewHold.orderTime.setText(sdf_.format(sdf.parse(orders.get(position).getCreateTime())));
        }catch (Exception e){
            viewHold.orderTime.setText("");
            e.printStackTrace();
        }
        // Takes the first goods entry's name and stops at once; an empty goods list leaves the
        // name as "".
        String name = "";
        for (OrderDetailResponseDTO goods:orders.get(position).getOrderGoodsDetails()){
            name = goods.getGoodsName();
            break;
        }
        viewHold.orderGoodsName.setText(name);
        // The count is turned into a string by concatenation. A count of 3 picks order_num_more
        // with "3"; a count of 1 or 0 picks order_num.
        if (orders.get(position).getGoodsSumNumber() > 1){
            viewHold.orderGoodsNum.setText(mContext.getString(R.string.order_num_more,""+orders.get(position).getGoodsSumNumber()));
        }else {
            viewHold.orderGoodsNum.setText(mContext.getString(R.string.order_num,""+orders.get(position).getGoodsSumNumber()));
        }
        viewHold.orderPrice.setText(mContext.getString(R.string.price,orders.get(position).getSuccessAmount()));
        // Without address info, the name, divider and phone are made INVISIBLE, which keeps their
        // space in the row. Both branches set visibility because a recycled row may have hidden
        // them.
        if (orders.get(position).getAddressInfo() == null){
            viewHold.orderUserName.setVisibility(View.INVISIBLE);
            viewHold.orderLine.setVisibility(View.INVISIBLE);
            viewHold.orderUserPhone.setVisibility(View.INVISIBLE);
        }else {
            viewHold.orderUserName.setVisibility(View.VISIBLE);
            viewHold.orderLine.setVisibility(View.VISIBLE);
            viewHold.orderUserPhone.setVisibility(View.VISIBLE);
            viewHold.orderUserName.setText(orders.get(position).getAddressInfo().getUserName());
            viewHold.orderUserPhone.setText(orders.get(position).getAddressInfo().getPhone());
        }


        // Button setup per status code. For 200, btn_1 shows "催单" when delivery is needed and "处理"
        // otherwise. For 300 with delivery, btn_1 is hidden and btn_2 keeps the red cancel style.
        // For 400, btn_2 appears only when a refund is allowed and is GONE otherwise. For -1 and
        // -2, btn_2 is a plain white label. Any other code hides both buttons.
        if (orders.get(position).getOrderStatus() == 200){
            viewHold.btn_1.setVisibility(View.VISIBLE);
            if(orders.get(position).getNeedDelivery()){
                viewHold.btn_1.setText("催单");
            }else {
                viewHold.btn_1.setText("处理");
            }
            viewHold.btn_2.setVisibility(View.VISIBLE);
            viewHold.btn_2.setText("取消订单");
            viewHold.btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHold.btn_2.setBackgroundResource(R.drawable.solid_red_2dp);
        }else if (orders.get(position).getOrderStatus() == 300){
            if(orders.get(position).getNeedDelivery()){
                viewHold.btn_1.setVisibility(View.INVISIBLE);
            }else {
                viewHold.btn_1.setVisibility(View.VISIBLE);
                viewHold.btn_1.setText("完成订单");
            }
            viewHold.btn_2.setVisibility(View.VISIBLE);
            viewHold.btn_2.setText("取消订单");
            viewHold.btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHold.btn_2.setBackgroundResource(R.drawable.solid_red_2dp);
        }else if (orders.get(position).getOrderStatus() == 400){
            viewHold.btn_1.setVisibility(View.INVISIBLE);
            if(orders.get(position).getCanRefund()){
                viewHold.btn_2.setVisibility(View.VISIBLE);
                viewHold.btn_2.setText("售后退款");
                viewHold.btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHold.btn_2.setBackgroundResource(R.drawable.solid_red_2dp);
            }else {
                viewHold.btn_2.setVisibility(View.GONE);
            }
        }else if (orders.get(position).getOrderStatus() == -1){
            viewHold.btn_1.setVisibility(View.INVISIBLE);
            viewHold.btn_2.setVisibility(View.VISIBLE);
            viewHold.btn_2.setText("订单取消");
            viewHold.btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            viewHold.btn_2.setBackgroundResource(R.color.white);
        }else if (orders.get(position).getOrderStatus() == -2){
            viewHold.btn_1.setVisibility(View.INVISIBLE);
            viewHold.btn_2.setVisibility(View.VISIBLE);
            viewHold.btn_2.setText("售后退款");
            viewHold.btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            viewHold.btn_2.setBackgroundResource(R.color.white);
        } else {
            viewHold.btn_1.setVisibility(View.INVISIBLE);
            viewHold.btn_2.setVisibility(View.INVISIBLE);
        }
        // The status is re-read when tapped, not when bound. Status 200 sends a reminder for
        // delivery orders and a send message otherwise; 300 finishes the order; any other status
        // does nothing.
        viewHold.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orders.get(position).getOrderStatus() == 200) {
                    if(orders.get(position).getNeedDelivery()){
                        reminderOrder(position);
                    }else {
                        sendOrder(position);
                    }
                }
                if (orders.get(position).getOrderStatus() == 300) {
                    finishOrder(position);
                }
            }
        });

        // Status 200 or 300 sends AWAY_ORDER and 400 sends EXIT_ORDER. The -1 and -2 labels are
        // shown but ignored on tap.
        viewHold.btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orders.get(position).getOrderStatus() == 200 || orders.get(position).getOrderStatus() == 300) {
                    awayOrder(position);
                }
                if (orders.get(position).getOrderStatus() == 400) {
                    exitOrder(position);
                }
            }
        });
        return convertView;
    }

    class ViewHold{
        TextView orderNo;
        TextView orderTime;
        TextView orderGoodsName;
        TextView orderGoodsNum;
        TextView orderPrice;
        TextView orderUserName;
        TextView orderUserPhone;
        View orderLine;
        TextView btn_1;
        TextView btn_2;
    }

    /**
     * Each helper takes a Message from the handler's pool, stores the row position in arg1 and the
     * action in what, then runs handleMessage synchronously. The receiver must read arg1 as an
     * index into this adapter's current list.
     */
    void reminderOrder(int position ){
        Message message = mHandler.obtainMessage();
        message.arg1 = position;
        message.what = REMINDER_ORDER;
        mHandler.handleMessage(message);
    }

    void sendOrder(int position){
        Message message = mHandler.obtainMessage();
        message.arg1 = position;
        message.what = SEND_ORDER;
        mHandler.handleMessage(message);
    }
    void awayOrder(int position){
        Message message = mHandler.obtainMessage();
        message.arg1 = position;
        message.what = AWAY_ORDER;
        mHandler.handleMessage(message);
    }
    void finishOrder(int position){
        Message message = mHandler.obtainMessage();
        message.arg1 = position;
        message.what = FINISH_ORDER;
        mHandler.handleMessage(message);
    }
    void exitOrder(int position){
        Message message = mHandler.obtainMessage();
        message.arg1 = position;
        message.what = EXIT_ORDER;
        mHandler.handleMessage(message);
    }
}
