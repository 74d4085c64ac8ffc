/*
 * Runs the login screen: the user types a server address and either an account and password or a
 * phone number and SMS code, toggled by switchLoginType. login normalises the address through
 * server(), fetches the server's login config, stores it, checks the chosen type is allowed, then
 * chains to validateAccount or verifySmsCode. A successful check reaches loggedIn, which saves the
 * user, names the per-user database and asks for a token. Only when the token arrives do
 * MainActivity and XmppConnService start. Each network step reports failure through LoginCallBack
 * and fail, which close the progress dialog.
 */
package com.mirotix.ynmessager.module.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.login.LoginConfig;
import com.mirotix.ynmessager.bean.login.LoginUser;
import com.mirotix.ynmessager.greendao.commonUserData.LoginUserDao;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.MainActivity;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.service.XmppConnService;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.AppToastUtils;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Log in to the server whose address the user types: with account and password, or with phone and
 * SMS code. The server's login config says which are allowed; the user is validated (and sent to
 * change a password the server wants changed), stored, gets its token, and MainActivity opens with
 * the XMPP service started.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The type picks both the visible input layout and the check made after the config arrives.
     */
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_PHONE = 1;

    private EditText etServer, etAccount, etPassword, etPhone, etCode;
    private View layoutAccount, layoutPhone;
    private TextView tvSwitch;
    /**
     * Starts as account login; only switchLoginType changes it.
     */
    private int loginType = TYPE_ACCOUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etServer = findViewById(R.id.et_server_address);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        layoutAccount = findViewById(R.id.layout_account);
        layoutPhone = findViewById(R.id.layout_phone);
        tvSwitch = findViewById(R.id.tv_switch_login_type);
        Button btnLogin = findViewById(R.id.btn_login);

        // The server and account saved by an earlier login are filled in, so a returning user
        // mostly types the password.
        LastLoginUserSP lastUser = LastLoginUserSP.getInstance(this);
        etServer.setText(lastUser.getUserServicesAddress());
        etAccount.setText(lastUser.getUserLoginAccount());

        tvSwitch.setOnClickListener(v -> switchLoginType());
        findViewById(R.id.btn_get_code).setOnClickListener(v -> sendSmsCode());
        btnLogin.setOnClickListener(v -> login());
    }

    private void switchLoginType() {
        // Toggles the type; the switch label then names the other type, the one a further tap
        // would choose.
        loginType = loginType == TYPE_ACCOUNT ? TYPE_PHONE : TYPE_ACCOUNT;
        layoutAccount.setVisibility(loginType == TYPE_ACCOUNT ? View.VISIBLE : View.GONE);
        layoutPhone.setVisibility(loginType == TYPE_PHONE ? View.VISIBLE : View.GONE);
        tvSwitch.setText(loginType == TYPE_ACCOUNT ? R.string.login_by_phone : R.string.login_by_account);
    }

    /** The typed server address, made the base of the server's URLs; null (and a message) when empty. */
    private String server() {
        String address = StringUtils.removeEnd(etServer.getText().toString().trim(), "/");
        if (address.isEmpty()) {
            ToastOldUtil.toastAlerMessageCenter(this, R.string.login_server_empty, 0);
            return null;
        }
        // Any address not starting with http, checked case-insensitively, gets the http scheme; an
        // https address passes unchanged.
        if (!address.toLowerCase().startsWith("http")) {
            address = "http://" + address;
        }
        // server() runs at the start of both sending a code and logging in, so the address field
        // is read again each time.
        URLs.init(address);
        mApplication.CONFIG_YNEDUT_V8_URL = address + "/";
        return address;
    }

    private void sendSmsCode() {
        String phone = etPhone.getText().toString().trim();
        if (server() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        OKHttpCustomUtils.get(URLs.GET_PHONE_DYNAMIC_CODE, params, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject json, int id) {
                // The reply's status goes to the toast helper as it is, whether success or not,
                // the same way verifySmsCode shows a rejected code.
                AppToastUtils.getInstance(LoginActivity.this).toastForPhoneTop(json.getString("status"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The base class's error handling runs first, then the screen's own server-error
                // message.
                super.onError(call, e, id);
                ToastOldUtil.toastAlerMessageCenter(LoginActivity.this, R.string.login_server_error, 0);
            }
        });
    }

    private void login() {
        final String address = server();
        if (address == null) {
            return;
        }
        final String account = etAccount.getText().toString().trim();
        // Unlike the other fields the password isn't trimmed, so spaces in it are kept.
        final String password = etPassword.getText().toString();
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        // Only the current type's fields are required; the other type's fields are ignored.
        if (loginType == TYPE_ACCOUNT && (account.isEmpty() || password.isEmpty())) {
            ToastOldUtil.toastAlerMessageCenter(this, R.string.login_account_empty, 0);
            return;
        }
        if (loginType == TYPE_PHONE && (phone.isEmpty() || code.isEmpty())) {
            ToastOldUtil.toastAlerMessageCenter(this, R.string.login_phone_empty, 0);
            return;
        }
        // The dialog stays up through the whole chain; every ending shown here (fail, the password
        // dialog, a rejected SMS code, the token) hides it.
        showProgressDialog(getString(R.string.login_logging_in));
        OKHttpCustomUtils.get(URLs.GET_SERVICE_LOGIN_CONFIG, new HashMap<>(), new LoginCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                JSONObject info = json.getJSONObject("result");
                // Success needs status 0 and a result object; otherwise the server's message is
                // shown, or the generic error when it is empty.
                if (json.getIntValue("status") != 0 || info == null) {
                    fail(json.getString("message"));
                    return;
                }
                LastLoginUserSP lastUser = LastLoginUserSP.getInstance(LoginActivity.this);
                // The address and server info are saved before the type check, so they are kept
                // even when this login type is refused.
                lastUser.saveUserServicesAddress(address);
                lastUser.saveServerInfo(info);
                LoginConfig config = info.toJavaObject(LoginConfig.class);
                lastUser.saveServiceLoginConfig(config);
                // && binds tighter than ||, so this reads: account login chosen but not allowed,
                // or phone login chosen but not allowed.
                if (loginType == TYPE_ACCOUNT && !config.isLoginByAccount()
                        || loginType == TYPE_PHONE && !config.isLoginByMobile()) {
                    fail(getString(R.string.login_type_not_allowed));
                    return;
                }
                if (loginType == TYPE_ACCOUNT) {
                    validateAccount(account, password);
                } else {
                    verifySmsCode(phone, code);
                }
            }
        });
    }

    private void validateAccount(String account, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        OKHttpCustomUtils.post(URLs.VALDATE_USER, params, new LoginCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                if (json.getIntValue("status") != 0) {
                    fail(json.getString("message"));
                    return;
                }
                JSONObject user = json.getJSONObject("result");
                String pwdState = user.getString("pwdState");
                // States 2, 3 and 4 stop the login before the user is stored; any other state,
                // including none, goes on.
                if ("2".equals(pwdState) || "3".equals(pwdState) || "4".equals(pwdState)) {
                    askPasswordChange(pwdState, user.getString("pwdUrl"));
                    return;
                }
                // The typed password is the one stored and used for the token request.
                loggedIn(user, password, TYPE_ACCOUNT);
            }
        });
    }

    private void verifySmsCode(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        OKHttpCustomUtils.get(URLs.VERIFY_DYNAMIC_CODE_USEABLE, params, new LoginCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                // Here the status is compared as a string; anything other than "0" is shown by the
                // toast helper and the login stops.
                String status = json.getString("status");
                if (!"0".equals(status)) {
                    hideProgressDialog();
                    AppToastUtils.getInstance(LoginActivity.this).toastForPhoneTop(status);
                    return;
                }
                JSONObject user = json.getJSONObject("result");
                // Phone login has no typed password, so the password the server returns in the
                // result is stored and used for the token.
                loggedIn(user, user.getString("password"), TYPE_PHONE);
            }
        });
    }

    /** The password must be changed first (state 2 too simple, 3 expired, 4 the initial one): on the server's page. */
    private void askPasswordChange(String pwdState, final String pwdUrl) {
        hideProgressDialog();
        final LoginPwdDialog dialog = new LoginPwdDialog();
        Bundle args = new Bundle();
        args.putString("state", pwdState);
        dialog.setArguments(args);
        // The button closes the dialog and hands pwdUrl to whichever app views it; the login
        // screen stays for the next try.
        dialog.setOnClickListener(() -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pwdUrl)));
        });
        dialog.show(getFragmentManager(), "password");
    }

    /** Stores the validated user, opens its database, gets its token and enters the app. */
    private void loggedIn(JSONObject user, String password, int type) {
        final String userNo = user.getString("userNo");
        LastLoginUserSP.getInstance(this).saveLoginUser(userNo, user.getString("loginAccount"),
                user.getString("userName"), user.getIntValue("userType"), password);
        LoginUser loginUser = new LoginUser(userNo, user.getString("loginAccount"), user.getString("userName"), type);
        new LoginUserDao(this).saveLoginUser(loginUser);
        mApplication.mLoginUser = loginUser;
        // The database is named after the user number first, and only then is the instance asked
        // for.
        GreenDaoManager.setDbName(userNo);
        GreenDaoManager.getInstance(this);
        final NewTokenManager tokenManager = NewTokenManager.getInstance(this);
        // The token arrives later; the app is entered only from getNewToken, and onError ends the
        // login with the server error.
        tokenManager.setNewTokenListener2(userNo, password, new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String token) {
                // The token is kept both in the application and in V8TokenManager before
                // saveLoginRule runs.
                mApplication.mAppTokenStr = token;
                V8TokenManager.sToken = token;
                tokenManager.saveLoginRule(token);
                hideProgressDialog();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                startService(new Intent(LoginActivity.this, XmppConnService.class));
                // finish removes the login screen, so Back from MainActivity doesn't return here.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                fail(getString(R.string.login_server_error));
            }
        });
    }

    /** A request of the login; when it fails, the login stops with the server error. */
    private abstract class LoginCallBack extends JSONObjectCallBack1 {
        /**
         * Subclasses implement only onResponse; a failed request anywhere in the chain ends
         * through fail.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            fail(getString(R.string.login_server_error));
        }
    }

    private void fail(String message) {
        hideProgressDialog();
        // A null or empty message falls back to the generic server-error text.
        ToastOldUtil.toastAlerMessageCenter(this, TextUtils.isEmpty(message) ? getString(R.string.login_server_error) : message, 0);
    }
}
