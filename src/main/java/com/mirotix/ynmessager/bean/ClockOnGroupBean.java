package com.mirotix.ynmessager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a group also covers scope and any taskList entry. ScopeBean, TaskListBean
 * and the wifi beans implement Serializable.
 */
public class ClockOnGroupBean implements Serializable {

    public String id;
    public String groupId;
    public String groupName;
    public String groupLeader;
    public boolean face;
    public int taskType;// 任务类型  1：补录 2：巡查 3：打卡
    public ScopeBean scope;
    public List<TaskListBean> taskList;
    public boolean selected;


    public static class TaskListBean implements Serializable {
        public String classId;
        public String name;
        public String describe;
        public boolean selected;
        public List<ClockListBean> clockList;


        public static class ClockListBean implements Serializable {
            public String id;
            public String name;
            public String clock;
            public String comfirm;
            public String startTime;
            public String endTime;
            public int clockType;// 1: '上班',2: '下班',3:  '签到打卡',4:  '签到巡查',5:  '签到补录'
            public int stutas;// 打卡的情况  0:未打卡  1：打卡成功  2：请假 3：正常
            public boolean currentClock;// 是否是当前时间的任务
            public boolean animation;// 是否应用逐字显示的效果
        }
    }


    public static class ScopeBean implements Serializable {
        public GpsBean gps;
        public WifiBean wifi;
        public String requireTime;// 补录、巡检时用到 n 半个小时  h 1小时 d 1天

        public static class WifiBean implements Serializable {
            public boolean open;
            public List<WifiListBean> wifiList;

            public static class WifiListBean implements Serializable {
                public String id;
                public String mac;
                public String name;
            }
        }


        public static class GpsBean implements Serializable {
            public boolean open;
            public List<GpsListBean> gpsList;

            /**
             * Serializable on its own, so a single GPS point can be passed by itself as well as
             * with its holders.
             */
            public static class GpsListBean implements Serializable {
                public String id;
                public String name;
                public double longitude;
                public double latitude;
                public double rang;
            }
        }
    }
}
