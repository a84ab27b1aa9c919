/*
 * Abstract view binding for the received-gifts screen layout. It exposes the root container, back
 * icon, recycler view, title bar, top panel, give-gifts text and background view as non-null
 * fields, and it stores a bindable view model. Static inflate and bind factories pass the layout
 * resource to the data binding library, which returns the concrete subclass.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.GiftsReceivedViewModel;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;

@SuppressWarnings("unchecked")
public abstract class ActivityGiftsReceivedBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final XRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final FrameLayout topPanel;

  @NonNull
  public final TextView tvGiveGifts;

  @NonNull
  public final View viewBg;

  /**
   * Stored by the subclass's setVm and returned by getVm; null until set.
   */
  @Bindable
  protected GiftsReceivedViewModel mVm;

  /**
   * Receives the views the subclass found by id; for this layout the observable field count passed
   * in is 0.
   */
  protected ActivityGiftsReceivedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, ImageView ivBack, XRecyclerView recyclerView,
      RelativeLayout titleLayout, FrameLayout topPanel, TextView tvGiveGifts, View viewBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
    this.topPanel = topPanel;
    this.tvGiveGifts = tvGiveGifts;
    this.viewBg = viewBg;
  }

  public abstract void setVm(@Nullable GiftsReceivedViewModel vm);

  @Nullable
  public GiftsReceivedViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityGiftsReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGiftsReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the root is not
    // added to it.
    return ViewDataBinding.<ActivityGiftsReceivedBinding>inflateInternal(inflater, R.layout.activity_gifts_received, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGiftsReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGiftsReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return ViewDataBinding.<ActivityGiftsReceivedBinding>inflateInternal(inflater, R.layout.activity_gifts_received, null, false, component);
  }

  public static ActivityGiftsReceivedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGiftsReceivedBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return (ActivityGiftsReceivedBinding)bind(component, view, R.layout.activity_gifts_received);
  }
}
