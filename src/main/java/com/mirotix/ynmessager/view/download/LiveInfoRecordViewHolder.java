package com.mirotix.ynmessager.view.download;

import android.view.View;

/**
 * A row of a meeting's records list: a stored record (layout item_group_shared_files, with its
 * download state) or a file being uploaded (layout item_trans_upload_file, read through the
 * BaseViewHolder's ids).
 */
public class LiveInfoRecordViewHolder extends GroupsharedViewHolder {

    public LiveInfoRecordViewHolder(View itemView) {
        super(itemView);
    }
}
