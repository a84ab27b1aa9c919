/*
 * A horizontal banner carousel on UltraViewPager that loops without end and advances by itself.
 * Every constructor runs init. init attaches an ADPagerAdapter over mDataList, builds a
 * bottom-right page indicator, and turns on looping and a 5000 ms auto-scroll. Callers swap the
 * shown banners through updateData, which refills that same list in place and notifies the
 * adapter.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.banner.Banner;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdViewPager extends UltraViewPager {
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    protected List<Banner> mDataList = new ArrayList<>();

    protected EasyPagerAdapter mAdapter;

    public AdViewPager(Context context) {
        super(context);
        init();
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Clears the list and then copies the new banners in, so the old pages are fully replaced. A
     * null argument makes addAll throw.
     */
    public void updateData(List<Banner> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        getViewPager().getAdapter().notifyDataSetChanged();
    }

    /**
     * Styles the indicator: 4 dp between icons and a 12 dp right and bottom margin, with separate
     * icons for the focused and unfocused page. Subclasses can override it to restyle.
     */
    protected void initAppIndicator() {
        int indicatorPadding = DensityUtil.dp2px(getContext(), 4);
        int indicatorMargin = DensityUtil.dp2px(getContext(), 12);
        getIndicator().setOrientation(Orientation.HORIZONTAL)
                .setFocusIcon(BitmapFactory.decodeResource(getResources(), R.drawable.banner_selected))
                .setNormalIcon(BitmapFactory.decodeResource(getResources(), R.drawable.banner_unselected))
                .setIndicatorPadding(indicatorPadding)
                .setMargin(0, 0, indicatorMargin, indicatorMargin);
        // END | BOTTOM pins the indicator to the bottom-right corner.
        getIndicator().setGravity(Gravity.END | Gravity.BOTTOM);
    }

    private void init() {
        setScrollMode(ScrollMode.HORIZONTAL);
        setAdapter(new ADPagerAdapter(getContext(), mDataList));

        // 设置indicator
        initIndicator();
        // initIndicator runs first so getIndicator has an indicator to style. build runs only
        // after all the settings are applied.
        initAppIndicator();
        getIndicator().build();

        setInfiniteLoop(true);
        // Pages advance every 5000 ms.
        setAutoScroll(5000);
    }
}
