/*
 * Builds the header view that a pull-to-refresh layout shows while refreshing: a centered
 * horizontal row holding a grey "refreshing" label, optionally preceded by a small spinner. Each
 * call to getSlideView creates a new view tree from the context given at construction.
 */
package com.sysanex.xiaoshijie.view.base.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉头部的样式工厂
 */
public class PullToRefreshView {
    private final Context mContext;

    public PullToRefreshView(Context context) {
        mContext = context;
    }

    /**
     * @param style 0 仅文字，其他为进度圈加文字
     */
    public View getSlideView(int style) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (style != 0) {
            // Any nonzero style adds the spinner at 20dp square, so at density 2 it is 40 by 40
            // pixels.
            int size = (int) (20 * mContext.getResources().getDisplayMetrics().density);
            layout.addView(new ProgressBar(mContext), new LinearLayout.LayoutParams(size, size));
        }
        TextView text = new TextView(mContext);
        text.setText("正在刷新...");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xff999999);
        // The 8dp left padding is applied even with style 0, so a text-only header sits slightly
        // right of center.
        text.setPadding((int) (8 * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
        layout.addView(text);
        return layout;
    }
}
