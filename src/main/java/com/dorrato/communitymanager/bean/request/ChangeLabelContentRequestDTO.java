/*
 * Request for one label menu and its details: a single object carries the menu's own fields plus
 * three lists, for details to delete by id, to add and to change. It has setters only, so nothing
 * here reads it back.
 */
package com.dorrato.communitymanager.bean.request;

import java.util.List;

/**
 * 新增或修改标签（规格）及其明细
 */
public class ChangeLabelContentRequestDTO {
    private String storeId;
    private String goodsTypeId;
    private String menuId;
    private String menuName;
    /**
     * radio and required are boxed Short values, so a setter that is never called leaves them null
     * rather than 0.
     */
    private Short radio;
    private Short required;
    /**
     * Deletions are given by detail id only, while additions carry full LabelDetailRequestDTO
     * objects.
     */
    private List<String> deleteLabelDetailIds;
    private List<LabelDetailRequestDTO> addLabelDetails;
    private List<ChangeLabelDetailRequestDTO> changeLabelDetails;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setRadio(Short radio) {
        this.radio = radio;
    }

    public void setRequired(Short required) {
        this.required = required;
    }

    public void setDeleteLabelDetailIds(List<String> deleteLabelDetailIds) {
        this.deleteLabelDetailIds = deleteLabelDetailIds;
    }

    public void setAddLabelDetails(List<LabelDetailRequestDTO> addLabelDetails) {
        this.addLabelDetails = addLabelDetails;
    }

    public void setChangeLabelDetails(List<ChangeLabelDetailRequestDTO> changeLabelDetails) {
        this.changeLabelDetails = changeLabelDetails;
    }
}
