/*
 * Receives either a list result or an error code and message.
 */
package com.sysanex.xiaoshijie.data.callback;

import java.util.List;

public interface ListCallback<T> {

    void onSuccess(List<T> data);

    void onFailed(int errCode, String errMsg);
}
