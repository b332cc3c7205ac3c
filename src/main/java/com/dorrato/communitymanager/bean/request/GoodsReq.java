/*
 * Add-or-edit goods request filled only through setters; any boxed field left unset stays null.
 */
package com.dorrato.communitymanager.bean.request;

/**
 * 添加或编辑商品
 */
public class GoodsReq {
    private String storeId;
    private String name;
    private String description;
    private String menuIds;    //标签id，逗号结尾，如 3,7,
    private Double price;
    private Double originPrice;
    private String discountDesc;
    private String imageUrl;
    private Integer state;
    private String goodsDetail;
    private Integer quotaNumber;    //限购数量，0 不限

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMenuIds(String menuIds) {
        this.menuIds = menuIds;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Takes a primitive double that is boxed on assignment, so unlike price, originPrice can only
     * be null if this setter is never called.
     */
    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The value is stored as given, and no range is checked here.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setQuotaNumber(Integer quotaNumber) {
        this.quotaNumber = quotaNumber;
    }
}
