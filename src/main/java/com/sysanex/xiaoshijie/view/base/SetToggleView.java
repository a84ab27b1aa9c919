/*
 * Lays out one row with an optional title that takes the spare width, a grey description, and a
 * switch. The switch ignores touches, so taps land on the row and go to the listener given to
 * setOnCheckChangeListener. The shown state changes only when code calls check(). The title comes
 * from XML and is hidden when empty, while the description is set only from code.
 */
package com.sysanex.xiaoshijie.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sysanex.xiaoshijie.R;

/**
 * 开关项：可选标题、描述文字与开关。点击不会自己切换，由监听方在操作成功后调用 check()
 */
public class SetToggleView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mDescription;
    private final SwitchCompat mSwitch;

    public SetToggleView(Context context) {
        this(context, null);
    }

    public SetToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row consumes taps even before a listener is set, so presses do not pass to views
        // beneath it.
        setClickable(true);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(0xff333333);
        // Zero width with weight 1 lets the title fill whatever width the description and switch
        // leave.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDescription = new TextView(context);
        mDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mDescription.setTextColor(0xff999999);
        // 8 dp of right padding keeps the description off the switch.
        mDescription.setPadding(0, 0, (int) (8 * context.getResources().getDisplayMetrics().density), 0);
        addView(mDescription, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch = new SwitchCompat(context);
        // With the switch neither clickable nor focusable, it never toggles itself and every tap
        // reaches the row listener.
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetToggleView);
        String title = a.getString(R.styleable.SetToggleView_title);
        a.recycle();
        mTitle.setText(title);
        // A missing or empty title is removed from layout instead of being left as blank space.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Despite the name, this is a plain click listener on the row that runs before any state
     * change; the listener decides whether to call check().
     */
    public void setOnCheckChangeListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public boolean checked() {
        return mSwitch.isChecked();
    }

    /**
     * Changes only the switch's shown state; the row listener is not called.
     */
    public void check(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }
}
