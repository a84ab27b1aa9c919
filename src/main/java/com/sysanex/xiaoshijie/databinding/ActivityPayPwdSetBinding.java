/*
 * Gives typed access to the views of the activity_pay_pwd_set layout and carries a bindable
 * PayPwdSetViewModel. The views are four TextInputEditText inputs, a GetCodeView, a
 * MaterialButton, a TitleLayout, an ImageView, a LinearLayout and a plain View. The static inflate
 * and bind methods hand the layout id to ViewDataBinding, which creates the concrete binding for
 * this layout and passes the resolved views to the constructor. setVm is abstract, so storing the
 * model and scheduling any rebind is left to that concrete class.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.paybind.PayPwdSetViewModel;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

public abstract class ActivityPayPwdSetBinding extends ViewDataBinding {
  @NonNull
  public final TitleLayout bindTitle;

  @NonNull
  public final GetCodeView btGetCode;

  @NonNull
  public final MaterialButton btSubmit;

  @NonNull
  public final TextInputEditText inputCode;

  @NonNull
  public final LinearLayout inputCodeLayout;

  @NonNull
  public final TextInputEditText inputPayConfirmPwd;

  @NonNull
  public final TextInputEditText inputPayPwd;

  @NonNull
  public final TextInputEditText inputPhone;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final View line;

  /**
   * Protected so the concrete binding can assign it in setVm; until then getVm returns null.
   */
  @Bindable
  protected PayPwdSetViewModel mVm;

  /**
   * Assigns the ten views in parameter order; the concrete class must pass them in this order,
   * since four share the TextInputEditText type and a swap would still compile.
   */
  protected ActivityPayPwdSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleLayout bindTitle, GetCodeView btGetCode, MaterialButton btSubmit,
      TextInputEditText inputCode, LinearLayout inputCodeLayout,
      TextInputEditText inputPayConfirmPwd, TextInputEditText inputPayPwd,
      TextInputEditText inputPhone, ImageView ivEdit, View line) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindTitle = bindTitle;
    this.btGetCode = btGetCode;
    this.btSubmit = btSubmit;
    this.inputCode = inputCode;
    this.inputCodeLayout = inputCodeLayout;
    this.inputPayConfirmPwd = inputPayConfirmPwd;
    this.inputPayPwd = inputPayPwd;
    this.inputPhone = inputPhone;
    this.ivEdit = ivEdit;
    this.line = line;
  }

  public abstract void setVm(@Nullable PayPwdSetViewModel vm);

  @Nullable
  public PayPwdSetViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPayPwdSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The three-argument form most callers use; it supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayPwdSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here decides which layout is inflated and which binding class is created for
    // it.
    return ViewDataBinding.<ActivityPayPwdSetBinding>inflateInternal(inflater, R.layout.activity_pay_pwd_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPayPwdSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false; the caller must add getRoot() to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPayPwdSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPayPwdSetBinding>inflateInternal(inflater, R.layout.activity_pay_pwd_set, null, false, component);
  }

  public static ActivityPayPwdSetBinding bind(@NonNull View view) {
    // Wraps an already-inflated activity_pay_pwd_set view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPayPwdSetBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPayPwdSetBinding)bind(component, view, R.layout.activity_pay_pwd_set);
  }
}
