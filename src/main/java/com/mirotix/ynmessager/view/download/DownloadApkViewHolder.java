package com.mirotix.ynmessager.view.download;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.FileUtil;

/**
 * Shows the download of an update package (the update dialog): a progress bar, a size text
 * ("received / total") and an optional status text (speed or state; may be null). Set as the
 * download task's tag; the task listener calls the update methods.
 */
public class DownloadApkViewHolder {
    private final ProgressBar progressBar;
    private final TextView sizeTv;
    private final TextView statusTv;
    /** The name of the file downloaded. */
    private String fileName;

    public DownloadApkViewHolder(ProgressBar progressBar, TextView sizeTv, TextView statusTv, String fileName) {
        this.progressBar = progressBar;
        this.sizeTv = sizeTv;
        this.statusTv = statusTv;
        this.fileName = fileName;
    }

    public void updatePending(BaseDownloadTask task) {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        setStatus(R.string.downloadApk_pending, fileName);
    }

    public void updateConnected(String etag, String path) {
        fileName = path;
        setStatus(R.string.downloadApk_connected, fileName);
    }

    /** Speed in KB/s, as the task reports it. */
    public void updateProgress(int soFarBytes, int totalBytes, int speed) {
        progressBar.setMax(100);
        progressBar.setProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
        sizeTv.setText(FileUtil.FormatFileSize(soFarBytes) + " / " + FileUtil.FormatFileSize(totalBytes));
        setStatus(R.string.downloadApk_speed, speed);
    }

    public void updatePaused(int speed) {
        setStatus(R.string.tasks_manager_demo_status_paused);
    }

    public void updateError(Throwable e, int speed) {
        setStatus(R.string.tasks_manager_demo_status_error);
    }

    public void updateCompleted(BaseDownloadTask task) {
        progressBar.setMax(100);
        progressBar.setProgress(100);
        sizeTv.setText(FileUtil.FormatFileSize(task.getLargeFileTotalBytes()));
        setStatus(R.string.tasks_manager_demo_status_completed);
    }

    /** The same file is already being downloaded. */
    public void updateWarn() {
        setStatus(R.string.downloadApk_warn);
    }

    /** Sets the status text, when there is one, to the string resource formatted with args. */
    private void setStatus(int resId, Object... args) {
        if (statusTv != null) {
            statusTv.setText(statusTv.getContext().getString(resId, args));
        }
    }
}
