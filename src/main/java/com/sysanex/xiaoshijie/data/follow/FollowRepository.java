/*
 * Manages follow relationships. The three paged list reads are sent as GETs with the current
 * token. Follow and unfollow are sent through AppApi.signPost with a uid and a time value. After
 * the server confirms a follow or unfollow, the repository also subscribes to or unsubscribes from
 * that user's events through the NIM event service, so event subscriptions track the follow state
 * set here. Server failures are forwarded to the caller as code and message, and no NIM request is
 * made in that case.
 */
package com.sysanex.xiaoshijie.data.follow;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FollowRepository implements FollowDataSource {

    private static FollowRepository sInstance;

    /**
     * Double-checked lazy creation: the second null check under the class lock stops two first
     * callers from each constructing an instance.
     */
    public static FollowRepository getInstance() {
        if (sInstance == null) {
            synchronized (FollowRepository.class) {
                if (sInstance == null) {
                    sInstance = new FollowRepository();
                }
            }
        }
        return sInstance;
    }

    private FollowRepository() {
    }

    @Override
    public void getFansList(int page, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", page);
        map.put("page_size", pageSize);
        // Fans, mutual follows and follows use three separate endpoints. All three send the same
        // token, page and page_size parameters and pass through either the code and message or the
        // parsed bean.
        AppApi.get("/api/follow/getFansList", map, new JsonCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void getMutualFollowList(int page, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", page);
        map.put("page_size", pageSize);
        AppApi.get("/api/follow/getMutualFollowList", map, new JsonCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void getFollowList(int page, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("page", page);
        map.put("page_size", pageSize);
        // The follow list endpoint path is getList, not getFollowList.
        AppApi.get("/api/follow/getList", map, new JsonCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void addFollow(final String uid, final ListCallback<Void> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("uid", uid);
        // Alongside the token and uid, a time value from Util.getSecond is added just before
        // sending. The request goes through signPost rather than the plain post used by the other
        // repositories.
        map.put("t", Util.getSecond());
        AppApi.signPost("/api/follow/add", map, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> response) {
                // The subscription starts only after the server accepts the follow, and before the
                // caller is told of success; the callback does not wait for the subscription
                // result.
                subscribe(uid);
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void deleteFollow(final String uid, final ListCallback<Void> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("uid", uid);
        map.put("t", Util.getSecond());
        AppApi.signPost("/api/follow/delete", map, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> response) {
                // Mirrors addFollow: the event unsubscription starts only after the server
                // confirms the unfollow, so a failed unfollow keeps the existing subscription.
                unsubscribe(uid);
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Subscribes to event type 1 from one publisher, the followed uid, for 60*60*24*30 = 2,592,000
     * seconds, which is 30 days.
     */
    private void subscribe(String uid) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(1); // 订阅类型
        request.setPublishers(Arrays.asList(uid));
        request.setExpiry(60 * 60 * 24 * 30); // 过期时长, 单位秒

        // The outcome is only logged and nothing is returned to addFollow's caller; a non-200 code
        // or a null result is dropped without a log.
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(request)
                .setCallback(new RequestCallbackWrapper<List<String>>() {
                    @Override
                    public void onResult(int code, List<String> result, Throwable exception) {
                        if (code == 200 && result != null) {
                            // isSuccess is true only when the returned list is empty.
                            boolean isSuccess = result == null || (result.size() == 0);
                            Timber.d("subscribe: %s", isSuccess);
                        }
                    }
                });
    }

    /**
     * Unsubscription uses the same event type and single publisher but sets no expiry.
     */
    private void unsubscribe(String uid) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(1); // 订阅类型
        request.setPublishers(Arrays.asList(uid));
        NIMClient.getService(EventSubscribeService.class).unSubscribeEvent(request)
                .setCallback(new RequestCallback<List<String>>() {
                    // Only a successful reply is logged, again treating an empty or null list as
                    // success.
                    @Override
                    public void onSuccess(List<String> result) {
                        boolean isSuccess = result == null || (result.size() == 0);
                        Timber.d("unsubscribe: %s", isSuccess);
                    }

                    // Failures and exceptions are ignored, so deleteFollow's caller is not
                    // affected by them.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }
}
