// Replacement for UltraViewPager (the served one is on the pre-AndroidX support library): an AndroidX
// ViewPager in a frame, with a dot indicator, auto scroll and wrap-around (infinite loop).
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends FrameLayout {
    public enum ScrollMode {
        HORIZONTAL
    }

    public enum Orientation {
        HORIZONTAL
    }

    private ViewPager mViewPager;
    private Indicator mIndicator;
    private boolean mInfiniteLoop;
    private int mAutoScrollInterval;
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int next = mViewPager.getCurrentItem() + 1;
            // Wrap-around happens only here. After the last page the timer jumps to page 0 without
            // animation: count 3 and item 2 give next 3, so setCurrentItem(0, false) runs. A user
            // swipe stops at the last page, unlike UltraViewPager, whose loop lets swipes wrap
            // too.
            if (count > 1 && (next < count || mInfiniteLoop)) {
                mViewPager.setCurrentItem(next % count, next < count);
            }
            scheduleAutoScroll();
        }
    };

    public UltraViewPager(Context context) {
        super(context);
        initView();
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mViewPager = new ViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.requestLayout();
                    mIndicator.invalidate();
                }
            }
        });
    }

    /**
     * The mode is ignored and pages always scroll horizontally, while UltraViewPager also offers
     * vertical scrolling.
     */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mIndicator != null) {
                        mIndicator.requestLayout();
                        mIndicator.invalidate();
                    }
                }
            });
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    public void setAutoScroll(int intervalMillis) {
        mAutoScrollInterval = intervalMillis;
        scheduleAutoScroll();
    }

    public Indicator initIndicator() {
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = new Indicator(getContext(), this);
        return mIndicator;
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    private void scheduleAutoScroll() {
        removeCallbacks(mAutoScroll);
        if (mAutoScrollInterval > 0 && isAttachedToWindow()) {
            postDelayed(mAutoScroll, mAutoScrollInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoScroll);
    }

    /** The page indicator: one dot (or icon) per page, the current one in the focus style. */
    public static class Indicator extends View {
        private final UltraViewPager mPager;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mFocusColor;
        private int mNormalColor;
        private Bitmap mFocusIcon;
        private Bitmap mNormalIcon;
        private int mRadius;
        private int mPadding;
        private int mGravity;
        private final int[] mMargin = new int[4];

        Indicator(Context context, UltraViewPager pager) {
            super(context);
            mPager = pager;
        }

        /**
         * Orientation is ignored and dots are always drawn in one row, while UltraViewPager can
         * also lay them out vertically.
         */
        public Indicator setOrientation(Orientation orientation) {
            return this;
        }

        public Indicator setFocusColor(int color) {
            mFocusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            mNormalColor = color;
            return this;
        }

        public Indicator setFocusIcon(Bitmap icon) {
            mFocusIcon = icon;
            return this;
        }

        public Indicator setNormalIcon(Bitmap icon) {
            mNormalIcon = icon;
            return this;
        }

        public Indicator setRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public Indicator setIndicatorPadding(int padding) {
            mPadding = padding;
            return this;
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            mMargin[0] = left;
            mMargin[1] = top;
            mMargin[2] = right;
            mMargin[3] = bottom;
            return this;
        }

        public Indicator setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public void build() {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
            lp.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
            if (getParent() == null) {
                mPager.addView(this, lp);
            } else {
                setLayoutParams(lp);
            }
        }

        private int count() {
            PagerAdapter adapter = mPager.getViewPager().getAdapter();
            return adapter == null ? 0 : adapter.getCount();
        }

        private int itemWidth() {
            return mNormalIcon != null ? mNormalIcon.getWidth() : mRadius * 2;
        }

        private int itemHeight() {
            return mNormalIcon != null ? mNormalIcon.getHeight() : mRadius * 2;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = count();
            int width = n == 0 ? 0 : n * itemWidth() + (n - 1) * mPadding;
            setMeasuredDimension(width, n == 0 ? 0 : itemHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = count();
            int current = mPager.getCurrentItem();
            for (int i = 0; i < n; i++) {
                int left = i * (itemWidth() + mPadding);
                Bitmap icon = i == current ? mFocusIcon : mNormalIcon;
                if (icon != null) {
                    canvas.drawBitmap(icon, left, 0, null);
                } else {
                    mPaint.setColor(i == current ? mFocusColor : mNormalColor);
                    canvas.drawCircle(left + mRadius, mRadius, mRadius, mPaint);
                }
            }
        }
    }
}
