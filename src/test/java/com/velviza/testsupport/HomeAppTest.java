package com.velviza.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.VelvizaHomePage;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the tests that start signed in to the paid firm (a stored session) and go through
 * Splash to the home page, then use the drawer's invoice views.
 */
public abstract class HomeAppTest extends AppTest {

	protected VelvizaHomePage home;
	private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

	/**
	 * Lets the requests a test leaves running answer, then closes its activities, so nothing of
	 * this test's app runs on in the next test's.
	 */
	@After
	public void closeTheApp() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		for (ActivityController<?> controller : launched) {
			controller.pause().stop().destroy();
		}
	}

	protected VelvizaHomePage openHome() {
		context().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).edit()
				.putString("VelvizaSession", "test-session-paid").putString("firmId", "1002").putString("userId", "2002").commit();
		launched.add(launch(SignIn.class, new Intent(context(), SignIn.class)));
		launched.add(launch(SplashActivity.class, waitForStart(SplashActivity.class)));
		ActivityController<VelvizaHomePage> controller = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class));
		launched.add(controller);
		home = controller.get();
		return home;
	}

	/** Taps a view of the invoices app in the drawer (News Feed, Show All, Unpaid, ...). */
	protected void openView(String name) {
		ListView views = (ListView) home.findViewById(R.id.home_page_list);
		for (int position = 0; position < views.getAdapter().getCount(); position++) {
			if (name.equals(views.getAdapter().getItem(position))) {
				shadowOf(views).performItemClick(position);
				return;
			}
		}
		throw new AssertionError("no view " + name);
	}

	/** Waits until a view with this id is shown, and returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T shown(final int id) {
		final View[] found = new View[1];
		waitUntil("a shown view " + home.getResources().getResourceEntryName(id), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = findShown(home.getWindow().getDecorView(), id);
				return found[0] != null;
			}
		});
		return (T) found[0];
	}

	private static View findShown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = findShown(group.getChildAt(i), id);
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}

	/** Waits until the list holds at least count rows (footers left out) and returns their first text. */
	protected static List<String> rows(final ListView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowCount(list) >= count;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (int position = 0; position < rowCount(list); position++) {
			View row = list.getAdapter().getView(position, null, list);
			TextView title = (TextView) row.findViewById(R.id.item_top_left);
			titles.add(title.getText().toString());
		}
		return titles;
	}

	/** The text of a view of a row, as the list's adapter draws it. */
	protected static String rowText(ListView list, int position, int viewId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	protected static int rowCount(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
	}
}
