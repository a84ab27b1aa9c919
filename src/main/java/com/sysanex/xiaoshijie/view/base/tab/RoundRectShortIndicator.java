/*
 * Draws a short bar with rounded corners, centered under the selected tab, 16 dp wide and 3 dp
 * tall, ending 4 dp above the bottom.
 */
package com.sysanex.xiaoshijie.view.base.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * tab 下方居中的短圆角指示条
 */
public class RoundRectShortIndicator extends TabIndicator {
    /**
     * Reused on every draw so that no RectF is allocated per frame.
     */
    private final RectF mRect = new RectF();

    public RoundRectShortIndicator(Context context, int tabCount) {
        this(context, tabCount, 0xff7b5cf5);
    }

    protected RoundRectShortIndicator(Context context, int tabCount, int color) {
        super(context, tabCount);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, float left, float right, int bottom) {
        float center = (left + right) / 2;
        // The width does not follow the tab: at density 2, a tab spanning 100 to 200 gets a bar
        // spanning 134 to 166.
        float halfWidth = dp(8);
        mRect.set(center - halfWidth, bottom - dp(7), center + halfWidth, bottom - dp(4));
        canvas.drawRoundRect(mRect, dp(1.5f), dp(1.5f), mPaint);
    }
}
