/*
 * Shows recharge packages in a three-column grid of radio buttons and keeps at most one selected.
 * mDataList and mCheckList are parallel: flag i says whether package i is chosen, and getChosen,
 * the holder's bind step and its click handler all index both by the same position. initData seeds
 * six packages with the first selected, and updateData swaps in new ones with the selection reset
 * to the first. Each item's text comes from two format resources that setFormatResId can replace.
 */
package com.sysanex.xiaoshijie.view.recharge;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.product.RechargeMoney;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RechargeMoneyList extends BaseNormalRcv<RechargeMoney> {

    /**
     * Format for the coin amount, the first line of each item; setFormatResId replaces it together
     * with the price format below.
     */
    @StringRes
    private int formatTitleResId = R.string.recharge_gold_format;
    @StringRes
    private int formatContentResId = R.string.recharge_rmb_format;

    /**
     * One flag per entry of mDataList, in the same order, with at most one true. Holders read it
     * by adapter position, so it has to be rebuilt whenever mDataList changes size, as initData
     * and updateData do.
     */
    private List<Boolean> mCheckList;

    public RechargeMoneyList(Context context) {
        super(context);
    }

    public RechargeMoneyList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RechargeMoneyList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the package at the first true flag. Returns null when the flags are not built yet or
     * none is set, as after updateData with an empty list.
     */
    public RechargeMoney getChosen() {
        if (mCheckList != null) {
            for (int i = 0; i < mCheckList.size(); i++) {
                if (mCheckList.get(i)) {
                    return mDataList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected void init() {
        super.init();
        initData();

        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new GridDividerItemDecoration(getContext(), 12));


        mAdapter = new EasyRcvAdapter<RechargeMoney>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(RechargeMoneyList.this.getContext()).inflate(R.layout.recharge_money_item, null)) {
                    private RadioButton mRechargeMoneyItemContent;

                    @Override
                    protected View onCreateView() {
                        mRechargeMoneyItemContent = mView.findViewById(R.id.recharge_money_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        RechargeMoney money = (RechargeMoney) data;
                        mRechargeMoneyItemContent.setText(buildMoneyContent(money));

                        // List.get throws here if mCheckList is shorter than the adapter's data,
                        // which is why updateData rebuilds it to the new size.
                        boolean checked = mCheckList.get(position);
                        mRechargeMoneyItemContent.setChecked(checked);

                        // The captured checked value is refreshed on each rebind, and check()
                        // forces a full rebind. Tapping the selected item therefore does nothing,
                        // while tapping another one moves the selection.
                        mRechargeMoneyItemContent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!checked) {
                                    check(position);
                                }
                            }
                        });
                    }

                    // Builds two lines with a blank line between them. For a 6-character title,
                    // the newlines sit at indexes 6 and 7 and the price starts at 8, which is
                    // title.length() + 2. The 24dp span covers indexes 0 to 3, so the title's last
                    // two characters keep the default size. A title shorter than two characters
                    // gives a negative end, and setSpan throws.
                    @NonNull
                    private SpannableString buildMoneyContent(RechargeMoney money) {
                        String title = mContext.getString(RechargeMoneyList.this.formatTitleResId, money.getCoin());
                        String content = String.format("%s\n\n%s", title, mContext.getString(RechargeMoneyList.this.formatContentResId, money.getPrice()));

                        SpannableString spannable = new SpannableString(content);
                        spannable.setSpan(new AbsoluteSizeSpan(24, true), 0, title.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(14, true), title.length() + 2, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        return spannable;
                    }

                    // Clears every flag and sets the tapped one. notifyDataSetChanged then rebinds
                    // all holders, so each radio button's checked state and click listener follow
                    // the new flags.
                    private void check(int position) {
                        for (int i = 0; i < mCheckList.size(); i++) {
                            mCheckList.set(i, false);
                        }
                        mCheckList.set(position, true);
                        mAdapter.notifyDataSetChanged();
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    private void initData() {
        mDataList.clear();
        mDataList.add(new RechargeMoney("0", 6, 1));
        mDataList.add(new RechargeMoney("1", 42, 6));
        mDataList.add(new RechargeMoney("2", 84, 12));
        mDataList.add(new RechargeMoney("3", 210, 30));
        mDataList.add(new RechargeMoney("4", 686, 98));
        mDataList.add(new RechargeMoney("5", 3626, 518));

        // The six flags match the six packages one to one, and only the first is selected.
        mCheckList = new ArrayList<>(mDataList.size());
        mCheckList.add(true);
        mCheckList.add(false);
        mCheckList.add(false);
        mCheckList.add(false);
        mCheckList.add(false);
        mCheckList.add(false);
    }

    /**
     * Only items bound after this call use the new formats, because nothing here asks the adapter
     * to rebind.
     */
    public void setFormatResId(@StringRes int formatTitleResId, @StringRes int formatContentResId) {
        this.formatTitleResId = formatTitleResId;
        this.formatContentResId = formatContentResId;
    }

    @Override
    public void updateData(List<RechargeMoney> dataList) {
        mDataList.clear();
        addData(dataList);

        // Rebuilds the flags to the new size with only index 0 selected. An empty list leaves no
        // flags, so getChosen returns null.
        mCheckList.clear();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                mCheckList.add(true);
            } else {
                mCheckList.add(false);
            }
        }
    }

}
