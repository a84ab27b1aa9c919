/*
 * Gives typed access to the views of the activity_pay_pwd_edit layout and carries a bindable
 * PayPwdEditViewModel. The views are three TextInputEditText inputs, a MaterialButton, a
 * TitleLayout and a TextView. Its inflate and bind factories resolve the layout id through
 * ViewDataBinding, which builds ActivityPayPwdEditBindingImpl. That subclass implements setVm and
 * drives the two-way text binding.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.paybind.PayPwdEditViewModel;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

public abstract class ActivityPayPwdEditBinding extends ViewDataBinding {
  @NonNull
  public final TitleLayout bindTitle;

  @NonNull
  public final MaterialButton btSubmit;

  @NonNull
  public final TextInputEditText inputNewConfirmPwd;

  @NonNull
  public final TextInputEditText inputNewPwd;

  @NonNull
  public final TextInputEditText inputOldPwd;

  @NonNull
  public final TextView tvForgetPwd;

  /**
   * Written by the subclass's setVm, which also flags a rebind; getVm returns null before that.
   */
  @Bindable
  protected PayPwdEditViewModel mVm;

  /**
   * Only stores the view references; the three password inputs share one type and arrive by
   * position, so their order must match the subclass's casts.
   */
  protected ActivityPayPwdEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleLayout bindTitle, MaterialButton btSubmit, TextInputEditText inputNewConfirmPwd,
      TextInputEditText inputNewPwd, TextInputEditText inputOldPwd, TextView tvForgetPwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindTitle = bindTitle;
    this.btSubmit = btSubmit;
    this.inputNewConfirmPwd = inputNewConfirmPwd;
    this.inputNewPwd = inputNewPwd;
    this.inputOldPwd = inputOldPwd;
    this.tvForgetPwd = tvForgetPwd;
  }

  public abstract void setVm(@Nullable PayPwdEditViewModel vm);

  @Nullable
  public PayPwdEditViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPayPwdEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; attachToRoot true adds the inflated root to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayPwdEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPayPwdEditBinding>inflateInternal(inflater, R.layout.activity_pay_pwd_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPayPwdEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayPwdEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPayPwdEditBinding>inflateInternal(inflater, R.layout.activity_pay_pwd_edit, null, false, component);
  }

  public static ActivityPayPwdEditBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_pay_pwd_edit instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPayPwdEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPayPwdEditBinding)bind(component, view, R.layout.activity_pay_pwd_edit);
  }
}
