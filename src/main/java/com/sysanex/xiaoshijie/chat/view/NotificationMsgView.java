/*
 * Text view whose width is capped at three quarters of the screen width, set once at construction.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.nim.uikit.util.DensityUtil;

public class NotificationMsgView extends AppCompatTextView {
    public NotificationMsgView(@NonNull Context context) {
        super(context);
        init();
    }

    public NotificationMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Multiplying before dividing avoids early integer truncation: a 1080 px screen gives 3240
        // / 4 = 810.
        setMaxWidth(DensityUtil.getScreenWidth(getContext()) * 3 / 4);
    }
}
