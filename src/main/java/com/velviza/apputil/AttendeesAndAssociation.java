/*
 * A selection fragment lets the user choose employees, contacts, teams or linked app records and
 * attach them to a form's attendee, assignee or association rows. It works at two levels: a first
 * instance lists choices such as Employee or Contact (or the app names), and tapping one adds a
 * second instance that fetches matching records from the server and pages through them as the list
 * scrolls. A search submission opens a third instance in search mode, which hands the tapped row
 * back to the instance that opened it, found by fragment tag. Each request records its URL,
 * parameters and a request tag, and onHttpResponse routes on that tag to rebuild or extend the
 * shared activitiesList and its adapter. A picked row is first checked against the rows already
 * present in viewLayout, then passed to the callbacks and commonUtil, and finally the back stack
 * is popped to close the selection screens.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.email.ViewEmail;
import com.velviza.activities.followups.CreateFollowups;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.apphelper.Employee;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arguments bundle must be set before the fragment's view is created, because onCreateView
 * reads every mode flag from getArguments() without a null check.
 */
public class AttendeesAndAssociation extends Fragment implements OnHttpResponse, MenuItemCompat.OnActionExpandListener {

	/**
	 * Shows either plain option names (first level) or DropDown records (second level and search),
	 * always through the Activities adapter.
	 */
	private ListView attendeesAndAssociatesListView;
	/**
	 * Container of rows already chosen on the calling form; each child is read as a LinearLayout
	 * whose second child is a TextView tagged with its DropDown, and duplicates are checked
	 * against that tag.
	 */
	private ViewGroup viewLayout;
	private Context context;
	private AppCommonUtil commonUtil;

	/**
	 * Replaced in onCreateView by the "Tags" argument, or by "" when that key is absent, so a
	 * value passed through an initAttendeesAndAssociation overload does not survive view creation.
	 */
	private String actionType;

	/**
	 * Rows backing the second-level adapter; records are appended when paging and the list is
	 * rebuilt on a fresh query.
	 */
	private List<DropDown> activitiesList;
	private Activities objectList;
	private TextView noDataFound;
	/**
	 * Together with params, requestType and url this holds the last request, so onHttpResponse can
	 * send it again when the response is "Settings Updated".
	 */
	private String requestObject;
	private ConnectionList params;
	private String requestType;
	private String url;
	private TextView selectItem;
	private String appType;
	private boolean isFromAttendeeAndAssociate = false;
	private String selectedItemType;
	private MenuItem searchItem;
	private boolean isSearch = false;
	private String searchText = "";
	/**
	 * Key from defaultConstants.getAppList() whose value matches appType; sent as objectId for
	 * association lookups, including those made while paging.
	 */
	private String searchId = null;
	/**
	 * Server total for the current attendee query, read from iTotalRecords for employees or
	 * countOfRecords for contacts, and used to decide whether scrolling should fetch another page.
	 */
	private int countOfRecords;
	private boolean isFromFollowUp = false;
	private DefaultConstants defaultConstants;
	private OnUpdateAssociate onAssociateAdd = null;
	private CreateFollowups createFollowups = null;
	private FollowupCreate followupsCreate = null;
	private String rowId;
	/**
	 * Localized label shown in front of the search-results header, such as the employees string.
	 */
	private String selectedApp = "";
	private OnSettingUpdated onSettingUpdated = null;

	/**
	 * Page size for attendee requests (always 25) and the total row limit for association
	 * requests, which rises by 25 on each further page.
	 */
	private int numRecords = 0;

	/**
	 * Set while a request is in flight and cleared by onHttpResponse; it starts true, so scroll
	 * paging cannot fire before the first response arrives.
	 */
	private boolean isCalled = true;

	/**
	 * Offset of the next attendee page; with 25-row pages the offsets run 0, 25, 50 and so on.
	 */
	private int startIndex;

	/**
	 * True while a further-page request is pending, so the response extends the current list
	 * instead of replacing it.
	 */
	private boolean isViewMore = false;

	/**
	 * Turned on by each fetch method, so scroll paging is only possible once a record query has
	 * been made.
	 */
	private boolean isViewMoreEnabled = false;

	/**
	 * Set after a "Settings Updated" response and passed on to commonUtil when a picked row is
	 * added.
	 */
	private boolean isSettingsUpdated = false;

	/**
	 * Set once an association response shows that no more rows exist, which stops further
	 * association paging.
	 */
	private boolean isEnd = false;

	private TextView tvSearchLabel;
	private String analyticsScreenName;
	private View searchHeaderDivider;
	private LinearLayout addAttendeesContainer;

	/**
	 * Each overload only stores references for later: the selected-rows container, the follow-up
	 * screen to notify, the add callback and the attendee container. None of them make a request
	 * or touch the view.
	 */
	public void initAttendeesAndAssociation(ViewGroup viewLayout, CreateFollowups createFollowups,
			OnUpdateAssociate onAssociateAdd) {
		this.viewLayout = viewLayout;
		this.createFollowups = createFollowups;
		this.onAssociateAdd = onAssociateAdd;

	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, FollowupCreate followupCreate,
											OnUpdateAssociate onAssociateAdd) {
		this.viewLayout = viewLayout;
		this.followupsCreate = followupCreate;
		this.onAssociateAdd = onAssociateAdd;

	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, CreateFollowups createFollowups,
											OnUpdateAssociate onAssociateAdd, LinearLayout addAttendeesContainer) {
		this.viewLayout = viewLayout;
		this.createFollowups = createFollowups;
		this.onAssociateAdd = onAssociateAdd;
		this.addAttendeesContainer = addAttendeesContainer;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, FollowupCreate followupCreate,
											OnUpdateAssociate onAssociateAdd, LinearLayout addAttendeesContainer) {
		this.viewLayout = viewLayout;
		this.followupsCreate = followupCreate;
		this.onAssociateAdd = onAssociateAdd;
		this.addAttendeesContainer = addAttendeesContainer;
	}

	/**
	 * Overloads that take fromObj store it in actionType, but onCreateView overwrites that field
	 * from the arguments.
	 */
	public void initAttendeesAndAssociation(ViewGroup viewLayout, String fromObj) {
		this.viewLayout = viewLayout;
		this.actionType = fromObj;

	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, LinearLayout addAttendeesBuilder, String fromObj) {
		this.viewLayout = viewLayout;
		this.actionType = fromObj;
		this.addAttendeesContainer = addAttendeesBuilder;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, String fromObj, OnSettingUpdated onSettingUpdated) {
		this.viewLayout = viewLayout;
		this.actionType = fromObj;
		this.onSettingUpdated = onSettingUpdated;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, String fromObj, OnUpdateAssociate onAssociateAdd) {
		this.viewLayout = viewLayout;
		this.actionType = fromObj;
		this.onAssociateAdd = onAssociateAdd;
	}

	public void initAttendeesAndAssociation(ViewGroup viewLayout, String fromObj, OnSettingUpdated onSettingUpdated,
			OnUpdateAssociate onAssociateAdd) {
		this.viewLayout = viewLayout;
		this.actionType = fromObj;
		this.onSettingUpdated = onSettingUpdated;
		this.onAssociateAdd = onAssociateAdd;
	}

	public void initAttendeesAndAssociation(String fromObj,
			CreateFollowups createFollowups) {
		this.actionType = fromObj;
		this.createFollowups = createFollowups;
	}

	public void initAttendeesAndAssociation(String fromObj,
											FollowupCreate createFollowups) {
		this.actionType = fromObj;
		this.followupsCreate = createFollowups;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout supplies the list, the empty-state text, and the search header label with its
		// divider.
		View view = inflater.inflate(R.layout.common_tags, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		attendeesAndAssociatesListView = (ListView) view.findViewById(R.id.common_list);
		noDataFound = (TextView) view.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view.findViewById(R.id.search_header_divider);

		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// Every attendee page asks for 25 rows; the scroll listener adds to this value only for
		// association paging.
		numRecords = 25;
		actionType = getArguments().containsKey("Tags") ? getArguments().getString(
				"Tags") : "";
		rowId = getArguments().getString("rowId");
		isFromAttendeeAndAssociate = getArguments().getBoolean(
				"isFromAttendeeAndAssociate", false);
		appType = getArguments().getString("selectedItemName", "");
		selectedItemType = getArguments().getString("selectedItemType", "");
		isFromFollowUp = getArguments().getBoolean("isFromFollowUp", false);
		isSearch = getArguments().getBoolean("isSearch", false);
		searchText = getArguments().getString("searchText", "");
		analyticsScreenName = getArguments().getString("analytics_screenName", "");

		// In search mode the query from the arguments runs at once, and the branch is chosen by
		// actionType "Assigned" or by selectedItemType, which the search instance receives from
		// the screen that opened it.
		if (isSearch) {
			if ("Assigned".equals(actionType)) {
				isViewMore = false;
				startIndex = 0;
				selectedApp = context.getResources().getString(R.string.employees);
				appType = "Employee";
				getAttendees(appType, searchText);
			} else if ("Attendees".equals(selectedItemType)) {
				isViewMore = false;
				startIndex = 0;
				if ("Contact".equals(appType)) {
					selectedApp = context.getResources().getString(R.string.contacts_string);
				} else {
					selectedApp = context.getResources().getString(R.string.employees);
				}
				getAttendees(appType, searchText);
			} else if ("Assigned To".equals(selectedItemType)) {
				isViewMore = false;
				startIndex = 0;
				if ("Team".equals(appType)) {
					selectedApp = context.getResources().getString(R.string.teams);
				} else {
					selectedApp = context.getResources().getString(R.string.employees);
				}
				getAssignedTo(appType, searchText);
			} else if ("Association".equals(selectedItemType)) {
				numRecords = 25;
				isCalled = true;
				activitiesList = null;
				// The loop does not break, so if several app entries share appType's value the
				// last one visited supplies searchId and selectedApp.
				for (Map.Entry<String, String> e : defaultConstants.getAppList()
						.entrySet()) {
					if (appType.equals(e.getValue())) {
						searchId = e.getKey();
						selectedApp = e.getValue();
					}
				}
				isViewMore = false;
				isEnd = false;
				startIndex = 0;
				getAssociation(searchId, searchText);
			}
		} else {
			// A first-level instance shows a short option list, except for "Assigned", which goes
			// straight to an employee query; a second-level instance queries records of the type
			// chosen on the first level.
			if (!isFromAttendeeAndAssociate) {
				if ("Assigned".equals(actionType)) {
					AppAnalyticsUtil.setAnalytics( analyticsScreenName + ": Add Assingees");
					appType = "Employee";
					getAttendees(appType, "");
				} else if ("Attendees".equals(actionType)) {
				AppAnalyticsUtil.setAnalytics( analyticsScreenName + ": Add Attendees");
					List<String> attendeesOption = new ArrayList<String>();
					attendeesOption.add("Employee");
					attendeesOption.add("Contact");
					objectList = new Activities(context, android.R.layout.simple_list_item_1,
							attendeesOption);
					attendeesAndAssociatesListView.setAdapter(objectList);
				} else if ("Assigned To".equals(actionType)) {
				AppAnalyticsUtil.setAnalytics( analyticsScreenName + ": Add Employee / Team");
					List<String> attendeesOption = new ArrayList<String>();
					attendeesOption.add("Employee");
					attendeesOption.add("Team");
					objectList = new Activities(context, android.R.layout.simple_list_item_1,
							attendeesOption);
					attendeesAndAssociatesListView.setAdapter(objectList);
				} else if ("Association".equals(actionType)) {
					// isContactShow defaults to true, so the contact entry is kept unless the
					// caller explicitly passes false.
					boolean isProjectAdded = getArguments().getBoolean("isProjectAssociated");
					boolean isContactShow = getArguments().getBoolean("isContactShow", true);

				AppAnalyticsUtil.setAnalytics( analyticsScreenName + ": Add Association");
					AppCommonUtil.hideSoftKeyboard(context, view);
					List<String> associationOption = new ArrayList<String>();
					HashMap<String, String> appList = new HashMap<>();

					// When the app list is missing or empty the message is shown; outside
					// follow-up mode the option list built below is then empty.
					if (defaultConstants.getAppList() != null && defaultConstants.getAppList().size() > 0) {
						appList.putAll(defaultConstants.getAppList());
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("Your account doesn\u2019t have access to any apps, please contact your administrator to associate with other apps. You can continue creating without associations.");
					}
					// In follow-up mode only apps whose name also appears in
					// commonUtil.getImplementedAppList() are offered, and the removals keyed "88"
					// and "2" are not applied.
					if (isFromFollowUp) {
						List<String> implementedApps = commonUtil.getImplementedAppList();
						Map<String, String> currentAppList = defaultConstants.getAppList();
						for (Map.Entry<String, String> entry : currentAppList.entrySet()) {
							for (int i = 0; i < implementedApps.size(); i++) {
								if (entry.getValue().equals(implementedApps.get(i))) {
									associationOption.add(implementedApps.get(i));
								}
							}
						}
					} else {
						// Entries are removed by key before the display names are copied, so those
						// apps never appear in the option list.
						if (isProjectAdded) {
							appList.remove("88");
						}
						if (!isContactShow) {
							appList.remove("2");
						}

						associationOption.addAll(appList.values());
					}

					// Options are shown in alphabetical order regardless of the map's iteration
					// order.
					Collections.sort(associationOption);
					objectList = new Activities(context, android.R.layout.simple_list_item_1,
							associationOption);
					attendeesAndAssociatesListView.setAdapter(objectList);
				}
			} else {
				// The chosen app name arrives as selectedItemName (stored in appType), and the
				// list kind arrives as selectedItemType.
				if (selectedItemType != null) {
					if ("Attendees".equals(selectedItemType)) {
						isViewMore = false;
						startIndex = 0;
						getAttendees(appType, "");
					} else if ("Assigned To".equals(selectedItemType)) {
						isViewMore = false;
						startIndex = 0;
						getAssignedTo(appType, "");
					} else if ("Association".equals(selectedItemType)) {
						isViewMore = false;
						isCalled = true;
						isEnd = false;
						startIndex = 0;
						// The loop stops at the first entry whose value matches appType. For
						// "testimonials" or "shipping" no key is chosen, searchId keeps its
						// previous value, and both the list and the empty text are hidden.
						for (Map.Entry<String, String> e : defaultConstants.getAppList()
								.entrySet()) {
							if (appType.equals(e.getValue()) && !"testimonials".equalsIgnoreCase(appType)
									&& !"shipping".equalsIgnoreCase(appType)) {
								searchId = e.getKey();
								break;
							}
							if ("testimonials".equalsIgnoreCase(appType) || "shipping".equalsIgnoreCase(appType)) {
								noDataFound.setVisibility(View.GONE);
								attendeesAndAssociatesListView.setVisibility(View.GONE);
							}
						}
						numRecords = 25;
						activitiesList = null;
						getAssociation(searchId, "");
					}
				}
			}
		}

		// A row of the first-level option list is read as a TextView to get the chosen name. A row
		// anywhere else is a DropDown record, either picked here or handed to the instance that
		// opened the search.
		attendeesAndAssociatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View convertView, int arg2,
					long arg3) {
				// The list stays disabled for 1000 ms after a tap, so a quick second tap cannot
				// add a row twice or pop the back stack again.
				parent.setEnabled(false);
				String fragmentName = null;
				// First-level instances other than "Assigned" only open the next screen, so no
				// record is passed.
				if (!isFromAttendeeAndAssociate && !"Assigned".equals(actionType)) {
					selectItem = (TextView) convertView;
					setAttendeesAndAssociateOnClick(null, searchItem, isSearch);
				} else {
					DropDown attendeesAndAssociatesdata = (DropDown) attendeesAndAssociatesListView
							.getItemAtPosition(arg2);
					if (isSearch) {
						// fragmentName is the tag of the instance that launched this search, set
						// in switchAttendeesAndAssociation; that instance owns viewLayout and the
						// callbacks, so it does the adding, with isFromSearch true.
						if (getArguments().containsKey("fragmentName")) {
							fragmentName = getArguments().getString("fragmentName");
						}
						if (fragmentName != null && !"".equals(fragmentName)) {
							Fragment attendeesAndAssociationFragment = getFragmentManager()
									.findFragmentByTag(fragmentName);
							if (attendeesAndAssociationFragment != null) {
								((AttendeesAndAssociation) attendeesAndAssociationFragment)
										.setAttendeesAndAssociateOnClick(attendeesAndAssociatesdata, searchItem, isSearch);
							}
						}
					} else {
						setAttendeesAndAssociateOnClick(attendeesAndAssociatesdata, searchItem, isSearch);
					}

				}
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						parent.setEnabled(true);
					}
				}, 1000);
			}
		});

		// Paging fires once the last visible row is the last loaded row, no request is in flight
		// and a record query has enabled paging.
		attendeesAndAssociatesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && !isCalled && isViewMoreEnabled) {
					// Association paging asks for 25 more rows in total and re-fetches the whole
					// set: after a first page of 25, numRecords becomes 50, and the response
					// replaces the list with up to 50 rows.
					if ("Association".equals(selectedItemType)) {
						if (!isEnd && attendeesAndAssociatesListView.getCount() >= 25 && !isCalled) {
							isCalled = true;
							numRecords = numRecords + 25;
							isViewMore = true;
							getAssociation(searchId, searchText);
						}
					} else {
						// Attendee paging moves the offset instead: with 25 rows loaded and
						// countOfRecords 60, startIndex becomes 25 and the next 25 rows are
						// appended; at 50 it asks from 50, and at 60 loaded rows paging stops.
						if (totalItemCount < countOfRecords) {
							isCalled = true;
							startIndex = startIndex + 25;
							numRecords = 25;
							isViewMore = true;
							getAttendees(appType, searchText);
						}
					}
				}
			}
		});
		// Sets the action bar title for the first display; the same method runs again when a
		// hidden instance is shown after the screen above it is popped.
		onHiddenChanged(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so the fragment receives onCreateOptionsMenu and can add its search item.
		setHasOptionsMenu(true);

	}


	/**
	 * Adds a picked record to the calling form, or, on a first-level instance, opens the
	 * second-level list for the chosen option. It closes the selection screens by popping the back
	 * stack. attendeesAndAssociatesData is null only on the first-level path, where selectItem
	 * already holds the tapped option row.
	 */
	private void setAttendeesAndAssociateOnClick(DropDown attendeesAndAssociatesData,
			MenuItem searchMenuItem, boolean isFromSearch) {
		// "Assigned" picks always arrive as a DropDown, since onItemClick never treats an
		// "Assigned" tap as a first-level option.
		if (actionType != null && "Assigned".equals(actionType) && attendeesAndAssociatesData != null) {
			String ids = attendeesAndAssociatesData.getId();
			if (viewLayout != null) {
				// Every child except the last is compared by id; a match shows an alert and
				// returns before anything is added.
				for (int i = 0; i < viewLayout.getChildCount() - 1; i++) {
				LinearLayout viewChild = (LinearLayout) viewLayout.getChildAt(i);
				TextView text = (TextView) viewChild.getChildAt(1);
				DropDown object = (DropDown) text.getTag();
				if (object.getId().equals(ids)) {
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					String app = "Employee";
					alertDialog.alertDialogBuilder(context,
							"Alert", "Selected "
									+ app.toLowerCase(Locale
									.getDefault())
									+ " already added." ,
						   	1,
							null,
							null,
							0,
							null);
					return;
				}
			}
			}
			Resources activityResources = context.getResources();
			String appName;
			appName = "Employee";
			if ("Employees".equals(appName)) {
				appName = "employee";
			}
			// The icon resource name comes from the lowercased "employee", passed through
			// commonUtil.replaceOneCharacter with a space and an underscore; getIdentifier returns
			// 0 when no drawable has that name.
			String application = commonUtil.replaceOneCharacter(
					appName.toLowerCase(Locale.getDefault()), " ", "_");
			int applicationIcon = activityResources.getIdentifier(application, "drawable",
					context.getPackageName());
			if (viewLayout != null) {
				commonUtil.updateAttendeesAndAssociations(context,
						attendeesAndAssociatesData, viewLayout, applicationIcon, true,
						onAssociateAdd, actionType, onSettingUpdated, isSettingsUpdated, false);
			}
			// One pop closes this list; a search adds one more pop so the search screen closes
			// too.
			getFragmentManager().popBackStack();
			if(isFromSearch) {
				getFragmentManager().popBackStack();
			}
		} else {
			// A first-level instance hides itself rather than being replaced, so popping the new
			// list shows it again and onHiddenChanged restores its title.
			if (!isFromAttendeeAndAssociate) {
				String appName = selectItem.getText().toString();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.hide(this);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromAttendeeAndAssociate", true);
				bundle.putString("selectedItemName", appName);
				bundle.putString("selectedItemType", actionType);
				bundle.putString("analytics_screenName", analyticsScreenName);
				bundle.putString("rowId", rowId);
				AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
				// Both follow-up overloads are called in turn, so the new instance gets whichever
				// follow-up screen this one holds; the shared fields are written twice with the
				// same values.
				attendeesAndAssociation
						.initAttendeesAndAssociation(viewLayout, createFollowups, onAssociateAdd, addAttendeesContainer);
				attendeesAndAssociation
						.initAttendeesAndAssociation(viewLayout, followupsCreate, onAssociateAdd, addAttendeesContainer);
				attendeesAndAssociation.setArguments(bundle);
				// Added under the tag "createAttendeesAndAssociation" and put on the back stack,
				// so one pop returns to this option list.
				fragmentTransaction.add(
						R.id.fl_right_container,
						attendeesAndAssociation,
						"createAttendeesAndAssociation").addToBackStack(
						"createAttendeesAndAssociation");
				fragmentTransaction.commit();
			} else {
				if (attendeesAndAssociatesData != null) {
					String ids = attendeesAndAssociatesData.getId();
					if (viewLayout != null) {
						// Same duplicate check as the "Assigned" path: every chosen row except the
						// last is compared by DropDown id.
						for (int i = 0; i < viewLayout.getChildCount() - 1; i++) {
							LinearLayout viewChild = (LinearLayout) viewLayout.getChildAt(i);
							TextView text = (TextView) viewChild.getChildAt(1);
							DropDown object = (DropDown) text.getTag();
							if (object.getId().equals(ids)) {
								AlertDialogUtil alertDialog = new AlertDialogUtil();
								// The alert only appears when appType is non-empty, but the method
								// returns on any duplicate either way.
								if (!"".equals(appType)) {
									if ("Contacts".equals(appType)) {
										alertDialog.alertDialogBuilder(context,
												"Alert", "Selected contact already added." , 1, null,
												null,
												0,
												null);
									} else {
										// Makes the app name singular for the message:
										// "Opportunities" gives "opportunity", "Properties" gives
										// "property", and "Accounts" drops the final s and shows
										// as "Selected account already added.".
										String app = "";
										if (appType != null && !"".equals(appType)) {
											app = appType.toLowerCase(Locale.getDefault());
											if (app.length() > 0 && "opportunities".equals(app)) {
												app = "opportunity";
											}  else if (app.length() > 0 && "properties".equals(app)) {
												app = "property";
											} else if (app.length() > 0
													&& app.charAt(app.length() - 1) == 's') {
												app = appType.substring(0, app.length() - 1);
											}
										}

										if ("Assigned".equals(selectedItemType)) {
											app = "Employee";
										}
										alertDialog.alertDialogBuilder(context,
												"Alert", "Selected "
												+ app.toLowerCase(Locale.getDefault())
												+ " already added." , 1, null,
												null,
												0,
												null);
									}
								}
								return;
							}
						}
					}

					// When the callback is a ViewEmail it is the only handler: this list and the
					// option list are popped, plus the search screen when the pick came from
					// search, and no icon or layout update runs.
					if (onAssociateAdd != null) {
						onAssociateAdd.updateAssociate(attendeesAndAssociatesData, appType);
						if (onAssociateAdd instanceof ViewEmail) {
							getFragmentManager().popBackStack();
							getFragmentManager().popBackStack();
							if (isFromSearch) {
								getFragmentManager().popBackStack();
							}
							return;
						}
					}


					// appType is rewritten in place here, so the field no longer holds the name
					// the instance was opened with.
					Resources activityResources = context.getResources();
					int applicationIcon = 0;
					if ("Assigned".equals(selectedItemType)) {
						appType = "Employee";
					}

					// The icon name is the lowercased type after mapping: "Contact" becomes
					// "contacts", "Employees" becomes "employee"; with no matching drawable the
					// icon id stays 0.
					if (!"".equals(appType)) {
						appType = "Contact".equals(appType) ? "contacts" : appType;
						appType = ("Employees".equals(appType) ? "employee" : appType);
						String application = commonUtil.replaceOneCharacter(
								appType.toLowerCase(Locale.getDefault()), " ", "_");
						applicationIcon = activityResources.getIdentifier(application, "drawable",
								context.getPackageName());
					}

					// Either follow-up screen, or both, is told about the pick along with the icon
					// id.
					if (createFollowups != null) {
						createFollowups.updateAssociate(attendeesAndAssociatesData, applicationIcon);
					}

					if (followupsCreate != null) {
						followupsCreate.updateAssociate(attendeesAndAssociatesData, applicationIcon);
					}

					// This overload also passes rowId and the attendee container, which the
					// "Assigned" path does not.
					if (viewLayout != null) {
						commonUtil.updateAttendeesAndAssociations(context,
								attendeesAndAssociatesData, viewLayout, applicationIcon, true,
								onAssociateAdd, selectedItemType, onSettingUpdated,
								isSettingsUpdated, false, rowId, addAttendeesContainer);
					}

					// When a search instance handed this pick over, collapsing its search item
					// triggers that instance's onMenuItemActionCollapse, which pops its own
					// back-stack entry because it runs in search mode.
					if(searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
						searchMenuItem.collapseActionView();
					}

					// Two pops close this record list and the option list beneath it.
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();

				}
			}
		}
	}

	/**
	 * Asks for up to numRecords rows from the start every time, with no offset, which is why
	 * association paging grows numRecords and the response replaces the list. The request tag
	 * "getAssociation" routes the reply.
	 */
	private void getAssociation(String searchId, String searchKey) {
		isViewMoreEnabled = true;
		url = "dao/activitiesservlet?a=getObjectSuggestion";
		requestObject = "getAssociation";
		requestType = "post";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", searchId));
		params.add(new VelvizaNameValuePair("query", searchKey.trim()));
		params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
		params.add(new VelvizaNameValuePair("includeDetails", "false"));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * The request tag is "getAttendees_" plus the search type, and onHttpResponse parses it by
	 * that exact tag. A contact search hits the contacts endpoint; any other type queries
	 * employees with status "Employee". Both are paged by iDisplayStart and iDisplayLength.
	 */
	private void getAttendees(String searchType, String searchKey) {
		params = new ConnectionList();
		requestObject = "getAttendees_" + searchType;
		requestType = "get";
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("searchText", searchKey.trim()));
		if ("Contact".equals(searchType)) {
			isViewMoreEnabled = true;
			url = "dao/v6/contacts?a=getAllBySearchText";
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
		} else {
			isViewMoreEnabled = true;
			url = "dao/employee?a=getEmployeesBySearchTextForEmployeesApp";
			params.add(new VelvizaNameValuePair("iDisplayStart", startIndex+""));
			params.add(new VelvizaNameValuePair("iDisplayLength", numRecords+""));
			params.add(new VelvizaNameValuePair("status", "Employee"));
		}
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * The reply is tagged "getAssignedTo_" plus the type, which onHttpResponse splits to choose
	 * employee or team parsing; no paging parameters are sent. The parameter list is built a
	 * second time, and only the second list, with query and serachType, is sent.
	 */
	private void getAssignedTo(String searchType, String searchKey) {
		params = new ConnectionList();
		requestObject = "getAssignedTo_" + searchType;
		requestType = "get";
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("searchText", searchKey.trim()));
		isViewMoreEnabled = true;
		url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("query", searchKey.trim()));
		params.add(new VelvizaNameValuePair("serachType", searchType));
		commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
	}

	/**
	 * The create, filter and advanced-search items from the shared menu are always hidden.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		searchItem = menu.findItem(R.id.action_search);
		MenuItem createItem = menu.findItem(R.id.action_create);
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		MenuItem advanceItem = menu.findItem(R.id.action_advanced_search);
		filterItem.setVisible(false);
		advanceItem.setVisible(false);
		createItem.setVisible(false);
		// Search appears only where records are listed: second-level instances and the "Assigned"
		// employee list.
		if (isFromAttendeeAndAssociate ||
		 "Assigned".equals(actionType)) {
			searchItem.setVisible(true);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setQueryHint("Search");
			MenuItemCompat.setOnActionExpandListener(searchItem, this);
			MenuItemCompat.setActionView(searchItem, searchView);
			// A search instance opens with its search view expanded and filled with the query, but
			// without focus or the soft keyboard.
			if(isSearch){
				searchView.setIconified(false);
				searchItem.expandActionView();
				searchView.setQuery(searchText,false);
				searchView.clearFocus();
				AppCommonUtil.hideSoftKeyboard(context, searchView);
			}
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// A search instance reruns the query in place, while any other instance opens
					// a new search instance.
					if (isSearch){
						searchText = query.trim();
						// This local searchId is what the new association query uses; the searchId
						// field that scroll paging uses keeps the value chosen in onCreateView.
						String searchId = "";
						if ("Assigned".equals(actionType)) {
							isViewMore = false;
							startIndex = 0;
							getAttendees("Employee", query.trim());
						} else if ("Attendees".equals(selectedItemType)) {
							isViewMore = false;
							startIndex = 0;
							getAttendees(appType, query.trim());
						} else if ("Assigned To".equals(selectedItemType)) {
							isViewMore = false;
							startIndex = 0;
							getAssignedTo(appType, query.trim());
						} else if ("Association".equals(selectedItemType)) {
							// Resetting activitiesList and isViewMore makes the response start a
							// new list rather than extend the old one.
							numRecords = 25;
							isCalled = true;
							activitiesList = null;
							for (Map.Entry<String, String> e : defaultConstants.getAppList()
									.entrySet()) {
								if (appType.equals(e.getValue())) {
									searchId = e.getKey();
								}
							}
							isViewMore = false;
							isEnd = false;
							startIndex = 0;
							getAssociation(searchId, query.trim());
						}
					}else {
						switchAttendeesAndAssociation(query.trim());
					}

					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		} else {
			searchItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			getActivity().onBackPressed();
	      }
	      return super.onOptionsItemSelected(item);
	}

	/**
	 * The new instance copies this one's mode arguments and its own tag as fragmentName, so a pick
	 * from the results can be delivered back here. Only a VelvizaHomePage or CommonActivities host
	 * can show it; any other host does nothing.
	 */
	private void switchAttendeesAndAssociation(String searchText){
		Activity activity = getActivity();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromAttendeeAndAssociate", isFromAttendeeAndAssociate);
		bundle.putString("selectedItemName", appType);
		bundle.putString("selectedItemType", selectedItemType);
		bundle.putBoolean("isFromFollowUp", isFromFollowUp);
		bundle.putString("Tags", actionType);
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("fragmentName", getTag());
		bundle.putBoolean("isSearch", true);
		bundle.putString("searchText", searchText);

		AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
		attendeesAndAssociation.setArguments(bundle);
		if (activity != null && activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(attendeesAndAssociation, "AttendeesAssociationSearch");
		} else if (activity != null && activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(attendeesAndAssociation, "AttendeesAssociationSearch");
		}
	}

	/**
	 * Sets the action bar title from the mode whenever the fragment becomes visible. With a chosen
	 * type it reads "Select " plus the type, for example "Select Contact"; otherwise it uses a
	 * fixed heading for the mode. Only VelvizaHomePage and CommonActivities hosts are updated.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Activity activity = getActivity();
			if (activity != null) {
				if (!isFromAttendeeAndAssociate && "Assigned".equals(actionType)) {
					if (activity instanceof VelvizaHomePage) {
						((VelvizaHomePage) activity).updateActionBarDetails(
								"Assigned: Search and Select", null);
					} else if (activity instanceof CommonActivities) {
						((CommonActivities) activity).updateActionBarDetails(
								"Assigned: Search and Select", null);
					}
				} else if ("Attendees".equals(actionType)
						|| "Attendees".equals(selectedItemType)) {
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Select " + appType,
									null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails(
									"Select " + appType, null);
						}
					} else {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Attendees",
									null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails("Attendees",
									null);
						}
					}
				} else if ("Association".equals(actionType)
						|| "Association".equals(selectedItemType)) {
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Select " + appType,
									null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails(
									"Select " + appType, null);
						}
					} else {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails(
									"Associated with",
									null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails(
									"Associated with",
									null);
						}
					}
				} else if ("Assigned To".equals(actionType)
						|| "Assigned To".equals(selectedItemType)) {
					if (appType != null && !"".equals(appType)) {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails("Select " + appType,
									null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails(
									"Select " + appType, null);
						}
					} else {
						if (activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).updateActionBarDetails(
									"Select an Employee / Team", null);
						} else if (activity instanceof CommonActivities) {
							((CommonActivities) activity).updateActionBarDetails(
									"Select an Employee / Team", null);
						}
					}

				}
			}
		}
	}

	/**
	 * Handles every reply to this fragment's requests, routed by the request tag set when the
	 * request was sent.
	 */
	@Override
	public void onHttpResponse(String responseObject, String fromObject) throws JSONException {
		// A "Settings Updated" reply resends the stored request unchanged and marks settings as
		// updated for later adds.
		if ("Settings Updated".equals(responseObject) && isVisible()) {
			isSettingsUpdated = true;
			commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
		} else if (responseObject != null && isVisible()) {
			if (fromObject.contains("getAttendees_")) {
				JSONArray data = null;
				JSONObject responseJson = new JSONObject(responseObject);
				// Employee and contact replies use different keys for the total count and for the
				// row array; a missing count becomes 0, and with no array nothing below runs.
				if ("getAttendees_Employee".equals(fromObject)) {
					countOfRecords = responseJson.has("iTotalRecords") ? responseJson.getInt("iTotalRecords") : 0;
					if (responseJson.has("aaData")) {
						data = responseJson.getJSONArray("aaData");
					}
				} else if ("getAttendees_Contact".equals(fromObject)){
					countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
					if (responseJson.has("data")) {
						data = responseJson.getJSONArray("data");
					}
				}
				if (data != null) {
					// A fresh query starts a new list; a further page appends to the existing one.
					if(!isViewMore) {
						activitiesList = new ArrayList<DropDown>();
					}

					// The results header appears only for a non-empty search.
					if(isSearch && !"".equals(searchText)){
						tvSearchLabel.setText(selectedApp + " " + context.getResources().getString(R.string.search_results));
						tvSearchLabel.setVisibility(View.VISIBLE);
						searchHeaderDivider.setVisibility(View.VISIBLE);
					}

					for (int i = 0; i < data.length(); i++) {
						JSONObject dataJson = data.getJSONObject(i);
						DropDown empData = new DropDown();
						String firstName = dataJson.optString("firstName");
						String lastName = dataJson.optString("lastName");
						empData.setName((firstName + " " + lastName).trim());
						String id = null;
						// Employee rows also keep the full JSON parsed into an Employee object
						// through Gson; contact rows keep only their name and id.
						if (fromObject.contains("Employee")) {
							id = dataJson.optString("employeeId");
							empData.setDependentId("8");
							empData.setType("Employees");
							Gson gson = new Gson();
							Employee empObject = gson.fromJson(dataJson.toString(), Employee.class);
							empData.setObjectData(empObject);
						} else if (fromObject.contains("Contact")) {
							id = dataJson.optString("contactId");
							empData.setDependentId("2");
							empData.setType("Contacts");
						}
						empData.setId(id);
						activitiesList.add(empData);
					}

					// With no rows the list is hidden and a message matching the request type is
					// shown instead.
					if (activitiesList.size() == 0) {
						noDataFound.setVisibility(View.VISIBLE);
						attendeesAndAssociatesListView.setVisibility(View.GONE);
						if (fromObject.contains("Employee")) {
							noDataFound.setText("No employees found.");
						}else{
							noDataFound.setText("No contacts found.");
						}
					} else {
						attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
						noDataFound.setVisibility(View.GONE);
					}
					// A fresh query installs a new adapter, while a further page only notifies the
					// current adapter, whose list now holds the appended rows.
					if(!isViewMore) {
						objectList = new Activities(context, android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else if(objectList != null){
						objectList.notifyDataSetChanged();
					}
				}
				isCalled = false;
			} else if (fromObject.contains("getAssociation")) {
				// A further page clears the current rows because the reply holds the full, larger
				// result set.
				if (activitiesList != null && isViewMore) {
					activitiesList.clear();
				} else {
					activitiesList = new ArrayList<DropDown>();
				}

				if(isSearch && !"".equals(searchText)){
					tvSearchLabel.setText(selectedApp + " " + context.getResources().getString(R.string.search_results));
					tvSearchLabel.setVisibility(View.VISIBLE);
					searchHeaderDivider.setVisibility(View.VISIBLE);
				}

				JSONObject responseJson = new JSONObject(responseObject);
				JSONArray data = responseJson.getJSONArray("data");
				if (data != null) {
					// An empty reply marks the end, so scrolling asks for nothing more.
					if (data != null &&  data.length() == 0) {
						isEnd = true;
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No results found.");
						attendeesAndAssociatesListView.setVisibility(View.GONE);
					} else {
						attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
						noDataFound.setVisibility(View.GONE);
					}
					for (int i = 0; i < data.length(); i++) {
						JSONObject dataJson = data.getJSONObject(i);
						DropDown attendeesData = new DropDown();
						String id = "";
						if (dataJson.has("objectRefId")) {
							id = dataJson.getString("objectRefId");
						}
						attendeesData.setId(id);
						attendeesData.setDependentId(dataJson.has("objectId") ? dataJson.getString("objectId") : "");
						attendeesData.setName((dataJson.has("fullName") ? dataJson.getString("fullName") : "").trim());
						activitiesList.add(attendeesData);
					}

					// Rows are sorted by name with case-sensitive comparison after they are
					// merged, so each reply reorders the whole list.
					Collections.sort(activitiesList, new Comparator<DropDown>(){
						@Override
						public int compare(DropDown dropDown, DropDown dropDown1)
						{
							return dropDown.getName().compareTo(dropDown1.getName());
						}
					});

					if (!isViewMore) {
						objectList = new Activities(context, android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else if(objectList != null){
						objectList.notifyDataSetChanged();
					}

				}

				// Fewer rows than asked for marks the end: asking for 50 and getting 37 stops
				// further paging.
				if (activitiesList.size() != numRecords) {
					isEnd = true;
				}

				isCalled = false;
				isViewMore = false;
			} else if (fromObject.contains("getAssignedTo_")) {
				JSONObject responseJson = new JSONObject(responseObject);
				JSONArray data = null;
				DropDown attendeesData = new DropDown();
				// The type is the text after the first underscore: "getAssignedTo_Team" gives
				// "Team", which selects team parsing.
				String[] formObjectArray = fromObject.split("_");
				if (responseJson.has("data")) {
					data = responseJson.getJSONArray("data");
				}

				// A fresh query starts a new list; otherwise new rows are appended.
				if (!isViewMore) {
					activitiesList = new ArrayList<DropDown>();
				}

				if (data != null){

					if (data.length() != 0) {
						noDataFound.setVisibility(View.GONE);
					}

					for (int i = 0; i < data.length(); i++) {
						JSONObject assignedTo = data.getJSONObject(i);
						String id = null;

						// Employee rows get their name from first and last name; team rows use the
						// name field. A type other than these two still adds a row, with a null
						// id.
						if ("Employee".equals(formObjectArray[1])) {
							String firstName = assignedTo.optString("firstName");
							String lastName = assignedTo.optString("lastName");
							attendeesData.setName((firstName + " " + lastName).trim());
							id = assignedTo.optString("employeeId");
							attendeesData.setDependentId("8");
							attendeesData.setType("Employees");
						} else if ("Team".equals(formObjectArray[1])) {
							attendeesData.setName(assignedTo.optString("name"));
							id = assignedTo.optString("teamId");
							attendeesData.setDependentId("91");
							attendeesData.setType("Teams");
						}
						attendeesData.setId(id);
						activitiesList.add(attendeesData);
						// A new DropDown is created after each add, so each list entry is a
						// separate object.
						attendeesData = new DropDown();
					}

					if (activitiesList.size() == 0) {
						noDataFound.setVisibility(View.VISIBLE);
						attendeesAndAssociatesListView.setVisibility(View.GONE);
						if (fromObject.contains("Employee")) {
							noDataFound.setText("No employees found.");
						}else{
							noDataFound.setText("No Teams found.");
						}
					} else {
						attendeesAndAssociatesListView.setVisibility(View.VISIBLE);
						noDataFound.setVisibility(View.GONE);
					}

					if (!isViewMore) {
						objectList = new Activities(context, android.R.layout.simple_list_item_1, activitiesList);
						attendeesAndAssociatesListView.setAdapter(objectList);
					} else if(objectList != null){
						objectList.notifyDataSetChanged();
					}
				}
				isCalled = false;
			}
		}else {
			// Clearing the flag here lets scroll paging ask again after a dropped or null reply.
			isCalled = false;
		}
		// The progress overlay is removed once any reply has been handled.
		ProgressOverlay.removeProgress();
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		if(isSearch){
			getFragmentManager().popBackStack();
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		return true;
	}

	/**
	 * Hides the soft keyboard when the fragment leaves the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppCommonUtil.hideSoftKeyboard(context, getView());
	}

	/**
	 * Adapter for a list of either Strings (option names) or DropDown records; both are shown by
	 * name in a single-line Android text row.
	 */
	protected class Activities extends BaseAdapter {

		Context context;
		List<?> activitiesData;
		int resourceId;

		public Activities(Context context, int resource, List<?> objects) {
			this.context = context;
			activitiesData = objects;
			resourceId = resource;
		}

		@Override
		public int getCount() {
			return activitiesData.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return activitiesData.get(position);
		}

		/**
		 * A recycled row is used as the TextView itself, which works because the root of
		 * android.R.layout.simple_list_item_1 is that TextView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = null;
			View v = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater.from(context));
				v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
				text = (TextView) v.findViewById(android.R.id.text1);
			} else {
				text = (TextView) convertView;
			}

			Object listObject = activitiesData.get(position);

			if (listObject instanceof String) {
				text.setText(listObject.toString());
			} else if (listObject instanceof DropDown) {
				DropDown dropDown = ((DropDown) activitiesData.get(position));
				text.setText(dropDown.getName());
			}

			// Returns the new row when one was inflated, otherwise the recycled one.
			return (v == null) ? convertView : v;
		}

	}

}
