/*
 * Base for plain, non-paging lists. Each constructor calls init so a subclass can install its
 * layout manager and adapter. The data methods edit mDataList in place and then ask mAdapter, if
 * one is set, to redraw every row.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通列表基类：构造时调用 init()，子类在 init() 中设置布局管理器与适配器
 */
public abstract class BaseNormalRcv<T> extends RecyclerView {
    /**
     * Subclasses pass this same list to their adapter; EasyRcvAdapter keeps the reference, so
     * edits made here are what the adapter shows.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected EasyRcvAdapter<T> mAdapter;

    public BaseNormalRcv(@NonNull Context context) {
        super(context);
        // init runs from the base constructor, before any field initializers of the subclass have
        // run.
        init();
    }

    public BaseNormalRcv(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseNormalRcv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
    }

    //替换全部数据
    public void updateData(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Redraws every row; nothing happens until a subclass has set mAdapter.
        notifyDataSetChanged();
    }

    public void addData(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mDataList.add(data);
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
