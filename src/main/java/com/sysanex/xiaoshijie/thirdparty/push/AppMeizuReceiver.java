/*
 * Inherits all behavior from MeizuPushReceiver unchanged, declaring no members of its own.
 */
package com.sysanex.xiaoshijie.thirdparty.push;

import org.android.agoo.mezu.MeizuPushReceiver;

public class AppMeizuReceiver extends MeizuPushReceiver {
}
