/*
 * Picks one of three row layouts for each chat room message and builds the matching holder.
 * getItemViewType sorts a message by its type and attachment into text, notification or system
 * tip, or -1 when none fits. getHolder then inflates the layout for that code and wraps it in its
 * holder class. The constants are the only link between the two methods, so a new row kind needs a
 * branch in both.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.holder.ChatRoomMsgNotificationHolder;
import com.sysanex.xiaoshijie.chat.holder.ChatRoomMsgSysTipHolder;
import com.sysanex.xiaoshijie.chat.holder.ChatRoomMsgTextHolder;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.List;

public class ChatRoomMsgAdapter extends EasyRcvAdapter<ChatRoomMessage> {

    /**
     * Codes returned by getItemViewType and matched in getHolder; TYPE_UNKNOWN (-1) has no holder
     * branch.
     */
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_SYS_TIP = 1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_UNKNOWN = -1;

    public ChatRoomMsgAdapter(Context context, List<ChatRoomMessage> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item skips every branch and ends as TYPE_UNKNOWN.
        ChatRoomMessage item = getItem(position);
        if (item != null) {
            MsgTypeEnum type = item.getMsgType();
            // Custom messages are sorted by attachment class alone: ContentAttachment gives a
            // system tip, while gift or remote content gives a notification row. A null or other
            // attachment falls through to -1.
            if (type == MsgTypeEnum.custom) {
                MsgAttachment attachment = item.getAttachment();
                if (attachment != null) {
                    if (attachment instanceof ContentAttachment) {
                        return TYPE_SYS_TIP;
                    } else if (attachment instanceof GiftSendingAttachment || attachment instanceof RemoteContentAttachment) {
                        return TYPE_NOTIFICATION;
                    }
                }
            } else if (type == MsgTypeEnum.text) {
                return TYPE_TEXT;
            } else if (type == MsgTypeEnum.notification) {
                MsgAttachment attachment = item.getAttachment();
                // Only a chat room notification attachment carries the NotificationType used
                // below. For example, a member joining maps to the notification row (2), a kick
                // maps to a system tip (1), and a type outside both lists returns -1.
                if (attachment != null && attachment instanceof ChatRoomNotificationAttachment) {
                    NotificationType notificationType = ((ChatRoomNotificationAttachment) attachment).getType();
                    if (notificationType == NotificationType.ChatRoomMemberIn) {
                        return TYPE_NOTIFICATION;
                    } else if (notificationType == NotificationType.ChatRoomMemberBlackAdd
                            || notificationType == NotificationType.ChatRoomMemberBlackRemove
                            || notificationType == NotificationType.ChatRoomMemberKicked
                            || notificationType == NotificationType.ChatRoomManagerAdd
                            || notificationType == NotificationType.ChatRoomManagerRemove
                            || notificationType == NotificationType.ChatRoomRoomMuted
                            || notificationType == NotificationType.ChatRoomRoomDeMuted) {
                        return TYPE_SYS_TIP;
                    }
                }
            }
        }
        return TYPE_UNKNOWN;
    }

    @Override
    protected EasyRcvHolder<ChatRoomMessage> getHolder(int viewType) {
        if (viewType == TYPE_TEXT) {
            // Inflating with a null parent means the root view's layout_* attributes from the XML
            // are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_text_msg_item, null);
            return new ChatRoomMsgTextHolder(view);
        } else if (viewType == TYPE_NOTIFICATION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_notification_msg_item, null);
            return new ChatRoomMsgNotificationHolder(view);
        } else if (viewType == TYPE_SYS_TIP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_sys_tip_msg_item, null);
            return new ChatRoomMsgSysTipHolder(view);
        }
        // Reached for TYPE_UNKNOWN and for any code not listed above.
        return null;
    }
}
