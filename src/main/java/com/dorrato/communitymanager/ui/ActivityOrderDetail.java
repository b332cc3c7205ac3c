/*
 * Shows one order's details to a shop member and lets them move the order to its next state. The
 * order arrives as a sticky EventBus OrderRespVO when onCreate registers this activity. init()
 * then fills the shop, order, contact, goods, fee, memo and amount sections. It also picks which
 * of the two buttons show, and their labels, from the order status, the delivery flag and whether
 * the member's role is SHOP_SUPER_ADMIN. A button click stores a target status and prompt in
 * fields, and changeOrder() opens a confirm dialog whose listener sends a reminder or a status
 * change through the presenter. The presenter's success callbacks toast and close the screen.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.ClientMenuAdapter;
import com.dorrato.communitymanager.adapter.OrderOtherFeeAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.response.OrderFeeDetailRespVO;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.bean.response.OrderRespVO;
import com.dorrato.communitymanager.contract.OrderContract;
import com.dorrato.communitymanager.dialog.OrderDialog;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.OrderPresenterImpl;
import com.dorrato.communitymanager.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * Serves as the presenter's view, receiving the changeOrderStatus and reminderOrder results, and
 * as the click listener for the two action buttons.
 */
public class ActivityOrderDetail extends BaseActivity implements OrderContract.OrderView,View.OnClickListener{
    private Context mContext;
    /**
     * Current shop taken from the application. Its role alias decides which sections and buttons
     * appear.
     */
    private Shop mShop;
    /**
     * Set only by getOrderDetailInfo. init() and the click handlers read it directly.
     */
    private OrderRespVO orderDetail;
    private ClientMenuAdapter menuAdapter;
    /**
     * Shared by the other-fee and settle-fee sections. setFees repoints it at a new list, so
     * whichever list was set last is the one getView indexes.
     */
    private OrderOtherFeeAdapter feeAdapter;
    private OrderContract.OrderPresenter orderPresenter;
    /**
     * Parses createTime, which must match yyyy-MM-dd HH:mm:ss.
     */
    private SimpleDateFormat sdf;
    /**
     * Display form of the order time: seconds dropped and dots between the date parts.
     */
    private SimpleDateFormat displaySdf;
    /**
     * Reused for both rounded amounts, first the goods total and then the shop receipt.
     */
    private BigDecimal bg;
    private OrderDialog orderDialog;

    private LinearLayout shopInfoLayout;
    private ImageView shopLogoImg;
    private TextView shopName;
    private View shopInfoLine;
    private TextView orderNo;
    private TextView orderTime;
    private LinearLayout addressInfoLayout;
    private TextView orderUserName;
    private TextView orderUserAddress;
    private TextView orderUserPhone;
    private LinearLayout clientMenuLayout;
    private LinearLayout otherFeeAllLayout;
    private LinearLayout otherFeeLayout;
    private LinearLayout settleFeeAllLayout;
    private LinearLayout settleFeeLayout;
    private TextView userPrice;
    private TextView shopPrice;
    private LinearLayout memoLayout;
    private TextView memoText;
    private View userAddressLine;
    private LinearLayout userAddressLayout;
    private TextView btn1;
    private TextView btn2;


    /**
     * Pixel height of the goods-total row, read from the 40dp dimension.
     */
    private int height;
    /**
     * Status of the order as loaded. 200, 300 and 400 each get their own button setup in init()
     * and their own targets in onClick.
     */
    private int orderType;
    /**
     * Target chosen by the last button click. 999 makes the dialog send a reminder instead of a
     * status change.
     */
    private int orderStatus;
    private String dialogText;
    /**
     * Starts false. A non-empty fee list with no fee above zero leaves it unchanged, and a null or
     * empty list sets it false.
     */
    private Boolean hasOtherFee= false;
    private Boolean hasSettleFee= false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.order_detail_toolbar);
        setSupportActionBar(toolbar);
        // Shows only the home-as-up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Registering hands any sticky OrderRespVO to getOrderDetailInfo. init() below reads
        // orderDetail, so registration has to come first.
        EventBus.getDefault().register(this);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        orderPresenter = new OrderPresenterImpl(this,null,this);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displaySdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        // initView must run before init(), which writes into the views it looks up.
        initView();
        init();
    }

    /**
     * Looks up each view once and makes this activity the click listener of both buttons. Nothing
     * here reads order data.
     */
    void initView(){
        shopInfoLayout = (LinearLayout)findViewById(R.id.shop_info_layout);
        shopLogoImg = (ImageView)findViewById(R.id.shop_logo_img);
        shopName = (TextView) findViewById(R.id.shop_logo_name);
        shopInfoLine = findViewById(R.id.shop_info_line);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderTime = (TextView) findViewById(R.id.order_time);
        addressInfoLayout = (LinearLayout)findViewById(R.id.address_info_layout);
        orderUserName = (TextView) findViewById(R.id.order_user_name);
        orderUserAddress = (TextView) findViewById(R.id.order_user_address);
        orderUserPhone = (TextView) findViewById(R.id.order_user_phone);
        userAddressLayout = (LinearLayout) findViewById(R.id.user_address_layout);
        userAddressLine = findViewById(R.id.user_address_line);
        clientMenuLayout = (LinearLayout)findViewById(R.id.client_menu_layout);
        otherFeeAllLayout = (LinearLayout)findViewById(R.id.other_fee_all_layout);
        otherFeeLayout = (LinearLayout)findViewById(R.id.other_fee_layout);
        userPrice = (TextView) findViewById(R.id.user_price);
        shopPrice = (TextView) findViewById(R.id.shop_price);
        memoLayout = (LinearLayout)findViewById(R.id.memo_layout);
        memoText = (TextView) findViewById(R.id.memo_text);
        btn1 = (TextView) findViewById(R.id.btn_1);
        btn2 = (TextView) findViewById(R.id.btn_2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        settleFeeAllLayout = (LinearLayout)findViewById(R.id.settle_fee_all_layout);
        settleFeeLayout = (LinearLayout)findViewById(R.id.settle_fee_layout);
    }

    /**
     * Fills every section from orderDetail in order. Any exception, such as a null orderDetail, an
     * unparsable createTime, a non-numeric price or a null Boolean flag, skips all later sections
     * and leaves them as inflated, and hides both buttons.
     */
    void init(){
        try {
            //超级管理员才显示店铺信息，普通成员不显示
            if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
                shopInfoLayout.setVisibility(View.VISIBLE);
                shopInfoLine.setVisibility(View.VISIBLE);
                // Picasso loads the store logo asynchronously, scaled to 200 by 200 pixels.
                Picasso.with(mContext).load(orderDetail.getStoreLogo()).resize(200,200).into(shopLogoImg);
                shopName.setText(orderDetail.getStoreName());
            }else{
                shopInfoLayout.setVisibility(View.GONE);
                shopInfoLine.setVisibility(View.GONE);
            }

            // Running goods total, built from each line's countDetailPrice.
            Double sumPrice = 0.00;


            //订单信息
            orderNo.setText(orderDetail.getOrderNo());
            // Reformats createTime from the parse pattern to the display pattern, dropping the
            // seconds.
            orderTime.setText(displaySdf.format(sdf.parse(orderDetail.getCreateTime())));
            //收货信息
            if(orderDetail.getAddressInfo() == null){
                userAddressLayout.setVisibility(View.GONE);
                userAddressLine.setVisibility(View.GONE);
                orderUserName.setText(orderDetail.getContactName());
                orderUserPhone.setText(orderDetail.getContactMobile());
            }else{
                userAddressLayout.setVisibility(View.VISIBLE);
                userAddressLine.setVisibility(View.VISIBLE);
                orderUserName.setText(orderDetail.getAddressInfo().getUserName());
                orderUserAddress.setText(orderDetail.getAddressInfo().getFullAddress());
                orderUserPhone.setText(orderDetail.getAddressInfo().getPhone());
            }
            //订单列表
            menuAdapter = new ClientMenuAdapter(mContext,orderDetail.getOrderGoodsDetails());
                // Each goods line gets a fresh view from the adapter, with no recycled view,
                // appended in list order, and its price is added to the total.
                for(int i=0;i<orderDetail.getOrderGoodsDetails().size();i++){
                    clientMenuLayout.addView(menuAdapter.getView(i,null,clientMenuLayout));
                    sumPrice += Double.valueOf(orderDetail.getOrderGoodsDetails().get(i).getCountDetailPrice());
                }
                // Builds the summary row in code, with the label at the left and the total at the
                // right, both vertically centered.
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(mContext);
                textView.setText("商品总额");
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(mContext,R.color.black_1A));
                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                relativeLayout.addView(textView, rl);
                RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView sumPriceText = new TextView(mContext);
                // For example, lines priced 12.50 and 3.2 sum to the double 15.7. BigDecimal of
                // that double is a hair below 15.7, and rounding half-up to two places gives
                // ¥15.70.
                bg = new BigDecimal(sumPrice);
                sumPriceText.setText("¥" + bg.setScale(2,BigDecimal.ROUND_HALF_UP));
                sumPriceText.setTextSize(15);
                sumPriceText.setTextColor(ContextCompat.getColor(mContext,R.color.red_ef));
                rl1.addRule(RelativeLayout.CENTER_VERTICAL);
                rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.addView(sumPriceText, rl1);
                height = (int) getResources().getDimension(R.dimen.size_40dp);
                // The row fills the width at the fixed 40dp height and goes after all goods lines.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
                clientMenuLayout.addView(relativeLayout, lp);
                //其他费用
            if(orderDetail.getOrderOtherFees() != null && orderDetail.getOrderOtherFees().size() > 0 ){
                for(OrderFeeDetailRespVO orderFee : orderDetail.getOrderOtherFees()){
                    Double fee = Double.valueOf(orderFee.getPrice());
                    if(fee != null && fee>0){
                        hasOtherFee = true;
                    }
                }
            }else{
                hasOtherFee = false;
            }
            if(hasOtherFee){
                otherFeeLayout.setVisibility(View.VISIBLE);
                // The adapter is created on first use and otherwise repointed at this list, so
                // getView(i) below indexes the same list as the loop.
                if(feeAdapter == null){
                    feeAdapter = new OrderOtherFeeAdapter(mContext,orderDetail.getOrderOtherFees());
                }else{
                    feeAdapter.setFees(orderDetail.getOrderOtherFees());
                }
                // Only fees above zero get a row. A zero fee keeps its index in the adapter but
                // adds no view.
                for(int i=0;i<orderDetail.getOrderOtherFees().size();i++){
                    Double fee = Double.valueOf(orderDetail.getOrderOtherFees().get(i).getPrice());
                    if(fee != null && fee>0){
                        otherFeeLayout.addView(feeAdapter.getView(i,null,otherFeeLayout));
                    }
                }
                // Hides the divider inside the last added row so the section ends without a
                // trailing line. A row exists here because hasOtherFee was set by a positive fee
                // in this list.
                View line = otherFeeLayout.getChildAt(otherFeeLayout.getChildCount() - 1).findViewById(R.id.line);
                line.setVisibility(View.GONE);
            }else{
                otherFeeLayout.setVisibility(View.GONE);
            }
            // Settle fees go through the same detection and row-building steps as the other fees,
            // into their own layout.
            if (orderDetail.getSettleFees() != null && orderDetail.getSettleFees().size() > 0) {
                for (OrderFeeDetailRespVO orderFee : orderDetail.getSettleFees()) {
                    Double fee = Double.valueOf(orderFee.getPrice());
                    if (fee != null && fee > 0) {
                        hasSettleFee = true;
                    }
                }
            } else {
                hasSettleFee = false;
            }
            if (hasSettleFee) {
                settleFeeLayout.setVisibility(View.VISIBLE);
                // If the other fees already created the adapter, it is repointed at the settle
                // list. Other-fee rows already added keep their views.
                if (feeAdapter == null) {
                    feeAdapter = new OrderOtherFeeAdapter(mContext, orderDetail.getSettleFees());
                } else {
                    feeAdapter.setFees(orderDetail.getSettleFees());
                }
                for (int i = 0; i < orderDetail.getSettleFees().size(); i++) {
                    Double fee = Double.valueOf(orderDetail.getSettleFees().get(i).getPrice());
                    if (fee != null && fee > 0) {
                        settleFeeLayout.addView(feeAdapter.getView(i, null, otherFeeLayout));
                    }
                }
                View line = settleFeeLayout.getChildAt(settleFeeLayout.getChildCount() - 1).findViewById(R.id.line);
                line.setVisibility(View.GONE);
            } else {
                settleFeeLayout.setVisibility(View.GONE);
            }
                //客户留言
                if(StringUtils.isEmpty(orderDetail.getMemo())){
                    memoLayout.setVisibility(View.GONE);
                }else{
                    memoLayout.setVisibility(View.VISIBLE);
                    memoText.setText(orderDetail.getMemo());
                }
                //实收总额
                userPrice.setText(Html.fromHtml(mContext.getString(R.string.user_price,orderDetail.getSuccessAmount())));
                //商户收款
                bg = new BigDecimal(Double.valueOf(orderDetail.getSumAmount()));
                shopPrice.setText(Html.fromHtml(mContext.getString(R.string.shop_price, ("" + bg.setScale(2, BigDecimal.ROUND_HALF_UP)))));
                // orderType keeps this status for onClick, which maps the same states to target
                // statuses.
                orderType = orderDetail.getOrderStatus();

                //根据是否是超级管理员设置按钮
                //待处理
                if(orderType == 200){
                    //超级管理员
                    if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                        // Unboxing needs getNeedDelivery() to be non-null. A null value throws,
                        // and init() stops in its catch, which hides both buttons.
                        if(orderDetail.getNeedDelivery()){
                            btn1.setVisibility(View.GONE);
                            btn2.setText("配送");
                        }else{
                            btn1.setVisibility(View.GONE);
                            btn2.setVisibility(View.GONE);
                        }
                    }else{
                        if(orderDetail.getNeedDelivery()){
                            btn1.setText("催单");
                        }else{
                            btn1.setText("处理");
                        }
                        btn2.setText("取消订单");
                    }

                }
                //待配送
                else if(orderType == 300){
                    //超级管理员
                    if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                        btn1.setVisibility(View.GONE);
                        if(orderDetail.getNeedDelivery()){
                            btn2.setText("完成订单");
                        }else{
                            btn1.setVisibility(View.GONE);
                            btn2.setVisibility(View.GONE);
                        }
                    }else{
                        if(orderDetail.getNeedDelivery()){
                            btn1.setVisibility(View.GONE);
                        }else{
                            btn1.setVisibility(View.VISIBLE);
                            btn1.setText("完成订单");
                        }
                        btn2.setText("取消订单");
                    }

                }
                //已完成
                else if(orderType ==400){
                    btn1.setVisibility(View.GONE);
                    if(mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                        btn2.setVisibility(View.GONE);
                    }else{
                        if(orderDetail.getCanRefund()){
                            btn2.setText("售后退款");
                        }else{
                            btn2.setVisibility(View.GONE);
                        }
                    }
                }
                //其他状态按钮均隐藏
                else{
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                }
        }catch (Exception e){
            e.printStackTrace();
            // An order that could not be shown offers no status change.
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the confirm dialog once and reuses it, refreshing the prompt each time. Callers must
     * set dialogText and orderStatus first.
     */
    void changeOrder(){
        if(orderDialog == null){
            orderDialog = new OrderDialog(mContext);
            orderDialog.setBtnOkLinstener(new DialogListener());
        }
        orderDialog.setContent(dialogText);
        orderDialog.show();
    }


    /**
     * Acts on the orderStatus and orderDetail values current at the moment of confirmation.
     */
    class DialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only a which of 1 sends anything. Any other value closes without action.
            if(which == 1){
                //催单
                if(orderStatus == 999){
                    orderPresenter.reminderOrder(mShop.getStoreId(),orderDetail.getOrderNo());
                }else{
                    // Any other target, including -1 for cancel and -2 for refund as set in
                    // onClick, is sent as the new status for this order number.
                    OrderStatusReq orderStatusReq = new OrderStatusReq();
                    orderStatusReq.setOrderNo(orderDetail.getOrderNo());
                    orderStatusReq.setOrderStatus(orderStatus);
                    orderPresenter.changeOrderStatus(orderStatusReq);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_1: {
                if(orderType == 200){
                    if(!mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")){
                        if(orderDetail.getNeedDelivery()){
                            orderStatus = 999;
                            dialogText = "是否确定催单?";
                        }else{
                            orderStatus = 300;
                            dialogText = "是否确定处理该订单?";
                        }

                    }
                }
                // In state 300 the first button always targets 400, whatever the role.
                if(orderType == 300){
                    orderStatus = 400;
                    dialogText ="是否确定完成该订单?";
                }
                changeOrder();


            }
            break;
            case R.id.btn_2:{
                // In state 200, super admins target 300 to deliver and other members target -1 to
                // cancel.
                if(orderType == 200){
                        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
                            dialogText = "是否确定配送该订单?";
                            orderStatus = 300;
                        }else{
                            dialogText = "是否确定取消该订单?";
                            orderStatus = -1;
                        }

                    }
                    // In state 300, super admins target 400 to complete and other members target
                    // -1 to cancel.
                    if(orderType == 300){
                        if (mShop.getRoleAlias().equals("SHOP_SUPER_ADMIN")) {
                            dialogText = "是否确定完成该订单?";
                            orderStatus = 400;
                        }else{
                            dialogText = "是否确定取消该订单?";
                            orderStatus = -1;
                        }

                    }
                    // The refund target -2 is set for any role. init() hides this button for super
                    // admins.
                    if(orderType ==400){
                        dialogText = "是否确定售后退款?";
                        orderStatus = -2;
                    }
                changeOrder();
            }
            break;
            default:
                break;
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getOrderDetailInfo(OrderRespVO event){
        orderDetail = event;
    }

    @Override
    public void queryOrder(OrderPageRespVO orderPageRes) {

    }

    @Override
    public void changeOrderStatus() {
        Intent intent = new Intent("RefreshOrderReceiver");
        sendBroadcast(intent);
        Toast.makeText(mContext, "处理成功", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void reminderOrder() {
        Toast.makeText(mContext, "催单成功", Toast.LENGTH_LONG).show();
        finish();
    }


    @Override
    protected void onDestroy() {
        if (orderPresenter != null) {
            ((BasePresenter) orderPresenter).onUnsubscribe();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
