/*
 * Response body that adds a string result to BaseBean's message and status.
 */
package com.mirotix.ynmessager.bean;

public class H5UserDataBean extends BaseBean {

    /**
     * 根据需求的变化改变类型
     * 0：未使用长链接
     * -1：为空
     */
    public String result;
}
