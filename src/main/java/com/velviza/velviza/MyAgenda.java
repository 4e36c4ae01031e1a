/*
 * Shows the current user's agenda as a paged list. Rows are read from a local content provider
 * table, filtered by a list identifier built as "objectId : objectRefId". getAllActivities hands a
 * page request to a background service, and onReceiveResult gets the outcome: it restarts the
 * loader, updates countOfRecords and switches between progress, list and empty views.
 * ScrollListener, pull-to-refresh, refreshList and the snackbar retry all page or reload through
 * that same request, sharing the startIndex, numRecords, staleCount, isCalled and isViewMore
 * fields. Item taps read the row's stored JSON and open an overview or an ActivitiesFragment, and
 * the floating actions open create pages. Completing an activity goes from
 * isDependencyTasksCompleted to updateActivityWithMarkAsComplete, and onHttpResponse dispatches
 * each reply on its fromObject tag.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.activities.event.EventCreate;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.task.TaskCreate;
import com.velviza.velviza.adapters.MyAgendaAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingAction;
import com.velviza.customviews.FloatingActionsMenu;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>MyAgenda</code> fragment shows the agenda list of the current
 * user and the floating create actions for events, tasks and follow ups.
 * 
 * @see Fragment
 */
public class MyAgenda extends Fragment implements OnHttpResponse,
		APIResponseHandler, OnAppClick,
		LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener,OnAlertResponse {

	/**
	 * Set in onCreateView to the homepage string and prefixed to the agenda label for the
	 * analytics screen name.
	 */
	private String analyticScreenName = "";
	/**
	 * A reference variable of {@link ListView} class, which is used to hold the
	 * list of agenda items
	 */
	private ListView lvMyAgenda;

	/**
	 * Offset of the next page request. ScrollListener sets it to the number of loaded rows, and
	 * refreshList folds it into numRecords before resetting it to 0.
	 */
	private int startIndex = 0;
	/**
	 * Page size sent to the server: 25 normally, and enlarged by refreshList so that one request
	 * covers every row loaded so far.
	 */
	private int numRecords = 25;
	/**
	 * Row threshold past which ScrollListener re-requests the next block. It starts at 25 and is
	 * raised 25 at a time.
	 */
	private int staleCount = numRecords;
	/**
	 * The Context of the Activity
	 */
	private Context context;
	/**
	 * An instance of {@link AppCommonUtil} class.
	 */
	private AppCommonUtil commonUtil;
	/** To show message if no data available **/
	private TextView tvNoViewsFound;
	/**
	 * Together with objectRefId it forms the list identifier used by every query here. Both stay 0
	 * without arguments, which gives the identifier "0 : 0".
	 */
	private long objectId;
	/**
	 * Object reference id Here company ref id and object id will same.
	 */
	private long objectRefId;
	/**
	 * Kept hidden while rlProgressContainer shows, and made visible once rows or a service result
	 * arrive.
	 */
	LinearLayout listContainer;
	/** Hold the counts of records */
	private int countOfRecords;
	/** {@link ProgressBar} class variable used to show progress while viewing the data **/
	private ProgressBar pbViewMore;
	/** {@link RelativeLayout} instance variable  **/
	private RelativeLayout rlProgressContainer;
	/** instance variable used for selected object id  **/
	private long selectedObjectId;	
	/** instance variable used for selected object ref id  **/
	private String selectedObjectRefId;
	/**
	 * Remembered by the two completion requests so onHttpResponse can build its toast and delete
	 * the row when the reply arrives.
	 */
	private String completeActivityType;
	/**
	 * Compared against the table's _id column when a completed activity's row is deleted.
	 */
	private String activityId;
	/**
	 * Read in onViewCreated from the logged-in user's data, or "" if there is none.
	 * switchCreateAction parses it as a long.
	 */
	private String employeeId;
	/**
	 * True while a view-more page request is outstanding, which blocks ScrollListener's
	 * bottom-of-list trigger. It is cleared by a view-more result in onReceiveResult, or by a null
	 * getAllActivities reply in onHttpResponse.
	 */
	private boolean isCalled = false;
	/**
	 * Sent with each request and echoed back in the result. It stays true after a failed
	 * view-more, so the snackbar retry shows footer progress again.
	 */
	private boolean isViewMore = false;
	/**
	 * Created in onActivityCreated with no cursor. The loader later supplies one through
	 * swapCursor.
	 */
	MyAgendaAdapter myAgendaAdapter;
	/** {@link SwipeRefreshLayout} instance variable  **/
	SwipeRefreshLayout srlMyAgendaList,srlMyAgendaListNoMessage;

	/**
	 * Calling onHiddenChanged(false) here sets the action bar title and consumes any pending
	 * isRefresh flag as soon as the view is created; lvMyAgenda is still null at this point, so
	 * that step is skipped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mAgendaFragmentLayout = LayoutInflater.from(getActivity())
				.inflate(R.layout.activities_list, container, false);
		onHiddenChanged(false);
		setHasOptionsMenu(true);
		analyticScreenName = getResources().getString(R.string.homepage);
		AppAnalyticsUtil.setAnalytics(analyticScreenName+": "+getResources().getString(R.string.agenda));

		return mAgendaFragmentLayout;
	}

	/**
	 * Set up the basic View elements, handling creation and display of the main
	 * UI of the app.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: floating actions are configured from settings, views and arguments are
		// bound, the cache is checked, and the first request is sent before the list and click
		// listeners are attached. The adapter itself is attached later in onActivityCreated.
		super.onViewCreated(view, savedInstanceState);

		/** Adding the floating menu action to the recycler view **/ 
		FrameLayout floatingMenu = (FrameLayout) view
				.findViewById(R.id.fab_floatingmenu);
		floatingMenu.setVisibility(View.VISIBLE);

		// One colour is applied as the normal colour of all three create actions.
		int holoBlue = getResources().getColor(R.color.primary);
		/** Initializing and assigning individual floating menu actions **/
		FloatingActionsMenu floatingActionMenu = (FloatingActionsMenu) floatingMenu
				.findViewById(R.id.fab_menuaction);
		FloatingAction createEvent = (FloatingAction) floatingMenu
				.findViewById(R.id.fab_create_event);
		TextView tvCreateEvent = createEvent.getLabelView();
		createEvent.setColorNormal(holoBlue);
		// The button and its label carry the same tag, so FloatingClickListener can pass
		// v.getTag() to switchCreateAction whichever of the two is tapped. The tag also becomes
		// the create page's fragment tag.
		createEvent.setTag("Appointment_New");
		tvCreateEvent.setTag("Appointment_New");
		createEvent.setIcon(R.drawable.ic_action_calendar_white);
		FloatingAction createTask = (FloatingAction) floatingMenu
				.findViewById(R.id.fab_create_task);
		TextView tvCreateTask = createTask.getLabelView();
		createTask.setColorNormal(holoBlue);
		createTask.setTag("Task_New");
		tvCreateTask.setTag("Task_New");
		createTask.setIcon(R.drawable.ic_action_task_white);
		FloatingAction createFollowups = (FloatingAction) floatingMenu
				.findViewById(R.id.fab_create_followups);
		TextView tvCreateFollowups = createFollowups.getLabelView();
		createFollowups.setColorNormal(holoBlue);
		createFollowups.setTag("Followups_New");
		tvCreateFollowups.setTag("Followups_New");
		createFollowups.setIcon(R.drawable.ic_action_followup_white);
		/** setting transparency dynamically for the global container **/
		LinearLayout llayMainContainer = (LinearLayout) view
				.findViewById(R.id.llay_main);
		floatingActionMenu.setTransparentView(llayMainContainer,
				floatingMenu);

		// Any exception while reading settings is only logged, which leaves the menu and buttons
		// with the visibility the layout gives them.
		try {
			/** Enable the settings which have 'Yes' **/
			// Constant Array list for Home page of settings Array list of Taks,
			// Calendar & Followups.
			List<String> settingName = isEnableCreateOptions();
			// The setting names map to actions this way: "Calendar" to create event, "Tasks" to
			// create task, "Follow Ups" to create follow up.
			if (settingName.contains("Calendar")) { // Enable Calendar option if
													// Calendar is true in
													// settings
				createEvent.setVisibility(View.VISIBLE);
			}
			if (settingName.contains("Tasks")) { // Enable Tasks option if tasks
													// is true in settings.
				createTask.setVisibility(View.VISIBLE);
			}
			if (settingName.contains("Follow Ups")) { // Enable Followups option
														// if follow ups
				createFollowups.setVisibility(View.VISIBLE);
			}
			// With no home page settings the list is empty, so all three checks fail and the whole
			// floating menu is hidden.
			if (!settingName.contains("Tasks")
					&& !settingName.contains("Calendar")
					&& !settingName.contains("Follow Ups")) {
				// Hide the create options layout if there is no settings enabled
				// for any create action.
				floatingMenu.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			Log.d("MyAgenda", "onViewCreated : " + e.getLocalizedMessage());
		}
		lvMyAgenda = (ListView) view.findViewById(R.id.lv_activities);
		tvNoViewsFound = (TextView) view
				.findViewById(R.id.tv_no_data_found); /** No data found **/
		listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
		rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
		srlMyAgendaList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
		srlMyAgendaListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
		srlMyAgendaList.setEnabled(true);
		// Arguments are optional, and any missing key leaves that id at 0.
		Bundle bundle = getArguments();

		if (bundle != null) {
			objectId = bundle.containsKey("objectId") ? bundle
					.getLong("objectId") : 0;
			objectRefId = bundle.containsKey("objectRefId") ? bundle
					.getLong("objectRefId") : 0;
		}

		context = getActivity();
		commonUtil = new AppCommonUtil(getActivity());
		// The footer is inflated against the list for layout params but not attached here.
		// addFooterView adds it, and its progress bar stays hidden until a view-more request
		// starts.
		View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer,lvMyAgenda, false);
		vViewMoreFooter.setClickable(true);
		pbViewMore = (ProgressBar)vViewMoreFooter.findViewById(R.id.pb_view_more);
		pbViewMore.setVisibility(View.GONE);
		lvMyAgenda.addFooterView(vViewMoreFooter);
		lvMyAgenda.setFooterDividersEnabled(false);

		/** THe user id of the current logined user **/
		@SuppressWarnings("deprecation")
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		employeeId = defaultConstants.getUserData() != null ? defaultConstants
				.getUserData().getEmployeeId() : "";

		/** Get Top records of agenda list **/
		numRecords=25;
		tvNoViewsFound.setText("No data found.");
		tvNoViewsFound.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.noagenda, 0, 0);
		// Checks whether the table already has rows for this identifier. If it is empty, the first
		// request is sent as a view-more with isCalled set, so scrolling cannot start a second
		// page until the result arrives, and countOfRecords is 0. If rows exist, countOfRecords is
		// -1 (total unknown), which lets ScrollListener page, and the request is a plain reload.
		String listIdentifier = objectId + " : " + objectRefId;
		Cursor cursor = getActivity().getContentResolver().query(
				ListHelper.MY_AGENDA_LIST_URI, null, "list_identifier=?",
				new String[]{listIdentifier}, "sort_field_value ASC");

		if (cursor.getCount() == 0) {
			isCalled = true;
			isViewMore = true;
			countOfRecords = 0;
		} else {
			countOfRecords = -1;
			isViewMore = false;
		}
		cursor.close();
		// Requests from the current startIndex, which is 0 unless this fragment instance already
		// paged.
		getAllActivities(startIndex, isViewMore);

		srlMyAgendaList.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_purple);
		// One listener instance serves both swipe layouts, so pulling either the list or the
		// empty-state view reloads from index 0.
		PullToRefresh pullToRefresh = new PullToRefresh();
		srlMyAgendaList.setOnRefreshListener(pullToRefresh);

		srlMyAgendaListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_red_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_purple);
		srlMyAgendaListNoMessage.setOnRefreshListener(pullToRefresh);

		/**
		 * Item click listener for myAgenda list.
		 */
		lvMyAgenda.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the same call onPause uses to dismiss the connection snackbar before the
				// item opens.
				ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, MyAgenda.this,"", false);
				// Disabled to block repeated taps while a page opens. It is enabled again by
				// onHiddenChanged when this fragment shows, or by the branches that open nothing.
				parent.setEnabled(false);
				String listIdentifier = objectId + " : " + objectRefId;
				// The row is looked up by the adapter's id against _id plus the list identifier,
				// and its object_data column holds the activity JSON.
				Cursor cursor = context.getContentResolver().query(
						ListHelper.MY_AGENDA_LIST_URI, MYAGENDA_COLUMNS,
						"list_identifier=? AND _id=?",
						new String[]{String.valueOf(listIdentifier),
								String.valueOf(id)}, null);
				cursor.moveToFirst();
				String listSummaryData = cursor.getString(cursor.getColumnIndex("object_data"));
				cursor.close();
				try {
					JSONObject listObject = new JSONObject(listSummaryData);

					/**
					 * objectId variable is used to hold the association data
					 * type.
					 **/
					long objectId = 0;
					/**
					 * objectName variable is used to hold the association data
					 * Name.
					 **/
					String objectRefName = "";
					/**
					 * objectRefId variable is used to hold the association data
					 * id.
					 **/
					long objectRefId = 0;
					String activityType = listObject.optString("activityType");
					long activityId = listObject.optLong("activityId");
					/**
					 * Get associated object name and type from the listResult
					 * for
					 * followUp list.
					 **/
					if ("Follow Up".equalsIgnoreCase(activityType)) {
						JSONObject associtationObject = null;
						JSONArray association = listObject.optJSONArray("associatedObjects");
						if (association != null && association.length() > 0) {
							associtationObject = association.getJSONObject(0);
						}
						if (associtationObject != null) {
							objectId = associtationObject.optLong("objectId");
							objectRefId = associtationObject.optLong("objectRefId");
							objectRefName = associtationObject.optString("objectRefName");
						}
						/**
						 * Check list of implemented objects
						 * */
						if (!commonUtil.implementedObjects.contains(objectId)) {
							parent.setEnabled(true);
						}
					}
					swtichViewPage(listObject, activityType, objectId,
							objectRefId, objectRefName, activityId);
				} catch (JSONException e) {
					Log.d("MyAgenda", e.getMessage());
				}
			}
		});

		// A single instance is shared by all six views, so its 50 ms timer covers taps on any of
		// them.
		FloatingClickListener clickListener = new FloatingClickListener(floatingActionMenu);
		createEvent.setOnClickListener(clickListener);
		createTask.setOnClickListener(clickListener);
		createFollowups.setOnClickListener(clickListener);
		tvCreateEvent.setOnClickListener(clickListener);
		tvCreateTask.setOnClickListener(clickListener);
		tvCreateFollowups.setOnClickListener(clickListener);

	}

	/** Dismiss the SnackBar during On Pause **/
	public void onPause() {
		super.onPause();
		// Dismisses the connection snackbar, the same call used before opening an item.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, MyAgenda.this,
				"", false);
	}

	/**
	 * Stores the id and type for onHttpResponse, then posts activityId with the session key. The
	 * reply comes back under the tag "updateActivityWithMarkAsComplete".
	 */
	public void updateActivityWithMarkAsComplete(String activityId,String completeActivityType){
		this.completeActivityType = completeActivityType;
		this.activityId=activityId;
		String url = "dao/activities?a=updateActivityWithMarkAsComplete";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("activityId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params,
				MyAgenda.this, "post",
				"updateActivityWithMarkAsComplete",false);
	}
	
	/**
	 * Sends a GET with the activity id as taskId. onHttpResponse either shows an alert or
	 * continues to updateActivityWithMarkAsComplete with the stored id and type.
	 */
	public void isDependencyTasksCompleted(String activityId,String completeActivityType){
		this.completeActivityType = completeActivityType;
		this.activityId=activityId;
		String url = "dao/v5/projects?a=isDependencyTasksCompleted";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("taskId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params,
				MyAgenda.this, "get",
				"isDependencyTasksCompleted",false);
	}

	/**
	 * This Method is used to check 'Yes' option which enabled on the app by the
	 * user from the website settings & display the options
	 */
	private List<String> isEnableCreateOptions() {

		// Collects the settingName of each home page setting whose isEnabled is exactly "Y". It
		// returns an empty list when no settings are loaded.
		List<String> activitiesList = new ArrayList<String>();

		@SuppressWarnings("deprecation")
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		if (defaultConstants.getHomePageSettings() != null) {
			JSONArray homePageData = defaultConstants
					.getHomePageSettings();
			for (int homeIndex = 0; homeIndex < homePageData.length(); homeIndex++) {
				JSONObject homePageObject = homePageData
						.optJSONObject(homeIndex);
				String isEnabled = homePageObject.optString("isEnabled");

				// Enable button in our app and add corresponding action against
				// the clicked item.
				if ("Y".equals(isEnabled)) {
					String settingName = homePageObject
							.optString("settingName");
					activitiesList.add(settingName);
				}
			}
		}
		return activitiesList;
	}

	/**
	 * Builds parallel key and value lists, where index i of each forms one parameter, and hands
	 * them to AppUtil.startService with this fragment as handler. onReceiveResult then reads
	 * isViewMore, the response code and countOfRecords back from the result bundle.
	 */
	private void getAllActivities(int startIndex,boolean isViewMore) {

		/** this method is used to get the agenda activities **/
		@SuppressWarnings("deprecation")
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		keys.add("objectId");
		// Asks for the current employee's activities of every type (empty activityType), sorted by
		// endDate ascending, numRecords rows from startIndex.
		values.add(AppConstants.OBJECT_EMPLOYEE.toString());

		keys.add("objectRefId");
		values.add(defaultConstants
				.getUserData() != null ? defaultConstants
				.getUserData().getEmployeeId() : "");

		keys.add("isFromApp");
		values.add("home");

		keys.add("activityType");
		values.add("");

		keys.add("startIndex");
		values.add(String.valueOf(startIndex));

		keys.add("numRecords");
		values.add(String.valueOf(numRecords));

		keys.add("sortDir");
		values.add("asc");

		keys.add("sortColumn");
		values.add("endDate");

		keys.add("sessionKey");
		values.add(VelvizaGlobalConfigData.getSessionKey());

		// The identifier "objectId : objectRefId" passed here is the one onCreateLoader and the
		// click lookup filter on.
		AppUtil.startService(
				context,
				"https://api.agenda-service.example/app/dao/activities?a=getAllActivities&ac=common",
				AppConstants.OBJECT_ACTIVITIES,
				keys,
				values,
				startIndex,
				(objectId + " : " + objectRefId),
				MyAgenda.this,
				ListHelper.MY_AGENDA_LIST_URI,
				null, "myagenda_list", "My Agenda",isViewMore);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onViewCreated, so the views are bound. The progress container shows until the
		// loader or service reports rows.
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		rlProgressContainer.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
		myAgendaAdapter = new MyAgendaAdapter(getActivity(), null, false, this.getTag(), this);
		lvMyAgenda.setAdapter(myAgendaAdapter);
		lvMyAgenda.setOnScrollListener(new ScrollListener());
		// Loader id 0 is the same id onReceiveResult restarts to re-query the table.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Only RESULT_OK is handled; any other code leaves the UI as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (isAdded()) {
				// Re-queries the table after the service finishes. isAdded guards against a
				// detached fragment, which has no usable loader manager.
				getLoaderManager().restartLoader(0, null, this);
			}
			int responseCode = 0;
			if (resultData.containsKey("response_code")) {
				responseCode = resultData.getInt("response_code");
			}
			String errorStatus = "";

			if (resultData.containsKey("error_status")) {
				errorStatus = resultData.getString("error_status");
			}
			// A result counts as a success only when error_status is empty and response_code
			// equals RESULT_SUCCESS.
			boolean isViewMore = resultData.getBoolean("isViewMore", false);
			if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
				// Takes the server total from the bundle, or 0 if it is absent.
				countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
			} else {
				ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),responseCode,this, errorStatus, true);
				// After a failed first load from an empty cache, the count 0 becomes -1. The
				// empty-state view then stays hidden and ScrollListener treats the total as
				// unknown.
				if (isViewMore && (countOfRecords == 0) ) {
					countOfRecords = -1;
				}

			}
			if (isViewMore) {
				pbViewMore.setVisibility(View.GONE);
				isCalled = false;
				// Stays true after a failed page, so the snackbar retry repeats it as a view-more;
				// a successful page sets it false.
				this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
			}
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// The empty-state view shows only when the server succeeded and reported zero records;
			// a failure keeps the list visible.
			if ((countOfRecords == 0) && responseCode == AppConstants.RESULT_SUCCESS) {
				lvMyAgenda.setVisibility(View.GONE);
				srlMyAgendaListNoMessage.setVisibility(View.VISIBLE);
			} else {
				lvMyAgenda.setVisibility(View.VISIBLE);
				srlMyAgendaListNoMessage.setVisibility(View.GONE);
				srlMyAgendaList.setEnabled(true);
			}
			// Stops the spinner of whichever swipe layout started the refresh.
			if(srlMyAgendaList != null && srlMyAgendaList.isRefreshing()){
				srlMyAgendaList.setRefreshing(false);
			}
			if(srlMyAgendaListNoMessage.isRefreshing()){
				srlMyAgendaListNoMessage.setRefreshing(false);
			}
		}
	}

	/**
	 * Opens the create page for the chosen floating action.
	 */
	private void switchCreateAction(String view) {

		// Enable button in our app and add corresponding action against the
		// clicked item.

		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
		// If a fragment with this tag already exists, nothing happens, so one tap cannot stack two
		// create pages. Each create page gets the current employee as its associated object, "My
		// Agenda" as the name, this fragment's tag, isFrom "home" and actionType "New".
		Fragment fragment = getFragmentManager().findFragmentByTag(view);
		if (fragment == null) {
			if ("Appointment_New".equals(view)) {
				EventCreate createEvents = new EventCreate();
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				// employeeId must hold a number here, because Long.parseLong throws
				// NumberFormatException otherwise.
				bundle.putLong("objectRefId", Long.parseLong(employeeId));
				bundle.putString("objectRefName", "My Agenda");
				bundle.putString("associationType", "Employee");
				bundle.putString("fragmentName", this.getTag());
				bundle.putString("isFrom", "home");
				bundle.putString("actionType", "New");
				createEvents.setArguments(bundle);
				velvizaHomePage.switchFragment(createEvents, view, true);
			} else if ("Task_New".equals(view)) {
				TaskCreate createTask = new TaskCreate();
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				bundle.putLong("objectRefId", Long.parseLong(employeeId));
				bundle.putString("objectRefName", "My Agenda");
				bundle.putString("associationType", "Employee");
				bundle.putString("fragmentName", this.getTag());
				bundle.putString("isFrom", "home");
				bundle.putString("actionType", "New");
				createTask.setArguments(bundle);
				velvizaHomePage.switchFragment(createTask, view, true);
			} else if ("Followups_New".equals(view)) {
				FollowupCreate createFollowups = new FollowupCreate();
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_EMPLOYEE);
				bundle.putLong("objectRefId", Long.parseLong(employeeId));
				bundle.putString("objectRefName", "My Agenda");
				bundle.putString("associationType", "Employee");
				bundle.putString("fragmentName", this.getTag());
				bundle.putString("isFrom", "home");
				bundle.putString("actionType", "New");
				createFollowups.setArguments(bundle);
				velvizaHomePage.switchFragment(createFollowups, view, true);
			}

		}
	}

	/**
	 * Dispatches on fromObject. Replies for other tags, and null replies outside the
	 * getAllActivities case, do nothing.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// A failed page request clears isCalled so a later scroll can ask again.
		if (responseString == null && "getAllActivities".equals(fromObject)) {
			isCalled = false;
		}else if (responseString != null && "updateActivityWithMarkAsComplete".equals(fromObject)) {
				// Deletes the local row whose _id equals the completed activity id.
				context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI,"_id=?", new String[]{String.valueOf(activityId)});
				// After one second, the current page is re-requested and the overlay removed. The
				// toast names the type, with "Appointment" shown as "Event", followed by the
				// completed and successfully strings.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getAllActivities(startIndex,isViewMore);
						completeActivityType = "Appointment".equals(completeActivityType) ? "Event" : completeActivityType;
						if (isAdded()) {
							Toast.makeText(getActivity(), completeActivityType+" "+getString(R.string.completed)+" "+getString(R.string.successfully)+".",Toast.LENGTH_SHORT).show();
						}
						ProgressOverlay.removeProgress();
					}
				}, 1000);
		}else if (responseString != null && "markAsComplete".equals(fromObject)) {
			// The row is deleted and the toast shown only when results is "success", but the
			// overlay is removed either way.
			JSONObject deleteObject = new JSONObject(responseString);
			String deleteResults = deleteObject.has("results") ? deleteObject.getString("results") : "";
			if ("success".equals(deleteResults)) {
				context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI,"_id=?", new String[]{String.valueOf(activityId)});
				Toast.makeText(getActivity(), getString(R.string.followUp)+" "+getString(R.string.completed)+" "+getString(R.string.successfully)+".",Toast.LENGTH_SHORT).show();
			}
			ProgressOverlay.removeProgress();
		}else if ("isDependencyTasksCompleted".equals(fromObject)) {
			// A missing hasCompletedDependency key is treated as "Y". Only an explicit "N" stops
			// the flow with an alert tagged "isDependencyTasksCompleted".
			JSONObject checkDependency = new JSONObject(responseString);
			String hasCompletedDependency = "";
			if (checkDependency.has("hasCompletedDependency")) {
				hasCompletedDependency  = checkDependency.getString("hasCompletedDependency");
			}else {
				hasCompletedDependency = "Y";
			}
			if ("N".equals(hasCompletedDependency)) {
				AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
				alert.alertDialogBuilder(context, "Alert",
						"Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted",0,null);
			}else {
				// Continues with the id and type stored by isDependencyTasksCompleted.
				updateActivityWithMarkAsComplete(String.valueOf(activityId), completeActivityType);
			}
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Switching to the ActivityViewPage for each object type respectively.
	 * 
	 * @param agendaObject
	 * @param activityType
	 * @param objectId
	 * @param objectRefId
	 */
	private void swtichViewPage(JSONObject agendaObject, String activityType,
			long objectId, long objectRefId, String objectRefName,
			long activityId) {

		// Follow-ups on an implemented object open that object's overview after an access check.
		// Tasks and appointments open an ActivitiesFragment, and anything else does nothing.
		if ("Follow Up".equalsIgnoreCase(activityType)
				&& commonUtil.implementedObjects.contains(objectId)
				) {

			selectedObjectId = objectId;
			selectedObjectRefId = String.valueOf(objectRefId);
			/**
			 * showing appoverview page for the respective objects.
			 * */
			String responseString = commonUtil.checkAccessForObject(selectedObjectId);
			// Only "Y" from checkAccessForObject opens the overview. Anything else shows an error
			// alert, removes the overlay and re-enables the list.
			if(responseString!=null && "Y".equals(responseString)){
				/**
				 * Role check done or not is returned
				 * */
				@SuppressWarnings("deprecation")
				DefaultConstants defaultConstants = DefaultConstants
						.getDefaultConstantsInstance();
				// When the user data does not require role checks, skipAccessCheck is passed as true.
				boolean skipAccessCheck = !defaultConstants.getUserData().isCheckRoles();
				commonUtil.showAppOverviewPage(selectedObjectRefId, selectedObjectId, null,context.getResources().getString(R.string.no_app_access_warning),MyAgenda.this,skipAccessCheck);
			}else{
				AlertDialogUtil  alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0,null);
				ProgressOverlay.removeProgress();
				lvMyAgenda.setEnabled(true);
			}
		} else if ("Task".equals(activityType)) {

			// The same four right-menu entries are used for tasks and appointments. The fragment
			// gets a one-element activityList and this fragment's own objectId and objectRefId,
			// not the follow-up locals.
			ArrayList<String> rightMenuList = new ArrayList<String>();
			rightMenuList.add("News Feed");
			rightMenuList.add("Emails");
			rightMenuList.add("Notes");
			rightMenuList.add("Documents");

			JSONArray taskArray = new JSONArray();
			taskArray.put(agendaObject);

			ActivitiesFragment activitiesFragment = new ActivitiesFragment();
			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();

			Bundle bundle = new Bundle();
			bundle.putString("objectRefName", objectRefName);
			bundle.putLong("objectRefId", this.objectRefId);
			bundle.putLong("objectId", this.objectId);
			bundle.putString("associationType", "Task");
			bundle.putString("activityList", taskArray.toString());
			bundle.putString("isFrom", "home");
			bundle.putString("activityType", "Tasks");
			bundle.putString("fragmentName", this.getTag());
			bundle.putStringArrayList("rightMenuList", rightMenuList);

			activitiesFragment.setArguments(bundle);
			// This list is hidden rather than replaced, and the add goes on the back stack, so
			// back returns here; onHiddenChanged(false) then re-enables the list.
			ft.hide(this);
			ft.add(R.id.fl_right_container, activitiesFragment,
					"activitiyViewPage").addToBackStack("activitiyViewPage");
			ft.commit();

		} else if ("Appointment".equalsIgnoreCase(activityType)) {

			ArrayList<String> rightMenuList = new ArrayList<String>();
			rightMenuList.add("News Feed");
			rightMenuList.add("Emails");
			rightMenuList.add("Notes");
			rightMenuList.add("Documents");

			JSONArray eventArray = new JSONArray();
			eventArray.put(agendaObject);

			ActivitiesFragment activitiesFragment = new ActivitiesFragment();
			FragmentManager manager = getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putString("objectRefName", objectRefName);
			bundle.putLong("objectRefId", this.objectRefId);
			bundle.putLong("objectId", this.objectId);
			bundle.putString("associationType", "Calendar");
			bundle.putString("activityList", eventArray.toString());
			// indexPosition 0 points at the only element of eventArray.
			bundle.putInt("indexPosition", 0);
			bundle.putString("isFrom", "home");
			bundle.putString("activityType", "Events");
			bundle.putString("fragmentName", this.getTag());
			bundle.putStringArrayList("rightMenuList", rightMenuList);

			activitiesFragment.setArguments(bundle);
			ft.hide(this);
			ft.add(R.id.fl_right_container, activitiesFragment,
					"activitiyViewPage").addToBackStack("activitiyViewPage");
			ft.commit();

		}
	}

	/**
	 * Pages the list in two ways: it re-requests blocks as the user scrolls past staleCount, and
	 * it fetches a new page with footer progress at the bottom.
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// lastItem is the number of items up to and including the last visible one. ListView's
			// totalItemCount includes the footer, so agenda rows equal totalItemCount - 1.
			int lastItem = firstVisibleItem + visibleItemCount;
			// Re-request while scrolling inside loaded rows. Example: with staleCount 25, lastItem
			// 30, total 61 and countOfRecords 100, staleCount becomes 50 and rows are requested
			// from index 29.
			if (lastItem != totalItemCount && lastItem > staleCount
					&& (staleCount < countOfRecords || countOfRecords == 0)) {
				staleCount += 25;
				getAllActivities(lastItem - 1,false);
			} else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1) && !isCalled) {
				
				// Bottom reached with more than 25 rows, more still to load or an unknown total
				// (-1), and no request pending. Example: 25 rows plus footer gives 26, so
				// startIndex becomes 25 and staleCount 50.
				startIndex = totalItemCount - 1;
				staleCount = (totalItemCount - 1) + 25;
				
				// When offline, isCalled stays false, so the next scroll to the bottom tries
				// again.
				if (commonUtil.isConnectingToInternet()) {
					isCalled = true;
					pbViewMore.setVisibility(View.VISIBLE);
					isViewMore = true;
					getAllActivities(startIndex,isViewMore);
				} else {
					
					pbViewMore.setVisibility(View.GONE);
					ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, MyAgenda.this,"Unable to connect. Try again after enabling the network connection. ", true);
				}

			}
		}
	}

	/**
	 * The <code>PullToRefresh</code> class implements
	 * {@link SwipeRefreshLayout.OnRefreshListener} to reload the list when it
	 * is pulled down.
	 * */
	private class PullToRefresh implements
	SwipeRefreshLayout.OnRefreshListener {
		/**
		 * Used to implement the call back method to be invoked when Pull to
		 * refresh list is refreshed.
		 */
		@Override
		public void onRefresh() {
			// Reloads from index 0 with the current numRecords, as a plain reload rather than a
			// view-more.
			getAllActivities(0,false);
		}
	}

	/**
	 * Widens the page so one request from 0 covers what was already paged. Example: startIndex 50
	 * gives numRecords 75 and staleCount 25. numRecords stays at that size until onViewCreated
	 * resets it.
	 */
	public void refreshList() {
		numRecords = startIndex + 25;
		startIndex = 0;
		staleCount = 25;
		getAllActivities(startIndex,false);
	}

	/**
	 * On becoming visible it re-enables the list, sets the action bar title and consumes a
	 * one-time isRefresh argument, which is cleared to false before refreshList is scheduled one
	 * second later.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();

			if (lvMyAgenda != null) {
				lvMyAgenda.setEnabled(true);
			}
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(
						getString(R.string.my_agenda_string), null);
			}

			if (getArguments() != null) {
				boolean isRefresh = getArguments().containsKey("isRefresh") ? getArguments()
						.getBoolean("isRefresh") : false;
				if (isRefresh) {
					getArguments().putBoolean("isRefresh", false);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							refreshList();
						}
					}, 1000);
				}
			}

		}
	}

	/**
	 * Projection shared by the loader and the item-click lookup. The click reads object_data from
	 * it.
	 */
	protected final String[] MYAGENDA_COLUMNS = { "_id", "list_identifier",
			"object_id", "object_data", "last_query_date", "sort_field_value" };

	/**
	 * Acts only while the menu is expanded, and ignores a click within 50 ms of the last accepted
	 * one. It collapses the menu, then opens the create page named by the view's tag.
	 */
	private class FloatingClickListener implements View.OnClickListener {
		private long time;
		private FloatingActionsMenu floatingActionMenu;

		public FloatingClickListener(FloatingActionsMenu floatingActionMenu){
			this.floatingActionMenu = floatingActionMenu;
		}
		@Override
		public void onClick(View v) {

			if (floatingActionMenu != null && floatingActionMenu.isExpanded()) {
				if (time + 50 > System.currentTimeMillis()) {
					return;
				}
				time = System.currentTimeMillis();

				floatingActionMenu.collapse();
				switchCreateAction(v.getTag().toString());
			}
		}
	}

	@Override
	public void onAppClick(List<String> indexData, long objectId) throws JSONException{
		// Delegates the click to loadObjectViewPage with the given object id and index data.
		commonUtil.loadObjectViewPage(objectId, indexData,true);
		
	}

	/** Will be called to instantiate and return a new Loader for this fragment. **/
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Uses the same identifier and sort order as the cache check in onViewCreated.
		String listIdentifier = objectId + " : " + objectRefId;
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				ListHelper.MY_AGENDA_LIST_URI, MYAGENDA_COLUMNS,
				"list_identifier=?", new String[]{listIdentifier},
				"sort_field_value ASC");
		return cursorLoader;
	}

	/** Called when a previously created loader has finished its load. **/
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// Rows hide the progress container. An empty cursor while offline shows the empty-state
		// view; otherwise progress stays until onReceiveResult. The cursor is swapped in every
		// case.
		if(cursor !=null && cursor.getCount()>0){
			rlProgressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}else if(!commonUtil.isConnectingToInternet()){
			lvMyAgenda.setVisibility(View.GONE);
			srlMyAgendaListNoMessage.setVisibility(View.VISIBLE);
		}
		myAgendaAdapter.swapCursor(cursor);
	}

	/** Called when a previously created loader is being reset, thus making its data unavailable. 
	 *  onLoaderReset removes any references this fragment had to the loader's data. **/
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Releases the old cursor so the adapter holds no reference to it.
		myAgendaAdapter.swapCursor(null);
	}

	/**
	 * Listener for Snackbar
	 * @param token
	 * @param bundle
	 */
	@Override
	public void onMessageClick(Parcelable token, Bundle bundle) {
		// The snackbar retry repeats the last kind of request from the same startIndex, and shows
		// footer progress only for a view-more.
		if(isViewMore && pbViewMore != null){
			pbViewMore.setVisibility(View.VISIBLE);
		}
		getAllActivities(startIndex, isViewMore);
	}

	/**
	 * call back method of AlertDialog Util.
	 * 
	 * @param button : 1 / 0;
	 * @param fromObj
	 *            : Caller class identity.
	 * @param view
	 */

	@SuppressWarnings("unchecked")
	public void onAlertResponse(int button, String fromObj, View view) {
		if ("isDependencyTasksCompleted".equals(fromObj)) {
		}
	}
}
