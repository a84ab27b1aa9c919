/*
 * Maps layout resource ids and view tags to generated binding classes for ten layouts, and maps
 * bindable property ids back to names. getDataBinder translates a resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP into a local number from 1 to 10, then checks that the root view's tag
 * is the expected "layout/<name>_0" string before constructing the matching binding. getLayoutId
 * goes the other way, from tag to resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString reads InnerBrLookup, whose entries mirror BR. All three tables are filled in
 * static initialisers and not changed afterwards, so adding a layout means updating the constants,
 * both layout tables and the switch together.
 */
package com.sysanex.xiaoshijie;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysanex.xiaoshijie.databinding.ActivityBindAlipayBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityGiftsReceivedBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityHomeSearchBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityPayPwdEditBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityPayPwdSetBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityPersonalCenterBindingImpl;
import com.sysanex.xiaoshijie.databinding.ActivityPostBindingImpl;
import com.sysanex.xiaoshijie.databinding.LoginActivityBindingImpl;
import com.sysanex.xiaoshijie.databinding.MeFragBindingImpl;
import com.sysanex.xiaoshijie.databinding.RegisterActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean an unregistered layout.
   */
  private static final int LAYOUT_ACTIVITYBINDALIPAY = 1;

  private static final int LAYOUT_ACTIVITYGIFTSRECEIVED = 2;

  private static final int LAYOUT_ACTIVITYHOMESEARCH = 3;

  private static final int LAYOUT_ACTIVITYPAYPWDEDIT = 4;

  private static final int LAYOUT_ACTIVITYPAYPWDSET = 5;

  private static final int LAYOUT_ACTIVITYPERSONALCENTER = 6;

  private static final int LAYOUT_ACTIVITYPOST = 7;

  private static final int LAYOUT_LOGINACTIVITY = 8;

  private static final int LAYOUT_MEFRAG = 9;

  private static final int LAYOUT_REGISTERACTIVITY = 10;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above; its capacity of 10
   * matches the ten entries added below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_alipay, LAYOUT_ACTIVITYBINDALIPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gifts_received, LAYOUT_ACTIVITYGIFTSRECEIVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_search, LAYOUT_ACTIVITYHOMESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_pwd_edit, LAYOUT_ACTIVITYPAYPWDEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_pwd_set, LAYOUT_ACTIVITYPAYPWDSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_center, LAYOUT_ACTIVITYPERSONALCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post, LAYOUT_ACTIVITYPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_frag, LAYOUT_MEFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity, LAYOUT_REGISTERACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unregistered layout id yields 0, skips the tag check and switch, and falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The binding is chosen by comparing the tag, so a root view without one is rejected with
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBINDALIPAY: {
          // Each case accepts only its own layout's tag ending in _0; any other tag, such as one
          // written for a different layout, throws IllegalArgumentException carrying the value
          // received.
          if("layout/activity_bind_alipay_0".equals(tag)) {
            return new ActivityBindAlipayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_alipay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGIFTSRECEIVED: {
          if("layout/activity_gifts_received_0".equals(tag)) {
            return new ActivityGiftsReceivedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gifts_received is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMESEARCH: {
          if("layout/activity_home_search_0".equals(tag)) {
            return new ActivityHomeSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYPWDEDIT: {
          if("layout/activity_pay_pwd_edit_0".equals(tag)) {
            return new ActivityPayPwdEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_pwd_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYPWDSET: {
          if("layout/activity_pay_pwd_set_0".equals(tag)) {
            return new ActivityPayPwdSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_pwd_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALCENTER: {
          if("layout/activity_personal_center_0".equals(tag)) {
            return new ActivityPersonalCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOST: {
          if("layout/activity_post_0".equals(tag)) {
            return new ActivityPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINACTIVITY: {
          if("layout/login_activity_0".equals(tag)) {
            return new LoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MEFRAG: {
          if("layout/me_frag_0".equals(tag)) {
            return new MeFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for me_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERACTIVITY: {
          if("layout/register_activity_0".equals(tag)) {
            return new RegisterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an unregistered layout id, since every registered local number has a case
    // that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, which guarantees views[0] exists below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a registered layout only the first view's tag is checked; a missing tag throws, and
      // otherwise the method still returns null because no case here builds a binding from several
      // views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, and an unknown tag also gives 0 through the
    // null check on the boxed result.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 13, so callers can receive null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base adapters library's mapper as the one dependency of this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse of BR: each key is a BR constant and each value that constant's name, so the two must
   * stay in step.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "gender");
      sKeys.put(2, "lianghao");
      sKeys.put(3, "birth");
      sKeys.put(4, "follow_num");
      sKeys.put(5, "avatar");
      sKeys.put(6, "fans_num");
      sKeys.put(7, "nick");
      sKeys.put(8, "number");
      sKeys.put(9, "constellation");
      sKeys.put(10, "vm");
      sKeys.put(11, "intro");
      sKeys.put(12, "charm_level");
      sKeys.put(13, "wealth_level");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps tag strings to R.layout ids; the keys are the same tags compared in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_bind_alipay_0", R.layout.activity_bind_alipay);
      sKeys.put("layout/activity_gifts_received_0", R.layout.activity_gifts_received);
      sKeys.put("layout/activity_home_search_0", R.layout.activity_home_search);
      sKeys.put("layout/activity_pay_pwd_edit_0", R.layout.activity_pay_pwd_edit);
      sKeys.put("layout/activity_pay_pwd_set_0", R.layout.activity_pay_pwd_set);
      sKeys.put("layout/activity_personal_center_0", R.layout.activity_personal_center);
      sKeys.put("layout/activity_post_0", R.layout.activity_post);
      sKeys.put("layout/login_activity_0", R.layout.login_activity);
      sKeys.put("layout/me_frag_0", R.layout.me_frag);
      sKeys.put("layout/register_activity_0", R.layout.register_activity);
    }
  }
}
