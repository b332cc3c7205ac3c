/*
 * Request for changing an existing quick label: everything the parent label request carries, plus
 * the ID of the label being changed.
 */
package com.dorrato.communitymanager.bean.request;

/**
 * 用于修改快捷标签
 *
 */
public class ChangeLabelDetailRequestDTO extends LabelDetailRequestDTO{
    public String detailId; //标签ID

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }
}
