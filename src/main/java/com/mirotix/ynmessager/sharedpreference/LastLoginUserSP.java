package com.mirotix.ynmessager.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.bean.login.LoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The last logged-in user and the server it logged in to, kept in the preferences file
 * "last_login_user": who (user number, login account, name, type, password), where (the server
 * address typed at login and the server info the login config returned) and how (the login config).
 */
public class LastLoginUserSP {

    private static final String FILE = "last_login_user";
    private static final String USER_NO = "user_no";
    private static final String LOGIN_ACCOUNT = "login_account";
    private static final String USER_NAME = "user_name";
    private static final String USER_TYPE = "user_type";
    private static final String PASSWORD = "password";
    private static final String SERVICES_ADDRESS = "services_address";
    private static final String IS_LOGIN = "is_login";
    private static final String PASS_ID = "pass_id";
    private static final String LOGIN_CONFIG = "login_config";
    private static final String SERVER_CODE = "server_code";
    private static final String SERVER_CODE2 = "server_code2";
    private static final String COMPANY_NAME = "company_name";
    private static final String OPENFIRE_HOST = "openfire_host";
    private static final String LOGIN_SERVICE_URL = "login_service_url";
    private static final String FACE_CODE = "face_code";
    private static final String IS_CLOUD = "is_cloud";
    private static final String GPS_RULE_URL = "gps_rule_url";
    private static final String BATH_GPS_SUBMIT_URL = "bath_gps_submit_url";

    private static LastLoginUserSP instance;

    private final SharedPreferences sp;

    private LastLoginUserSP(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized LastLoginUserSP getInstance(Context context) {
        if (instance == null) {
            instance = new LastLoginUserSP(context);
        }
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value == null ? "" : value).apply();
    }

    // --- the user

    /** A user who can log in again: a user number and a password are stored. */
    public boolean isExistsUser() {
        return !get(USER_NO).isEmpty() && !get(PASSWORD).isEmpty();
    }

    public boolean isLogin() {
        return sp.getBoolean(IS_LOGIN, false);
    }

    /** Stores the user a login validated; the password is what was typed. */
    public void saveLoginUser(String userNo, String loginAccount, String userName, int userType, String password) {
        sp.edit().putString(USER_NO, userNo).putString(LOGIN_ACCOUNT, loginAccount).putString(USER_NAME, userName)
                .putInt(USER_TYPE, userType).putString(PASSWORD, password).putBoolean(IS_LOGIN, true).apply();
    }

    /** The user's number, the account the server's APIs and XMPP know the user by. */
    public String getUserAccount() {
        return get(USER_NO);
    }

    /** What the user typed to log in: an account name or a phone number. */
    public String getUserLoginAccount() {
        return get(LOGIN_ACCOUNT);
    }

    public String getUserName() {
        return get(USER_NAME);
    }

    public int getUserType() {
        return sp.getInt(USER_TYPE, 0);
    }

    public String getUserPassword() {
        return get(PASSWORD);
    }

    public void saveUserPassword(String password) {
        put(PASSWORD, password);
    }

    public String getPassId() {
        return get(PASS_ID);
    }

    public void savePassId(String passId) {
        put(PASS_ID, passId);
    }

    public static String getLoginUserNo(Context context) {
        return getInstance(context).getUserAccount();
    }

    /** The same user number; the flag is the callers' and changes nothing. */
    public static String getLoginUserNo(Context context, boolean flag) {
        return getLoginUserNo(context);
    }

    public static String getLoginName(Context context) {
        return getInstance(context).getUserName();
    }

    public static int getUserType(Context context) {
        return getInstance(context).getUserType();
    }

    // --- the server

    public String getUserServicesAddress() {
        return get(SERVICES_ADDRESS);
    }

    public void saveUserServicesAddress(String address) {
        put(SERVICES_ADDRESS, address);
    }

    /** Stores the server info that the login config returned. */
    public void saveServerInfo(com.alibaba.fastjson.JSONObject info) {
        sp.edit().putString(SERVER_CODE, info.getString("serverInfoCode"))
                .putString(SERVER_CODE2, info.getString("orgCode"))
                .putString(COMPANY_NAME, info.getString("companyName"))
                .putString(OPENFIRE_HOST, info.getString("openFireHost"))
                .putString(LOGIN_SERVICE_URL, info.getString("loginServiceUrl"))
                .putString(FACE_CODE, info.getString("faceCode"))
                .putBoolean(IS_CLOUD, Boolean.TRUE.equals(info.getBoolean("isCloud")))
                .apply();
    }

    public LoginConfig getServiceLoginConfig() {
        String json = get(LOGIN_CONFIG);
        return json.isEmpty() ? null : JSON.parseObject(json, LoginConfig.class);
    }

    public void saveServiceLoginConfig(LoginConfig config) {
        put(LOGIN_CONFIG, JSON.toJSONString(config));
    }

    public boolean getIsCloud() {
        return sp.getBoolean(IS_CLOUD, false);
    }

    public String getServerInfoCode2() {
        return get(SERVER_CODE2);
    }

    public static String getServerInfoCode(Context context) {
        return getInstance(context).get(SERVER_CODE);
    }

    public static String getServerInfoCompanyName(Context context) {
        return getInstance(context).get(COMPANY_NAME);
    }

    public static String getServerInfoOpenFireHost(Context context) {
        return getInstance(context).get(OPENFIRE_HOST);
    }

    public static String getUserLoginServiceUrl(Context context) {
        return getInstance(context).get(LOGIN_SERVICE_URL);
    }

    public static String getFaceCode(Context context) {
        return getInstance(context).get(FACE_CODE);
    }

    public static String getGpsRuleUrl(Context context) {
        return getInstance(context).get(GPS_RULE_URL);
    }

    public static void saveGpsRuleUrl(Context context, String url) {
        getInstance(context).put(GPS_RULE_URL, url);
    }

    public static void saveBathGpsSubmitUrl(Context context, String url) {
        getInstance(context).put(BATH_GPS_SUBMIT_URL, url);
    }

    /** Forgets the server-derived addresses. */
    public void cleanUserServerUrls(Context context) {
        sp.edit().remove(LOGIN_SERVICE_URL).remove(OPENFIRE_HOST).remove(GPS_RULE_URL).remove(BATH_GPS_SUBMIT_URL).apply();
    }

    /** A stored JSON object of strings, e.g. the splash image's "url". */
    public HashMap<String, String> getImageInfo(String key) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        String json = get(key);
        if (json.isEmpty()) {
            return map;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String name = keys.next();
            map.put(name, object.optString(name));
        }
        return map;
    }
}
