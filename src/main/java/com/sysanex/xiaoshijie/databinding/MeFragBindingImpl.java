/*
 * Binds a MeViewModel's mUserInfo to the profile views: avatar, nickname, ID, gender and birth,
 * constellation, charm and wealth levels, and two counters. Setting the view model, replacing the
 * whole UserInfo, or changing one UserInfo property each sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits, reads only the UserInfo values whose
 * masks match, maps nulls to defaults and pushes the results into the views. The UserInfo is
 * observed as local field 0, so its changes come back through onFieldChange. mDirtyFlags is read
 * and written only inside synchronized(this), because changes can arrive from other threads while
 * a pass runs.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

public class MeFragBindingImpl extends MeFragBinding  {

    /**
     * No included layouts, so mapBindings only resolves plain views and tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each listed view ID to its slot in the bindings array; slots 0–9 hold the root and
        // the nine views that receive values, and they are found by the layout's binding tags
        // rather than through this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.me_bg, 10);
        sViewsWithIds.put(R.id.me_set_top, 11);
        sViewsWithIds.put(R.id.me_content, 12);
        sViewsWithIds.put(R.id.me_layout1, 13);
        sViewsWithIds.put(R.id.me_layout, 14);
        sViewsWithIds.put(R.id.me_set_layout, 15);
        sViewsWithIds.put(R.id.me_set_my_wallet, 16);
        sViewsWithIds.put(R.id.me_set_my_bill, 17);
        sViewsWithIds.put(R.id.me_set_layout1, 18);
        sViewsWithIds.put(R.id.me_set_decoration_mall, 19);
        sViewsWithIds.put(R.id.me_set_my_level, 20);
        sViewsWithIds.put(R.id.me_set_layout2, 21);
        sViewsWithIds.put(R.id.me_set_feedback, 22);
        sViewsWithIds.put(R.id.me_set_my, 23);
    }
    /**
     * Root view at slot 0, kept only so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MeFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree once and fills an array of 24 slots: 10 tagged views plus the 14 IDs
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private MeFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only the UserInfo at id 0 is tracked.
        // Each cast takes the view at the slot the tags or sViewsWithIds assigned, so a slot that
        // holds a different view type throws ClassCastException here.
        super(bindingComponent, root, 1
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (com.sysanex.xiaoshijie.view.room.CharmLevelView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ScrollView) bindings[12]
            , (com.sysanex.xiaoshijie.view.base.TxtTxtLayout) bindings[9]
            , (com.sysanex.xiaoshijie.view.room.GenderView) bindings[3]
            , (com.sysanex.xiaoshijie.view.room.IDView) bindings[2]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (com.sysanex.xiaoshijie.view.room.PropertyLevelView) bindings[5]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[19]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[22]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[23]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[17]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[20]
            , (com.sysanex.xiaoshijie.view.base.SettingItemView) bindings[16]
            , (android.widget.ImageButton) bindings[11]
            , (com.sysanex.xiaoshijie.view.base.TxtTxtLayout) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that were used to locate the bound views, now that the views are held in
        // fields.
        this.mboundView0.setTag(null);
        this.meAvatar.setTag(null);
        this.meCharmLevel.setTag(null);
        this.meConstellation.setTag(null);
        this.meFan.setTag(null);
        this.meGender.setTag(null);
        this.meId.setTag(null);
        this.meNick.setTag(null);
        this.mePropertyLevel.setTag(null);
        this.meWatch.setTag(null);
        // Links this binding to its root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules a first full pass, so the views get default values even before setVm is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // Posts executeBindings for the next frame rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.main.MeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.sysanex.xiaoshijie.page.main.MeViewModel Vm) {
        // A null model is accepted; the next pass then shows every view's default.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 is part of every UserInfo mask, so a new view model re-reads all fields and
            // moves the observer to its mUserInfo.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that variable id 10 changed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmMUserInfo((com.sysanex.xiaoshijie.data.auth.UserInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each UserInfo property id to one dirty bit, and returning true asks for a rebind.
     * Example: fieldId 7 sets 0x4, which only mask 0x2007 contains, so only the nickname is
     * re-read. fieldId 0 sets 0x1, found in every field mask, so all values refresh. Unknown ids
     * return false.
     */
    private boolean onChangeVmMUserInfo(com.sysanex.xiaoshijie.data.auth.UserInfo VmMUserInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults become the shown values whenever vm or mUserInfo is null.
        java.lang.Integer vmMUserInfoCharmLevel = null;
        java.lang.String vmMUserInfoFansNumValueOfInt = null;
        java.lang.String vmMUserInfoIdText = null;
        boolean vmMUserInfoLianghaoIsEmpty = false;
        java.lang.Integer vmMUserInfoWealthLevel = null;
        java.lang.String vmMUserInfoConstellation = null;
        java.lang.String vmMUserInfoBirth = null;
        java.lang.String vmMUserInfoFollowNumValueOfInt = null;
        boolean vmMUserInfoGenderInt2 = false;
        boolean vmMUserInfoGenderValue = false;
        com.sysanex.xiaoshijie.data.auth.UserInfo vmMUserInfo = null;
        com.sysanex.xiaoshijie.page.main.MeViewModel vm = mVm;
        java.lang.String vmMUserInfoNumber = null;
        int vmMUserInfoCharmLevelUnboxed = 0;
        int vmMUserInfoWealthLevelUnboxed = 0;
        java.lang.Integer vmMUserInfoGender = null;
        boolean vmMUserInfoGenderIsNull = false;
        boolean vmMUserInfoNickIsNull = false;
        boolean vmMUserInfoWealthLevelIsNull = false;
        boolean vmMUserInfoBirthIsNull = false;
        boolean vmMUserInfoCharmLevelIsNull = false;
        boolean vmMUserInfoConstellationIsNull = false;
        java.lang.String vmMUserInfoLianghao = null;
        java.lang.String vmMUserInfoAvatar = null;
        java.lang.String vmMUserInfoNick = null;
        java.lang.Integer vmMUserInfoFansNum = null;
        java.lang.Integer vmMUserInfoFollowNum = null;
        boolean vmMUserInfoLianghaoIsEmptyBooleanFalse = false;
        java.lang.String vmMUserInfoNickText = null;
        java.lang.String vmMUserInfoConstellationText = null;
        java.lang.String vmMUserInfoBirthText = null;

        // 0x3fff covers bits 0x1 through 0x2000, so any pending cause enters the read phase.
        if ((dirtyFlags & 0x3fffL) != 0) {


                // When vm is null, vmMUserInfo stays null and every getter below is skipped.
                if (vm != null) {
                    // read vm.mUserInfo
                    vmMUserInfo = vm.mUserInfo;
                }
                // Registers the current UserInfo, or null, as local field 0, moving the observer
                // off any previous object so its later property changes arrive through
                // onFieldChange.
                updateRegistration(0, vmMUserInfo);


                // Each mask is 0x2000|0x2|0x1 plus one property bit; here 0x400 comes from fieldId
                // 5, giving 0x2403 for the avatar.
                if ((dirtyFlags & 0x2403L) != 0) {
                    if (vmMUserInfo != null) {
                        // read vm.mUserInfo.avatar
                        vmMUserInfoAvatar = vmMUserInfo.getAvatar();
                    }
                }
                if ((dirtyFlags & 0x2043L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.gender
                            vmMUserInfoGender = vmMUserInfo.getGender();
                        }


                        // read vm.mUserInfo.gender == null
                        vmMUserInfoGenderIsNull = (vmMUserInfoGender) == (null);
                    // Bits 0x200000 and 0x100000 record whether gender was null; they live only in
                    // the local copy and decide whether gender != 2 is computed later.
                    if((dirtyFlags & 0x2043L) != 0) {
                        if(vmMUserInfoGenderIsNull) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x2007L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.nick
                            vmMUserInfoNick = vmMUserInfo.getNick();
                        }


                        // read vm.mUserInfo.nick == null
                        vmMUserInfoNickIsNull = (vmMUserInfoNick) == (null);
                    // Bit 0x80000 marks a null nick; the text chosen below falls back to "" in
                    // that case.
                    if((dirtyFlags & 0x2007L) != 0) {
                        if(vmMUserInfoNickIsNull) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x2103L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.wealth_level
                            vmMUserInfoWealthLevel = vmMUserInfo.getWealth_level();
                        }


                        // read vm.mUserInfo.wealth_level == null
                        vmMUserInfoWealthLevelIsNull = (vmMUserInfoWealthLevel) == (null);
                    if((dirtyFlags & 0x2103L) != 0) {
                        if(vmMUserInfoWealthLevelIsNull) {
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x4000000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x2803L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.follow_num
                            vmMUserInfoFollowNum = vmMUserInfo.getFollow_num();
                        }


                        // read String.valueOf(vm.mUserInfo.follow_num)
                        vmMUserInfoFollowNumValueOfInt = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(vmMUserInfoFollowNum));
                }
                if ((dirtyFlags & 0x2023L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.birth
                            vmMUserInfoBirth = vmMUserInfo.getBirth();
                        }


                        // read vm.mUserInfo.birth == null
                        vmMUserInfoBirthIsNull = (vmMUserInfoBirth) == (null);
                    if((dirtyFlags & 0x2023L) != 0) {
                        if(vmMUserInfoBirthIsNull) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x3003L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.fans_num
                            vmMUserInfoFansNum = vmMUserInfo.getFans_num();
                        }


                        // read String.valueOf(vm.mUserInfo.fans_num)
                        vmMUserInfoFansNumValueOfInt = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(vmMUserInfoFansNum));
                }
                if ((dirtyFlags & 0x2203L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.charm_level
                            vmMUserInfoCharmLevel = vmMUserInfo.getCharm_level();
                        }


                        // read vm.mUserInfo.charm_level == null
                        vmMUserInfoCharmLevelIsNull = (vmMUserInfoCharmLevel) == (null);
                    if((dirtyFlags & 0x2203L) != 0) {
                        if(vmMUserInfoCharmLevelIsNull) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x201bL) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.lianghao
                            vmMUserInfoLianghao = vmMUserInfo.getLianghao();
                        }


                        // read TextUtils.isEmpty(vm.mUserInfo.lianghao)
                        vmMUserInfoLianghaoIsEmpty = android.text.TextUtils.isEmpty(vmMUserInfoLianghao);
                    if((dirtyFlags & 0x201bL) != 0) {
                        if(vmMUserInfoLianghaoIsEmpty) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    // 0x200b lacks 0x10, so the flag for setLiang is recomputed only for causes
                    // other than fieldId 8.
                    if ((dirtyFlags & 0x200bL) != 0) {

                        // read !TextUtils.isEmpty(vm.mUserInfo.lianghao)
                        vmMUserInfoLianghaoIsEmptyBooleanFalse = !vmMUserInfoLianghaoIsEmpty;
                    }
                }
                if ((dirtyFlags & 0x2083L) != 0) {

                        if (vmMUserInfo != null) {
                            // read vm.mUserInfo.constellation
                            vmMUserInfoConstellation = vmMUserInfo.getConstellation();
                        }


                        // read vm.mUserInfo.constellation == null
                        vmMUserInfoConstellationIsNull = (vmMUserInfoConstellation) == (null);
                    if((dirtyFlags & 0x2083L) != 0) {
                        if(vmMUserInfoConstellationIsNull) {
                                dirtyFlags |= 0x800000L;
                        }
                        else {
                                dirtyFlags |= 0x400000L;
                        }
                    }
                }
        }
        // A null charm level becomes 0, because setLevel takes an int.
        if ((dirtyFlags & 0x2203L) != 0) {

            // read vm.mUserInfo.charm_level == null ? 0 : vm.mUserInfo.charm_level
            vmMUserInfoCharmLevelUnboxed = ((vmMUserInfoCharmLevelIsNull) ? (0) : (vmMUserInfoCharmLevel.intValue()));
        }
        // Nick, constellation and birth all fall back to "" when null.
        if ((dirtyFlags & 0x2007L) != 0) {

            // read vm.mUserInfo.nick == null ? "" : vm.mUserInfo.nick
            vmMUserInfoNickText = ((vmMUserInfoNickIsNull) ? ("") : (vmMUserInfoNick));
        }
        if ((dirtyFlags & 0x2083L) != 0) {

            // read vm.mUserInfo.constellation == null ? "" : vm.mUserInfo.constellation
            vmMUserInfoConstellationText = ((vmMUserInfoConstellationIsNull) ? ("") : (vmMUserInfoConstellation));
        }
        if ((dirtyFlags & 0x2023L) != 0) {

            // read vm.mUserInfo.birth == null ? "" : vm.mUserInfo.birth
            vmMUserInfoBirthText = ((vmMUserInfoBirthIsNull) ? ("") : (vmMUserInfoBirth));
        }
        // number is read only when lianghao was empty (bit 0x8000), since the ID text uses it only
        // in that case.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (vmMUserInfo != null) {
                // read vm.mUserInfo.number_
                vmMUserInfoNumber = vmMUserInfo.getNumber();
            }
        }
        if ((dirtyFlags & 0x2103L) != 0) {

            // read vm.mUserInfo.wealth_level == null ? 0 : vm.mUserInfo.wealth_level
            vmMUserInfoWealthLevelUnboxed = ((vmMUserInfoWealthLevelIsNull) ? (0) : (vmMUserInfoWealthLevel.intValue()));
        }
            // Runs only when gender was non-null (bit 0x100000). Example: gender 2 gives false;
            // gender 1 gives true.
            if ((dirtyFlags & 0x100000L) != 0) {

                        // read vm.mUserInfo.gender != 2
                        vmMUserInfoGenderInt2 = (androidx.databinding.ViewDataBinding.safeUnbox(vmMUserInfoGender)) != (2);
            }

        // Example: an empty lianghao selects number; with mUserInfo null, both are null and
        // setData receives null.
        if ((dirtyFlags & 0x201bL) != 0) {

            // read TextUtils.isEmpty(vm.mUserInfo.lianghao) ? vm.mUserInfo.number_ : vm.mUserInfo.lianghao
            vmMUserInfoIdText = ((vmMUserInfoLianghaoIsEmpty) ? (vmMUserInfoNumber) : (vmMUserInfoLianghao));
        }
        // A null gender is shown as true, the same as any value other than 2.
        if ((dirtyFlags & 0x2043L) != 0) {

            // read vm.mUserInfo.gender == null ? true : vm.mUserInfo.gender != 2
            vmMUserInfoGenderValue = ((vmMUserInfoGenderIsNull) ? (true) : (vmMUserInfoGenderInt2));
        }
        if ((dirtyFlags & 0x2403L) != 0) {

            // The URL may be null; the default_avatar drawable is passed alongside it on every
            // call.
            com.sysanex.xiaoshijie.thirdparty.databinding.ImageViewBinding.setImageUrl(this.meAvatar, vmMUserInfoAvatar, getDrawableFromResource(meAvatar, R.drawable.default_avatar));
        }
        if ((dirtyFlags & 0x2203L) != 0) {

            this.meCharmLevel.setLevel(vmMUserInfoCharmLevelUnboxed);
        }
        if ((dirtyFlags & 0x2083L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.meConstellation, vmMUserInfoConstellationText);
        }
        // 0x3003 carries 0x1000 from fieldId 6, the fans count.
        if ((dirtyFlags & 0x3003L) != 0) {

            this.meFan.setUpText(vmMUserInfoFansNumValueOfInt);
        }
        if ((dirtyFlags & 0x2023L) != 0) {

            this.meGender.setBirth(vmMUserInfoBirthText);
        }
        if ((dirtyFlags & 0x2043L) != 0) {

            // The same meGender view receives both birth text and this boolean, under different
            // masks.
            this.meGender.setGender(vmMUserInfoGenderValue);
        }
        if ((dirtyFlags & 0x201bL) != 0) {

            this.meId.setData(vmMUserInfoIdText);
        }
        // Receives true only when lianghao is non-empty.
        if ((dirtyFlags & 0x200bL) != 0) {

            this.meId.setLiang(vmMUserInfoLianghaoIsEmptyBooleanFalse);
        }
        // A constant value, so it is set only on a full invalidate (0x2000); no property bit
        // affects it.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.meId.setLightMode(false);
        }
        if ((dirtyFlags & 0x2007L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.meNick, vmMUserInfoNickText);
        }
        if ((dirtyFlags & 0x2103L) != 0) {

            this.mePropertyLevel.setLevel(vmMUserInfoWealthLevelUnboxed);
        }
        if ((dirtyFlags & 0x2803L) != 0) {

            // 0x2803 carries 0x800 from fieldId 4, the follow count.
            this.meWatch.setUpText(vmMUserInfoFollowNumValueOfInt);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll overwrites it with 0x2000 before any
     * pass runs. onFieldChange and setVm supply bits 0x1 through 0x1000, and invalidateAll
     * supplies 0x2000.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
