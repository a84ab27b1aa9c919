/*
 * Callback for a tap on a list row, passing the item and its position.
 */
package com.sysanex.xiaoshijie.view.base.rcv;

public interface OnItemClickListener<T> {
    void onItemClicked(T item, int position);
}
