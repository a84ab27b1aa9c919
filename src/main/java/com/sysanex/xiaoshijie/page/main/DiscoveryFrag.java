/*
 * Builds the discovery screen. It wires a sliding tab strip to a channel ViewPager once the pager
 * reports how many channels it has, and builds one room-list page per channel. The tab strip sits
 * in a HorizontalScrollView, and selecting a page scrolls that strip so the chosen tab stays in
 * view. Buttons open the newcomer space screen or a board dialog; which board dialog depends on
 * whether the user is currently in a room.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.room.Channel;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.data.room.RoomInfoCache;
import com.sysanex.xiaoshijie.page.room.BoardAc;
import com.sysanex.xiaoshijie.page.room.ChatRoomBoardFrag;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.home.RoomChannelViewPager;
import com.sysanex.xiaoshijie.view.room.RoomListRcv1;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFrag extends BaseFragment {

	public static final String TAG = "discovery_frag";

	private MaterialButton mDisBoard;
	private MaterialButton mDisMeet;
	private TextView mDisGreenUser;
	private SlidingTabLayout mDisTab;
	private RoomChannelViewPager mDisVp;
	private HorizontalScrollView mDisHsv;

	@Override
	public int getStatusBarColor() {
		return R.color.screen_bg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discovery_frag, container, false);
		StatusBarUtil.addStatusbarHeight(getContext(), view);

		mDisBoard = view.findViewById(R.id.dis_board);
		mDisMeet = view.findViewById(R.id.dis_meet);
		mDisGreenUser = view.findViewById(R.id.dis_green_user);
		mDisTab = view.findViewById(R.id.dis_tab);
		mDisVp = view.findViewById(R.id.dis_vp);
		mDisHsv = view.findViewById(R.id.dis_hsv);
		// Runs after every findViewById above, because the listeners set in initView use these
		// fields.
		initData();
		initView();

		return view;
	}

	/**
	 * Scrolls to the tab's left edge only when that edge lies past a third of the screen width;
	 * otherwise it scrolls back to the start. For example, with a width of 1080 the threshold is
	 * 360, so left 500 scrolls to x=500 and left 200 scrolls to 0. An empty strip or an
	 * out-of-range index leaves the scroll unchanged.
	 */
	private void scrollToTab(int tabIndex) {
		int tabCount = mDisTab.getChildCount();
		if (tabCount == 0) return;
		if (tabIndex < 0 || tabIndex >= tabCount) return;
		View tabView = mDisTab.getChildAt(tabIndex);
		if (tabView == null) return;
		int left = tabView.getLeft();
		if (left > DensityUtil.getScreenWidth(getContext()) / 3) {
			mDisHsv.scrollTo(left, 0);
		} else {
			mDisHsv.scrollTo(0, 0);
		}
	}

	private void initView() {
		// 调整HSV
		mDisTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				scrollToTab(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		mDisTab.setCustomTabView(R.layout.room_label_tab_item, null);
		mDisVp.setChannelReadyListener(new RoomChannelViewPager.ChannelReadyListener() {
			@Override
			public void onChannelReady(int channelCount) {
				// Only the size of this list matters: each entry is a placeholder 1, and pages
				// read their channel from mDisVp by position. For example, 3 channels give
				// [1,1,1], which makes three pages.
				List<Integer> data = new ArrayList<>(channelCount);
				for (int i = 0; i < channelCount; i++) data.add(1);
				mDisVp.setAdapter(new EasyPagerAdapter<Integer>(getContext(), data) {
					@Override
					protected View instantiateView(int position) {
						RoomListRcv1 rcv = new RoomListRcv1(getContext());
						Channel channel = mDisVp.getChannel(position);
						// If no channel exists at this position, the list is returned without a
						// channel id.
						if (channel != null) {
							rcv.setChannelId(channel.getChannel_id());
						}
						return rcv;
					}

					@Override
					public CharSequence getPageTitle(int position) {
						Channel channel = mDisVp.getChannel(position);
						if (channel != null && channel.getChannel_name() != null) {
							return channel.getChannel_name();
						}
						// A missing channel or channel name gives an empty tab title.
						return "";
					}
				});

				// The tab strip is attached only after the adapter is set, and it starts on page
				// 0.
				mDisTab.setViewPager(mDisVp, 0);
			}
		});

		mDisGreenUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GreenerSpaceAc.startActivity(getSelf());
			}
		});
		mDisBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the app-wide fragment manager; if there is none, the click does nothing.
				FragmentManager fm = ContextManager.getInstance().getFragmentManager();
				if (fm != null) {
					// In a room the board opens as ChatRoomBoardFrag; otherwise it opens as
					// BoardAc.
					DialogUtil.showDialog(RoomInfoCache.getInstance().inRoom() ? new ChatRoomBoardFrag() : new BoardAc(), fm, false);
				}
			}
		});
		mDisMeet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	private void initData() {
	}
}
