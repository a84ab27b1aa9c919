/*
 * Holds a push message's target type and url, filled either by buildFromMap from a string map or
 * through its setters, with the type compared against the two constants to choose navigation.
 */
package com.sysanex.xiaoshijie.thirdparty.push;

import java.util.Map;

public class PushBean {
    public static final int TYPE_JUMP_PAGE = 1;
    public static final int TYPE_JUMP_URL = 2;
    private int url_type;
    private String url;

    public static PushBean buildFromMap(Map<String, String> map) {
        PushBean bean = new PushBean();
        String type = map.get("url_type");
        if (type != null) {
            // A missing url_type leaves the type at 0, matching neither constant, while a
            // non-numeric value makes parseInt throw.
            bean.url_type = Integer.parseInt(type);
        }
        bean.setUrl(map.get("url"));
        return bean;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int type) {
        this.url_type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
