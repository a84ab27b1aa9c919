/*
 * Base Retrofit callback that turns transport failures and error codes into user-facing messages
 * and hands them to onFail. onResponse is left to subclasses.
 */
package com.sysanex.xiaoshijie.http;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.context.ContextManager;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class BaseCallback implements Callback<ResponseBody> {
    protected static final int ERROR_UNKNOWN = -1;

    /**
     * For example, -1 gives the unknown-error text, 503 gives the server-error text, and 10006 is
     * looked up in ErrorMap. A code missing from ErrorMap yields null.
     */
    protected String mapError(int code) {
        if (code == -1) {
            return ContextManager.getInstance()
                                 .getString(R.string.base_unknown);
        } else if (code > 499 && code < 600) /*服务器错误*/ {
            return ContextManager.getInstance()
                                 .getString(R.string.base_http_server_error);
        } else {
            return ErrorMap.getErrorMsg(code);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Every transport failure reports code -1. Only a socket timeout gets its own message.
        if (t instanceof SocketTimeoutException) {
            onFail(ERROR_UNKNOWN, ContextManager.getInstance()
                                                .getString(R.string.base_http_time_out));
        } else {
            onFail(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
        }
    }

    protected abstract void onFail(int code, String msg);
}
