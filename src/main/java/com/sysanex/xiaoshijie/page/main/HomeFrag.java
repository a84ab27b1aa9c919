/*
 * Builds the home screen, which is a tab strip over a ViewPager holding one recommended-content
 * page, plus a search button and an enter-room button. onCreateView binds the views first, then
 * fills the parallel page and title arrays, then wires the adapter and listeners that read them.
 * Entering a room first checks the cached user's real-name status and may show a dialog before
 * asking the host activity's view model to create the room.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.common.RealnameAc;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;

public class HomeFrag extends BaseFragment {

    public static final String TAG = "home_frag";

    private SlidingTabLayout mHomeTab;
    private ImageButton mHomeSearch;
    private ImageButton mHomeEnterRoom;
    private ViewPager mHomeVp;

    /**
     * Parallel to mFragArray: index i holds the title of page i, so both arrays must stay the same
     * length or getPageTitle goes out of bounds.
     */
    private String[] mFragTitleArray;
    private BaseFragment[] mFragArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_frag, container, false);
        StatusBarUtil.addStatusbarHeight(getContext(), rootView);
        mHomeTab = rootView.findViewById(R.id.home_tab);
        mHomeSearch = rootView.findViewById(R.id.home_search);
        mHomeEnterRoom = rootView.findViewById(R.id.home_enter_room);
        mHomeVp = rootView.findViewById(R.id.home_vp);
        // Views are bound before these calls because initView dereferences them. initData runs
        // before initView because the adapter and tab strip read the two arrays.
        initData();
        initView();
        obtainViewModel();
        return rootView;
    }

    /**
     * Gets the RoomListViewModel scoped to this fragment, so repeated calls return the same
     * instance while the fragment lives.
     */
    private RoomListViewModel obtainViewModel(){
        return ViewModelProviders.of(this).get(RoomListViewModel.class);
    }

    // 添加数据信息
    private void initData() {
        mFragArray = new BaseFragment[1];
        mFragArray[0] = new HomeRecFrag();
        mFragTitleArray = new String[]{getString(R.string.rec)};
    }

    // 添加设置界面
    private void initView() {
        mHomeSearch.setOnClickListener(v -> HomeSearchActivity.start(getActivity()));
        // The child fragment manager is used because these pages are nested inside this fragment.
        // Pages are served straight from mFragArray by position.
        mHomeVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
        mHomeTab.setCustomTabView(R.layout.tab_item, null);
        mHomeTab.setViewPager(mHomeVp, 0);
        mHomeEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                // True when no user is cached or the cached user lacks real-name authentication.
                // For example, a null userInfo shows the dialog, while an authenticated user goes
                // straight to enterRoom.
                if (userInfo != null ?(userInfo.isRead_name_auth() ? false : true) : true) {
                    BaseDialog dialog = BaseDialog.newInstance(getString(R.string.realname_input_hint), getString(R.string.base_dialog_cancel), getString(R.string.realname_go));
                    // The left (cancel) button closes the dialog and still enters the room.
                    dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(getFragmentManager(), "realname");
                            enterRoom();
                        }
                    });
                    // The right button opens the real-name screen and closes the dialog without
                    // entering the room.
                    dialog.setOnRightBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RealnameAc.startActivity(getSelf());
                            DialogUtil.dismissDialog(getFragmentManager(), "realname");
                        }
                    });
                    // Both button handlers find the dialog through this same "realname" tag.
                    DialogUtil.showDialog(dialog, getFragmentManager(), "realname");
                } else {
                    enterRoom();
                }
            }
        });
    }

    /**
     * Does nothing when mActivity is null or destroyed. Otherwise the host is cast to
     * MainActivity, and any other host type would throw ClassCastException.
     */
    private void enterRoom() {
        if (mActivity != null && !mActivity.isDestroyed()) {
            ((MainActivity) mActivity).obtainViewModel().createRoom();
        }
    }

}
