/* Stand-in for the yadview day-view library com.google.code.yadview (not served here): only the
 * members this app calls. The app's source of events for a DayView (see EventLoader). */
package com.google.code.yadview;

import java.util.List;

public interface EventResource {

    /**
     * Returns events for the days startDay .. startDay + days - 1 (Julian day numbers, as
     * android.text.format.Time.getJulianDay gives). The DayView itself keeps only the events that
     * cover its day, so a resource may return more.
     */
    List<Event> get(int startDay, int days, Predicate continueLoading);

    int getEventAccessLevel(Event event);
}
