/*
 * Shows a fragment that lists call-log activities in one of two modes, chosen by the
 * "isFromActivitiesList" argument. In list mode it reads cached rows from the call-log content
 * provider through a cursor loader keyed by "objectId : objectRefId". It asks AppUtil.startService
 * for pages of data and, in onReceiveResult, restarts the loader and updates the paging counters.
 * In search mode it posts search-text or advanced-search requests through
 * AppCommonUtil.executeHttpCall, collects the JSON replies in callLogList in onHttpResponse, and
 * shows them with the inner CallLogListAdapter. Each search is opened by pushing a new instance of
 * this fragment with search flags through switchCallLogsList. ScrollListener drives paging in both
 * modes through startIndex, numRecords, staleCount, countOfRecords and isCalled, which the
 * response handlers also write.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.velviza.activities.callLog.CallLogCreate;
import com.velviza.velviza.adapters.ListAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ActivitiesCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogsList extends Fragment implements
        OnHttpResponse , APIResponseHandler, OnTagSelect, OnObjectSelect,
        MenuItemCompat.OnActionExpandListener, LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener{

    /**
     * Set to the host activity in onCreateView. Most helpers, adapters and resource lookups in
     * this class use it.
     */
    Context context;
    Spinner sp_show, sp_type, sp_billable, sp_searchIn, sp_durationType,
            sp_employees;
    TextView tv_callDateFrom, tv_callDateTo, tv_startTimeFrom, tv_startTimeTo,
            tv_createdOnFrom, tv_createdOnTo, tv_createdBy, tv_modifiedBy,
            tv_modifiedOnFrom, tv_modifiedOnTo, tv_callSummary, tvSearchLabel;
    EditText et_subject;
    EditText et_durationFrom, et_durationTo;
    LinearLayout ll_labelContainer, listContainer;
    ImageView iv_tags, iv_createdByRemove, iv_modifiedByRemove;
    ListView lv_CallLog;
    TextView tv_NoCallLogFound;
    private ListAdapter listAdapter;
    String analyticsName;
    /**
     * Read from the arguments, with 0 when a key is absent. Together they form the list identifier
     * "objectId : objectRefId" (for example "5 : 12"), which keys the provider rows and ends every
     * fragment tag built here.
     */
    long objectId, objectRefId;
    String objectRefName;
    String isFrom, associationType;
    private MenuItem searchItem;
    /**
     * Holds the advanced-search form. It is filled with CallLogCreate's rendered view, and
     * onCreateOptionsMenu reads its visibility to decide whether the advanced item acts as a
     * submit button.
     */
    LinearLayout llay_advanceSearchContainer = null;
    AppCommonUtil commonUtil;
    /**
     * isCalled blocks a second page request while one is pending, and isViewMore marks that the
     * pending or last request appends a page. isSearch and isAdvancedSearch pick which request
     * family a reload or retry uses. isFromActivitiesList selects search mode over list mode.
     */
    boolean isCalled = false, isViewMore = false, isSearch = false,
            isAdvancedSearch = false, isFromActivitiesList = false;
    boolean isFromAppViewPage = false;
    /**
     * Holds the query sent by getActivitiesBySearchText. It is passed on in the bundle when a new
     * search fragment is pushed.
     */
    String searchText = "";
    /**
     * Holds the offset of the next page request. ScrollListener advances it, while refreshList and
     * each new search reset it to 0.
     */
    int startIndex = 0;
    /**
     * Holds the page size sent with every request. refreshList enlarges it to refetch everything
     * already loaded, and the search-mode scroll handler sets it back to 25.
     */
    int numRecords = 25;
    /**
     * Holds the total reported by the server. The value 0 means none reported yet or truly empty.
     * The value -1 is set when cached rows exist or a view-more request failed, and it lets the
     * list-mode scroll handler keep asking for more.
     */
    int countOfRecords = 0;
    int listPosition = 0;
    /**
     * Holds the item count past which scrolling in list mode re-fetches the page that has come
     * into view. It grows by 25 each time, and refreshList and view-more requests reset it.
     */
    int staleCount = 25;
    /**
     * Holds the last advanced-search parameters, either from getAdvancedSearchJSONData or from
     * CallLogCreate.getAdvancedSearchParams. They are appended to each advanced-search request.
     */
    ConnectionList advanceSearchParams;
    /**
     * Holds the search results gathered so far. A first-page reply replaces it and a view-more
     * reply appends to it, and item clicks pass it on as the "activityList" string.
     */
    JSONArray callLogList;
    boolean isFromOtherApp;
    private ProgressBar pbViewMore;
    private View searchHeaderDivider;
    /**
     * Set to a CallLogCreate in "AdvancedSearch" mode in onCreateView. It renders the search form
     * and supplies its parameters. It is only set on the advanced-search path, and every later
     * caller depends on that.
     */
    ActivitiesCreate activitiesCreate;
    /**
     * Created on the first search reply and reused for view-more replies through swapList.
     */
    CallLogListAdapter callLogsListAdapter = null;
    /**
     * Passed to the Tags picker as the checked names. onTagSelect resets it to a new empty list.
     */
    ArrayList<String> tagstextnames = null;
    DefaultConstants defaultConstants;
    MessageLogger logger;
    ScrollView svAdvancedSearch;
    /**
     * Holds an empty JSON object, sent as the "selectedTags" value in each list-mode request.
     */
    JSONObject selectedTags = null;
    ScrollView sv_advanceSearchScroller = null;
    /**
     * Holds the tags added in the Tags picker. It is cleared whenever the advanced-search form is
     * rendered again.
     */
    List<DropDown> addedList = null;

    /**
     * Holds the host activity, cast in onCreateView. It is used to switch fragments, show toasts,
     * refresh the options menu and set the action bar.
     */
    VelvizaHomePage velvizaHomePage;
    View view;
    private RelativeLayout rlProgressContainer;

    /**
     * View initialization which used to set listener for views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the shared list layout, reads the arguments and then takes one of two startup
        // paths. Search mode renders the advanced form or starts a text search at once. List mode
        // checks the provider cache, requests the first page and sets up the footer and analytics.
        // Both paths then set the action bar, the empty view, item clicks and, in list mode only,
        // pull-to-refresh. getArguments() must be non-null, because every read below dereferences
        // it.
        view = inflater.inflate(R.layout.activities_list, container, false);

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        logger = MessageLogger.getLoggerInstance();

        FloatingActionButton fabCreate = (FloatingActionButton) view
                .findViewById(R.id.fab_createaction);

        int color = getResources().getColor(R.color.primary);
        fabCreate.setColor(color);

        lv_CallLog = (ListView) view.findViewById(R.id.lv_activities);
        tv_NoCallLogFound = (TextView) view
                .findViewById(R.id.tv_no_data_found);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view
                .findViewById(R.id.search_header_divider);

        llay_advanceSearchContainer = (LinearLayout) view
                .findViewById(R.id.ll_advanced_search_container);

        rlProgressContainer = (RelativeLayout)view.findViewById(R.id.rl_progressContainer);

        listContainer = (LinearLayout)view.findViewById(R.id.ll_list_container);

        srlCallLogList = (SwipeRefreshLayout)view.findViewById(R.id.srl_activities_list);
        srlCallLogListNoMessage = (SwipeRefreshLayout)view.findViewById(R.id.srl_activities_no_message);
        svAdvancedSearch = (ScrollView)view.findViewById(R.id.sv_advanced_search);

        // Pull-to-refresh stays off until list mode turns it on later in this method or
        // onReceiveResult turns it on after a reply.
        srlCallLogList.setEnabled(false);

        context = getActivity();

        commonUtil = new AppCommonUtil(context);
        numRecords = 25;
        // Each key is optional: numbers fall back to 0, strings to null and flags to false.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = (getArguments().containsKey("objectRefId")) ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFrom = (getArguments().containsKey("isFrom")) ? getArguments().getString("isFrom") : null;
        isFromAppViewPage = getArguments().getBoolean("isAppViewPage", false);
        isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);
        associationType = getArguments().getString("associationType", null);
        isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList", false);
        selectedTags = new JSONObject();
        addedList = new ArrayList<DropDown>();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // The call-log advanced-search layout is added into the container before either mode runs.
        // The advanced path then renders CallLogCreate's form into the same container.
        View advanceSearchView = LayoutInflater.from(context).inflate(R.layout.calllog_advance_container, container, false);
        llay_advanceSearchContainer.addView(advanceSearchView);

        // Search-mode startup: the flags and query come from the bundle that switchCallLogsList
        // built.
        if (isFromActivitiesList) {
            /******fetching data from bundle*****/
            isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch", false);
            // A missing "searchText" leaves searchText null, and getActivitiesBySearchText trims
            // it, so a text search needs that key.
            isSearch = getArguments().getBoolean("isSearch", false);

            searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : null;
            analyticsName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";

            // Hides the list and shows an empty form built by CallLogCreate. No request is sent
            // until the user submits it through the options menu.
            if (isAdvancedSearch) {
                llay_advanceSearchContainer.setVisibility(View.VISIBLE);
                lv_CallLog.setVisibility(View.GONE);
                addedList.clear();
                tagstextnames = new ArrayList<String>();
                commonUtil.clearAllSearchData(llay_advanceSearchContainer);
                analyticsName += ": " + getResources().getString(R.string.advanced_search);
                AppAnalyticsUtil.setAnalytics(analyticsName);
                activitiesCreate = new CallLogCreate();
                Bundle __bundle = new Bundle();
                __bundle.putLong("objectId", objectId);
                __bundle.putString("actionType", "AdvancedSearch");
                __bundle.putBoolean("isCreate", false);
                activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), __bundle);
                activitiesCreate.renderView(llay_advanceSearchContainer);
                svAdvancedSearch.setVisibility(View.VISIBLE);

            } else if (isSearch) {
                // Runs the text search right away, so results replace the list as soon as the
                // reply arrives.
                analyticsName += ": " + getResources().getString(R.string.search);
                AppAnalyticsUtil.setAnalytics(analyticsName);
                getActivitiesBySearchText(searchText);
            }

            /**** Adding scroll listener for list **************************************/
            lv_CallLog.setOnScrollListener(new ScrollListener());

        } else {
            /***************** getting call logs list items ***************/
            if ("home".equals(isFrom)) {
                // On the home page the list belongs to the signed-in employee, so objectRefId
                // becomes that employee's id. A null id becomes 0, and a non-numeric id throws
                // NumberFormatException. It must be set before the list identifier is built.
                objectRefId = Long.parseLong(defaultConstants.getUserData().getEmployeeId() != null ? defaultConstants.getUserData().getEmployeeId() : "0");
            }
            String listIdentifier = objectId + " : " + objectRefId;
            // Checks whether the provider already holds rows for this list. An empty cache makes
            // the first fetch a view-more load with countOfRecords 0 and isCalled true, which
            // stops the scroll handler from firing a second request first. Cached rows set
            // countOfRecords to -1, so further pages may be requested before the server reports a
            // total.
            Cursor cursor = getActivity().getContentResolver().query(ListHelper.CALLLOG_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
            if (cursor.getCount() == 0) {
                isCalled = true;
                isViewMore = true;
                countOfRecords = 0;
            } else {
                isViewMore = false;
                countOfRecords = -1;
            }
            // The cursor is only used for its count, so it is closed here. The loader opens its
            // own.
            cursor.close();

            // startIndex is still 0 here, so this fetches the first page.
            getAllActivities(startIndex, isViewMore);
            // The footer's spinner is shown during view-more loads. Because the footer is part of
            // the list, it counts in the scroll handler's totalItemCount, which is why that
            // handler subtracts one.
            View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lv_CallLog, false);
            pbViewMore = (ProgressBar) vViewMoreFooter.findViewById(R.id.pb_view_more);
            pbViewMore.setVisibility(View.GONE);
            // The footer is added as not selectable, so taps on the spinner row do not reach the
            // item click handler.
            lv_CallLog.addFooterView(vViewMoreFooter, null, false);
            lv_CallLog.setFooterDividersEnabled(false);

            /**** call the analytics call ***********************************/
            analyticsName = getResources().getString(R.string.homepage);
            // Builds the analytics screen name. Home gives the home page label. Otherwise, if
            // getObjectToApp returns a non-empty app name, it becomes "<app>: Collaboration". The
            // call-logs label is appended in every case.
            if ("home".equals(isFrom)) {
                analyticsName = getResources().getString(R.string.homepage);
                objectRefId = Long.parseLong(defaultConstants.getUserData().getEmployeeId() != null ? defaultConstants.getUserData().getEmployeeId() : "0");

            } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
            }
            analyticsName += ": " + getResources().getString(R.string.calllogs_string);
            AppAnalyticsUtil.setAnalytics(analyticsName);
        }
        // setting title for action bar
        onHiddenChanged(false);

        // Sets the empty-state text and image used by the no-message layout.
        tv_NoCallLogFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nocalllog, 0, 0);
        tv_NoCallLogFound.setText("No call logs found.");

        /****set bundle data to call log list item**************************************/
        Bundle listDataBundle = new Bundle();
        listDataBundle.putLong("objectId", objectId);
        listDataBundle.putLong("objectRefId", objectRefId);
        listDataBundle.putString("objectRefName", objectRefName);
        listDataBundle.putString("isFrom", isFrom);
        listDataBundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
        if (isFromActivitiesList && callLogList != null) {
            listDataBundle.putString("activityList", callLogList.toString());
        }
        String listIdentifier = objectId + " : " + objectRefId;
        listDataBundle.putString("activityType", "Call Log");
        listDataBundle.putString("providerURIList", ListHelper.CALLLOG_LIST_URI.toString());
        listDataBundle.putString("listIdentifierId", listIdentifier);
        String associated = associationType;
        if ("home".equals(isFrom)) {
            associated = "Call Logs";
        }
        listDataBundle.putString("associationType", associated);

        String fragmentName = getTag();
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        listDataBundle.putString("fragmentName", fragmentName);

        // The bundle is rebuilt at click time so that it carries the current callLogList and the
        // objectRefId, which onHiddenChanged may have reloaded. The clicked position goes in as
        // "indexPosition". Since the list has no header views, it is the row index.
        lv_CallLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Bundle listDataBundle = new Bundle();
                listDataBundle.putLong("objectId", objectId);
                listDataBundle.putLong("objectRefId", objectRefId);
                listDataBundle.putString("objectRefName", objectRefName);
                listDataBundle.putString("isFrom", isFrom);
                listDataBundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
                if (isFromActivitiesList && callLogList != null) {
                    listDataBundle.putString("activityList", callLogList.toString());
                }
                String listIdentifier = objectId + " : " + objectRefId;
                listDataBundle.putString("activityType", "Call Log");
                listDataBundle.putString("providerURIList", ListHelper.CALLLOG_LIST_URI.toString());
                listDataBundle.putString("listIdentifierId", listIdentifier);
                String associated = associationType;
                if ("home".equals(isFrom)) {
                    associated = "Call Logs";
                }
                listDataBundle.putString("associationType", associated);

                String fragmentName = getTag();
                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                listDataBundle.putString("fragmentName", fragmentName);

                listDataBundle.putInt("indexPosition", position);
                // call the another container to diplay list item details
                Fragment viewFragment;
                // On the home page the detail opens in ActivitiesFragment with a fixed right-hand
                // menu of four entries. Elsewhere it opens in ViewActivityObject.
                if ("home".equals(isFrom)) {
                    ArrayList<String> rightMenuList = new ArrayList<String>();
                    rightMenuList.add("News Feed");
                    rightMenuList.add("Emails");
                    rightMenuList.add("Notes");
                    rightMenuList.add("Documents");
                    listDataBundle.putStringArrayList("rightMenuList", rightMenuList);
                    viewFragment = new ActivitiesFragment();

                } else {
                    viewFragment = new ViewActivityObject();
                }
                viewFragment.setArguments(listDataBundle);
                // The tag depends on where the list lives. For example, objectId 7 and objectRefId
                // 33 outside home give "AppViewCallLogs_7_33", or "ActivityViewCallLogs_7_33" when
                // objectId equals OBJECT_EMAIL.
                String tagName = "ViewCallLogs";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewCallLogs";
                    } else {
                        tagName = "AppViewCallLogs";
                    }
                }
                tagName += "_" + objectId + "_" + objectRefId;

                velvizaHomePage.switchFragment(viewFragment, tagName);
            }
        });

        // List mode only: the create button is shown, the no-message layout becomes the empty
        // view, and both swipe layouts share one PullToRefresh listener so either can reload the
        // first page.
        if (!isFromActivitiesList) {
            fabCreate.setVisibility(View.VISIBLE);

            lv_CallLog.setEmptyView(srlCallLogListNoMessage);
            srlCallLogList.setEnabled(true);
            srlCallLogList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark, android.R.color.holo_purple);
            PullToRefresh pullToRefresh = new PullToRefresh();
            srlCallLogList.setOnRefreshListener(pullToRefresh);

            srlCallLogListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark, android.R.color.holo_purple);
            srlCallLogListNoMessage.setOnRefreshListener(pullToRefresh);
        }

        /********setting on click listener for create button********************/
        fabCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // switchCallLogCreate opens the form only when no fragment is registered under
                // this tag.
                switchCallLogCreate("CallLogs_New");
            }
        });

        return view;
    }

    /**
     * Called when all view get launched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setHasOptionsMenu makes onCreateOptionsMenu run for this fragment. In list mode it shows
        // the progress container and attaches a cursor-backed ListAdapter that starts with no
        // cursor. It then starts loader 0 with this fragment as callbacks, and onLoadFinished
        // hands the adapter its cursor.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (!isFromActivitiesList) {
            rlProgressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(AppConstants.OBJECT_ACTIVITIES, context, "Call Log");
            listAdapter = new ListAdapter(getActivity(), null, false, AppConstants.OBJECT_ACTIVITIES, "Call Log", renderHelper);
            lv_CallLog.setAdapter(listAdapter);
            // List mode sets its scroll listener here, once the adapter exists, while search mode
            // sets it in onCreateView.
            lv_CallLog.setOnScrollListener(new ScrollListener());
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Passes the text to the host activity's toast.
     */
    public void showToast(String text) {
        velvizaHomePage.showToast(text);
    }


    /**
     * render the layout for call log advance search.
     */

    private void renderAdvanceSearchLayout(View advanceSearchView) {
        // Binds the advanced-search widgets inside the given view and fills the fixed spinners. If
        // online, it also requests the search-in objects and the employee list, which come back
        // through onHttpResponse. It wires every picker and selector. removedList is shared with
        // the Tags picker so that both sides see the same removals.
        Map<String, DropDown> removedList = new HashMap<String, DropDown>();
        sv_advanceSearchScroller = (ScrollView) advanceSearchView.findViewById(R.id.advanceSearchScoller);
        TableRow trEmployees = (TableRow) advanceSearchView.findViewById(R.id.tr_employees);
        sp_show = (Spinner) advanceSearchView.findViewById(R.id.sp_advance_show);
        sp_employees = (Spinner) advanceSearchView.findViewById(R.id.sp_employees);
        sp_searchIn = (Spinner) advanceSearchView.findViewById(R.id.sp_search_in);
        et_subject = (EditText) advanceSearchView.findViewById(R.id.et_subject);
        sp_type = (Spinner) advanceSearchView.findViewById(R.id.sp_type);
        tv_callDateFrom = (TextView) advanceSearchView.findViewById(R.id.tv_call_date_from);
        TextView tv_callDateFrom_datePicker = (TextView) advanceSearchView.findViewById(R.id.tv_call_date_from_datepicker);
        tv_callDateTo = (TextView) advanceSearchView.findViewById(R.id.tv_call_date_to);
        TextView tv_callDateTo_datePicker = (TextView) advanceSearchView.findViewById(R.id.tv_call_date_to_datepicker);
        ll_labelContainer = (LinearLayout) advanceSearchView.findViewById(R.id.ll_labelsContainer);
        iv_tags = (ImageView) advanceSearchView.findViewById(R.id.iv_tags);
        tv_startTimeFrom = (TextView) advanceSearchView.findViewById(R.id.tv_start_time_from);
        tv_startTimeTo = (TextView) advanceSearchView.findViewById(R.id.tv_start_time_to);
        sp_billable = (Spinner) advanceSearchView.findViewById(R.id.sp_billable);
        sp_durationType = (Spinner) advanceSearchView.findViewById(R.id.sp_durationType);
        tv_createdBy = (TextView) advanceSearchView.findViewById(R.id.tv_createdby);
        tv_createdOnFrom = (TextView) advanceSearchView.findViewById(R.id.tv_createdon_from);
        TextView tv_createdOnFrom_datePicker = (TextView) advanceSearchView.findViewById(R.id.tv_createdon_from_datepicker);
        tv_createdOnTo = (TextView) advanceSearchView.findViewById(R.id.tv_createdon_to);
        TextView tv_createOnTo_datePicker = (TextView) advanceSearchView.findViewById(R.id.tv_createdon_to_datepicker);
        tv_modifiedBy = (TextView) advanceSearchView .findViewById(R.id.tv_modifiedby);
        tv_modifiedOnFrom = (TextView) advanceSearchView .findViewById(R.id.tv_modifiedon_from);
        TextView tv_modifiedOnFrom_datePicker = (TextView) advanceSearchView .findViewById(R.id.tv_modifiedon_from_datepicker);
        tv_modifiedOnTo = (TextView) advanceSearchView .findViewById(R.id.tv_modifiedon_to);
        TextView tv_modifiedOnTo_datePicker = (TextView) advanceSearchView .findViewById(R.id.tv_modifiedon_to_datepicker);
        tv_callSummary = (TextView) advanceSearchView .findViewById(R.id.advance_call_summary);
        iv_createdByRemove = (ImageView) advanceSearchView .findViewById(R.id.iv_createdby_remove);
        iv_modifiedByRemove = (ImageView) advanceSearchView .findViewById(R.id.iv_modifiedby_remove);
        et_durationFrom = (EditText) advanceSearchView .findViewById(R.id.et_duration_time_from);
        et_durationTo = (EditText) advanceSearchView .findViewById(R.id.et_duration_time_to);

        // The index maps to a duration code in getAdvancedSearchJSONData: Seconds 0, Minutes 1,
        // Hours 2, and "Select" -1.
        List<String> durationType = new ArrayList<String>();
        durationType.add("Select");
        durationType.add("Seconds");
        durationType.add("Minutes");
        durationType.add("Hours");
        AppCommonUtil.FillCustomDropDown durationTypeAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, durationType);
        sp_durationType.setAdapter(durationTypeAdapter);
        /* get all DropDown data */
        if (commonUtil.isConnectingToInternet()) {
            // Both replies fill spinners in onHttpResponse. When offline they stay without an
            // adapter, and getAdvancedSearchJSONData then sends "-1" for search-in.
            commonUtil.getAvailableSearchInObjects(this, true);
            commonUtil.getAllEmployeeIdsByRole(this);
        } else {

            commonUtil.showConfirmation(view);
        }

        /******dropdown values for show*****/
        List<String> showList = new ArrayList<String>();
        // The order maps to scope codes in getAdvancedSearchJSONData: My 1, All 0, My Team 2 and
        // An Employee's 3.
        showList.add("My Call Logs");
        showList.add("All Call Logs");
        showList.add("My Team Call Logs");
        showList.add("An Employee's Call Logs");
        AppCommonUtil.FillCustomDropDown showAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, showList);
        sp_show.setAdapter(showAdapter);
        // The employee row is visible only for "An Employee's Call Logs". Its spinner choice is
        // sent as employeeIds.
        sp_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                String selectedData = (String) sp_show.getItemAtPosition(arg2);
                if ("An Employee's Call Logs".equals(selectedData)) {
                    trEmployees.setVisibility(View.VISIBLE);

                } else {
                    trEmployees.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /***** to show dropdown value for call type *****/
        List<String> typeList = new ArrayList<String>();
        // The position minus one becomes callTypeCode, so Incoming sends "0" and Outgoing sends
        // "1". These match the icons chosen in CallLogListAdapter.getView. The placeholder sends
        // "".
        typeList.add("Please choose");
        typeList.add("Incoming");
        typeList.add("Outgoing");
        AppCommonUtil.FillCustomDropDown typeAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, typeList);
        sp_type.setAdapter(typeAdapter);

        /****to show dropdown values for billable****/
        List<String> billableList = new ArrayList<String>();
        // The position minus one becomes isBillable, so Yes sends "0" and No sends "1". The
        // placeholder sends "-1".
        billableList.add("Please Choose");
        billableList.add("Yes");
        billableList.add("No");
        AppCommonUtil.FillCustomDropDown billableAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, billableList);
        sp_billable.setAdapter(billableAdapter);


        /*** Setting on click listener for all views *****************************************/
        tv_callDateFrom.setOnClickListener(new View.OnClickListener() {

            // Each date field disables itself, opens a DatePicker that writes into that TextView,
            // and re-enables after 100 ms. A quick second tap therefore cannot open two dialogs.
            @Override
            public void onClick(View v) {
                tv_callDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_callDateFrom, true,
                        null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        // The calendar icon beside a date field forwards the tap with performClick and has its own
        // 100 ms guard. Both routes open the same picker.
        tv_callDateFrom_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_callDateFrom_datePicker.setEnabled(false);
                tv_callDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callDateFrom_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_callDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_callDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_callDateTo, true,
                        null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_callDateTo_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_callDateTo_datePicker.setEnabled(false);
                tv_callDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callDateTo_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        // Time fields follow the same disable, pick and re-enable pattern, using TimePicker.
        tv_startTimeFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_startTimeFrom.setEnabled(false);
                DialogFragment newFragment = new TimePicker(tv_startTimeFrom);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_startTimeFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_startTimeTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_startTimeTo.setEnabled(false);
                DialogFragment newFragment = new TimePicker(tv_startTimeTo);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_startTimeTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_createdOnFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_createdOnFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_createdOnFrom,
                        true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_createdOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_createdOnFrom_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_createdOnFrom_datePicker.setEnabled(false);
                tv_createdOnFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_createdOnFrom_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_createdOnTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_createdOnTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_createdOnTo, true,
                        null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_createdOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_createOnTo_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_createOnTo_datePicker.setEnabled(false);
                tv_createdOnTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_createOnTo_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_modifiedOnFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_modifiedOnFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_modifiedOnFrom, true,
                        null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_modifiedOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });
        tv_modifiedOnFrom_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_modifiedOnFrom_datePicker.setEnabled(false);
                tv_modifiedOnFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_modifiedOnFrom_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_modifiedOnTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_modifiedOnTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tv_modifiedOnTo, true,
                        null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_modifiedOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_modifiedOnTo_datePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_modifiedOnTo_datePicker.setEnabled(false);
                tv_modifiedOnTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_modifiedOnTo_datePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        // One icon both picks and clears. With no name it opens the picker. With a name it clears
        // the text, resets the stored id to -1 and restores the "next" icon.
        // getAdvancedSearchJSONData reads the id only when the text is non-empty.
        iv_createdByRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tv_createdBy.getText().toString().trim())) {
                    tv_createdBy.performClick();
                } else {
                    tv_createdBy.setText("");
                    tv_createdBy.setId(-1);
                    iv_createdByRemove
                            .setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });
        // The view id of this field stores the picked employee id, as it does for created-by.
        // Starting it at 0 makes lastUpdatedBy send "0" until someone is picked.
        tv_modifiedBy.setId(0);
        iv_modifiedByRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tv_modifiedBy.getText().toString().trim())) {
                    tv_modifiedBy.performClick();
                } else {
                    tv_modifiedBy.setText("");
                    tv_modifiedBy.setId(0);
                    iv_modifiedByRemove
                            .setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });

        // Opens the SalesRep picker with this fragment as the callback. The choice returns through
        // onObjectSelect with fromObj "Created By". Offline, the field is made non-clickable and
        // passed to showConfirmation.
        tv_createdBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {

                        Fragment createdByFragment = new SalesRep(CallLogsList.this,
                                "Created By");
                        Bundle bundle = new Bundle();
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putString("analytics_screenName", analyticsName);
                        createdByFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(createdByFragment, "CreatedBy");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        tv_modifiedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Fragment modifiedByFragment = new SalesRep(CallLogsList.this, "Modified By");

                        Bundle bundle = new Bundle();
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putString("analytics_screenName", analyticsName);
                        modifiedByFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(modifiedByFragment, "ModifiedBy");
                    }
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
        /******Tags selection********************/
        iv_tags.setOnClickListener(new View.OnClickListener() {

            // Hides the keyboard and opens Tags bound to the label container and the shared added
            // and removed collections. The result returns through onTagSelect with fromObj "Tags".
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Tags tags = new Tags();
                        tags.initTags(CallLogsList.this, AppConstants.OBJECT_ACTIVITIES, "Tags", ll_labelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());
                        Bundle args = new Bundle();
                        args.putString("Tags", "Tags");
                        args.putStringArrayList("TagsChecked", tagstextnames);
                        args.putString("objectRefName", objectRefName);
                        args.putString("analytics_screenName", analyticsName);
                        args.putBoolean("isCreate", false);
                        tags.setArguments(args);
                        velvizaHomePage.switchFragment(tags, "Tags");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    /**
     * Handles a RESULT_OK bundle carrying response_code, error_status, isViewMore and
     * countOfRecords. It first restarts the loader so that the list re-reads the provider, but
     * only while attached, because getLoaderManager needs a host. It then updates the paging
     * state, the empty view and the refresh spinners.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK) {
            if (isAdded()) {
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
            // This local copy comes from the reply. The field of the same name is written further
            // down as this.isViewMore.
            boolean isViewMore = resultData.getBoolean("isViewMore", false);

            // The total is trusted only when there is no error status and the code is
            // RESULT_SUCCESS. A missing count counts as 0.
            if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
                countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords") : 0;
            } else {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
                // When a view-more load fails before any total is known, countOfRecords is set to
                // -1. The scroll handler's "countOfRecords == -1" test then allows another
                // attempt.
                if (isViewMore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            }
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                // The pending-request guard is released. The field stays true only after a
                // failure, so onMessageClick retries the same page as a view-more load.
                this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
            }

            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);

            // The empty layout appears only for a successful reply reporting zero records. Any
            // other outcome hides it and enables pull-to-refresh on the list.
            if (countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS) {
                srlCallLogListNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlCallLogListNoMessage.setVisibility(View.GONE);
                srlCallLogList.setEnabled(true);
            }

            // Stops whichever swipe spinner started this request.
            if (srlCallLogList != null && srlCallLogList.isRefreshing()) {
                srlCallLogList.setRefreshing(false);
            }

            if (srlCallLogListNoMessage.isRefreshing()) {
                srlCallLogListNoMessage.setRefreshing(false);
            }
        }
    }

    /**
     * Pushes a fresh instance of this fragment in search mode. It carries the current object
     * context, searchText, the analytics name and the parent's tag, and the new instance runs its
     * search from onCreateView. The tag follows the detail pattern, for example
     * "AppViewCallLogListSearch_7_33".
     */
    private void switchCallLogsList(boolean isFromActivitiesList, boolean isSearch, boolean isAdvancedSearch) {
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            /***************** set bundle data **********************/
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("isFrom", isFrom);
            bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
            bundle.putBoolean("isSearch", isSearch);
            bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
            bundle.putString("searchText", searchText);
            bundle.putString("analytics_screenName", analyticsName);

            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragmentName);
            bundle.putString("associationType", associationType);

            CallLogsList callLogsList = new CallLogsList();
            callLogsList.setArguments(bundle);

            String tagName = "CallLogListSearch";

            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityCallLogListSearch";
                } else {
                    tagName = "AppViewCallLogListSearch";
                }
            }
            tagName += "_" + objectId + "_" + objectRefId;

            velvizaHomePage.switchFragment(callLogsList, tagName);
        }
    }

    /**
     * Returns false when any date pair fails isValidDate in the user's date format, or when both
     * duration bounds are numeric and from exceeds to. Once a check fails, the later ones are
     * skipped. Only the duration failure shows the "Invalid Search." alert, for example from "10"
     * and to "5". With no user data the result is true.
     */
    public boolean compareDataForInvalidSearch() {
        boolean isValidDate = true;
        String callDateFrom = tv_callDateFrom.getText().toString().trim();
        String callDateTo = tv_callDateTo.getText().toString().trim();
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            String dateFormat = userData.getDateFormat();
            if (!commonUtil.isValidDate(dateFormat, callDateFrom, callDateTo,"")) {
                isValidDate = false;
            }

            String createdOnFrom = tv_createdOnFrom.getText().toString().trim();
            String createdOnTo = tv_createdOnTo.getText().toString().trim();
            if (!commonUtil.isValidDate(dateFormat, createdOnFrom, createdOnTo,"")&&isValidDate) {
                isValidDate = false;

            }
            String modifiedOnFrom = tv_modifiedOnFrom.getText().toString().trim();
            String modifiedOnTo = tv_modifiedOnTo.getText().toString().trim();
            if (!commonUtil.isValidDate(dateFormat, modifiedOnFrom, modifiedOnTo,"")&&isValidDate) {
                isValidDate = false;
            }


            String durationFrom = et_durationFrom.getText().toString().trim();
            String durationTo = et_durationTo.getText().toString().trim();
            // A bare "." is skipped because Double.parseDouble would throw on it. Such input is
            // also sent as empty by getAdvancedSearchJSONData.
            if (!"".equals(durationFrom) && !"".equals(durationTo) && !".".equals(durationFrom) && !".".equals(durationTo) && isValidDate) {

                 if (Double.parseDouble(durationFrom) > Double.parseDouble(durationTo)) {
                    isValidDate = false;
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", "Invalid Search.", 1, null, null, 0, null);
                }
            }
        }
        return isValidDate;

    }

    /**
     * Builds the params after retrieving the advance search data.
     * @return params for advance search.
     * @throws JSONException
     */
    private ConnectionList getAdvancedSearchJSONData() throws JSONException {

        /**** resetting the boolean flag related to search *****************/
        isSearch = false;
        // Resets the search state so the next request is a fresh first page. It reads every form
        // control into a searchData JSON string plus flat parameters. The result is also stored in
        // advanceSearchParams for later retries and paging. startIndex is not included, because
        // getActivitiesByAdvancedSearch adds it.
        isAdvancedSearch = true;
        isViewMore = false;
        startIndex = 0;
        /***************** retriving data from the options *****************/
        String durationTypeCode = "-1";
        // Concatenating with "" turns a null selection into "null", which matches no label and
        // leaves the code at "-1".
        String selectedItem = ""+sp_durationType.getSelectedItem();
        if ("Seconds".equals(selectedItem)) {
            durationTypeCode = "0";
        } else if ("Minutes".equals(selectedItem)) {
            durationTypeCode = "1";
        } else if ("Hours".equals(selectedItem)) {
            durationTypeCode = "2";
        }

        String searchInValue ="-1";

        // Without an adapter, as when offline or before the reply arrives, search-in stays "-1".
        if(sp_searchIn.getAdapter() != null) {
            DropDown searchInObject = (DropDown) sp_searchIn.getSelectedItem();
            searchInValue = searchInObject.getId();
        }

        /************************** build the params ***************************/
        JSONObject searchData = new JSONObject();
        searchData.put("searchIn", searchInValue);
        searchData.put("durationTypeCode", durationTypeCode);
        searchData.put("subject", et_subject.getText().toString().trim());
        searchData.put("description", tv_callSummary.getText().toString().trim());
        String isBillable = "-1";
        if (sp_billable.getSelectedItemPosition() != 0) {
            isBillable = (sp_billable.getSelectedItemPosition() - 1) + "";
        }
        searchData.put("isBillable", isBillable);
        // Putting null removes the key in org.json, so "createdBy" appears only when a creator has
        // been picked below.
        searchData.put("createdBy", null);
        searchData.put("lastUpdatedBy", tv_modifiedBy.getId() + "");
        searchData.put("lastUpdatedByName", tv_modifiedBy.getText().toString().trim());

        // The view id holds the picked employee id, but only when the field shows a name. A
        // cleared field, whose id is -1, sends nothing.
        int createdById = 0;
        if (!"".equals(tv_createdBy.getText().toString().trim())) {
            createdById = tv_createdBy.getId();

        }
        if (createdById != 0) {
            searchData.put("createdBy", createdById + "");
        }

        String callTypeCode = "";
        if (sp_type.getSelectedItemPosition() != 0) {
            callTypeCode = (sp_type.getSelectedItemPosition() - 1) + "";
        }
        searchData.put("callTypeCode", callTypeCode);
        searchData.put("activityEmployee", "");
        // Adds the selected tag labels from the label container. An empty labels array is added
        // when none are set, so the key is always present.
        searchData = commonUtil.retrieveTagData(searchData, ll_labelContainer, false);
        if (!searchData.has("labels")) {
            searchData.put("labels", new JSONArray());
        }

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("searchData", searchData.toString()));
        params.add(new VelvizaNameValuePair("isFromApp", isFrom));
        params.add(new VelvizaNameValuePair("activityType", "Call Log"));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("searchIn", searchInValue));
        // Turns the "Show" choice into the scope code. "My Call Logs" and any other text fall
        // through to "1".
        String showString = (String)sp_show.getSelectedItem();
        String scope = "1";
        if("All Call Logs".equalsIgnoreCase(showString)){
            scope = "0";
        } else if("My Team Call Logs".equalsIgnoreCase(showString)) {
            scope = "2";
        } else if("An Employee's Call Logs".equalsIgnoreCase(showString)) {
            scope = "3";
        }
        params.add(new VelvizaNameValuePair("scope", scope));
        params.add(new VelvizaNameValuePair("startDateFrom", tv_callDateFrom.getText().toString()));
        params.add(new VelvizaNameValuePair("startDateTo", tv_callDateTo.getText().toString()));
        params.add(new VelvizaNameValuePair("creationDateFrom", tv_createdOnFrom.getText().toString()));
        params.add(new VelvizaNameValuePair("creationDateTo", tv_createdOnTo.getText().toString()));
        params.add(new VelvizaNameValuePair("modifiedDateFrom", tv_modifiedOnFrom.getText().toString()));
        params.add(new VelvizaNameValuePair("modifiedDateTo", tv_modifiedOnTo.getText().toString()));
        // A lone "." typed into a duration field is sent as empty.
        params.add(new VelvizaNameValuePair("durationFrom", ".".equals(et_durationFrom.getText().toString().trim())?"":et_durationFrom.getText().toString().trim()));
        params.add(new VelvizaNameValuePair("durationTo", ".".equals(et_durationTo.getText().toString().trim())?"":et_durationTo.getText().toString().trim()));
        String employeeIds = "";
        // Position 0 is the "Select Employees" placeholder that onHttpResponse inserts, so it
        // sends no id.
        if (sp_employees.getSelectedItemPosition() != 0 && sp_employees.getAdapter() != null) {
            DropDown taskDetailsObject = (DropDown) sp_employees.getSelectedItem();
            employeeIds = taskDetailsObject.getId();
        }
        params.add(new VelvizaNameValuePair("employeeIds", employeeIds));
        params.add(new VelvizaNameValuePair("sortColumn", "_score"));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        JSONObject multiSelectData = new JSONObject();

        params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
        advanceSearchParams = params;
        return params;

    }

    /**
     * Posts an advanced-search page. The paging and context parameters come first, then the stored
     * advanced parameters. The reply is tagged "getAllCallLogs", so onHttpResponse handles it like
     * a text search. Offline, the snackbar is bound to this fragment, and its action retries
     * through onMessageClick.
     */
    private void getActivitiesByAdvancedSearch(ConnectionList advanceParams) {

        if (commonUtil.isConnectingToInternet()) {
            String url = "dao/activities?a=getActivitiesByAdvancedSearch&ac=common";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("startIndex",""+startIndex));
            params.add(new VelvizaNameValuePair("sortColumn", "_score"));
            params.add(new VelvizaNameValuePair("sortDir", "desc"));
            params.add(new VelvizaNameValuePair("numRecords", ""+numRecords));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("isFromApp", isFrom));
            params.add(new VelvizaNameValuePair("activityType", "Call Log"));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            params.addAll(advanceParams);
            commonUtil.executeHttpCall(context, url, params, this, "POST", "getAllCallLogs", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Turns a number of seconds into "D. H. M. S." parts and leaves out zero parts. For 3725: days
     * 0, hours 1, 125 left, minutes 2, seconds 5, giving "1 H. 2 M. 5 S.". Fractions are floored,
     * so 90.5 gives "1 M. 30 S.", and 0 gives "". Text that BigDecimal cannot parse throws
     * NumberFormatException.
     */
    private String calculateDuration(String callDuration) {
        String duration = "";
        BigDecimal bigDecimal = new BigDecimal(callDuration);
        double difference = bigDecimal.doubleValue();
        double days = Math.floor(difference / 60 / 60 / 24);
        difference -= (days*60*60*24);
        double hours = Math.floor(difference / 60 / 60);
        difference -= (hours*60*60);
        double minutes = Math.floor(difference / 60);
        double seconds = Math.floor(difference - (minutes * 60));
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        if (days > 0) {
            duration = duration + decimalFormat.format(days) + " D. ";
        }
        if (hours > 0) {
            duration = duration + decimalFormat.format(hours) + " H. ";
        }
        if (minutes > 0) {
            duration = duration + decimalFormat.format(minutes) + " M. ";
        }
        if (seconds > 0) {
            duration = duration + decimalFormat.format(seconds) + " S.";
        }
        return duration;
    }

    /**
     * Call the web service if the search is called from search widget.
     *
     * @param searchText
     */
    private void getActivitiesBySearchText(String searchText) {
        // Posts one page of the text search from startIndex with numRecords. The reply is tagged
        // "getAllCallLogs". searchText must be non-null because it is trimmed. Offline, a retry
        // snackbar is shown instead.
        if (commonUtil.isConnectingToInternet()) {
            String url = "dao/activities?a=getActivitiesBySearchText&ac=common";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            params.add(new VelvizaNameValuePair("isFromApp", isFrom));
            params.add(new VelvizaNameValuePair("activityType", "Call Log"));
            params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
            params.add(new VelvizaNameValuePair("sortColumn", "_score"));
            params.add(new VelvizaNameValuePair("sortDir", "desc"));
            commonUtil.executeHttpCall(context, url, params, this, "POST", "getAllCallLogs", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Builds parallel key and value lists, where index i of one pairs with index i of the other,
     * so they must stay aligned. It requests one list-mode page sorted by creation date, newest
     * first. The list identifier and provider URI are passed to AppUtil.startService with the same
     * "objectId : objectRefId" format that the loader queries. isViewMore tells the result handler
     * whether this was an appended page.
     */
    private void getAllActivities(int startIndex, boolean isViewMore) {
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();

        keys.add("objectId");
        values.add(String.valueOf(objectId));
        keys.add("objectRefId");
        values.add(String.valueOf(objectRefId));
        keys.add("isFromApp");
        values.add(isFrom);
        keys.add("activityType");
        values.add("Call Log");
        keys.add("selectedTags");
        values.add(selectedTags.toString());
        keys.add("callTypeCode");
        values.add("");
        keys.add("objectStatus");
        values.add("0");
        keys.add("startIndex");
        values.add(String.valueOf(startIndex));
        keys.add("numRecords");
        values.add(String.valueOf(numRecords));
        keys.add("sortColumn");
        values.add("creationDate");
        keys.add("sortDir");
        values.add("desc");
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        String listIdentifier = objectId + " : " + objectRefId;

        String webserviceURL = "https://api.crm-service.example/app/dao/activities?a=getAllActivities&ac=common";
        AppUtil.startService(context, webserviceURL, AppConstants.OBJECT_ACTIVITIES, keys, values, startIndex, listIdentifier, this, ListHelper.CALLLOG_LIST_URI, null, "calllog_list", "Call Log", isViewMore);
    }

    /**
     * inflating the menu options.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows search and advanced search, and hides create and filter. In a search fragment the
        // advanced item is hidden, and in an advanced-search fragment the search item is hidden.
        // While the form is visible, the advanced item turns into an always-shown "Search" that
        // submits through switchAdvanceSearch. Otherwise the SearchView is set up for queries.
        super.onCreateOptionsMenu(menu, inflater);

        // The menu resource is inflated only outside the app view page. Every findItem below
        // expects these items to be in the menu.
        if (!isFromAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        } else if (isFromAppViewPage && velvizaHomePage.isTablet()) {
        }

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_call_logs));

        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);
        MenuItem advncedSearchItem = menu.findItem(R.id.action_advanced_search);
        advncedSearchItem.setVisible(true);

        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);


        if (isSearch || isAdvancedSearch) {
            if (isSearch) {
                advncedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }
        }

        if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
            advncedSearchItem.setTitle(getResources().getString(R.string.search));
            advncedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            searchItem.setVisible(false);
        } else {
			/*
			 * To display items in options menu
			 */
            advncedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            advncedSearchItem.setTitle(getResources().getString(R.string.advanced_search));

            SearchView searchView = (SearchView) MenuItemCompat
                    .getActionView(searchItem);
            searchView
                    .setQueryHint(context
                            .getResources()
                            .getString(
                                    R.string.search_call_logs));

            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
            // A search fragment reopens with its query already expanded and filled in. Focus and
            // the keyboard are cleared, so the results stay visible.
            if (isSearch) {
                searchView.setIconified(false);
                searchItem.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);
            }
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Showing the keyboard 200 ms after focus lets the expanding view settle
                        // first. It uses getActivity(), so the fragment must still be attached
                        // when the delay ends.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(view.findFocus(), 0);
                            }
                        }, 200);
                    }
                }
            });
            searchView
                    .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            searchText = query.trim();
                            // Inside a search fragment a new query restarts paging from 0 in
                            // place. From the plain list it pushes a new search fragment.
                            if (isFromActivitiesList && isSearch) {
                                startIndex = 0;
                                isViewMore = false;
                                getActivitiesBySearchText(query.trim());
                            } else {
                                switchCallLogsList(true, true, false);
                            }
                            // Returning false lets SearchView also do its default submit handling.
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
     * called when options menu item selected.
     * @param item - the item which selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu action first dismisses the connection snackbar. It also collapses an open
        // SearchView, which in a search fragment pops the back stack through
        // onMenuItemActionCollapse.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        if (null != searchItem && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // From another app, the plain list returns to that app's home page. Every other
                // case, including search fragments, goes back through the activity.
                if (isFromOtherApp && !isSearch && !isAdvancedSearch) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.action_advanced_search:
                switchAdvanceSearch();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Opens the create form only when no fragment is already registered under the given tag. It
     * passes the object context with actionType "New", and the tag follows the list's pattern, for
     * example "AppViewCallLogs_New_7_33". On home, the association type becomes "Call Log".
     */
    private void switchCallLogCreate(String view) {
        Fragment fragment = getFragmentManager().findFragmentByTag(view);
        if(fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Call Log";
            }
            bundle.putString("associationType", associated);
            bundle.putString("isFrom", isFrom);
            bundle.putString("actionType", "New");

            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragmentName);

            Fragment createCallLogs = new CallLogCreate();
            createCallLogs.setArguments(bundle);
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                String tagName = "CallLogs_New";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityCallLogs_New";
                    } else {
                        tagName = "AppViewCallLogs_New";
                    }
                }
                tagName += "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(createCallLogs, tagName);
            }

        }
    }

    /**
     * Has three cases. In an advanced-search fragment with the form showing, it submits:
     * CallLogCreate supplies the parameters, and null skips the request. In an advanced-search
     * fragment showing results, it renders the form again and clears the added tags. Outside
     * advanced search, it pushes a new advanced-search fragment. Refreshing the options menu makes
     * the advanced item turn into the submit button.
     */
    private void switchAdvanceSearch() {
        if (isAdvancedSearch) {
            if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {

                advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                if (advanceSearchParams != null) {
                    isSearch = false;
                    isAdvancedSearch = true;
                    isViewMore = false;
                    startIndex = 0;
                    getActivitiesByAdvancedSearch(advanceSearchParams);
                }

            } else {
                addedList.clear();

                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                activitiesCreate.renderView(llay_advanceSearchContainer);
            /*************** to display advance search view **************************/
                llay_advanceSearchContainer.setVisibility(View.VISIBLE);
                svAdvancedSearch.setVisibility(View.VISIBLE);
                getActivity().invalidateOptionsMenu();
            }
        } else {
            switchCallLogsList(true, false, true);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Sends each reply by its fromObject tag. "getAllCallLogs" fills or extends the search
     * results. "getAllEmployeeIdsByRole" and "getAvailableSearchInObjects" fill the
     * advanced-search spinners. A null reply, or one that arrives while the fragment is not
     * visible, skips parsing. That branch refreshes the adapter, releases isCalled for list
     * replies and removes the progress overlay.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        if (null != responseString && isVisible()) {
            if ("getAllCallLogs".equals(fromObject)) {
                if (isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources().getString(R.string.calllogs_string) + " " + context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }
                velvizaHomePage.invalidateOptionsMenu();
                // Any results reply closes the advanced form and shows the list, so submitting the
                // form swaps it for results.
                llay_advanceSearchContainer.setVisibility(View.GONE);
                svAdvancedSearch.setVisibility(View.GONE);
                lv_CallLog.setVisibility(View.VISIBLE);
                // Reads the total and the "tasks" array. A missing total becomes 0, and a missing
                // array adds nothing.
                JSONObject callLogResponse = new JSONObject(responseString);
                countOfRecords = callLogResponse.has("countOfRecords") ? callLogResponse.getInt("countOfRecords") : 0;
                JSONArray callLogData = null;
                if (callLogResponse.has("tasks")) {
                    callLogData = callLogResponse.getJSONArray("tasks");
                }
                // A view-more reply appends to the existing results. Anything else starts a new
                // array, so with 25 loaded, the next page of 25 gives 50 entries.
                if (!isViewMore || callLogList == null) {
                    callLogList = new JSONArray();
                }
                if (callLogData != null && callLogList != null) {
                    for (int i = 0; i < callLogData.length(); i++) {
                        callLogList.put(callLogData.get(i));
                    }
                }
                if (callLogList != null) {
                    // An empty result shows the no-message layout in place of the list. Its
                    // pull-to-refresh stays disabled in search mode.
                    if (callLogList.length() == 0) {

                        srlCallLogListNoMessage.setVisibility(View.VISIBLE);
                        srlCallLogListNoMessage.setEnabled(false);
                        lv_CallLog.setVisibility(View.GONE);
                    } else {
                        lv_CallLog.setVisibility(View.VISIBLE);
                        srlCallLogListNoMessage.setEnabled(false);
                        srlCallLogListNoMessage.setVisibility(View.GONE);
                    }
                    // The first page creates a new adapter and scrolls to the top. Later pages
                    // swap the enlarged array into the existing adapter and notify it.
                    if (!isViewMore && listPosition == 0) {
                        callLogsListAdapter = new CallLogListAdapter(context, R.layout.list_item_row, callLogList);
                        lv_CallLog.setAdapter(callLogsListAdapter);
                        lv_CallLog.setSelection(listPosition);
                    } else {
                        listPosition = 0;
                        if (callLogsListAdapter != null) {
                            callLogsListAdapter.swapList(callLogList);
                            callLogsListAdapter.notifyDataSetChanged();
                        }
                    }
                    isCalled = false;
                }
                ProgressOverlay.removeProgress();
            } else if ("getAllEmployeeIdsByRole".equals(fromObject)) {
                JSONArray employeeArray = new JSONArray(responseString);
                List<DropDown> allEmployees = new ArrayList<DropDown>();
                // The unnamed "Select Employees" entry sits at index 0. getAdvancedSearchJSONData
                // treats position 0 as "no employee".
                DropDown selectEmployee = new DropDown();
                selectEmployee.setName("Select Employees");
                allEmployees.add(selectEmployee);
                for (int employeesIndex = 0; employeesIndex < employeeArray.length(); employeesIndex++) {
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
                    String name = firstName + " " + lastName;
                    employeeObj.setName(name.trim());
                    employeeObj
                            .setId(employeeObject.has("employeeId") ? employeeObject
                                    .getString("employeeId") : "");
                    employeeObj.setChecked(false);
                    allEmployees.add(employeeObj);
                }
                AppCommonUtil.FillDropDownData employeeAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, allEmployees);
                sp_employees.setAdapter(employeeAdapter);
                if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            } else if ("getAvailableSearchInObjects".equals(fromObject)) {
                List<DropDown> searchInList = new ArrayList<DropDown>();
                JSONArray searchInArray = new JSONArray(responseString);

                for (int searchInIndex = 0; searchInIndex < searchInArray
                        .length(); searchInIndex++) {
                    DropDown searchInObj = new DropDown();
                    JSONObject searchInJson = searchInArray.getJSONObject(searchInIndex);
                    String searchInId = "";
                    if (searchInJson.has("objectId")) {
                        searchInId = searchInJson.getString("objectId");
                    }
                    String string = "";
                    if (searchInJson.has("objectName")) {
                        string = searchInJson.getString("objectName");
                    }
                    // Entries named "Call Subject" and "Call Summary" are left out of the
                    // search-in choices. The first remaining entry is selected by default.
                    if (!"Call Subject".equals(string) && !"Call Summary".equals(string)) {
                        searchInObj.setName(string);
                        searchInObj.setId(searchInId);
                        searchInList.add(searchInObj);
                    }
                }

                AppCommonUtil.FillDropDownData searchInAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, searchInList);
                sp_searchIn.setAdapter(searchInAdapter);
                if (llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            }
        } else {
            if (callLogsListAdapter != null) {
                callLogsListAdapter.notifyDataSetChanged();
            }
            if ("getAllCallLogs".equals(fromObject)) {
                isCalled = false;
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Receives the picked employee from SalesRep. The display name is the text before the first
     * "~~" in data, and the id, parsed as an int, is stored as the field's view id. A non-numeric
     * id throws NumberFormatException. Other fromObj values are ignored.
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj,
                               String isNew, boolean isSettingsUpdated, String objectData,
                               ViewGroup vgPageContainer) {
        if ("Created By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tv_createdBy.setText(assignedToData[0]);
            tv_createdBy.setId(Integer.parseInt(id));
            iv_createdByRemove
                    .setImageResource(R.drawable.ic_action_remove);

        } else if ("Modified By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tv_modifiedBy.setText(assignedToData[0]);
            tv_modifiedBy.setId(Integer.parseInt(id));
            iv_modifiedByRemove
                    .setImageResource(R.drawable.ic_action_remove);
        }

    }


    /**
     * Only "Tags" results are applied. The label container is updated from the added and removed
     * collections, and getAdvancedSearchJSONData later reads the labels back from it.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList,
                            Map<String, DropDown> removedList, String fromObj,
                            boolean isSettingsUpdated) {

        if ("Tags".equals(fromObj)) {
            tagstextnames = new ArrayList<String>();
            commonUtil.updateTagsView(ll_labelContainer, addedList, removedList);
        }
    }

    /**
     * Reloads everything shown so far in one request from index 0. For example, startIndex 50 with
     * numRecords 25 becomes a single request for 75 records. staleCount and the view-more flag are
     * reset, and the active search type picks the request.
     */
    private void refreshList() {
        numRecords = startIndex + numRecords;
        startIndex = 0;
        staleCount = 25;
        isViewMore = false;
        if (isSearch) {
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
            if (advanceSearchParams != null) {
                getActivitiesByAdvancedSearch(advanceSearchParams);
            }
        } else {
            getAllActivities(startIndex, false);
        }
    }

    /**
     * When shown, it sets the action bar title to objectRefName, with a subtitle of "Advanced
     * Search" or, outside home, "Call Logs". On a tablet, a nested fragment leaves the action bar
     * to its parent. If the arguments carry isRefresh, it reloads the object reference, clears the
     * flag and marks the fragment named by fragmentName for refresh. It then refreshes itself, or
     * on back navigation only flags that fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String subTitle = null;
            String actionBarTitle = objectRefName;
            if (isAdvancedSearch) {
                subTitle = context.getResources().getString(R.string.advanced_search);
            } else if (!"home".equals(isFrom)) {
                subTitle = context.getResources().getString(R.string.calllogs_string);
            }

            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if (!(velvizaHomePage.isTablet() && getParentFragment() != null)) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, subTitle);
                }
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                if (isRefresh) {
                    objectRefId = (getArguments().containsKey("objectRefId")) ? getArguments().getLong("objectRefId") : 0;
                    objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
                    // The flag is cleared before refreshing, so showing the fragment again does
                    // not repeat the reload.
                    getArguments().putBoolean("isRefresh", false);

                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }

                    // On back navigation this fragment does not reload. The named fragment gets
                    // both "refresh_page" and "isRefresh" instead.
                    boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
                    if (!onBackNavigation) {
                        refreshList();
                    } else {

                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                fragment.getArguments().putBoolean("refresh_page", true);
                                fragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Leaving the screen hides the keyboard and dismisses any connection snackbar this fragment
     * showed.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    /**
     * Collapsing the search box in a search fragment pops that fragment, which returns to the list
     * that opened it. Returning true lets the collapse go ahead.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Returning true lets the search box expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Calls the cursorLoader and returns the cursor for the URI for calllogs
     *
     */
    protected final String[] CALL_LOG_COLUMNS = {"_id", "list_identifier", "object_id", "object_data", "last_query_date", "sort_field_value"};

    /**
     * Selects the cached call-log rows with the same "objectId : objectRefId" identifier and
     * ordering as the count query in onCreateView, using CALL_LOG_COLUMNS as the projection.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
        String listIdentifier = objectId + " : " + objectRefId;
        CursorLoader cursorLoader = new CursorLoader(getActivity(), ListHelper.CALLLOG_LIST_URI, CALL_LOG_COLUMNS, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
        return cursorLoader;
    }

    /**
     * Cached rows hide the progress container right away, without waiting for the network reply.
     * With no rows and no connection, the empty layout is shown instead of an endless spinner. The
     * adapter always receives the new cursor.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!commonUtil.isConnectingToInternet()) {
            srlCallLogListNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    /**
     * Drops the cursor reference when the loader resets, so the adapter no longer reads a cursor
     * that the loader may close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        listAdapter.swapCursor(null);
    }

    /**
     * Custom OnRefreshListener for SwipeRefreshLayout
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Reloads the first list-mode page as a fresh load. onReceiveResult stops the spinner when
         * the reply arrives.
         */
        @Override
        public void onRefresh() {
            getAllActivities(0, false);
        }
    }

    /**
     * Holds the list's swipe layout and the one wrapping the empty message. Both are bound in
     * onCreateView and share one PullToRefresh.
     */
    private SwipeRefreshLayout srlCallLogList, srlCallLogListNoMessage;

    /**
     * Shows search results straight from a JSON array of call-log objects. Each row shows the
     * subject, a formatted duration, the description, the start date and time, and an incoming or
     * outgoing icon.
     */
    private class CallLogListAdapter extends BaseAdapter {
        Context context;
        int resource;
        JSONArray callLogList;

        public CallLogListAdapter(Context context, int resource, JSONArray callLogList) {
            this.context = context;
            this.resource = resource;
            this.callLogList = callLogList;
        }

        /*
         * Inner class which provides a cached view Holder.
         */
        private class ViewHolder {
            /**
             * Holds the row's views, found once per new view and kept in its tag so recycled rows
             * skip findViewById.
             */
            TextView activityTitle;
            TextView activityDuration;
            TextView activityDescription;
            TextView activityDate;
            ImageView activityIcon;
        }

        @Override
        public int getCount() {
            return callLogList.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return callLogList.optJSONObject(position);
        }

        /**
         * Uses "activityId" as the row id. optLong gives 0 when it is missing.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).optLong("activityId");
        }

        /**
         * Only replaces the array reference. The caller must call notifyDataSetChanged, as
         * onHttpResponse does.
         */
        public void swapList(JSONArray list) {
            callLogList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and makes the icon visible. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(resource, parent, false);
                holder.activityTitle = (TextView) convertView.findViewById(R.id.item_top_left);
                holder.activityDuration = (TextView) convertView.findViewById(R.id.item_top_right);
                holder.activityDescription = (TextView) convertView.findViewById(R.id.item_bottom_left);
                holder.activityDate = (TextView) convertView.findViewById(R.id.item_bottom_right);
                holder.activityIcon = (ImageView) convertView.findViewById(R.id.list_left_icon);
                holder.activityIcon.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject callLogObject = getItem(position);
            String description = callLogObject.optString("description");
            String subject = callLogObject.optString("subject");
            String callTypeCode = callLogObject.optString("callTypeCode");
            String startDate = callLogObject.optString("startDate");
            String duration = callLogObject.optString("duration");
            String durationTypeName = callLogObject.optString("durationTypeName");


            // An empty duration, or the text "null", counts as "0" so that the unit conversions
            // below can parse it.
            if ("".equals(duration.trim()) || "null".equalsIgnoreCase(duration.trim())) {
                duration = "0";
            }
            String actualDuration = "";
            if ("Second(s)".equalsIgnoreCase(durationTypeName.trim()) || "Seconds".equalsIgnoreCase(durationTypeName.trim())) {
                // Seconds under a minute are shown as typed, for example "45 S.". Anything else
                // goes through calculateDuration, so "125" gives "2 M. 5 S." and "0" gives an
                // empty string.
                if(Double.parseDouble(duration) < 60 && !"0".equals(duration)) {
                    actualDuration = duration + " S.";
                } else {
                    actualDuration = calculateDuration(duration);
                }
            } else if ("Minute(s)".equalsIgnoreCase(durationTypeName.trim()) || "Minutes".equalsIgnoreCase(durationTypeName.trim())) {
                // Minutes and hours are turned into seconds first. For example, "1.5" minutes
                // becomes 90.0 and shows "1 M. 30 S.". Any other unit name leaves the duration
                // blank.
                BigDecimal bigDecimal = new BigDecimal(duration);
                double seconds = bigDecimal.doubleValue() * 60;
                actualDuration = calculateDuration("" + seconds);

            } else if ("Hour(s)".equalsIgnoreCase(durationTypeName.trim()) || "Hours".equalsIgnoreCase(durationTypeName.trim())) {
                BigDecimal bigDecimal = new BigDecimal(duration);
                double seconds = bigDecimal.doubleValue() * 3600;
                actualDuration = calculateDuration("" + seconds);
            }
            // Keeps only the text before the first space, dropping any time part. The start time
            // is rebuilt below from its own fields.
            startDate = startDate.split(" ")[0];
            String startTimeHour = callLogObject.optString("startTimeHour");
            String startTimeMinute = callLogObject.optString("startTimeMinute");
            String startTimeMeridian = callLogObject.optString("startTimeMeridian");
            // Pads the hour and minute to two digits, so "9" or "9.0" becomes "09". Meridian "1"
            // shows PM and "0" shows AM, while any other value is shown as it is.
            NumberFormat formatter = new DecimalFormat("00");
            if (!"".equals(startTimeHour)) {
                startTimeHour = formatter.format(Double.parseDouble(startTimeHour));
            }
            if (!"".equals(startTimeMinute)) {
                startTimeMinute = formatter.format(Double.parseDouble(startTimeMinute));
            }

            if ("1".equals(startTimeMeridian)) {
                startTimeMeridian = "PM";
            } else if ("0".equals(startTimeMeridian)) {
                startTimeMeridian = "AM";
            }
            startDate = startDate + " " + startTimeHour + ":" + startTimeMinute + " " + startTimeMeridian;
            holder.activityTitle.setText(subject);
            holder.activityDuration.setText(actualDuration);
            holder.activityDescription.setText(description);
            holder.activityDate.setText(startDate);
            // Call type "0" shows the incoming icon and "1" the outgoing icon, matching the codes
            // that getAdvancedSearchJSONData sends.
            String status = callTypeCode.trim();
            if ("0".equals(status)) {
                holder.activityTitle.setCompoundDrawablePadding(10);
                holder.activityIcon.setImageResource(R.drawable.incomming);
            } else if ("1".equals(status)) {
                holder.activityTitle.setCompoundDrawablePadding(10);
                holder.activityIcon.setImageResource(R.drawable.outgoing);
            }
            return convertView;
        }
    }

    /*
		 * List scrolled class
		 */

    private class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Paging depends only on positions, so scroll state changes are ignored.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Starts page loads as the list scrolls. lastItem is one past the last visible position.
         * In list mode, totalItemCount includes the footer row.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;

            if (isFromActivitiesList) {
                // Search mode loads the next 25 once the last row is visible, nothing is pending
                // and the server reports more. For example, with countOfRecords 60 and 25 loaded,
                // startIndex becomes 25. numRecords goes back to 25 because refreshList may have
                // enlarged it.
                if (lastItem == totalItemCount && !isCalled && totalItemCount < countOfRecords && startIndex < countOfRecords) {
                    // startIndex moves only when a request is sent, so an offline attempt keeps
                    // the current page.
                    numRecords = 25;
                    if (commonUtil.isConnectingToInternet()) {
                        startIndex = startIndex + 25;
                        isCalled = true;
                        isViewMore = true;
                        if (isSearch) {
                            getActivitiesBySearchText(searchText);

                        } else if (isAdvancedSearch) {
                            advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                            if (advanceSearchParams != null) {
                                getActivitiesByAdvancedSearch(advanceSearchParams);
                            }
                        }

                    } else {
                        commonUtil.showConfirmation(null);
                    }
                }
            } else {
                // List mode, before the end: passing staleCount while the total is still larger,
                // or not yet known (0), re-fetches from the row now in view. For example, with
                // staleCount 25, lastItem 30 and total 51, staleCount becomes 50 and the fetch
                // starts at 29. This is not a view-more load.
                if (lastItem != totalItemCount && lastItem > staleCount && (staleCount < countOfRecords || countOfRecords == 0)) {
                    staleCount += 25;
                    getAllActivities(lastItem - 1, false);
                } else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1) && !isCalled) {
                    // Subtracting one leaves out the footer row, so 25 rows plus the footer give a
                    // total of 26 and startIndex 25. staleCount moves a page past that.
                    startIndex = totalItemCount - 1;
                    staleCount = (totalItemCount - 1) + 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        getAllActivities(startIndex, true);
                    } else {
                        // Offline, isCalled stays false, so the next scroll at the end tries again
                        // after the snackbar.
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, CallLogsList.this, "Unable to connect. Try again after enabling the network connection. ", true);
                    }
                }
            }
        }
    }

    /**
     * Handles the retry action of the connection snackbar. Search fragments rerun their search.
     * The plain list asks again for the same page, showing the footer spinner when that page was a
     * view-more load.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        if (isSearch) {
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
            if (advanceSearchParams != null) {
                getActivitiesByAdvancedSearch(advanceSearchParams);
            }
        } else {
            if (isViewMore) {
                pbViewMore.setVisibility(View.VISIBLE);
            }
            getAllActivities(startIndex, isViewMore);
        }
    }
}
