/*
 * An edit screen for a single piece of text, started for a result with the initial content, a hint
 * and a maximum length. The menu action first checks the text with ForbiddenManager. It returns
 * RESULT_OK with the new text under "data" only if the text differs from the starting content.
 * Back, or unchanged text, returns RESULT_CANCELED.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.CountEditText;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

public class EnterTextAc extends BaseActivity {

    public static void startActivityForResult(Activity activity, String content, String hint, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, EnterTextAc.class);
        intent.putExtra("content", content);
        intent.putExtra("hint", hint);
        intent.putExtra("max_length", maxLength);
        activity.startActivityForResult(intent, requestCode);
    }
    private TitleLayout mEnterTextTitlelayout;
    private CountEditText mEnterTextCountedittext;
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_text_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mEnterTextTitlelayout = findViewById(R.id.enter_text_titlelayout);
        mEnterTextCountedittext = findViewById(R.id.enter_text_countedittext);
        mEnterTextTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mEnterTextTitlelayout.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that fails the check keeps the screen open, shows a toast and sets no
                // result.
                if (!ForbiddenManager.getInstance().valid(mEnterTextCountedittext.getText())) {
                    AppToast.show(R.string.forbidden_invalid_hint);
                    return;
                }
                // Compares against the content passed in. Since equals(null) is false, a null
                // starting content makes any text count as changed.
                if (mEnterTextCountedittext.getText().equals(mContent)) {
                    setResult(RESULT_CANCELED);
                } else {
                    // Reuses the launching intent as the result data, so content, hint and
                    // max_length come back alongside "data".
                    setResult(RESULT_OK, getIntent().putExtra("data", mEnterTextCountedittext.getText()));
                }
                finish();
            }
        });
        Intent intent = getIntent();
        mContent = intent.getStringExtra("content");
        String hint = intent.getStringExtra("hint");
        // Defaults to 0 when the caller passed no max_length.
        int maxLength = intent.getIntExtra("max_length", 0);
        // The editor starts pre-filled with the passed content, which mContent also keeps for the
        // change check.
        mEnterTextCountedittext.setText(mContent);
        mEnterTextCountedittext.setCountHint(hint);
        mEnterTextCountedittext.setCountMaxLength(maxLength);
    }
}
