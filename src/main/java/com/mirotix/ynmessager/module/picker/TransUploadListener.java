/*
 * Callbacks an upload task uses to report each file's success or failure and the end of the whole
 * batch.
 */
package com.mirotix.ynmessager.module.picker;

import com.mirotix.ynmessager.module.live.item.LiveInfoFile;

public interface TransUploadListener {
    /**
     * 文件上传成功
     *
     * @param file
     */
    abstract void onUploadDone(LiveInfoFile file);


    /**
     * 文件上传失败
     *
     * @param file
     */
    abstract void onFailedUpload(LiveInfoFile file);

    /**
     * 文件上传完成后调用
     */
    abstract void onAllDone();


}
