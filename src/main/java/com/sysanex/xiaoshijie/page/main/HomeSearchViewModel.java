/*
 * Backs the user search screen by turning each search call into an event on a shared observer.
 * searchUser asks SearchRepository for one page of users. On success it posts the returned list to
 * the event stored under REQUEST_SEARCH_USER. On failure it raises a toast and posts nothing.
 * getObserver creates each tag's event the first time it is asked for and caches it, so the
 * screen's subscription and later replies use the same instance.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Application;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.search.SearchRepository;
import com.sysanex.xiaoshijie.page.BaseViewModel;
import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

import java.util.HashMap;
import java.util.Map;

public class HomeSearchViewModel extends BaseViewModel {

    public static final int REQUEST_SEARCH_USER = 0;

    /**
     * One event per request tag, created on demand by getObserver.
     */
    private Map<Integer, SingleLiveEvent> liveDatas = new HashMap<>();


    /**
     * Returns the cached event for the tag, creating and storing it on first use. This is why the
     * activity must subscribe through this method before any reply arrives.
     */
    public <T> SingleLiveEvent getObserver(final int tag) {
        if (liveDatas.get(tag) == null) {
            final SingleLiveEvent liveData = new SingleLiveEvent<>();
            liveDatas.put(tag, liveData);
            return liveData;
        } else {
            return liveDatas.get(tag);
        }
    }

    public HomeSearchViewModel(final Application application) {
        super(application);
    }

    public void searchUser(final String keyword, final int page, final int pageSize) {
        SearchRepository.getInstance().indexUser(keyword, page, pageSize, new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onSuccess(final BaseListBean<UserInfo> data) {
                getObserver(REQUEST_SEARCH_USER).setValue(data.getList());
            }

            @Override
            public void onFailed(final int errCode, final String errMsg) {
                // On failure only a toast is raised. Observers get no value, so the screen's list
                // callback does not run.
                setToast(errMsg);
            }
        });
    }
}
