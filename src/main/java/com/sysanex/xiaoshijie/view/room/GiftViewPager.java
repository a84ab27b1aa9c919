/*
 * Shows a gift grid as horizontal pages of eight, tracks one chosen gift across all pages, and
 * lowers gift counts after sending. When attached, it loads either backpack gifts or the full gift
 * list into mRawList through mCallback. formatData then cuts that list into pages, and updateData
 * rebuilds the page data, the check flags and one GiftList per page. A click marks the new cell
 * and calls refresh on the previously chosen page's view. The click also records the page and cell
 * that getChosenGift and notifyCountChanged later read. In backpack mode it listens to
 * EnterCountMsgHelper while attached to learn whether auto-max filling is on.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.gift.GiftRepository;
import com.sysanex.xiaoshijie.data.lottery.LotteryRepository;
import com.sysanex.xiaoshijie.page.main.RechargeMsgHelper;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class GiftViewPager extends UltraViewPager {


    /**
     * Holds every fetched gift in order. The pages are subList views into this list, so page p,
     * cell c maps back to index p*8+c.
     */
    private List<Gift> mRawList = new ArrayList<>();

    /**
     * Holds one entry per page, each a subList of mRawList with at most eight gifts; the adapter
     * reads this list by reference.
     */
    protected List<List<Gift>> mDataList = new ArrayList<>();
    /**
     * Runs parallel to mDataList, with one Boolean per gift cell set true only for the chosen
     * cell. Each row is handed by reference to its page's GiftList.
     */
    private List<List<Object>> mCheckList = new ArrayList<>();


    /**
     * Page index of the chosen gift, or -1 when nothing is chosen; it is cleared after a gift runs
     * out.
     */
    private int mLstChosenPos = -1;
    /**
     * Cell index inside the chosen page; it is only read while mLstChosenPos is not -1.
     */
    private int mLstChildChosenPos;

    /**
     * Holds one GiftList per page, recreated on every updateData; the adapter hands these out by
     * page index.
     */
    private List<GiftList> mGiftViewList = new ArrayList<>();
    /**
     * Only the first constructor sets this; the XML constructors leave it false, so their
     * indicator focus colour is white.
     */
    private boolean isLightMode;
    private boolean mBackpack;//背包专属逻辑

    public GiftViewPager(Context context, boolean isLightMode) {
        super(context);
        this.isLightMode = isLightMode;
        init();
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Subtracts count from the chosen gift's num; nothing happens if no gift is chosen or its num
     * is null. For example, num 3 and count 1 leaves 2, and only that page's counts are redrawn.
     * With num 1 and count 1 it reaches 0, and the gift at page 1, cell 2 (index 1*8+2 = 10) is
     * removed from mRawList. The pages are then rebuilt, and the old page is shown again if it
     * still exists.
     */
    public void notifyCountChanged(int count) {
        Gift chosenGift = getChosenGift();
        if (chosenGift != null) {
            Integer num = chosenGift.getNum();
            if (num != null) {
                num -= count;
                chosenGift.setNum(num);
                if (num == 0) {
                    int current = getCurrentItem();
                    // The multiplier 8 must match the page size in formatData, or the wrong gift
                    // is removed.
                    mRawList.remove(mLstChosenPos * 8 + mLstChildChosenPos);
                    // Clears the selection before the rebuild, because updateData resets every
                    // check flag to false but does not touch these indices.
                    mLstChosenPos = -1;
                    // Removing from mRawList changes it structurally, so the old subList pages
                    // must be replaced at once by a fresh formatData.
                    updateData(formatData());
                    // A new adapter makes the pager create its pages again from the GiftList views
                    // that updateData just made.
                    setAdapter();
                    // If the removed gift was alone on the last page, that page is gone and the
                    // pager position is left as is.
                    if (current < mDataList.size()) {
                        setCurrentItem(current);
                    }
                } else {
                    mGiftViewList.get(mLstChosenPos).updateCount(mDataList.get(mLstChosenPos));
                }
            }
        }
    }

    public void setBackpack(boolean backpack) {
        this.mBackpack = backpack;
    }

    /**
     * Returns the gift at the recorded page and cell. It returns null when nothing is chosen or
     * when the indices no longer fit the current pages.
     */
    @Nullable
    public Gift getChosenGift() {
        if (mLstChosenPos != -1 && mLstChosenPos < mDataList.size()) {
            List<Gift> gifts = mDataList.get(mLstChosenPos);
            if (gifts != null && mLstChildChosenPos < gifts.size()) {
                return gifts.get(mLstChildChosenPos);
            }
        }
        return null;
    }

    /**
     * Runs from every constructor. The adapter is set over the still-empty mDataList before the
     * indicator is built, because updateData later calls getAdapter on it.
     */
    protected void init() {
        setScrollMode(ScrollMode.HORIZONTAL);
        setAdapter();

        initIndicator();
        int padding = DensityUtil.dp2px(getContext(), 8);
        getIndicator()
                .setOrientation(Orientation.HORIZONTAL)
                .setFocusColor(isLightMode ? getResources().getColor(R.color.colorAccent) : Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics()))
                .setIndicatorPadding(padding)
                .setMargin(0, 0, 0, 0);
        getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        getIndicator().build();
    }

    /**
     * Replaces the page data, makes every check flag false and builds a new GiftList per page,
     * then notifies the adapter. The offscreen limit equals the page count, so every page stays
     * alive. This lets notifyOtherList refresh a page that is not on screen.
     */
    public void updateData(List<List<Gift>> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        mCheckList.clear();

        //同步选中状态
        for (int i = 0; i < mDataList.size(); i++) {
            int itemCount = mDataList.get(i).size();
            List<Object> row = new ArrayList<>(itemCount);
            for (int j = 0; j < itemCount; j++) {
                row.add(false);
            }
            mCheckList.add(row);
        }

        mGiftViewList.clear();
        for (int mm = 0; mm < mDataList.size(); mm++) {
            GiftList child = new GiftList(getContext(), isLightMode);
            mGiftViewList.add(child);
        }
        getViewPager().getAdapter().notifyDataSetChanged();
        setOffscreenPageLimit(mDataList.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Backpack mode fetches backpack gifts and subscribes to count changes; any other mode
        // fetches the whole gift list. setBackpack must be called before attach, because
        // onDetachedFromWindow uses the same flag to unsubscribe.
        if (mBackpack) {
            LotteryRepository.getInstance().getGiftBackpackInfo(mCallback);
            EnterCountMsgHelper.getInstance().registerObserver(mEnterCountObserver, true);
        } else {
            GiftRepository.getInstance().getAllGiftList(mCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackpack) {
            EnterCountMsgHelper.getInstance().registerObserver(mEnterCountObserver, false);
        }
    }

    /**
     * Installs an adapter that pages over mDataList and takes each page view from mGiftViewList by
     * position. It returns null when no GiftList exists for that position yet.
     */
    private void setAdapter() {
        setAdapter(new EasyPagerAdapter<List<Gift>>(getContext(), mDataList) {
            @Override
            protected View instantiateView(final int position) {
                if (position < mGiftViewList.size()) {
                    GiftList giftList = mGiftViewList.get(position);
                    // The listener keeps the final page position, so a click knows its page as
                    // well as its cell.
                    giftList.setOnItemClickListener(new OnItemClickListener<Gift>() {
                        @Override
                        public void onItemClicked(Gift gift, int childPos) {
                            //分开选中
                            check(position, childPos);
                            notifyOtherList(position, childPos);
                            //自动填充数量
                            if (mAutoMaxEnabled) {
                                // When auto-max is on, sends the gift's own num (1 if null) as the
                                // count to send.
                                autoSelectCount(Util.nullTo(gift.getNum(), 1));
                            }
                        }
                    });
                    // The row is shared by reference, so flags set later by check show up when the
                    // page refreshes.
                    giftList.setCheckList(mCheckList.get(position));
                    giftList.updateData(getItem(position));
                    return giftList;
                } else {
                    return null;
                }
            }

            // Calls refresh on the previously chosen page so it drops its old mark, then records
            // the new page and cell.
            private void notifyOtherList(int position, int childPos) {
                if (mLstChosenPos != -1 && mLstChosenPos < mGiftViewList.size()) {
                    mGiftViewList.get(mLstChosenPos).refresh(mLstChildChosenPos);
                }
                mLstChosenPos = position;
                mLstChildChosenPos = childPos;
            }
        });
    }

    /**
     * Cuts mRawList into consecutive subList views of up to eight gifts. For example, 19 gifts
     * give [0,8), [8,16) and [16,19), which is three pages, and an empty list gives no pages.
     */
    private List<List<Gift>> formatData() {
        int size = mRawList.size();
        List<List<Gift>> data = new ArrayList<>();
        int end = 0;
        for (int i = 0; i < size; i = end) {
            end = i + 8;
            if (end > size) {
                end = size;
            }
            if (end == i) {
                break;
            }
            List<Gift> subList = mRawList.subList(i, end);
            data.add(subList);
        }
        return data;

    }

    /**
     * Clears the flag of the previous choice, then sets the new one; indices that fall outside the
     * check rows are skipped without error.
     */
    private void check(int row, int column) {
        if (mLstChosenPos != -1 && mLstChosenPos < mCheckList.size()) {
            List<Object> list = mCheckList.get(mLstChosenPos);
            if (mLstChildChosenPos < list.size()) {
                list.set(mLstChildChosenPos, false);
            }

        }
        if (row < mCheckList.size()) {
            List<Object> list = mCheckList.get(row);
            if (column < list.size()) {
                list.set(column, true);
            }
        }
    }

    /**
     * Appends the fetched gifts to mRawList and rebuilds the pages. In backpack mode it sums
     * num*coin over this batch: 3 gifts of 10 coins and 2 of 50 give 130. That total goes to
     * RechargeMsgHelper with a first argument of 1.
     */
    private ListCallback<Gift> mCallback = new ListCallback<Gift>() {
        @Override
        public void onSuccess(List<Gift> data) {
            mRawList.addAll(data);
            if (mBackpack) {
                //背包中的默认数量是该数量总和
                int total = 0;
                for (Gift gift : data) {
                    if (gift.getNum() != null) total += gift.getNum() * gift.getCoin();
                }
                RechargeMsgHelper.getInstance().notifyRecharge(1, total);
            }
            updateData(formatData());
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // On failure it only shows the message; the pages and selection are left untouched.
            AppToast.show(errorMsg);
        }
    };
    /**
     * Only mEnterCountObserver sets this, and it is only registered in backpack mode, so elsewhere
     * it stays false and clicks never auto-fill a count.
     */
    private boolean mAutoMaxEnabled;
    private EnterCountMsgHelper.EnterCountObserver mEnterCountObserver = new EnterCountMsgHelper.EnterCountObserver() {
        @Override
        public void onCountChanged(int count, boolean maxEnabled) {
            mAutoMaxEnabled = maxEnabled;
        }
    };


    /**
     * Passes the count to EnterCountMsgHelper with the flag true.
     */
    private void autoSelectCount(int count) {
        EnterCountMsgHelper.getInstance().notifyRecharge(count, true);
    }
}
