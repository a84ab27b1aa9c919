/*
 * Holds typed references to the views of the activity_personal_center layout, plus factory methods
 * that inflate or bind that layout. A subclass passes each view in through the constructor and
 * must implement setVm. mVm is the bindable slot that getVm reads. The inflate overloads end in
 * ViewDataBinding.inflateInternal and the bind overloads in ViewDataBinding.bind, both with
 * R.layout.activity_personal_center. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.PersonalCenterViewModel;

/**
 * Abstract: it fixes the view fields and the factories, while the way mVm is pushed into views is
 * left to setVm in a subclass.
 */
public abstract class ActivityPersonalCenterBinding extends ViewDataBinding {

    @NonNull
    public final com.sysanex.xiaoshijie.view.base.vp.PersonCenterViewPager banner;

    @NonNull
    public final com.sysanex.xiaoshijie.view.room.CharmLevelView charmLevel;

    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout;

    @NonNull
    public final android.widget.TextView dongtai;

    @NonNull
    public final android.widget.RelativeLayout dongtaiPanel;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView dtRecyclerView;

    @NonNull
    public final android.widget.LinearLayout followAction;

    @NonNull
    public final com.sysanex.xiaoshijie.view.room.GenderView gender;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView giftsRecyclerView;

    @NonNull
    public final android.widget.FrameLayout isInRoomPanel;

    @NonNull
    public final android.widget.ImageView ivBg;

    @NonNull
    public final com.sysanex.xiaoshijie.view.room.PropertyLevelView propertyLevel;

    @NonNull
    public final android.widget.RelativeLayout receiveGiftsPanel;

    @NonNull
    public final android.widget.ImageView titleEdit;

    @NonNull
    public final android.widget.ImageButton titleLayoutBack;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final android.widget.TextView tvCopyId;

    @NonNull
    public final android.widget.TextView tvDongtaiNum;

    @NonNull
    public final android.widget.TextView tvFollow;

    @NonNull
    public final com.sysanex.xiaoshijie.view.room.IDView tvId;

    @NonNull
    public final android.widget.TextView tvMessage;

    @NonNull
    public final android.widget.TextView tvName;

    @NonNull
    public final com.sysanex.xiaoshijie.view.base.MarqueeTextView tvPersonSign;

    @NonNull
    public final android.widget.TextView tvPushDongtai;

    @NonNull
    public final android.widget.TextView tvXingzuo;

    @Bindable
    protected PersonalCenterViewModel mVm;

    protected ActivityPersonalCenterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.sysanex.xiaoshijie.view.base.vp.PersonCenterViewPager banner
        , com.sysanex.xiaoshijie.view.room.CharmLevelView charmLevel
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout
        , android.widget.TextView dongtai
        , android.widget.RelativeLayout dongtaiPanel
        , androidx.recyclerview.widget.RecyclerView dtRecyclerView
        , android.widget.LinearLayout followAction
        , com.sysanex.xiaoshijie.view.room.GenderView gender
        , androidx.recyclerview.widget.RecyclerView giftsRecyclerView
        , android.widget.FrameLayout isInRoomPanel
        , android.widget.ImageView ivBg
        , com.sysanex.xiaoshijie.view.room.PropertyLevelView propertyLevel
        , android.widget.RelativeLayout receiveGiftsPanel
        , android.widget.ImageView titleEdit
        , android.widget.ImageButton titleLayoutBack
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvCopyId
        , android.widget.TextView tvDongtaiNum
        , android.widget.TextView tvFollow
        , com.sysanex.xiaoshijie.view.room.IDView tvId
        , android.widget.TextView tvMessage
        , android.widget.TextView tvName
        , com.sysanex.xiaoshijie.view.base.MarqueeTextView tvPersonSign
        , android.widget.TextView tvPushDongtai
        , android.widget.TextView tvXingzuo
    ) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register. Each view argument is stored as is and never replaced, since the fields are
        // final.
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.charmLevel = charmLevel;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.dongtai = dongtai;
        this.dongtaiPanel = dongtaiPanel;
        this.dtRecyclerView = dtRecyclerView;
        this.followAction = followAction;
        this.gender = gender;
        this.giftsRecyclerView = giftsRecyclerView;
        this.isInRoomPanel = isInRoomPanel;
        this.ivBg = ivBg;
        this.propertyLevel = propertyLevel;
        this.receiveGiftsPanel = receiveGiftsPanel;
        this.titleEdit = titleEdit;
        this.titleLayoutBack = titleLayoutBack;
        this.toolbar = toolbar;
        this.tvCopyId = tvCopyId;
        this.tvDongtaiNum = tvDongtaiNum;
        this.tvFollow = tvFollow;
        this.tvId = tvId;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvPersonSign = tvPersonSign;
        this.tvPushDongtai = tvPushDongtai;
        this.tvXingzuo = tvXingzuo;
    }

    /**
     * Each subclass decides which views read the new model and how it marks them for rebinding.
     */
    public abstract void setVm(@Nullable PersonalCenterViewModel Vm);

    @Nullable
    public PersonalCenterViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. When attachToRoot is true the inflated layout is
        // added to root; otherwise root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Kept for callers that pass their own binding component; it inflates
        // R.layout.activity_personal_center with that component.
        return ViewDataBinding.<ActivityPersonalCenterBinding>inflateInternal(inflater, R.layout.activity_personal_center, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned binding's root is not
        // attached and the caller must add it to a hierarchy.
        return ViewDataBinding.<ActivityPersonalCenterBinding>inflateInternal(inflater, R.layout.activity_personal_center, null, false, component);
    }
    @NonNull
    public static ActivityPersonalCenterBinding bind(@NonNull View view) {
        // Binds an already inflated view of this layout using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalCenterBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base bind result, looked up for R.layout.activity_personal_center, to this
        // type.
        return (ActivityPersonalCenterBinding)bind(component, view, R.layout.activity_personal_center);
    }
}
