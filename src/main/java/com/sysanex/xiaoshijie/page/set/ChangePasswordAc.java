/*
 * Declares the public class ChangePasswordAc, which has no fields or methods.
 */
package com.sysanex.xiaoshijie.page.set;

public class ChangePasswordAc {
}
