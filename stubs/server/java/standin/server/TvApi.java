/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The internet TV station (seed "tvChannels"): the server time, today's schedule of each channel
 * (hourly programmes from two hours before the current one to three after, named in turn from the
 * channel's list by the hour) with its pull addresses, and the streams served at those addresses
 * ({address}/tv/in|out/ID.flv: an FLV header, no video).
 */
final class TvApi implements Api {

    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    private JSONArray channels;

    @Override
    public boolean handle(Req r) throws IOException {
        if (r.path.startsWith(Req.CTX + "/tv/in/") || r.path.startsWith(Req.CTX + "/tv/out/")) {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".flv", "");
            if (channel(r, id) == null) r.send(404, HttpApi.reply(404, "no such channel", null));
            else r.bytes(200, "video/x-flv", FLV_HEADER);
            return true;
        }
        if (!r.is("/api/tv/serverTime") && !r.is("/api/tv/station")) return false;
        Date now = new Date();
        if (r.user() == null) {
            r.reply(401, "token invalid", null);
        } else if (r.is("/api/tv/serverTime")) {
            r.ok(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        } else {
            boolean today = new SimpleDateFormat("yyyy-MM-dd").format(now).equals(r.get("date"));
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            JSONArray result = new JSONArray();
            for (Object o : channels(r)) {
                JSONObject seed = (JSONObject) o;
                JSONArray names = seed.getJSONArray("programmes");
                JSONArray programmes = new JSONArray();
                for (int h = Math.max(0, hour - 2); today && h <= Math.min(23, hour + 3); h++) {
                    JSONObject programme = new JSONObject(true);
                    programme.put("name", names.getString(h % names.size()));
                    programme.put("startTime", String.format("%02d:00", h));
                    programme.put("endTime", String.format("%02d:00", (h + 1) % 24));
                    programmes.add(programme);
                }
                JSONObject channel = new JSONObject(true);
                channel.put("id", seed.getString("id"));
                channel.put("name", seed.getString("name"));
                channel.put("programmeList", programmes);
                JSONArray internal = new JSONArray();
                for (Object a : seed.getJSONArray("internalPullAddress")) internal.add(App.fill((String) a, r.address));
                channel.put("internalPullAddress", internal);
                channel.put("externalPullAddress", App.fill(seed.getString("externalPullAddress"), r.address));
                result.add(channel);
            }
            r.ok(result);
        }
        return true;
    }

    private synchronized JSONArray channels(Req r) {
        if (channels == null) channels = r.store.seedArray("tvChannels");
        return channels;
    }

    private JSONObject channel(Req r, String id) {
        for (Object o : channels(r)) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }
}
