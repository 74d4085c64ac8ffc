/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

/** An entry of the app centre menu. "{address}" in the seed's URLs stands for the server address as requested. */
final class App {
    String appId;
    String appName;
    String appUrl;
    String appIcon;

    static App fromJson(JSONObject j) {
        App a = new App();
        a.appId = j.getString("appId");
        a.appName = j.getString("appName");
        a.appUrl = j.getString("appUrl");
        a.appIcon = j.getString("appIcon");
        return a;
    }

    static String fill(String s, String address) { return s == null ? "" : s.replace("{address}", address); }

    JSONObject toJson(String address) {
        JSONObject j = new JSONObject(true);
        j.put("appId", appId);
        j.put("appName", appName);
        j.put("appUrl", fill(appUrl, address));
        j.put("appIcon", fill(appIcon, address));
        return j;
    }
}
