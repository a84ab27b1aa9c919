/*
 * Turns change animations on or off for whatever item animator a RecyclerView currently has.
 */
package com.sysanex.xiaoshijie.chat.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * RecyclerView相关辅助类
 */

public class RecyclerViewUtil {
    /**
     * 更改ItemAnimation的变化动画效果
     *
     * @param recyclerView 目标RecyclerView
     * @param showChange   是否显示变化动画
     */
    public static void changeItemAnimation(RecyclerView recyclerView,
                                           boolean showChange) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Only a SimpleItemAnimator, such as the default one, has this switch; a null or custom
        // animator fails the instanceof test and is left as it is.
        if (itemAnimator instanceof SimpleItemAnimator) {
            // 这里会改变默认的animator
            ((SimpleItemAnimator) itemAnimator)
                    .setSupportsChangeAnimations(showChange);
        }
    }
}
