/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

/** A member of a group: user number and role (1 owner, 2 admin, 3 member). */
final class Member {
    String userNo;
    int role;

    Member(String userNo, int role) {
        this.userNo = userNo;
        this.role = role;
    }

    JSONObject toJson() {
        JSONObject j = new JSONObject(true);
        j.put("userNo", userNo);
        j.put("role", role);
        return j;
    }
}
