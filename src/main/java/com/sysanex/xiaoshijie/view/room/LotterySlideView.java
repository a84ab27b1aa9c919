/*
 * Shows queued gift notices one at a time in a sliding banner. sendMsg appends a PiaoBean to a
 * first-in, first-out list and, if the banner is hidden, starts display. show takes the head of
 * the list, renders it, slides the banner in and arms a 2-second timer. When the timer fires,
 * mCheckNextRunnable shows the next queued notice, or slides the banner out and hides it, so the
 * list and one pending timer drive the whole cycle. Detaching from the window empties the list and
 * cancels the timer.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;

import java.util.ArrayList;
import java.util.List;

public class LotterySlideView extends FrameLayout {

    private static final long SHOW_DURATION = 2000;
    private static final int MAX_SIZE = 10;
    private TextView mLotterySlideContent;
    /**
     * Notice currently on screen; show sets it before updateContent reads it.
     */
    private PiaoBean mCurrentBean;
    private List<PiaoBean> mMsgList = new ArrayList<>();
    /**
     * Runs SHOW_DURATION ms after each show and chains straight into the next notice while the
     * list is non-empty, so the banner only leaves after the last one.
     */
    private Runnable mCheckNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!checkNext()) {
                Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
                startAnimation(out);
                setVisibility(GONE);
            }
        }
    };

    public LotterySlideView(Context context) {
        super(context);
        init();
    }

    public LotterySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotterySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void sendMsg(PiaoBean bean) {
        // The check runs before adding, so a notice is accepted while the list holds 10 or fewer.
        // That lets at most 11 wait, and any later ones are dropped.
        if (mMsgList.size() > MAX_SIZE) {
            return;
        }
        mMsgList.add(bean);
        // Only a hidden banner starts display here; while it is visible, the pending timer picks
        // up the new notice. Display therefore depends on the view being GONE before the first
        // notice arrives.
        if (getVisibility() == GONE) {
            checkNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMsgList.clear();
        removeCallbacks(mCheckNextRunnable);
    }

    private void show() {
        // The list is non-empty here because checkNext tests it before calling show.
        mCurrentBean = mMsgList.get(0);
        mMsgList.remove(0);

        updateContent();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        startAnimation(animation);
        setVisibility(View.VISIBLE);
        // Cancelling first keeps at most one timer pending, so each notice gets a full 2000 ms
        // even if show runs again early.
        removeCallbacks(mCheckNextRunnable);
        postDelayed(mCheckNextRunnable, SHOW_DURATION);
    }

    private boolean checkNext() {
        if (mMsgList.size() > 0) {
            show();
            return true;
        }
        return false;
    }

    private void updateContent() {
        UserInfo userInfo = mCurrentBean.getUserInfo();
        Gift gift = mCurrentBean.getGift();
        String userName = userInfo != null ? userInfo.getNick() : null;
        String gName = gift != null ? gift.getGift_name() : null;
        // With an empty nick or gift name, the text and background are left unchanged, yet show
        // still animates the banner in, so the previous notice's content appears again.
        if (TextUtils.isEmpty(gName) || TextUtils.isEmpty(userName)) {
            return;
        }
        String str = getResources().getString(R.string.chatroom_piao_msg_format, userName, gName);
        SpannableString ss = new SpannableString(str);

        // the nick starts at a fixed offset in the format
        int uIndex = 8;

        //昵称和礼物名称的高亮颜色
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chatroom_piao_msg_highlight_color)), uIndex,
                uIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The gift name is highlighted as the last gName.length() characters of the formatted
        // string, which matches only if the format ends with the gift name.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chatroom_piao_msg_highlight_color)), str.length() - gName.length(),
                str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLotterySlideContent.setText(ss);
        // Source 1 picks the gold background; every other value uses the primary one.
        if (mCurrentBean.getSource() == 1) {
            mLotterySlideContent.setBackgroundResource(R.drawable.gold_mid_corner_bg);
        } else {
            mLotterySlideContent.setBackgroundResource(R.drawable.primary_mid_corner_bg);
        }
    }

    private void callClose() {
        if (!checkNext()) {
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
            startAnimation(out);
            setVisibility(GONE);
        }
    }

    private void init() {
        setPadding(DensityUtil.dp2px(getContext(), 12), 0, DensityUtil.dp2px(getContext(), 12), 0);
        View.inflate(getContext(), R.layout.lottery_slide_layout, this);
        mLotterySlideContent = findViewById(R.id.lottery_slide_content);

        // Marquee scrolling runs only while the TextView is focused or selected, hence a single
        // line plus the focusable flags.
        mLotterySlideContent.setSingleLine();
        mLotterySlideContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mLotterySlideContent.setFocusable(true);
        mLotterySlideContent.setFocusableInTouchMode(true);

        int vPadding = DensityUtil.dp2px(getContext(), 6);
        int hPadding = DensityUtil.dp2px(getContext(), 12);
        mLotterySlideContent.setPadding(hPadding, vPadding, hPadding, vPadding);

        mLotterySlideContent.setTextColor(getResources().getColor(R.color.white));
        mLotterySlideContent.setTextSize(14);

    }

}
