/*
 * Sets up, as a JUnit rule, a logged-in app session against the test server for each test.
 * before() points the app at the server, sets the login user, opens the main screen and waits
 * until its fetch has stored the user and a group in the DAO. It then starts XmppConnService and
 * waits for an authenticated connection. Tests use open() to launch a screen with a group's
 * extras, next() to follow a screen an activity started, and member() for a second member's
 * connection.
 */
package com.mirotix.ynmessager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.service.XmppConnService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** A test rule: 张三 (1001) logged in: the main screen has fetched the contacts and the XMPP service is online. */
public final class ChatSession extends org.junit.rules.ExternalResource {

    public StandInServer server;
    public Application app;
    public ActivityController<MainActivity> main;
    public GreenDaoManager dao;
    private XmppConnService service;

    @Override
    protected void before() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        TestServer.loggedIn(server);
        // The base URL and login user are set before the main screen is built on the next line, so
        // the main screen's fetch goes to this server as this user.
        AppController.getInstance().CONFIG_YNEDUT_V8_URL = server.address() + "/";
        AppController.getInstance().mLoginUser = new com.mirotix.ynmessager.bean.login.LoginUser("1001", "zhangsan", "张三", 0);
        main = TestServer.mainScreen(null);
        dao = GreenDaoManager.getInstance(app);
        assertTrue(TestServer.waitFor(() -> AppController.getInstance().mSelfUser != null
                && dao.getGroupBeanById(app, "p1001", 11) != null));
        // Started only after the contacts are stored; startCommand(0, 1) passes flags 0 and start
        // id 1, like a first start by the system.
        service = Robolectric.buildService(XmppConnService.class).create().startCommand(0, 1).get();
        XmppConnectionManager manager = XmppConnectionManager.getInstance();
        assertTrue(TestServer.waitFor(() -> manager.getConnection() != null && manager.getConnection().isAuthenticated()));
    }

    /** Opens a chat screen (or any screen) as the app would, with the group's extras. */
    public <T extends Activity> ActivityController<T> open(Class<T> screen, String groupId, int groupType) {
        Intent intent = new Intent(app, screen).putExtra("Account", groupId)
                .putExtra("groupObject", dao.getGroupBeanById(app, groupId, groupType));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next screen started.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Another member's own XMPP connection (password 123456). */
    public org.jivesoftware.smack.XMPPConnection member(String userNo) throws Exception {
        org.jivesoftware.smack.XMPPConnection c = new org.jivesoftware.smack.XMPPConnection(
                new org.jivesoftware.smack.ConnectionConfiguration(server.host(), server.xmppPort(), "im.ynedut"));
        // connect() must come before login() on this separate connection.
        c.connect();
        c.login(userNo, "123456", "test");
        return c;
    }

    @Override
    protected void after() {
        service.onDestroy();
    }
}
