/*
 * Grid spacing decoration. It splits mSpace between neighbours in a row so every column keeps the
 * same width, and it puts mSpace above every row except the first. When built with a color, it
 * also paints those gaps around each data item. Drawing reuses the same offset method, so the
 * paint matches the space exactly.
 */
package com.sysanex.xiaoshijie.view.base.rcv.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列间与行间留 space，可选填充颜色
 */
public class GridDividerItemDecoration extends BaseItemDecoration {
    private final int mSpace;
    private Paint mPaint;

    public GridDividerItemDecoration(Context context, int spaceDp) {
        mSpace = dp2px(context, spaceDp);
    }

    public GridDividerItemDecoration(Context context, int spaceDp, int colorRes) {
        this(context, spaceDp);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    protected void getDataItemOffsets(Rect outRect, int dataPosition, RecyclerView parent) {
        // Non-grid layout managers count as one column, which gives plain vertical spacing.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // The column calculation assumes every data item spans exactly one column.
        int column = dataPosition % spanCount;
        // For example, space 30 over 3 columns gives column 0 left 0 and right 20, column 1 left
        // 10 and right 10, and column 2 left 20 and right 0. Every column gives up 20 pixels in
        // total.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // The first row has no top gap; rows are separated only by their top offsets.
        outRect.top = dataPosition < spanCount ? 0 : mSpace;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mPaint == null) {
            return;
        }
        // One Rect is reused for every child's offsets.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isDataItem(parent, position)) {
                continue;
            }
            getDataItemOffsets(offsets, position - mHeaderCount, parent);
            // The top strip spans the left and right gaps as well, so the corners are filled.
            c.drawRect(child.getLeft() - offsets.left, child.getTop() - offsets.top, child.getRight() + offsets.right, child.getTop(), mPaint);
            // The side strips cover the item's full height on each side.
            c.drawRect(child.getLeft() - offsets.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), mPaint);
        }
    }
}
