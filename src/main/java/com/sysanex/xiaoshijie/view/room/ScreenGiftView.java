/*
 * Shows gift broadcasts one at a time as a banner. sendMsg queues a PiaoBean, and show takes the
 * oldest queued bean, fills the sender, receiver and gift views, slides the banner in and posts
 * mCheckNextRunnable for 3 seconds later. When that runnable fires, or the close button is
 * pressed, checkNext either shows the next queued bean or the banner slides out and becomes GONE.
 * Visibility serves as the busy flag: a new bean starts the cycle only when the banner is GONE,
 * and otherwise it waits in the queue for the pending timer. Detaching from the window empties the
 * queue and cancels the timer.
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
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.room.RoomInfo;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ScreenGiftView extends RelativeLayout{

    private ImageButton mScreenGiftClose;
    private TextView mScreenGiftGo2look;
    private ImageView mScreenGift;
    private TextView mScrenGiftCount;
    private CircleImageView mScreenGiftSenderAvatar;
    private MaterialButton mScreenGiftSenderNick;
    private CircleImageView mScreenGiftHostAvatar;
    private MaterialButton mScreenGiftHostNick;
    /**
     * How long each banner stays up before the next bean is checked, in milliseconds; handed to
     * postDelayed in show.
     */
    private static final long SHOW_DURATION = 3000;

    /**
     * Queue cap checked by sendMsg. Because the test is size() > MAX_SIZE, a queue of 10 still
     * accepts one more bean, so it can reach 11 before new beans are dropped.
     */
    private static final int MAX_SIZE = 10;

    /**
     * First-in, first-out queue of pending beans; show always reads and removes index 0.
     */
    private List<PiaoBean> mMsgList = new ArrayList<>();

    /**
     * Bean currently on screen, read by the go-to-look click handler to find its room; null until
     * the first show.
     */
    private PiaoBean mCrtiaoBean;

    public ScreenGiftView(Context context) {
        super(context);
        init();
    }

    public ScreenGiftView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ScreenGiftView(Context context, AttributeSet attrs,  int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Once the queue is past MAX_SIZE, new beans are dropped rather than queued. Only a GONE
     * banner is started here; while it is visible, the bean waits and the pending
     * mCheckNextRunnable picks it up when the current one times out.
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
            // Runs SHOW_DURATION after each show. If the queue is empty, the banner slides out and
            // is hidden, which lets the next sendMsg restart the cycle.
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
        // Clearing the queue and cancelling the posted runnable keep a delayed callback from
        // animating a view that has left the window.
        mMsgList.clear();
        removeCallbacks(mCheckNextRunnable);
    }

    private void show(){
        // The queue must be non-empty here, since get(0) on an empty list throws; checkNext
        // guarantees this by checking the size first.
        mCrtiaoBean = mMsgList.get(0);
        mMsgList.remove(0);
        updateContent();
        //播放入动画
        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        startAnimation(animationIn);
        setVisibility(VISIBLE);

        //3秒钟后切换下一条
        removeCallbacks(mCheckNextRunnable);
        // Removing first keeps at most one timer pending, so a close press that brings up the next
        // bean gives it a full 3 seconds instead of the old countdown.
        postDelayed(mCheckNextRunnable, SHOW_DURATION);
    }

    /**
     * Returns true when it showed a queued bean, and false when the queue was empty and nothing
     * changed; callers use false as the signal to hide the banner.
     */
    private boolean checkNext(){
        if (mMsgList.size() > 0) {
            show();
            return true;
        }
        return false;
    }

    /**
     * Each part is written only when its source is non-null, so a bean without sender, receiver,
     * gift or count leaves the previous bean's values in those views.
     */
    private void updateContent(){
        UserInfo senderUserInfo = mCrtiaoBean.getUserInfo();
        if (senderUserInfo != null) {
            ImageLoader.load(getContext(), senderUserInfo.getAvatar(), mScreenGiftSenderAvatar, R.drawable.default_avatar);
            mScreenGiftSenderNick.setText(Util.nullToEmpty(senderUserInfo.getNick()));
        }
        UserInfo reveiverUserInfo = mCrtiaoBean.getReceiverInfo();
        if (reveiverUserInfo != null){
            ImageLoader.load(getContext(), reveiverUserInfo.getAvatar(), mScreenGiftHostAvatar, R.drawable.default_avatar);
            mScreenGiftHostNick.setText(Util.nullToEmpty(reveiverUserInfo.getNick()));
        }
        Gift gift = mCrtiaoBean.getGift();
        if (gift != null){
            Integer giftCount = gift.getNum();
            if (giftCount != null){
                // For example, a num of 5 is shown as x5.
                mScrenGiftCount.setText(String.format("x%d", giftCount));
            }
            ImageLoader.load(getContext(), gift.getPic_url(), mScreenGift, R.drawable.default_gift);
        }
    }

    /**
     * Close-button path: skips straight to the next queued bean if there is one, otherwise hides
     * the banner the same way the timer does.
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
        // Inflating with this as root attaches the layout's children directly under this
        // RelativeLayout, so the lookups below search that tree.
        View view = View.inflate(getContext(), R.layout.screen_gift_layout, this);
        mScreenGiftClose = view.findViewById(R.id.screen_gift_close);
        mScreenGiftGo2look = view.findViewById(R.id.screen_gift_go2look);
        mScreenGift = view.findViewById(R.id.screen_gift);
        mScrenGiftCount = view.findViewById(R.id.scren_gift_count);
        mScreenGiftSenderAvatar = view.findViewById(R.id.screen_gift_sender_avatar);
        mScreenGiftSenderNick = view.findViewById(R.id.screen_gift_sender_nick);
        mScreenGiftHostAvatar = view.findViewById(R.id.screen_gift_host_avatar);
        mScreenGiftHostNick = view.findViewById(R.id.screen_gift_host_nick);

        mScreenGiftClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callClose();
            }
        });

        mScreenGiftGo2look.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null before the first bean is shown; a missing room or an empty room id also
                // makes the click do nothing.
                if (mCrtiaoBean != null){
                    RoomInfo roomInfo = mCrtiaoBean.getRoom();
                    if (roomInfo == null){
                       return;
                    }
                    String roomId = roomInfo.getRoomid();
                    if (!TextUtils.isEmpty(roomId)){
                        // If the gift's room matches the room id cached as current, only a toast
                        // is shown; otherwise ChatRoomMinimizeManager is asked to enter that room.
                        if (Util.equalNonNull(roomId, RoomInfoCache.getInstance().getRoomId())) {
                            AppToast.show(R.string.info_card_user_in_room);
                        } else {
                            ChatRoomMinimizeManager.getInstance().enterNewRoom(roomId);
                        }
                    }
                }
            }
        });
    }
}
