/*
 * The same short rounded bar as its parent, painted white instead of the parent's default color.
 */
package com.sysanex.xiaoshijie.view.base.tab;

import android.content.Context;

/**
 * 白色短圆角指示条(深色背景上)
 */
public class RoundRectShortWhiteIndicator extends RoundRectShortIndicator {

    public RoundRectShortWhiteIndicator(Context context, int tabCount) {
        super(context, tabCount, 0xffffffff);
    }
}
