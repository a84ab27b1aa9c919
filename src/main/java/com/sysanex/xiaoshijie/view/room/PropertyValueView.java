package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;

/**
 * An ImgTxtLayout styled as a horizontal icon-and-text value badge, with 8dp padding, a fixed 34dp
 * height, a property text color and a fixed background.
 */
public class PropertyValueView extends ImgTxtLayout {

    public PropertyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void refreshChildParam() {
        setOrientation(HORIZONTAL);

        int padding = DensityUtil.dp2px(getContext(), 8);
        setPadding(padding, padding, padding, padding);

        mIconSize = DensityUtil.dp2px(getContext(), 14);
        mNameSize = DensityUtil.sp2px(getContext(), 16);
        mPadding = DensityUtil.dp2px(getContext(), 3);

        mNameColor = getResources().getColor(R.color.property_value_color);

        setBackgroundResource(R.drawable.board_item_value_bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height constraint and forces exactly 34dp whatever the content. The
        // width spec is passed on unchanged.
        heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(getContext(), 34), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
