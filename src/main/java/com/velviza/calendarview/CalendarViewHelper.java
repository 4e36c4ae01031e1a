/*
 * Shows a three-page pager of week or month views (previous, current, next) above a day view, all
 * driven by one shared Calendar field. A finished swipe moves that calendar by one week or one
 * month, depending on isWeekView. It then redraws all three pages, moves the day view to the new
 * date and snaps the pager back to the centre page, so paging can go on in either direction.
 * Activities are first requested through the callback for one month either side of now, and that
 * range is widened whenever the shown date leaves it. setCalendarView must run first, because
 * every other method uses the fields it sets.
 */
package com.velviza.calendarview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.ViewSwitcher;

import com.velviza.velviza.R;
import com.velviza.apputil.AppCommonUtil;
import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnCalendarDayViewEvents itself so it can hand itself to the fragments and the day
 * view. It passes create and view events on to the outer callback given in setCalendarView.
 */
public class CalendarViewHelper implements OnCalendarDayViewEvents {

	/**
	 * The date the centre page shows. Swipes change it in place with add(), and setTodayDate
	 * replaces it.
	 */
	private Calendar calendar;
	private ViewSwitcher vsCalendarDay;
	private CalendarDayView mDayViewFactory;
	private CalendarAdapter calendarAdapter;
	private OnCalendarDayViewEvents callBack;
	/**
	 * Chooses week or month stepping in both setCalendar and the swipe handler. It starts as week
	 * and is changed only by updateCalendarView.
	 */
	private boolean isWeekView = true;
	/**
	 * Bounds of the range already requested from the callback. updateList compares against them
	 * and moves them outward.
	 */
	private long startTimeInMilliseconds, endTimeInMilliseconds;
	private AppCommonUtil commonUtil;

	/**
	 * Setting Calendar View in Day, Week and Month View.
	 * 
	 * @param view
	 * @param context
	 * @param childFragmentManager
	 * @param eventResource
	 * @param callBack
	 */
	public void setCalendarView(final View view, Context context,
			FragmentManager childFragmentManager,
			EventResource eventResource, OnCalendarDayViewEvents callBack) {
		ViewPager vpCalendar = (ViewPager) view
				.findViewById(R.id.vp_calender_pager);
		vsCalendarDay = (ViewSwitcher) view
				.findViewById(R.id.vs_calendar_day_view);
		commonUtil = new AppCommonUtil(context);
		this.callBack = callBack;
		calendar = Calendar.getInstance(Locale.getDefault());
		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		String calendarIndex[] = context.getResources().getStringArray(
				R.array.calendar_list);
		// Rotates the day labels so they begin at the locale's first day. Calendar day constants
		// run 1..7, so label index k is taken for constant k+1. For example, with Monday (2)
		// first, i starts at 1 and the order becomes indexes 1,2,3,4,5,6,0.
		int i = firstDayOfWeek - 1;
		String calendarFormat[] = new String[7];
		for (int j = 0; j < calendarFormat.length; j++) {
			calendarFormat[j] = calendarIndex[i];
			i++;
			if (i == 7) {
				i = 0;
			}
		}
		// Each page's arguments carry the same labels and first day, plus a time one week before
		// now, now, and one week after now.
		Calendar prevWeek = Calendar.getInstance();
		prevWeek.setFirstDayOfWeek(firstDayOfWeek);
		prevWeek.setTime(calendar.getTime());
		prevWeek.add(Calendar.WEEK_OF_YEAR, -1);
		Calendar nextWeek = Calendar.getInstance();
		nextWeek.setFirstDayOfWeek(firstDayOfWeek);
		nextWeek.setTime(calendar.getTime());
		nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
		// Page 0 is the earlier period, 1 the current and 2 the later one; index 1 must stay equal
		// to OnCalendarSwipe.PAGE_CENTER.
		CalendarFragment calendarList[] = new CalendarFragment[3];
		calendarList[0] = new CalendarFragment();
		calendarList[0].initCalendarFragment(this);
		Bundle prevWeekArgs = new Bundle();
		prevWeekArgs.putStringArray("calendarIndexList", calendarFormat);
		prevWeekArgs.putInt("firstDayOfWeek", firstDayOfWeek);
		prevWeekArgs.putLong("timeInMilliseconds",
				prevWeek.getTimeInMillis());
		calendarList[0].setArguments(prevWeekArgs);
		calendarList[1] = new CalendarFragment();
		calendarList[1].initCalendarFragment(this);
		Bundle currentWeekArgs = new Bundle();
		currentWeekArgs.putStringArray("calendarIndexList", calendarFormat);
		currentWeekArgs.putInt("firstDayOfWeek", firstDayOfWeek);
		currentWeekArgs.putLong("timeInMilliseconds",
				calendar.getTimeInMillis());
		calendarList[1].setArguments(currentWeekArgs);
		calendarList[2] = new CalendarFragment();
		calendarList[2].initCalendarFragment(this);
		Bundle nextWeekArgs = new Bundle();
		nextWeekArgs.putStringArray("calendarIndexList", calendarFormat);
		nextWeekArgs.putInt("firstDayOfWeek", firstDayOfWeek);
		nextWeekArgs.putLong("timeInMilliseconds",
				nextWeek.getTimeInMillis());
		calendarList[2].setArguments(nextWeekArgs);
		calendarAdapter = new CalendarAdapter(childFragmentManager,
				calendarList);
		vpCalendar.setAdapter(calendarAdapter);
		// ViewPager raises a limit below 1 to 1, so both neighbours of the centre page stay
		// loaded.
		vpCalendar.setOffscreenPageLimit(0);
		// The listener is attached only after this jump, so the initial move to the centre does
		// not shift the calendar.
		vpCalendar.setCurrentItem(OnCalendarSwipe.PAGE_CENTER, false);
		vpCalendar.setOnPageChangeListener(new OnCalendarSwipe(vpCalendar,calendarAdapter));

		// The Handler binds to the calling thread's Looper, so this method has to be called on the
		// UI thread. The pages receive the current date 250 ms after this method returns.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				calendarAdapter.setCalendar(calendar,calendar.getTimeInMillis());
			}
		}, 250);

		// Range of dates (one month back and forward) for requesting the server.
		Calendar startTime = Calendar.getInstance(Locale.getDefault());
		// For example, if now is 15 March, the first request covers 15 February to 15 April. The
		// final argument is 0 here and 1 for the extensions made in updateList.
		startTime.add(Calendar.MONTH, -1);
		startTimeInMilliseconds = startTime.getTimeInMillis();
		Calendar endTime = Calendar.getInstance(Locale.getDefault());
		endTime.add(Calendar.MONTH, 1);
		endTimeInMilliseconds = endTime.getTimeInMillis();

		callBack.getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds,
				endTimeInMilliseconds,0);

		// DayView Calendar setup
		mDayViewFactory = new CalendarDayView(vsCalendarDay, eventResource,
				(Activity) context, this);
		// The cast of context above requires an Activity. After setFactory, the switcher's views
		// come from CalendarDayView, and the code below casts the current one to DayView.
		vsCalendarDay.setFactory(mDayViewFactory);

		// The order is: select the date, drop cached events, then reload, so the day view fetches
		// events for the new day rather than reusing old ones.
		DayView dayView = (DayView) vsCalendarDay.getCurrentView();
		Time gotoTime = new Time();
		gotoTime.set(calendar.getTimeInMillis());
		dayView.setSelected(gotoTime, false, false);
		dayView.clearCachedEvents();
		dayView.reloadEvents();
	}

	/**
	 * Reloads events for whichever day view is visible, without changing its date.
	 */
	public void refreshDayView() {
		DayView dayView = (DayView) vsCalendarDay.getCurrentView();
		dayView.clearCachedEvents();
		dayView.reloadEvents();
	}
	
	public CalendarDayView getDayFactoryInstatnce() {
		return mDayViewFactory;
	}

	/**
	 * Update List if Past month and next month activity is not available in the
	 * list to create pagination for module.
	 * @param calendar
	 */
	private void updateList(Calendar calendar) {
		// Extends only the side that the date has passed. With a range of 15 Feb to 15 Apr, a date
		// of 10 Feb requests 10 Jan to 15 Feb, and the start becomes 10 Jan. A date of 20 Apr
		// requests 15 Apr to 20 May, and the end becomes 20 May. A date inside the range requests
		// nothing.
		long timeInMilliSeconds = calendar.getTimeInMillis();
		if (startTimeInMilliseconds > timeInMilliSeconds) {
			Calendar startTime = Calendar.getInstance(Locale.getDefault());
			startTime.setTimeInMillis(calendar.getTimeInMillis());
			startTime.add(Calendar.MONTH, -1);
			// The new slice ends at the old start, so it joins the loaded range. The field is
			// moved only after the request has been made with the old value.
			callBack.getAllMyActivitiesByStartDateEndDate(commonUtil, startTime.getTimeInMillis(), startTimeInMilliseconds,1);
			startTimeInMilliseconds = startTime.getTimeInMillis();
		} else if (timeInMilliSeconds > endTimeInMilliseconds) {
			Calendar endTime = Calendar.getInstance(Locale.getDefault());
			endTime.setTimeInMillis(calendar.getTimeInMillis());
			endTime.add(Calendar.MONTH, 1);
			callBack.getAllMyActivitiesByStartDateEndDate(commonUtil, endTimeInMilliseconds,
					endTime.getTimeInMillis(),1);
			endTimeInMilliseconds = endTime.getTimeInMillis();
		}
	}

	/**
	 * Forwards the create event request to the callback.
	 * @param startTimeInMiliseconds
	 * @param endTimeInMiliseconds
	 */
	public void onCreateEvent(long startTimeInMiliseconds,
			long endTimeInMiliseconds) {
		callBack.onCreateEvent(startTimeInMiliseconds, endTimeInMiliseconds);
	}

	/**
	 * Day View selected date based on the Month and Week View Changed.
	 * @param timeInMiliseconds
	 */
	public void onDayChange(long timeInMiliseconds) {
		// Uses a fresh Calendar, so the shared calendar field is left unchanged by a day pick.
		// Only the pages and the loaded range follow it.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMiliseconds);
		calendarAdapter.setCalendar(calendar,timeInMiliseconds);
		updateList(calendar);
	}

	/**
	 * Forwards the view event request to the callback.
	 * @param event
	 */
	public void onViewEvent(Event event) {
		callBack.onViewEvent(event);
	}

	/**
	 * Does nothing here; activities are requested through the callback.
	 * @param commonUtil
	 * @param startTimeInMilliseconds
	 * @param endTimeInMilliseconds
	 * @param startIndex
	 */
	public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil,
			long startTimeInMilliseconds, long endTimeInMilliseconds,int startIndex) {

	}

	/**
	 * Set today's date in the Calendar View.
	 */
	public void setTodayDate() {
		// Replaces the shared calendar with a new instance. The swipe handler reads the field each
		// time, so later swipes step from today.
		calendar = Calendar.getInstance(Locale.getDefault());
		updateDayView(calendar);
		calendarAdapter.setCalendar(calendar,calendar.getTimeInMillis());
	}

	/**
	 * Update DayView Calendar
	 * @param calendar
	 */
	public void updateDayView(final Calendar calendar) {
		// Applies the date at once, then again 250 ms later on whatever view is current by then.
		// The Calendar is captured by reference, so if the caller passes the shared field and it
		// changes within 250 ms, the second pass uses the new date.
		DayView dayView = (DayView) vsCalendarDay.getCurrentView();
		Time gotoTime = new Time();
		gotoTime.set(calendar.getTimeInMillis());
		dayView.setSelected(gotoTime, false, false);
		dayView.clearCachedEvents();
		dayView.reloadEvents();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
        		DayView dayView = (DayView) vsCalendarDay.getCurrentView();
        		Time gotoTime = new Time();
        		gotoTime.set(calendar.getTimeInMillis());
        		dayView.setSelected(gotoTime, false, false);
        		dayView.clearCachedEvents();
        		dayView.reloadEvents();
            }
        }, 250);
	}

	/**
	 * Serves the same three fragment instances by position 0..2. Any later getItem call for a
	 * position returns the instance built in setCalendarView.
	 */
	public class CalendarAdapter extends FragmentStatePagerAdapter {
		CalendarFragment calendarList[];

		public CalendarAdapter(FragmentManager fm,
				CalendarFragment calendarList[]) {
			super(fm);
			this.calendarList = calendarList;
		}

		@Override
		public Fragment getItem(int position) {
			return calendarList[position];
		}

		@Override
		public int getCount() {
			return calendarList.length;
		}

		/**
		 * Week mode gives the neighbours dates one week before and after, and they receive -1 as
		 * the time; only the centre page gets timeInMiliSeconds. Month mode ignores that argument.
		 * Calendar.add clamps the day in month mode, so for 31 January the next page gets 28 or 29
		 * February.
		 */
		public void setCalendar(Calendar calendar, long timeInMiliSeconds) {
			if (isWeekView) {
				Calendar prevWeek = Calendar.getInstance();
				prevWeek.setTime(calendar.getTime());
				prevWeek.add(Calendar.WEEK_OF_YEAR, -1);
				Calendar nextWeek = Calendar.getInstance();
				nextWeek.setTime(calendar.getTime());
				nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
				calendarList[0].updateCalendarWeekView(prevWeek, -1);
				calendarList[1].updateCalendarWeekView(calendar, timeInMiliSeconds);
				calendarList[2].updateCalendarWeekView(nextWeek, -1);
			} else {
				Calendar prevMonth = Calendar.getInstance();
				prevMonth.setTime(calendar.getTime());
				prevMonth.add(Calendar.MONTH, -1);
				Calendar nextMonth = Calendar.getInstance();
				nextMonth.setTime(calendar.getTime());
				nextMonth.add(Calendar.MONTH, 1);
				calendarList[0].updateCalendarMonthView(prevMonth);
				calendarList[1].updateCalendarMonthView(calendar);
				calendarList[2].updateCalendarMonthView(nextMonth);
			}
		}
	}

	/**
	 * Records the last selected page and acts only when scrolling comes to rest. For example, in
	 * week view a swipe to page 2 adds one week, redraws the pages so page 1 shows that week, and
	 * returns to page 1 without animation.
	 */
	private class OnCalendarSwipe implements ViewPager.OnPageChangeListener {
		private static final int PAGE_CENTER = 1;
		ViewPager vpCalendar;
		CalendarAdapter calendarAdapter;
		int focusPage = PAGE_CENTER;

		public OnCalendarSwipe(ViewPager vpCalendar,
				CalendarAdapter calendarAdapter) {
			this.vpCalendar = vpCalendar;
			this.calendarAdapter = calendarAdapter;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The snap back to PAGE_CENTER also reports page 1 here, which resets focusPage for
			// the next swipe.
			focusPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// A drag released back onto the centre page leaves the date unchanged but still
			// redraws the pages and checks the loaded range.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (isWeekView) {
					if (focusPage < PAGE_CENTER) {
						calendar.add(Calendar.WEEK_OF_YEAR, -1);
					} else if (focusPage > PAGE_CENTER) {
						calendar.add(Calendar.WEEK_OF_YEAR, 1);
					}
				} else {
					if (focusPage < PAGE_CENTER) {
						calendar.add(Calendar.MONTH, -1);
					} else if (focusPage > PAGE_CENTER) {
						calendar.add(Calendar.MONTH, 1);
					}
				}
				calendarAdapter.setCalendar(calendar,-1);
				updateDayView(calendar);
				updateList(calendar);		
				vpCalendar.setCurrentItem(PAGE_CENTER, false);
			}
		}

	}

	public CalendarAdapter getCalendarAdapter() {
		return calendarAdapter;
	}

	/**
	 * Update selected date from the DayView to Month and WeekView.
	 */
	public void updateCalendarView(boolean isWeekView, Calendar calendar) {
		this.isWeekView = isWeekView;
		this.calendar.setTimeInMillis(calendar.getTimeInMillis());
		calendarAdapter.setCalendar(calendar,calendar.getTimeInMillis());
	}

	/**
	 * Replaces the loaded range, so later calls to updateList measure against these bounds.
	 */
	public void setStartAndEndTimeInMilliseconds(
			long startTimeInMilliseconds, long endTimeInMilliseconds) {
		this.startTimeInMilliseconds = startTimeInMilliseconds;
		this.endTimeInMilliseconds = endTimeInMilliseconds;
	}

}
