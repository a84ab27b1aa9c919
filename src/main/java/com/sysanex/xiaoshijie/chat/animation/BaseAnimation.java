/*
 * Supplies the animators to run on a given item view.
 */
package com.sysanex.xiaoshijie.chat.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View itemView);
}
