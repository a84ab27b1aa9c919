/*
 * Shows one lottery box, gold or diamond as chosen by setDiamond, with three buttons that open 1,
 * 10 or 100 boxes at a time and an animation area for prizes won. Each click goes through proDeal.
 * proDeal throttles clicks using a timestamp shared by every instance, shows the open cover for a
 * moment, and calls the gold or diamond deal in LotteryRepository. Prize results arrive separately
 * through two NIM observers, which are registered only while the view is attached. Both paths feed
 * proRemoteItem, which keeps only prizes for the current account and this box's kind and passes
 * them to mLotteryBoxAnimate.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.WinningPrizeContent;
import com.sysanex.xiaoshijie.chat.util.NimUtil;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.lottery.LotteryRepository;
import com.sysanex.xiaoshijie.page.main.RechargeMsgHelper;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.List;

public class LotteryBoxView extends ConstraintLayout {
    /**
     * Milliseconds the open cover stays up before mCloseBoxRunnable restores the closed image.
     */
    private static final long MAX_OPEN_DURATION = 1000;
    /**
     * Minimum gap in milliseconds between accepted clicks in proDeal.
     */
    private static final long MIN_OPEN_DURATION = 1000;
    private ImageView mLotteryBoxCover;
    private TextView mLotteryBoxHint;
    private TextView mLotteryBoxOpen;
    private TextView mLotteryBoxOpen1;
    private TextView mLotteryBoxOpen2;
    private LotteryAnimateView mLotteryBoxAnimate;
    /**
     * True for the diamond box and false for gold. It selects the cover images, the hint, which
     * deal is called and which prize source is accepted, and it is set through setDiamond after
     * construction.
     */
    private boolean mDiamond;

    /**
     * Time in ms of the last accepted open click. It is static and so shared by all instances: a
     * click on the gold page also throttles the diamond page.
     */
    private static long sLstOpenTime;

    /**
     * Chat room observer that sends each message of a non-null batch through proItem.
     */
    private Observer<List<ChatRoomMessage>> mObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null){
                for (IMMessage message:messages){
                    proItem(message);
                }
            }
        }
    };

    /**
     * Custom notification observer. It parses the notification's JSON content as a
     * RemoteContentAttachment and handles it the same way as a chat room attachment.
     */
    private Observer<CustomNotification> mSingleObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            RemoteContentAttachment attachment = JsonUtil.fromJson(customNotification.getContent(), RemoteContentAttachment.class);
            proRemoteItem(attachment);
        }
    };


    public LotteryBoxView(Context context) {
        super(context);
        init();
    }

    public LotteryBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Relies on init having found the views, which every constructor ensures. It swaps the cover
     * and hint text, formatting the hint with 200 for diamond and 20 for gold; proDeal,
     * mCloseBoxRunnable and proRemoteItem read the flag later.
     */
    public void setDiamond(boolean diamond) {
        this.mDiamond = diamond;
        if (mDiamond){
            mLotteryBoxCover.setImageResource(R.drawable.lottery_diamond_box);
            mLotteryBoxHint.setText(getResources().getString(R.string.lottery_hint,200));
        }else{
            mLotteryBoxCover.setImageResource(R.drawable.lottery_gold_box);
            mLotteryBoxHint.setText(getResources().getString(R.string.lottery_hint,20));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObserver(false);
    }

    /**
     * Adds (true) or removes (false) both observers with the same flag, so they always come and go
     * together with the window attachment.
     */
    private void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mSingleObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mObserver, register);
    }

    private void proItem(IMMessage message) {
        // Messages for which NimUtil.selfChatRoom returns false with this fixed id are ignored.
        if (!NimUtil.selfChatRoom(message, "138285402")) {
            return;
        }

        // Only custom messages carrying a RemoteContentAttachment are forwarded; the instanceof
        // test also rejects null.
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null && attachment instanceof RemoteContentAttachment) {
                RemoteContentAttachment remoteContentAttachment = (RemoteContentAttachment) attachment;
                proRemoteItem(remoteContentAttachment);
            }
        }
    }

    private void proRemoteItem(RemoteContentAttachment remoteContentAttachment) {
        // 102: winning prize message
        if (remoteContentAttachment.getType() == 102) {
            WinningPrizeContent content = JsonUtil.fromJson(remoteContentAttachment.getContent(), WinningPrizeContent.class);
            if (content != null) {
                WinningPrizeContent.UserBean user = content.getUser();
                // Drops prizes for other accounts and content with no user.
                if (user == null || !Util.equalNonNull(user.getId(), UserInfoCache.getInstance().getAccount())){
                    return;
                }

                WinningPrizeContent.GiftBean gift = content.getGift();

                int source = content.getSource();
                // Source 2 matches the diamond box and source 1 the gold box. Both pager pages
                // receive every message, so this check stops one prize animating twice; for
                // example, source 2 reaching a gold view with mDiamond false is skipped.
                if ((source == 2 && mDiamond) || (source == 1 && !mDiamond)){
                    Integer num = content.getNum();

                    // Requires a gift and a non-negative count; a num of 0 passes.
                    if (user != null && gift != null && num != null && num>-1) {
                        // Copies the prize into a Gift, the type that mLotteryBoxAnimate.sendMsg
                        // takes.
                        Gift g = new Gift();
                        g.setNum(num);
                        g.setGift_id(gift.getId());
                        g.setGift_name(gift.getName());
                        g.setPic_url(gift.getPic_url());
                        g.setAnimation_url(g.getAnimation_url());
                        g.setCoin(gift.getCoin());
                        mLotteryBoxAnimate.sendMsg(g);
                    }
                }
            }
        }
    }


    /**
     * Inflates lottery_box_layout with this view as parent, then wires each button to proDeal with
     * the same count, 1, 10 or 100, that its label is formatted with.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.lottery_box_layout, this);
        mLotteryBoxCover = view.findViewById(R.id.lottery_box_cover);
        mLotteryBoxHint = view.findViewById(R.id.lottery_box_hint);
        mLotteryBoxOpen = view.findViewById(R.id.lottery_box_open);
        mLotteryBoxOpen1 = view.findViewById(R.id.lottery_box_open1);
        mLotteryBoxOpen2 = view.findViewById(R.id.lottery_box_open2);
        mLotteryBoxAnimate = view.findViewById(R.id.lottery_box_animate);

        mLotteryBoxOpen.setText(getResources().getString(R.string.lottery_open_format,1));
        mLotteryBoxOpen1.setText(getResources().getString(R.string.lottery_open_format,10));
        mLotteryBoxOpen2.setText(getResources().getString(R.string.lottery_open_format,100));

        mLotteryBoxOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(1);
            }
        });

        mLotteryBoxOpen1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(10);
            }
        });

        mLotteryBoxOpen2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(100);
            }
        });
    }

    /**
     * Example: the last accepted click was at 5000 ms. A click at 5600 gives 600 < 1000 and is
     * dropped, while one at 6000 gives 1000 and proceeds. The time is recorded before the deal
     * call, so a failed deal still starts the wait.
     */
    private void proDeal(final int count){
        long lst = System.currentTimeMillis();
        if ((lst-sLstOpenTime)<MIN_OPEN_DURATION){
            return;
        }

        sLstOpenTime = lst;
        // Cancels any pending close, so only the newest one runs, MAX_OPEN_DURATION after this
        // click.
        removeCallbacks(mCloseBoxRunnable);
        mLotteryBoxCover.setImageResource(mDiamond?R.drawable.lottery_diamond_box_open:R.drawable.lottery_gold_box_open);
        postDelayed(mCloseBoxRunnable,MAX_OPEN_DURATION);

        if (mDiamond){
            proDiamond(count);
        }else{
            proGold(count);
        }
    }

    /**
     * On success notifyRecharge is called on RechargeMsgHelper; on failure the server message is
     * shown as a toast. The prize itself is not handled here but arrives through the observers.
     */
    private void proGold(int count){
        LotteryRepository.getInstance().goldDeal(count,new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                RechargeMsgHelper.getInstance().notifyRecharge();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AppToast.show(errorMsg);
            }
        });
    }

    /**
     * Same as proGold, but calls the diamond deal.
     */
    private void proDiamond(int count){
        LotteryRepository.getInstance().diamondDeal(count,new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                RechargeMsgHelper.getInstance().notifyRecharge();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AppToast.show(errorMsg);
            }
        });
    }

    /**
     * Restores the closed cover for the current box kind; proDeal posts it.
     */
    private Runnable mCloseBoxRunnable = new Runnable() {
        @Override
        public void run() {
            mLotteryBoxCover.setImageResource(mDiamond?R.drawable.lottery_diamond_box:R.drawable.lottery_gold_box);
        }
    };
}
