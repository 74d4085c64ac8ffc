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
        clearApp();
        if (server == null) {
            server = start();
        }
        // as when the process starts with this server's address saved
        com.mirotix.ynmessager.util.address.URLs.init(server.address());
        return server;
    }

    /** The app's static state as a new process has it (its saved data stays). */
    public static void clearApp() throws Exception {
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
        // FileDownloader hands its messages on by a post on the previous test's main looper, which never runs
        Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
        for (String queue : new String[]{"disposingList", "waitingQueue"}) {
            java.lang.reflect.Field f = station.getClass().getDeclaredField(queue);
            f.setAccessible(true);
            ((java.util.Collection<?>) f.get(station)).clear();
        }
    }

    /**
     * Starts a stand-in server on a loopback address of its own, with the live meetings' XMPP port the
     * app names, and points the app's http (and the face cloud's https) calls at it.
     */
    public static StandInServer start() throws java.io.IOException {
        java.util.Random random = new java.util.Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
        StandInServer started = StandInServer.start(host, 0, 0, 6000, Paths.get("stubs/server/seed.json"));
        System.setProperty("http.proxyHost", started.host());
        System.setProperty("http.proxyPort", String.valueOf(started.httpPort()));
        routeHttpsCloud(started);
        return started;
    }

    /** As after 张三's login (zhangsan, user 1001) on this server: the saved user, the server's config and his database. */
    public static void loggedIn(StandInServer server) {
        loggedIn(server, "1001", "zhangsan", "张三");
    }

    /** As after the login of that seeded user (password 123456) on this server. */
    public static void loggedIn(StandInServer server, String userNo, String account, String name) {
        com.mirotix.ynmessager.sharedpreference.LastLoginUserSP user = com.mirotix.ynmessager.sharedpreference.LastLoginUserSP
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        user.saveUserServicesAddress(server.address());
        user.saveLoginUser(userNo, account, name, 1, "123456");
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("loginServiceUrl", server.address());
        info.put("openFireHost", server.host() + ":" + server.xmppPort());
        user.saveServerInfo(info);
        com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager.setDbName(userNo);
    }

    /** The contacts the app keeps locally (the main screen syncs them after a login). */
    public static void syncContacts() throws InterruptedException {
        boolean[] done = {false};
        com.mirotix.ynmessager.manager.ContactSyncManager.sync(org.robolectric.RuntimeEnvironment.getApplication(), success -> done[0] = success);
        org.junit.Assert.assertTrue(waitFor(() -> done[0]));
    }

    /**
     * The main screen as the app opens it (intent null: as after a login), once its version check has
     * offered the stand-in's newer version, so that no late answer reaches the next test's start.
     */
    public static org.robolectric.android.controller.ActivityController<com.mirotix.ynmessager.module.MainActivity> mainScreen(
            android.content.Intent intent) throws InterruptedException {
        java.util.function.IntSupplier offers = () -> (int) org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.mirotix.ynmessager.view.dialog.UpdateDialog).count();
        int before = offers.getAsInt();
        org.robolectric.android.controller.ActivityController<com.mirotix.ynmessager.module.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.mirotix.ynmessager.module.MainActivity.class, intent).setup();
        org.junit.Assert.assertTrue(waitFor(() -> offers.getAsInt() > before));
        return main;
    }

    /** A seeded member on the live port with a connection of his own, in the meeting's room as the app joins it. */
    public static org.jivesoftware.smack.XMPPConnection joinsMeeting(StandInServer server, String account, String password,
            String userNo, String roomNo) throws Exception {
        org.jivesoftware.smack.XMPPConnection member = new org.jivesoftware.smack.XMPPConnection(
                new org.jivesoftware.smack.ConnectionConfiguration(server.host(), 6000, "im.ynedut"));
        member.connect();
        member.login(account, password, "live");
        org.jivesoftware.smack.packet.Presence join = new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.available);
        join.setxNameSpace("http://jabber.org/protocol/muc");
        join.setTo(com.mirotix.ynmessager.util.JIDUtil.getLiveJIDByAccount(roomNo, userNo));
        member.sendPacket(join);
        return member;
    }

    /** The member asks the presenter for the floor with the app's raise-hand message (action 12). */
    public static void raiseHand(org.jivesoftware.smack.XMPPConnection member, String roomNo, String meetingId, String presenter,
            String userNo, String userName) {
        com.mirotix.ynmessager.bean.MessageVideoEntity video = new com.mirotix.ynmessager.bean.MessageVideoEntity();
        video.setMettingId(meetingId);
        video.setPresenter(presenter);
        com.mirotix.ynmessager.greendao.entity.User me = new com.mirotix.ynmessager.greendao.entity.User();
        me.setUserNo(userNo);
        me.setUserName(userName);
        member.sendPacket(com.mirotix.ynmessager.util.MessageUtil.getVideoMessageP2PWithNoSubject(roomNo, video, "12", 45, userNo,
                presenter, org.jivesoftware.smack.packet.Message.Type.chat, userName + "申请发言", me, true));
    }

    private static void clear(String className, String field) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (its clock too) until the condition holds or 20 s pass; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            startDownloader();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** FileDownloader's service (in the app's process), once the app starts it, is created as the system would. */
    private static void startDownloader() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent started = shadowOf(app).peekNextStartedService();
        if (started != null && started.getComponent() != null
                && started.getComponent().getClassName().startsWith("com.liulishuo.filedownloader")) {
            shadowOf(app).getNextStartedService();
            org.robolectric.Robolectric.buildService(
                    com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
        }
    }

    /**
     * Sends the app's https calls to the face cloud (aip.baidubce.com) through the server's CONNECT
     * proxy to its TLS stand-in; other https calls go as before.
     */
    private static void routeHttpsCloud(StandInServer server) {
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
