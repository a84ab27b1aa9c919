/*
 * Gives typed access to the views of the activity_home_search layout and carries a bindable
 * HomeSearchViewModel for it. The static inflate and bind methods pass the layout id to the
 * ViewDataBinding helpers. Those helpers build the concrete subclass,
 * ActivityHomeSearchBindingImpl, which looks up the views and hands them to this constructor.
 * Callers then set the view model through setVm, which the subclass implements.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.HomeSearchViewModel;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;

public abstract class ActivityHomeSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout firstPanel;

  @NonNull
  public final ImageView ivClearWord;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvRecently;

  @NonNull
  public final XRecyclerView rvResult;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final TextView tvClearHistory;

  @NonNull
  public final TextView tvRightAction;

  @Bindable
  protected HomeSearchViewModel mVm;

  /**
   * Stores the ten views the subclass looks up; they arrive by position, and rvHistory and
   * rvRecently share a type, so swapping them would still compile.
   */
  protected ActivityHomeSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, LinearLayout firstPanel, ImageView ivClearWord, LinearLayout resultPanel,
      RecyclerView rvHistory, RecyclerView rvRecently, XRecyclerView rvResult,
      RelativeLayout topPanel, TextView tvClearHistory, TextView tvRightAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.firstPanel = firstPanel;
    this.ivClearWord = ivClearWord;
    this.resultPanel = resultPanel;
    this.rvHistory = rvHistory;
    this.rvRecently = rvRecently;
    this.rvResult = rvResult;
    this.topPanel = topPanel;
    this.tvClearHistory = tvClearHistory;
    this.tvRightAction = tvRightAction;
  }

  public abstract void setVm(@Nullable HomeSearchViewModel vm);

  @Nullable
  public HomeSearchViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component from DataBindingUtil, so callers need only the inflater,
    // parent and attach flag; attachToRoot true adds the inflated root to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeSearchBinding>inflateInternal(inflater, R.layout.activity_home_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityHomeSearchBinding>inflateInternal(inflater, R.layout.activity_home_search, null, false, component);
  }

  public static ActivityHomeSearchBinding bind(@NonNull View view) {
    // Binds to a view already inflated from activity_home_search; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHomeSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityHomeSearchBinding)bind(component, view, R.layout.activity_home_search);
  }
}
