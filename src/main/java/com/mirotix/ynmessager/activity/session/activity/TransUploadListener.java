/*
 * Declares three upload callbacks: one for all finished, and two that each receive a
 * PlatAttachFileItem.
 */
package com.mirotix.ynmessager.activity.session.activity;

import com.mirotix.ynmessager.activity.session.bean.PlatAttachFileItem;

public interface TransUploadListener {
    void onAllDone();

    void onFailedUpload(PlatAttachFileItem platAttachFileItem);

    void onUploadDone(PlatAttachFileItem platAttachFileItem);
}
