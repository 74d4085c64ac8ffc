/*
 * Uploads a list of attachment files one at a time on a background thread and reports each result
 * to a listener. Each item gets a status: 1 on failure, or 2 on success together with the returned
 * attachment id. onUploadDone or onFailedUpload is called from the worker thread for each item.
 * After the whole list is processed, onPostExecute calls onAllDone on the main thread and drops
 * the listener. setUploadListener belongs before execute, because the failure branches call the
 * listener directly.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.os.AsyncTask;

import com.mirotix.ynmessager.module.session.activity.TransUploadListener;
import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.text.MessageFormat;
import java.util.List;

public class UploadFileTask extends AsyncTask<List<PlatAttachFileItem>, Integer, Void> {

    private String userNo;
    private TransUploadListener transUploadListener;
    private String mTag = getClass().getSimpleName();

    public UploadFileTask(String userNo) {
        this.userNo = userNo;
    }

    @Override
    protected Void doInBackground(List<PlatAttachFileItem>[] items) {

        // Only the first list passed to execute is processed; any further arguments are ignored.
        List<PlatAttachFileItem> uploadItems = items[0];

        for (int i = 0, size = uploadItems.size(); i < size; i++) {
            PlatAttachFileItem uploadItem = uploadItems.get(i);

            //上传
            String[] results = FileUtil.uploadTransFile(MessageFormat.format(URLs.TRANS_UPLOAD_FILE
                    , V8TokenManager.sToken, uploadItem.getAttachmentName(), userNo), uploadItem.getFile());

            // Three cases count as failure and set status 1: a null result array, a null first
            // element, or the literal "upload_failed".
            if (results == null) {
                uploadItem.setIsSuccess(1);
                transUploadListener.onFailedUpload(uploadItem);
            } else {
                String attachId = results[0];

                if (attachId == null) {
                    uploadItem.setIsSuccess(1);
                    transUploadListener.onFailedUpload(uploadItem);
                } else if (attachId.equals("upload_failed")) {
                    uploadItem.setIsSuccess(1);
                    transUploadListener.onFailedUpload(uploadItem);
                } else {
                    // Any other first element is taken as the server's id for this attachment.
                    uploadItem.setIsSuccess(2);
                    uploadItem.setAttachmentId(attachId);
                    if (transUploadListener != null) {
                        transUploadListener.onUploadDone(uploadItem);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (transUploadListener != null)
            transUploadListener.onAllDone();

        // Clearing the listener means the finished task no longer holds a reference to the caller.
        transUploadListener = null;

        System.gc();
    }

    void setUploadListener(TransUploadListener transUploadListener) {
        this.transUploadListener = transUploadListener;
    }
}
