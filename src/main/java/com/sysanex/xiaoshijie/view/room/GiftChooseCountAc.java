/*
 * Hosts the gift count picker in a transparent activity with no open or close animation.
 * startActivity passes the wanted count as an extra, and onCreate hands it to
 * GiftChooseCountView.show. Tapping the root area around the picker closes it.
 */
package com.sysanex.xiaoshijie.view.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;

public class GiftChooseCountAc extends BaseActivity {

    private FrameLayout mGiftChooseCountRoot;
    private GiftChooseCountView mGiftChooseCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_choose_count_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        mGiftChooseCountRoot = findViewById(R.id.gift_choose_count_root);
        mGiftChooseCountView = findViewById(R.id.gift_choose_count_view);
        mGiftChooseCountRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the extra is absent this yields -1, which show treats as no wanted count, so no
        // extra row is added.
        int wantCount = getIntent().getIntExtra("want_count", -1);
        mGiftChooseCountView.show(wantCount);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the close transition, matching the open transition in
        // startActivity.
        overridePendingTransition(0, 0);
    }

    public static void startActivity(Activity context, int wantCount) {
        Intent intent = new Intent(context, GiftChooseCountAc.class);
        intent.putExtra("want_count", wantCount);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }
}
