/*
 * Serializable response line for one goods entry in an order. It holds the goods' identity, image,
 * quantity, unit and line prices, chosen labels and current listing status. Each value is a plain
 * field read and written through its getter and setter, and nothing is derived or checked here.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

public class OrderDetailResponseDTO implements Serializable {
    private static final long serialVersionUID = -4124646887591656432L;

    private String orderDetailId;
    private String goodsId;
    private String goodsName;
    private String goodsImageUrl;
    /**
     * Quantity and both prices are strings, so any arithmetic on them needs parsing first, and the
     * class keeps no relation between them.
     */
    private String goodsNum;
    private String detailPrice;
    private String countDetailPrice;
    /**
     * Label IDs travel as one flat string delimited by colons and commas, so readers must split it
     * themselves; the names sit in a separate string.
     */
    private String labelDetailIds;    //冒号和逗号分隔
    private String labelDetailNames;
    // 沽清、下架、删除、正常
    private Short goodsStatus; //spu状态   //1是正常，2是沽清，3是下架，4是删除

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public Short getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(Short goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getDetailPrice() {
        return detailPrice;
    }

    public void setDetailPrice(String detailPrice) {
        this.detailPrice = detailPrice;
    }

    public String getCountDetailPrice() {
        return countDetailPrice;
    }

    public void setCountDetailPrice(String countDetailPrice) {
        this.countDetailPrice = countDetailPrice;
    }

    public String getLabelDetailIds() {
        return labelDetailIds;
    }

    public void setLabelDetailIds(String labelDetailIds) {
        this.labelDetailIds = labelDetailIds;
    }

    public String getLabelDetailNames() {
        return labelDetailNames;
    }

    public void setLabelDetailNames(String labelDetailNames) {
        this.labelDetailNames = labelDetailNames;
    }
}
