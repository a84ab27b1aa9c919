/*
 * Runs one Alipay payment on a new background thread and hands a success-or-failure result back on
 * the main thread.
 */
package com.sysanex.xiaoshijie.thirdparty.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import timber.log.Timber;

/**
 * Pays an order with Alipay off the main thread; resultStatus "9000" is success, anything else
 * fails. The callback runs on the main thread.
 */
public class AliPayUtil {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AliPayUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns a new instance on every call, not a shared one. Each instance holds the activity it
     * was given.
     */
    public static AliPayUtil getInstance(Activity activity) {
        return new AliPayUtil(activity);
    }

    public void pay(final String orderInfo, final PayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread.
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                Timber.d("alipay result: %s", result);
                // Putting the literal first means a missing resultStatus counts as failure instead
                // of throwing.
                final boolean success = "9000".equals(result.get("resultStatus"));
                // Posting to the main-looper handler lets the callback touch views safely.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
