/*
 * Receives the tab position that just became selected in the bottom navigation.
 */
package com.sysanex.xiaoshijie.view.base.bottomnavigation;

public interface OnItemCheckedListener {
    void onItemChecked(int position);
}
