/* Stand-in for Google Play services' Analytics API (not served here): only the members this app
 * calls. A tracker that keeps the current screen name and sends nothing. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Drops the hit: Google's services are not available. */
    public void send(Map<String, String> params) {
    }
}
