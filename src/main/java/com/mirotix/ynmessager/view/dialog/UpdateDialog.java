/*
 * Shows an app-update prompt that describes the new version. On request it downloads the installer
 * package with FileDownloader and launches the system package installer. The constructor captures
 * the update info and the forced-update flag. onCreate builds the description text, sizes the
 * window to the screen, clears the download folder, and derives the download URL, file name,
 * target path and expected size. onClick then drives the flow: the cancel button goes to the
 * caller's listener or closes the dialog, and the update button swaps the buttons for a progress
 * area whose DownloadApkViewHolder receives every download callback.
 */
package com.mirotix.ynmessager.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.update.FileDataInfo;
import com.mirotix.ynmessager.app.update.ProductInfo;
import com.mirotix.ynmessager.app.update.UpdateInfo;
import com.mirotix.ynmessager.util.AppUtils;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.download.DownloadApkViewHolder;

import java.io.File;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private TextView update_info;
    private Button update_update, update_calcle;
    private UpdateInfo updateInfo;
    private ImageView update_rocekt;
    private OnclickListener onclick;
    private ProductInfo mProductInfo;
    /**
     * This stays true until the update button is pressed. While it is true, the cancel button
     * delegates to the caller's listener instead of closing the dialog. Callers can change it
     * through setIsFirst.
     */
    private boolean isFirst = true;
    private TextView multe_update_hint;
    /**
     * When true, a hint is shown, the cancel button reads as exiting the app, and the dialog stays
     * open after the installer is launched.
     */
    private boolean isMustUpdate;
    FileDataInfo updateFileDataInfo;
    private String path;
    private String url;
    private View button_view;
    private View download_view;
    DownloadApkViewHolder tag;
    ProgressBar notice_download_progressbar;
    TextView notice_download_size;
    /**
     * The expected package size from the product metadata. It is passed to the download callbacks
     * in place of the totals they receive, and is 0 when there is no metadata.
     */
    int finalTotal;
    /**
     * The full path inside the user SD folder where the package is saved and from which the
     * installer later reads it.
     */
    private String mDownloadFilePath;
    public interface OnclickListener {
        void clicklistener(View view);
    }

    public boolean isIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public UpdateDialog(Context context, int theme, OnclickListener onclick, UpdateInfo updateInfo, boolean isMustUpdate) {
        super(context, theme);
        this.context = context;
        this.updateInfo = updateInfo;
        // updateInfo must be non-null here. Its result is cached as mProductInfo for use in
        // onCreate.
        mProductInfo = updateInfo.getResult();
        this.onclick = onclick;
        this.isMustUpdate = isMustUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        StringBuilder sb = new StringBuilder();
        sb.append("发现新版本：" + TextUtil.formatNewVersionToShow(updateInfo.getResult().getNewesProVersionCode()));
        // The size line prefers getFileSize() and falls back to the metadata size, and is omitted
        // when both are 0. For example, a fileSize of 0 with a metadata size of 5242880 formats
        // 5242880.
        if (updateInfo.getResult().getFileSize() != 0 || updateInfo.getResult().getFileDataMetaTempVO().getSize() != 0) {
            String fileSize = FileUtil.FormatFileSize(updateInfo.getResult().getFileSize() != 0
                    ? updateInfo.getResult().getFileSize() : updateInfo.getResult().getFileDataMetaTempVO().getSize());
            sb.append("　　大小：" + fileSize);
        }
        sb.append("\n当前版本：" + TextUtil.formatNewVersionToShow(AppUtils.getVersionName(context)));
        // The release notes are appended under their own heading, but only when they are
        // non-empty.
        if (updateInfo.getResult().getChangeNote() != null && !TextUtils.isEmpty(updateInfo.getResult().getChangeNote())) {
            sb.append("\n更新内容：\n");
            String mContent = updateInfo.getResult().getChangeNote();
            sb.append(mContent);
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // The dialog window is set to the full display width and height and centered.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        update_update = findViewById(R.id.update_update);
        update_rocekt = findViewById(R.id.update_rocekt);
        update_calcle = findViewById(R.id.update_calcle);
        update_info = findViewById(R.id.update_info);
        multe_update_hint = findViewById(R.id.multe_update_hint);
        button_view = findViewById(R.id.button_view);
        download_view = findViewById(R.id.download_view);
        notice_download_progressbar = findViewById(R.id.notice_download_progressbar);
        notice_download_size = findViewById(R.id.notice_download_size);
        // The download folder is passed to FileUtil.delFolder before any download starts. It is
        // the same folder that mDownloadFilePath points into.
        FileUtil.delFolder(FileUtil.getUserSDPath(true, null));
        FileDataInfo fileDataTempVO = null;
        if (mProductInfo != null) {
            fileDataTempVO = mProductInfo.getFileDataMetaTempVO();
        }
        updateFileDataInfo = fileDataTempVO;
        if (updateFileDataInfo != null) {
            // The download URL comes from the file-URL mapping id. It stays null when there is no
            // file metadata, and the update button then treats the address as invalid.
            url = updateFileDataInfo.getFileURLMappingId();
            TimberUtil.e("强制更新下载地址： " +url);
        }

        // The default file name is built from the current version name. It is replaced by the last
        // path segment of basePath when basePath contains a slash; for example, "pkg/app-2.apk"
        // gives "app-2.apk".
        path = "Messenger" + AppUtils.getVersionName(context) + ".apk";
        FileDataInfo productFileData = mProductInfo.getFileDataMetaTempVO();

        String basePath = productFileData != null ? productFileData.getBasePath() : null;
        if (basePath != null && basePath.contains("/")) {
            path = basePath.substring(basePath.lastIndexOf("/") + 1);

        }
        mDownloadFilePath = FileUtil.getUserSDPath(true, null) + File.separator + path;
        tag = new DownloadApkViewHolder(notice_download_progressbar, notice_download_size,
                null, path);
        // The long size is narrowed to int by the cast, and missing metadata gives 0.
        finalTotal = productFileData != null ? (int) productFileData.getSize() : 0;
        // The forced flag decides whether the hint is shown and whether the cancel button offers
        // to exit the app or to skip this update.
        if (isMustUpdate) {
            multe_update_hint.setVisibility(View.VISIBLE);
            update_calcle.setText("退出应用");
        } else {
            multe_update_hint.setVisibility(View.GONE);
            update_calcle.setText("暂不更新");
        }
        update_info.setText(sb.toString());
        update_calcle.setOnClickListener(this);
        update_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // Cancel: before any download has started, the caller's listener decides what happens.
        // After that, the dialog simply cancels itself.
        if (buttonId == R.id.update_calcle) {
            if (isFirst) {
                onclick.clicklistener(v);
            } else {
                isFirst = false;
                cancel();
            }
        } else if (buttonId == R.id.update_update) {
            // Marks the download as started so that a later cancel closes the dialog, then swaps
            // the buttons for the progress area.
            isFirst = false;
            button_view.setVisibility(View.GONE);
            download_view.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                // The package is saved to mDownloadFilePath with the view holder as the task tag.
                // Each callback below reads the holder back through getTag() to update the
                // progress bar and size text.
                FileDownloader.getImpl().create(url).setPath(mDownloadFilePath)
                        // 间隔回调
                        .setCallbackProgressTimes(1000)
                        .setMinIntervalUpdateSpeed(1000)
                        .setTag(tag)
                        .setListener(new FileDownloadSampleListener() {

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // Each callback hands finalTotal to the superclass instead of the
                                // totalBytes reported by the download, so the metadata size is
                                // treated as the total.
                                super.pending(task, soFarBytes, finalTotal);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                tag.updatePending(task);
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.progress(task, soFarBytes, finalTotal);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                // The progress is computed against finalTotal. For example, 2 MB
                                // received of a 10 MB metadata size drives the bar from those two
                                // numbers, together with the current speed.
                                tag.updateProgress(soFarBytes, finalTotal, task.getSpeed());
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                // On failure the holder shows the error, a toast reports it, and
                                // the buttons come back so the user can retry or cancel.
                                tag.updateError(e, task.getSpeed());
                                ToastOldUtil.toastAlerMessageBottom(context, "连接异常，下载失败.", 0);
                                button_view.setVisibility(View.VISIBLE);
                                download_view.setVisibility(View.GONE);
                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                super.connected(task, etag, isContinue, soFarBytes, finalTotal);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                tag.updateConnected(etag, path);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.paused(task, soFarBytes, finalTotal);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                tag.updatePaused(task.getSpeed());
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                tag.updateCompleted(task);
                                // 去进行自动安装
                                TimberUtil.i("安装apk");
                                // The installer is launched only when the target path contains
                                // ".apk". Otherwise the completed file is left in place and
                                // nothing else happens.
                                if (mDownloadFilePath.contains(".apk")) {
                                    // 安卓7.0以上用这个方法
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        File file = new File(mDownloadFilePath);
                                        // Apps targeting API 24 and later cannot hand a file URI
                                        // to another app, so a content URI from the FileProvider
                                        // is used, together with read and write grants for the
                                        // installer.
                                        Uri apkUri = FileProvider.getUriForFile(context, "com.mirotix.ynmessager.provider", file);//在AndroidManifest中的android:authorities值
                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                        context.startActivity(install);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(new File(mDownloadFilePath)), "application/vnd.android.package-archive");
                                        // Older releases accept a plain file URI. The new-task
                                        // flag allows the installer to start from a context that
                                        // is not an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    // For an optional update the dialog closes once the installer
                                    // starts. For a forced update the buttons return, so the
                                    // dialog keeps blocking and the user can install again.
                                    if (!isMustUpdate) {
                                        cancel();
                                    } else {
                                        button_view.setVisibility(View.VISIBLE);
                                        download_view.setVisibility(View.GONE);
                                    }

                                }
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                                DownloadApkViewHolder tag = (DownloadApkViewHolder) task.getTag();
                                tag.updateWarn();

                            }
                        }).start();
            } else {
                // An empty or missing URL shows a toast and closes the dialog without downloading.
                ToastOldUtil.toastAlerMessageCenter(context, "下载地址错误", 500);
                cancel();
            }

            // The caller's listener is notified of the update click in both branches, after the
            // download has started or the dialog has been cancelled. It receives clicks from both
            // buttons, so it must tell them apart by view id.
            onclick.clicklistener(v);
        }
        // Every click on either button is also reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
