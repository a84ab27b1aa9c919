package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.main.RencentSysMsgHelper;

import java.util.List;

import timber.log.Timber;

/**
 * 最近会话列表顶部的“系统消息”入口，显示上次查看后的系统消息数
 */
public class RecentSysView extends LinearLayout {

    private static final String SYSTEM_ACCOUNT = "64qlm64gkw18er96q2do5zpxjv70n3lg";

    private String mRoomId;
    private int mUnreadCount;
    private UnreadListener mListener;

    private TextView mBubble;

    private Observer<List<ChatRoomMessage>> mRoomObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null) {
                return;
            }
            int count = 0;
            for (ChatRoomMessage message : messages) {
                if (NimUtil.selfChatRoom(message, mRoomId) && validMsg(message)) {
                    count++;
                }
            }
            addUnread(count);
        }
    };

    private Observer<List<IMMessage>> mSingleObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null) {
                return;
            }
            int count = 0;
            for (IMMessage message : messages) {
                if (NimUtil.selfSingle(message, SYSTEM_ACCOUNT) && validMsg(message)) {
                    count++;
                }
            }
            addUnread(count);
        }
    };

    private RencentSysMsgHelper.RecentSysMsgClearObserver mClearObserver = new RencentSysMsgHelper.RecentSysMsgClearObserver() {
        @Override
        public void onCleared() {
            PreferenceManager.refreshSysMsgLstReadTime();
            mUnreadCount = 0;
            onUnreadChanged();
        }
    };

    public RecentSysView(Context context) {
        super(context);
        init();
    }

    public RecentSysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentSysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 15);
        setPadding(padding, DensityUtil.dp2px(context, 10), padding, DensityUtil.dp2px(context, 10));

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.default_avatar);
        int size = DensityUtil.dp2px(context, 46);
        addView(icon, new LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setText("系统消息");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = DensityUtil.dp2px(context, 12);
        addView(title, titleParams);

        mBubble = new TextView(context);
        mBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setGravity(Gravity.CENTER);
        int bubblePadding = DensityUtil.dp2px(context, 5);
        mBubble.setPadding(bubblePadding, 0, bubblePadding, 0);
        mBubble.setMinWidth(DensityUtil.dp2px(context, 18));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(DensityUtil.dp2px(context, 9));
        mBubble.setBackground(bg);
        mBubble.setVisibility(GONE);
        addView(mBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 18)));
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setUnreadListener(UnreadListener listener) {
        mListener = listener;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUnreadCount = 0;
        fetchUnread();
        registerObserver(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    private void registerObserver(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mRoomObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mSingleObserver, register);
        RencentSysMsgHelper.getInstance().registerObserver(mClearObserver, register);
    }

    /**
     * 统计上次查看后聊天室和系统账号发来的系统消息
     */
    private void fetchUnread() {
        final long lstReadTime = PreferenceManager.getSysMsgLstReadTime();
        long now = System.currentTimeMillis();
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(mRoomId, now, 100,
                QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.custom})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        addUnread(countSince(param, lstReadTime));
                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("fetch sys room msg failed: %d", code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.d(exception);
                    }
                });
        IMMessage anchor = MessageBuilder.createEmptyMessage(SYSTEM_ACCOUNT, SessionTypeEnum.P2P, now);
        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.custom, anchor, 100)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        addUnread(countSince(param, lstReadTime));
                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("fetch sys single msg failed: %d", code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Timber.d(exception);
                    }
                });
    }

    private int countSince(List<? extends IMMessage> messages, long time) {
        int count = 0;
        if (messages != null) {
            for (IMMessage message : messages) {
                if (message.getTime() > time && validMsg(message)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void addUnread(int count) {
        if (count > 0) {
            mUnreadCount += count;
            onUnreadChanged();
        }
    }

    private void onUnreadChanged() {
        if (mUnreadCount > 0) {
            mBubble.setText(mUnreadCount < 100 ? String.valueOf(mUnreadCount) : "99+");
            mBubble.setVisibility(VISIBLE);
        } else {
            mBubble.setVisibility(GONE);
        }
        if (mListener != null) {
            mListener.onUnreadChanged(mUnreadCount);
        }
    }

    /**
     * 与系统消息列表显示的类型一致
     */
    private boolean validMsg(IMMessage message) {
        if (message.getMsgType() != MsgTypeEnum.custom) {
            return false;
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof RemoteContentAttachment) {
            int type = ((RemoteContentAttachment) attachment).getType();
            return type >= 101 && type <= 104;
        } else if (attachment instanceof ContentAttachment) {
            return ((ContentAttachment) attachment).getType() == 10003;
        }
        return false;
    }
}
