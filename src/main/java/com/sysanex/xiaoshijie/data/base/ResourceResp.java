/*
 * Carries the address returned after a resource upload.
 */
package com.sysanex.xiaoshijie.data.base;

/**
 * ================================================
 *   上传资源结果
 * ================================================
 */
public class ResourceResp {

    // 资源地址
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
