/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * The file service: uploads (multipart part "file", or the raw body named by fileName) answer the new
 * file id as result; downloads serve the stored bytes. The meetings' files share the same store.
 */
final class FilesApi implements Api {

    @Override
    public boolean handle(Req r) throws IOException {
        boolean upload = r.is("/api/file/upload") || r.is("/api/meeting/file/upload");
        boolean download = r.is("/api/file/download") || r.is("/api/meeting/file/download");
        if (!upload && !download) return false;
        User u = r.user();
        if (u == null) {
            r.reply(401, "token invalid", null);
        } else if (upload) {
            Object[] part = r.files.isEmpty() ? null : r.files.values().iterator().next();
            String name = part != null ? (String) part[0] : r.get("fileName");
            byte[] bytes = part != null ? (byte[]) part[1] : r.body;
            if (!r.blank("fileName")) name = r.get("fileName");
            if (name == null || name.isEmpty() || bytes.length == 0) {
                r.reply(2, "no file", null);
                return true;
            }
            Store.StoredFile f = r.store.putFile(name, bytes, u.userNo);
            System.out.println("[files] " + u.userNo + " uploaded " + name + " (" + bytes.length + " bytes) as " + f.id);
            r.ok(f.id);
        } else {
            Store.StoredFile f = r.store.file(r.blank("fileId") ? r.get("fastDFSId") : r.get("fileId"));
            if (f == null) {
                r.send(404, HttpApi.reply(404, "no such file", null));
                return true;
            }
            r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(f.name, "UTF-8"));
            r.bytes(200, "application/octet-stream", f.bytes);
        }
        return true;
    }
}
