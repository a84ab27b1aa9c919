/*
 * Binds the registration screen's views to a RegisterViewModel through the data binding runtime.
 * The phone, code and password text fields and the get-code view's can-get-code flag are two-way:
 * model values are written into the views, and the inverse listeners push user edits back into the
 * model's ObservableFields. Clicks on the register button and on the get-code view reach the model
 * through two generated click listeners that carry source ids 2 and 1. A bitmask of dirty flags
 * records what changed, and executeBindings reads and clears it, then reapplies only the parts
 * whose flags are set.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;

/**
 * Implements the generated click Listener so that both click callbacks route into
 * _internalCallbackOnClick on this object.
 */
public class RegisterActivityBindingImpl extends RegisterActivityBinding implements com.sysanex.xiaoshijie.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, mapped to their slot in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6, 7 and 8 follow the bound views in slots 0 to 5, which fills the nine-slot array
        // that mapBindings builds.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.register_title, 6);
        sViewsWithIds.put(R.id.register_code_layout, 7);
        sViewsWithIds.put(R.id.register_agreement_hint, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * mCallback5 carries source id 1 and goes to the get-code view; mCallback6 carries source id 2
     * and goes to the register button.
     */
    private final android.view.View.OnClickListener mCallback5;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener registerAccountandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the account field's text changes. It copies the current text into
        // viewModel.mPhone, so the model follows what the user types.
        @Override
        public void onChange() {
            // Inverse of viewModel.mPhone.get()
            //         is viewModel.mPhone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerAccount);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = mVm;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.mPhone != null
            boolean viewModelMPhoneJavaLangObjectNull = false;
            // viewModel.mPhone
            androidx.databinding.ObservableField<java.lang.String> viewModelMPhone = null;
            // viewModel.mPhone.set((java.lang.String) callbackArg_0)
            boolean viewModelMPhoneGetJavaLangObjectNullViewModelMPhoneSetCallbackArg_0 = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.mPhone != null
            viewModelMPhoneJavaLangObjectNull = (viewModelJavaLangObjectNull) ? (viewModel.mPhone) != (null) : false;
            // viewModel.mPhone != null
            viewModelMPhoneGetJavaLangObjectNullViewModelMPhoneSetCallbackArg_0 = viewModelMPhoneJavaLangObjectNull;
            // If the model or its field is null, the edit is dropped and nothing is stored.
            if (viewModelMPhoneGetJavaLangObjectNullViewModelMPhoneSetCallbackArg_0) {
                // viewModel.mPhone
                viewModelMPhone = viewModel.mPhone;

                // Setting the field fires its change callback, which sets dirty bit 0x1 and
                // schedules a rebind of the account text.
                viewModelMPhone.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener registerCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern as the account listener, but it feeds the code field's text into
        // viewModel.mCode.
        @Override
        public void onChange() {
            // Inverse of viewModel.mCode.get()
            //         is viewModel.mCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerCode);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = mVm;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.mCode != null
            boolean viewModelMCodeJavaLangObjectNull = false;
            // viewModel.mCode.set((java.lang.String) callbackArg_0)
            boolean viewModelMCodeGetJavaLangObjectNullViewModelMCodeSetCallbackArg_0 = false;
            // viewModel.mCode
            androidx.databinding.ObservableField<java.lang.String> viewModelMCode = null;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.mCode != null
            viewModelMCodeJavaLangObjectNull = (viewModelJavaLangObjectNull) ? (viewModel.mCode) != (null) : false;
            // viewModel.mCode != null
            viewModelMCodeGetJavaLangObjectNullViewModelMCodeSetCallbackArg_0 = viewModelMCodeJavaLangObjectNull;
            if (viewModelMCodeGetJavaLangObjectNullViewModelMCodeSetCallbackArg_0) {
                // viewModel.mCode
                viewModelMCode = viewModel.mCode;

                viewModelMCode.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener registerGetCodecanGetCodeAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the get-code view's current flag through GetCodeViewBindingAdapter and stores it
        // in viewModel.mCanGetCode, so a state change inside the view reaches the model.
        @Override
        public void onChange() {
            // Inverse of viewModel.mCanGetCode.get()
            //         is viewModel.mCanGetCode.set((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.getCanGetCode(registerGetCode);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = mVm;
            // viewModel.mCanGetCode.set((java.lang.Boolean) callbackArg_0)
            boolean viewModelMCanGetCodeGetJavaLangObjectNullViewModelMCanGetCodeSetCallbackArg_0 = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.mCanGetCode != null
            boolean viewModelMCanGetCodeJavaLangObjectNull = false;
            // viewModel.mCanGetCode
            androidx.databinding.ObservableField<java.lang.Boolean> viewModelMCanGetCode = null;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.mCanGetCode != null
            viewModelMCanGetCodeJavaLangObjectNull = (viewModelJavaLangObjectNull) ? (viewModel.mCanGetCode) != (null) : false;
            // viewModel.mCanGetCode != null
            viewModelMCanGetCodeGetJavaLangObjectNullViewModelMCanGetCodeSetCallbackArg_0 = viewModelMCanGetCodeJavaLangObjectNull;
            if (viewModelMCanGetCodeGetJavaLangObjectNullViewModelMCanGetCodeSetCallbackArg_0) {
                // viewModel.mCanGetCode
                viewModelMCanGetCode = viewModel.mCanGetCode;

                // The primitive boolean is autoboxed to Boolean for the ObservableField.
                viewModelMCanGetCode.set(((boolean) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener registerPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern again, for the password field and viewModel.mPassword.
        @Override
        public void onChange() {
            // Inverse of viewModel.mPassword.get()
            //         is viewModel.mPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registerPassword);
            // localize variables for thread safety
            // viewModel
            com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = mVm;
            // viewModel.mPassword.set((java.lang.String) callbackArg_0)
            boolean viewModelMPasswordGetJavaLangObjectNullViewModelMPasswordSetCallbackArg_0 = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.mPassword
            androidx.databinding.ObservableField<java.lang.String> viewModelMPassword = null;
            // viewModel.mPassword != null
            boolean viewModelMPasswordJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.mPassword != null
            viewModelMPasswordJavaLangObjectNull = (viewModelJavaLangObjectNull) ? (viewModel.mPassword) != (null) : false;
            // viewModel.mPassword != null
            viewModelMPasswordGetJavaLangObjectNullViewModelMPasswordSetCallbackArg_0 = viewModelMPasswordJavaLangObjectNull;
            if (viewModelMPasswordGetJavaLangObjectNullViewModelMPasswordSetCallbackArg_0) {
                // viewModel.mPassword
                viewModelMPassword = viewModel.mPassword;

                viewModelMPassword.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Bits follow the flag mapping at the end of the class. It starts with every bit set, but the
     * constructor's invalidateAll replaces that with 0x20 before any bind.
     */
    private long mDirtyFlags = -1L;

    public RegisterActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the tagged and id-bearing views under root and places them in a nine-slot array by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RegisterActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, matching localFieldId 0 to 3 in onFieldChange.
        // The casts must match the slot indices: 5 is the register button, 1 the account, 2 the
        // code, 3 the get-code view, 4 the password, and 6 to 8 the id-only views.
        super(bindingComponent, root, 4
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.sysanex.xiaoshijie.view.login.AgreementView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (com.sysanex.xiaoshijie.view.login.GetCodeView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.sysanex.xiaoshijie.view.base.TitleLayout) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tags once the views are mapped, so they are not taken as binding
        // markers again.
        this.mboundView0.setTag(null);
        this.register.setTag(null);
        this.registerAccount.setTag(null);
        this.registerCode.setTag(null);
        this.registerGetCode.setTag(null);
        this.registerPassword.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 1);
        // Forces the first full bind, which also attaches the listeners under flag 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 appears in every mask that executeBindings
                // tests, so this one bit makes every section run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a rebind is still owed.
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
        // Only variable id 10, the same id setVm reports through notifyPropertyChanged, is
        // handled. Any other id returns false so the caller knows it was not set.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.login.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.sysanex.xiaoshijie.page.login.RegisterViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x10 appears in all four field masks, so all four fields are read again and
            // re-registered against the new model on the next bind.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Returning true
        // asks the runtime for a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmMPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmMCanGetCode((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmMCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmMPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMPhone(androidx.databinding.ObservableField<java.lang.String> VmMPhone, int fieldId) {
        // Only fieldId 0 counts as a change here. It sets bit 0x1, and the three handlers below do
        // the same for bits 0x2, 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMCanGetCode(androidx.databinding.ObservableField<java.lang.Boolean> VmMCanGetCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMCode(androidx.databinding.ObservableField<java.lang.String> VmMCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMPassword(androidx.databinding.ObservableField<java.lang.String> VmMPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass sets fresh bits and is handled on the next bind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.mPhone
        androidx.databinding.ObservableField<java.lang.String> viewModelMPhone = null;
        // viewModel.mPhone.get()
        java.lang.String viewModelMPhoneGet = null;
        // viewModel
        com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = this.mVm;
        // viewModel.mCanGetCode
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelMCanGetCode = null;
        // viewModel.mPassword
        androidx.databinding.ObservableField<java.lang.String> viewModelMPassword = null;
        // viewModel.mCanGetCode.get()
        boolean viewModelMCanGetCodeGet = false;
        // viewModel.mCode
        androidx.databinding.ObservableField<java.lang.String> viewModelMCode = null;
        // viewModel.mCode.get()
        java.lang.String viewModelMCodeGet = null;
        // viewModel.mPassword.get()
        java.lang.String viewModelMPasswordGet = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // 0x3f covers every flag, so the model null check runs whenever anything at all is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {



                    // read viewModel != null
                    viewModelJavaLangObjectNull = (viewModel) != (null);
        }
        // 0x31 is phone, model and full invalidation. When only the code changes (0x4), 0x4 & 0x31
        // is 0, so this section is skipped.
        if ((dirtyFlags & 0x31L) != 0) {

                if (viewModelJavaLangObjectNull) {
                    // read viewModel.mPhone
                    viewModelMPhone = viewModel.mPhone;
                }
                // Runs even when the field is null, so the slot stops observing the field of a
                // previous model.
                updateRegistration(0, viewModelMPhone);


                if (viewModelMPhone != null) {
                    // read viewModel.mPhone.get()
                    viewModelMPhoneGet = viewModelMPhone.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModelJavaLangObjectNull) {
                    // read viewModel.mCanGetCode
                    viewModelMCanGetCode = viewModel.mCanGetCode;
                }
                updateRegistration(1, viewModelMCanGetCode);


                // safeUnbox turns a null Boolean into false, so a model with an unset flag binds
                // as false.
                if (viewModelMCanGetCode != null) {
                    // read viewModel.mCanGetCode.get()
                    viewModelMCanGetCodeGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMCanGetCode.get());
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModelJavaLangObjectNull) {
                    // read viewModel.mCode
                    viewModelMCode = viewModel.mCode;
                }
                updateRegistration(2, viewModelMCode);


                if (viewModelMCode != null) {
                    // read viewModel.mCode.get()
                    viewModelMCodeGet = viewModelMCode.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModelJavaLangObjectNull) {
                    // read viewModel.mPassword
                    viewModelMPassword = viewModel.mPassword;
                }
                updateRegistration(3, viewModelMPassword);


                if (viewModelMPassword != null) {
                    // read viewModel.mPassword.get()
                    viewModelMPasswordGet = viewModelMPassword.get();
                }
        }
        // Watchers and click listeners are attached only on full invalidation, not when the model
        // is replaced, because they read mVm at the time they fire.
        if ((dirtyFlags & 0x20L) != 0) {

            this.register.setOnClickListener(mCallback6);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerAccount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerAccountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerCodeandroidTextAttrChanged);
            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setListener(this.registerGetCode, registerGetCodecanGetCodeAttrChanged);
            this.registerGetCode.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registerPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registerPasswordandroidTextAttrChanged);
        }
        // View writes repeat the same masks as the reads above, so each view is updated only when
        // its value was read in this pass.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerAccount, viewModelMPhoneGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerCode, viewModelMCodeGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setCanGetCode(this.registerGetCode, viewModelMCanGetCodeGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerPassword, viewModelMPasswordGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.sysanex.xiaoshijie.page.login.RegisterViewModel viewModel = this.mVm;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is the id given to the generated OnClickListener: 2 is the register button and
        // 1 is the get-code view. Any other id does nothing.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no model set, the click is ignored.
                if (viewModelJavaLangObjectNull) {


                    viewModel.register();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendSms();
                }
                break;
            }
        }
    }
    // flag mapping
        // flag 0 (0x1L): vm.mPhone
        // flag 1 (0x2L): vm.mCanGetCode
        // flag 2 (0x4L): vm.mCode
        // flag 3 (0x8L): vm.mPassword
        // flag 4 (0x10L): vm
        // flag 5 (0x20L): null
    // flag mapping end
}
