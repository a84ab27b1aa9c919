/*
 * Singleton that records one account's audio/video stream at a time through NIM's AVChatManager
 * and reports elapsed time with toasts. startRecord stops any current recording before starting
 * the new one, then schedules a TimerScheduler task that posts a progress toast every five
 * seconds. stopRecord cancels that task, posts a completion toast and stops the recording. Every
 * toast is posted through ContextManager's Handler, including those raised by the scheduled task.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Handler;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.sysanex.xiaoshijie.util.TimerScheduler;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.concurrent.ScheduledFuture;

public class ChatRoomRecordManager {

    /**
     * Milliseconds between progress toasts; the first one fires one interval after recording
     * starts.
     */
    private static final long INTERVAL = 5000;

    private static ChatRoomRecordManager sInstance;

    /**
     * A non-null mCrtAccount marks an active recording; stopRecord acts only when it is set.
     */
    private boolean mRecording;
    private long mRecordStartTime;
    private String mCrtAccount;
    private ScheduledFuture mTask;

    private ChatRoomRecordManager() {

    }

    public static ChatRoomRecordManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatRoomRecordManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatRoomRecordManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开启录制
     */
    public void startRecord(String account) {
        // A null account, or the one already being recorded, is ignored, so repeated calls neither
        // restart the recording nor reset the timer.
        if (account == null || account.equals(mCrtAccount)) {
            return;
        }
        // Stopping first keeps at most one account recording and one timer task running.
        stopRecord();
        mCrtAccount = account;
        AVChatManager.getInstance().startAVRecording(mCrtAccount);
        mRecording = true;
        startCount();
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        if (mCrtAccount != null) {
            stopCount();
            AVChatManager.getInstance().stopAVRecording(mCrtAccount);
            mCrtAccount = null;
            mRecording = false;
        }
    }

    /**
     * 判断用户是否处于录制状态
     */
    public boolean recording(String account) {
        // True only for the account currently being recorded.
        return account != null && account.equals(mCrtAccount) && mRecording;
    }

    private void startCount() {
        // The null check keeps a single timer task; the start time is reset only when a new task
        // is created.
        if (mTask == null) {
            mRecordStartTime = System.currentTimeMillis();
            toast("已开始录制");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    report(false);
                }
            };
            mTask = TimerScheduler.getInstance()
                    .scheduleAtFixedRate(task, INTERVAL, INTERVAL);
        }
    }

    private void stopCount() {
        // The completion toast is posted only if a timer task was running.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
            report(true);
        }
    }

    private void report(boolean complete) {
        // Elapsed whole seconds, truncated by integer division: 12,900 ms gives 12.
        long record = (System.currentTimeMillis() - mRecordStartTime) / 1000;
        if (complete) {
            toast(String.format("录制完成：%s", formatSecond(record)));
        } else {
            toast(String.format("已录制：%s", formatSecond(record)));
        }
    }

    private void toast(final String msg) {
        // Without a Handler the message is dropped silently.
        Handler handler = ContextManager.getInstance().getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppToast.show(msg);
                }
            });
        }
    }

    private String formatSecond(long second) {
        // Under a minute the value is shown with an "s" suffix, so 45 gives "45s".
        if (second < 60) {
            return String.format("%ss", second);
        }
        // For 125 seconds min is 2 and sec is 5; each passes through Util.addZero before being
        // joined with a colon.
        int min = (int) (second / 60);
        int sec = (int) (second % 60);
        String secStr = Util.addZero(sec);
        String minStr = Util.addZero(min);
        return String.format("%s:%s", minStr, secStr);
    }
}
