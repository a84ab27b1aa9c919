/*
 * Marks the list that sits inside a pull-to-refresh layout and gives it one query, isOnTop, so the
 * layout can tell when a downward drag should pull its header.
 */
package com.sysanex.xiaoshijie.view.base.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PullToRefreshLayout 内部的列表
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //列表是否已在顶部
    public boolean isOnTop() {
        // A negative direction asks about upward scrolling, so no room left above means the first
        // row is fully shown.
        return !canScrollVertically(-1);
    }
}
