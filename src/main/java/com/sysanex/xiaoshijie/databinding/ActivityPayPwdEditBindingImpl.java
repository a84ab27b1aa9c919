/*
 * Binds PayPwdEditViewModel's three ObservableField<String> values both ways to inputOldPwd,
 * inputNewPwd and inputNewConfirmPwd, and routes btSubmit clicks to vm.editPayPwd(). Changes
 * arrive as bits in mDirtyFlags: observed fields through onFieldChange, a new view model through
 * setVm, and a full rebind as 0x10. executeBindings then re-reads only the fields whose masks
 * match, re-registers their observers and pushes text into the views. Typing flows back through
 * the three InverseBindingListener fields, whose writes mark the matching bit for the next pass.
 */
package com.sysanex.xiaoshijie.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;

public class ActivityPayPwdEditBindingImpl extends ActivityPayPwdEditBinding implements com.sysanex.xiaoshijie.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no binding expressions; they take slots 5 and 6 after the root and
        // the four tagged views in slots 0 to 4.
        sViewsWithIds.put(R.id.bind_title, 5);
        sViewsWithIds.put(R.id.tv_forget_pwd, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Created once in the constructor and attached to btSubmit on a full rebind; its id 1 comes
     * back as sourceId in _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public ActivityPayPwdEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four views with expressions at 1 to 4, and the two ids
        // above at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPayPwdEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 reserves observer slots 0, 1 and 2, the ids that updateRegistration
        // uses and onFieldChange switches on.
        super(bindingComponent, root, 3
            , (com.sysanex.xiaoshijie.view.base.TitleLayout) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that marked these views for mapping, now that they are held in fields.
        this.btSubmit.setTag(null);
        this.inputNewConfirmPwd.setTag(null);
        this.inputNewPwd.setTag(null);
        this.inputOldPwd.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.sysanex.xiaoshijie.generated.callback.OnClickListener(this, 1);
        // Comes after mCallback2 is assigned, since the pass this schedules attaches mCallback2 to
        // btSubmit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0x10, which is in every mask executeBindings tests, so the next
                // pass re-reads all three fields and reattaches the click listener and text
                // watchers.
                mDirtyFlags = 0x10L;
        }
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
        // The same id setVm passes to notifyPropertyChanged; any other id returns false and
        // changes nothing.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel Vm) {
        // Flag 0x8 is in the masks of all three fields, so a new model makes the next pass re-read
        // and re-register each of them.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases 0, 1 and 2 match the ids given to updateRegistration for the confirm, old and new
        // password fields; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmMNewConfirmPwd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmMOldPwd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmMNewPwd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMNewConfirmPwd(androidx.databinding.ObservableField<java.lang.String> VmMNewConfirmPwd, int fieldId) {
        // fieldId 0 is what ObservableField.set reports for a whole-value change; only then is
        // flag 0x1 set and true returned so a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMOldPwd(androidx.databinding.ObservableField<java.lang.String> VmMOldPwd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMNewPwd(androidx.databinding.ObservableField<java.lang.String> VmMNewPwd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change that lands while views are
        // updated sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmMNewConfirmPwdGet = null;
        com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel vm = mVm;
        java.lang.String vmMOldPwdGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmMNewConfirmPwd = null;
        androidx.databinding.ObservableField<java.lang.String> vmMOldPwd = null;
        androidx.databinding.ObservableField<java.lang.String> vmMNewPwd = null;
        java.lang.String vmMNewPwdGet = null;

        // 0x1f tests all five flags; each inner mask is 0x18 plus that field's own bit, e.g. 0x19
        // = 0x10 | 0x8 | 0x1 for the confirm field.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.mNewConfirmPwd
                        vmMNewConfirmPwd = vm.mNewConfirmPwd;
                    }
                    // Points observer slot 0 at the current field, or clears it when vm or the
                    // field is null, so a replaced model's field stops reporting here.
                    updateRegistration(0, vmMNewConfirmPwd);


                    if (vmMNewConfirmPwd != null) {
                        // read vm.mNewConfirmPwd.get()
                        vmMNewConfirmPwdGet = vmMNewConfirmPwd.get();
                    }
            }
            // Example: typing in inputOldPwd sets only 0x2; 0x2 & 0x1a is nonzero while 0x2 & 0x19
            // and 0x2 & 0x1c are zero, so only this field is re-read and only inputOldPwd gets
            // setText.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.mOldPwd
                        vmMOldPwd = vm.mOldPwd;
                    }
                    updateRegistration(1, vmMOldPwd);


                    if (vmMOldPwd != null) {
                        // read vm.mOldPwd.get()
                        vmMOldPwdGet = vmMOldPwd.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.mNewPwd
                        vmMNewPwd = vm.mNewPwd;
                    }
                    updateRegistration(2, vmMNewPwd);


                    if (vmMNewPwd != null) {
                        // read vm.mNewPwd.get()
                        vmMNewPwdGet = vmMNewPwd.get();
                    }
            }
        }
        // Only the all-ones start value and invalidateAll set 0x10, so the click listener and text
        // watchers are attached per full rebind, not on every typed character.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btSubmit.setOnClickListener(mCallback2);
            // Each watcher's last argument is the inverse listener for that input, which copies
            // the typed text back into the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputNewConfirmPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputNewConfirmPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputNewPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputNewPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputOldPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputOldPwdandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // TextViewBindingAdapter.setText skips writing when the text is unchanged, so the
            // round trip from typing back to the view does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputNewConfirmPwd, vmMNewConfirmPwdGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputNewPwd, vmMNewPwdGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputOldPwd, vmMOldPwdGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm
        com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // sourceId is not checked since mCallback2 is this binding's only click callback; with no
        // view model set, the click does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.editPayPwd();
        }
    }
    // callback impls
    private androidx.databinding.InverseBindingListener inputNewConfirmPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when inputNewConfirmPwd is edited; reads its text as a String and stores it in
        // vm.mNewConfirmPwd.
        @Override
        public void onChange() {
            // Inverse of vm.mNewConfirmPwd.get()
            //         is vm.mNewConfirmPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputNewConfirmPwd);
            // vm.mNewConfirmPwd
            androidx.databinding.ObservableField<java.lang.String> vmMNewConfirmPwd = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mNewConfirmPwd != null
            boolean vmMNewConfirmPwdJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel vm = mVm;



            // If vm or its field is null, the typed text is dropped and the view model stays as it
            // was.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMNewConfirmPwd = vm.mNewConfirmPwd;

                vmMNewConfirmPwdJavaLangObjectNull = (vmMNewConfirmPwd) != (null);
                if (vmMNewConfirmPwdJavaLangObjectNull) {




                    // set notifies the observer in slot 0, which sets flag 0x1 and leads to one
                    // more pass that re-reads this field.
                    vmMNewConfirmPwd.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputNewPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for inputNewPwd into vm.mNewPwd, whose set reaches observer slot 2 and flag
        // 0x4.
        @Override
        public void onChange() {
            // Inverse of vm.mNewPwd.get()
            //         is vm.mNewPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputNewPwd);
            // vm.mNewPwd
            androidx.databinding.ObservableField<java.lang.String> vmMNewPwd = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.mNewPwd != null
            boolean vmMNewPwdJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMNewPwd = vm.mNewPwd;

                vmMNewPwdJavaLangObjectNull = (vmMNewPwd) != (null);
                if (vmMNewPwdJavaLangObjectNull) {




                    vmMNewPwd.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener inputOldPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for inputOldPwd into vm.mOldPwd, reaching observer slot 1 and flag 0x2.
        @Override
        public void onChange() {
            // Inverse of vm.mOldPwd.get()
            //         is vm.mOldPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputOldPwd);
            // vm.mOldPwd
            androidx.databinding.ObservableField<java.lang.String> vmMOldPwd = null;
            // vm.mOldPwd != null
            boolean vmMOldPwdJavaLangObjectNull = false;
            // vm
            com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmMOldPwd = vm.mOldPwd;

                vmMOldPwdJavaLangObjectNull = (vmMOldPwd) != (null);
                if (vmMOldPwdJavaLangObjectNull) {




                    vmMOldPwd.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.mNewConfirmPwd
        flag 1 (0x2L): vm.mOldPwd
        flag 2 (0x4L): vm.mNewPwd
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
