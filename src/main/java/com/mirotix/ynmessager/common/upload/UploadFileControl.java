/*
 * Uploads on the caller's thread: it checks that the path is a regular file, builds the upload
 * URL, hands the file to FileUtil.uploadTransFile, then calls either onError or onProgress
 * followed by onComplete.
 */
package com.mirotix.ynmessager.common.upload;

import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/** Uploads a picture to the file service, on the calling thread; the listener hears before upload returns. */
public class UploadFileControl {

    public void upload(String path, String token, UploadListener listener) throws UnsupportedEncodingException {
        File file = new File(path);
        if (!file.isFile()) {
            listener.onError("no such file: " + path);
            return;
        }
        // The URL format takes the token, the file name encoded as UTF-8, and an empty third
        // argument.
        String url = MessageFormat.format(URLs.TRANS_UPLOAD_FILE, token, URLEncoder.encode(file.getName(), "utf-8"), "");
        // Only the first element of the returned array is used; the text "upload_failed" in it
        // marks failure.
        String fileId = FileUtil.uploadTransFile(url, file)[0];
        if ("upload_failed".equals(fileId)) {
            listener.onError("upload failed: " + path);
        } else {
            // Progress is reported once, as finished; a 2048-byte file gives onProgress(2048, 0,
            // true).
            listener.onProgress(file.length(), 0, true);
            listener.onComplete(fileId);
        }
    }
}
