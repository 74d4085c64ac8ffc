/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * OA: the request forms a user can start (seed "oa": {id, name, formSource, onlyPcView, waiting: the
 * accounts whose check the form awaits}), paged; each form's page; the to-do page of the token's user.
 */
final class OaApi implements Api {

    @Override
    public boolean handle(Req r) throws IOException {
        boolean forms = r.is("/api/oa/sendRequest");
        boolean todo = r.is("/oa/todo");
        boolean form = r.path.startsWith(Req.CTX + "/oa/form/");
        if (!forms && !todo && !form) return false;
        JSONArray seed = r.store.seedArray("oa");
        if (form) {
            String id = r.path.substring((Req.CTX + "/oa/form/").length());
            for (int i = 0; i < seed.size(); i++) {
                JSONObject f = seed.getJSONObject(i);
                if (id.equals(f.getString("id"))) {
                    page(r, f.getString("name"), "<p>填写" + Xml.esc(f.getString("name")) + "</p>");
                    return true;
                }
            }
            r.send(404, HttpApi.reply(404, "no such form: " + id, null));
            return true;
        }
        User u = r.user();
        if (u == null) {
            if (todo) page(r, "待办事项", "<p>未登录</p>");
            else r.reply(401, "token invalid", null);
            return true;
        }
        if (todo) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < seed.size(); i++) {
                JSONObject f = seed.getJSONObject(i);
                JSONArray waiting = f.getJSONArray("waiting");
                if (waiting != null && waiting.contains(u.loginAccount)) {
                    items.append("<li>").append(Xml.esc(f.getString("name"))).append("</li>");
                }
            }
            page(r, "待办事项", "<p>" + Xml.esc(u.userName) + "的待办</p><ul>"
                    + (items.length() == 0 ? "<li>暂无待办</li>" : items) + "</ul>");
            return true;
        }
        int number = r.blank("pageNumber") ? 0 : Integer.parseInt(r.get("pageNumber"));
        int size = r.blank("pageSize") ? 20 : Integer.parseInt(r.get("pageSize"));
        JSONArray result = new JSONArray();
        for (int i = number * size; i < seed.size() && i < (number + 1) * size; i++) {
            JSONObject f = seed.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("id", f.getString("id"));
            item.put("name", f.getString("name"));
            item.put("url", r.address + "/oa/form/" + f.getString("id"));
            item.put("formSource", f.getString("formSource"));
            item.put("onlyPcView", f.getBooleanValue("onlyPcView"));
            result.add(item);
        }
        r.ok(result);
        return true;
    }

    private static void page(Req r, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title)
                + "</title></head><body><h1>" + Xml.esc(title) + "</h1>" + body + "</body></html>";
        r.bytes(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
