/*
 * Shows the recommended part of the home screen: a recommended-user list above a tab strip of room
 * channels and a pager of room lists. The pager's pages are built only after RoomChannelViewPager
 * reports its channel count. At that point each page becomes a room list view for its channel, and
 * the tab strip is bound to the pager. Selecting a page scrolls the enclosing HorizontalScrollView
 * so the chosen tab stays visible. The user list refreshes on every resume.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.Channel;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.home.RoomChannelViewPager;
import com.sysanex.xiaoshijie.view.room.RecommendUserList;
import com.sysanex.xiaoshijie.view.room.RoomListRcv;
import com.sysanex.xiaoshijie.view.room.RoomListRcv1;

import java.util.ArrayList;
import java.util.List;

public class HomeRecFrag extends BaseFragment {
    private SlidingTabLayout mHomeRoomTab;
    private RecommendUserList mHomeRecommendUserList;
    private RoomChannelViewPager mHomeRoomVp;
    private HorizontalScrollView mHomeRoomHsv;

    private BaseFragment[] mFragArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_rec_frag, container, false);
        mHomeRoomTab = rootView.findViewById(R.id.home_room_tab);
        mHomeRecommendUserList = rootView.findViewById(R.id.home_recommend_user_list);
        // Tapping a user opens that user's personal center, passing false and the uid.
        mHomeRecommendUserList.setOnItemClickListener((info, position) ->
                PersonalCenterActivity.startActivity(this, false, info.getUid()));
        mHomeRoomVp = rootView.findViewById(R.id.home_room_vp);
        mHomeRoomHsv = rootView.findViewById(R.id.home_room_hsv);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after the view is first created.
        mHomeRecommendUserList.refresh();
    }

    /**
     * Scrolls the strip according to where the child at pos sits. A child starting past one third
     * of the screen width is scrolled to its left edge, and any other child resets the strip to
     * the start. For example, on a 1080 px screen the threshold is 360, so a child at left 400
     * scrolls to 400 and one at left 200 scrolls to 0.
     */
    private void scrollToTab(int pos) {
        int childCount = mHomeRoomTab.getChildCount();
        // Ignores positions with no matching child, which includes the case where no tabs exist
        // yet.
        if (childCount == 0 || pos < 0 || pos >= childCount) {
            return;
        }

        View childAt = mHomeRoomTab.getChildAt(pos);
        if (childAt != null) {
            int left = childAt.getLeft();
            if (left > (DensityUtil.getScreenWidth(getContext()) / 3)) {
                mHomeRoomHsv.scrollTo(left, 0);
            } else {
                mHomeRoomHsv.scrollTo(0, 0);
            }
        }
    }

    // 添加设置界面
    private void initView() {
        mHomeRoomTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Page selection is the only event handled; it keeps the selected tab in view.
                scrollToTab(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mHomeRoomTab.setCustomTabView(R.layout.room_label_tab_item, null);
        // The adapter is created only in this callback because the page count and titles depend on
        // the channels the pager has loaded.
        mHomeRoomVp.setChannelReadyListener(new RoomChannelViewPager.ChannelReadyListener() {
            @Override
            public void onChannelReady(int channelCount) {
                // One placeholder per channel. instantiateView and getPageTitle never read these
                // values; they look up the channel by position instead.
                List<Integer> items = new ArrayList<>(channelCount);
                for (int i = 0; i < channelCount; i++) {
                    items.add(1);
                }
                mHomeRoomVp.setAdapter(new EasyPagerAdapter<Integer>(HomeRecFrag.this.getContext(), items) {

                    @Override
                    protected View instantiateView(int position) {
                        // Comes from getPageTitle below, where a missing channel or name gives an
                        // empty title and therefore the RoomListRcv branch.
                        String title = (String) getPageTitle(position);
                        // Only the channel with this exact name gets RoomListRcv1; every other
                        // channel gets RoomListRcv.
                        if (title != null && title.equals("邂逅")) {
                            RoomListRcv1 roomListRcv = new RoomListRcv1(HomeRecFrag.this.getContext());
                            Channel channel = mHomeRoomVp.getChannel(position);
                            // A channel id is set only when the channel exists and its id is
                            // non-empty; otherwise the list has none.
                            if (channel != null && !TextUtils.isEmpty(channel.getChannel_id())) {
                                roomListRcv.setChannelId(channel.getChannel_id());
                            }
                            return roomListRcv;
                        } else {
                            RoomListRcv roomListRcv = new RoomListRcv(HomeRecFrag.this.getContext());
                            Channel channel = mHomeRoomVp.getChannel(position);
                            if (channel != null && !TextUtils.isEmpty(channel.getChannel_id())) {
                                roomListRcv.setChannelId(channel.getChannel_id());
                            }
                            return roomListRcv;
                        }

                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        Channel channel = mHomeRoomVp.getChannel(position);
                        return channel != null && channel.getChannel_name() != null ?
                                channel.getChannel_name() : "";
                    }
                });
                // Bound after setAdapter so the tab strip works against a pager that already has
                // its pages, starting on the first channel.
                mHomeRoomTab.setViewPager(mHomeRoomVp, 0);
            }
        });
    }

    // 添加数据信息
    private void initData() {
        mFragArray = new BaseFragment[5];
        for (int i = 0; i < mFragArray.length; i++) {
            mFragArray[i] = new RoomListFrag();
        }
    }
}
