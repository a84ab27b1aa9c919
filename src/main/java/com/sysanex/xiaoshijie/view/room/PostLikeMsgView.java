package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.chat.view.UnreadListener;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.main.NotificationSetMsgHelper;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row showing a badge count of like notifications; the count combines a history query on attach
 * with live custom notifications received while attached.
 */
public class PostLikeMsgView extends RelativeLayout {
    private boolean mChecked;
    private int mUnreadCount = 0;

    private ImgTxtLayout mPostLikeMsgContent;
    private TextView mPostLikeMsgBubble;

    private NotificationSetMsgHelper.NotificationSetObserver mSetObserver =
            new NotificationSetMsgHelper.NotificationSetObserver() {
                @Override
                public void onNotificationSetChanged(int subscribeType, boolean isOpen) {
                    // Only a setting change for this view's own subscribe type updates mChecked;
                    // changes for other types are ignored.
                    if (subscribeType == getSubscribeType()) {
                        mChecked = isOpen;
                    }
                }
            };

    private Observer<CustomNotification> mSingleObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            // With the setting off, an incoming notification is dropped completely: it is neither
            // saved locally nor counted.
            if (!mChecked) {
                return;
            }
            RemoteContentAttachment attachment =
                    JsonUtil.fromJson(notification.getContent(), RemoteContentAttachment.class);
            int validType = validAttachment(attachment);
            if (validType != -1) {
                // The message saved locally is built from the validated type and content, so a
                // later history query can count it through validSingleMsg.
                RemoteContentAttachment local = new RemoteContentAttachment(validType, attachment.getContent());
                IMMessage message = MessageBuilder
                        .createCustomMessage(notification.getSessionId(), notification.getSessionType(), local);
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
                mUnreadCount++;
                onUnreadChanged();
            }

        }
    };

    private UnreadListener mListener;

    public PostLikeMsgView(Context context) {
        super(context);
        init();
    }

    public PostLikeMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostLikeMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setUnreadListener(UnreadListener listener) {
        mListener = listener;
    }

    public void clearUnreadCount() {
        mUnreadCount = 0;
        onUnreadChanged();
    }

    protected long getLstReadTime() {
        return PreferenceManager.getPostLikeMsgLstReadTime();
    }

    protected boolean getNotificationSet() {
        return PreferenceManager.getNofiticationPostLike();
    }

    /**
     * Overridable hook; this one type filters both live notifications and stored messages.
     */
    protected int getSubscribeType() {
        return 105;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The stored unread messages are counted before live observing starts.
        getUnreadSingleMsgSinceLstRead();
        registerObserver(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    /**
     * Called from attach and detach with true and false, so both observers are registered only
     * while the view is attached.
     */
    private void registerObserver(boolean isRegister) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mSingleObserver, isRegister);
        NotificationSetMsgHelper.getInstance().registerObserver(mSetObserver, isRegister);
    }

    /**
     * Returns the type when it equals getSubscribeType(), otherwise -1 as a "not ours" sentinel.
     */
    private int validAttachment(RemoteContentAttachment attachment) {
        int type = attachment.getType();
        if (type == getSubscribeType()) {
            return type;
        } else {
            return -1;
        }
    }

    private void init() {
        View view = inflate(getContext(), R.layout.post_like_msg_layout, this);
        mPostLikeMsgContent = view.findViewById(R.id.post_like_msg_content);
        mPostLikeMsgBubble = view.findViewById(R.id.post_like_msg_bubble);

        mPostLikeMsgContent.setIcon(
                getResources().getDrawable(getIconRes())
        );
        mPostLikeMsgContent.setContent(
                getResources().getString(getNameRes())
        );
        mChecked = getNotificationSet();
    }

    public void updateBubble() {
        if (mUnreadCount > 0) {
            // Counts of 100 or more are capped in the text, e.g. 42 shows "42" and 100 shows
            // "99+".
            String txt = mUnreadCount < 100 ? String.valueOf(mUnreadCount) : "99+";
            mPostLikeMsgBubble.setText(txt);
            mPostLikeMsgBubble.setVisibility(View.VISIBLE);
        } else {
            mPostLikeMsgBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Counts stored custom messages from the last read time up to now, at most 100 per query, so
     * history alone adds no more than 100.
     */
    private void getUnreadSingleMsgSinceLstRead() {
        String account = "64qlm64gkw18er96q2do5zpxjv70n3lg";
        IMMessage message = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, getLstReadTime());
        List<MsgTypeEnum> msgTypeEnums = new ArrayList<>();
        msgTypeEnums.add(MsgTypeEnum.custom);

        NIMClient.getService(MsgService.class).queryMessageListByTypes(msgTypeEnums, message,
                System.currentTimeMillis(), QueryDirectionEnum.QUERY_NEW, 100, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        // An empty result, a failure or an exception leaves the count unchanged.
                        if (imMessages != null && imMessages.size() > 0) {
                            int count = 0;
                            for (IMMessage imMessage : imMessages) {
                                if (validSingleMsg(imMessage)) {
                                    count++;
                                }
                            }
                            mUnreadCount += count;
                            onUnreadChanged();
                        }
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });

    }

    /**
     * The listener is optional; the bubble is refreshed whether or not one is set.
     */
    private void onUnreadChanged() {
        if (mListener != null) {
            mListener.onUnreadChanged(mUnreadCount);
        }
        updateBubble();
    }

    /**
     * A stored message counts only if NimUtil.selfSingle accepts it for the same fixed account, it
     * is a custom message, and its RemoteContentAttachment has the subscribed type.
     */
    private boolean validSingleMsg(IMMessage message) {
        boolean selfSingle = NimUtil.selfSingle(message, "64qlm64gkw18er96q2do5zpxjv70n3lg");
        if (!(selfSingle && message.getMsgType() == MsgTypeEnum.custom)) {
            return false;
        }
        MsgAttachment attachment = message.getAttachment();
        boolean valid = false;
        if (attachment instanceof RemoteContentAttachment) {
            valid = validAttachment((RemoteContentAttachment) attachment) != -1;
        }
        return valid;
    }

    protected int getIconRes() {
        return R.drawable.msg_like;
    }

    protected int getNameRes() {
        return R.string.like;
    }

}
