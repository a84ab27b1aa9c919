/*
 * Delivers a response body as a raw string. A 2xx body goes to onSuccess unparsed, and a non-2xx
 * error body goes to onFail with the HTTP status. The optional action view stays disabled until
 * the response or failure has been handled.
 */
package com.sysanex.xiaoshijie.http;

import android.view.View;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public abstract class StringCallback<T> extends BaseCallback {
    private View mActionView;

    public StringCallback() {
    }

    public StringCallback(View actionView) {
        mActionView = actionView;
        mActionView.setEnabled(false);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // The body can be read only once; a read failure goes to the catch below and is
                // reported as -1.
                String result = responseBody.string();
                if (response.isSuccessful()) {
                    onSuccess(result);
                }

            }
            //非网络错误
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                onFail(response.code(), errorBody.string());
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(-1, mapError(-1)); //解析出错
        }
        onFinished();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        super.onFailure(call, t);
        onFinished();
    }

    //请求完成
    private void onFinished() {
        if (mActionView != null) {
            mActionView.setEnabled(true);
        }
    }

    //请求成功的回调
    protected abstract void onSuccess(String json);
}
