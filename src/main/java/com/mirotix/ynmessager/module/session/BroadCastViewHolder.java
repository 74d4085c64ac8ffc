/*
 * Holds the views of one download row and switches them between three looks: finished, not yet
 * started (including error and paused), and running. Each update method sets the progress bar, the
 * status text and the action button label together. Status codes come from the caller as plain
 * ints. update only records which task and row the holder shows.
 */
package com.mirotix.ynmessager.module.session;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;

/**
*  1. 更新下载后进度
*  2. 更新未点击开始任务
*  3. 更新开始后进度
 */
public class BroadCastViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumb;
    public Button taskActionBtn;
    public TextView fileName;
    public TextView fileSize;
    public ProgressBar downloadBar;
    public TextView status_tv;
    /**
     * Set only through update; no other method of this holder reads id or position.
     */
    public int id;
    public int position;

    /**
     * Looks views up inside this row's own item view rather than the whole screen.
     */
    private View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }

    public BroadCastViewHolder(View itemView) {
        super(itemView);
        thumb = (ImageView) findViewById(R.id.trans_file_img);
        taskActionBtn = (Button) findViewById(R.id.trans_file_remove);
        fileName = (TextView) findViewById(R.id.trans_file_name);
        fileSize = (TextView) findViewById(R.id.trans_file_size);
        downloadBar = (ProgressBar) findViewById(R.id.broadcast_prg_listItem_downloadBar);
        status_tv = (TextView) findViewById(R.id.broadcast_txt_listItem_status);
    }

    /**
     * The bar is hidden but still left full (1 of 1), so a later updateDownloading that makes it
     * visible again starts from a defined state.
     */
    public void updateDownloaded() {
        downloadBar.setVisibility(View.GONE);
        downloadBar.setMax(1);
        downloadBar.setProgress(1);
        status_tv.setText(R.string.tasks_manager_demo_status_completed);
        taskActionBtn.setText(R.string.scan);
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        downloadBar.setVisibility(View.VISIBLE);
        // Percent is computed only when both counts are positive, which also keeps a zero total
        // out of the division. For example, sofar 250 and total 1000 give 0.25, shown as 25 of
        // 100. Otherwise the bar shows empty as 0 of 1.
        if (sofar > 0 && total > 0) {
            final float percent = sofar
                    / (float) total;
            downloadBar.setMax(100);
            downloadBar.setProgress((int) (percent * 100));
        } else {
            downloadBar.setMax(1);
            downloadBar.setProgress(0);
        }

        // -1 shows the error text and -2 the paused text; any other code falls back to the
        // not-downloaded text.
        switch (status) {
            case -1: // error
                status_tv.setText(R.string.tasks_manager_demo_status_error);
                break;
            case -2: // paused
                status_tv.setText(R.string.tasks_manager_demo_status_paused);
                break;
            default:
                status_tv.setText(R.string.tasks_manager_demo_status_not_downloaded);
                break;
        }

        taskActionBtn.setText(R.string.start);
    }

    public void updateDownloading(final int status, final long sofar, final long total) {
        // Float division, e.g. sofar 512 of total 2048 gives 0.25, drawn as progress 25 out of max
        // 100.
        final float percent = sofar
                / (float) total;

        // Brings the bar back after updateDownloaded has set it to GONE.
        if (downloadBar.getVisibility()!=View.VISIBLE) {
            downloadBar.setVisibility(View.VISIBLE);
        }
            downloadBar.setMax(100);
            downloadBar.setProgress((int) (percent * 100));

        // 1, 6, 2 and 3 map to fixed texts; any other code is formatted into the downloading text
        // so the raw status number is still visible.
        switch (status) {
            case 1: // pending
                status_tv.setText(R.string.tasks_manager_demo_status_pending);
                break;
            case 6: // started
                status_tv.setText(R.string.tasks_manager_demo_status_started);
                break;
            case 2: // connected
                status_tv.setText(R.string.tasks_manager_demo_status_connected);
                break;
            case 3: // progress
                status_tv.setText(R.string.tasks_manager_demo_status_progress);
                break;
            default:
                status_tv.setText(AppController.getInstance().getString(R.string.tasks_manager_demo_status_downloading, status));
                break;
        }

        taskActionBtn.setText(R.string.pause);
    }



}
