/*
 * Slides gift-send cards in one at a time. sendMsg queues PiaoBeans, and show takes the oldest,
 * fills the card and slides it in; mCheckNextRunnable fires 2 seconds later to show the next bean
 * or to slide the view out and hide it. The close button runs the same next-or-hide step
 * immediately. A GONE view marks the idle state, so only then does sendMsg start a new cycle;
 * otherwise beans wait for the pending timer. Detaching clears the queue and cancels the timer.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SendGiftSlideView extends RelativeLayout{

    private CircleImageView mSendGiftPiaoSenderAvatar;
    private MaterialButton mSendGiftPiaoSenderNick;
    private CircleImageView mSendGiftPiaoReceiverAvatar;
    private MaterialButton mSendGiftPiaoReceiverNick;
    private ImageView mSendGiftPiaoGift;
    private TextView mSendgiftPiaoNum;


    /**
     * Display time per card in milliseconds, handed to postDelayed in show.
     */
    private static final long SHOW_DURATION = 2000;

    /**
     * With the size() > MAX_SIZE check in sendMsg, a queue of 10 still accepts an 11th bean; after
     * that, beans are dropped.
     */
    private static final int MAX_SIZE = 10;

    private List<PiaoBean> mMsgList = new ArrayList<>();

    /**
     * Bean currently displayed; set by show and read by updateContent.
     */
    private PiaoBean mCrtiaoBean;

    public SendGiftSlideView(Context context) {
        super(context);
        init();
    }

    public SendGiftSlideView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SendGiftSlideView(Context context, AttributeSet attrs,  int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    /**
     * While the view is visible, the added bean is left for mCheckNextRunnable rather than shown
     * now.
     */
    public void sendMsg(PiaoBean bean){
        if (mMsgList.size() > MAX_SIZE){
            return;
        }
        mMsgList.add(bean);
        if (getVisibility() == GONE){
            checkNext();
        }
    }

    /**
     * 下一个条
     */
    private Runnable mCheckNextRunnable = new Runnable() {
        @Override
        public void run() {
            // If the queue is empty when the 2 s timer fires, the view slides out and goes GONE,
            // so the next sendMsg restarts the cycle.
            if (!checkNext()){
                Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
                startAnimation(animationOut);
                setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the queue and the posted callback prevents a later run against a view that is
        // no longer in a window.
        mMsgList.clear();
        removeCallbacks(mCheckNextRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed on unchanged, while the height is forced to exactly 160 dp in
        // pixels.
        int width = widthMeasureSpec;
        int height = DensityUtil.dp2px(getContext(),160);
        super.onMeasure(width,MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void show(){
        // Called only from checkNext after a size check, since get(0) on an empty list throws.
        mCrtiaoBean = mMsgList.get(0);
        mMsgList.remove(0);
        updateContent();
        //播放入动画
        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        startAnimation(animationIn);
        setVisibility(VISIBLE);

        //2秒钟后切换下一条
        removeCallbacks(mCheckNextRunnable);
        // Calling removeCallbacks before posting keeps a single pending timer, so a close press
        // that brings up the next bean gives it the full 2 s.
        postDelayed(mCheckNextRunnable, SHOW_DURATION);
    }

    /**
     * True means a bean was shown; false means the queue was empty and the caller should hide the
     * view.
     */
    private boolean checkNext(){
        if (mMsgList.size() > 0) {
            show();
            return true;
        }
        return false;
    }

    /**
     * Same completeness rule as SendGiftPiaoItemView.setContent: the views change only when the
     * picture URL and both nicks are non-empty. An incomplete bean therefore keeps the previous
     * card on screen for its 2 s slot.
     */
    private void updateContent(){
        UserInfo senderUserInfo = mCrtiaoBean.getUserInfo();
        UserInfo receiverUserInfo = mCrtiaoBean.getReceiverInfo();
        Gift gift = mCrtiaoBean.getGift();
        String senderNickStr = null, receiverNickStr = null, gitaUrlStr = null;
        int giftNum = 0;
        if (senderUserInfo != null) {
            senderNickStr = senderUserInfo.getNick();
        }
        if (receiverUserInfo != null){
            receiverNickStr = receiverUserInfo.getNick();
        }
        if (gift != null){
            gitaUrlStr = gift.getPic_url();
            Integer giftNumInteger = mCrtiaoBean.getGift().getNum();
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

    /**
     * Close-button path: shows the next bean immediately if one is queued, otherwise does the same
     * slide-out and hide as the timer.
     */
    private void callClose(){
        if (!checkNext()) {
            //播放出动画
            Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
            startAnimation(animationOut);
            setVisibility(GONE);
        }
    }

    private void init(){
        // Reuses the send_gift_piao_item layout, so the view ids match those in
        // SendGiftPiaoItemView; the close button is looked up from the same inflated tree.
        View containerView = View.inflate(getContext(), R.layout.send_gift_piao_item, this);
        mSendGiftPiaoSenderAvatar = containerView.findViewById(R.id.send_gift_piao_sender_avatar);
        mSendGiftPiaoSenderNick = containerView.findViewById(R.id.send_gift_piao_sender_nick);
        mSendGiftPiaoReceiverAvatar = containerView.findViewById(R.id.send_gift_piao_receiver_avatar);
        mSendGiftPiaoReceiverNick = containerView.findViewById(R.id.send_gift_piao_receiver_nick);
        mSendGiftPiaoGift = containerView.findViewById(R.id.send_gift_piao_gift);
        mSendgiftPiaoNum = containerView.findViewById(R.id.send_gift_piao_num);

        ImageButton sendGiftPiaoClose = containerView.findViewById(R.id.send_gift_piao_close);
        sendGiftPiaoClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callClose();
            }
        });
    }
}
