/*
 * Lists notice attachments with a download button on each row. The rows and the download
 * bookkeeping live in the PlatFilesManager singleton. Binding builds an unstarted FileDownloader
 * task only to get its id and local path, stores them on the holder, and registers the holder with
 * the manager. One shared click listener starts, pauses or opens a file, depending on the button's
 * current label. One shared download listener updates whichever holder is tied to the task, and on
 * completion saves a DownLoadFile record through GreenDaoManager.
 */
package com.mirotix.ynmessager.module.session.adapter;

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
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DownLoadFile;
import com.mirotix.ynmessager.module.session.BroadCastViewHolder;
import com.mirotix.ynmessager.module.session.PlatFilesManager;
import com.mirotix.ynmessager.module.session.bean.PlatAttachFileItem;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.File;

/**
 * Description : 公告文件适配器
 */

public class PlatAttachFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Used only when a download completes, to save or update the local download record.
     */
    private GreenDaoManager greenDaoManager;

    public PlatAttachFilesAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.greenDaoManager = GreenDaoManager.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = mInflater.inflate(R.layout.item_broadcast_files, parent, false);
        final BroadCastViewHolder viewHolder = new BroadCastViewHolder(itemView);
        // Every row shares one listener. The row is found through the holder that bind stores as
        // the button's tag.
        viewHolder.taskActionBtn.setOnClickListener(taskActionOnClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindItemViewHolder((BroadCastViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // The adapter keeps no list of its own: the count, and each item by position, are read
        // from PlatFilesManager.
        return PlatFilesManager.getImpl().getTaskCounts();
    }

    /********************
     * click listener
     ********************/

    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button that has not been bound yet has no tag. The click is still reported to the
            // tracking helper and otherwise ignored.
            if (v.getTag() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            BroadCastViewHolder tag = (BroadCastViewHolder) v.getTag();
            final TextView tv = (TextView) v;
            final CharSequence action = tv.getText();
            // The action depends on the button's visible label, compared with the pause, start and
            // scan strings. Any other label does nothing except the tracking call at the end.
            if (action.equals(v.getResources().getString(R.string.pause))) {
                // to pause
                FileDownloader.getImpl().pause(tag.id);
            } else if (action.equals(v.getResources().getString(R.string.start))) {
                // to start

                final PlatAttachFileItem taskItem = (PlatAttachFileItem) PlatFilesManager.getImpl().get(tag.position);
                // The URL carries the attachment id and a token as query parameters. The log line
                // below writes the URL without the token.
                String downUrl  = URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + taskItem.getAttachmentId() + "&token=" + FileUtil.getSendFileToken();
                TimberUtil.i("通知详情附件下载地址:", URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + taskItem.getAttachmentId());
                // FileDownloader derives a task id from the URL and path. Building the same URL
                // and path as in bind is therefore what makes this task's id equal tag.id while
                // the token is unchanged. The listener gets up to 100 progress callbacks, and the
                // task retries up to 5 times.
                final BaseDownloadTask task = FileDownloader.getImpl().create(downUrl)
                        .setPath(getLocalFilePath(taskItem.getAttachmentName()))
                        .setCallbackProgressTimes(100)
                        .setAutoRetryTimes(5)
                        .setListener(taskDownloadListener);

                // The task and then the holder are registered before start(), so that the first
                // callbacks can already be matched to this row.
                PlatFilesManager.getImpl().addTaskForViewHolder(task);
                PlatFilesManager.getImpl().updateViewHolder(tag.id, tag);

                task.start();
            } else if (action.equals(v.getResources().getString(R.string.scan))) {
                // to open
                final PlatAttachFileItem taskItem = (PlatAttachFileItem) PlatFilesManager.getImpl().get(tag.position);
                // Opening looks only at the local path derived from the attachment name. A missing
                // file and a file with no app to open it show different toasts.
                File file = new File(getLocalFilePath(taskItem.getAttachmentName()));

                if (!file.exists()) {
                    Toast.makeText(mContext, R.string.groupSharedFiles_fileNotExist, Toast.LENGTH_SHORT).show();
                } else if (!SystemUtil.execLocalFile(mContext, file)) {
                    Toast.makeText(mContext, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG).show();
                }

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**************
     * bind
     **************/
    private void onBindItemViewHolder(BroadCastViewHolder holder, int position) {
        final PlatAttachFileItem taskItem = (PlatAttachFileItem) PlatFilesManager.getImpl().get(position);

        String downUrl  = URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + taskItem.getAttachmentId() + "&token=" + FileUtil.getSendFileToken();
        TimberUtil.i("通知类附件地址：", URLs.THIRD_DOWNLOAD_FILE + "?fileId=" + taskItem.getAttachmentId());
        // This task is never started. It exists only to get the id that matches running downloads
        // and the click handler.
        BaseDownloadTask task = FileDownloader.getImpl().create(downUrl)
                .setPath(getLocalFilePath(taskItem.getAttachmentName()));

        // Stores the task id and adapter position on the holder. The click handler reads both
        // back, and the download listener reads the position.
        holder.update(task.getId(), position);
        showImageType(holder.thumb, taskItem.getAttachmentName());
        holder.fileName.setText(taskItem.getAttachmentName());
        // The size must be a decimal string. A null size clears the view's text.
        if (taskItem.getSize() != null){
            holder.fileSize.setText(FileUtil.FormatFileSize(Long.parseLong(taskItem.getSize())));
        } else {
            holder.fileSize.setText("");
        }
        // The holder stored as the button's tag is how the shared click listener finds the row's
        // id and position.
        holder.taskActionBtn.setTag(holder);
        PlatFilesManager.getImpl().updateViewHolder(holder.id, holder);
        // The button is re-enabled on every bind because a recycled holder may have been disabled
        // by the not-ready branch below.
        holder.taskActionBtn.setEnabled(true);

        // Until the manager reports ready, the row shows a loading status and its button stays
        // disabled.
        if (PlatFilesManager.getImpl().isReady()) {
            final int status = PlatFilesManager.getImpl().getStatus(holder.id, getLocalFilePath(taskItem.getAttachmentName()));

            // The order of checks matters. In-flight states are tested before the file exists,
            // because the file has not been created yet. A missing file then counts as not
            // downloaded with 0/0, whatever status is stored. Only after that are the downloaded,
            // progress and other states told apart.
            if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started
                    || status == FileDownloadStatus.connected) {
                // start task, but file not created yet
                holder.updateDownloading(status, PlatFilesManager.getImpl().getSoFar(task.getId()),
                        PlatFilesManager.getImpl().getTotal(task.getId()));
            } else if (!new File(getLocalFilePath(taskItem.getAttachmentName())).exists()) {
                // not exist file
                holder.updateNotDownloaded(status, 0, 0);
            } else if (PlatFilesManager.getImpl().isDownloaded(status)) {
                // already downloaded and exist
                holder.updateDownloaded();
            } else if (status == FileDownloadStatus.progress) {
                // downloading
                holder.updateDownloading(status, PlatFilesManager.getImpl().getSoFar(task.getId())
                        , PlatFilesManager.getImpl().getTotal(task.getId()));
            } else {
                // not start
                holder.updateNotDownloaded(status, PlatFilesManager.getImpl().getSoFar(task.getId())
                        , PlatFilesManager.getImpl().getTotal(task.getId()));
            }
        } else {
            // The row keeps this loading text until it is bound again.
            holder.status_tv.setText(R.string.tasks_manager_demo_status_loading);
            holder.taskActionBtn.setEnabled(false);
        }
    }

    /**
     * One listener is shared by every task started from this adapter. Each callback first resolves
     * the row and returns quietly when the row no longer belongs to the task.
     */
    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // The holder comes from the task's tag. If that holder has since been rebound to another
        // file, its id no longer equals the task id, so null is returned and the callback leaves
        // the row alone.
        private BroadCastViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final BroadCastViewHolder tag = (BroadCastViewHolder) task.getTag();
            if (tag.id != task.getId()) {
                return null;
            }

            return tag;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.status_tv.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // Error uses the long byte counters, while the other callbacks receive int values.
            tag.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // After an error, pause or completion the task is removed from the manager. A later
            // start click creates and registers a fresh task.
            PlatFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_paused);
            PlatFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            final BroadCastViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The item is found by the holder's stored position, not by the task.
            final PlatAttachFileItem taskItem = (PlatAttachFileItem) PlatFilesManager.getImpl().get(tag.position);

            String fileName = taskItem.getAttachmentName();
            DownLoadFile file = new DownLoadFile();
            file.setFileName(fileName);
            file.setFileSource(DownLoadFile.FILE_SOURCE_NOTICE);
            file.setPacketId(taskItem.getAttachmentId());
            file.setIsSend(DownLoadFile.IS_UNKOWN);
            file.setFileType(TextUtil.matchTheFileType(fileName));
            // The record's time is the current epoch milliseconds, stored as a string.
            file.setDataTime(String.valueOf(System.currentTimeMillis()));
            file.setSize(String.valueOf(taskItem.getSize()));
            // Saves the record, or updates an existing one, before the row switches to its
            // downloaded state.
            greenDaoManager.saveDownloadOrUpdate(mContext, file);
            tag.updateDownloaded();
            PlatFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    };

    /**
     * Only the last part of the name is used; for example, "docs/a.pdf" becomes "a.pdf". So every
     * attachment with the same final name maps to the same local path. A null name is passed to
     * FileUtil.getFilePath as null.
     */
    private static String getLocalFilePath(String attachmentName) {
        return FileUtil.getFilePath(attachmentName == null ? null : new File(attachmentName).getName());
    }

    private void showImageType(ImageView imageView, String fileName) {
        // Codes 1 to 8 each pick their own icon. Code 9 and any other value share the generic file
        // icon.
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
            default:
                imageView.setImageResource(R.mipmap.file);
                break;
        }
    }
}
