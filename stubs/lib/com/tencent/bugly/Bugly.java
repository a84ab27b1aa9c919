// Stand-in for Bugly (crash reports and upgrades; its service is not here): init keeps its settings
// and starts tracking the resumed activity, on which Beta shows the upgrade dialog.
package com.tencent.bugly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static String sAppId;
    public static boolean sDebug;
    public static CrashReport.UserStrategy sStrategy;
    private static Activity sResumedActivity;
    private static boolean sTracking;

    /**
     * This stub only stores its arguments and tracks the resumed activity. Unlike Bugly's init, it
     * reports no crashes and contacts no service.
     */
    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        sAppId = appId;
        sDebug = isDebug;
        sStrategy = strategy;
        if (!sTracking) {
            sTracking = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sResumedActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (sResumedActivity == activity) {
                        sResumedActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static Activity getResumedActivity() {
        return sResumedActivity;
    }
}
