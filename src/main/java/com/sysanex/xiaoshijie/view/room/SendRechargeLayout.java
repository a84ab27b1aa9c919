/*
 * Combines a recharge panel and a send-count chooser, both inflated from one layout, into a single
 * RelativeLayout and forwards mode, tab, listener and balance calls to them. Every constructor
 * runs init() first, so both child fields are set before any public method can use them.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysanex.xiaoshijie.R;

/**
 * 充值 和 发送礼物
 */
public class SendRechargeLayout extends RelativeLayout {

    private RechargeLayout mSendRechargeRechargeLayout;
    private SendChooseCountLayout mSendRechargeChooseCount;

    private boolean isLightMode;
    public void setLightMode(boolean lightMode) {
        isLightMode = lightMode;
        // Both children get the same flag, so they always switch together.
        mSendRechargeChooseCount.setLightMode(isLightMode);
        mSendRechargeRechargeLayout.setLightMode(isLightMode);
    }

    /**
     * The backpack flag goes to the recharge panel first, and only then is the chooser told the
     * tab changed.
     */
    public void setBackpack(boolean isBackpack) {
        mSendRechargeRechargeLayout.setBackpack(isBackpack);
        mSendRechargeChooseCount.onTabChanged();
    }

    public SendRechargeLayout(Context context) {
        super(context);
        init();
    }

    public SendRechargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendRechargeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSendClickListener(SendChooseCountLayout.SendListener listener) {
        mSendRechargeChooseCount.setSendClickListener(listener);
    }

    public int getRemainingCoin() {
        return mSendRechargeRechargeLayout.getRemaining();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // findViewById on v searches them.
        View v = View.inflate(getContext(), R.layout.send_recharge_layout, this);
        mSendRechargeChooseCount = (SendChooseCountLayout) v.findViewById(R.id.send_recharge_choose_count);
        mSendRechargeRechargeLayout = (RechargeLayout) v.findViewById(R.id.send_recharge_recharge_layout);
    }
}
