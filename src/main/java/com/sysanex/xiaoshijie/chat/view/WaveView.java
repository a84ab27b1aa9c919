/*
 * Draws a single white ring that grows and fades once for each startWave() call. A one-second
 * ValueAnimator moves mProgress from 0 to 1 and invalidates the view on each frame. onDraw turns
 * that progress into a radius and an alpha. A negative mProgress means idle, and both the end of
 * the animation and detaching set it back so nothing is drawn.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 麦位说话时的波纹：startWave 后从中心向外扩散一次
 */
public class WaveView extends View {
    private static final long DURATION = 1000L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress = -1f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2dp converted to pixels.
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xffffffff);
    }

    public void startWave() {
        // A call made while a wave is running is dropped instead of restarting the wave.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
                if (mProgress >= 1f) {
                    // Reset after invalidate, so the pending frame draws nothing. At progress 1
                    // the alpha would already be 0.
                    mProgress = -1f;
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mProgress = -1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 0f) {
            return;
        }
        // The radius grows from 70% to 100% of half the shorter side while alpha falls from 255 to
        // 0. For example, a 100x80 view at progress 0.5 draws radius 34 with alpha 127.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float minRadius = maxRadius * 0.7f;
        mPaint.setAlpha((int) (255 * (1f - mProgress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + (maxRadius - minRadius) * mProgress, mPaint);
    }
}
