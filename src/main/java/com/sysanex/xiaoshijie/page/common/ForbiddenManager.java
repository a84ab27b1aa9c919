/*
 * Keeps an in-memory list of forbidden words and checks text against it by substring match. init
 * loads the list cached in preferences. If that cache is missing or older than 12 hours, init
 * instead schedules a server fetch 3 seconds later. valid also starts a fetch whenever the data
 * has expired. The mRefreshing flag stops requests from overlapping, and after more than five
 * failed requests no further fetches are made until destroy resets the counter.
 */
package com.sysanex.xiaoshijie.page.common;

import android.os.Handler;
import android.text.TextUtils;

import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 违禁词管理
 */
public class ForbiddenManager {

    /**
     * Created lazily in getInstance with a double null check around a lock on the class.
     */
    private static ForbiddenManager sInstance;

    /**
     * Empty until init loads the cache or a refresh succeeds, and while it is empty valid accepts
     * all text.
     */
    private List<String> mForbiddenList = new ArrayList<>();

    private long mLstRefreshTime; //上一次更新时间

    private boolean mRefreshing; //刷新中

    private String mLstInvalidContent; //上一次被认为违禁的文本内容

    private Handler mHandler;

    /**
     * Incremented on each failed fetch. refreshList stops after the count passes 5, which means
     * after the sixth failure, and only destroy resets it.
     */
    private int mReqFailCount;

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshList();
        }
    };

    private ForbiddenManager() {

    }

    public static ForbiddenManager getInstance() {
        if (sInstance == null) {
            synchronized (ForbiddenManager.class) {
                if (sInstance == null) {
                    sInstance = new ForbiddenManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null or empty text passes. Text identical to the last rejected text fails without a scan.
     * Otherwise the text fails if it contains any listed word: with the list ["ab"], "xaby" fails
     * and is remembered. The expiry check runs after the scan, so a refresh it starts only affects
     * later calls.
     */
    public boolean valid(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        if (Util.equalNonNull(content, mLstInvalidContent)) {
            return false;
        }
        boolean invalid = false;
        for (CharSequence word : mForbiddenList) {
            if (content.contains(word)) {
                invalid = true;
                break;
            }
        }
        if (invalid) {
            mLstInvalidContent = content;
        }
        if (dataExpired()) {
            refreshList();
        }
        return !invalid;
    }

    /**
     * The Handler is created here, so init must be called on a thread that has a Looper. When the
     * cache is expired it is not copied into the list, so the list keeps whatever it held before
     * until the delayed fetch succeeds.
     */
    public void init() {
        mLstRefreshTime = PreferenceManager.getForbiddenRefreshTime();
        List<String> cacheList = PreferenceManager.getForbiddenWord();
        if (cacheList == null || dataExpired()) {
            mHandler = new Handler();
            mHandler.postDelayed(mRefreshRunnable, 3000);
        } else {
            mForbiddenList.clear();
            mForbiddenList.addAll(cacheList);
        }
    }

    /**
     * Cancels a pending delayed fetch and clears the failure count. The loaded list and the
     * refresh time are kept.
     */
    public void destroy() {
        mReqFailCount = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    /**
     * A successful but empty response leaves the old list and timestamp in place. dataExpired then
     * stays true, so the next call to valid requests the list again.
     */
    private void refreshList() {
        if (mReqFailCount > 5) {
            return;
        }
        if (!mRefreshing) {
            mRefreshing = true;
            CommonRepository.getInstance().getForbiddenWord(new ListCallback<String>() {
                @Override
                public void onSuccess(List<String> data) {
                    if (data != null && data.size() > 0) {
                        PreferenceManager.setForbiddenWord(data);
                        mLstRefreshTime = System.currentTimeMillis();
                        mForbiddenList.clear();
                        mForbiddenList.addAll(data);
                    }
                    mRefreshing = false;
                }

                @Override
                public void onFailed(int reason, String msg) {
                    mReqFailCount++;
                    mRefreshing = false;
                }
            });
        }
    }

    // cached list is valid for 12 hours
    private boolean dataExpired() {
        // 43200000 ms is 12 hours, measured from the last successful fetch or from the time stored
        // in preferences.
        return System.currentTimeMillis() - mLstRefreshTime > 43200000L;
    }
}
