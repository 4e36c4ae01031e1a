/*
 * Application subclass that sets up process-wide state at startup. It records whether the OS
 * release is one of a listed set of 4.0 to 4.3 versions, creates the shared API service factory,
 * keeps the application context and database helper, and starts an analytics tracker. Other code
 * reads these through static getters, reports screen views with setAnalytics, and flips a
 * visibility flag from activity resume and pause calls. MultiDex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package com.velviza.velviza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.velviza.apiservicelayer.APIServiceFactory;
import com.velviza.apiservicelayer.VelvizaAPIServiceFactory;
import com.velviza.dbhelper.DBHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/*
 * This class is used to predefined all the google analytics and velviza common util.
 */

public class AppAnalyticsUtil extends Application {

	/**
	 * Analytics's Tracking ID.
	 */
	private static final String PROPERTY_ID = "UA-0000000-0";

	/**
	 * Tracker.
	 */
	private static Tracker MTracker;
	/**
	 * GoogleAnalytics.
	 */
	public static GoogleAnalytics MGoogleAnalytics;

	/**
	 * Identifier of the general tracker.
	 */
	public static final int GENERAL_TRACKER = 0;

	/**
	 * Starts false and reflects only the most recent activityResumed or activityPaused call.
	 */
	private static boolean activityVisible;
	public static DBHelper dbHelper;
	private static Context context;
	
	/**
	 * To check the lowest version of the os platform.
	 */
	private static boolean isLowestVersion = false;

	private static APIServiceFactory serviceFactory;
	@Override
	public void onCreate() {

		super.onCreate();
		final String versionCode = Build.VERSION.RELEASE;
		// Match is by exact release string, so an unlisted release such as "4.1.2" or "4.2.1"
		// leaves the flag false.
		if ("4.0".equals(versionCode) || "4.0.1".equals(versionCode)
				|| "4.0.2".equals(versionCode) || "4.0.3".equals(versionCode)
				|| "4.0.4".equals(versionCode) || "4.1".equals(versionCode)
				|| "4.1.1".equals(versionCode) || "4.2".equals(versionCode)
				|| "4.2.2".equals(versionCode) || "4.3".equals(versionCode)) {

			isLowestVersion = true;
		}
		serviceFactory = new VelvizaAPIServiceFactory();
		context = getApplicationContext();
		dbHelper = DBHelper.getInstance(context);
		initializeGoogleAnalytics();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before onCreate loads classes that may live in them.
		MultiDex.install(this);
	}

	/**
	 * Returns the shared API service factory.
	 */
	public static APIServiceFactory getAPIServiceFactory() {

		return serviceFactory;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * To set application visibility on onResume.
	 */
	public static void activityResumed() {
		activityVisible = true;

	}

	/**
	 * Checks whether application is visible or not.
	 *
	 * @return activityVisible
	 */
	public static boolean isActivityVisible() {

		return activityVisible;
	}

	/**
	 * To set application invisibility on onPause.
	 */
	public static void activityPaused() {
		activityVisible = false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Builds the tracker again only if it is still null when the configuration changes.
		if (MTracker == null) {
			initializeGoogleAnalytics();
		}
	}

	public void initializeGoogleAnalytics() {
		MGoogleAnalytics = GoogleAnalytics.getInstance(this);
		MTracker = MGoogleAnalytics.newTracker(PROPERTY_ID); // Send hits to tracker id
		// Dry run is turned off, so hits are actually sent.
		MGoogleAnalytics.setDryRun(false);
		MGoogleAnalytics.getLogger().setLogLevel(0);
	}

	/**
	 * to set google analytics in each page.
	 *
	 * @param screenName - name of the screen.
	 */
	public static void setAnalytics(final String screenName) {
		// Does nothing until initializeGoogleAnalytics has run; each call sends one screen-view
		// hit and dispatches queued hits at once.
		if (MTracker != null) {
			MTracker.setScreenName(screenName);
			MTracker.send(new HitBuilders.AppViewBuilder().build());
			MGoogleAnalytics.dispatchLocalHits();
		}
	}

	/**
	 * @return isLowestVersion.
	 */
	public static boolean isLowestVersion() {
		return isLowestVersion;
	}


}
