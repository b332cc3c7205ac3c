/*
 * Mutable holder for the three strings id, pid and name, each with a getter and setter and no
 * checks, so any of them may be null.
 */
package com.dorrato.communitymanager.bean;

/**
 * 省市区数据（assets 中的 xml）
 */
public class AddressXML {
    private String id;
    private String pid;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
