/*
 * Fetches one page of topics with the current session token. It hands the parsed BaseListBean, or
 * the failure code and message, to the caller's ObjectCallback. A lazily created shared instance
 * keeps no state between calls.
 */
package com.sysanex.xiaoshijie.data.topic;

import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.HashMap;

public class TopicRepository implements TopicDataSource {
    private static TopicRepository sInstance;

    private TopicRepository() {

    }

    public static TopicRepository getInstance() {
        if (sInstance == null) {
            synchronized (TopicRepository.class) {
                if (sInstance == null) {
                    sInstance = new TopicRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getList(int page, int pageSize, ObjectCallback<BaseListBean<Topic>> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", UserInfoCache.getInstance().getToken());
        paramsMap.put("page", page);
        // The page size goes out under the key pageSize, not page_size as the search and exchange
        // list calls send it, so renaming it changes the request this endpoint receives.
        paramsMap.put("pageSize", pageSize);

        AppApi.get("/api/topic/getList", paramsMap, new JsonCallback<BaseListBean<Topic>>() {

            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<Topic> topicListBean) {
                callback.onSuccess(topicListBean);
            }
        });
    }
}
