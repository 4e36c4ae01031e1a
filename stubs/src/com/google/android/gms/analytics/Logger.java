/* Stand-in for Google Play services' Analytics API (not served here): only the members this app
 * calls. The logger returned by GoogleAnalytics.getLogger(); it only remembers the level. */
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);
}
