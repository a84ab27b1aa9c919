/*
 * Renders a prize-winning system message as a sender avatar, a formatted sentence, a gift picture
 * and a time tip. refreshView casts the attachment and acts only for type 102. For that type,
 * proWinningPrize parses the JSON content into WinningPrizeContent and then the time is set.
 * proWinningPrize fills in defaults for missing parts and formats
 * R.string.lottery_winning_msg_format with the winner's nickname, the gift name and the count.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.WinningPrizeContent;
import com.sysanex.xiaoshijie.chat.view.TimeTipView;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgLotteryHolder extends EasyRcvHolder<IMMessage> {

    private CircleImageView mSysMsgLotteryItemAvatar;
    private ImageView mSysMsgLotteryItemGiftCover;
    private TextView mSysMsgLotteryItemContent;
    private TimeTipView mSysMsgLotteryItemTime;

    public SysMsgLotteryHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgLotteryItemAvatar = mView.findViewById(R.id.sys_msg_lottery_item_avatar);
        mSysMsgLotteryItemGiftCover = mView.findViewById(R.id.sys_msg_lottery_item_gift_cover);
        mSysMsgLotteryItemContent = mView.findViewById(R.id.sys_msg_lottery_item_content);
        mSysMsgLotteryItemTime = mView.findViewById(R.id.sys_msg_lottery_item_time);
        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // Throws ClassCastException unless the attachment is a RemoteContentAttachment.
        RemoteContentAttachment attachment = (RemoteContentAttachment) imMessage.getAttachment();
        int type = attachment.getType();
        String content = attachment.getContent();
        // Only type 102 fills the row; other types set neither the content nor the time.
        if (type == 102) {
            proWinningPrize(content);
            mSysMsgLotteryItemTime.setContent(imMessage.getTime());
        }
    }

    private void proWinningPrize(String content) {
        WinningPrizeContent winningPrizeContent = JsonUtil.fromJson(content, WinningPrizeContent.class);
        // On a null parse the avatar, text and gift picture keep their previous state, while
        // refreshView still sets the time afterwards.
        if (winningPrizeContent == null) {
            return;
        }
        WinningPrizeContent.UserBean user = winningPrizeContent.getUser();
        WinningPrizeContent.SenderBean sender = winningPrizeContent.getSender();
        WinningPrizeContent.GiftBean gift = winningPrizeContent.getGift();
        String senderAvatar = null;
        // Defaults when a part is absent: empty nick and name, and a null picture URL, for which
        // ImageLoader receives default_gift.
        String nick = "";
        String name = "";
        String picUrl = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        // 发送者头像
        ImageLoader.load(mContext, senderAvatar, mSysMsgLotteryItemAvatar, R.drawable.default_avatar);
        if (user != null) {
            nick = user.getNick();
        }
        if (gift != null) {
            name = gift.getName();
            picUrl = gift.getPic_url();
        }
        // getNum is an Integer and is unboxed only after the null check, so a missing count shows
        // as 0 instead of throwing.
        int num = 0;
        if (winningPrizeContent.getNum() != null) {
            num = winningPrizeContent.getNum();
        }
        // Format arguments in order are nick, gift name, count. For example, "u1", "g1" and 3 fill
        // the resource's placeholders in that sequence.
        String winning = mContext.getString(R.string.lottery_winning_msg_format, nick, name, num);
        mSysMsgLotteryItemContent.setText(winning);
        // 礼物图片
        ImageLoader.load(mContext, picUrl, mSysMsgLotteryItemGiftCover, R.drawable.default_gift);
    }
}
