/*
 * Serializable view of one order as returned to clients: identity and status, store and contact
 * details, money totals, goods lines, fee lists, refund and sequence flags, delivery address, and
 * card-related settlement fields. It nests OrderDetailResponseDTO for goods, OrderFeeDetailRespVO
 * for the three fee lists and AddressResponseDTO for the address. Most fields are public and also
 * have a getter and setter, so code may reach the same value either way. Only needDelivery and
 * urgeStatus are private and must go through their accessors.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrderRespVO implements Serializable {
    public String orderNo; //订单编号, 数据库唯一键
    /**
     * Primitive short, unlike the boxed flags below, so an order whose status was never set reads
     * as 0 rather than null.
     */
    public short orderStatus; //订单状态
    public String orderStatusTitle; //订单状态描述
    public String userId;

    public String createTime;  //时间
    public String storeId;
    public String storeName;
    public String storeLogo;

    public String contactName;    //联系人(可选)
    public String contactMobile;  //联系电话(可选)

    /**
     * The three amounts are strings and are not computed here, so the relation in the notes must
     * hold wherever the view is filled. For example, 100.00 traded with 10.00 off and no refund
     * gives 90.00 paid.
     */
    public String tradeAmount; //交易总额(总支出+附加费用，元)
    public String discountAmount;  //优惠金额(元)
    public String successAmount;   //总实付金额(交易总额 - 优惠金额 - 退款额)

    public List<OrderDetailResponseDTO> orderGoodsDetails; //商品列表

    /**
     * fees, orderOtherFees and settleFees share one element type, so the list a fee line sits in,
     * not its class, tells which group it belongs to.
     */
    public List<OrderFeeDetailRespVO> fees;

    /**
     * Boxed Boolean, so it can be null as well as true or false, and callers should not unbox it
     * blindly.
     */
    public Boolean canRefund; //是否可以发起退款
    /**
     * Both counters are boxed Integers; 0 marks a same-day refund per the notes, while null means
     * the counter was never set.
     */
    public Integer indexOfDay;//一天第几次交易(当天退款的订单此值为0)
    public Integer indexOfConsume;//第几次消费(当天退款的订单此值为0)

    public String memo;  //订单备注，可选
    public AddressResponseDTO addressInfo;  //发送地址信息, 可选

    /**
     * The total goods quantity is stored, not summed from orderGoodsDetails, so it can differ from
     * the lines if the two are filled separately.
     */
    public Integer goodsSumNumber;    //商品总数量
    //维优卡字段
    public String sumAmount;            //	支出
    public String cardSettleAmount;     //可退款总额
    /**
     * Per the notes, a non-empty list on an order with status below 3 means the owner still has to
     * pay; no such check is made in this class.
     */
    public List<OrderFeeDetailRespVO> orderOtherFees; //非结算(退款)费用：如果orderStatus < 3且orderOtherFees不为空，需要老板支付
    public List<OrderFeeDetailRespVO> settleFees; //结算费用：如果已经支付成功且settleFees不为空，老板已经支付费用
    private Boolean needDelivery;//	是否需要快递
    private Boolean urgeStatus;//是否催单



    /**
     * Accessors for the two private flags, which are the only way to reach them.
     */
    public Boolean getNeedDelivery() {
        return needDelivery;
    }

    public void setNeedDelivery(Boolean needDelivery) {
        this.needDelivery = needDelivery;
    }

    public Boolean getUrgeStatus() {
        return urgeStatus;
    }

    public void setUrgeStatus(Boolean urgeStatus) {
        this.urgeStatus = urgeStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the primitive status, so there is no null case.
     */
    public short getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(short orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusTitle() {
        return orderStatusTitle;
    }

    public void setOrderStatusTitle(String orderStatusTitle) {
        this.orderStatusTitle = orderStatusTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public AddressResponseDTO getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressResponseDTO addressInfo) {
        this.addressInfo = addressInfo;
    }


    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getSuccessAmount() {
        return successAmount;
    }

    public void setSuccessAmount(String successAmount) {
        this.successAmount = successAmount;
    }

    public List<OrderDetailResponseDTO> getOrderGoodsDetails() {
        return orderGoodsDetails;
    }

    public void setOrderGoodsDetails(List<OrderDetailResponseDTO> orderGoodsDetails) {
        this.orderGoodsDetails = orderGoodsDetails;
    }

    public List<OrderFeeDetailRespVO> getFees() {
        return fees;
    }

    public void setFees(List<OrderFeeDetailRespVO> fees) {
        this.fees = fees;
    }

    public Boolean getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Boolean canRefund) {
        this.canRefund = canRefund;
    }

    public Integer getIndexOfDay() {
        return indexOfDay;
    }

    public void setIndexOfDay(Integer indexOfDay) {
        this.indexOfDay = indexOfDay;
    }

    public Integer getIndexOfConsume() {
        return indexOfConsume;
    }

    public void setIndexOfConsume(Integer indexOfConsume) {
        this.indexOfConsume = indexOfConsume;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getGoodsSumNumber() {
        return goodsSumNumber;
    }

    public void setGoodsSumNumber(Integer goodsSumNumber) {
        this.goodsSumNumber = goodsSumNumber;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getCardSettleAmount() {
        return cardSettleAmount;
    }

    public void setCardSettleAmount(String cardSettleAmount) {
        this.cardSettleAmount = cardSettleAmount;
    }

    public List<OrderFeeDetailRespVO> getOrderOtherFees() {
        return orderOtherFees;
    }

    public void setOrderOtherFees(List<OrderFeeDetailRespVO> orderOtherFees) {
        this.orderOtherFees = orderOtherFees;
    }

    public List<OrderFeeDetailRespVO> getSettleFees() {
        return settleFees;
    }

    public void setSettleFees(List<OrderFeeDetailRespVO> settleFees) {
        this.settleFees = settleFees;
    }
}
