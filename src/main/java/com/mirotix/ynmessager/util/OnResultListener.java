package com.mirotix.ynmessager.util;

import com.mirotix.ynmessager.module.face.exception.FaceError;

/**
 * 封装请求后的操作
 * @param <T> 数据结果
 */
public interface OnResultListener<T> {
    /**
     * 成功时，返回数据结果
     * @param value 数据结果
     */
    void onResult(T value);

    /**
     * 失败后
     * @param error 错误结果
     */
    void onError(FaceError error);
}
