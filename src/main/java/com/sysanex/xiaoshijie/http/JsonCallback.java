/*
 * Turns each Retrofit response into a typed callback. The raw body is read as a string and parsed
 * as an envelope with a code and a JSON body. On code 0 that body is parsed into the subclass's
 * type argument T and passed to onSuccess. Two codes are handled here and never reach the caller:
 * one clears cached user data and opens the login screen, the other shows the shared
 * time-correction dialog. Other codes, unreadable bodies and HTTP errors go to onFail from
 * BaseCallback, and an optional action view stays disabled until onFinished re-enables it.
 */
package com.sysanex.xiaoshijie.http;

import android.app.Activity;
import android.view.View;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.http.bean.ResponseOverview;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.context.ContextManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * T must be fixed by a direct subclass, e.g. new JsonCallback<Foo>() {...}, because onResponse
 * reads it from getGenericSuperclass(); a subclass with no type argument fails the
 * ParameterizedType cast with ClassCastException.
 */
public abstract class JsonCallback<T> extends BaseCallback {
    /**
     * Null when the no-argument constructor is used; otherwise the view stays disabled until
     * onFinished runs.
     */
    private View mActionView;

    public JsonCallback() {
    }

    /**
     * actionView must not be null; it is disabled at once and stays disabled until a response or
     * failure has been handled.
     */
    public JsonCallback(View actionView) {
        mActionView = actionView;
        mActionView.setEnabled(false);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                if (response.isSuccessful()) {
                    ResponseOverview responseBean = JsonUtil.fromJson(result, ResponseOverview.class);
                    if (responseBean != null) {
                        String bodyJson = responseBean.getBody();
                        Integer code = responseBean.getCode();
                        // A missing envelope or code drops out of these blocks to the error-body
                        // handling below. For a successful response that handling reports -1,
                        // since Retrofit gives a successful response no error body.
                        if (code != null) {
                            //成功
                            if (code == 0) {
                                // Reads T from the subclass declaration: for new
                                // JsonCallback<UserInfo>() {...} this is UserInfo.class, for
                                // JsonCallback<List<Foo>> it is the ParameterizedType List<Foo>.
                                Type targetType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                // If T is neither a Class nor a ParameterizedType, neither branch
                                // runs and only onFinished follows.
                                if (targetType instanceof Class) {
                                    T body = JsonUtil.fromJson(bodyJson, targetType);
                                    // A body that parses to null gets no onSuccess call, only
                                    // onFinished.
                                    if (body != null) {
                                        onSuccess(body);
                                    }
                                } else if (targetType instanceof ParameterizedType) {
                                    Type rawType = ((ParameterizedType) targetType).getRawType();
                                    // For an interface, Class.toString() gives "interface " plus
                                    // the full name, so only List itself matches the check below.
                                    String rawName = rawType.toString();
                                    // A null body is delivered as onSuccess(null) without parsing,
                                    // whichever generic shape T has.
                                    if (bodyJson == null) {
                                        onSuccess(null);
                                        onFinished();
                                        return;
                                    }
                                    T body = null;
                                    // List<Foo> is parsed as a JSON array of Foo. Every other raw
                                    // type, e.g. BaseListBean<Foo>, is parsed as BaseListBean of
                                    // the first type argument.
                                    if ("interface java.util.List".equals(rawName)) {
                                        body = JsonUtil.fromJson(bodyJson, TypeBuilder
                                                .newInstance(List.class)
                                                .addTypeParam(((ParameterizedType) targetType).getActualTypeArguments()[0])
                                                .build());
                                    } else {
                                        body = JsonUtil.fromJson(bodyJson, TypeBuilder
                                                .newInstance(BaseListBean.class)
                                                .addTypeParam(((ParameterizedType) targetType).getActualTypeArguments()[0])
                                                .build());
                                    }

                                    if (body != null) {
                                        onSuccess(body);
                                    }
                                }
                                //未登录
                            } else if (code == 18001) {
                                // Neither this code nor 10002 below calls onFail; the caller only
                                // sees onFinished. The remaining-activity cleanup runs even when
                                // there is no current activity to start the login screen from.
                                UserInfoCache.getInstance().clearUserInfo();
                                Activity activity = ContextManager.getInstance().getCurrentActivity();
                                if (activity != null) {
                                    LoginActivity.startActivity(activity);
                                }
                                ContextManager.getInstance().removeRemainingActivity(LoginActivity.class);
                                //系统时间提示
                            } else if (code == 10002) {
                                // Goes through the shared manager, which keeps at most one time
                                // dialog showing.
                                TimeCorrectDialogManager.getInstance().showDialog();
                            } else {
                                //失败
                                onFail(code, mapError(code));
                            }
                            // Returning here keeps every envelope-code path from also reaching the
                            // error-body handling and a second onFinished.
                            onFinished();
                            return;
                        }
                    }
                }
            }
            //非网络错误
            ResponseBody errorBody = response.errorBody();
            // For a non-2xx status the error body text is the message and the HTTP status is the
            // code.
            if (errorBody != null) {
                onFail(response.code(), errorBody.string());
            } else {
                onFail(-1, mapError(-1)); //解析出错
            }
        } catch (IOException e) {
            // Reading either body can throw IOException, which is reported as the same -1 failure.
            e.printStackTrace();
            onFail(-1, mapError(-1)); //解析出错
        }
        // Reached by every path that did not return above, so onFinished runs once per response.
        onFinished();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // BaseCallback handles the failure itself; this override only restores the action view.
        super.onFailure(call, t);
        onFinished();
    }

    //请求完成
    private void onFinished() {
        // Re-enables the view disabled in the constructor; with the no-argument constructor there
        // is nothing to restore.
        if (mActionView != null) {
            mActionView.setEnabled(true);
        }
    }

    //请求成功的回调
    protected abstract void onSuccess(T t);
}
