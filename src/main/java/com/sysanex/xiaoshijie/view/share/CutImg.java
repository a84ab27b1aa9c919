package com.sysanex.xiaoshijie.view.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.netease.nim.uikit.util.DensityUtil;

public class CutImg extends AppCompatImageView {
    public CutImg(Context context) {
        super(context);
        init();
    }

    public CutImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int dm[] = new int[2];
        DensityUtil.getScreenSize(getContext(),dm);

        int height = dm[0]-DensityUtil.dp2px(getContext(),120);
        // getScreenSize fills [height, width]. Multiplying before dividing keeps the screen ratio
        // in integer math; e.g. a 1080x1920 screen at 3x density gives height 1920-360=1560 and
        // width 1080*1560/1920=877.
        int width = dm[1]*height/dm[0];

        // The incoming specs are replaced, so the parent's constraints never affect this view's
        // size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
