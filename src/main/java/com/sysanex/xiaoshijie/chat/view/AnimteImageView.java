/*
 * An AppCompatImageView whose size is set as a square through its layout params.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 动画ImageView
 */

public class AnimteImageView extends AppCompatImageView {
    public AnimteImageView(Context context) {
        super(context);
        init();
    }

    public AnimteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setSize(int size) {
        // getLayoutParams is null until the view has params, for example after it is added to a
        // parent, so call this only then; width and height both get the same size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        setLayoutParams(layoutParams);
    }

    public int getSize() {
        // Returns the laid-out width, so right after setSize it still reports the old size until
        // the next layout pass.
        return getWidth();
    }
}
