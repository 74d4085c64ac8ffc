/* Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), served by no registry: only the members this app calls; events are kept in memory and logged, nothing is sent. */
package org.piwik.sdk.extra;

import android.app.Application;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

/** An Application holding one Tracker, made on first use from onCreateTrackerConfig(). */
public abstract class PiwikApplication extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) tracker = new Tracker(this, onCreateTrackerConfig());
        return tracker;
    }

    public abstract TrackerConfig onCreateTrackerConfig();
}
