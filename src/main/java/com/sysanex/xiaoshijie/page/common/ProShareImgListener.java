/*
 * Callback that buildShareImg runs once the share image is saved.
 */
package com.sysanex.xiaoshijie.page.common;

public interface ProShareImgListener {

    void onImgReady();

}
