package com.mirotix.ynmessager.bean.web;

/**
 * Fields start as null until assigned, and nothing here parses result.
 */
public class H5UserInfo {

    public String result;   // 用户信息，以JSON String存储
    public String status;   // 请求状态值
    public String message;  // 请求状态信息

}
