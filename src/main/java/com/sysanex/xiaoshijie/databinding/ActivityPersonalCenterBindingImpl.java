/*
 * Binds a personal-center screen's views to a PersonalCenterViewModel and its UserInfo. It pushes
 * nick, intro, constellation and a chosen ID value into four views, and writes user edits of the
 * name and constellation views back into UserInfo. setVm and property changes on the registered
 * UserInfo set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits, and updates only the views whose mask overlaps them. Bit 0x80 means a full refresh,
 * which also installs the two inverse text watchers; bit 0x2 means a new view model was set.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.page.main.PersonalCenterViewModel;

public class ActivityPersonalCenterBindingImpl extends ActivityPersonalCenterBinding  {

    /**
     * This layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array, covering slots 5 to 25. Slots 0 to 4 are
        // not listed here: they hold the root and the four views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 5);
        sViewsWithIds.put(R.id.iv_bg, 6);
        sViewsWithIds.put(R.id.banner, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.title_layout_back, 9);
        sViewsWithIds.put(R.id.title_edit, 10);
        sViewsWithIds.put(R.id.tv_copy_id, 11);
        sViewsWithIds.put(R.id.gender, 12);
        sViewsWithIds.put(R.id.property_level, 13);
        sViewsWithIds.put(R.id.charm_level, 14);
        sViewsWithIds.put(R.id.dongtai_panel, 15);
        sViewsWithIds.put(R.id.dongtai, 16);
        sViewsWithIds.put(R.id.tv_dongtai_num, 17);
        sViewsWithIds.put(R.id.dt_recycler_view, 18);
        sViewsWithIds.put(R.id.receive_gifts_panel, 19);
        sViewsWithIds.put(R.id.gifts_recycler_view, 20);
        sViewsWithIds.put(R.id.tv_push_dongtai, 21);
        sViewsWithIds.put(R.id.follow_action, 22);
        sViewsWithIds.put(R.id.tv_follow, 23);
        sViewsWithIds.put(R.id.tv_message, 24);
        sViewsWithIds.put(R.id.is_in_room_panel, 25);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener tvNameandroidTextAttrChanged = new InverseBindingListener() {
        // Fires on tvName text changes once executeBindings has installed it under bit 0x80. If vm
        // or vm.userInfo is null, the edit is dropped and nothing is written.
        @Override
        public void onChange() {
            // writes the edited text back to vm.userInfo.nick
            String callbackArg = TextViewBindingAdapter.getTextString(tvName);
            // Reads mVm into a local so the null check and the write use the same reference even
            // if setVm runs concurrently.
            PersonalCenterViewModel vm = mVm;
            if (vm != null) {
                UserInfo vmUserInfo = vm.userInfo;
                if (vmUserInfo != null) {
                    vmUserInfo.setNick(callbackArg);
                }
            }
        }
    };
    /**
     * Mirrors the tvName listener for tvXingzuo, with the same null guards on vm and vm.userInfo.
     */
    private InverseBindingListener tvXingzuoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.userInfo.constellation
            String callbackArg = TextViewBindingAdapter.getTextString(tvXingzuo);
            PersonalCenterViewModel vm = mVm;
            if (vm != null) {
                UserInfo vmUserInfo = vm.userInfo;
                if (vmUserInfo != null) {
                    vmUserInfo.setConstellation(callbackArg);
                }
            }
        }
    };

    /**
     * mapBindings walks the root and fills a 26-slot array, indices 0 to 25. The private
     * constructor then casts each slot to its view type.
     */
    public ActivityPersonalCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 1, the one observed slot that updateRegistration(0, ...)
        // uses for vm.userInfo. The view arguments follow the base class's parameter order, which
        // is why the indices appear shuffled.
        super(bindingComponent, root, 1
            , (com.sysanex.xiaoshijie.view.base.vp.PersonCenterViewPager) bindings[7]
            , (com.sysanex.xiaoshijie.view.room.CharmLevelView) bindings[14]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (com.sysanex.xiaoshijie.view.room.GenderView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.ImageView) bindings[6]
            , (com.sysanex.xiaoshijie.view.room.PropertyLevelView) bindings[13]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (com.sysanex.xiaoshijie.view.room.IDView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (com.sysanex.xiaoshijie.view.base.MarqueeTextView) bindings[1]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the layout tags that were used to locate the root and the four bound views, then
        // tags the root with this binding.
        this.mboundView0.setTag(null);
        this.tvId.setTag(null);
        this.tvName.setTag(null);
        this.tvPersonSign.setTag(null);
        this.tvXingzuo.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mDirtyFlags with 0x80 alone and queues the first bind.
        // That pass runs every branch and attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites the flags instead of ORing them. 0x80 alone is enough because every mask
        // tested in executeBindings contains it.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from setVm, a UserInfo change or invalidateAll, means
        // executeBindings has not yet consumed it.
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
        // Id 10 is the vm variable, the same id setVm passes to notifyPropertyChanged. Any other
        // id returns false so the caller knows it was not handled here.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.main.PersonalCenterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.sysanex.xiaoshijie.page.main.PersonalCenterViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 is in every text mask, so a new model refreshes all four views. It does not
            // reinstall the watchers, because only 0x80 does that.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the UserInfo registered by updateRegistration(0, ...) in
        // executeBindings. Changes from any other local id are reported as needing no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserInfo((com.sysanex.xiaoshijie.data.auth.UserInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserInfo(com.sysanex.xiaoshijie.data.auth.UserInfo VmUserInfo, int fieldId) {
        // Each property id maps to its own bit, and returning true tells the base class to rebind.
        // Field id 0 sets 0x1, which every text mask contains, so it refreshes all four views.
        // Example: id 7 sets 0x8; of the masks 0xb3, 0x93, 0xc3, 0x8b and 0x87, only 0x8b contains
        // 0x8, so only tvName is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Property ids with no mapped bit are ignored and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. Changes that arrive while the views are
        // being updated then set fresh bits for the next pass and are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUserInfoLianghao = null;
        com.sysanex.xiaoshijie.data.auth.UserInfo vmUserInfo = null;
        java.lang.String vmUserInfoNumber = null;
        boolean liang = false;
        java.lang.String vmUserInfoIntro = null;
        java.lang.String vmUserInfoConstellation = null;
        com.sysanex.xiaoshijie.page.main.PersonalCenterViewModel vm = mVm;
        java.lang.String vmUserInfoNick = null;
        boolean vmUserInfoLianghaoJavaLangStringEmpty = false;

        // 0xff covers every bit set from outside. vm.userInfo is re-read and re-registered on any
        // change, so a replaced UserInfo object starts being observed.
        if ((dirtyFlags & 0xffL) != 0) {


                if (vm != null) {
                    // read vm.userInfo
                    vmUserInfo = vm.userInfo;
                }
                // Observes the current UserInfo as local field 0, which routes its property
                // changes to onFieldChange.
                updateRegistration(0, vmUserInfo);


                // 0xb3 holds the bits that can change the shown ID: 0x80, 0x2, 0x1, 0x10 and 0x20.
                if ((dirtyFlags & 0xb3L) != 0) {

                        if (vmUserInfo != null) {
                            // read vm.userInfo.lianghao
                            vmUserInfoLianghao = vmUserInfo.getLianghao();
                        }


                        // read TextUtils.isEmpty(vm.userInfo.lianghao)
                        vmUserInfoLianghaoJavaLangStringEmpty = android.text.TextUtils.isEmpty(vmUserInfoLianghao);
                    if((dirtyFlags & 0xb3L) != 0) {
                        // Adds 0x200 (lianghao empty) or 0x100 to the local copy only, recording
                        // which branch of the ID choice is live. These bits never reach
                        // mDirtyFlags.
                        if(vmUserInfoLianghaoJavaLangStringEmpty) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                }
                // liang is true exactly when lianghao has text. 0x93 lacks 0x20, so a change that
                // sets only 0x20 leaves setLiang uncalled.
                if ((dirtyFlags & 0x93L) != 0) {

                            // read !(TextUtils.isEmpty(vm.userInfo.lianghao))
                            liang = !vmUserInfoLianghaoJavaLangStringEmpty;
                }
                if ((dirtyFlags & 0xc3L) != 0) {

                            if (vmUserInfo != null) {
                                // read vm.userInfo.constellation
                                vmUserInfoConstellation = vmUserInfo.getConstellation();
                            }
                }
                if ((dirtyFlags & 0x8bL) != 0) {

                            if (vmUserInfo != null) {
                                // read vm.userInfo.nick
                                vmUserInfoNick = vmUserInfo.getNick();
                            }
                }
                if ((dirtyFlags & 0x87L) != 0) {

                            if (vmUserInfo != null) {
                                // read vm.userInfo.intro
                                vmUserInfoIntro = vmUserInfo.getIntro();
                            }
                }
        }

        // Reached only through the 0x200 bit set above, so getNumber is skipped whenever lianghao
        // has text.
        if ((dirtyFlags & 0x200L) != 0) {

                // read vm.userInfo.number
                vmUserInfoNumber = vmUserInfo != null ? vmUserInfo.getNumber() : null;
        }

        // Chooses the ID to display. Example: an empty lianghao with number 1024 sets 0x200, reads
        // the number, gives tvId the data 1024 and calls setLiang(false). A lianghao of 88 gives
        // tvId 88 and liang true.
        if ((dirtyFlags & 0xb3L) != 0) {

                // read TextUtils.isEmpty(vm.userInfo.lianghao) ? vm.userInfo.number : vm.userInfo.lianghao
                vmUserInfoLianghao = vmUserInfoLianghaoJavaLangStringEmpty ? vmUserInfoNumber : vmUserInfoLianghao;
        }

        if ((dirtyFlags & 0xb3L) != 0) {

            this.tvId.setData(vmUserInfoLianghao);
        }
        if ((dirtyFlags & 0x93L) != 0) {

            this.tvId.setLiang(liang);
        }
        // Runs only on the first bind and after invalidateAll. It fixes tvId's light mode off and
        // attaches the inverse listeners so user edits flow back into UserInfo.
        if ((dirtyFlags & 0x80L) != 0) {

            this.tvId.setLightMode(false);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvXingzuo, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvXingzuoandroidTextAttrChanged);
        }
        // Each text view is written only when its own mask matches, so a single-property change
        // leaves the other views untouched.
        if ((dirtyFlags & 0x8bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, vmUserInfoNick);
        }
        if ((dirtyFlags & 0x87L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPersonSign, vmUserInfoIntro);
        }
        if ((dirtyFlags & 0xc3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXingzuo, vmUserInfoConstellation);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
