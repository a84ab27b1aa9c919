/*
 * Integer role levels for members: ordinary member 0, manager 1, owner 2.
 */
package com.sysanex.xiaoshijie.data.auth;

public class UserPermission {

    /**
     * 成员
     */
    public static final int PERMISSION_DEFAULT = 0;
    /**
     * 管理员
     */
    public static final int PERMISSION_MANAGER = 1;
    /**
     * 创建者
     */
    public static final int PERMISSION_OWNER = 2;

}
