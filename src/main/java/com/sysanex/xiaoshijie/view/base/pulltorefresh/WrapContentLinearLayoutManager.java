/*
 * A LinearLayoutManager whose layout pass logs and swallows an IndexOutOfBoundsException. When a
 * list's data and its change notifications have fallen out of step, that layout pass is abandoned
 * instead of crashing the app.
 */
package com.sysanex.xiaoshijie.view.base.pulltorefresh;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

/**
 * 数据变化与布局不同步时不崩溃的 LinearLayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "onLayoutChildren");
        }
    }
}
