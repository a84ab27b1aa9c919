/*
 * A text view for chat message bubbles whose maximum width is set once at construction to two
 * thirds of the screen width; for example, a width of 1080 gives 720, with integer division
 * dropping any remainder.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.util.DensityUtil;

public class SingleMsgView extends AppCompatTextView {
    public SingleMsgView(Context context) {
        super(context);
        init();
    }

    public SingleMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        setMaxWidth(2 * screenWidth / 3);
    }
}
