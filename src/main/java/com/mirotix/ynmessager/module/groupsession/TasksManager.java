package com.mirotix.ynmessager.module.groupsession;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the rows of a shared files list (SharedFile rows, with the header rows
 * of the chosen sorting), as last shown.
 */
public class TasksManager {

    private List<Object> modelList;

    private static final class HolderClass {
        private static final TasksManager INSTANCE = new TasksManager();
    }

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private TasksManager() {
    }

    /**
     * The rows shown; copied, so that later changes of the screen's list leave them as they are
     * until the next setData.
     */
    public void setData(ArrayList<Object> array) {
        modelList = new ArrayList<>(array);
    }

    /** The row at a position (setData must have been called). */
    public Object get(int position) {
        return modelList.get(position);
    }

    /** The number of rows; 0 before setData. */
    public int getTaskCounts() {
        return modelList == null ? 0 : modelList.size();
    }
}
