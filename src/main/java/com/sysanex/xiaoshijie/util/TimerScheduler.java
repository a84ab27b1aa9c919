/*
 * Lazily created singleton that owns a two-thread scheduled executor for repeating background
 * tasks. getInstance uses double-checked locking on a volatile field, so only one executor is ever
 * built.
 */
package com.sysanex.xiaoshijie.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 后台定时任务
 */
public class TimerScheduler {
    private static volatile TimerScheduler sInstance;
    private final ScheduledExecutorService mExecutor;

    public static TimerScheduler getInstance() {
        if (sInstance == null) {
            synchronized (TimerScheduler.class) {
                if (sInstance == null) {
                    sInstance = new TimerScheduler();
                }
            }
        }
        return sInstance;
    }

    private TimerScheduler() {
        mExecutor = Executors.newScheduledThreadPool(2, r -> {
            Thread thread = new Thread(r, "timer-scheduler");
            // Daemon threads, so pending timers don't keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Delay and period are in milliseconds. The returned future is the only handle for cancelling
     * the task.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long delay, long period) {
        return mExecutor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
    }
}
