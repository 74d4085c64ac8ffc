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
        clear("com.mirotix.ynmessager.manager.NoticesManager", "sInstance");
        // ButterKnife's clicks stay off until a post on the previous test's main looper, which never runs
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        if (server == null) {
            server = StandInServer.start(0, 0, Paths.get("stubs/server/seed.json"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        }
        // as when the process starts with this server's address saved
        com.mirotix.ynmessager.util.address.URLs.init(server.address());
        return server;
    }

    /**
     * FileDownloader's service, bound as the system would: the app binds it, and Robolectric hands
     * the connection this binder (the service runs in the one test process).
     */
    public static void bindDownloader(android.app.Application app) {
        Class<? extends android.app.Service> cls = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        android.content.Intent intent = new android.content.Intent(app, cls);
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, cls), binder);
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
}
