package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventCreate;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends ActivitiesTestBase {

	/** Today's tag in the calendar grids: day-month-year with a zero-based month. */
	private static String today() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.YEAR);
	}

	private static View middlePage(CalendarViewEventList calendar) {
		ViewPager pager = (ViewPager) calendar.getView().findViewById(R.id.vp_calender_pager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	/** Gives the day view's background loader time to deliver the day's events. */
	private static void settle() {
		long until = System.currentTimeMillis() + 2000;
		waitUntil("the day's events", () -> System.currentTimeMillis() > until);
	}

	/** Taps the cell of the shown week or month grid (the pager's middle page) with today's date, which shows a light mark. */
	private static void tapToday(CalendarViewEventList calendar, int gridId) {
		final GridView grid = (GridView) middlePage(calendar).findViewById(gridId);
		final int[] cell = {-1};
		waitUntil("today's cell", () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (today().equals(grid.getChildAt(i).findViewById(R.id.gird_item).getTag())) {
					cell[0] = i;
				}
			}
			return cell[0] >= 0;
		});
		shadowOf(grid).performItemClick(cell[0]);
		waitUntil("the selected day's mark", () -> grid.getChildAt(cell[0]).findViewById(R.id.gird_item).getBackground() != null);
		View day = grid.getChildAt(cell[0]).findViewById(R.id.gird_item);
		Bitmap shot = Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888);
		day.draw(new Canvas(shot));
		int mark = shot.getPixel(day.getWidth() / 4, day.getHeight() / 2);
		assertTrue("a light mark beside the number", Color.red(mark) + Color.green(mark) + Color.blue(mark) > 600);
	}

	/** Taps the day view a little below its top, right of the hours column. */
	private static void tapDayView(CalendarViewEventList calendar) {
		View dayView = ((ViewSwitcher) calendar.getView().findViewById(R.id.vs_calendar_day_view)).getCurrentView();
		long now = SystemClock.uptimeMillis();
		float x = dayView.getWidth() - 10, y = 10;
		dayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		dayView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aDragThatReturnsToTheShownWeekKeepsIt() {
		home();
		CalendarViewEventList calendar = openActivities("Calendar", CalendarViewEventList.class);
		tapToday(calendar, R.id.gv_calendar_week_view);
		settle();
		ViewPager pager = (ViewPager) calendar.getView().findViewById(R.id.vp_calender_pager);
		pager.beginFakeDrag();
		pager.endFakeDrag();
		settle();
		GridView week = (GridView) middlePage(calendar).findViewById(R.id.gv_calendar_week_view);
		boolean todayShown = false;
		for (int i = 0; i < week.getChildCount(); i++) {
			todayShown |= today().equals(week.getChildAt(i).findViewById(R.id.gird_item).getTag());
		}
		assertTrue("today's week still shown", todayShown);
	}

	@Test
	public void eventCreatedOnAnEmptySlotShowsThereInTheDayOfTheWeekAndMonthGrids() {
		home();
		CalendarViewEventList calendar = openActivities("Calendar", CalendarViewEventList.class);
		tapToday(calendar, R.id.gv_calendar_week_view);
		tapDayView(calendar);
		EventCreate form = waitForFragment(EventCreate.class);
		((EditText) form.getView().findViewWithTag("subject")).setText("Team lunch");
		shadowOf(home).clickMenuItem(R.id.action_create);
		waitForFragment(ViewActivityObject.class);
		home.onBackPressed();

		calendar = waitForFragment(CalendarViewEventList.class);
		settle();
		tapDayView(calendar);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Team lunch");
		home.onBackPressed();

		calendar = waitForFragment(CalendarViewEventList.class);
		middlePage(calendar).findViewById(R.id.tv_current_month).performClick();
		tapToday(calendar, R.id.gv_calendar_month_view);
		settle();
		tapDayView(calendar);
		waitForText(waitForFragment(ViewActivityObject.class).getView(), "Team lunch");
	}
}
