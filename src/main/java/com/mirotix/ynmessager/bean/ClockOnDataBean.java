/*
 * Server time plus the list of clock-in groups from one response.
 */
package com.mirotix.ynmessager.bean;

import java.util.List;

public class ClockOnDataBean {

    public long serverTime ;
    public List<ClockOnGroupBean> data;
}
