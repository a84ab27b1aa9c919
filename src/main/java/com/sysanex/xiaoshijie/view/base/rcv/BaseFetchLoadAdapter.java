/*
 * Adapter for lists that grow upward: while fetching is enabled, adapter position 0 is a "loading"
 * header row and the data follows from position 1. Binding that header when data already exists
 * sets a fetching flag and posts onFetchMoreRequested to the RecyclerView. The caller answers with
 * fetchMoreComplete, fetchMoreEnd or fetchMoreFailed, and each of these clears the flag. Older
 * items go to the front of the shared data list and newer ones are appended at the end, with range
 * notifications shifted past the header. After fetchMoreEnd the header is gone for good, and
 * positions map one to one onto the data list.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 向上加载历史的适配器：位置 0 是"加载更多"头部，滑到顶部时请求更早的数据并插入到列表开头
 */
public abstract class BaseFetchLoadAdapter<T> extends EasyRcvAdapter<T> {
    /**
     * Negative so it cannot clash with subclass view types, which default to 0 through
     * getDefItemViewType.
     */
    private static final int TYPE_FETCH_HEADER = -30000;

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    private final RecyclerView mRecyclerView;
    private RequestFetchMoreListener mFetchMoreListener;
    private boolean mFetchMoreEnable = true;
    /**
     * Set when a fetch is posted and cleared by every completion callback, which stops a second
     * request while the header is rebound during the same fetch.
     */
    private boolean mFetching;
    private boolean mEnableLoadMore;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> dataList) {
        super(recyclerView.getContext(), dataList);
        mRecyclerView = recyclerView;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        mFetchMoreListener = listener;
    }

    //底部加载更多(本适配器只向上加载)
    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    /**
     * The header occupies a slot only while fetching is enabled, and every position conversion in
     * this class subtracts this count.
     */
    private int getFetchHeaderCount() {
        return mFetchMoreEnable ? 1 : 0;
    }

    //加载到一页，插入到开头
    public void fetchMoreComplete(List<T> data) {
        mFetching = false;
        addFront(data);
    }

    //加载到最后一页，之后不再加载
    public void fetchMoreEnd(List<T> data, boolean gone) {
        mFetching = false;
        // The header is removed before the new items are inserted, so the insertion that follows
        // is reported from position 0 rather than 1. No method here sets the flag back to true.
        boolean had = mFetchMoreEnable;
        mFetchMoreEnable = false;
        if (had) {
            notifyItemRemoved(0);
        }
        addFront(data);
    }

    public void fetchMoreFailed() {
        mFetching = false;
    }

    public void appendData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Taken before adding: with the header present and 5 items the count is 6, so the new
        // items are reported from position 6.
        int start = getItemCount();
        mDataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    //最后一条数据的位置(含头部)
    public int getBottomDataPosition() {
        // With the header and 5 items this gives 5; with the header and no data it gives 0, which
        // is the header's own position.
        return getFetchHeaderCount() + mDataList.size() - 1;
    }

    private void addFront(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Older items go before the existing ones, so 3 items inserted while the header is present
        // are reported at positions 1 to 3.
        mDataList.addAll(0, data);
        notifyItemRangeInserted(getFetchHeaderCount(), data.size());
    }

    @Override
    public int getItemCount() {
        return getFetchHeaderCount() + super.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < getFetchHeaderCount()) {
            return TYPE_FETCH_HEADER;
        }
        // Subclasses see data positions, already shifted past the header.
        return getDefItemViewType(position - getFetchHeaderCount());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public EasyRcvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header row is built here rather than through getHolder, so subclasses never handle
        // TYPE_FETCH_HEADER.
        if (viewType == TYPE_FETCH_HEADER) {
            TextView view = new TextView(parent.getContext());
            view.setText("加载中...");
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(0xff999999);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FetchHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EasyRcvHolder holder, int position) {
        if (holder instanceof FetchHolder) {
            //已有数据时，头部出现即请求更早的数据(首次加载由使用者发起)
            if (!mFetching && mFetchMoreEnable && mFetchMoreListener != null && !mDataList.isEmpty()) {
                mFetching = true;
                // Posting moves the callback out of the bind pass. A listener that changes the
                // adapter would otherwise send notifications while RecyclerView is still laying
                // out, and RecyclerView rejects those.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFetchMoreListener.onFetchMoreRequested();
                    }
                });
            }
            return;
        }
        // The inner bind receives data positions, so getItem reads mDataList directly.
        super.onBindViewHolder(holder, position - getFetchHeaderCount());
    }

    /**
     * Wraps the header view; it has no data, so refreshView does nothing.
     */
    private static class FetchHolder extends EasyRcvHolder<Object> {
        FetchHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected View onCreateView() {
            return mView;
        }

        @Override
        protected void refreshView(int position, Object data) {
        }
    }
}
