/*
 * Shows a single-column list of lottery prizes, loaded from either the diamond or the gold prize
 * list of LotteryRepository depending on mDiamond. A load runs when the view is attached to a
 * window, and again when setVisibility(visibility, diamond) makes it visible with a different
 * flag. Both paths report to the shared mCallback, which replaces the rows on success and toasts
 * the error on failure. Each row shows a cover image, a name and a coin value through an anonymous
 * holder.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.LotteryGoldView;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.lottery.LotteryRepository;
import com.sysanex.xiaoshijie.data.lottery.PrizeItem;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.List;

public class PrizePoolList extends BaseNormalRcv<PrizeItem> {
    /**
     * Picks the prize source in fetchRoomList. The default false means the gold list.
     */
    private boolean mDiamond;
    /**
     * Shared by both fetch paths. A null list on success is ignored, so the rows already shown
     * stay in place.
     */
    private ListCallback<PrizeItem> mCallback = new ListCallback<PrizeItem>() {
        @Override
        public void onSuccess(List<PrizeItem> list) {
            if (list != null) {
                updateData(list);
            }
        }

        @Override
        public void onFailed(int code, String error) {
            AppToast.show(error);
        }
    };

    public PrizePoolList(Context context) {
        super(context);
    }

    public PrizePoolList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrizePoolList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The visibility is always applied. The source is switched and reloaded only when the view
     * becomes VISIBLE with a flag different from mDiamond. For example, (VISIBLE, true) while
     * mDiamond is false loads the diamond list, and repeating the same call only sets visibility.
     */
    public void setVisibility(int visibility, boolean diamond) {
        setVisibility(visibility);
        if (visibility == View.VISIBLE && diamond != mDiamond) {
            setDiamond(diamond);
            refresh();
        }
    }

    /**
     * Changes the source only. Call refresh afterwards to reload with it.
     */
    public void setDiamond(boolean diamond) {
        mDiamond = diamond;
    }

    public void refresh() {
        fetchRoomList();
    }

    @Override
    protected void init() {
        super.init();

        // A span count of 1 gives a single column.
        LayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);

        ItemDecoration divider = new GridDividerItemDecoration(getContext(), 8);
        addItemDecoration(divider);

        // The adapter wraps mDataList, the list that updateData fills, so new data reaches the
        // rows through it.
        mAdapter = new EasyRcvAdapter<PrizeItem>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                // With a null root, no parent is used to resolve the item layout's root layout
                // attributes at inflation time.
                View view =
                        LayoutInflater.from(PrizePoolList.this.getContext()).inflate(R.layout.prize_pool_item, null);
                EasyRcvHolder holder = new EasyRcvHolder(view) {
                    private ImageView mPrizePoolItemCover;
                    private TextView mPrizePoolItemName;
                    private LotteryGoldView mPrizePoolItemValue;

                    @Override
                    protected View onCreateView() {
                        // The child views are looked up once when the holder's view is created and
                        // reused by every refreshView call.
                        mPrizePoolItemCover = mView.findViewById(R.id.prize_pool_item_cover);
                        mPrizePoolItemName = mView.findViewById(R.id.prize_pool_item_name);
                        mPrizePoolItemValue = mView.findViewById(R.id.prize_pool_item_value);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        // The cast assumes every item handed to the adapter is a PrizeItem.
                        PrizeItem prizeItem = (PrizeItem) data;
                        ImageLoader.load((Context) mContext, prizeItem.getPic_url(), mPrizePoolItemCover);
                        mPrizePoolItemName.setText(Util.nullToEmpty(prizeItem.getGift_name()));

                        // The coin is boxed and may be null. A null coin is shown as 999999999
                        // instead of being passed on.
                        Integer coin = prizeItem.getCoin();
                        if (coin == null) {
                            mPrizePoolItemValue.setData(999999999);
                        } else {
                            mPrizePoolItemValue.setData(coin);
                        }
                    }
                };
                return holder;
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads on every attach, using whatever mDiamond holds at that moment.
        fetchRoomList();
    }

    private void fetchRoomList() {
        // The same mCallback receives either list, so the last response to arrive decides what is
        // shown.
        if (mDiamond) {
            LotteryRepository.getInstance().getDiamondPrizesList(mCallback);
        } else {
            LotteryRepository.getInstance().getGoldPrizesList(mCallback);
        }

    }
}
