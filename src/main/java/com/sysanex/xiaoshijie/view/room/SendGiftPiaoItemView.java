/*
 * Fixed-size horizontal card showing one gift send: sender avatar and nick, receiver avatar and
 * nick, gift picture and count. setContent reads these from a PiaoBean and writes them only when
 * the bean is complete. onMeasure forces the card to 380 by 150 dp whatever its parent asks.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendGiftPiaoItemView extends LinearLayout implements PiaoItemViewInterface {
    private CircleImageView mSendGiftPiaoSenderAvatar;
    private MaterialButton mSendGiftPiaoSenderNick;
    private CircleImageView mSendGiftPiaoReceiverAvatar;
    private MaterialButton mSendGiftPiaoReceiverNick;
    private ImageView mSendGiftPiaoGift;
    private TextView mSendgiftPiaoNum;

    public SendGiftPiaoItemView(Context context) {
        super(context);
        init();
    }

    public SendGiftPiaoItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SendGiftPiaoItemView(Context context, AttributeSet attrs,  int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setContent(final PiaoBean info) {
        UserInfo senderUserInfo = info.getUserInfo();
        UserInfo receiverUserInfo = info.getReceiverInfo();
        Gift gift = info.getGift();
        String senderNickStr = null, receiverNickStr = null, gitaUrlStr = null;
        // A missing gift count falls back to 0, shown as x0.
        int giftNum = 0;
        if (senderUserInfo != null) {
            senderNickStr = senderUserInfo.getNick();
        }
        if (receiverUserInfo != null){
            receiverNickStr = receiverUserInfo.getNick();
        }
        if (gift != null){
            gitaUrlStr = gift.getPic_url();
            Integer giftNumInteger = info.getGift().getNum();
            if (giftNumInteger != null){
                giftNum = giftNumInteger;
            }
        }
        if (!TextUtils.isEmpty(gitaUrlStr) && !TextUtils.isEmpty(senderNickStr) && !TextUtils.isEmpty(receiverNickStr)) {
            ImageLoader.load(getContext(), senderUserInfo.getAvatar(), mSendGiftPiaoSenderAvatar, R.drawable.default_avatar);
            mSendGiftPiaoSenderNick.setText(Util.nullToEmpty(senderNickStr));
            ImageLoader.load(getContext(), receiverUserInfo.getAvatar(), mSendGiftPiaoReceiverAvatar, R.drawable.default_avatar);
            mSendGiftPiaoReceiverNick.setText(Util.nullToEmpty(receiverNickStr));
            ImageLoader.load(getContext(), gitaUrlStr, mSendGiftPiaoGift, R.drawable.default_gift);
            mSendgiftPiaoNum.setText(String.format("x%d", giftNum));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Incoming measure specs are discarded; the card is measured at exactly 380 by 150 dp,
        // converted to pixels for the screen density.
        int width = DensityUtil.dp2px(getContext(), 380);
        int height = DensityUtil.dp2px(getContext(), 150);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),  MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating into this places the layout's children inside the horizontal, vertically
        // centered row set up above.
        setBackgroundResource(R.drawable.send_gift_piao_bg);
        View containerView = View.inflate(getContext(), R.layout.send_gift_piao_item, this);
        mSendGiftPiaoSenderAvatar = containerView.findViewById(R.id.send_gift_piao_sender_avatar);
        mSendGiftPiaoSenderNick = containerView.findViewById(R.id.send_gift_piao_sender_nick);
        mSendGiftPiaoReceiverAvatar = containerView.findViewById(R.id.send_gift_piao_receiver_avatar);
        mSendGiftPiaoReceiverNick = containerView.findViewById(R.id.send_gift_piao_receiver_nick);
        mSendGiftPiaoGift = containerView.findViewById(R.id.send_gift_piao_gift);
        mSendgiftPiaoNum = containerView.findViewById(R.id.send_gift_piao_num);
    }
}
