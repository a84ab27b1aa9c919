/*
 * A settings row with a weighted title and a switch. It gets 16 dp side padding and a 52 dp
 * minimum height only where XML left them unset. The switch ignores touches, so taps go to the
 * row's click listener, and the state changes only through check().
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sysanex.xiaoshijie.R;

/**
 * 设置列表中的开关行：左侧标题，右侧开关。点击不会自己切换，由监听方调用 check()
 */
public class SetToggleView1 extends LinearLayout {
    private final SwitchCompat mSwitch;

    public SetToggleView1(Context context) {
        this(context, null);
    }

    public SetToggleView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetToggleView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        // Default side padding applies only when both sides are zero, so XML padding on either
        // side is kept as given.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        }
        // A minHeight from XML is kept; only an unset one becomes 52 dp.
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) (52 * density));
        }
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xff333333);
        // Zero width with weight 1 lets the title take all the width the switch leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new SwitchCompat(context);
        // Keeps the switch from toggling itself or taking focus, so each tap reaches the row
        // listener.
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetToggleView1);
        title.setText(a.getString(R.styleable.SetToggleView1_title));
        a.recycle();
    }

    /**
     * A click listener on the whole row; to show a new state, the listener has to call check().
     */
    public void setOnCheckChangeListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public boolean checked() {
        return mSwitch.isChecked();
    }

    public void check(boolean checked) {
        mSwitch.setChecked(checked);
    }
}
