/*
 * Frame wrapping a single material button from an inflated layout. Text and click listener are
 * both passed to the button.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.sysanex.xiaoshijie.R;

public class InfoCardItem1 extends FrameLayout {
    private MaterialButton mInfoCardItem1Content;

    public InfoCardItem1(@NonNull Context context) {
        super(context);
        init();
    }

    public InfoCardItem1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoCardItem1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String text) {

        // This relies on init having found the button, which every constructor guarantees.
        mInfoCardItem1Content.setText(text);
    }

    /**
     * The listener goes to the button only. super.setOnClickListener is never called, so the frame
     * itself gets no listener and taps outside the button do nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

        mInfoCardItem1Content.setOnClickListener(l);
    }

    private void init() {

        // Inflating with this as the root returns this frame, so the lookup searches its new
        // children.
        View mainLayout = inflate(this.getContext(), R.layout.info_card_item1, this);

        mInfoCardItem1Content = mainLayout.findViewById(R.id.info_card_item1_content);
    }
}
