/*
 * Stacks two centered lines of text, a larger upper value and a smaller grey caption; both are
 * read from XML, and only the upper one can be set from code afterwards.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;

/**
 * 上下两行文字：上方数值，下方说明
 */
public class TxtTxtLayout extends LinearLayout {
    private final TextView mUpText;
    private final TextView mDownText;

    public TxtTxtLayout(Context context) {
        this(context, null);
    }

    public TxtTxtLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtTxtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Centers the pair both ways when the layout is larger than its content.
        setGravity(Gravity.CENTER);
        mUpText = new TextView(context);
        mUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mUpText.setTextColor(0xff333333);
        mUpText.setGravity(Gravity.CENTER);
        addView(mUpText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDownText = new TextView(context);
        mDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDownText.setTextColor(0xff999999);
        mDownText.setGravity(Gravity.CENTER);
        addView(mDownText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TxtTxtLayout);
        mUpText.setText(a.getString(R.styleable.TxtTxtLayout_upText));
        // A missing attribute leaves that line empty.
        mDownText.setText(a.getString(R.styleable.TxtTxtLayout_downText));
        a.recycle();
    }

    /**
     * Replaces only the value line; the caption keeps the text set from XML.
     */
    public void setUpText(String text) {
        mUpText.setText(text);
    }

}
