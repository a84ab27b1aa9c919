package com.sysanex.xiaoshijie.chat.view;

/**
 * Reserves view types 0x1000 to 0x1003 for fetching, header, loading and footer rows, next to the
 * adapter's own item types.
 */
public interface IRecyclerView {


    /**
     * The constant FETCHING_VIEW.
     */
    int FETCHING_VIEW = 0x1000;
    /**
     * The constant HEADER_VIEW.
     */
    int HEADER_VIEW = 0x1001;
    /**
     * The constant LOADING_VIEW.
     */
    int LOADING_VIEW = 0x1002;
    /**
     * The constant FOOTER_VIEW.
     */
    int FOOTER_VIEW = 0x1003;

    /**
     * @param position 在adapter中的位置
     * @return item的type
     */
    int getItemViewType(int position);

    /**
     * 获取头的数量
     */
    int getHeaderLayoutCount();
}
