/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

/** A person of the organisation: login data, contact card and the exam-task flag. */
final class User {
    String userNo;
    String loginAccount;
    String password;
    String userName;
    String phone;
    int gender;
    int userType;
    String orgNo;
    String headUrl;
    boolean examTask;
    /** "1" fine; "2" too simple, "3" expired, "4" the initial one: to be changed before logging in. */
    String pwdState;

    static User fromJson(JSONObject j) {
        User u = new User();
        u.userNo = j.getString("userNo");
        u.loginAccount = j.getString("loginAccount");
        u.password = j.getString("password");
        u.userName = j.getString("userName");
        u.phone = j.getString("phone");
        u.gender = j.getIntValue("gender");
        u.userType = j.getIntValue("userType");
        u.orgNo = j.getString("orgNo");
        u.headUrl = j.getString("headUrl") == null ? "" : j.getString("headUrl");
        u.examTask = j.getBooleanValue("examTask");
        u.pwdState = j.containsKey("pwdState") ? j.getString("pwdState") : "1";
        return u;
    }

    /** The answer of login/validate and sms/verify (without the pass key). */
    JSONObject toLogin() {
        JSONObject j = new JSONObject(true);
        j.put("userNo", userNo);
        j.put("loginAccount", loginAccount);
        j.put("userName", userName);
        j.put("userType", userType);
        j.put("pwdState", pwdState);
        return j;
    }

    /** The contact card of contact/users. */
    JSONObject toContact(String orgName) {
        JSONObject j = new JSONObject(true);
        j.put("userNo", userNo);
        j.put("userName", userName);
        j.put("gender", gender);
        j.put("headUrl", headUrl);
        j.put("orgNo", orgNo);
        j.put("orgName", orgName);
        j.put("telephone", phone);
        j.put("userStatus", 0);
        j.put("userType", userType);
        return j;
    }
}
