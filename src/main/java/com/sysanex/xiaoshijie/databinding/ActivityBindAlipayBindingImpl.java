/*
 * Concrete binding for the Alipay-binding screen. It keeps the account, name and code inputs and
 * the get-code view in two-way sync with the view model's observable fields, and it routes the two
 * button clicks to the model. Any state change sets bits in mDirtyFlags. executeBindings takes and
 * clears those bits, rereads only the fields whose bits are set, re-registers on them and pushes
 * their values to the views. Inverse listeners write user edits back into the same fields, and
 * onFieldChange turns each field's notification into a dirty bit that schedules the next pass.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.BR;
import com.sysanex.xiaoshijie.R;

public class ActivityBindAlipayBindingImpl extends ActivityBindAlipayBinding implements com.sysanex.xiaoshijie.generated.callback.OnClickListener.Listener {

    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have ids but no bound expressions; they take slots 6 to 8 after the root
        // (slot 0) and the five bound views (slots 1 to 5).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bind_title, 6);
        sViewsWithIds.put(R.id.input_code_layout, 7);
        sViewsWithIds.put(R.id.tv_sms_desc, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * mCallback3 carries source id 1 (get-code view, calls vm.sendSms) and mCallback4 carries
     * source id 2 (bind button, calls vm.bind); both are dispatched in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener btGetCodecanGetCodeAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the get-code view reports a change in its can-get-code state; it reads that
        // state back through the adapter's getCanGetCode and stores it in vm.mCanGetCode.
        @Override
        public void onChange() {
            // Inverse of vm.mCanGetCode.get().booleanValue()
            //         is vm.mCanGetCode.set((java.lang.Boolean) value)
            boolean callbackArg_0 = com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.getCanGetCode(btGetCode);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
            // vm.mCanGetCode
            androidx.databinding.ObservableField<java.lang.Boolean> vmMCanGetCode = null;
            // vm.mCanGetCode != null
            boolean vmMCanGetCodeJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            // With no view model, or no field on it, the change from the view is dropped rather
            // than stored.
            if (vmJavaLangObjectNull) {


                vmMCanGetCode = vm.mCanGetCode;

                vmMCanGetCodeJavaLangObjectNull = (vmMCanGetCode) != (null);
                if (vmMCanGetCodeJavaLangObjectNull) {




                    // Setting the field notifies this binding, which marks bit 0x1 dirty and
                    // schedules a pass that writes the same state back to the view.
                    vmMCanGetCode.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Fed by the text watcher attached in executeBindings; each edit of the account input is
     * copied into vm.mAccount.
     */
    private androidx.databinding.InverseBindingListener inputAccountandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.mAccount.get()
            //         is vm.mAccount.set((java.lang.String) value)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputAccount);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
            // vm.mAccount
            androidx.databinding.ObservableField<java.lang.String> vmMAccount = null;
            // vm.mAccount != null
            boolean vmMAccountJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMAccount = vm.mAccount;

                vmMAccountJavaLangObjectNull = (vmMAccount) != (null);
                if (vmMAccountJavaLangObjectNull) {




                    // The notification marks 0x2 dirty; on the rebind, setText finds the view
                    // already holds this text and returns without touching it, so an edit does not
                    // echo back in a loop.
                    vmMAccount.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the code input, writing into vm.mCode, whose notification sets dirty bit
     * 0x4.
     */
    private androidx.databinding.InverseBindingListener inputCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.mCode.get()
            //         is vm.mCode.set((java.lang.String) value)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputCode);
            // localize variables for thread safety
            // vm
            com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mCode != null
            boolean vmMCodeJavaLangObjectNull = false;
            // vm.mCode
            androidx.databinding.ObservableField<java.lang.String> vmMCode = null;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMCode = vm.mCode;

                vmMCodeJavaLangObjectNull = (vmMCode) != (null);
                if (vmMCodeJavaLangObjectNull) {




                    vmMCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the name input, writing into vm.mName, whose notification sets dirty bit
     * 0x8.
     */
    private androidx.databinding.InverseBindingListener inputNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.mName.get()
            //         is vm.mName.set((java.lang.String) value)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputName);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
            // vm.mName != null
            boolean vmMNameJavaLangObjectNull = false;
            // vm.mName
            androidx.databinding.ObservableField<java.lang.String> vmMName = null;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMName = vm.mName;

                vmMNameJavaLangObjectNull = (vmMName) != (null);
                if (vmMNameJavaLangObjectNull) {




                    vmMName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the view tree once and fills a 9-slot array: slots 0 to 5 for the root and
     * the bound views found by their binding tags, and slots 6 to 8 from sViewsWithIds.
     */
    public ActivityBindAlipayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityBindAlipayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable fields this binding watches; it matches registration slots
        // 0 to 3 used in executeBindings and onFieldChange.
        super(bindingComponent, root, 4
            , (com.sysanex.xiaoshijie.view.base.TitleLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.sysanex.xiaoshijie.view.login.GetCodeView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // The binding tags are only needed while mapping, so they are cleared once the views have
        // been found.
        this.btBind.setTag(null);
        this.btGetCode.setTag(null);
        this.inputAccount.setTag(null);
        this.inputCode.setTag(null);
        this.inputName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the root
        // view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass; without it no listener would be attached and no field would be
        // read.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone triggers a full pass. Each field mask in executeBindings (0x31,
                // 0x32, 0x34, 0x38) contains it, and it also guards the one-time listener block.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including one set by a field notification whose pass has not run
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the vm variable, so a caller using the generic
        // setter can tell the layout has no such variable.
        boolean variableSet = true;
        // 10 is the variable id of vm
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x10 is in all four field masks. A new view model therefore makes the next pass
            // reread, re-register and redisplay every field, but it skips the listener block,
            // which needs 0x20.
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that its vm property changed.
        notifyPropertyChanged(10);
        // Schedules the pass instead of running it here, so several changes made close together
        // can share one executeBindings call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration (0 can-get-code, 1 account, 2 code,
        // 3 name); returning true makes the library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmMCanGetCode((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmMAccount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmMCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmMName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMCanGetCode(androidx.databinding.ObservableField<java.lang.Boolean> VmMCanGetCode, int fieldId) {
        // ObservableField.set notifies with BR._all, so only that id marks the field dirty; any
        // other id is ignored and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMAccount(androidx.databinding.ObservableField<java.lang.String> VmMAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMCode(androidx.databinding.ObservableField<java.lang.String> VmMCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMName(androidx.databinding.ObservableField<java.lang.String> VmMName, int fieldId) {
        if (fieldId == BR._all) {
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
        // Flags are read and zeroed under the lock, so a change that arrives while views are being
        // updated sets a fresh bit and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when vm or a field is null: false for the get-code state and null
        // for the texts, which the inputs then show as empty.
        boolean vmMCanGetCodeGet = false;
        java.lang.String vmMAccountGet = null;
        com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
        java.lang.String vmMNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMCode = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmMCanGetCode = null;
        androidx.databinding.ObservableField<java.lang.String> vmMAccount = null;
        java.lang.String vmMCodeGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMName = null;

        // 0x3f covers all six bits; this check only gates the read phase, and the view updates
        // below test their own masks.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Worked case: mCanGetCode changes and sets 0x1. 0x1 & 0x31 is nonzero, while 0x1 &
            // 0x32, 0x34 and 0x38 are all zero, so only this field is reread and only btGetCode is
            // updated.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.mCanGetCode
                        vmMCanGetCode = vm.mCanGetCode;
                    }
                    // Runs even when the field is null, because registering null drops the
                    // listener on any old field in slot 0; a replaced model's field then stops
                    // triggering rebinds.
                    updateRegistration(0, vmMCanGetCode);


                    // safeUnbox turns a null Boolean into false.
                    if (vmMCanGetCode != null) {
                        // read vm.mCanGetCode.get()
                        vmMCanGetCodeGet = ViewDataBinding.safeUnbox(vmMCanGetCode.get());
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.mAccount
                        vmMAccount = vm.mAccount;
                    }
                    // Slot 1 holds the account field and follows the same drop-and-register rule
                    // as slot 0.
                    updateRegistration(1, vmMAccount);


                    if (vmMAccount != null) {
                        // read vm.mAccount.get()
                        vmMAccountGet = vmMAccount.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.mCode
                        vmMCode = vm.mCode;
                    }
                    // Slot 2 holds the code field.
                    updateRegistration(2, vmMCode);


                    if (vmMCode != null) {
                        // read vm.mCode.get()
                        vmMCodeGet = vmMCode.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.mName
                        vmMName = vm.mName;
                    }
                    // Slot 3 holds the name field.
                    updateRegistration(3, vmMName);


                    if (vmMName != null) {
                        // read vm.mName.get()
                        vmMNameGet = vmMName.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {

            // The listeners depend on no data, so they are attached only when bit 0x20 is set,
            // which happens in invalidateAll.
            this.btBind.setOnClickListener(mCallback4);
            this.btGetCode.setOnClickListener(mCallback3);
            // Connects the get-code view's change notification to the inverse listener that writes
            // back into vm.mCanGetCode.
            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setListener(this.btGetCode, (androidx.databinding.InverseBindingListener)btGetCodecanGetCodeAttrChanged);
            // Only the after-change inverse listener is passed; the other three text callbacks are
            // left null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputAccount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputAccountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputNameandroidTextAttrChanged);
        }
        // Each view update uses the same mask as its read, so the value computed above is exactly
        // the one applied here; a value that was not read keeps its default and is never applied.
        if ((dirtyFlags & 0x31L) != 0) {

            com.sysanex.xiaoshijie.view.login.GetCodeViewBindingAdapter.setCanGetCode(this.btGetCode, vmMCanGetCodeGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // setText leaves the view untouched when it already shows this text, which keeps the
            // cursor in place when a user edit comes back through the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputAccount, vmMAccountGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputCode, vmMCodeGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputName, vmMNameGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // sourceId is the number each click listener was built with in the constructor; any other
        // id falls through with no action.
        switch(sourceId) {
            case 2: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // A click with no view model set does nothing.
                    vm.bind();
                }
                break;
            }
            case 1: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.sendSms();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.mCanGetCode
        flag 1 (0x2L): vm.mAccount
        flag 2 (0x4L): vm.mCode
        flag 3 (0x8L): vm.mName
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
