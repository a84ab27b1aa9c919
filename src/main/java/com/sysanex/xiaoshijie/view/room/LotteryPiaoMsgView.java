/*
 * Supplies BasePiaoMsgView with a new LotteryPiaoItemView for each message.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LotteryPiaoMsgView extends BasePiaoMsgView {
    public LotteryPiaoMsgView(Context context) {
        super(context);
    }

    public LotteryPiaoMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryPiaoMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getPiaoItemView(PiaoBean data) {
        return new LotteryPiaoItemView(getContext());
    }

}
