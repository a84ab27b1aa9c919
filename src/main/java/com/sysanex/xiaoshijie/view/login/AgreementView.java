/*
 * Shows the login agreement hint as 12sp text. The part starting at index 7 of the hint string,
 * through its end, is drawn in the primary colour. A tap anywhere on the text opens the agreement
 * screen from the current activity. All three constructors run the same setup, so it applies
 * however the view is inflated or created.
 */
package com.sysanex.xiaoshijie.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.common.AgreementActivity;
import com.sysanex.xiaoshijie.util.context.ContextManager;

public class AgreementView extends AppCompatTextView {

    public AgreementView(Context context) {
        super(context);
        init();
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextSize(12);

        SpannableString spannableString = new SpannableString(getContext().getString(R.string.login_agreement_hint));
        // The span starts at character index 7 and runs to the end of the string, so the hint
        // string needs at least seven characters. The first seven characters keep the default text
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 7 , spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);

        // The click listener is on the whole view, not only on the coloured part. Nothing opens
        // when no current activity is known.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    AgreementActivity.startActivity(activity);
                }
            }
        });
    }
}
