/*
 * Base item decoration that gives no offset to header rows (the first mHeaderCount positions) or,
 * on an XRecyclerView, to the load-more footer. Every other row gets its offsets from
 * getDataItemOffsets, with positions counted from the first data row.
 */
package com.sysanex.xiaoshijie.view.base.rcv.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;

/**
 * 分割线基类：跳过头部(前 headerCount 项)与加载更多的尾部
 */
public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set by the caller and 0 by default. For an XRecyclerView it must include the built-in
     * refresh header, as getHeadersCount does.
     */
    protected int mHeaderCount;

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows being removed or not yet bound report NO_POSITION and get no offset.
        if (position == RecyclerView.NO_POSITION || !isDataItem(parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        getDataItemOffsets(outRect, position - mHeaderCount, parent);
    }

    protected boolean isDataItem(RecyclerView parent, int position) {
        if (position < mHeaderCount) {
            return false;
        }
        return !(parent instanceof XRecyclerView) || !((XRecyclerView) parent).isFooter(position);
    }

    //dataPosition 为去掉头部后的位置
    protected abstract void getDataItemOffsets(Rect outRect, int dataPosition, RecyclerView parent);

    protected static int dp2px(android.content.Context context, float dp) {
        // Adding 0.5 before truncation rounds the result, so 1.5dp at density 3 is 4.5 + 0.5,
        // giving 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
