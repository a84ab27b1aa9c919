/*
 * Horizontal, non-looping pager of emoji pages with a dot indicator at the bottom. Each time the
 * view is attached to a window, it asks EmojiRepository for the full expression list. It splits
 * that list into pages of at most 15 and appends them through addData. The adapter renders each
 * page as a new EmojiHostRcv grid. A failed request is ignored, so the pager keeps whatever pages
 * it already had.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.emoji.EmojiRepository;
import com.sysanex.xiaoshijie.data.emoji.Expression;
import com.sysanex.xiaoshijie.view.base.vp.BaseViewPager;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmojiHostLayout extends BaseViewPager<List<Expression>> {
    /**
     * Expressions per page. With the five-column grid in EmojiHostRcv, this fills three rows.
     */
    private static final int PER_PAGE_MAX_COUNT = 15;

    public EmojiHostLayout(Context context) {
        super(context);
        init();
    }

    public EmojiHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        super.init();
        setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        initIndicator();
        int padding = DensityUtil.dp2px(getContext(), 8);
        // The indicator is configured with chained setters. Its gravity is then set, and build()
        // is called last, after all settings are in place.
        getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()))
                .setIndicatorPadding(padding)
                .setMargin(0, 0, 0, 0);
        getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getIndicator().build();
        setInfiniteLoop(false);

        // The adapter is built over mDataList, the base class's list of pages. Each position
        // creates a fresh EmojiHostRcv and fills it with that page's expressions.
        mAdapter = new EasyPagerAdapter<List<Expression>>(getContext(), mDataList) {
            @Override
            protected View instantiateView(int position) {
                List<Expression> data = getItem(position);
                EmojiHostRcv emojiHostRcv = new EmojiHostRcv(EmojiHostLayout.this.getContext());
                emojiHostRcv.updateData(data);
                return emojiHostRcv;
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request is made on every attach, and the result is handed to addData once paged.
        EmojiRepository.getInstance().getAllExpressionList(new ListCallback<Expression>() {
            @Override
            public void onSuccess(List<Expression> data) {
                boolean addNewPage;
                List<List<Expression>> realDatas = new ArrayList<>();
                List<Expression> tempList = null;
                for (int i = 0; i < data.size(); i++) {
                    // A new page starts at indices 0, 15, 30 and so on. For example, 32 items give
                    // pages of 15, 15 and 2. An empty list gives no pages, and addData receives an
                    // empty list.
                    addNewPage = i % PER_PAGE_MAX_COUNT == 0;
                    if (addNewPage) {
                        tempList = new ArrayList<>();
                        realDatas.add(tempList);
                    }
                    // tempList is set before its first use because index 0 always opens a page.
                    tempList.add(data.get(i));
                }
                addData(realDatas);
            }

            @Override
            public void onFailed(int code, String errmsg) {

            }
        });
    }
}
