package com.mirotix.ynmessager.common.upload;

/** What an upload of UploadFileControl reports: progress, then the stored file's id or an error. */
public interface UploadListener {

    void onProgress(long totalBytes, long remainingBytes, boolean done);

    void onError(String message);

    void onComplete(String imageUrl);
}
