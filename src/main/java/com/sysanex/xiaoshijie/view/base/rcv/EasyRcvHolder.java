/*
 * Base holder that keeps the item view and its context. The adapter calls onCreateView once after
 * creation and, on each bind, calls onGetExtraData followed by refreshView with the position and
 * item.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表 holder 基类：创建后调用一次 onCreateView，每次绑定调用 refreshView
 */
public abstract class EasyRcvHolder<T> extends RecyclerView.ViewHolder {
    protected View mView;
    protected Context mContext;

    public EasyRcvHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
    }

    // 初始化View
    protected abstract View onCreateView();

    // 更新View
    protected abstract void refreshView(int position, T data);

    //绑定前收到适配器的附加数据
    protected void onGetExtraData(List<Object> extraData) {
    }
}
