/*
 * Shows a remaining-time countdown as "mm:ss" text beside a clock icon on a countdown background,
 * using the image-and-text layout of its base class. setSecond only moves the shown value
 * downward. Setting the view to INVISIBLE resets the stored value, so the next countdown can start
 * from any number.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;

public class CountdownView extends ImgTxtLayout {
    /**
     * Smallest second value shown so far. It starts at Integer.MAX_VALUE so the first setSecond
     * call always updates the text.
     */
    private int mLstValue = Integer.MAX_VALUE;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {//可见性变化
            if (visibility == View.INVISIBLE) {
                // The reset happens only on a real change to INVISIBLE. Switching to GONE, or
                // setting INVISIBLE again while already invisible, keeps the old value.
                mLstValue = Integer.MAX_VALUE;
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void refreshChildParam() {
        super.refreshChildParam();
        mNameSize = DensityUtil.sp2px(getContext(), 10);
        mNameColor = getResources().getColor(R.color.white);
        mIconSize = DensityUtil.dp2px(getContext(), 8);
        mIcon = getResources().getDrawable(R.drawable.clock);
        mPadding = DensityUtil.dp2px(getContext(), 2);
    }

    public void setSecond(int second) {
        // A value equal to or greater than the last shown one is ignored. For example, after 90 is
        // shown, setSecond(95) changes nothing.
        if (second < this.mLstValue) {//value有变化
            this.mLstValue = second;
            // For 125 seconds, minutes are 125 / 60 = 2 and seconds are 125 % 60 = 5. Each part is
            // passed through Util.addZero before joining with a colon.
            setContent(String.format("%s:%s", Util.addZero(second / 60), Util.addZero(second % 60)));
        }
    }

    private void init() {
        setBackgroundResource(R.drawable.countdown_bg);
    }
}
