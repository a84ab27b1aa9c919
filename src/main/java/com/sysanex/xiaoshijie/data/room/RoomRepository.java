/*
 * Implements the room data source as a lazily created singleton that splits its work between two
 * back ends. The NIM chat room SDK handles entering, leaving and blacklisting. The app's HTTP API
 * (AppApi) handles creating, listing, querying and updating rooms and member roles. Each HTTP
 * method builds a fresh parameter map that starts with the token read from UserInfoCache at call
 * time, then forwards the JsonCallback's onFail and onSuccess straight to the caller's callback.
 * The SDK methods translate NIM's three-outcome RequestCallback into the caller's two-method
 * callback, and a successful enter or any leave also notifies the business backend through
 * ServiceRepository.
 */
package com.sysanex.xiaoshijie.data.room;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.sysanex.xiaoshijie.data.Util;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.service.ServiceRepository;
import com.sysanex.xiaoshijie.http.AppApi;
import com.sysanex.xiaoshijie.http.JsonCallback;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every method returns void and starts asynchronous work; results, where a callback is taken,
 * arrive later through that callback and never as a return value.
 */
public class RoomRepository implements RoomDataSource {

    /**
     * Holds the single shared instance; it stays null until the first getInstance() call.
     */
    private static RoomRepository sInstance;

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private RoomRepository() {
    }

    public static RoomRepository getInstance() {
        // The unlocked check lets calls after creation skip the lock. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (RoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new RoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Channel id and name are put directly, so they are always sent. Cover and password are added
     * through Util.addParam instead. The parsed CreateRoomBean is passed to the caller unchanged.
     */
    @Override
    public void createRoom(String channelId, String roomName, String cover, String roomPass, final ObjectCallback<CreateRoomBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("channel_id", channelId);
        params.put("name", roomName);
        Util.addParam(params, "cover_url", cover);
        Util.addParam(params, "password", roomPass);
        AppApi.post("/api/room/create", params, new JsonCallback<CreateRoomBean>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(CreateRoomBean bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * Joins the NIM chat room using the given connectMode and attaches the cached user's profile.
     * If no UserInfo is cached, the room is entered with only the room id set: no nick, no avatar
     * and neither extension map.
     */
    @Override
    public void enterRoom(final String roomId, int connectMode, final ListCallback<Void> callback) {
        EnterChatRoomData enterChatRoomData = new EnterChatRoomData(roomId);
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            enterChatRoomData.setNick(userInfo.getNick());
            enterChatRoomData.setAvatar(userInfo.getAvatar());

            // notifyExtension receives the car fields and the wealth level. extension receives
            // birth, constellation, gender and headwear URL. Both maps are handed to the SDK
            // before entering.
            Map<String, Object> notifyExtension = new HashMap<>();
            Map<String, Object> extension = new HashMap<>();
            try {
                // The decorate value is parsed as a JSON object, and its "car" entry is decoded
                // again into CarBean. If parsing throws JSONException, the three car keys are left
                // out but both maps are still filled with everything else.
                JSONObject jsonObject = new JSONObject(userInfo.getDecorate());

                UserInfo.CarBean carBean = JsonUtil.fromJson(jsonObject.optString("car"), UserInfo.CarBean.class);
                // When the car entry does not decode to a CarBean, no car keys are written at all.
                if (carBean != null) {
                    notifyExtension.put("car_name", carBean.getName());
                    notifyExtension.put("car_pic_url", carBean.getPic_url());
                    notifyExtension.put("car_animation_url", carBean.getAnimation_url());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed outside the try so that a decorate string that fails to parse never drops the
            // wealth level.
            notifyExtension.put("wealth_level", userInfo.getWealth_level());

            extension.put("birth", userInfo.getBirth());
            extension.put("constellation", userInfo.getConstellation());
            // A null gender is sent as 1; any other value is sent unchanged.
            extension.put("gender", userInfo.getGender() == null ? 1 : userInfo.getGender());
            extension.put("headwear_animation_url", UserInfo.getHeadwearAnimationUrl(userInfo));

            enterChatRoomData.setNotifyExtension(notifyExtension);
            enterChatRoomData.setExtension(extension);
        }

        // Maps the SDK's three outcomes onto the ListCallback. Success delivers null data. A
        // failure passes the SDK code with a null message. An exception becomes code -1 with the
        // throwable's localized message, or null if the throwable itself is null.
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(enterChatRoomData, connectMode).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                Timber.d("enter room suc");
                // The caller is told of success before the backend report starts. The report's
                // result is neither awaited nor passed on, so the caller's success does not depend
                // on it.
                callback.onSuccess(null);

                // 业务后台
                ServiceRepository.getInstance().reportUserEnterRoom(roomId, new ListCallback<Void>() {
                    // Both report handlers are empty, so the outcome of the enter report has no
                    // effect here.
                    @Override
                    public void onSuccess(List<Void> data) {

                    }

                    @Override
                    public void onFailed(int error, String message) {

                    }
                });
            }

            @Override
            public void onFailed(int code) {
                Timber.d("enter room fail: %d", code);
                callback.onFailed(code, null);
            }

            @Override
            public void onException(Throwable throwable) {
                String message = throwable == null ? null : throwable.getLocalizedMessage();
                Timber.d("enter room error: %s", message);
                callback.onFailed(-1, message);
            }
        });
    }

    /**
     * Exits the SDK room first and then reports the leave to the backend. The report is sent
     * regardless of what exitChatRoom does. No callback is taken, so neither step's outcome
     * reaches the caller.
     */
    @Override
    public void leaveRoom(String roomId) {
        Timber.d("leave room: %s", roomId);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);

        // 业务后台
        ServiceRepository.getInstance().reportUserLeaveRoom(roomId, new ListCallback<Void>() {
            // Empty handlers: the leave report's result is not observed.
            @Override
            public void onSuccess(List<Void> data) {

            }

            @Override
            public void onFailed(int error, String message) {

            }
        });
    }

    /**
     * This is the only request in this class sent through AppApi.signPost, and the only one that
     * carries a "t" value from Util.getSecond(). Both result handlers are empty and no callback is
     * taken, so the caller gets no signal of success or failure.
     */
    @Override
    public void closeRoom(String roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("t", Util.getSecond());
        AppApi.signPost("/api/room/close", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {

            }

            @Override
            protected void onSuccess(List<Void> data) {

            }
        });
    }

    /**
     * When black is true, the account is added to the room's blacklist; when false, it is removed.
     * Both go through NIM markChatRoomBlackList. The returned ChatRoomMember is discarded and
     * success reports null. The failure mapping matches enterRoom, with -1 standing for an
     * exception.
     */
    @Override
    public void toBlackList(boolean black, String roomId, String account, final ListCallback<Void> callback) {
        // Pairs the room id with the target account; no other member options are set.
        MemberOption option = new MemberOption(roomId, account);
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(black, option).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember o) {
                Timber.d("to black suc");
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                Timber.d("to black fail: %d", code);
                callback.onFailed(code, null);
            }

            @Override
            public void onException(Throwable throwable) {
                String message = throwable == null ? null : throwable.getLocalizedMessage();
                Timber.d("to black error: %s", message);
                callback.onFailed(-1, message);
            }
        });
    }

    /**
     * Only the token is sent. The parsed Channel list goes to the caller unchanged.
     */
    @Override
    public void getChannelList(final ListCallback<Channel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/room/getChannelList", params, new JsonCallback<List<Channel>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Channel> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * channel_id is added through Util.addParam, while page and pageSize are always sent as given,
     * with no range check here. For example, pageIndex 2 and pageSize 20 send page=2 and
     * pageSize=20. The whole paged BaseListBean is forwarded.
     */
    @Override
    public void getList(String channelId, int pageIndex, int pageSize, final ObjectCallback<BaseListBean<RoomInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        Util.addParam(params, "channel_id", channelId);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        AppApi.get("/api/room/getList", params, new JsonCallback<BaseListBean<RoomInfo>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(BaseListBean<RoomInfo> bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * A token-only GET whose list of strings is passed straight to the caller.
     */
    @Override
    public void getDefaultRoomCoverList(final ListCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/room/getDefaultRoomCoverList", params, new JsonCallback<List<String>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<String> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Same shape as getDefaultRoomCoverList; only the endpoint differs.
     */
    @Override
    public void getDefaultRoomBgImageList(final ListCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        AppApi.get("/api/room/getDefaultRoomBgImageList", params, new JsonCallback<List<String>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<String> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Room-scoped requests identify the room with the key "roomid", while channel requests use
     * "channel_id".
     */
    @Override
    public void getRoomInfo(String roomId, final ObjectCallback<RoomInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        AppApi.get("/api/room/getRoomInfo", params, new JsonCallback<RoomInfo>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(RoomInfo roomInfo) {
                callback.onSuccess(roomInfo);
            }
        });
    }

    /**
     * The password is put directly rather than through Util.addParam, so it is always sent.
     * Whether it matched comes back as onSuccess, or as onFailed carrying the backend's error code
     * and message.
     */
    @Override
    public void verifyRoomPass(String roomId, String password, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("password", password);
        AppApi.post("/api/room/verifyRoomPass", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Returns the room's blacklist from the HTTP API as UserInfo entries. It reads the server's
     * list; it does not go through the NIM SDK that toBlackList uses to change it.
     */
    @Override
    public void getUserBlacklist(String roomId, final ListCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        AppApi.get("/api/room/getUserBlacklist", params, new JsonCallback<List<UserInfo>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<UserInfo> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Same request shape as getUserBlacklist; only the endpoint and the meaning of the returned
     * list differ.
     */
    @Override
    public void getAdministratorList(String roomId, final ListCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        AppApi.get("/api/room/getAdministratorList", params, new JsonCallback<List<UserInfo>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<UserInfo> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * The target member is sent as "accid", and type is forwarded unchanged as an int, so its
     * accepted values are set by the server. Success delivers whatever list the JsonCallback
     * parsed.
     */
    @Override
    public void setRoomMemberRole(String roomId, String accountId, int type, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("accid", accountId);
        params.put("type", type);
        AppApi.post("/api/room/setRoomMemberRole", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Sent as a POST with only the token and room id and no account id. The parsed Role object is
     * forwarded as is.
     */
    @Override
    public void getRoomUserRoleInfo(String roomId, final ObjectCallback<Role> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        AppApi.post("/api/room/getRoomUserRoleInfo", params, new JsonCallback<Role>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(Role data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * status is forwarded unchanged as an int under "status"; any checking of its value happens on
     * the server.
     */
    @Override
    public void publicScreenControl(String roomId, int status, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("status", status);
        AppApi.post("/api/room/publicScreenControl", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * bean must be non-null because getRoomid() is called on it first. roomid is always put, while
     * the seven editable fields (lock flag, name, password, cover, background, announcement, charm
     * flag) each go through Util.addParam.
     */
    @Override
    public void updateRoomInfo(RoomInfo bean, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", bean.getRoomid());

        Util.addParam(params, "is_lock", bean.getIs_lock());
        Util.addParam(params, "name", bean.getRoom_name());
        Util.addParam(params, "password", bean.getPassword());
        Util.addParam(params, "cover_url", bean.getCover_url());
        Util.addParam(params, "bg_img_url", bean.getBg_img_url());
        Util.addParam(params, "announcement", bean.getAnnouncement());
        Util.addParam(params, "open_charm", bean.getOpen_charm());
        AppApi.post("/api/room/updateRoomInfo", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Uses GET with the same roomid and accid keys as setRoomMemberRole, but sends no type.
     */
    @Override
    public void cancelRoomMemberRole(String roomId, String accountId, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("accid", accountId);
        AppApi.get("/api/room/cancelRoomMemberRole", params, new JsonCallback<List<Void>>() {
            @Override
            protected void onFail(int error, String message) {
                callback.onFailed(error, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getCountDownList(String accountId, final ListCallback<Countdown> callback) {
    }

    @Override
    public void setCountDown(String accountId, int time, final ListCallback<Void> callback) {
    }

}
