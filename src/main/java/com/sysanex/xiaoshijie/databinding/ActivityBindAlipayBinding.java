/*
 * Abstract view binding for the Alipay-binding screen layout. It exposes the title bar, the
 * account, name and code inputs, the code-input row, the SMS description and the get-code and bind
 * buttons as non-null fields, and it holds the bindable view model. Static inflate and bind
 * factories pass the layout resource to the data binding library, which returns the concrete
 * subclass. The subclass sets the model and schedules rebinding; this class only stores the views
 * and the model reference.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.paybind.BindAlipayViewModel;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.login.GetCodeView;

@SuppressWarnings("unchecked")
public abstract class ActivityBindAlipayBinding extends ViewDataBinding {
  @NonNull
  public final TitleLayout bindTitle;

  @NonNull
  public final MaterialButton btBind;

  @NonNull
  public final GetCodeView btGetCode;

  @NonNull
  public final TextInputEditText inputAccount;

  @NonNull
  public final TextInputEditText inputCode;

  @NonNull
  public final LinearLayout inputCodeLayout;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextView tvSmsDesc;

  /**
   * The current view model: written by the subclass's setVm, read by getVm, and null until set.
   */
  @Bindable
  protected BindAlipayViewModel mVm;

  /**
   * Receives views the subclass has already found, plus the number of observable fields the
   * subclass watches, which the superclass needs before any field can be registered.
   */
  protected ActivityBindAlipayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleLayout bindTitle, MaterialButton btBind, GetCodeView btGetCode, TextInputEditText inputAccount,
      TextInputEditText inputCode, LinearLayout inputCodeLayout, TextInputEditText inputName,
      TextView tvSmsDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindTitle = bindTitle;
    this.btBind = btBind;
    this.btGetCode = btGetCode;
    this.inputAccount = inputAccount;
    this.inputCode = inputCode;
    this.inputCodeLayout = inputCodeLayout;
    this.inputName = inputName;
    this.tvSmsDesc = tvSmsDesc;
  }

  public abstract void setVm(@Nullable BindAlipayViewModel vm);

  @Nullable
  public BindAlipayViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityBindAlipayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindAlipayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the inflated root is
    // not added to it.
    return ViewDataBinding.<ActivityBindAlipayBinding>inflateInternal(inflater, R.layout.activity_bind_alipay, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindAlipayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindAlipayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout parameters from a container.
    return ViewDataBinding.<ActivityBindAlipayBinding>inflateInternal(inflater, R.layout.activity_bind_alipay, null, false, component);
  }

  public static ActivityBindAlipayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindAlipayBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return (ActivityBindAlipayBinding)bind(component, view, R.layout.activity_bind_alipay);
  }
}
