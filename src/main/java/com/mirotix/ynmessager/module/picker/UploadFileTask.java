/*
 * Uploads a list of live files one by one on a background thread and marks each with its outcome.
 * Each upload goes to the live upload address with the token read from V8TokenManager at that
 * moment, the file name and the user number. Failed uploads get isSuccess 1 and onFailedUpload;
 * successful ones get isSuccess 2, the returned file id and onUploadDone, both on the worker
 * thread. onAllDone then runs on the main thread once the loop ends.
 */
package com.mirotix.ynmessager.module.picker;

import android.os.AsyncTask;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.List;

public class UploadFileTask extends AsyncTask<List<LiveInfoFile>, Integer, Void> {

    private TransUploadListener transUploadListener;

    private AppController mApplication;

    private String userNo;

    public UploadFileTask(String userNo) {
        this.userNo = userNo;
        mApplication = AppController.getInstance();

    }


    @Override
    protected Void doInBackground(List<LiveInfoFile>[] lists) {
        //待上传文件
        List<LiveInfoFile> liveInfoFileList = lists[0];

        int size = liveInfoFileList.size();

        //上传文件
        for (int i = 0; i < size; i++) {

            LiveInfoFile liveFile = liveInfoFileList.get(i);
            // Blocking call; only index 0, the file id, is read from the result.
            String[] uploadfileInfo = FileUtil.uploadTransFile(URLs.GET_LIVE_UPLOAD, liveFile.getFile(), V8TokenManager.sToken,liveFile.getFileName(), userNo);

            //uploadfileInfo [0]:fileId
            if (uploadfileInfo == null) {
                liveFile.setIsSuccess(1);
                if (transUploadListener != null)
                    transUploadListener.onFailedUpload(liveFile);
                continue;
            } else if (uploadfileInfo[0] == null) {

                liveFile.setIsSuccess(1);
                if (transUploadListener != null)
                    transUploadListener.onFailedUpload(liveFile);
                continue;
            } else if (uploadfileInfo[0].equals("upload_failed")) {
                liveFile.setIsSuccess(1);
                if (transUploadListener != null)
                    transUploadListener.onFailedUpload(liveFile);
                continue;
            }
            // The file object is changed in place, so the caller's list shows each outcome after
            // the task.
            liveFile.setIsSuccess(2);
            liveFile.setFileId(uploadfileInfo[0]);

            if (transUploadListener != null)
                transUploadListener.onUploadDone(liveFile);
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (transUploadListener != null)
            transUploadListener.onAllDone();
        // The listener is released after its final callback.
        transUploadListener = null;
        System.gc();
    }


    public void setUploadListener(TransUploadListener listener) {
        this.transUploadListener = listener;
    }

}
