/*
 * Fills a banner carousel from the index banner list each time the view is attached to a window.
 * The repository request answers through a callback held in a field. On success the list goes to
 * the inherited updateData, and on failure the message is shown as a toast.
 */
package com.sysanex.xiaoshijie.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.sysanex.xiaoshijie.data.banner.Banner;
import com.sysanex.xiaoshijie.data.banner.BannerRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.vp.AdViewPager;

import java.util.List;

public class AppAdViewPager extends AdViewPager {
    public AppAdViewPager(Context context) {
        super(context);
    }

    public AppAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppAdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach sends a new request, so detaching and reattaching the view loads the banners
        // again.
        BannerRepository.getInstance().getIndexBannerList(mCallback);
    }

    /**
     * The callback is created once per view and reused for every request.
     */
    private ListCallback<Banner> mCallback = new ListCallback<Banner>() {
        @Override
        public void onSuccess(List<Banner> list) {
            updateData(list);
        }

        @Override
        public void onFailed(int reason, String msg) {
            AppToast.show(msg);
        }
    };
}
