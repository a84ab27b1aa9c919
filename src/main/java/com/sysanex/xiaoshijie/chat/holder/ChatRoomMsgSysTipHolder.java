/*
 * Renders room announcements, plain reminders and chat room admin notifications as one tip line
 * with a coloured label. refreshView first derives a label, a message, and for single-target
 * notifications a nick and account from the attachment. It then, only when a message was produced,
 * formats "label：message", colours the label and, for the five member-targeted notification types,
 * makes the nick clickable. Attachments that yield no message leave the view unchanged.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.view.ChatRoomMsgView;
import com.sysanex.xiaoshijie.chat.view.InfoCardClickSpan;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.ArrayList;

public class ChatRoomMsgSysTipHolder extends EasyRcvHolder<ChatRoomMessage>
{

    /**
     * Receives the tip text in refreshView; assigned in onCreateView.
     */
    private ChatRoomMsgView mChatRoomSysTipItemContent;

    public ChatRoomMsgSysTipHolder(View convertView)
    {
        super(convertView);
    }

    @Override
    protected View onCreateView()
    {
        mChatRoomSysTipItemContent = mView.findViewById(R.id.chat_room_sys_tip_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage message)
    {
        MsgAttachment msgAttachment = message.getAttachment();
        String msg = null;
        String userAccount = null;
        String userNick = null;
        // Default label; only the announcement case replaces it, and both labels are four
        // characters long.
        String fixedStr = "系统提示";
        // Set only for notifications whose text embeds the target user's nick after "用户".
        boolean needSetSpan = false;
        if (msgAttachment != null)
        {
            //*** 自定义提醒消息
            if (msgAttachment instanceof ContentAttachment)
            {
                ContentAttachment attachment = (ContentAttachment)msgAttachment;
                int contentType = attachment.getType();
                //*** 房间公告
                if (contentType == 10002)
                {
                    fixedStr = "房间公告";
                    msg = attachment.getContent();
                }
                //*** 普通提醒
                else if (contentType == 10001)
                {
                    msg = attachment.getContent();
                }
            }
            //*** 聊天室中系统通知
            else if (msgAttachment instanceof ChatRoomNotificationAttachment)
            {
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment)msgAttachment;
                NotificationType type = attachment.getType();
                //*** 用户的昵称
                ArrayList<String> userNickList = attachment.getTargetNicks();
                // The nick and account are taken only when exactly one target is listed. With zero
                // or several targets userNick stays null and the click span below is skipped.
                if (userNickList != null && userNickList.size() == 1)
                    userNick = Util.nullToEmpty(userNickList.get(0));
                //*** 用户的id
                ArrayList<String> userAccountList = attachment.getTargets();
                if (userAccountList != null && userAccountList.size() == 1)
                    userAccount = userAccountList.get(0);
                //*** 黑名单通知
                if (type == NotificationType.ChatRoomMemberBlackAdd)
                {
                    needSetSpan = true;
                    msg = String.format("用户%s被管理员拉黑", userNick);
                }
                //*** 解除黑名单通知
                else if (type == NotificationType.ChatRoomMemberBlackRemove)
                {
                    needSetSpan = true;
                    msg = String.format("用户%s被管理员解除拉黑", userNick);
                }
                //*** 踢人通知
                else if (type == NotificationType.ChatRoomMemberKicked)
                {
                    needSetSpan = true;
                    msg = String.format("用户%s被管理员踢出", userNick);
                }
                //*** 设置管理员通知
                else if (type == NotificationType.ChatRoomManagerAdd)
                {
                    needSetSpan = true;
                    msg = String.format("用户%s被管理员设为房管", userNick);
                }
                //*** 解除管理员通知
                else if (type == NotificationType.ChatRoomManagerRemove)
                {
                    needSetSpan = true;
                    msg = String.format("用户%s被管理员解除房管", userNick);
                }
                //*** 全员禁言通知
                else if (type == NotificationType.ChatRoomRoomMuted)
                {
                    msg = mContext.getString(R.string.chatroom_muted);
                }
                //*** 解除全员禁言通知
                else if (type == NotificationType.ChatRoomRoomDeMuted)
                {
                    msg = mContext.getString(R.string.chatroom_de_muted);
                }
            }
        }
        // msg stays null for unknown attachment classes, unhandled content types and unhandled
        // notification types.
        if (msg != null)
        {
            msg = String.format("%s：%s", fixedStr, msg);
            SpannableString spannableString = new SpannableString(msg);
            // Colours just the label, characters 0..4.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.chatroom_tip)), 0, fixedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //*** 用户（昵称位于“系统提示：用户”之后）
            if (needSetSpan && userNick != null)
                spannableString.setSpan(new InfoCardClickSpan(mContext, userAccount), 7, 7 + userNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mChatRoomSysTipItemContent.setText(spannableString);
            mChatRoomSysTipItemContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
