/*
 * Builds the vertical list of gift count choices shown by GiftChooseCountAc. show makes one row
 * per entry of two parallel resource arrays, plus one row for a wanted count when one is given.
 * Tapping a row either sends its count to EnterCountMsgHelper observers and closes the picker, or,
 * for a -1 row, closes the picker and opens EnterCountAc.
 */
package com.sysanex.xiaoshijie.view.room;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.common.EnterCountAc;
import com.sysanex.xiaoshijie.util.context.ContextManager;

public class GiftChooseCountView extends LinearLayout {

    private boolean mWantCountShow; // 期望数量是否显示

    public GiftChooseCountView(Context context) {
        super(context);
        init();
    }

    public GiftChooseCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftChooseCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Clears the old rows first so repeated calls don't stack them. The two arrays are read at the
     * same index, so they must have equal lengths.
     */
    public void show(int wantCount) {
        removeAllViews();
        int[] addCountArray = getResources().getIntArray(R.array.gift_count_array);
        String[] descArray = getResources().getStringArray(R.array.gift_count_des_array);
        mWantCountShow = wantCount != -1;
        // When there is no wanted count, marking the extra row as already added skips the
        // insertion below.
        boolean added = !mWantCountShow;

        for (int i = 0; i < addCountArray.length; ++i) {
            addItem(addCountArray[i], descArray[i], false);
            // The wanted row goes right after the second-to-last entry, which makes it the
            // second-to-last row. With counts a, b, c, d and wanted count 50, the rows come out a,
            // b, c, 50, d. It is the only row flagged as wanted.
            if (!added && i == addCountArray.length - 2) {
                addItem(wantCount, getResources().getString(R.string.gift_count_max), true);
                added = true;
            }
        }
    }

    public void hide() {
        // Closes the current activity only when it is the picker, so calling this from another
        // screen leaves that screen open.
        Activity activity = ContextManager.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof GiftChooseCountAc) {
            activity.finish();
        }
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.gift_choose_count_bg);

        int padding = DensityUtil.dp2px(getContext(), 11);
        setPadding(0, padding, 0, padding);
    }

    private void addItem(int count, String desc, boolean wantCount) {
        View view = View.inflate(getContext(), R.layout.gift_choose_count_item, null);
        TextView giftChooseCountItemCount = view.findViewById(R.id.gift_choose_count_item_count);
        TextView giftChooseCountItemDes = view.findViewById(R.id.gift_choose_count_item_des);

        // A count of -1 shows an arrow instead of a number. The tag keeps the count for the click
        // handler.
        giftChooseCountItemCount.setText(count == -1 ? "->" : String.valueOf(count));
        giftChooseCountItemCount.setTag(Integer.valueOf(count));
        giftChooseCountItemDes.setText(desc);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object countTag = giftChooseCountItemCount.getTag();
                if (countTag != null) {
                    int count = ((Integer) countTag).intValue();
                    if (count == -1) {
                        Activity activity = ContextManager.getInstance().getCurrentActivity();
                        if (activity != null) {
                            hide();
                            EnterCountAc.startActivity(activity, getResources().getString(R.string.enter_count_gift));
                        }
                    } else {
                        // The wanted flag tells observers whether the chosen row was the inserted
                        // wanted-count row.
                        EnterCountMsgHelper.getInstance().notifyRecharge(count, wantCount);
                        hide();
                    }
                }
            }
        });

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }
}
