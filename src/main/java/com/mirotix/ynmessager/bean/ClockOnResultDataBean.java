/*
 * Serializable response to a clock-in submission: message, status and a result.
 */
package com.mirotix.ynmessager.bean;

import java.io.Serializable;
import java.util.List;

public class ClockOnResultDataBean implements Serializable {

    public String  message;
    public int status;
    public ResultBean result;


    /**
     * Server time plus a list of per-task result entries.
     */
    public static class ResultBean implements Serializable {

        public long serverTime;
        public List<ClockInfoVOListBean> clockInfoVOList;


        /**
         * One task's outcome: ids that tie it to a group and class, tip texts, a normal flag and
         * the task type.
         */
        public static class ClockInfoVOListBean implements Serializable {

            public String taskId;
            public String groupId;
            public String classId;
            public String tips;
            public String subTips;
            public boolean normal;
            public int taskType;

        }
    }
}
