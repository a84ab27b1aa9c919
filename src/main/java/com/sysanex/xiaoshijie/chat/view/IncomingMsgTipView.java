/*
 * Frame that inflates a tip layout holding a chip and starts hidden. Callers show or hide it with
 * show.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.sysanex.xiaoshijie.R;

public class IncomingMsgTipView extends FrameLayout {

    private Chip mIncomingMsgTipContent;

    public IncomingMsgTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public IncomingMsgTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingMsgTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View parent = inflate(getContext(), R.layout.incoming_msg_tip_layout, this);

        mIncomingMsgTipContent = parent.findViewById(R.id.incoming_msg_tip_content);

        // Hidden from creation until a caller passes true to show.
        show(false);
    }

    // ---------------------------------操作---------------------------------
    /**
     * 显示或者隐藏来信
     */
    public void show(boolean visible) {

        // Hiding uses GONE rather than INVISIBLE, so the hidden tip takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
