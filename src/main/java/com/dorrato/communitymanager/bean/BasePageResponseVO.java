/*
 * Generic page wrapper whose result type T is chosen by the user; only result and totalPage have
 * getters.
 */
package com.dorrato.communitymanager.bean;

/**
 * 分页返回，result 为当前页的列表
 */
public class BasePageResponseVO<T> {
    private T result;
    private Integer totalPage;
    private Integer currentPage;
    private Integer size;
    private Integer sumNumber;

    public T getResult() {
        return result;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
