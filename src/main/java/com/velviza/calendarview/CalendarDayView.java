package com.velviza.calendarview;

import android.app.Activity;
import android.view.View;
import android.widget.ViewSwitcher;

import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventLoader;
import com.google.code.yadview.EventResource;

/**
 * Makes the day views of the calendar screens' ViewSwitcher. Every DayView it makes reads its
 * events through one EventLoader over the screen's EventResource, and reports taps on an event or
 * on an empty slot to the OnCalendarDayViewEvents callback.
 */
public class CalendarDayView implements ViewSwitcher.ViewFactory {

	private final Activity activity;
	private final EventLoader eventLoader;
	private final OnCalendarDayViewEvents callBack;

	/**
	 * @param viewSwitcher  the switcher this factory is set on; it calls makeView for its views
	 * @param eventResource source of the events shown
	 * @param activity      context of the day views
	 * @param callBack      receives the day views' taps
	 */
	public CalendarDayView(ViewSwitcher viewSwitcher, EventResource eventResource,
			Activity activity, OnCalendarDayViewEvents callBack) {
		this.activity = activity;
		this.callBack = callBack;
		this.eventLoader = new EventLoader(eventResource);
	}

	/**
	 * The loader shared by the day views; the screens start and stop it with their lifecycle.
	 */
	public EventLoader getEventLoader() {
		return eventLoader;
	}

	@Override
	public View makeView() {
		DayView dayView = new DayView(activity, eventLoader);
		dayView.setDayViewListener(new DayView.DayViewListener() {

			@Override
			public void onViewEvent(Event event) {
				callBack.onViewEvent(event);
			}

			@Override
			public void onCreateEvent(long startMillis, long endMillis) {
				callBack.onCreateEvent(startMillis, endMillis);
			}
		});
		return dayView;
	}
}
