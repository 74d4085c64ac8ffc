/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A group (groupType 1), discussion group (2) or project team (3); groupName is its id. */
final class Group {
    String groupName;
    String naturalName;
    String subject;
    String desc;
    int groupType;
    final List<Member> members = new CopyOnWriteArrayList<Member>();

    static Group fromJson(JSONObject j) {
        Group g = new Group();
        g.groupName = j.getString("groupName");
        g.naturalName = j.getString("naturalName");
        g.subject = j.getString("subject");
        g.desc = j.getString("desc");
        g.groupType = j.getIntValue("groupType");
        JSONArray ms = j.getJSONArray("members");
        if (ms != null) {
            for (int i = 0; i < ms.size(); i++) {
                JSONObject m = ms.getJSONObject(i);
                g.members.add(new Member(m.getString("userNo"), m.getIntValue("role")));
            }
        }
        return g;
    }

    Member member(String userNo) {
        for (Member m : members) if (m.userNo.equals(userNo)) return m;
        return null;
    }

    boolean isMember(String userNo) { return member(userNo) != null; }

    List<String> memberNos() {
        List<String> l = new ArrayList<String>();
        for (Member m : members) l.add(m.userNo);
        return l;
    }

    JSONObject toJson() {
        JSONObject j = new JSONObject(true);
        j.put("groupName", groupName);
        j.put("naturalName", naturalName);
        j.put("subject", subject);
        if (desc != null) j.put("desc", desc);
        j.put("groupType", groupType);
        JSONArray ms = new JSONArray();
        for (Member m : members) ms.add(m.toJson());
        j.put("members", ms);
        return j;
    }
}
