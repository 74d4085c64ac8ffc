/*
 * Pairs an address text with an integer distance.
 */
package com.mirotix.ynmessager.bean;

public class ClockGpsRangeBean {

    public String address;
    public int distance;
}
