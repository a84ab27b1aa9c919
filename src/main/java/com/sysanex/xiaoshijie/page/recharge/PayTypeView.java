/*
 * Builds a single-choice row of chips from the payment methods the repository returns and reports
 * the tag of the chosen chip. Fetching starts each time the view is attached to a window. On
 * success each method becomes a chip, the first chip is checked, and proCheck makes the checked
 * chip unclickable. proCheck runs again on every selection change. Callers read getCheckedPayType,
 * which gives back the type string stored as the chip tag, or null.
 */
package com.sysanex.xiaoshijie.page.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.recharge.PayTypeBean;
import com.sysanex.xiaoshijie.data.recharge.RechargeRepository;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.util.List;

public class PayTypeView extends ChipGroup {

    public PayTypeView(Context context) {
        super(context);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RechargeRepository.getInstance().getSupportedPaymentMethods(new ListCallback<PayTypeBean>() {
            @Override
            public void onSuccess(List<PayTypeBean> obj) {
                // A null or empty list leaves the group unchanged, so no chip is checked and
                // getCheckedPayType returns null.
                if (obj != null && obj.size() > 0) {
                    for (PayTypeBean payTypeBean : obj) {
                        addItem(payTypeBean);
                    }
                    // every entry may have been skipped in addItem
                    if (getChildCount() > 0) {
                        // ChipGroup gives each added chip a generated id, and check needs that id,
                        // so the first shown method becomes the default.
                        check(getChildAt(0).getId());
                    }
                    proCheck();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                AppToast.show(error);
            }
        });

    }

    public String getCheckedPayType() {
        // With nothing checked the checked id is View.NO_ID, no child matches it, and null comes
        // back.
        View checked = findViewById(getCheckedChipId());
        return checked == null ? null : (String) checked.getTag();
    }

    private void proCheck() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Only the checked chip is made unclickable, so a tap on it cannot clear the single
            // selection, while every other chip stays clickable.
            if (childAt.getId() == getCheckedChipId()) {
                childAt.setClickable(false);
            } else {
                childAt.setClickable(true);
            }
        }
    }

    private void init() {
        setSingleSelection(true);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                proCheck();
            }
        });
    }

    private void addItem(PayTypeBean payType) {
        // Methods whose type is "wechat" get no chip at all, so that type can never be returned as
        // the checked one.
        if ("wechat".equals(payType.getType())) {
            return;
        }
        Chip chip = new Chip(getContext());
        chip.setCheckable(true);
        chip.setChipIconVisible(true);
        chip.setText(payType.getPlatform());
        // The tag carries the raw type string that getCheckedPayType hands back, while the chip
        // shows the platform name as its text.
        chip.setTag(payType.getType());
        addView(chip);
    }
}
