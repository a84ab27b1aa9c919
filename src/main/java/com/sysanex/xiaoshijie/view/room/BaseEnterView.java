/*
 * Shows queued entries as item views stacked vertically, at most two at once; each slides in from
 * the left, stays about two seconds, then fades out. sendMsg appends to mUserList and calls show()
 * only when fewer than two items are on screen. When an item's fade ends it is removed, and
 * checkNext pulls the next queued entry, so the queue drains one slot at a time. Subclasses build
 * each entry's view in buildItemView.
 */
package com.sysanex.xiaoshijie.view.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEnterView<T> extends LinearLayout {

    private static final int MAX_ITEM_COUNT = 2;
    private static final int ANIMTOR_DURATION = 300;
    private static final int SHOW_DURATION = 2000;
    private static final int LIMIT_ITEM_COUNT = 10;

    /**
     * Pending entries that are not on screen yet, oldest first.
     */
    private List<T> mUserList = new ArrayList<>();
    private Handler mHandler;

    public BaseEnterView(Context context) {
        super(context);
        init();
    }

    public BaseEnterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract View buildItemView(T data);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the queue and the delayed fade posts stops any further items from appearing
        // after the view leaves the window.
        mUserList.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.clearAnimation();
            }
        }
    }

    public void sendMsg(T data) {
        // Drops the entry once more than ten are waiting, so the queue holds at most eleven.
        if (mUserList.size() > LIMIT_ITEM_COUNT) {
            return;
        }

        mUserList.add(data);
        if (getChildCount() < MAX_ITEM_COUNT) {
            show();
        }
    }

    private void show() {
        T data = mUserList.get(0);
        mUserList.remove(0);

        View view = buildItemView(data);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The view is measured with unspecified specs because it has not been laid out yet. Its
        // natural width places the slide's start just off the left edge.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "x", -view.getMeasuredWidth(), 0f);
        objectAnimator.setDuration(ANIMTOR_DURATION);
        objectAnimator.start();

        // Each item slides in over 300 ms. Its fade starts 2000 ms after show() and lasts 300 ms,
        // and only then is its slot freed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.animate().alpha(0f).setDuration(ANIMTOR_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        removeView(view);
                        checkNext();
                    }
                }).start();
            }
        }, SHOW_DURATION);
    }

    private void checkNext() {
        if (mUserList.size() > 0) {
            show();
        }
    }

    private void init() {
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.setting_item_divider));

        mHandler = new Handler();
    }
}
