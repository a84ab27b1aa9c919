/*
 * Holds the pages' items in mDataList; addData appends to the list and tells the inner ViewPager's
 * adapter to refresh.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.util.AttributeSet;

import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播/分页基类。构造时不调用 init()，子类自己调用并在其中设置 mAdapter
 */
public abstract class BaseViewPager<T> extends UltraViewPager {
    protected List<T> mDataList = new ArrayList<>();
    protected EasyPagerAdapter<T> mAdapter;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init() {
    }

    /**
     * The inner pager must already have an adapter. A null list appends nothing but still triggers
     * the refresh.
     */
    public void addData(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        getViewPager().getAdapter().notifyDataSetChanged();
    }
}
