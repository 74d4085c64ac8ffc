/*
 * Keeps a copy of an attachment list for a list screen and a map from download-task id to task, so
 * recycled rows can be rebound to running downloads. Download status, totals and progress are read
 * straight from FileDownloader by id. onCreate binds the download service when it is not connected
 * and registers one listener that asks the detail screen to redraw. setData has to run before get,
 * while getTaskCounts reports 0 until then.
 */
package com.mirotix.ynmessager.module.session;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.session.activity.NoticeMessDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that holds a notice's attachment rows and the download tasks tracked per
 * row id; the detail screen is told to redraw when the download service connects or disconnects.
 */
public class PlatFilesManager {

    private FileDownloadConnectListener listener;
    /**
     * Keyed by the task's own id; putting a second task with the same id replaces the first.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    /**
     * Null until setData is called.
     */
    private List<Object> modelList;

    /**
     * Nested holder so the shared instance is built on first getImpl call.
     */
    private static final class HolderClass {
        private static final PlatFilesManager INSTANCE = new PlatFilesManager();
    }

    public static PlatFilesManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Package-private, so BroadCastManager in this package can hold its own instance with separate
     * rows and tasks.
     */
    PlatFilesManager() {
    }

    public void setData(List<?> array) {
        // A new ArrayList, so later changes to the caller's list do not show here.
        modelList = new ArrayList<>(array);
    }

    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    /** Reattaches a recycled row holder as the task's tag; ids with no tracked task are ignored. */
    public void updateViewHolder(final int id, final BroadCastViewHolder holder) {
        final BaseDownloadTask task = taskSparseArray.get(id);
        if (task != null) {
            // The tag is how the task's callbacks find the row currently showing it.
            task.setTag(holder);
        }
    }

    public void releaseTask() {
        // Only forgets the tracked tasks; the downloads themselves are not touched here.
        taskSparseArray.clear();
    }

    public void onCreate(final WeakReference<BaseActivity> activityWeakReference) {
        // When the service is already connected, nothing is bound and the earlier listener, if
        // any, stays as it was.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            if (listener != null) {
                // Drops the previous listener so only one is registered and the screen is not told
                // twice per event.
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    notifyActivity();
                }

                @Override
                public void disconnected() {
                    notifyActivity();
                }

                private void notifyActivity() {
                    // The activity may already be gone; a null reference fails the instanceof
                    // check, so nothing is posted.
                    BaseActivity activity = activityWeakReference.get();
                    if (activity instanceof NoticeMessDetailActivity) {
                        ((NoticeMessDetailActivity) activity).postNotifyDataChanged();
                    }
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(listener);
        }
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public Object get(final int i) {
        return modelList.get(i);
    }

    public int getStatus(final int id, final String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(final int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(final int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public int getTaskCounts() {
        // Reports 0 before setData, rather than failing.
        return modelList == null ? 0 : modelList.size();
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }
}
