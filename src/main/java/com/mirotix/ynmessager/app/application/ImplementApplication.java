/*
 * Second link in the application delegation chain. It receives the three lifecycle calls from
 * ProxyApplication, runs the Application superclass method for each, and then forwards the same
 * call to up to two delegates. Both delegates are created by reflection in
 * onProxyAttachBaseContext, so that method has to run first. If onProxyCreate or
 * onProxyConfigurationChanged runs earlier, it finds both fields null and only calls super. A
 * delegate whose class cannot be loaded or instantiated stays null and is skipped on every later
 * call.
 */
package com.mirotix.ynmessager.app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mirotix.ynmessager.app.appInterface.IApplicationListener;
import com.mirotix.ynmessager.app.appInterface.IDaemoApplicationListener;

public class ImplementApplication extends Application implements IApplicationListener {

    private IDaemoApplicationListener iDaemoApplicationListener;

    /**
     * Exposes the Piwik delegate; it is null until onProxyAttachBaseContext has run, and stays
     * null if its creation failed.
     */
    public ImplementPiwikApplication getiPiwikApplicationListener() {
        return iPiwikApplicationListener;
    }

    private ImplementPiwikApplication iPiwikApplicationListener;

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.iDaemoApplicationListener = initFishApplication();
        if (iDaemoApplicationListener != null) {
            this.iDaemoApplicationListener.onDaemoAttachBaseContext(base);
        }
        // initEgameApplication already assigns this field itself; this assignment stores the same
        // result, including null on failure.
        this.iPiwikApplicationListener = initEgameApplication();
        if (iPiwikApplicationListener != null) {
            this.iPiwikApplicationListener.onPiwikAttachBaseContext(base);
        }
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
        if (iDaemoApplicationListener != null) {
            this.iDaemoApplicationListener.onDaemoCreate();
        }
        if (iPiwikApplicationListener != null) {
            iPiwikApplicationListener.onPiwikCreate();
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration neConfig) {
        super.onConfigurationChanged(neConfig);
        if (iDaemoApplicationListener != null) {
            this.iDaemoApplicationListener.onDaemoConfigurationChanged(neConfig);
        }
        if (iPiwikApplicationListener != null) {
            iPiwikApplicationListener.onPiwikConfigurationChanged(neConfig);
        }
    }

    /**
     * Returns null instead of throwing when the class is absent or cannot be instantiated, so
     * startup continues without that delegate.
     */
    private IDaemoApplicationListener initFishApplication() {
        try {
            Class clazz = Class.forName("com.mirotix.ynmessager.app.application.ImplementDaemonApplication");
            return (IDaemoApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    private ImplementPiwikApplication initEgameApplication() {
        try {
            Class clazz = Class.forName("com.mirotix.ynmessager.app.application.ImplementPiwikApplication");
            iPiwikApplicationListener = (ImplementPiwikApplication) clazz.newInstance();
            return iPiwikApplicationListener;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

}
