package com.sysanex.xiaoshijie.view.base.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * SlidingTabLayout 选中指示器基类：在选中 tab 底部绘制
 */
public abstract class TabIndicator {
    protected final Context mContext;
    protected final int mTabCount;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabIndicator(Context context, int tabCount) {
        mContext = context;
        mTabCount = tabCount;
    }

    protected float dp(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * @param left   选中 tab 的左边界(随滑动插值)
     * @param right  选中 tab 的右边界
     * @param bottom 布局底部
     */
    public abstract void draw(Canvas canvas, float left, float right, int bottom);
}
