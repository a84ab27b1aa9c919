/*
 * A clickable settings row with a title, a grey description and a "›" arrow glyph; the title and
 * description come from XML and can be changed later. It gets 16 dp side padding and a 52 dp
 * minimum height only where XML left them unset, and the whole row is the click target.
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
 * 设置项：左侧标题，右侧描述与箭头，整行可点击
 */
public class SettingItemView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mDes;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // Default padding applies only when both sides are zero, so XML padding on either side is
        // kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        }
        // A minHeight from XML is kept; only an unset one becomes 52 dp.
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) (52 * density));
        }
        setClickable(true);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(0xff333333);
        // Zero width with weight 1 makes the title fill the spare width and pushes the description
        // and arrow to the end.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mDes = new TextView(context);
        mDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mDes.setTextColor(0xff999999);
        addView(mDes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        arrow.setTextColor(0xffcccccc);
        // 8 dp of left padding separates the arrow from the description.
        arrow.setPadding((int) (8 * density), 0, 0, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        mTitle.setText(a.getString(R.styleable.SettingItemView_title));
        // A missing attribute gives null, which leaves that text empty.
        mDes.setText(a.getString(R.styleable.SettingItemView_itemDes));
        a.recycle();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDes(String des) {
        mDes.setText(des);
    }

    /**
     * Sets the row's own click listener; the child TextViews are not clickable, so a tap anywhere
     * on the row reaches it.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
