package com.sysanex.xiaoshijie.view.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.main.RechargeMsgHelper;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.base.AppToast;

import timber.log.Timber;

/**
 * Shows a coin balance next to a recharge button and keeps that balance current. Two balances are
 * cached as tags on the balance TextView, keyed by recharge_buy_tag and recharge_back_tag.
 * mBackpack chooses which one is displayed and hides the button in backpack mode. On attach it
 * registers an observer with RechargeMsgHelper and loads the wallet. An event with coin -1 reloads
 * the wallet, and any other event subtracts coin from a cached balance. On detach it registers
 * null in place of the observer.
 */
public class RechargeLayout extends LinearLayout {
    private boolean mBackpack;
    private boolean isLightMode;
    private TextView mRechargeRemaining;
    private TextView mRechargeNow;

    /**
     * Only changes the balance text color when turned on. Passing false later does not restore the
     * earlier color.
     */
    public void setLightMode(boolean lightMode) {
        isLightMode = lightMode;
        if (isLightMode) {
            mRechargeRemaining.setTextColor(Color.parseColor("#50575D"));
        }
    }

    /**
     * Switching modes shows the cached balance for the new tag, which is -1 if that balance was
     * never set.
     */
    public void setBackpack(boolean backpack) {
        mBackpack = backpack;
        mRechargeNow.setVisibility(backpack ? View.GONE : View.VISIBLE);
        int tag = mBackpack ? R.id.recharge_back_tag : R.id.recharge_buy_tag;
        mRechargeRemaining.setText(String.valueOf(getRemaining(tag)));
    }

    public RechargeLayout(Context context) {
        super(context);
        init();
    }

    public RechargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RechargeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The value is always cached. The text changes only when the tag matches the current mode, so
     * a backpack value set in buy mode appears on a later setBackpack(true).
     */
    public void setRemaining(int tag, int remaining) {
        mRechargeRemaining.setTag(tag, remaining);
        if ((tag == R.id.recharge_buy_tag && !mBackpack)
                || (tag == R.id.recharge_back_tag && mBackpack)) {
            mRechargeRemaining.setText(String.valueOf(remaining));
        }
    }

    /**
     * Reads the slot named by getRechargeTag, not the one chosen by mBackpack.
     */
    public int getRemaining() {
        int rechargeTag = getRechargeTag();
        return getRemaining(rechargeTag);
    }

    public int getRemaining(int tag) {
        Object value = mRechargeRemaining.getTag(tag);
        // -1 marks a balance that was never set. A stored value is an Integer because setRemaining
        // boxes an int.
        return value != null ? (Integer) value : -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RechargeMsgHelper.getInstance().registerObserver(new RechargeMsgHelper.RechargeObserver() {
            @Override
            public void onRecharged(int type, int coin) {
                Timber.d("type: %d, coin: %d", type, coin);
                // Type 0 maps to the buy balance, and every other type maps to the backpack
                // balance.
                int tag = type2Tag(type);
                // a coin value of -1 reloads the wallet instead of applying a delta
                if (coin == -1) {
                    refresh();
                } else {
                    int remaining = getRemaining(tag);
                    // An unset backpack balance is initialized with coin. Otherwise coin is
                    // subtracted, for example a cached 100 and a coin of 30 give 70.
                    if (remaining == -1 && tag == R.id.recharge_back_tag) {
                        setRemaining(tag, coin);
                    } else {
                        setRemaining(tag, remaining - coin);
                    }

                }
            }
        });
        // Loads the wallet on every attach, after the observer is in place.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RechargeMsgHelper.getInstance().registerObserver(null);
    }

    private void refresh() {
        // The wallet's coin always goes into getRechargeTag's slot, and a null coin is stored as
        // 0.
        UserRepository.getInstance().getWalletInfo(new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                Integer coin = wallet.getCoin();
                if (coin != null) {
                    setRemaining(getRechargeTag(), coin);
                } else {
                    setRemaining(getRechargeTag(), 0);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                AppToast.show(error);
            }
        });
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View view = View.inflate(getContext(), R.layout.recharge_layout, this);
        mRechargeRemaining = view.findViewById(R.id.recharge_remaining);
        mRechargeNow = view.findViewById(R.id.recharge_now);

        mRechargeNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity that ContextManager reports as current rather than this view's
                // context. If there is none, the click does nothing.
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    RechargeAc.startActivity(activity);
                }
            }
        });
    }

    private int type2Tag(int type) {
        return type == 0 ? R.id.recharge_buy_tag : R.id.recharge_back_tag;
    }

    /**
     * Names the slot filled by wallet loads and read by getRemaining(). It returns the buy slot
     * here and can be overridden.
     */
    protected int getRechargeTag() {
        return R.id.recharge_buy_tag;
    }
}
