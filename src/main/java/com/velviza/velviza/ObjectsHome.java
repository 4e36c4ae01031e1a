/*
 * Shows the home menu for one business object, such as customers, leads or invoices, or for a
 * custom app, as a list of view names, and lets the user open a view, search, or start creating a
 * record. onViewCreated reads the fragment arguments, sets up the create button or floating menu,
 * and calls resetList. resetList picks a per-object builder that reads shared configuration
 * singletons, keeps the enabled views the user holds a privilege for, and adds custom views, "Show
 * All" or "Quick Links" where that builder does. Taps and searches are handed to the hosting
 * VelvizaHomePage, which must be the activity; views open through the child fragment manager on
 * tablets and the activity's manager on phones. Two selection indexes let a dialog opened from a
 * tap either commit the new list selection or restore the old one.
 */
package com.velviza.velviza;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviza.velviza.adapters.HierarchyAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives hierarchy callbacks, which it ignores, HTTP responses from the custom app config
 * request, and dialog close or cancel events that commit or undo a list selection.
 */
public class ObjectsHome extends Fragment implements OnHierarchySelect,
		OnHttpResponse, OnDialogClosed {
	private String objectName;
	private String appName;
	private String tagName;
	/**
	 * Object type from the "objectId" argument, 0 when absent; resetList compares it with the
	 * AppConstants object ids to choose which list to build.
	 */
	private long objectId;
	/**
	 * App id from the arguments, -1 when absent; sent as-is in the custom app config request.
	 */
	private long appId;
	private Context context;
	/**
	 * Labels shown in lvMenu in adapter order, so a row position indexes it directly; null for a
	 * custom app given no "optionsList" argument.
	 */
	private List<String> objectsList;
	private AppCommonUtil commonUtil;
	private ListView lvMenu;
	/**
	 * Title for the action bar and for ObjectList search screens; resetList sets it per object
	 * type, or to appName for custom apps.
	 */
	private String actionBarTitle;
	/**
	 * Query hint for the SearchView, set by resetList alongside actionBarTitle.
	 */
	private String searchHint;
	private DefaultConstants defaultConstants;
	private MenuItem searchItem;
	/**
	 * Last committed list position; restored on dialog cancel and used by resetList to recover the
	 * selected label when the list is rebuilt.
	 */
	private int prevSelectedPos = 0;
	/**
	 * Position of the most recent tap; it becomes prevSelectedPos only when a dialog closes
	 * normally.
	 */
	private int currSelectedPos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.objects_menu_list_page, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment take part in onCreateOptionsMenu and onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The activity is kept as the context and later cast to VelvizaHomePage, so the fragment
		// only works when hosted by that activity.
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		lvMenu.setVisibility(ListView.VISIBLE);
		// getArguments is dereferenced without a null check, so the fragment must be created with
		// an arguments bundle; each missing key falls back to a default.
		Bundle bundle = getArguments();
		objectId = bundle.containsKey("objectId") ? bundle
				.getLong("objectId") : 0;
		appName = bundle.containsKey("appName") ? bundle
				.getString("appName") : null;
		objectName = bundle.containsKey("objectName") ? bundle
				.getString("objectName") : null;
		appId = bundle.containsKey("appId") ? bundle.getLong("appId") : -1;
		boolean isTablet = context.getResources()
				.getBoolean(R.bool.is_tablet);
		// Supplies the user's privilege list that the per-object builders check before adding a
		// view.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Expense reports, invoices and estimates get a floating menu on phones instead of the
		// single create button; on tablets only single-choice mode is set, so the picked view
		// stays highlighted.
		if (AppConstants.OBJECT_EXPENSE_REPORT == objectId
				|| AppConstants.OBJECT_INVOICE == objectId
				|| AppConstants.OBJECT_ESTIMATES == objectId) {
			if(isTablet){
				lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}else {
				AppUtil.loadFloatingMenu(context, view, objectId, getTag(), null);
			}
		}else{
			// All other objects use the single create button tinted with the primary colour; it is
			// made visible only on phones, but its click handler is attached in both layouts.
			FloatingActionButton floatingActionButton = (FloatingActionButton) view
					.findViewById(R.id.fab_createaction);
			int holoBlue = getResources().getColor(R.color.primary);
			floatingActionButton.setColor(holoBlue);
			if(isTablet){
				lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}else {
				floatingActionButton.setVisibility(View.VISIBLE);
			}
			floatingActionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String fragmentTag;
					VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
					// On tablets this fragment sits inside a parent fragment, so the create flow
					// is given the parent's tag; on phones it gets this fragment's own tag.
					if (velvizaHomePage.isTablet()) {
						fragmentTag = getParentFragment().getTag();
					} else {
						fragmentTag = getTag();
					}
					AppUtil.switchObjectCreate(objectId, context, fragmentTag, null);
				}
			});
		}
		// Builds the list with tablet selection restore on, then runs the shown-state logic once
		// to set the action bar title and consume any pending isRefresh flag, which can rebuild
		// the list a second time.
		resetList(true);
		onHiddenChanged(false);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
				// currSelectedPos is only tentative until onDialogClosed copies it into
				// prevSelectedPos; onDialogCancelled rechecks the old position instead.
				currSelectedPos = position;
				// Disabling the list blocks repeat taps while the chosen view opens. On phones it
				// stays disabled until onHiddenChanged(false) re-enables it when this fragment is
				// shown again; on tablets it is re-enabled at once because the view loads in the
				// child container beside the list.
				adapterView.setEnabled(false);
				lvMenu.setItemChecked(position, true);
				// The label at the tapped position, not the position itself, identifies the view
				// to open, so objectsList must match the adapter order.
				String childObject = objectsList.get(position);
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
				FragmentManager fragmentManager;
				if (velvizaHomePage.isTablet()) {
					fragmentManager = getChildFragmentManager();
					adapterView.setEnabled(true);

				} else {
					fragmentManager = getFragmentManager();
				}
				// The chosen fragment manager decides where the view opens: nested inside this
				// fragment on tablets, or through the activity's manager on phones.
				velvizaHomePage.switchObjectHome(fragmentManager, objectId,
						childObject, null, ObjectsHome.this, "", "");
			}
		});
		setHasOptionsMenu(true);

	}

	/**
	 * Called to create the options menu for this fragment.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		// On phones this fragment inflates the home menu itself; on tablets it looks up the same
		// item ids in a menu that is expected to already contain them.
		if (!velvizaHomePage.isTablet()) {
			inflater.inflate(R.menu.home_page_menu, menu);
		}
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		MenuItem createItem = menu.findItem(R.id.action_create);
		createItem.setVisible(false);
		// Advanced search is hidden only for invoices.
		if (objectId == AppConstants.OBJECT_INVOICE) {
			MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
			advancedSearchItem.setVisible(false);
		}
		searchItem.setTitle(searchHint);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(searchHint);
		MenuItemCompat.setActionView(searchItem, searchView);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Searches run only for object ids listed in implementedObjects; otherwise the
				// query is dropped. Returning false leaves the SearchView's default submit
				// handling in place.
				if (commonUtil.implementedObjects.contains(Long.valueOf(objectId))) {
					switchObjectsList(objectId, "search",
							query.trim());
				}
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
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		boolean ret;
		// On phones every item goes through here; on tablets only advanced search does, and other
		// items return false so they fall through to other handlers. Any expanded search view is
		// collapsed first so it does not stay open over the next screen.
		if (!velvizaHomePage.isTablet()
				|| item.getItemId() == R.id.action_advanced_search) {
			if (searchItem != null && searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			}
			switch (item.getItemId()) {
				case R.id.action_advanced_search:
					if (commonUtil.implementedObjects.contains(Long
							.valueOf(objectId))) {
						switchObjectsList(objectId, "advancedsearch", null);
					}
					break;
			}
			ret = super.onOptionsItemSelected(item);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Loads the ObjectsList Fragment with the selected object details in the
	 * objectsHome.
	 */
	private void switchObjectsList(long objectId, String actionType,
                                   String searchText) {
		// Packs the object id, title, action type ("search" or "advancedsearch"), query text (null
		// for advanced search) and this fragment's tag as ObjectList arguments.
		Bundle bundle = new Bundle();
		Fragment objectList = new ObjectList();
		bundle.putLong("objectId", objectId);
		bundle.putString("actionBarTitle", actionBarTitle);
		bundle.putString("actionType", actionType);
		bundle.putString("searchText", searchText);
		bundle.putString("fragmentName", getTag());
		objectList.setArguments(bundle);

		VelvizaHomePage velvizaHome = (VelvizaHomePage) getActivity();
		if (velvizaHome != null) {
			// The fragment tag is the object id plus a fixed suffix, so object 7 gives
			// "7_ObjectListSearch"; the null check skips the switch when the fragment is no longer
			// attached to an activity.
			velvizaHome.switchFragment(objectList, String.valueOf(objectId)
					+ "_ObjectListSearch", true);
		}
	}

	/**
	 * Rebuilds the menu for objectId. It sets the title, search hint and analytics screen name,
	 * builds the labels and installs a new HierarchyAdapter. On tablets, when the flag is true, it
	 * reselects a row and may load the default home page into the child container.
	 */
	private void resetList(boolean onHiddenChanged) {
		String analyticsScreenName = "";
		Log.d("ObjectsHome", "Reset List " + objectId);
		// The label at prevSelectedPos is captured before the adapter is replaced, so the
		// selection can be matched by text in the new list, whose order may differ.
		String selectedListItem = null;
		if (lvMenu.getAdapter() != null && lvMenu.getAdapter().getCount() != 0
				&& prevSelectedPos < lvMenu.getAdapter().getCount()) {
			// prevSelectedPos can point past a shorter list that replaced the one it came from, so
			// it is read only when it is less than the adapter count.
			Object selObj = lvMenu.getAdapter().getItem(prevSelectedPos);
			if (selObj != null && selObj instanceof String) {
				selectedListItem = selObj.toString();
			}
		}
		if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			actionBarTitle = context.getResources().getString(
					R.string.customers_string);
			searchHint = context.getResources().getString(
					R.string.search_customers);
			analyticsScreenName = "Customers: Home";
			// A JSONException from a builder is only printed, so objectsList keeps its previous
			// value and the old labels are reinstalled; on the first call it is still null and no
			// adapter is set.
			try {
				objectsList = getCustomersList();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (objectId == AppConstants.OBJECT_CONTACTS) {
			actionBarTitle = context.getResources().getString(
					R.string.contacts_string);
			searchHint = context.getResources().getString(
					R.string.search_contacts);
			analyticsScreenName = "Contacts: Home";
			try {
				objectsList = getContactsList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (objectId == AppConstants.OBJECT_LEADS) {
			actionBarTitle = context.getResources().getString(
					R.string.leads_string);
			searchHint = context.getResources().getString(R.string.search_leads);
			analyticsScreenName = "Leads: Home";
			try {
				objectsList = getLeadsList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			actionBarTitle = context.getResources().getString(
					R.string.opportunities);
			searchHint = context.getResources().getString(
					R.string.search_opportunities);
			analyticsScreenName = "Opportunities: Home";
			try {
				objectsList = getOpportunitiesList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			actionBarTitle = context.getResources().getString(
					R.string.expense_report);
			searchHint = context.getResources().getString(
					R.string.search_expense_report);
			analyticsScreenName = "Expense Report: Home";
			try {
				objectsList = getExpenseReportList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			actionBarTitle = context.getResources().getString(R.string.invoice);
			searchHint = context.getResources().getString(R.string.search_invoice);
			analyticsScreenName = "Invoice: Home";
			try {
				objectsList = getInvoiceList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (objectId == AppConstants.OBJECT_CASES) {
			actionBarTitle = context.getResources().getString(R.string.cases);
			searchHint = context.getResources().getString(R.string.search_cases);
			// Cases, estimates and work orders derive the analytics name from the localized title,
			// so a title of "Cases" gives "Cases: Home".
			analyticsScreenName = actionBarTitle + ": Home";
			objectsList = getCasesList();
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			actionBarTitle = context.getResources().getString(R.string.estimates);
			searchHint = context.getResources().getString(R.string.search_estimates);
			analyticsScreenName = actionBarTitle + ": Home";
			objectsList = getEstimatesList();
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			actionBarTitle = context.getResources().getString(R.string.work_orders);
			searchHint = context.getResources().getString(R.string.search_workorders);
			analyticsScreenName = actionBarTitle + ": Home";
			objectsList = getWorkOrderList();
		} else {
			// Any other object id is taken as a custom app: its title is appName and its labels
			// come from the "optionsList" argument.
			actionBarTitle = appName;
			searchHint = "Search " + appName;
			Bundle arg = getArguments();
			objectsList = arg.containsKey("optionsList") ? arg
					.getStringArrayList("optionsList") : null;
			// no options were passed in, request the custom app's config data.
			if (objectsList == null) {
				getCustomAppConfig();
			}
		}
		// Analytics is reported on every rebuild; custom apps pass the empty screen name.
		AppAnalyticsUtil.setAnalytics(analyticsScreenName);
		// When no list is available, for example a custom app waiting on its config request, the
		// existing adapter is left in place and nothing is selected.
		if (objectsList != null) {
			HierarchyAdapter arrAdapter = new HierarchyAdapter(context, this,
					objectsList);
			lvMenu.setAdapter(arrAdapter);
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
			// Selection is restored only on tablets, where the list sits beside the opened view,
			// and only when the caller asks for it.
			if(velvizaHomePage.isTablet() && onHiddenChanged) {
				// If the previously selected label survives the rebuild, it is checked at its new
				// index without reopening anything. For example, "Quick Links" moving from row 4
				// to row 3 is checked at row 3.
				if (selectedListItem != null && objectsList.contains(selectedListItem)) {
					int position = objectsList.indexOf(selectedListItem);
					lvMenu.setItemChecked(position, true);
				} else if (lvMenu.getAdapter().getCount() != 0 && selectedListItem != null) {
					RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
					String sharedHomePageName = renderHelper.getDefaultHomePage();
					String appTitle = renderHelper.getAppName();
					// A default home page named after the app ("X Home" when getAppName returns
					// "X") maps to "News Feed", the label the per-object builders put first when
					// their default is their own Home page or empty.
					if (sharedHomePageName.contains(appTitle + " Home")) {
						sharedHomePageName = "News Feed";
					}
					int defHomeViewPos = objectsList.indexOf(sharedHomePageName);
					if (defHomeViewPos != -1) {
						lvMenu.setItemChecked(defHomeViewPos, true);
						prevSelectedPos = defHomeViewPos;
						currSelectedPos = defHomeViewPos;
						VelvizaHomePage velvizaHome = (VelvizaHomePage) context;
						try {
							// objectIdToAppNameMap is keyed by the object id as a string; a
							// failing call is only logged.
							velvizaHome.setDefaultHomePage(getChildFragmentManager(),
									commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
						} catch (JSONException e) {
							Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
						}
					}
				}else {
					VelvizaHomePage velvizaHome = (VelvizaHomePage) context;
					RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
					String sharedHomePageName = renderHelper.getDefaultHomePage();
					String appTitle = renderHelper.getAppName();
					if (sharedHomePageName.contains(appTitle + " Home")) {
						sharedHomePageName = "News Feed";
					}
					int defHomeViewPos = objectsList.indexOf(sharedHomePageName);
					if (defHomeViewPos != -1) {
						lvMenu.setItemChecked(defHomeViewPos, true);
						prevSelectedPos = defHomeViewPos;
						currSelectedPos = defHomeViewPos;
					}
					try {
						velvizaHome.setDefaultHomePage(getChildFragmentManager(),
								commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
					} catch (JSONException e) {
						Log.d("ObjectsHome", "onCreateView : " + e.getLocalizedMessage());
					}
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible it hides the keyboard, re-enables the list that a
		// tap disabled and, on phones, restores the action bar title.
		if (!hidden) {
			AppCommonUtil.hideSoftKeyboard(context, getView());
			if (lvMenu != null) {
				lvMenu.setEnabled(true);
			}
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null && !velvizaHomePage.isTablet()) {
				velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
			}
			// isCreate is cleared on every show. isRefresh is a one-shot flag, cleared before the
			// rebuild so one request triggers exactly one resetList, which runs with tablet
			// selection restore on.
			boolean isRefresh = getArguments().getBoolean("isRefresh", false);
			getArguments().putBoolean("isCreate", false);
			if (isRefresh) {
				getArguments().putBoolean("isRefresh", false);
				resetList(isRefresh);
			}
		}
	}

	@Override
	public void onHttpResponse(String responseStr, String responseType)
			throws JSONException, ParseException {
		// The body is logged only when it is non-null and the fragment is visible; the progress
		// overlay is removed on every response, including a null one.
		if (responseStr != null && isVisible()) {
			Log.d("ObjectsHome", "Reponse : " + responseStr);
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onHierarchySubList(List<HierarchyItem> hierarchyItems,
                                   String screenName, String groupName, long dependentId) {
	}

	/**
	 * Get the custom App's Data from the Config data.
	 *
	 */
	private void getCustomAppConfig(){
		// POSTs the session key, appId and objectId, with appId sent as "-1" when no appId
		// argument was given. It passes "getConfigData" as the request type and this fragment as
		// the response listener.
		String url = "dao/appobject?a=getConfigData";
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("appId", String.valueOf(appId)));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		commonUtil.executeHttpCall(context, url, connectionList, this,
				"POST", "getConfigData", false);
	}

	/**
	 * Builds the customer menu: an empty list when the customer config data is null. Otherwise it
	 * holds "News Feed" first when the default home page is "Customers Home" in any letter case or
	 * empty, then each enabled home view whose privilege code the user holds, then custom view
	 * names, then "Quick Links" unless a privilege setting disables it.
	 */
	private List<String> getCustomersList() throws JSONException {
		// The singleton accessor's result is discarded; it is called before the static config
		// fields are read.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.customerConfigData
				.getCustomerConfigData(context);
		CustomerConstants customerConstants;
		List<String> customersList = new ArrayList<String>();
		if (data != null) {
			customerConstants = CustomerConstants.getCustomerConstantsInstance();
			String defaultHomePageName = customerConstants.getDefaultHomePage();
			// A null default home page matches neither test, so no "News Feed" row is added for
			// it.
			if ("Customers Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				customersList.add(defaultHomePageName);
			}
			List<DropDown> customViewList = customerConstants.getCustomViews();
			JSONArray actionPrivilegeSettings = customerConstants
					.getPrivilegeSetting();
			boolean privilegeStatus = false;
			boolean quickLinksPrivilegeFound = false;
			JSONArray viewSettings = customerConstants.getViewSettingsArray();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					// A view needs its code in the customer home views, an isEnabled of exactly
					// "Y" (optString gives "" when the key is missing) and a privilege code in the
					// user's list; with no privilege list, no built-in view is added.
					if (customerConstants.getCustomerHomeViews().contains(
							viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							customersList.add(viewName);
						}
					}

				}
			}
			// Custom views follow the built-in ones in the order getCustomViews returns them, with
			// no enabled or privilege filtering.
			if (customViewList != null && customViewList.size() > 0) {
				for (int i = 0; i < customViewList.size(); i++) {
					DropDown dropDown = customViewList.get(i);
					customersList.add(dropDown.getName());
				}
			}
			if (actionPrivilegeSettings != null
					&& actionPrivilegeSettings.length() != 0) {
				// Only the first entry with this action code and name decides: isEnabled "N" hides
				// Quick Links, while no matching entry at all keeps them.
				for (int j = 0; j < actionPrivilegeSettings.length(); j++) {
					JSONObject obj = actionPrivilegeSettings.optJSONObject(j);
					String actionCode = obj.optString("actionCode");
					String actionName = obj.optString("actionName");
					String isEnabled = obj.optString("isEnabled");
					if ("CUSTOMERS_ACCESS_QUICK_LINKS".equals(actionCode)
							&& "Quick Links".equals(actionName)) {
						quickLinksPrivilegeFound = true;
						if ("Y".equals(isEnabled)) {
							privilegeStatus = true;
						} else {
							privilegeStatus = false;
						}
						break;
					}
				}
			}
			// Quick Links are shown unless a privilege setting explicitly disables them.
			if (privilegeStatus || !quickLinksPrivilegeFound) {
				customersList.add("Quick Links");
			}
		}
		return customersList;
	}

	/**
	 * Same construction as the customer menu, driven by the contact config, contact home views and
	 * the CONTACT_ACCESS_QUICK_LINKS privilege.
	 */
	private List<String> getContactsList() throws JSONException {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.contactConfigData
				.getContactConfigData(context);
		ContactConstants contactConstants;
		List<String> contactsList = new ArrayList<String>();
		if (data != null) {
			contactConstants = ContactConstants.getContactConstantsInstance();
			String defaultHomePageName = contactConstants
					.getDefaultHomePage();
			if ("Contacts Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				contactsList.add(defaultHomePageName);
			}
			List<DropDown> customViewList = contactConstants.getCustomViews();
			JSONArray actionPrivilegeSettings = contactConstants
					.getPrivilegeSetting();
			boolean privilegeStatus = false;
			boolean quickLinksPrivilegeFound = false;
			JSONArray viewSettings = contactConstants.getViewSettingsArray();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (contactConstants.getContactHomeViews().contains(
							viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							contactsList.add(viewName);
						}
					}

				}
			}
			if (customViewList != null && customViewList.size() > 0) {
				for (int i = 0; i < customViewList.size(); i++) {
					DropDown dropDown = customViewList.get(i);
					contactsList.add(dropDown.getName());
				}
			}
			if (actionPrivilegeSettings != null
					&& actionPrivilegeSettings.length() != 0) {
				for (int j = 0; j < actionPrivilegeSettings.length(); j++) {
					JSONObject obj = actionPrivilegeSettings.optJSONObject(j);
					String actionCode = obj.optString("actionCode");
					String actionName = obj.optString("actionName");
					String isEnabled = obj.optString("isEnabled");
					if ("CONTACT_ACCESS_QUICK_LINKS".equals(actionCode)
							&& "Quick Links".equals(actionName)) {
						quickLinksPrivilegeFound = true;
						if ("Y".equals(isEnabled)) {
							privilegeStatus = true;
						} else {
							privilegeStatus = false;
						}
						break;
					}
				}
			}
			// Quick Links are shown unless a privilege setting explicitly disables them.
			if (privilegeStatus || !quickLinksPrivilegeFound) {
				contactsList.add("Quick Links");
			}
		}
		return contactsList;
	}

	/**
	 * Like the customer menu but with no privilege lookup for Quick Links: whenever lead config
	 * data exists, "Quick Links" is appended last.
	 */
	private List<String> getLeadsList() throws JSONException {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();

		String data = VelvizaGlobalConfigData.leadConfigData
				.getLeadsConfigData(context);
		LeadConstants leadsConstants;
		List<String> leadsList = new ArrayList<String>();
		if (data != null) {
			leadsConstants = LeadConstants.getLeadConstantsInstance();
			String defaultHomePageName = leadsConstants
					.getDefaultHomePage();
			if ("Leads Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				leadsList.add(defaultHomePageName);
			}
			List<DropDown> customViewList = leadsConstants.getCustomViews();
			leadsConstants.getPrivilegeSetting();
			JSONArray viewSettings = leadsConstants
					.getViewSecuriSettings();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					// Lead views come from the view security settings and still require the user
					// to hold each view's privilege code.
					if (leadsConstants.getLeadsHomeViews().contains(viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							leadsList.add(viewName);
						}
					}

				}
			}
			if (customViewList != null && customViewList.size() > 0) {
				for (int i = 0; i < customViewList.size(); i++) {
					DropDown dropDown = customViewList.get(i);
					leadsList.add(dropDown.getName());
				}
			}
			leadsList.add("Quick Links");
		}
		return leadsList;
	}

	/**
	 * Builds the opportunity menu; the default home page name is read even when config data is
	 * null, but the list stays empty in that case.
	 */
	private List<String> getOpportunitiesList() throws JSONException {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.opportunityConfigData
				.getOpportunityConfigData(context);
		List<String> opportunityList = new ArrayList<String>();

		OpportunityConstants opportunityConstants = OpportunityConstants
				.getOpportunityConstantsInstance();

		String defaultHomePageName = opportunityConstants
				.getDefaultHomePage();

		if (data != null) {
			OpportunityConstants oppotunityConstants = OpportunityConstants
					.getOpportunityConstantsInstance();
			if ("Opportunities Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				opportunityList.add(defaultHomePageName);
			}
			JSONArray viewSettings = oppotunityConstants
					.getViewSecuritySettings();
			List<DropDown> customViewList = opportunityConstants
					.getCustomViews();
			opportunityConstants.getPrivilegeSetting();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (opportunityConstants.getOpportunityHomeViews()
							.contains(viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							opportunityList.add(viewName);
						}
					}

				}
				// The "Show All" fallback is added only when view settings exist and neither "News
				// Feed" nor any view was added. For example, a default of "My Pipeline" with no
				// permitted views gives "Show All", then custom views, then "Quick Links".
				if (opportunityList.size() == 0) {
					opportunityList.add("Show All");
				}
			}
			if (customViewList != null && customViewList.size() > 0) {
				for (int i = 0; i < customViewList.size(); i++) {
					DropDown dropDown = customViewList.get(i);
					opportunityList.add(dropDown.getName());
				}
			}
            // "Quick Links" is appended unconditionally whenever config data exists, after the
            // custom views.
            opportunityList.add("Quick Links");
		}
		return opportunityList;
	}

	/**
	 * Expense report menu: enabled home views are included without any user privilege check. There
	 * are no custom views or Quick Links, and "Show All" fills an otherwise empty list when view
	 * settings exist.
	 */
	private List<String> getExpenseReportList() throws JSONException {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.expenseConfigData
				.getExpenseConfigData(context);
		List<String> expenseReportList = new ArrayList<String>();
		ExpenseReportConstants expenseReportConstants = ExpenseReportConstants
				.getExpenseReportConstantsInstance();
		String defaultHomePageName = expenseReportConstants
				.getDefaultHomePage();
		if (data != null) {

			ExpenseReportConstants expenseReportsConstants = ExpenseReportConstants
					.getExpenseReportConstantsInstance();
			if ("Expense Reports Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				expenseReportList.add(defaultHomePageName);
			}
			JSONArray viewSettings = expenseReportsConstants
					.getViewSecuritySettings();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					viewObject.optString("privilegeCode");
					if (expenseReportConstants.getExpenseHomeViews().contains(
							viewCode)
							&& "Y".equals(status)) {
						expenseReportList.add(viewName);
					}

				}
				if (expenseReportList.size() == 0) {
					expenseReportList.add("Show All");
				}
			}
		}
		return expenseReportList;
	}

	/**
	 * Invoice menu: "News Feed" when the default is "Invoices Home" or empty, then enabled,
	 * privileged home views, with "Show All" when that leaves the list empty; no custom views or
	 * Quick Links.
	 */
	private List<String> getInvoiceList() throws JSONException {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.invoiceConfigData
				.getInvoiceConfigData(context);
		InvoiceConstants invoiceConstants;
		List<String> invoiceReportList = new ArrayList<String>();
		invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
		String defaultHomePageName = invoiceConstants
				.getDefaultHomePage();
		if (data != null) {
			if ("Invoices Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				invoiceReportList.add(defaultHomePageName);
			}
			JSONArray viewSettings = invoiceConstants
					.getViewSecuritySettings();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.getJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (invoiceConstants.getInvoiceHomeViews().contains(viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							invoiceReportList.add(viewName);
						}
					}

				}
				if (invoiceReportList.size() == 0) {
					invoiceReportList.add("Show All");
				}
			}
		}
		return invoiceReportList;
	}

	/**
	 * Case menu built like the invoice one; it reads entries with optJSONObject and throws no
	 * checked exception, so resetList calls it without a try block.
	 */
	private List<String> getCasesList() {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();

		String data = VelvizaGlobalConfigData.casesConfigData
				.getConfigData(context);
		CaseConstants casesConstants;
		List<String> caseReportList = new ArrayList<String>();
		casesConstants = CaseConstants.getInstance();
		String defaultHomePageName = casesConstants
				.getDefaultHomePage();
		if (data != null) {
			if ("Cases Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				caseReportList.add(defaultHomePageName);
			}
			JSONArray viewSettings = casesConstants.getViewSettingsArray();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.optJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (casesConstants.getCasesHomeViews().contains(viewCode)
							&& "Y".equals(status)) {
						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							caseReportList.add(viewName);
						}
					}

				}
				if (caseReportList.size() == 0) {
					caseReportList.add("Show All");
				}
			}
		}
		return caseReportList;
	}

	/**
	 * Estimate menu built like the case one, but "Quick Links" is appended after the views
	 * whenever view settings exist, and never when they are null.
	 */
	private List<String> getEstimatesList() {

		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.estimateConfigData
				.getEstimateConfigData(context);
		EstimateConstants estimateConstants;
		List<String> estimateList = new ArrayList<String>();
		estimateConstants = EstimateConstants.getEstimateConstantsInstance();
		String defaultHomePageName = estimateConstants
				.getDefaultHomePage();

		if (data != null) {
			if ("Estimates Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				estimateList.add(defaultHomePageName);
			}
			estimateConstants.getQuickLinks();
			JSONArray viewSettings = estimateConstants
					.getViewSecuritySettings();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.optJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (estimateConstants.getEstimateHomeViews().contains(
							viewCode)
							&& "Y".equals(status)) {

						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							estimateList.add(viewName);
						}
					}

				}
				if (estimateList.size() == 0) {
					estimateList.add("Show All");
				}
				estimateList.add("Quick Links");
			}

		}
		return estimateList;
	}

	/**
	 * Work order menu built like the case menu: an optional "News Feed", then enabled privileged
	 * home views, then "Show All" if nothing else was added.
	 */
	private List<String> getWorkOrderList() {
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		String data = VelvizaGlobalConfigData.workOrderConfigData
				.getWorkOrderConfigData(context);
		WorkOrderConstants workOrderConstants;
		List<String> workOrderList = new ArrayList<String>();
		workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
		String defaultHomePageName = workOrderConstants
				.getDefaultHomePage();

		if (data != null) {

			if ("Work Orders Home".equalsIgnoreCase(defaultHomePageName)
					|| "".equals(defaultHomePageName)) {
				defaultHomePageName = "News Feed";
				workOrderList.add(defaultHomePageName);
			}
			JSONArray viewSettings = workOrderConstants
					.getViewSettingsArray();
			if (viewSettings != null) {
				for (int i = 0; i < viewSettings.length(); i++) {
					JSONObject viewObject = viewSettings.optJSONObject(i);
					String status = viewObject.optString("isEnabled");
					String viewName = viewObject.optString("name");
					String viewCode = viewObject.optString("code");
					String privilegeCode = viewObject
							.optString("privilegeCode");
					if (workOrderConstants.getWorkOrderHomeViews().contains(
							viewCode)
							&& "Y".equals(status)) {

						if (defaultConstants.getUserData().getUserPrivilegeList() != null
								&& defaultConstants
										.getUserData()
										.getUserPrivilegeList()
										.contains(privilegeCode)) {
							workOrderList.add(viewName);
						}
					}
				}
				if (workOrderList.size() == 0) {
					workOrderList.add("Show All");
				}
			}
		}
		return workOrderList;
	}

	@Override
	public void onDialogClosed() {
		// A normally closed dialog commits the tapped row as the selection to restore later.
		prevSelectedPos = currSelectedPos;
	}

	@Override
	public void onDialogCancelled() {
		// A cancelled dialog re-checks the previously committed row, undoing the highlight the tap
		// applied.
		lvMenu.setItemChecked(prevSelectedPos, true);
	}
}
