/*
 * Builds a fixed row of five equal-width tabs, each a FrameLayout holding a full-size title and a
 * hidden red count bubble near its top. The title and bubble views are kept in two lists in tab
 * order, which matches the child index, so one position addresses the same tab in all three.
 * check() is the single path for selection, from taps and from code, and it notifies the listener
 * only when the selection changes. Bubbles are set or cleared by index, and out-of-range indexes
 * are ignored.
 */
package com.sysanex.xiaoshijie.view.base.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页底部导航：首页、广场、消息、我的、发现，每项可显示未读气泡
 */
public class BottomNavigationView extends LinearLayout {
    private static final String[] TITLES = {"首页", "广场", "消息", "我的", "发现"};
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_CHECKED = 0xff7b5cf5;
    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<TextView> mBubbleViews = new ArrayList<>();
    private OnItemCheckedListener mListener;
    /**
     * -1 means nothing is checked yet, so the first check(0) still recolors the tabs and notifies.
     */
    private int mCheckedPosition = -1;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < TITLES.length; i++) {
            FrameLayout item = new FrameLayout(context);
            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(COLOR_NORMAL);
            item.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TextView bubble = new TextView(context);
            bubble.setTextColor(Color.WHITE);
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            bubble.setGravity(Gravity.CENTER);
            // At least 16 dp wide, exactly 16 dp tall and with 8 dp corners, so a one-digit count
            // is a circle and longer text stretches into a pill.
            bubble.setMinWidth((int) (16 * density));
            bubble.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.RED);
            bg.setCornerRadius(8 * density);
            bubble.setBackground(bg);
            bubble.setVisibility(GONE);
            FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (16 * density));
            bubbleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Centered horizontally and then shifted 24 dp right, so the bubble sits to the upper
            // right of the title.
            bubbleParams.leftMargin = (int) (24 * density);
            bubbleParams.topMargin = (int) (4 * density);
            item.addView(bubble, bubbleParams);

            // Copied per iteration so each listener keeps its own tab index.
            final int position = i;
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(position);
                }
            };
            item.setOnClickListener(listener);
            // The title fills the item and would take its taps, so it gets the same listener; both
            // lead to check(position).
            title.setOnClickListener(listener);
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitleViews.add(title);
            mBubbleViews.add(bubble);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        mListener = listener;
    }

    //选中第 position 项，重复选中不回调
    public void check(int position) {
        // Out-of-range and repeated positions are ignored, so reselecting the current tab fires no
        // callback.
        if (position < 0 || position >= mTitleViews.size() || position == mCheckedPosition) {
            return;
        }
        mCheckedPosition = position;
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).setTextColor(i == position ? COLOR_CHECKED : COLOR_NORMAL);
            // Child i is the item FrameLayout for tab i because the items are added in order; its
            // selected state lets a state-based background react.
            getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onItemChecked(position);
        }
    }

    //未读数气泡，超过 99 显示 99+
    public void showBubble(int index, int num) {
        if (index < 0 || index >= mBubbleViews.size()) {
            return;
        }
        // A zero or negative count hides the bubble instead of showing "0".
        if (num <= 0) {
            clearBubble(index);
            return;
        }
        TextView bubble = mBubbleViews.get(index);
        // E.g. 5 shows "5", and 120 shows "99+".
        bubble.setText(num > 99 ? "99+" : String.valueOf(num));
        bubble.setVisibility(VISIBLE);
    }

    public void clearBubble(int index) {
        if (index >= 0 && index < mBubbleViews.size()) {
            mBubbleViews.get(index).setVisibility(GONE);
        }
    }
}
