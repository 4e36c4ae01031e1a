package com.velviza.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velviza.testsupport.CrmAppTest;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DispatchCalendarTest extends CrmAppTest {

	/** Taps the menu's Add and answers the alert it raises, giving its message (null when none). */
	private String add() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(home).clickMenuItem(R.id.action_create);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert == null || alert == before) {
			return null;
		}
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return String.valueOf(shadowOf(alert).getMessage());
	}

	/** Drags the day view to its first hour, then taps it the given number of hours down. */
	private static void tapHour(View dayView, float hours) {
		float hour = 60 * dayView.getResources().getDisplayMetrics().density;
		float x = dayView.getWidth() - 10;
		long now = SystemClock.uptimeMillis();
		dayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		dayView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 5000, 0));
		dayView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5000, 0));
		dayView.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, x, hours * hour, 0));
		dayView.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 550, MotionEvent.ACTION_UP, x, hours * hour, 0));
	}

	@Test
	public void workOrderAddedToTheDayShowsInTheEmployeesCalendar() {
		openHome();
		openView(57, "Dispatch Calendar");
		pickMenu(0);
		DispatchCalender calendar = shown(DispatchCalender.class);
		shadowOf(home).clickMenuItem(R.id.action_create);
		ListView workOrders = (ListView) tagged("57_CommonSearchSelect").getView().findViewById(R.id.common_list);
		waitUntil("the work orders", () -> workOrders.getCount() == 3);
		for (int i = 0; i < workOrders.getCount(); i++) {
			if (String.valueOf(workOrders.getItemAtPosition(i)).startsWith("WO-1-")) {
				shadowOf(workOrders).performItemClick(i);
			}
		}
		View form = shown(AddToDispatch.class).getView();
		assertEquals("Please enter service date.", add());
		((TextView) form.findViewById(R.id.tv_service_date)).setText(
				new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()).format(new Date()));
		((TextView) form.findViewById(R.id.tv_service_start_time)).setText("02:00 AM");
		((TextView) form.findViewById(R.id.tv_service_end_time)).setText("12:30 AM");
		assertEquals("Start time should be less than or equal to end time.", add());
		((TextView) form.findViewById(R.id.tv_service_start_time)).setText("12:30 AM");
		((TextView) form.findViewById(R.id.tv_service_end_time)).setText("02:00 AM");
		assertEquals(null, add());

		assertEquals(calendar, shown(DispatchCalender.class));
		View dayView = ((ViewSwitcher) calendar.getView().findViewById(R.id.vs_calendar_day_view)).getCurrentView();
		long loaded = System.currentTimeMillis() + 2000;
		waitUntil("the day's events", () -> System.currentTimeMillis() > loaded);
		tapHour(dayView, 1.5f);
		assertEquals("Nimbus Retail", viewRow(viewPage(), "Customer").getValue());
	}
}
