package com.mirotix.ynmessager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The stand-in server for the tests, started once on free ports, and waiting for the app's work. */
public final class TestServer {

    private static StandInServer server;

    /**
     * The server, after clearing the app's singletons that keep the previous test's Application
     * (in one process the app has only one).
     */
    public static synchronized StandInServer get() throws Exception {
        clear("com.mirotix.ynmessager.sharedpreference.LastLoginUserSP", "instance");
        clear("com.mirotix.ynmessager.util.AppToastUtils", "instance");
        clear("com.mirotix.ynmessager.manager.NewTokenManager", "single");
        clear("com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager", "sInstance");
        clear("com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager", "sDbName");
        clear("com.mirotix.ynmessager.util.V8TokenManager", "sToken");
        java.lang.reflect.Field waiting = Class.forName("com.mirotix.ynmessager.util.V8TokenManager").getDeclaredField("sWaiting");
        waiting.setAccessible(true);
        ((java.util.List<?>) waiting.get(null)).clear();
        clear("com.mirotix.ynmessager.manager.XmppConnectionManager", "sXmppConnectionManager");
        clear("com.mirotix.ynmessager.module.app.CheckMyApps", "instance");
        if (server == null) {
            server = StandInServer.start(0, 0, Paths.get("stubs/server/seed.json"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
            routeHttpsCloud(server);
        }
        // as when the process starts with this server's address saved
        com.mirotix.ynmessager.util.address.URLs.init(server.address());
        return server;
    }

    private static void clear(String className, String field) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (its clock too) until the condition holds or 10 s pass; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Sends the app's https calls to the face cloud (aip.baidubce.com) through the server's CONNECT
     * proxy to its TLS stand-in; other https calls go as before.
     */
    public static void routeHttpsCloud(StandInServer server) {
        final java.net.ProxySelector before = java.net.ProxySelector.getDefault();
        final java.net.Proxy cloud = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", server.httpsProxyPort()));
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                return "aip.baidubce.com".equals(uri.getHost()) ? java.util.Collections.singletonList(cloud) : before.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
                before.connectFailed(uri, address, e);
            }
        });
    }
}
