/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP API (context /ynedut), the log centre's error endpoint and the face cloud's token
 * endpoint, routed by path alone (so proxy-form request lines with an absolute URI work too).
 * Every answer is computed from the store and the request.
 */
final class HttpApi implements HttpHandler {
    private static final String CTX = "/ynedut";

    private final Store store;
    private final StandInServer server;
    /** The API parts kept in files of their own, asked in turn before a path is answered 404. */
    private final List<Api> apis = new ArrayList<Api>();

    HttpApi(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
        apis.add(new FilesApi());
        apis.add(new OaApi());
        apis.add(new UpdateApi());
        apis.add(new DataBoardApi());
        apis.add(new ClockOnApi());
        apis.add(new QrApi());
        apis.add(new ChatApi(store));
        apis.add(new TvApi());
        apis.add(new LiveCloudApi());
        apis.add(new MeetingApi());
        apis.add(new NoticeApi());
        apis.add(new FaceApi());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readBody(ex);
            Map<String, String> q = params(ex, body);
            route(ex, path, q, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, reply(500, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        // ---- no token needed ----
        if (path.equals("/center/api/product/error")) {
            System.out.println("[log centre] product error: " + new String(body, StandardCharsets.UTF_8));
            send(ex, 200, reply(0, "ok", null));
            return;
        }
        if (path.equals("/oauth/2.0/token")) {
            faceToken(ex, q);
            return;
        }
        if (path.equals(CTX + "/api/login/config")) {
            config(ex);
            return;
        }
        if (path.equals(CTX + "/api/login/validate")) {
            validate(ex, q);
            return;
        }
        if (path.equals(CTX + "/api/login/sms/send")) {
            smsSend(ex, q);
            return;
        }
        if (path.equals(CTX + "/api/login/sms/verify")) {
            smsVerify(ex, q);
            return;
        }
        if (path.equals(CTX + "/oauth/token")) {
            oauthToken(ex, q);
            return;
        }
        if (path.equals(CTX + "/api/login/token")) {
            loginToken(ex, q);
            return;
        }
        if (path.equals(CTX + "/api/login/rule")) {
            rule(ex, q);
            return;
        }
        if (path.startsWith(CTX + "/app/")) {
            appPage(ex, path.substring((CTX + "/app/").length()), q);
            return;
        }
        // ---- token needed ----
        boolean known = path.equals(CTX + "/api/exam/hasTask") || path.equals(CTX + "/api/contact/clientInit")
                || path.equals(CTX + "/api/contact/orgs") || path.equals(CTX + "/api/contact/users")
                || path.equals(CTX + "/api/contact/groups") || path.equals(CTX + "/api/app/menus");
        if (!known) {
            Req r = new Req(ex, path, q, body, store, address(ex));
            for (Api api : apis) if (api.handle(r)) return;
            send(ex, 404, reply(404, "not found: " + path, null));
            return;
        }
        User tokenUser = store.userByToken(q.get("access_token"));
        if (tokenUser == null) {
            send(ex, 200, reply(401, "token invalid", null));
            return;
        }
        User user = blank(q.get("userId")) ? tokenUser : store.user(q.get("userId"));
        if (user == null) user = tokenUser;
        if (path.equals(CTX + "/api/exam/hasTask")) {
            send(ex, 200, reply(1, "ok", user.examTask));
        } else if (path.equals(CTX + "/api/contact/clientInit")) {
            JSONObject r = store.clientInit();
            r.put("servertime", Store.now());
            r.put("org_update_type", 0);
            send(ex, 200, reply(0, "ok", r));
        } else if (path.equals(CTX + "/api/contact/orgs")) {
            JSONArray a = new JSONArray();
            for (Org o : store.orgs()) a.add(o.toJson());
            send(ex, 200, reply(0, "ok", a));
        } else if (path.equals(CTX + "/api/contact/users")) {
            JSONArray a = new JSONArray();
            for (User u : store.users()) a.add(u.toContact(store.orgName(u.orgNo)));
            send(ex, 200, reply(0, "ok", a));
        } else if (path.equals(CTX + "/api/contact/groups")) {
            int type = 0;
            try {
                if (!blank(q.get("groupType"))) type = Integer.parseInt(q.get("groupType").trim());
            } catch (NumberFormatException e) {
                send(ex, 200, reply(2, "groupType must be 1, 2 or 3", null));
                return;
            }
            JSONArray a = new JSONArray();
            for (Group g : store.groupsOf(user.userNo, type)) a.add(store.groupJson(g));
            send(ex, 200, reply(0, "ok", a));
        } else {
            JSONArray a = new JSONArray();
            String address = address(ex);
            for (App app : store.apps()) a.add(app.toJson(address));
            send(ex, 200, reply(0, "ok", a));
        }
    }

    // ---- login ----

    private void config(HttpExchange ex) throws IOException {
        JSONObject s = store.server();
        JSONObject r = new JSONObject(true);
        r.put("loginByAccount", s.getBooleanValue("loginByAccount"));
        r.put("loginByMobile", s.getBooleanValue("loginByMobile"));
        r.put("serverInfoCode", s.getString("serverInfoCode"));
        r.put("orgCode", s.getString("orgCode"));
        r.put("companyName", s.getString("companyName"));
        r.put("faceCode", s.getString("faceCode"));
        r.put("isCloud", s.getBooleanValue("isCloud"));
        r.put("openFireHost", hostOnly(authority(ex)) + ":" + server.xmppPort());
        r.put("loginServiceUrl", address(ex));
        send(ex, 200, reply(0, "ok", r));
    }

    private void validate(HttpExchange ex, Map<String, String> q) throws IOException {
        String account = q.get("account");
        String password = q.get("password");
        if (blank(account) || blank(password)) {
            send(ex, 200, reply(2, "用户名和密码不能为空", null));
            return;
        }
        User u = store.userByAccount(account.trim());
        if (u == null || !password.equals(u.password)) {
            send(ex, 200, reply(1, "用户名或密码错误", null));
            return;
        }
        JSONObject login = u.toLogin();
        if (!"1".equals(u.pwdState)) login.put("pwdUrl", address(ex) + "/app/password");
        send(ex, 200, reply(0, "ok", login));
    }

    private void smsSend(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.get("phone") == null ? "" : q.get("phone").trim();
        if (!store.loginByMobile()) {
            send(ex, 200, reply("0000", "未开通手机号登录", null));
            return;
        }
        if (phone.isEmpty()) {
            send(ex, 200, reply("0011", "手机号为空", null));
            return;
        }
        if (store.userByPhone(phone) == null) {
            send(ex, 200, reply("0002", "该手机号没有对应的账号", null));
            return;
        }
        String code = store.newSmsCode(phone);
        System.out.println("SMS to " + phone + ": " + code);
        send(ex, 200, reply("0", "验证码已发送", null));
    }

    private void smsVerify(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.get("phone") == null ? "" : q.get("phone").trim();
        String code = q.get("code") == null ? "" : q.get("code").trim();
        if (phone.isEmpty()) {
            send(ex, 200, reply("0011", "手机号为空", null));
            return;
        }
        User u = store.userByPhone(phone);
        String key = store.useSmsCode(u, phone, code);
        if (key == null) {
            send(ex, 200, reply("0012", "验证码错误或已过期", null));
            return;
        }
        JSONObject r = u.toLogin();
        r.put("password", key);
        send(ex, 200, reply("0", "ok", r));
    }

    private void oauthToken(HttpExchange ex, Map<String, String> q) throws IOException {
        User u = store.user(trim(q.get("client_id")));
        if (!store.passwordOk(u, q.get("client_secret"))) {
            send(ex, 200, reply(1, "用户名或密码错误", null));
            return;
        }
        String token = store.newToken(u);
        JSONObject r = reply(0, "ok", null);
        r.put("access_token", token);
        r.put("token_type", "bearer");
        send(ex, 200, r);
    }

    private void loginToken(HttpExchange ex, Map<String, String> q) throws IOException {
        User u = store.user(trim(q.get("userId")));
        if (!store.passwordOk(u, q.get("password"))) {
            send(ex, 200, reply(1, "用户名或密码错误", null));
            return;
        }
        JSONObject r = new JSONObject(true);
        r.put("access_token", store.newToken(u));
        send(ex, 200, reply(0, "ok", r));
    }

    private void rule(HttpExchange ex, Map<String, String> q) throws IOException {
        User u = store.userByAccount(trim(q.get("userName")));
        if (u == null) u = store.userByToken(q.get("access_token"));
        String password = decodeBase64(q.get("password"));
        if (u == null || !store.passwordOk(u, password)) {
            send(ex, 200, reply("1", "用户名或密码错误", null));
            return;
        }
        JSONObject pass = new JSONObject(true);
        pass.put("passId", store.newPassId(u));
        send(ex, 200, reply("0", "ok", pass.toJSONString()));
    }

    // ---- face cloud ----

    private void faceToken(HttpExchange ex, Map<String, String> q) throws IOException {
        JSONObject r = new JSONObject(true);
        if (!"client_credentials".equals(q.get("grant_type"))) {
            r.put("error", "unsupported_grant_type");
            r.put("error_description", "The authorization grant type is not supported");
        } else if (blank(q.get("client_id")) || blank(q.get("client_secret"))) {
            r.put("error", "invalid_client");
            r.put("error_description", "unknown client id");
        } else {
            r.put("access_token", store.newFaceToken());
            r.put("expires_in", 2592000);
        }
        // An unsupported grant type gets 401 here. An OAuth 2.0 server answers that error with 400
        // and uses 401 only for a failed client authentication.
        send(ex, r.containsKey("error") ? 401 : 200, r);
    }

    // ---- app centre pages ----

    private void appPage(HttpExchange ex, String rest, Map<String, String> q) throws IOException {
        if (rest.startsWith("icon/") && rest.endsWith(".png")) {
            String id = rest.substring(5, rest.length() - 4);
            App app = store.app(id);
            if (app == null) {
                send(ex, 404, reply(404, "no such app icon", null));
                return;
            }
            byte[] png = Png.square(48, 0x3060C0 ^ (app.appId.hashCode() & 0x7F7F7F));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            OutputStream o = ex.getResponseBody();
            o.write(png);
            o.close();
            return;
        }
        String address = address(ex);
        App found = null;
        for (App app : store.apps()) {
            String url = App.fill(app.appUrl, address);
            String p = URI.create(url).getPath();
            if (p != null && p.equals(CTX + "/app/" + rest)) found = app;
        }
        if (found == null) {
            send(ex, 404, reply(404, "no such app: " + rest, null));
            return;
        }
        User u = store.userByToken(q.get("access_token"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.esc(found.appName)
                + "</title></head><body><h1>" + Xml.esc(found.appName) + "</h1><p>" + Xml.esc(store.server().getString("companyName"))
                + "</p><p>当前用户：" + (u == null ? "未登录" : Xml.esc(u.userName)) + "</p></body></html>";
        byte[] b = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }

    // ---- helpers ----

    static JSONObject reply(Object status, String message, Object result) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("message", message);
        if (result != null) r.put("result", result);
        return r;
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] b = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }

    /** host[:port] the request was made to: the absolute URI's (proxy form), else the Host header. */
    private String authority(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String a = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
        return blank(a) ? "127.0.0.1:" + server.httpPort() : a.trim();
    }

    /** The server address as requested: http://host:port/ynedut. */
    private String address(HttpExchange ex) { return "http://" + authority(ex) + CTX; }

    private static String hostOnly(String authority) {
        if (authority.startsWith("[")) {
            int end = authority.indexOf(']');
            return end > 0 ? authority.substring(0, end + 1) : authority;
        }
        int colon = authority.indexOf(':');
        return colon < 0 ? authority : authority.substring(0, colon);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query parameters, plus the body's when it is a form. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), m);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), m);
        }
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!m.containsKey(k)) m.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Base64 (standard or URL-safe; a '+' turned into ' ' by form decoding is put back); null if not Base64. */
    private static String decodeBase64(String s) {
        if (s == null) return null;
        String t = s.trim().replace(' ', '+');
        try {
            return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            try {
                return new String(Base64.getUrlDecoder().decode(t), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String trim(String s) { return s == null ? null : s.trim(); }

}
