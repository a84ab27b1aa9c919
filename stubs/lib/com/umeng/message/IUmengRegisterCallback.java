// Stand-in for Umeng push's IUmengRegisterCallback (push service, not here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
