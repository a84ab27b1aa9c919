/*
 * Shows the cached user's avatar and two level boards, property and charm, in a swipeable pager
 * with a tab strip. Selecting a tab swaps the header background and refreshes the header icon and
 * hint text through updateLevel. updateLevel reads the user's level from UserInfoCache and turns
 * it into text with proLevelDes. onCreate sets the first board's header itself, so the header
 * matches page 0 before any tab is chosen.
 */
package com.sysanex.xiaoshijie.page.level;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortWhiteIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.room.CharmLevelDesView;
import com.sysanex.xiaoshijie.view.room.LevelUtil;
import com.sysanex.xiaoshijie.view.room.PropertyLevelDesView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

public class LevelAc extends BaseActivity {

    /**
     * Tab titles: index 0 is property and index 1 is charm. The pager positions and the tab
     * indicator count both follow this order.
     */
    private String[] mFragTitleArray;
    private ImageView mLevelTopBg;
    private ViewPager mLevelVp;
    private ImageView mLevelCrtIcon;
    private TextView mLevelCrtDes;
    private SlidingTabLayout mLevelTab;
    private ImageButton mLevelBack;
    private CircleImageView mLevelAvatar;
    private View mLevelTitleLayout;

    /**
     * The intent carries no extras, because everything shown comes from the user cache.
     */
    public static void startActivity(Fragment from) {
        from.startActivity(new Intent(from.getContext(), LevelAc.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_ac);
        StatusBarUtil.setColor(getSelf(), Color.TRANSPARENT);
        mLevelTopBg = findViewById(R.id.level_top_bg);
        mLevelVp = findViewById(R.id.level_vp);
        mLevelCrtIcon = findViewById(R.id.level_crt_icon);
        mLevelCrtDes = findViewById(R.id.level_crt_des);
        mLevelTab = findViewById(R.id.level_tab);
        mLevelBack = findViewById(R.id.level_back);
        mLevelAvatar = findViewById(R.id.level_avatar);
        mLevelTitleLayout = findViewById(R.id.level_title_layout);

        mLevelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.addStatusbarHeight(getSelf(), mLevelTitleLayout);
        UserInfo u = UserInfoCache.getInstance().getUserInfo();
        // With no cached user, the avatar keeps what the layout gives it.
        if (null != u) {
            ImageLoader.load(getSelf(), u.getAvatar(), mLevelAvatar, R.drawable.default_avatar);
        }
        mFragTitleArray = new String[]{getString(R.string.board_property), getString(R.string.board_charm)};
        // Position 0 builds the property view and every other position builds the charm view.
        // instantiateView never reads the list values. getPageTitle indexes mFragTitleArray, so
        // positions must stay within its two entries.
        mLevelVp.setAdapter(new EasyPagerAdapter<Integer>(getSelf(), Arrays.asList(1, 2)) {
            @Override
            protected View instantiateView(int position) {
                if (position == 0) {
                    return new PropertyLevelDesView(getSelf());
                }
                return new CharmLevelDesView(getSelf());
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }
        });
        mLevelTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 uses the property background and any other page uses the second one,
                // which matches the adapter's position mapping.
                mLevelTopBg.setImageResource(position == 0 ? R.drawable.level_ac_top_bg : R.drawable.level_ac_top_bg1);
                updateLevel(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLevelTab.setCustomTabView(R.layout.board_tab_item, null);
        mLevelTab.setSelectedIndicator(new RoundRectShortWhiteIndicator(getSelf(), mFragTitleArray.length));
        mLevelTab.setViewPager(mLevelVp, 0);

        // Sets the page-0 header directly rather than waiting for a selection callback.
        mLevelTopBg.setImageResource(R.drawable.level_ac_top_bg);
        updateLevel(true);


    }

    /**
     * When pro is true, the wealth level and property icon are used; when false, the charm level
     * and charm icon. Both raw values pass through LevelUtil.getRealLevel first. If no user is
     * cached, nothing changes and the previous icon and text stay.
     */
    private void updateLevel(boolean pro) {
        UserInfo u = UserInfoCache.getInstance().getUserInfo();
        if (null != u) {
            if (pro) {
                int level = LevelUtil.getRealLevel(u.getWealth_level());
                mLevelCrtIcon.setImageResource(LevelUtil.getPropertyImgResource(level));
                mLevelCrtDes.setText(proLevelDes(true, level));
            } else {
                int level = LevelUtil.getRealLevel(u.getCharm_level());
                mLevelCrtIcon.setImageResource(LevelUtil.getCharmImgResource(level));
                mLevelCrtDes.setText(proLevelDes(false, level));

            }

        }
    }

    /**
     * Picks a hint by level band and passes the 1-based position inside that band. Below 30 it
     * passes level + 1, from 30 to 39 it passes level + 1 - 30, and from 40 to 49 it passes level
     * + 1 - 40. At 50 or more it uses a format with no argument. Example: property level 35 gives
     * the band-1 format with 6, and level 0 gives the band-0 format with 1.
     */
    private String proLevelDes(boolean pro, int level) {
        if (pro) {
            if (level < 30) {
                return getString(R.string.level_property_0_hint_format, level + 1);
            } else if (level < 40) {
                return getString(R.string.level_property_1_hint_format, level + 1 - 30);
            } else if (level < 50) {
                return getString(R.string.level_property_2_hint_format, level + 1 - 40);
            }
            return getString(R.string.level_property_3_hint_format);
        }
        // The charm branch uses the same bands and arithmetic with the charm strings.
        if (level < 30) {
            return getString(R.string.level_charm_0_hint_format, level + 1);
        } else if (level < 40) {
            return getString(R.string.level_charm_1_hint_format, level + 1 - 30);
        } else if (level < 50) {
            return getString(R.string.level_charm_2_hint_format, level + 1 - 40);
        }
        return getString(R.string.level_charm_3_hint_format);
    }
}
