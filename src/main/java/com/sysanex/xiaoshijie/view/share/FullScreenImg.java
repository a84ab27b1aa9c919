/*
 * An image view that ignores the size its parent offers and always measures itself at the full
 * screen size reported by DensityUtil.
 */
package com.sysanex.xiaoshijie.view.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.netease.nim.uikit.util.DensityUtil;

public class FullScreenImg  extends AppCompatImageView {
    public FullScreenImg(Context context) {
        super(context);
        init();
    }

    public FullScreenImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int dm[] = new int[2];
        DensityUtil.getScreenSize(getContext(),dm);
        // Index 1 becomes the width and index 0 the height, the same order CutImg reads; EXACTLY
        // forces these sizes, so the layout's wrap_content or match_parent settings have no
        // effect.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(dm[1], MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm[0], MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
