/*
 * Base adapter that reads items straight from the list reference it was given and leaves view
 * creation to getHolder in subclasses. Each new holder gets onCreateView once, plus a default
 * full-width layout in vertical linear lists. Each bind first hands the holder getExtraData and
 * then calls refreshView with the position and its item.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：数据列表按引用保存，子类只需提供 holder
 */
public abstract class EasyRcvAdapter<T> extends RecyclerView.Adapter<EasyRcvHolder> {
    protected Context mContext;
    protected List<T> mDataList;

    public EasyRcvAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public EasyRcvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // If getHolder returns null for an unknown view type, a blank empty row is used instead of
        // failing.
        EasyRcvHolder holder = getHolder(viewType);
        if (holder == null) {
            //未知类型显示为空行
            holder = new EmptyHolder(new View(parent.getContext()));
        }
        // Its return value is ignored; holders use this call to set up their child views from
        // mView.
        holder.onCreateView();
        //不带父布局填充的行丢了根布局的宽高：竖直列表中占满宽度(行布局的根为 match_parent)，高度随内容(固定高度的行用 minHeight)
        RecyclerView.LayoutManager layout = ((RecyclerView) parent).getLayoutManager();
        if (holder.itemView.getLayoutParams() == null && layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).getOrientation() == RecyclerView.VERTICAL) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull EasyRcvHolder holder, int position) {
        // Extra data arrives before refreshView, so the holder can use it while binding.
        holder.onGetExtraData(getExtraData());
        holder.refreshView(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing, so refreshView
        // must accept a null item.
        return mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    //传给 holder 的附加数据
    protected List<Object> getExtraData() {
        return null;
    }

    protected abstract EasyRcvHolder getHolder(int viewType);

    private static class EmptyHolder extends EasyRcvHolder<Object> {
        EmptyHolder(View itemView) {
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
