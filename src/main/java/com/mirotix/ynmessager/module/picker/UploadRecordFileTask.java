/*
 * Uploads recorded files for a meeting and, after each successful upload, reports that file to the
 * meeting record service. Each file is uploaded like a transfer file using the token held by
 * NewTokenManager; its isSuccess becomes 1 on failure, or 2 with the returned file id on success.
 * On success the task builds an UploadRecodFile naming the meeting and one file entry and posts it
 * as JSON to the record address with an asynchronous OkHttp call. Per-file callbacks run on the
 * worker thread, and onAllDone runs on the main thread after the loop.
 */
package com.mirotix.ynmessager.module.picker;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.module.live.item.UploadRecodFile;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadRecordFileTask extends AsyncTask<List<LiveInfoFile>, Integer, Void> {

    private TransUploadListener transUploadListener;

    private AppController mApplication;

    private String userNo;

    private String meeting;

    private NewTokenManager mNewTokenManager;

    public UploadRecordFileTask(String userNo, String meetingId, Context context) {
        this.userNo = userNo;
        mApplication = AppController.getInstance();
        this.meeting = meetingId;
        mNewTokenManager = NewTokenManager.getInstance(context);

    }


    @Override
    protected Void doInBackground(List<LiveInfoFile>[] lists) {
        //待上传文件
        List<LiveInfoFile> liveInfoFileList = lists[0];

        int size = liveInfoFileList.size();

        //上传文件
        for (int i = 0; i < size; i++) {

            LiveInfoFile liveFile = liveInfoFileList.get(i);
            // The token is read from the shared manager for each file, so a value changed during
            // the batch is used by later uploads.
            String[] uploadfileInfo = FileUtil.uploadTransFile(URLs.GET_LIVE_UPLOAD, liveFile.getFile(), mNewTokenManager.myToken, liveFile.getFileName(), userNo);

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

            liveFile.setIsSuccess(2);
            liveFile.setFileId(uploadfileInfo[0]);

            // The record notification sits inside the listener check, so it is posted only when a
            // listener was set.
            if (transUploadListener != null) {
                transUploadListener.onUploadDone(liveFile);

                //通知服务器录制文件已上传
                UploadRecodFile uploadRecodFile = new UploadRecodFile();
                uploadRecodFile.setMettingId(meeting);
                List<LiveInfoFile> liveInfoFiles1 = new ArrayList<>();
                // A separate entry is filled with just the name, file id, uploader and size of the
                // uploaded file.
                LiveInfoFile liveInfoFile1 = new LiveInfoFile();
                liveInfoFile1.setFileName(liveFile.getFileName());
                liveInfoFile1.setFileId(uploadfileInfo[0]);
                liveInfoFile1.setUploadId(userNo);
                // If the size can't be read, the entry is still sent with size 0.
                try {
                    long l = FileUtil.getFileSize(liveFile.getFile());
                    liveInfoFile1.setSize(l);
                } catch (Exception e) {
                    e.printStackTrace();
                    liveInfoFile1.setSize(0L);
                }

                liveInfoFiles1.add(liveInfoFile1);
                uploadRecodFile.setRecordFileFastDfs(liveInfoFiles1);
                // The token is inserted into the record address pattern with MessageFormat.
                String meetingRecordServer = MessageFormat.format(URLs.GET_LIVE_RECORD, mNewTokenManager.myToken);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(uploadRecodFile));

                Request singleRequest = new Request.Builder()
                        .url(meetingRecordServer)
                        .post(body)
                        .build();
                // A new client per file; enqueue returns at once, so neither the loop nor
                // onAllDone waits for the notification, and its outcome is only logged.
                OkHttpClient client = new OkHttpClient();
                client.newCall(singleRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        TimberUtil.i("上传文件通知服务器失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        TimberUtil.i("上传文件通知服务器成功");
                        // Closing the body releases the response; the status is not checked, so
                        // any reply is logged as success.
                        response.body().close();
                    }
                });
            }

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
