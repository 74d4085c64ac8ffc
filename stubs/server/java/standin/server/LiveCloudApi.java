/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cloud video and IM service of the meetings (the app's IM_YNEDUT_LIVE, /im-live): cloud
 * meetings created, started and ended; IM accounts registered; the video engine's user
 * signatures (HMAC of the user over the seeded app's secret), with the seeded app id and play
 * domain (seed key "liveCloud": [{sdkAppId, domain, secret}]). Answers status 200 as the service does.
 */
final class LiveCloudApi implements Api {

    private static final String BASE = "/im-live";

    /** meetingId -> {meetingId, roomNo, name, state created|started|ended}. */
    private final Map<String, JSONObject> meetings = new LinkedHashMap<String, JSONObject>();
    /** IM accounts: username -> password. */
    private final Map<String, String> registered = new LinkedHashMap<String, String>();

    @Override
    public synchronized boolean handle(Req r) throws IOException {
        boolean create = r.is(BASE + "/video-meeting/api/v1/create");
        boolean start = r.is(BASE + "/video-meeting/api/v1/start");
        boolean end = r.is(BASE + "/video-meeting/api/v1/end");
        boolean register = r.is(BASE + "/im/api/v1/register");
        boolean sign = r.is(BASE + "/im/api/v1/userSig");
        if (!create && !start && !end && !register && !sign) return false;
        if (r.user() == null) {
            r.reply(401, "token invalid", null);
        } else if (create) {
            JSONObject body = r.json();
            String id = body.getString("meetingId");
            if (id == null || id.isEmpty()) {
                r.reply(400, "no meetingId", null);
                return true;
            }
            JSONObject m = new JSONObject();
            m.put("meetingId", id);
            m.put("roomNo", body.getString("roomNo"));
            m.put("name", body.getString("name"));
            m.put("state", "created");
            meetings.put(id, m);
            r.reply(200, "ok", m);
        } else if (start || end) {
            String id = r.get("meetingId");
            JSONObject m = meetings.get(id);
            if (m == null) {
                // a meeting booked before the cloud knew it
                m = new JSONObject();
                m.put("meetingId", id);
                meetings.put(id, m);
            }
            m.put("state", start ? "started" : "ended");
            System.out.println("[live-cloud] meeting " + id + " " + m.getString("state"));
            r.reply(200, "ok", m);
        } else if (register) {
            JSONObject body = r.json();
            String username = body.getString("username") != null ? body.getString("username") : r.get("username");
            String password = body.getString("password") != null ? body.getString("password") : r.get("password");
            if (r.store.user(username) == null || password == null || password.isEmpty()) {
                r.send(200, reply(400, "no such user", null));
                return true;
            }
            registered.put(username, password);
            r.send(200, reply(200, "ok", null));
        } else {
            User u = r.store.user(r.get("userId"));
            if (u == null) {
                r.send(200, reply(404, "no such user", null));
                return true;
            }
            JSONObject app = r.store.seedArray("liveCloud").getJSONObject(0);
            JSONObject result = new JSONObject();
            result.put("userSign", sign(app.getString("secret"), app.getIntValue("sdkAppId") + ":" + u.userNo));
            result.put("domain", app.getString("domain"));
            result.put("sdkAppId", app.getIntValue("sdkAppId"));
            r.send(200, reply(200, "ok", result));
        }
        return true;
    }

    private static JSONObject reply(int status, String msg, Object result) {
        JSONObject o = HttpApi.reply(status, msg, result);
        o.put("msg", msg);
        return o;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
