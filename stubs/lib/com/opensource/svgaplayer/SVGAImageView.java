// Stand-in for the SVGA player's SVGAImageView (a renderer, not served): "plays" the entity for its play
// time per loop on the main looper, then calls onFinished; loops 0 plays until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private int mLoops;
    private boolean mClearsAfterStop = true;
    private boolean mAnimating;
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mAnimating = false;
            if (mClearsAfterStop) {
                mVideoItem = null;
            }
            if (mCallback != null) {
                mCallback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * This stub draws no frames and never calls onStep or onRepeat. It only posts onFinished after
     * the entity's play time multiplied by the loop count, whereas the SVGA library renders each
     * frame and reports steps and repeats.
     */
    public void startAnimation() {
        if (mVideoItem == null) {
            return;
        }
        mHandler.removeCallbacks(mFinish);
        mAnimating = true;
        if (mLoops > 0) {
            mHandler.postDelayed(mFinish, mVideoItem.mDurationMillis * mLoops);
        }
    }

    public void stopAnimation(boolean clear) {
        mHandler.removeCallbacks(mFinish);
        mAnimating = false;
        if (clear) {
            mVideoItem = null;
        }
    }
}
