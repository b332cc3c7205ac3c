/*
 * Serializable store purchasing and delivery settings: a purchaser flag, bank card and account
 * details, delivery, fixed delivery and packing fees as strings, a delivery flag and a list of
 * industry fees. Every field except bankCode is public and also has accessors. bankCode is private
 * and reachable only through its setter and getter.
 */
package com.dorrato.communitymanager.bean.response;

import com.dorrato.communitymanager.bean.IndustryFeeDTO;

import java.io.Serializable;
import java.util.List;

public class StoreBuyInfoResponseDTO implements Serializable {
    public String storeId;
    private String bankCode;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public  Boolean buyStatus;   //0非采购商（默认）、1采购商
    public  String bankCard;//卡号
    /**
     * The three fee amounts are strings, and no numeric check is made on them here.
     */
    public  String takeOutDeliveryFee;       //不足满额后用户支付运费
    public  String deliverFeeFixed;          //固定配送费（无配送总额时）
    public  String takeOutPackingFee;        //外卖包装费，只有在外卖模式时候才会有
    /**
     * Boxed Boolean like buyStatus, so null means it was never set.
     */
    public  Boolean deliveryStatus;//0已上架，1已下架
    /**
     * Holds IndustryFeeDTO entries. setFees stores the caller's list reference, so later changes
     * to that list show through this object.
     */
    public List<IndustryFeeDTO> fees;//存放费用的集合

    public String bankAccount;
    public String username;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Boolean getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(Boolean buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTakeOutDeliveryFee() {
        return takeOutDeliveryFee;
    }

    public void setTakeOutDeliveryFee(String takeOutDeliveryFee) {
        this.takeOutDeliveryFee = takeOutDeliveryFee;
    }

    public String getDeliverFeeFixed() {
        return deliverFeeFixed;
    }

    public void setDeliverFeeFixed(String deliverFeeFixed) {
        this.deliverFeeFixed = deliverFeeFixed;
    }

    public String getTakeOutPackingFee() {
        return takeOutPackingFee;
    }

    public void setTakeOutPackingFee(String takeOutPackingFee) {
        this.takeOutPackingFee = takeOutPackingFee;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public Boolean getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(Boolean deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public List<IndustryFeeDTO> getFees() {
        return fees;
    }

    public void setFees(List<IndustryFeeDTO> fees) {
        this.fees = fees;
    }
}
