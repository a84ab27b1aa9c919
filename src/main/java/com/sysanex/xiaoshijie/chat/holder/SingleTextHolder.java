/*
 * Binds one text chat message into a row that holds an incoming set and an outgoing set of avatar,
 * nickname and content views. onCreateView caches the six views from the root view once.
 * refreshView logs the message status, reads the nickname and avatar URL from the remote extension
 * map, fills the set matching the message direction and hides the other set. The message text is
 * not set directly; MoonUtil.identifyFaceExpression receives the content view and the raw content
 * and fills the view itself.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.emoji.MoonUtil;
import com.sysanex.xiaoshijie.chat.view.SingleMsgView;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import timber.log.Timber;

public class SingleTextHolder extends EasyRcvHolder<IMMessage> {

    // 文字消息(左)
    private CircleImageView mSingleTalkTextMsgItemAvatar;
    /**
     * Fields without the 1 suffix are shown when getDirect() is In; fields with it are shown for
     * any other direction.
     */
    private TextView mSingleTalkTextMsgItemNick;
    private SingleMsgView mSingleTalkTextMsgItemContent;

    // 文字消息(右)
    private CircleImageView mSingleTalkTextMsgItemAvatar1;
    private TextView mSingleTalkTextMsgItemNick1;
    private SingleMsgView mSingleTalkTextMsgItemContent1;

    public SingleTextHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        // 文字消息(左)
        mSingleTalkTextMsgItemAvatar = mView.findViewById(R.id.single_talk_text_msg_item_avatar);
        mSingleTalkTextMsgItemNick = mView.findViewById(R.id.single_talk_text_msg_item_nick);
        mSingleTalkTextMsgItemContent = mView.findViewById(R.id.single_talk_text_msg_item_content);

        // 文字消息(右)
        mSingleTalkTextMsgItemAvatar1 = mView.findViewById(R.id.single_talk_text_msg_item_avatar1);
        mSingleTalkTextMsgItemNick1 = mView.findViewById(R.id.single_talk_text_msg_item_nick1);
        mSingleTalkTextMsgItemContent1 = mView.findViewById(R.id.single_talk_text_msg_item_content1);

        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // Logs the status name at debug level on every bind, in both directions.
        Timber.d("status: %s", imMessage.getStatus().name());

        String nick = null;
        String avatar = null;
        // nick and avatar stay null when the map is absent or lacks the key. A null avatar still
        // goes to ImageLoader along with the default_avatar resource.
        Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
        if (remoteExtension != null) {
            nick = (String) remoteExtension.get("nick");
            avatar = (String) remoteExtension.get("avatar");
        }
        // 接收方
        if (imMessage.getDirect() == MsgDirectionEnum.In) {
            ImageLoader.load(mContext, avatar, mSingleTalkTextMsgItemAvatar, R.drawable.default_avatar);
            mSingleTalkTextMsgItemNick.setText(nick);
            // The content view, the message content and a trailing 0 go to MoonUtil, which writes
            // the text into the view; both branches pass the same 0.
            MoonUtil.identifyFaceExpression(mContext, mSingleTalkTextMsgItemContent, imMessage.getContent(), 0);
            // Both sets get their visibility on every bind, so a holder rebound to a message of
            // the opposite direction shows only one side.
            mSingleTalkTextMsgItemAvatar1.setVisibility(View.GONE);
            mSingleTalkTextMsgItemNick1.setVisibility(View.GONE);
            mSingleTalkTextMsgItemContent1.setVisibility(View.GONE);
            mSingleTalkTextMsgItemAvatar.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemNick.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemContent.setVisibility(View.VISIBLE);
        }
        // 发送方
        else {
            // Mirrors the incoming branch on the suffix-1 views, then hides the incoming set.
            ImageLoader.load(mContext, avatar, mSingleTalkTextMsgItemAvatar1, R.drawable.default_avatar);
            mSingleTalkTextMsgItemNick1.setText(nick);
            MoonUtil.identifyFaceExpression(mContext, mSingleTalkTextMsgItemContent1, imMessage.getContent(), 0);
            mSingleTalkTextMsgItemAvatar.setVisibility(View.GONE);
            mSingleTalkTextMsgItemNick.setVisibility(View.GONE);
            mSingleTalkTextMsgItemContent.setVisibility(View.GONE);
            mSingleTalkTextMsgItemAvatar1.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemNick1.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemContent1.setVisibility(View.VISIBLE);
        }
    }
}
