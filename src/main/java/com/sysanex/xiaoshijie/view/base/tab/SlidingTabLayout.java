/*
 * A horizontal tab bar kept in step with a ViewPager. setViewPager creates one child view per
 * adapter page, titled from getPageTitle, and a click on a tab moves the pager to that page. The
 * inner page listener records the current page and scroll fraction, redraws, and forwards every
 * event to the listener set with setOnPageChangeListener. dispatchDraw then passes the selected
 * tab's edges, blended toward the next tab while scrolling, to the TabIndicator. setCustomTabView
 * must be called before setViewPager, because tabs are only built there.
 */
package com.sysanex.xiaoshijie.view.base.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的 tab 栏：子 View 即各 tab，标题取自 adapter 的 getPageTitle
 */
public class SlidingTabLayout extends LinearLayout {
    /**
     * 0 means no custom layout, so tabs are plain centered TextViews.
     */
    private int mTabLayoutRes;
    /**
     * null makes findTitleView search the tab for its first TextView instead of looking up an id.
     */
    private Integer mTabTextViewId;
    private TabIndicator mIndicator;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOuterListener;
    private int mSelectedPosition;
    /**
     * Fraction, from 0 up to 1, of the way from mSelectedPosition to the next page, as ViewPager
     * reports it during a scroll.
     */
    private float mSelectionOffset;
    private final ViewPager.OnPageChangeListener mInnerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
            if (mOuterListener != null) {
                mOuterListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            mSelectionOffset = 0f;
            refreshSelected(position);
            invalidate();
            if (mOuterListener != null) {
                mOuterListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * @param layoutRes  tab 布局
     * @param textViewId 标题 TextView 的 id，为 null 时取布局根 View(或其中第一个 TextView)
     */
    public void setCustomTabView(int layoutRes, Integer textViewId) {
        mTabLayoutRes = layoutRes;
        mTabTextViewId = textViewId;
    }

    public void setSelectedIndicator(TabIndicator indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    public void setViewPager(ViewPager viewPager, int position) {
        // The listener is detached from the previous pager first, so an old pager can no longer
        // move this bar's indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInnerListener);
        }
        mViewPager = viewPager;
        // Old tabs are cleared even when the new pager or its adapter is null, which leaves an
        // empty bar.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mInnerListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTabView();
            TextView title = findTitleView(tab);
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            addView(tab);
        }
        mSelectedPosition = position;
        refreshSelected(position);
        // Jumps without animation, and only when the pager is on another page; the inner listener
        // is already attached, so its onPageSelected also runs.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
    }

    private View createTabView() {
        if (mTabLayoutRes != 0) {
            // Inflated with this as parent but not attached, so the XML's LinearLayout params
            // apply and addView attaches the tab later.
            return LayoutInflater.from(getContext()).inflate(mTabLayoutRes, this, false);
        }
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    private TextView findTitleView(View tab) {
        if (mTabTextViewId != null) {
            // With an id set, no search is made; a layout lacking that id yields null and the tab
            // stays untitled.
            return tab.findViewById(mTabTextViewId);
        }
        if (tab instanceof TextView) {
            return (TextView) tab;
        }
        if (tab instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tab;
            // Searches depth-first in child order, so the first TextView found anywhere in the
            // tree wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitleView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void refreshSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Sets the selected state on exactly one tab so that state-list drawables and colors
            // can show it; an out-of-range position clears every tab.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the indicator lies on top; a stale position beyond the
        // current tab count draws nothing.
        if (mIndicator == null || getChildCount() == 0 || mSelectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(mSelectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // Blends each edge linearly toward the next tab. For example, offset 0.25 with the current
        // tab at 0..100 and the next at 100..220 gives left 25 and right 130.
        if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
            View next = getChildAt(mSelectedPosition + 1);
            left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
            right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
        }
        mIndicator.draw(canvas, left, right, getHeight());
    }
}
