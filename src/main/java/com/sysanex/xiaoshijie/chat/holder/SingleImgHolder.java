/*
 * Binds one image chat message into a row that holds two mirrored sets of avatar, nickname and
 * image views: one set for incoming messages and one for outgoing messages. onCreateView looks up
 * all six views once, and refreshView reuses them. refreshView reads the nickname and avatar URL
 * from the message's remote extension map, and the thumbnail URL and extension from an image
 * attachment. It then fills the set that matches the message direction and hides the other set.
 * The displayed image is bounded by a fixed fraction of the screen width.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.ImgMsgView;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import timber.log.Timber;

public class SingleImgHolder extends EasyRcvHolder<IMMessage> {

    // 图片消息(左)
    private CircleImageView mSingleTalkImgMsgItemAvatar;
    /**
     * Fields without the 1 suffix are the incoming set, used when getDirect() is In; fields with
     * the suffix are the outgoing set, used for every other direction.
     */
    private TextView mSingleTalkImgMsgItemNick;
    private ImgMsgView mSingleTalkImgMsgItemContent;

    // 图片消息(右)
    private CircleImageView mSingleTalkImgMsgItemAvatar1;
    private TextView mSingleTalkImgMsgItemNick1;
    private ImgMsgView mSingleTalkImgMsgItemContent1;

    public SingleImgHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        // 图片消息(左)
        mSingleTalkImgMsgItemAvatar = mView.findViewById(R.id.single_talk_img_msg_item_avatar);
        mSingleTalkImgMsgItemNick = mView.findViewById(R.id.single_talk_img_msg_item_nick);
        mSingleTalkImgMsgItemContent = mView.findViewById(R.id.single_talk_img_msg_item_content);

        // 图片消息(右)
        mSingleTalkImgMsgItemAvatar1 = mView.findViewById(R.id.single_talk_img_msg_item_avatar1);
        mSingleTalkImgMsgItemNick1 = mView.findViewById(R.id.single_talk_img_msg_item_nick1);
        mSingleTalkImgMsgItemContent1 = mView.findViewById(R.id.single_talk_img_msg_item_content1);

        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // Both stay null when the remote extension map is null or lacks the key. The values are
        // cast to String, so a value of another type under "nick" or "avatar" throws
        // ClassCastException.
        String nick = null;
        String avatar = null;
        Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
        if (remoteExtension != null) {
            nick = (String) remoteExtension.get("nick");
            avatar = (String) remoteExtension.get("avatar");
        }
        String thumb = null;
        String extension = null;
        MsgAttachment attachment = imMessage.getAttachment();
        // Only an ImageAttachment supplies thumb and extension. Any other attachment, or none,
        // leaves thumb null, and a null thumb selects the default placeholder image below.
        if (attachment != null && attachment instanceof ImageAttachment) {
            ImageAttachment imageAttachment = (ImageAttachment) attachment;
            thumb = imageAttachment.getThumbUrl();
            extension = imageAttachment.getExtension();
        }
        // 接收方
        if (imMessage.getDirect() == MsgDirectionEnum.In) {
            ImageLoader.load(mContext, avatar, mSingleTalkImgMsgItemAvatar, R.drawable.default_avatar);
            mSingleTalkImgMsgItemNick.setText(nick);
            // With a thumbnail URL, the image is loaded with getImageMaxEdge as both its width and
            // height bound, plus the mask drawable and the attachment extension. Without one, the
            // default image resource is shown under the same mask.
            if (thumb != null) {
                mSingleTalkImgMsgItemContent.loadAsPath(thumb, getImageMaxEdge(), getImageMaxEdge(), maskBg(), extension);
            } else {
                mSingleTalkImgMsgItemContent.loadAsResource(R.drawable.nim_image_default, maskBg());
            }
            // Visibility is set both ways on every bind, because the same holder may next be bound
            // to a message of the other direction; then only one side shows.
            mSingleTalkImgMsgItemAvatar1.setVisibility(View.GONE);
            mSingleTalkImgMsgItemNick1.setVisibility(View.GONE);
            mSingleTalkImgMsgItemContent1.setVisibility(View.GONE);
            mSingleTalkImgMsgItemAvatar.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemNick.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemContent.setVisibility(View.VISIBLE);
        }
        // 发送方
        else {
            ImageLoader.load(mContext, avatar, mSingleTalkImgMsgItemAvatar1, R.drawable.default_avatar);
            mSingleTalkImgMsgItemNick1.setText(nick);
            if (thumb != null) {
                // Only this branch logs the thumbnail URL, through Timber at debug level.
                Timber.d("thumb: %s", thumb);
                mSingleTalkImgMsgItemContent1.loadAsPath(thumb, getImageMaxEdge(), getImageMaxEdge(), maskBg(), extension);
            } else {
                mSingleTalkImgMsgItemContent1.loadAsResource(R.drawable.nim_image_default, maskBg());
            }
            mSingleTalkImgMsgItemAvatar.setVisibility(View.GONE);
            mSingleTalkImgMsgItemNick.setVisibility(View.GONE);
            mSingleTalkImgMsgItemContent.setVisibility(View.GONE);
            mSingleTalkImgMsgItemAvatar1.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemNick1.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemContent1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0.515625 of the screen width, truncated to int. For example, a 1080-wide screen gives
     * 556.875, which becomes 556. The units are whatever DensityUtil.getScreenWidth returns.
     */
    public int getImageMaxEdge() {
        return (int) (0.515625 * DensityUtil.getScreenWidth(mContext));
    }

    /**
     * Same calculation with 0.2375: a 1080-wide screen gives 256.5, truncated to 256.
     */
    public int getImageMinEdge() {
        return (int) (0.2375 * DensityUtil.getScreenWidth(mContext));
    }

    /**
     * Drawable resource id passed as the mask background to both image views, in both branches and
     * for both the URL and placeholder loads.
     */
    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }
}
