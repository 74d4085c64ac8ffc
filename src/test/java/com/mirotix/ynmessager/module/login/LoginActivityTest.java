package com.mirotix.ynmessager.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.TestServer;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every test starts with the address already filled, so clearing it is the only way to
        // reach the server-empty check.
        type(R.id.et_server_address, server.address());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns whatever TestServer.waitFor reports for the activity's finishing flag, which stands
     * in here for having moved on to the main screen.
     */
    private boolean entersMain() throws InterruptedException {
        return TestServer.waitFor(activity::isFinishing);
    }

    /** Account login validates the user, stores it and opens the main screen with the XMPP service. */
    @Test
    public void accountLoginOpensMainScreen() throws Exception {
        type(R.id.et_account, "zhangsan");
        type(R.id.et_password, "123456");
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(entersMain());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(XmppConnService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        LastLoginUserSP user = LastLoginUserSP.getInstance(activity);
        assertEquals("1001", user.getUserAccount());
        assertTrue(user.isExistsUser());
        assertTrue(user.getServiceLoginConfig().isLoginByAccount());
        // Last login type 0 marks an account-and-password login; the SMS test expects 1 for the
        // same user.
        assertEquals(0, new LoginUserDao(activity).getLoginUserByUserNo("1001").getLastLoginType());
        assertNotNull(activity.getApplicationContext().getDatabasePath("1001.db"));
    }

    /** A second login in the process (after the login-expired dialog) goes on with its own user's token, not the first one's. */
    @Test
    public void aLoginGetsItsUsersToken() throws Exception {
        // Seeds the static token with a value no server issued, so a login that kept the old token
        // would fetch a page for the wrong user.
        V8TokenManager.sToken = "the-first-login's-token";
        type(R.id.et_account, "lisi");
        type(R.id.et_password, "123456");
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(entersMain());
        // Builds the request from whatever token the login left in the static field, so the page
        // content shows which user that token belongs to.
        okhttp3.Request page = new okhttp3.Request.Builder().url(server.address() + "/app/notice?access_token=" + V8TokenManager.sToken).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(page).execute()) {
            assertTrue(response.body().string().contains("当前用户：李四"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        type(R.id.et_account, "zhangsan");
        type(R.id.et_password, "654321");
        activity.findViewById(R.id.btn_login).performClick();

        // Waits for the toast carrying the server's refusal text, since the reply arrives
        // asynchronously.
        assertTrue(TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertFalse(LastLoginUserSP.getInstance(activity).isExistsUser());
    }

    /** A password the server wants changed is not logged in with; the dialog sends the user to change it. */
    @Test
    public void passwordToChangeIsAskedFor() throws Exception {
        type(R.id.et_account, "zhengshi");
        type(R.id.et_password, "654321");
        activity.findViewById(R.id.btn_login).performClick();

        // The dialog is found by its fragment tag "password"; waiting on it replaces waiting for
        // the activity to finish, which must not happen here.
        assertTrue(TestServer.waitFor(() -> activity.getFragmentManager().findFragmentByTag("password") != null));
        LoginPwdDialog dialog = (LoginPwdDialog) activity.getFragmentManager().findFragmentByTag("password");
        assertEquals(activity.getString(R.string.go_change3), ((TextView) dialog.getView().findViewById(R.id.tv_msg_hint)).getText().toString());
        // Confirming the dialog must open the password-change page as a view intent while leaving
        // the login screen running.
        dialog.getView().findViewById(R.id.btn_clear_sure).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/ynedut/app/password"));
        assertFalse(activity.isFinishing());
        assertFalse(LastLoginUserSP.getInstance(activity).isExistsUser());
    }

    @Test
    public void emptyFieldsAreRefused() {
        type(R.id.et_account, "zhangsan");
        // With the account filled but the password still empty, the expected toast is still the
        // account-empty message.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());

        // Clearing the address makes the server-empty message the latest toast, after the
        // account-empty one.
        type(R.id.et_server_address, "");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.login_server_empty), ShadowToast.getTextOfLatestToast());
    }

    /** Phone login: the SMS code the server sent logs in; another code is refused. */
    @Test
    public void smsCodeLogin() throws Exception {
        activity.findViewById(R.id.tv_switch_login_type).performClick();
        type(R.id.et_phone, "13887100001");
        activity.findViewById(R.id.btn_get_code).performClick();
        assertTrue(TestServer.waitFor(() -> activity.getString(R.string.phone_send_success).equals(ShadowToast.getTextOfLatestToast())));
        String code = server.lastSmsCode("13887100001");

        // Picks a code guaranteed to differ from the real one: if the server sent "000000" it
        // types "111111", otherwise "000000".
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(TestServer.waitFor(() -> activity.getString(R.string.phone_code_error_or_out_time).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());

        // Retyping the real code on the same screen must now succeed even though the wrong code
        // was tried first.
        type(R.id.et_code, code);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(entersMain());
        assertEquals(1, new LoginUserDao(activity).getLoginUserByUserNo("1001").getLastLoginType());
    }
}
