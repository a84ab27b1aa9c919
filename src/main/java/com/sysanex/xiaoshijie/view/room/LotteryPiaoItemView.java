/*
 * Renders one floating message line built from a PiaoBean. The text fills a string format with the
 * sender's nickname and the gift name, both highlighted, and the background depends on the bean's
 * source.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;

public class LotteryPiaoItemView extends AppCompatTextView implements PiaoItemViewInterface {
    public LotteryPiaoItemView(Context context) {
        super(context);
        init();
    }

    public LotteryPiaoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryPiaoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setContent(PiaoBean data) {
        UserInfo userInfo = data.getUserInfo();
        Gift gift = data.getGift();
        String userName = null;
        String giftName = null;
        if (userInfo != null) {
            userName = userInfo.getNick();
        }
        if (gift != null) {
            giftName = gift.getGift_name();
        }
        if (!TextUtils.isEmpty(giftName) && !TextUtils.isEmpty(userName)) {
            String msg = getResources().getString(R.string.chatroom_piao_msg_format, userName, giftName);
            SpannableString ss = new SpannableString(msg);
            // The nickname highlight starts at a fixed offset of 8, so the formatted string must
            // place the nickname exactly eight characters in, or the wrong span is coloured.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chatroom_piao_msg_highlight_color)),
                    8, 8 + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The gift name is highlighted as the final characters, so the format string must end
            // with the gift name.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chatroom_piao_msg_highlight_color)),
                    msg.length() - giftName.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
            // Source 1 gets the gold background; every other value gets the primary one.
            if (data.getSource() == 1) {
                setBackgroundResource(R.drawable.gold_mid_corner_bg);
            } else {
                setBackgroundResource(R.drawable.primary_mid_corner_bg);
            }
        }
    }

    /**
     * Sets a single line, 12dp horizontal and 6dp vertical padding, white text and a 14sp size.
     */
    private void init() {
        setSingleLine();
        int vPadding = DensityUtil.dp2px(getContext(), 6);
        int hPadding = DensityUtil.dp2px(getContext(), 12);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(14);
    }
}
