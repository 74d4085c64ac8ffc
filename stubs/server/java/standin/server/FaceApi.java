/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Face photos: each user's collection state (seed "faces": jurisdiction, auditStatus, faceImageId),
 * the app's quality check and the saving of a photo (it goes under review); and the face cloud's
 * detect (a picture that decodes holds one face, other bytes none) and search (a face matches the
 * user whose approved photo has the same bytes; every face is in the server's face group, the seed's
 * faceCode that login hands out, so a search in group_id_list without it finds no one).
 */
final class FaceApi implements Api {
    private Map<String, JSONObject> faces;

    @Override
    public synchronized boolean handle(Req r) throws IOException {
        if (faces == null) {
            faces = new HashMap<String, JSONObject>();
            JSONArray seed = r.store.seedArray("faces");
            for (int i = 0; i < seed.size(); i++) faces.put(seed.getJSONObject(i).getString("userNo"), seed.getJSONObject(i));
        }
        if (r.path.equals("/rest/2.0/face/v3/detect") || r.path.equals("/rest/2.0/face/v3/search")) {
            cloud(r);
            return true;
        }
        if (!r.is("/api/face/permission") && !r.is("/api/face/check") && !r.is("/api/face/upload")) return false;
        User u = r.user();
        if (u == null) {
            r.reply(401, "token invalid", null);
            return true;
        }
        JSONObject face = faces.get(u.userNo);
        if (face == null) {
            face = new JSONObject(true);
            face.put("userNo", u.userNo);
            face.put("jurisdiction", "false");
            face.put("auditStatus", 3);
            face.put("faceImageId", "");
            faces.put(u.userNo, face);
        }
        if (r.is("/api/face/permission")) {
            JSONObject result = new JSONObject(true);
            result.put("jurisdiction", face.getString("jurisdiction"));
            result.put("auditStatus", face.getIntValue("auditStatus"));
            result.put("faceImageId", face.getString("faceImageId"));
            result.put("auditMessage", new String[]{"照片审核中", "照片审核通过", "照片审核未通过", ""}[face.getIntValue("auditStatus")]);
            result.put("remark", face.getString("remark"));
            r.ok(result);
        } else if (r.is("/api/face/check")) {
            r.ok(picture(r.get("image")) ? 0 : 1);
        } else if (!"true".equals(face.getString("jurisdiction"))) {
            r.reply(2, "您没有采集人脸的权限", null);
        } else if (r.store.file(r.get("faceFsId")) == null) {
            r.reply(2, "照片不存在", null);
        } else {
            face.put("faceImageId", r.get("faceFsId"));
            face.put("auditStatus", 0);
            face.put("remark", "");
            System.out.println("[face] " + u.userNo + " saved face photo " + r.get("faceFsId") + ", under review");
            r.ok(null);
        }
        return true;
    }

    /** Whether the Base64 text is a picture that decodes. */
    private static boolean picture(String base64) {
        try {
            return base64 != null && ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64))) != null;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    private void cloud(Req r) throws IOException {
        JSONObject answer = new JSONObject(true);
        if (!r.store.isFaceToken(r.get("access_token"))) {
            answer.put("error_code", 110);
            answer.put("error_msg", "Access token invalid or no longer valid");
        } else if (!picture(r.get("image"))) {
            answer.put("error_code", 222202);
            answer.put("error_msg", "pic not has face");
        } else if (r.path.endsWith("/detect")) {
            JSONObject result = new JSONObject(true);
            result.put("face_num", 1);
            answer.put("error_code", 0);
            answer.put("result", result);
        } else {
            JSONArray users = new JSONArray();
            byte[] image = Base64.getDecoder().decode(r.get("image"));
            String groups = r.get("group_id_list");
            boolean inGroups = groups == null || Arrays.asList(groups.split(",")).contains(r.store.server().getString("faceCode"));
            for (JSONObject face : faces.values()) {
                Store.StoredFile photo = r.store.file(face.getString("faceImageId"));
                User owner = r.store.user(face.getString("userNo"));
                if (!inGroups || face.getIntValue("auditStatus") != 1 || photo == null || !Arrays.equals(photo.bytes, image)) continue;
                JSONObject info = new JSONObject(true);
                info.put("id", owner.userNo);
                info.put("name", owner.userName);
                info.put("type", 1);
                info.put("gender", owner.gender);
                JSONObject user = new JSONObject(true);
                user.put("user_id", owner.userNo);
                user.put("score", "99.5");
                user.put("user_info", info.toJSONString());
                users.add(user);
            }
            JSONObject result = new JSONObject(true);
            result.put("user_list", users);
            answer.put("error_code", users.isEmpty() ? 222207 : 0);
            answer.put("result", users.isEmpty() ? null : result);
        }
        r.send(200, answer);
    }
}
