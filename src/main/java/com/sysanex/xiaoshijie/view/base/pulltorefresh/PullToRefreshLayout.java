/*
 * Places a zero-height header above a built-in list and lets a downward drag grow the header while
 * the list is at its top. onInterceptTouchEvent takes over the gesture once the finger moves down
 * past the touch slop. onTouchEvent then grows the header by half the finger travel. On release
 * the header either snaps back to zero or locks at the refresh height and calls the notifier.
 * While a refresh runs, drags are not taken over until refreshComplete() collapses the header and
 * clears the flag.
 */
package com.sysanex.xiaoshijie.view.base.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新布局：上方为头部(slide view)，下方为列表；列表在顶部时下拉拉出头部，松手超过高度即刷新
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface pulltorefreshNotifier {
        void onPull();
    }

    /**
     * The header grows by finger travel divided by this, e.g. 100 px of drag adds 50 px.
     */
    private static final float DRAG_RATE = 2f;
    private final PullToRefreshRecyclerView mList;
    /**
     * 56 dp threshold, which is also the height the header holds during a refresh.
     */
    private final int mRefreshHeight;
    private final int mTouchSlop;
    private View mSlideView;
    private pulltorefreshNotifier mNotifier;
    /**
     * Set on a release past the threshold; only refreshComplete() clears it.
     */
    private boolean mRefreshing;
    private float mDownY;
    private float mLastY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mList = new PullToRefreshRecyclerView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setpulltorefreshNotifier(pulltorefreshNotifier notifier) {
        mNotifier = notifier;
    }

    public void setSlideView(View slideView) {
        if (mSlideView != null) {
            removeView(mSlideView);
        }
        mSlideView = slideView;
        // Index 0 puts the header above the list, and a height of 0 keeps it hidden until it is
        // pulled.
        addView(slideView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public View returnMylist() {
        return mList;
    }

    public void refreshComplete() {
        mRefreshing = false;
        setSlideHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only when there is no refresh running, a header is set, the list is
                // at its top, and the finger has moved down past the slop; upward moves never
                // start a pull.
                if (!mRefreshing && mSlideView != null && mList.isOnTop() && ev.getY() - mDownY > mTouchSlop) {
                    // Resetting the last position here keeps the slop distance already moved from
                    // adding to the header height.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSlideView == null || mRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // E.g. a finger moving from 300 to 340 px adds 20 px.
                float delta = (event.getY() - mLastY) / DRAG_RATE;
                mLastY = event.getY();
                // Clamped at zero, so dragging back above the start point cannot give a negative
                // height.
                setSlideHeight((int) Math.max(0, getSlideHeight() + delta));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // E.g. at density 2 the threshold is 112 px, so 120 px pulled starts a refresh and
                // 100 px snaps back.
                if (getSlideHeight() >= mRefreshHeight) {
                    mRefreshing = true;
                    setSlideHeight(mRefreshHeight);
                    if (mNotifier != null) {
                        mNotifier.onPull();
                    }
                } else {
                    setSlideHeight(0);
                }
                return true;
            default:
                // Returning true, DOWN included, keeps the rest of the gesture coming here when no
                // child takes it.
                return true;
        }
    }

    private int getSlideHeight() {
        // Reads the requested layout height, not the measured one, because setSlideHeight changes
        // only the layout params.
        return mSlideView == null ? 0 : mSlideView.getLayoutParams().height;
    }

    private void setSlideHeight(int height) {
        if (mSlideView != null) {
            LayoutParams params = (LayoutParams) mSlideView.getLayoutParams();
            params.height = height;
            mSlideView.setLayoutParams(params);
        }
    }
}
