/*
 * Piwik SDK application used as a delegate. ImplementApplication forwards lifecycle calls here,
 * and on create this class reports a download event to the tracker. The event is identified by the
 * APK checksum, and the tracker is configured by onCreateTrackerConfig.
 */
package com.mirotix.ynmessager.app.application;

import android.content.Context;
import android.content.res.Configuration;

import com.mirotix.ynmessager.app.appInterface.IPiwikApplicationListener;

import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.extra.DownloadTracker;
import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

public class ImplementPiwikApplication extends PiwikApplication implements IPiwikApplicationListener {

    @Override
    public void onPiwikCreate() {
        super.onCreate();
        initPiwik();
    }

    private void initPiwik() {
        TrackHelper.track().download().identifier(new DownloadTracker.Extra.ApkChecksum(this)).with(getTracker());
    }

    @Override
    public void onPiwikAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onPiwikConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public TrackerConfig onCreateTrackerConfig() {
        // Tracker config with the collection endpoint URL and site id 1.
        return TrackerConfig.createDefault(
                "http://stats.example/piwik.php",
                1);
    }
}
