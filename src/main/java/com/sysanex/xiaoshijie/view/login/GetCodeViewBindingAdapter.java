/*
 * Data binding adapters that give GetCodeView a two-way bindable canGetCode attribute. The setter
 * writes into the view only when the bound value differs from the view's value. The getter reads
 * the view's flag. The listener adapter connects the view's unlock notification to the binding's
 * InverseBindingListener, so the model picks up the true value when the countdown ends.
 */
package com.sysanex.xiaoshijie.view.login;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import timber.log.Timber;

public class GetCodeViewBindingAdapter {
    @BindingAdapter("canGetCode")
    public static void setCanGetCode(GetCodeView view, boolean canGetCode) {
        // The equality check keeps a value that the view has just reported from being written
        // straight back into the view.
        if (view.getCanGetCode() != canGetCode) {
            view.setCanGetCode(canGetCode);
        }
    }

    @InverseBindingAdapter(attribute = "canGetCode", event = "canGetCodeAttrChanged")
    public static boolean getCanGetCode(GetCodeView view) {
        return view.getCanGetCode();
    }

    @BindingAdapter("canGetCodeAttrChanged")
    public static void setListener(GetCodeView view, final InverseBindingListener canSendCodeAttrChanged) {
        // When binding passes a null listener, the view's listener is removed, so the view stops
        // reporting changes.
        if (canSendCodeAttrChanged == null) {
            view.setCanGetCodeListener(null);
        } else {
            view.setCanGetCodeListener(new GetCodeView.CanGetCodeListener() {
                @Override
                public void canGetCodeChange() {
                    Timber.d("on change");
                    // Triggers the binding to call getCanGetCode and store the result in the bound
                    // model property.
                    canSendCodeAttrChanged.onChange();
                }
            });
        }
    }
}
