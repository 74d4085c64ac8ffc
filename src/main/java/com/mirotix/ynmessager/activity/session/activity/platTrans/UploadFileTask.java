/*
 * Uploads a list of attachments one at a time on a background thread and reports each file's
 * result to the listener. When all are done, it makes a final all-done call on the main thread.
 * Each upload URL is filled from a template with the current token, the attachment name and the
 * user number passed to the constructor. setUploadListener has to be called before execute,
 * because the failure branches call the listener directly.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.AsyncTask;

import com.mirotix.ynmessager.activity.session.activity.TransUploadListener;
import com.mirotix.ynmessager.activity.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.text.MessageFormat;
import java.util.List;

public class UploadFileTask extends AsyncTask<List<PlatAttachFileItem>, Integer, Void> {

    private TransUploadListener transUploadListener;
    private String mTag = getClass().getSimpleName();
    private String userNo;

    public UploadFileTask(String uerNo) {
        this.userNo = uerNo;
    }

    @Override
    protected Void doInBackground(List<PlatAttachFileItem>... integers) {
        // Only the first list passed to execute is processed.
        List<PlatAttachFileItem> files = integers[0];
        int length = files.size();
        for (int i = 0; i < length; i++) {
            PlatAttachFileItem file = files.get(i);

            String fileUrl = MessageFormat.format(URLs.TRANS_UPLOAD_FILE, V8TokenManager.sToken, file.getAttachmentName(), userNo);
            String[] path = FileUtil.uploadTransFile(fileUrl, file.getFile());
            // A null array, a null first element or the literal "upload_failed" all count as a
            // failure and set the flag to 1. Any other first element is taken as the attachment
            // id, and the flag is set to 2.
            if (path == null) {
                file.setIsSuccess(1);
                transUploadListener.onFailedUpload(file);
                continue;
            } else if (path[0] == null) {
                file.setIsSuccess(1);
                transUploadListener.onFailedUpload(file);
                continue;
            } else if (path[0].equals("upload_failed")) {
                file.setIsSuccess(1);
                transUploadListener.onFailedUpload(file);
            } else {
                file.setIsSuccess(2);
                file.setAttachmentId(path[0]);
                if (transUploadListener != null) {
                    transUploadListener.onUploadDone(file);
                }
            }
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (transUploadListener != null) {
            transUploadListener.onAllDone();
        }
        // The listener is released after the final callback, so this task cannot report to it
        // again.
        transUploadListener = null;
        System.gc();
    }

    void setUploadListener(TransUploadListener sendImageListener) {
        this.transUploadListener = sendImageListener;
    }

}
