/*
 * Carries the isBindPhone result; is_bind is a boxed Integer and starts as null.
 */
package com.sysanex.xiaoshijie.data.auth;

public class CheckBindBean {

    /**
     * 是否已绑定
     */
    private Integer is_bind;

    public Integer getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(Integer is_bind) {
        this.is_bind = is_bind;
    }
}
