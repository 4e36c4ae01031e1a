/* Stand-in for the yadview day-view library com.google.code.yadview (not served here): only the
 * members this app calls (startBackgroundThread / stopBackgroundThread, reached through the app's
 * CalendarDayView.getEventLoader()) plus what DayView needs. Feeds DayViews from an EventResource.
 * Simplification: while started, a load runs at once on the calling (main) thread, so results are
 * in order and deterministic under Robolectric; while stopped, each view's latest request waits
 * and runs on the next startBackgroundThread(). */
package com.google.code.yadview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventLoader {

    /** Receives the events of a finished load. */
    interface Callback {

        void onEventsLoaded(List<Event> events);
    }

    private final EventResource resource;
    private final Map<Object, Request> pending = new LinkedHashMap<Object, Request>();
    private boolean running;
    private int generation;

    public EventLoader(EventResource resource) {
        this.resource = resource;
    }

    /** Starts serving loads, first the ones requested while stopped. */
    public void startBackgroundThread() {
        running = true;
        List<Request> waiting = new ArrayList<Request>(pending.values());
        pending.clear();
        for (Request request : waiting) {
            run(request);
        }
    }

    /** Stops serving loads; requests made from now on wait for the next start. */
    public void stopBackgroundThread() {
        running = false;
        generation++;
    }

    /**
     * Loads the events of numDays days from startDay for requester (one request per requester is
     * kept: a newer one replaces an older one still waiting).
     */
    void loadEventsInBackground(Object requester, int startDay, int numDays, Callback callback) {
        Request request = new Request(requester, startDay, numDays, callback);
        if (running) {
            pending.remove(requester);
            run(request);
        } else {
            pending.put(requester, request);
        }
    }

    /** Drops requester's waiting request, if any. */
    void cancel(Object requester) {
        pending.remove(requester);
    }

    private void run(Request request) {
        final int myGeneration = ++generation;
        Predicate continueLoading = new Predicate() {
            @Override
            public boolean apply() {
                return running && generation == myGeneration;
            }
        };
        List<Event> events = resource == null ? null
                : resource.get(request.startDay, request.numDays, continueLoading);
        if (events == null) {
            events = Collections.emptyList();
        }
        request.callback.onEventsLoaded(events);
    }

    private static final class Request {
        final Object requester;
        final int startDay;
        final int numDays;
        final Callback callback;

        Request(Object requester, int startDay, int numDays, Callback callback) {
            this.requester = requester;
            this.startDay = startDay;
            this.numDays = numDays;
            this.callback = callback;
        }
    }
}
