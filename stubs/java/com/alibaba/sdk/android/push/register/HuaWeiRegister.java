/* Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push), served by no registry: only the members this app calls; nothing is sent or received. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Huawei vendor channel: there is no vendor channel here, so registering does nothing. */
public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
