/*
 * Keeps the room's top bar (background, name, online list, lock icon, entry animation) in step
 * with the room. init fills it from the cached RoomInfo and then listens to both incoming chat
 * room messages and local messages; destroy stops both. A message from this user's room that is an
 * info-update custom attachment or a member enter or exit notice triggers a refetch of the room
 * info. The fetch result refreshes the bar, may post a local announcement-change message, tells
 * the activity about lock changes and finally replaces the cache.
 */
package com.sysanex.xiaoshijie.chat.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.BaseCustomAttachment;
import com.sysanex.xiaoshijie.chat.attachment.CustomAttachmentType;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.chat.view.ChatRoomOnlineUserView;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomRepository;
import com.sysanex.xiaoshijie.page.main.AnnouncementSetFrag;
import com.sysanex.xiaoshijie.page.main.RoomDetailActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.room.UserEnterView;

import java.util.List;

/**
 * 房间顶部信息栏：房间背景，名字，在线人数等
 */
public class ChatRoomInfoController {

    /**
     * Kept so fetch callbacks can reach the activity; checked for destruction before use.
     */
    private RoomDetailActivity mView;
    private ImageView mRoomDetailRoot;
    private TextView mRoomDetailName;
    private ChatRoomOnlineUserView mRoomDetailOnlineCount;
    private ImageButton mRoomDetailAnnouncement;
    private UserEnterView mRoomDeailUserenter;
    private ImageView mRoomDetailLock;

    public void init(final RoomDetailActivity view) {
        mRoomDetailRoot = view.findViewById(R.id.room_detail_bg);
        mRoomDetailName = view.findViewById(R.id.room_detail_name);
        mRoomDetailOnlineCount = view.findViewById(R.id.room_detail_online_count);
        mRoomDetailAnnouncement = view.findViewById(R.id.room_detail_announcement);
        mRoomDeailUserenter = view.findViewById(R.id.room_detail_userenter);
        mRoomDetailLock = view.findViewById(R.id.room_detail_lock);

        mView = view;

        mRoomDetailAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    DialogUtil.showDialog(new AnnouncementSetFrag(), fragmentManager);
                }
            }
        });

        //更新初始房间状态
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        // With no cached info, the views keep their layout defaults until a fetch succeeds.
        if (roomInfo != null) {
            updateName(roomInfo.getRoom_name());
            updateOnlineCount(roomInfo.getOnline_user_count());
            updateBg(roomInfo.getBg_img_url());
            updateLock(roomInfo.getIs_lock());
        }

        // Observers are registered last, after the views they update are bound.
        registerObserver(true);
    }

    public void destroy() {
        // Passes false so the same observer instances registered in init are removed.
        registerObserver(false);
    }


    private void fetchRoomInfo() {
        // An empty room id skips the request entirely.
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {
                @Override
                public void onSuccess(RoomInfo roomInfo) {
                    // A null result is ignored, leaving the bar and cache as they were.
                    if (null == roomInfo) {
                        return;
                    }
                    // The cache still holds the previous info at this point; reading it before
                    // setRoomInfo at the end is what lets announcement and lock changes be
                    // detected.
                    RoomInfo localRoom = RoomInfoCache.getInstance().getRoomInfo();
                    String oldAnnouncement = null;
                    Integer oldLock = null;
                    if (null != localRoom) {
                        oldAnnouncement = localRoom.getAnnouncement();
                        oldLock = localRoom.getIs_lock();
                    }

                    final String announcement = roomInfo.getAnnouncement();
                    // The local announcement message is only sent when Util.equal reports a
                    // difference from the cached announcement.
                    if (!Util.equal(announcement, oldAnnouncement)) {
                        //本地消息：群公告变更
                        MsgHelper.getInstance().sendLocalAnnouncementChangeMsg(announcement);
                    }

                    updateOnlineCount(roomInfo.getOnline_user_count());
                    updateName(roomInfo.getRoom_name());
                    updateBg(roomInfo.getBg_img_url());

                    Integer isLock = roomInfo.getIs_lock();
                    // The activity is told only when the lock value changed and the activity is
                    // still alive, since this callback runs after the request returns and the
                    // activity may have closed.
                    if(!Util.equal(isLock, oldLock)  && mView != null && !mView.isDestroyed()){
                        mView.updateWatchLock(isLock);
                    }
                    // The lock icon is set on every successful fetch, changed or not.
                    updateLock(isLock);

                    // Stored last, so the next fetch compares against this result.
                    RoomInfoCache.getInstance().setRoomInfo(roomInfo);
                }

                @Override
                public void onFailed(int code, String message) {

                }
            });
        }
    }

    private void registerObserver(boolean register) {
        // One flag drives both registrations, so they are added or removed together.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalObserver, register);
    }

    private void updateName(String roomName) {
        mRoomDetailName.setText(roomName);
    }

    private void updateOnlineCount(int onlineCount) {
        mRoomDetailOnlineCount.refreshList();
    }

    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> msgList) {
            // Null or empty batches are ignored.
            if (msgList == null || msgList.size() <= 0) {
                return;
            }
            boolean needFetch = false;
            // The loop does not stop at the first match, because filterMsg also starts the enter
            // animation for each member-in notice in the batch.
            for (int i = 0; i < msgList.size(); i++) {
                ChatRoomMessage msg = msgList.get(i);
                if (filterMsg(msg)) {
                    // Every message is passed to filterMsg; one fetch covers the batch.
                    needFetch = true;
                }
            }
            if (needFetch) {
                fetchRoomInfo();
            }
        }
    };

    private LocalMsgHelper.LocalMessageObserver mLocalObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            // Local messages arrive one at a time, so each match fetches once.
            if (filterMsg(message)) {
                fetchRoomInfo();
            }
        }
    };

    private boolean filterMsg(IMMessage msg) {
        // Messages from other rooms are ignored before their type is checked.
        if (!NimUtil.selfChatRoom(msg)) {
            return false;
        }
        final MsgTypeEnum msgType = msg.getMsgType();
        if (msgType == MsgTypeEnum.custom) {
            final MsgAttachment attachment = msg.getAttachment();
            // Only this app's attachment classes carry the type code; other custom attachments
            // never match.
            if (attachment instanceof BaseCustomAttachment) {
                if (((BaseCustomAttachment) attachment).getType() == CustomAttachmentType.CHAT_ROOM_INFO_UPDATE) {
                    return true;
                }
            }
        } else if (msgType == MsgTypeEnum.notification) {
            // The cast expects every notification message here to carry a
            // ChatRoomNotificationAttachment.
            ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) msg.getAttachment();
            final NotificationType type = notificationAttachment.getType();
            if (type == NotificationType.ChatRoomMemberIn) {
                //显示进入房间动画
                mRoomDeailUserenter.onMsgSend(msg);
                // Entry also returns true, so a member joining both animates and triggers a
                // refetch.
                return  true;
            }
            // Exits need no animation but still trigger a refetch.
            if (type == NotificationType.ChatRoomMemberExit) {
                return true;
            }
        }
        return false;
    }

    private void updateBg(String bg) {
        ImageLoader.load(mRoomDetailRoot.getContext(), bg, mRoomDetailRoot);
    }

    private void updateLock(Integer isLock){
        // A null lock value shows the icon, as does 1; any other value hides it, so 0 hides and
        // null shows.
        mRoomDetailLock.setVisibility(isLock == null || isLock == 1 ? View.VISIBLE : View.GONE);
    }

}
