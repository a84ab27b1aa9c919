/*
 * Overlay that plays a short burst for each gift. sendMsg adds a new gift image at the center. A
 * one-second animator then grows it from 0 to 70dp while moving it up to 80dp outward along a
 * random angle, and removes it when finished. Several bursts can run at once, since each has its
 * own view and animator. Detaching removes every view still present.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

import java.util.Random;

public class LotteryAnimateView extends FrameLayout {
    /**
     * Final side length of the image in pixels (70dp), reached at the end of the animation.
     */
    private int mMaxSize;
    /**
     * Final distance in pixels (80dp) from the start point along the chosen angle.
     */
    private int mMaxDistance;
    private Random mRandom;

    public LotteryAnimateView(Context context) {
        super(context);
        init();
    }

    public LotteryAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void sendMsg(Gift gift) {
        AnimteImageView iv = buildItem();
        // The image is added centered at full size, but setX and setY reposition it on every
        // animation frame.
        addView(iv, new LayoutParams(mMaxSize, mMaxSize, Gravity.CENTER));
        ImageLoader.load(getContext(), gift.getPic_url(), iv, R.drawable.default_gift);
        proAnimate(iv);
    }

    private void proAnimate(final AnimteImageView iv) {
        // nextInt(120) gives 0 to 119, so the angle is 30 to 149 degrees. Because the sine term is
        // subtracted from Y, the image always moves upward.
        final int finalAngle = mRandom.nextInt(120) + 30;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tempValue = (int) animation.getAnimatedValue();
                float proportion = tempValue / 100f;
                // For example, animated value 50 gives proportion 0.5, so the image is half of
                // mMaxSize.
                int realSize = (int) (mMaxSize * proportion);
                iv.setSize(realSize);
                // Horizontal center plus the cosine offset, minus half the current size so the
                // image stays centered on the path. At 90 degrees the cosine is 0, so the image
                // rises straight up.
                iv.setX(getWidth() / 2 + (float) (mMaxDistance * Math.cos(Math.toRadians(finalAngle)) * proportion) - realSize / 2);
                // The vertical start is half of a fixed 220dp, not the view's measured height. The
                // sine offset is subtracted, so the image moves up the screen.
                iv.setY(DensityUtil.dp2px(getContext(), 220) / 2 - (float) (mMaxDistance * Math.sin(Math.toRadians(finalAngle)) * proportion) - realSize / 2);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the image at the end keeps finished images from piling up in the frame.
                removeView(iv);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears any gift images whose animations had not yet finished.
        removeAllViews();
    }

    private void init() {
        // Sizes are converted from dp once here, so every burst uses the same pixel values.
        mMaxSize = DensityUtil.dp2px(getContext(), 70);
        mMaxDistance = DensityUtil.dp2px(getContext(), 80);
        mRandom = new Random();
    }

    private AnimteImageView buildItem() {
        AnimteImageView ret = new AnimteImageView(getContext());
        return ret;
    }
}
