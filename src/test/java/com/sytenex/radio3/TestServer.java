package com.sytenex.radio3;

import localserver.LocalServer;

/**
 * Starts the local server once per JVM (its address is kept in a system property, so test
 * sandboxes with their own class loaders share it) and points the app's server setting at it.
 */
public final class TestServer {

    private static final String STARTED = "radio3.test.server";

    private TestServer() {
    }

    public static synchronized String start() {
        String url = System.getProperty(STARTED);
        if (url == null) {
            url = LocalServer.start(0).getUrl();
            System.setProperty(STARTED, url);
        }
        System.setProperty("radio3.server", url);
        return url;
    }
}
