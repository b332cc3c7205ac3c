/*
 * Logged-in store details built from JSON by fromJson and written back as JSON by cache. Gson maps
 * JSON keys to field names, so renaming a field changes both the parsed and the stored format.
 * Only logo and storeName can be changed after parsing.
 */
package com.dorrato.communitymanager.bean;

import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.utils.FileUtils;
import com.google.gson.Gson;

/**
 * 登录的店铺信息，登录后缓存在本地文件中
 */
public class Shop {

    private String storeId;
    //角色 SHOP_SUPER_ADMIN 为小区管理员
    private String roleAlias;
    private String token;
    private String logo;
    private String communityId;
    private String communityName;
    private String storeName;
    //登录账号（手机号）
    private String account;
    private String defaultGoodsTypeId;
    //是否配送
    private Boolean deliveryStatus;

    public static Shop fromJson(String json) {
        // Each call creates a new Gson, and any key missing from the JSON leaves its field null.
        return new Gson().fromJson(json, Shop.class);
    }

    /**
     * 写入缓存文件，SysApplication.getShop() 在内存中没有店铺时从这里读回
     */
    public void cache() {
        // Serializes every field, token included, so the file holds everything fromJson needs to
        // rebuild the object.
        FileUtils.writeFile(SysApplication.getInstance().getLoginShopCacheFilePath(),
                new Gson().toJson(this), Constants.ENCODING_RULE);
    }

    public String getStoreId() {
        return storeId;
    }

    public String getRoleAlias() {
        return roleAlias;
    }

    public String getToken() {
        return token;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAccount() {
        return account;
    }

    public String getDefaultGoodsTypeId() {
        return defaultGoodsTypeId;
    }

    public Boolean getDeliveryStatus() {
        return deliveryStatus;
    }
}
