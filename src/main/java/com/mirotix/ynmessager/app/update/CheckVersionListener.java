package com.mirotix.ynmessager.app.update;

/**
 * 自定义检测更新监听接口
 */
public interface CheckVersionListener {

    /**
     * 处理结果
     *
     * @param errorCode 错误码
     * @param status    是否成功
     */
    public void onCheckVerResult(int errorCode, boolean status);

    /**
     * 处理结果
     *
     * @param errorCode 错误码
     * @param status    是否成功
     */
    public void onHandleUpdateVer(int errorCode, boolean status);
}
