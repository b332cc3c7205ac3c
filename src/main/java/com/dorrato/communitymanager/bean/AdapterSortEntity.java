/*
 * Mutable id and name pair; ScrollAdapter displays only the name, so the id is what tells rows
 * apart.
 */
package com.dorrato.communitymanager.bean;

/**
 * 排序列表的一行：商品 id 和名称
 */
public class AdapterSortEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
