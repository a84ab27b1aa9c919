/*
 * Shows a two-tab board: the first page is a SingleBoardFrag for property and the second one for
 * charm, paged by a ViewPager and labelled by a SlidingTabLayout. onCreateView binds the views,
 * then initData builds the page and title arrays, then initView wires the back button, the adapter
 * and the tabs, all of which read those arrays.
 */
package com.sysanex.xiaoshijie.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortWhiteIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;

public class BoardAc extends BaseFragment {

    private SlidingTabLayout mBoardTab;
    private ImageButton mBoardBack;
    private ViewPager mBoardVp;

    /**
     * Pages and titles share indexes, so both arrays must keep the same length and order.
     */
    private BaseFragment[] mFragArray;
    private String[] mFragTitleArray;

    public BoardAc() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.board_ac, container, false);
        mBoardTab = view.findViewById(R.id.board_tab);
        mBoardBack = view.findViewById(R.id.board_back);
        mBoardVp = view.findViewById(R.id.board_vp);

        // initData must run first, because initView sizes the adapter and the indicator from
        // mFragArray.
        initData();
        initView();
        return view;
    }

    private void initData() {
        mFragArray = new BaseFragment[2];

        // newInstance(false) gives the property board and newInstance(true) the charm board,
        // matching titles 0 and 1.
        mFragArray[0] = SingleBoardFrag.newInstance(false);
        mFragArray[1] = SingleBoardFrag.newInstance(true);

        mFragTitleArray = new String[2];

        mFragTitleArray[0] = getString(R.string.board_property);
        mFragTitleArray[1] = getString(R.string.board_charm);
    }

    private void initView() {
        mBoardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // The child fragment manager is needed because these pages are fragments nested inside
        // this fragment.
        mBoardVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragArray[position];
            }

            @Override
            public int getCount() {
                return mFragArray.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }
        });
        mBoardTab.setCustomTabView(R.layout.board_tab_item, null);
        // The indicator is given the page count, here 2.
        mBoardTab.setSelectedIndicator(new RoundRectShortWhiteIndicator(getContext(), mFragArray.length));
        // Linking the pager comes last, after the adapter and tab layout are set, and starts on
        // page 0, the property board.
        mBoardTab.setViewPager(mBoardVp, 0);
    }
}
