/*
 * A text view for chat messages whose constructors all cap its width at three quarters of the
 * screen, for example 810 px on a 1080 px wide screen.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.util.DensityUtil;

public class ChatRoomMsgView extends AppCompatTextView {
    public ChatRoomMsgView(Context context) {
        super(context);
        init();
    }

    public ChatRoomMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setMaxWidth(DensityUtil.getScreenWidth(getContext()) * 3 / 4);
    }
}
