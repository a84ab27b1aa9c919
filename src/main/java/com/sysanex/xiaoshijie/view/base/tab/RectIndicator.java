/*
 * Draws a white bar 2 dp tall across the full width of the selected tab, flush with the bottom of
 * the tab bar; left and right already follow scrolling.
 */
package com.sysanex.xiaoshijie.view.base.tab;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 与 tab 等宽的矩形指示条
 */
public class RectIndicator extends TabIndicator {

    public RectIndicator(Context context, int tabCount) {
        super(context, tabCount);
        mPaint.setColor(0xffffffff);
    }

    @Override
    public void draw(Canvas canvas, float left, float right, int bottom) {
        canvas.drawRect(left, bottom - dp(2), right, bottom, mPaint);
    }
}
