/*
 * Shows a startup screen with a colored status bar, then after a fixed delay opens the main screen
 * if a login token is cached, or the login screen otherwise, and closes itself. The delayed
 * routing is a single callback on mHandler, cancelled when the activity is destroyed or the user
 * backs out, so it never fires after leaving.
 */
package com.sysanex.xiaoshijie.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;

/**
 * 欢迎页
 */
public class AuthAc extends BaseActivity {

    /**
     * Delay in milliseconds before routing: 2000 means two seconds.
     */
    private static final long DURATION = 2000L;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_frag);

        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.startup_bg));

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing token goes to
                // login.
                if (!TextUtils.isEmpty(UserInfoCache.getInstance().getToken())) {
                    MainActivity.startActivity(getSelf());
                } else {
                    LoginActivity.startActivity(getSelf());
                }
                // Finishing here keeps the splash off the back stack, so backing out of the next
                // screen does not return to it.
                finish();
            }
        }, DURATION);
    }

    @Override
    protected boolean lightMode() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the routing Runnable cannot start a
        // screen from a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }
}
