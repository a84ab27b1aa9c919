/*
 * Paged single-column list of lottery winnings loaded from LotteryRepository. The enclosing layout
 * sets the sort order (mByTime) and the currency mode (mDiamond). fetchRoomList turns these into
 * the request's order and type, asks for pages of 10, and either replaces or appends rows.
 * Pull-to-refresh resets the page and fetches again, load-more fetches the next page, and a page
 * shorter than 10 ends paging. No request is sent until a sort type has been set.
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
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.lottery.Lottery;
import com.sysanex.xiaoshijie.data.lottery.LotteryRepository;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.List;

public class LotteryWinningList extends BaseRcv<Lottery> {

    private boolean mDiamond;
    /**
     * Boxed so that null can mean no sort type has been chosen yet; fetchRoomList returns early
     * while it is null.
     */
    private Boolean mByTime;

    public LotteryWinningList(Context context) {
        super(context);
    }

    public LotteryWinningList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryWinningList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDiamond(boolean diamond) {
        mDiamond = diamond;
    }

    public boolean getDiamond() {
        return mDiamond;
    }

    public void setType(boolean byTime) {
        // Refreshes only on the first call or when the value changes; for example, calling
        // setType(true) twice reloads once.
        if (mByTime == null || byTime != mByTime) {
            mByTime = byTime;
            refresh();
        }
    }

    @Override
    public void refresh() {
        resetPage();
        super.refresh();
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);

        mAdapter = new EasyRcvAdapter<Lottery>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(LotteryWinningList.this.getContext())
                        .inflate(R.layout.lottery_winning_item, null)) {
                    private ImageView mLotteryWinningItemCover;
                    private TextView mLotteryWinningItemName;
                    private LotteryGoldView mLotteryWinningItemValue;
                    private TextView mLotteryWinningItemTime;

                    @Override
                    protected View onCreateView() {
                        mLotteryWinningItemCover = mView.findViewById(R.id.lottery_winning_item_cover);
                        mLotteryWinningItemName = mView.findViewById(R.id.lottery_winning_item_name);
                        mLotteryWinningItemValue = mView.findViewById(R.id.lottery_winning_item_value);
                        mLotteryWinningItemTime = mView.findViewById(R.id.lottery_winning_item_time);

                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        Lottery lottery = (Lottery) data;
                        ImageLoader.load(mContext, lottery.getPic_url(), mLotteryWinningItemCover);
                        mLotteryWinningItemName.setText(Util.nullToEmpty(lottery.getPrize_name()));

                        // When coin is null, the value view receives the constant 999999999
                        // instead.
                        Integer coin = lottery.getCoin();
                        if (coin == null) {
                            mLotteryWinningItemValue.setData(999999999);
                        } else {
                            mLotteryWinningItemValue.setData(coin);
                        }

                        // winning_time must be a numeric string, because Long.parseLong throws on
                        // null or non-numeric text. The parsed number is passed to
                        // Util.formatSecond with a day-only pattern.
                        mLotteryWinningItemTime.setText(Util.formatSecond("yyyy-MM-dd", Long.parseLong(lottery.getWinning_time())));
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetPage();
                fetchRoomList(true);
            }

            @Override
            public void onLoadMore() {
                fetchRoomList(false);
            }
        });
        // Runs on every attach; if setType has not been called yet, this returns without sending a
        // request.
        fetchRoomList(true);
    }

    private void fetchRoomList(final boolean refresh) {
        if (mByTime == null) {
            return;
        }
        // Example: by time with diamond on gives order "time" and type 2; by value with diamond
        // off gives "value" and type 1.
        String order = mByTime ? "time" : "value";
        int type = mDiamond ? 2 : 1;
        LotteryRepository.getInstance().getWinningPrizeList(order, type, mPage, 10, new ObjectCallback<BaseListBean<Lottery>>() {
            @Override
            public void onSuccess(BaseListBean<Lottery> data) {
                List<Lottery> rooms = data.getList();

                // Called on every success, before the data is applied, whether or not any rows
                // came back.
                onOnePageAchieved();

                if (refresh) {
                    // On refresh, a non-empty page replaces the rows and turns load-more back on,
                    // since an earlier short page may have turned it off; an empty page clears the
                    // list.
                    if (rooms != null && rooms.size() > 0) {
                        updateData(rooms);
                        setLoadingMoreEnabled(true);
                    } else {
                        clearData();
                    }
                    refreshComplete();
                } else {
                    if (rooms != null && rooms.size() > 0) {
                        addData(rooms);
                    }
                    loadMoreComplete();
                }

                // The 10 here must match the page size in the request. For example, a page of 7
                // rows marks the end and turns load-more off, and a null list does the same.
                if (rooms == null || rooms.size() < 10) {
                    setNoMore(true);
                    setLoadingMoreEnabled(false);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the server message is shown and loading ends; the list data stays as it
                // was.
                AppToast.show(msg);
                if (refresh) {
                    refreshComplete();
                } else {
                    loadMoreComplete();
                }
            }
        });
    }

}
