/*
 * Hands a received request result, as a ReqIQResult, to the listener.
 */
package com.mirotix.ynmessager.smack;

public interface ReceiveReqIQCallBack {
    /**
     * 收到请求结果
     * @param reqIQResult
     */
    void receivedReqIQResult(ReqIQResult reqIQResult);
}
