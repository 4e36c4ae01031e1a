/* Stand-in for Google Play services' Analytics API (not served here): only the members this app
 * calls. Google's services are not available, so nothing is ever sent anywhere. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        private int level;

        @Override
        public void setLogLevel(int level) {
            this.level = level;
        }
    };

    private boolean dryRun;

    private GoogleAnalytics() {
    }

    /** One shared instance per process; the context is not used. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Returns a tracker that keeps its screen name but sends nothing. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Logger getLogger() {
        return logger;
    }

    /** No hits are ever queued, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
