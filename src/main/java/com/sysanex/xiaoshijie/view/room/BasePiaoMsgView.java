/*
 * Scrolls queued messages right to left across the screen width, one item view per message. The
 * next message starts once the current one has left a gap at the right edge. sendMsg queues a bean
 * and starts scrolling only when no item is on screen. While an item moves, its update listener
 * keeps polling the queue, so a message queued mid-scroll is picked up once the gap appears. Each
 * item is removed when its animation ends.
 */
package com.sysanex.xiaoshijie.view.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nim.uikit.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePiaoMsgView extends FrameLayout {
    private static final int ITEM_PADDING = 20;
    private static final float VELOCITY = 0.1f; // pixels per millisecond
    private static final int LIMIT_COUNT = 10;

    private List<PiaoBean> mMsgList = new ArrayList<>();

    public BasePiaoMsgView(@NonNull Context context) {
        super(context);
        init();
    }

    public BasePiaoMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePiaoMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void sendMsg(PiaoBean bean) {
        // Drops the message once more than ten are waiting.
        if (mMsgList.size() > LIMIT_COUNT) {
            return;
        }

        mMsgList.add(bean);
        checkPiaoing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMsgList.clear();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.clearAnimation();
            }
        }
    }

    protected abstract View getPiaoItemView(PiaoBean bean);

    private void startPiao() {
        PiaoBean bean = mMsgList.get(0);
        mMsgList.remove(0);

        // The subclass's view has to implement PiaoItemViewInterface, or the cast on the next line
        // throws ClassCastException.
        View piaoItemView = getPiaoItemView(bean);
        ((PiaoItemViewInterface) piaoItemView).setContent(bean);
        addView(piaoItemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        piaoItemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int itemWidth = piaoItemView.getMeasuredWidth();
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(piaoItemView, "x", DensityUtil.getScreenWidth(getContext()), -itemWidth);
        // The duration depends only on item width, at 10 ms per pixel. A 300 px item runs for 3000
        // ms whatever the screen width.
        objectAnimator.setDuration((long) (itemWidth / VELOCITY));
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                onOnePiaoFinished(piaoItemView);
            }
        });

        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width stays 0 until the item has been laid out, so the gap check waits for the
                // first layout.
                int width = piaoItemView.getWidth();
                if (width == 0) {
                    return;
                }

                // This is the gap between the item's right edge and the screen's right edge. Once
                // it exceeds 20dp, the next queued message is started.
                int space = (int) (DensityUtil.getScreenWidth(getContext()) - piaoItemView.getX() - width);
                if (space > DensityUtil.dp2px(getContext(), ITEM_PADDING)) {
                    if (checkNext()) {
                        // Removing the listener after a successful start means each item launches
                        // at most one successor. While the queue is empty, the check repeats on
                        // later frames.
                        objectAnimator.removeAllUpdateListeners();
                    }
                }
            }
        });

        objectAnimator.start();
    }

    private void onOnePiaoFinished(View view) {
        removeView(view);
    }


    private boolean checkNext() {
        if (mMsgList.size() > 0) {
            startPiao();
            return true;
        }
        return false;
    }

    private boolean checkPiaoing() {
        if (getChildCount() == 0) {
            startPiao();
            return true;
        }
        return false;
    }

    private void init() {
    }
}
