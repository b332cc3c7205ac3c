/*
 * Binds a list of OrderRespVO records to rows of the item_order_admin layout, which show each
 * order with its store logo and name, time, goods, amount, contact, address and an urge indicator.
 * getView fills a cached view holder for the row. It then sets the first button's label and style
 * from the status code and the delivery flag. Taps on the two buttons re-read the status.
 * Tap-handling helpers send one of four action constants, with the row position in arg1, straight
 * to the handler passed to the constructor.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.OrderDetailResponseDTO;
import com.dorrato.communitymanager.bean.response.OrderRespVO;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdminAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context mContext;

    private List<OrderRespVO> orders;
    private Shop mShop ;
    /**
     * Every action message goes to this handler through a direct handleMessage call, so it runs
     * synchronously on the clicking thread.
     */
    private Handler mHandler;

    /**
     * Message.what values for the four actions; this adapter has no reminder action.
     */
    public final static int SEND_ORDER = 1;
    public final static int AWAY_ORDER = 2;
    public final static int FINISH_ORDER = 3;
    public final static int EXIT_ORDER = 4;

    /**
     * Parse pattern for the incoming create time and display pattern for the row; the display
     * drops the seconds and uses dots.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf_;
    
    public OrderAdminAdapter(Context context, final List<OrderRespVO> orders, Handler mHandler) {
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
     * Replaces only the list reference; the rows change once notifyDataSetChanged is called.
     */
    public void setOrders(List<OrderRespVO> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // A new row inflates the layout and caches its views in a holder stored as the tag.
        // Recycled rows keep old state, so each view that varies by order must be set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_admin, parent,false);
            viewHold = new ViewHold();
            viewHold.shopLogoImg = convertView.findViewById(R.id.shop_logo_img);
            viewHold.shopNameText = convertView.findViewById(R.id.shop_name_text);
            viewHold.orderTimeText = convertView.findViewById(R.id.order_time_text);
            viewHold.orderGoodsName = (TextView) convertView.findViewById(R.id.item_order_goods_name);
            viewHold.orderGoodsNum = (TextView) convertView.findViewById(R.id.item_order_goods_num);
            viewHold.orderNo = convertView.findViewById(R.id.item_order_no);
            viewHold.orderPrice = (TextView) convertView.findViewById(R.id.item_order_price);
            viewHold.orderUserAddress = convertView.findViewById(R.id.order_user_address);
            viewHold.orderUserName = (TextView) convertView.findViewById(R.id.item_order_user_name);
            viewHold.orderLine = convertView.findViewById(R.id.item_order_line);
            viewHold.orderUserPhone = (TextView) convertView.findViewById(R.id.item_order_user_phone);
            viewHold.btn_1 = (TextView) convertView.findViewById(R.id.item_btn_1);
            viewHold.reminderImg = convertView.findViewById(R.id.reminder_img);
            viewHold.btn_2 = (TextView) convertView.findViewById(R.id.item_btn_2);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // Picasso fetches the logo asynchronously, scales it to 200 by 200 pixels and drops any
        // earlier pending request for the same ImageView. A recycled row therefore does not end up
        // with the previous order's logo.
        Picasso.with(mContext).load(orders.get(position).getStoreLogo()).resize(200,200).into(viewHold.shopLogoImg);
        viewHold.shopNameText.setText(orders.get(position).getStoreName());
        // A create time that fails to parse, or is null, is logged and leaves the time view empty.
        try {
            viewHold.orderTimeText.setText(sdf_.format(sdf.parse(orders.get(position).getCreateTime())));
        }catch (Exception e){
            viewHold.orderTimeText.setText("");
            e.printStackTrace();
        }
        // Shows only the first goods entry's name; an empty goods list leaves it blank.
        String name = "";
        for (OrderDetailResponseDTO goods:orders.get(position).getOrderGoodsDetails()){
            name = goods.getGoodsName();
            break;
        }
        viewHold.orderGoodsName.setText(name);
        // Example: a sum of 2 uses order_num_more with "2", while 1 or less uses order_num.
        if (orders.get(position).getGoodsSumNumber() > 1){
            viewHold.orderGoodsNum.setText(mContext.getString(R.string.order_num_more,""+orders.get(position).getGoodsSumNumber()));
        }else {
            viewHold.orderGoodsNum.setText(mContext.getString(R.string.order_num,""+orders.get(position).getGoodsSumNumber()));
        }
        viewHold.orderNo.setText(mContext.getString(R.string.order_no,orders.get(position).getOrderNo()));
        viewHold.orderPrice.setText(mContext.getString(R.string.price,orders.get(position).getSuccessAmount()));
        // Orders without address info fall back to the order's own contact name and mobile, so the
        // contact views always get text.
        if (orders.get(position).getAddressInfo() == null){
            viewHold.orderUserName.setText(orders.get(position).getContactName());
            viewHold.orderUserPhone.setText(orders.get(position).getContactMobile());
        }else {
            viewHold.orderUserName.setText(orders.get(position).getAddressInfo().getUserName());
            viewHold.orderUserPhone.setText(orders.get(position).getAddressInfo().getPhone());
        }
        // For delivery orders the full address is read from the address info, so those orders are
        // expected to carry it. For others the address view is INVISIBLE and its space is kept.
        if (orders.get(position).getNeedDelivery()){
            viewHold.orderUserAddress.setVisibility(View.VISIBLE);
            viewHold.orderUserAddress.setText(orders.get(position).getAddressInfo().getFullAddress());
        }else {
            viewHold.orderUserAddress.setVisibility(View.INVISIBLE);
        }
        // The reminder icon appears only when the urge flag is set; GONE removes its space
        // otherwise.
        if (orders.get(position).getUrgeStatus()){
            viewHold.reminderImg.setVisibility(View.VISIBLE);
        }else {
            viewHold.reminderImg.setVisibility(View.GONE);
        }
        // btn_1 becomes a filled red action for delivery orders at status 200 ("配送") and 300
        // ("完成订单"). In every other case it becomes a white status label. btn_2 is made visible for
        // 200, 300 and 400, but its text and style are never set here, so they come from the
        // layout.
        if (orders.get(position).getOrderStatus() == 200){
            viewHold.btn_1.setVisibility(View.VISIBLE);
            viewHold.btn_2.setVisibility(View.VISIBLE);
            if(orders.get(position).getNeedDelivery()){
                viewHold.btn_1.setText("配送");
                viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHold.btn_1.setBackgroundResource(R.drawable.solid_red_2dp);
            }else {
                viewHold.btn_1.setText("待处理");
                viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
                viewHold.btn_1.setBackgroundResource(R.color.white);
            }
        }else if (orders.get(position).getOrderStatus() == 300){
            viewHold.btn_1.setVisibility(View.VISIBLE);
            viewHold.btn_2.setVisibility(View.VISIBLE);
            if(orders.get(position).getNeedDelivery()){
                viewHold.btn_1.setText("完成订单");
                viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHold.btn_1.setBackgroundResource(R.drawable.solid_red_2dp);
            }else {
                viewHold.btn_1.setText("处理中");
                viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
                viewHold.btn_1.setBackgroundResource(R.color.white);
            }
        }else if (orders.get(position).getOrderStatus() == 400){
            viewHold.btn_1.setVisibility(View.VISIBLE);
            viewHold.btn_2.setVisibility(View.VISIBLE);
            viewHold.btn_1.setText("已完成");
            viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            viewHold.btn_1.setBackgroundResource(R.color.white);
        }else if (orders.get(position).getOrderStatus() == -1){
            // Only btn_1 is set for -1 and -2; btn_2 keeps whatever visibility the row had before.
            viewHold.btn_1.setVisibility(View.VISIBLE);
            viewHold.btn_1.setText("已取消");
            viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            viewHold.btn_1.setBackgroundResource(R.color.white);
        }else if (orders.get(position).getOrderStatus() == -2){
            viewHold.btn_1.setVisibility(View.VISIBLE);
            viewHold.btn_1.setText("已退款");
            viewHold.btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_1A));
            viewHold.btn_1.setBackgroundResource(R.color.white);
        } else {
            viewHold.btn_1.setVisibility(View.INVISIBLE);
            viewHold.btn_2.setVisibility(View.INVISIBLE);
        }
        // Status is read at tap time. Status 200 sends SEND_ORDER even when the button reads
        // "待处理", and 300 sends FINISH_ORDER even when it reads "处理中". Other statuses do nothing.
        viewHold.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orders.get(position).getOrderStatus() == 200) {
                    sendOrder(position);
                }
                if (orders.get(position).getOrderStatus() == 300) {
                    finishOrder(position);
                }
            }
        });

        // Status 200 or 300 sends AWAY_ORDER and 400 sends EXIT_ORDER; any other status ignores
        // the tap.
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
        ImageView shopLogoImg;
        TextView shopNameText;
        TextView orderTimeText;
        TextView orderNo;
        TextView orderGoodsName;
        TextView orderGoodsNum;
        TextView orderUserAddress;
        TextView orderPrice;
        TextView orderUserName;
        TextView orderUserPhone;
        View orderLine;
        TextView btn_1;
        ImageView reminderImg;
        TextView btn_2;
    }

    /**
     * Each helper reuses a pooled Message, sets arg1 to the row position and what to the action,
     * and dispatches it immediately. The receiver maps arg1 back into this adapter's list.
     */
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
