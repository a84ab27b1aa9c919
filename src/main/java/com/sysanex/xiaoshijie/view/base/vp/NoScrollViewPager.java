/*
 * A ViewPager whose swipe paging can be turned off at runtime. enableScroll(false) stops it from
 * intercepting touch events, so drags reach the child views instead.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so paging is enabled by default.
     */
    private boolean mScrollDisabled;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only interception is blocked; onTouchEvent is left as inherited.
        if (mScrollDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void enableScroll(boolean can) {
        mScrollDisabled = !can;
    }
}
