package com.velviza.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.testsupport.AppTest;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.NavigationItem;
import com.velviza.velviza.data.NonScrollableGridView;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app from a stored session of the paid firm and opens the home drawer's Activities entries. */
public abstract class ActivitiesTestBase extends AppTest {

	protected VelvizaHomePage home;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Lets the requests and redraws still pending finish here, so they do not reach the next test. */
	@After
	public void finishRequests() throws InterruptedException {
		drainRequests();
		// Closing the test's screens takes their windows off the display.
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
	}

	/** Waits for the requests running now and delivers their replies. */
	protected void drainRequests() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(20, TimeUnit.SECONDS);
			// Frames due soon are drawn now, while this test's activities are still alive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Signs in as the activities firm's user (tests' own seed) on SignIn, through Splash to the home page. */
	protected VelvizaHomePage home() {
		SignIn signIn = screen(launch(SignIn.class, new Intent(context(), SignIn.class))).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText("act@velviza.example");
		((EditText) signIn.findViewById(R.id.et_password)).setText("act1234");
		signIn.findViewById(R.id.btn_login).performClick();
		screen(launch(SplashActivity.class, waitForStart(SplashActivity.class)));
		home = screen(launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class))).get();
		return home;
	}

	protected <T extends ActivityController<?>> T screen(T controller) {
		screens.add(controller);
		return controller;
	}

	/** Taps the drawer's Activities entry of that name and waits for its fragment. */
	protected <T extends Fragment> T openActivities(String name, final Class<T> fragmentClass) {
		NonScrollableGridView grid = findGrid(home.getWindow().getDecorView(), name);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((NavigationItem) adapter.getItem(i)).getName())) {
				shadowOf((AdapterView<?>) grid).performItemClick(i);
			}
		}
		return waitForFragment(fragmentClass);
	}

	/** Waits until a visible fragment of that class shows, at any depth. */
	protected <T extends Fragment> T waitForFragment(final Class<T> fragmentClass) {
		final Fragment[] found = new Fragment[1];
		waitUntil(fragmentClass.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = find(home.getSupportFragmentManager(), fragmentClass);
				return found[0] != null;
			}
		});
		return fragmentClass.cast(found[0]);
	}

	/** Waits until a visible fragment of that class other than old shows. */
	protected <T extends Fragment> T waitForNew(final Class<T> fragmentClass, final Fragment old) {
		waitUntil("a new " + fragmentClass.getSimpleName(), () -> find(home.getSupportFragmentManager(), fragmentClass) != old
				&& find(home.getSupportFragmentManager(), fragmentClass) != null);
		return fragmentClass.cast(find(home.getSupportFragmentManager(), fragmentClass));
	}

	private static Fragment find(FragmentManager manager, Class<?> fragmentClass) {
		Fragment found = null;
		for (Fragment f : manager.getFragments()) {
			if (f != null && f.isVisible()) {
				found = fragmentClass.isInstance(f) ? f : found;
				Fragment child = find(f.getChildFragmentManager(), fragmentClass);
				found = child != null ? child : found;
			}
		}
		return found;
	}

	/** Taps the screen's own create button (the tab pages inside it have one of their own). */
	protected static void clickCreate(Fragment screen) {
		ViewGroup root = (ViewGroup) screen.getView();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.fab_createaction) {
				root.getChildAt(i).performClick();
			}
		}
	}

	/** The list's row showing the text, scrolled into view; null when no row shows it. */
	protected static View rowWith(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) >= 0 && textIn(adapter.getView(i, null, list), text)) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/** True when a shown TextView under view has exactly this text. */
	protected static boolean textShown(View view, String text) {
		return view != null && view.isShown() && textIn(view, text);
	}

	/** True when a visible TextView in the view (attached or not, or any row of a list) has exactly this text. */
	protected static boolean textIn(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) >= 0 && textIn(adapter.getView(i, null, (ListView) view), text)) {
					return true;
				}
			}
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (textIn(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Picks the option of that name in the select field under the container tag, once the field offers it. */
	protected void choose(View form, String containerTag, String name) {
		choose(form, containerTag, R.id.rl_value_container, name);
	}

	/** The same, tapping the field's view of that id (a create form's dropdown row takes the tap on ll_value_container). */
	protected void choose(View form, String containerTag, int tapped, String name) {
		View field = form.findViewWithTag(containerTag).findViewById(R.id.rl_value_container);
		waitUntil(name, () -> field.getTag() instanceof List && ((List<?>) field.getTag()).toString().contains(name));
		form.findViewWithTag(containerTag).findViewById(tapped).performClick();
		waitUntil("the options", () -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") != null
				&& home.getSupportFragmentManager().findFragmentByTag("CommonOptions").isVisible());
		ListView list = home.getSupportFragmentManager().findFragmentByTag("CommonOptions").getView().findViewById(R.id.lv_options);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(String.valueOf(list.getItemAtPosition(i)))) {
				shadowOf(list).performItemClick(i);
			}
		}
		waitUntil("the form again", () -> home.getSupportFragmentManager().findFragmentByTag("CommonOptions") == null);
	}

	/** Submits text in the toolbar's search box. */
	protected void search(final String text) {
		final Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil("the search box", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
				return item != null && item.getActionView() instanceof SearchView;
			}
		});
		((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
	}

	/** Waits until the text shows under view. */
	protected static void waitForText(final View view, final String text) {
		waitUntil("\"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return textShown(view, text);
			}
		});
	}

	/** Sets a date field (tv_value) to the day so many days from the user's today. */
	protected static void setDate(View field, int days) {
		((TextView) field.findViewById(R.id.tv_value)).setText(day(days));
	}

	/** The day so many days from the user's today, as the user writes it (MM/dd/yyyy). */
	protected static String day(int days) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		return format.format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Sets a date and time field (tv_date, tv_time) to the day so many days from the user's today, at the time. */
	protected static void setDateTime(View field, int days, String time) {
		((TextView) field.findViewById(R.id.tv_date)).setText(day(days));
		((TextView) field.findViewById(R.id.tv_time)).setText(time);
	}

	private static NonScrollableGridView findGrid(View view, String name) {
		if (view instanceof NonScrollableGridView) {
			ListAdapter adapter = ((NonScrollableGridView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (name.equals(((NavigationItem) adapter.getItem(i)).getName())) {
					return (NonScrollableGridView) view;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NonScrollableGridView grid = findGrid(((ViewGroup) view).getChildAt(i), name);
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
