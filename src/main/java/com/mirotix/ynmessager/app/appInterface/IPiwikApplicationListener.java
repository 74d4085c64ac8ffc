/*
 * Lifecycle hooks that ImplementApplication passes on to its ImplementPiwikApplication delegate
 * once its own super call has run.
 */
package com.mirotix.ynmessager.app.appInterface;

import android.content.Context;
import android.content.res.Configuration;

public interface IPiwikApplicationListener {

    void onPiwikCreate();

    void onPiwikAttachBaseContext(Context base);

    void onPiwikConfigurationChanged(Configuration newConfig);

}
