/*
 * Runs a repeating log report through a shared timer while the app passes in login state.
 * updateOnlineStatus records the login flag and starts the timer if needed. If the timer was
 * already running and more than five minutes have passed since the last report, it also reports at
 * once. report skips sending while logged out, and it shares mLstAutoUploadTime with the gap check
 * under the object's lock. stopTask cancels the timer so that the next update schedules a fresh
 * one.
 */
package com.sysanex.xiaoshijie.page.main;

import com.sysanex.xiaoshijie.data.service.ServiceRepository;
import com.sysanex.xiaoshijie.util.TimerScheduler;

import java.util.concurrent.ScheduledFuture;

public class OnlineStatusUploadController {

    /**
     * 最短自动上报时长间隔
     */
    private final static long INTERVAL = 5 * 60 * 1000;

    private ScheduledFuture mTask;

    /**
     * Marked volatile because the timer thread reads it in report while updateOnlineStatus writes
     * it.
     */
    private volatile boolean mCrtLogined;

    /**
     * This time is set only by reports sent while logged in. A skipped report leaves it unchanged.
     */
    private long mLstAutoUploadTime;

    private boolean mTaskStarted;

    public void updateOnlineStatus(boolean logined) {
        mCrtLogined = logined;
        boolean taskRunning = mTaskStarted;
        startTask();
        if (!taskRunning) {
            // A newly scheduled timer reports at once on its first tick.
            return;
        }

        // While mLstAutoUploadTime is still 0, the interval is huge and a report is
        // attempted at once.
        synchronized (this) {
            // For example, with the last report at 1,000,000 ms and now at 1,400,000 ms, the gap
            // of 400,000 exceeds 300,000 and a report is sent. At 1,200,000 ms nothing is sent.
            long interval = System.currentTimeMillis() - mLstAutoUploadTime;
            if (interval > INTERVAL) {
                report();
            }
        }
    }

    public void stopTask() {
        if (mTask != null) {
            // Passing true lets the cancel interrupt a report that is already in progress.
            mTask.cancel(true);
            mTask = null;
        }

        mTaskStarted = false;
    }

    private void startTask() {
        if (mTaskStarted) {
            return;
        }

        mTaskStarted = true;
        // stopTask clears mTask, so a restart after a stop always reaches the scheduling below.
        if (mTask != null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                report();
            }
        };

        // Uses no initial delay, so the first report runs right away and later ones follow every
        // INTERVAL.
        mTask = TimerScheduler.getInstance().scheduleAtFixedRate(runnable, 0, INTERVAL);
    }

    private synchronized void report() {
        if (!mCrtLogined) {
            return;
        }

        // The time is recorded before the request is made, so the gap counts from the attempt,
        // whatever its outcome.
        mLstAutoUploadTime = System.currentTimeMillis();

        ServiceRepository.getInstance().reportLog();
    }
}
