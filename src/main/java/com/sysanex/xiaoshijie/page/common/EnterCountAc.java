/*
 * A transparent overlay with no transition animations that asks for a count of at most four
 * characters. OK parses the count, passes it to EnterCountMsgHelper.notifyRecharge and closes.
 * Tapping the mask closes without sending anything.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.room.EnterCountMsgHelper;

import timber.log.Timber;

public class EnterCountAc extends BaseActivity {

    public static void startActivity(Activity activity, String hint) {
        Intent intent = new Intent(activity, EnterCountAc.class);
        intent.putExtra("hint", hint);
        activity.startActivity(intent);
        // Turns off the transition when starting, and finish() turns it off again on exit.
        activity.overridePendingTransition(0, 0);
    }

    private View mEnterCountMask;
    private TextInputEditText mEnterCountText;
    private MaterialButton mEnterCountOk;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_count_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        mEnterCountMask = findViewById(R.id.enter_count_mask);
        mEnterCountText = findViewById(R.id.enter_count_text);
        mEnterCountOk = findViewById(R.id.enter_count_ok);
        String hint = getIntent().getStringExtra("hint");
        mEnterCountText.setHint(hint);
        // Caps the input at four characters, so a digits-only entry is at most 9999 and fits in an
        // int.
        mEnterCountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        mEnterCountMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onclick");
                finish();
            }
        });
        mEnterCountOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the screen open and sends nothing. Otherwise the text is
                // parsed and sent, so "250" notifies 250, and then the screen closes.
                String s = mEnterCountText.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    EnterCountMsgHelper.getInstance().notifyRecharge(Integer.parseInt(s));
                    finish();
                }
            }
        });
    }
}
