/*
 * Dialog that presents the lottery: a two-page pager holding a gold box and a diamond box, tabs to
 * switch between them, and two menu items that open the winning record or prize pool panel over
 * the pager. Opening one panel hides the other, makes the pager transparent and shows a close
 * button. Switching tabs refreshes whichever panel is open for the new page's kind, and tapping
 * the mask dismisses the dialog.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortWhiteIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;
import com.sysanex.xiaoshijie.view.base.vp.EasyPagerAdapter;
import com.sysanex.xiaoshijie.view.room.LotteryWinningLayout;
import com.sysanex.xiaoshijie.view.room.PrizePoolList;
import com.sysanex.xiaoshijie.view.room.RechargeLayout;

import java.util.Arrays;

public class LotteryFrag extends DialogFragment {
    private RelativeLayout mLotteryTopLayout;
    private SlidingTabLayout mLotteryTab;
    private ImgTxtLayout mLotteryWinningRecord;
    private ImgTxtLayout mLotteryPrizePool;
    private ViewPager mLotteryVp;
    private RechargeLayout mLotteryRechargeLayout;
    private TextView mLotteryPlay;
    /**
     * Tab titles, gold first and diamond second; the index matches the pager position and the
     * mDiamond choice in instantiateView.
     */
    private String[] mFragTitleArray;
    private View mLotteryMask;
    private FrameLayout mLotteryContentLayout;
    private PrizePoolList mLotteryPrizePoolList;
    private LotteryWinningLayout mLotteryWinningLayout;
    private ImageButton mLotteryClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the titles exist before onCreateView builds the adapter and
        // indicator that read them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_frag, container, false);
        mLotteryMask = view.findViewById(R.id.lottery_mask);
        mLotteryTopLayout = view.findViewById(R.id.lottery_top_layout);
        mLotteryTab = view.findViewById(R.id.lottery_tab);
        mLotteryWinningRecord = view.findViewById(R.id.lottery_winning_record);
        mLotteryPrizePool = view.findViewById(R.id.lottery_prize_pool);
        mLotteryVp = view.findViewById(R.id.lottery_vp);
        mLotteryRechargeLayout = view.findViewById(R.id.lottery_recharge_layout);
        mLotteryPlay = view.findViewById(R.id.lottery_play);
        mLotteryContentLayout = view.findViewById(R.id.lottery_content_layout);
        mLotteryPrizePoolList = view.findViewById(R.id.lottery_prize_pool_list);
        mLotteryWinningLayout = view.findViewById(R.id.lottery_winning_layout);
        mLotteryClose = view.findViewById(R.id.lottery_close);

        // initView uses every field above, so it must run after all the findViewById calls.
        initView();

        return view;
    }

    private void initData() {
        mFragTitleArray = new String[]{getString(R.string.lottery_gold), getString(R.string.lottery_diamond)};
    }

    private void initView() {
        // Closes whichever panel is open and resets both menu items; proViewPagerVisibility then
        // restores the pager and hides this button.
        mLotteryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLotteryContentLayout.setVisibility(View.GONE);

                mLotteryPrizePoolList.setVisibility(View.GONE);
                mLotteryWinningLayout.setVisibility(View.GONE);
                proMenuCheckColor(mLotteryPrizePool, false);
                proMenuCheckColor(mLotteryWinningRecord, false);
                proViewPagerVisibility();
            }
        });

        mLotteryMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelf is used because inside this listener this refers to the listener, not
                // the fragment.
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // Two list items give two pages; only their count matters, since instantiateView works
        // from the position. Position 0 builds a gold box and position 1 a diamond box.
        mLotteryVp.setAdapter(new EasyPagerAdapter(getContext(), Arrays.asList(1, 2)) {
            @Override
            protected View instantiateView(int position) {
                LotteryBoxView lotteryBoxView = new LotteryBoxView(LotteryFrag.this.getContext());
                lotteryBoxView.setDiamond(position != 0);
                return lotteryBoxView;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragTitleArray[position];
            }
        });
        // Only page selection is handled: it refreshes an open panel for the new page's kind.
        mLotteryTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLotteryTab.setCustomTabView(R.layout.lottery_tab_item, null);
        mLotteryTab.setSelectedIndicator(new RoundRectShortWhiteIndicator(getContext(), mFragTitleArray.length));
        // Called after the custom tab view and indicator are set, and starts on page 0, the gold
        // box.
        mLotteryTab.setViewPager(mLotteryVp, 0);

        // Toggles the winning record panel. It hides the prize pool first, then shows or hides the
        // record depending on its current visibility, passing whether the diamond page (index 1)
        // is current.
        mLotteryWinningRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLotteryPrizePoolList.setVisibility(View.GONE);
                if (mLotteryWinningLayout.getVisibility() == View.GONE) {
                    mLotteryContentLayout.setVisibility(View.VISIBLE);
                    mLotteryWinningLayout.setVisibility(View.VISIBLE, mLotteryVp.getCurrentItem() == 1);
                    proMenuCheckColor(mLotteryWinningRecord, true);
                } else {
                    mLotteryContentLayout.setVisibility(View.GONE);
                    mLotteryWinningLayout.setVisibility(View.GONE);
                    proMenuCheckColor(mLotteryWinningRecord, false);
                }
                // In both branches the prize pool item is reset, since its panel is hidden by now.
                proMenuCheckColor(mLotteryPrizePool, false);
                proViewPagerVisibility();
            }
        });
        // Mirror of the record handler, with the roles of the two panels swapped.
        mLotteryPrizePool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLotteryWinningLayout.setVisibility(View.GONE);
                if (mLotteryPrizePoolList.getVisibility() == View.GONE) {
                    mLotteryContentLayout.setVisibility(View.VISIBLE);
                    mLotteryPrizePoolList.setVisibility(View.VISIBLE, mLotteryVp.getCurrentItem() == 1);
                    proMenuCheckColor(mLotteryPrizePool, true);
                } else {
                    mLotteryContentLayout.setVisibility(View.GONE);
                    mLotteryPrizePoolList.setVisibility(View.GONE);
                    proMenuCheckColor(mLotteryPrizePool, false);
                }
                proMenuCheckColor(mLotteryWinningRecord, false);
                proViewPagerVisibility();
            }
        });
    }

    /**
     * Finds the open panel. If both were visible the prize pool would win because it is checked
     * last, though the click handlers keep at most one open. With neither open, nothing is
     * refreshed.
     */
    private void refreshList(int position) {
        int visible = -1;
        if (mLotteryWinningLayout.getVisibility() == View.VISIBLE) {
            visible = 0;
        }

        if (mLotteryPrizePoolList.getVisibility() == View.VISIBLE) {
            visible = 1;
        }

        if (visible != -1) {
            if (visible == 0) {
                // Position 1 is the diamond page.
                mLotteryWinningLayout.setDiamond(position == 1);
                mLotteryWinningLayout.refresh();
            } else {
                mLotteryPrizePoolList.setDiamond(position == 1);
                mLotteryPrizePoolList.refresh();
            }
        }
    }

    /**
     * Highlights or resets a menu item's text color and icon. Items are told apart by id:
     * lottery_prize_pool gets the prize pool icons and any other item gets the winning record
     * icons.
     */
    private void proMenuCheckColor(ImgTxtLayout imgTxtLayout, boolean check) {
        imgTxtLayout.setContentColor(getResources().getColor(check ? R.color.chatroom_piao_msg_highlight_color : R.color.white));
        if (imgTxtLayout.getId() == R.id.lottery_prize_pool) {
            imgTxtLayout.setIcon(getResources().getDrawable(check ? R.drawable.lottery_prize_pool_selected : R.drawable.lottery_prize_pool));
        } else {
            imgTxtLayout.setIcon(getResources().getDrawable(check ? R.drawable.lottery_winning_record_selected : R.drawable.lottery_winning_record));
        }
    }

    private void proViewPagerVisibility() {
        boolean visible = false;
        if (mLotteryPrizePoolList.getVisibility() == View.VISIBLE
                || mLotteryWinningLayout.getVisibility() == View.VISIBLE) {
            visible = true;
        }
        // Alpha 0 hides the pager while a panel is open but leaves it in the layout. The close
        // button shows only then; otherwise it is INVISIBLE, not GONE, so its space stays
        // reserved.
        mLotteryVp.setAlpha(visible ? 0.0f : 1.0f);
        mLotteryClose.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    private DialogFragment getSelf(){
        return this;
    }
}
