/*
 * Wraps one page of results of any item type together with its paging details.
 */
package com.sysanex.xiaoshijie.data.base;

import java.util.List;

/**
 * ================================================
 *   分页列表
 * ================================================
 */
public class BaseListBean<T> {

    // 当前页数据
    private List<T> list;
    // 分页信息
    private PageBean pageInfo;

    /**
     * Null until it is set, so callers that iterate it should check for null.
     */
    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PageBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageBean pageInfo) {
        this.pageInfo = pageInfo;
    }
}
