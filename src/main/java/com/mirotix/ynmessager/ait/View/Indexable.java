package com.mirotix.ynmessager.ait.View;

/**
 *      提供安全的安全的获取中文字符串的方法名称，在提供排序字母
 */
public interface Indexable {
    /**
     * 获取拼接用的字符串--提供给源数据--即联系人所在的的相对象
     */
    String getIndex();
}
