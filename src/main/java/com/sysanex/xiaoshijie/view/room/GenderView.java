/*
 * Renders a small gender badge: an icon plus the age as text, on a male or female background, at a
 * fixed height of 18 dp.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;

public class GenderView extends ImgTxtLayout {

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void refreshChildParam() {
        setOrientation(HORIZONTAL);
        setPadding(DensityUtil.dp2px(getContext(), 2), 0, DensityUtil.dp2px(getContext(), 4), 0);

        mIconSize = DensityUtil.dp2px(getContext(), 14);
        mNameSize = DensityUtil.sp2px(getContext(), 12);
        mPadding = DensityUtil.dp2px(getContext(), 1);
    }

    /**
     * True picks the male icon, background and text color; false picks the female set.
     */
    public void setGender(boolean gender) {
        if (gender) {
            setIcon(getResources().getDrawable(R.drawable.male));
            setBackgroundResource(R.drawable.gender_male_bg);
            setContentColor(getResources().getColor(R.color.male_color));
        } else {
            setIcon(getResources().getDrawable(R.drawable.female));
            setBackgroundResource(R.drawable.gender_female_bg);
            setContentColor(getResources().getColor(R.color.female_color));
        }

    }

    public void setBirth(String birth) {
        // Shows the age that Util.getAgeByBirth computes from the birth string, as plain digits.
        setContent(String.valueOf(Util.getAgeByBirth(birth)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width spec but forces an exact 18 dp height.
        int height = DensityUtil.dp2px(getContext(), 18);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
