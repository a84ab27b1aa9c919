/*
 * Binds the login screen's views to a LoginViewModel in both directions: the phone and password
 * ObservableFields are shown in the two text inputs, text typed there is written back into those
 * fields, and a click on the login button calls the view model's login(). A bit set in mDirtyFlags
 * records each pending change: 0x1 for the phone field, 0x2 for the password field, 0x4 for the
 * view model, and 0x8 for the one-time listener setup. Setters and change callbacks set bits and
 * request a rebind, and executeBindings later takes and clears the bits and pushes only the
 * affected values into the views.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;

public class LoginActivityBindingImpl extends LoginActivityBinding implements com.sysanex.xiaoshijie.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts, so the mapBindings call in the public constructor gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expressions to fixed slots in the bindings array,
     * so the constructor can still fetch them by index.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 8 come from this id table, and slots 0 to 3 hold the root, the two text
        // inputs and the login button; this is why mapBindings is asked for 9 slots.
        sViewsWithIds.put(R.id.login_label, 4);
        sViewsWithIds.put(R.id.login_register, 5);
        sViewsWithIds.put(R.id.login_forget_password, 6);
        sViewsWithIds.put(R.id.login_wx, 7);
        sViewsWithIds.put(R.id.login_agreement_hint, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // listeners
    private InverseBindingListener loginAccountandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change in the account input, and copies the current text into
        // vm.mPhone; when the view model or its phone field is null, the edit stays only in the
        // view.
        @Override
        public void onChange() {
            // Inverse of vm.mPhone.get()
            //         is vm.mPhone.set((java.lang.String) callbackArg_0)
            androidx.databinding.ObservableField<java.lang.String> vmMPhone = null;
            // localize variables for thread safety
            // vm
            com.sysanex.xiaoshijie.page.login.LoginViewModel vm = mVm;
            // loginAccount.getText()
            java.lang.String loginAccountGetText = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mPhone != null
            boolean vmMPhoneJavaLangObjectNull = false;



            loginAccountGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginAccount);
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMPhone = vm.mPhone;

                vmMPhoneJavaLangObjectNull = (vmMPhone) != (null);
                if (vmMPhoneJavaLangObjectNull) {




                    // Setting the field fires onChangeVmMPhone, which schedules setText on this
                    // same input; the adapter's setText skips text that has not changed, so the
                    // round trip does not loop.
                    vmMPhone.set(((java.lang.String) (loginAccountGetText)));
                }
            }
        }
    };
    /**
     * Does for the password input and vm.mPassword what the account listener does for the phone
     * field, with the same null checks.
     */
    private InverseBindingListener loginPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.mPassword.get()
            //         is vm.mPassword.set((java.lang.String) callbackArg_0)
            androidx.databinding.ObservableField<java.lang.String> vmMPassword = null;
            // localize variables for thread safety
            // vm
            com.sysanex.xiaoshijie.page.login.LoginViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mPassword != null
            boolean vmMPasswordJavaLangObjectNull = false;
            // loginPassword.getText()
            java.lang.String loginPasswordGetText = null;



            loginPasswordGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPassword);
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMPassword = vm.mPassword;

                vmMPasswordJavaLangObjectNull = (vmMPassword) != (null);
                if (vmMPasswordJavaLangObjectNull) {




                    vmMPassword.set(((java.lang.String) (loginPasswordGetText)));
                }
            }
        }
    };

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 passed here must match the highest slot index used in the id table and the private
        // constructor, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding watches: slot 0 for vm.mPhone and
        // slot 1 for vm.mPassword, matching the ids that onFieldChange and updateRegistration use.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.sysanex.xiaoshijie.view.login.AgreementView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            );
        // Clearing the tags on the bound views leaves them free for other use once mapBindings has
        // found them.
        this.login.setTag(null);
        this.loginAccount.setTag(null);
        this.loginPassword.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 1);
        // Sets the 0x8 flag, so the first executeBindings attaches the click and text listeners
        // and also reads both fields, since the 0xd and 0xe masks include 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x8 alone already selects every
                // block in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change has been recorded but not yet pushed to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 10, the vm variable, is accepted; any other id returns false and
        // changes nothing.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.sysanex.xiaoshijie.page.login.LoginViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x4 is in both the 0xd and 0xe masks, so a new view model makes the next pass
            // read both fields again and move their change registrations to them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // localFieldId is the slot given to updateRegistration: 0 for the phone field and
                // 1 for the password field.
                return onChangeVmMPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmMPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMPhone(androidx.databinding.ObservableField<java.lang.String> VmMPhone, int fieldId) {
        // Only a notification with field id 0, meaning the whole value changed, marks the phone
        // text as stale; any other id returns false and nothing is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMPassword(androidx.databinding.ObservableField<java.lang.String> VmMPassword, int fieldId) {
        // Same rule as the phone handler, but it sets 0x2 so that only the password input is
        // refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets new bits and leads to a later rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // vm.mPassword
        androidx.databinding.ObservableField<java.lang.String> vmMPassword = null;
        // vm
        com.sysanex.xiaoshijie.page.login.LoginViewModel vm = mVm;
        // vm.mPassword.get()
        java.lang.String vmMPasswordGet = null;
        // vm.mPhone.get()
        java.lang.String vmMPhoneGet = null;
        // vm.mPhone
        androidx.databinding.ObservableField<java.lang.String> vmMPhone = null;

        // 0xd is 0x1, 0x4 and 0x8 together; for example, a phone change alone gives 0x1, and 0x1 &
        // 0xd is nonzero while 0x1 & 0xe is zero, so only the account text is reread and reset.
        if ((dirtyFlags & 0xdL) != 0) {

                if (vm != null) {
                    // read vm.mPhone
                    vmMPhone = vm.mPhone;
                }
                // Moves the watch for slot 0 to the current phone field; when vm or its field is
                // null, the slot has nothing to watch.
                updateRegistration(0, vmMPhone);


                if (vmMPhone != null) {
                    // read vm.mPhone.get()
                    vmMPhoneGet = vmMPhone.get();
                }
        }
        // 0xe is 0x2, 0x4 and 0x8 together, so this block runs for a password change, a new view
        // model or the first binding.
        if ((dirtyFlags & 0xeL) != 0) {

                if (vm != null) {
                    // read vm.mPassword
                    vmMPassword = vm.mPassword;
                }
                updateRegistration(1, vmMPassword);


                if (vmMPassword != null) {
                    // read vm.mPassword.get()
                    vmMPasswordGet = vmMPassword.get();
                }
        }
        // Runs only after invalidateAll; setVm and field changes never set 0x8, so the listeners
        // are attached once and then kept.
        if ((dirtyFlags & 0x8L) != 0) {

            this.login.setOnClickListener(mCallback7);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginAccount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginAccountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null value, from a missing vm or field, is passed on to the adapter as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginAccount, vmMPhoneGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPassword, vmMPasswordGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.sysanex.xiaoshijie.page.login.LoginViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // Clicks before setVm is called, or after it is set to null, do nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            vm.login();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.mPhone
        flag 1 (0x2L): vm.mPassword
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
