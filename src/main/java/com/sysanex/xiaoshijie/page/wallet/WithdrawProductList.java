/*
 * Shows the withdrawal products as a three-column grid with one cell selected at a time.
 * mCheckList holds one flag per entry in mDataList. updateData refills both lists and selects the
 * first item. Tapping a cell that is not selected moves the flag there and rebinds every cell.
 * getChosen returns the bean at the selected index; WithdrawActivity reads it on the withdraw
 * click.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WithdrawProductList extends BaseNormalRcv<WithdrawProductBean> {


    public WithdrawProductList(Context context) {
        super(context);
    }

    public WithdrawProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithdrawProductList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * After updateData this list is the same length as mDataList, with exactly one true when there
     * is data.
     */
    private List<Boolean> mCheckList = new ArrayList<>();

    public WithdrawProductBean getChosen() {
        if (mCheckList != null) {
            // Returns the bean at the first true flag; an empty list gives null.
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
        // Three columns, with 12 passed as the spacing for the grid divider.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new GridDividerItemDecoration(getContext(), 12));
        mAdapter = new EasyRcvAdapter<WithdrawProductBean>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(WithdrawProductList.this.getContext()).inflate(R.layout.recharge_money_item, null)) {

                    private RadioButton mRechargeMoneyItemContent;

                    @Override
                    protected View onCreateView() {
                        mRechargeMoneyItemContent = mView.findViewById(R.id.recharge_money_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object bean) {
                        WithdrawProductBean rechargeMoneyBean = (WithdrawProductBean) bean;
                        mRechargeMoneyItemContent.setText(buildMoneyContent(rechargeMoneyBean));
                        // Relies on updateData having built mCheckList to match the data; the
                        // value is captured for this cell's click listener.
                        final boolean checked = mCheckList.get(position);
                        mRechargeMoneyItemContent.setChecked(checked);
                        mRechargeMoneyItemContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the already selected cell does nothing, so the selection
                                // can move but never be cleared.
                                if (!checked) {
                                    check(position);
                                }
                            }
                        });
                    }

                    private SpannableString buildMoneyContent(WithdrawProductBean moneyBean) {
                        // The format strings are filled with the rmb and diamond values; the text
                        // is the title, a blank line, then the diamond line.
                        String rechargeTitle = mContext.getString(formatTitleResId, moneyBean.getRmb());
                        String content = String.format("%s\n\n%s", rechargeTitle, mContext.getString(formatContentResId, moneyBean.getDiamond()));
                        SpannableString spannableString = new SpannableString(content);
                        // The title gets 24dp and the rest 14dp; the +2 skips the two newlines.
                        // Example: a 5-character title gets the span over 0–5, characters 5–6 stay
                        // unsized, and the second span starts at 7.
                        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, rechargeTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(14, true), rechargeTitle.length() + 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        return spannableString;
                    }

                    // Clears every flag and then sets the target, keeping a single selection.
                    // notifyDataSetChanged rebinds all cells so each listener picks up its new
                    // checked value.
                    private void check(int targetPosition) {
                        for (int i = 0; i < mCheckList.size(); i++) {
                            mCheckList.set(i, false);
                        }
                        mCheckList.set(targetPosition, true);
                        mAdapter.notifyDataSetChanged();
                    }


                };
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * Default format strings for the title and the content; setFormatResId replaces them, and the
     * change is used the next time cells are bound.
     */
    private int formatTitleResId = R.string.withdraw_rmb_format;
    private int formatContentResId = R.string.withdraw_diamond_format;

    public void setFormatResId(int formatTitleResId, int formatContentResId) {
        this.formatTitleResId = formatTitleResId;
        this.formatContentResId = formatContentResId;
    }

    @Override
    public void updateData(List<WithdrawProductBean> data) {
        // Old data is dropped before the new list is appended, and the flags are then rebuilt to
        // match. Example: 4 products give [true, false, false, false]; an empty list gives no
        // flags, so getChosen returns null.
        mDataList.clear();
        addData(data);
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
