/*
 * Describes one industry fee entry, with its ids, names and amount, as a Serializable bean with
 * getters, setters and a readable toString. The amount is held twice, as a BigDecimal in feeAmount
 * and as text in amountString. Nothing here keeps the two in step, so code that sets one must set
 * the other itself. Every field is a reference or boxed type, so any of them may be null, and
 * commonUse has three states.
 */
package com.dorrato.communitymanager.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 行业费用详情Bean类
 */
public class IndustryFeeDTO implements Serializable {

    /**
     * Fixed version id for Java serialization. If this value changes, streams written with the old
     * value fail to deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * communityId
     */
    private String communityId;

    /**
     * 是否是普通费用
     */
    private Boolean commonUse;

    /**
     * 费用表明细编号
     */
    private String feeDetailId;

    /**
     * 费用编码
     */
    private String feeCode;

    /**
     * 费用名称
     */
    private String feeName;

    /**
     * 行业编号
     */
    private Short industryCode;

    /**
     * 行业名称
     */
    private String industryName;

    /**
     * 服务商编号
     */
    private String storeId;

    /**
     * 费用编号
     */
    private String modelId;

    /**
     * 费用金额
     */
    private BigDecimal feeAmount;
    /**
     * 金额  string类型
     */
    private String amountString;

    /**
     * Builds text such as IndustryFeeDTO{commonUse=true, feeDetailId='F1', ...}. String fields are
     * wrapped in single quotes, and null fields print as the word null, so an unset feeName shows
     * as feeName='null'.
     */
    @Override
    public String toString() {
        return "IndustryFeeDTO{" +
                "commonUse=" + commonUse +
                ", feeDetailId='" + feeDetailId + '\'' +
                ", feeCode='" + feeCode + '\'' +
                ", feeName='" + feeName + '\'' +
                ", industryCode=" + industryCode +
                ", industryName='" + industryName + '\'' +
                ", communityId='" + communityId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", feeAmount=" + feeAmount +
                ", amountString='" + amountString + '\'' +
                '}';
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Boolean getCommonUse() {
        return commonUse;
    }

    public void setCommonUse(Boolean commonUse) {
        this.commonUse = commonUse;
    }

    public String getFeeDetailId() {
        return feeDetailId;
    }

    public void setFeeDetailId(String feeDetailId) {
        this.feeDetailId = feeDetailId;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    /**
     * industryCode is a Short, so a value must fit in -32768 to 32767, and null means it was never
     * set.
     */
    public Short getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(Short industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Returns the stored BigDecimal. BigDecimal is immutable, so callers cannot change the fee
     * through this reference.
     */
    public BigDecimal getFeeAmount() {
        return feeAmount;
    }

    /**
     * Only feeAmount changes here; amountString keeps its old text until setAmountString is
     * called.
     */
    public void setFeeAmount(BigDecimal feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getAmountString() {
        return amountString;
    }

    public void setAmountString(String amountString) {
        this.amountString = amountString;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
