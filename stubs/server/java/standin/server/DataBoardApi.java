/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data boards (seed "dataBoards"): all boards by category, the recommended ones page by page,
 * a search by a word of the name, and each board's page ({address}/board/ID, its url).
 */
final class DataBoardApi implements Api {

    private JSONArray boards;

    @Override
    public boolean handle(Req r) throws IOException {
        boolean page = r.path.startsWith(Req.CTX + "/board/");
        if (!page && !r.is("/api/dataBoard/classify") && !r.is("/api/dataBoard/recommend")
                && !r.is("/api/dataBoard/search")) return false;
        JSONArray all = boards(r);
        if (page) {
            JSONObject board = null;
            for (Object o : all) {
                if (r.path.equals(Req.CTX + "/board/" + ((JSONObject) o).getString("id"))) board = (JSONObject) o;
            }
            if (board == null) {
                r.send(404, HttpApi.reply(404, "no such board", null));
            } else {
                String name = Xml.esc(board.getString("name"));
                r.bytes(200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>" + Xml.esc(board.getString("category"))
                        + "</p></body></html>").getBytes("UTF-8"));
            }
        } else if (r.user() == null) {
            r.reply(401, "token invalid", null);
        } else if (r.is("/api/dataBoard/classify")) {
            Map<String, JSONArray> byCategory = new LinkedHashMap<String, JSONArray>();
            for (Object o : all) {
                String category = ((JSONObject) o).getString("category");
                if (!byCategory.containsKey(category)) byCategory.put(category, new JSONArray());
                byCategory.get(category).add(o);
            }
            JSONArray result = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byCategory.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("name", e.getKey());
                item.put("pageList", e.getValue());
                result.add(item);
            }
            r.ok(result);
        } else if (r.is("/api/dataBoard/recommend")) {
            JSONArray recommended = new JSONArray();
            for (Object o : all) if (((JSONObject) o).getBooleanValue("recommend")) recommended.add(o);
            int size = Math.max(1, number(r, "pageSize", 50));
            int from = Math.min(recommended.size(), Math.max(0, number(r, "pageNumber", 0)) * size);
            int to = Math.min(recommended.size(), from + size);
            JSONObject result = new JSONObject(true);
            result.put("content", new JSONArray(recommended.subList(from, to)));
            result.put("lastPage", to >= recommended.size());
            r.ok(result);
        } else {
            String word = r.blank("name") ? "" : r.get("name");
            JSONArray found = new JSONArray();
            for (Object o : all) if (!word.isEmpty() && ((JSONObject) o).getString("name").contains(word)) found.add(o);
            r.ok(found);
        }
        return true;
    }

    /** The seeded boards, each with its url on the address as requested. */
    private synchronized JSONArray boards(Req r) {
        if (boards == null) boards = r.store.seedArray("dataBoards");
        JSONArray out = new JSONArray();
        for (Object o : boards) {
            JSONObject board = (JSONObject) ((JSONObject) o).clone();
            board.put("url", r.address + "/board/" + board.getString("id"));
            out.add(board);
        }
        return out;
    }

    private static int number(Req r, String key, int otherwise) {
        try {
            return r.blank(key) ? otherwise : Integer.parseInt(r.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
