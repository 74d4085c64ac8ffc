/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Platform notices (messageType 1) and system messages (0): the lists with their filters and pages,
 * read, favourite and delete per user, a notice's detail, its readers and replies; the notice types,
 * the receivers' pickers (organisations, classes by conditions, students) and publishing, which
 * reaches every receiver's list. Seeded from seed.json "notices" [{types, conditions, students,
 * messages}]: a message is published daysAgo days before the server starts; its attachments {name,
 * text} are put in the file store with the text as their bytes.
 */
final class NoticeApi implements Api {
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    /** One message and who receives it. */
    private static final class Msg {
        String id;
        int type;
        String subject;
        String content;
        String senderId;
        String senderName;
        String classIds;
        int emDegree;
        String url;
        String pubStart;
        String pubEnd;
        int openReply;
        boolean openForward;
        boolean openViewOther;
        Set<String> receivers = new HashSet<String>();
        JSONArray attachments = new JSONArray();
    }

    private Store store;
    private JSONObject seed;
    private final Map<String, Msg> msgs = new LinkedHashMap<String, Msg>();
    /** userNo -> ids read, marked, deleted. */
    private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> marked = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> deleted = new HashMap<String, Set<String>>();
    private final List<JSONObject> replies = new ArrayList<JSONObject>();
    private int seq;

    private synchronized void init(Store s) {
        if (store != null) return;
        store = s;
        JSONArray a = s.seedArray("notices");
        seed = a.isEmpty() ? new JSONObject() : a.getJSONObject(0);
        JSONArray seeded = seed.getJSONArray("messages");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JSONObject j = seeded.getJSONObject(i);
            Msg m = new Msg();
            m.id = j.getString("msgId");
            m.type = j.getIntValue("messageType");
            m.subject = j.getString("subject");
            m.content = j.getString("msgContent");
            User sender = s.user(j.getString("senderId"));
            m.senderId = j.getString("senderId");
            m.senderName = sender == null ? "系统" : sender.userName;
            m.classIds = j.getString("classIds");
            m.emDegree = j.getIntValue("emDegree");
            m.url = j.getString("url");
            m.pubStart = Store.format(System.currentTimeMillis() - j.getIntValue("daysAgo") * 86400000L, MINUTE);
            m.pubEnd = j.getString("pubEndTimeStr");
            m.openReply = j.getIntValue("openReply");
            m.openForward = j.getBooleanValue("openForward");
            m.openViewOther = j.getBooleanValue("openViewOther");
            m.receivers.addAll(j.getJSONArray("receivers").toJavaList(String.class));
            JSONArray files = j.getJSONArray("attachments");
            for (int k = 0; files != null && k < files.size(); k++) {
                JSONObject f = files.getJSONObject(k);
                byte[] bytes = f.getString("text").getBytes(StandardCharsets.UTF_8);
                Store.StoredFile stored = s.putFile(f.getString("name"), bytes, m.senderId);
                m.attachments.add(attachment(stored.id, stored.name, bytes.length));
            }
            for (String reader : j.getJSONArray("readBy") == null ? new ArrayList<String>()
                    : j.getJSONArray("readBy").toJavaList(String.class)) {
                set(read, reader).add(m.id);
            }
            msgs.put(m.id, m);
        }
    }

    private static JSONObject attachment(String id, String name, long size) {
        JSONObject o = new JSONObject(true);
        o.put("attachmentId", id);
        o.put("attachmentName", name);
        o.put("size", String.valueOf(size));
        return o;
    }

    private static Set<String> set(Map<String, Set<String>> m, String userNo) {
        Set<String> s = m.get(userNo);
        if (s == null) m.put(userNo, s = new HashSet<String>());
        return s;
    }

    @Override
    public boolean handle(Req r) throws IOException {
        String[] paths = {"/api/message/list", "/api/message/operate", "/api/message/detail", "/api/message/readPersons",
                "/api/message/reply", "/api/notice/types", "/api/file/delete", "/api/notice/publish", "/api/notice/receiverOrgs",
                "/api/notice/classConditions", "/api/notice/classes", "/api/notice/myClasses", "/api/notice/classStudents"};
        String path = null;
        for (String p : paths) if (r.is(p)) path = p;
        if (path == null) return false;
        init(r.store);
        User u = r.user();
        if (u == null) {
            r.reply(401, "token invalid", null);
            return true;
        }
        synchronized (this) {
            switch (path) {
                case "/api/message/list": r.ok(list(r, u)); break;
                case "/api/message/operate": operate(r, u); break;
                case "/api/message/detail": detail(r, u); break;
                case "/api/message/readPersons": readPersons(r); break;
                case "/api/message/reply": reply(r, u); break;
                case "/api/notice/types": r.ok(seed.getJSONArray("types")); break;
                case "/api/file/delete":
                    Store.StoredFile f = r.store.file(r.get("id"));
                    if (f != null && u.userNo.equals(f.owner)) r.ok(null); else r.reply(1, "no such file", null);
                    break;
                case "/api/notice/publish": publish(r, u); break;
                case "/api/notice/receiverOrgs": r.ok("2".equals(r.get("operateType")) ? classes(null) : teacherOrgs()); break;
                case "/api/notice/classConditions": r.ok(conditions()); break;
                case "/api/notice/classes": r.ok(classes(r.blank("gradeId") ? null : Arrays.asList(r.get("gradeId").split(",")))); break;
                case "/api/notice/myClasses": r.ok(classes(null)); break;
                default: r.ok(students(r.get("id")));
            }
        }
        return true;
    }

    private boolean visible(Msg m, String userNo, int type) {
        return m.type == type && m.receivers.contains(userNo) && !set(deleted, userNo).contains(m.id);
    }

    private JSONObject list(Req r, User u) {
        int type = r.blank("messageType") ? 1 : Integer.parseInt(r.get("messageType"));
        String readType = r.get("readType");
        int days = r.blank("dateType") ? 0 : new int[]{0, 1, 7, 30}[Integer.parseInt(r.get("dateType"))];
        String title = r.get("title");
        List<Msg> found = new ArrayList<Msg>();
        for (Msg m : msgs.values()) {
            if (!visible(m, u.userNo, type)) continue;
            if ("0".equals(readType) && set(read, u.userNo).contains(m.id)) continue;
            if ("3".equals(readType) && m.emDegree != 1) continue;
            if ("4".equals(readType) && !set(marked, u.userNo).contains(m.id)) continue;
            if (days > 0 && age(m.pubStart) > days * 86400000L) continue;
            if (title != null && !title.isEmpty() && !m.subject.contains(title)) continue;
            found.add(0, m);
        }
        found.sort((a, b) -> b.pubStart.compareTo(a.pubStart));
        int page = r.blank("pageNumber") ? 0 : Integer.parseInt(r.get("pageNumber"));
        int size = r.blank("pageSize") ? 20 : Integer.parseInt(r.get("pageSize"));
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Msg m = found.get(i);
            JSONObject o = new JSONObject(true);
            o.put("msgId", m.id);
            o.put("messageType", String.valueOf(m.type));
            o.put("senderId", m.senderId);
            o.put("emDegree", m.emDegree);
            o.put("subject", m.subject);
            o.put("msgContent", m.content.replaceAll("<[^>]*>", ""));
            o.put("hasAttachment", m.attachments.isEmpty() ? "0" : "1");
            o.put("hasPic", m.content.contains("<img") ? "1" : "0");
            o.put("readStatus", set(read, u.userNo).contains(m.id) ? "1" : "0");
            o.put("url", m.url);
            o.put("urlToSource", m.url == null ? null : "1");
            o.put("urlType", m.url == null ? null : "1");
            o.put("pubStartTimeStr", m.pubStart);
            o.put("pubEndTimeStr", m.pubEnd);
            o.put("mark", set(marked, u.userNo).contains(m.id));
            content.add(o);
        }
        JSONObject result = new JSONObject(true);
        result.put("lastPage", (page + 1) * size >= found.size());
        result.put("totalElements", found.size());
        result.put("content", content);
        return result;
    }

    private static long age(String time) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat(MINUTE).parse(time).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /** operateType 1 read (ids, or all of the type), 2 favourite (ids, status 1 or 0), 3 delete the read ones. */
    private void operate(Req r, User u) throws IOException {
        int type = r.blank("messageType") ? 1 : Integer.parseInt(r.get("messageType"));
        List<String> ids = r.blank("ids") ? null : Arrays.asList(r.get("ids").split(","));
        String op = r.get("operateType");
        for (Msg m : msgs.values()) {
            if (!visible(m, u.userNo, type) || ids != null && !ids.contains(m.id)) continue;
            if ("1".equals(op)) set(read, u.userNo).add(m.id);
            else if ("2".equals(op) && "1".equals(r.get("status"))) set(marked, u.userNo).add(m.id);
            else if ("2".equals(op)) set(marked, u.userNo).remove(m.id);
            else if ("3".equals(op) && set(read, u.userNo).contains(m.id)) set(deleted, u.userNo).add(m.id);
        }
        System.out.println("[notice] " + u.userNo + " operation " + op + " on " + (ids == null ? "all" : ids));
        r.ok(null);
    }

    private void detail(Req r, User u) throws IOException {
        Msg m = msgs.get(r.get("id"));
        if (m == null || !m.receivers.contains(u.userNo) && !u.userNo.equals(m.senderId)) {
            r.reply(1, "该通知不存在", null);
            return;
        }
        int readCount = 0;
        for (String receiver : m.receivers) if (set(read, receiver).contains(m.id)) readCount++;
        JSONObject o = new JSONObject(true);
        o.put("msgId", m.id);
        o.put("classIds", m.classIds);
        o.put("subject", m.subject);
        o.put("msgContent", m.content);
        o.put("senderName", m.senderName);
        o.put("pubStartTimeStr", m.pubStart);
        o.put("pubEndTimeStr", m.pubEnd);
        o.put("readCount", readCount);
        o.put("openReply", m.openReply);
        o.put("openForward", m.openForward);
        o.put("openViewOther", m.openViewOther);
        o.put("mark", set(marked, u.userNo).contains(m.id));
        o.put("messageNoticeAttachmentList", m.attachments);
        r.ok(o);
    }

    private void readPersons(Req r) throws IOException {
        Msg m = msgs.get(r.get("msgId"));
        JSONArray out = new JSONArray();
        for (String receiver : m == null ? new HashSet<String>() : m.receivers) {
            User p = store.user(receiver);
            boolean isRead = set(read, receiver).contains(m.id);
            JSONObject o = new JSONObject(true);
            o.put("receiveUserId", receiver);
            o.put("receiveUserName", p.userName);
            o.put("receiveUserDepart", store.orgName(p.orgNo));
            o.put("userTypeString", p.userType == 2 ? "学生" : "教师");
            o.put("readStatus", isRead);
            o.put("readStatusName", isRead ? "已读" : "未读");
            out.add(o);
        }
        r.ok(out);
    }

    private void reply(Req r, User u) throws IOException {
        Msg m = msgs.get(r.get("msgId"));
        if (m == null || m.openReply == 0 || r.blank("content")) {
            r.reply(1, "不能回复", null);
            return;
        }
        JSONObject o = new JSONObject(true);
        o.put("msgId", m.id);
        o.put("userNo", u.userNo);
        o.put("content", r.get("content"));
        replies.add(o);
        System.out.println("[notice] " + u.userNo + " replied to " + m.id);
        r.ok(null);
    }

    /** A new notice (type, title, text, attachments) or a forwarded one (messageNoticeId), to its receivers. */
    private void publish(Req r, User u) throws IOException {
        JSONObject item = r.json();
        Msg m = new Msg();
        Msg original = item.getString("messageNoticeId") == null ? null : msgs.get(item.getString("messageNoticeId"));
        m.id = "n" + (++seq) + Store.random(6);
        m.type = 1;
        m.senderId = u.userNo;
        m.senderName = u.userName;
        m.classIds = item.getString("messageClassMaintainId");
        m.pubStart = Store.format(System.currentTimeMillis(), MINUTE);
        m.pubEnd = "不限";
        m.openReply = 1;
        m.openForward = true;
        m.openViewOther = true;
        if (original != null) {
            m.subject = "[转发] " + original.subject;
            m.content = original.content;
            m.attachments = original.attachments;
        } else {
            m.subject = item.getString("title");
            m.content = item.getString("noticeContent");
            JSONArray files = item.getJSONArray("messageNoticeAttachmentList");
            for (int i = 0; files != null && i < files.size(); i++) {
                Store.StoredFile f = store.file(files.getJSONObject(i).getString("attachmentId"));
                if (f != null) m.attachments.add(attachment(f.id, f.name, f.bytes.length));
            }
        }
        List<String> ids = new ArrayList<String>();
        List<String> orgNos = new ArrayList<String>();
        JSONArray receivers = item.getJSONArray("messageNoticeReceiverVOList");
        for (int i = 0; receivers != null && i < receivers.size(); i++) {
            JSONObject rc = receivers.getJSONObject(i);
            ("3".equals(rc.getString("receiverType")) ? ids : orgNos).add(rc.getString("receiverId"));
        }
        m.receivers.addAll(store.recipients(ids, orgNos));
        if (m.subject == null || m.subject.isEmpty() || m.receivers.isEmpty()) {
            r.reply(1, "缺少标题或接收人", null);
            return;
        }
        msgs.put(m.id, m);
        System.out.println("[notice] " + u.userNo + " published " + m.id + " to " + m.receivers);
        r.ok(m.id);
    }

    private static JSONObject item(String name, String dataId, String range) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("dataId", dataId);
        o.put("range", range);
        return o;
    }

    /** The organisations under each top one, for teachers (range "1": an organisation). */
    private JSONArray teacherOrgs() {
        JSONArray out = new JSONArray();
        for (Org top : store.orgs()) {
            if (!"0".equals(top.parentOrgNo)) continue;
            JSONObject list = item(top.orgName, top.orgNo, "1");
            JSONArray content = new JSONArray();
            for (Org o : store.orgs()) if (top.orgNo.equals(o.parentOrgNo)) content.add(item(o.orgName, o.orgNo, "1"));
            list.put("contentVOList", content);
            out.add(list);
        }
        return out;
    }

    /** The classes (organisations whose members are students) by grade (their parent), optionally of some grades only. */
    private JSONArray classes(List<String> grades) {
        Map<String, JSONObject> byGrade = new LinkedHashMap<String, JSONObject>();
        for (Org o : store.orgs()) {
            List<User> students = studentsOf(o.orgNo);
            if (students.isEmpty() || grades != null && !grades.contains(o.parentOrgNo)) continue;
            JSONObject grade = byGrade.get(o.parentOrgNo);
            if (grade == null) {
                byGrade.put(o.parentOrgNo, grade = item(store.orgName(o.parentOrgNo), o.parentOrgNo, "1"));
                grade.put("contentVOList", new JSONArray());
            }
            JSONObject cls = item(o.orgName, o.orgNo, "2");
            JSONArray people = new JSONArray();
            for (User s : students) people.add(item(s.userName, s.userNo, "3"));
            cls.put("contentVOList", people);
            grade.getJSONArray("contentVOList").add(cls);
        }
        return new JSONArray(new ArrayList<Object>(byGrade.values()));
    }

    private List<User> studentsOf(String orgNo) {
        List<User> out = new ArrayList<User>();
        for (User s : store.users()) if (s.userType == 2 && orgNo.equals(s.orgNo)) out.add(s);
        return out;
    }

    /** The class conditions: the grades from the classes, the rest as seeded. */
    private JSONObject conditions() {
        JSONObject c = seed.getJSONObject("conditions") == null ? new JSONObject(true) : (JSONObject) seed.getJSONObject("conditions").clone();
        JSONArray grades = new JSONArray();
        for (Object g : classes(null)) grades.add(item(((JSONObject) g).getString("name"), ((JSONObject) g).getString("dataId"), "1"));
        c.put("grades", grades);
        return c;
    }

    private JSONArray students(String classId) {
        JSONArray out = new JSONArray();
        JSONObject extra = seed.getJSONObject("students") == null ? new JSONObject() : seed.getJSONObject("students");
        for (User s : studentsOf(classId == null ? "" : classId)) {
            JSONObject o = item(s.userName, s.userNo, store.orgName(s.orgNo));
            o.put("gender", String.valueOf(s.gender));
            o.put("userNumber", s.loginAccount);
            JSONObject more = extra.getJSONObject(s.userNo);
            o.put("stayStatus", more == null ? "0" : more.getString("stayStatus"));
            o.put("cadreStatus", more == null ? "0" : more.getString("cadreStatus"));
            out.add(o);
        }
        return out;
    }
}
