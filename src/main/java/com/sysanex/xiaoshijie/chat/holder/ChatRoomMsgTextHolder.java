/*
 * Shows one user chat message as a padded line of "nick message", with emoticons replaced through
 * MoonUtil and the nick made tappable via InfoCardClickSpan. The nick comes from the message's
 * remote extension map rather than the sender's account. A PropertyLevelView beside the text
 * receives a level on every refresh.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.emoji.MoonUtil;
import com.sysanex.xiaoshijie.chat.view.ChatRoomMsgView;
import com.sysanex.xiaoshijie.chat.view.InfoCardClickSpan;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.room.PropertyLevelView;

import java.util.Map;

public class ChatRoomMsgTextHolder extends EasyRcvHolder<ChatRoomMessage>
{

    /**
     * 房间内等级
     */
    private PropertyLevelView mChatRoomTextMsgItemPropertyLevel;
    /**
     * 房间内消息内容
     */
    private ChatRoomMsgView   mChatRoomTextMsgItemContent;

    public ChatRoomMsgTextHolder(View convertView)
    {
        super(convertView);
    }

    @Override
    protected View onCreateView()
    {
        mChatRoomTextMsgItemPropertyLevel = mView.findViewById(R.id.chat_room_text_msg_item_property_level);
        mChatRoomTextMsgItemContent = mView.findViewById(R.id.chat_room_text_msg_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage message)
    {
        //*** 用户昵称
        String nick = null;
        //*** 用户头像
        String avatar = null;
        //*** 扩展字段
        Map<String, Object> ext = message.getRemoteExtension();
        // Without an extension map, or with no "nick" entry, the nick becomes empty and no span is
        // added.
        if (ext != null)
        {
            nick = (String)ext.get("nick");
            avatar = (String)ext.get("avatar");
        }
        nick = nick == null ? "" : nick;
        //*** 设置内容
        String msgStr = message.getContent();
        // The format begins with thirteen spaces, so the nick starts at index 13; a null content
        // becomes an empty string.
        String str = String.format("             %s %s", nick, msgStr == null ? "" : msgStr);
        SpannableString spannableString = MoonUtil.replaceEmoticons(mContext, str, 0);
        //*** 用户昵称
        if (!TextUtils.isEmpty(nick))
            spannableString.setSpan(new InfoCardClickSpan(mContext, message.getFromAccount()), 13, 13 + nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mChatRoomTextMsgItemContent.setText(spannableString);
        mChatRoomTextMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
        //*** 设置等级
        //*** todo 真实等级
        mChatRoomTextMsgItemPropertyLevel.setLevel(18);
    }

}
