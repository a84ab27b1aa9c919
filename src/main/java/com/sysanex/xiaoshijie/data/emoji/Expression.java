/*
 * Holds one expression entry from the expression list: an id, a name, an image address and an
 * animation address, each with a plain getter and setter.
 */
package com.sysanex.xiaoshijie.data.emoji;

/**
 * 表情
 */
public class Expression {
    /**
     * Nothing here checks or defaults values, so any field stays null unless set.
     */
    private String expression_id;
    private String expression_name; // 名称
    private String expression_url; // 图片地址
    private String animation_url;

    public String getExpression_id() {
        return expression_id;
    }

    public void setExpression_id(String expression_id) {
        this.expression_id = expression_id;
    }

    public String getExpression_name() {
        return expression_name;
    }

    public void setExpression_name(String expression_name) {
        this.expression_name = expression_name;
    }

    public String getExpression_url() {
        return expression_url;
    }

    public void setExpression_url(String expression_url) {
        this.expression_url = expression_url;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }
}
