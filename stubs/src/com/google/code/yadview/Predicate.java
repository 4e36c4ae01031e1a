/* Stand-in for the yadview day-view library com.google.code.yadview (not served here): only the
 * members this app calls. Handed to EventResource.get; a loader may check it between items and
 * stop early once it turns false (the load was cancelled or superseded). */
package com.google.code.yadview;

public interface Predicate {

    boolean apply();
}
