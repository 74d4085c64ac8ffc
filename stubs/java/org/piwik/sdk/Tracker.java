/* Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), served by no registry: only the members this app calls; events are kept in memory and logged, nothing is sent. */
package org.piwik.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records every event it is handed, in order, and logs it; nothing leaves the device. */
public class Tracker {
    private static final String TAG = "PiwikTracker";
    private final Context context;
    private final TrackerConfig config;
    private final List<Map<String, String>> events = new ArrayList<>();

    public Tracker(Context context, TrackerConfig config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    /** Records one event given as name/value pairs. */
    public synchronized void track(Map<String, String> event) {
        Map<String, String> copy = Collections.unmodifiableMap(new LinkedHashMap<>(event));
        events.add(copy);
        Log.i(TAG, "site " + config.getSiteId() + " @ " + config.getApiUrl() + ": " + copy);
    }
}
