/*
 * Lifecycle hooks that ImplementApplication passes on, after its own super call, to a delegate it
 * loads by reflection.
 */
package com.mirotix.ynmessager.app.appInterface;

import android.content.Context;
import android.content.res.Configuration;

public interface IDaemoApplicationListener {
    void onDaemoCreate();

    void onDaemoAttachBaseContext(Context base);

    void onDaemoConfigurationChanged(Configuration newConfig);
}
