/*
 * Shows a property and a charm leaderboard for the current room as two pages. Each page is a
 * SingleBoard1Layout built once with the room id from RoomInfoCache and then handed back by the
 * adapter. A RadioGroup picks a board type, which getCrtType turns into the index of the checked
 * button. Checking a button pushes that type into the visible page, and selecting a page pushes
 * the current type into it, so a page that was off screen during a radio change catches up when
 * shown.
 */
package com.sysanex.xiaoshijie.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortWhiteIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.room.SingleBoard1Layout;

import java.util.Arrays;

import timber.log.Timber;

public class ChatRoomBoardFrag extends BaseFragment {

    private View mChatRoomBoardMask;
    private SlidingTabLayout mChatRoomBoardTab;
    private RadioGroup mChatRoomBoardRg;
    private ViewPager mChatRoomBoardVp;

    private String[] mFragTitleArray;
    /**
     * Indexes match mFragTitleArray: 0 is property, 1 is charm.
     */
    private SingleBoard1Layout[] mViewArray;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_board_frag, container, false);

        mChatRoomBoardMask = view.findViewById(R.id.chat_room_board_mask);
        mChatRoomBoardTab = view.findViewById(R.id.chat_room_board_tab);
        mChatRoomBoardRg = view.findViewById(R.id.chat_room_board_rg);
        mChatRoomBoardVp = view.findViewById(R.id.chat_room_board_vp);

        mChatRoomBoardMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        mFragTitleArray = new String[2];
        mFragTitleArray[0] = getString(R.string.board_property);
        mFragTitleArray[1] = getString(R.string.board_charm);
        mViewArray = new SingleBoard1Layout[2];
        SingleBoard1Layout fortuneView = new SingleBoard1Layout(getContext());
        fortuneView.setCharm(false);
        fortuneView.setRoomId(RoomInfoCache.getInstance().getRoomId());
        SingleBoard1Layout charmView = new SingleBoard1Layout(getContext());
        charmView.setCharm(true);
        charmView.setRoomId(RoomInfoCache.getInstance().getRoomId());
        mViewArray[0] = fortuneView;
        mViewArray[1] = charmView;
        // The overrides return the prebuilt views instead of creating new ones, so each page keeps
        // its state; they never read the Integer list, whose two entries just match the two views.
        mChatRoomBoardVp.setAdapter(new EasyPagerAdapter<Integer>(getContext(), Arrays.asList(1, 2)) {
            @Override
            protected View instantiateView(int position) {
                return mViewArray[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }
        });
        mChatRoomBoardTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the newly selected page is updated, so the other page keeps its last type
                // until it is shown again.
                mViewArray[position].setType(getCrtType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mChatRoomBoardTab.setCustomTabView(R.layout.board_tab_item, null);
        mChatRoomBoardTab.setSelectedIndicator(new RoundRectShortWhiteIndicator(getContext(), mFragTitleArray.length));
        mChatRoomBoardTab.setViewPager(mChatRoomBoardVp, 0);

        mChatRoomBoardRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the visible page, found from the pager's current item, gets the new type.
                mViewArray[mChatRoomBoardVp.getCurrentItem()].setType(getCrtType());
                // Logs 0 when the first button is checked and 1 for any other.
                Timber.d("check change : %d", mChatRoomBoardRg.getChildAt(0).getId() == checkedId ? 0 : 1);
            }
        });
        // The listener is registered before this call, so if the call changes the selection, the
        // listener already sets the type on page 0.
        mChatRoomBoardRg.check(mChatRoomBoardRg.getChildAt(0).getId());

        return view;
    }

    /**
     * Walks the radio children to find the index of the checked one, and that index is the type.
     * Example: with the second button checked, the loop stops at i = 1 and 1 is returned. With
     * none checked, the id is -1, i reaches the child count, and 0 is returned.
     */
    private int getCrtType() {
        int i = 0;
        int crtId = mChatRoomBoardRg.getCheckedRadioButtonId();
        for (; i < mChatRoomBoardRg.getChildCount(); i++) {
            View view = mChatRoomBoardRg.getChildAt(i);

            if (view.getId() == crtId) {
                break;
            }
        }
        // no checked child found: fall back to the first type
        if (i >= mChatRoomBoardRg.getChildCount()) {
            i = 0;
        }
        // Only indexes 0 to 2 map to themselves; a checked fourth or later button also yields 0.
        switch(i) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
