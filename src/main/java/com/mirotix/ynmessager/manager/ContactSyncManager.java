/*
 * Pulls contact data over HTTP and stores it. sync obtains a token, runs store on a worker thread
 * and reports on the main thread. store saves each batch as it arrives: organisations and users,
 * then group types 1 to 3, then the client init. A failure part-way therefore leaves the earlier
 * batches stored. get checks the status of array replies, and request does the blocking GET.
 */
package com.mirotix.ynmessager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.ClientInit;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.greendao.entity.UserTreeRelation;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Fetches the contacts from the server — the organisation tree, the users, the groups, discussion
 * groups and project teams with their members, and the client limits — and stores them in the
 * account's database; then sets the session's own user and keeps its post (number, gender,
 * organisation) in the "userPost" preferences that the screens read.
 */
public class ContactSyncManager {

    public interface OnSyncListener {
        /** On the main thread; success false when a request failed (the stored contacts stay). */
        void onSynced(boolean success);
    }

    /**
     * Returns at once; the outcome arrives through the listener.
     */
    public static void sync(final Context context, final OnSyncListener listener) {
        // The worker thread outlives the caller, so it keeps the application context rather than
        // the one passed in.
        final Context app = context.getApplicationContext();
        // Posting through this main-looper Handler is what puts onSynced on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(final String token) {
                // store blocks on network calls, which Android refuses on the main thread.
                new Thread(() -> {
                    boolean success = true;
                    try {
                        store(app, token);
                    } catch (IOException | RuntimeException e) {
                        TimberUtil.e("ContactSync", "contacts not synced: " + e.getMessage());
                        success = false;
                    }
                    final boolean done = success;
                    main.post(() -> listener.onSynced(done));
                }, "ContactSync").start();
            }

            @Override
            public void onError(Exception e) {
                // Without a token no worker starts, and the failure is reported from this
                // callback.
                listener.onSynced(false);
            }
        });
    }

    private static void store(Context context, String token) throws IOException {
        // The last logged-in account goes out as userId on every request.
        String userNo = LastLoginUserSP.getInstance(context).getUserAccount();
        GreenDaoManager dao = GreenDaoManager.getInstance(context);

        List<OrganizationTree> orgs = JSON.parseArray(get(URLs.CONTACT_ORGS, token, userNo, null).toJSONString(), OrganizationTree.class);
        // The raw array is kept because orgNo, read below, is not a User field.
        JSONArray userArray = get(URLs.CONTACT_USERS, token, userNo, null);
        List<User> users = JSON.parseArray(userArray.toJSONString(), User.class);
        List<UserTreeRelation> relations = new ArrayList<>();
        for (int i = 0; i < userArray.size(); i++) {
            JSONObject user = userArray.getJSONObject(i);
            // One relation per user. For example, {userNo u1, orgNo o1, userType 2} gives (0,
            // "u1", "o1", "0", "2", 0). fastjson's getIntValue yields 0 for a missing userType.
            relations.add(new UserTreeRelation(0, user.getString("userNo"), user.getString("orgNo"), "0",
                    String.valueOf(user.getIntValue("userType")), 0));
        }
        dao.saveContacts(context, orgs, users, relations);

        // Types 1, 2 and 3 are requested one after another, each saved before the next request.
        for (int type = 1; type <= 3; type++) {
            JSONArray array = get(URLs.CONTACT_GROUPS, token, userNo, String.valueOf(type));
            List<ContactGroup> groups = new ArrayList<>();
            List<ContactGroupUser> members = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // parseGroup appends each group's members to the list shared by this type.
                groups.add(XmppConnectionManager.parseGroup(array.getJSONObject(i), members));
            }
            dao.saveGroups(context, type, groups, members);
        }

        // This reply goes through request, so its status is not checked. A reply without a result
        // object throws, and the sync ends as failed.
        JSONObject init = request(URLs.CONTACT_CLIENT_INIT, token, userNo, null).getJSONObject("result");
        dao.saveClientInit(context, init.toJavaObject(ClientInit.class));
        // Read back from the users just saved, so it is null when the own account was not in the
        // list.
        User self = dao.queryUserInfoByUserNo(context, userNo);
        if (self != null) {
            context.getSharedPreferences("userPost", Context.MODE_PRIVATE).edit().putString("userNo", userNo)
                    .putInt("gender", self.getGender()).putString("orgName", self.getOrgName()).apply();
        }
        // Set even when null, replacing any earlier own user.
        AppController.getInstance().mSelfUser = self;
    }

    /** The result array of a contact request; an IOException when the server refuses it. */
    private static JSONArray get(String url, String token, String userNo, String groupType) throws IOException {
        JSONObject json = request(url, token, userNo, groupType);
        // A nonzero status, for example 1 with message "x", becomes IOException "<url>: x".
        if (json.getIntValue("status") != 0) {
            throw new IOException(url + ": " + json.getString("message"));
        }
        return json.getJSONArray("result");
    }

    /** The reply to a contact request of the user (with the group type when it is given). */
    private static JSONObject request(String url, String token, String userNo, String groupType) throws IOException {
        com.zhy.http.okhttp.builder.GetBuilder builder = OkHttpUtils.get().url(url)
                .addParams("access_token", token).addParams("userId", userNo);
        if (groupType != null) {
            builder.addParams("groupType", groupType);
        }
        // try-with-resources closes the response after the whole body is read as a string.
        try (Response response = builder.build().execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
