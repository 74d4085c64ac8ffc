/*
 * Lifecycle callbacks that ProxyApplication forwards from its own attachBaseContext, onCreate and
 * onConfigurationChanged to a delegate.
 */
package com.mirotix.ynmessager.app.appInterface;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration neConfig);

}
