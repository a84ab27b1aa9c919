package com.sysanex.xiaoshijie;

import stub.server.StubServer;

/**
 * Starts the stub server (backend and IM) in-process on a free port, once per JVM, and points
 * the app's settings at it. When xsj.api.url is already set (the README's start command), the
 * server given there is used instead.
 */
public final class TestServer {
    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized void start() {
        if (sServer != null || System.getProperty("xsj.api.url") != null) {
            return;
        }
        sServer = StubServer.start(0);
        String url = "http://127.0.0.1:" + sServer.port() + "/";
        System.setProperty("xsj.api.url", url);
        System.setProperty("xsj.api.test.url", url);
        System.setProperty("xsj.im.url", url + "im/");
    }

    public static StubServer get() {
        return sServer;
    }
}
