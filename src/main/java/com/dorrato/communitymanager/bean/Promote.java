/*
 * Read-only promotion record; state is a boxed Integer, so a missing value reads as null rather
 * than one of the listed codes.
 */
package com.dorrato.communitymanager.bean;

/**
 * 推广申请记录
 */
public class Promote {
    private String itemsDesc;    //申请项目
    private Integer state;    //10申请中 20已受理 30已上线 40已到期 50已取消
    private String createTime;

    public String getItemsDesc() {
        return itemsDesc;
    }

    public Integer getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }
}
