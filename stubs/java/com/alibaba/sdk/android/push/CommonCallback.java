/* Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push), served by no registry: only the members this app calls; nothing is sent or received. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
