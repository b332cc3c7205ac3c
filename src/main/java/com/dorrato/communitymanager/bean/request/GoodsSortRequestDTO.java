/*
 * Sort request scoped by storeId and typeId, with sortMap holding the entries to apply; it is
 * filled only through setters.
 */
package com.dorrato.communitymanager.bean.request;

import java.util.List;

/**
 * 商品排序
 */
public class GoodsSortRequestDTO {
    private String storeId;
    private String typeId;
    private List<SortInfoRequestDTO> sortMap;    //[{sortId, sort}]

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSortMap(List<SortInfoRequestDTO> sortMap) {
        this.sortMap = sortMap;
    }
}
