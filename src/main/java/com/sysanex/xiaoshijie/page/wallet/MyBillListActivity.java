/*
 * Hosts four bill lists in a ViewPager driven by a sliding tab bar; each page is a
 * MyBillListFragment built with one of the tags 3, 4, 5 and 6 that BillListAdapter switches on.
 * The title text follows the selected page. Selecting a page also scrolls the horizontal scroll
 * view around the tabs. The starting page comes from the "index" extra. The calendar icon opens a
 * date picker, whose choice is formatted as a midnight timestamp string and passed to the current
 * page's refresh.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;

import java.util.Calendar;

public class MyBillListActivity extends BaseActivity {
    private ImageButton ivBack;
    private TextView tvTitle;
    private ImageView ivToCalender;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private BaseFragment[] mFragArray;
    private String[] mFragTitleArray;
    private HorizontalScrollView mMyBillHsv;

    /**
     * Opens on the first page.
     */
    public static void startActivity(Activity activity) {
        startActivity(activity, 0);
    }

    /**
     * index selects the starting page; initData reads it and initView passes it to
     * tabLayout.setViewPager.
     */
    public static void startActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, MyBillListActivity.class);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        ivBack = ((ImageButton) findViewById(R.id.title_layout_back));
        ivToCalender = ((ImageView) findViewById(R.id.iv_to_calender));
        ivToCalender.setOnClickListener(v -> openCalendar());

        tabLayout = ((SlidingTabLayout) findViewById(R.id.tab_layout));
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        tvTitle = ((TextView) findViewById(R.id.title_layout_title));
        mMyBillHsv = ((HorizontalScrollView) findViewById(R.id.my_bill_hsv));

        tvTitle.setTextAppearance(this, R.style.H5_Black_High_Left);
        // initData must run first, because initView sizes the pager and the indicator from
        // mFragArray, which initData creates.
        initData();
        initView();
    }

    private void scrollToTab(int arrayPosition) {
        // Counts the direct children of tabLayout and treats child i as tab i; positions out of
        // range are ignored.
        int tabCount = tabLayout.getChildCount();
        if (tabCount == 0) {
            return;
        }
        if (arrayPosition < 0 || arrayPosition >= tabCount) {
            return;
        }
        final View view = tabLayout.getChildAt(arrayPosition);
        if (view != null) {
            int pos = view.getLeft();
            // A tab starting beyond a third of the screen width is scrolled to the left edge, and
            // earlier tabs reset the scroll to 0. On a 1080 px wide screen the cut-off is 360, so
            // a tab at left 500 scrolls to 500 and one at 200 scrolls to 0.
            if (pos > DensityUtil.getScreenWidth(getSelf()) / 3) {
                mMyBillHsv.scrollTo(pos, 0);
            } else {
                mMyBillHsv.scrollTo(0, 0);
            }
        }
    }

    private int mIndex;

    private void initData() {
        // Defaults to the first page when the extra is absent.
        mIndex = getIntent().getIntExtra("index", 0);

        mFragArray = new BaseFragment[4];
        // Array order sets the page order and lines up index by index with mFragTitleArray below.
        mFragArray[0] = MyBillListFragment.newInstance(3);
        mFragArray[1] = MyBillListFragment.newInstance(4);
        mFragArray[2] = MyBillListFragment.newInstance(5);
        mFragArray[3] = MyBillListFragment.newInstance(6);

        mFragTitleArray = new String[4];
        mFragTitleArray[0] = getString(R.string.my_bill_tab_recharge);
        mFragTitleArray[1] = getString(R.string.my_bill_tab_present);
        mFragTitleArray[2] = getString(R.string.my_bill_tab_receiving_gifts);
        mFragTitleArray[3] = getString(R.string.my_bill_tab_withdraw);

        // The title starts with the first page's name; onPageSelected replaces it as pages change.
        tvTitle.setText(mFragTitleArray[0]);
    }

    private void initView() {
        // A limit equal to the page count keeps all four fragments alive, so openCalendar can
        // refresh whichever page is current.
        viewPager.setOffscreenPageLimit(mFragArray.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment the fragment manager already holds,
                // for example after the activity is recreated. Storing it keeps mFragArray
                // pointing at the attached instances that openCalendar casts and refreshes.
                Object item = super.instantiateItem(container, position);
                mFragArray[position] = (BaseFragment) item;
                return item;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(mFragTitleArray[position]);
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置Tab布局
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        //设置Tab选中指示器样式
        tabLayout.setSelectedIndicator(new RoundRectShortIndicator(this, mFragArray.length));
        //绑定ViewPager
        tabLayout.setViewPager(viewPager, mIndex);

        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void openCalendar() {
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                final StringBuilder builder = new StringBuilder();
                builder.append(year).append("-");
                final int showMonth = (month + 1);
                // The picker's month counts from 0, so one is added, but the padding test uses the
                // raw value: month 8 becomes "09" and month 9 becomes "10". Days below 10 also get
                // a leading zero, so 5 becomes "05".
                builder.append(month < 9 ? "0" + showMonth : String.valueOf(showMonth));
                builder.append("-");
                builder.append(dayOfMonth <= 9 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
                builder.append(" 00:00:00");
                // Every page is a MyBillListFragment, as set in initData, so the cast holds; the
                // picker itself opens on the current date.
                MyBillListFragment fragment = (MyBillListFragment) mFragArray[viewPager.getCurrentItem()];
                fragment.refresh(builder.toString());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
