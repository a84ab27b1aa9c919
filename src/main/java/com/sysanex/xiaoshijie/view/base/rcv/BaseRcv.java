/*
 * Base for paged lists built on XRecyclerView with pull-to-refresh and load-more. init is called
 * from each constructor for subclass setup, and mPage tracks the next page to request. The data
 * methods edit mDataList in place and then do a full adapter refresh. Callers reset the page on
 * refresh and advance it after each successful load.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表基类(下拉刷新、加载更多)：构造时调用 init()，页码从 1 开始
 */
public abstract class BaseRcv<T> extends XRecyclerView {
    protected List<T> mDataList = new ArrayList<>();
    protected EasyRcvAdapter<T> mAdapter;
    /**
     * Next page to request: it starts at 1, goes back to 1 through resetPage and goes up by one in
     * onOnePageAchieved.
     */
    protected int mPage = 1;

    public BaseRcv(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseRcv(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRcv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
    }

    public void resetPage() {
        mPage = 1;
    }

    //成功取到一页，页码前进
    protected void onOnePageAchieved() {
        mPage++;
    }

    //列表不变化尺寸时的优化
    public void optimize(boolean optimize) {
        setHasFixedSize(optimize);
        // When fixed size is promised, up to 20 off-screen rows are kept cached; otherwise the
        // cache goes back to 2.
        setItemViewCacheSize(optimize ? 20 : 2);
    }

    public void updateData(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Goes through this class's own notifyDataSetChanged, which does nothing until mAdapter is
        // set.
        notifyDataSetChanged();
    }

    public void addData(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
