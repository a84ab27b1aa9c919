/*
 * A horizontal banner pager for the personal center that neither loops nor builds an indicator.
 * init attaches a PersonCenterPagerAdapter over mDataList. updateData refills that list in place
 * and notifies the adapter, and the adapter then rebuilds its pages.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.util.AttributeSet;

import com.sysanex.xiaoshijie.data.banner.Banner;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterViewPager extends UltraViewPager {
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     */
    protected List<Banner> mDataList = new ArrayList<>();

    protected PersonCenterPagerAdapter adapter;

    public PersonCenterViewPager(Context context) {
        super(context);
        init();
    }

    public PersonCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonCenterViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setScrollMode(ScrollMode.HORIZONTAL);
        adapter = new PersonCenterPagerAdapter(getContext(), mDataList);
        setAdapter(adapter);

        // Without looping, the first and last banners are hard ends.
        setInfiniteLoop(false);
        setAutoScroll(0);
    }

    /**
     * A null argument makes addAll throw. Otherwise the old banners are fully replaced.
     */
    public void updateData(List<Banner> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        getViewPager().getAdapter().notifyDataSetChanged();
    }
}
