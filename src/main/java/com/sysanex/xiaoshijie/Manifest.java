/*
 * Declares four custom permission names as string constants in the nested permission class, each
 * built on the application's package name.
 */
package com.sysanex.xiaoshijie;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.sysanex.xiaoshijie.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.sysanex.xiaoshijie.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.sysanex.xiaoshijie.permission.MIPUSH_RECEIVE";

    public static final String RECEIVE_MSG = "com.sysanex.xiaoshijie.permission.RECEIVE_MSG";
  }
}
