package com.velviza.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.DefaultConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the stand-in server: starts the server, clears the
 * session state the app keeps in static fields, and waits for the app's background requests.
 */
public abstract class AppTest {

	public static final String DEMO_EMAIL = "demo@velviza.example";
	public static final String DEMO_PASSWORD = "demo1234";
	/** A user of a paid firm, from the tests' own seed (src/test/resources/server). */
	public static final String PAID_EMAIL = "paid@velviza.example";
	public static final String PAID_PASSWORD = "paid1234";
	public static final String MULTI_EMAIL = "multi@velviza.example";
	public static final String MULTI_PASSWORD = "multi1234";

	/** The JVM's default locale when the test began: a test may set another, and it is put back after. */
	private final Locale defaultLocale = Locale.getDefault();

	@Before
	public void startServerAndClearSession() {
		StandInServerProcess.ensureStarted();
		VelvizaGlobalConfigData.sessionKey = null;
		VelvizaGlobalConfigData.clearInstance();
		DefaultConstants.clearInstance();
	}

	@After
	public void restoreDefaultLocale() {
		Locale.setDefault(defaultLocale);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Picks the item at this position of the item picker (objectId_CommonSearchSelect) that a form line's item field opens. */
	public static void pickItem(VelvizaHomePage home, ViewGroup line, long objectId, int position, String price) {
		line.findViewWithTag("itemName~container~" + line.getTag()).performClick();
		ListView[] items = {null};
		waitUntil("the item picker", () -> {
			Fragment picker = home.getSupportFragmentManager().findFragmentByTag(objectId + "_CommonSearchSelect");
			items[0] = picker == null || picker.getView() == null ? null : (ListView) picker.getView().findViewById(R.id.common_list);
			return items[0] != null && items[0].getCount() > position;
		});
		shadowOf(items[0]).performItemClick(position);
		waitUntil("the item's price", () -> price.equals(((EditText) line.findViewWithTag("unitPrice")).getText().toString()));
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until some activity starts one of the given class, and returns its intent. */
	public static Intent waitForStart(final Class<? extends Activity> activityClass) {
		final Intent[] found = new Intent[1];
		waitUntil(activityClass.getSimpleName() + " to start", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
				Intent next;
				while ((next = app.getNextStartedActivity()) != null) {
					if (next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Starts the activity an intent names, as the system would. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup();
	}
}
