/*
 * Reports bytes written so far against the total during an HttpApi upload.
 */
package com.sysanex.xiaoshijie.thirdparty.http.callback;

/**
 * 上传进度
 */
public interface OnProgressUpdateListener {
    void onProgressUpdate(long written, long total);
}
