/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

/** A node of the organisation tree; parentOrgNo "0" marks the top. */
final class Org {
    String orgNo;
    String parentOrgNo;
    String orgName;
    int orgType;
    int ordId;

    static Org fromJson(JSONObject j) {
        Org o = new Org();
        o.orgNo = j.getString("orgNo");
        o.parentOrgNo = j.getString("parentOrgNo") == null ? "0" : j.getString("parentOrgNo");
        o.orgName = j.getString("orgName");
        o.orgType = j.getIntValue("orgType");
        o.ordId = j.getIntValue("ordId");
        return o;
    }

    JSONObject toJson() {
        JSONObject j = new JSONObject(true);
        j.put("orgNo", orgNo);
        j.put("parentOrgNo", parentOrgNo);
        j.put("orgName", orgName);
        j.put("orgType", orgType);
        j.put("ordId", ordId);
        return j;
    }
}
