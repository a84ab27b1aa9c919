/*
 * Holds typed references to eight views of the login_activity layout and the bindable
 * LoginViewModel. Its factories either inflate that layout or bind to an already inflated view,
 * each ending in inflateInternal or bind with R.layout.login_activity. The constructor assigns
 * each final view field exactly once.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.login.LoginViewModel;
import com.sysanex.xiaoshijie.view.login.AgreementView;

public abstract class LoginActivityBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton login;

  @NonNull
  public final TextInputEditText loginAccount;

  @NonNull
  public final AgreementView loginAgreementHint;

  @NonNull
  public final TextView loginForgetPassword;

  @NonNull
  public final TextView loginLabel;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextView loginRegister;

  @NonNull
  public final ImageButton loginWx;

  /**
   * Assigned only by a subclass's setVm. getVm returns null until a model has been set.
   */
  @Bindable
  protected LoginViewModel mVm;

  /**
   * Views arrive from the concrete subclass in this parameter order, together with its count of
   * observed local fields.
   */
  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton login, TextInputEditText loginAccount, AgreementView loginAgreementHint,
      TextView loginForgetPassword, TextView loginLabel, TextInputEditText loginPassword,
      TextView loginRegister, ImageButton loginWx) {
    super(_bindingComponent, _root, _localFieldCount);
    this.login = login;
    this.loginAccount = loginAccount;
    this.loginAgreementHint = loginAgreementHint;
    this.loginForgetPassword = loginForgetPassword;
    this.loginLabel = loginLabel;
    this.loginPassword = loginPassword;
    this.loginRegister = loginRegister;
    this.loginWx = loginWx;
  }

  public abstract void setVm(@Nullable LoginViewModel vm);

  @Nullable
  public LoginViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The public overloads supply DataBindingUtil's default component and delegate to the
    // deprecated versions that take a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot straight through to the inflation.
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, root, attachToRoot, component);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement of the returned root to the
    // caller.
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, null, false, component);
  }

  public static LoginActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding by R.layout.login_activity, so the view must come from that layout for the
    // cast to succeed.
    return (LoginActivityBinding)bind(component, view, R.layout.login_activity);
  }
}
