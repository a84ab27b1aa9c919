/*
 * Builds and sends the app's instant messages through NIMClient services: text and image
 * one-to-one messages, a custom post-share message, and custom chat-room messages for seat
 * invitations, countdowns, gifts, host emoji and room-info updates. Chat-room targets come from
 * RoomInfoCache unless passed in, and most chat-room messages are set to skip server history. Many
 * methods also hand the message to LocalMsgHelper so local observers get it at once: some before
 * sending, one only after success, and the announcement and lottery methods notify locally without
 * sending at all. One timestamp, mLstSendTime, throttles user text, image and host-emoji sends
 * together.
 */
package com.sysanex.xiaoshijie.chat.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.BaseCustomAttachment;
import com.sysanex.xiaoshijie.chat.attachment.ChatRoomOpReqAttachment;
import com.sysanex.xiaoshijie.chat.attachment.ChatRoomOpRespAttachment;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.CountdownContent;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.attachment.HostEmojiAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.SingleContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.SinglePostContent;
import com.sysanex.xiaoshijie.data.auth.P2PCache;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MsgHelper {
    /**
     * Minimum gap in milliseconds between throttled sends, shared by sendSingleUserMsg1,
     * sendChatRoomUserMsg and sendHostEmojiMsg.
     */
    private static final int SEND_DELAY = 300;
    private static MsgHelper sInstance;

    /**
     * Time of the last accepted throttled send in epoch milliseconds; it starts at 0, so the first
     * send always passes. An accepted send in any of the three throttled methods also blocks the
     * other two for SEND_DELAY.
     */
    private long mLstSendTime;

    private MsgHelper() {
    }

    public static MsgHelper getInstance() {
        // The second check inside the class lock stops two threads that both passed the first null
        // check from each constructing an instance.
        if (sInstance == null) {
            synchronized (MsgHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends text to the given account with no throttling, no sender extension and no local
     * notification; the caller's callback gets the SDK result directly.
     */
    public void sendSingleUserMsg(String account, String text, RequestCallback<Void> callback) {
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
    }

    /**
     * Sends to the account held in P2PCache as an image when file is non-null, otherwise as text;
     * callback must be non-null because every outcome is forwarded to it. A failed send is also
     * toasted here, since the message already shows as sent.
     */
    public void sendSingleUserMsg1(File file,String text, final RequestCallback<Void> callback) {
        long curTime = System.currentTimeMillis();
        // Example: with the last send at 1000 ms, a call at 1200 ms (gap 200 < 300) is rejected
        // with a toast and callback is never called; a call at 1300 ms passes and records 1300.
        if (curTime - mLstSendTime < SEND_DELAY) {
            AppToast.show("发送频率太快");
            return;
        }
        mLstSendTime = curTime;
        String account = P2PCache.getInstance().getAccount();
        IMMessage message =null;
        if(file == null){
             message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        }else{
             message = MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P,file, file.getName());
        }
        // The sender extension is attached before notifying, so the locally shown copy carries the
        // same nick and avatar as the sent one.
        addUserInfo(message);
        // Local observers get the message before the send completes, so it is shown even if the
        // send later fails; that is why both failure paths below toast.
        LocalMsgHelper.getInstance().notifyAddMessage(message);
        // Wraps the caller's callback to log each outcome; the exception branch tolerates a null
        // exception when logging.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Timber.d("send msg suc");
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Timber.d("send msg fail: %d", code);
                AppToast.show(R.string.single_talk_send_fail);
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("send msg error: %s", exception == null ? null : exception.getLocalizedMessage());
                AppToast.show(R.string.single_talk_send_fail);
                callback.onException(exception);
            }
        });
    }

    /**
     * Packs post fields into SinglePostContent JSON inside a custom attachment with code 7, sent
     * P2P to account with the caller's callback. Duration comes from the first entry of the post's
     * audio_url JSON list and stays unset when parsing gives null or an empty list.
     */
    public void sendSinglePostMsg(String account, Post post, RequestCallback<Void> callback) {
        SinglePostContent singlePostContent = new SinglePostContent();
        singlePostContent.setType(post.getType());
        singlePostContent.setContent(post.getContent());
        singlePostContent.setType(post.getType());
        List<Post.AudioUrlBean> audioUrlBeans = JsonUtil.fromJson(post.getAudio_url(),
                TypeBuilder.newInstance(List.class).addTypeParam(Post.AudioUrlBean.class).build());
        if(audioUrlBeans!=null && audioUrlBeans.size()>0){
        singlePostContent.setDuration(audioUrlBeans.get(0).getDuration());
        }
        singlePostContent.setPic_url(post.getPic_url());
        singlePostContent.setPosts_id(post.getId());
        SingleContentAttachment attachment = new SingleContentAttachment(7,
                JsonUtil.toJson(singlePostContent));
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
    }

    /**
     * Sends a seat invitation for account to the current room; nothing happens when RoomInfoCache
     * has no room id. The success toast appears right after the send call, without waiting for any
     * result.
     */
    public void sendInviteChairMsg(String account, int position) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomOpReqAttachment attachment = new ChatRoomOpReqAttachment(account);
            // -1 means no mic order is sent
            attachment.setMicOrder(position == -1 ? null : String.valueOf(position));
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            // skipHistory keeps this control message out of the room's stored history, as with the
            // other room custom messages in this class.
            config.skipHistory = true;
            message.setChatRoomConfig(config);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
            AppToast.show(R.string.chatroom_invite_send_suc);
        }
    }

    /**
     * Answers an invitation in the current room with response code 1 for account, sent without a
     * result callback or local notification.
     */
    public void sendAgreeInviteChairMsg(String account) {
        // 同意邀请
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomOpRespAttachment chatRoomOpRespAttachment = new ChatRoomOpRespAttachment(1, account);
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                    chatRoomOpRespAttachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            message.setChatRoomConfig(config);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        }
    }

    /**
     * Same as sendAgreeInviteChairMsg except for response code 2; nothing is sent without a
     * current room id.
     */
    public void sendRefuseInviteChairMsg(String account) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomOpRespAttachment chatRoomOpRespAttachment =  new ChatRoomOpRespAttachment(2,account);
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                    chatRoomOpRespAttachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            message.setChatRoomConfig(config);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        }
    }

    /**
     * 发送公告变更消息
     */
    public void sendLocalAnnouncementChangeMsg(String content) {
        // Only notifies local observers and never sends to the room. A null content falls back to
        // the cached announcement, and an empty result from either source shows nothing.
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            if (content == null) {
                content = RoomInfoCache.getInstance().getAnnouncement();
            }
            if (!TextUtils.isEmpty(content)) {
                ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                        new ContentAttachment(10002, content));
                LocalMsgHelper.getInstance()
                        .notifyAddMessage(roomMessage);
            }
        }
    }

    /**
     * Wraps the given attachment in a room message for the current room and passes it to local
     * observers only; it is never sent.
     */
    public void sendLocalLotteryMsg(RemoteContentAttachment remoteContentAttachment) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                    remoteContentAttachment);

            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            roomMessage.setChatRoomConfig(config);
            LocalMsgHelper.getInstance().notifyAddMessage(roomMessage);
        }
    }

    /**
     * Sends a countdown update with code 6 whose JSON holds the room id, limitTime and type, then
     * notifies local observers right after the send call without waiting for a result.
     */
    public void sendChatRoomCountdownUpdateMsg(int limitTime, int type) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                    new ContentAttachment(6,
                            JsonUtil.toJson(new CountdownContent(roomId, limitTime, type))));
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            message.setChatRoomConfig(config);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
            LocalMsgHelper.getInstance().notifyAddMessage(message);
        }
    }

    /**
     * Shared by both gift senders: local observers are notified first, then the message goes to
     * roomId with history skipped and no result callback.
     */
    private void sendGiftSendingMsg(GiftSendingAttachment attachment, String roomId) {
        ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;
        roomMessage.setChatRoomConfig(config);
        LocalMsgHelper.getInstance().notifyAddMessage(roomMessage);
        NIMClient.getService(ChatRoomService.class).sendMessage(roomMessage, false);
    }

    public void sendAllServerGiftSendingMsg(GiftSendingAttachment attachment) {
        // Always targets this fixed room id instead of the room held in RoomInfoCache.
        sendGiftSendingMsg(attachment, "138285402");
    }

    /**
     * Sends to the room named inside the attachment. The gift is dropped silently when the
     * attachment has no room or that room has a null id.
     */
    public void sendSingleGiftSendingMsg(GiftSendingAttachment attachment) {
        GiftSendingAttachment.RoomBean room = attachment.getRoom();
        if (room == null) {
            return;
        }
        String roomid = room.getRoomid();
        if (roomid == null) {
            return;
        }
        sendGiftSendingMsg(attachment, roomid);
    }

    public void sendHostEmojiMsg(String roomId, HostEmojiAttachment attachment) {
        // A null roomId returns before the throttle, so it does not consume the shared timestamp.
        if (roomId == null) {
            return;
        }
        // Throttled without a toast: a call within SEND_DELAY of the last throttled send is
        // dropped silently, and an accepted call resets the shared timestamp for the other
        // throttled methods.
        long curTime = System.currentTimeMillis();
        if (curTime - mLstSendTime < SEND_DELAY) {
            return;
        }
        mLstSendTime = curTime;
        ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;
        roomMessage.setChatRoomConfig(config);
        LocalMsgHelper.getInstance()
                .notifyAddMessage(roomMessage);
        NIMClient.getService(ChatRoomService.class).sendMessage(roomMessage, false);
    }

    /**
     * Sends a bare custom attachment with code 5 and no payload to the current room, then notifies
     * local observers without waiting for the send result.
     */
    public void sendChatRoomInfoUpdateMsg() {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomMessage roomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId,
                    new BaseCustomAttachment(5));
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            roomMessage.setChatRoomConfig(config);
            NIMClient.getService(ChatRoomService.class).sendMessage(roomMessage, false);
            LocalMsgHelper.getInstance()
                    .notifyAddMessage(roomMessage);
        }
    }

    public void sendChatRoomUserMsg(String text, RequestCallback<Void> callback) {
        // Throttled like sendSingleUserMsg1, with the same toast and no callback when rejected.
        long curTime = System.currentTimeMillis();
        if (curTime - mLstSendTime < SEND_DELAY) {
            AppToast.show("发送频率太快");
            return;
        }
        mLstSendTime = curTime;
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(
                RoomInfoCache.getInstance().getRoomId(), text);
        addUserInfo(message);
        // Unlike the one-to-one path, local observers get the message only after the server
        // reports success, and failures reach the callback without a toast.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Timber.d("send msg suc");
                LocalMsgHelper.getInstance().notifyAddMessage(message);
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Timber.d("send msg fail: %d", code);
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("send msg error: %s", exception == null ? null : exception.getLocalizedMessage());
                callback.onException(exception);
            }
        });
    }

    /**
     * Sets the remote extension to a map of the cached user's nick and avatar; the message is left
     * untouched when no user is cached.
     */
    private void addUserInfo(IMMessage message) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("nick", userInfo.getNick());
            map.put("avatar", userInfo.getAvatar());
            message.setRemoteExtension(map);
        }
    }
}
