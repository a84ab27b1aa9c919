/*
 * Holds typed references to the fifteen id-mapped views of the activity_post layout, plus the
 * bindable PostViewModel. Its static factories either inflate R.layout.activity_post or attach to
 * an already inflated view, and every one of them ends in inflateInternal or bind with that layout
 * id. The view fields are final and are assigned once in the constructor.
 */
package com.sysanex.xiaoshijie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.PostViewModel;
import com.sysanex.xiaoshijie.view.base.CountEditText;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;

public abstract class ActivityPostBinding extends ViewDataBinding {
  @NonNull
  public final TextView addTopicPanel;

  @NonNull
  public final CountEditText etContent;

  @NonNull
  public final ImageView ivVoiceDel;

  @NonNull
  public final CheckBox llIsToPlace;

  @NonNull
  public final ImageView postVoice;

  @NonNull
  public final RelativeLayout recordHintPanel;

  @NonNull
  public final LinearLayout recordPanel;

  @NonNull
  public final ReportUploadImgList reportUploadImg;

  @NonNull
  public final NestedScrollView srcollView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final TextView tvRecordHintText;

  @NonNull
  public final TextView tvVoiceLength;

  @NonNull
  public final LinearLayout voiceLayout;

  @NonNull
  public final LinearLayout voicePanel;

  /**
   * Assigned only through a subclass's setVm. getVm returns null until a model has been set.
   */
  @Bindable
  protected PostViewModel mVm;

  /**
   * The subclass passes the views it mapped from the layout in this exact parameter order, along
   * with its own count of observed local fields.
   */
  protected ActivityPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addTopicPanel, CountEditText etContent, ImageView ivVoiceDel, CheckBox llIsToPlace,
      ImageView postVoice, RelativeLayout recordHintPanel, LinearLayout recordPanel,
      ReportUploadImgList reportUploadImg, NestedScrollView srcollView, TextView text,
      TitleLayout titleLayout, TextView tvRecordHintText, TextView tvVoiceLength,
      LinearLayout voiceLayout, LinearLayout voicePanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTopicPanel = addTopicPanel;
    this.etContent = etContent;
    this.ivVoiceDel = ivVoiceDel;
    this.llIsToPlace = llIsToPlace;
    this.postVoice = postVoice;
    this.recordHintPanel = recordHintPanel;
    this.recordPanel = recordPanel;
    this.reportUploadImg = reportUploadImg;
    this.srcollView = srcollView;
    this.text = text;
    this.titleLayout = titleLayout;
    this.tvRecordHintText = tvRecordHintText;
    this.tvVoiceLength = tvVoiceLength;
    this.voiceLayout = voiceLayout;
    this.voicePanel = voicePanel;
  }

  /**
   * Each implementation decides whether storing the model also marks bits dirty and schedules a
   * rebind.
   */
  public abstract void setVm(@Nullable PostViewModel vm);

  @Nullable
  public PostViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads fill in DataBindingUtil's default component and delegate to the
    // deprecated component-taking overloads, which do the work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through, so the caller controls whether the
    // inflated layout joins root.
    return ViewDataBinding.<ActivityPostBinding>inflateInternal(inflater, R.layout.activity_post, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityPostBinding>inflateInternal(inflater, R.layout.activity_post, null, false, component);
  }

  public static ActivityPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding by R.layout.activity_post, so the view must come from that layout for the
    // cast to hold.
    return (ActivityPostBinding)bind(component, view, R.layout.activity_post);
  }
}
