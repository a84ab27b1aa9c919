/*
 * Base for seat holders: keeps the item view and its context, and leaves view lookup and redraw to
 * subclasses, which the adapter calls in that order.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.view.View;

import com.sysanex.xiaoshijie.chat.QueueInfo;

/**
 * 麦位holder基类
 */
public abstract class ChairBaseHolder {

    protected Context mContext;
    protected View mView;

    public ChairBaseHolder(View itemView) {
        mContext = itemView.getContext();
        this.mView = itemView;
    }

    // 初始化View
    protected abstract View onCreateView();

    // 更新View
    protected abstract void refreshView(int position, QueueInfo data);
}
