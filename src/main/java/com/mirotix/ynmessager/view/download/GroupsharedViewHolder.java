package com.mirotix.ynmessager.view.download;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mirotix.ynmessager.R;

/**
 * A row of a shared files list (project team or meeting files, layout item_group_shared_files;
 * a BaseViewHolder so that the meeting records' multi-type adapter can hold it too):
 * the file's icon, name, size and uploader, and its download state with a progress bar, a status
 * text and one action button whose label (download, pause, open) tells the adapter what a tap does.
 */
public class GroupsharedViewHolder extends BaseViewHolder {
    public ImageView thumb;
    public TextView fileName;
    public TextView fileSize;
    /** Who uploaded the file and when. */
    public TextView uploadInfo;
    public ProgressBar downloadBar;
    public TextView status_tv;
    public Button taskActionBtn;
    /** Hidden unless the adapter lets the user delete the file. */
    public Button files_delete_button;
    /** The download task id of the file shown. */
    public int id;
    /** The adapter position of the file shown. */
    public int position;

    public GroupsharedViewHolder(View itemView) {
        super(itemView);
        thumb = itemView.findViewById(R.id.groupSharedFiles_img_thumb);
        fileName = itemView.findViewById(R.id.groupSharedFiles_txt_name);
        fileSize = itemView.findViewById(R.id.groupSharedFiles_txt_size);
        uploadInfo = itemView.findViewById(R.id.groupSharedFiles_txt_uploadInfo);
        downloadBar = itemView.findViewById(R.id.groupSharedFiles_prg_downloadBar);
        status_tv = itemView.findViewById(R.id.groupSharedFiles_txt_status);
        taskActionBtn = itemView.findViewById(R.id.groupSharedFiles_btn_action);
        files_delete_button = itemView.findViewById(R.id.files_delete_button);
    }

    /** Records the task id and position this holder now shows; called on each bind. */
    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }

    /** The file is on the device: full bar hidden, "open" action. */
    public void updateDownloaded() {
        downloadBar.setVisibility(View.GONE);
        downloadBar.setMax(1);
        downloadBar.setProgress(1);
        status_tv.setText(R.string.tasks_manager_demo_status_completed);
        taskActionBtn.setText(R.string.scan);
    }

    /**
     * Not downloaded (never started, paused or failed): the bar shows what was received when both
     * counts are known, the status says which case, and the action is "download".
     */
    public void updateNotDownloaded(int status, long sofar, long total) {
        downloadBar.setVisibility(View.VISIBLE);
        setProgress(sofar, total);
        if (status == FileDownloadStatus.error) {
            status_tv.setText(R.string.tasks_manager_demo_status_error);
        } else if (status == FileDownloadStatus.paused) {
            status_tv.setText(R.string.tasks_manager_demo_status_paused);
        } else {
            status_tv.setText(R.string.tasks_manager_demo_status_not_downloaded);
        }
        taskActionBtn.setText(R.string.download);
    }

    /** Downloading (pending, started, connected or receiving): progress, status and "pause". */
    public void updateDownloading(int status, long sofar, long total) {
        downloadBar.setVisibility(View.VISIBLE);
        setProgress(sofar, total);
        if (status == FileDownloadStatus.pending) {
            status_tv.setText(R.string.tasks_manager_demo_status_pending);
        } else if (status == FileDownloadStatus.started) {
            status_tv.setText(R.string.tasks_manager_demo_status_started);
        } else if (status == FileDownloadStatus.connected) {
            status_tv.setText(R.string.tasks_manager_demo_status_connected);
        } else {
            status_tv.setText(R.string.tasks_manager_demo_status_progress);
        }
        taskActionBtn.setText(R.string.pause);
    }

    /** Percent of sofar in total on the bar; an empty bar when either is unknown (0 or less). */
    private void setProgress(long sofar, long total) {
        if (sofar > 0 && total > 0) {
            downloadBar.setMax(100);
            downloadBar.setProgress((int) (sofar * 100 / total));
        } else {
            downloadBar.setMax(1);
            downloadBar.setProgress(0);
        }
    }
}
