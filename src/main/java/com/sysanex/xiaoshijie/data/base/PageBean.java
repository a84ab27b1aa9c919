/*
 * Holds paging details: the current page, the page count and the total item count.
 */
package com.sysanex.xiaoshijie.data.base;

/**
 * ================================================
 *   分页信息
 * ================================================
 */
public class PageBean {

    // 当前页
    private int currentPage;
    // 总页数
    private int totalPage;
    // 总条数
    private Integer total;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * total is an Integer and stays null when not set, while currentPage and totalPage default to
     * 0.
     */
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
