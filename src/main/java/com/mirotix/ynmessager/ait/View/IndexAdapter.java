package com.mirotix.ynmessager.ait.View;

/**
 *      用于获取指定位置上的数据项信息
 */

public interface IndexAdapter {
    /**
     * @param position 获取某个位置上的数据项
     * @return 指定位置上的数据项信息
     */
    Indexable getItem(int position);
}
