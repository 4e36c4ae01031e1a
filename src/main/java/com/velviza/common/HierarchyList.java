/*
 * Shows a drill-down menu for one object type, either as a dialog or as a full-screen fragment,
 * and opens a filtered object list for whatever entry the user taps. The fragment arguments read
 * in onViewCreated decide what is shown. A passed sub-list is shown as it is; otherwise
 * getHierarchyListBasedOnUserOption fills a flat list, an expandable list, a directory grid or a
 * territory cursor list. Each tap handler turns the tapped item into parallel keys and values
 * lists plus a list identifier and hands them to switchObjectsList, which builds the ObjectList
 * arguments and commits the fragment transaction. Nested levels are built by onHierarchySubList,
 * which calls initHierarchyList and initData on the new instance before it is shown.
 */
package com.velviza.common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.adapters.HierarchyAdapter;
import com.velviza.velviza.adapters.ObjectMenuExpandableAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnLetterSelected;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.workorder.DispatchCalender;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements OnLetterSelected so the directory grid, which is given this fragment, can report a
 * chosen letter through listData. Implements OnHierarchySelect so adapters that are handed this
 * fragment can open a nested level through onHierarchySubList.
 */
public class HierarchyList extends DialogFragment
		implements OnLetterSelected, OnHierarchySelect {

	/**
	 * Kept as a field so that onHiddenChanged can re-enable the list after a row tap has disabled
	 * it.
	 */
	ListView lvMenu;
	/**
	 * Supplied through initData; if it is still null when switchObjectsList runs, that method
	 * falls back to getFragmentManager().
	 */
	private FragmentManager fragmentManager;
	private Context context;
	private String actionBarTitle;
	private String actionBarSubTitle;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * Set only through initHierarchyList and never stored in the arguments, so onViewCreated shows
	 * it only while this instance field is set; when it is null the menu is rebuilt from the title
	 * instead.
	 */
	private List<HierarchyItem> subList;
	/**
	 * Is -1 when the arguments carry no objectId; in that case onViewCreated builds no menu and
	 * attaches no listeners.
	 */
	private long objectId;
	private HomeViewsObject homeViewsObject;
	private String appName;
	private AppCommonUtil commonUtil;
	/**
	 * May be null. It receives onDialogCancelled when the dialog is cancelled, and onDialogClosed
	 * each time switchObjectsList navigates.
	 */
	private OnDialogClosed onDialogClosed;
	/**
	 * Parent territory id for a nested territory level. Any value of zero or below, including the
	 * -1 default, selects the top-level territory query instead of a child query.
	 */
	private long dependentId;
	private DefaultConstants defaultConstants;
	private InvoiceConstants invoiceConstants;
	private WorkOrderConstants workOrderConstants;

	/**
	 * Must run before the view is created, because onViewCreated reads this list only once.
	 */
	private void initHierarchyList(List<HierarchyItem> subList) {
		this.subList = subList;

	}

	/**
	 * onHierarchySubList passes its own manager and callback through here, so every nested level
	 * navigates with the same manager and notifies the same listener.
	 */
	public void initData(FragmentManager fragmentManager,
			OnDialogClosed onDialogClosed) {
		this.fragmentManager = fragmentManager;
		this.onDialogClosed = onDialogClosed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached here, and onViewCreated and every click handler use this field,
		// so they rely on onCreateView having run first.
		context = getActivity();
		// Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.objects_menu_list_page, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		commonUtil = new AppCommonUtil(context);

		// The host activity must be an VelvizaHomePage; the action bar updates, the tablet checks
		// and the fragment switching all go through this reference.
		velvizaHomePage = (VelvizaHomePage) getActivity();

		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
		final MessageLogger logger = MessageLogger.getLoggerInstance();
		final boolean isTablet = context.getResources().getBoolean(
				R.bool.is_tablet);

		LinearLayout llDirectoryGrid = (LinearLayout) view
				.findViewById(R.id.ll_directory_grid);
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		final ExpandableListView evMenu = (ExpandableListView) view
				.findViewById(R.id.ev_menu);
		TextView tvNoViewsFound = (TextView) view
				.findViewById(R.id.tv_no_view_found);

		// getArguments() must be non-null. A missing title falls back to "", and a missing
		// objectId or dependentId falls back to -1.
		actionBarTitle = getArguments().containsKey("title") ? getArguments()
				.getString("title") : "";
		objectId = getArguments().containsKey("objectId") ? getArguments()
				.getLong("objectId") : -1;

		dependentId = getArguments().containsKey("dependentId") ? getArguments()
				.getLong("dependentId") : -1;

		// All menu building and listener wiring happens only for a known object; with -1 the
		// inflated layout stays as the XML defines it.
		if (objectId != -1) {

			// The map is keyed by the object id as a string. The resulting name later hides a
			// redundant subtitle and forms the no-data message and the association type in
			// switchObjectsList.
			appName = commonUtil.objectIdToAppNameMap.get(String
					.valueOf(objectId));
			actionBarSubTitle = appName;

			// getShowsDialog is true when the fragment is shown through show(), which
			// onHierarchySubList does on tablets.
			if (getShowsDialog()) {
				getDialog().setTitle("Select");

			}

			AppUtil appUtil = new AppUtil(context);
			homeViewsObject = appUtil.getHomeViewsInstance(objectId);
			boolean hasSubList = getArguments().getBoolean("isSubList", false);

			// A nested level created by onHierarchySubList has isSubList set and its items in
			// subList. Those items are shown directly, with the group name from "subTitle" as the
			// action bar subtitle.
			if (hasSubList && subList != null) {

				actionBarSubTitle = getArguments().containsKey("subTitle") ? getArguments()
						.getString("subTitle") : null;
				lvMenu.setVisibility(View.VISIBLE);
				HierarchyAdapter adapter = new HierarchyAdapter(context, this,
						subList);
				lvMenu.setAdapter(adapter);
			} else {
				try {
					String menuName = actionBarTitle;
					// A nested level that has no item list but does have a positive dependentId
					// uses its subtitle, which is the group name passed by onHierarchySubList, as
					// the menu name. For example, a "By Territory" group then reaches the
					// child-territory query for that id.
					if (hasSubList && dependentId > 0) {

						actionBarSubTitle = getArguments().containsKey("subTitle") ? getArguments()
								.getString("subTitle") : null;
						menuName = actionBarSubTitle;
					}
					// On a JSONException only a log line is written, and the menu views stay
					// empty.
					getHierarchyListBasedOnUserOption(menuName, lvMenu, evMenu,
							llDirectoryGrid, tvNoViewsFound);
				} catch (JSONException e) {
					logger.log(HierarchyList.class.getSimpleName(),
							"OnViewCreated : HierarchyList ", e.getMessage());
				}
			}
			// A subtitle that only repeats the app name is dropped, so the action bar shows the
			// title alone.
			if (appName.equals(actionBarSubTitle)) {
				actionBarSubTitle = null;
			}
			// Called by hand because the title and subtitle are final only at this point. The call
			// pushes them to the action bar and re-enables lvMenu.
			onHiddenChanged(false);
			// The row tag picks the branch. DropDown rows are filtered according to the current
			// title, HierarchyItem rows according to their group name, and territory cursor rows
			// according to their territory id.
			lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					if (getShowsDialog()) {
						dismiss();
					}
					// Blocks a second tap from starting another navigation while this one is in
					// progress. onHiddenChanged turns the list back on when the fragment is shown
					// again.
					parent.setEnabled(false);
					Object childItem = view.getTag();
					if (childItem instanceof DropDown) {
						List<String> keys = new ArrayList<>();
						List<String> values = new ArrayList<>();
						// This is the default identifier: the title plus the row id, for example
						// "By Market : 5" for a market with id 5. Some cases below replace it.
						String listIdentifier = actionBarTitle + " : "
								+ ((DropDown) childItem).getId();
						// Titles with no case here add no keys, so the list then opens with only
						// the common arguments that switchObjectsList adds.
						switch (actionBarTitle) {
						case "Expense Log":
							keys.add("iSortCol_0");
							// A null value is still added so that keys and values stay aligned by
							// index; the two lists are read as pairs.
							values.add(null);
							break;
						case "My Employees Expense Reports":
							keys.add("selectedTab");
							values.add(((DropDown) childItem).getTypeCode());
							break;
						case "By Tag":
							// Invoices filter a tag through tab and tabId. Every other object uses
							// labelId together with the by-tag selectedTab.
							if(AppConstants.OBJECT_INVOICE == objectId){
								keys.add("tab");
								values.add("by-tag");
								keys.add("tabId");
								values.add(((DropDown) childItem).getId());
							} else {
								keys.add("labelId");
								values.add(((DropDown) childItem).getId());
								keys.add("selectedTab");
								values.add("by-tag");
							}
							break;
						// Cases and expense reports also get a tab and a sort order (score,
						// descending). Every object gets the reportId of the chosen view.
						case "My Views":
							if (AppConstants.OBJECT_CASES == objectId ||
									AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
								keys.add("selectedTab");
								values.add("my-views");
								keys.add("sortColumn");
								values.add("_score");
								keys.add("sortDir");
								values.add("desc");
							}
							keys.add("reportId");
							values.add(((DropDown) childItem).getId());
							break;
						// Same shape as My Views, but these objects sort by creationDate instead
						// of score.
						case "Shared Views":
							if (AppConstants.OBJECT_CASES == objectId ||
									AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
								keys.add("selectedTab");
								values.add("shared-views");
								keys.add("sortColumn");
								values.add("creationDate");
								keys.add("sortDir");
								values.add("desc");
							}
							keys.add("reportId");
							values.add(((DropDown) childItem).getId());
							break;
						case "By Source":
							keys.add("sourceCode");
							values.add(((DropDown) childItem).getTypeCode());
							break;
						case "By Rank":
							keys.add("rankCode");
							values.add(((DropDown) childItem).getTypeCode());
							keys.add("selectedLetter");
							values.add(null);
							break;
						case "By Priority":
							keys.add("casePriorityId");
							values.add(((DropDown) childItem).getId());
							break;
						case "To Follow Up":
							// Only the "My Followups" row adds a filter. For that row the
							// identifier is built from the row name instead of its id, for example
							// "To Follow Up : My Followups".
							if ("My Followups".equals(((DropDown) childItem).getName())) {
								keys.add("isMyFollowups");
								values.add("false");
								listIdentifier = actionBarTitle
										+ " : "
										+ ((DropDown) childItem).getName();
							}
							break;
						case "By Market":
							keys.add("marketId");
							values.add(((DropDown) childItem).getId());
							break;
						case "By Category":
							keys.add("categoryId");
							values.add(((DropDown) childItem).getId());
							break;
						case "By Type":
							keys.add("typeId");
							values.add(((DropDown) childItem).getId());
							break;
						case "By Status":
							// The status filter key depends on the object. Cases send
							// caseStatusId; expense reports send expenseReportStatusId plus a tab;
							// invoices send the type code as tabId; estimates and work orders send
							// statusId; all other objects send statusCode from the type code.
							if (AppConstants.OBJECT_CASES == objectId) {
								keys.add("caseStatusId");
								values.add(((DropDown) childItem).getId());
							} else if(AppConstants.OBJECT_EXPENSE_REPORT == objectId) {
								keys.add("expenseReportStatusId");
								values.add(((DropDown) childItem).getId());
								keys.add("selectedTab");
								values.add("by-status");
							} else if(AppConstants.OBJECT_INVOICE == objectId){
								keys.add("tab");
								values.add("by-status");
								keys.add("tabId");
								values.add(((DropDown) childItem).getTypeCode());
							} else if(AppConstants.OBJECT_ESTIMATES == objectId
									|| AppConstants.OBJECT_WORKODERS == objectId){
								keys.add("tab");
								values.add("by-status");
								keys.add("statusId");
								String value = ((DropDown) childItem).getId();
								values.add(value);
							}else {
								keys.add("statusCode");
								values.add(((DropDown) childItem).getTypeCode());
							}
							break;
						case "By Sales Stage":
							keys.add("salesStageId");
							values.add(((DropDown) childItem).getId());
							break;
						// Recurring Invoices and Recurring Billing differ only in the tab value;
						// both pass the row type code as tabId.
						case "Recurring Invoices":
							keys.add("tab");
							values.add("recurring-invoices");
							keys.add("tabId");
							values.add(((DropDown) childItem).getTypeCode());
							break;
						case "Recurring Billing":
							keys.add("tab");
							values.add("recurring-billing");
							keys.add("tabId");
							values.add(((DropDown) childItem).getTypeCode());
							break;
						// This case does not open an object list. It opens the dispatch calendar
						// fragment directly, leaves keys empty, and is excluded from
						// switchObjectsList by the check after the switch.
						case "Dispatch Calendar":

							DispatchCalender dispatchCalender = new DispatchCalender();
							Bundle bundle = new Bundle();
							bundle.putString("viewName",
									((DropDown) view.getTag()).getName());
							// The calendar receives this fragment's tag, which lets it refer back
							// to the menu it came from.
							bundle.putString("fragmentName",
									HierarchyList.this.getTag());
							bundle.putLong("objectId", objectId);
							dispatchCalender.setArguments(bundle);

							if (velvizaHomePage != null) {
								velvizaHomePage.switchFragment(
										dispatchCalender, "Dispatch_Calendar"
												+ actionBarTitle);
							}
							break;
						}

						// Every DropDown title except Dispatch Calendar ends in an object list.
						// The filtered list is titled with the menu title and subtitled with the
						// row name.
						if (!"Dispatch Calendar".equals(actionBarTitle)) {

							switchObjectsList(keys, values, actionBarTitle,
									((DropDown) childItem).getName(),
									listIdentifier);
						}
					} else if (childItem instanceof HierarchyItem) {

						// The group name decides the keys. A group not named here passes empty
						// lists and a null identifier, so the list opens unfiltered.
						String groupName = ((HierarchyItem) childItem)
								.getGroupName();
						List<String> keys = new ArrayList<>();
						List<String> values = new ArrayList<>();
						String listIdentifier = null;
						// For example, territory id 12 under the title "By Market" would produce
						// the key territoryId=12 and the identifier "By Market : 12".
						if ("By Territory".equals(groupName)) {
							keys.add("territoryId");
							values.add(((HierarchyItem) childItem).getId());
							listIdentifier = actionBarTitle
									+ " : "
									+ ((HierarchyItem) childItem).getId();
						} else if ("My Employee Followups".equals(groupName)) {
							// Leads open through the follow-up entry and clear any letter filter,
							// and expense reports switch to their follow-ups tab. Every object
							// then gets the employee follow-up flag and the employeeId.
							if (objectId == AppConstants.OBJECT_LEADS) {
								keys.add("isFrom");
								values.add("FollowUp");
								keys.add("selectedLetter");
								values.add(null);
							} else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
								keys.add("selectedTab");
								values.add("my-employees-follow-ups");
							}
							keys.add("isMyEmployeesFollowups");
							values.add("true");
							keys.add("employeeId");
							values.add(((HierarchyItem) childItem).getId());
							listIdentifier = actionBarTitle
									+ " : "
									+ ((HierarchyItem) childItem).getId();
						} else if ("All My Employees".equals(groupName)) {
							// Leads, opportunities and cases, and work orders each use their own
							// "all employees" key. Every other object falls to the generic
							// allMyEmployees flag.
							if (objectId == AppConstants.OBJECT_LEADS) {
								keys.add("isAllMyEmployees");
								values.add("true");
							} else if(objectId == AppConstants.OBJECT_OPPORTUNITIES ||
									objectId == AppConstants.OBJECT_CASES){
								keys.add("byqueue");
								values.add("allMyEmployees");
							}  else if ("All My Employees".equals(groupName)
									&& objectId == AppConstants.OBJECT_WORKODERS) {
								keys.add("tab");
								values.add("by-queue");
								keys.add("allMyEmployees");
								values.add("AllMyEmployees");
							} else {
								// Contacts also open through the queue entry and clear any letter
								// filter before the generic flag is added.
								if (objectId == AppConstants.OBJECT_CONTACTS) {
									keys.add("isFrom");
									values.add("Queue");
									keys.add("selectedLetter");
									values.add(null);
								}
								keys.add("allMyEmployees");
								values.add("true");
							}

							// Whatever the object, the chosen employee id is appended last, so it
							// is always the final key and value pair.
							keys.add("employeeId");
							values.add(((HierarchyItem) childItem).getId());
							listIdentifier = actionBarTitle
									+ " : "
									+ ((HierarchyItem) childItem).getId();
						}
						// Here the new list is titled with the group name rather than the menu
						// title, and subtitled with the employee name.
						switchObjectsList(keys, values, groupName,
								((HierarchyItem) childItem).getName(),
								listIdentifier);

					} else if (childItem instanceof TerritoryCursorAdapter.ViewHolder) {
						// Territory rows carry a ViewHolder as their tag. The Cursor for the row
						// is stored as the tag of the holder's value TextView, and the name and id
						// are read from it.
						TextView territoryName = ((TerritoryCursorAdapter.ViewHolder) childItem).tvValue;
						Cursor cursor = (Cursor) territoryName.getTag();
						String value = cursor
								.getString(cursor
										.getColumnIndexOrThrow("territory_name"));
						// This local variable shadows the dependentId field; it holds the tapped
						// territory's id.
						long dependentId = cursor.getLong(cursor.getColumnIndex("territory_id"));
						List<String> keys = new ArrayList<>();
						List<String> values = new ArrayList<>();
						String listIdentifier = actionBarTitle + " : "
								+ dependentId;
						keys.add("territoryId");
						values.add(String.valueOf(dependentId));
						// The list is titled with the current subtitle, which may already be null
						// because of the app-name check above.
						switchObjectsList(keys, values, actionBarSubTitle,
								value, listIdentifier);

					}
				}
			});

			// Groups without children (the personal follow-up and queue entries) navigate as soon
			// as they are tapped.
			evMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					TextView tvValue = (TextView) v.findViewById(R.id.tv_value);
					// The group is identified by its visible label text, so these labels must
					// match the string literals below exactly.
					String groupName= tvValue.getText().toString();
					List<String> keys = new ArrayList<>();
					List<String> values = new ArrayList<>();
					String listIdentifier = actionBarTitle + " : " + groupName;

					// For a lead, "My Followups" produces the keys isMyFollowups, selectedTab and
					// isFrom with the values "true", "my-follow-ups" and "FollowUp". The
					// identifier is, for example, "To Follow Up : My Followups".
					if ("My Followups".equals(groupName)) {
						keys.add("isMyFollowups");
						values.add("true");
						keys.add("selectedTab");
						values.add("my-follow-ups");
						if((objectId ==  AppConstants.OBJECT_LEADS)
								||
								(objectId ==  AppConstants.OBJECT_CONTACTS)){

							keys.add("isFrom");
							values.add("FollowUp");
						}

						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);

					} else if ("My Contacts".equals(groupName)) {
						keys.add("myContacts");
						values.add("true");
						keys.add("isFrom");
						values.add("Queue");

						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);

					} else if ("My Leads".equals(groupName)) {
						keys.add("isMyLeads");
						values.add("true");
						keys.add("isFrom");
						values.add("Queue");

						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);

					} else if ("My Opportunities".equals(groupName)) {

						keys.add("byqueue");
						values.add("myOpportunity");

						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);

					} else if("My Cases".equals(groupName)) {

						keys.add("byqueue");
						values.add("mycases");

						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);

					} else if ("My Work Orders".equals(groupName)) {
						keys.add("tab");
						values.add("by-queue");
						keys.add("myworkOrder");
						values.add("MyWorkOrder");
						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);
					}else if ("Pending My Approval".equals(groupName)) {
						keys.add("tab");
						values.add("by-queue");
						keys.add("pendingApproval");
						values.add("PendingApproval");
						if (getShowsDialog()) {
							dismiss();
						}
						switchObjectsList(keys, values, groupName, null,
								listIdentifier);
					}
					// Returning false leaves the default expand or collapse behaviour in place for
					// groups that have children.
					return false;
				}
			});

			// Keeps only one group open at a time. The last expanded position belongs to this
			// listener instance and starts at -1, which means none.
			evMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				private int lastExpandedPosition = -1;

				@Override
				public void onGroupExpand(int groupPosition) {
					// For example, expanding group 0 and then group 2 collapses group 0 and stores
					// 2. Expanding group 2 again collapses nothing.
					if ((lastExpandedPosition != -1)
							&& (groupPosition != lastExpandedPosition)) {
						evMenu.collapseGroup(lastExpandedPosition);
					}
					lastExpandedPosition = groupPosition;
				}
			});
			// Handles taps on team rows and on employee rows inside the expandable groups. The
			// dialog is dismissed first, as in the other handlers.
			evMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					if (getShowsDialog()) {
						dismiss();
					}
					Object childItem = v.getTag();
					if (childItem instanceof DropDown) {
						List<String> keys = new ArrayList<>();
						List<String> values = new ArrayList<>();
						String listIdentifier = null;
						TextView tvName = (TextView) v
								.findViewById(R.id.tv_value);
						// The group of a team child comes from the tag of its value TextView, not
						// from its text; the tag's string form is compared and reused as the list
						// title.
						if ("My Teams Followups"
								.equals(tvName.getTag().toString())) {
							// Opportunities and cases mark a team follow-up. Customers add no
							// entry marker. Every other object opens through the follow-up entry.
							if(objectId ==  AppConstants.OBJECT_OPPORTUNITIES
									|| objectId ==  AppConstants.OBJECT_CASES){
									keys.add("isMyFollowUpTeam");
									values.add("true");


							    }else if(objectId !=  AppConstants.OBJECT_CUSTOMERS){
									keys.add("isFrom");
									values.add("FollowUp");
								}
							// Only the key name differs here; the team id is appended as the
							// single value after either key.
							if(objectId ==  AppConstants.OBJECT_CASES){
								keys.add("followUpTeamId");
							} else {
								keys.add("teamId");
							}

							values.add(((DropDown) childItem).getId());
							listIdentifier = actionBarTitle
									+ " : "
									+ tvName.getTag().toString()
									+ " : "
									+ ((DropDown) childItem)
											.getId();
						} else if ("My Teams".equals(tvName
								.getTag().toString())) {
							// Opportunities and work orders add no isFrom marker. Work orders
							// instead switch to the my-teams tab before the teamId is added.
							if(objectId == AppConstants.OBJECT_OPPORTUNITIES
								|| objectId ==  AppConstants.OBJECT_WORKODERS) {
						    } else {
								keys.add("isFrom");
								values.add("Queue");
							}
							if(objectId == AppConstants.OBJECT_WORKODERS) {
								keys.add("tab");
								values.add("my-teams");
							}
							keys.add("teamId");
							values.add(((DropDown) childItem).getId());
							listIdentifier = actionBarTitle
									+ " : "
									+ tvName.getTag().toString()
									+ " : "
									+ ((DropDown) childItem)
											.getId();
						}

						// Team lists are titled with the group label and subtitled with the team
						// name.
						switchObjectsList(keys, values, tvName.getTag()
								.toString(),
								((DropDown) childItem).getName(),
								listIdentifier);
					} else if (childItem instanceof HierarchyItem) {
						String groupName = ((HierarchyItem) childItem)
								.getGroupName();
						List<String> keys = new ArrayList<>();
						List<String> values = new ArrayList<>();
						String listIdentifier = null;
						// This is the child-row version of the employee follow-ups filter. Unlike
						// the flat-list path, contacts also get the FollowUp marker here, and the
						// identifier includes the group name, for example "To Follow Up : My
						// Employee Followups : 42".
						if ("My Employee Followups".equals(groupName)) {
							if(objectId ==  AppConstants.OBJECT_LEADS
									|| objectId ==  AppConstants.OBJECT_CONTACTS) {
								keys.add("isFrom");
								values.add("FollowUp");
							} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
								keys.add("selectedTab");
								values.add("my-employees-follow-ups");
							}
							keys.add("isMyEmployeesFollowups");
							values.add("true");
							keys.add("employeeId");
							values.add(((HierarchyItem) childItem).getId());
							listIdentifier = actionBarTitle + " : " + groupName
									+ " : "
									+ ((HierarchyItem) childItem).getId();
						} else if ("All My Employees".equals(groupName)) {
							// Also unlike the flat-list path, leads here add the Queue marker next
							// to isAllMyEmployees, and the generic branch adds the Queue marker
							// for every object, not only contacts.
							if (objectId ==  AppConstants.OBJECT_LEADS) {
								keys.add("isAllMyEmployees");
							    values.add("true");

								keys.add("isFrom");
								values.add("Queue");
							} else if(objectId ==  AppConstants.OBJECT_OPPORTUNITIES ||
									objectId ==  AppConstants.OBJECT_CASES) {
								keys.add("byqueue");
								values.add("allMyEmployees");
							}  else if("All My Employees".equals(groupName) &&
									objectId == AppConstants.OBJECT_WORKODERS) {
								keys.add("tab");
								values.add("by-queue");
								keys.add("allMyEmployees");
								values.add("AllMyEmployees");
							} else {
								keys.add("allMyEmployees");
								values.add("true");

								keys.add("isFrom");
								values.add("Queue");
							}
							keys.add("employeeId");
							values.add(((HierarchyItem) childItem).getId());
							listIdentifier = actionBarTitle + " : " + groupName
									+ " : "
									+ ((HierarchyItem) childItem).getId();

						}
						switchObjectsList(keys, values, groupName,
								((HierarchyItem) childItem).getName(),
								listIdentifier);
					}
					// Returning false leaves the default handling of the child click in place.
					return false;
				}
			});

			// Expense reports, invoices and estimates get a floating menu from AppUtil, and only
			// on phones. Every other object gets a single create button.
			if (AppConstants.OBJECT_EXPENSE_REPORT != objectId &&
					AppConstants.OBJECT_INVOICE != objectId &&
					AppConstants.OBJECT_ESTIMATES != objectId){
				FloatingActionButton objectCreateFloatingButton = (FloatingActionButton) view
						.findViewById(R.id.fab_createaction);
				int color = getResources().getColor(R.color.primary);
				objectCreateFloatingButton.setColor(color);
				// The create button is made visible only on phones. Its click listener is attached
				// even when the button stays hidden.
				if (!isTablet) {
					objectCreateFloatingButton.setVisibility(View.VISIBLE);
				}
				objectCreateFloatingButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Creating a record requires the manage privilege. Without it, an
								// error alert is shown and any progress overlay is removed.
								if (homeViewsObject.isHasManagePrivilege()) {
									AppUtil.switchObjectCreate(objectId, context,
											getTag(), null);
								} else {
									AlertDialogUtil alert = new AlertDialogUtil();
									alert.alertDialogBuilder(context, "Error",
											context.getResources()
													.getString(
															R.string.privilege_warning),
											1, null,
											null, 0, null);
									ProgressOverlay.removeProgress();
								}
							}
						});
			} else {
				if(!isTablet){
					AppUtil.loadFloatingMenu(context, view, objectId, getTag(), null);
				}
			}

		}

	}

	/**
	 * Only a user cancel of the dialog reaches this callback; navigating through switchObjectsList
	 * reports onDialogClosed instead.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);
		if (onDialogClosed != null) {
			onDialogClosed.onDialogCancelled();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// On phones the home page menu is inflated, but search, create and advanced search are
		// hidden, so only the remaining items show.
		if (!velvizaHomePage.isTablet()) {
			inflater.inflate(R.menu.home_page_menu, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);
			MenuItem createItem = menu.findItem(R.id.action_create);
			createItem.setVisible(false);
			MenuItem advancedSearchItem = menu
					.findItem(R.id.action_advanced_search);
			searchItem.setVisible(false);
			advancedSearchItem.setVisible(false);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back through the activity. Create follows the same privilege rule as the
		// floating button but opens the create fragment from homeViewsObject.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;

		case R.id.action_create:
			if (homeViewsObject.isHasManagePrivilege()) {
				Fragment createFragment = homeViewsObject
						.getCreateFragment();
				Bundle bundle = new Bundle();
				// The create fragment receives this fragment's tag, which lets it refer back to
				// the screen it was opened from.
				bundle.putString("fragmentName", getTag());
				createFragment.setArguments(bundle);
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				velvizaHomePage.switchFragment(createFragment,
						homeViewsObject.getCreateFragmentTagName());
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error",
						context.getResources().getString(
								R.string.privilege_warning),
						1, null, null, 0, null);
				ProgressOverlay.removeProgress();
			}
			break;

		default:
			break;
		}

		// super's result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs when the fragment is hidden or shown, and is also called once by hand at the end of
	 * onViewCreated.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// lvMenu is null until the view has been created; once set, it is re-enabled here after
		// the tap handler disabled it.
		if(lvMenu!=null){
			lvMenu.setEnabled(true);
		}
		super.onHiddenChanged(hidden);
		// Only a visible, non-dialog instance writes its title and subtitle to the activity's
		// action bar.
		if (!hidden && !getShowsDialog()) {
			velvizaHomePage.updateActionBarDetails(actionBarTitle,
					actionBarSubTitle);
		}

	}

	/**
	 * Fills the menu views with the entries for the selected menu option.
	 *
	 * @param menuName
	 * @param lvMenu
	 * @param evMenu
	 * @param llDirectoryGrid
	 * @param tvNoViewsFound
	 */
	private void getHierarchyListBasedOnUserOption(String menuName,
			ListView lvMenu, ExpandableListView evMenu,
			LinearLayout llDirectoryGrid, TextView tvNoViewsFound)
			throws JSONException {

		// Only the view that a branch fills is made visible. A menu name that matches no branch
		// leaves every view as the layout defines it.
		if ("To Follow Up".equals(menuName)) {
			evMenu.setVisibility(View.VISIBLE);
			setFollowUpsList(evMenu);
		} else if ("By Queue".equals(menuName)) {
			evMenu.setVisibility(View.VISIBLE);
			setByQueueList(evMenu);
		} else if ("Directory".equals(menuName)
				|| "By Directory".equalsIgnoreCase(menuName)) {
			// The grid receives this fragment as its letter callback, so a chosen letter arrives
			// in listData.
			View directoryGrid = commonUtil.getDirectoryList(context,
					HierarchyList.this);
			llDirectoryGrid.setVisibility(View.VISIBLE);
			llDirectoryGrid.addView(directoryGrid);
		} else if ("By Market".equals(menuName)) {
			// An "All" entry with id "-2" is put first for every object except opportunities, and
			// the enabled markets follow it.
			List<DropDown> marketList = defaultConstants.getMarketsEnabled();
			List<DropDown> markets = new ArrayList<>();
			DropDown marketAll = new DropDown();
			if(objectId != AppConstants.OBJECT_OPPORTUNITIES) {
				marketAll.setName("All");
				marketAll.setId("-2");
				markets.add(marketAll);
			}
			markets.addAll(marketList);
			HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(context,
					this, markets);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		} else if ("By Territory".equals(menuName)) {
			final Cursor cursor;
			// A positive dependentId lists the children of that territory, for example
			// parent_territory_id=7. Otherwise only enabled top-level territories, those with no
			// parent, are listed.
			if(dependentId > 0){
				cursor = context.getContentResolver().query(
						com.velviza.contentproviders.ListHelper.TERRITORY_LIST_URI, null,
						"parent_territory_id=?",
						new String[]{String.valueOf(dependentId)}, null);
			} else {
				cursor = context.getContentResolver().query(
						com.velviza.contentproviders.ListHelper.TERRITORY_LIST_URI, null,
						"parent_territory_id IS NULL AND is_enabled=?",
						new String[]{String.valueOf(1)}, null);
			}
			// When the query returns no rows, the list stays hidden and the no-territories message
			// is shown instead.
			if(cursor.getCount()>0){
				// If lvMenu already has an adapter, it is cast to TerritoryCursorAdapter and only
				// notified; it is not given the new cursor.
				if(lvMenu.getAdapter()==null){
					final TerritoryCursorAdapter adapter = new TerritoryCursorAdapter(
							context, cursor,
							"territory_name", menuName,
							HierarchyList.this);
					lvMenu.setVisibility(View.VISIBLE);
					lvMenu.setAdapter(adapter);
				}else{
					final TerritoryCursorAdapter adapter = (TerritoryCursorAdapter)lvMenu.getAdapter();
					adapter.notifyDataSetChanged();
				}
			}else{
				tvNoViewsFound.setText(getResources().getString(R.string.no_territories_found));
				tvNoViewsFound.setVisibility(View.VISIBLE);
				cursor.close();
			}
		} else if ("By Category".equals(menuName)) {
			List<DropDown> categories = homeViewsObject
					.getCategoriesEnabled();
      // An "All" entry with id "-2" is put first, and the enabled categories follow it.
      List<DropDown> categoriesList = new ArrayList<>();
      DropDown categoryAll = new DropDown();
      categoryAll.setName("All");
      categoryAll.setId("-2");
      categoriesList.add(categoryAll);
      categoriesList.addAll(categories);
      HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
					context, this, categoriesList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		} else if ("By Type".equals(menuName)) {
      // Contacts get no "All" entry; every other object gets one with id "-2".
      List<DropDown> typeEnabled = homeViewsObject.getTypeEnabled();
      List<DropDown> typeList = new ArrayList<>();
      if(AppConstants.OBJECT_CONTACTS != objectId) {
        DropDown typeAll = new DropDown();
        typeAll.setName("All");
        typeAll.setId("-2");
        typeList.add(typeAll);
      }
      typeList.addAll(typeEnabled);
			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, typeList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("By Rank".equals(menuName)) {
      List<DropDown> ranksEnabled = homeViewsObject.getLeadRanksEnabled();
      List<DropDown> ranksList = new ArrayList<>();
      DropDown rankAll = new DropDown();
      rankAll.setName("All");
      // The rank "All" entry uses id "-1", not the "-2" used by most other menus.
      rankAll.setId("-1");
      ranksList.add(rankAll);
      ranksList.addAll(ranksEnabled);
			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, ranksList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("By Status".equals(menuName)) {
      List<DropDown> statusEnabled = homeViewsObject
					.getStatusesEnabled();

      List<DropDown> statusList = new ArrayList<>();
      // Estimates get no "All" entry. Work orders use id "-1" and every other object uses "-2".
      if(objectId != AppConstants.OBJECT_ESTIMATES) {
        DropDown statusAll = new DropDown();
        statusAll.setName("All");
        statusAll.setId( (objectId == AppConstants.OBJECT_WORKODERS) ? "-1" : "-2");
        statusList.add(statusAll);
      }
      statusList.addAll(statusEnabled);
			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, statusList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("By Priority".equals(menuName)) {
      List<DropDown> priorityEnabled = homeViewsObject
					.getPrioritiesEnabled();
      List<DropDown> priorityList = new ArrayList<>();
      DropDown priorityAll = new DropDown();
      priorityAll.setName("All");
      priorityAll.setId("-2");
      priorityList.add(priorityAll);
      priorityList.addAll(priorityEnabled);
			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, priorityList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("By Source".equals(menuName)) {
      List<DropDown> sourceEnabled = homeViewsObject
					.getLeadSourcesEnabled();

      List<DropDown> sourceList = new ArrayList<>();
      DropDown sourceAll = new DropDown();
      sourceAll.setName("All");
      sourceAll.setId("-2");
      sourceList.add(sourceAll);
      sourceList.addAll(sourceEnabled);
			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, sourceList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("By Sales Stage".equals(menuName)) {
			List<DropDown> salesStageList = homeViewsObject
					.getSalesStagesEnabled();
			// No "All" entry is added for sales stages. An empty or null list shows nothing, not
			// even the no-views message.
			if (salesStageList != null && salesStageList.size() > 0) {
				HierarchyAdapter adapter = new HierarchyAdapter(
						context, null, salesStageList);
				lvMenu.setVisibility(View.VISIBLE);
				lvMenu.setAdapter(adapter);
			}

		} else if ("My Views".equals(menuName)) {
			List<DropDown> myViewsList = homeViewsObject
					.getMyViews();
			// An empty list shows the no-views TextView with the text from the layout. The Shared
			// Views branch below sets its own text first.
			if (myViewsList != null && myViewsList.size() > 0) {
				HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
						context, this, myViewsList);
				lvMenu.setVisibility(View.VISIBLE);
				lvMenu.setAdapter(hierarchyAdapter);
			} else {
				tvNoViewsFound.setVisibility(View.VISIBLE);
			}
		} else if ("Shared Views".equals(menuName)) {
			List<DropDown> sharedViewsList = homeViewsObject
					.getSharedViews();
			if (sharedViewsList != null && sharedViewsList.size() > 0) {
				HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
						context, this, sharedViewsList);
				lvMenu.setVisibility(View.VISIBLE);
				lvMenu.setAdapter(hierarchyAdapter);
			} else {
				tvNoViewsFound.setText(context.getResources().getString(R.string.no_shared_views_found));
				tvNoViewsFound.setVisibility(View.VISIBLE);
			}
		} else if ("By Tag".equals(menuName)) {
			List<DropDown> tagsList = homeViewsObject.getTags();
			List<DropDown> tags = new ArrayList<>();
			DropDown tagAll = new DropDown();
			tagAll.setName("All");
			// Invoices identify the "All" tag by the string "all"; other objects use "-2".
			if(objectId == AppConstants.OBJECT_INVOICE) {
				tagAll.setId("all");
			} else {
				tagAll.setId("-2");
			}

			tags.add(tagAll);
			tags.addAll(tagsList);
			HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
					context, this, tags);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		} else if ("Expense Log".equals(menuName)) {
			// A single row with no id. Tapping it adds iSortCol_0 with a null value.
			List<DropDown> expenseLogList = new ArrayList<>();
			DropDown expenseLog = new DropDown();
			expenseLog.setName("Unreported");
			expenseLogList.add(expenseLog);
			HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
					context, this, expenseLogList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		} else if ("My Employees Expense Reports".equals(menuName)) {
			List<DropDown> myEmpExpenseReportList = new ArrayList<>();
			List<String> viewList = new ArrayList<>();
			viewList.add("Pending My Approval");
			viewList.add("Pending Others Approval");
			viewList.add("Approved");
			viewList.add("Rejected");

			List<String> typeCode = new ArrayList<>();
			typeCode.add("pending-my-approval");
			typeCode.add("pending-others-approval");
			typeCode.add("approved");
			typeCode.add("rejected");

			// The two lists pair up by index. For example, i=2 gives a row named "Approved" with
			// type code "approved", and that type code later becomes the selectedTab value.
			for(int i=0;i<viewList.size();i++){
				DropDown myEmpExpenseReport = new DropDown();
				myEmpExpenseReport.setName(viewList.get(i));
				myEmpExpenseReport.setTypeCode(typeCode.get(i));
				myEmpExpenseReportList.add(myEmpExpenseReport);
			}
			HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
					context, this, myEmpExpenseReportList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		} else if ("Recurring Invoices".equals(menuName)) {
			// The enabled entries are copied into a new list before they are given to the adapter.
			List<DropDown> ViewListEnabled = invoiceConstants.getRecurringInvoicesListEnabled();
			List<DropDown> viewList = new ArrayList<>();
			viewList.addAll(ViewListEnabled);

			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, viewList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("Recurring Billing".equals(menuName)) {
			List<DropDown> ViewListEnabled = invoiceConstants.getRecurringBillingListEnabled();
			List<DropDown> viewList = new ArrayList<>();
			viewList.addAll(ViewListEnabled);

			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, viewList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("Invoice Queue".equals(menuName)) {
			List<DropDown> ViewListEnabled = invoiceConstants.getInvoiceQueueListEnabled();
			List<DropDown> viewList = new ArrayList<>();
			viewList.addAll(ViewListEnabled);

			HierarchyAdapter adapter = new HierarchyAdapter(
					context, null, viewList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(adapter);
		} else if ("Dispatch Calendar".equals(menuName)) {
			// Rows from this list open the dispatch calendar rather than an object list.
			List<DropDown> viewListEnabled = workOrderConstants
					.getDispatchCalendarList();
			List<DropDown> viewList = new ArrayList<>();
			viewList.addAll(viewListEnabled);

			HierarchyAdapter hierarchyAdapter = new HierarchyAdapter(
					context, this, viewList);
			lvMenu.setVisibility(View.VISIBLE);
			lvMenu.setAdapter(hierarchyAdapter);
		}

	}

	/**
	 * Builds the follow-up groups in a fixed order. "My Followups" is always first and has no
	 * children, so it navigates through the group click handler. The employee and team groups are
	 * added only when they have entries.
	 */
	private void setFollowUpsList(ExpandableListView evMenu) throws JSONException {

		// The HashMap keeps no order, so groupList carries the display order and the map holds
		// each group's children.
		Map<String, List<?>> followUpsList = new HashMap<>();
		List<String> groupList = new ArrayList<>();
		followUpsList.put("My Followups", null);
		groupList.add("My Followups");
		SubOrdinatesHelper subOrdinatesHelper =new SubOrdinatesHelper();
		Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
		// The employee group appears only when the subordinate query returns at least one row.
		if (cursor != null && cursor.getCount() > 0) {

			followUpsList.put("My Employee Followups", commonUtil.getSubOrdinatesList(subOrdinatesHelper,
					cursor, "My Employee Followups"));
			groupList.add("My Employee Followups");
		}
		if (cursor != null) {
			cursor.close();
		}
		List<DropDown> teams = homeViewsObject.getTeamList();
		if (teams != null && teams.size() > 0) {
			followUpsList.put("My Teams Followups", teams);
			groupList.add("My Teams Followups");
		}
		ObjectMenuExpandableAdapter adapter = new ObjectMenuExpandableAdapter(
				getActivity(), this, groupList, followUpsList);
		evMenu.setAdapter(adapter);
	}

	/**
	 * Builds the queue groups. The first group or groups depend on the object, and other objects
	 * get none. The employee and team groups follow under the same conditions as in
	 * setFollowUpsList.
	 */
	private void setByQueueList(ExpandableListView evMenu) throws JSONException {

		Map<String, List<?>> followUpsList = new HashMap<>();
		List<String> groupList = new ArrayList<>();
		if(objectId == AppConstants.OBJECT_CONTACTS){
			followUpsList.put("My Contacts", null);
			groupList.add("My Contacts");
		} else if(objectId == AppConstants.OBJECT_LEADS){
			followUpsList.put("My Leads", null);
			groupList.add("My Leads");
		} else if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			followUpsList.put("My Opportunities", null);
			groupList.add("My Opportunities");
		} else if(objectId == AppConstants.OBJECT_CASES) {
			followUpsList.put("My Cases", null);
			groupList.add("My Cases");
		} else if(objectId == AppConstants.OBJECT_WORKODERS) {
			followUpsList.put("My Work Orders", null);
			groupList.add("My Work Orders");
			followUpsList.put("Pending My Approval", null);
			groupList.add("Pending My Approval");
		}
		SubOrdinatesHelper subOrdinatesHelper =new SubOrdinatesHelper();
		Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
		if (cursor != null && cursor.getCount() > 0) {

			followUpsList.put("All My Employees",
					commonUtil.getSubOrdinatesList(subOrdinatesHelper, cursor, "All My Employees"));
			groupList.add("All My Employees");
		}
		if (cursor != null) {
			cursor.close();
		}
		List<DropDown> teams = homeViewsObject.getTeamList();
		if (teams != null && teams.size() > 0) {
			followUpsList.put("My Teams", teams);
			groupList.add("My Teams");
		}
		ObjectMenuExpandableAdapter adapter = new ObjectMenuExpandableAdapter(
				getActivity(), this, groupList, followUpsList);
		evMenu.setAdapter(adapter);
	}

	/**
	 * To Navigate to the Objects List
	 *
	 * @param keys
	 * @param values
	 * @param actionBarTitle
	 * @param actionBarSubTitle
	 * @param listIdentifier
	 */
	private void switchObjectsList(List<String> keys, List<String> values,
			String actionBarTitle, String actionBarSubTitle,
			String listIdentifier) {
		// The close callback is notified before the list is built, and this happens on every
		// navigation.
		if(onDialogClosed != null){
			onDialogClosed.onDialogClosed();
		}
		// Of the collaboration options, only "Emails" and "Call Logs" are turned into privilege
		// flags; a null list leaves both flags false.
		List<String> collaborationSettings = homeViewsObject
				.getCollaborationOptions();
		boolean hasEmail = false;
		boolean hasCallLog = false;

		if (collaborationSettings != null) {
			if (collaborationSettings.contains("Emails")) {
				hasEmail = true;
			}
			if (collaborationSettings.contains("Call Logs")) {
				hasCallLog = true;
			}
		}
		Bundle privilegeData = new Bundle();
		privilegeData.putBoolean("hasEmailPrivilege", hasEmail);
		privilegeData.putBoolean("hasCallPrivilege", hasCallLog);

		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		// The casts hold for every caller shown, because each one builds keys and values as an
		// ArrayList.
		bundle.putStringArrayList("keys", (ArrayList<String>) keys);
		bundle.putStringArrayList("values", (ArrayList<String>) values);
		bundle.putString("actionBarTitle", actionBarTitle);
		bundle.putString("actionBarSubTitle", actionBarSubTitle);
		bundle.putString("listIdentifierId", listIdentifier);
		// For example, an appName of "Leads" gives the message "No leads found." Under the default
		// locale this matches the lowercase association type.
		bundle.putString("noDataMessage", "No "
				+ this.appName.toLowerCase(Locale.getDefault()) + " found.");

		bundle.putString("associationType",
				appName.toLowerCase(Locale.getDefault()));
		bundle.putString("objectRefIdKey", homeViewsObject.getObjectRefIdKey());
		bundle.putInt("noDataIcon", homeViewsObject.getNoDataIcon());
		bundle.putString("search_query_hint",
				homeViewsObject.getSearchTextHint());
		bundle.putString("search_result_hint",
				homeViewsObject.getSearchTextResultHint());
		bundle.putStringArrayList("collaborationSetting",
				(ArrayList<String>) collaborationSettings);
		bundle.putBundle("privilagedata", privilegeData);
		// Leads set their bottom colors here, and then the opportunities else branch below sets
		// the same blue values again. Only opportunities end up with light grey bottom colors.
		if (this.objectId == AppConstants.OBJECT_LEADS) {
			bundle.putBoolean("itemTopRightVisibility", true);
			bundle.putInt("itemBottomRightColor", context.getResources()
					.getColor(R.color.blue));
			bundle.putInt("itemBottomLeftColor", context.getResources()
					.getColor(R.color.blue));

		}
		if (this.objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			bundle.putBoolean("itemTopRightVisibility", true);
			bundle.putInt("itemTopRightColor", context.getResources()
					.getColor(R.color.blue));
			bundle.putInt("itemBottomRightColor", context.getResources()
					.getColor(R.color.light_grey));
			bundle.putInt("itemBottomLeftColor", context.getResources()
					.getColor(R.color.light_grey));
		} else {
			bundle.putInt("itemBottomRightColor", context.getResources()
					.getColor(R.color.blue));
			bundle.putInt("itemBottomLeftColor", context.getResources()
					.getColor(R.color.blue));
		}
		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// This is the index of the newest back-stack entry, or -1 when the stack is empty. The
		// fragment found by that entry's name is hidden, which assumes the entry name equals the
		// fragment's tag.
		int backStackCount = fragmentManager.getBackStackEntryCount() - 1;
		if (backStackCount >= 0) {
			String fragmentName = fragmentManager.getBackStackEntryAt(
					backStackCount).getName();
			Fragment lastFragment = fragmentManager
					.findFragmentByTag(fragmentName);
			ft.hide(lastFragment);
		}
		ObjectList objectList = new ObjectList();
		objectList.setArguments(bundle);
		// On tablets the right pane is cleared and the list is added there without a back-stack
		// entry, and the activity records it as the current fragment. On phones the list is added
		// to the back stack under the tag "ObjectList_" plus the object id.
		if (velvizaHomePage.isTablet()) {
			velvizaHomePage.removeTabRightContainerViews(ft,
					fragmentManager);
			ft.add(R.id.fl_home_right_container, objectList, "ObjectList_"
					+ objectId);
			velvizaHomePage.setCurrentFragmentTag("ObjectList_" + objectId);
		} else {
			ft.add(R.id.fl_right_container, objectList,
					"ObjectList_" + objectId).addToBackStack(
					"ObjectList_" + objectId);
		}
		ft.commit();
	}

	/**
	 * Called by the directory grid with the chosen letter. For example, "B" under the title
	 * "Directory" filters selectedLetter=B and uses the identifier "Directory : B".
	 */
	@Override
	public void listData(String selectedLetter) {
		if (getShowsDialog()) {
			dismiss();
		}
		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		keys.add("selectedLetter");
		values.add(selectedLetter);
		String listIdentifier = actionBarTitle + " : " + selectedLetter;
		switchObjectsList(keys, values, actionBarTitle, selectedLetter,
				listIdentifier);

	}

	/**
	 * Opens a nested level whose arguments are the item name as title, the group name as subtitle,
	 * and the same object id. The nested instance is set up through initHierarchyList and initData
	 * before it is shown, because its onViewCreated reads that state.
	 */
	@Override
	public void onHierarchySubList(List<HierarchyItem> subList, String name,
			String groupName, long dependentId) {
		HierarchyList hierarchyList = new HierarchyList();
		hierarchyList.initHierarchyList(subList);
		hierarchyList.initData(fragmentManager, onDialogClosed);
		Bundle bundle = new Bundle();
		bundle.putString("title", name);
		bundle.putLong("objectId", objectId);
		bundle.putString("subTitle", groupName);
		bundle.putBoolean("isSubList", true);
		bundle.putLong("dependentId", dependentId);

		hierarchyList.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		// On tablets this dialog is dismissed and the nested level is shown as a new dialog tagged
		// with the item name. On phones this fragment is hidden and the nested level replaces it
		// through the activity.
		if (velvizaHomePage.isTablet()) {
			this.dismiss();
			hierarchyList.show(fragmentTransaction, name);

		} else {
			fragmentTransaction.hide(this);
			velvizaHomePage.switchFragment(hierarchyList, name);
			fragmentTransaction.commit();
		}
	}
}
