/*
 * Plain holder for one audio item's title and url.
 */
package com.mirotix.ynmessager.bean;

public class AudioBean {

    public String title;
    public String url;
}
