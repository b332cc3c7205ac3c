/*
 * Generic wrapper around one list of items; toString prints the list inline, for example
 * DiscountPage{list=[a, b]}.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 补贴明细列表
 */
public class DiscountPage<T> implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "DiscountPage{list=" + list + '}';
    }
}
