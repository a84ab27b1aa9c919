/*
 * Declares the binding for the me_frag layout: it holds one final reference per view with an id in
 * that layout and a bindable MeViewModel slot, and leaves setVm and the rebinding logic to a
 * concrete subclass. Callers get an instance through the inflate overloads, which inflate the
 * layout, or through bind, which wraps a view that is already inflated. The overloads without a
 * component argument fill in DataBindingUtil's default component and then forward to the
 * deprecated overloads that take one.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.MeViewModel;
import com.sysanex.xiaoshijie.view.base.SettingItemView;
import com.sysanex.xiaoshijie.view.base.TxtTxtLayout;
import com.sysanex.xiaoshijie.view.room.CharmLevelView;
import com.sysanex.xiaoshijie.view.room.GenderView;
import com.sysanex.xiaoshijie.view.room.IDView;
import com.sysanex.xiaoshijie.view.room.PropertyLevelView;

public abstract class MeFragBinding extends ViewDataBinding {

    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView meAvatar;
    @NonNull
    public final ImageView meBg;
    @NonNull
    public final CharmLevelView meCharmLevel;
    @NonNull
    public final TextView meConstellation;
    @NonNull
    public final ScrollView meContent;
    @NonNull
    public final TxtTxtLayout meFan;
    @NonNull
    public final GenderView meGender;
    @NonNull
    public final IDView meId;
    @NonNull
    public final LinearLayout meLayout;
    @NonNull
    public final ConstraintLayout meLayout1;
    @NonNull
    public final TextView meNick;
    @NonNull
    public final PropertyLevelView mePropertyLevel;
    @NonNull
    public final SettingItemView meSetDecorationMall;
    @NonNull
    public final SettingItemView meSetFeedback;
    @NonNull
    public final LinearLayout meSetLayout;
    @NonNull
    public final LinearLayout meSetLayout1;
    @NonNull
    public final LinearLayout meSetLayout2;
    @NonNull
    public final SettingItemView meSetMy;
    @NonNull
    public final SettingItemView meSetMyBill;
    @NonNull
    public final SettingItemView meSetMyLevel;
    @NonNull
    public final SettingItemView meSetMyWallet;
    @NonNull
    public final ImageButton meSetTop;
    @NonNull
    public final TxtTxtLayout meWatch;
    /**
     * Stored by the subclass's setVm; getVm returns it as it is, so it stays null until setVm is
     * called.
     */
    @Bindable
    protected MeViewModel mVm;

    /**
     * The view arguments come from the subclass, which fills them from its array of bindings;
     * _localFieldCount is passed up as the number of observable fields that subclass watches.
     */
    protected MeFragBinding(Object _bindingComponent, View _root, int _localFieldCount
        , de.hdodenhof.circleimageview.CircleImageView meAvatar
        , ImageView meBg
        , CharmLevelView meCharmLevel
        , TextView meConstellation
        , ScrollView meContent
        , TxtTxtLayout meFan
        , GenderView meGender
        , IDView meId
        , LinearLayout meLayout
        , ConstraintLayout meLayout1
        , TextView meNick
        , PropertyLevelView mePropertyLevel
        , SettingItemView meSetDecorationMall
        , SettingItemView meSetFeedback
        , LinearLayout meSetLayout
        , LinearLayout meSetLayout1
        , LinearLayout meSetLayout2
        , SettingItemView meSetMy
        , SettingItemView meSetMyBill
        , SettingItemView meSetMyLevel
        , SettingItemView meSetMyWallet
        , ImageButton meSetTop
        , TxtTxtLayout meWatch
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.meAvatar = meAvatar;
        this.meBg = meBg;
        this.meCharmLevel = meCharmLevel;
        this.meConstellation = meConstellation;
        this.meContent = meContent;
        this.meFan = meFan;
        this.meGender = meGender;
        this.meId = meId;
        this.meLayout = meLayout;
        this.meLayout1 = meLayout1;
        this.meNick = meNick;
        this.mePropertyLevel = mePropertyLevel;
        this.meSetDecorationMall = meSetDecorationMall;
        this.meSetFeedback = meSetFeedback;
        this.meSetLayout = meSetLayout;
        this.meSetLayout1 = meSetLayout1;
        this.meSetLayout2 = meSetLayout2;
        this.meSetMy = meSetMy;
        this.meSetMyBill = meSetMyBill;
        this.meSetMyLevel = meSetMyLevel;
        this.meSetMyWallet = meSetMyWallet;
        this.meSetTop = meSetTop;
        this.meWatch = meWatch;
    }

    /**
     * Implementations are expected to store the model in mVm and schedule a rebind, so the views
     * show its values on the next pass.
     */
    public abstract void setVm(@Nullable MeViewModel vm);

    @Nullable
    public MeViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static MeFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the returned binding's
        // root view is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MeFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.me_frag and returns the binding for that layout, with
        // the given component or null.
        return ViewDataBinding.<MeFragBinding>inflateInternal(inflater, R.layout.me_frag, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MeFragBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MeFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing a null parent and false means the view is inflated without a parent and without
        // layout parameters from one.
        return ViewDataBinding.<MeFragBinding>inflateInternal(inflater, R.layout.me_frag, null, false, bindingComponent);
    }
    public static MeFragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MeFragBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the view's binding was created for me_frag; a view from another layout
        // gives a binding of a different type.
        return (MeFragBinding)bind(bindingComponent, view, R.layout.me_frag);
    }
}
