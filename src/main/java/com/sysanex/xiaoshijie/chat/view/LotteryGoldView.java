/*
 * Text view that shows a gold amount formatted from recharge_gold_format, coloring the last two
 * characters differently from the rest.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysanex.xiaoshijie.R;

public class LotteryGoldView extends AppCompatTextView {
    public LotteryGoldView(Context context) {
        super(context);
        init();
    }

    public LotteryGoldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryGoldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Splits the formatted text at length minus 2, giving [0, len-2) white and [len-2, len)
     * white2; a 6-character result gives spans [0,4) and [4,6). The text must be at least two
     * characters long, or the first span's end goes negative.
     */
    public void setData(int gold) {
        String content = getResources().getString(R.string.recharge_gold_format, gold);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, content.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white2)), content.length()-2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    private void init() {
        // 14 is in scaled pixels, the unit setTextSize(float) uses.
        setTextSize(14);
    }
}
