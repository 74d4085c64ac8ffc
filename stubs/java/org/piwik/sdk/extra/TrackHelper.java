/* Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), served by no registry: only the members this app calls; events are kept in memory and logged, nothing is sent. */
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

/** Fluent entry point: TrackHelper.track().download().identifier(extra).with(tracker). */
public class TrackHelper {
    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Download download() {
        return new Download();
    }

    /** An app-download event, told apart by an optional extra identifier. */
    public static class Download {
        private DownloadTracker.Extra extra;

        public Download identifier(DownloadTracker.Extra extra) {
            this.extra = extra;
            return this;
        }

        public void with(Tracker tracker) {
            new DownloadTracker(tracker).trackNewAppDownload(extra);
        }
    }
}
