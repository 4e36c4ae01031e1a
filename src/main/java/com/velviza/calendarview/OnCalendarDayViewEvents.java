package com.velviza.calendarview;

import com.google.code.yadview.Event;
import com.velviza.apputil.AppCommonUtil;

import java.util.Calendar;

/**
 * Callbacks of the calendar screens. CalendarViewHelper implements it to receive the day view's
 * taps (through CalendarDayView) and the week/month grid's date changes (through
 * CalendarFragment), and forwards them to the screen that owns the calendar, which implements it
 * too.
 */
public interface OnCalendarDayViewEvents {

	/**
	 * An event of the day view was tapped.
	 * @param event
	 */
	void onViewEvent(Event event);

	/**
	 * An empty slot of the day view was tapped; the times are the slot's start and end.
	 * @param startTimeInMilliseconds
	 * @param endTimeInMilliseconds
	 */
	void onCreateEvent(long startTimeInMilliseconds, long endTimeInMilliseconds);

	/**
	 * The selected day changed to the day of the given time.
	 * @param timeInMilliseconds
	 */
	void onDayChange(long timeInMilliseconds);

	/**
	 * Shows the day of the given calendar in the day view.
	 * @param calendar
	 */
	void updateDayView(Calendar calendar);

	/**
	 * Shows the week (isWeekView) or month grid around the given calendar's date.
	 * @param isWeekView
	 * @param calendar
	 */
	void updateCalendarView(boolean isWeekView, Calendar calendar);

	/**
	 * Moves the calendar to today.
	 */
	void setTodayDate();

	/**
	 * Requests the activities between the two times from the server; startIndex is 0 for the
	 * first load and 1 when the loaded range is extended.
	 * @param commonUtil
	 * @param startTimeInMilliseconds
	 * @param endTimeInMilliseconds
	 * @param startIndex
	 */
	void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil,
			long startTimeInMilliseconds, long endTimeInMilliseconds, int startIndex);
}
