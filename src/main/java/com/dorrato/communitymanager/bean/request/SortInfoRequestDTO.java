/*
 * Serializable pair of a category ID and that category's sequence number.
 */
package com.dorrato.communitymanager.bean.request;

import java.io.Serializable;

public class SortInfoRequestDTO implements Serializable{
    public String sortId; //分类ID
    /**
     * Boxed Integer, so a missing sequence number stays null instead of defaulting to 0.
     */
    public Integer sort;  //序号

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
