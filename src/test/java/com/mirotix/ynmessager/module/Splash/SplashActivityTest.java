/*
 * Launches SplashActivity in each of its startup cases and checks which screen it starts next: the
 * guide with rules, then login, on first launch; the main screen for a returning user; an
 * exam-task web page; the login screen when the saved login type is disallowed; and the main
 * screen carrying a tapped push notice. savedUser writes the preferences, login config and
 * database row that the splash reads for a returning user, and pushOf builds the push intent.
 * launched polls the shadow because the next start comes only after server calls. setUp grants the
 * first-check permissions so the flow isn't held at a permission request, and one test denies them
 * to cover that path.
 */
package com.mirotix.ynmessager.module.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.app.Const;
import com.mirotix.ynmessager.bean.login.LoginConfig;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.module.app.CordovaWebActivity;
import com.mirotix.ynmessager.module.login.LoginActivity;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Without these grants the splash first asks for permissions. The push-and-permission test
        // revokes them to take that path on purpose.
        shadowOf(app).grantPermissions(Const.PERMISSION_FIRST_CHECK_PERMS);
    }

    /** A user who logged in before, with the way it logged in and the server's login config. */
    private void savedUser(String userNo, String password, boolean loginByAccount) {
        // Marks the guide as already seen, so a returning user skips it.
        PreferenceUtils.setPrefBoolean(app, "isFirstLaunch", false);
        LastLoginUserSP user = LastLoginUserSP.getInstance(app);
        // Points the saved service address at the test server, so the splash's calls reach it.
        user.saveUserServicesAddress(server.address());
        // Account and display name are derived from the number, e.g. "1001" gives "account1001"
        // and "user1001". The 1 is passed as it stands.
        user.saveLoginUser(userNo, "account" + userNo, "user" + userNo, 1, password);
        LoginConfig config = new LoginConfig();
        // Mobile login is always allowed here, so loginByAccount alone decides whether the saved
        // account login still counts. disallowedLoginTypeGoesToLogin passes false.
        config.setLoginByAccount(loginByAccount);
        config.setLoginByMobile(true);
        user.saveServiceLoginConfig(config);
        // The same user is also written as a LoginUser row in the database, with 0 as its last
        // argument.
        new LoginUserDao(app).saveLoginUser(new LoginUser(userNo, "account" + userNo, "user" + userNo, 0));
    }

    private Intent launched(SplashActivity splash) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals. The assignment sits inside the condition because
        // getNextStartedActivity removes the intent from the queue. If the wait times out, null is
        // returned.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** First launch shows the guide and the rules; agreeing and Start lead to the login screen. */
    @Test
    public void firstLaunchShowsGuideAndRulesThenLogin() throws Exception {
        // No savedUser call, so isFirstLaunch has no stored value and the splash takes the
        // first-launch path.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.viewpager));
        // The rules dialog is a framework Fragment added under an empty tag.
        AppRuleDialog rules = (AppRuleDialog) splash.getFragmentManager().findFragmentByTag("");
        rules.getView().findViewById(R.id.goAhead_rule).performClick();
        // The default passed here is true, so false can only come from the value stored when the
        // rules were agreed to.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "isFirstLaunch", true));

        splash.findViewById(R.id.startBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A returning user with no exam task gets the server's addresses, then the main
     * screen, and the XMPP service starts.
     */
    @Test
    public void returningUserGoesToMainScreen() throws Exception {
        savedUser("1001", "123456", true);
        // Server info saved before launch: loginServiceUrl is the server's address and
        // openFireHost is host:port for XMPP.
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("loginServiceUrl", server.address());
        info.put("openFireHost", server.host() + ":" + server.xmppPort());
        LastLoginUserSP.getInstance(app).saveServerInfo(info);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Asserted right after setup with no wait, so the menus URL must be derived during the
        // splash's creation from the saved loginServiceUrl plus "/api/app/menus".
        assertEquals(server.address() + "/api/app/menus", AppController.getInstance().CONFIG_YNEDUT_V8_APP_MENUS_URL);

        Intent next = launched(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Other services may start before the XMPP one. The loop drops each queued service that
        // isn't XmppConnService and stops at the first that is. If the queue empties it returns
        // false, and waitFor polls again.
        assertTrue(TestServer.waitFor(() -> {
            Intent service = shadowOf(splash).peekNextStartedService();
            while (service != null && !service.getComponent().getClassName().equals(XmppConnService.class.getName())) {
                shadowOf(splash).getNextStartedService();
                service = shadowOf(splash).peekNextStartedService();
            }
            return service != null;
        }));
    }

    /** A pending exam task is shown before the main screen. */
    @Test
    public void examTaskComesFirst() throws Exception {
        // User 1006 has a pending exam task on the server, so the launch goes to the Cordova page
        // before the main screen.
        savedUser("1006", "654321", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = launched(splash);
        assertEquals(CordovaWebActivity.class.getName(), next.getComponent().getClassName());
        // The URL is checked only by prefix, because query parameters follow the route.
        assertTrue(next.getStringExtra("url").startsWith("file:///android_asset/www/index.html#/home_exam_tasks"));
    }

    /** A login type the server no longer allows sends the user to the login screen. */
    @Test
    public void disallowedLoginTypeGoesToLogin() throws Exception {
        // Account login is saved as disallowed for a user who logged in by account.
        savedUser("1001", "123456", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), launched(splash).getComponent().getClassName());
    }

    /** A notice opened from a push is handed to the main screen. */
    @Test
    public void pushOpenedNoticeIsHandedToMain() throws Exception {
        savedUser("1001", "123456", true);
        // The splash is launched with the push intent instead of the plain launcher intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushOf("77")).setup().get();

        Intent next = launched(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets the isTuiSong flag plus a NoticeEvent whose msgId is the push's
        // "id" extra.
        assertTrue(next.getBooleanExtra("isTuiSong", false));
        assertEquals("77", ((NoticeEvent) next.getSerializableExtra("tuiSong")).getMsgId());
    }

    /** A push that opens the app before its permissions are granted goes on to the main screen once they are answered. */
    @Test
    public void pushOpenedNoticeWaitsForPermissionThenMain() throws Exception {
        savedUser("1001", "123456", true);
        shadowOf(app).denyPermissions(Const.PERMISSION_FIRST_CHECK_PERMS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushOf("78")).setup().get();
        // Discards the first started intent, which is the permission request, so launched() sees
        // only what follows.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        shadowOf(app).grantPermissions(Const.PERMISSION_FIRST_CHECK_PERMS);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted. The request code passed is 1.
        int[] granted = new int[Const.PERMISSION_FIRST_CHECK_PERMS.length];
        splash.onRequestPermissionsResult(1, Const.PERMISSION_FIRST_CHECK_PERMS, granted);

        Intent next = launched(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("78", ((NoticeEvent) next.getSerializableExtra("tuiSong")).getMsgId());
    }

    /** The launcher's intent as a tapped push notice with that id opens it. */
    private Intent pushOf(String id) {
        Bundle extras = new Bundle();
        // urlType "1" plus the notice id are the extras the splash reads from the push.
        extras.putString("urlType", "1");
        extras.putString("id", id);
        // Title, summary and extras go under AndroidPopupActivity's keys, where a tapped push
        // delivers them.
        return new Intent(app, SplashActivity.class)
                .putExtra(AndroidPopupActivity.EXTRA_TITLE, "通知")
                .putExtra(AndroidPopupActivity.EXTRA_SUMMARY, "新通知")
                .putExtra(AndroidPopupActivity.EXTRA_EXTRAS, extras);
    }
}
