package com.sysanex.xiaoshijie.data.search;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * ================================================
 *   搜索历史
 * ================================================
 */
public class SearchHistoryBean implements Serializable {

    // 关键字
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchHistoryBean)) {
            return false;
        }
        return TextUtils.equals(keyword, ((SearchHistoryBean) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }
}
