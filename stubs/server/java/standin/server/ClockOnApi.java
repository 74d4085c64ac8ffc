/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Attendance: the clock-on groups of a user (seed "clockOn": each group is also the Wi-Fi rule its
 * id names, with its sites, office Wi-Fi and shifts), clocking on by Wi-Fi or GPS, the user's clock
 * records, and the office Wi-Fi registered for a rule.
 */
final class ClockOnApi implements Api {
    private static final double EARTH_RADIUS = 6378137;

    private JSONArray groups;
    private final List<JSONObject> records = new ArrayList<JSONObject>();

    @Override
    public synchronized boolean handle(Req r) throws IOException {
        boolean ours = r.is("/api/attendance/userInfo") || r.is("/api/attendance/clockOn") || r.is("/api/attendance/records")
                || r.is("/api/attendance/wifi/query") || r.is("/api/attendance/wifi/add");
        if (!ours) return false;
        if (groups == null) groups = r.store.seedArray("clockOn");
        User u = r.user();
        if (u == null) {
            r.reply(401, "token invalid", null);
        } else if (r.is("/api/attendance/userInfo")) {
            userInfo(r, u);
        } else if (r.is("/api/attendance/clockOn")) {
            clockOn(r, u);
        } else if (r.is("/api/attendance/records")) {
            JSONArray mine = new JSONArray();
            for (JSONObject rec : records) if (rec.getString("userNo").equals(u.userNo)) mine.add(rec);
            r.ok(mine);
        } else if (rule(r.get("ruleId")) == null) {
            r.reply(2, "no such rule", null);
        } else if (r.is("/api/attendance/wifi/query")) {
            JSONObject g = rule(r.get("ruleId"));
            JSONObject result = new JSONObject(true);
            result.put("id", g.getString("id"));
            result.put("name", g.getString("groupName"));
            result.put("wifiInfoVOList", g.getJSONObject("wifi").getJSONArray("wifiList"));
            r.ok(result);
        } else {
            addWifi(r, rule(r.get("ruleId")));
        }
        return true;
    }

    private JSONObject rule(String id) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.getJSONObject(i).getString("id").equals(id)) return groups.getJSONObject(i);
        }
        return null;
    }

    private List<JSONObject> groupsOf(User u) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.getJSONObject(i).getJSONArray("members").contains(u.userNo)) mine.add(groups.getJSONObject(i));
        }
        return mine;
    }

    /** Today's groups of the user, each clock slot with today's clock of it, if any. */
    private void userInfo(Req r, User u) throws IOException {
        JSONArray data = new JSONArray();
        for (JSONObject g : groupsOf(u)) {
            JSONObject bean = new JSONObject(true);
            for (String key : new String[]{"id", "groupId", "groupName", "groupLeader", "face", "taskType"}) bean.put(key, g.get(key));
            JSONObject scope = new JSONObject(true);
            scope.put("gps", g.getJSONObject("gps"));
            JSONArray wifiList = new JSONArray();
            for (Object o : g.getJSONObject("wifi").getJSONArray("wifiList")) {
                JSONObject w = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("id", w.getString("id"));
                item.put("mac", w.getString("mac"));
                item.put("name", w.getString("wifiName"));
                wifiList.add(item);
            }
            JSONObject wifi = new JSONObject(true);
            wifi.put("open", g.getJSONObject("wifi").getBooleanValue("open"));
            wifi.put("wifiList", wifiList);
            scope.put("wifi", wifi);
            scope.put("requireTime", g.getString("requireTime"));
            bean.put("scope", scope);
            JSONArray tasks = (JSONArray) JSON.parse(g.getJSONArray("taskList").toJSONString());
            for (Object t : tasks) {
                for (Object c : ((JSONObject) t).getJSONArray("clockList")) {
                    JSONObject clock = (JSONObject) c;
                    JSONObject rec = record(u, clock.getString("id"));
                    clock.put("stutas", rec == null ? 9 : rec.getIntValue("stutas"));
                    clock.put("clock", rec == null ? "" : "打卡时间 " + Store.format(rec.getLongValue("time"), "HH:mm"));
                }
            }
            bean.put("taskList", tasks);
            data.add(bean);
        }
        JSONObject result = new JSONObject(true);
        result.put("serverTime", System.currentTimeMillis());
        result.put("data", data);
        r.ok(result);
    }

    private JSONObject record(User u, String taskId) {
        String today = Store.format(System.currentTimeMillis(), "yyyy-MM-dd");
        JSONObject found = null;
        for (JSONObject rec : records) {
            if (rec.getString("userNo").equals(u.userNo) && taskId.equals(rec.getString("taskId"))
                    && rec.getString("clockTime").startsWith(today)) found = rec;
        }
        return found;
    }

    /**
     * A clock by Wi-Fi (locateWay 5, locationId the BSSID) or GPS (7, "lat,lng"): each group of the
     * user takes it for its slot of now; it is normal when it is made in the group's range and the
     * slot's time, a field clock otherwise.
     */
    private void clockOn(Req r, User u) throws IOException {
        if (r.blank("locationId") || !("5".equals(r.get("locateWay")) || "7".equals(r.get("locateWay")))) {
            r.reply(2, "no location", null);
            return;
        }
        long now = System.currentTimeMillis();
        boolean byWifi = "5".equals(r.get("locateWay"));
        JSONArray infos = new JSONArray();
        for (JSONObject g : groupsOf(u)) {
            boolean inRange = byWifi ? inWifi(g, r.get("locationId")) : inGps(g, r.get("locationId"));
            JSONObject task = g.getJSONArray("taskList").getJSONObject(0);
            JSONObject slot = null;
            for (Object c : task.getJSONArray("clockList")) {
                JSONObject clock = (JSONObject) c;
                if (slot == null && minutes(now) <= minutes(clock.getString("endTime"))) slot = clock;
            }
            if (slot == null) slot = task.getJSONArray("clockList").getJSONObject(task.getJSONArray("clockList").size() - 1);
            boolean inTime = minutes(now) >= minutes(slot.getString("startTime")) && minutes(now) <= minutes(slot.getString("endTime"));
            boolean normal = inRange && inTime;
            JSONObject rec = new JSONObject(true);
            rec.put("id", "rec" + (records.size() + 1));
            rec.put("userNo", u.userNo);
            rec.put("groupId", g.getString("groupId"));
            rec.put("groupName", g.getString("groupName"));
            rec.put("classId", task.getString("classId"));
            rec.put("taskId", slot.getString("id"));
            rec.put("taskName", slot.getString("name"));
            rec.put("time", now);
            rec.put("clockTime", Store.format(now, "yyyy-MM-dd HH:mm:ss"));
            rec.put("locateWay", r.get("locateWay"));
            rec.put("locationId", r.get("locationId"));
            rec.put("location", r.get("location"));
            rec.put("pictures", r.blank("pictures") ? "" : r.get("pictures"));
            rec.put("remark", r.blank("remark") ? "" : r.get("remark"));
            rec.put("normal", normal);
            rec.put("stutas", normal ? 1 : slot.getIntValue("clockType") == 1 ? 2 : 3);
            records.add(rec);
            System.out.println("[attendance] " + u.userNo + " clocked " + slot.getString("name") + " in " + g.getString("groupName")
                    + (normal ? "" : " (abnormal)") + " by " + (byWifi ? "Wi-Fi " : "GPS ") + r.get("locationId"));
            JSONObject info = new JSONObject(true);
            info.put("taskId", slot.getString("id"));
            info.put("groupId", g.getString("groupId"));
            info.put("classId", task.getString("classId"));
            info.put("normal", normal);
            info.put("taskType", g.getIntValue("taskType"));
            info.put("tips", normal ? "" : !inRange ? "不在考勤范围内，已记为外勤打卡" : "不在打卡时间内");
            info.put("subTips", slot.getString("name") + "打卡成功");
            infos.add(info);
        }
        JSONObject result = new JSONObject(true);
        result.put("serverTime", now);
        result.put("clockInfoVOList", infos);
        r.ok(result);
    }

    private static boolean inWifi(JSONObject g, String bssid) {
        return g.getJSONObject("wifi").getBooleanValue("open") && hasWifi(g, bssid);
    }

    private static boolean hasWifi(JSONObject g, String bssid) {
        for (Object o : g.getJSONObject("wifi").getJSONArray("wifiList")) {
            if (((JSONObject) o).getString("mac").equalsIgnoreCase(bssid)) return true;
        }
        return false;
    }

    private static boolean inGps(JSONObject g, String latLng) {
        String[] p = latLng.split(",");
        if (!g.getJSONObject("gps").getBooleanValue("open") || p.length != 2) return false;
        double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
        for (Object o : g.getJSONObject("gps").getJSONArray("gpsList")) {
            JSONObject site = (JSONObject) o;
            if (distance(lat, lng, site.getDoubleValue("latitude"), site.getDoubleValue("longitude")) <= site.getDoubleValue("rang")) return true;
        }
        return false;
    }

    /** Metres between two points on the sphere (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static int minutes(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Adds the networks of jsonBean ([{id, mac, wifiName, selected}]) that are selected and new to the rule. */
    private void addWifi(Req r, JSONObject g) throws IOException {
        JSONArray chosen;
        try {
            chosen = JSON.parseArray(r.get("jsonBean"));
        } catch (RuntimeException e) {
            chosen = null;
        }
        if (chosen == null) {
            r.reply(2, "jsonBean is not a list", null);
            return;
        }
        JSONArray list = g.getJSONObject("wifi").getJSONArray("wifiList");
        for (Object o : chosen) {
            JSONObject w = (JSONObject) o;
            if (w.getString("mac") == null || (w.containsKey("selected") && !w.getBooleanValue("selected")) || hasWifi(g, w.getString("mac"))) continue;
            JSONObject item = new JSONObject(true);
            item.put("id", "w" + Store.random(6));
            item.put("mac", w.getString("mac").toLowerCase());
            item.put("wifiName", w.getString("wifiName"));
            list.add(item);
            System.out.println("[attendance] rule " + g.getString("id") + " gets office Wi-Fi " + w.getString("wifiName") + " " + w.getString("mac"));
        }
        r.ok(null);
    }
}
