/*
 * Shows short toasts through one shared Toast, cancelling the previous toast so a new message
 * replaces it instead of queuing. The toast uses ContextManager's application context. A call made
 * off the main thread is re-posted to ContextManager's main-thread Handler. Empty or null text
 * shows nothing.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysanex.xiaoshijie.util.context.ContextManager;

/**
 * 全局 Toast，空文本不显示；非主线程调用时切到主线程
 */
public class AppToast {
    private static Toast sToast;

    public static void show(int resId) {
        show(ContextManager.getInstance().getString(resId));
    }

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Re-posting the same call keeps the empty check and the cancel step in one place and runs
        // them on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ContextManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
            return;
        }
        Context context = ContextManager.getInstance().getApplicationContext();
        // sToast is only read and written on the main thread, because of the repost above.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
