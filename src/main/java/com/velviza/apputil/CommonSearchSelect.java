/*
 * Shows a pick list of server records (customers, contacts, cases, orders, projects, items,
 * suppliers, employees, work orders, campaigns) or of locally held territories, and hands the
 * chosen row back to the caller through OnObjectSelect. The caller must call an
 * initCommonSearchSelect overload and set an arguments Bundle before the fragment is shown.
 * onCreateView reads the arguments, and requestSearch picks an endpoint from fromobject and fires
 * an HTTP call with a response tag. onHttpResponse uses that tag to parse JSON into DropDown rows
 * in valuesList and bind them through the ListData adapter. Submitting a query pushes a second
 * instance in search mode, which forwards a tapped row to the first instance by its fragment tag.
 */
package com.velviza.apputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.ItemCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list fragment driven by the fromobject key. It receives network results through
 * OnHttpResponse, the add-new dialog result through OnAddNewSearchSelectObjects, and expand and
 * collapse events of the search menu item through OnActionExpandListener.
 */
@SuppressLint("ValidFragment")
public class CommonSearchSelect extends Fragment implements OnHttpResponse,
		OnAddNewSearchSelectObjects, MenuItemCompat.OnActionExpandListener {

	/**
	 * Set to the host activity in onCreateView. It is used for resources, the adapter and every
	 * HTTP call, so none of these can run before the view is created.
	 */
	private Context context;
	TextView noDataFound;
	TextView tvSearchLabel;
	ListView commonList;
	/**
	 * Current adapter. A first page builds a new one over valuesList; a further page keeps it and
	 * only notifies it, because it holds a reference to the same list.
	 */
	ListData listData = null;
	String session_key;
	OnObjectSelect callback;
	/**
	 * Selector key that decides the heading, endpoint, response parser, create action and menu
	 * items. Some keys carry a suffix after "_", for example "Customer Contacts_42", where the
	 * part after the first "_" is sent as the customer or account id.
	 */
	String fromobject = "";
	/**
	 * Query for the current instance. It is passed in through arguments for a search instance and
	 * updated on submit; an empty value means an unfiltered first page.
	 */
	String searchText = "";
	DefaultConstants defaultConstants;
	MessageLogger logger;
	AppCommonUtil commonUtil = null;
	CustomerConstants customerConstants;
	ContactConstants contactConstants;
	VelvizaHomePage velvizaHomePage;
	/**
	 * Paging offset sent to the server. It starts at the int default of 0, grows by 25 for each
	 * scroll fetch, and is reset to 0 when a search instance runs a new query.
	 */
	int startIndex;
	/**
	 * Total rows reported by the last paged response. The scroll listener fetches again only while
	 * the list holds fewer rows than this.
	 */
	int countOfRecords;
	private ConnectionList params;
	/**
	 * Guards against overlapping page fetches. It starts true so no scroll fetch can happen before
	 * the first response arrives. It is set again before each scroll fetch and cleared by the
	 * paged response handlers, or when a response is dropped.
	 */
	boolean isCalled = true;
	/**
	 * When true, the next paged response appends to valuesList and notifies the adapter instead of
	 * replacing the list and adapter.
	 */
	boolean isViewMore = false;
	/**
	 * Set by each requestSearch branch to say whether its endpoint is paged. Branches that never
	 * set it leave the previous value, which is false if none has been set yet.
	 */
	boolean isViewMoreEnabled = false;
	/**
	 * True for the instance created by switchCommonSearchSelect. That instance has no callback of
	 * its own: it forwards a row tap to the originating instance, and collapsing its search view
	 * closes it.
	 */
	boolean isSearch = false;
	boolean addOption = false;
	/**
	 * Handed back unchanged in every onObjectSelect call. On Up, it is copied to ObjectCreate for
	 * the customer and contact selector kinds.
	 */
	private ViewGroup pageContainer;
	/**
	 * Set once the server answers "Settings Updated" and forwarded with each selection, so the
	 * caller learns that settings changed while picking.
	 */
	boolean isSettingsModified = false;
	private String analyticsScreenName;
	String dependentId;
	String dependentObjectRefName;
	private MenuItem searchItem;
	private View searchHeaderDivider;
	private String heading;
	private String itemId;
	private String settingsMessage;
	TextView tvSettingsMessage;
	/**
	 * Records that the create action was used. When a "Settings Updated" response arrives, it
	 * decides whether the create action runs again rather than the search.
	 */
	boolean isAddNewClicked = false;
	/**
	 * Page size sent to paged endpoints. It is fixed at 25 in onCreateView and on each scroll
	 * fetch, matching the 25-row step of startIndex.
	 */
	int numRecords = 0;
	/**
	 * Rows behind the list. A tapped position indexes straight into this list. For territories it
	 * can be supplied through the second init overload.
	 */
	List<DropDown> valuesList = null;
	/**
	 * Territory rows that matched the last local filter. A territory tap in search mode reads from
	 * this list rather than from valuesList.
	 */
	List<DropDown> searchList = null;

	/**
	 * {@link CommonSearchSelect} initializer used to set the previous
	 * calling Fragment instance and from where the call is coming from.
	 * 
	 * @param callback
	 * @param fromobject
	 * @param addOption
	 */

	public void initCommonSearchSelect(OnObjectSelect callback,
			String fromobject, boolean addOption) {
		// No null checks are made on callback later: the non-search row tap, the dialog result and
		// onHiddenChanged all call it directly.
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;

	}

	/**
	 * {@link CommonSearchSelect} initializer used to set the previous
	 * calling Fragment instance and from where the call is coming from.
	 * 
	 * @param callback
	 * @param fromobject
	 * @param addOption
	 * @param valuesList
	 */

	public void initCommonSearchSelect(OnObjectSelect callback,
			String fromobject, boolean addOption, List<DropDown> valuesList) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
		// For the "Select Territory" key, this list is shown as-is by setTerritoriesList and is
		// the source that searchTerritoryList filters. If it is null, the filter falls back to the
		// enabled territories from DefaultConstants.
		this.valuesList = valuesList;

	}

	/**
	 * Same as the first overload, but it also keeps the caller's page container. That container is
	 * passed back on selection and handed to ObjectCreate on Up.
	 */
	public void initCommonSearchSelect(OnObjectSelect callback,
			String fromobject, boolean addOption, ViewGroup pageContainer) {
		this.callback = callback;
		this.fromobject = fromobject;
		this.addOption = addOption;
		this.pageContainer = pageContainer;

	}

	/**
	 * {@link OnCreateView} method used to implement the action on the view
	 * event occurs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must provide the list, the no-data text, the search label, the divider and
		// the settings message, since each is looked up by id here and used without a null check.
		View view = inflater.inflate(R.layout.common_list, container, false);
		session_key = VelvizaGlobalConfigData.getSessionKey();
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		customerConstants = CustomerConstants.getCustomerConstantsInstance();
		contactConstants = ContactConstants.getContactConstantsInstance();
		commonList = (ListView) view.findViewById(R.id.common_list);
		noDataFound = (TextView) view.findViewById(R.id.no_data);
		tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
		searchHeaderDivider = view
				.findViewById(R.id.search_header_divider);
		tvSettingsMessage = (TextView) view.findViewById(R.id.settings_message);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		velvizaHomePage = (VelvizaHomePage) getActivity();
		// Page size for the first request and for every later scroll fetch.
		numRecords = 25;

		// getArguments() is used without a null check, so callers must always set a Bundle. A
		// missing "settingsMessage" key gives null, which shows no text.
		settingsMessage = getArguments().getString("settingsMessage");
		tvSettingsMessage.setText(settingsMessage);
		analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString(
				"analytics_screenName") : "";
		dependentId = getArguments().containsKey("dependentObjectRefId") ? getArguments().getString(
				"dependentObjectRefId") : null;
		dependentObjectRefName = getArguments().containsKey("dependentObjectRefName") ? getArguments().getString(
				"dependentObjectRefName") : null;
		isSearch = getArguments().getBoolean("isSearch", false);
		searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
		itemId = getArguments().containsKey("itemId") ? getArguments().getString("itemId") : "";

		// The search instance is never given fromobject through init, so it takes the key from the
		// Bundle written by switchCommonSearchSelect.
		if (isSearch) {
			fromobject = getArguments().containsKey("fromobject") ? getArguments().getString("fromobject") : "";
		}
		// The heading is the text before the first "_". For example, "Invoice Customer
		// Contacts_42" gives "Invoice Customer Contacts", while a key without "_" such as "Select
		// Case" stays whole.
		heading = fromobject;
		if (fromobject.split("_").length > 0) {
			heading = fromobject.split("_")[0];
		}
		// The action bar takes the split heading now. The renamed headings chosen below are shown
		// later by onHiddenChanged.
		velvizaHomePage.updateActionBarDetails(heading, null);
		if ("Contacts".equals(fromobject)) {
			heading = "Select Contact";
		} else if ("Parent Customer".equals(fromobject)) {
			heading = "Select Customer";
		} else if ("Select Employee".equals(fromobject) || "Select EmployeeName".equals(fromobject)) {
			heading = "Select Employee";
		}

		// The first instance logs the screen and loads an unfiltered first page; territories are
		// bound from the local list without a request. A search instance instead runs the query it
		// was given, filtering territories locally.
		if (!isSearch) {
			AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + heading);
			if (!"Select Territory".equals(fromobject)) {
				requestSearch("");
			} else {
				setTerritoriesList();
			}
		} else {
			if (!"Select Territory".equals(fromobject)) {
				requestSearch(searchText);
			} else {
				searchTerritoryList(searchText);
			}
		}
		// Infinite scroll. When the last row is on screen, no fetch is pending, the endpoint is
		// paged and rows remain, the next page of 25 is requested with the current query.
		commonList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {


				// Trace: firstVisibleItem 10, visibleItemCount 15 and totalItemCount 25 give
				// lastItem 25, which equals the total. With countOfRecords 60 this fetches from
				// offset 25, then from 50 when 50 rows are shown, and stops once 60 rows are
				// loaded.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (!isCalled && isViewMoreEnabled) {
						if (totalItemCount < countOfRecords) {
							// Raised before the request so that the many onScroll calls made while
							// the response is pending cannot start duplicate fetches of the same
							// offset.
							isCalled = true;
							startIndex = startIndex + 25;
							numRecords = 25;
							isViewMore = true;

							if (isSearch) {
								requestSearch(searchText);
							} else {
								requestSearch("");
							}

						}
					}
				}
			}
		});

		// A row tap hands the selection back and, for most kinds, leaves the screen.
		commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Collapsing the search view first. In a search instance this also runs
				// onMenuItemActionCollapse, which pops the back stack.
				if (searchItem != null && searchItem.isActionViewExpanded()) {
					searchItem.collapseActionView();
				}
				DropDown value = valuesList.get(position);
				// The search instance has no callback, so it finds the originating instance by the
				// tag it was given in "fragmentName" and lets that instance report the row through
				// its own callback, key and page container.
				if (isSearch) {

					String fragmentName = null;
					if (getArguments().containsKey("fragmentName")) {
						fragmentName = getArguments().getString("fragmentName");
					}
					if (fragmentName != null && !"".equals(fragmentName)) {
						Fragment commonSearchSelect = getFragmentManager()
								.findFragmentByTag(fragmentName);
						if (commonSearchSelect != null) {
							// For territories, the visible rows come from the filtered searchList,
							// so the tapped position is looked up there.
							if ("Select Territory".equals(fromobject)
									&& searchList != null) {
								((CommonSearchSelect) commonSearchSelect)
										.setCommonSearchSelectOnClick(searchList
												.get(position));
							} else {
								((CommonSearchSelect) commonSearchSelect)
										.setCommonSearchSelectOnClick(valuesList
												.get(position));
							}

						}
					}

				} else {

					// For expenses and invoice items, the row's full JSON, converted to a string,
					// is sent as the name as well as the object data. Other kinds send the display
					// name. "N" marks an existing record, while onHiddenChanged sends "Y" for one
					// just created.
					if ("Select Expense".equals(fromobject)
							|| "Select Invoice Item".equals(fromobject)) {

						callback.onObjectSelect(value.getId(), String.valueOf(value.getObjectData()), fromobject, "N", isSettingsModified, String.valueOf(value.getObjectData()), pageContainer);

					} else {
						callback.onObjectSelect(value.getId(), value.getName(),
								fromobject, "N", isSettingsModified,String.valueOf(value.getObjectData()), pageContainer);

					}
				}

				// Work order selection stays on this screen. Every other kind disables the list,
				// so a second tap cannot fire during the pop, and then returns to the caller.
				if (!"Select Work Order".equals(fromobject)) {
					commonList.setEnabled(false);
					getFragmentManager().popBackStack();
				}
			}
		});

		// Called directly on first creation so the heading is applied and any created-record
		// arguments are handled at once, not only when the fragment is shown again.
		this.onHiddenChanged(false);
		return view;
	}

	/**
	 * Enables the option menu for this fragment.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this flag the fragment never receives onCreateOptionsMenu, and the search and
		// create items would not appear.
		this.setHasOptionsMenu(true);
	}

	/**
	 * {@link OnCreateOptionsMenu} method used to create the option menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Reuses the home page menu, then shows or hides its items for this picker.
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem createAction = menu.findItem(R.id.action_create);
		createAction.setVisible(true);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		MenuItem advancedSearchAction = menu.findItem(R.id.action_advanced_search);
		MenuItem filterAction = menu.findItem(R.id.action_filter);
		// The final visibility of the create item is set just below from addOption: it is shown
		// only when adding is allowed and the key is not territories.
		if (isSearch) {
			createAction.setVisible(false);
		}
		// The expense endpoint always sends an empty searchText, so the search item is hidden for
		// that kind.
		if ("Select Expense".equals(fromobject)) {
			searchItem.setVisible(false);
		}
		if (addOption && !"Select Territory".equals(fromobject)) {

			createAction.setVisible(true);
		} else {
			createAction.setVisible(false);
		}
		advancedSearchAction.setVisible(false);
		filterAction.setVisible(false);

		// The SearchView comes from the menu item's action view, and this fragment listens for its
		// expand and collapse.
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		searchView.setQueryHint("Search");

		MenuItemCompat.setOnActionExpandListener(searchItem, this);

		MenuItemCompat.setActionView(searchItem, searchView);

		// A search instance opens with the search view already expanded and showing its query.
		// Focus is cleared and the keyboard hidden so the results are visible.
		if (isSearch) {

			searchView.setIconified(false);
			searchItem.expandActionView();
			searchView.setQuery(searchText, false);
			searchView.clearFocus();
			AppCommonUtil.hideSoftKeyboard(context, searchView);
		}

		// Only submit triggers a search. Returning false from both methods leaves the SearchView's
		// default handling in place.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				// A search instance reruns in place from offset 0 with fresh rows. The first
				// instance instead pushes a new search instance, so its own unfiltered list stays
				// underneath on the back stack.
				searchText = query.trim();
				if (isSearch) {
					isViewMore = false;
					startIndex = 0;
					isSearch = true;
					if (!"Select Territory".equals(fromobject)) {
						requestSearch(searchText);
					} else {
						searchTerritoryList(searchText);
					}
				} else {
					switchCommonSearchSelect(query.trim());
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				return false;
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu tap first collapses an open search view. In a search instance this also pops
		// the back stack through onMenuItemActionCollapse.
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();

		}

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// For customer and contact kinds, the caller's page container is placed in
				// ObjectCreate before going back.
				if (fromobject != null) {
					if (pageContainer != null) {
						if ("Select CustomerName".equals(fromobject)
								|| fromobject.contains("Invoice Customer Contacts")
								|| fromobject.contains("Estimate Customer Contacts")
								|| fromobject.contains("WorkOrder Customer Contacts")
								|| fromobject.contains("Select Customer")
								|| fromobject.equals("Contacts")
								|| fromobject.contains("Customer Contacts")) {
							ObjectCreate.pageContainer = pageContainer;
						}
					}

				}
				getActivity().onBackPressed();
				break;
			case R.id.action_create:
				createAction();
				break;

		}

		// Each handled case still falls through to the default handling, so the return value is
		// the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a search-mode copy of this screen. It carries the analytics name, dependent
	 * references, settings message, query and key, plus this fragment's tag as "fragmentName" so
	 * that a tapped row can be routed back here. The host activity shows it under the tag
	 * "CommonSearchSelectSearch".
	 */
	private void switchCommonSearchSelect(String searchText) {
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("analytics_screenName", analyticsScreenName);
		bundle.putString("dependentObjectRefId", dependentId);
		bundle.putString("dependentObjectRefName", dependentObjectRefName);
		bundle.putString("settingsMessage", settingsMessage);
		bundle.putBoolean("isSearch", true);
		bundle.putString("searchText", searchText);
		bundle.putString("fragmentName", getTag());
		bundle.putString("fromobject", fromobject);
		CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
		commonSearchSelect.setArguments(bundle);
		if (velvizaHomePage != null) {
			velvizaHomePage.switchFragment(commonSearchSelect,
					"CommonSearchSelectSearch");
		}
	}

	/**
	 * Called by a search instance on the originating instance. The selection is reported with this
	 * instance's callback, key, settings flag and page container, marked "N" as an existing
	 * record.
	 */
	private void setCommonSearchSelectOnClick(DropDown value) {
		callback.onObjectSelect(value.getId(), value.getName(), fromobject,
				"N", isSettingsModified,String.valueOf(value.getObjectData()), pageContainer);
	}

	/**
	 * Starts creating a new record for the current kind; which screen opens depends on fromobject.
	 */
	private void createAction() {
		// Remembered so that a "Settings Updated" response repeats this create flow rather than
		// the search.
		isAddNewClicked = true;
		// Campaigns open a small add dialog over this screen. Its result comes back through
		// onCommonDialogResponse, because this fragment is passed as its listener.
		if ("Select Campaign".equals(fromobject)) {
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			CommonOptionAddNew newFragment = new CommonOptionAddNew();
			newFragment.initCommonOptionAddNew(this);
			Bundle bundle = new Bundle();
			bundle.putString("tagName", "campaignName");
			bundle.putString("analytics_screenName", analyticsScreenName);
			newFragment.setArguments(bundle);
			fragmentTransaction.hide(this);
			fragmentTransaction.add(R.id.fl_right_container, newFragment,
					"AddCommonOption").addToBackStack("AddCommonOption");
			fragmentTransaction.commit();
		} else if ("Select Customer".equals(fromobject) || "Select CustomerName".equals(fromobject)) {
			if (customerConstants.isHasManagePrivilege()) {
				getAccessToAppLinkAction("CRM_ACCESS_ACCOUNTS", "getAccessToAppLinkAction_Customers");
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error", context
						.getResources().getString(R.string.no_app_access_warning), 1,
						null, null, 0, null);
				ProgressOverlay.removeProgress();
			}
		} else if ("Contacts".equals(fromobject) || fromobject.startsWith("Customer Contacts") || fromobject.startsWith("Invoice Customer Contacts")
				|| fromobject.startsWith("Estimate Customer Contacts") || fromobject.startsWith("WorkOrder Customer Contacts")) {
			if (contactConstants.isHasManagePrivilege()) {
				getAccessToAppLinkAction("CRM_ACCESS_CONTACTS", "getAccessToAppLinkAction_Contacts");
			} else {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Error", context
						.getResources().getString(R.string.no_app_access_warning), 1,
						null, null, 0, null);
				ProgressOverlay.removeProgress();
			}
		} else if ("Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject) || "Select Workorder Item".equals(fromobject)) {
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(this);
			ItemCreate itemCreate = new ItemCreate();
			Bundle bundle = new Bundle();
			bundle.putString("fragmentName", getTag());
			bundle.putString("fromObject", fromobject);
			itemCreate.setArguments(bundle);
			velvizaHomePage.switchFragment(itemCreate, AppConstants.OBJECT_INVOICE + "ItemCreate");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Binds the local territory list with no network call. An empty or null list shows the no-data
	 * text, plus the settings message when there is no query.
	 */
	private void setTerritoriesList() {

		if (valuesList == null || valuesList.size() == 0) {
			noDataFound.setVisibility(View.VISIBLE);
			if ("".equals(searchText)) {
				tvSettingsMessage.setVisibility(View.VISIBLE);
			} else {
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		} else {
			noDataFound.setVisibility(View.GONE);
			tvSettingsMessage.setVisibility(View.GONE);
			listData = new ListData(context, R.layout.firmlist_row_items,
					valuesList);
			commonList.setAdapter(listData);
		}
	}

	public void showToast(String message) {
		commonUtil.showToast(message);
	}

	/**
	 * Asks the server whether the session may perform actionString, for example
	 * "CRM_ACCESS_ACCOUNTS". callBack becomes the response tag, and onHttpResponse treats a body
	 * of exactly "true" as allowed.
	 */
	private void getAccessToAppLinkAction(String actionString, String callBack) {
		String url = "dao/customer?a=getAccessToAppLinkAction";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", session_key));
		params.add(new VelvizaNameValuePair("actionString", actionString));
		commonUtil.executeHttpCall(context, url, params, this, "post", callBack, false, true);
	}

	/**
	 * Filters territories locally, ignoring case in the default locale and matching by substring.
	 * For example, the query " no " is trimmed to "no" and matches "North Zone". An empty query
	 * matches every territory, since any string contains "".
	 */
	private void searchTerritoryList(String searchText) {

		searchList = new ArrayList<DropDown>();
		if (valuesList == null) {
			// Loaded on demand so a search instance, which is given no list through init, still
			// has territories to filter.
			valuesList = defaultConstants.getTerritoriesEnabled();
		}
		if (isSearch) {
			tvSearchLabel.setText(context.getResources().getString(R.string.territories)
					+ " " + context.getResources().getString(R.string.search_results));
			tvSearchLabel.setVisibility(View.VISIBLE);
			searchHeaderDivider.setVisibility(View.VISIBLE);
		}
		for (int territoryIndex = 0; territoryIndex < valuesList.size(); territoryIndex++) {
			DropDown territoryData = valuesList.get(territoryIndex);
			String territoryName = territoryData.getName().toLowerCase(
					Locale.getDefault());
			if (territoryName.toLowerCase(Locale.getDefault()).contains(
					searchText.trim().toLowerCase(Locale.getDefault()))) {
				searchList.add(territoryData);
				// The no-data text is hidden as soon as one territory matches. The count check
				// after binding shows it again when none did.
				noDataFound.setVisibility(View.GONE);
			}

		}
		listData = new ListData(context, R.layout.firmlist_row_items,
				searchList);
		commonList.setAdapter(listData);

		// The adapter's count equals the number of matches, so zero means nothing matched and the
		// empty state is shown.
		if (commonList.getCount() == 0) {
			noDataFound.setVisibility(View.VISIBLE);
			if ("".equals(searchText.trim())) {
				tvSettingsMessage.setVisibility(View.VISIBLE);
			} else {
				tvSettingsMessage.setVisibility(View.GONE);
			}
			noDataFound.setText("No territories found.");
		}

	}

	/**
	 * Chooses the endpoint, parameters and response tag from fromobject, and the first matching
	 * branch wins. Paged endpoints differ in parameter names (startIndex/numRecords,
	 * iDisplayStart/iDisplayLength, or maxResults), but all take their values from startIndex and
	 * numRecords. The tag chosen here selects the matching parser in onHttpResponse. A key that
	 * matches no branch sends no request.
	 */
	private void requestSearch(String searchData) {
		String url = null;
		// Campaigns come back as one unpaged list from a POST, so scroll paging is turned off.
		if ("Select Campaign".equals(fromobject)) {
			isViewMoreEnabled = false;
			url = "dao/customer?a=getCampaigns";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("query", searchData.trim()));
			commonUtil.executeHttpCall(context, url, params, this, "post",
					"getCampaign", false, true);
		} else if ("Parent Customer".equals(fromobject) || "Select Customer".equals(fromobject)) {
			isViewMoreEnabled = true;
			url = "dao/customers?a=getCustomersBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("objectId",	AppConstants.OBJECT_CUSTOMERS.toString()));
			params.add(new VelvizaNameValuePair("currentAccountId", ""));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("maxResults", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortColumn", "customerNameNotAnalysed"));
			params.add(new VelvizaNameValuePair("sortDir", "asc"));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getCustomer", false, true);
		} else if ("Select Supplier".equals(fromobject)) {
			isViewMoreEnabled = false;
			url = "dao/contacts?a=getSuppliersSearchList";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("searchType", "1"));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getSuppliersSearchList", false, true);

		} else if ("Select Case".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Cases";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/case?a=getAllCasesBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getAllCasesBySearchText", false, true);
		} else if ("Select SalesOrder".equals(fromobject) || fromobject.startsWith("WorkOrder Customer SalesOrder")) {
			isViewMoreEnabled = true;
			heading = "Select orders";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/serviceworkorders?a=getAllSalesOrderBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			if (fromobject.startsWith("WorkOrder Customer SalesOrder")) {
				params.add(new VelvizaNameValuePair("accountId",  fromobject.split("_")[1]));

			}
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getAllSalesOrderBySearchText", false, true);

		} else if ("Contacts".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/contacts?a=getAllContactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir", "asc"));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getAllContactsBySearchText", false, true);
		} else if (fromobject.startsWith("Customer Contacts")) {
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "commonservlet?a=getAllCustomercontactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("customerId", fromobject.split("_")[1]));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("sEcho", "1"));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			params.add(new VelvizaNameValuePair("iColumns", "3"));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getAllCustomercontactsBySearchText", false, true);

		} else if (fromobject.startsWith("Expense Customer Contacts")) {
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/customers?a=getCustomerContacts";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("customerId", fromobject
					.split("_")[1]));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("sortDir", "asc"));
			params.add(new VelvizaNameValuePair("startIndex", "0"));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getExpenseCustomerContacts", false, true);

		} else if (fromobject.startsWith("Invoice Customer Contacts")
				|| fromobject.startsWith("Estimate Customer Contacts")
				|| fromobject.startsWith("WorkOrder Customer Contacts")) {
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "/dao/v5/customers?a=getCustomerContacts";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("customerId", fromobject
					.split("_")[1]));
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getInvoiceCustomerContacts", false, true);
		} else if ("Select Project".equals(fromobject)) {
			isViewMoreEnabled = true;
			url = "dao/invoiceweb?a=getAllProjectsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("sortColumn", "name"));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getAllProjectsBySearchText", false, true);

		} else if ("Select Item".equals(fromobject)) {
			isViewMoreEnabled = true;
			url = "dao/item?a=getItemList";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + startIndex));
			params.add(new VelvizaNameValuePair("iDisplayLength", "" + numRecords));
			params.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getItemList", false, true);

		} else if ("Select supplierName".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Supplier";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/supplier?a=getSearchSuppliers";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getSearchSuppliers", false, true);

		} else if ("Select CustomerName".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Customer";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/customers?a=getAllBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			params.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_CUSTOMERS));

			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getAllCustomerBySearchText", false, true);

		} else if ("Select contactName".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Contact";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v5/contacts?a=getAllContactsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir", ""));
			params.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_CONTACTS));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getAllContactsName", false, true);

		} else if ("Select Expense".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Expense";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/expensereports?a=getAllExpense";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("searchText", ""));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getAllExpense", false, true);

		} else if ("Select Employee".equals(fromobject) || "Select EmployeeName".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Employee";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("query", searchData.trim()));
			params.add(new VelvizaNameValuePair("serachType", "Employee"));
			params.add(new VelvizaNameValuePair("status", "Employee"));
			commonUtil.executeHttpCall(context, url, params, this, "get", "getAllEmployeesOrTeamsBySearchText", false, true);

		} else if ("Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject) || "Select items".equals(fromobject)
				|| "Select Workorder Item".equals(fromobject)) {
			isViewMoreEnabled = true;
			heading = "Select Item";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/search?a=search";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
			params.add(new VelvizaNameValuePair("objectId", "" + 13));
			params.add(new VelvizaNameValuePair("iDisplayStart", "" + 0));
			params.add(new VelvizaNameValuePair("sortColumn", ""));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getInvoiceItems", false, true);

		} else if ("Select Supplier Item".equals(fromobject)) {
			heading = "Select Supplier";
			if (!"".equals(itemId)) {
				velvizaHomePage.updateActionBarDetails(heading, null);
				url = "dao/supplier?a=getAllSuppliersForItem";
				params = new ConnectionList();
				params.add(new VelvizaNameValuePair("sessionKey", session_key));
				params.add(new VelvizaNameValuePair("itemId", itemId));
				commonUtil.executeHttpCall(context, url, params, this, "post",
						"getItemSupplier", false, true);

			}
		} else if ("Select Work Order".equals(fromobject)) {
			heading = "Select Work Order";
			velvizaHomePage.updateActionBarDetails(heading, null);
			url = "dao/v6/workorders?a=getAllBySearchText";
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey", session_key));
			params.add(new VelvizaNameValuePair("searchText", searchText));
			params.add(new VelvizaNameValuePair("isFrom", "CALENDAR"));
			params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
			params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
			params.add(new VelvizaNameValuePair("sortDir", "desc"));
			commonUtil.executeHttpCall(context, url, params, this, "get",
					"getWorkOrder", false, true);
		}
	}

	/**
	 * Receives the add-new dialog's result. Only the "campaignName" source is handled; a null
	 * response is ignored, and a malformed one is logged.
	 */
	@Override
	public void onCommonDialogResponse(String response, String fromObject, boolean isSettingsUpdated) {
		try {
			if (response != null) {
				if ("campaignName".equals(fromObject)) {

					JSONObject campaignObject = new JSONObject(response);
					// The add-new dialog returns the new campaign as JSON. It is passed straight
					// to the callback with "&lt;" reversed, and the dialog's back stack entry is
					// popped.
					callback.onObjectSelect(
							campaignObject.optString("campaignId"),
							AppCommonUtil.replaceAllCharacters(
									campaignObject.optString("name"), "&lt;",
									"<"), fromobject, "N",isSettingsUpdated, null, null);
					getFragmentManager().popBackStack();
				}
			}
		} catch (JSONException e) {
			logger.log("CommonSearchSelect", "onCommonDialogResponse",
					e.getMessage());
		}

	}

	@Override
	public void onResume() {
		// For these two keys the fragment removes itself as soon as it resumes, before the
		// superclass resume runs.
		if ("CreateCustomer".equals(fromobject) || "ContactsCreate".equals(fromobject)) {
			getFragmentManager().popBackStack();
		}
		super.onResume();
	}

	/**
	 * Routes every HTTP result by its tag. A "Settings Updated" body repeats the last action.
	 * Other bodies are parsed only while this fragment is visible. Paged parsers replace or extend
	 * valuesList depending on isViewMore and then release isCalled. The progress overlay is
	 * removed at the end, except for the two access-check tags.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {
		// Runs only while visible. If the user had pressed create, the create flow is retried;
		// otherwise the current query is searched again.
		if ("Settings Updated".equals(responseString) && isVisible()) {
			isSettingsModified = true;
			if (!isAddNewClicked) {
				requestSearch(searchText);
			} else {
				createAction();
			}
		} else if(responseString != null && isVisible()) {
			// In a search instance, the header names the kind of record being searched. Kinds not
			// listed get the generic search results text.
			if (isSearch) {
				String serchLabel = context.getResources().getString(R.string.search_results);
				if ("Select Campaign".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.campaigns)
							+ " " + context.getResources().getString(R.string.search_results);
				} else if ("Parent Customer".equals(fromobject) || "Select Customer".equals(fromobject) || "Select CustomerName".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.customers_string) + " "
							+ context.getResources().getString(R.string.search_results);
				} else if ("Select Supplier".equals(fromobject) || "Select supplierName".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.suppliers) + " "
							+ context.getResources().getString(R.string.search_results);
				} else if ("Contacts".equals(fromobject) || fromobject.startsWith("Customer Contacts")
						|| fromobject.startsWith("Select contactName") || fromobject.startsWith("Expense Customer Contacts")) {
					serchLabel = context.getResources().getString(R.string.contacts_string)
							+ " " + context.getResources().getString(R.string.search_results);
				} else if ("Select Project".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.projects) + " "
							+ context.getResources().getString(R.string.search_results);
				} else if ("Select Item".equals(fromobject) || "Select Invoice Item".equals(fromobject) || "Select Estimate Item".equals(fromobject)
						|| "Select Workorder Item".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.items)
							+ " " + context.getResources().getString(R.string.search_results);
				} else if ("Select Case".equals(fromobject)) {
					serchLabel = context.getResources().getString(R.string.cases) + " "
							+ context.getResources().getString(R.string.search_results);
				}
				tvSearchLabel.setText(serchLabel);
				tvSearchLabel.setVisibility(View.VISIBLE);
				searchHeaderDivider.setVisibility(View.VISIBLE);
			}
			// Campaigns are never paged, so the list and adapter are always rebuilt, and "&lt;" in
			// names is turned back into "<".
			if ("getCampaign".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				JSONArray data = responseJson.getJSONArray("data");
				valuesList = new ArrayList<DropDown>();
				if (data.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No campaigns found.");
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject campaignData = data.getJSONObject(i);
					DropDown value = new DropDown();
					value.setId(campaignData.has("campaignId") ? campaignData
							.getString("campaignId") : "");
					value.setName(campaignData.has("name") ? campaignData
							.getString("name").replaceAll("&lt;", "<") : "");
					valuesList.add(value);
				}
				listData = new ListData(context, R.layout.firmlist_row_items,
						valuesList);
				commonList.setAdapter(listData);

			} else if ("getCustomer".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson
						.getInt("countOfRecords") : 0;
				JSONArray customers = responseJson.optJSONArray("customers");
				if (customers != null) {
					// A fresh query starts a new list. A scroll fetch appends to the existing one,
					// so positions already on screen keep their rows.
					if (!isViewMore) {
						valuesList = new ArrayList<DropDown>();
					}
					if (customers.length() != 0) {
						noDataFound.setVisibility(View.GONE);
						tvSettingsMessage.setVisibility(View.GONE);
					} else {
						noDataFound.setVisibility(View.VISIBLE);
						noDataFound.setText("No customers found.");
					}
					for (int i = 0; i < customers.length(); i++) {
						JSONObject customerData = customers.getJSONObject(i);
						DropDown value = new DropDown();
						value.setId(customerData.has("id") ? customerData
								.getString("id") : "");
						value.setName(customerData.has("customerName") ? customerData
								.getString("customerName") : "");
						valuesList.add(value);
					}
					// Notifying is enough for appended rows, since ListData reads its count from
					// the same list object that was just extended.
					if (!isViewMore) {
						listData = new ListData(context,
								R.layout.firmlist_row_items, valuesList);
						commonList.setAdapter(listData);
					} else {
						if (listData != null) {
							listData.notifyDataSetChanged();
						}

					}
				}

				isCalled = false;
			} else if ("getSuppliersSearchList".equals(fromObject)) {

				JSONArray suppliers = new JSONArray(responseString);
				if (suppliers.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No suppliers found.");
					if ("".equals(searchText)) {
						tvSettingsMessage.setVisibility(View.VISIBLE);
					} else {
						tvSettingsMessage.setVisibility(View.GONE);
					}
				}
				valuesList = new ArrayList<DropDown>();
				for (int i = 0; i < suppliers.length(); i++) {
					JSONObject supplierData = suppliers.getJSONObject(i);
					DropDown value = new DropDown();
					value.setId(supplierData.has("supplierId") ? supplierData
							.getString("supplierId") : "");
					value.setName(supplierData.has("supplierName") ? supplierData
							.getString("supplierName") : "");
					valuesList.add(value);
				}
				listData = new ListData(context, R.layout.firmlist_row_items,
						valuesList);
				commonList.setAdapter(listData);

			} else if ("getAllContactsBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson
						.getInt("countOfRecords") : 0;
				JSONArray contacts = responseJson.getJSONArray("contacts");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (contacts.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No contacts found.");
				}
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject contactsData = contacts.getJSONObject(i);
					String contactID = "";
					String firstName = "";
					String lastName = "";

					if (contactsData.has("contactId")) {
						contactID = contactsData.getString("contactId");
					}
					if (contactsData.has("firstName")) {
						firstName = contactsData.getString("firstName");
					}

					if (contactsData.has("lastName")) {
						lastName = contactsData.getString("lastName");
					}
					DropDown value = new DropDown();
					value.setId(contactID);
					value.setName((firstName + " " + lastName).trim());
					valuesList.add(value);

				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;

			} else if ("getAllCasesBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray cases = responseJson.getJSONArray("cases");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (cases.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No cases found.");
				}
				for (int i = 0; i < cases.length(); i++) {
					JSONObject casesData = cases.getJSONObject(i);
					String caseId = "";
					String caseNumber = "";

					if (casesData.has("caseId")) {
						caseId = casesData.getString("caseId");
					}
					if (casesData.has("caseNumber")) {
						caseNumber = casesData.getString("caseNumber");
					}
					DropDown value = new DropDown();
					value.setId(caseId);
					value.setName(caseNumber);
					value.setObjectData(casesData);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}
				}
				isCalled = false;
			} else if ("getAllSalesOrderBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("iTotalRecords") ? responseJson
						.getInt("iTotalRecords") : 0;
				JSONArray salesOrders = responseJson.getJSONArray("aaData");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (salesOrders.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No orders found.");
				}
				for (int i = 0; i < salesOrders.length(); i++) {
					JSONObject salesOrderData = salesOrders.getJSONObject(i);
					String salesOrderId = "";
					String salesOrderNumber = "";

					if (salesOrderData.has("orderId")) {
						salesOrderId = salesOrderData.getString("orderId");
					}
					if (salesOrderData.has("orderNumber")) {
						salesOrderNumber = salesOrderData
								.getString("orderNumber");
					}
					DropDown value = new DropDown();
					value.setId(salesOrderId);
					value.setName(salesOrderNumber.trim());
					value.setObjectData(salesOrderData);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;

			} else if ("getAllCustomercontactsBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("iTotalRecords") ? responseJson.getInt("iTotalRecords") : 0;
				JSONArray contacts = responseJson.getJSONArray("aaData");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (contacts.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No contacts found.");
				}
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject contactsData = contacts.getJSONObject(i);
					String contactID = "";
					String firstName = "";
					String lastName = "";

					if (contactsData.has("contactId")) {
						contactID = contactsData.getString("contactId");
					}
					if (contactsData.has("firstName")) {
						firstName = contactsData.getString("firstName");
					}

					if (contactsData.has("lastName")) {
						lastName = contactsData.getString("lastName");
					}
					DropDown value = new DropDown();
					value.setId(contactID);
					value.setName((firstName + " " + lastName).trim());
					value.setObjectData(contactsData);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;

			} else if ("getExpenseCustomerContacts".equals(fromObject) || "getInvoiceCustomerContacts".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson

						.getInt("countOfRecords") : 0;
				JSONArray contacts = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (contacts.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No contacts found.");
				}
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject contactsData = contacts.getJSONObject(i);
					String contactID = "";
					String firstName = "";
					String lastName = "";

					if (contactsData.has("contactId")) {
						contactID = contactsData.getString("contactId");
					}
					if (contactsData.has("firstName")) {
						firstName = contactsData.getString("firstName");
					}

					if (contactsData.has("lastName")) {
						lastName = contactsData.getString("lastName");
					}
					DropDown value = new DropDown();
					value.setId(contactID);
					value.setName((firstName + " " + lastName).trim());
					value.setObjectData(contactsData);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;

			} else if ("getAccessToAppLinkAction_Customers".equals(fromObject)) {

				// Only the exact body "true" opens the create screen, added on top with this
				// fragment hidden. The progress overlay is left running in that case.
				if ("true".equals(responseString)) {
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.hide(this);
					CustomerCreate createCustomer = new CustomerCreate();
					Bundle bundle = new Bundle();
					bundle.putString("actionType", "AddCustomer");
					bundle.putString("fragmentName", this.getTag());
					bundle.putString("analytics_screenName", analyticsScreenName);
					createCustomer.setArguments(bundle);
					fragmentTransaction
							.add(R.id.fl_right_container, createCustomer,
									getResources().getString(R.string.create_customer))
							.addToBackStack(getResources().getString(R.string.create_customer));
					fragmentTransaction.commit();

				} else {

					AlertDialogUtil alert = new AlertDialogUtil();
					ProgressOverlay.removeProgress();
					alert.alertDialogBuilder(context, "Alert", "You don't access to perform this action.",
							1, null, null, 0, null);
				}
			} else if ("getAccessToAppLinkAction_Contacts".equals(fromObject)) {

				// The contact create screen also receives the dependent object references passed
				// to this picker.
				if ("true".equals(responseString)) {

					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.hide(this);
					Bundle bundle = new Bundle();
					ContactCreate createContact = new ContactCreate();
					bundle.putString("actionType", "AddContact");
					bundle.putString("analytics_screenName", analyticsScreenName);
					bundle.putString("dependentObjectRefId", dependentId);
					bundle.putString("dependentObjectRefName", dependentObjectRefName);
					bundle.putString("fragmentName", this.getTag());
					createContact.setArguments(bundle);
					fragmentTransaction
							.add(R.id.fl_right_container, createContact,
									getResources().getString(R.string.create_contact))
							.addToBackStack(getResources().getString(R.string.create_contact));
					fragmentTransaction.commit();

				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					ProgressOverlay.removeProgress();
					alert.alertDialogBuilder(context, "Alert", "You don't access to perform this action.",
							1, null, null, 0, null);
				}
			} else if ("getAllProjectsBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("iTotalRecords") ? responseJson.getInt("iTotalRecords") : 0;
				JSONArray projects = responseJson.getJSONArray("aaData");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (projects.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No projects found.");
				}
				for (int i = 0; i < projects.length(); i++) {
					JSONObject projectDatum = projects.getJSONObject(i);
					String projectId = "";
					String projectName = "";

					if (projectDatum.has("projectId")) {
						projectId = projectDatum.getString("projectId");
					}
					if (projectDatum.has("name")) {
						projectName = projectDatum.getString("name");
					}
					DropDown value = new DropDown();
					value.setId(projectId);
					value.setName(projectName);
					value.setObjectData(projectDatum);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;
			} else if ("getItemList".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("iTotalRecords") ? responseJson.getInt("iTotalRecords") : 0;
				JSONArray items = responseJson.getJSONArray("aaData");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (items.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No items found.");
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject itemDatum = items.getJSONObject(i);
					String itemId = "";
					String itemName = "";

					if (itemDatum.has("itemId")) {
						itemId = itemDatum.getString("itemId");
					}
					if (itemDatum.has("itemName")) {
						itemName = itemDatum.getString("itemName");

					}
					DropDown value = new DropDown();
					value.setId(itemId);
					value.setName(itemName);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					listData.notifyDataSetChanged();
				}
				isCalled = false;

			} else if ("getSearchSuppliers".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("iTotalRecords") ? responseJson
						.getInt("iTotalRecords") : 0;
				JSONArray suppliers = responseJson.getJSONArray("aaData");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (suppliers.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No supplier found.");
				}
				for (int i = 0; i < suppliers.length(); i++) {
					JSONObject supplierDatum = suppliers.getJSONObject(i);
					String supplierId = "";
					String supplierName = "";

					if (supplierDatum.has("supplierId")) {
						supplierId = supplierDatum.getString("supplierId");
					}
					if (supplierDatum.has("supplierName")) {
						supplierName = supplierDatum.getString("supplierName");
					}
					DropDown value = new DropDown();
					value.setId(supplierId);
					value.setName(supplierName);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;
			} else if ("getAllCustomerBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray cusotmers = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (cusotmers.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No customer found.");
				}
				for (int i = 0; i < cusotmers.length(); i++) {
					JSONObject customerDatum = cusotmers.getJSONObject(i);
					String customerId = "";
					String customerName = "";

					if (customerDatum.has("customerId")) {
						customerId = customerDatum.getString("customerId");
					}
					if (customerDatum.has("customerName")) {
						customerName = customerDatum.getString("customerName");
					}
					DropDown value = new DropDown();
					value.setId(customerId);
					value.setName(customerName);
					value.setObjectData(customerDatum);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;
			} else if ("getAllContactsName".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray contacts = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (contacts.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No contact found.");
				}
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject contactsDatum = contacts.getJSONObject(i);
					String contactId = "";
					String contactFirstName = "";
					String contactLastName = "";

					if (contactsDatum.has("contactId")) {
						contactId = contactsDatum.getString("contactId");
					}
					if (contactsDatum.has("firstName")) {
						contactFirstName = contactsDatum.getString("firstName");
					}
					if (contactsDatum.has("lastName")) {
						contactLastName = contactsDatum.getString("lastName");
					}
					String contactName = contactFirstName + " " + contactLastName;
					DropDown value = new DropDown();
					value.setId(contactId);
					value.setName(contactName);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;
			} else if ("getAllExpense".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray expense = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (expense.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No expense found.");
				}
				for (int i = 0; i < expense.length(); i++) {
					JSONObject expenseDatum = expense.getJSONObject(i);
					String expenseId = "";
					String expenseName = "";

					if (expenseDatum.has("id")) {
						expenseId = expenseDatum.getString("id");
					}
					if (expenseDatum.has("expenseName")) {
						expenseName = expenseDatum.getString("expenseName");
					}
					DropDown value = new DropDown();
					value.setId(expenseId);
					value.setName(expenseName);
					value.setObjectData(expenseDatum);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;
			} else if ("getInvoiceItems".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray items = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (items.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No Item found.");
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject itemDatum = items.getJSONObject(i);
					String itemId = "";
					String itemName = "";

					if (itemDatum.has("itemId")) {
						itemId = itemDatum.getString("itemId");
					}
					if (itemDatum.has("itemName")) {
						itemName = itemDatum.getString("itemName");
					}
					DropDown value = new DropDown();
					value.setId(itemId);
					value.setName(itemName);
					value.setObjectData(itemDatum);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context,
							R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}

				}
				isCalled = false;

			} else if ("getItemSupplier".equals(fromObject)) {
				JSONArray data = new JSONArray(responseString);
				valuesList = new ArrayList<DropDown>();
				if (data.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No Supplier found.");
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject supplierData = data.getJSONObject(i);
					DropDown value = new DropDown();
					value.setId(supplierData.has("supplierId") ? supplierData
							.getString("supplierId") : "");
					value.setName(supplierData.has("supplierName") ? supplierData
							.getString("supplierName").replaceAll("&lt;", "<") : "");
					value.setObjectData(supplierData);
					valuesList.add(value);
				}

				listData = new ListData(context, R.layout.firmlist_row_items,
						valuesList);
				commonList.setAdapter(listData);

			} else if ("getWorkOrder".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				countOfRecords = responseJson.has("countOfRecords") ? responseJson.getInt("countOfRecords") : 0;
				JSONArray workOrders = responseJson.getJSONArray("data");
				if (!isViewMore) {
					valuesList = new ArrayList<DropDown>();
				}
				if (workOrders.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText(R.string.no_work_orders_found);
				}
				for (int i = 0; i < workOrders.length(); i++) {
					JSONObject workOrderObject = workOrders.getJSONObject(i);
					String workOrderId = "";
					String customerName = "";
					String workOrderName = "";
					if (workOrderObject.has("id")) {
						workOrderId = workOrderObject.getString("id");
					}
					if (workOrderObject.has("customerName")) {
						customerName = workOrderObject.getString("customerName");
					}
					if (workOrderObject.has("workOrderNumber")) {
						workOrderName = workOrderObject.getString("workOrderNumber");
					}
					workOrderName = workOrderName + "- " + customerName;
					DropDown value = new DropDown();
					value.setId(workOrderId);
					value.setName(workOrderName);
					value.setObjectData(workOrderObject);
					valuesList.add(value);
				}
				if (!isViewMore) {
					listData = new ListData(context, R.layout.firmlist_row_items, valuesList);
					commonList.setAdapter(listData);
				} else {
					if (listData != null) {
						listData.notifyDataSetChanged();
					}
				}
				isCalled = false;

			} else if ("getAllEmployeesOrTeamsBySearchText".equals(fromObject)) {
				JSONObject responseJson = new JSONObject(responseString);
				JSONArray data = responseJson.getJSONArray("data");
				valuesList = new ArrayList<DropDown>();
				if (data.length() != 0) {
					noDataFound.setVisibility(View.GONE);
					tvSettingsMessage.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
					noDataFound.setText("No Employee found.");
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject employeeData = data.getJSONObject(i);
					DropDown value = new DropDown();
					value.setId(employeeData.has("employeeId") ? employeeData
							.getString("employeeId") : "");
					// The first and last names are joined with a space; "&lt;" is turned back into
					// "<" in both.
					value.setName((employeeData.has("firstName") ? employeeData.getString("firstName")
							.replaceAll("&lt;", "<") : "") + " " +
							(employeeData.has("lastName") ? employeeData.getString("lastName")
									.replaceAll("&lt;", "<") : ""));
					value.setObjectData(employeeData);
					valuesList.add(value);

				}

				listData = new ListData(context, R.layout.firmlist_row_items,
						valuesList);
				commonList.setAdapter(listData);
			}
		} else {
			// Reached when the body is null or the fragment is hidden. The paging lock is released
			// without touching the list, so a later scroll can fetch again.
			isCalled = false;
		}
		// After an access check the overlay is removed only in its own refusal branch, so it stays
		// up while the create screen opens.
		if (!"getAccessToAppLinkAction_Customers".equals(fromObject) && !"getAccessToAppLinkAction_Contacts".equals(fromObject)) {
			ProgressOverlay.removeProgress();
		}

	}

	/**
	 * Adapter over the shared row list. Rows are drawn with the platform single-text layout,
	 * showing each DropDown's name.
	 */
	public class ListData extends ArrayAdapter<DropDown> {
		Context context;
		List<DropDown> listDatas;
		int resourceId;
		int padding;

		public ListData(Context context, int resource, List<DropDown> listDatas) {
			super(context, resource, listDatas);
			this.context = context;
			this.listDatas = listDatas;
			this.resourceId = resource;
			this.padding = (int) commonUtil.convertDpValueToPx(context, 10.0F);

		}

		@Override
		public int getCount() {
			// Read live from the list, so rows appended by a scroll fetch count as soon as the
			// adapter is notified.
			return listDatas.size();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since DropDown ids are strings.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Recycled views are reused. The platform single-text row's root is a TextView, which
			// makes the cast below valid.
			if (convertView == null) {
				vi = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			DropDown value = listDatas.get(position);
			((TextView) vi).setText(value.getName());
			return vi;
		}
	}

	/**
	 * When shown, the saved heading is restored and the arguments are checked for a record just
	 * created by another screen. If "objectType" names a Customer, Contact or Item with both id
	 * and name present, the record is reported as new ("Y") and this picker is popped. For an Item
	 * whose key is none of the three item pickers, the pop happens without a callback.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			velvizaHomePage.updateActionBarDetails(heading, null);
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				String objectType = null;
				if (bundle.containsKey("objectType")) {
					objectType = bundle.getString("objectType");
				}
				if (objectType != null && "Customer".equals(objectType)) {
					String customerId = null;
					String customerName = null;
					String customerObject = null;
					if(bundle.containsKey("customerId")) {
						customerId = bundle.getString("customerId");
					}
					if (bundle.containsKey("customerName")) {
						customerName = bundle.getString("customerName");
					}
					if (bundle.containsKey("customerObject")) {
						customerObject = bundle.getString("customerObject");
					}
					if (customerId != null && customerName != null) {
						// "Select CustomerName" also receives the new customer's object string;
						// any other key reports under "Select Customer" without it.
						if (fromobject.equals("Select CustomerName")) {
							callback.onObjectSelect(customerId, customerName, "Select CustomerName", "Y", false, customerObject, pageContainer);
						} else {
							callback.onObjectSelect(customerId, customerName, "Select Customer", "Y", false, null, pageContainer);
						}
						getFragmentManager().popBackStack();
					}

				} else if (objectType != null && "Contact".equals(objectType)) {
					String contactId = null;
					String contactName = null;
					String contactObject = null;
					if (bundle.containsKey("contactId")) {
						contactId = bundle.getString("contactId");
					}
					if (bundle.containsKey("contactName")) {
						contactName = bundle.getString("contactName");
					}
					if (bundle.containsKey("contactObject")) {
						contactObject = bundle.getString("contactObject");
					}
					if (contactId != null && contactName != null) {
						// Prefixed contact keys are reported under the bare prefix, so "Invoice
						// Customer Contacts_42" becomes "Invoice Customer Contacts". Any other key
						// reports as "Contacts" with no object.
						if (fromobject.startsWith("Invoice Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName, "Invoice Customer Contacts", "Y", false, contactObject, pageContainer);
						} else if (fromobject.startsWith("Estimate Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName, "Estimate Customer Contacts", "Y", false, contactObject, pageContainer);
						} else if (fromobject.startsWith("WorkOrder Customer Contacts")) {
							callback.onObjectSelect(contactId, contactName, "WorkOrder Customer Contacts", "Y", false, contactObject, pageContainer);
						} else {
							callback.onObjectSelect(contactId, contactName, "Contacts", "Y", false, null, pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				} else if (objectType != null && "Item".equals(objectType)) {
					String itemId = null;
					String itemName = null;
					String itemObject = null;
					if (bundle.containsKey("itemId")) {
						itemId = bundle.getString("itemId");
					}
					if (bundle.containsKey("itemName")) {
						itemName = bundle.getString("itemName");
					}
					if (bundle.containsKey("itemObject")) {
						itemObject = bundle.getString("itemObject");
					}
					if (itemId != null && itemName != null) {
						if (fromobject.equals("Select Invoice Item")) {
							callback.onObjectSelect(itemId, itemName, "Select Invoice Item", "Y", false, itemObject, pageContainer);
						} else if (fromobject.equals("Select Estimate Item")) {
							callback.onObjectSelect(itemId, itemName, "Select Estimate Item", "Y", false, itemObject, pageContainer);
						} else if (fromobject.equals("Select Workorder Item")) {
							callback.onObjectSelect(itemId, itemName, "Select Workorder Item", "Y", false, itemObject, pageContainer);
						}
						getFragmentManager().popBackStack();
					}
				}
			}
		}
	}

	/**
	 * Collapsing the search view closes a search instance, returning to the list it was opened
	 * from. Returning true lets the collapse go ahead.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem menuItem) {
		if (isSearch) {
			getFragmentManager().popBackStack();
		}
		return true;
	}

	/**
	 * Returning true lets the search view expand; nothing else happens on expand.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem menuItem) {
		return true;
	}
}
