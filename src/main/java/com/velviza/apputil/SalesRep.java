/*
 * Lets the user pick an employee, team or contact for a reference field named by fromObject, and
 * hands the chosen id and label to an OnObjectSelect callback. Employee-only fields query the
 * server at once. Other fields first list two record types, and tapping one adds a second SalesRep
 * with isFromOptionList set that loads records of that type. Submitting a search from a non-search
 * instance opens another SalesRep with isSearch set and the tag of its origin, so a tap there is
 * also forwarded to that origin. Every load goes through AppCommonUtil.executeHttpCall with this
 * fragment as listener. onHttpResponse, keyed by the request tag, then rebuilds the name-to-id map
 * and the sorted name list that list positions index into.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because callBack and fromObject arrive through the
 * constructor rather than through the arguments Bundle like the other settings.
 */
@SuppressLint("ValidFragment")
public class SalesRep extends Fragment implements OnHttpResponse, MenuItemCompat.OnActionExpandListener {

    private View view;
    /**
     * Sorted display names. A tapped list position indexes into this list, and that name then
     * looks up its id in salesReps.
     */
    List<String> salesListData;
    /**
     * Maps display name to record id and is rebuilt on each reply. Records that share a full name
     * collapse to one entry holding the last id read.
     */
    HashMap<String, String> salesReps;
    ListView salesRepList;
    DefaultConstants defaultConstants;
    TextView noDataFound;
    private Context context;
    /**
     * url, params, requestType and requestObject hold the last request so that a "Settings
     * Updated" reply can send it again unchanged.
     */
    private ConnectionList params;
    SalesData salesData;
    AppCommonUtil commonUtil = null;
    /**
     * True at the second level, where selectObject names the record type being listed.
     */
    private boolean isFromOptionList;
    String selectObject;
    /**
     * Set once the server answers "Settings Updated", and passed to every callback after that.
     */
    boolean isSettingsUpdated = false;
    OnObjectSelect callBack;
    /**
     * Type choices of the first level. It is only filled when that level is built and is only read
     * by taps there.
     */
    List<String> searchTypeList;
    String url, requestType, requestObject;
    String pageTitle;
    String analyticsScreenName;
    String fromObject;
    boolean isSearch = false;
    TextView tvSearchLabel;
    String searchText;
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu has been built.
     */
    private MenuItem searchItem;
    private View searchHeaderDivider;
    TextView tvSettingsMessage;
    String settingsMessage;

    /**
     * Keeps the selection listener and the field name. fromObject then decides the title, the kind
     * of request and the click handling throughout.
     */
    public SalesRep(OnObjectSelect callBack, String fromObject) {
        this.callBack = callBack;
        this.fromObject = fromObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sales_rep, container, false);

        defaultConstants = DefaultConstants
                .getDefaultConstantsInstance();
        salesRepList = (ListView) view.findViewById(R.id.sales_rep_list);
        noDataFound = (TextView) view.findViewById(R.id.no_data);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = (View) view.findViewById(R.id.search_header_divider);
        tvSettingsMessage = (TextView) view.findViewById(R.id.settings_message);

        // context must be set before AppCommonUtil is built and before any request below, since
        // every call and reply uses it.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);

        // set flag for opened as Fragment from List of values.
        analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";
        // Absent keys fall back to defaults. An instance built without isFromOptionList, isSearch
        // or selectedObject therefore acts as a first-level, non-search list with selectObject
        // null.
        isFromOptionList = getArguments().containsKey("isFromOptionList") ? getArguments().getBoolean("isFromOptionList") : false;
        selectObject = getArguments().containsKey("selectedObject") ? getArguments().getString("selectedObject") : null;
        // This key is read without a containsKey check, and Bundle.getString yields null when it
        // is absent.
        settingsMessage = getArguments().getString("settingsMessage");
        isSearch = getArguments().containsKey("isSearch") ? getArguments().getBoolean("isSearch") : false;
        searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
        String action = "";
        // pageTitle starts as the raw field name and is only replaced for the names matched below.
        // getSalesRep and getCreateModify overwrite it again once a type is known.
        pageTitle = fromObject;

        if ("Assigned To".equals(fromObject) || "Sales Rep".equals(fromObject)) {
            pageTitle = "Select an Employee / Team";
            action = getResources().getString(R.string.select_employee_team);
        } else if ("Referred By".equals(fromObject)) {
            pageTitle = "Select an Employee for Referred By";
            action = getResources().getString(R.string.select_employee);
        } else if ("Created By".equals(fromObject) || "Modified By".equals(fromObject)) {
            pageTitle = "Select an Employee";
            action = getResources().getString(R.string.select_employee);
        } else if ("Assigned".equals(fromObject)) {
            action = getResources().getString(R.string.select_employee);
            pageTitle = "Assigned: Search and Select";
        } else if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
            pageTitle = "Select an Employee / Contact";
            action = getResources().getString(R.string.select_employee_contact);
        }

        // A search instance skips the analytics hit and runs its query at once. Otherwise the
        // level and the field decide between an immediate load and a local type list.
        if (!isSearch) {
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + action);

            // At the second level, selectObject holds the type tapped on the first level. For
            // example, "Team" loads teams through getSalesRep with an empty query.
            if (isFromOptionList) {
                if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
                    getCreateModify(selectObject, "");
                } else {
                    getSalesRep(selectObject, "");
                }
            } else {
                // Employee-only reference fields load the employee list directly.
                if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
                    getAllEmployeesBySearchString("");
                } else if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
                    // The type list needs no request, so the no-data message is hidden right away.
                    searchTypeList = new ArrayList<String>(); // Show the Employee and Contact fields for CreateModify reference fields.
                    searchTypeList.add("Employee");
                    searchTypeList.add("Contact");
                    ArrayAdapter<String> searchTypeAdapter = new ArrayAdapter<String>(
                            getActivity(), android.R.layout.simple_list_item_1, searchTypeList);
                    salesRepList.setAdapter(searchTypeAdapter);
                    noDataFound.setVisibility(View.GONE);
                } else {
                    searchTypeList = new ArrayList<String>(); // Show the Employee and Team fields for Assigned To reference fields.
                    searchTypeList.add("Employee");
                    searchTypeList.add("Team");
                    ArrayAdapter<String> searchTypeAdapter = new ArrayAdapter<String>(
                            getActivity(), android.R.layout.simple_list_item_1, searchTypeList);
                    salesRepList.setAdapter(searchTypeAdapter);
                    noDataFound.setVisibility(View.GONE);
                }
            }
        } else {
            // Run the search for the given text.
            if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
                getAllEmployeesBySearchString(searchText);
            } else if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
                getCreateModify(selectObject, searchText);
            } else {
                getSalesRep(selectObject, searchText);
            }
        }

        tvSettingsMessage.setText(settingsMessage);
        // A tap first collapses an open search view. In a search instance that collapse reaches
        // onMenuItemActionCollapse, which pops the back stack.
        salesRepList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                if (null != searchItem) {
                    if (searchItem.isActionViewExpanded()) {
                        searchItem.collapseActionView();
                    }
                }
                // A search instance also forwards the tap to the fragment it was opened from,
                // found by the tag that switchSalesRep saved as fragmentName, so that fragment
                // runs its own selection path.
                if (isSearch) {
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (null != fragmentName && !"".equals(fragmentName)) {
                        Fragment salesRepFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (null != salesRepFragment) {
                            if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
                                ((SalesRep) salesRepFragment).setSalesRepOnClick(salesListData.get(position), null);
                            } else if (!isFromOptionList) { // from First level Assigned To fields..
                                ((SalesRep) salesRepFragment)
                                        .setSalesRepOnClick(null, searchTypeList.get(position));
                            }
                        }
                    }
                }
                // Employee-only fields and second-level lists index salesListData. Only the first
                // level indexes searchTypeList, since that is the only list it shows.
                if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
                    setSalesRepOnClick(salesListData.get(position), null);
                } else if (!isFromOptionList) { // from First level Assigned To fields..
                    setSalesRepOnClick(null, searchTypeList.get(position));
                } else {
                    setSalesRepOnClick(salesListData.get(position), null);
                }
            }
        });
        // Pushes the current pageTitle into the action bar. It is called by hand here because the
        // framework only calls onHiddenChanged when the hidden state changes.
        onHiddenChanged(false);
        setHasOptionsMenu(true);
        AppCommonUtil.hideSoftKeyboard(context, getView());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_page_menu, menu);

        // Reuses the shared home menu with create, advanced search and filter hidden. Search shows
        // only for employee-only fields or at the second level, where the rows are names.
        final MenuItem createAction = menu.findItem(R.id.action_create);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        final MenuItem advancedSearchAction = menu.findItem(R.id.action_advanced_search);
        final MenuItem filterAction = menu.findItem(R.id.action_filter);
        createAction.setVisible(false);
        advancedSearchAction.setVisible(false);
        filterAction.setVisible(false);
        if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject) || isFromOptionList) {
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }
        // This fragment listens to the SearchView's expand and collapse so that collapsing can
        // close a search instance.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search");
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        MenuItemCompat.setActionView(searchItem, searchView);
        // A search instance reopens the view with its query filled in but not submitted (false),
        // and drops focus so the keyboard stays hidden.
        if (isSearch) {
            // Set the Query icon to off
            searchView.setIconified(false);
            searchItem.expandActionView();
            searchView.setQuery(searchText, false);
            searchView.clearFocus();
            AppCommonUtil.hideSoftKeyboard(context, searchView);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // searchText keeps the trimmed query, so onHttpResponse shows the results header
                // only for a non-empty search.
                searchText = query.trim();
                // Inside a search instance the query reruns in place with the same dispatch as
                // onCreateView. Elsewhere a new search instance is opened instead.
                if (isSearch) {
                    if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
                        getAllEmployeesBySearchString(query.trim());
                    } else if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
                        getCreateModify(selectObject, query.trim());
                    } else {
                        getSalesRep(selectObject, query.trim());
                    }
                } else {
                    switchSalesRep(query.trim());
                }
                // Returning false leaves the SearchView's own submit handling in place.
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
        // The action-bar home button behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a search instance that copies this one's level, type, analytics name and settings
     * message, and records this fragment's tag so its taps can be forwarded back. The home page
     * activity shows it under the tag "SalesRepSearch".
     */
    private void switchSalesRep(String searchText) {
        SalesRep salesRep = new SalesRep(callBack, fromObject);
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("selectedObject", selectObject);
        bundle.putBoolean("isFromOptionList", isFromOptionList);
        bundle.putString("fragmentName", getTag());
        bundle.putString("analytics_screenName", analyticsScreenName);
        bundle.putString("settingsMessage", settingsMessage);
        bundle.putBoolean("isSearch", true);
        bundle.putString("searchText", searchText);
        salesRep.setArguments(bundle);
        // switchFragment is skipped when getActivity() returns null, as it does once the fragment
        // is detached.
        if (null != velvizaHomePage) {
            velvizaHomePage.switchFragment(salesRep, "SalesRepSearch");
        }
    }

    /**
     * Handles a click on a ListView item.
     *
     * @param salesListData  the selected name, if any
     * @param searchTypeList the selected search type, if any
     */
    private void setSalesRepOnClick(String salesListData, String searchTypeList) {
        // Employee-only fields return the id looked up by name together with the plain name, then
        // pop once to leave the list. A search instance skips that pop.
        if ("Referred By".equals(fromObject) || "Created By".equals(fromObject) || "Modified By".equals(fromObject) || "Assigned".equals(fromObject)) {
            callBack.onObjectSelect(salesReps.get(salesListData), salesListData,
                    fromObject, "N", isSettingsUpdated, null, null);
            if (!isSearch) {
                getFragmentManager().popBackStack();
            }
        } else if (!isFromOptionList) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            SalesRep salesRep = new SalesRep(callBack, fromObject);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromOptionList", true);
            bundle.putString("selectedObject", searchTypeList);
            bundle.putString("analytics_screenName", analyticsScreenName);
            salesRep.setArguments(bundle);
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.fl_right_container, salesRep, "SelectSalesRep")
                    .addToBackStack("SelectSalesRep");
            fragmentTransaction.commit();
        } else {
            // At the second level the label sent is name~~assigneeObjectId, where the id defaults
            // to "8" and switches by selectObject. For example, tapping "Ann Lee" under Contact
            // sends "Ann Lee~~2". The two pops then remove this level and the hidden first level.
            if ("CreateModify~Created".equals(fromObject) || "CreateModify~Updated".equals(fromObject)) {
                String assigneeObjectId = "8";
                if ("Contact".equals(selectObject)) {
                    assigneeObjectId = "2";
                }
                callBack.onObjectSelect(salesReps.get(salesListData), salesListData + "~~" + assigneeObjectId, fromObject, "N", isSettingsUpdated, null, null);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            } else {
                String assigneeObjectId = "8";
                if ("Team".equals(selectObject)) {
                    assigneeObjectId = "91";
                }
                callBack.onObjectSelect(salesReps.get(salesListData), salesListData + "~~" + assigneeObjectId, fromObject, "N", isSettingsUpdated, null, null);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Loads employees for the employee-only fields. The request tag equals the action name, so
     * onHttpResponse matches it with equals.
     */
    private void getAllEmployeesBySearchString(String searchString) {
        url = "dao/employee?a=getAllEmployeesBySearchStringWithOutExistingEmployee";
        requestObject = "getAllEmployeesBySearchStringWithOutExistingEmployee";
        requestType = "get";
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("query", searchString.trim()));
        params.add(new VelvizaNameValuePair("serachType", "Employee"));
        params.add(new VelvizaNameValuePair("fromApp", "leadReferred"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context, url, params,
                this, requestType, requestObject, false, true);
    }

    /**
     * Loads employees or teams for the remaining fields. The tag carries the type after "~", for
     * example "getSalesRep~Team", which onHttpResponse splits to word its empty-result message.
     */
    private void getSalesRep(String searchType, String searchData) {
        if ("Team".equals(searchType)) {
            pageTitle = "Select Team";
        } else {
            pageTitle = "Select Employee";
        }
        // The new title is pushed right away because a type has just been chosen.
        onHiddenChanged(false);
        url = "dao/employee?a=getAllEmployeesOrTeamsBySearchText";
        requestObject = "getSalesRep~" + searchType;
        requestType = "get";
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("query", searchData.trim()));
        params.add(new VelvizaNameValuePair("serachType", searchType));
        commonUtil.executeHttpCall(context, url, params,
                this, requestType, requestObject, false, true);
    }

    /**
     * Employee and Contact use different endpoints, parameters and reply keys. The type rides in
     * the tag as "getCreateModify~Employee" or "getCreateModify~Contact".
     */
    private void getCreateModify(String searchType, String searchData) {
        requestObject = "getCreateModify~" + searchType;
        requestType = "get";
        params = new ConnectionList();
        if ("Employee".equals(searchType)) {
            pageTitle = "Select Employee";
            onHiddenChanged(false);
            url = "dao/employee?a=getEmployeesBySearchTextForEmployeesApp";
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Only this one window (iDisplayStart 0, iDisplayLength 100) is requested, and this
            // class never asks for a later one.
            params.add(new VelvizaNameValuePair("iDisplayLength", "100"));
            params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
            params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
            params.add(new VelvizaNameValuePair("status", searchType));
        } else if ("Contact".equals(searchType)) {
            pageTitle = "Select Contact";
            onHiddenChanged(false);
            url = "dao/v6/contacts?a=getAllBySearchText";
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                    .getSessionKey()));
            params.add(new VelvizaNameValuePair("searchText", searchData.trim()));
            params.add(new VelvizaNameValuePair("startIndex", "0"));
        }
        commonUtil.executeHttpCall(context, url, params,
                this, requestType, requestObject, false, true);
    }

    /**
     * The fromObject parameter shadows the field here. It is compared against the requestObject
     * tags built by the three loaders, not against the field name.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException {
        // A "Settings Updated" reply sets the flag and resends the stored request through the
        // seven-argument overload. Replies that arrive while the fragment is not visible are
        // ignored.
        if ("Settings Updated".equals(responseString) && isVisible()) {
            isSettingsUpdated = true;
            commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
        } else {
            if (responseString != null && isVisible()) {
                JSONArray data;
                // The header appears only for a non-empty search. Its wording follows the type at
                // the second level and falls back to employees everywhere else.
                if (isSearch && !"".equals(searchText)) {
                    String searchLabel = context.getResources().getString(R.string.search_results);
                    if (isFromOptionList && "Team".equals(selectObject)) {
                        searchLabel = context.getResources().getString(R.string.teams) + " " + context.getResources().getString(R.string.search_results);
                    } else if (isFromOptionList && "Contact".equals(selectObject)) {
                        searchLabel = context.getResources().getString(R.string.contacts_string) + " " + context.getResources().getString(R.string.search_results);
                    } else if (isFromOptionList) {
                        searchLabel = context.getResources().getString(R.string.employees) + " " + context.getResources().getString(R.string.search_results);
                    } else {
                        searchLabel = context.getResources().getString(R.string.employees) + " " + context.getResources().getString(R.string.search_results);
                    }
                    tvSearchLabel.setText(searchLabel);
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }

                // Uses contains rather than equals because the tag carries the type suffix.
                if (fromObject.contains("getSalesRep")) {
                    // For example, "getSalesRep~Team" splits to {"getSalesRep", "Team"}, which
                    // gives "No teams found." for an empty array.
                    String[] frmObject = fromObject.split("~");
                    JSONObject salesRepResponse = new JSONObject(responseString);
                    if (salesRepResponse.has("data")) {
                        data = salesRepResponse.getJSONArray("data");
                    } else {
                        data = null;
                    }
                    // A reply without "data" leaves the current list and map as they were.
                    if (data != null) {
                        salesReps = new HashMap<String, String>();
                        if (data.length() != 0) {
                            noDataFound.setVisibility(View.GONE);
                            tvSettingsMessage.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                            noDataFound.setText("No " + frmObject[1].toLowerCase(Locale.getDefault()) + "s found.");
                            if ("Team".equals(frmObject[1])) { // Show only need to show for user don't have configure their team
                                tvSettingsMessage.setVisibility(View.VISIBLE);
                            } else {
                                tvSettingsMessage.setVisibility(View.GONE);
                            }
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject salesdata = data.getJSONObject(i);
                            // Employee rows are keyed as "first last" trimmed, so "Ann" and ""
                            // give "Ann". Team rows are keyed by name, and rows with neither id
                            // are skipped. getString throws JSONException here when a name field
                            // is missing.
                            if (salesdata.has("employeeId")) {
                                salesReps.put((salesdata.getString("firstName") + " "
                                        + salesdata.getString("lastName")).trim(),
                                        salesdata.getString("employeeId"));
                            } else if (salesdata.has("teamId")) {
                                salesReps.put(salesdata.getString("name"),
                                        salesdata.getString("teamId"));
                            }
                        }
                        // Names are sorted in String natural order, which is case-sensitive, and a
                        // fresh adapter replaces the old one.
                        salesListData = new ArrayList<String>(salesReps.keySet());
                        Collections.sort(salesListData);
                        salesData = new SalesData(context, android.R.layout.simple_list_item_1, salesListData);
                        salesRepList.setAdapter(salesData);
                    }
                } else if ("getAllEmployeesBySearchStringWithOutExistingEmployee".equals(fromObject)) {
                    JSONObject responseJson = new JSONObject(responseString);
                    if (responseJson.has("data")) {
                        data = responseJson.getJSONArray("data");
                    } else {
                        data = null;
                    }
                    if (data != null) {
                        salesReps = new HashMap<String, String>();
                        if (data.length() != 0) {
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                            noDataFound.setText("No employees found.");
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject salesdata = data.getJSONObject(i);
                            // Missing fields fall back to empty strings here, so a row with no
                            // names is keyed as "" with its id.
                            String employeeId = salesdata.has("employeeId") ? salesdata.getString("employeeId") : "";
                            String firstName = salesdata.has("firstName") ? salesdata.getString("firstName") : "";
                            String lastName = salesdata.has("lastName") ? salesdata.getString("lastName") : "";
                            salesReps.put((firstName + " " + lastName).trim(), employeeId);
                        }
                        salesListData = new ArrayList<String>(salesReps.keySet());
                        Collections.sort(salesListData);
                        salesData = new SalesData(context, android.R.layout.simple_list_item_1, salesListData);
                        salesRepList.setAdapter(salesData);
                    }
                }
                if (fromObject.contains("getCreateModify")) {
                    String[] frmObject = fromObject.split("~");
                    JSONObject responseJson = new JSONObject(responseString);
                    // Employee replies list rows under "aaData" and contact replies under "data".
                    // Any other suffix leaves data null, so nothing is updated.
                    if (frmObject.length == 2 && "Employee".equals(frmObject[1])) {
                        if (responseJson.has("aaData")) {
                            data = responseJson.getJSONArray("aaData");
                        } else {
                            data = null;
                        }
                    } else if (frmObject.length == 2 && "Contact".equals(frmObject[1])) {
                        if (responseJson.has("data")) {
                            data = responseJson.getJSONArray("data");
                        } else {
                            data = null;
                        }
                    } else {
                        data = null;
                    }
                    if (data != null) {
                        salesReps = new HashMap<String, String>();
                        if (data.length() != 0) {
                            noDataFound.setVisibility(View.GONE);
                            tvSettingsMessage.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                            noDataFound.setText("No " + frmObject[1].toLowerCase(Locale.getDefault()) + "s found.");
                            // For an empty list the settings message is shown only for contacts.
                            if ("Contact".equals(frmObject[1])) {
                                tvSettingsMessage.setVisibility(View.VISIBLE);
                            } else {
                                tvSettingsMessage.setVisibility(View.GONE);
                            }
                        }
                        // optString yields "" for missing fields, so rows do not throw here. A
                        // contact row is keyed by its name and maps to its contactId.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject salesdata = data.getJSONObject(i);
                            if (salesdata.has("employeeId")) {
                                salesReps.put((salesdata.optString("firstName") + " "
                                                + salesdata.optString("lastName")).trim(),
                                        salesdata.optString("employeeId"));
                            } else if (salesdata.has("contactId")) {
                                salesReps.put((salesdata.optString("firstName") + " "
                                                + salesdata.optString("lastName")).trim(),
                                        salesdata.optString("contactId"));
                            }
                        }
                        salesListData = new ArrayList<String>(salesReps.keySet());
                        Collections.sort(salesListData);
                        salesData = new SalesData(context, android.R.layout.simple_list_item_1, salesListData);
                        salesRepList.setAdapter(salesData);
                    }
                }
            }
        }
        // The progress overlay is removed after every reply, including ignored ones and ones that
        // triggered a resend.
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            velvizaHomePage.updateActionBarDetails(pageTitle, null);
        }
    }

    /**
     * Adapter over the sorted names. Each row is the plain TextView of simple_list_item_1 showing
     * one name.
     */
    public class SalesData extends ArrayAdapter<String> {
        List<String> salesReps;
        Context context;
        int resourceId, padding;

        public SalesData(Context context, int resource, List<String> salesReps) {
            super(context, resource, salesReps);
            this.context = context;
            this.salesReps = salesReps;
            resourceId = resource;
            padding = (int) commonUtil.convertDpValueToPx(context, 10);
        }

        @Override
        public int getCount() {
            return salesReps.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, and callers work from the name at that position
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // A row is inflated only when the list offers no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                vi = inflater.inflate(android.R.layout.simple_list_item_1,
                        parent, false);
            }
            // The cast holds because the root view of simple_list_item_1 is a TextView.
            TextView name = (TextView) vi;
            name.setText(salesReps.get(position));
            return vi;
        }
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
