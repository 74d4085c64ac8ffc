package com.mirotix.ynmessager.module.live.manager;

/**
 * The records of a finished meeting on its detail screen, and their download tasks: the same
 * bookkeeping as the pre-meeting files, kept apart.
 */
public class TaskRecordFilesManager extends TaskFilesManager {

    private static final TaskRecordFilesManager INSTANCE = new TaskRecordFilesManager();

    public static TaskRecordFilesManager getImpl() {
        return INSTANCE;
    }

    private TaskRecordFilesManager() {
    }
}
