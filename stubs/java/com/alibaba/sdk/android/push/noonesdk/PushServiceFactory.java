/* Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push), served by no registry: only the members this app calls; nothing is sent or received. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/** Holds the CloudPushService of the process; init must run before getCloudPushService. */
public class PushServiceFactory {
    private static LocalPushService sService;

    private PushServiceFactory() {
    }

    /** Makes the service for this application; a later call replaces it. */
    public static synchronized void init(Context context) {
        sService = new LocalPushService(context.getApplicationContext());
    }

    /** The service made by init, or null if init has not run. */
    public static synchronized CloudPushService getCloudPushService() {
        return sService;
    }

    /**
     * register makes a device id here (a random UUID kept in SharedPreferences, so it survives
     * restarts) and answers onSuccess with it; bindAccount answers onSuccess with the account.
     * Callbacks run on the calling thread.
     */
    private static class LocalPushService implements CloudPushService {
        private static final String TAG = "CloudPushService";
        private final Context context;
        private boolean debug;
        private String deviceId;

        LocalPushService(Context context) {
            this.context = context;
        }

        @Override
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void setNotificationSoundFilePath(String path) {
            // no notification is ever shown here
        }

        @Override
        public void setNotificationLargeIcon(Bitmap icon) {
            // no notification is ever shown here
        }

        @Override
        public void setNotificationSmallIcon(int iconId) {
            // no notification is ever shown here
        }

        @Override
        public synchronized void register(Context ctx, CommonCallback callback) {
            if (deviceId == null) {
                SharedPreferences sp = context.getSharedPreferences("local_cloud_push", Context.MODE_PRIVATE);
                deviceId = sp.getString("device_id", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("device_id", deviceId).apply();
                }
            }
            if (debug) Log.d(TAG, "registered, device id " + deviceId);
            if (callback != null) callback.onSuccess(deviceId);
        }

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            if (debug) Log.d(TAG, "bound account " + account);
            if (callback != null) callback.onSuccess(account);
        }
    }
}
