/*
 * Shows a paged grid of emoji inside a vertical layout and reports taps to an
 * IEmoticonSelectedListener. A ViewPager holds one seven-column GridView per page, and each page
 * starts at page * 27 in EmojiManager's display list. show() stores the listener and asks
 * EmojiManager to load with mRefresh as the callback. It then runs mRefresh at once, which makes
 * the pager rebuild every page. onDetachedFromWindow hands the same Runnable to
 * EmojiManager.removeListener.
 */
package com.sysanex.xiaoshijie.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.DensityUtil;

/**
 * 表情选择面板：每页 27 个表情加一个删除键
 */
public class EmoticonPickerView extends LinearLayout {

    /**
     * Emoji per page. The cell after them, at position 27, is the delete key, so a page has 28
     * cells in four rows of seven.
     */
    private static final int PAGE_SIZE = 27;

    private ViewPager mViewPager;
    private IEmoticonSelectedListener mListener;

    /**
     * Kept as one field so the instance passed to EmojiManager.load is the same one later passed
     * to removeListener.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
    };

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        // 4 行表情的高度
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 180)));
        mViewPager.setAdapter(new EmojiPagerAdapter());
    }

    public void show(IEmoticonSelectedListener listener) {
        mListener = listener;
        setVisibility(VISIBLE);
        EmojiManager.load(getContext(), mRefresh);
        // Refreshes right away with whatever EmojiManager already holds, instead of waiting for
        // the load callback.
        mRefresh.run();
    }

    public void hide() {
        // Keeps mListener and the EmojiManager callback; only detaching from the window removes
        // the callback.
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManager.removeListener(mRefresh);
    }

    private void onEmojiClick(int page, int position) {
        if (mListener == null) {
            return;
        }
        // Maps a cell to a flat index, e.g. page 1, position 3 gives 27 + 3 = 30. The delete cell
        // and any cell at or past the emoji count both send "/DEL".
        int index = page * PAGE_SIZE + position;
        if (position == PAGE_SIZE || index >= EmojiManager.getDisplayCount()) {
            mListener.onEmojiSelected("/DEL");
        } else {
            mListener.onEmojiSelected(EmojiManager.getDisplayText(index));
        }
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = EmojiManager.getDisplayCount();
            // Rounds up: 60 emoji give (60 + 26) / 27 = 3 pages. Zero emoji still give one page,
            // so the pager always has a page.
            return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged. This replaces grids that were built before loading finished.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int page) {
            GridView gridView = new GridView(getContext());
            // Seven columns, so the 27 emoji plus the delete cell fill exactly four rows.
            gridView.setNumColumns(7);
            // The adapter gets the flat index of the page's first emoji, e.g. 54 for page 2.
            gridView.setAdapter(new EmojiAdapter(getContext(), page * PAGE_SIZE));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // page is captured for each grid, so a click maps back to its own page without
                    // reading the pager's current item.
                    onEmojiClick(page, position);
                }
            });
            container.addView(gridView);
            // The grid itself is the page key. That is why isViewFromObject compares by identity
            // and destroyItem casts the key back to a View.
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
