/*
 * RecyclerView that wraps any adapter set on it, so that row 0 is a collapsible refresh header,
 * followed by any added header views, then the data, then an optional load-more footer. A downward
 * drag while row 0 is attached grows the header by half the finger movement. Releasing it when it
 * is taller than 50dp switches to refreshing and calls onRefresh. When scrolling stops with the
 * last row visible and more rows than fit on screen, onLoadMore is called once. Further calls are
 * blocked by mLoadingData until loadMoreComplete, setNoMore or refreshComplete. The wrapper passes
 * inner adapter notifications through without shifting positions.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉刷新、上拉加载更多的 RecyclerView。
 * 位置 0 是刷新头部，其后是 addHeaderView 添加的头部，最后一项是加载更多的尾部(开启时)。
 */
public class XRecyclerView extends RecyclerView {
    /**
     * View types are negative to stay apart from inner adapter types. Added headers use
     * TYPE_HEADER_BASE plus their position, so position 1 gets -19999.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_FOOTER = -10001;
    private static final int TYPE_HEADER_BASE = -20000;
    /**
     * Finger movement is divided by this, so a 100-pixel drag opens the header by 50 pixels.
     */
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private RefreshHeader mRefreshHeader;
    private TextView mFooterView;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    /**
     * True from the onLoadMore call until a completion method clears it, which stops repeated
     * load-more calls while the list rests at the bottom.
     */
    private boolean mLoadingData;
    /**
     * Once set, reaching the bottom no longer calls onLoadMore until setNoMore(false) or
     * refreshComplete.
     */
    private boolean mIsNoMore;
    /**
     * -1 means there is no touch baseline yet; onTouchEvent then seeds it from the current event.
     */
    private float mLastY = -1;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(0xff999999);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until a load starts or the end of the data is reached, yet it still takes a row
        // slot whenever load-more is enabled.
        mFooterView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public LoadingListener getLoadingListener() {
        return mLoadingListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        // The footer's row slot depends on this flag, so the wrapper is refreshed to add or drop
        // it.
        if (!enabled) {
            mFooterView.setVisibility(GONE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A full refresh is needed because the item count changes and every data position shifts
        // by one.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    //显示刷新头部并回调 onRefresh
    public void refresh() {
        if (mPullRefreshEnabled && mLoadingListener != null) {
            // Opens the header to full height without any drag, then jumps to row 0 so it is
            // visible. Does nothing if pull-to-refresh is off or no listener is set.
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            scrollToPosition(0);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
        // Also clears the no-more state and the loading flag, so a refreshed list can load further
        // pages again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        mLoadingData = false;
        // The footer stays visible only when no-more has been set; otherwise the loading text is
        // hidden.
        mFooterView.setVisibility(mIsNoMore ? VISIBLE : GONE);
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mIsNoMore = noMore;
        mFooterView.setText("没有更多了");
        // The footer shows only if load-more is still enabled; the loading text replaces this one
        // on the next load.
        mFooterView.setVisibility(noMore && mLoadingMoreEnabled ? VISIBLE : GONE);
    }

    //是否为加载更多的尾部位置
    public boolean isFooter(int position) {
        return mWrapAdapter != null && mWrapAdapter.isFooter(position);
    }

    public int getHeadersCount() {
        // Counts the built-in refresh header as well as the added header views.
        return mHeaderViews.size() + 1;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The given adapter is wrapped, so getAdapter returns the wrapper rather than the adapter
        // passed in.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // Headers and the footer take a full row in a grid. The lookup reads mWrapAdapter on
            // each call, so it works whether the adapter is set before or after this.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && (mWrapAdapter.isHeader(position) || mWrapAdapter.isFooter(position))
                            ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a list that has just come to rest can trigger a load. Nothing happens while a load
        // or refresh is running, when load-more is off, or when no more data exists.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mLoadingData || !mLoadingMoreEnabled || mIsNoMore
                || mRefreshHeader.mState == RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = findLastVisible(layoutManager);
        // The last row must be visible and the list must hold more rows than are on screen, so a
        // short list never loads on its own. For example, 12 rows with 8 shown and row 11 visible
        // triggers a load.
        if (lastVisible >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            mLoadingData = true;
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    private int findLastVisible(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of these is used.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = into[0];
            for (int value : into) {
                max = Math.max(max, value);
            }
            return max;
        }
        // Other layout managers return -1, which never reaches the last row, so they never load
        // more.
        return -1;
    }

    //下拉手势：列表在顶部时拉出刷新头部，松手超过高度即刷新
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A gesture can reach this view without a DOWN seen here, so the first event of any kind
        // sets the baseline.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // The header follows the finger only while row 0 is attached and no refresh is
                // running.
                if (isOnTop() && mPullRefreshEnabled && mRefreshHeader.mState != RefreshHeader.STATE_REFRESHING) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // While the header shows, super is skipped, so the list does not scroll
                        // along with the pull.
                        return false;
                    }
                }
                break;
            default:
                // Every action other than DOWN and MOVE, such as up or cancel, ends the gesture
                // and clears the baseline.
                mLastY = -1;
                // Only a release past the threshold starts a refresh; a shorter pull collapses
                // back.
                if (isOnTop() && mPullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // Row 0 is the refresh header, so when it has a parent the top of the list is attached.
        return mRefreshHeader.getParent() != null;
    }

    /**
     * Collapsible header whose visible height is its layout height; a height of 0 also makes it
     * GONE.
     */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        private final TextView mText;
        /**
         * Pull threshold and refreshing height of 50dp, which is 100 pixels at density 2.
         */
        private final int mMeasuredHeight;
        private int mState = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mMeasuredHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mText.setTextColor(0xff999999);
            addView(mText);
            // Starts collapsed; getVisibleHeight reads the layout params created here.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setVisibility(GONE);
        }

        void setState(int state) {
            mState = state;
            if (state == STATE_REFRESHING) {
                mText.setText("正在刷新...");
                // Refreshing holds the header open at exactly the threshold height.
                setVisibleHeight(mMeasuredHeight);
            } else if (state == STATE_RELEASE_TO_REFRESH) {
                mText.setText("释放立即刷新");
            } else {
                mText.setText("下拉刷新");
                setVisibleHeight(0);
            }
        }

        void onMove(float delta) {
            // A collapsed header opens only on a downward move. Once open, it follows moves both
            // ways with a floor of 0, so 40 plus -60 gives 0.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) Math.max(0, getVisibleHeight() + delta));
                if (mState != STATE_REFRESHING) {
                    // While not refreshing, crossing the threshold switches between
                    // release-to-refresh and normal. With a 100-pixel threshold, a height of 120
                    // pixels means release.
                    mText.setText(getVisibleHeight() > mMeasuredHeight ? "释放立即刷新" : "下拉刷新");
                    mState = getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
                }
            }
        }

        //松手：超过高度则进入刷新
        boolean releaseAction() {
            // A header that was never opened does not react to a release.
            if (getVisibleHeight() == 0) {
                return false;
            }
            if (mState == STATE_RELEASE_TO_REFRESH) {
                setState(STATE_REFRESHING);
                return true;
            }
            // A refreshing header keeps its height on release, and any other short pull collapses
            // to 0.
            if (mState != STATE_REFRESHING) {
                setState(STATE_NORMAL);
            }
            return false;
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : lp.height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                // Used only if no params were ever set.
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            setLayoutParams(lp);
            // Visibility follows the height, so a zero-height header takes no space.
            setVisibility(height > 0 ? VISIBLE : GONE);
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 内部适配器的 notifyItem*(position) 按列表中的位置(含头部，即 holder 的 getAdapterPosition())原样转发
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * The caller's adapter; header and footer rows never reach its create, bind or recycle
         * calls.
         */
        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Inner notifications are passed on with unchanged positions, so the wrapper's rows
            // update when the inner data changes.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        boolean isHeader(int position) {
            return position >= 0 && position < getHeadersCount();
        }

        boolean isFooter(int position) {
            // With load-more on, the last row is always the footer, even while it is hidden.
            return mLoadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // For example, 2 added headers, 10 items and load-more on give 3 + 10 + 1 = 14 rows.
            // The data fills rows 3 to 12 and the footer is row 13.
            return getHeadersCount() + mAdapter.getItemCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (isHeader(position)) {
                // Each added header gets its own type derived from its position, and
                // onCreateViewHolder maps that type back to the view.
                return TYPE_HEADER_BASE + position;
            } else if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Inner types and ids are looked up by data position, counted after the headers.
            return mAdapter.getItemViewType(position - getHeadersCount());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return mAdapter.getItemId(position - getHeadersCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(mRefreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(mFooterView);
            } else if (viewType <= TYPE_HEADER_BASE + mHeaderViews.size() && viewType > TYPE_HEADER_BASE) {
                View header = mHeaderViews.get(viewType - TYPE_HEADER_BASE - 1);
                // Header views without layout params get full width and wrapped height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleHolder(header);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) {
                // Header and footer rows are fixed views with nothing to bind.
                return;
            }
            mAdapter.onBindViewHolder(holder, position - getHeadersCount());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) {
                return;
            }
            mAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Holders made by the wrapper are kept from the inner adapter, which did not create
            // them.
            if (!(holder instanceof SimpleHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
