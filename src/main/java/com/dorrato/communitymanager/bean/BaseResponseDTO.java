/*
 * Serializable holder of public paging fields; only totalPage also has a getter, and the other
 * fields are accessed directly.
 */
package com.dorrato.communitymanager.bean;

import java.io.Serializable;

/**
 * 分页返回的公共字段
 */
public class BaseResponseDTO implements Serializable {
    public Integer totalPage;
    public Integer currentPage;
    public Integer size;
    public Integer sumNumber;

    public Integer getTotalPage() {
        return totalPage;
    }
}
