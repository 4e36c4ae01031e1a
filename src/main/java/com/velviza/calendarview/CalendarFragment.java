package com.velviza.calendarview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.adapters.MonthAdapter;
import com.velviza.velviza.adapters.WeekAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the month header, an optional weekday index row, and either the week grid or the month
 * grid. Date changes are reported to the OnCalendarDayViewEvents listener.
 */
public class CalendarFragment extends Fragment {

	private static final String dateFormat = "MMMM yyyy";
	private Calendar calendar;
	private TextView tvCurrentMonth;
	private GridView gvCalendarWeekView;
	private GridView gvCalendarMonthView;
	private WeekAdapter weekAdapter;
	private MonthAdapter monthAdapter;
	private OnCalendarDayViewEvents calendarFragment;
	private String[] calendarFormat;
	private int firstDayOfWeek;

	/**
	 * The listener is optional, and every call to it below is guarded against null.
	 */
	public void initCalendarFragment(OnCalendarDayViewEvents onViewAdded) {
		calendarFragment = onViewAdded;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the pageview based on calendar's week and month view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.calendar_month_week_view, container, false);
		Bundle bundle = getArguments();
		calendar = Calendar.getInstance(Locale.getDefault());
		// Get the current time instance which is used in the
		// calendar(Month/Week). And get other values from the arguments.
		if (bundle != null) {
			long timeInMiliseconds = 0;
			if (bundle.containsKey("timeInMilliseconds")) {
				timeInMiliseconds = bundle.getLong("timeInMilliseconds");
			}
			if (bundle.containsKey("calendarIndexList")) {
				calendarFormat = bundle.getStringArray("calendarIndexList");
			} else {
				calendarFormat = null;
			}
			// A value of 0 keeps the locale's first day. Calendar numbers its days from SUNDAY =
			// 1, so 0 never names a real day.
			firstDayOfWeek = bundle.getInt("firstDayOfWeek", 0);
			if (firstDayOfWeek != 0) {
				calendar.setFirstDayOfWeek(firstDayOfWeek);
			}
			// A missing or 0 timestamp leaves the calendar at the current time.
			if (timeInMiliseconds != 0) {
				calendar.setTimeInMillis(timeInMiliseconds);
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Init the views, set up the adapters and attach the listeners.
		super.onViewCreated(view, savedInstanceState);
		tvCurrentMonth = (TextView) view.findViewById(R.id.tv_current_month);
		gvCalendarWeekView = (GridView) view
				.findViewById(R.id.gv_calendar_week_view);
		gvCalendarMonthView = (GridView) view
				.findViewById(R.id.gv_calendar_month_view);
		GridView gvCalendarIndex = (GridView) view
				.findViewById(R.id.gv_calendar_index);
		TextView tvToday = (TextView) view.findViewById(R.id.tv_today);

		// The index row is filled only when an array was supplied in the arguments.
		if (calendarFormat != null) {
			ArrayAdapter<String> calendarIndexAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.calendar_items, calendarFormat) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater
								.from(CalendarFragment.this.getActivity())
								.inflate(R.layout.calendar_items, parent, false);
					}
					TextView tvGridItem = (TextView) convertView
							.findViewById(R.id.gird_item);
					tvGridItem.setText(calendarFormat[position]);
					return convertView;
				}
			};
			gvCalendarIndex.setAdapter(calendarIndexAdapter);
		}

		tvToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (calendarFragment != null) {
					calendarFragment.setTodayDate();
				}
			}
		});
		// Switch between week and month view when text is clicked in the
		// pagerView.
		tvCurrentMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the header toggles the view: a visible month grid switches to the week
				// grid, and otherwise to the month grid.
				if (gvCalendarMonthView.getVisibility() == View.VISIBLE) {
					if (calendarFragment != null) {
						calendarFragment.updateCalendarView(true, calendar);
					}
					updateCalendarVisibility(true);
				} else {
					if (calendarFragment != null) {
						calendarFragment.updateCalendarView(false, calendar);
					}
					updateCalendarVisibility(false);
				}

			}
		});

		// When day is clicked in the week calendar, then a day is shown with
		// respect to time.
		gvCalendarWeekView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				weekAdapter.updateSelectedPostion(position);
				View gridItem = view.findViewById(R.id.gird_item);
				String date = (String) gridItem.getTag();
				Calendar cal = Calendar.getInstance();
				// The tag must be "day-month-year" with a zero-based month, because it is passed
				// unchanged to Calendar.set, e.g. "14-2-2024" is March 14. The time of day stays
				// at the current time.
				String[] dateFormat = date.split("-");
				cal.set(Integer.parseInt(dateFormat[2]),
						Integer.parseInt(dateFormat[1]),
						Integer.parseInt(dateFormat[0]));
				if (calendarFragment != null) {
					calendarFragment.updateDayView(cal);
					calendarFragment.updateCalendarView(true, cal);
				}

			}
		});

		// When date is clicked in the month Calendar, day view overlay is shown.
		gvCalendarMonthView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View gridItem = view.findViewById(R.id.gird_item);
				String date = (String) gridItem.getTag();
				Calendar cal = Calendar.getInstance();

				String[] dateFormat = date.split("-");
				cal.set(Integer.parseInt(dateFormat[2]),
						Integer.parseInt(dateFormat[1]),
						Integer.parseInt(dateFormat[0]));
				if (calendarFragment != null) {
					calendarFragment.updateDayView(cal);
					calendarFragment.updateCalendarView(false, cal);
				}
			}
		});

		// One detector serves all three grids, so a swipe is handled wherever it starts.
		final GestureDetector gestureDetector = new GestureDetector(
				getActivity(), simpleOnGestureListener);
		// Swipe between week and month view in calendar week view.
		gvCalendarWeekView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// Swipe between week and month view in calendar format.
		gvCalendarIndex.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Swipe between month and week view in the calendar month view.
		gvCalendarMonthView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Show the current month in the calendar header
		tvCurrentMonth.setText(DateFormat.format(dateFormat, calendar.getTime()));
		// update the current week view
		weekAdapter = new WeekAdapter(getActivity(), calendar, firstDayOfWeek);
		gvCalendarWeekView.setAdapter(weekAdapter);
		// update the current month view
		monthAdapter = new MonthAdapter(getActivity(), calendar, firstDayOfWeek);
		monthAdapter.notifyDataSetChanged();
		gvCalendarMonthView.setAdapter(monthAdapter);
	}

	// Simple gesture used for swipping the Week/Month Calendar views.
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// The threshold is a vertical distance in pixels. A fling up of more than 50 shows the
		// week grid and a fling down shows the month grid, e.g. from y 300 to 220 is 80 up.
		// Shorter or sideways flings change nothing.
		private static final float sensitvity = 50;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getY() - e2.getY() > sensitvity) {
				if (calendarFragment != null) {
					calendarFragment.updateCalendarView(true, calendar);
				}
				updateCalendarVisibility(true);
			} else if (e2.getY() - e1.getY() > sensitvity) { // down
				if (calendarFragment != null) {
					calendarFragment.updateCalendarView(false, calendar);
				}
				updateCalendarVisibility(false);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/**
	 * Update the calendar week view header based on new Calendar instance.
	 */
	public void updateCalendarWeekView(Calendar cal, long time) {
		// Before the view exists or after it is destroyed, the update is dropped and the calendar
		// is not stored.
		View v = getView();

		if (v != null) {
			// The caller's Calendar is kept, not copied, so the first-day change below also
			// applies to the caller's instance.
			this.calendar = cal;
			if (firstDayOfWeek != 0) {
				this.calendar.setFirstDayOfWeek(firstDayOfWeek);
			}
			updateCalendarVisibility(true);
			tvCurrentMonth.setText(DateFormat.format(dateFormat,
					cal.getTime()));
			weekAdapter.getWeekListBasedOnCalendarInstance(cal, time);
			weekAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Update the calendar month view based on new Calendar instance.
	 */
	public void updateCalendarMonthView(Calendar cal) {
		View v = getView();

		if (v != null) {
			this.calendar = cal;
			if (firstDayOfWeek != 0) {
				this.calendar.setFirstDayOfWeek(firstDayOfWeek);
			}
			updateCalendarVisibility(false);
			tvCurrentMonth.setText(DateFormat.format(dateFormat,
					cal.getTime()));
			monthAdapter.getMonthListBasedOnCalendarInstance(cal);
			monthAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Update the calendar view visibility when calendar view is changed between
	 * month and week.
	 */
	public void updateCalendarVisibility(boolean isWeekView) {
		// The grids change only when the requested one is hidden, so asking for the view already
		// shown does nothing.
		if (isWeekView && gvCalendarWeekView.getVisibility() == View.GONE) {
			gvCalendarWeekView.setVisibility(View.VISIBLE);
			gvCalendarMonthView.setVisibility(View.GONE);
		} else if (!isWeekView && gvCalendarMonthView.getVisibility() == View.GONE) {
			gvCalendarMonthView.setVisibility(View.VISIBLE);
			gvCalendarWeekView.setVisibility(View.GONE);
		}
	}
}
