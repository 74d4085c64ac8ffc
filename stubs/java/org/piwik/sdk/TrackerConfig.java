/* Stand-in for the Piwik Android SDK 3.x (org.piwik.sdk), served by no registry: only the members this app calls; events are kept in memory and logged, nothing is sent. */
package org.piwik.sdk;

/** Where a tracker would report: the tracking endpoint url, the site id and a tracker name. */
public class TrackerConfig {
    private final String apiUrl;
    private final int siteId;
    private final String trackerName;

    public TrackerConfig(String apiUrl, int siteId, String trackerName) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
        this.trackerName = trackerName;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(apiUrl, siteId, "Default Tracker");
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getSiteId() {
        return siteId;
    }
}
