/*
 * Response whose result carries server time and the clock-in groups.
 */
package com.mirotix.ynmessager.bean;

public class ClockData extends BaseBean {

    public ClockOnDataBean result;
}
