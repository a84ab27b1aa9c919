/*
 * Shows the user's own profile tab with entries for wallet, bills, mall, level, settings,
 * feedback, following, fans and profile editing. onCreateView inflates through data binding, hands
 * a fragment-scoped MeViewModel to the binding as vm and asks it for fresh user data, and onResume
 * asks again. View fields are kept only to attach click listeners, each of which starts another
 * screen. getStatusBarColor returns transparent, which MainActivity applies when this tab is
 * shown.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.databinding.MeFragBinding;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.page.common.ContactAc;
import com.sysanex.xiaoshijie.page.common.ReportActivity;
import com.sysanex.xiaoshijie.page.level.LevelAc;
import com.sysanex.xiaoshijie.page.mall.MallListActivity;
import com.sysanex.xiaoshijie.page.set.SetAc;
import com.sysanex.xiaoshijie.page.wallet.MyBillListActivity;
import com.sysanex.xiaoshijie.page.wallet.WalletAc;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.base.TxtTxtLayout;
import com.sysanex.xiaoshijie.view.room.CharmLevelView;
import com.sysanex.xiaoshijie.view.room.GenderView;
import com.sysanex.xiaoshijie.view.room.IDView;
import com.sysanex.xiaoshijie.view.room.PropertyLevelView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人页面
 */
public class MeFrag extends BaseFragment{
    /**
     * MainActivity puts this constant in its tag array, so the fragment is found by the same tag
     * it was added under.
     */
    public static final String TAG = "me_frag";
    private CircleImageView mMeAvatar;
    private ImageView mMeBg;
    private IDView mMeId;
    private CharmLevelView mMeCharmLevel;
    private PropertyLevelView mMePropertyLevel;
    private TextView mMeNick;
    private GenderView mMeGender;
    private TextView mMeConstellation;
    private SettingItemView mMeSetMyWallet;
    private SettingItemView mMeSetMyBill;
    private SettingItemView mMeSetDecorationMall;
    private SettingItemView mMeSetMyLevel;
    private SettingItemView mMeSetMy;
    private SettingItemView mMeSetFeedback;
    private LinearLayout mMeSetLayout1;
    private ImageButton mSetTop;
    private LinearLayout mMeLayout;
    private TxtTxtLayout mMeWatch;
    private TxtTxtLayout mMeFan;
    private MeViewModel meViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用dataBinding
        MeFragBinding meFragBinding = DataBindingUtil.inflate(inflater,R.layout.me_frag,container,false);
        // Views come from the generated binding; the binding object itself is local, so these
        // fields are the only references kept.
        mMeBg = meFragBinding.meBg;
        mMeNick = meFragBinding.meNick;
        mMeId = meFragBinding.meId;
        mMeGender = meFragBinding.meGender;
        mMeConstellation = meFragBinding.meConstellation;
        mMeCharmLevel = meFragBinding.meCharmLevel;
        mMePropertyLevel = meFragBinding.mePropertyLevel;
        mMeAvatar = meFragBinding.meAvatar;
        mMeLayout = meFragBinding.meLayout;
        mMeWatch = meFragBinding.meWatch;
        mMeFan = meFragBinding.meFan;
        mMeSetMyWallet = meFragBinding.meSetMyWallet;
        mMeSetMyBill = meFragBinding.meSetMyBill;
        mMeSetLayout1 = meFragBinding.meSetLayout1;
        mMeSetDecorationMall = meFragBinding.meSetDecorationMall;
        mMeSetMyLevel = meFragBinding.meSetMyLevel;
        mMeSetFeedback = meFragBinding.meSetFeedback;
        mMeSetMy = meFragBinding.meSetMy;
        mSetTop = meFragBinding.meSetTop;
        meViewModel = obtainViewModel();
        //一定要调用
        meFragBinding.setVm(meViewModel);

        init();
        // The result is written into the ViewModel's mUserInfo, not returned; a failure only shows
        // a toast.
        meViewModel.getUserInfo();
        return meFragBinding.getRoot();
    }

    /**
     * MainActivity switches tabs with hide and show, which do not resume fragments, so this
     * refresh runs when the hosting activity resumes, such as on return from the screens opened
     * below.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(meViewModel != null){
            meViewModel.getUserInfo();
        }
    }
    /**
     * Scoped to this fragment rather than MainActivity, so this MeViewModel is separate from
     * MainViewModel.
     */
    private MeViewModel obtainViewModel(){
        return ViewModelProviders.of(this).get(MeViewModel.class);
    }
    private void init(){
        //编辑个人资料按钮
        mSetTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfInfoEditActivity.startActivity(getSelf());
            }
        });
        mMeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //true表示这是自己的页面
                PersonalCenterActivity.startActivity(getActivity(),true,null);
            }
        });
        mMeSetMyWallet.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletAc.startActivity(getSelf());
            }
        });
        mMeSetMyBill.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyBillListActivity.startActivity(getSelf().getActivity());
            }
        });
        mMeSetDecorationMall.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MallListActivity.startActivity(getActivity(),true);
            }
        });
        mMeSetMyLevel.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelAc.startActivity(getSelf());
            }
        });
        mMeSetMy.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAc.startActivity(getSelf());
            }
        });
        mMeSetFeedback.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportActivity.startActivity(getSelf());
            }
        });
        // Following and fans open the same ContactAc, told apart only by the int argument: 1 here
        // and 2 for mMeFan.
        mMeWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactAc.startActivity(getSelf(), 1);
            }
        });
        mMeFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactAc.startActivity(getSelf(), 2);
            }
        });
    }
    /**
     * MainActivity resolves this resource and passes it to StatusBarUtil.setColor each time this
     * tab is shown.
     */
    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }
}
