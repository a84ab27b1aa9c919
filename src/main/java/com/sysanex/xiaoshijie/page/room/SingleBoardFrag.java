/*
 * Shows one leaderboard, either property or charm, split into day, week and all-time pages, each a
 * new SingleBoardList built by the adapter. newInstance stores the flag in the arguments, onCreate
 * reads it back into mCharm, and each page passes mCharm together with its position as the list
 * type.
 */
package com.sysanex.xiaoshijie.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.view.base.tab.RectIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.room.SingleBoardList;

import java.util.Arrays;

public class SingleBoardFrag extends BaseFragment {

    private SlidingTabLayout mSingleBoardTab;
    private ViewPager mSingleBoardVp;

    private boolean mCharm;
    private String[] mFragTitleArray;

    public SingleBoardFrag() {

    }

    /**
     * Keeping the flag in the arguments bundle means the system restores it when it recreates the
     * fragment.
     */
    public static SingleBoardFrag newInstance(boolean charm) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("charm", charm);
        SingleBoardFrag fragment = new SingleBoardFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment built with the bare constructor has
        // none, and getArguments() returns null.
        mCharm = getArguments().getBoolean("charm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_board_frag, container, false);
        mSingleBoardTab = view.findViewById(R.id.single_board_tab);
        mSingleBoardVp = view.findViewById(R.id.single_board_vp);
        // initData fills the titles that the adapter and the three-segment indicator read in
        // initView.
        initData();
        initView();
        return view;
    }

    private void initData() {
        mFragTitleArray = new String[3];
        mFragTitleArray[0] = getString(R.string.board_day);
        mFragTitleArray[1] = getString(R.string.board_week);
        mFragTitleArray[2] = getString(R.string.board_all);
    }

    private void initView() {
        mSingleBoardVp.setAdapter(new EasyPagerAdapter<Integer>(getContext(), Arrays.asList(1, 2, 3)) {

            @Override
            protected View instantiateView(int position) {
                // A fresh list is made each time the pager instantiates this page, instead of
                // being kept in an array.
                SingleBoardList list = new SingleBoardList(SingleBoardFrag.this.getContext());
                list.setData(mCharm, getType(position));
                return list;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }

            // The type is the page index itself: 0 for day, 1 for week and 2 for all, following
            // the title order.
            private int getType(int position) {
                return position;
            }
        });
        mSingleBoardTab.setCustomTabView(R.layout.single_board_tab_item, null);
        mSingleBoardTab.setSelectedIndicator(new RectIndicator(getContext(), mFragTitleArray.length));
        mSingleBoardTab.setViewPager(mSingleBoardVp, 0);
    }
}
