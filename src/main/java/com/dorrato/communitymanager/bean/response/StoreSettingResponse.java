/*
 * Store settings as returned: name, category, logo URL, opening hours, and an address split into
 * province, city, area and a detail line. All values are strings with getters only, so a caller
 * builds the full address by joining the parts.
 */
package com.dorrato.communitymanager.bean.response;

/**
 * 商户信息
 */
public class StoreSettingResponse {
    private String storeName;
    private String storeCategory;    //3..12
    private String logoUrl;
    private String openingHours;
    private String province;
    private String city;
    private String area;
    private String detailAddress;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
