/*
 * Puts a sort-selector RadioGroup above a LotteryWinningList. Checking the group's first button
 * means sort by time and any other button means sort by value. Each change stores that choice and
 * pushes it to the list through refresh. The diamond flag reaches the list only when the layout
 * becomes visible with a value different from the list's current one.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sysanex.xiaoshijie.R;

public class LotteryWinningLayout extends LinearLayout {

    private RadioGroup mLotteryWinningRg;
    private LotteryWinningList mLotteryWinningList;
    private boolean mByTime;

    public LotteryWinningLayout(Context context) {
        super(context);
        init();
    }

    public LotteryWinningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryWinningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setVisibility(int visibility, boolean diamond) {
        setVisibility(visibility);
        if (visibility != VISIBLE) {
            return;
        }
        // Skips the reload when the list already has this flag, so reopening in the same mode
        // keeps the loaded data.
        if (diamond != mLotteryWinningList.getDiamond()) {
            setDiamond(diamond);
            refresh();
        }
    }

    public void setDiamond(boolean diamond) {
        mLotteryWinningList.setDiamond(diamond);
    }

    public void refresh() {
        mLotteryWinningList.setType(mByTime);
        mLotteryWinningList.refresh();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.lottery_winning_layout, this);
        mLotteryWinningRg = findViewById(R.id.lottery_winning_rg);
        mLotteryWinningList = findViewById(R.id.lottery_winning_list);

        // The listener is set before the initial check, so that check fires it and gives the list
        // its first sort type.
        mLotteryWinningRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                mByTime = radioGroup.getChildAt(0).getId() == checkId;
                refresh();
            }
        });
        mLotteryWinningRg.check(mLotteryWinningRg.getChildAt(0).getId());

    }

}
