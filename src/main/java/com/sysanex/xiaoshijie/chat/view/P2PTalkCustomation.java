/*
 * Customizes the one-to-one chat screen; it adds nothing to the inherited settings.
 */
package com.sysanex.xiaoshijie.chat.view;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

/**
 * 单聊界面定制
 */
public class P2PTalkCustomation extends SessionCustomization {

    public P2PTalkCustomation() {
    }
}
