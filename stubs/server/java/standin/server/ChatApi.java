/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * The chats' part: a project team's shared files (GET /smesis/api/project/files?projectId=digits of the id, the
 * files of seed.json's "projectFiles" [{projectId, fileId}], whose bytes are the store's seeded
 * "files"), and a text a member sends into a chat on the server's side (the start's say: step).
 */
final class ChatApi implements Api {

    private final JSONArray projectFiles;

    ChatApi(Store store) {
        projectFiles = store.seedArray("projectFiles");
    }

    @Override
    public boolean handle(Req r) throws IOException {
        if (!r.path.equals("/smesis/api/project/files")) return false;
        if (r.user() == null) {
            r.reply(401, "token invalid", null);
            return true;
        }
        JSONArray result = new JSONArray();
        for (Object o : projectFiles) {
            JSONObject entry = (JSONObject) o;
            Store.StoredFile f = r.store.file(entry.getString("fileId"));
            // the app sends the digits of the team's id
            if (f == null || !entry.getString("projectId").replaceAll("\\D", "").equals(r.get("projectId"))) continue;
            JSONObject file = new JSONObject(true);
            file.put("fastId", f.id);
            file.put("name", f.name);
            file.put("size", (long) f.bytes.length);
            file.put("managerUserId", f.owner);
            file.put("uploadTime", f.time);
            result.add(file);
        }
        r.ok(result);
        return true;
    }

    /**
     * A text that the member (login account or user number) sends into a group, discussion group
     * or project team: stored and delivered to the other members as that member's groupchat.
     */
    static void say(XmppServer xmpp, String account, String groupName, String text) {
        User u = xmpp.store.user(account);
        Group g = xmpp.store.group(groupName);
        if (u == null || g == null || !g.isMember(u.userNo)) {
            throw new IllegalArgumentException(account + " is no member of " + groupName);
        }
        JSONObject body = new JSONObject(true);
        body.put("content", text);
        body.put("sendName", u.userName);
        body.put("msgType", 2);
        StoredMessage s = new StoredMessage();
        s.id = "srv-" + Store.random(10);
        s.type = "groupchat";
        s.fromUserNo = u.userNo;
        s.fromJid = xmpp.groupJid(groupName) + "/" + u.userNo;
        s.toJid = xmpp.groupJid(groupName);
        s.chatId = groupName;
        s.millis = xmpp.store.stamp();
        s.sendTime = Store.format(s.millis, Store.MILLIS);
        s.inner = "<body>" + Xml.esc(body.toJSONString()) + "</body>";
        xmpp.store.addMessage(s);
        for (String no : g.memberNos()) {
            if (!no.equals(u.userNo)) xmpp.deliver(no, s.toXml(xmpp.userJid(no)));
        }
    }
}
