/*
 * Singleton that manages the user's current chat room while the room screen can be minimized. It
 * holds the current room id, enters the chat room through RoomRepository and then joins an
 * audio-only AV room, and it leaves both when the room is switched or exited. init enables RTC and
 * registers observers for auth and chat-room status; destroy undoes both. Status events for the
 * held room are passed to the reconnect listener or end in finish(), which asks the UI to close
 * and then clears the room id and cache. The music, queue, voice and online-status controllers it
 * owns are told when a room is entered or left.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.page.login.LoginActivity;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.List;

import timber.log.Timber;

public class ChatRoomMinimizeManager {

    /**
     * onEnterChatRoom fires only after the AV join succeeds for the room still held, and passes
     * the cached RoomInfo. onExitChatRoom fires only after leaveRoom2 reports success.
     */
    public interface ChatRoomStateListener {

        void onEnterChatRoom(RoomInfo roomInfo);

        void onExitChatRoom();
    }

    /**
     * asfForFinish is called first in finish(), before the room is left and cleared.
     */
    public interface ChatRoomUiFinishListener {

        void asfForFinish();
    }

    /**
     * onAttachChatRoom fires on every attach, even for the room already held. onDetachChatRoom
     * fires only from detachChatRoom(true).
     */
    public interface ChatRoomUiListener {

        void onAttachChatRoom(RoomInfo roomInfo);

        void onDetachChatRoom();
    }

    /**
     * Receives chat-room status changes for the held room only. onDisconnected means an UNLOGIN
     * whose enter error code is not one that NimUtil treats as leaving the room.
     */
    public interface ChatRoomReconnectListener {

        void onConnected();

        void onConnecting();

        void onDisconnected();

        void onNetBroken();
    }

    /**
     * Id of the room currently held; null or empty means no room. Every enter, join, create and
     * leave step does nothing while it is empty, and status events for any other room are ignored.
     */
    private String mRoomId;
    private static ChatRoomMinimizeManager sInstance;
    private ChatRoomUiListener mChatRoomActionListener;
    private ChatRoomReconnectListener mChatRoomReconnectListener;
    private ChatRoomStateListener mChatRoomStateListener;
    private ChatRoomUiFinishListener mListener;

    private ChatRoomMusicController mChatRoomMusicController;
    private ChatRoomQueueController mChatRoomQueueController;
    private OnlineStatusUploadController mOnlineStatusUploadController;
    private ChatRoomVoiceController mChatRoomVoiceController;

    /**
     * The controllers are created once, so each getter returns the same instance for the life of
     * the singleton, across every room.
     */
    private ChatRoomMinimizeManager() {
        mChatRoomMusicController = new ChatRoomMusicController();
        mChatRoomQueueController = new ChatRoomQueueController();
        mOnlineStatusUploadController = new OnlineStatusUploadController();
        mChatRoomVoiceController = new ChatRoomVoiceController();
    }

    public static ChatRoomMinimizeManager getInstance() {
        if (null == sInstance) {
            synchronized (ChatRoomMinimizeManager.class) {
                if (null == sInstance) {
                    sInstance = new ChatRoomMinimizeManager();
                }
            }
        }

        return sInstance;
    }

    public void setChatRoomStateListener(ChatRoomStateListener lis) {
        mChatRoomStateListener = lis;
    }

    public void setChatRoomUiFinishListener(ChatRoomUiFinishListener lis) {
        mListener = lis;
    }

    public void setChatRoomUiListener(ChatRoomUiListener lis) {
        mChatRoomActionListener = lis;
    }

    public void setChatRoomReconnectListener(ChatRoomReconnectListener lis) {
        mChatRoomReconnectListener = lis;
    }

    public ChatRoomVoiceController getChatRoomVoiceController() {
        return mChatRoomVoiceController;
    }

    public ChatRoomMusicController getChatRoomMusicController() {
        return mChatRoomMusicController;
    }

    public ChatRoomQueueController getChatRoomQueueController() {
        return mChatRoomQueueController;
    }

    /**
     * Leaves mRoomId unchanged itself: it loads the room info and hands it to
     * ChatRoomUtil.proEnterRoom. A lookup failure only shows the error text.
     */
    public void enterNewRoom(String roomId) {
        RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {

            @Override
            public void onSuccess(RoomInfo data) {
                ChatRoomUtil.proEnterRoom(data);
            }

            @Override
            public void onFailed(int code, String error) {
                AppToast.show(error);
            }
        });
    }

    /**
     * Order matters: the music controller registers its mixing observer, RTC is enabled and
     * configured, and only then are the status observers registered. destroy reverses the
     * registrations and disables RTC.
     */
    public void init() {
        mChatRoomMusicController.init();
        initAV();
        registerObserver(true);
    }

    public void destroy() {
        registerObserver(false);
        mChatRoomMusicController.destroy();
        releaseAV();
    }

    /**
     * A room is entered only when its id differs from the one held. For example, attaching room A
     * while holding A only re-shows the UI; attaching A while holding B leaves B and then enters
     * A.
     */
    public void attachChatRoom(RoomInfo roomInfo) {
        if (null != mChatRoomActionListener) {
            mChatRoomActionListener.onAttachChatRoom(roomInfo);
        }

        String roomId = roomInfo.getRoomid();
        if (!Util.equalNonNull(roomId, mRoomId)) {
            // Must run before mRoomId is overwritten, because leaveChatRoom leaves the room named
            // by mRoomId.
            leaveChatRoom();

            mRoomId = roomId;
            enterChatRoom();
        }
    }

    /**
     * With false this does nothing; finish() passes false so the UI gets asfForFinish rather than
     * onDetachChatRoom.
     */
    public void detachChatRoom(boolean finish) {
        if (finish && null != mChatRoomActionListener) {
            mChatRoomActionListener.onDetachChatRoom();
        }
    }

    /**
     * Clearing mRoomId after leaving makes late AV callbacks and status events for the old room be
     * ignored.
     */
    public void exit() {
        leaveChatRoom();

        mRoomId = null;
        RoomInfoCache.getInstance().clearRoomInfo();
    }

    /**
     * Unlike finish(), this also stops the online-status upload task, which otherwise keeps
     * running after a room is exited.
     */
    public void exitAccount() {
        finish();
        mOnlineStatusUploadController.stopTask();
    }

    /**
     * The queue controller is told about the room before the server call. The AV room is joined
     * only after the server accepts the entry.
     */
    private void enterChatRoom() {
        if (!TextUtils.isEmpty(mRoomId)) {
            mChatRoomQueueController.onEnterRoom(mRoomId);
            RoomRepository.getInstance().enterRoom(mRoomId, 0, new ListCallback<Void>() {

                @Override
                public void onSuccess(List<Void> data) {
                    joinAvRoom();
                }

                @Override
                public void onFailed(int code, String error) {
                    log("enter chat room fail: %d, %s", code, error);

                    // Only error codes that NimUtil treats as leaving the room end the session;
                    // for any other code the failure is logged and the user stays attached.
                    if (NimUtil.error4LeaveChatRoom(code)) {
                        if (NimUtil.inChatRoomBlack(code)) {
                            AppToast.show("你已被拉黑，不能进入该房间");
                        } else {
                            AppToast.show("进入房间失败，请尝试重新进入");
                        }

                        finish();
                    }
                }
            });
        }
    }

    private void joinAvRoom() {
        if (!TextUtils.isEmpty(mRoomId)) {
            // The callback can arrive after exit() or after a room switch: a success for a room no
            // longer held is ignored, and any retry re-checks mRoomId, so none happens once it is
            // cleared.
            final String roomId = mRoomId;
            AVChatManager.getInstance().joinRoom2(mRoomId, AVChatType.AUDIO, new AVChatCallback<AVChatData>() {

                @Override
                public void onSuccess(AVChatData avChatData) {
                    log("join av room suc");
                    if (!Util.equalNonNull(roomId, mRoomId)) {
                        return;
                    }
                    mChatRoomVoiceController.onEnterVoiceRoom();
                    if (null != mChatRoomStateListener) {
                        mChatRoomStateListener.onEnterChatRoom(
                                RoomInfoCache.getInstance().getRoomInfo());
                    }
                }

                @Override
                public void onFailed(int code) {
                    // On code 404 the room is created, and createAvRoom's success runs joinAvRoom
                    // again. Other codes are only logged, with no retry and no finish.
                    if (code == 404) {
                        createAvRoom();
                    }

                    log("join av room fail: %d", code);
                }

                // An exception during the join finishes the whole room, chat room included.
                @Override
                public void onException(Throwable exception) {
                    String error = exception == null ? "null" : exception.getLocalizedMessage();
                    log("join av room error: %s", error);
                    AppToast.show("进入房间失败，请尝试重新进入");

                    finish();
                }
            });
        }
    }

    /**
     * On success the join is retried through joinAvRoom, which re-checks mRoomId. A create failure
     * or exception finishes the room.
     */
    private void createAvRoom() {
        if (!TextUtils.isEmpty(mRoomId)) {
            AVChatManager.getInstance().createRoom(mRoomId, "", new AVChatCallback<AVChatChannelInfo>() {

                @Override
                public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                    log("create av room suc");
                    joinAvRoom();
                }

                @Override
                public void onFailed(int code) {
                    log("create av room fail: %d", code);
                    AppToast.show("进入房间失败，请尝试重新进入");

                    finish();
                }

                @Override
                public void onException(Throwable exception) {
                    String error = exception == null ? "null" : exception.getLocalizedMessage();
                    log("create av room fail: %s", error);
                    AppToast.show("进入房间失败，请尝试重新进入");

                    finish();
                }
            });
        }
    }

    /**
     * The queue and voice controllers are reset at once. The AV leave is asynchronous, and the
     * server leave is sent right after it without waiting for the AV result.
     */
    private void leaveChatRoom() {
        if (!TextUtils.isEmpty(mRoomId)) {
            mChatRoomQueueController.onExitRoom();
            mChatRoomVoiceController.onExitVoiceRoom();
            AVChatManager.getInstance().leaveRoom2(mRoomId, new AVChatCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    log("leave av room suc");
                    if (null != mChatRoomStateListener) {
                        mChatRoomStateListener.onExitChatRoom();
                    }
                }

                @Override
                public void onFailed(int code) {
                    log("leave av room fail: %d", code);
                }

                @Override
                public void onException(Throwable exception) {
                    String error =
                            exception == null ? "null" : exception.getLocalizedMessage();
                    log("leave av room fail: %s", error);
                }
            });

            //leave
            RoomRepository.getInstance().leaveRoom(mRoomId);
        }
    }

    /**
     * The same observer instances must be passed for register and unregister, so these fields must
     * not be replaced.
     */
    private void registerObserver(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mAuthOnlineStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(mOnlineStatusObserver, register);
    }

    /**
     * Every auth status change uploads online or offline status. LOGINED also makes the voice
     * controller correct its state. A status with wontAutoLogin ends the room.
     */
    private Observer<StatusCode> mAuthOnlineStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            log("on auth online status change: %d, %s", code.getValue(), NimUtil.mapStatusCode(code));

            boolean logined = code == StatusCode.LOGINED;
            if (logined) {
                mChatRoomVoiceController.correctState();
            }

            mOnlineStatusUploadController.updateOnlineStatus(logined);

            if (code.wontAutoLogin()) {
                finish();

                // When the app is in the background, the room is finished without a toast and
                // without opening the login screen.
                if (!ContextManager.getInstance().inBackground()) {
                    AppToast.show(R.string.auth_kickout_hint);

                    Activity activity = ContextManager.getInstance().getCurrentActivity();
                    if (null != activity) {
                        LoginActivity.startActivity(activity);
                        ContextManager.getInstance().removeRemainingActivity(LoginActivity.class);
                    }
                }
            }
        }
    };

    /**
     * Only events for the held room count; once exit() clears mRoomId, all events are dropped.
     */
    private Observer<ChatRoomStatusChangeData> mOnlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {

        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            log("chat room online status change: %s, %s", status.roomId, NimUtil.mapStatusCode(status.status));

            if (TextUtils.isEmpty(mRoomId) || !Util.equalNonNull(mRoomId, status.roomId)) {
                return;
            }

            // UNLOGIN is ambiguous, so the room's enter error code decides between a forced leave
            // and a recoverable disconnect.
            if (status.status == StatusCode.UNLOGIN) {
                // 判断是否为被踢
                int errorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(mRoomId);
                boolean out = NimUtil.error4LeaveChatRoom(errorCode);
                if (out) {
                    AppToast.show("你与房间断开连接，请尝试重新进入");
                    finish();
                } else if (null != mChatRoomReconnectListener) {
                    mChatRoomReconnectListener.onDisconnected();
                }
            } else if (status.status == StatusCode.KICKOUT) {
                AppToast.show("你已被管理员踢出或者拉黑");
                finish();
            } else if (status.status == StatusCode.CONNECTING) {
                if (null != mChatRoomReconnectListener) {
                    mChatRoomReconnectListener.onConnecting();
                }
            } else if (status.status == StatusCode.LOGINED) {
                if (null != mChatRoomReconnectListener) {
                    mChatRoomReconnectListener.onConnected();
                }
                // The voice state is corrected after every chat-room reconnect, and also after an
                // auth login.
                mChatRoomVoiceController.correctState();
            } else if (status.status == StatusCode.NET_BROKEN) {
                if (null != mChatRoomReconnectListener) {
                    mChatRoomReconnectListener.onNetBroken();
                }
            }
        }
    };

    /**
     * Order: the UI is asked to finish, detach runs without a UI callback, then exit leaves the AV
     * and server rooms and clears the id and cache.
     */
    private void finish() {
        if (null != mListener) {
            mListener.asfForFinish();
        }
        detachChatRoom(false);
        exit();
    }

    private void releaseAV() {
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Configures the RTC engine once, from init. A failure to set high-quality audio is caught so
     * the rest of the setup still runs.
     */
    private void initAV() {
        AVChatManager.getInstance().enableRtc();

        try {
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true);
        } catch (Exception ex) {

        }

        // 设置音频通话模式
        AVChatManager.getInstance()
                .setChannelProfile(1);
        AVChatManager.getInstance().selectAudioDevice(0);

        // 设置角色
        AVChatParameters parameters = new AVChatParameters();
        parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE,
                1);
        // Turns off the proximity option for the audio session.
        parameters.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        AVChatManager.getInstance().setParameters(parameters);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
    }

    /**
     * Timber format logging, with printf-style arguments.
     */
    private void log(String fmt, Object... args) {
        Timber.d(fmt, args);
    }
}
