/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's newest version (seed "update": {version, changeNote, minVersion: an installed version below
 * it must update, fileName, text: the package's bytes}) and the download of its package.
 */
final class UpdateApi implements Api {

    @Override
    public boolean handle(Req r) throws IOException {
        boolean version = r.is("/api/app/version");
        boolean download = r.path.startsWith(Req.CTX + "/update/");
        if (!version && !download) return false;
        JSONArray seed = r.store.seedArray("update");
        JSONObject newest = seed.isEmpty() ? null : seed.getJSONObject(0);
        if (download) {
            if (newest == null || !r.path.equals(Req.CTX + "/update/" + newest.getString("fileName"))) {
                r.send(404, HttpApi.reply(404, "no such package", null));
            } else {
                r.bytes(200, "application/vnd.android.package-archive", newest.getString("text").getBytes(StandardCharsets.UTF_8));
            }
            return true;
        }
        if (r.user() == null) {
            r.reply(401, "token invalid", null);
        } else if (newest == null) {
            r.reply(1, "no version", null);
        } else {
            long size = newest.getString("text").getBytes(StandardCharsets.UTF_8).length;
            JSONObject file = new JSONObject(true);
            file.put("size", size);
            file.put("fileURLMappingId", r.address + "/update/" + newest.getString("fileName"));
            file.put("basePath", "update/" + newest.getString("fileName"));
            JSONObject product = new JSONObject(true);
            product.put("newesProVersionCode", newest.getString("version"));
            product.put("fileSize", size);
            product.put("changeNote", newest.getString("changeNote"));
            product.put("forceUpdate", older(r.get("versionCode"), newest.getString("minVersion")));
            product.put("fileDataMetaTempVO", file);
            r.ok(product);
        }
        return true;
    }

    /** Whether the dotted version a is below b (a missing part counts 0). */
    private static boolean older(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q;
        }
        return false;
    }
}
