/*
 * Builds deep copies of a clock-on group bean and of a single task bean, walking group, task list
 * and clock list and creating a new object at every level, so edits to the copy's lists or beans
 * do not touch the original. Field values inside each bean are assigned directly, and a null list
 * stays null in the copy while an empty list becomes a new empty list.
 */
package com.mirotix.ynmessager.util;

import com.mirotix.ynmessager.bean.ClockOnGroupBean;

import java.util.ArrayList;
import java.util.List;

public class CloneObjectUtil {

    /**
     * data must not be null, since its fields are read without a check; any bean field not
     * assigned below keeps its default value in the copy.
     */
    public static ClockOnGroupBean cloneClockOnGroupBean(ClockOnGroupBean data){
        ClockOnGroupBean clockOnGroupBean = new ClockOnGroupBean();
        clockOnGroupBean.groupId = data.groupId;
        clockOnGroupBean.scope = data.scope;
        clockOnGroupBean.face = data.face;
        clockOnGroupBean.groupLeader = data.groupLeader;
        clockOnGroupBean.groupName = data.groupName;
        clockOnGroupBean.id = data.id;
        clockOnGroupBean.selected = data.selected;
        clockOnGroupBean.taskType = data.taskType;
        // The task copy here repeats cloneTaskListBean field for field, so a field added to the
        // task or clock bean needs assigning in both places.
        if (data.taskList != null) {
            List<ClockOnGroupBean.TaskListBean> taskList = new ArrayList<>();
            for (ClockOnGroupBean.TaskListBean taskListBean : data.taskList) {
                ClockOnGroupBean.TaskListBean temp = new ClockOnGroupBean.TaskListBean();
                temp.classId = taskListBean.classId;
                temp.selected = taskListBean.selected;
                temp.describe = taskListBean.describe;
                temp.name = taskListBean.name;
                // A null element inside clockList would throw here, since each entry's fields are
                // read directly.
                if (taskListBean.clockList != null) {
                    List<ClockOnGroupBean.TaskListBean.ClockListBean> clockList = new ArrayList<>();
                    for (ClockOnGroupBean.TaskListBean.ClockListBean clockListBean : taskListBean.clockList) {
                        ClockOnGroupBean.TaskListBean.ClockListBean tempClockBean = new ClockOnGroupBean.TaskListBean.ClockListBean();
                        tempClockBean.id = clockListBean.id;
                        tempClockBean.stutas = clockListBean.stutas;
                        tempClockBean.clockType = clockListBean.clockType;
                        tempClockBean.clock = clockListBean.clock;
                        tempClockBean.comfirm = clockListBean.comfirm;
                        tempClockBean.endTime = clockListBean.endTime;
                        tempClockBean.name = clockListBean.name;
                        tempClockBean.startTime = clockListBean.startTime;
                        clockList.add(tempClockBean);
                    }
                    temp.clockList = clockList;
                }
                taskList.add(temp);
            }
            clockOnGroupBean.taskList = taskList;
        }
        return clockOnGroupBean;
    }

    /**
     * Unlike the group clone, a null task is accepted and yields null.
     */
    public static ClockOnGroupBean.TaskListBean cloneTaskListBean(ClockOnGroupBean.TaskListBean origin){
        if (origin == null){
            return null;
        }

        ClockOnGroupBean.TaskListBean temp = new ClockOnGroupBean.TaskListBean();
        temp.name = origin.name;
        temp.describe = origin.describe;
        temp.classId = origin.classId;
        temp.selected = origin.selected;
        // With a two-entry clockList the copy is a new two-entry list of new beans in the same
        // order.
        if (origin.clockList != null){
            List<ClockOnGroupBean.TaskListBean.ClockListBean> clockList = new ArrayList<>();
            for (ClockOnGroupBean.TaskListBean.ClockListBean listBean : origin.clockList) {
                ClockOnGroupBean.TaskListBean.ClockListBean lastListBean = new ClockOnGroupBean.TaskListBean.ClockListBean();
                lastListBean.id = listBean.id;
                lastListBean.stutas = listBean.stutas;
                lastListBean.clockType = listBean.clockType;
                lastListBean.clock = listBean.clock;
                lastListBean.comfirm = listBean.comfirm;
                lastListBean.endTime = listBean.endTime;
                lastListBean.name = listBean.name;
                lastListBean.startTime = listBean.startTime;
                clockList.add(lastListBean);
            }
            temp.clockList = clockList;
        }
        return temp;
    }
}
