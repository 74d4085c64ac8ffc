/*
 * Keeps one shared list of file items for a download list, plus a map from download task id to its
 * running task, so that a recycled row can re-attach to a download already in progress. The row
 * adapter reads items through get and getTaskCounts and registers each started task with
 * addTaskForViewHolder. When it binds a row again it calls updateViewHolder, so the task's tag
 * points at the new holder. onCreate binds the FileDownloader service; onDestroy unregisters the
 * listener and forgets all tasks, while status and byte counts are asked of FileDownloader by task
 * id.
 */
package com.mirotix.ynmessager.module.live.manager;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mirotix.ynmessager.module.live.info.LiveInfoActivity;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.view.download.GroupsharedViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pre-meeting files a meeting's detail screen shows, and their download tasks tracked by task
 * id, so that a row bound again finds its running download.
 */
public class TaskFilesManager {

    /**
     * The constructor is protected so that a subclass can keep its own instance with separate
     * lists.
     */
    private static final TaskFilesManager INSTANCE = new TaskFilesManager();

    /**
     * Keyed by BaseDownloadTask.getId(); putting a task whose id is already present replaces the
     * earlier one.
     */
    private final SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    private List<LiveInfoFile> modelList = new ArrayList<>();
    private FileDownloadConnectListener listener;

    public static TaskFilesManager getImpl() {
        return INSTANCE;
    }

    protected TaskFilesManager() {
    }

    /** Shows a copy of the given files; null shows none. */
    public void setData(List<LiveInfoFile> files) {
        // The adapter works on its own copy, so later changes to the caller's list don't shift the
        // positions it counted.
        modelList = files == null ? new ArrayList<>() : new ArrayList<>(files);
    }

    /**
     * position must be below getTaskCounts(), or ArrayList throws IndexOutOfBoundsException.
     */
    public LiveInfoFile get(int position) {
        return modelList.get(position);
    }

    public int getTaskCounts() {
        return modelList.size();
    }

    public void addTaskForViewHolder(BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(int id) {
        taskSparseArray.remove(id);
    }

    /** Makes the holder now showing the task's file the target of its callbacks. */
    public void updateViewHolder(int id, GroupsharedViewHolder holder) {
        BaseDownloadTask task = taskSparseArray.get(id);
        // An id with no registered task, never started or already removed, leaves nothing to
        // retarget.
        if (task != null) {
            task.setTag(holder);
        }
    }

    public void releaseTask() {
        taskSparseArray.clear();
    }

    /** Binds the download service; the screen's lists are redrawn when it connects or drops. */
    public void onCreate(final WeakReference<LiveInfoActivity> activity) {
        // When already connected, nothing is bound and the existing listener stays.
        if (FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        FileDownloader.getImpl().bindService();
        // A listener from an earlier call is dropped, so one connection change doesn't redraw the
        // screen twice.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // The activity is held weakly, so this long-lived singleton doesn't keep a closed
                // screen alive; a collected one is skipped.
                if (activity.get() != null) {
                    activity.get().postNotifyDataChanged();
                }
            }

            @Override
            public void disconnected() {
                // Both changes redraw the lists, since the row states depend on whether the
                // service is ready.
                connected();
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    public void onDestroy() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        // Forgetting the tasks leaves the next screen with no stale holders to retarget.
        releaseTask();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * The status is looked up by id and the file's path; pass the result to isDownloaded.
     */
    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }
}
