/*
 * Runs one face check as a chain of asynchronous steps. The camera returns a photo, the photo is
 * read and Base64-encoded, APIService fetches a fresh token, and then the search request is sent,
 * each step starting only from the callback of the one before. Each handled outcome, match or
 * failure, ends in finishWith on the main thread. The exception is a cancelled camera, which ends
 * the screen with no result set.
 */
package com.mirotix.ynmessager.module.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mirotix.ynmessager.camera.CameraActivity;
import com.mirotix.ynmessager.module.face.exception.FaceError;
import com.mirotix.ynmessager.module.face.model.AccessToken;
import com.mirotix.ynmessager.util.OnResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The face check before a clock-on (extra "type"): the camera takes the face, the face cloud
 * searches it among the registered faces of the organisation's face group (named when known), and
 * the result's "face" extra is a FaceDetectInfo:
 * code 0 with the best match's score, user_id and user_info, or code -1 when no face was found.
 */
public class FaceDetectActivity extends Activity {

    private static final int TAKE_FACE = 1;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation, the camera launched earlier still delivers
        // its result here, and launching it again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraActivity.class), TAKE_FACE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the default RESULT_CANCELED, so the caller gets no face extra
        // at all.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final String image;
        try {
            // NO_WRAP keeps the Base64 text on one line, so it goes out as a single form value.
            image = Base64.encodeToString(Files.readAllBytes(new File(data.getStringExtra("imageString")).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            finishWith(-1, null);
            return;
        }
        // A new token is requested for every check; none is cached between checks.
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken token) {
                search(token.getAccessToken(), image);
            }

            @Override
            public void onError(FaceError error) {
                finishWith(-1, null);
            }
        }, this, Config.apiKey, Config.secretKey);
    }

    private void search(String token, String image) {
        FormBody.Builder form = new FormBody.Builder();
        String group = APIService.getInstance().getGroupId();
        // Without a known group, the parameter is left out of the form rather than sent empty.
        if (group != null) form.add("group_id_list", group);
        Request request = new Request.Builder().url(Config.searchUrl)
                .post(form.add("access_token", token).add("image", image)
                        .add("image_type", "BASE64").build())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, so the finish is posted to the main thread,
                // where the activity may be touched.
                mHandler.post(() -> finishWith(-1, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject result = null;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray users = json.optJSONObject("result") == null ? null : json.getJSONObject("result").optJSONArray("user_list");
                    // optInt gives 0 when error_code is missing, so a reply with a non-empty
                    // user_list and no error_code counts as a match. An empty or absent list gives
                    // code -1.
                    if (json.optInt("error_code") == 0 && users != null && users.length() > 0) {
                        JSONObject best = users.getJSONObject(0);
                        // optString turns a missing field into an empty string, so all three keys
                        // are present in every match.
                        result = new JSONObject().put("score", best.optString("score"))
                                .put("user_id", best.optString("user_id")).put("user_info", best.optString("user_info"));
                    }
                } catch (Exception e) {
                    result = null;
                }
                // result is assigned more than once, so the lambda captures this final copy
                // instead.
                JSONObject found = result;
                mHandler.post(() -> finishWith(found == null ? -1 : 0, found));
            }
        });
    }

    private void finishWith(int code, JSONObject result) {
        try {
            // org.json drops a key that is put with a null value, so a failure sends only code -1
            // and FaceDetectInfo's result stays null.
            JSONObject face = new JSONObject().put("code", code).put("result", result);
            // RESULT_OK is set for failures too, so callers must read code to tell a match from no
            // match.
            setResult(RESULT_OK, new Intent().putExtra("face", face.toString()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
