/*
 * Shows a paged list of tasks found by a text search or an advanced search, and lets the user mark
 * a listed task complete. The arguments bundle picks the mode: onViewCreated either renders an
 * advanced-search form through a TaskCreate helper or sends the first text-search request at once.
 * Every server reply comes back through onHttpResponse, keyed by a fromObject string. Search
 * replies replace or extend the shared searchList JSONArray and rebind TaskListAdapter. Scrolling
 * to the end fetches the next page while isCalled blocks overlapping requests. Completing a task
 * may first run a project dependency check, then removes the row at listPosition.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists tasks found by a search or an advanced search.
 * 
 */
public class TasksList extends Fragment implements OnHttpResponse,
		OnTagSelect, OnObjectSelect, OnAlertResponse,
		MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

	/**
	 * Page size sent as numRecords. It is reset to 25 before each fresh load or next page.
	 * refreshList widens it to startIndex + numRecords so one request reloads every row already
	 * shown.
	 */
	private int numRecords = 0;
	/**
	 * Position of the row whose complete button was tapped. It restores the selection when a new
	 * adapter is set, and picks the row to drop after completion. It is set to -1 once that row is
	 * removed.
	 */
	private int listPosition = 0;
	/**
	 * Offset of the page to request. It is zero for a fresh search and grows by numRecords each
	 * time the list is scrolled to its end.
	 */
	private int startIndex;
	/**
	 * Total matches reported in the reply's "countOfRecords". Paging stops once the loaded row
	 * count reaches it, and it drops by one after a task is completed.
	 */
	private int countOfRecords;

	/**
	 * Prefix for analytics screen names. It is set in onViewCreated only for the home entry point
	 * or when commonUtil maps objectId to a non-empty name.
	 */
	private String analyticsName;

	/**
	 * True while a further page is being appended. When false, a search reply replaces searchList
	 * and a new adapter is built.
	 */
	private boolean isViewMore = false;
	/**
	 * Search mode flags. Each request method sets one and clears the other, and they decide which
	 * request pagination, refresh and snackbar retry repeat, and which menu items are shown.
	 */
	private boolean isSearch = false;
	private boolean isAdvancedSearch = false;
	/**
	 * Starts true, so the scroll listener loads nothing before the first search reply clears it.
	 * It is set again when a page request is sent and cleared by any search reply, including a
	 * null one.
	 */
	private boolean isCalled = true;
	private AppCommonUtil commonUtil;
	private Context context;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * Sent to the opened screen as "activityId" when a row is clicked.
	 */
	private long activityId;

	// Advance Search Objects
	private EditText etName;
	/**
	 * Views of the inline advanced-search layout. They are assigned only by
	 * renderAdvancedSearchLayout, then read by compareDataForInvalidSearch and
	 * getAdvancedSearchJSONData, and stay null until that layout is built.
	 */
	private EditText etDescription;
	private Spinner show;
	private Spinner spEmployees;
	private Spinner spSearchIn;
	private Spinner spStatus;
	private Spinner spPriority;
	private Spinner spCategory;
	private Spinner billableSpinner;

	private TextView tvStartDateFrom;
	private TextView tvStartDateFromDatePicker;
	private TextView tvStartDateTo;
	private TextView tvStartDateToDatePicker;
	private TextView tvEndDateFrom;
	private TextView tvEndDateFromDatePicker;
	private TextView tvEndDateTo;
	private TextView tvEndDateToDatePicker;
	/**
	 * Its view id is reused to hold the chosen employee's numeric id: onObjectSelect sets it and
	 * the clear icon resets it to -1. The id is sent as createdBy only while the text is not
	 * blank.
	 */
	private TextView tvCreatedBy;
	private TextView createdByDateFrom;
	private TextView tvCreateDateFromDatePicker;
	private TextView createdByDateTo;
	private TextView tvCreateDateToDatePicker;
	/**
	 * Holds the chosen modifier's id as its view id, in the same way as tvCreatedBy, and is read
	 * into lastUpdatedBy.
	 */
	private TextView tvModifiedBy;
	private TextView modifiedByDateFrom;
	private TextView tvModifyDateFromDatePicker;
	private TextView modifiedByDateTo;
	private TextView tvModifiedDateToDatePicker;
	private ImageView ivRemoveCreatedBy;
	private ImageView ivRemoveModifiedBy;
	private ViewGroup flayTagsContainer;
	private View searchHeaderDivider;
	/**
	 * Tags handed to the Tags screen. Reopening the advanced form from the results view clears it.
	 */
	private List<DropDown> addedList;
	private DefaultConstants defaultConstants;
	private ScrollView svAdvanceSearchContent;

	/**
	 * Checked tag names passed to the Tags screen as "TagsChecked". Each tag selection resets it
	 * to an empty list.
	 */
	private List<String> labels;
	private LinearLayout llAdvanceSearchContainer;
	private TextView tvSearchLabel;
	/**
	 * Rows loaded so far. A fresh search replaces it and a further page appends to it. The
	 * TaskListAdapter constructor also assigns it, so the fragment and the adapter refer to the
	 * same array.
	 */
	private JSONArray searchList = null;
	private ListView lvTask;
	private MenuItem searchItem;
	/**
	 * Container of the "No tasks found." message. It is shown instead of the list whenever
	 * searchList is empty, and its pull-to-refresh stays disabled.
	 */
	private SwipeRefreshLayout srlTaskListNoMessage;
	private String objectRefName;
	private String searchText = "";
	private boolean isFromActivitiesList = false;

	private long objectId;
	private long objectRefId;
	/**
	 * Passed on to the opened screen. Entries from the home page send "Task" instead.
	 */
	private String associationType;
	/**
	 * The value "home" switches the analytics name, the fixed objectId "8" with the user's
	 * employee id in advanced-search requests, and the fragment opened on a row click.
	 */
	private String isFrom;
	/**
	 * Set on every complete-button tap by isAppAssociated. When true, the dependency check runs
	 * before the completion update.
	 */
	private boolean isProjectAssociated = false;
	/**
	 * True from markAsComplete until the completion reply arrives. While it is true, a snackbar
	 * click retries the completion instead of the search.
	 */
	private boolean isMarkAsComplete = false;
	private long markCompleteActivityId;
	ScrollView svAdvancedSearch;
	private String actionBarTitle;
	private String actionBarSubTitle;
	/**
	 * Filter params of the last advanced search. They are re-sent for further pages, refreshes and
	 * snackbar retries.
	 */
	private ConnectionList advanceSearchParams = null;
	/**
	 * TaskCreate helper that renders the advanced form into llAdvanceSearchContainer and later
	 * builds the search params from it.
	 */
	ActivitiesCreate activitiesCreate;

	/**
	 * Creates the views for this fragment.
	 * 
	 * @return the inflated list view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the shared activities list layout; the text and icon of its empty-state view are
		// set in onViewCreated.
		View view = inflater.inflate(R.layout.activities_list, container, false);

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Without arguments the ids stay 0, the strings stay null and both search flags stay
		// false, so no search is started.
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.objectId = bundle.getLong("objectId", 0);
			this.objectRefId = bundle.getLong("objectRefId", 0);

			this.objectRefName = bundle.getString("objectRefName", null);
			this.associationType = bundle.getString("associationType", "");
			this.isFrom = bundle.getString("isFrom", null);
			this.isFromActivitiesList = bundle.getBoolean(
					"isFromActivitiesList", false);
			this.isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
			this.isSearch = bundle.getBoolean("isSearch", false);
		}

		// Taken before onViewCreated swaps a null or "Tasks" name for "Tasks", so the action bar
		// title can still be null here.
		actionBarTitle = objectRefName;
		numRecords = 25;
		// Pushes the title to the action bar and handles a pending "isRefresh" argument;
		// actionBarSubTitle is still null at this point.
		onHiddenChanged(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		svAdvancedSearch = (ScrollView) view
				.findViewById(R.id.sv_advanced_search);
		llAdvanceSearchContainer = (LinearLayout) view
				.findViewById(R.id.ll_advanced_search_container);
		final TextView tvNoDataFound = (TextView) view
				.findViewById(R.id.tv_no_data_found);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);
		lvTask = (ListView) view.findViewById(R.id.lv_activities);
		
		SwipeRefreshLayout srlTaskList = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_activities_list);
		srlTaskListNoMessage = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_activities_no_message);
		// Both pull-to-refresh layouts are disabled; reloads come from onHiddenChanged and the
		// snackbar retry instead.
		srlTaskList.setEnabled(false);
		srlTaskListNoMessage.setEnabled(false);
		// The host activity is cast to the home-page class, whose switchFragment,
		// invalidateOptionsMenu and updateActionBarDetails are used throughout.
		context = TasksList.this.getActivity();
		velvizaHomePage = (VelvizaHomePage) TasksList.this.getActivity();
		commonUtil = new AppCommonUtil(context);
		labels = new ArrayList<String>();
		addedList = new ArrayList<DropDown>();
		tvNoDataFound.setText("No tasks found.");
		tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.notask, 0, 0);

		// Starts empty so row clicks and reply handling have an array before the first results
		// arrive.
		searchList = new JSONArray();
		objectRefName = (!"Tasks".equals(objectRefName)
				&& objectRefName != null ? objectRefName : "Tasks");
		if ("home".equals(isFrom)) {
			analyticsName = getResources().getString(R.string.homepage);
		} else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			analyticsName = commonUtil.getObjectToApp(String
					.valueOf(objectId)) + ": Collaboration";
		}
		
		// Advanced mode shows the TaskCreate form with actionType "AdvancedSearch" and isCreate
		// false, and hides the list until a search reply hides the form again.
		if (isAdvancedSearch) {
			activitiesCreate = new TaskCreate();
			Bundle advancedSearchBundle = new Bundle();
			advancedSearchBundle.putLong("objectId", objectId);
			advancedSearchBundle.putString("actionType", "AdvancedSearch");
			advancedSearchBundle.putBoolean("isCreate", false);
			activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), advancedSearchBundle);
			activitiesCreate.renderView(llAdvanceSearchContainer);
			actionBarSubTitle = context.getResources().getString(
					R.string.advanced_search);
			// Called again so the action bar now gets the "advanced search" subtitle set just
			// above.
			onHiddenChanged(false);
			llAdvanceSearchContainer.setVisibility(View.VISIBLE);
			svAdvancedSearch.setVisibility(View.VISIBLE);
			AppAnalyticsUtil.setAnalytics(analyticsName + ": "
					+ getResources().getString(R.string.task_string) + ": "
					+ getResources().getString(R.string.advanced_search));
			lvTask.setVisibility(View.GONE);

		} else if (isSearch) {
			AppAnalyticsUtil.setAnalytics(analyticsName + ": "
					+ getResources().getString(R.string.task_string) + ": "
					+ getResources().getString(R.string.search));
			// Text mode reads the query from the arguments and requests the first page at once,
			// with startIndex 0 and numRecords 25.
			searchText = TasksList.this.getArguments().getString("searchText");

			getActivitiesBySearchText(searchText);
		}

		// Loads the next page when the end of the list is reached.
		lvTask.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The last row is visible when first + visible equals total. For example,
				// firstVisibleItem 17 with 8 visible rows and 25 loaded gives 25, which triggers a
				// load.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (!isCalled) {
						// Loads only when no request is pending and fewer rows are loaded than the
						// server reported.
						if (totalItemCount < countOfRecords) {
							if ((startIndex - 25) < countOfRecords) {
								if (commonUtil.isConnectingToInternet()) {
									isCalled = true;
									isViewMore = true;
									// The offset advances by the previous page size before
									// numRecords returns to 25. After a refresh with startIndex 0
									// and numRecords 50, the next page starts at 50.
									startIndex = startIndex
											+ numRecords;
									numRecords = 25;
									if (isSearch) {
										getActivitiesBySearchText(searchText);
									} else if (isAdvancedSearch) {
										getAdvanceSearch(advanceSearchParams);
									}
								} else {
									// Offline, isCalled stays false, so the next scroll event at
									// the end tries again.
									commonUtil.showConfirmation(null);
								}
							}
						}
					}

				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});

		lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes this list's context to the opened screen: ids, source, search mode and,
				// for searches, the whole result array with the tapped index.
				Bundle listDataBundle = new Bundle();
				listDataBundle.putString("objectRefName",
						TasksList.this.objectRefName);
				listDataBundle.putLong("objectRefId",
						TasksList.this.objectRefId);
				listDataBundle.putLong("objectId", TasksList.this.objectId);
				listDataBundle.putString("isFrom", TasksList.this.isFrom);
				listDataBundle.putBoolean("isAdvancedSearch",
						TasksList.this.isAdvancedSearch);
				listDataBundle.putBoolean("isSearch",
						TasksList.this.isSearch);
				listDataBundle
						.putLong("activityId", TasksList.this.activityId);
				if ((isAdvancedSearch || isSearch)
						&& searchList != null) {
					listDataBundle.putString("activityList",
							searchList.toString());
				}
				String associated = TasksList.this.associationType;
				if ("home".equals(TasksList.this.isFrom)) {
					associated = "Task";
				}
				listDataBundle.putString("associationType", associated);
				// The parent fragment's tag is used when this list is nested, and the list's own
				// tag otherwise.
				String fragmentName = TasksList.this.getTag();
				if (TasksList.this.getParentFragment() != null) {
					fragmentName = TasksList.this.getParentFragment().getTag();
				}
				listDataBundle.putString("fragmentName", fragmentName);
				listDataBundle.putString("activityType", "Tasks");
				listDataBundle.putInt("indexPosition", position);
				// Opens the activity view by default. From the home page it opens
				// ActivitiesFragment with a fixed right-hand menu of four entries instead.
				Fragment activitiesFragment = new ViewActivityObject();
				if ("home".equals(TasksList.this.isFrom)) {
					activitiesFragment = new ActivitiesFragment();
					ArrayList<String> rightMenuList = new ArrayList<String>();
					rightMenuList.add("News Feed");
					rightMenuList.add("Emails");
					rightMenuList.add("Notes");
					rightMenuList.add("Documents");
					listDataBundle.putStringArrayList("rightMenuList",
							rightMenuList);

				}
				activitiesFragment.setArguments(listDataBundle);
				// The tag carries both ids so different records get distinct entries. For example,
				// objectId 5 and objectRefId 12, not from home and not email, give
				// "AppViewTasks_5_12".
				String tagName = "ViewTasks";
				if (!"home".equals(TasksList.this.isFrom)) {
					if (TasksList.this.objectId == AppConstants.OBJECT_EMAIL) {
						tagName = "ActivityViewViewTasks";
					} else {
						tagName = "AppViewTasks";
					}
				}
				tagName = tagName + "_" + TasksList.this.objectId + "_"
						+ TasksList.this.objectRefId;
				velvizaHomePage.switchFragment(activitiesFragment,
						tagName);
			}
		});

	}

	/**
	 * Stores the activity config globally, then fills the priority, status and category spinners.
	 * Each list gets a "please choose" entry at position 0, which getAdvancedSearchJSONData treats
	 * as no filter.
	 */
	private void setDefaultData(String configData) {
		VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(
				configData, true);
		if (defaultConstants.getPriorityList() != null) {
			List<DropDown> priorityList = new ArrayList<DropDown>();
			AppCommonUtil.getEmptyData(priorityList, getResources().getString(
					R.string.please_choose));
			priorityList.addAll(defaultConstants.getPriorityList());
			AppCommonUtil.FillDropDownData priorityAdapter = new AppCommonUtil.FillDropDownData(context,
					android.R.layout.simple_spinner_item, priorityList);
			spPriority.setAdapter(priorityAdapter);
		}
		if (defaultConstants.getStatusList() != null) {
			List<DropDown> statusList = new ArrayList<DropDown>();
			AppCommonUtil.getEmptyData(statusList, getResources().getString(
					R.string.please_choose));
			statusList.addAll(defaultConstants.getStatusList());
			AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context,
					android.R.layout.simple_spinner_item, statusList);
			spStatus.setAdapter(statusAdapter);
		}

		if (defaultConstants.getCategoryList() != null) {
			List<DropDown> categoryList = new ArrayList<DropDown>();
			AppCommonUtil.getEmptyData(categoryList, getResources().getString(
					R.string.please_choose));
			// Fills the category spinner from the enabled categories of the default constants.
			categoryList.addAll(defaultConstants.getCategoriesEnabled());
			AppCommonUtil.FillDropDownData priorityAdapter = new AppCommonUtil.FillDropDownData(context,
					android.R.layout.simple_spinner_item, categoryList);
			spCategory.setAdapter(priorityAdapter);
		}
	}

	/**
	 * Builds the inline advanced-search form: it inflates the event search layout into
	 * llAdvanceSearchContainer and relabels its title and location fields as name and description.
	 * It wires date pickers, created-by and modified-by pickers and tags, and asks the server for
	 * the employee and search-in lists.
	 */
	private void renderAdvancedSearchLayout() {
		// Local map handed to the Tags screen together with addedList; the tag icon listener
		// captures it.
		Map<String, DropDown> removedList = new HashMap<String, DropDown>();
		View advanceSearchLayout = LayoutInflater.from(context).inflate(
				R.layout.event_advance_search, svAdvanceSearchContent, false);
		svAdvanceSearchContent = (ScrollView) advanceSearchLayout
				.findViewById(R.id.advance_scrollview);
		TableRow trPriorityRow = (TableRow) advanceSearchLayout
				.findViewById(R.id.tr_advance_priority);
		TableRow trCategoryRow = (TableRow) advanceSearchLayout
				.findViewById(R.id.tr_advance_category);
		// These two rows are made visible for tasks.
		trPriorityRow.setVisibility(View.VISIBLE);
		trCategoryRow.setVisibility(View.VISIBLE);
		TextView tvDescriptionLabel = (TextView) advanceSearchLayout
				.findViewById(R.id.location_label);
		TextView tvNameLabel = (TextView) advanceSearchLayout
				.findViewById(R.id.title_label);
		etName = (EditText) advanceSearchLayout
				.findViewById(R.id.advance_title);
		etDescription = (EditText) advanceSearchLayout
				.findViewById(R.id.advance_location);
		tvNameLabel.setText(getResources().getString(R.string.name_string));
		etName.setHint(getResources().getString(R.string.name_string));
		tvDescriptionLabel.setText(getResources().getString(
				R.string.description_string));
		etDescription.setHint(getResources().getString(
				R.string.description_string));
		// Lets the description field wrap over several lines.
		etDescription.setSingleLine(false);

		show = (Spinner) advanceSearchLayout.findViewById(R.id.advance_show);
		final TableRow trEmployees = (TableRow) advanceSearchLayout
				.findViewById(R.id.tr_employee);
		spEmployees = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_employees);
		spSearchIn = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_search_in);
		spStatus = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_status);
		tvStartDateFrom = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_start_date_from);
		tvStartDateFromDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_startdate_from);
		tvStartDateTo = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_start_date_to);
		tvStartDateToDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_startdate_to);
		tvEndDateFrom = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_end_date_from);
		tvEndDateFromDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_enddate_from);
		tvEndDateTo = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_end_date_to);
		tvEndDateToDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_enddate_to);
		spPriority = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_priority);
		spCategory = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_category);
		ImageView ivTags = (ImageView) advanceSearchLayout
				.findViewById(R.id.iv_tags);
		flayTagsContainer = (ViewGroup) advanceSearchLayout
				.findViewById(R.id.ll_labelsContainer);

		billableSpinner = (Spinner) advanceSearchLayout
				.findViewById(R.id.advance_billable);
		tvCreatedBy = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_createdby);
		createdByDateFrom = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_createdate_from);
		tvCreateDateFromDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_createdate_from);
		createdByDateTo = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_createdate_to);
		tvCreateDateToDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_createdate_to);
		tvModifiedBy = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_modifiedby);
		modifiedByDateFrom = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_modifydate_from);
		tvModifyDateFromDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_modifydate_from);
		modifiedByDateTo = (TextView) advanceSearchLayout
				.findViewById(R.id.advance_modifydate_to);
		tvModifiedDateToDatePicker = (TextView) advanceSearchLayout
				.findViewById(R.id.tv_modifydate_to);
		ivRemoveCreatedBy = (ImageView) advanceSearchLayout
				.findViewById(R.id.remove_createdby);
		ivRemoveModifiedBy = (ImageView) advanceSearchLayout
				.findViewById(R.id.remove_modifiedby);

		llAdvanceSearchContainer.addView(advanceSearchLayout);
		// The replies fill spEmployees and spSearchIn in onHttpResponse. Offline, both spinners
		// keep no adapter, and getAdvancedSearchJSONData then sends searchIn "-1" and no employee.
		if (commonUtil.isConnectingToInternet()) {
			commonUtil.getAllEmployeeIdsByRole(this);
			commonUtil.getAvailableSearchInObjects(this, false);

		}

		// getAdvancedSearchJSONData maps these exact labels to scope ids, so changing a label also
		// changes that mapping.
		List<String> showList = new ArrayList<String>();
		showList.add("My Tasks");
		showList.add("All Tasks");
		showList.add("My Team Tasks");
		showList.add("An Employee's Tasks");
		AppCommonUtil.FillCustomDropDown showAdapter = new AppCommonUtil.FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, showList);
		show.setAdapter(showAdapter);
		// The employee picker row is shown only for "An Employee's Tasks".
		show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String selectedData = (String) show.getItemAtPosition(arg2);
				if ("An Employee's Tasks".equals(selectedData)) {
					trEmployees.setVisibility(View.VISIBLE);
				} else {
					trEmployees.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Disabling the field for 100 ms after showing the DatePicker drops a second tap in that
		// window, so two pickers are not stacked.
		tvStartDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvStartDateFrom.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvStartDateFrom,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvStartDateFrom.setEnabled(true);
					}
				}, 100L);

			}
		});

		// The icon next to the field forwards the tap to the field's listener and blocks itself
		// for the same 100 ms.
		tvStartDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvStartDateFromDatePicker.setEnabled(false);
				tvStartDateFrom.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvStartDateFromDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		// Same picker pattern for the upper bound of the start date.
		tvStartDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvStartDateTo.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvStartDateTo, true,
						null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvStartDateTo.setEnabled(true);
					}
				}, 100L);
			}
		});

		tvStartDateToDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvStartDateToDatePicker.setEnabled(false);
				tvStartDateTo.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvStartDateToDatePicker.setEnabled(true);
					}
				}, 100L);
			}
		});

		// Same picker pattern for the lower bound of the end date; the picker writes into the
		// tapped view.
		tvEndDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvEndDateFrom.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvEndDateFrom, true,
						null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvEndDateFrom.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvEndDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvEndDateFromDatePicker.setEnabled(false);
				tvEndDateFrom.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvEndDateFromDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		// Same picker pattern for the upper bound of the end date.
		tvEndDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvEndDateTo.setEnabled(false);
				DialogFragment newFragment = new DatePicker(tvEndDateTo, true,
						null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvEndDateTo.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvEndDateToDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvEndDateToDatePicker.setEnabled(false);
				tvEndDateTo.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvEndDateToDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		// The position is read, not the text. getAdvancedSearchJSONData sends isBillable "-1" for
		// position 0, "0" for "On" and "1" for "Off".
		List<String> billableList = new ArrayList<String>();
		billableList.add("Please Choose");
		billableList.add("On");
		billableList.add("Off");
		AppCommonUtil.FillCustomDropDown billableAdapter = new AppCommonUtil.FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, billableList);
		billableSpinner.setAdapter(billableAdapter);
		// Opens the SalesRep chooser keyed "Created By", whose choice returns through
		// onObjectSelect. Offline, the view is made unclickable and handed to showConfirmation.
		tvCreatedBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) TasksList.this
							.getActivity();
					if (velvizaHomePage != null) {
						Fragment createdByFragment = new SalesRep(
								TasksList.this, "Created By");
						Bundle bundle = new Bundle();
						bundle.putString("headerTitle", objectRefName);
						bundle.putString("analytics_screenName", analyticsName
								+ ": "
								+ getResources().getString(R.string.task_string)
								+ ": "
								+ getResources().getString(
										R.string.advanced_search));
						createdByFragment.setArguments(bundle);
						velvizaHomePage.switchFragment(createdByFragment,
								"CreatedBy");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}

			}
		});

		// Same picker pattern for the creation-date range, whose values are sent as
		// creationDateFrom/To and createdDateFrom/To.
		createdByDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdByDateFrom.setEnabled(false);
				DialogFragment newFragment = new DatePicker(createdByDateFrom,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						createdByDateFrom.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvCreateDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvCreateDateFromDatePicker.setEnabled(false);
				createdByDateFrom.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvCreateDateFromDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		createdByDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdByDateTo.setEnabled(false);
				DialogFragment newFragment = new DatePicker(createdByDateTo,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						createdByDateTo.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvCreateDateToDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvCreateDateToDatePicker.setEnabled(false);
				createdByDateTo.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvCreateDateToDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		// Same chooser flow as created-by, keyed "Modified By".
		tvModifiedBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonUtil.isConnectingToInternet()) {
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) TasksList.this
							.getActivity();
					if (velvizaHomePage != null) {
						Fragment modifiedByFragment = new SalesRep(
								TasksList.this, "Modified By");
						Bundle bundle = new Bundle();
						bundle.putString("headerTitle", objectRefName);
						bundle.putString("analytics_screenName", analyticsName
								+ ": "
								+ getResources().getString(R.string.task_string)
								+ ": "
								+ getResources().getString(
										R.string.advanced_search));
						modifiedByFragment.setArguments(bundle);
						velvizaHomePage.switchFragment(modifiedByFragment,
								"ModifiedBy");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});

		// Same picker pattern for the modification-date range.
		modifiedByDateFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifiedByDateFrom.setEnabled(false);
				DialogFragment newFragment = new DatePicker(modifiedByDateFrom,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						modifiedByDateFrom.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvModifyDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvModifyDateFromDatePicker.setEnabled(false);
				modifiedByDateFrom.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvModifyDateFromDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		modifiedByDateTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifiedByDateTo.setEnabled(false);
				DialogFragment newFragment = new DatePicker(modifiedByDateTo,
						true, null);
				newFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						modifiedByDateTo.setEnabled(true);
					}
				}, 100L);

			}
		});

		tvModifiedDateToDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvModifiedDateToDatePicker.setEnabled(false);
				modifiedByDateTo.performClick();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tvModifiedDateToDatePicker.setEnabled(true);
					}
				}, 100L);

			}
		});

		// The icon both adds and clears. When the field is blank it opens the chooser; otherwise
		// it clears the name, resets the stored id to -1 and restores the next-item icon.
		ivRemoveCreatedBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(tvCreatedBy.getText().toString().trim())) {
					tvCreatedBy.performClick();
				} else {
					tvCreatedBy.setText("");
					tvCreatedBy.setId(-1);
					ivRemoveCreatedBy
							.setImageResource(R.drawable.ic_action_next_item);
				}
			}
		});

		// Same add-or-clear behaviour for the modified-by field.
		ivRemoveModifiedBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(tvModifiedBy.getText().toString().trim())) {
					tvModifiedBy.performClick();
				} else {
					tvModifiedBy.setText("");
					tvModifiedBy.setId(-1);
					ivRemoveModifiedBy
							.setImageResource(R.drawable.ic_action_next_item);
				}
			}
		});

		// Opens the Tags screen with this fragment as listener; the selection comes back through
		// onTagSelect with fromObj "Tags".
		ivTags.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, v);
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) TasksList.this
							.getActivity();
					if (velvizaHomePage != null) {
						Tags tags = new Tags();
						tags.initTags(
								TasksList.this,
								AppConstants.OBJECT_ACTIVITIES,
								"Tags",
								flayTagsContainer,
								addedList,
								removedList,
								defaultConstants
										.getActivitiesTagsList());
						Bundle bundle = new Bundle();
						bundle.putString("Tags", "Tags");
						bundle.putStringArrayList("TagsChecked",
								(ArrayList<String>) labels);
						bundle.putString("headerTitle", objectRefName);
						bundle.putString("analytics_screenName", analyticsName
								+ ": "
								+ getResources().getString(R.string.task_string)
								+ ": "
								+ getResources().getString(
										R.string.advanced_search));
						bundle.putBoolean("isCreate", false);
						tags.setArguments(bundle);
						velvizaHomePage.switchFragment(tags, "Tags");
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}
		});

		// The singleton is fetched before the static activityConfigData is read. Dropdowns are
		// filled only when config data is available.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String activityConfigData = VelvizaGlobalConfigData.activityConfigData
				.getActivityConfigData(context);
		if (activityConfigData != null) {
			setDefaultData(activityConfigData);
		}
	}

	/**
	 * Returns false as soon as any date pair fails commonUtil.isValidDate in the user's date
	 * format. The pairs are the created, modified, start and end ranges, then start-from against
	 * both end bounds. With a blank start-from, start-to is checked against both end bounds
	 * instead. Without user data it returns true.
	 */
	private boolean compareDataForInvalidSearch() {
		boolean isValidDate = true;
		UserData userData = defaultConstants.getUserData();
		if (userData != null) {
			String userDateFormat = userData.getDateFormat();

			String createdOnFrom = createdByDateFrom.getText().toString()
					.trim();
			String createdOnTo = createdByDateTo.getText().toString().trim();

			if (!commonUtil.isValidDate(userDateFormat, createdOnFrom,
					createdOnTo, "")) {
				isValidDate = false;
			}

			String modifiedOnFrom = modifiedByDateFrom.getText().toString()
					.trim();
			String modifiedOnTo = modifiedByDateTo.getText().toString().trim();

			// The trailing "&& isValidDate" skips each later check once one has failed.
			if (!commonUtil.isValidDate(userDateFormat, modifiedOnFrom,
					modifiedOnTo, "") && isValidDate) {
				isValidDate = false;
			}

			String startDateFrom = tvStartDateFrom.getText().toString().trim();
			String startDateTo = tvStartDateTo.getText().toString().trim();

			if (!commonUtil.isValidDate(userDateFormat, startDateFrom,
					startDateTo, "") && isValidDate) {
				isValidDate = false;
			}

			String endDateFrom = tvEndDateFrom.getText().toString().trim();
			String endDateTo = tvEndDateTo.getText().toString().trim();
			if (!commonUtil.isValidDate(userDateFormat, endDateFrom, endDateTo,
					"") && isValidDate) {
				isValidDate = false;
			}

			if (!commonUtil.isValidDate(userDateFormat, startDateFrom,
					endDateFrom, "") && isValidDate) {
				isValidDate = false;
			}

			if (!commonUtil.isValidDate(userDateFormat, startDateFrom,
					endDateTo, "") && isValidDate) {
				isValidDate = false;
			}

			if ("".equals(startDateFrom)) {
				if (!commonUtil.isValidDate(userDateFormat, startDateTo,
						endDateFrom, "") && isValidDate) {
					isValidDate = false;
				}

				if (!commonUtil.isValidDate(userDateFormat, startDateTo,
						endDateTo, "") && isValidDate) {
					isValidDate = false;
				}
			}

		}

		return isValidDate;
	}

	/**
	 * Resets paging to the first page of 25 in advanced mode, then reads the form into request
	 * params. These are context ids, searchIn, scope, the date bounds, employee, sort, a
	 * multiSelectData JSON string and a searchData JSON string. The result is also stored in
	 * advanceSearchParams for later pages.
	 */
	private ConnectionList getAdvancedSearchJSONData() {
		numRecords = 25;
		isSearch = false;
		isAdvancedSearch = true;
		isViewMore = false;
		startIndex = 0;
		JSONObject searchData = new JSONObject();
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("isFromApp", isFrom));
		params.add(new VelvizaNameValuePair("activityType", "Task"));
		// From the home page the search is scoped to objectId "8" and the current user's employee
		// id; otherwise the fragment's own ids are used.
		if ("home".equals(isFrom)) {
			params.add(new VelvizaNameValuePair("objectId", "8"));
			params.add(new VelvizaNameValuePair("objectRefId", defaultConstants
					.getUserData().getEmployeeId()));
		} else {
			params.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
		}

		// Stays "-1" when the search-in list never loaded and the spinner has no adapter.
		String searchInValue = "-1";
		if (spSearchIn.getAdapter() != null) {
			DropDown searchInObject = (DropDown) spSearchIn.getSelectedItem();
			searchInValue = searchInObject.getId();
		}
		String isBillable = "-1";
		if (billableSpinner.getSelectedItemPosition() == 1) {
			isBillable = "0";
		} else if (billableSpinner.getSelectedItemPosition() == 2) {
			isBillable = "1";
		}
		params.add(new VelvizaNameValuePair("searchIn", ""
				+ Integer.parseInt(searchInValue)));

		// Maps the show label to a scope id: My Tasks 1, All Tasks 0, My Team Tasks 2, An
		// Employee's Tasks 3. Any other value keeps 1.
		String scopeId = "1";
		String selectedItem = show.getSelectedItem() + "";
		if ("My Tasks".equals(selectedItem)) {
			scopeId = "1";
		} else if ("All Tasks".equals(selectedItem)) {
			scopeId = "0";
		} else if ("My Team Tasks".equals(selectedItem)) {
			scopeId = "2";
		} else if ("An Employee's Tasks".equals(selectedItem)) {
			scopeId = "3";
		}
		params.add(new VelvizaNameValuePair("scope", ""
				+ Integer.parseInt(scopeId)));
		params.add(new VelvizaNameValuePair("startDateFrom", tvStartDateFrom
				.getText().toString()));
		params.add(new VelvizaNameValuePair("startDateTo", tvStartDateTo
				.getText().toString()));
		params.add(new VelvizaNameValuePair("endDateFrom", tvEndDateFrom
				.getText().toString()));
		params.add(new VelvizaNameValuePair("endDateTo", tvEndDateTo.getText()
				.toString()));
		params.add(new VelvizaNameValuePair("creationDateFrom",
				createdByDateFrom.getText().toString()));
		params.add(new VelvizaNameValuePair("creationDateTo",
				createdByDateTo.getText().toString()));
		params.add(new VelvizaNameValuePair("modifiedDateFrom",
				modifiedByDateFrom.getText().toString()));
		params.add(new VelvizaNameValuePair("modifiedDateTo", modifiedByDateTo
				.getText().toString()));
		// Empty unless the employee list loaded and the selection is not the "select employees"
		// placeholder.
		String employeeId = "";
		if (spEmployees != null) {
			if (spEmployees.getAdapter() != null) {
				DropDown employeeObject = (DropDown) spEmployees
						.getSelectedItem();
				if (!getResources().getString(R.string.select_employees)
						.equals(employeeObject.getName())) {
					employeeId = employeeObject.getId();
				}
			}
		}

		params.add(new VelvizaNameValuePair("employeeIds", employeeId));
		params.add(new VelvizaNameValuePair("sortDir", "desc"));
		params.add(new VelvizaNameValuePair("sortColumn", "endDate"));
		String statusPosition = "";
		String priorityPosition = "";
		String categoryId = "";
		String priorityName = "";
		String statusName = "";
		String categoryName = "";

		// Position 0 of each spinner is the placeholder, so it yields an empty id array. Any other
		// choice yields a one-element array; a status id "3" gives "statusIds":["3"]. Each chosen
		// name gets a trailing comma in searchData.
		JSONArray statusArray = new JSONArray();
		JSONArray priorityArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();

		if (spStatus != null) {
			if (spStatus.getAdapter() != null) {
				final DropDown statusObject = (DropDown) spStatus
						.getSelectedItem();
				if (spStatus.getSelectedItemPosition() != 0) {
					statusPosition = statusObject.getId();
					statusName = statusObject.getName() + ",";
				}
			}

		}

		statusArray.put(statusPosition);

		if (spPriority != null) {
			if (spPriority.getAdapter() != null) {
				final DropDown priorityObject = (DropDown) spPriority
						.getSelectedItem();
				if (spPriority.getSelectedItemPosition() != 0) {
					priorityPosition = priorityObject.getId();
					priorityName = priorityObject.getName() + ",";
				}
			}

		}

		priorityArray.put(priorityPosition);

		if (spCategory != null) {
			if (spCategory.getAdapter() != null) {
				final DropDown categoryObject = (DropDown) spCategory
						.getSelectedItem();
				if (spCategory.getSelectedItemPosition() != 0) {
					categoryId = categoryObject.getId();
					categoryName = categoryObject.getName() + ",";
				}
			}

		}

		categoryArray.put(categoryId);

		JSONObject multiSelectJson = new JSONObject();
		try {
			if ("".equals(statusPosition)) {
				multiSelectJson.put("statusIds", new JSONArray());
			} else {
				multiSelectJson.put("statusIds", statusArray);
			}

			if ("".equals(priorityPosition)) {
				multiSelectJson.put("priorityIds", new JSONArray());
			} else {
				multiSelectJson.put("priorityIds", priorityArray);
			}

			if ("".equals(categoryId)) {
				multiSelectJson.put("categoryIds", new JSONArray());
			} else {
				multiSelectJson.put("categoryIds", categoryArray);
			}

			params.add(new VelvizaNameValuePair("multiSelectData",
					multiSelectJson.toString()));

			searchData.put("activityScope", scopeId);
			searchData.put("undefined", "");
			searchData.put("activityEmployee", "");
			searchData.put("subject", etName.getText().toString().trim());
			searchData.put("searchIn", searchInValue);
			searchData.put("statusName", statusName);
			searchData.put("statusCode", "");
			searchData.put("startDateFrom", tvStartDateFrom.getText()
					.toString());
			searchData.put("startDateTo", tvStartDateTo.getText().toString());
			searchData.put("endDateFrom", tvEndDateFrom.getText().toString());
			searchData.put("endDateTo", tvEndDateTo.getText().toString());
			searchData.put("priorityName", priorityName);
			searchData.put("priorityCode", priorityPosition);
			searchData.put("categoryName", categoryName);
			// commonUtil merges the tags shown in flayTagsContainer into searchData and returns
			// the object used from here on.
			searchData = commonUtil.retrieveTagData(searchData,
					flayTagsContainer, false);

			searchData.put("isBillable", isBillable);
			// Ids stay 0 for blank pickers. createdBy is added only when non-zero, and putting
			// null for lastUpdatedBy leaves that key out of the org.json object.
			int modifiedById = 0;
			int createdById = 0;
			if (!"".equals(tvModifiedBy.getText().toString().trim())) {
				modifiedById = tvModifiedBy.getId();
			}
			if (!"".equals(tvCreatedBy.getText().toString().trim())) {
				createdById = tvCreatedBy.getId();
			}

			if (createdById != 0) {
				searchData.put("createdBy", createdById + "");
			}

			searchData.put("createdByName", tvCreatedBy.getText()
					.toString().trim());
			searchData.put("createdDateFrom", createdByDateFrom.getText()
					.toString());
			searchData.put("createdDateTo", createdByDateTo.getText()
					.toString());
			searchData.put("lastUpdatedBy",
					modifiedById != 0 ? (modifiedById + "") : null);
			searchData.put("lastUpdatedByName", tvModifiedBy.getText()
					.toString().trim());
			searchData.put("modifiedFrom", modifiedByDateFrom.getText()
					.toString());
			searchData.put("modifiedTo", modifiedByDateTo.getText().toString());
			searchData.put("description", etDescription.getText().toString()
					.trim());

			params.add(new VelvizaNameValuePair("searchData", searchData
					.toString()));

		} catch (JSONException e) {
			MessageLogger logger = MessageLogger.getLoggerInstance();
			logger.log("TasksList",
					"onCreateView :: btn_advanceSearch : onClick",
					e.getMessage());
		}
		advanceSearchParams = params;
		return params;
	}

	/**
	 * This Method is to update the activity with mark as complete.
	 * 
	 * @param activityId
	 *            - The activity id.
	 */
	private void updateActivityWithMarkAsComplete(String activityId) {
		// The reply is routed by the key "updateActivityWithMarkAsComplete". The dependency-check
		// path reaches this method; the path without a project association uses commonUtil's own
		// update call.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("activityId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,
				"dao/activities?a=updateActivityWithMarkAsComplete&ac=common", params,
				TasksList.this, "post",
				"updateActivityWithMarkAsComplete", false);

	}

	/**
	 * This is to get the activities by search Text.
	 * 
	 * @param searchText
	 *            - The search text.
	 */
	private void getActivitiesBySearchText(String searchText) {
		// Uses the current startIndex and numRecords, so callers set paging first. Offline, a
		// snackbar is shown with this fragment as listener, and onMessageClick repeats the search.
		if (commonUtil.isConnectingToInternet()) {
			isAdvancedSearch = false;
			isSearch = true;
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));
			params.add(new VelvizaNameValuePair("objectRefId", String
					.valueOf(objectRefId)));
			params.add(new VelvizaNameValuePair("activityType", "Task"));
			params.add(new VelvizaNameValuePair("isFromApp", isFrom));
			params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
			params.add(new VelvizaNameValuePair("sortColumn", "_score"));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));

			commonUtil.executeHttpCall(context,
					"dao/activities?a=getActivitiesBySearchText&ac=common", params,
					TasksList.this, "post",
					"getActivitiesBySearchText", false);
		} else {
			ConnectionErrorSnackBar
					.showConnectionErrorSnackBar(
							TasksList.this.getActivity(),
							0,
							this,
							"Unable to connect. Try again after enabling the network connection. ", true);
		}

	}

	/**
	 * Builds paging, session, context ids and sort, then appends the saved filter params. The
	 * reply uses the key "getActivitiesBySearchText", so both modes share one reply branch.
	 */
	private void getAdvanceSearch(ConnectionList advanceParams) {
		if (commonUtil.isConnectingToInternet()) {
			isAdvancedSearch = true;
			isSearch = false;

			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("isFromApp", isFrom));
			params.add(new VelvizaNameValuePair("activityType", "Task"));

			if ("home".equals(isFrom)) {
				params.add(new VelvizaNameValuePair("objectId", "8"));
				params.add(new VelvizaNameValuePair("objectRefId",
						defaultConstants.getUserData().getEmployeeId()));
			} else {
				params.add(new VelvizaNameValuePair("objectId", String
						.valueOf(objectId)));
				params.add(new VelvizaNameValuePair("objectRefId", String
						.valueOf(objectRefId)));
			}
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			params.add(new VelvizaNameValuePair("sortColumn", "endDate"));
			params.addAll(advanceParams);

			commonUtil.executeHttpCall(context,
					"dao/activities?a=getActivitiesByAdvancedSearch&ac=common", params, this,
					"post", "getActivitiesBySearchText", false);

		} else {
			ConnectionErrorSnackBar
					.showConnectionErrorSnackBar(
							TasksList.this.getActivity(),
							0,
							this,
							"Unable to connect. Try again after enabling the network connection. ", true);
		}
	}

	private void markAsComplete(long activityId) {
		if (commonUtil.isConnectingToInternet()) {
			// The flag and id are recorded before any request, so a snackbar retry can repeat the
			// same completion.
			isMarkAsComplete = true;
			markCompleteActivityId = activityId;
			ConnectionErrorSnackBar.showConnectionErrorSnackBar(
					(Activity) context, 0, this, "", false);
			// Tasks linked to a project go through the dependency check, whose reply decides
			// whether the update is sent.
			if (isProjectAssociated) {
				isDependencyTasksCompleted(String.valueOf(activityId));
			} else {
				commonUtil.updateActivityWithMarkAsComplete(
						String.valueOf(activityId), this);
			}
		} else {
			ConnectionErrorSnackBar
					.showConnectionErrorSnackBar(
							(Activity) context,
							0,
							this,
							"Unable to connect. Try again after enabling the network connection. ", true);
		}
	}

	/**
	 * True when any entry of the task's "associatedObjects" has an "objectId" string equal to the
	 * given id. A null task, a missing array or entries without "objectId" give false.
	 */
	private boolean isAppAssociated(String objectId, JSONObject taskObject)
			throws JSONException {
		boolean isAppAssociated = false;
		if (taskObject != null) {
			JSONArray associatedObjects = null;
			if (taskObject.has("associatedObjects")) {
				associatedObjects = taskObject.getJSONArray("associatedObjects");
			}
			if (associatedObjects != null) {
				for (int associateIndex = 0; associateIndex < associatedObjects
						.length(); associateIndex++) {
					JSONObject associationObject = associatedObjects
							.getJSONObject(associateIndex);
					String associateObjectId = null;
					if (associationObject.has("objectId")) {
						associateObjectId = associationObject
								.getString("objectId");
					}
					if (objectId.equals(associateObjectId)) {
						isAppAssociated = true;
						break;
					}

				}
			}
		}
		return isAppAssociated;
	}

	private void isDependencyTasksCompleted(String activityId) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("taskId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));

		// Sent as a GET; the reply is handled in the "isDependencyTasksCompleted" branch of
		// onHttpResponse.
		commonUtil.executeHttpCall(context,
				"dao/v5/projects?a=isDependencyTasksCompleted", params, this, "get",
				"isDependencyTasksCompleted", false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		searchItem.setTitle(context.getResources()
				.getString(R.string.search_tasks));
		MenuItem createItem = menu.findItem(R.id.action_create);
		createItem.setVisible(false);
		MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
		advancedSearchItem.setVisible(true);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		filterItem.setVisible(false);
		// Create and filter items stay hidden. Text-search mode hides the advanced-search item,
		// and advanced mode hides the text search.
		if (isSearch || isAdvancedSearch) {
			filterItem.setVisible(false);
			if (isSearch) {
				advancedSearchItem.setVisible(false);
			} else {
				searchItem.setVisible(false);
			}
		}
		// While the advanced form is visible, the advanced item is retitled "search" and acts as
		// the submit button.
		if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
			advancedSearchItem.setTitle(getResources().getString(
					R.string.search));
			advancedSearchItem.setShowAsAction(1);
			searchItem.setVisible(false);
		} else {
			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(searchItem);
			searchView.setQueryHint(context
					.getResources().getString(
							R.string.search_tasks));
			MenuItemCompat.setOnActionExpandListener(searchItem,
					TasksList.this);
			MenuItemCompat.setActionView(searchItem, searchView);
			// In text-search mode the view is expanded and refilled with the current query, with
			// focus and keyboard cleared so the results stay visible.
			if (isSearch) {
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// A submitted query starts a new result set from offset 0, replacing the list.
					searchText = query.trim();
					startIndex = 0;
					isViewMore = false;
					getActivitiesBySearchText(query.trim());

					// Returning false leaves the default SearchView handling in place.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

		}

	}

	/**
	 * Menu Options.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(
				(Activity) context, 0,
				this, "", false);
		// Collapsing fires onMenuItemActionCollapse, which in text-search mode pops the back
		// stack.
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			this.getActivity().onBackPressed();
			break;

		// This item acts only in advanced mode. With the form visible it runs the search; with
		// results visible it reopens the form.
		case R.id.action_advanced_search:
			if (isAdvancedSearch) {
				if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
					numRecords = 25;
					isSearch = false;
					isAdvancedSearch = true;
					isViewMore = false;
					startIndex = 0;
					// No request is sent when the helper returns null.
					advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
					if (advanceSearchParams != null) {
						if (!isFromActivitiesList) {
							getAdvanceSearch(advanceSearchParams);
						} else {
							String fragmentName = null;
							if (TasksList.this.getArguments().containsKey(
									"fragmentName")) {
								fragmentName = TasksList.this.getArguments().getString(
										"fragmentName");
							}
							if (fragmentName != null
									&& !"".equals(fragmentName)) {
								Fragment fragment = getFragmentManager()
										.findFragmentByTag(fragmentName);
								if (fragment != null) {
									TasksList tasksList = (TasksList) fragment;
									tasksList.getAdvanceSearch(advanceSearchParams);
								}
							}
						}
					}
				} else {
					// Reopening the form clears chosen tags, hides the results header, re-renders
					// and scrolls to the top. It then rebuilds the menu so the item turns into the
					// search button.
					addedList.clear();
					tvSearchLabel.setVisibility(View.GONE);
					searchHeaderDivider.setVisibility(View.GONE);
					activitiesCreate.renderView(llAdvanceSearchContainer);
					svAdvancedSearch.scrollTo(0, 0);
					llAdvanceSearchContainer.setVisibility(View.VISIBLE);
					svAdvancedSearch.setVisibility(View.VISIBLE);
					this.getActivity().invalidateOptionsMenu();
				}
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * This method will get the response and parse the Json.
	 * 
	 * @param responseString
	 *            - The responded string.
	 * @param fromObject
	 *            - Response from.
	 * @throws JSONException
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {
		// Replies are dispatched by fromObject. A null reply only clears isCalled for searches and
		// removes the progress overlay.
		if (responseString != null) {
			if ("getActivitiesBySearchText".equals(fromObject)) {
				// Shows the results header and marks the fragment named in the arguments with
				// "isFilterRefresh".
				if (isSearch || isAdvancedSearch) {
					tvSearchLabel.setText(context.getResources().getString(
							R.string.task_string)
							+ " "
							+ context.getResources().getString(
									R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
					String fragmentName = null;
					if (TasksList.this.getArguments().containsKey(
							"fragmentName")) {
						fragmentName = TasksList.this.getArguments().getString(
								"fragmentName");
					}
					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment fragment = getFragmentManager()
								.findFragmentByTag(fragmentName);
						if(fragment != null)
						fragment.getArguments().putBoolean("isFilterRefresh",
								true);
					}
				}
				onHiddenChanged(false);
				velvizaHomePage.invalidateOptionsMenu();
				// Hides the advanced form so the results replace it.
				svAdvancedSearch.setVisibility(View.GONE);
				llAdvanceSearchContainer.setVisibility(View.GONE);
				JSONObject response = new JSONObject(responseString);
				JSONArray searchTask = null;
				// A missing count gives 0, and then the scroll listener never asks for more pages.
				countOfRecords = (response.has("countOfRecords") ? response
						.getInt("countOfRecords") : 0);
				if (response.has("tasks")) {
					searchTask = response.getJSONArray("tasks");
				}
				// A fresh search starts a new array; a further page is appended. For example, 25
				// loaded rows plus a 25-row page gives 50.
				if (!isViewMore) {
					searchList = new JSONArray();
				}
				if (searchTask != null) {
					for (int i = 0; i < searchTask.length(); i++) {
						searchList.put(searchTask.get(i));

					}
				}
				if (searchList.length() == 0) {
					srlTaskListNoMessage.setVisibility(View.VISIBLE);
					srlTaskListNoMessage.setEnabled(false);
					lvTask.setVisibility(View.GONE);
				} else {
					srlTaskListNoMessage.setVisibility(View.GONE);
					srlTaskListNoMessage.setEnabled(false);
					lvTask.setVisibility(View.VISIBLE);
					// A fresh result set gets a new adapter, whose constructor also points
					// searchList at the same array. Further pages reuse the adapter through
					// swapList.
					if (!isViewMore) {
						TaskListAdapter taskListAdapter = new TaskListAdapter(
								context, searchList);
						lvTask.setAdapter(taskListAdapter);
						lvTask.setSelection(listPosition);

					} else {
						if (lvTask.getAdapter() != null) {
							TaskListAdapter listAdapter = (TaskListAdapter) lvTask
									.getAdapter();
							listAdapter.swapList(searchList);
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				// Clearing the flag lets the scroll listener request the next page.
				isCalled = false;
				ProgressOverlay.removeProgress();

			} else if ("isDependencyTasksCompleted".equals(fromObject)) {
				JSONObject checkDependency = new JSONObject(responseString);
				// A missing key counts as "Y". Only an explicit "N" shows the alert, keyed
				// "isDependencyTasksCompleted", and onAlertResponse takes no action for it.
				String hasCompletedDependency = "Y";
				if (checkDependency.has("hasCompletedDependency")) {
					hasCompletedDependency = checkDependency
							.getString("hasCompletedDependency");
				}
				if ("N".equals(hasCompletedDependency)) {
					ProgressOverlay.removeProgress();
					AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
					alert.alertDialogBuilder(context, "Alert",
							"Dependent tasks are not yet completed.",
							1, this,
							"isDependencyTasksCompleted", 0,
							null);
				} else {
					// Uses the id of the task whose complete button was tapped.
					updateActivityWithMarkAsComplete(String.valueOf(markCompleteActivityId));
				}
			} else if ("updateActivityWithMarkAsComplete".equals(fromObject)) {
				isMarkAsComplete = false;
				// Removes the tapped row from the loaded array. The total drops by one so paging
				// still lines up; for example, 30 total with 25 loaded becomes 29.
				searchList = AppCommonUtil.removeObjectAt(searchList,
						listPosition);
				listPosition = -1;

				countOfRecords = countOfRecords - 1;

				if (searchList.length() > 0) {
					lvTask.setVisibility(View.VISIBLE);
					srlTaskListNoMessage.setVisibility(View.GONE);
					srlTaskListNoMessage.setEnabled(false);
				} else {
					srlTaskListNoMessage.setVisibility(View.VISIBLE);
					srlTaskListNoMessage.setEnabled(false);
					lvTask.setVisibility(View.GONE);
				}

				if (lvTask.getAdapter() != null) {
					TaskListAdapter listAdapter = (TaskListAdapter) lvTask
							.getAdapter();
					listAdapter.swapList(searchList);
					listAdapter.notifyDataSetChanged();
				}
				String fragmentName = null;
				if (TasksList.this.getArguments().containsKey("fragmentName")) {
					fragmentName = TasksList.this.getArguments().getString(
							"fragmentName");
				}
				// Flags the fragment named in the arguments with "isRefresh" so it reloads when it
				// is shown again.
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment fragment = getFragmentManager().findFragmentByTag(
							fragmentName);
					if (fragment != null) {
						fragment.getArguments().putBoolean("isRefresh", true);
					}
				}

				ProgressOverlay.removeProgress();
				Toast.makeText(
						context,
						context.getResources().getString(R.string.task)
								+ " "
								+ context.getResources().getString(
										R.string.completed)
								+ " "
								+ context.getResources().getString(
										R.string.successfully) + ".",
						Toast.LENGTH_SHORT).show();

			} else if ("getAllEmployeeIdsByRole".equals(fromObject)) {
				// Employee list for the picker, headed by the "select employees" entry at index 0.
				// The name is "first last" trimmed, and a missing id gives "".
				JSONArray employeeArray = new JSONArray(responseString);

				List<DropDown> allEmployees = new ArrayList<DropDown>();
				AppCommonUtil.getEmptyData(allEmployees, context.getResources()
						.getString(R.string.select_employees));
				for (int employeesIndex = 0; employeesIndex < employeeArray
						.length(); employeesIndex++) {
					DropDown employeeObj = new DropDown();
					JSONObject employeeObject = employeeArray
							.getJSONObject(employeesIndex);
					String firstName = "";
					if (employeeObject.has("firstName")) {
						firstName = employeeObject.getString("firstName");
					}
					String lastName = "";
					if (employeeObject.has("lastName")) {
						lastName = employeeObject.getString("lastName");
					}
					employeeObj.setName((firstName + " " + lastName).trim());
					employeeObj
							.setId((employeeObject.has("employeeId") ? employeeObject
									.getString("employeeId") : ""));
					employeeObj.setChecked(false);
					allEmployees.add(employeeObj);
				}
				AppCommonUtil.FillDropDownData employeesAdapter = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						allEmployees);
				spEmployees.setAdapter(employeesAdapter);
				// The progress overlay is removed only while the advanced form is on screen.
				if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
					ProgressOverlay.removeProgress();
				}
			} else if ("getAvailableSearchInObjects".equals(fromObject)) {
				// No placeholder entry is added, so the first object returned is selected by
				// default.
				List<DropDown> searchInList = new ArrayList<DropDown>();
				JSONArray searchInArray = new JSONArray(responseString);
				for (int searchInIndex = 0; searchInIndex < searchInArray
						.length(); searchInIndex++) {
					DropDown searchInObj = new DropDown();
					JSONObject searchInJson = searchInArray
							.getJSONObject(searchInIndex);
					searchInObj
							.setId((searchInJson.has("objectId") ? searchInJson
									.getString("objectId") : ""));
					searchInObj
							.setName((searchInJson.has("objectName") ? searchInJson
									.getString("objectName") : ""));
					searchInList.add(searchInObj);
				}
				AppCommonUtil.FillDropDownData searchInAdapter = new AppCommonUtil.FillDropDownData(context,
						android.R.layout.simple_spinner_item, searchInList);
				spSearchIn.setAdapter(searchInAdapter);
				if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
					ProgressOverlay.removeProgress();
				}
			}
		} else {
			if ("getActivitiesBySearchText".equals(fromObject)) {
				isCalled = false;
			}
			ProgressOverlay.removeProgress();
		}

	}

	/**
	 * This method will update the tags view with the added and removed list
	 * 
	 * @param addedList
	 *            Added tags list
	 * @param removedList
	 *            Removed tags list
	 * @param fromObj
	 *            Identifier for the tags selection
	 * @param isSettingsUpdated
	 *            is the tag updated through settings
	 */
	@Override
	public void onTagSelect(List<DropDown> addedList,
			Map<String, DropDown> removedList, String fromObj,
			boolean isSettingsUpdated) {
		// Only selections from this fragment's own Tags screen, keyed "Tags", update the tags
		// container.
		if ("Tags".equals(fromObj)) {
			labels = new ArrayList<String>();
			commonUtil.updateTagsView(flayTagsContainer, addedList,
					removedList);
		}
	}

	/**
	 * This Method will set the selected created by or modified by employee.
	 * 
	 * @param id
	 *            - The id of the object.
	 * @param data
	 *            - Data to be set.
	 * @param fromObj
	 *            - Response from.
	 * @param isNew
	 *            - Is new flag.
	 * @param isSettingsUpdated
	 *            - Is Updated ?
	 * @param objectData
	 *            - Object data.
	 */
	@Override
	public void onObjectSelect(String id, String data, String fromObj,
			String isNew, boolean isSettingsUpdated, String objectData,
			ViewGroup vgPageContainer) {
		// data may hold several parts joined by "~~"; only the first is shown. The id is parsed
		// into an int and stored as the field's view id, and the clear icon replaces the next-item
		// icon.
		if ("Created By".equals(fromObj)) {
			final String[] assignedToData = data.split("~~");
			tvCreatedBy.setText(assignedToData[0]);
			tvCreatedBy.setId(Integer.parseInt(id));
			ivRemoveCreatedBy.setImageResource(R.drawable.ic_action_remove);
		} else if ("Modified By".equals(fromObj)) {
			final String[] assignedToData = data.split("~~");
			tvModifiedBy.setText(assignedToData[0]);
			tvModifiedBy.setId(Integer.parseInt(id));
			ivRemoveModifiedBy.setImageResource(R.drawable.ic_action_remove);
		}
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {

	}

	/**
	 * Reloads every row shown so far in one request. For example, startIndex 25 with numRecords 25
	 * becomes startIndex 0 with numRecords 50, and the reply replaces the list.
	 */
	private void refreshList() {
		isViewMore = false;
		if (isSearch) {
			numRecords = startIndex + numRecords;
			startIndex = 0;
			isAdvancedSearch = false;
			getActivitiesBySearchText(searchText);
		} else if (isAdvancedSearch) {
			numRecords = startIndex + numRecords;
			startIndex = 0;
			isSearch = false;
			getAdvanceSearch(advanceSearchParams);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown, the title and subtitle are pushed to the action bar, and a pending
		// "isRefresh" argument is consumed.
		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) TasksList.this
					.getActivity();
			if (velvizaHomePage != null) {
				velvizaHomePage.updateActionBarDetails(actionBarTitle,
						actionBarSubTitle);
			}
			if (TasksList.this.getArguments() != null) {
				boolean isRefresh = TasksList.this.getArguments().getBoolean(
						"isRefresh", false);
				String fragmentName = TasksList.this.getArguments().getString(
						"fragmentName", null);
				// The flag is cleared first so it runs once, and passed on to the fragment named
				// in the arguments.
				if (isRefresh) {
					TasksList.this.getArguments().putBoolean("isRefresh", false);
					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment fragment = getFragmentManager()
								.findFragmentByTag(fragmentName);
						if (fragment != null) {
							fragment.getArguments().putBoolean("isRefresh",
									true);
						}
					}

					boolean onBackNavigation = TasksList.this.getArguments()
							.getBoolean("onBackNavigation", false);
					// Reloads here unless "onBackNavigation" is set; then the named fragment is
					// flagged with "refresh_page" and "isRefresh" instead.
					if (!onBackNavigation) {
						refreshList();
					} else {
						if (fragmentName != null && !"".equals(fragmentName)) {
							Fragment fragment = getFragmentManager()
									.findFragmentByTag(fragmentName);
							if (fragment != null) {
								fragment.getArguments().putBoolean(
										"refresh_page", true);
								fragment.getArguments().putBoolean("isRefresh",
										true);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * List Adapter class for Tasks data .
	 * 
	 */
	public class TaskListAdapter extends BaseAdapter {
		private final Context context;

		private final int resourceId;

		/**
		 * Replaced through swapList, so it can point to the fragment's new searchList after a page
		 * or a removal.
		 */
		private JSONArray taskList;

		/**
		 * This used to retrieve and set the data to TaskListAdapter
		 * 
		 * @param taskList
		 */
		public TaskListAdapter(Context context, JSONArray taskList) {
			this.context = context;
			this.resourceId = R.layout.activity_list_items;
			this.taskList = taskList;
			TasksList.this.searchList = taskList;
		}

		/**
		 * This will return the size of the taskList.
		 */
		@Override
		public int getCount() {
			return taskList.length();
		}

		/**
		 * This will return the item of the taskList.
		 */
		@Override
		public JSONObject getItem(int position) {
			// optJSONObject gives null for a position outside the array or a non-object entry.
			return taskList.optJSONObject(position);
		}

		/**
		 * This will return the item id of the list item.
		 */
		@Override
		public long getItemId(int position) {
			// Gives 0 when the row has no "activityId".
			return getItem(position).optLong("activityId");
		}

		public void swapList(JSONArray list) {
			this.taskList = list;
		}

		/**
		 * This will return the view item of the taskList.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their child views in a ViewHolder tag, so inflation and lookups
			// run only for new rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(resourceId, null, false);
				viewHolder.activityTitle = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.activityDate = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.complete = (ImageView) convertView
						.findViewById(R.id.complete);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			JSONObject taskObject = getItem(position);
			// Writes the fragment-level activityId on every row bind, so it holds the id of the
			// row bound most recently, not necessarily the one tapped.
			activityId = taskObject.optLong("activityId");
			String activityName = taskObject.optString("subject");
			String startDate = taskObject.optString("startDate");
			String endDate = taskObject.optString("endDate");
			String status = taskObject.optString("statusCode");

			// Keeps only the part before the first space, dropping any time part.
			if (!"".equals(startDate)) {
				startDate = startDate.split(" ")[0];
			}
			if (!"".equals(endDate)) {
				endDate = endDate.split(" ")[0];
			}
			viewHolder.activityTitle.setText(activityName);
			viewHolder.activityDate.setText(startDate + " - " + endDate);

			// A status code of "4" hides the complete button; every other code shows it.
			if ("4".equalsIgnoreCase(status)) {
				viewHolder.complete.setVisibility(View.GONE);
			} else {
				viewHolder.complete.setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind so it uses the position this row shows now.
			viewHolder.complete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// Checks for a project association before markAsComplete, which reads
						// isProjectAssociated. listPosition records which row the completion reply
						// removes.
						isProjectAssociated = isAppAssociated(
								AppConstants.OBJECT_PROJECTS.toString(),
								getItem(position));
						TasksList.this.markAsComplete(getItemId(position));
						listPosition = position;
					} catch (JSONException e) {
						MessageLogger logger = MessageLogger.getLoggerInstance();
						logger.log("TasksList",
								"TaskListAdapter :: viewHolder.complete.setOnClickListener",
								e.getMessage());
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {

			private TextView activityTitle;
			private TextView activityDate;
			private ImageView complete;

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard so it does not stay open when the fragment leaves the screen.
		AppCommonUtil.hideSoftKeyboard(context, this.getView());
		ConnectionErrorSnackBar.showConnectionErrorSnackBar(
				this.getActivity(), 0,
				this, "", false);
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// In text-search mode, collapsing the search view pops the back stack and leaves the
		// results screen. Returning true allows the collapse.
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		return true;
	}

	@Override
	public void onMessageClick(Parcelable token, Bundle bundle) {
		// Snackbar retry: a pending completion is repeated first. Otherwise the current search
		// mode is re-run with the paging state it already has.
		if (isMarkAsComplete) {
			isMarkAsComplete = false;
			// Retries with the id of the task whose complete button was tapped.
			markAsComplete(markCompleteActivityId);
		} else if (isSearch) {
			getActivitiesBySearchText(searchText);
		} else if (isAdvancedSearch) {
			getAdvanceSearch(advanceSearchParams);
		}
	}

}
