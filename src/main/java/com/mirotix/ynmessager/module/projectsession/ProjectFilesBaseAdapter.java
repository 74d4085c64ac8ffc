/*
 * Binds the rows ProjectTasksManager holds, headers and SharedFile entries, to two kinds of
 * holder, and drives FileDownloader for the file rows. A file row's id is
 * FileDownloadUtils.generateId of its download url and local path, the same pair the download
 * click passes to create and setPath, so the manager's status lookups and the listener's callbacks
 * meet the row under one id. The click listener reads the button's label to choose pause, download
 * or open. The download listener draws on a holder only while that holder still carries the task's
 * id.
 */
package com.mirotix.ynmessager.module.projectsession;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.groupsession.SharedFile;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.download.GroupsharedViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The rows of a project team's shared files: section headers (ListContentHead) and files
 * (SharedFile), as ProjectTasksManager holds them. A file row downloads the file into
 * FileUtil.getFilePath(name), pauses the download, or opens the downloaded file.
 */
public class ProjectFilesBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ProjectFilesBaseAdapter";
    /**
     * getItemViewType picks the type by the row object's class; onCreateViewHolder and
     * onBindViewHolder rely on the same split.
     */
    private static final int VIEW_TYPE_HEAD = 0;
    private static final int VIEW_TYPE_FILE = 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    /** The project team (group name) whose files are shown. */
    private final String groupId;
    /**
     * Used only while binding rows, which RecyclerView does on the main thread; SimpleDateFormat
     * is not thread-safe.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public ProjectFilesBaseAdapter(Context context, String groupId) {
        this.mContext = context;
        this.groupId = groupId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count and rows are read straight from the manager, so a change there shows only
        // after a notify call on this adapter.
        return ProjectTasksManager.getImpl().getTaskCounts();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a ListContentHead counts as a file and is later cast to SharedFile.
        return ProjectTasksManager.getImpl().get(position) instanceof ProjectSharedFilesActivity.ListContentHead
                ? VIEW_TYPE_HEAD : VIEW_TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            return new HeadViewHolder(mInflater.inflate(R.layout.item_project_files_head, parent, false));
        }
        GroupsharedViewHolder holder = new GroupsharedViewHolder(
                mInflater.inflate(R.layout.item_group_shared_files, parent, false));
        // One listener serves every file row; it finds its row through the button's tag, set on
        // each bind.
        holder.taskActionBtn.setOnClickListener(taskActionOnClickListener);
        // Project files are not deleted from this list.
        holder.files_delete_button.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched once here and cast by holder type: a header holder gets the title, any other
        // holder the SharedFile.
        Object row = ProjectTasksManager.getImpl().get(position);
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).title.setText(((ProjectSharedFilesActivity.ListContentHead) row).getTitle());
        } else {
            onBindFileViewHolder((GroupsharedViewHolder) holder, (SharedFile) row, position);
        }
    }

    private void onBindFileViewHolder(GroupsharedViewHolder holder, SharedFile file, int position) {
        // The same path feeds the task id and the on-disk check below.
        String path = getLocalPath(file);
        // The task id FileDownloader gives the same url and path; the download click uses both too.
        holder.update(FileDownloadUtils.generateId(getDownloadUrl(file), path), position);

        showImageType(holder.thumb, file.getName());
        holder.fileName.setText(file.getName());
        holder.fileSize.setText(FileUtil.FormatFileSize(file.getSize()));
        // A null upload time shows as an empty string rather than a date.
        holder.uploadInfo.setText(mContext.getString(R.string.projectFiles_uploadInfo, file.getOwnerName(),
                file.getUploadTime() == null ? "" : mTimeFormat.format(file.getUploadTime())));

        // Lets the shared click listener reach this holder, with its current id and position.
        holder.taskActionBtn.setTag(holder);
        // A running download of this file now reports to this row.
        ProjectTasksManager.getImpl().updateViewHolder(holder.id, holder);
        // Re-enabled on each bind because a recycled holder may have been disabled by the
        // not-ready branch below.
        holder.taskActionBtn.setEnabled(true);

        if (!ProjectTasksManager.getImpl().isReady()) {
            // The download service is not connected yet; the activity rebinds when it is.
            holder.status_tv.setText(R.string.tasks_manager_demo_status_loading);
            holder.taskActionBtn.setEnabled(false);
            return;
        }
        // The status is looked up by both id and path.
        int status = ProjectTasksManager.getImpl().getStatus(holder.id, path);
        long soFar = ProjectTasksManager.getImpl().getSoFar(holder.id);
        long total = ProjectTasksManager.getImpl().getTotal(holder.id);
        // Any active state wins: a download in progress shows as such even before the file appears
        // on disk.
        if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started
                || status == FileDownloadStatus.connected || status == FileDownloadStatus.progress) {
            // Checked before the file, which a started download may not have written yet.
            holder.updateDownloading(status, soFar, total);
        } else if (!new File(path).exists()) {
            // A finished status whose file was deleted since lands here too, so the row offers the
            // download again.
            holder.updateNotDownloaded(status, soFar, total);
        } else if (ProjectTasksManager.getImpl().isDownloaded(status)) {
            holder.updateDownloaded();
        } else {
            // The file is there but its download did not finish here (or was never tracked).
            holder.updateNotDownloaded(status, soFar, total);
        }
    }

    /**
     * The file's download address: the server's file download with the file's store id and the
     * token the list was fetched with.
     */
    private static String getDownloadUrl(SharedFile file) {
        // Uri.encode keeps an id with & or = from breaking the query. The token is read on each
        // call, so a new token gives a new url and with it a new task id for the same file.
        return URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + Uri.encode(file.getId()) + "&token=" + V8TokenManager.sToken;
    }

    private static String getLocalPath(SharedFile file) {
        // Only the name chooses the local path, so two shared files of the same name download to,
        // and open, the same local file.
        return FileUtil.getFilePath(file.getName());
    }

    /** The icon of the file's kind (TextUtil.matchTheFileType). */
    private void showImageType(ImageView imageView, String fileName) {
        // Any value not listed gets the generic file icon.
        switch (TextUtil.matchTheFileType(fileName)) {
            case 1:
                imageView.setImageResource(R.mipmap.jpg);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.video);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.music);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.word);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.excel);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.pdf);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.rar);
                break;
            default:
                imageView.setImageResource(R.mipmap.file);
                break;
        }
    }

    /** The action button: what it does follows its label (pause, download, open). */
    private final View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only file rows set the tag; a click without one reaches only the tracking call
            // below.
            if (v.getTag() != null) {
                GroupsharedViewHolder holder = (GroupsharedViewHolder) v.getTag();
                // The label alone decides the action; a label that matches none of the pause,
                // download and scan strings does nothing.
                CharSequence action = ((TextView) v).getText();
                // position is the one given at the last bind, used to index the manager's rows.
                SharedFile file = (SharedFile) ProjectTasksManager.getImpl().get(holder.position);
                if (action.equals(v.getResources().getString(R.string.pause))) {
                    // The listener's paused callback then drops the task and resets the row.
                    FileDownloader.getImpl().pause(holder.id);
                } else if (action.equals(v.getResources().getString(R.string.download))) {
                    TimberUtil.i(TAG, "download " + file.getId() + " of " + groupId);
                    // setCallbackProgressTimes(100) limits the progress callbacks to about a
                    // hundred for the whole download.
                    BaseDownloadTask task = FileDownloader.getImpl().create(getDownloadUrl(file))
                            .setPath(getLocalPath(file))
                            .setCallbackProgressTimes(100)
                            .setListener(taskDownloadListener);
                    // Tracked and tagged before start, so the first callbacks find the row.
                    ProjectTasksManager.getImpl().addTaskForViewHolder(task);
                    ProjectTasksManager.getImpl().updateViewHolder(holder.id, holder);
                    task.start();
                } else if (action.equals(v.getResources().getString(R.string.scan))) {
                    // The file may be gone even though the row showed it as downloaded, so it is
                    // checked before opening.
                    File local = new File(getLocalPath(file));
                    if (!local.exists()) {
                        Toast.makeText(mContext, R.string.groupSharedFiles_fileNotExist, Toast.LENGTH_SHORT).show();
                    } else if (!SystemUtil.execLocalFile(mContext, local)) {
                        Toast.makeText(mContext, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Runs on every click, tagged or not, for the analytics SDK's click tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /** Shows a task's progress on the row that shows its file; ended tasks leave the manager. */
    private final FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        /** The task's row, or null when the row was rebound to another file since. */
        private GroupsharedViewHolder checkCurrentHolder(BaseDownloadTask task) {
            // A recycled holder takes its new file's id on rebind, so a task whose id no longer
            // matches is not drawn onto another file's row.
            GroupsharedViewHolder holder = (GroupsharedViewHolder) task.getTag();
            return holder == null || holder.id != task.getId() ? null : holder;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // Byte counts here are ints, as the callback gives them.
                holder.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // No byte counts are given at start, so the row gets zeros.
                holder.updateDownloading(FileDownloadStatus.started, 0, 0);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TimberUtil.e(TAG, "download failed: " + e.getMessage(), e);
            // Dropped before the row is touched, so the task leaves the manager even when its row
            // is off screen.
            ProjectTasksManager.getImpl().removeTaskForViewHolder(task.getId());
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // The large-file getters give the byte counts as longs, since this callback passes
                // none.
                holder.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(),
                        task.getLargeFileTotalBytes());
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A later download click makes a new task from the same url and path, and so with the
            // same id, which this row's holder still carries.
            ProjectTasksManager.getImpl().removeTaskForViewHolder(task.getId());
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                holder.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            ProjectTasksManager.getImpl().removeTaskForViewHolder(task.getId());
            GroupsharedViewHolder holder = checkCurrentHolder(task);
            if (holder != null) {
                // Drawn only if the holder still shows this file; otherwise the next bind reads
                // the state from the manager and the disk.
                holder.updateDownloaded();
            }
        }
    };

    /** A section header row (today, documents, an owner, ...). */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.projectFiles_txt_head);
        }
    }
}
