/*
 * A grid of gifts, four per row, whose adapter creates GiftHolder cells and hands them the shared
 * selection list as extra data. updateData rebuilds the selection list with one false entry per
 * gift. updateCount swaps the data without touching that list, so a selection survives count
 * updates. setCheckList must be called before updateData.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.OnItemClickListener;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.List;

public class GiftList extends BaseNormalRcv<Gift> {
    private List<Object> mCheckList;
    private OnItemClickListener<Gift> mListener;
    private boolean isLightMode;

    /**
     * Only this constructor sets light mode; the attribute-based constructors leave it false.
     */
    public GiftList(Context context, boolean isLightMode) {
        super(context);
        this.isLightMode = isLightMode;
    }

    public GiftList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener<Gift> listener) {
        mListener = listener;
    }

    public void setCheckList(List<Object> list){
        mCheckList = list;
    }

    /**
     * Rebinds a single cell, for example after its selection has changed.
     */
    public void refresh(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected void init() {
        super.init();
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        addItemDecoration(new GridDividerItemDecoration(getContext(), 8));

        mAdapter = new EasyRcvAdapter<Gift>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder( int viewType) {
                GiftHolder holder = new GiftHolder(this, LayoutInflater.from(GiftList.this.getContext()).inflate(R.layout.gift_item, null), GiftList.this.isLightMode);
                // The listener is read when each holder is created, so setOnItemClickListener must
                // come before cells are made; later calls do not reach existing holders.
                holder.setOnItemClickListener(GiftList.this.mListener);
                return holder;
            }

            @Override
            protected List<Object> getExtraData(){
                return GiftList.this.mCheckList;
            }
        };
        setAdapter(mAdapter);
    }

    public void updateCount(List<Gift> gifts){
        mDataList.clear();
        addData(gifts);
    }

    @Override
    public void updateData(List<Gift> gifts){
        super.updateData(gifts);
        // Clears the list in place so holders keep the same list reference; 6 gifts give six false
        // entries.
        mCheckList.clear();
        for (int i = 0; i < gifts.size(); i++) {
            mCheckList.add(false);
        }
    }

}
