/*
 * Vertical LinearLayout, centered horizontally, that inflates an icon above a text label. setIcon
 * and setText write into those two children.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;

public class InfoCardItem extends LinearLayout {
    private ImageView mInfoCardItemIv;
    private TextView mInfoCardItemTv;

    public InfoCardItem(Context context) {
        super(context);
        init();
    }

    public InfoCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This works only after init has found the children, which every constructor does.
     */
    public void setText(String text) {

        mInfoCardItemTv.setText(text);
    }

    public void setIcon(int resId) {

        mInfoCardItemIv.setImageResource(resId);
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflating with this as the root attaches the layout's views inside this LinearLayout.
        // The returned view is this, so findViewById searches the new children.
        View main = inflate(getContext(), R.layout.info_card_item, this);

        mInfoCardItemIv = main.findViewById(R.id.info_card_item_iv);
        mInfoCardItemTv = main.findViewById(R.id.info_card_item_tv);
    }
}
