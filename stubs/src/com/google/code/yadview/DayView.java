/* Stand-in for the yadview day-view library com.google.code.yadview (not served here): only the
 * members this app calls plus what is needed for them to work. A small working one-day calendar
 * View: a column of hours on the left, the day's timed events as coloured rectangles with their
 * titles (side by side where they overlap), all-day events in a strip at the top, vertical
 * scrolling by dragging, and taps reported to a DayViewListener - onViewEvent for a tap on an
 * event, onCreateEvent with the hour's start and end for a tap on an empty slot. Events come from
 * an EventLoader (which wraps the app's EventResource); only those covering the selected day are
 * kept. */
package com.google.code.yadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DayView extends View {

    /** Receives the taps on a DayView. */
    public interface DayViewListener {

        /** An event was tapped. */
        void onViewEvent(Event event);

        /** An empty slot was tapped: the start and end (one hour later) of its hour. */
        void onCreateEvent(long startMillis, long endMillis);
    }

    /** Julian day number of 1970-01-01. */
    private static final int EPOCH_JULIAN_DAY = 2440588;
    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int MIN_EVENT_MINUTES = 30;
    private static final int DEFAULT_EVENT_COLOR = 0xFF3F51B5;

    private final EventLoader eventLoader;
    private DayViewListener listener;

    /** Selected day (Julian day number), and the day the current events were loaded for. */
    private int selectedDay;
    private int loadedDay = -1;
    private final List<Event> events = new ArrayList<Event>();

    /** Event rectangles: all-day ones in view coordinates, timed ones in content coordinates. */
    private final List<EventRect> allDayRects = new ArrayList<EventRect>();
    private final List<EventRect> timedRects = new ArrayList<EventRect>();

    private final float hourHeight;
    private final float timeColumnWidth;
    private final float allDayRowHeight;
    private final float padding;
    private float scrollOffset;

    private final Paint backgroundPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint hourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint allDayPaint = new Paint();

    private final GestureDetector gestureDetector;

    public DayView(Context context, EventLoader eventLoader) {
        super(context);
        this.eventLoader = eventLoader;
        hourHeight = dp(60);
        timeColumnWidth = dp(56);
        allDayRowHeight = dp(28);
        padding = dp(4);

        backgroundPaint.setColor(Color.WHITE);
        gridPaint.setColor(0xFFDDDDDD);
        gridPaint.setStrokeWidth(Math.max(1f, dp(1) / 2f));
        hourTextPaint.setColor(0xFF777777);
        hourTextPaint.setTextSize(sp(12));
        hourTextPaint.setTextAlign(Paint.Align.RIGHT);
        eventPaint.setStyle(Paint.Style.FILL);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(sp(12));
        allDayPaint.setColor(0xFFF2F2F2);

        selectedDay = julianDay(System.currentTimeMillis());
        setClickable(true);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffset += distanceY;
                clampScroll();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                handleTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setDayViewListener(DayViewListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the day of time. Unless ignoreTime is set the view also scrolls so that time's hour
     * is at the top. animateToday is accepted and ignored. Call reloadEvents() to load the day.
     */
    public void setSelected(Time time, boolean ignoreTime, boolean animateToday) {
        if (time == null) {
            return;
        }
        selectedDay = julianDay(time.year, time.month, time.monthDay);
        if (!ignoreTime) {
            scrollOffset = time.hour * hourHeight;
            clampScroll();
        }
        invalidate();
    }

    /** Forgets the loaded events; the view is empty until reloadEvents() delivers new ones. */
    public void clearCachedEvents() {
        events.clear();
        loadedDay = -1;
        invalidate();
    }

    /** Asks the EventLoader for the selected day's events and redraws when they arrive. */
    public void reloadEvents() {
        if (eventLoader == null) {
            return;
        }
        final int day = selectedDay;
        eventLoader.loadEventsInBackground(this, day, 1, new EventLoader.Callback() {
            @Override
            public void onEventsLoaded(List<Event> loaded) {
                if (day != selectedDay) {
                    return; // the selection moved on meanwhile
                }
                events.clear();
                for (Event event : loaded) {
                    if (event != null && covers(event, day)) {
                        events.add(event);
                    }
                }
                loadedDay = day;
                invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutEvents();
        int width = getWidth();
        int height = getHeight();
        float top = allDayHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        // Hours and timed events, scrolled, below the all-day strip.
        canvas.save();
        canvas.clipRect(0, top, width, height);
        canvas.translate(0, top - scrollOffset);
        float textOffset = -hourTextPaint.ascent();
        for (int hour = 0; hour <= 24; hour++) {
            float y = hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, width, y, gridPaint);
            if (hour < 24) {
                canvas.drawText(hourLabel(hour), timeColumnWidth - padding, y + textOffset,
                        hourTextPaint);
            }
        }
        canvas.drawLine(timeColumnWidth, 0, timeColumnWidth, 24 * hourHeight, gridPaint);
        for (EventRect eventRect : timedRects) {
            drawEvent(canvas, eventRect);
        }
        canvas.restore();

        // All-day strip.
        if (top > 0) {
            canvas.drawRect(0, 0, width, top, allDayPaint);
            canvas.drawText("all-day", timeColumnWidth - padding,
                    (top - hourTextPaint.ascent() - hourTextPaint.descent()) / 2f, hourTextPaint);
            canvas.drawLine(0, top, width, top, gridPaint);
            for (EventRect eventRect : allDayRects) {
                drawEvent(canvas, eventRect);
            }
        }
    }

    private void drawEvent(Canvas canvas, EventRect eventRect) {
        RectF rect = eventRect.rect;
        int color = eventRect.event.getColor();
        eventPaint.setColor(color == 0 ? DEFAULT_EVENT_COLOR : color);
        canvas.drawRect(rect, eventPaint);
        CharSequence title = eventRect.event.getTitle();
        if (!TextUtils.isEmpty(title)) {
            canvas.save();
            canvas.clipRect(rect);
            String text = title.toString();
            canvas.drawText(text, 0, text.length(), rect.left + padding,
                    rect.top + padding - eventTextPaint.ascent(), eventTextPaint);
            canvas.restore();
        }
    }

    /** Reports a tap at (x, y) in view coordinates. */
    private void handleTap(float x, float y) {
        if (listener == null) {
            return;
        }
        layoutEvents();
        float top = allDayHeight();
        if (y < top) {
            for (int i = allDayRects.size() - 1; i >= 0; i--) {
                if (allDayRects.get(i).rect.contains(x, y)) {
                    listener.onViewEvent(allDayRects.get(i).event);
                    return;
                }
            }
            return;
        }
        float contentY = y - top + scrollOffset;
        for (int i = timedRects.size() - 1; i >= 0; i--) {
            if (timedRects.get(i).rect.contains(x, contentY)) {
                listener.onViewEvent(timedRects.get(i).event);
                return;
            }
        }
        if (x < timeColumnWidth) {
            return;
        }
        int hour = Math.max(0, Math.min(23, (int) (contentY / hourHeight)));
        Calendar start = dayStart(selectedDay);
        start.set(Calendar.HOUR_OF_DAY, hour);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        listener.onCreateEvent(start.getTimeInMillis(), end.getTimeInMillis());
    }

    /** Works out where each of the day's events goes for the current width. */
    private void layoutEvents() {
        allDayRects.clear();
        timedRects.clear();
        if (loadedDay != selectedDay) {
            return;
        }
        float left = timeColumnWidth + padding / 2f;
        float available = Math.max(0f, getWidth() - left - padding / 2f);

        List<Event> allDay = new ArrayList<Event>();
        List<TimedEvent> timed = new ArrayList<TimedEvent>();
        for (Event event : events) {
            if (event.isAllDay()) {
                allDay.add(event);
            } else {
                timed.add(new TimedEvent(event, selectedDay));
            }
        }

        if (!allDay.isEmpty()) {
            float width = available / allDay.size();
            for (int i = 0; i < allDay.size(); i++) {
                float l = left + i * width;
                allDayRects.add(new EventRect(allDay.get(i), new RectF(l + 1, padding / 2f,
                        l + width - 1, allDayRowHeight - padding / 2f)));
            }
        }

        // Overlapping events form a cluster whose events share the width in columns.
        Collections.sort(timed, new Comparator<TimedEvent>() {
            @Override
            public int compare(TimedEvent a, TimedEvent b) {
                if (a.start != b.start) {
                    return a.start < b.start ? -1 : 1;
                }
                return a.end == b.end ? 0 : (a.end > b.end ? -1 : 1);
            }
        });
        List<TimedEvent> cluster = new ArrayList<TimedEvent>();
        List<Integer> columnEnds = new ArrayList<Integer>();
        int clusterEnd = -1;
        for (TimedEvent item : timed) {
            if (item.start >= clusterEnd && !cluster.isEmpty()) {
                placeCluster(cluster, columnEnds.size(), left, available);
                cluster.clear();
                columnEnds.clear();
            }
            int column = 0;
            while (column < columnEnds.size() && columnEnds.get(column) > item.start) {
                column++;
            }
            if (column == columnEnds.size()) {
                columnEnds.add(item.end);
            } else {
                columnEnds.set(column, item.end);
            }
            item.column = column;
            cluster.add(item);
            clusterEnd = cluster.size() == 1 ? item.end : Math.max(clusterEnd, item.end);
        }
        if (!cluster.isEmpty()) {
            placeCluster(cluster, columnEnds.size(), left, available);
        }
    }

    private void placeCluster(List<TimedEvent> cluster, int columns, float left, float available) {
        float width = available / Math.max(1, columns);
        for (TimedEvent item : cluster) {
            float l = left + item.column * width;
            float t = item.start * hourHeight / 60f;
            float b = item.end * hourHeight / 60f;
            timedRects.add(new EventRect(item.event, new RectF(l + 1, t + 1, l + width - 1, b - 1)));
        }
    }

    private float allDayHeight() {
        if (loadedDay != selectedDay) {
            return 0;
        }
        for (Event event : events) {
            if (event.isAllDay()) {
                return allDayRowHeight;
            }
        }
        return 0;
    }

    private void clampScroll() {
        int height = getHeight();
        if (height <= 0) {
            scrollOffset = Math.max(0, Math.min(scrollOffset, 24 * hourHeight));
            return;
        }
        float max = Math.max(0, 24 * hourHeight - (height - allDayHeight()));
        scrollOffset = Math.max(0, Math.min(scrollOffset, max));
    }

    private String hourLabel(int hour) {
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            return (hour < 10 ? "0" : "") + hour + ":00";
        }
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return h + (hour < 12 ? " AM" : " PM");
    }

    private static boolean covers(Event event, int day) {
        int endDay = Math.max(event.getStartDay(), event.getEndDay());
        return event.getStartDay() <= day && endDay >= day;
    }

    private static int julianDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Julian day number of a calendar date (month 0-11). */
    private static int julianDay(int year, int month, int monthDay) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, monthDay);
        return EPOCH_JULIAN_DAY + (int) Math.floorDiv(utc.getTimeInMillis(), 86400000L);
    }

    /** Local midnight at the start of a Julian day. */
    private static Calendar dayStart(int julianDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        calendar.add(Calendar.DAY_OF_MONTH, julianDay - EPOCH_JULIAN_DAY);
        return calendar;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    /** A timed event's minutes within the selected day, and its column in its cluster. */
    private static final class TimedEvent {
        final Event event;
        final int start;
        final int end;
        int column;

        TimedEvent(Event event, int day) {
            this.event = event;
            int s = event.getStartDay() < day ? 0 : event.getStartTime();
            int e = Math.max(event.getStartDay(), event.getEndDay()) > day ? MINUTES_PER_DAY
                    : event.getEndTime();
            s = Math.max(0, Math.min(s, MINUTES_PER_DAY - MIN_EVENT_MINUTES));
            e = Math.max(s + MIN_EVENT_MINUTES, Math.min(e, MINUTES_PER_DAY));
            this.start = s;
            this.end = e;
        }
    }

    private static final class EventRect {
        final Event event;
        final RectF rect;

        EventRect(Event event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }
}
