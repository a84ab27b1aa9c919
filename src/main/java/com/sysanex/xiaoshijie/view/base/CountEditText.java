/*
 * Vertical layout built in code from an EditText and a small counter aligned to the end below it.
 * The counter shows the current length over the limit, such as 12/200. A TextWatcher updates the
 * counter after every edit. setCountMaxLength replaces the input filter and redraws the counter,
 * so the shown limit and the enforced one match. setScrollerView lets the text scroll inside an
 * outer NestedScrollView.
 */
package com.sysanex.xiaoshijie.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * 带字数统计的多行输入框
 */
public class CountEditText extends LinearLayout {
    private static final int DEFAULT_MAX_LENGTH = 200;
    private EditText mEditText;
    private TextView mCountView;
    /**
     * Only shown in the counter; the LengthFilter set along with it is what actually limits input.
     */
    private int mMaxLength = DEFAULT_MAX_LENGTH;

    public CountEditText(Context context) {
        this(context, null);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setMinLines(5);
        mEditText.setMaxLines(10);
        // A null background removes the default EditText background.
        mEditText.setBackground(null);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setVerticalScrollBarEnabled(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCountView = new TextView(context);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountView.setTextColor(0xff999999);
        // 4dp turned into pixels with the display density, so 12 px at density 3.
        mCountView.setPadding(0, 0, (int) (4 * density), (int) (4 * density));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        addView(mCountView, params);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCount();
            }
        });
        // Installs the default 200-character filter and draws the first count, 0/200.
        setCountMaxLength(DEFAULT_MAX_LENGTH);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end. setText also triggers the TextWatcher, so the counter
        // updates.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setCountHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setCountMaxLength(int maxLength) {
        mMaxLength = maxLength;
        // Replaces any earlier filter on the field. Lowering the limit doesn't cut text already
        // entered, so the count can show more than the limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        refreshCount();
    }

    //输入框可滚动时，不让外层滚动控件拦截触摸
    @SuppressLint("ClickableViewAccessibility")
    public void setScrollerView(final NestedScrollView scrollView) {
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only acts when the text can scroll in some direction. During a gesture the outer
                // scroll view is told not to intercept; on UP or CANCEL it may intercept again.
                if (mEditText.canScrollVertically(1) || mEditText.canScrollVertically(-1)) {
                    scrollView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                            && event.getAction() != MotionEvent.ACTION_CANCEL);
                }
                // Returning false still lets the EditText handle the touch itself, for scrolling
                // and cursor placement.
                return false;
            }
        });
    }

    private void refreshCount() {
        // Counts chars by length(), not by StringUtil's rule that counts non-ASCII chars as 2, so
        // each Chinese character counts 1.
        mCountView.setText(String.format("%d/%d", mEditText.getText().length(), mMaxLength));
    }
}
