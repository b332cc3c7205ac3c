/*
 * Store settings edit request in which every field has a setter but only storeName and logoUrl can
 * be read back. Each field is an unchecked String, so formats are up to the caller.
 */
package com.dorrato.communitymanager.bean.request;

/**
 * 商户信息编辑
 */
public class StoreSettingRequest {
    private String storeName;
    private String storeCategory;    //3..12
    private String logoUrl;
    /**
     * For example, the two periods 09:00 to 12:00 and 14:00 to 18:00 are written as
     * 09:00-12:00;14:00-18:00.
     */
    private String openingHours;    //HH:mm-HH:mm;...
    /**
     * The address is split into four separate strings rather than held as one line.
     */
    private String province;
    private String city;
    private String area;
    private String detailAddress;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreCategory(String storeCategory) {
        this.storeCategory = storeCategory;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
