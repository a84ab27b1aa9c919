/*
 * Drives a fixed set of seat views, modelled on RecyclerView.Adapter but with no RecyclerView
 * behind it. Subclasses supply holders through getHolder, and onCreateViewHolder creates each one,
 * calls its onCreateView and records it. The notify methods refresh the recorded holders directly
 * from the shared data list. Holders are stored in creation order, so position lookups assume
 * holders were created for positions 0, 1, 2 and so on in turn.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.view.ViewGroup;

import com.sysanex.xiaoshijie.chat.QueueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦位RecyclerView适配器
 */
public abstract class ChairAdapter {

    protected Context mContext;
    private List<QueueInfo> mDataList; //麦位数据源
    private List<ChairBaseHolder> mHolderList; //holder列表（根据index索引）

    public ChairAdapter(Context context, List<QueueInfo> dataList) {
        mContext = context;
        mDataList = dataList;
        // The capacity is only a hint taken from the data size; the list starts empty and grows as
        // holders are created.
        mHolderList = new ArrayList<>(getItemCount());
    }

    //多种chair布局时，使用
    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public ChairBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChairBaseHolder holder = getHolder(viewType);
        holder.onCreateView();
        // Appends to the list, so a holder's index is its creation order, which getHolderByPos and
        // both notify methods treat as its position.
        mHolderList.add(holder);
        return holder;
    }

    public void onBindViewHolder(ChairBaseHolder holder, int position) {
        holder.refreshView(position, getItem(position));
    }

    public ChairBaseHolder getHolderByPos(int position) {
        // A position past the holders created so far gives null rather than throwing.
        if (mHolderList != null && position < mHolderList.size()) {
            return mHolderList.get(position);
        }
        return null;
    }

    protected QueueInfo getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    protected abstract ChairBaseHolder getHolder(int viewType);

    public void notifyItemChanged(int position) {
        if (mHolderList != null && position < mHolderList.size()) {
            ChairBaseHolder holder = mHolderList.get(position);
            holder.refreshView(position, getItem(position));
        }
    }

    public void notifyDataSetChanged() {
        if (mHolderList != null) {
            int size = mHolderList.size();
            // Loops over the holders, not the data, so only seats that already have a holder are
            // redrawn.
            for (int i = 0; i < size; i++) {
                ChairBaseHolder holder = mHolderList.get(i);
                holder.refreshView(i, getItem(i));
            }
        }
    }
}
