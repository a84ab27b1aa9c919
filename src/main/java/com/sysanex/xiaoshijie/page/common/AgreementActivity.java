/*
 * A full-screen agreement page that slides up when it opens and slides down when it closes. It
 * shows the text of a raw resource, read line by line into a TextView.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity {

    private TitleLayout mAgreementTitlelayout;
    private TextView mAgreementContent;

    /**
     * The new page enters with slide_up while the caller stays in place under the keep animation.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AgreementActivity.class));
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that slide_down replaces the default exit animation.
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mAgreementTitlelayout = findViewById(R.id.agreement_titlelayout);
        mAgreementContent = findViewById(R.id.agreement_content);
        mAgreementTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.this.finish();
            }
        });
        proContent();
    }

    /**
     * Reads R.raw.agreement with the platform default charset. A newline is appended after every
     * line, because readLine strips line breaks. The text is set only once the whole file has been
     * read, and the reader is closed in finally whether reading ends normally or throws.
     */
    private void proContent() {
        InputStream resourceAsStream = getResources().openRawResource(R.raw.agreement);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resourceAsStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            mAgreementContent.setText(sb.toString());
        } catch (IOException e) {
        }finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
    }
}
