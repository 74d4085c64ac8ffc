/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request as the API parts see it: path, parameters (query, form and multipart fields), body, files. */
final class Req {
    static final String CTX = "/ynedut";

    final HttpExchange ex;
    final String path;
    final Map<String, String> q;
    final byte[] body;
    final Store store;
    final String address;
    /** Multipart file parts: field name -> {file name, bytes}. */
    final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

    Req(HttpExchange ex, String path, Map<String, String> q, byte[] body, Store store, String address) {
        this.ex = ex;
        this.path = path;
        this.q = q;
        this.body = body;
        this.store = store;
        this.address = address;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/") && type.contains("boundary=")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        }
    }

    /** Whether the path is this one under the API's context (/ynedut). */
    boolean is(String apiPath) { return path.equals(CTX + apiPath); }

    String get(String key) {
        String v = q.get(key);
        return v == null ? null : v.trim();
    }

    boolean blank(String key) { return get(key) == null || get(key).isEmpty(); }

    /** The user of the request's token (access_token or token), else null. */
    User user() {
        User u = store.userByToken(get("access_token"));
        return u != null ? u : store.userByToken(get("token"));
    }

    /** The body as JSON (an empty object when it is none). */
    JSONObject json() {
        try {
            JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    /** Answers {status, message, result}. */
    void reply(Object status, String message, Object result) throws IOException {
        send(200, HttpApi.reply(status, message, result));
    }

    void ok(Object result) throws IOException { reply(0, "ok", result); }

    void send(int code, Object json) throws IOException {
        bytes(code, "application/json;charset=UTF-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
    }

    void bytes(int code, String contentType, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }

    private void multipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new Object[]{fileName, content});
                else if (!q.containsKey(name)) q.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        int end = head.indexOf('"', from);
        return end < 0 ? null : head.substring(from, end);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
