/*
 * A process-wide singleton that holds a copy of the shared-files display list and a map of
 * download tasks keyed by task id. It wraps FileDownloader's service binding and its status, total
 * and progress queries. onCreate binds the download service when it is not connected and registers
 * one connection listener, which asks the activity to refresh its list on connect and disconnect.
 * onDestroy removes that listener and clears the tasks.
 */
package com.mirotix.ynmessager.module.projectsession;

import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.mirotix.ynmessager.view.download.GroupsharedViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProjectTasksManager {

    /**
     * At most one listener is registered at a time; registering a new one removes the previous one
     * first.
     */
    private FileDownloadConnectListener listener;
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    /**
     * Stays null until setData is first called; getTaskCounts reports 0 in that state.
     */
    private List<Object> modelList;

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and only once, when getImpl first loads
     * HolderClass.
     */
    private static final class HolderClass {
        private static final ProjectTasksManager INSTANCE = new ProjectTasksManager();
    }

    public static ProjectTasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Copies the list, so later changes to the activity's list do not affect this manager.
     */
    public void setData(ArrayList<Object> array) {
        modelList = new ArrayList<>();
        modelList.addAll(array);
    }


    private ProjectTasksManager() {
    }

    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    /**
     * Points the task's tag at the given holder; an id with no registered task is ignored.
     */
    public void updateViewHolder(final int id, final GroupsharedViewHolder holder) {
        final BaseDownloadTask task = taskSparseArray.get(id);
        if (task == null) {
            return;
        }
        task.setTag(holder);
    }

    public void releaseTask() {
        taskSparseArray.clear();
    }

    /**
     * Removing the old listener first keeps repeated calls from stacking listeners.
     */
    private void registerServiceConnectionListener(final WeakReference<ProjectSharedFilesActivity> activityWeakReference) {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }

        listener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                // Does nothing when the activity has already been collected.
                if (activityWeakReference == null
                        || activityWeakReference.get() == null) {
                    return;
                }

                activityWeakReference.get().postNotifyDataChanged();
            }

            @Override
            public void disconnected() {
                if (activityWeakReference == null
                        || activityWeakReference.get() == null) {
                    return;
                }

                activityWeakReference.get().postNotifyDataChanged();
            }
        };

        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    /**
     * Binds and registers only when the service is not yet connected; otherwise no listener is
     * added and the passed activity is not kept.
     */
    public void onCreate(final WeakReference<ProjectSharedFilesActivity> activityWeakReference) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(activityWeakReference);
        }

    }

    public void onDestroy() {
        unregisterServiceConnectionListener();
        releaseTask();

    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * setData must have been called first, and i must lie between 0 and getTaskCounts() - 1.
     */
    public Object get(final int i) {
        return this.modelList.get(i);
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
        return modelList == null ? 0 : modelList.size();
    }

    public String createPath(String url) {
        // Returns null for a null or empty url instead of building a path.
        if (TextUtils.isEmpty(url)) return null;
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }


}
