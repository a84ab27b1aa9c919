/*
 * Renders one system message as a sender avatar, an optional cover image, a text block and a time
 * tip, and opens a web page when the row is tapped. refreshView casts the attachment and acts only
 * for type 104. For that type, proSystemPush parses the JSON content with JsonUtil into
 * SystemPushContent and then the time is set; other types leave the row untouched. proSystemPush
 * pulls the sender avatar, the message name, body, cover URL and link URL. It also installs a
 * click listener that captures the link and looks up the current activity through ContextManager
 * at tap time, not at bind time.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.SystemPushContent;
import com.sysanex.xiaoshijie.chat.view.TimeTipView;
import com.sysanex.xiaoshijie.page.common.WebAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgImgTextHolder extends EasyRcvHolder<IMMessage> {

    private CircleImageView mSysMsgImgTextItemAvatar;
    private ImageView mSysMsgImgTextItemGiftCover;
    private TextView mSysMsgImgTextItemContent;
    private TimeTipView mSysMsgImgTextItemTime;

    public SysMsgImgTextHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgImgTextItemAvatar = mView.findViewById(R.id.sys_msg_img_text_item_avatar);
        mSysMsgImgTextItemGiftCover = mView.findViewById(R.id.sys_msg_img_text_item_gift_cover);
        mSysMsgImgTextItemContent = mView.findViewById(R.id.sys_msg_img_text_item_content);
        mSysMsgImgTextItemTime = mView.findViewById(R.id.sys_msg_img_text_item_time);
        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // The cast throws ClassCastException for any other attachment type, so only messages
        // carrying a RemoteContentAttachment may be bound here.
        RemoteContentAttachment attachment = (RemoteContentAttachment) imMessage.getAttachment();
        int type = attachment.getType();
        String content = attachment.getContent();
        // For any type but 104, neither the content nor the time tip is written.
        if (type == 104) {
            proSystemPush(content);
            mSysMsgImgTextItemTime.setContent(imMessage.getTime());
        }
    }

    private void proSystemPush(String content) {
        SystemPushContent systemPushContent = JsonUtil.fromJson(content, SystemPushContent.class);
        SystemPushContent.SenderBean sender = systemPushContent.getSender();
        SystemPushContent.MessageBean message = systemPushContent.getMessage();
        // These stay null when sender or message is missing. A null avatar still reaches
        // ImageLoader, which receives default_avatar as well.
        String senderAvatar = null;
        String contentUrl = null;
        String thumbUrl = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgImgTextItemAvatar, R.drawable.default_avatar);
        if (message != null) {
            thumbUrl = message.getCover_url();
            contentUrl = message.getUrl();
            // The text is the name, with null turned into an empty string, followed by a blank
            // line and the body only when the body is non-empty. For example, name "A" and body
            // "B" give "A\n\nB"; name null and body "B" give "\n\nB"; name "A" and an empty body
            // give "A".
            String name = Util.nullToEmpty(message.getName());
            String messageContent = message.getContent();
            if (!TextUtils.isEmpty(messageContent)) {
                name += "\n\n" + messageContent;
            }
            mSysMsgImgTextItemContent.setText(name);
        }
        // The cover is shown only for a non-empty cover URL. Otherwise it is set to GONE.
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageLoader.load(mContext, thumbUrl, mSysMsgImgTextItemGiftCover);
            mSysMsgImgTextItemGiftCover.setVisibility(View.VISIBLE);
        } else {
            mSysMsgImgTextItemGiftCover.setVisibility(View.GONE);
        }
        // Copied to a final local so the anonymous listener can capture it. Each bind sets a new
        // listener, replacing the previous message's one.
        final String finalJumpUrl = contentUrl;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when the link is empty or when ContextManager has no current
                // activity.
                if (!TextUtils.isEmpty(finalJumpUrl)) {
                    Activity activity = ContextManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        WebAc.startActivity(activity, finalJumpUrl);
                    }
                }
            }
        });
    }
}
