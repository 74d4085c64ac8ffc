/*
 * Runs as the delegate behind the application's attach and create steps. onDaemoAttachBaseContext
 * gives the Application its base context and builds an AppController from it. onDaemoCreate then
 * sets up time-zone data and logging, builds the Dagger component from ten modules, and copies the
 * icon name out of it into AppController. The calls must come in that order, because onDaemoCreate
 * reads the application context, which exists only after the base is attached. Configuration
 * changes go straight to Application.
 */
package com.mirotix.ynmessager.app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.app.appInterface.IDaemoApplicationListener;
import com.mirotix.ynmessager.app.component.ApplicationComponent;
import com.mirotix.ynmessager.app.component.DaggerApplicationComponent;
import com.mirotix.ynmessager.app.module.FaceModule;
import com.mirotix.ynmessager.app.module.FileDownloaderModule;
import com.mirotix.ynmessager.app.module.FrescoModule;
import com.mirotix.ynmessager.app.module.ImageLoaderModule;
import com.mirotix.ynmessager.app.module.OkhttpModule;
import com.mirotix.ynmessager.app.module.PushModule;
import com.mirotix.ynmessager.app.module.QbSdkModule;
import com.mirotix.ynmessager.app.module.SensorModule;
import com.mirotix.ynmessager.app.module.SignKeyModule;
import com.mirotix.ynmessager.app.module.StringIconNameModule;
import com.mirotix.ynmessager.util.TimberUtil;

/**
 * ImplementApplication's first delegate: sets up AppController when the process attaches, and on
 * create builds the Dagger graph, whose modules start the SDKs in their constructors.
 */
public class ImplementDaemonApplication extends Application implements IDaemoApplicationListener {

    private ApplicationComponent applicationComponent;

    @Override
    public void onDaemoAttachBaseContext(Context base) {
        // Must run before anything reads a context from this object; until it does,
        // getApplicationContext and other ContextWrapper calls have no base to forward to.
        super.attachBaseContext(base);
        new AppController(base);
    }

    @Override
    public void onDaemoCreate() {
        // Relies on onDaemoAttachBaseContext having run first; the cast holds because an
        // application's own context is its Application.
        Application application = (Application) getApplicationContext();
        // Loads the ThreeTen time-zone rules before any module starts, so zone lookups made later
        // find them.
        AndroidThreeTen.init(application);
        TimberUtil.setLogAutoEx();
        // Each module's constructor runs on this line, in the order listed, and each gets the same
        // application context; a constructor that throws stops the build and leaves
        // applicationComponent null.
        applicationComponent = DaggerApplicationComponent.builder()
                .fileDownloaderModule(new FileDownloaderModule(application))
                .frescoModule(new FrescoModule(application))
                .imageLoaderModule(new ImageLoaderModule(application))
                .pushModule(new PushModule(application))
                .qbSdkModule(new QbSdkModule(application))
                .okhttpModule(new OkhttpModule(application))
                .stringIconNameModule(new StringIconNameModule())
                .signKeyModule(new SignKeyModule(application))
                .faceModule(new FaceModule(application))
                .sensorModule(new SensorModule(application))
                .build();
        // Copied into a static so code without the component can read the name; it stays unset
        // until onDaemoCreate reaches this line.
        AppController.icon_name = applicationComponent.getIon_name();
    }

    @Override
    public void onDaemoConfigurationChanged(Configuration newConfig) {
        // Application's own handler passes the change on to its registered ComponentCallbacks.
        super.onConfigurationChanged(newConfig);
    }
}
