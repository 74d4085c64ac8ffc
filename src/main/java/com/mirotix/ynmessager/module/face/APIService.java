/*
 * Keeps one process-wide instance, so every caller shares one OkHttp client, a main-thread handler
 * and the face group id. setGroupId stores the organisation's group, and FaceDetectActivity reads
 * it back through getGroupId to narrow its search. initAccessTokenWithAkSk posts a form to the
 * token endpoint asynchronously and hands the listener either an AccessToken or a FaceError, in
 * each case through the main-thread handler.
 */
package com.mirotix.ynmessager.module.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirotix.ynmessager.module.face.exception.FaceError;
import com.mirotix.ynmessager.module.face.model.AccessToken;
import com.mirotix.ynmessager.util.OnResultListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The face cloud: its access token for the app's key pair, and the face group of the user's organisation. */
public class APIService {

    private static final APIService instance = new APIService();

    /**
     * One client serves every token request, so its connection pool and threads are reused across
     * calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper: OkHttp runs its callbacks on its own threads, and posting through
     * this handler keeps listeners on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String groupId;

    public static APIService getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity that has
        // finished.
        this.context = context.getApplicationContext();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /** Asks the face cloud for a token (client credentials); the answer comes on the main thread. */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        Request request = new Request.Builder().url(Config.tokenUrl)
                .post(new FormBody.Builder().add("grant_type", "client_credentials").add("client_id", ak).add("client_secret", sk).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> listener.onError(new FaceError("face token request failed", e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The reply is parsed whatever its HTTP status; a body that is not JSON, or
                    // that lacks access_token, throws and reaches the catch below.
                    final String token = new JSONObject(response.body().string()).getString("access_token");
                    handler.post(() -> listener.onResult(new AccessToken(token)));
                } catch (Exception e) {
                    handler.post(() -> listener.onError(new FaceError("bad face token reply", e)));
                }
            }
        });
    }
}
