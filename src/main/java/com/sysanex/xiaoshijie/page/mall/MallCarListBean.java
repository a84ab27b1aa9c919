/*
 * A data holder for one page of mall vehicle items: a list of ListBean entries plus PageBean
 * paging information. Plain getters and setters, with no logic.
 */
package com.sysanex.xiaoshijie.page.mall;

import com.sysanex.xiaoshijie.data.base.PageBean;

import java.util.List;

/**
 * ================================================
 *   商城座驾
 * ================================================
 */
public class MallCarListBean {

    // 商品
    private List<ListBean> list;
    // 分页信息
    private PageBean pageInfo;

    /**
     * Returns the stored list itself, which is null until setList is called.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public PageBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * coin and expire are primitives, so they read 0 when never set; by the field comment, an
     * expire of 0 means permanent.
     */
    public static class ListBean {
        // id
        private String id;
        // 名称
        private String name;
        // 价格(金币)
        private int coin;
        // 有效期(天) 0为永久
        private int expire;
        // 图片
        private String pic_url;
        // 动画地址
        private String animation_url;
        // 是否选中(本地)
        private boolean selected;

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

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getAnimation_url() {
            return animation_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * selected changes only through this setter and is not part of the paging data.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
