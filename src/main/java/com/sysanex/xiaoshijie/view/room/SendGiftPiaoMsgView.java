/*
 * BasePiaoMsgView variant whose floating items are SendGiftPiaoItemView cards.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SendGiftPiaoMsgView extends BasePiaoMsgView {
    public SendGiftPiaoMsgView(Context context) {
        super(context);
    }

    public SendGiftPiaoMsgView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SendGiftPiaoMsgView(Context context, AttributeSet attrs,  int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected View getPiaoItemView(PiaoBean info) {
        return new SendGiftPiaoItemView(getContext());
    }
}
