/*
 * Concrete binding for activity_post that only wires up views and has no data expressions. The
 * private constructor casts the mapped slots into the base class fields, and executeBindings
 * merely consumes the dirty flags. setVm stores the PostViewModel without scheduling any rebind.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysanex.xiaoshijie.R;

public class ActivityPostBindingImpl extends ActivityPostBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots in all: indices 1 to 15 come from these ids, and index 0 is the root
        // RelativeLayout taken in the constructor.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.record_panel, 2);
        sViewsWithIds.put(R.id.srcoll_view, 3);
        sViewsWithIds.put(R.id.et_content, 4);
        sViewsWithIds.put(R.id.report_upload_img, 5);
        sViewsWithIds.put(R.id.voice_layout, 6);
        sViewsWithIds.put(R.id.voice_panel, 7);
        sViewsWithIds.put(R.id.post_voice, 8);
        sViewsWithIds.put(R.id.tv_voice_length, 9);
        sViewsWithIds.put(R.id.iv_voice_del, 10);
        sViewsWithIds.put(R.id.add_topic_panel, 11);
        sViewsWithIds.put(R.id.ll_is_to_place, 12);
        sViewsWithIds.put(R.id.record_hint_panel, 13);
        sViewsWithIds.put(R.id.text, 14);
        sViewsWithIds.put(R.id.tv_record_hint_text, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPostBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 16-slot array that the private constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityPostBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (com.sysanex.xiaoshijie.view.base.CountEditText) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (com.sysanex.xiaoshijie.view.common.ReportUploadImgList) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (com.sysanex.xiaoshijie.view.base.TitleLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues one bind pass. executeBindings only clears flags, so this mainly makes
        // hasPendingBindings true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this binding sets. It replaces the all-ones initial value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 selects the vm variable; any other id returns false.
        if (10 == variableId) {
            setVm((com.sysanex.xiaoshijie.page.main.PostViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.sysanex.xiaoshijie.page.main.PostViewModel Vm) {
        // Only assigns the field: it sets no dirty bit and calls neither notifyPropertyChanged nor
        // requestRebind, so nothing in the layout reacts to a new model.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With nothing observed, every field change is reported as not requiring a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock; there are no view updates after it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
