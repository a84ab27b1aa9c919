/*
 * Keeps five views in sync with a PayPwdSetViewModel in both directions: the phone, code, password
 * and confirm edit texts, and the canGetCode state of btGetCode. Changes to the view model's
 * ObservableFields reach onFieldChange, which sets one bit each in mDirtyFlags. requestRebind
 * later runs executeBindings, which takes and clears those bits, re-reads only the marked fields
 * and pushes them into the views. Edits made by the user flow back through the
 * InverseBindingListener fields into the same ObservableFields. A click on btGetCode calls
 * vm.sendSms(). The click listener and text watchers are attached only on the first pass, which
 * invalidateAll forces by setting bit 0x40.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

/**
 * Implements OnClickListener.Listener so that mCallback1 can hand get-code clicks back to
 * _internalCallbackOnClick here.
 */
public class ActivityPayPwdSetBindingImpl extends ActivityPayPwdSetBinding implements com.sysanex.xiaoshijie.generated.callback.OnClickListener.Listener {

    /**
     * This layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take slots 6 to 10 of the bindings array. Slots 0 to 5 hold the root
        // and the views bound to data, so the two ranges must not overlap.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bind_title, 6);
        sViewsWithIds.put(R.id.iv_edit, 7);
        sViewsWithIds.put(R.id.line, 8);
        sViewsWithIds.put(R.id.input_code_layout, 9);
        sViewsWithIds.put(R.id.bt_submit, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private com.sysanex.xiaoshijie.generated.callback.OnClickListener mCallback1;

    public ActivityPayPwdSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, one entry for each index 0 to 10 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityPayPwdSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots, 0 to 4, used by updateRegistration and
        // onFieldChange. The cast order must match the parameter order of the superclass
        // constructor.
        super(bindingComponent, root, 5
            , (com.sysanex.xiaoshijie.view.base.TitleLayout) bindings[6]
            , (com.sysanex.xiaoshijie.view.login.GetCodeView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[8]
            );
        // Clears the tags that mapBindings used to find these views.
        this.btGetCode.setTag(null);
        this.inputCode.setTag(null);
        this.inputPayConfirmPwd.setTag(null);
        this.inputPayPwd.setTag(null);
        this.inputPhone.setTag(null);
        // Slot 0 is the root LinearLayout. It is held here and not in the superclass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes 0x40 rather than ORing it in, which drops any other pending bits. This
                // loses nothing, because every mask in executeBindings includes 0x40, so the next
                // pass re-reads all five fields and attaches the listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is waiting for executeBindings, which resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 10, the view model, is accepted; any other id returns false and changes
        // nothing. A value of the wrong type at id 10 throws ClassCastException at the cast.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x20, which every field mask in executeBindings includes, so a new vm makes all
     * five fields be re-read and re-registered. A null vm is allowed: each edit text then gets
     * null text and btGetCode gets canGetCode false.
     */
    public void setVm(@Nullable com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that property 10 changed, then asks for a rebind.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 phone, 1
        // canGetCode, 2 code, 3 pwd, 4 confirmPwd. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmMPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmMCanGetCode((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmMCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmMPwd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmMConfirmPwd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMPhone(androidx.databinding.ObservableField<java.lang.String> VmMPhone, int fieldId) {
        // Only fieldId 0, the whole-value change that ObservableField.set reports, sets bit 0x1
        // and returns true. Any other id returns false and leaves the flags alone. The four
        // handlers below follow the same rule for their own bits.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmMCanGetCode(androidx.databinding.ObservableField<java.lang.Boolean> VmMCanGetCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmMCode(androidx.databinding.ObservableField<java.lang.String> VmMCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmMPwd(androidx.databinding.ObservableField<java.lang.String> VmMPwd, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmMConfirmPwd(androidx.databinding.ObservableField<java.lang.String> VmMConfirmPwd, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives during the pass then
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay unused when a branch is skipped. Each value is passed to a view only
        // under the same mask that assigned it.
        boolean vmMCanGetCodeGet = false;
        java.lang.String vmMCodeGet = null;
        java.lang.String vmMConfirmPwdGet = null;
        com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
        java.lang.String vmMPwdGet = null;
        java.lang.String vmMPhoneGet = null;

        // 0x7f covers all seven bits, so any dirty bit means at least one value must be read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Mask 0x61 is bit 0 (phone), bit 5 (vm) and bit 6 (first pass). Example: after
            // mPhone.set only 0x1 is set. 0x1 & 0x61 is nonzero, so this branch runs, while 0x1 &
            // 0x62, 0x64, 0x68 and 0x70 are all zero and those branches are skipped.
            if ((dirtyFlags & 0x61L) != 0) {
                    // read vm.mPhone
                    androidx.databinding.ObservableField<java.lang.String> vmMPhone = (vm != null) ? vm.mPhone : null;
                    // Moves the observer to the current vm's field, or drops it when the field is
                    // null. A replaced vm therefore stops triggering rebinds through its old
                    // field.
                    updateRegistration(0, vmMPhone);
                    // read vm.mPhone.get()
                    vmMPhoneGet = (vmMPhone != null) ? vmMPhone.get() : null;
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    // read vm.mCanGetCode
                    androidx.databinding.ObservableField<java.lang.Boolean> vmMCanGetCode = (vm != null) ? vm.mCanGetCode : null;
                    updateRegistration(1, vmMCanGetCode);
                    // read vm.mCanGetCode.get()
                    vmMCanGetCodeGet = androidx.databinding.ViewDataBinding.safeUnbox((vmMCanGetCode != null) ? vmMCanGetCode.get() : null);
                }
            if ((dirtyFlags & 0x64L) != 0) {

                    // read vm.mCode
                    androidx.databinding.ObservableField<java.lang.String> vmMCode = (vm != null) ? vm.mCode : null;
                    updateRegistration(2, vmMCode);
                    // read vm.mCode.get()
                    vmMCodeGet = (vmMCode != null) ? vmMCode.get() : null;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    // read vm.mPwd
                    androidx.databinding.ObservableField<java.lang.String> vmMPwd = (vm != null) ? vm.mPwd : null;
                    updateRegistration(3, vmMPwd);
                    // read vm.mPwd.get()
                    vmMPwdGet = (vmMPwd != null) ? vmMPwd.get() : null;
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    // read vm.mConfirmPwd
                    androidx.databinding.ObservableField<java.lang.String> vmMConfirmPwd = (vm != null) ? vm.mConfirmPwd : null;
                    updateRegistration(4, vmMConfirmPwd);
                    // read vm.mConfirmPwd.get()
                    vmMConfirmPwdGet = (vmMConfirmPwd != null) ? vmMConfirmPwd.get() : null;
            }
        }
        // Only the first pass, bit 0x40, attaches the click listener, the canGetCode listener and
        // the four text watchers. Later passes leave them in place.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btGetCode.setOnClickListener(mCallback1);
            // Lets btGetCode report canGetCode changes to btGetCodecanGetCodeAttrChanged, which
            // writes them into the vm.
            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setListener(this.btGetCode, btGetCodecanGetCodeAttrChanged);
            // Only the inverse listener is supplied. The watcher calls it on each text change, so
            // typed text flows into vm.mCode.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPayConfirmPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPayConfirmPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPayPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPayPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPhoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Receives false whenever vm, vm.mCanGetCode or its value is null.
            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setCanGetCode(this.btGetCode, vmMCanGetCodeGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when its text already matches.
            // Text that just came back through the inverse listener is therefore not rewritten
            // into the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputCode, vmMCodeGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPayConfirmPwd, vmMConfirmPwdGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPayPwd, vmMPwdGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPhone, vmMPhoneGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // sourceId is not checked, because mCallback1 with id 1 is the only callback this binding
        // creates. A click while vm is null does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.sendSms();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener btGetCodecanGetCodeAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads btGetCode's current state through the adapter and stores it in vm.mCanGetCode. The
        // write is skipped when vm or the field is null. A successful set sets bit 0x2, and the
        // next pass pushes the value back to the view.
        @Override
        public void onChange() {
            // Inverse of vm.mCanGetCode
            //         is vm.mCanGetCode.set((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.getCanGetCode(btGetCode);
            // localize variables for thread safety
            // vm.mCanGetCode
            androidx.databinding.ObservableField<java.lang.Boolean> vmMCanGetCode = null;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mCanGetCode == null
            boolean vmMCanGetCodeJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMCanGetCode = vm.mCanGetCode;

                vmMCanGetCodeJavaLangObjectNull = (vmMCanGetCode) == (null);
                if (vmMCanGetCodeJavaLangObjectNull) {
                }
                else {

                    vmMCanGetCode.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies inputCode's text into vm.mCode, skipping the write when vm or the field is null.
        @Override
        public void onChange() {
            // Inverse of vm.mCode
            //         is vm.mCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputCode);
            // localize variables for thread safety
            // vm.mCode
            androidx.databinding.ObservableField<java.lang.String> vmMCode = null;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mCode == null
            boolean vmMCodeJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMCode = vm.mCode;

                vmMCodeJavaLangObjectNull = (vmMCode) == (null);
                if (vmMCodeJavaLangObjectNull) {
                }
                else {

                    vmMCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputPayConfirmPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies inputPayConfirmPwd's text into vm.mConfirmPwd. The field test is written as !=
        // here, but it skips the write in the same null cases as the other listeners.
        @Override
        public void onChange() {
            // Inverse of vm.mConfirmPwd
            //         is vm.mConfirmPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputPayConfirmPwd);
            // localize variables for thread safety
            // vm.mConfirmPwd != null
            boolean vmMConfirmPwdJavaLangObjectNull = false;
            // vm.mConfirmPwd
            androidx.databinding.ObservableField<java.lang.String> vmMConfirmPwd = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMConfirmPwd = vm.mConfirmPwd;

                vmMConfirmPwdJavaLangObjectNull = (vmMConfirmPwd) != (null);
                if (vmMConfirmPwdJavaLangObjectNull) {




                    vmMConfirmPwd.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputPayPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies inputPayPwd's text into vm.mPwd, skipping the write when vm or the field is null.
        @Override
        public void onChange() {
            // Inverse of vm.mPwd
            //         is vm.mPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputPayPwd);
            // localize variables for thread safety
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
            // vm.mPwd
            androidx.databinding.ObservableField<java.lang.String> vmMPwd = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mPwd == null
            boolean vmMPwdJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMPwd = vm.mPwd;

                vmMPwdJavaLangObjectNull = (vmMPwd) == (null);
                if (vmMPwdJavaLangObjectNull) {
                }
                else {

                    vmMPwd.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputPhoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies inputPhone's text into vm.mPhone. A successful set sets bit 0x1, which reruns
        // only the phone branch of executeBindings.
        @Override
        public void onChange() {
            // Inverse of vm.mPhone
            //         is vm.mPhone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputPhone);
            // localize variables for thread safety
            // vm.mPhone != null
            boolean vmMPhoneJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel vm = mVm;
            // vm.mPhone
            androidx.databinding.ObservableField<java.lang.String> vmMPhone = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMPhone = vm.mPhone;

                vmMPhoneJavaLangObjectNull = (vmMPhone) == (null);
                if (vmMPhoneJavaLangObjectNull) {
                }
                else {

                    vmMPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.mPhone
        flag 1 (0x2L): vm.mCanGetCode
        flag 2 (0x4L): vm.mCode
        flag 3 (0x8L): vm.mPwd
        flag 4 (0x10L): vm.mConfirmPwd
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}
