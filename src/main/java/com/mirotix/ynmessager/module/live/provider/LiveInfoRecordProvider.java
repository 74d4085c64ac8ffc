/*
 * Binds one downloadable live-session file to a list row and runs its download through
 * FileDownloader. convert works out the row's task id from the file's download URL and local path,
 * links the holder to that id in TaskRecordFilesManager, and paints the row from the manager's
 * stored status. A click on the action button then pauses, starts or opens the file, depending on
 * the label the button currently shows. One shared download listener sends progress back to
 * whichever holder still carries the task's id, and on completion it saves a DownLoadFile record
 * through GreenDaoManager. Only rows bound after setRecordRight and setUserRight see their values.
 */
package com.mirotix.ynmessager.module.live.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.provider.BaseItemProvider;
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
import com.mirotix.ynmessager.module.live.manager.TaskRecordFilesManager;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TextUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.download.LiveInfoRecordViewHolder;

import java.io.File;

public class LiveInfoRecordProvider extends BaseItemProvider<LiveInfoFile, LiveInfoRecordViewHolder> {


    private AppController appController;
    private Context mContext;
    private GreenDaoManager mGreenDaoManager;
    /**
     * Download permission mode read by convert. 0 shows the action button for every row, and 1
     * shows it only when creator and presenter are both true. The default -1 matches neither
     * branch, so the button keeps whatever visibility the layout or a recycled row left it with.
     */
    private int downloadRight = -1;
    /**
     * creator and presenter matter only when downloadRight is 1; both are set through
     * setUserRight.
     */
    boolean creator = false;
    boolean presenter = false;
    /**
     * A row's delete button is shown only when the file's uploadId equals this value.
     */
    private String userNo;
    private NewTokenManager mNewTokenManager;

    public LiveInfoRecordProvider(Context context, AppController appController, String meetcongId, String userNo, GreenDaoManager greenDaoManager) {
        this.mContext = context;
        this.metting = meetcongId;
        this.appController = appController;
        this.userNo = userNo;
        this.mGreenDaoManager = greenDaoManager;
        this.mNewTokenManager = NewTokenManager.getInstance(mContext);
    }

    /**
     * Meeting id, written into the fileId field of each record saved on completion.
     */
    private String metting;

    /**
     * One listener is shared by every row's action button. The holder comes back through the
     * button's tag, which convert sets, and the button's displayed text picks the branch, so
     * whatever label the holder last wrote decides what a click does.
     */
    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button with no holder tag only records the click. Every exit path calls
            // trackViewOnClick, so each click is tracked exactly once.
            if (v.getTag() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            LiveInfoRecordViewHolder holder = (LiveInfoRecordViewHolder) v.getTag();
            CharSequence action = ((TextView) v).getText();
            if (action.equals(v.getResources().getString(R.string.pause))) {
                // to pause
                FileDownloader.getImpl().pause(holder.id);
            } else if (action.equals(v.getResources().getString(R.string.download))) {
                // to start
                final LiveInfoFile record = TaskRecordFilesManager.getImpl().get(holder.position);
                // This uses the same URL and path as convert. FileDownloader derives a task id
                // from URL and path, so this task gets the id already stored in holder.id, but
                // only while the token is unchanged since the row was bound.
                String url= URLs.GET_LIVE_FILE_DOWNLOAD+"?fastDFSId="+record.getFileId()+ "&access_token=" + mNewTokenManager.myToken;
                // the access token is left out of the log
                TimberUtil.e("文件下载地址：", URLs.GET_LIVE_FILE_DOWNLOAD + "?fastDFSId=" + record.getFileId());
                // Progress is reported at most 100 times over the download, and all callbacks go
                // to the shared taskDownloadListener.
                final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                        .setPath(FileUtil.getFilePath(record.getFileName()))
                        .setCallbackProgressTimes(100)
                        .setListener(taskDownloadListener);
                // The task and the holder are both registered in the manager before start, so the
                // listener's first callbacks already have the two linked.
                TaskRecordFilesManager.getImpl().addTaskForViewHolder(task);
                TaskRecordFilesManager.getImpl().updateViewHolder(holder.id, holder);

                task.start();
            } else if (action.equals(v.getResources().getString(R.string.scan))) {
                // to scan
                LiveInfoFile liveInfoFile = TaskRecordFilesManager.getImpl().get(holder.position);
                // A missing file only raises a toast and no open attempt is made.
                File file = new File(FileUtil.getFilePath(liveInfoFile.getFileName()));
                if (!file.exists()) {
                    Toast.makeText(mContext, R.string.groupSharedFiles_fileNotExist, Toast.LENGTH_SHORT)
                            .show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A false result means no app could open the file, and the user gets a longer
                // toast saying so.
                boolean result = SystemUtil.execLocalFile(mContext, file);
                if (!result) {
                    Toast.makeText(mContext, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG)
                            .show();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * One listener serves every download. Each callback finds its row again through
     * checkCurrentHolder, because the row that started a task may since have been rebound to
     * another file.
     */
    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // Returns the holder stored as the task's tag only if it still carries this task's id. For
        // example, a holder that started task 42 and was then rebound to a file with id 57 gives
        // null, so callbacks for task 42 leave that row alone.
        private LiveInfoRecordViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final LiveInfoRecordViewHolder tag = (LiveInfoRecordViewHolder) task.getTag();
            if (tag.id != task.getId()) {
                return null;
            }

            return tag;
        }

        // Searches the manager's files in order, comparing each file's computed local path with
        // the task's path. It returns the first match or null, so two files with the same name
        // both resolve to the first one.
        private LiveInfoFile findFileByPath(final String path) {
            for (int i = 0; i < TaskRecordFilesManager.getImpl().getTaskCounts(); i++) {
                LiveInfoFile file = TaskRecordFilesManager.getImpl().get(i);
                if (FileUtil.getFilePath(file.getFileName()).equals(path)) {
                    return file;
                }
            }
            return null;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.status_tv.setText(R.string.tasks_manager_demo_status_started);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The error callback passes no byte counts, so the task's own large-file counters fill
            // the row's progress.
            tag.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(),
                    task.getLargeFileTotalBytes());

            // Error, pause and completion each remove the task from the manager; pending, started,
            // connected and progress keep it.
            TaskRecordFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            tag.status_tv.setText(R.string.tasks_manager_demo_status_paused);
            TaskRecordFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // tag may be null here. It is used only at the end, after the record has been saved.
            final LiveInfoRecordViewHolder tag = checkCurrentHolder(task);

            // The file is found by the task's local path, so the record is saved even when the
            // row's holder has been recycled.
            LiveInfoFile liveInfoFile = findFileByPath(task.getPath());
            if (liveInfoFile == null) {
                TaskRecordFilesManager.getImpl().removeTaskForViewHolder(task.getId());
                return;
            }
            String fileName = liveInfoFile.getFileName();
            // packetId takes the file's id, fileId takes the meeting id and sendUserNo takes the
            // uploader. The timestamp is the completion time in milliseconds, stored as text.
            DownLoadFile vo = new DownLoadFile();
            vo.setFileName(fileName);
            vo.setFileSource(DownLoadFile.FILE_SOURCE_LIVE);
            vo.setPacketId(liveInfoFile.getFileId());
            vo.setFileId(metting);
            vo.setSendUserNo(liveInfoFile.getUploadId());
            vo.setIsSend(DownLoadFile.IS_UNKOWN);
            vo.setFileType(TextUtil.matchTheFileType(fileName));
            vo.setDataTime(String.valueOf(System.currentTimeMillis()));
            vo.setSize(String.valueOf(liveInfoFile.getSize()));
            mGreenDaoManager.saveDownloadOrUpdate(mContext,vo);

            if (tag != null) {
                tag.updateDownloaded();
            }
            TaskRecordFilesManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    };

    /**
     * Runs each time a row, recycled or new, is bound, so the holder's id, position, tags and
     * listeners are refreshed here for the current file.
     */
    @Override
    public void convert(LiveInfoRecordViewHolder holder, LiveInfoFile liveInfoFile, int position) {

        if(downloadRight==0){
            holder.taskActionBtn.setVisibility(View.VISIBLE);
            holder.taskActionBtn.setOnClickListener(taskActionOnClickListener);

        }else if(downloadRight==1){
            if(creator&&presenter){
                holder.taskActionBtn.setVisibility(View.VISIBLE);
                holder.taskActionBtn.setOnClickListener(taskActionOnClickListener);
            }else{
                holder.taskActionBtn.setVisibility(View.GONE);
            }

        }


        // Only the id is taken from this task; it is never started here. Because the id comes from
        // URL and path, it matches the task that the download click creates later.
        String url= URLs.GET_LIVE_FILE_DOWNLOAD+"?fastDFSId="+liveInfoFile.getFileId()+ "&access_token=" + mNewTokenManager.myToken;
        final int id = FileDownloader.getImpl().create(url)
                .setPath(FileUtil.getFilePath(liveInfoFile.getFileName()))
                .getId();
        // Stores the id and the adapter position. The click listener later looks up the file by
        // that position in TaskRecordFilesManager, so the manager's list order has to match the
        // adapter's.
        holder.update(id, position);

        showImageType(holder.thumb,liveInfoFile.getFileName());
        holder.fileName.setText(liveInfoFile.getFileName());
        holder.fileSize.setText(FileUtil.FormatFileSize(liveInfoFile.getSize()));
        // The holder goes on the button's tag so taskActionOnClickListener can read it back.
        holder.taskActionBtn.setTag(holder);

        TaskRecordFilesManager.getImpl().updateViewHolder(holder.id, holder);
        holder.taskActionBtn.setEnabled(true);
        // Only the uploader gets a delete button. Its tag carries the task id, and the click is
        // registered as a child click for the adapter's listener.
        if (liveInfoFile.getUploadId().equals(userNo)) {
            holder.files_delete_button.setVisibility(View.VISIBLE);
            holder.setTag(R.id.files_delete_button, holder.id);
            holder.addOnClickListener(R.id.files_delete_button);
        } else {
            holder.files_delete_button.setVisibility(View.GONE);
        }


        // If the manager is not ready, the row shows a loading status and the action button,
        // enabled just above, is disabled again. The button stays enabled only when a status can
        // be read.
        try {
            if (TaskRecordFilesManager.getImpl().isReady()) {
                final int status = TaskRecordFilesManager.getImpl()
                        .getStatus(holder.id, FileUtil.getFilePath(liveInfoFile.getFileName()));
                // The file-existence check comes before isDownloaded, so a finished status whose
                // file was deleted shows as not downloaded. getSoFar and getTotal take the task id
                // held by the row.
                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    // start task, but file not created yet
                    holder.updateDownloading(status,
                            TaskRecordFilesManager.getImpl().getSoFar(holder.id),
                            TaskRecordFilesManager.getImpl().getTotal(holder.id));
                } else if (!new File(FileUtil.getFilePath(
                        liveInfoFile.getFileName())).exists()) {
                    // not exist file
                    holder.updateNotDownloaded(status, 0, 0);
                } else if (TaskRecordFilesManager.getImpl().isDownloaded(status)) {
                    // already downloaded and exist
                    holder.updateDownloaded();
                } else if (status == FileDownloadStatus.progress) {
                    // downloading
                    holder.updateDownloading(status, 0, 0);
                } else {

                    holder.updateNotDownloaded(status, 0, 0);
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
     * The adapter uses type 1 to pick this provider for a row; upload rows use 2.
     */
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_group_shared_files;
    }


    /**
     * Stores the mode that convert reads. Rows already on screen change only when they are
     * rebound.
     */
    public void setRecordRight(int right) {
        this.downloadRight = right;
    }

    /**
     * Sets the two role flags, which convert checks only when the mode is 1.
     */
    public void setUserRight(boolean creator,boolean showPresenter){
        this.creator=creator;
        this.presenter=showPresenter;
    }


    //通过文件名后缀判断文件类型
    private void showImageType(ImageView view, String name) {
        // The code from TextUtil.matchTheFileType picks the icon. Codes 1 to 8 each have their own
        // icon, while 9 and any other code fall back to the generic file icon.
        int type = TextUtil.matchTheFileType(name);
        switch (type) {
            case 1:
                view.setImageResource(R.mipmap.jpg);
                break;
            case 2:
                view.setImageResource(R.mipmap.video);
                break;
            case 3:
                view.setImageResource(R.mipmap.music);
                break;
            case 4:
                view.setImageResource(R.mipmap.word);
                break;
            case 5:
                view.setImageResource(R.mipmap.excel);
                break;
            case 6:
                view.setImageResource(R.mipmap.pdf);
                break;
            case 7:
                view.setImageResource(R.mipmap.ppt);
                break;
            case 8:
                view.setImageResource(R.mipmap.rar);
                break;
            case 9:
                view.setImageResource(R.mipmap.file);
                break;
            default:
                view.setImageResource(R.mipmap.file);
                break;
        }

    }

}
