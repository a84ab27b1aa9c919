/*
 * Watches the internal and external MediaStore image tables and reports screenshot files to a
 * listener. init registers one content observer per table, and both dispatch on a private
 * HandlerThread, so each change and the listener callback run off the main thread. On every change
 * the newest image by DATE_ADDED is read. It is passed on only when the monitor is not paused, the
 * app is in the foreground and the file path contains a screenshot keyword. Callers set the
 * listener, call init, toggle pause and resume with their lifecycle, and call destroy last, which
 * needs init to have run because it uses the stored context.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.sysanex.xiaoshijie.util.context.ContextManager;

import timber.log.Timber;

public class ScreenShotMonitor {

    public interface IScreenShotFileListener {
        void onFileAdded(String path);
    }
    private Context mContext;
    /**
     * Matched as substrings of the lowercased file path, so a file named Screenshot_1.png or a
     * Screen Capture folder both match.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * Only the file path and capture time are read from each row.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private IScreenShotFileListener mListener;
    /**
     * Set by pause(); changes observed meanwhile are dropped, not queued.
     */
    private boolean mPause;

    public void setIScreenShotFileListener(IScreenShotFileListener listener) {
        mListener = listener;
    }

    public void init(Context context) {
        mContext = context;
        // Both observers share this looper, so changes are handled one at a time in arrival order.
        mHandlerThread = new HandlerThread("screenshot_monitor");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                mInternalObserver
        );
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                mExternalObserver
        );
    }

    /**
     * Observers are unregistered before the thread quits, so no new change is posted to a stopped
     * looper.
     */
    public void destroy() {
        mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
        mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    private class MediaContentObserver extends ContentObserver {

        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change re-queries the whole table for its newest row rather than reading a
            // specific changed item.
            if (!mPause && isScreenShotRunning()) {
                handleMediaContentChange(mContentUri);
            }
        }
    }


    private boolean isScreenShotRunning() {
        return true;
    }

    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the most recently added image is inspected
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later pass the sort and a limit of 1 as query arguments; the else
                // branch gets the same single row by appending limit 1 to the sort-order string.
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, queryArgs, null);
            } else {
                cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }
            // A null cursor or an empty table ends here without a callback; the finally block
            // closes any cursor that was opened.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                // A null DATA value makes checkScreenShot throw, and the catch below absorbs it.
                String data = cursor.getString(dataIndex);
                long day = cursor.getLong(dateTaken);
                handleMediaRowData(data, day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Changes are ignored while the app is in the background. checkScreenShotEventDate accepts any
     * value, so the keyword test alone decides whether the listener hears of the file, on the
     * monitor's handler thread.
     */
    private void handleMediaRowData(String data, long day) {
        if (ContextManager.getInstance().inBackground())
            return;

        if (checkScreenShotEventDate(day)) {
            if (checkScreenShot(data)) {
                Timber.d("get screen shot: %s", data);
                if (mListener != null) mListener.onFileAdded(data);
            } else {
                Timber.d("Not screenshot event");
            }
        } else {
            Timber.d("Screen Shot File is overdue");
        }
    }

    private boolean checkScreenShotEventDate(long day) {
        return true;
    }

    /**
     * For example, /DCIM/Screenshots/IMG_1.PNG lowercases to a string containing screenshot and
     * returns true, while /DCIM/Camera/IMG_1.jpg matches no keyword and returns false.
     */
    private boolean checkScreenShot(String data) {
        data = data.toLowerCase();

        for (String keyword : KEYWORDS) {
            if (data.contains(keyword))
                return true;
        }
        return false;
    }
}
