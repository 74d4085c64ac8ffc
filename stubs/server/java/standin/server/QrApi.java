/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * The QR service: a scanned code the server issued (seed "qrCodes") answers its target, a web
 * route (targetType 0) or a screen of the app (2, with params.bizValue); an expired code answers
 * -3, an unknown one -2.
 */
final class QrApi implements Api {

    @Override
    public boolean handle(Req r) throws IOException {
        if (!r.is("/api/qr/scan")) return false;
        if (r.user() == null) {
            r.reply(401, "token invalid", null);
            return true;
        }
        JSONArray codes = r.store.seedArray("qrCodes");
        for (int i = 0; i < codes.size(); i++) {
            JSONObject code = codes.getJSONObject(i);
            if (!code.getString("qrCode").equals(r.get("qrCode"))) continue;
            if (code.getBooleanValue("expired")) {
                r.reply(-3, "二维码已失效", null);
                return true;
            }
            JSONObject result = new JSONObject(true);
            for (String key : new String[]{"operType", "targetPlatformCode", "targetType", "targetRoute", "qrCode"}) result.put(key, code.get(key));
            JSONObject params = new JSONObject(true);
            params.put("bizValue", code.getString("bizValue").replace("{address}", r.address));
            result.put("params", params);
            System.out.println("[qr] " + r.get("userId") + " scanned " + code.getString("qrCode"));
            r.reply(0, code.getString("message"), result);
            return true;
        }
        r.reply(-2, "无法识别的二维码", null);
        return true;
    }
}
