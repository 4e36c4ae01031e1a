/*
 * Shows the events tied to one object reference, either as three list tabs (today, upcoming and
 * completed) or as a calendar, and lets the user switch between the two from the options menu.
 * onCreateView builds the three Events tab fragments. On tablets it lays them out as a side list
 * with a panel, and on phones as a swiping pager. The calendar itself is built only the first time
 * calendar mode is applied, which happens from the options menu. The calendar asks for data
 * through getAllMyActivitiesByStartDateEndDate, which starts a background request that stores rows
 * in the event list content provider under listIdentifier; onReceiveResult then re-reads those
 * rows into the calendar. The create, view and search actions each hand a new fragment to the host
 * activity's switchFragment, with a tag built from the source, objectId and objectRefId.
 */
package com.velviza.activities.event;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.CalendarPagerAdapter;
import com.velviza.velviza.adapters.VerticalTabAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*==================================================================
 * The CalendarViewEventList is Fragment  class which process the list of Events view .
 * Able to Display Today's , Upcoming and completed Events in list tabs and in a CalendarView.
 * CalendarViewHelper class used to access the view.
 * After get the Response from APIResponseHandler, will update the calendar view Event List.
 *
 * =================================================================*/
public class CalendarViewEventList extends Fragment implements
		OnCalendarDayViewEvents, APIResponseHandler, OnHttpResponse,
		MenuItemCompat.OnActionExpandListener,SnackBar.OnMessageClickListener {

	/**
	 * Root view inflated in onCreateView; setViewType passes it on when the calendar is built for
	 * the first time.
	 */
	private View view;
	private LinearLayout llListViewContainer;
	private LinearLayout llCalendarViewContainer;
	private LinearLayout llVerticalTabContainer;
	/**
	 * Stays null until calendar mode is first applied. Other methods treat null as "calendar never
	 * built" and then skip calendar work such as redrawing or starting and stopping its loader
	 * thread.
	 */
	private CalendarViewHelper calendarViewHelper;
	/**
	 * Read from the arguments. Together with objectRefId it forms listIdentifier and the suffix of
	 * the fragment tags this screen creates.
	 */
	private long objectId;
	private long objectRefId;
	private String objectRefName;
	private Context context;
	/**
	 * Current display mode, CALENDAR_VIEW or LIST_VIEW. It is null until the options menu is first
	 * built. That lets setViewType pick the configured default once and keep the user's later
	 * choice when the menu is rebuilt.
	 */
	private String viewAs = null;
	private boolean isFromOtherApp;
	/**
	 * Source marker. The value home switches the subtitle, analytics name, association type,
	 * request owner id and fragment tags to their home variants.
	 */
	private String isFrom;
	private boolean isFromAppViewPage = false;
	private boolean isFromActivityViewPage = false;
	private DefaultConstants defaultConstants;
	/**
	 * Forwarded to every page this screen opens; from home it is replaced by the literal Calendar.
	 */
	private String associationType;
	/**
	 * Created together with calendarViewHelper and fed cursors over the stored event rows, so it
	 * is only used while the helper is non-null.
	 */
	private CalendarEventsResource eventsResources;
	private ListView lvTabletActions;
	/**
	 * Read from a boolean resource; together with isFrom it decides between the tablet side list
	 * and the phone pager.
	 */
	private boolean isTablet = false;
	private MenuItem searchItem;
	/**
	 * Tag of the child fragment currently shown in the tablet panel, so switchTabletFragment can
	 * remove it before adding the next one.
	 */
	private String currentView;
	private VelvizaHomePage velvizaHomePage;
	private Fragment toDays;
	private Fragment upcoming;
	private Fragment completed;
	/**
	 * Key that groups this screen's rows in the event list provider; for example, objectId 5 and
	 * objectRefId 42 give "5 : 42 : Calendar". The request writes under it, and the cursor queries
	 * and the delete filter by it, so it has to be rebuilt whenever objectRefId changes.
	 */
	private String listIdentifier;
	private AppCommonUtil commonUtil;
	/**
	 * Widest time span requested so far, grown by getAllMyActivitiesByStartDateEndDate; zero means
	 * nothing has been requested yet. refreshEvents and the snackbar retry re-request this whole
	 * span.
	 */
	private long startTimeInMilliseconds;
	private long endTimeInMilliseconds;

	/**
	 * Builds the screen in one pass: reads the arguments, creates the three tab fragments, wires
	 * either the tablet list or the phone pager, records analytics and sets up the create button.
	 * The calendar is not built here; setViewType builds it once the options menu exists and
	 * calendar mode is chosen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.calendar_view, container, false);
		// Get the FloatingActionButton from view
		FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
		int holoBlue = getResources().getColor(R.color.primary);
		floatingActionButton.setColor(holoBlue);
		floatingActionButton.setVisibility(View.VISIBLE);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		velvizaHomePage = (VelvizaHomePage) getActivity();
		// Without arguments the ids stay zero and the strings stay null, and the action bar title
		// is not set from here.
		Bundle bundle = getArguments();
		if (bundle != null) {
			objectId = bundle.getLong("objectId", 0);
			objectRefId = bundle.getLong("objectRefId", 0);
			objectRefName = bundle.getString("objectRefName", "");
			isFrom = bundle.getString("isFrom", "");
			isFromAppViewPage = bundle.getBoolean("isAppViewPage", false);
			isFromActivityViewPage = bundle.getBoolean("isActivityViewPage", false);
			isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
			associationType = bundle.getString("associationType", "");
			listIdentifier = objectId + " : " + objectRefId + " : "
					+ "Calendar";
			// To set the header title and subtitle as soon as we enter into screen.
			onHiddenChanged(false);
		}
		llListViewContainer = (LinearLayout) view
				.findViewById(R.id.ll_tab_list_container);
		llVerticalTabContainer = (LinearLayout) view
				.findViewById(R.id.ll_vertical_tab_container);
		SlidingTabLayout stlActivities = (SlidingTabLayout) view
				.findViewById(R.id.stl_activities);
		ViewPager vpActivities = (ViewPager) view
				.findViewById(R.id.vp_activities);
		llCalendarViewContainer = (LinearLayout) view
				.findViewById(R.id.ll_calendar_container);
		isTablet = context.getResources().getBoolean(R.bool.is_tablet);
		// Tab titles. The tablet click handler compares against these exact strings, so renaming
		// one here must be matched there.
		final List<String> tabNames = new ArrayList<>();
		tabNames.add("Today's Events");
		tabNames.add("Upcoming Events");
		tabNames.add("Completed Events");
		List<Fragment> tabsList = new ArrayList<>();
		// Today Activities List
		toDays = new Events();
		// Each tab is an Events fragment configured only through its arguments: the server query
		// it calls, the message for an empty list, and its own loaderId. The ids 0, 1 and 2 keep
		// the three tabs' loaders apart.
		Bundle toDaysBundle = new Bundle();
		toDaysBundle.putString("type", "Today's");
		toDaysBundle.putString("noDataMessage", "No today's events found.");
		toDaysBundle.putLong("objectId", objectId);
		toDaysBundle.putLong("objectRefId", objectRefId);
		toDaysBundle.putString("objectRefName", objectRefName);
		toDaysBundle.putString("associationType", associationType);
		toDaysBundle.putString("isFrom", isFrom);
		// To refresh parent while user click on back arrow in activity view.
		if (getParentFragment() != null) {
			toDaysBundle.putString("fragmentName", getParentFragment().getTag());
		} else {
			toDaysBundle.putString("fragmentName", getTag());
		}
		toDaysBundle.putString("url", "dao/activities?a=getTodayActivities&ac=common");
		toDaysBundle.putInt("loaderId", 0);
		toDays.setArguments(toDaysBundle);
		tabsList.add(toDays);

		// Upcoming Activities List
		upcoming = new Events();
		Bundle upcomingBundle = new Bundle();
		upcomingBundle.putString("type", "Upcoming");
		upcomingBundle.putString("noDataMessage", "No upcoming events found.");
		upcomingBundle.putLong("objectId", objectId);
		upcomingBundle.putLong("objectRefId", objectRefId);
		upcomingBundle.putString("objectRefName", objectRefName);
		upcomingBundle.putString("associationType", associationType);
		upcomingBundle.putString("isFrom", isFrom);
		// To refresh parent while user click on back arrow in activity view.
		if (getParentFragment() != null) {
			upcomingBundle.putString("fragmentName", getParentFragment().getTag());
		} else {
			upcomingBundle.putString("fragmentName", getTag());
		}
		upcomingBundle.putString("url", "dao/activities?a=getUpcomingActivities&ac=common");
		upcomingBundle.putInt("loaderId", 1);
		upcoming.setArguments(upcomingBundle);
		tabsList.add(upcoming);

		// Completed Activities List
		completed = new Events();
		Bundle completedBundle = new Bundle();
		completedBundle.putString("type", "Completed");
		completedBundle.putString("noDataMessage", "No completed events found.");
		completedBundle.putLong("objectId", objectId);
		completedBundle.putLong("objectRefId", objectRefId);
		completedBundle.putString("objectRefName", objectRefName);
		completedBundle.putString("associationType", associationType);
		completedBundle.putString("isFrom", isFrom);
		// To refresh parent while user click on back arrow in activity view.
		if (getParentFragment() != null) {
			completedBundle.putString("fragmentName", getParentFragment().getTag());
		} else {
			completedBundle.putString("fragmentName", getTag());
		}
		completedBundle.putString("url", "dao/activities?a=getCompletedActivities&ac=common");
		completedBundle.putInt("loaderId", 2);
		completed.setArguments(completedBundle);
		tabsList.add(completed);

		// The tablet layout is used only on a tablet when the screen was not opened from home; a
		// home screen on a tablet falls through to the phone pager.
		if (isTablet && !"home".equals(isFrom)) {
			// For Tablet
			if (llVerticalTabContainer != null) {
				llVerticalTabContainer.setVisibility(View.VISIBLE);
			}
			llListViewContainer.setVisibility(View.GONE);
			lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
			VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row,
					tabNames, false, lvTabletActions);
			lvTabletActions.setAdapter(verticalTabAdapter);
			// Checks the first row and shows today's tab to match it, because the click listener's
			// lastSelectedPosition also starts at 0.
			lvTabletActions.setItemChecked(0, true);
			switchTabletFragment(toDays, "Today's Events");
			lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Remembers the last chosen row, so tapping the row that is already selected does
				// nothing instead of removing and re-adding the same fragment.
				int lastSelectedPosition = 0;

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (lastSelectedPosition != position) {
						lvTabletActions.setItemChecked(position, true);
						lastSelectedPosition = position;
						String actionName = tabNames.get(position);
						// The swap also requires the host activity reference, even though it uses
						// this fragment's own child fragment manager.
						if (velvizaHomePage != null) {
							if ("Today's Events".equals(actionName)) {
								switchTabletFragment(toDays, actionName);
							} else if ("Upcoming Events".equals(actionName)) {
								switchTabletFragment(upcoming, actionName);
							} else if ("Completed Events".equals(actionName)) {
								switchTabletFragment(completed, actionName);
							}
						}
					}
				}
			});
		} else {
			// For Phone
			if (llVerticalTabContainer != null) {
				llVerticalTabContainer.setVisibility(View.GONE);
			}
			llListViewContainer.setVisibility(View.VISIBLE);
			CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(),
					tabsList, tabNames);
			vpActivities.setAdapter(calendarPagerAdapter);
			// With only three tabs, a limit of 3 keeps all three tab fragments alive while the
			// user swipes between them.
			vpActivities.setOffscreenPageLimit(3);
			stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
			Resources res = context.getResources();
			stlActivities.setSelectedIndicatorColors(res.getColor(android.R.color.white));
			stlActivities.setDistributeEvenly(true);
			stlActivities.setViewPager(vpActivities);
		}
		// Set Analytics Identifier
		String analyticsName = getResources().getString(R.string.homepage);
		// From home the home page name is kept. Otherwise a non-empty app name mapped from
		// objectId gives, for example, "Sales: Collaboration : " followed by the calendar string
		// and ": Calendar View". An empty mapping keeps the home page name.
		if ("home".equals(isFrom)) {
			analyticsName = getResources().getString(R.string.homepage);
		} else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration ";
		}
		AppAnalyticsUtil.setAnalytics(analyticsName + ": "
				+ getResources().getString(R.string.calendar_string) + ": Calendar View");
		// When user click on the floating action button, will navigate to create page.
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (velvizaHomePage != null) {
					Fragment createEvents = new EventCreate();
					Bundle bundle = new Bundle();
					bundle.putLong("objectId", objectId);
					bundle.putLong("objectRefId", objectRefId);
					bundle.putString("objectRefName", objectRefName);
					// A screen opened from home saves the new event with association type Calendar
					// instead of the one it was given.
					String associated = associationType;
					if ("home".equals(isFrom)) {
						associated = "Calendar";
					}
					bundle.putString("associationType", associated);
					// fragmentName tells the create page which fragment to refresh on return. When
					// this screen is nested, that is the parent rather than this fragment.
					String fragmentName = getTag();
					if (getParentFragment() != null) {
						fragmentName = getParentFragment().getTag();
					}
					bundle.putString("fragmentName", fragmentName);
					bundle.putString("isFrom", isFrom);
					bundle.putString("actionType", "New");
					createEvents.setArguments(bundle);
					// The tag combines the source with both ids. For example, objectId 5 and
					// objectRefId 42 outside home and not the email object give
					// AppViewAppointment_New_5_42, while from home the tag is
					// Appointment_New_5_42.
					String tagName = "Appointment_New";
					if (!"home".equals(isFrom)) {
						if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
							tagName = "ActivityAppointment_New";
						} else {
							tagName = "AppViewAppointment_New";
						}
					}
					tagName = tagName + "_" + objectId+"_" + objectRefId;
					velvizaHomePage.switchFragment(createEvents, tagName);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enabling the menu here matters beyond the menu items: onCreateOptionsMenu is where
		// setViewType runs for the first time and where the calendar may be built.
		setHasOptionsMenu(true);
	}

	/**
	 * The switchTabletFragment method is used to switch fragments based on action clicked.
	 *
	 * @param fragment the fragment to switch.
	 * @param view the tag of the fragment being shown.
	 */
	private void switchTabletFragment(Fragment fragment, String view) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Looks up the previous child by the tag stored in currentView. On the first call nothing
		// has been shown yet, so only the add below takes effect.
		Fragment currentFragment = getChildFragmentManager().findFragmentByTag(currentView);
		if (currentFragment != null) {
			fragmentTransaction.remove(currentFragment);
		}
		// The label passed in doubles as the fragment tag. It is stored in currentView so the next
		// switch can find and remove this fragment.
		fragmentTransaction.add(R.id.fl_tablet_layout, fragment, view);
		fragmentTransaction.commit();
		currentView = view;
	}

	/*
	 * The setViewType method is used to set the calendar and list view.
	 * @param showAs is used to update the image and title in OptionMenu.
	 * @param isFromOnCreate is used to read the configured view type and update the menu item visibility.
	 */
	private void setViewType(MenuItem showAs, boolean isFromOnCreate) {
		AppUtil appUtil = new AppUtil(context);
		// Only the call from menu creation reads the configuration and sets the toggle item's
		// visibility. A toggle from the menu skips straight to applying viewAs.
		if (isFromOnCreate) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			List<String> calendarConfig = defaultConstants.getCalendarConfig();
			// With more than one configured view the toggle is shown. With exactly one, that view
			// is used and the toggle is hidden. A null or empty list falls back to LIST_VIEW with
			// the toggle hidden. In each case an existing viewAs is kept.
			if (calendarConfig != null && calendarConfig.size() > 1) {
				if (viewAs == null) {
					viewAs = calendarConfig.get(0);
				}
				appUtil.viewTypeActionItemVisibility(showAs, null, true);
			} else {
				if (calendarConfig != null && calendarConfig.size() == 1) {
					if (viewAs == null) {
						viewAs = calendarConfig.get(0);
					}
				} else {
					if (viewAs == null) {
						viewAs = "LIST_VIEW";
					}
				}
				appUtil.viewTypeActionItemVisibility(showAs, null, false);
			}
		}
		// The toggle item offers the opposite mode. In calendar mode it gets the list icon and the
		// view_as_list title, and onOptionsItemSelected reads that title back to decide which mode
		// to switch to.
		if ("CALENDAR_VIEW".equals(viewAs)) {
			appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_view_as_list,
					context.getResources().getString(R.string.view_as_list));
			llCalendarViewContainer.setVisibility(View.VISIBLE);
			llListViewContainer.setVisibility(View.GONE);
			if (llVerticalTabContainer != null){
				llVerticalTabContainer.setVisibility(View.GONE);
			}
			// Builds the calendar on the first switch only; later switches just change which
			// containers are visible.
			setCalenderViewVisibility(view);

		} else if ("LIST_VIEW".equals(viewAs)) {
			appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_event,
					context.getResources().getString(R.string.view_as_calendar));
			llCalendarViewContainer.setVisibility(View.GONE);
			// List mode repeats the tablet or phone choice made in onCreateView, so the same
			// condition must be kept in both places.
			if (isTablet && !"home".equals(isFrom)) {
				// For Tablet
				if (llVerticalTabContainer != null) {
					llVerticalTabContainer.setVisibility(View.VISIBLE);
				}
			} else {
				//For Phone
				llListViewContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * The onReceiveResult method is used as the callback after the service completed.
	 * @param resultCode the result code of the service.
	 * @param resultData holds the response code and error status.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Results can arrive after the fragment has been detached; the isAdded check keeps it from
		// touching the context or views then.
		if (isAdded()) {
			// Missing keys are read as response code 0 and an empty error status.
			int responseCode = resultData.containsKey("response_code") ? resultData
					.getInt("response_code") : 0;
			String errorStatus = resultData.containsKey("error_status") ? resultData
					.getString("error_status") : "";
			// Success needs both an empty error status and RESULT_SUCCESS. Anything else shows the
			// connection error bar, but only while this fragment is visible to the user.
			if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
				// If the calendar was never built there is nothing to redraw; the stored rows are
				// read later by setCalenderViewVisibility when the calendar is first built.
				if (calendarViewHelper != null) {
					// Re-reads every row under listIdentifier rather than only the latest page, so
					// the calendar reflects all spans loaded so far.
					Cursor cursor = context.getContentResolver().query(
							ListHelper.EVENT_LIST_URI, null,
							"list_identifier=?",
							new String[] { listIdentifier }, null);
					eventsResources.updateCalendarViewList(cursor);
					calendarViewHelper.refreshDayView();
				}
			} else {
				if (getUserVisibleHint()) {
					ConnectionErrorSnackBar.showConnectionErrorSnackBar(
							getActivity(), responseCode, this, errorStatus, true);
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inside an app view or activity view page nothing is inflated here, so the items looked
		// up below must already be present in the menu.
		if (!isFromAppViewPage && !isFromActivityViewPage) {
			inflater.inflate(R.menu.activities_menu, menu);
		}
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setTitle(context.getResources().getString(R.string.search_events));

		MenuItem createItem = menu.findItem(R.id.action_create);
		createItem.setVisible(false);

		// Get the advanced search menu item from the action bar.
		MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
		advancedSearchItem.setVisible(true);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		filterItem.setVisible(false);
		MenuItem showAs = menu.findItem(R.id.action_show_as);
		// Called with true so that viewAs gets its configured default and the toggle's visibility
		// is set. This is also where the calendar is first built when calendar mode is the
		// default.
		setViewType(showAs, true);
		advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		//Get the search view from the search menu item.
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		//Set hint for the search text view.
		searchView.setQueryHint(context.getResources().getString(
				R.string.search_events));
		// Registers this fragment as the expand listener; both of its callbacks return true, so
		// the search field expands and collapses normally.
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
		MenuItemCompat.setActionView(searchItem, searchView);
		//While click on the search view.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View view, boolean hasFocus) {
				if (hasFocus) {
					// Waits 200 ms after the search field gains focus before asking the input
					// method to show the keyboard for the focused view.
					view.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(view.findFocus(), 0);
						}
					}, 200);
				}

			}
		});
		//OnQueryTextListener is used to get Query of Search.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String s) {
				// Only a submitted query opens the results, after trimming leading and trailing
				// spaces; typing alone does nothing. Returning false leaves the SearchView's
				// default submit handling in place.
				searchEvents(s.trim());
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu action first dismisses a pending connection error bar and closes an open search
		// field.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
		if (searchItem != null) {
			if (searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			}
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation from a screen opened from another app calls switchHomePage with
				// objectId instead of the normal back press.
				if (isFromOtherApp) {
					if (velvizaHomePage != null) {
						velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
					}
				} else {
					getActivity().onBackPressed();
				}
				break;
			case R.id.action_advanced_search:
				showAdvanceSearchLayout();
				break;
			case R.id.action_show_as:
				// The item's current title tells which mode it offers. For example, a title equal
				// to view_as_calendar means the list is showing, so viewAs becomes CALENDAR_VIEW.
				// A title that matches neither string leaves viewAs unchanged.
				String title = item.getTitle().toString();
				if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
					viewAs = "CALENDAR_VIEW";
				} else if (context.getResources().getString(R.string.view_as_list)
						.equals(title)) {
					viewAs = "LIST_VIEW";
				}
				setViewType(item, false);
				break;
			// Unhandled items return the superclass result directly; handled ones do their work
			// first and then also return the superclass result.
			default:
				return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * This method used to search events based on the search query.
	 * @param searchText represents the query to search.
	 */
	private void searchEvents(String searchText) {
		// Opens an EventsList in simple search mode with the trimmed text. The flags isSearch true
		// and isAdvancedSearch false are what set it apart from showAdvanceSearchLayout, which
		// otherwise builds the same bundle.
		if (velvizaHomePage != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			bundle.putString("isFrom", isFrom);
			bundle.putBoolean("isFromActivitiesList", false);
			bundle.putBoolean("isSearch", true);
			String associated = associationType;
			if ("home".equals(isFrom)) {
				associated = "Calendar";
			}
			bundle.putString("associationType", associated);
			bundle.putBoolean("isAdvancedSearch", false);
			bundle.putString("searchText", searchText);
			String fragmentName = getTag();
			if (getParentFragment() != null) {
				fragmentName = getParentFragment().getTag();
			}
			bundle.putString("fragmentName", fragmentName);
			Fragment eventsList = new EventsList();
			eventsList.setArguments(bundle);
			// Uses the same tag scheme as advanced search; for example, from home with objectId 5
			// and objectRefId 42 the tag is SearchEventsList_5_42.
			String tagName = "SearchEventsList";
			if (!"home".equals(isFrom)) {
				if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
					tagName = "ActivitySearchEventsList";
				} else {
					tagName = "AppViewSearchEventsList";
				}
			}
			tagName = tagName + "_" + objectId+"_" + objectRefId;
			velvizaHomePage.switchFragment(eventsList, tagName);
		}
	}

	/**
	 * The showAdvanceSearchLayout method is used to navigate the screen to AdvanceSearch layout to search the events.
	 *
	 */
	private void showAdvanceSearchLayout() {
		if (velvizaHomePage != null) {
			Fragment eventsList = new EventsList();
			Bundle advancedSearchBundle = new Bundle();
			advancedSearchBundle.putLong("objectId", objectId);
			advancedSearchBundle.putLong("objectRefId", objectRefId);
			advancedSearchBundle.putString("objectRefName", objectRefName);
			advancedSearchBundle.putString("isFrom", isFrom);
			advancedSearchBundle.putBoolean("isFromActivitiesList", false);
			// Advanced mode carries no search text and sets isAdvancedSearch instead of isSearch.
			advancedSearchBundle.putBoolean("isSearch", false);
			advancedSearchBundle.putBoolean("isAdvancedSearch", true);
			String associated = associationType;
			if ("home".equals(isFrom)) {
				associated = "Calendar";
			}
			advancedSearchBundle.putString("associationType", associated);
			advancedSearchBundle.putString("searchText", null);
			String fragmentName = getTag();
			if (getParentFragment() != null) {
				fragmentName = getParentFragment().getTag();
			}
			advancedSearchBundle.putString("fragmentName", fragmentName);
			eventsList.setArguments(advancedSearchBundle);
			String tagName = "SearchEventsList";
			if (!"home".equals(isFrom)) {
				if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
					tagName = "ActivitySearchEventsList";
				} else {
					tagName = "AppViewSearchEventsList";
				}
			}
			tagName = tagName + "_" + objectId+"_" + objectRefId;
			velvizaHomePage.switchFragment(eventsList, tagName);

		}
	}

	/**
	 * The setCalenderViewVisibility method is used to show the events in Calendar view.
	 *
	 * @param view is the main view of the Fragment.
	 */
	private void setCalenderViewVisibility(View view) {
		// The null check makes this a one-time build: the helper, the events resource and the
		// loader thread are created only on the first switch to calendar mode.
		if (calendarViewHelper == null) {
			calendarViewHelper = new CalendarViewHelper();
			eventsResources = new CalendarEventsResource("Calendar");
			// Fills the calendar from rows already stored under listIdentifier, without waiting
			// for a new request.
			Cursor cursor = context.getContentResolver().query(
					ListHelper.EVENT_LIST_URI, null,
					"list_identifier=?",
					new String[] { listIdentifier }, null);
			calendarViewHelper.setCalendarView(view, context,
					getChildFragmentManager(), eventsResources, this);
			// The background loader started here is stopped in onPause and restarted in onResume.
			calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
			eventsResources.updateCalendarViewList(cursor);
			calendarViewHelper.refreshDayView();
		}
	}

	/**
	 * The refreshEvents method is used to refresh the list.
	 */
	private void refreshEvents() {
		// Each tab's arguments are updated even when the tab is not attached, so the tab sees the
		// new reference whenever it next reads them. Attached tabs are also given the new details
		// directly and told to reload.
		if (toDays != null) {
			Bundle bundle = toDays.getArguments();
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			if (toDays.isAdded()) {
				((Events) toDays).setObjectDetails(objectRefId, objectRefName);
				((Events) toDays).refreshEvents();
			}
		}
		if (upcoming != null) {
			Bundle bundle = upcoming.getArguments();
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			if (upcoming.isAdded()) {
				((Events) upcoming).setObjectDetails(objectRefId, objectRefName);
				((Events) upcoming).refreshEvents();
			}

		}
		if (completed != null) {
			Bundle bundle = completed.getArguments();
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			if (completed.isAdded()) {
				((Events) completed).setObjectDetails(objectRefId, objectRefName);
				((Events) completed).refreshEvents();
			}
		}
		// Finally requests the calendar data again for the whole stored span from index 0, keyed
		// by the current listIdentifier.
		getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds,
				endTimeInMilliseconds, 0);
	}

	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		// Runs when the fragment is shown again and once from onCreateView. It restores the action
		// bar text and consumes any pending refresh request.
		if (!isHidden) {
			String actionBarSubTitle = null;
			// The object reference name becomes the title; outside home, Calendar is shown as the
			// subtitle.
			String actionBarTitle = objectRefName;
			if (!"home".equals(isFrom)) {
				actionBarSubTitle = "Calendar";
			}
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				// On a tablet, a nested instance leaves the action bar to its parent; phones and
				// top-level instances set it themselves.
				if (!velvizaHomePage.isTablet() || getParentFragment()==null) {
					velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				}
			}
			final Bundle bundle = getArguments();
			if (bundle != null) {
				boolean isRefresh = getArguments().getBoolean("isRefresh", false);
				// A true isRefresh flag, the same flag onHttpResponse sets on other fragments,
				// triggers a reload. The flag is cleared first so that one request causes one
				// refresh. Then objectRefId and objectRefName are re-read from the arguments and
				// listIdentifier is rebuilt before refreshEvents uses it.
				if (isRefresh) {
					getArguments().putBoolean("isRefresh", false);
					objectRefId = getArguments().getLong("objectRefId", 0);
					// A missing name becomes null here, whereas onCreateView defaults it to an
					// empty string.
					objectRefName = getArguments().getString("objectRefName",
							null);
					listIdentifier = objectId + " : " + objectRefId + " : "
							+ "Calendar";
					refreshEvents();
				}
			}
		}
	}

	/**
	 * This method will get all the activities of the particular object ref.
	 *
	 * @param startTimeInMilliseconds
	 *            the event start time represents in milliseconds.
	 * @param endTimeInMilliseconds
	 *            the event end time represents in milliseconds.
	 */
	@Override
	public void getAllMyActivitiesByStartDateEndDate(
			AppCommonUtil commonUtil, long startTimeInMilliseconds,
			long endTimeInMilliseconds, int startIndex) {
		// The stored span only widens: start keeps the smaller value and end keeps the larger one,
		// with zero treated as unset. For example, a stored 1000..5000 and a call for 500..3000
		// leave 500..5000. The request below still uses only the span passed in.
		if (this.startTimeInMilliseconds == 00
				|| this.startTimeInMilliseconds > startTimeInMilliseconds) {
			this.startTimeInMilliseconds = startTimeInMilliseconds;
		}
		if (this.endTimeInMilliseconds == 00
				|| endTimeInMilliseconds > this.endTimeInMilliseconds) {
			this.endTimeInMilliseconds = endTimeInMilliseconds;
		}
		// Both bounds are formatted from a Calendar in the device's default time zone with the
		// pattern below, then sent with a GMT suffix and ignoreTimezone set to true.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startTimeInMilliseconds);
		CharSequence startDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss",
				start);

		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(endTimeInMilliseconds);
		CharSequence endDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", end);
		String url = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";

		// keys and values are parallel lists, so each add to one must be matched by an add to the
		// other at the same position.
		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		keys.add("sessionKey");
		values.add(VelvizaGlobalConfigData.getSessionKey());
		keys.add("objectId");
		values.add(String.valueOf(objectId));
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		// From home the owner sent is the employee id from the stored user data; elsewhere it is
		// objectRefId.
		if ("home".equals(isFrom)) {
			keys.add("objectRefId");
			values.add(defaultConstants.getUserData().getEmployeeId());
		} else {
			keys.add("objectRefId");
			values.add(String.valueOf(objectRefId));
		}
		keys.add("startDate");
		values.add(startDate.toString()+" GMT");
		keys.add("endDate");
		values.add(endDate.toString()+" GMT");
		keys.add("isFrom");
		values.add("myCalendar");
		keys.add("isFromApp");
		values.add(isFrom);
		keys.add("activityType");
		values.add("Appointment");
		keys.add("selectedTags");
		values.add("{}");
		keys.add("ignoreTimezone");
		values.add("true");
		keys.add("resType");
		values.add("mobile");
		// The result rows go into the event list provider under listIdentifier, and this fragment
		// is passed as the callback that receives the outcome.
		if (context != null) {
			AppUtil.startService(context, "https://api.example/app/" + url,
					AppConstants.OBJECT_ACTIVITIES, keys, values, startIndex,
					listIdentifier, this, ListHelper.EVENT_LIST_URI, null,
					"event_list", "CalendarView", false);
		}
	}

	/**
	 * The updateDayView method is used for callback from CalendarView.
	 *
	 * @param calendar
	 *            Object represents the day view selected date.
	 */
	@Override
	public void updateDayView(Calendar calendar) {

	}

	/**
	 * The updateCalendarView method is used for callback from CalendarView.
	 *
	 * @param isWeekView
	 *            represents the CalendarView is WeekView or not.
	 * @param calendar
	 *            Object represents the CalendarView selected date.
	 */
	@Override
	public void updateCalendarView(boolean isWeekView, Calendar calendar) {

	}

	/**
	 * The setTodayDate method is used to set the CalendarView to Today.
	 */
	@Override
	public void setTodayDate() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the loader thread only if the calendar was built; onResume restarts it.
		if (calendarViewHelper != null) {
			calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
		}
		// Also hides the keyboard and dismisses any connection error bar, so neither stays up
		// after the screen pauses.
		AppCommonUtil.hideSoftKeyboard(context, getView());
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (calendarViewHelper != null) {
			calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
		}
	}

	/**
	 * The onCreateEvent method is used to create the Events.This method is call
	 * back from DayFactory.
	 *
	 * @param startTimeInMilliSeconds
	 *            the start time it represents in milliseconds.
	 * @param endTimeInMilliSeconds
	 *            the end time it represents in milliseconds.
	 */
	@Override
	public void onCreateEvent(long startTimeInMilliSeconds,
			long endTimeInMilliSeconds) {

		// A tap on a calendar slot first closes an open search field. It then opens the create
		// page with the tapped slot's start and end times; otherwise the bundle matches the one
		// the floating button builds.
		if (searchItem != null) {
			if (searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			}
		}
		//Navigate to create page while user click on the day view.
		if (velvizaHomePage != null) {
			Fragment createEvents;
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putLong("objectRefId", objectRefId);
			bundle.putString("objectRefName", objectRefName);
			String associated = associationType;
			if ("home".equals(isFrom)) {
				associated = "Calendar";
			}
			bundle.putString("associationType", associated);
			bundle.putLong("startTimeInMilliseconds", startTimeInMilliSeconds);
			bundle.putLong("endTimeInMilliseconds", endTimeInMilliSeconds);
			String fragmentName = getTag();
			if (getParentFragment() != null) {
				fragmentName = getParentFragment().getTag();
			}
			bundle.putString("fragmentName", fragmentName);
			bundle.putString("isFrom", isFrom);
			bundle.putString("actionType", "New");
			createEvents = new EventCreate();
			createEvents.setArguments(bundle);
			// Same tag scheme as the floating button; for example, a non-home, non-email screen
			// with objectId 5 and objectRefId 42 gives AppViewAppointment_New_5_42.
			String tagName = "Appointment_New";
			if (!"home".equals(isFrom)) {
				if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
					tagName = "ActivityAppointment_New";
				} else {
					tagName = "AppViewAppointment_New";
				}
			}
			tagName = tagName + "_" + objectId+"_" + objectRefId;
			velvizaHomePage.switchFragment(createEvents, tagName);
		}
	}

	@Override
	public void onDayChange(long timeInMiliSeconds) {
	}

	/**
	 * The onViewEvent is used to view the particular Event.This Call back from
	 * CalendarViewHelper.
	 *
	 * @param event
	 *            Object represents the Event.
	 */
	@Override
	public void onViewEvent(Event event) {
		if (velvizaHomePage != null) {
			Bundle viewEventBundle = new Bundle();
			viewEventBundle.putLong("objectId", objectId);
			viewEventBundle.putLong("objectRefId", objectRefId);
			viewEventBundle.putString("objectRefName", objectRefName);
			viewEventBundle.putString("isFrom", isFrom);
			// The provider URI and listIdentifier are passed so the opened page receives the same
			// row source this calendar reads from.
			viewEventBundle.putString("providerURIList",
					ListHelper.EVENT_LIST_URI.toString());
			viewEventBundle.putString("listIdentifierId", listIdentifier);
			viewEventBundle.putInt("indexPosition",
					event.getSelfAttendeeStatus());
			viewEventBundle.putBoolean("isActivityViewPage",
					isFromActivityViewPage);
			String associated = associationType;
			if ("home".equals(isFrom)) {
				associated = "Calendar";
			}
			viewEventBundle.putString("associationType", associated);
			viewEventBundle.putString("activityType", "Events");
			String fragmentName = getTag();
			if (getParentFragment() != null) {
				fragmentName = getParentFragment().getTag();
			}
			viewEventBundle.putString("fragmentName", fragmentName);
			Fragment viewFragment = new ViewActivityObject();
			// From home the event opens in ActivitiesFragment with a right-hand menu of four
			// sections; elsewhere it opens in ViewActivityObject.
			if ("home".equals(isFrom)) {
				ArrayList<String> rightMenuList = new ArrayList<String>();
				rightMenuList.add("News Feed");
				rightMenuList.add("Emails");
				rightMenuList.add("Notes");
				rightMenuList.add("Documents");
				viewEventBundle
						.putStringArrayList("rightMenuList", rightMenuList);
				viewFragment = new ActivitiesFragment();
			}
			viewFragment.setArguments(viewEventBundle);
			// For example, an email object with objectId 5 and objectRefId 42 gives
			// ActivityViewViewEvents_5_42, and from home the tag is ViewEvents_5_42.
			String tagName = "ViewEvents";
			if (!"home".equals(isFrom)) {
				if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
					tagName = "ActivityViewViewEvents";
				} else {
					tagName = "AppViewEvents";
				}
			}
			tagName = tagName + "_" + objectId+"_" + objectRefId;
			velvizaHomePage.switchFragment(viewFragment, tagName);
		}
	}

	/*
	 * The onHttpResponse is the callback method for success response
	 * of request.
	 *
	 * @param responseString the success response string parameter after marking the activity as complete.
	 * @param fromObject the name of the request.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// Handles only the mark-as-complete response; any other request name or a null body is
		// ignored.
		if (responseString != null && "updateActivityWithMarkAsComplete".equals(fromObject)) {
			String fragmentTag = null;
			if (getArguments().containsKey("fragmentName")) {
				fragmentTag = getArguments().getString("fragmentName");
			}
			// The fragment named in this screen's arguments is looked up through the parent's
			// fragment manager and flagged with isRefresh, the flag onHiddenChanged consumes.
			// Without a parent or a name, nothing is flagged.
			if (fragmentTag != null && !"".equals(fragmentTag)&& getParentFragment() != null) {
					Fragment fragment = getParentFragment().getFragmentManager()
							.findFragmentByTag(fragmentTag);
					if (fragment != null) {
						fragment.getArguments().putBoolean("isRefresh", true);
					}
			}

			// Deletes the completed row from the provider by its activityId and listIdentifier, so
			// the local list drops it before the reload. A missing activityId is read as 0.
			JSONObject resultObject = new JSONObject(responseString);
			long activityId = resultObject.optLong("activityId");
			context.getContentResolver().delete(ListHelper.EVENT_LIST_URI,
					"_id=? AND list_identifier=?",
					new String[] { String.valueOf(activityId),
							listIdentifier });

			// After a one-second delay the tabs and calendar reload and a success toast appears.
			// If the fragment was detached in the meantime, only the progress overlay is removed;
			// the overlay is removed in both cases.
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					if (!isAdded()) {
						ProgressOverlay.removeProgress();
						return;
					}
					refreshEvents();
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.event)
									+ " "
									+ getResources().getString(
											R.string.completed)
									+ " "
									+ getResources().getString(
											R.string.successfully) + ".",
							Toast.LENGTH_SHORT).show();
					ProgressOverlay.removeProgress();
				}
			};
			handler.postDelayed(runnable, 1000);
		}
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Returning true lets the search item collapse, and onMenuItemActionExpand likewise lets
		// it expand.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 * The onMessageClick is the callback method for Snackbar's retry button.
	 * @param token the token of the clicked message.
	 * @param extras it is Bundle object.
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle extras) {
		// Retry from the error bar re-requests the whole stored span from index 0.
		getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds,
				endTimeInMilliseconds, 0);
	}

}
