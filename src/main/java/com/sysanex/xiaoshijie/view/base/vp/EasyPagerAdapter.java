/*
 * A base PagerAdapter that backs its pages with a list; subclasses only supply the view for a
 * position. Each page's key object is its view. The view is added full-size to the container on
 * instantiation and removed on destroy. The adapter also keeps the view the pager last marked as
 * primary.
 */
package com.sysanex.xiaoshijie.view.base.vp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EasyPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    /**
     * Held by reference, so the owner's later changes to the list show up after
     * notifyDataSetChanged.
     */
    private List<T> mDataList;
    private View mCurrentView;

    public EasyPagerAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = instantiateView(position);
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * Returns null for a position at or past the end. The position must not be negative.
     */
    protected T getItem(int position) {
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on every setPrimaryItem call, so getCurrentView returns the page currently in
        // focus.
        mCurrentView = (View) object;
    }

    protected abstract View instantiateView(int position);
}
