/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The meeting service (/api/meeting/...): rooms and their bookings, meetings with members, rights
 * by role, conflicts computed from the stored bookings, sign-in state per member, pre-meeting files
 * and records. Seeded from seed.json's "meetingRooms" and "meetings" (times as days from today and
 * hours; file texts as their bytes). A meeting's status is 2 (not started) or 1 (running) by the
 * clock unless it was cancelled (3), ended (4) or deleted (6).
 */
final class MeetingApi implements Api {
    private static final String P = "/api/meeting/";

    private final List<JSONObject> rooms = new ArrayList<JSONObject>();
    private final List<JSONObject> meetings = new ArrayList<JSONObject>();
    private boolean loaded;

    @Override
    public boolean handle(Req r) throws IOException {
        if (!r.path.startsWith(Req.CTX + P)) return false;
        synchronized (this) {
            load(r.store);
            User u = r.user();
            if (u == null) {
                r.reply(401, "token invalid", null);
                return true;
            }
            String op = r.path.substring((Req.CTX + P).length());
            JSONObject m = meeting(r.blank("mettingId") ? r.get("meetingId") : r.get("mettingId"));
            switch (op) {
                case "list": list(r, u); break;
                case "info": if (m == null) r.reply(2, "会议不存在", null); else r.ok(info(r.store, m, u)); break;
                case "create": case "update": create(r, u); break;
                case "right": r.reply(u.userType == 1 ? 0 : 3, "ok", null); break;
                case "placeConflict": r.ok(conflicts(r.store, split(r.get("placeIds")), split(r.get("members")),
                        time(r.get("mettingStartTime")), time(r.get("mettingEndTime")), r.get("ignoreMeetingId"))); break;
                case "order": order(r); break;
                case "room": roomsFree(r); break;
                case "recent": recent(r, u); break;
                case "member/request": members(r, m); break;
                case "member/add": addMembers(r, u, m); break;
                case "status": status(r, u, m); break;
                case "inOut": r.reply(m != null && joins(m, u.userNo) ? 0 : 2, "ok", null); break;
                case "selfAddress": selfAddress(r, u, m); break;
                case "selfSign": case "qrSign": case "sign": sign(r, u, m, !op.equals("selfSign")); break;
                case "signInfo": r.reply(m == null || !joins(m, u.userNo) ? 2 : signs(m).containsKey(u.userNo) ? 0 : 1, "ok", null); break;
                case "signInfo2": signList(r, m); break;
                case "sign/change": changeSign(r, u, m); break;
                case "record": case "record/delete": records(r, u, op.equals("record")); break;
                default: r.reply(404, "no such meeting call", null);
            }
        }
        return true;
    }

    // ---- seed ----

    private void load(Store store) {
        if (loaded) return;
        loaded = true;
        for (Object o : store.seedArray("meetingRooms")) rooms.add((JSONObject) o);
        for (Object o : store.seedArray("meetings")) {
            JSONObject s = (JSONObject) o;
            JSONObject m = new JSONObject(true);
            for (String k : new String[]{"mettingId", "subject", "topics", "mettingType", "status", "creator", "presenter",
                    "members", "signInRule", "signInLeader", "recordUploadRight", "recordDownloadRight", "noticTime", "roomNo"}) {
                m.put(k, s.get(k));
            }
            m.put("mettingStartTime", at(s.getIntValue("day"), s.getString("from")));
            m.put("mettingEndTime", at(s.getIntValue("day"), s.getString("to")));
            JSONArray places = new JSONArray();
            for (Object id : s.getJSONArray("rooms")) places.add(place(room((String) id)));
            m.put("placeList", places);
            m.put("beforeFileFastDfs", seedFiles(store, s.getJSONArray("files"), s.getString("creator")));
            m.put("recordFileFastDfs", seedFiles(store, s.getJSONArray("records"), null));
            JSONObject signs = new JSONObject(true);
            JSONObject seeded = s.getJSONObject("signs");
            if (seeded != null) {
                for (String userNo : seeded.keySet()) {
                    JSONObject g = seeded.getJSONObject(userNo);
                    signs.put(userNo, sign(g.getIntValue("signInStatus"),
                            Store.format(time(m.getString("mettingStartTime")) + g.getIntValue("minutes") * 60000L, Store.DATE),
                            room(g.getString("roomId")).getString("roomName")));
                }
            }
            m.put("signs", signs);
            meetings.add(m);
        }
    }

    private static JSONArray seedFiles(Store store, JSONArray seeded, String owner) {
        JSONArray files = new JSONArray();
        if (seeded == null) return files;
        for (Object o : seeded) {
            JSONObject s = (JSONObject) o;
            byte[] bytes = s.getString("text").getBytes(StandardCharsets.UTF_8);
            String uploader = owner != null ? owner : s.getString("uploadId");
            files.add(file(store.putFile(s.getString("fileName"), bytes, uploader).id, s.getString("fileName"), bytes.length, uploader));
        }
        return files;
    }

    private static JSONObject file(String fileId, String fileName, long size, String uploadId) {
        JSONObject f = new JSONObject(true);
        f.put("fileId", fileId);
        f.put("fileName", fileName);
        f.put("size", size);
        f.put("uploadId", uploadId);
        return f;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the day so many days from today, at "HH:mm". */
    private static String at(int day, String hourMinute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        return Store.format(c.getTimeInMillis(), "yyyy-MM-dd") + " " + hourMinute + ":00";
    }

    // ---- lookups ----

    private JSONObject meeting(String id) {
        for (JSONObject m : meetings) if (m.getString("mettingId").equals(id) && m.getIntValue("status") != 6) return m;
        return null;
    }

    private JSONObject room(String id) {
        for (JSONObject x : rooms) if (x.getString("roomId").equals(id)) return x;
        return null;
    }

    private static JSONObject place(JSONObject room) {
        JSONObject p = new JSONObject(true);
        p.put("roomId", room.getString("roomId"));
        p.put("roomName", room.getString("roomName"));
        p.put("areaName", room.getString("areaName"));
        return p;
    }

    private static JSONObject signs(JSONObject m) { return m.getJSONObject("signs"); }

    private static JSONObject sign(int status, String time, String roomName) {
        JSONObject g = new JSONObject(true);
        g.put("signInStatus", status);
        g.put("signTime", time);
        g.put("roomName", roomName);
        return g;
    }

    /** 1 running, 2 not started (by the clock), 3 cancelled, 4 ended, 6 deleted. */
    private static int status(JSONObject m) {
        int s = m.getIntValue("status");
        if (s != 2) return s; // started by its presenter, or over
        long now = System.currentTimeMillis();
        if (now > time(m.getString("mettingEndTime"))) return 4;
        return now >= time(m.getString("mettingStartTime")) ? 1 : 2;
    }

    /** The members, presenter and creator, each once. */
    private static List<String> participants(JSONObject m) {
        Set<String> all = new LinkedHashSet<String>();
        all.add(m.getString("presenter"));
        for (Object o : m.getJSONArray("members")) all.add((String) o);
        all.add(m.getString("creator"));
        all.remove(null);
        return new ArrayList<String>(all);
    }

    private static boolean joins(JSONObject m, String userNo) {
        return participants(m).contains(userNo) || leads(m, userNo);
    }

    private static boolean leads(JSONObject m, String userNo) {
        return m.getJSONArray("signInLeader").contains(userNo);
    }

    private static JSONObject person(Store store, String userNo) {
        User x = store.user(userNo);
        JSONObject p = new JSONObject(true);
        p.put("userId", userNo);
        p.put("userName", x == null ? userNo : x.userName);
        p.put("gender", x == null ? 0 : x.gender);
        return p;
    }

    private static String name(Store store, String userNo) {
        User x = store.user(userNo);
        return x == null ? userNo : x.userName;
    }

    static long time(String s) {
        if (s == null) return 0;
        for (String pattern : new String[]{Store.DATE, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s.trim()).getTime();
            } catch (ParseException ignored) {
                // the next pattern
            }
        }
        return 0;
    }

    /** The older meeting form (LiveCreateActivity) sends parameters: a length in minutes, members comma-joined (kept on a change). */
    private JSONObject form(Req r) {
        JSONObject b = new JSONObject();
        for (String k : new String[]{"subject", "mettingId", "presenter", "mettingStartTime"}) b.put(k, r.get(k));
        int minutes = r.blank("mettingExpectedTime") ? 0 : Integer.parseInt(r.get("mettingExpectedTime"));
        b.put("mettingEndTime", Store.format(time(r.get("mettingStartTime")) + minutes * 60000L, Store.DATE));
        JSONObject old = meeting(r.get("mettingId"));
        b.put("members", r.blank("memberList") && old != null ? old.get("members") : new JSONArray(new ArrayList<Object>(split(r.get("memberList")))));
        return b;
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<String>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    // ---- lists and details ----

    /** dataType 1: running or not started; 0 all; 2 ended; 3 cancelled. The older list (LiveListActivity) sends a status instead: 0 all, else that one. */
    private void list(Req r, User u) throws IOException {
        int type = r.blank("dataType") ? 1 : Integer.parseInt(r.get("dataType"));
        int only = r.blank("dataType") && !r.blank("status") ? Integer.parseInt(r.get("status")) : -1;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject m : meetings) {
            int s = status(m);
            if (s == 6 || !joins(m, u.userNo)) continue;
            if (only >= 0 ? only > 0 && s != only : type == 1 && s > 2 || type == 2 && s != 4 || type == 3 && s != 3) continue;
            mine.add(m);
        }
        mine.sort((a, b) -> type == 1 ? a.getString("mettingStartTime").compareTo(b.getString("mettingStartTime"))
                : b.getString("mettingStartTime").compareTo(a.getString("mettingStartTime")));
        int size = r.blank("pageSize") ? 10 : Integer.parseInt(r.get("pageSize"));
        int page = r.blank("pageNumber") ? 0 : Integer.parseInt(r.get("pageNumber"));
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            JSONObject m = mine.get(i);
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"mettingId", "subject", "mettingStartTime", "mettingEndTime", "mettingType",
                    "presenter", "creator", "placeList"}) {
                row.put(k, m.get(k));
            }
            row.put("status", status(m));
            row.put("presenterName", name(r.store, m.getString("presenter")));
            row.put("creatorName", name(r.store, m.getString("creator")));
            row.put("groupId", m.getString("roomNo"));
            JSONArray members = new JSONArray();
            for (String p : participants(m)) members.add(person(r.store, p));
            row.put("members", members);
            row.put("memberCount", members.size());
            content.add(row);
        }
        JSONObject result = new JSONObject(true);
        result.put("lastPage", (page + 1) * size >= mine.size());
        result.put("content", content);
        r.ok(result);
    }

    /** The details for the user: who takes part, the sign-in leaders and the user's own sign-in. */
    private JSONObject info(Store store, JSONObject m, User u) {
        JSONObject i = new JSONObject(true);
        for (String k : new String[]{"mettingId", "subject", "topics", "mettingStartTime", "mettingEndTime", "mettingType",
                "presenter", "creator", "roomNo", "placeList", "signInRule", "recordUploadRight", "recordDownloadRight",
                "noticTime", "beforeFileFastDfs"}) {
            i.put(k, m.get(k));
        }
        i.put("status", status(m));
        i.put("client", 3);
        i.put("creatTask", m.getBooleanValue("isCreatTask"));
        i.put("presenterName", name(store, m.getString("presenter")));
        JSONArray members = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (String p : participants(m)) {
            members.add(person(store, p));
            names.append(names.length() == 0 ? "" : "、").append(name(store, p));
        }
        i.put("members", members);
        i.put("memberName", names.toString());
        i.put("memberCount", members.size());
        JSONArray leaders = new JSONArray();
        for (Object o : m.getJSONArray("signInLeader")) leaders.add(person(store, (String) o));
        i.put("signInLeader", leaders);
        JSONArray own = new JSONArray();
        if (signs(m).containsKey(u.userNo)) own.add(signs(m).get(u.userNo));
        i.put("signInfo", own);
        JSONArray records = new JSONArray();
        for (Object o : m.getJSONArray("recordFileFastDfs")) {
            JSONObject f = (JSONObject) ((JSONObject) o).clone();
            f.put("type", 1);
            records.add(f);
        }
        i.put("recordFileFastDfs", records);
        return i;
    }

    // ---- booking ----

    /** Books a new meeting, or changes the user's own one of that id; a room taken then is refused. */
    private void create(Req r, User u) throws IOException {
        JSONObject b = r.json();
        if (b.isEmpty()) b = form(r);
        long start = time(b.getString("mettingStartTime"));
        long end = time(b.getString("mettingEndTime"));
        if (b.getString("subject") == null || b.getString("subject").trim().isEmpty() || start == 0 || end <= start) {
            r.reply(1, "请填写会议主题和正确的时间", null);
            return;
        }
        JSONObject old = meeting(b.getString("mettingId"));
        if (old != null && !u.userNo.equals(old.getString("creator"))) {
            r.reply(1, "只有会议创建人可以修改会议", null);
            return;
        }
        List<String> roomIds = new ArrayList<String>();
        JSONArray places = new JSONArray();
        for (Object o : b.getJSONArray("placeList") == null ? new JSONArray() : b.getJSONArray("placeList")) {
            JSONObject p = (JSONObject) o;
            JSONObject room = room(p.getString("roomId"));
            if (room != null) roomIds.add(room.getString("roomId"));
            places.add(room != null ? place(room) : place(p));
        }
        for (Object o : conflicts(r.store, roomIds, new ArrayList<String>(), start, end, b.getString("mettingId"))) {
            JSONObject c = (JSONObject) o;
            r.reply(1, "会议室已被预约：" + room(c.getString("conflictId")).getString("roomName") + " " + c.getString("subject"), null);
            return;
        }
        JSONObject m = old != null ? old : new JSONObject(true);
        m.put("mettingId", b.getString("mettingId"));
        for (String k : new String[]{"subject", "topics", "mettingType", "presenter", "recordUploadRight",
                "recordDownloadRight", "noticTime", "signInRule", "isCreatTask", "roomNo"}) {
            m.put(k, b.get(k));
        }
        m.put("mettingStartTime", Store.format(start, Store.DATE));
        m.put("mettingEndTime", Store.format(end, Store.DATE));
        m.put("creator", old != null ? old.getString("creator") : u.userNo);
        m.put("members", b.getJSONArray("members") == null ? new JSONArray() : b.getJSONArray("members"));
        m.put("signInLeader", b.getJSONArray("signInLeader") == null ? new JSONArray() : b.getJSONArray("signInLeader"));
        m.put("placeList", places);
        JSONArray files = new JSONArray();
        for (Object o : b.getJSONArray("beforeFileFastDfs") == null ? new JSONArray() : b.getJSONArray("beforeFileFastDfs")) {
            JSONObject f = (JSONObject) o;
            Store.StoredFile stored = r.store.file(f.getString("fileId"));
            if (stored != null) files.add(file(stored.id, f.getString("fileName"), stored.bytes.length, stored.owner));
        }
        m.put("beforeFileFastDfs", files);
        if (old == null) {
            m.put("status", 2);
            m.put("recordFileFastDfs", new JSONArray());
            m.put("signs", new JSONObject(true));
            meetings.add(m);
        }
        System.out.println("[meeting] " + u.userNo + (old == null ? " booked " : " changed ") + m.getString("subject"));
        r.reply(0, old == null ? "预约成功" : "修改成功", null);
    }

    /** The bookings in the time that take one of the rooms (type 1) or one of the people (type 2). */
    private JSONArray conflicts(Store store, List<String> roomIds, List<String> people, long start, long end, String ignore) {
        JSONArray result = new JSONArray();
        for (JSONObject m : meetings) {
            int s = status(m);
            if (s == 3 || s == 6 || m.getString("mettingId").equals(ignore)
                    || time(m.getString("mettingEndTime")) <= start || time(m.getString("mettingStartTime")) >= end) {
                continue;
            }
            for (Object o : m.getJSONArray("placeList")) {
                String id = ((JSONObject) o).getString("roomId");
                if (roomIds.contains(id)) result.add(conflict(store, m, 1, id));
            }
            for (String p : people) if (joins(m, p)) result.add(conflict(store, m, 2, p));
        }
        return result;
    }

    private static JSONObject conflict(Store store, JSONObject m, int type, String id) {
        JSONObject c = booking(store, m);
        c.put("conflictType", type);
        c.put("conflictId", id);
        return c;
    }

    /** A booking as the room lists show it. */
    private static JSONObject booking(Store store, JSONObject m) {
        User creator = store.user(m.getString("creator"));
        JSONObject c = new JSONObject(true);
        c.put("mettingId", m.getString("mettingId"));
        c.put("subject", m.getString("subject"));
        c.put("mettingStartTime", m.getString("mettingStartTime"));
        c.put("mettingEndTime", m.getString("mettingEndTime"));
        c.put("startAndEndTime", m.getString("mettingStartTime").substring(11, 16) + "-" + m.getString("mettingEndTime").substring(11, 16));
        c.put("creatorAndOrgName", creator == null ? m.getString("creator") : creator.userName + "(" + store.orgName(creator.orgNo) + ")");
        c.put("phoneNum", creator == null ? "" : creator.phone);
        return c;
    }

    /** The rooms with their bookings of the day ("y-M-d"). */
    private void order(Req r) throws IOException {
        long day = time(r.get("date"));
        JSONArray result = new JSONArray();
        for (JSONObject room : rooms) {
            JSONObject x = (JSONObject) room.clone();
            x.put("mettingList", bookings(r.store, room, day, day + 24 * 3600000L));
            x.put("hasConflict", false);
            result.add(x);
        }
        r.ok(result);
    }

    /** The rooms for a time: each with the bookings that take it then, hasConflict "1" when any does. */
    private void roomsFree(Req r) throws IOException {
        long start = time(r.get("mettingStartTime"));
        long end = time(r.get("mettingEndTime"));
        JSONArray result = new JSONArray();
        for (JSONObject room : rooms) {
            JSONObject x = (JSONObject) room.clone();
            JSONArray taken = bookings(r.store, room, start, end);
            x.put("conflict", taken);
            x.put("mettingList", taken);
            x.put("hasConflict", taken.isEmpty() ? "0" : "1");
            result.add(x);
        }
        r.ok(result);
    }

    private JSONArray bookings(Store store, JSONObject room, long from, long to) {
        JSONArray l = new JSONArray();
        List<String> one = new ArrayList<String>();
        one.add(room.getString("roomId"));
        for (Object o : conflicts(store, one, new ArrayList<String>(), from, to, null)) {
            l.add(booking(store, meeting(((JSONObject) o).getString("mettingId"))));
        }
        return l;
    }

    /** The rooms and custom places of the user's latest bookings, limitCount of each. */
    private void recent(Req r, User u) throws IOException {
        int limit = r.blank("limitCount") ? 3 : Integer.parseInt(r.get("limitCount"));
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject m : meetings) if (u.userNo.equals(m.getString("creator"))) mine.add(m);
        mine.sort((a, b) -> b.getString("mettingStartTime").compareTo(a.getString("mettingStartTime")));
        JSONArray placeList = new JSONArray();
        JSONArray customPlaceList = new JSONArray();
        Set<String> seen = new LinkedHashSet<String>();
        for (JSONObject m : mine) {
            for (Object o : m.getJSONArray("placeList")) {
                JSONObject p = (JSONObject) o;
                boolean custom = p.getString("roomId") == null || room(p.getString("roomId")) == null;
                JSONArray to = custom ? customPlaceList : placeList;
                if (to.size() < limit && seen.add(p.getString("roomName"))) to.add(p);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("placeList", placeList);
        result.put("customPlaceList", customPlaceList);
        r.ok(result);
    }

    // ---- members and status ----

    private void members(Req r, JSONObject m) throws IOException {
        if (m == null) {
            r.reply(2, "会议不存在", null);
            return;
        }
        List<String> all = participants(m);
        int size = r.blank("pageSize") ? 1000 : Integer.parseInt(r.get("pageSize"));
        int page = r.blank("pageNumber") ? 0 : Integer.parseInt(r.get("pageNumber"));
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) content.add(person(r.store, all.get(i)));
        JSONObject result = new JSONObject(true);
        result.put("lastPage", (page + 1) * size >= all.size());
        result.put("content", content);
        r.ok(result);
    }

    private void addMembers(Req r, User u, JSONObject m) throws IOException {
        if (m == null || !u.userNo.equals(m.getString("presenter")) && !u.userNo.equals(m.getString("creator"))) {
            r.reply(2, "无权添加参会人员", null);
            return;
        }
        for (String p : split(r.get("members"))) if (!m.getJSONArray("members").contains(p)) m.getJSONArray("members").add(p);
        r.ok(null);
    }

    /** 1 start and 2 end (presenter or creator), 3 cancel (creator, before it ends), 6 delete (creator; a sign-in leader once cancelled). */
    private void status(Req r, User u, JSONObject m) throws IOException {
        int to = Integer.parseInt(r.get("status"));
        if (m == null) {
            r.reply(2, "会议不存在", null);
            return;
        }
        int now = status(m);
        boolean creator = u.userNo.equals(m.getString("creator"));
        boolean allowed;
        if (to == 1 || to == 2) allowed = (creator || u.userNo.equals(m.getString("presenter"))) && now <= 2;
        else if (to == 3) allowed = creator && now <= 2;
        else if (to == 6) allowed = creator || now == 3 && leads(m, u.userNo);
        else allowed = false;
        if (!allowed) {
            r.reply(1, "无权进行此操作", null);
            return;
        }
        m.put("status", to == 2 ? 4 : to);
        System.out.println("[meeting] " + u.userNo + " set " + m.getString("subject") + " to status " + m.get("status"));
        r.ok(null);
    }

    // ---- sign-in ----

    /** The text of a room's sign-in QR code: the address that signs its scanner in. */
    private void selfAddress(Req r, User u, JSONObject m) throws IOException {
        if (m == null || !leads(m, u.userNo) && !u.userNo.equals(m.getString("creator"))) {
            r.reply(2, "您不是签到负责人", null);
            return;
        }
        r.ok(r.address + P + "qrSign?mettingId=" + URLEncoder.encode(m.getString("mettingId"), "UTF-8")
                + "&roomId=" + URLEncoder.encode(r.blank("roomId") ? "" : r.get("roomId"), "UTF-8")
                + "&roomName=" + URLEncoder.encode(r.blank("roomName") ? "" : r.get("roomName"), "UTF-8"));
    }

    /**
     * Signs the user in (on time until the start, late after it); by a scanned code (qrSign, or
     * sign as the QR service's codes name it) it answers the time and the meeting.
     */
    private void sign(Req r, User u, JSONObject m, boolean byQr) throws IOException {
        if (m == null || !joins(m, u.userNo)) {
            r.reply(2, "您不是参会人员", null);
            return;
        }
        if (status(m) > 2) {
            r.reply(1, "会议已结束或已取消", null);
            return;
        }
        JSONObject g = signs(m).getJSONObject(u.userNo);
        if (g == null || g.getIntValue("signInStatus") < 2) {
            long now = System.currentTimeMillis();
            g = sign(now <= time(m.getString("mettingStartTime")) ? 2 : 3, Store.format(now, Store.DATE), r.get("roomName"));
            signs(m).put(u.userNo, g);
            System.out.println("[meeting] " + u.userNo + " signed in to " + m.getString("subject"));
        }
        if (!byQr) {
            r.ok(null);
            return;
        }
        JSONObject result = new JSONObject(true);
        result.put("signInTime", g.getString("signTime"));
        JSONArray params = new JSONArray();
        JSONObject p = new JSONObject(true);
        p.put("meetingId", m.getString("mettingId"));
        params.add(p);
        result.put("params", params);
        r.ok(result);
    }

    /** Everyone's sign-in: 0 not yet, 4 absent once the meeting ended, else as signed or corrected. */
    private void signList(Req r, JSONObject m) throws IOException {
        if (m == null) {
            r.reply(2, "会议不存在", null);
            return;
        }
        List<String> all = participants(m);
        int size = r.blank("pageSize") ? 2000 : Integer.parseInt(r.get("pageSize"));
        int page = r.blank("pageNumber") ? 0 : Integer.parseInt(r.get("pageNumber"));
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            JSONObject row = person(r.store, all.get(i));
            JSONObject g = signs(m).getJSONObject(all.get(i));
            if (g != null) row.putAll(g);
            else row.put("signInStatus", status(m) == 4 ? 4 : 0);
            content.add(row);
        }
        JSONObject result = new JSONObject(true);
        result.put("lastPage", (page + 1) * size >= all.size());
        result.put("content", content);
        r.ok(result);
    }

    /** A sign-in leader or the creator corrects a member's sign-in after the meeting (1 absent, 2 on time, 3 late). */
    private void changeSign(Req r, User u, JSONObject m) throws IOException {
        int to = r.blank("status") ? 0 : Integer.parseInt(r.get("status"));
        if (m == null || status(m) != 4 || to < 1 || to > 3 || !joins(m, r.get("userId"))
                || !leads(m, u.userNo) && !u.userNo.equals(m.getString("creator"))) {
            r.reply(1, "无权修改签到状态", null);
            return;
        }
        JSONObject g = signs(m).getJSONObject(r.get("userId"));
        signs(m).put(r.get("userId"), sign(to, g == null ? null : g.getString("signTime"), g == null ? null : g.getString("roomName")));
        r.ok(null);
    }

    // ---- files ----

    /**
     * Adds records (type 1; everyone may, or with right 1 only the presenter and creator) or deletes
     * files (type 0 pre-meeting files: the creator; type 1 records: their uploader or the creator).
     */
    private void records(Req r, User u, boolean add) throws IOException {
        JSONObject b = r.json();
        JSONObject m = meeting(b.getString("mettingId"));
        boolean record = b.getIntValue("type") == 1;
        boolean creator = m != null && u.userNo.equals(m.getString("creator"));
        JSONArray files = b.getJSONArray("recordFileFastDfs");
        if (m == null || files == null || !record && (add || !creator)) {
            r.reply(1, "无权操作会议文件", null);
            return;
        }
        JSONArray list = m.getJSONArray(record ? "recordFileFastDfs" : "beforeFileFastDfs");
        if (add) {
            if (m.getIntValue("recordUploadRight") == 1 && !creator && !u.userNo.equals(m.getString("presenter"))) {
                r.reply(1, "无权上传会议记录", null);
                return;
            }
            for (Object o : files) {
                Store.StoredFile stored = r.store.file(((JSONObject) o).getString("fileId"));
                if (stored != null) list.add(file(stored.id, ((JSONObject) o).getString("fileName"), stored.bytes.length, u.userNo));
            }
        } else {
            for (Object o : files) {
                String id = ((JSONObject) o).getString("fileId");
                list.removeIf(f -> ((JSONObject) f).getString("fileId").equals(id)
                        && (creator || u.userNo.equals(((JSONObject) f).getString("uploadId"))));
            }
        }
        r.ok(null);
    }
}
