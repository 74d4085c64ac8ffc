/*
 * Common response fields, a message and an integer status, that other beans extend.
 */
package com.mirotix.ynmessager.bean;

public class BaseBean {

    public String message;

    /**
     * 0：正常接口返回或异常返回
     * 200：正常接口返回
     * 100：（暂定）异常返回
     */
    public int status;
}
