package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.common.ObjectList;
import com.velviza.testsupport.HomeAppTest;
import com.velviza.velviza.data.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeAppTest {

	@Test
	public void drawerShowsTheInvoicesAppAndTheActivitiesAndEachOpensItsScreen() {
		openHome();
		assertEquals("Invoices", ((TextView) home.findViewById(R.id.tv_app_name)).getText().toString());
		ListView views = (ListView) home.findViewById(R.id.home_page_list);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < views.getAdapter().getCount(); i++) {
			names.add(views.getAdapter().getItem(i));
		}
		assertEquals(Arrays.<Object>asList("News Feed", "Show All", "Unpaid", "Past Due", "Payment Reminders", "By Status",
				"Recurring Invoices"), names);
		GridView activities = (GridView) home.findViewById(R.id.grid_list);
		List<String> activityNames = new ArrayList<String>();
		for (int i = 0; i < activities.getAdapter().getCount(); i++) {
			NavigationItem activity = (NavigationItem) activities.getAdapter().getItem(i);
			activityNames.add(activity.getName());
			assertTrue(activity.getName() + " has an icon", activity.getListIcon() != 0);
		}
		assertEquals(Arrays.asList("My Agenda", "Calendar", "Tasks", "My Follow Ups", "Call Logs", "Notes", "Emails"), activityNames);

		openView("Show All");
		assertTrue(rows((ListView) shown(R.id.lv_object_list), 4).contains("INV-1004-Hooli"));
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("InvoicesList") instanceof ObjectList);

		shadowOf(activities).performItemClick(2);
		waitUntil("the tasks screen", () -> home.getSupportFragmentManager().findFragmentByTag("Tasks") != null);
		Fragment tasks = home.getSupportFragmentManager().findFragmentByTag("Tasks");
		assertTrue(tasks instanceof CalendarViewTaskList);
		assertNotNull(((ImageView) tasks.getView().findViewById(R.id.fab_createaction)).getDrawable());
	}
}
