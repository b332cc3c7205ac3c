/*
 * Paged result holding one page of Promote records, with the current page number, page size, total
 * record count and total page count. The class only stores these values and does not compute
 * totalPage from sumNumber and size. The caller must therefore set them consistently, for example
 * 45 records at size 10 giving 5 pages.
 */
package com.dorrato.communitymanager.bean.response;

import com.dorrato.communitymanager.bean.Promote;

import java.util.List;

/**
 * 活动信息分页返回参数.
 */
public class PromotePageResponse {
    private Integer currentPage;
    private Integer size;
    private Integer sumNumber;
    private Integer totalPage;
    private List<Promote> pageList;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public List<Promote> getPageList() {
        return pageList;
    }

    public void setPageList(List<Promote> pageList) {
        this.pageList = pageList;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(Integer sumNumber) {
        this.sumNumber = sumNumber;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }
}
