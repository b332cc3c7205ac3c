/*
 * Displays goods rows with an image, name, description, price, an optional discount note, a
 * struck-through original price and a shelf-state button. Picasso loads each image resized to 100
 * by 100. Clicks on the edit area and on the shelf button are not handled here. They are posted to
 * the Handler passed in, with what set to GoodsListActivity.EDIT_GOODS or GO_OUT and arg1 set to
 * the row position, so the receiver looks up the goods item itself.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.ui.GoodsListActivity;
import com.dorrato.communitymanager.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品模块 adpter
 */

public class GoodsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Goods> goodsList;
    /**
     * Receives the row click messages; it must be non-null because every click calls obtainMessage
     * on it.
     */
    private Handler handler;
    private DecimalFormat df;//格式化价格
    /**
     * These two fields are scratch space shared across binds; each bind that shows an original
     * price overwrites both before using them.
     */
    private RelativeLayout.LayoutParams rl;
    private int width;

    public GoodsAdapter(Context mContext, List<Goods> goodsList, Handler handler) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.goodsList = goodsList;
        this.handler = handler;
        // The pattern keeps exactly one decimal and at least one integer digit, using
        // DecimalFormat's default HALF_EVEN rounding: 12 shows as 12.0, 0.5 as 0.5 and 9.96 as
        // 10.0.
        df = new DecimalFormat("######0.0");
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_content, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.goodsImg = convertView.findViewById(R.id.goods_img);
            viewHolder.goodsName = convertView.findViewById(R.id.goods_name);
            viewHolder.goodsInfo = convertView.findViewById(R.id.goods_info);
            viewHolder.goodsPriceDescribe = convertView.findViewById(R.id.goods_price_describe);
            viewHolder.goodsPrice = convertView.findViewById(R.id.goods_price);
            viewHolder.originalPriceLayout = convertView.findViewById(R.id.original_price_layout);
            viewHolder.originalPrice = convertView.findViewById(R.id.original_price);
            viewHolder.originalPriceLine = convertView.findViewById(R.id.original_price_line);
            viewHolder.editGoodsLayout = convertView.findViewById(R.id.edit_goods_layout);
            viewHolder.editGoodsImg = convertView.findViewById(R.id.edit_goods_img);
            viewHolder.goOutBtn = convertView.findViewById(R.id.go_out_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // into() on a recycled ImageView replaces any pending Picasso request for that view, so an
        // image from an earlier position does not land in this row.
        Picasso.with(mContext).load(goodsList.get(position).getImageUrl()).resize(100, 100).into(viewHolder.goodsImg);
        viewHolder.goodsName.setText(goodsList.get(position).getName());//商品名称
        viewHolder.goodsInfo.setText(goodsList.get(position).getDescription());//商品描述
        // A null or non-numeric price is caught and logged, and the price view is left empty.
        try {
            double goodsPrice = Double.parseDouble(goodsList.get(position).getPrice());
            // For example, a price of "12" parses to 12.0 and is passed as "12.0" into the
            // goods_money string resource.
            viewHolder.goodsPrice.setText(mContext.getString(R.string.goods_money,df.format(goodsPrice)));
        } catch (Exception e) {
            viewHolder.goodsPrice.setText("");
            e.printStackTrace();
        }

        // Visibility is set on both branches so a recycled row does not keep the discount note of
        // the previous item.
        if (!StringUtils.isEmpty(goodsList.get(position).getDiscountDesc())) {
            viewHolder.goodsPriceDescribe.setVisibility(View.VISIBLE);
            viewHolder.goodsPriceDescribe.setText(mContext.getString(R.string.goods_price_describe, goodsList.get(position).getDiscountDesc()));//商品优惠价格描述
        } else {
            viewHolder.goodsPriceDescribe.setVisibility(View.GONE);
        }

        try {
            // The crossed-out original price shows only when it parses to a value above zero and
            // differs from the current price. A non-numeric value of either price throws, and the
            // catch below hides it.
            if (StringUtils.isEmpty(goodsList.get(position).getOriginPrice()) || Double.valueOf(goodsList.get(position).getOriginPrice()) <= 0){
                viewHolder.originalPriceLayout.setVisibility(View.GONE);
            }else{
            // Both prices are compared as doubles, so "10" and "10.0" count as equal and the
            // original price stays hidden.
            double goodsPrice = Double.parseDouble(goodsList.get(position).getPrice());
            double goodsOriginPrice = Double.parseDouble(goodsList.get(position).getOriginPrice());//商品原价格（价格一致时不显示）
            if (goodsPrice == goodsOriginPrice) {
                viewHolder.originalPriceLayout.setVisibility(View.GONE);
            } else {
                viewHolder.originalPrice.setText(mContext.getString(R.string.goods_money,df.format(goodsOriginPrice)));//商品原价格
                viewHolder.originalPriceLayout.setVisibility(View.VISIBLE);
                // The price text is measured with unspecified size to get its natural width. The
                // strike line is then sized to that width and 2 pixels high, and centered in the
                // parent, so it spans exactly the text.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewHolder.originalPrice.measure(w, h);
                width = viewHolder.originalPrice.getMeasuredWidth();
                rl = new RelativeLayout.LayoutParams(width, 2);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewHolder.originalPriceLine.setLayoutParams(rl);
            }
        }
        } catch (Exception e) {
            viewHolder.originalPriceLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }


        // State 1 gets the "下架" text with a grey outline and grey text; any other value gets "上架"
        // in red. Text, background and color are all set on both branches so a recycled button
        // does not keep the other state's look.
        if (goodsList.get(position).getState() == 1) {
            viewHolder.goOutBtn.setText("下架");//上架状态
            viewHolder.goOutBtn.setBackgroundResource(R.drawable.stroke_grey_2dp);//设置背景
            viewHolder.goOutBtn.setTextColor(ContextCompat.getColor(mContext, R.color.item_color));
        } else {
            viewHolder.goOutBtn.setText("上架");//下架状态
            viewHolder.goOutBtn.setBackgroundResource(R.drawable.stroke_red_2dp);
            viewHolder.goOutBtn.setTextColor(ContextCompat.getColor(mContext, R.color.red_ef));
        }

        // A new listener is attached on every bind and replaces the one left from the row's
        // earlier position. position is final so the anonymous class can capture it.
        viewHolder.editGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message already targeted at this handler; the
                // receiver reads the row index from arg1.
                Message msg = handler.obtainMessage();
                msg.what = GoodsListActivity.EDIT_GOODS;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        viewHolder.goOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                msg.what = GoodsListActivity.GO_OUT;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView goodsImg;//商品图片
        TextView goodsName;//商品名称
        TextView goodsInfo;//商品描述
        TextView goodsPriceDescribe;//商品优惠价格描述
        TextView goodsPrice;//商品价格
        RelativeLayout originalPriceLayout;//原价的父容器
        TextView originalPrice;//商品原价
        View originalPriceLine;//中间划线
        LinearLayout editGoodsLayout;//编辑
        ImageView editGoodsImg;
        TextView goOutBtn;//下架按钮
    }
}
