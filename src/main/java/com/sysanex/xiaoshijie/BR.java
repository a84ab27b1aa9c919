/*
 * Assigns fixed integer ids to bindable property names; InnerBrLookup in DataBinderMapperImpl maps
 * the same numbers back to these names, so an id changed here must change there too.
 */
package com.sysanex.xiaoshijie;

public class BR {
  public static final int _all = 0;

  public static final int avatar = 5;

  public static final int birth = 3;

  public static final int charm_level = 12;

  public static final int constellation = 9;

  public static final int fans_num = 6;

  public static final int follow_num = 4;

  public static final int gender = 1;

  public static final int intro = 11;

  public static final int lianghao = 2;

  public static final int nick = 7;

  public static final int number = 8;

  public static final int vm = 10;

  public static final int wealth_level = 13;
}
