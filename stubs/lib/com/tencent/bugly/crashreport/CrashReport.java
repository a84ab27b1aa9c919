// Stand-in for Bugly's CrashReport (crash service, not here): only the user strategy, which keeps its settings.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        public String mAppVersion;
        public String mAppPackageName;

        public UserStrategy(Context context) {
            mAppVersion = null;
            mAppPackageName = context.getPackageName();
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }
    }
}
