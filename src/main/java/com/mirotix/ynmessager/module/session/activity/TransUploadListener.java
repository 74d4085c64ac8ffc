/*
 * Callback contract for uploads: one call per uploaded or failed attachment item, plus an overall
 * completion call.
 */
package com.mirotix.ynmessager.module.session.activity;

import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;

public interface TransUploadListener {
    void onUploadDone(PlatAttachFileItem item);
    void onAllDone();
    void onFailedUpload(PlatAttachFileItem item);
}
