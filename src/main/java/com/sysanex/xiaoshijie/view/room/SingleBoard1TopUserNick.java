/*
 * A vertical LinearLayout that shows a nick text above an ImgTxtLayout value, both inflated from
 * one layout in init(). setNickSize lets the parent give first place a larger nick than the
 * others.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;

public class SingleBoard1TopUserNick extends LinearLayout {
    private TextView mSingleBoard1TopUserNick;
    private ImgTxtLayout mSingleBoard1TopUserNickValue;

    public SingleBoard1TopUserNick(Context context) {
        super(context);
        init();
    }

    public SingleBoard1TopUserNick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleBoard1TopUserNick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(String nick, Integer value) {
        mSingleBoard1TopUserNick.setText(nick);
        // A null value leaves whatever content was set before, so only the nick changes.
        if (value != null) {
            mSingleBoard1TopUserNickValue.setContent(String.valueOf(value));
        }
    }

    public void setNickSize(int size) {
        // TextView.setTextSize(float) treats the number as sp.
        mSingleBoard1TopUserNick.setTextSize(size);
    }

    private void init() {
        setOrientation(VERTICAL);
        View v = View.inflate(getContext(), R.layout.single_board1_top_user_nick_layout, this);
        mSingleBoard1TopUserNick = (TextView) v.findViewById(R.id.single_board1_top_user_nick);
        mSingleBoard1TopUserNickValue = (ImgTxtLayout) v.findViewById(R.id.single_board1_top_user_nick_value);
    }
}
