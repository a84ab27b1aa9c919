/*
 * Binds one Gift cell of a grid. refreshView fills in the cover, name, price and count, and picks
 * the background from a per-position selection list that arrives through onGetExtraData. A tap
 * goes to the listener and then asks the owning adapter to rebind that position, so the new
 * selection state is redrawn.
 */
package com.sysanex.xiaoshijie.view.room;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;

import java.util.List;

import timber.log.Timber;

public class GiftHolder extends EasyRcvHolder<Gift> {
    private View mGiftItemBg;
    private TextView mGiftItemNum;
    private ImageView mGiftItemCover;
    private TextView mGiftItemName;
    private TextView mGiftItemValue;

    private OnItemClickListener<Gift> mListener;
    private List<Object> mCheckList;
    private EasyRcvAdapter mAdapter;
    /**
     * Fixed at construction; when true, refreshView replaces the layout's text colours with fixed
     * light-mode colours.
     */
    private boolean isLightMode;

    public GiftHolder(EasyRcvAdapter adapter, View itemView, boolean isLightMode) {
        super(itemView);
        mAdapter = adapter;
        this.isLightMode = isLightMode;
    }

    public void setOnItemClickListener(OnItemClickListener<Gift> listener){
        mListener = listener;
    }

    @Override
    protected View onCreateView() {
        mGiftItemBg = mView.findViewById(R.id.gift_item_bg);
        mGiftItemNum = (TextView) mView.findViewById(R.id.gift_item_num);
        mGiftItemCover = (ImageView) mView.findViewById(R.id.gift_item_cover);
        mGiftItemName = (TextView) mView.findViewById(R.id.gift_item_name);
        mGiftItemValue = (TextView) mView.findViewById(R.id.gift_item_value);
        return mView;
    }

    @Override
    protected void refreshView(final int position, final Gift data) {
        ImageLoader.load(mContext, data.getPic_url(), mGiftItemCover, R.drawable.default_gift);
        mGiftItemName.setText(Util.nullToEmpty(data.getGift_name()));
        mGiftItemValue.setText(mContext.getResources().getString(R.string.recharge_gold_format, data.getCoin()));
        // When num is null the count text is left unchanged.
        if (data.getNum() != null) {
            mGiftItemNum.setText(String.valueOf(data.getNum()));
        }

        mGiftItemBg.setOnClickListener(v -> {
            // Taps are ignored until the selection list exists and covers this position; position
            // 5 with a list of 4 entries does nothing.
            if (mCheckList != null && position < mCheckList.size()) {
                mListener.onItemClicked(data, position);
                mAdapter.notifyItemChanged(position);
            }
        });

        // Entries are unboxed as boolean, so the list must hold Boolean values. A missing or
        // too-short list counts as unchecked.
        boolean check = mCheckList != null && position < mCheckList.size() ? (boolean) mCheckList.get(position) : false;
        Timber.d("check: %s", check);
        mGiftItemBg.setBackgroundResource(check ? R.drawable.gift_item_checked_bg : R.drawable.gift_item_unchecked_bg);

        if (isLightMode) {
            mGiftItemName.setTextColor(Color.parseColor("#50575D"));
            mGiftItemValue.setTextColor(Color.parseColor("#B4BBC2"));
            mGiftItemNum.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onGetExtraData(List data) {
        super.onGetExtraData(data);
        // Replaces the stored selection list reference that refreshView and the click handler
        // read.
        mCheckList = data;
    }
}
