/*
 * Shows the chat room's message feed in a vertical list, fed by three sources: a history pull made
 * on attach, live chat room messages, and local messages posted through LocalMsgHelper. Messages
 * from each source pass validMsg before onMsgSend appends them and decides whether to jump to the
 * bottom or show the incoming-message tip. Custom notifications take a separate route: their JSON
 * is read as a RemoteContentAttachment and handed to proRemoteItem. Observers are registered on
 * attach and removed on detach. setRoomId must be called before attach, because both the history
 * pull and the local tip message use mRoomId.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.helper.LocalMsgHelper;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.SvgaMsgHelper;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChatRoomMsgList extends BaseNormalRcv<ChatRoomMessage> {

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    /**
     * Stays null until setRoomId is called.
     */
    private String mRoomId;

    private ChatRoomService mChatRoomService;

    /**
     * Created lazily on first use by showIncomingMsgTipView.
     */
    private IncomingMsgTipView mIncomingMsgTipView;

    /**
     * Kept in a field so registerObserver passes the same instance to both the register and the
     * unregister call.
     */
    private Observer<CustomNotification> mSingleObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            RemoteContentAttachment attachment = JsonUtil.fromJson(notification.getContent(), RemoteContentAttachment.class);
            proRemoteItem(attachment);
        }
    };

    /**
     * Upper limit on messages requested by one history pull.
     */
    private static final int HISTORY_COUNT = 100;

    /**
     * Each batch is filtered as a whole, and only a non-empty result reaches onMsgSend, so the
     * list is appended once per batch.
     */
    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {

        @Override
        public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
            Timber.d("on receive msg: %s", chatRoomMessages.size());
            if (chatRoomMessages != null && chatRoomMessages.size() > 0) {
                List<ChatRoomMessage> msgList = filterMsg(chatRoomMessages);
                if (msgList.size() > 0) {
                    onMsgSend(msgList);
                }
            }
        }
    };

    /**
     * Only ChatRoomMessage instances are taken, and any other IMMessage is ignored. An accepted
     * message is wrapped in a one-element list because onMsgSend works on lists.
     */
    private LocalMsgHelper.LocalMessageObserver mLocalMessageObserver = new LocalMsgHelper.LocalMessageObserver() {

        @Override
        public void onNewMessage(IMMessage msg) {
            Timber.d("on receive local msg");
            if (msg != null && msg instanceof ChatRoomMessage) {
                ChatRoomMessage chatRoomMessage = (ChatRoomMessage) msg;
                if (validMsg(chatRoomMessage)) {
                    List<ChatRoomMessage> list = new ArrayList<>(1);
                    list.add(chatRoomMessage);
                    onMsgSend(list);
                }
            }
        }
    };

    public ChatRoomMsgList(Context context) {
        super(context);
    }

    public ChatRoomMsgList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomMsgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        int sidePadding = DensityUtil.dp2px(getContext(), 10);
        setPadding(sidePadding, 0, sidePadding, 0);
        mChatRoomService = NIMClient.getService(ChatRoomService.class);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new LinearDividerItemDecoration(getContext(), 10));

        // Hides the new-message tip once a scroll leaves the last row fully visible, so scrolling
        // down by hand also clears it.
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isLastMessageVisible()) {
                    showIncomingMsgTipView(false);
                }
            }
        });

        mAdapter = new ChatRoomMsgAdapter(getContext(), mDataList);
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        // Order matters here. Observers are registered before the local tip is posted, so
        // mLocalMessageObserver is already listening when LocalMsgHelper notifies it. The tip uses
        // ContentAttachment type 10001, one of the two types validMsg accepts. History arrives
        // asynchronously and is appended whenever its callback runs.
        super.onAttachedToWindow();
        achieveHistoryMsg();
        registerObserver(true);
        ChatRoomMessage tip = ChatRoomMessageBuilder.createChatRoomCustomMessage(mRoomId,
                new ContentAttachment(10001, getContext().getString(R.string.chatroom_sys_tip)));
        LocalMsgHelper.getInstance().notifyAddMessage(tip);
        MsgHelper.getInstance().sendLocalAnnouncementChangeMsg(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes all three observers so their callbacks no longer reach a detached view.
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    private void showIncomingMsgTipView(boolean show) {
        if (mIncomingMsgTipView == null) {
            initIncomingMsgTipView();
        }
        mIncomingMsgTipView.show(show);
    }

    /**
     * Clicking the tip scrolls to the newest row and hides the tip. The tip is added only when the
     * parent is a FrameLayout, where it sits bottom-start with a 12dp left margin over the list.
     */
    private void initIncomingMsgTipView() {
        mIncomingMsgTipView = new IncomingMsgTipView(getContext());
        mIncomingMsgTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doScrollToBottom();
                showIncomingMsgTipView(false);
            }
        });
        ViewParent parent = getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout parentFrameLayout = (FrameLayout) parent;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            params.leftMargin = DensityUtil.dp2px(getContext(), 12);
            parentFrameLayout.addView(mIncomingMsgTipView, params);
        }
    }

    private void achieveHistoryMsg() {
        // 拉取最近5分钟的消息
        long endTime = System.currentTimeMillis() - (1 * 5 * 60 * 1000);
        mChatRoomService
                .pullMessageHistoryExType(mRoomId, endTime, HISTORY_COUNT, QueryDirectionEnum.QUERY_NEW, new MsgTypeEnum[]{MsgTypeEnum.text})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {

                    @Override
                    public void onSuccess(List<ChatRoomMessage> chatRoomMessages) {
                        Timber.d("pull history suc: %d", chatRoomMessages.size());
                        if (chatRoomMessages != null && chatRoomMessages.size() > 0) {
                            List<ChatRoomMessage> msgList = filterMsg(chatRoomMessages);
                            if (msgList.size() > 0) {
                                onMsgSend(msgList);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        Timber.d("pull history fail: %d", i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Timber.d("pull history error: %s", throwable.getLocalizedMessage());
                    }
                });
    }

    private void proRemoteItem(RemoteContentAttachment attachment) {
        // Types other than 102 are dropped.
        if (attachment.getType() == 102) {
            MsgHelper.getInstance().sendLocalLotteryMsg(attachment);
        }
    }

    /**
     * One switch covers all three sources, so registration and removal stay symmetric: true on
     * attach, false on detach.
     */
    private void registerObserver(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mSingleObserver, register);
        LocalMsgHelper.getInstance().registerObserver(mLocalMessageObserver, register);
    }

    /**
     * 收到消息，处理消息显示
     *
     * @param list 聊天消息
     */
    public void onMsgSend(List<ChatRoomMessage> list) {
        // The list must be non-empty, since its last element is read. Visibility is checked before
        // addData, because once rows are appended the old bottom row is no longer last and the
        // check would fail. Example: with 20 rows and row 19 fully visible, 19 >= 19 gives true,
        // and after 3 rows are added the list scrolls to row 22. The batch's last message decides
        // the result: the user's own message scrolls, another user's scrolls only if the bottom
        // was visible, and otherwise the tip appears.
        boolean needScrollToBottom = isLastMessageVisible();
        addData(list);
        IMMessage message = list.get(list.size() - 1);
        if (isMyMessage(message)) {
            doScrollToBottom();
        } else if (needScrollToBottom) {
            doScrollToBottom();
        } else {
            showIncomingMsgTipView(true);
        }
    }

    /**
     * 判断最后一条消息是否完全可见
     */
    private boolean isLastMessageVisible() {
        // On an empty list both sides are -1 (NO_POSITION, and 0 - 1), so the check reports true
        // and the first messages scroll into view.
        int lastVisibleItemIndex = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (lastVisibleItemIndex >= getBottomDataPosition()) {
            return true;
        }
        return false;
    }

    private boolean isMyMessage(IMMessage message) {
        return Util.equal(message.getFromAccount(), UserInfoCache.getInstance().getAccount());
    }

    /**
     * 滚动到最底部
     */
    private void doScrollToBottom() {
        scrollToPosition(getBottomDataPosition());
    }

    /**
     * Always 0, so the bottom position is simply the last data index.
     */
    private int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * 获取底部数据的位置
     * 这里要处理RecyclerView head view的情况
     */
    private int getBottomDataPosition() {
        // Example: 5 messages and 0 headers give position 4.
        return (getHeaderLayoutCount() + mDataList.size()) - 1;
    }

    /**
     * Keeps the input order and returns a new list, which may be empty.
     */
    private List<ChatRoomMessage> filterMsg(List<ChatRoomMessage> list) {
        List<ChatRoomMessage> msgList = new ArrayList<>();
        for (ChatRoomMessage msg : list) {
            if (validMsg(msg)) {
                msgList.add(msg);
            }
        }
        return msgList;
    }

    /**
     * Text needs NimUtil.selfChatRoom. Notifications need selfChatRoom and one of the eight listed
     * types. A ContentAttachment needs selfChatRoom and type 10001 or 10002. A gift needs a room
     * id equal to RoomInfoCache's. A RemoteContentAttachment needs type 102, with no room check.
     * Everything else returns false.
     */
    private boolean validMsg(ChatRoomMessage msg) {
        MsgTypeEnum msgType = msg.getMsgType();
        if (msgType == MsgTypeEnum.text) {
            if (!NimUtil.selfChatRoom(msg)) {
                return false;
            }
            return true;
        } else if (msgType == MsgTypeEnum.notification) {
            if (!NimUtil.selfChatRoom(msg)) {
                return false;
            }
            // The cast assumes every notification message carries a
            // ChatRoomNotificationAttachment.
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) msg.getAttachment();
            NotificationType type = attachment.getType();
            if (type == NotificationType.ChatRoomMemberIn || type == NotificationType.ChatRoomMemberBlackRemove
                    || type == NotificationType.ChatRoomManagerAdd || type == NotificationType.ChatRoomManagerRemove
                    || type == NotificationType.ChatRoomMemberBlackAdd || type == NotificationType.ChatRoomMemberKicked
                    || type == NotificationType.ChatRoomRoomMuted || type == NotificationType.ChatRoomRoomDeMuted) {
                return true;
            }
        } else if (msgType == MsgTypeEnum.custom) {
            MsgAttachment msgAttachment = msg.getAttachment();
            if (msgAttachment instanceof ContentAttachment) {
                if (!NimUtil.selfChatRoom(msg)) {
                    return false;
                }
                ContentAttachment attachment = (ContentAttachment) msgAttachment;
                int type = attachment.getType();
                if (type == 10001 || type == 10002) {
                    return true;
                }
            } else if (msgAttachment instanceof GiftSendingAttachment) {
                GiftSendingAttachment attachment = (GiftSendingAttachment) msgAttachment;
                GiftSendingAttachment.RoomBean room = attachment.getRoom();
                // A null room counts as a different room, so that gift is rejected.
                boolean ownRoom = room != null ? Util.equalNonNull(room.getRoomid(), RoomInfoCache.getInstance().getRoomId()) : false;
                GiftSendingAttachment.GiftBean gift = attachment.getGift();
                // This runs before the room check and on every evaluation, so a gift from another
                // room can still trigger notifySvga. Example: 3 × 100 = 300 is below 9999 and
                // fires, while 10 × 1000 = 10000 does not.
                if (gift != null && gift.getNum() * gift.getCoin() < 9999) {
                    SvgaMsgHelper.getInstance().notifySvga(gift.getAnimation_url());
                }
                if (ownRoom) {
                    return true;
                }
            } else if (msgAttachment instanceof RemoteContentAttachment) {
                RemoteContentAttachment attachment = (RemoteContentAttachment) msgAttachment;
                if (attachment.getType() == 102) {
                    return true;
                }
            }
        }
        return false;
    }
}
