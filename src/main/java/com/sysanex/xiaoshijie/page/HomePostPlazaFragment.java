/*
 * Builds the post plaza tab: a header with the user's avatar and a new-post button above a
 * ViewPager of three post lists, with titles in a sliding tab bar. onCreateView wires the header,
 * then onViewCreated calls initView to create the pages, so mFragArray and viewPager exist before
 * any activity result arrives. The avatar is reloaded from the cached user info on each resume and
 * each time the fragment is shown again. Returning from the publish screen with RESULT_OK
 * refreshes the first list, but only while it is the visible page.
 */
package com.sysanex.xiaoshijie.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.main.PostListActivity;
import com.sysanex.xiaoshijie.page.main.PostListFragment;
import com.sysanex.xiaoshijie.page.main.PostPublishActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 帖子广场页
 */
public class HomePostPlazaFragment extends BaseFragment {

    public static final String TAG = "home_post_plaze_frag";

    private CircleImageView mHomePostPlazeAvatar;
    private ImageButton mHomePostPlazeNew;

    /**
     * Parallel arrays indexed by tab position: entry i is the page for the title at entry i.
     */
    private BaseFragment[] mFragArray;
    private String[] mFragTitleArray;

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_post_plaza, container, false);
        StatusBarUtil.addStatusbarHeight(getContext(), view);
        mHomePostPlazeAvatar = view.findViewById(R.id.home_post_plaza_avatar);
        mHomePostPlazeNew = view.findViewById(R.id.home_post_plaze_new);
        mHomePostPlazeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                // With no cached user the click does nothing.
                if (userInfo != null) {
                    // The second argument is true unless gender equals 2: gender 1 gives true, 2
                    // gives false, null gives true. Checking null first avoids a
                    // NullPointerException from unboxing in the != 2 comparison.
                    PostListActivity.startActivity(getSelf(), true,
                            userInfo.getGender() == null || userInfo.getGender() != 2, userInfo.getUid());
                }
            }
        });
        mHomePostPlazeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostPublishActivity.startActivityForResult(getSelf(), Constant.REQ_CODE_CREATE_POST);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQ_CODE_CREATE_POST && resultCode == Activity.RESULT_OK) {
            // Only the first page is refreshed, and only when it is current; the cast relies on
            // entry 0 being a PostListFragment.
            if (viewPager.getCurrentItem() == 0) {
                ((PostListFragment) mFragArray[0]).refreshList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing or hiding a fragment through a transaction does not call onResume, so
        // onHiddenChanged also reloads the avatar.
        updateAvatar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateAvatar();
        }
    }

    private void updateAvatar() {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Stays null when no user is cached, so ImageLoader receives a null address along with the
        // default_avatar drawable.
        String avatar = null;
        if (userInfo != null) {
            avatar = userInfo.getAvatar();
        }
        ImageLoader.load(getSelf(), avatar, mHomePostPlazeAvatar, R.drawable.default_avatar);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        mFragArray = new BaseFragment[3];
        // The three pages differ only in the first argument passed to newInstance, and each lines
        // up with the title at the same index.
        mFragArray[0] = PostListFragment.newInstance(3, null);
        mFragArray[1] = PostListFragment.newInstance(4, null);
        mFragArray[2] = PostListFragment.newInstance(5, null);
        mFragTitleArray = new String[] {getString(R.string.home_post_tab_all), getString(R.string.home_post_tab_selected), getString(R.string.home_post_tab_followed)};
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragArray[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After state restore, FragmentPagerAdapter reuses the fragment already held by
                // the manager instead of calling getItem. Storing the returned instance keeps
                // mFragArray pointing at the page actually shown, so refreshList reaches it.
                Object item = super.instantiateItem(container, position);
                mFragArray[position] = (BaseFragment) item;
                return item;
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
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // The indicator is given the page count, three here.
        tabLayout.setSelectedIndicator(new RoundRectShortIndicator(getActivity(), mFragArray.length));
        // Binds the tab bar to the pager with position 0 selected at start.
        tabLayout.setViewPager(viewPager, 0);
    }

}
