/*
 * Renders one chat room message that carries a notification or gift or prize attachment, choosing
 * text and background by the attachment's runtime type. A member-entry notification, a
 * gift-sending attachment, or a remote-content attachment parsed as a prize win each fills a
 * string resource with nicknames and values. Over each nickname it lays an InfoCardClickSpan built
 * with that user's account, and sets LinkMovementMethod so the spans get taps. Span offsets come
 * from the lengths of the same nick strings passed into the format, so they hold only while each
 * format keeps its arguments where the offsets expect them.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.GiftSendingAttachment;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.WinningPrizeContent;
import com.sysanex.xiaoshijie.chat.view.InfoCardClickSpan;
import com.sysanex.xiaoshijie.chat.view.NotificationMsgView;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.List;
import java.util.Map;

public class ChatRoomMsgNotificationHolder extends EasyRcvHolder<ChatRoomMessage>
{

    /**
     * Target of every setText, setMovementMethod and setBackgroundResource call in refreshView; it
     * is assigned in onCreateView, which must have run before any refresh.
     */
    private NotificationMsgView mChatRoomNotiMsgItemContent;

    public ChatRoomMsgNotificationHolder(View convertView)
    {
        super(convertView);
    }

    @Override
    protected View onCreateView()
    {
        mChatRoomNotiMsgItemContent = (NotificationMsgView) mView.findViewById(R.id.chat_room_noti_msg_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage message)
    {
        //*** 聊天室中系统通知
        MsgAttachment msgAttachment = message.getAttachment();
        // With no attachment nothing about the view is changed.
        if (msgAttachment == null)
        {
            return;
        }
        //*** 系统通知：进场
        if (msgAttachment instanceof ChatRoomNotificationAttachment)
        {
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment)msgAttachment;
            NotificationType type = attachment.getType();
            // Other notification types fall through to the background call below without touching
            // the text.
            if (type == NotificationType.ChatRoomMemberIn)
            {
                //*** 用户昵称
                String nick = Util.nullToEmpty(attachment.getOperatorNick());
                // The extension map may be absent; a missing, null or empty "car_name" selects the
                // nick-only entry format.
                Map<String, Object> notiExt = attachment.getExtension();
                String carName;
                if (notiExt != null)
                    carName = (String) notiExt.get("car_name");
                else
                    carName = null;

                String content;
                if (TextUtils.isEmpty(carName))
                {
                    content = mContext.getString(R.string.chatroom_enter1, nick);
                }
                else
                {
                    content = mContext.getString(R.string.chatroom_enter, nick, carName);
                }
                // The nick span starts at 0, which relies on both entry formats beginning with the
                // nick; nick is never null here, so its length is safe to take.
                SpannableString spannableString = new SpannableString(content);
                //*** 用户昵称
                spannableString.setSpan(new InfoCardClickSpan(mContext, message.getFromAccount()), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mChatRoomNotiMsgItemContent.setText(spannableString);
                mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Applied to every ChatRoomNotificationAttachment, whatever its type.
            mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
        }
        //*** 自定义系统消息：送礼
        else if (msgAttachment instanceof GiftSendingAttachment)
        {
            GiftSendingAttachment giftSendingAttachment = (GiftSendingAttachment)msgAttachment;
            //*** 送礼用户昵称
            String sendUserNick;
            // A null sender gives an empty nick and, further down, no sender span.
            GiftSendingAttachment.UserBean sender = giftSendingAttachment.getSender();
            if (sender != null)
                sendUserNick = Util.nullToEmpty(sender.getNick());
            else
                sendUserNick = "";
            //*** 收礼用户昵称
            String receiveUserNick;
            List<GiftSendingAttachment.UserBean> receiverList = giftSendingAttachment.getReceivers();
            if (receiverList != null && receiverList.size() > 0)
            {
                // Each receiver's nick is followed by "、"; e.g. receivers "Bo" and "Cy" build
                // "Bo、Cy、".
                StringBuilder stringBuilder = new StringBuilder();
                for (GiftSendingAttachment.UserBean receiver : receiverList)
                {
                    stringBuilder.append(Util.nullToEmpty(receiver.getNick())).append("、");
                }
                // The check always passes for a non-empty list, since each pass appends at least
                // the separator; the substring drops the trailing "、", so "Bo、Cy、" becomes
                // "Bo、Cy".
                if (stringBuilder.length() > 0)
                    receiveUserNick = stringBuilder.substring(0, stringBuilder.length() - 1);
                else
                    receiveUserNick = "";
            }
            else
                receiveUserNick = "";
            //*** 礼物名称及数量
            String giftName;
            int giftNum;
            GiftSendingAttachment.GiftBean gift = giftSendingAttachment.getGift();
            if (gift != null)
            {
                giftName = Util.nullToEmpty(gift.getGift_name());
                // A null count is shown as 0.
                giftNum = Util.nullTo(gift.getNum(), 0);
            }
            else
            {
                giftName = "";
                giftNum = 0;
            }
            SpannableString spannableString = new SpannableString(mContext.getString(R.string.chatroom_send_gift_msg_format1, sendUserNick, receiveUserNick, giftName, giftNum));
            //*** 送礼用户昵称
            if (sender != null)
                spannableString.setSpan(new InfoCardClickSpan(mContext, sender.getAccount()), 0, sendUserNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //*** 收礼用户昵称
            if (receiverList != null && receiverList.size() > 0)
            {
                // The first receiver nick is taken to start three characters after the sender nick
                // in the formatted text. With sender "Amy" (length 3) it starts at 6.
                int receiveUserIndex = sendUserNick.length() + 3;
                for (GiftSendingAttachment.UserBean receiver : receiverList)
                {
                    int rUserNameLength = Util.nullToEmpty(receiver.getNick()).length();
                    spannableString.setSpan(new InfoCardClickSpan(mContext, receiver.getAccount()), receiveUserIndex, receiveUserIndex + rUserNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skips the nick and its one-character "、" separator. With receivers "Bo" and
                    // "Cy" after a start of 6, "Bo" covers 6..8, the index moves to 9, and "Cy"
                    // covers 9..11.
                    receiveUserIndex += rUserNameLength + 1;
                }
            }
            mChatRoomNotiMsgItemContent.setText(spannableString);
            mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
            mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
        }
        //*** 自定义系统消息：中奖
        else if (msgAttachment instanceof RemoteContentAttachment)
        {
            RemoteContentAttachment remoteContentAttachment = (RemoteContentAttachment)msgAttachment;
            // The remote content is parsed as JSON into a WinningPrizeContent; if that yields
            // null, the view is left unchanged.
            WinningPrizeContent winningPrizeContent = JsonUtil.fromJson(remoteContentAttachment.getContent(), WinningPrizeContent.class);
            if (winningPrizeContent != null)
            {
                //*** 用户，礼物，奖品数量，奖池来源
                WinningPrizeContent.UserBean user = winningPrizeContent.getUser();
                WinningPrizeContent.GiftBean gift = winningPrizeContent.getGift();
                Integer num = winningPrizeContent.getNum();
                int source = winningPrizeContent.getSource();
                //*** 用户昵称
                String nick;
                if (user != null)
                    nick = user.getNick();
                else
                    nick = "";
                //*** 礼物名称及数量
                String giftName;
                int giftNum;
                if (gift != null)
                    giftName = gift.getName();
                else
                    giftName = "";
                // A null count is shown as 0.
                if (num != null)
                    giftNum = num;
                else
                    giftNum = 0;
                //*** 设置背景
                if (gift == null || gift.getCoin() < 4999)
                    mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
                else if (source == 2)
                    mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.lottery_diamond_msg_bg);
                else
                    mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.lottery_gold_msg_bg);
                //*** 设置文本内容
                SpannableString spannableString = new SpannableString(mContext.getString(R.string.lottery_winning_msg_format, nick, giftName, giftNum));
                //*** 用户昵称
                if (user != null)
                    spannableString.setSpan(new InfoCardClickSpan(mContext, user.getId()), 2, 2 + nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The user span starts at 2, so it relies on the winning format placing exactly
                // two characters before the nick.
                mChatRoomNotiMsgItemContent.setText(spannableString);
                mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

}
