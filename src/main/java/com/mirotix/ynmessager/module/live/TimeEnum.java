/*
 * Lists the start-time choices for creating a meeting, each pairing a display label with a state
 * code from 1 to 6.
 */
package com.mirotix.ynmessager.module.live;

/**
 * 创建会议时提供的时间类型
 */
public enum  TimeEnum {
    TIME_NOW("立即开始",1),
    TIME_FIVE("5分钟后开始",2),
    TIME_TEN("10分钟后开始",3),
    TIME_THREITY("30分钟后开始",4),
    TIME_SIXTY("60分钟后开始",5),
    TIME_MODIFY("自定义",6);

    private String name;
    private int state;

    TimeEnum(String name,int state){
        this.name = name;
        this.state = state;
    }
    public int getState() {
        return state;
    }
    public String getName() {
        return name;
    }
}
