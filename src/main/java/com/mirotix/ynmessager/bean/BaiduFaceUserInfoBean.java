package com.mirotix.ynmessager.bean;

/**
 * type and gender are int codes listed beside each field. No other values are named here.
 */
public class BaiduFaceUserInfoBean {

    public String id;
    public String name;
    public int type;//  1 年年信  2手机本地
    public int gender;//  0 未知  1男  2女
}
