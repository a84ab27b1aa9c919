/*
 * Singleton that init registers with the Application, after which it follows every Activity
 * lifecycle callback. It keeps a creation-ordered list of live activities, the most recently
 * created or resumed one, and a count of started activities. getCurrentActivity,
 * getFragmentManager and inBackground read that state, and removeRemainingActivity finishes
 * activities from it. init must run before getApplicationContext, getString or any of these give
 * useful results. The main-thread Handler lets other code post work onto the UI thread.
 */
package com.sysanex.xiaoshijie.util.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪应用上下文与 Activity 栈
 */
public class ContextManager implements Application.ActivityLifecycleCallbacks {
    private static volatile ContextManager sInstance;
    private Application mApplication;
    /**
     * Activities in creation order: added on create and dropped on destroy, so the last entry is
     * the newest one still alive.
     */
    private final List<Activity> mActivityList = new ArrayList<>();
    private Activity mCurrentActivity;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped; zero means no activity is
     * between start and stop.
     */
    private int mStartedCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ContextManager getInstance() {
        if (sInstance == null) {
            synchronized (ContextManager.class) {
                if (sInstance == null) {
                    sInstance = new ContextManager();
                }
            }
        }
        return sInstance;
    }

    private ContextManager() {
    }

    public void init(Application application) {
        // A second init first unregisters from the old Application, so callbacks are not delivered
        // twice.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public String getString(int resId) {
        return mApplication.getString(resId);
    }

    //当前(最上层)的 Activity
    public Activity getCurrentActivity() {
        // Prefers the last created or resumed activity. If that one is finishing, walks the list
        // from newest to oldest for the first that is not.
        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
            return mCurrentActivity;
        }
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            if (!mActivityList.get(i).isFinishing()) {
                return mActivityList.get(i);
            }
        }
        return null;
    }

    //当前 Activity 的 FragmentManager
    public FragmentManager getFragmentManager() {
        Activity activity = getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    public boolean inBackground() {
        // True whenever no activity is between onStart and onStop, including before any has
        // started.
        return mStartedCount <= 0;
    }

    //关闭除 keep 类型外的所有 Activity
    public void removeRemainingActivity(Class<?> keep) {
        // Loops over a copy so the list can change through onActivityDestroyed without disturbing
        // the loop. A null keep finishes everything, and matching is by exact class, so subclasses
        // of keep are finished too.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (keep == null || !keep.equals(activity.getClass())) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.add(activity);
        // A newly created activity becomes current at once, before it is resumed.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
        if (mCurrentActivity == activity) {
            // When the current one is destroyed, the newest remaining entry takes its place, or
            // null if none remain.
            mCurrentActivity = mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
        }
    }
}
