/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.library), a device face SDK served by no registry: only the members this app calls; it detects nothing. */
package com.baidu.idl.face.library;

import android.content.Context;

/** Holds the SDK's one FaceConfig. */
public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** There is no native engine or license check here, so this does nothing. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
    }

    public synchronized FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public synchronized void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
