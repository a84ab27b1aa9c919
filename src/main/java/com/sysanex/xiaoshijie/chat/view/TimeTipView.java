package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.Util;

/**
 * 时间提醒消息。
 */
public class TimeTipView extends AppCompatTextView {

    /**
     * Text view that shows a message time; the style is applied in init.
     */
    public TimeTipView(Context context) {
        super(context);
        init();
    }

    public TimeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Time is epoch milliseconds, shown with the pattern "yyyy-MM-dd HH:mm:ss".
     */
    public void setContent(long time) {
        setText(Util.formatMillisecond("yyyy-MM-dd HH:mm:ss", time));
    }

    private void init() {
        setTextAppearance(getContext(), R.style.Caption_Black_Medium_Center);
    }
}
