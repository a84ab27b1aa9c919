// Stand-in for the NIM AV chat SDK's AVChatCallback: the result of an audio room call.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
