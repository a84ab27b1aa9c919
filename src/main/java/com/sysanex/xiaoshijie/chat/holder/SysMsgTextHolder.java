/*
 * Renders two kinds of text-only system message, each with a sender avatar and a time tip.
 * refreshView casts the attachment to RemoteContentAttachment and dispatches on its type. Type 101
 * goes to proRechargeSuc, which parses the content as RechargeSucContent. Type 103 goes to
 * proDecorateBuy, which parses it as DecorateBuyContent. Each builds a sentence from fixed escaped
 * text and one parsed value, and the time is set for every type.
 */
package com.sysanex.xiaoshijie.chat.holder;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.DecorateBuyContent;
import com.sysanex.xiaoshijie.chat.attachment.RechargeSucContent;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.view.SingleMsgView;
import com.sysanex.xiaoshijie.chat.view.TimeTipView;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgTextHolder extends EasyRcvHolder<IMMessage> {

    private CircleImageView mSysMsgTextItemAvatar;
    private SingleMsgView mSysMsgTextItemContent;
    private TimeTipView mSysMsgTextItemTime;

    public SysMsgTextHolder(View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgTextItemAvatar = mView.findViewById(R.id.sys_msg_text_item_avatar);
        mSysMsgTextItemContent = mView.findViewById(R.id.sys_msg_text_item_content);
        mSysMsgTextItemTime = mView.findViewById(R.id.sys_msg_text_item_time);
        return mView;
    }

    @Override
    protected void refreshView(int i, IMMessage imMessage) {
        // Throws ClassCastException unless the attachment is a RemoteContentAttachment.
        RemoteContentAttachment attachment = (RemoteContentAttachment) imMessage.getAttachment();
        int type = attachment.getType();
        String content = attachment.getContent();
        // Types other than 101 and 103 leave the avatar and text as they were, but still update
        // the time.
        if (type == 101) {
            proRechargeSuc(content);
        } else if (type == 103) {
            proDecorateBuy(content);
        }
        mSysMsgTextItemTime.setContent(imMessage.getTime());
    }

    /**
     * 充值成功
     */
    private void proRechargeSuc(String content) {
        RechargeSucContent payWithCoin = JsonUtil.fromJson(content, RechargeSucContent.class);
        RechargeSucContent.ProductBean product = payWithCoin.getProduct();
        // coin is 0 when the product is missing or its coin value is null. For example, a coin
        // value of 60 yields the fixed prefix, "60" and the fixed suffix.
        int coin = 0;
        if (product != null) {
            Integer coinV = product.getCoin();
            coin = coinV == null ? 0 : coinV;
        }
        RechargeSucContent.SenderBean sender = payWithCoin.getSender();
        String avatar = null;
        if (sender != null) {
            avatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, avatar, mSysMsgTextItemAvatar, R.drawable.default_avatar);
        // The sentence is the escaped prefix, the coin count, then the escaped suffix, joined by
        // string concatenation.
        String complete = "\u4f60\u5df2\u6210\u529f\u5145\u503c" + coin + "\u91d1\u5e01";
        mSysMsgTextItemContent.setText(complete);
    }

    /**
     * 装扮购买成功
     */
    private void proDecorateBuy(String content) {
        DecorateBuyContent decorateBuyContent = JsonUtil.fromJson(content, DecorateBuyContent.class);
        DecorateBuyContent.SenderBean sender = decorateBuyContent.getSender();
        DecorateBuyContent.DecorateBean decorate = decorateBuyContent.getDecorate();
        // avatar stays null without a sender, and ImageLoader then receives default_avatar.
        String avatar = null;
        if (sender != null) {
            avatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, avatar, mSysMsgTextItemAvatar, R.drawable.default_avatar);
        // Stays empty without a decoration. A present decoration with a null name is appended as
        // "null" by string concatenation.
        String nick = "";
        if (decorate != null) {
            nick = decorate.getName();
        }
        String complete = "\u4f60\u5df2\u6210\u529f\u8d2d\u4e70" + nick;
        mSysMsgTextItemContent.setText(complete);
    }
}
