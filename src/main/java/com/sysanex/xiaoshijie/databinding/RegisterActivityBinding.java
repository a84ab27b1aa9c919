/*
 * Base binding for the register_activity layout: it holds eight of the layout's views as final
 * fields, plus a RegisterViewModel variable whose setter a concrete subclass supplies. The static
 * inflate methods create the layout and the binding together, and bind attaches a binding to a
 * view that is already inflated. Each overload without a component argument passes
 * DataBindingUtil's default component.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.login.RegisterViewModel;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.AgreementView;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

public abstract class RegisterActivityBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton register;

  @NonNull
  public final TextInputEditText registerAccount;

  @NonNull
  public final AgreementView registerAgreementHint;

  @NonNull
  public final TextInputEditText registerCode;

  @NonNull
  public final LinearLayout registerCodeLayout;

  @NonNull
  public final GetCodeView registerGetCode;

  @NonNull
  public final TextInputEditText registerPassword;

  @NonNull
  public final TitleLayout registerTitle;

  /**
   * getVm returns this as is, so it is null until a value is stored.
   */
  @Bindable
  protected RegisterViewModel mVm;

  /**
   * Stores views the subclass has already looked up; _localFieldCount is how many observable
   * fields the subclass tracks.
   */
  protected RegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton register, TextInputEditText registerAccount, AgreementView registerAgreementHint,
      TextInputEditText registerCode, LinearLayout registerCodeLayout, GetCodeView registerGetCode,
      TextInputEditText registerPassword, TitleLayout registerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.register = register;
    this.registerAccount = registerAccount;
    this.registerAgreementHint = registerAgreementHint;
    this.registerCode = registerCode;
    this.registerCodeLayout = registerCodeLayout;
    this.registerGetCode = registerGetCode;
    this.registerPassword = registerPassword;
    this.registerTitle = registerTitle;
  }

  /**
   * Abstract, so storing the model and scheduling a rebind are left to the concrete binding class.
   */
  public abstract void setVm(@Nullable RegisterViewModel vm);

  @Nullable
  public RegisterViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates register_activity and builds its binding in one step.
    return ViewDataBinding.<RegisterActivityBinding>inflateInternal(inflater, R.layout.register_activity, root, attachToRoot, component);
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the returned root view is detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<RegisterActivityBinding>inflateInternal(inflater, R.layout.register_activity, null, false, component);
  }

  @NonNull
  public static RegisterActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RegisterActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a register_activity layout.
    return (RegisterActivityBinding)bind(component, view, R.layout.register_activity);
  }
}
