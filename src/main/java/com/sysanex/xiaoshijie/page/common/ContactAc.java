/*
 * Shows the friend, watch and fan lists as three pages in a ViewPager with a sliding tab strip.
 * Each page is a ContactChildList built once in onCreate. When a page reports its count, the count
 * is cached in mCountArray. If that page is current, the title gains the count in parentheses, and
 * the empty-state view is shown or hidden. Switching pages reuses the cached counts. After the
 * activity has been stopped, onResume silently reloads the current page and the pages linked to
 * it.
 */
package com.sysanex.xiaoshijie.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.main.HomeSearchActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.common.ContactChildList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactAc extends BaseActivity {

    /**
     * These values serve both as list types and as page indexes. They must match positions in
     * mViewList, mFragTitleArray and mCountArray, and the "type" extra picks the start page.
     */
    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_WATCH = 1;
    public static final int TYPE_FAN = 2;

    public static void startActivity(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getContext(), ContactAc.class);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
    }

    private TitleLayout mContactTitlelayout;
    private SlidingTabLayout mContactTab;
    private ViewPager mContactVp;
    private String[] mFragTitleArray;
    private EasyPagerAdapter mAdapter;
    private List<ContactChildList> mViewList;
    /**
     * Set in onStop so that coming back to the screen reloads the lists. It is false on first
     * creation, so the first onResume reloads nothing.
     */
    private boolean mNeedRefresh;
    private int[] mCountArray;
    private LinearLayout mContactChildSearch;
    private View mContactNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mContactTitlelayout = findViewById(R.id.contact_titlelayout);
        mContactTab = findViewById(R.id.contact_tab);
        mContactChildSearch = findViewById(R.id.contact_child_search);
        mContactVp = findViewById(R.id.contact_vp);
        mContactNone = findViewById(R.id.contact_none);
        mFragTitleArray = new String[]{getString(R.string.friend),
                getString(R.string.watch),
                getString(R.string.fan)};
        // -1 means no count has been reported yet. updateTitle then shows the plain title, and
        // updateVisibility treats it like zero and shows the empty view.
        mCountArray = new int[]{-1, -1, -1};
        // The add order must follow the TYPE constants, because list index equals type.
        mViewList = new ArrayList<>(mFragTitleArray.length);
        mViewList.add(buildItemView(TYPE_FRIEND));
        mViewList.add(buildItemView(TYPE_WATCH));
        mViewList.add(buildItemView(TYPE_FAN));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedRefresh) {
            mNeedRefresh = false;
            // The current page is always refreshed, plus others by rule. From watch (1), friend
            // and fan are refreshed too. From friend (0) or fan (2), only watch is. For example,
            // returning on page 2 reloads pages 2 and 1 but not 0.
            int currentItem = mContactVp.getCurrentItem();
            mViewList.get(currentItem).refreshSilently();
            if (currentItem != TYPE_FRIEND && currentItem != TYPE_FAN) {
                mViewList.get(TYPE_FRIEND).refreshSilently();
                mViewList.get(TYPE_FAN).refreshSilently();
            } else {
                mViewList.get(TYPE_WATCH).refreshSilently();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mNeedRefresh = true;
    }

    private ContactChildList buildItemView(int type) {
        ContactChildList contactChildList = new ContactChildList(getSelf());
        contactChildList.setType(type);
        contactChildList.setDataRefreshedListener(new ContactChildList.DataRefreshedListener() {
            @Override
            public void onDataRefreshed(int count) {
                // The count is stored even while the page is off screen, so switching to that page
                // later shows its count without reloading.
                mCountArray[type] = count;
                if (mContactVp.getCurrentItem() == type) {
                    updateTitle(type);
                    updateVisibility(type);
                }
            }
        });
        return contactChildList;
    }

    private void initView() {

        // The items 1, 2, 3 only fix the page count at three. Pages are taken from mViewList by
        // position, not from these items.
        mAdapter = new EasyPagerAdapter<Integer>(getSelf(), Arrays.asList(1, 2, 3)) {
            @Override
            protected View instantiateView(int position) {
                return mViewList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }
        };
        mContactVp.setAdapter(mAdapter);
        mContactTab.setCustomTabView(R.layout.tab_item, null);
        mContactTab.setSelectedIndicator(new RoundRectShortIndicator(getSelf(), mFragTitleArray.length));
        mContactTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
                updateVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A missing extra opens the friend page, and the requested type is used directly as the
        // start page index.
        int type = getIntent().getIntExtra("type", TYPE_FRIEND);
        mContactTab.setViewPager(mContactVp, type);

        mContactTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContactChildSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(getSelf());
            }
        });
    }

    /**
     * With a fan count of 12, the title becomes the fan string followed by "(12)". With -1, only
     * the bare string is shown.
     */
    private void updateTitle(int position) {
        int count = mCountArray[position];
        if (count == -1) {
            mContactTitlelayout.setTitle(mFragTitleArray[position]);
        } else {
            mContactTitlelayout.setTitle(mFragTitleArray[position] + "(" + count + ")");
        }
    }

    private void updateVisibility(int position) {
        // The empty view is hidden only for a positive count. Both 0 and -1 show it.
        if (mCountArray[position] > 0) {
            mContactNone.setVisibility(View.GONE);
        } else {
            mContactNone.setVisibility(View.VISIBLE);
        }
    }
}
