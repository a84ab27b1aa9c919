/*
 * Contract for a view that fills its content from one PiaoBean.
 */
package com.sysanex.xiaoshijie.view.room;

public interface PiaoItemViewInterface {

    void setContent(PiaoBean piaoBean);

}
