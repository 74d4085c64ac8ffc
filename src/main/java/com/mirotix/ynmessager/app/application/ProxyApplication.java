/*
 * Entry application that hands its lifecycle to ImplementApplication. attachBaseContext installs
 * MultiDex, creates the delegate by reflection and forwards the call; onCreate and
 * onConfigurationChanged run super first and then forward. If the delegate class cannot be loaded
 * or instantiated, the listener stays null and every later forward is skipped, leaving plain
 * Application behaviour.
 */
package com.mirotix.ynmessager.app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.mirotix.ynmessager.app.appInterface.IApplicationListener;

public class ProxyApplication extends Application {

    private IApplicationListener listener;

    private ImplementApplication implementApplication;

    /**
     * Null until attachBaseContext has run, or if reflective creation failed.
     */
    public ImplementApplication getImplementApplication() {
        return implementApplication;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the reflective lookup so classes in secondary dex files can
        // be found.
        MultiDex.install(base);
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    private IApplicationListener initProxyApplication() {
        try {
            Class clazz = Class.forName("com.mirotix.ynmessager.app.application.ImplementApplication");
            implementApplication = (ImplementApplication) clazz.newInstance();
            return implementApplication;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

}
