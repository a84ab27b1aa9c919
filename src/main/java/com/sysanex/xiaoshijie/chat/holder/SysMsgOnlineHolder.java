/*
 * Renders an online notice as a sender avatar, the online user's avatar, a line built from that
 * user's nickname and a time tip, and opens the user's personal center on tap. refreshView casts
 * the attachment to ContentAttachment. For type 10003 it calls proRechargeSuc, which parses the
 * JSON content into OnlineContent. The time tip is set for every type.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.ContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.OnlineContent;
import com.sysanex.xiaoshijie.chat.view.TimeTipView;
import com.sysanex.xiaoshijie.page.main.PersonalCenterActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.RoundRectImageView;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgOnlineHolder extends EasyRcvHolder<IMMessage> {

    private TimeTipView mSysMsgOnlineItemTime;
    private CircleImageView mSysMsgOnlineItemAvatar;
    private RoundRectImageView mSysMsgOnlineItemPublisherAvatar;
    private TextView mSysMsgOnlineItemPublisherContent;

    public SysMsgOnlineHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgOnlineItemTime = mView.findViewById(R.id.sys_msg_online_item_time);
        mSysMsgOnlineItemAvatar = mView.findViewById(R.id.sys_msg_online_item_avatar);
        mSysMsgOnlineItemPublisherAvatar = mView.findViewById(R.id.sys_msg_online_item_publisher_avatar);
        mSysMsgOnlineItemPublisherContent = mView.findViewById(R.id.sys_msg_online_item_publisher_content);
        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // Throws ClassCastException unless the attachment is a ContentAttachment.
        ContentAttachment attachment = (ContentAttachment) imMessage.getAttachment();
        int type = attachment.getType();
        String content = attachment.getContent();
        if (type == 10003) {
            proRechargeSuc(content);
        }
        // Outside the type check, so the time is shown even when the content is not parsed.
        mSysMsgOnlineItemTime.setContent(imMessage.getTime());
    }

    private void proRechargeSuc(String content) {
        OnlineContent onlineContent = JsonUtil.fromJson(content, OnlineContent.class);
        // Declared final so the click listener can read the user's uid when the row is tapped.
        final OnlineContent.UserBean user = onlineContent.getUser();
        if (user != null) {
            String publisherAvatar = user.getAvatar();
            // The line is the nickname, empty when null, followed by fixed text written as Unicode
            // escapes.
            String string = String.format("%s\u4e0a\u7ebf\u5566",
                    Util.nullToEmpty(user.getNick()));
            ImageLoader.load(mContext, publisherAvatar, mSysMsgOnlineItemPublisherAvatar, R.drawable.default_avatar);
            mSysMsgOnlineItemPublisherContent.setText(string);
            // The listener is installed only when a user is present. At tap time it resolves the
            // current activity and does nothing if there is none.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = ContextManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        PersonalCenterActivity.startActivity(activity, false, user.getUid());
                    }
                }
            });
        }
        // The sender avatar is loaded whether or not a user was present. A null avatar uses
        // default_avatar.
        OnlineContent.SenderBean sender = onlineContent.getSender();
        String avatar = null;
        if (sender != null) {
            avatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, avatar, mSysMsgOnlineItemAvatar, R.drawable.default_avatar);
    }
}
