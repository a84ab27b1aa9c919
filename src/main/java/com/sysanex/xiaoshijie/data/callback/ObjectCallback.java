/*
 * Receives either a single result object or an error code and message.
 */
package com.sysanex.xiaoshijie.data.callback;

public interface ObjectCallback<T> {

    void onSuccess(T data);

    void onFailed(int errCode, String errMsg);

}
