/* Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push), served by no registry: only the members this app calls; nothing is sent or received. */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.graphics.Bitmap;

public interface CloudPushService {
    void setDebug(boolean debug);

    void setNotificationSoundFilePath(String path);

    void setNotificationLargeIcon(Bitmap icon);

    void setNotificationSmallIcon(int iconId);

    /** Registers this device; onSuccess receives the device id. */
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);
}
