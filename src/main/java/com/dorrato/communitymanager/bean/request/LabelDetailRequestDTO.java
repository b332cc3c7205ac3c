/*
 * One new label detail tied to a store, goods type and menu, filled only through setters.
 */
package com.dorrato.communitymanager.bean.request;

import java.math.BigDecimal;

/**
 * 新增的标签明细
 */
public class LabelDetailRequestDTO {
    private String storeId;
    private String goodsTypeId;
    private String menuId;
    private String name;
    /**
     * BigDecimal keeps the price as an exact decimal, so a value such as 0.1 is not rounded to a
     * binary fraction.
     */
    private BigDecimal price;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
