/*
 * Decoration screen that runs in two modes, chosen by the "isMall" extra: the store (buy) or the
 * user's owned items (renew). Each mode has two ViewPager tabs, cars and headwear, each a
 * MallListFragment. A shared MallViewModel reports the coin balance, purchase results and renewal
 * results through tag-keyed events. The submit button reads the selected item from the fragment
 * for the current tab and checks the cached balance and the pay-password flag. After the user
 * confirms a dialog it calls buyDecorate. Success refreshes the balance and reloads the current
 * tab. After a purchase it also opens the owned-items mode on the same tab.
 */
package com.sysanex.xiaoshijie.page.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.decorate.Car;
import com.sysanex.xiaoshijie.data.decorate.Decoration;
import com.sysanex.xiaoshijie.data.user.Wallet;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetActivity;
import com.sysanex.xiaoshijie.page.recharge.RechargeAc;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.tab.RoundRectShortIndicator;
import com.sysanex.xiaoshijie.view.base.tab.SlidingTabLayout;

//装饰商城
public class MallListActivity extends BaseActivity {

    private ImageButton ivBack;
    private TextView tvTitle,tvCoin,tvRecharge, tvSubmit;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MallViewModel viewModel;
    private BaseFragment[] mFragArray;
    private String[] mFragTitleArray;
    private ImageView ivToMine;
    /**
     * Last balance delivered by the wallet event; it stays 0 until the first response, so before
     * then any item with a positive price fails the balance check.
     */
    private int myCoin;
    private boolean isMall;
    /**
     * Tab index: it starts from the "curPage" extra (default 0), is kept current by
     * onPageSelected, and indexes mFragArray when a purchase or renewal succeeds.
     */
    private int curPage;

    public static void startActivity(Activity activity, boolean isMall) {
        Intent intent = new Intent(activity, MallListActivity.class);
        intent.putExtra("isMall", isMall);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, boolean isMall, int curPage) {
        Intent intent = new Intent(activity, MallListActivity.class);
        intent.putExtra("isMall", isMall);
        intent.putExtra("curPage", curPage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        if (getIntent() != null){
            isMall = getIntent().getBooleanExtra("isMall",false);
            curPage = getIntent().getIntExtra("curPage",0);
        }
        ivBack = findViewById(R.id.title_layout_back);
        ivToMine = findViewById(R.id.iv_to_mine);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        tvCoin = findViewById(R.id.tv_coin);
        tvTitle = findViewById(R.id.title_layout_title);
        tvRecharge = findViewById(R.id.tv_recharge);
        tvRecharge.setOnClickListener(v -> RechargeAc.startActivity(this));
        tvSubmit = findViewById(R.id.tv_submit);
        tvTitle.setTextAppearance(this, R.style.H5_Black_High_Left);
        viewModel = ViewModelProviders.of(this).get(MallViewModel.class);
        initData();
        initView();
        // Tags 5, 6 and 7 equal REQUEST_WALLET, REQUEST_BUY_DECORATE and REQUEST_RENEWAL_DECORATE,
        // so one observer is registered per event the view model can post.
        initObserber(5);
        initObserber(6);
        initObserber(7);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance also refreshes after returning from the recharge or
        // pay-password screens.
        viewModel.getWalletInfo();
    }

    /**
     * 初始化Fragment数据
     */
    private void initData() {
        // Store mode gives its fragments arguments 1 and 2, owned mode 3 and 4; in both cases
        // index 0 is the car tab and index 1 the headwear tab, to match the titles below.
        mFragArray = new BaseFragment[2];
        if (isMall){
            mFragArray[0] = MallListFragment.newInstance(1);
            mFragArray[1] = MallListFragment.newInstance(2);
        }else {
            mFragArray[0] = MallListFragment.newInstance(3);
            mFragArray[1] = MallListFragment.newInstance(4);
        }
        mFragTitleArray = new String[]{getString(R.string.mall_tab_car), getString(R.string.mall_tab_headwear)};
    }

    /**
     * 初始化控件
     */
    private void initView() {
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
                // FragmentPagerAdapter may reuse a fragment already held by the FragmentManager,
                // for example after recreation, instead of calling getItem; storing the returned
                // item keeps mFragArray pointing at the fragments actually shown, whose selection
                // getters are read later.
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
                curPage = position;
                tvTitle.setText(isMall ? "装饰商城" : (position == 0 ? "我的座驾":"我的饰品"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        tabLayout.setSelectedIndicator(new RoundRectShortIndicator(MallListActivity.this, mFragArray.length));
        tabLayout.setViewPager(viewPager, 0);
        ivBack.setOnClickListener(view -> onBackPressed());
        // This title uses the current item before the jump below; if curPage is 1, the
        // setCurrentItem call fires onPageSelected, which updates the title and curPage.
        tvTitle.setText(isMall ? "装饰商城" : (viewPager.getCurrentItem() == 0 ? "我的座驾":"我的饰品"));
        tvSubmit.setText(isMall ? "确定":"续费");
        tvSubmit.setOnClickListener(view -> {
            if (isMall){
                doPurchase();
            }else {
                doRenewal();
            }
        });
        ivToMine.setVisibility(isMall ? View.VISIBLE:View.GONE);
        // Opens another instance of this screen in owned-items mode; the button is visible only in
        // store mode.
        ivToMine.setOnClickListener(view -> startActivity(this,false));
        // Out-of-range page values from the Intent are ignored and the pager stays on tab 0.
        if (curPage >= 0 && curPage < mFragArray.length) {
            viewPager.setCurrentItem(curPage);
        }
    }

    /**
     * 初始化观察者
     */
    private void initObserber(int tag) {
        // The tag chooses both which event is observed and which switch branch runs, so each of
        // the three registrations handles only its own event; the raw Observer is why the value is
        // cast per case.
        viewModel.getObserver(tag).observe(getSelf(), new Observer() {
            @Override
            public void onChanged(Object listContent) {
                switch (tag) {
                    case MallViewModel.REQUEST_WALLET:
                        Wallet wallet = (Wallet) listContent;
                        tvCoin.setText(wallet.getCoin() + "");
                        myCoin = wallet.getCoin();
                        break;
                    case MallViewModel.REQUEST_BUY_DECORATE:
                        AppToast.show("购买成功");
                        // onResume is called directly to issue another wallet request, so the
                        // shown balance reflects the coins just spent.
                        onResume();
                        MallListFragment fragment = (MallListFragment) mFragArray[curPage];
                        fragment.onLazyLoad();
                        // After a purchase, opens owned-items mode on the same tab so the new item
                        // is visible there; this screen stays underneath.
                        startActivity(MallListActivity.this, false, curPage);
                        break;
                    case MallViewModel.REQUEST_RENEWAL_DECORATE:
                        AppToast.show("续费成功");
                        onResume();
                        MallListFragment fragments = (MallListFragment) mFragArray[curPage];
                        fragments.onLazyLoad();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 装饰续费
     */
    private void doRenewal(){
        String id = "";
        String name = "";
        // Reads the selection from the fragment behind the visible tab; there are only two tabs,
        // so one branch always runs.
        if (viewPager.getCurrentItem() == 0) {
            MallListFragment fragment = (MallListFragment) mFragArray[0];
            Car mMyCarSelectItem = fragment.getMyCarSelectItem();
            if (mMyCarSelectItem == null){
                AppToast.show("请选择商品~");
                return;
            }
            // Client-side check against the cached balance: with myCoin 100 and a renewal price of
            // 150, the user gets a top-up prompt and no request is sent.
            if (myCoin < mMyCarSelectItem.getCoin()){
                AppToast.show("金币不足，请先充值~");
                return;
            }
            name = mMyCarSelectItem.getName();
            id = mMyCarSelectItem.getId();
        } else if (viewPager.getCurrentItem() == 1) {
            MallListFragment fragment = (MallListFragment) mFragArray[1];
            Decoration mMyHeadwareSelectItem = fragment.getMyHeadwareSelectItem();
            if (mMyHeadwareSelectItem == null){
                AppToast.show("请选择商品~");
                return;
            }
            if (myCoin < mMyHeadwareSelectItem.getCoin()){
                AppToast.show("金币不足，请先充值~");
                return;
            }
            name = mMyHeadwareSelectItem.getName();
            id = mMyHeadwareSelectItem.getId();
        }
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // The pay-password flag is a nullable Boolean, so it is null-checked before unboxing; a
        // missing user or flag sends the user to set a password instead of showing the dialog.
        if (userInfo != null && userInfo.getSet_pay_password() != null && userInfo.getSet_pay_password()) {
            showPurchaseDialog(id,name);
        } else {
            AppToast.show("请先设置支付密码");
            PayPwdSetActivity.startActivity(this, 0);
        }
    }

    /**
     * 购买弹窗
     */
    private void showPurchaseDialog(String id,String name) {
        // The prompt and the confirm label follow the mode, e.g. "确定购买<name>？" with a "购买" button
        // in store mode.
        BaseDialog baseDialog = BaseDialog.newInstance("确定" + (isMall ? "购买" : "续费")+ name + "？", getString(R.string.base_dialog_cancel), isMall == true ? "购买" : "续费");
        baseDialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSupportFragmentManager(), "buy_decorate");
            }
        });
        baseDialog.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase and renewal use the same call; isMall only decides which event the view
                // model posts on success, and therefore which observer branch runs.
                viewModel.buyDecorate(MallListActivity.this, id, isMall);
                DialogUtil.dismissDialog(getSupportFragmentManager(), "buy_decorate");
            }
        });
        // The same "buy_decorate" tag is used by both buttons to dismiss this dialog.
        DialogUtil.showDialog(baseDialog, getSupportFragmentManager(), "buy_decorate");
    }

    /**
     * 装扮商品购买
     */
    private void doPurchase(){
        String id = "";
        String name = "";
        if (viewPager.getCurrentItem() == 0){
            MallListFragment fragment = (MallListFragment) mFragArray[0];
            // Store-tab selections are list beans from the mall fragments, unlike the Car and
            // Decoration items that doRenewal reads in owned mode.
            MallCarListBean.ListBean mMallCarSelectItem = fragment.getMallCarSelectItem();
            if (mMallCarSelectItem == null){
                AppToast.show("请选择商品~");
                return;
            }
            if (myCoin < mMallCarSelectItem.getCoin()){
                AppToast.show("金币不足，请先充值~");
                return;
            }
            id = mMallCarSelectItem.getId();
            name = mMallCarSelectItem.getName();
        }else if (viewPager.getCurrentItem() == 1){
            MallListFragment fragment = (MallListFragment) mFragArray[1];
            MallHeadwareListBean.ListBean mMallHeadwareSelectItem = fragment.getMallHeadwareSelectItem();
            if (mMallHeadwareSelectItem == null){
                AppToast.show("请选择商品~");
                return;
            }
            if (myCoin < mMallHeadwareSelectItem.getCoin()){
                AppToast.show("金币不足，请先充值~");
                return;
            }
            id = mMallHeadwareSelectItem.getId();
            name = mMallHeadwareSelectItem.getName();
        }
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if(userInfo != null && userInfo.getSet_pay_password() !=null && userInfo.getSet_pay_password()){
            showPurchaseDialog(id,name);
        }else {
            AppToast.show("请先设置支付密码");
            PayPwdSetActivity.startActivity(this, 0);
        }
    }

}
