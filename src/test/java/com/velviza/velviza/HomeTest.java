package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// The checked My Agenda shows its mark around its white icon; no label runs into the row below.
		View agenda = activities.getChildAt(0).findViewById(R.id.iv_listIcon);
		Bitmap shot = Bitmap.createBitmap(agenda.getWidth(), agenda.getHeight(), Bitmap.Config.ARGB_8888);
		agenda.draw(new Canvas(shot));
		assertEquals(Color.WHITE, shot.getPixel(agenda.getWidth() / 2, agenda.getHeight() / 2));
		int mark = shot.getPixel(agenda.getWidth() / 2, agenda.getHeight() / 6);
		assertTrue("the mark shows around the icon", Color.alpha(mark) == 255 && mark != Color.WHITE);
		for (int i = 0; i + activities.getNumColumns() < activities.getChildCount(); i++) {
			View item = activities.getChildAt(i);
			assertTrue(activityNames.get(i) + " stays above the next row", item.getTop() + item.findViewById(R.id.tv_listTitle).getBottom()
					<= activities.getChildAt(i + activities.getNumColumns()).getTop());
		}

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
