// Stand-in for the NIM UI kit's MsgViewHolderBase: the content view of one message row in the chat screen.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected final Context context;
    protected View view;
    protected IMMessage message;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.getRecyclerView().getContext();
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    /** Inflates the content view once; a click on it is the item click. */
    public View createContentView(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        view.setOnClickListener(v -> onItemClick());
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message) {
        this.message = message;
        bindContentView();
    }
}
