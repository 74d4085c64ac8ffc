/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ReqIQ requests to admin@&lt;service&gt;:
 * &lt;iq type="set|get"&gt;&lt;req xmlns="NS"&gt;&lt;action&gt;N&lt;/action&gt;&lt;params&gt;JSON&lt;/params&gt;&lt;/req&gt;&lt;/iq&gt;,
 * answered with &lt;iq type="result" id="same"&gt;&lt;req xmlns="NS"&gt;&lt;action&gt;N&lt;/action&gt;&lt;code&gt;C&lt;/code&gt;&lt;resp&gt;JSON&lt;/resp&gt;&lt;/req&gt;&lt;/iq&gt;.
 * com:mirotix:chathistory action 2 (history) and 5 (revoke); com:mirotix:group action 1 (create)
 * and 3 (add members).
 */
final class ReqHandler {
    static final String HISTORY_NS = "com:mirotix:chathistory";
    static final String GROUP_NS = "com:mirotix:group";

    private final XmppServer server;
    private final Store store;

    ReqHandler(XmppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(XmppSession s, Xml iq, Xml req) {
        String action = req.childText("action") == null ? "" : req.childText("action").trim();
        JSONObject params;
        try {
            String p = req.childText("params");
            params = p == null || p.trim().isEmpty() ? new JSONObject() : JSON.parseObject(p.trim());
        } catch (RuntimeException e) {
            answer(s, iq, req.ns, action, 400, error("params is not a JSON object"));
            return;
        }
        if (HISTORY_NS.equals(req.ns) && "2".equals(action)) history(s, iq, params);
        else if (HISTORY_NS.equals(req.ns) && "5".equals(action)) revoke(s, iq, params);
        else if (GROUP_NS.equals(req.ns) && "1".equals(action)) create(s, iq, params);
        else if (GROUP_NS.equals(req.ns) && "3".equals(action)) addMembers(s, iq, params);
        else answer(s, iq, req.ns, action, 404, error("unknown action " + action));
    }

    private void answer(XmppSession s, Xml iq, String ns, String action, int code, String resp) {
        s.send("<iq type=\"result\" id=\"" + Xml.esc(iq.attr("id")) + "\" from=\"" + Xml.esc(server.adminJid()) + "\" to=\""
                + Xml.esc(s.fullJid) + "\"><req xmlns=\"" + ns + "\"><action>" + Xml.esc(action) + "</action><code>" + code
                + "</code><resp>" + Xml.esc(resp) + "</resp></req></iq>");
    }

    private static String error(String message) {
        JSONObject j = new JSONObject(true);
        j.put("message", message);
        return j.toJSONString();
    }

    /** A JID or a bare id: the local part. */
    private static String local(String id) {
        if (id == null) return "";
        id = id.trim();
        return id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
    }

    /** A server message from admin@service: headline with a JSON body, stamped with a send time. */
    private String notice(String userNo, JSONObject body) {
        long millis = store.stamp();
        return "<message id=\"srv-" + Store.random(10) + "\" to=\"" + Xml.esc(server.userJid(userNo)) + "\" from=\""
                + Xml.esc(server.adminJid()) + "\" type=\"headline\"><body>" + Xml.esc(body.toJSONString()) + "</body><sendTime>"
                + Store.format(millis, Store.MILLIS) + "</sendTime></message>";
    }

    // ---- com:mirotix:chathistory ----

    /** params {chatType, chatId, sendTime, msgCount}: stored messages before sendTime, newest first. */
    private void history(XmppSession s, Xml iq, JSONObject p) {
        boolean single = "1".equals(String.valueOf(p.get("chatType")).trim());
        String chatId = local(p.getString("chatId"));
        long before = Long.MAX_VALUE;
        String sendTime = p.getString("sendTime") == null ? "" : p.getString("sendTime").trim();
        if (!sendTime.isEmpty()) {
            before = parseTime(sendTime);
            if (before < 0) {
                answer(s, iq, HISTORY_NS, "2", 400, error("bad sendTime " + sendTime));
                return;
            }
        }
        int count = 20;
        try {
            if (p.get("msgCount") != null) count = Integer.parseInt(String.valueOf(p.get("msgCount")).trim());
        } catch (NumberFormatException ignored) {
            // keep the default
        }
        if (count <= 0) count = 20;
        if (!single) {
            Group g = store.group(chatId);
            if (g == null) {
                answer(s, iq, HISTORY_NS, "2", 404, "[]");
                return;
            }
            if (!g.isMember(s.userNo)) {
                answer(s, iq, HISTORY_NS, "2", 403, "[]");
                return;
            }
        }
        JSONArray resp = new JSONArray();
        for (StoredMessage m : store.history(single, s.userNo, chatId, before, count)) {
            JSONObject o = new JSONObject(true);
            o.put("msg", m.toXml(m.toJid));
            resp.add(o);
        }
        answer(s, iq, HISTORY_NS, "2", 200, resp.toJSONString());
    }

    /** yyyy-MM-dd HH:mm:ss(.SSS) or epoch millis; -1 if neither. */
    private static long parseTime(String t) {
        for (String pattern : new String[] {Store.MILLIS, Store.DATE}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(t).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** params {chatId, chatType, msgId}: only the sender revokes; the others get a headline with the same info. */
    private void revoke(XmppSession s, Xml iq, JSONObject p) {
        JSONObject info = new JSONObject(true);
        info.put("chatId", p.get("chatId"));
        info.put("chatType", p.get("chatType"));
        info.put("msgId", p.get("msgId"));
        StoredMessage m = p.getString("msgId") == null ? null : store.message(p.getString("msgId"));
        if (m == null) {
            answer(s, iq, HISTORY_NS, "5", 404, info.toJSONString());
            return;
        }
        if (!m.fromUserNo.equals(s.userNo)) {
            answer(s, iq, HISTORY_NS, "5", 403, info.toJSONString());
            return;
        }
        store.revoke(m);
        answer(s, iq, HISTORY_NS, "5", 200, info.toJSONString());
        JSONObject body = new JSONObject(true);
        body.put("revoke", m.id);
        body.put("chatId", p.get("chatId"));
        body.put("chatType", p.get("chatType"));
        List<String> others = new ArrayList<String>();
        if ("groupchat".equals(m.type)) {
            Group g = store.group(m.chatId);
            if (g != null) others.addAll(g.memberNos());
        } else {
            others.add(m.chatId);
        }
        for (String no : others) if (!no.equals(s.userNo)) server.deliver(no, notice(no, body));
    }

    // ---- com:mirotix:group ----

    private static List<String> memberList(JSONObject p) {
        List<String> l = new ArrayList<String>();
        Object o = p.get("memberList");
        if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) if (x != null) l.add(local(String.valueOf(x)));
        } else if (o != null) {
            String t = String.valueOf(o).trim();
            if (t.startsWith("[")) {
                for (Object x : JSON.parseArray(t)) if (x != null) l.add(local(String.valueOf(x)));
            } else {
                for (String x : t.split(",")) if (!x.trim().isEmpty()) l.add(local(x));
            }
        }
        return l;
    }

    /** params {desc, groupType:"2", memberList, subject, naturalName}: a new group owned by the sender. */
    private void create(XmppSession s, Xml iq, JSONObject p) {
        int type = 2;
        try {
            if (p.get("groupType") != null) type = Integer.parseInt(String.valueOf(p.get("groupType")).trim());
        } catch (NumberFormatException ignored) {
            // discussion group
        }
        if (type < 1 || type > 3) type = 2;
        List<String> members;
        try {
            members = memberList(p);
        } catch (RuntimeException e) {
            answer(s, iq, GROUP_NS, "1", 400, error("bad memberList"));
            return;
        }
        List<String> known = new ArrayList<String>();
        for (String no : members) if (store.user(no) != null && !known.contains(no) && !no.equals(s.userNo)) known.add(no);
        if (known.size() + 1 > store.maxMembers(type)) {
            answer(s, iq, GROUP_NS, "1", 400, error("too many members: at most " + store.maxMembers(type)));
            return;
        }
        String naturalName = p.getString("naturalName");
        String subject = p.getString("subject");
        if (naturalName == null || naturalName.trim().isEmpty()) naturalName = subject == null ? "讨论组" : subject;
        if (subject == null) subject = naturalName;
        Group g = store.createGroup(s.userNo, type, naturalName, subject, p.getString("desc") == null ? "" : p.getString("desc"), known);
        JSONObject json = store.groupJson(g);
        answer(s, iq, GROUP_NS, "1", 200, json.toJSONString());
        JSONObject body = new JSONObject(true);
        body.put("action", "create");
        body.put("group", json);
        for (String no : g.memberNos()) server.deliver(no, notice(no, body));
    }

    /** params {memberList, groupName}: the sender (a member) adds users. */
    private void addMembers(XmppSession s, Xml iq, JSONObject p) {
        Group g = store.group(local(p.getString("groupName")));
        if (g == null) {
            answer(s, iq, GROUP_NS, "3", 404, error("no such group"));
            return;
        }
        if (!g.isMember(s.userNo)) {
            answer(s, iq, GROUP_NS, "3", 403, error("not a member of " + g.groupName));
            return;
        }
        List<String> members;
        try {
            members = memberList(p);
        } catch (RuntimeException e) {
            answer(s, iq, GROUP_NS, "3", 400, error("bad memberList"));
            return;
        }
        int newOnes = 0;
        for (String no : members) if (store.user(no) != null && !g.isMember(no)) newOnes++;
        if (g.members.size() + newOnes > store.maxMembers(g.groupType)) {
            answer(s, iq, GROUP_NS, "3", 400, error("too many members: at most " + store.maxMembers(g.groupType)));
            return;
        }
        store.addMembers(g, members);
        JSONObject json = store.groupJson(g);
        answer(s, iq, GROUP_NS, "3", 200, json.toJSONString());
        JSONObject body = new JSONObject(true);
        body.put("action", "update");
        body.put("group", json);
        for (String no : g.memberNos()) server.deliver(no, notice(no, body));
    }
}
