package com.mirotix.ynmessager.ait;

/**
 *      @提醒 监听
 */

public interface AitTextChangeListener {
    /**
     * 文本删除
     *
     * @param start  开始位置
     * @param length 删除文本长度
     */
    public void onTextDelete(int start, int length);

    /**
     * 文本添加
     *
     * @param key    插入文字
     * @param start  开始位置
     * @param length 添加文本长度
     */
    public void onTextAdd(String key, int start, int length);

}
