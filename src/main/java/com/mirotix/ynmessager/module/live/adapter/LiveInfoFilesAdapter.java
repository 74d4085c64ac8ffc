/*
 * Shows a meeting's attached files as rows whose button downloads, pauses or opens each file, with
 * both the file list and the download tasks held in the TaskFilesManager singleton rather than in
 * the adapter. Binding derives a downloader id from the file's URL and local path, registers the
 * holder under that id, and picks the row state from the manager's status and whether the local
 * file exists. The shared click listener reads the holder from the button's tag and acts on the
 * button's current label. The download listener routes events back to the holder still bound to
 * that task id, and on completion saves a download record through GreenDaoManager.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DownLoadFile;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.module.live.manager.TaskFilesManager;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.download.GroupsharedViewHolder;

import java.io.File;

public class LiveInfoFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "GroupFilesBaseAdapter";
    private static final int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private GreenDaoManager mGreenDaoManager;
    private LayoutInflater mInflater;
    /**
     * Group id of the meeting; it is written into each completed download's record as its file id.
     */
    private String groupId;
    private AppController appController = AppController.getInstance();//全局应用程序对象
    private NewTokenManager mNewTokenManager;
    /**
     * When true, each row shows its delete button; set through setCreate and read at bind time.
     */
    private boolean isCreate = false;
    private OnItemDeleteClickListener onItemDeleteClickListener;//删除点击的接口

    public LiveInfoFilesAdapter(Context context, String groupId) {
        this.mContext = context;
        this.groupId = groupId;
        this.mInflater = LayoutInflater.from(context);
        mGreenDaoManager = GreenDaoManager.getInstance(mContext);
        mNewTokenManager = NewTokenManager.getInstance(mContext);
    }
    /**
     * Only affects rows bound afterwards, since no refresh is requested here.
     */
    public void setCreate(boolean create) {
        isCreate = create;
    }

    @Override
    public int getItemCount() {
        // The row count comes from TaskFilesManager, not from a list owned by this adapter.
        return TaskFilesManager.getImpl().getTaskCounts();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItemViewHolder(((GroupsharedViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_live_info_files, parent, false);
        RecyclerView.ViewHolder holder = new GroupsharedViewHolder(view);
        ((GroupsharedViewHolder) holder).taskActionBtn.setOnClickListener(taskActionOnClickListener);
        return holder;
    }

    private void onBindItemViewHolder(final GroupsharedViewHolder holder, final int position) {
        // The position indexes the manager's file list directly, so that list and getItemCount
        // must agree.
        final LiveInfoFile fileModel = TaskFilesManager.getImpl().get(position);
        if (isCreate){
            holder.files_delete_button.setVisibility(View.VISIBLE);
        }else {
            holder.files_delete_button.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time and passes it with the holder to the
        // registered delete callback, if there is one.
        holder.files_delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteClickListener != null) {
                    onItemDeleteClickListener.onItemClick(holder, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The access token is part of the URL, and so part of the task id derived from it.
        String url = URLs.GET_LIVE_FILE_DOWNLOAD + "?fastDFSId=" + fileModel.getFileId() + "&access_token=" + mNewTokenManager.myToken;
        // The task is only built here to obtain its id, which the downloader derives from URL and
        // path; it is not started, and holder.update stores that id with the position.
        holder.update(FileDownloader.getImpl().create(url)
                .setPath(FileUtil.getFilePath(fileModel.getFileName()))
                .getId(), position);

        showImageType(holder.thumb, fileModel.getFileName());
        holder.fileName.setText(fileModel.getFileName());
        holder.fileSize.setText(FileUtil.FormatFileSize(fileModel.getSize()));

        // Tagging the button with its holder lets taskActionOnClickListener act on this row.
        holder.taskActionBtn.setTag(holder);

        // Registers this holder under the task id, so later status lookups and task events reach
        // the row that currently shows the file.
        TaskFilesManager.getImpl().updateViewHolder(holder.id, holder);

        // Re-enabled on every bind because a recycled holder may have been disabled by the loading
        // branch below.
        holder.taskActionBtn.setEnabled(true);

        // A NumberFormatException in this block is caught. The exception is only printed, so the
        // row keeps the state set above.
        try {
            // Until the manager reports ready, no status is read, and the row shows the loading
            // text with its button disabled.
            if (TaskFilesManager.getImpl().isReady()) {
                final int status = TaskFilesManager.getImpl().getStatus(holder.id, FileUtil.getFilePath(fileModel.getFileName()));
                // Order matters: with the file missing, any inactive status shows as not
                // downloaded with zero sizes, and only an existing file can show as downloaded or
                // as in progress at a fixed 0 of 100.
                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    // start task, but file not created yet
                    holder.updateDownloading(status, TaskFilesManager.getImpl().getSoFar(holder.id),
                            TaskFilesManager.getImpl().getTotal(holder.id));
                } else if (!new File(FileUtil.getFilePath(fileModel.getFileName())).exists()) {
                    // not exist file
                    holder.updateNotDownloaded(status, 0, 0);
                } else if (TaskFilesManager.getImpl().isDownloaded(status)) {
                    // already downloaded and exist
                    holder.updateDownloaded();
                } else if (status == FileDownloadStatus.progress) {
                    // downloading
                    holder.updateDownloading(status, 0, 100);

                } else {
                    // not start
                    holder.updateNotDownloaded(status, 0, 100);
                }
            } else {
                holder.status_tv.setText(R.string.tasks_manager_demo_status_loading);
                holder.taskActionBtn.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对应文件类型的图片
     * (1 图片, 2 视频, 3 音频, 4 Word, 5 Excel, 6 PDF, 7 PPT, 8 压缩包, 9 其他文件)
     */
    private void showImageType(ImageView imageView, String fileName) {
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
            case 9:
                imageView.setImageResource(R.mipmap.file);
                break;
            // Unknown codes get the same generic icon as code 9.
            default:
                imageView.setImageResource(R.mipmap.file);
                break;
        }
    }


    /**
     * Dispatches on the button's visible label compared with the localized pause, download and
     * scan strings, so the label currently on the button decides the action; a label matching none
     * of them only records the click.
     */
    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button not yet tagged by a bind has no row to act on, so only the click is
            // tracked.
            if (v.getTag() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            final GroupsharedViewHolder holder = (GroupsharedViewHolder) v.getTag();
            CharSequence action = ((TextView) v).getText();
            if (action.equals(v.getResources().getString(R.string.pause))) {
                // Pausing goes through the downloader by id; the paused callback then resets the
                // row and drops the task from the manager.
                FileDownloader.getImpl().pause(holder.id);
            } else if (action.equals(v.getResources().getString(R.string.download))) {
                LiveInfoFile fileModel = TaskFilesManager.getImpl().get(holder.position);
                String url = URLs.GET_LIVE_FILE_DOWNLOAD + "?fastDFSId=" + fileModel.getFileId() + "&access_token=" + mNewTokenManager.myToken;
                // the access token is left out of the log
                TimberUtil.e("文件下载地址：", URLs.GET_LIVE_FILE_DOWNLOAD + "?fastDFSId=" + fileModel.getFileId());

                // Progress is reported up to 100 times over the download, and every event goes to
                // taskDownloadListener.
                final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                        .setPath(FileUtil.getFilePath(fileModel.getFileName()))
                        .setCallbackProgressTimes(100)
                        .setListener(taskDownloadListener);
                // The task and its holder are registered with the manager before start, so the
                // manager knows both when events begin.
                TaskFilesManager.getImpl().addTaskForViewHolder(task);

                TaskFilesManager.getImpl().updateViewHolder(holder.id, holder);
                task.start();
            } else if (action.equals(v.getResources().getString(R.string.scan))) {

                LiveInfoFile groupSharedFile = TaskFilesManager.getImpl().get(holder.position);
                // Opens the file by its local path only; a missing file, or no app able to open
                // it, gives a toast instead.
                File file = new File(FileUtil.getFilePath(groupSharedFile.getFileName()));
                if (!file.exists()) {
                    Toast.makeText(mContext, R.string.groupSharedFiles_fileNotExist, Toast.LENGTH_SHORT).show();
                } else {
                    boolean isOpen = SystemUtil.execLocalFile(mContext, file);
                    if (!isOpen) {
                        Toast.makeText(mContext, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG).show();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // Treats the task's tag as the holder; if that holder now carries another id, it was
        // rebound to a different file and the event is dropped.
        private GroupsharedViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final GroupsharedViewHolder tag = (GroupsharedViewHolder) task.getTag();
            if (tag.id != task.getId()) {
                return null;
            }

            return tag;
        }

        // Linear scan that returns the first file whose local path equals the task's path, or
        // null; two files with the same name map to the same path and so to the first of them.
        private LiveInfoFile findFileByPath(final String path) {
            for (int i = 0; i < TaskFilesManager.getImpl().getTaskCounts(); i++) {
                LiveInfoFile file = TaskFilesManager.getImpl().get(i);
                if (FileUtil.getFilePath(file.getFileName()).equals(path)) {
                    return file;
                }
            }
            return null;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.status_tv.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // On error the row returns to not downloaded with the bytes reached so far, and the
            // task leaves the manager's registry.
            tag.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            TaskFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            final GroupsharedViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_paused);
            // Removed like a failed task, so resuming needs a new download tap, which creates and
            // registers the task again.
            TaskFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            super.completed(task);

            // The holder may be null here; the record is still saved below and only the row update
            // is skipped.
            final GroupsharedViewHolder tag = checkCurrentHolder(task);

            // Finds the file whose local path matches the task's path.
            LiveInfoFile groupSharedFile = findFileByPath(task.getPath());
            if (groupSharedFile == null) {
                // With no matching file no record is saved, but the task is still removed.
                TaskFilesManager.getImpl().removeTaskForViewHolder(task.getId());
                return;
            }
            String fileName = groupSharedFile.getFileName();

            //保存文件信息到数据库
            DownLoadFile downloadFile = new DownLoadFile();
            downloadFile.setFileName(fileName);
            downloadFile.setFileSource(DownLoadFile.FILE_SOURCE_LIVE);
            // The file's server id goes into packetId and the meeting group id into fileId; the
            // time stored below is the completion moment in epoch milliseconds, as text.
            downloadFile.setPacketId(groupSharedFile.getFileId());
            downloadFile.setFileId(groupId);
            downloadFile.setSendUserNo(groupSharedFile.getUploadId());
            downloadFile.setIsSend(DownLoadFile.IS_UNKOWN);
            downloadFile.setFileType(TextUtil.matchTheFileType(fileName));
            downloadFile.setDataTime(String.valueOf(System.currentTimeMillis()));
            downloadFile.setSize(String.valueOf(groupSharedFile.getSize()));
            mGreenDaoManager.saveDownloadOrUpdate(mContext, downloadFile);

            if (tag != null) {
                tag.updateDownloaded();
            }
            TaskFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    };

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the viewType passed to onCreateViewHolder is not
        // used.
        return VIEW_TYPE_ITEM;
    }

    /**
     * Called from a row's delete button with its holder and the position captured when the row was
     * bound.
     */
    public interface OnItemDeleteClickListener {
        boolean onItemClick(GroupsharedViewHolder holder, final int position);
    }
}
