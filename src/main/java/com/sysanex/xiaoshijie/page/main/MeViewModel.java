/*
 * Holds one UserInfo seeded from UserInfoCache at construction and refreshed in place by
 * getUserInfo, so the instance bound to the view stays the same while its contents change.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;

public class MeViewModel extends BaseViewModel {
    public final UserInfo mUserInfo = new UserInfo();

    public MeViewModel(Application application) {
        super(application);
        mUserInfo.update(UserInfoCache.getInstance().getUserInfo());
    }

    public void getUserInfo(){
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // mUserInfo is final, so fresh data goes through update on the same object; this
                // path does not write UserInfoCache.
                mUserInfo.update(data);
            }
            @Override
            public void onFailed(int code, String msg) {
                setToast(msg);
            }
        });
    }
}
