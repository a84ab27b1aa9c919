/*
 * Reserves a fixed gap between the data items of a linear RecyclerView and, when a paint exists,
 * fills that gap with its color. getDataItemOffsets opens the gap before every data item except
 * the first: on the left in horizontal lists and on top otherwise, so n items get n - 1 gaps.
 * onDraw paints the strips that this rule opens. Orientation comes from a LinearLayoutManager when
 * the list has one, and otherwise from the value given at construction.
 */
package com.sysanex.xiaoshijie.view.base.rcv.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表分割：项与项之间留 space，颜色为 0 时透明
 */
public class LinearDividerItemDecoration extends BaseItemDecoration {
    /**
     * Gap size in pixels, converted once from the dp value passed in.
     */
    private final int mSpace;
    private int mOrientation = RecyclerView.VERTICAL;
    private Paint mPaint;

    public LinearDividerItemDecoration(Context context, int spaceDp) {
        mSpace = dp2px(context, spaceDp);
    }

    /**
     * @param color 颜色值
     */
    public LinearDividerItemDecoration(Context context, int spaceDp, int color) {
        this(context, spaceDp);
        // A color of 0 leaves mPaint null, so onDraw returns early and the gap stays transparent.
        if (color != 0) {
            mPaint = new Paint();
            mPaint.setColor(color);
        }
    }

    /**
     * @param colorRes 颜色资源
     */
    public LinearDividerItemDecoration(Context context, int spaceDp, int orientation, int colorRes) {
        this(context, spaceDp);
        mOrientation = orientation;
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(colorRes));
    }

    /**
     * A LinearLayoutManager's own orientation overrides mOrientation, so the orientation argument
     * matters only for other layout managers.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }
        return mOrientation;
    }

    @Override
    protected void getDataItemOffsets(Rect outRect, int dataPosition, RecyclerView parent) {
        outRect.set(0, 0, 0, 0);
        if (dataPosition == 0) {
            return;
        }
        if (getOrientation(parent) == RecyclerView.HORIZONTAL) {
            outRect.left = mSpace;
        } else {
            outRect.top = mSpace;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mPaint == null) {
            return;
        }
        boolean horizontal = getOrientation(parent) == RecyclerView.HORIZONTAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isDataItem(parent, position) || position == mHeaderCount) {
                continue;
            }
            if (horizontal) {
                c.drawRect(child.getLeft() - mSpace, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            } else {
                // The strip spans the child's width and covers the mSpace pixels just above its
                // top, which is the space opened by outRect.top.
                c.drawRect(child.getLeft(), child.getTop() - mSpace, child.getRight(), child.getTop(), mPaint);
            }
        }
    }
}
