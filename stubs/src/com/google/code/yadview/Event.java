/* Stand-in for the yadview day-view library com.google.code.yadview (not served here): only the
 * members this app calls. One calendar event as shown by DayView: days are Julian day numbers and
 * start/end times are minutes after local midnight of the start/end day. */
package com.google.code.yadview;

public class Event {

    private long id;
    private CharSequence title;
    private boolean allDay;
    private String organizer;
    private int selfAttendeeStatus;
    private int startDay;
    private int endDay;
    private int startTime;
    private int endTime;
    private long startMillis;
    private long endMillis;
    private int color;

    public Event() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    /** Minutes after midnight of the start day. */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /** Minutes after midnight of the end day. */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "Event{id=" + id + ", title=" + title + ", day=" + startDay + "-" + endDay
                + ", minutes=" + startTime + "-" + endTime + "}";
    }
}
