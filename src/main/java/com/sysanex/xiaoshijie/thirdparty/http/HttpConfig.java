/*
 * Builder-style network settings whose setters return this for chaining. getBaseUrl picks the test
 * address when debug is on and the release one otherwise.
 */
package com.sysanex.xiaoshijie.thirdparty.http;

/**
 * 网络配置：正式与测试地址，debug 时使用测试地址
 */
public class HttpConfig {
    private boolean mDebug;
    private String mUrl;
    private String mTestUrl;
    /**
     * Timeout in seconds, read by HttpApi.config. There is no setter, so it stays 15.
     */
    private long mTimeout = 15;

    public HttpConfig debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public HttpConfig url(String url) {
        mUrl = url;
        return this;
    }

    public HttpConfig testUrl(String testUrl) {
        mTestUrl = testUrl;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    //当前使用的地址
    public String getBaseUrl() {
        // With debug on but no testUrl set, this returns null.
        return mDebug ? mTestUrl : mUrl;
    }

    public long getTimeout() {
        return mTimeout;
    }
}
