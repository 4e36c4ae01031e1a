/*
 * Shows a paged list of calendar events (activity type "Appointment") that come from either a
 * free-text search or an advanced-search form, and lets the user open an event or mark it
 * complete. Both searches post to server endpoints whose replies return through onHttpResponse
 * under the same key, so one branch fills or extends searchList, the JSON array the list adapter
 * also holds. Paging state lives in fields: startIndex and numRecords shape each request,
 * isViewMore picks append or replace, isCalled blocks a second page request until a reply clears
 * it, and countOfRecords caps paging. When offline, a connection snackbar appears, and its retry
 * tap reaches onMessageClick, which repeats the pending completion or search from the stored
 * activityId, searchText or advanceSearchParams. Refresh requests pass between fragments through
 * an isRefresh argument flag that onHiddenChanged checks.
 */
package com.velviza.activities.event;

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
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains  methods which are used to displaying the events details list
 * based the association type and association id .
 * Used to action like pagination ,marking and getting the events list and events Information.
 *
 */
public class EventsList extends Fragment implements OnHttpResponse, OnTagSelect, OnObjectSelect, MenuItemCompat.OnActionExpandListener,
        SnackBar.OnMessageClickListener {

    private ListView lvEvents;
    private View searchHeaderDivider;
    /**
     * startIndex is the row offset sent with the next request and numRecords its page size (25, or
     * larger after refreshList). listPosition is the row selected after a fresh load and the row
     * removed after a completion. countOfRecords is the server's total match count, used to stop
     * paging.
     */
    private int startIndex = 0, numRecords = 0, listPosition = 0, countOfRecords = 0;
    /**
     * isViewMore makes the next search reply append to searchList instead of replacing it.
     * isCalled starts true, so no page is requested before the first reply; it is set again while
     * a page request is out and cleared by the reply. isSearch and isAdvancedSearch pick which
     * request paging, refresh and retry repeat. isMarkAsComplete marks a completion that a
     * snackbar retry should resend.
     */
    private boolean isViewMore = false, isSearch = false, isAdvancedSearch = false, isCalled = true, isMarkAsComplete = false;
    private Context context;
    private MessageLogger logger;
    private String searchText = "";
    private Spinner spEmployeesSpinner = null, spStatusSpinner = null, billableSpinner, show, spSearchIn;
    private TextView createdByDateFrom, tvEndDateTo, tvCreateDateToDatePicker, tvStartDateTo, tvStartDateToDatePicker,
            tvEndDateFrom, tvEndDateToDatePicker, createdByDateTo, tvStartDateFrom, tvStartDateFromDatePicker,
            modifiedByDateFrom, modifiedByDateTo, tvEndDateFromDatePicker, tvModifyDateFromDatePicker,
            tvCreatedBy, tvModifiedBy, tvModifiedDateToDatePicker, tvCreateDateFromDatePicker, tvSearchLabel;
    /**
     * Rows loaded so far across all pages. EventListAdapter stores this same array, so rows
     * appended here by a view-more reply appear after notifyDataSetChanged without building a new
     * adapter.
     */
    private JSONArray searchList = null;
    private AppCommonUtil commonUtil;
    private VelvizaHomePage velvizaHomePage;
    private LinearLayout llAdvanceSearchContainer, llLabelsContainer;
    private DefaultConstants defaultConstants;
    /**
     * actionBarTitle and actionBarSubTitle are pushed to the home page's action bar on each
     * onHiddenChanged(false). The subtitle stays null except in advanced-search mode.
     */
    private String actionBarTitle, actionBarSubTitle, associationType, isFrom;
    /**
     * activityId keeps the id last passed to markAsComplete so onMessageClick can resend it.
     * objectId and objectRefId identify the record whose events are listed and are copied into
     * requests and into the detail bundle.
     */
    private long activityId, objectId, objectRefId;
    private String objectRefName;
    /**
     * Tags chosen in the renderAdvancedSearchLayout form. The list is handed to the Tags picker
     * and cleared when the advanced-search form is reopened from the menu.
     */
    private List<DropDown> addedList;
    ScrollView svAdvancedSearch;
    private ImageView ivRemoveModifiedBy;
    private ImageView ivRemoveCreatedBy;
    private SwipeRefreshLayout srlEventListNoMessage;
    private EditText etTitle, etLocation;
    private String analyticsScreenName;
    private MenuItem searchItem;
    /**
     * Builds the advanced-search form. It is created only when the fragment opens in
     * advanced-search mode, and its getAdvancedSearchParams is read when the user submits from the
     * menu.
     */
    ActivitiesCreate activitiesCreate;
    /**
     * Criteria of the last advanced search, without startIndex or numRecords. getAdvanceSearch
     * puts fresh paging values in front of them on every call, so paging, refreshList and snackbar
     * retries all resend the same criteria.
     */
    private ConnectionList advanceSearchParams = null;
    private ScrollView svAdvanceScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_list, container, false);
        // Page size for every request. refreshList enlarges it, and the scroll listener sets it
        // back to 25 for the next page.
        numRecords = 25;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        // Mode and context come only from the arguments. With no arguments the ids stay 0, the
        // strings null and both search flags false, so onViewCreated sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId", 0L);
            objectRefId = bundle.getLong("objectRefId", 0L);
            objectRefName = bundle.getString("objectRefName", null);
            associationType = bundle.getString("associationType", null);
            isFrom = bundle.getString("isFrom", null);
            isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
            isSearch = bundle.getBoolean("isSearch", false);
        }

        // The title is copied before onViewCreated replaces a null objectRefName with "Calendar",
        // so a null name gives a null title here.
        actionBarTitle = objectRefName;
        // Pushes the title to the action bar now and handles an isRefresh flag another screen may
        // have left in the arguments; see onHiddenChanged.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAdvanceSearchContainer = (LinearLayout) view.findViewById(R.id.ll_advanced_search_container);
        lvEvents = (ListView) view.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        svAdvancedSearch = (ScrollView) view.findViewById(R.id.sv_advanced_search);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);

        SwipeRefreshLayout srlEventList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
        srlEventListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
        // Both swipe layouts serve only as containers and pull-to-refresh is off for both.
        // srlEventListNoMessage is later shown as the empty-state view when a reply has no rows.
        srlEventList.setEnabled(false);
        srlEventListNoMessage.setEnabled(false);

        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        tvNoDataFound.setText("No events found.");
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nocalendar, 0, 0);
        searchList = new JSONArray();
        addedList = new ArrayList<>();
        // Analytics screen name: the home-page string by default and for the home entry point.
        // Otherwise, when commonUtil maps objectId to a non-empty app name X, it becomes "X:
        // Collaboration".
        analyticsScreenName = getResources().getString(R.string.homepage);
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
        }
        // Only null is replaced. A null name becomes "Calendar", "Calendar" stays as it is, and
        // any other name is kept unchanged.
        objectRefName = !"Calendar".equals(objectRefName) && objectRefName != null ? objectRefName : "Calendar";
        // Advanced-search mode opens on the form. EventCreate renders its AdvancedSearch variant
        // into the container, and the subtitle changes. onHiddenChanged(false) runs again so the
        // action bar shows that subtitle. The list stays hidden until a search reply arrives.
        if (isAdvancedSearch) {
            activitiesCreate = new EventCreate();
            Bundle advancedSearchBundle = new Bundle();
            advancedSearchBundle.putLong("objectId", objectId);
            advancedSearchBundle.putString("actionType", "AdvancedSearch");
            advancedSearchBundle.putBoolean("isCreate", false);
            activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), advancedSearchBundle);
            activitiesCreate.renderView(llAdvanceSearchContainer);
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);
            onHiddenChanged(false);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);
            lvEvents.setVisibility(View.GONE);
        } else if (isSearch) {
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.calendar_string) +
                    ": " + getResources().getString(R.string.search));
            searchText = getArguments().getString("searchText");
            getActivitiesBySearchText(searchText);
        }
        /**
         * Listener for scrolling the event list.
         */
        lvEvents.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging trigger, for example with 60 matches. After the first reply (25 rows,
                // startIndex 0), reaching row 25 asks for rows 25 to 49. After that reply,
                // reaching row 50 asks for rows 50 to 59. At 60 rows totalItemCount is no longer
                // below countOfRecords, so paging stops.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // onScroll fires many times while the list rests at the bottom. isCalled stops
                    // those calls from sending duplicate page requests until onHttpResponse clears
                    // it.
                    if (!isCalled && totalItemCount < countOfRecords && startIndex - 25 < countOfRecords) {
                        if (commonUtil.isConnectingToInternet()) {
                            isCalled = true;
                            isViewMore = true;
                            // startIndex moves by the previous numRecords before numRecords is
                            // reset. So after refreshList has loaded 75 rows from 0, the next page
                            // starts at 75, not at 25.
                            startIndex = startIndex + numRecords;
                            numRecords = 25;
                            // Only the active mode's request is repeated. With neither flag set,
                            // no request is sent.
                            if (isSearch) {
                                getActivitiesBySearchText(searchText);
                            } else if (isAdvancedSearch) {
                                getAdvanceSearch(advanceSearchParams);
                            }
                        } else {
                            // Offline, no request goes out and isCalled stays false, so the next
                            // scroll to the bottom tries again.
                            commonUtil.showConfirmation(null);
                        }
                    }
                }
            }
        });

        /**
         * Click listener for the list view.
         * This click listener is for viewing detailed information about the clicked event list.
         */
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the mode flags, the ids and the tapped index. For
                // search results it also receives the whole searchList as a JSON string, so it
                // gets the same result set.
                Bundle listDataBundle = new Bundle();
                listDataBundle.putLong("objectId", objectId);
                listDataBundle.putLong("objectRefId", objectRefId);
                listDataBundle.putString("objectRefName", objectRefName);
                listDataBundle.putString("isFrom", isFrom);
                listDataBundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
                listDataBundle.putBoolean("isSearch", isSearch);
                if ((isAdvancedSearch || isSearch) && searchList != null) {
                    listDataBundle.putString("activityList", searchList.toString());
                }
                // From the home page the association is set to "Calendar"; elsewhere the type from
                // the arguments is passed on.
                String associated = associationType;
                if ("home".equals(isFrom)) {
                    associated = "Calendar";
                }
                listDataBundle.putString("associationType", associated);
                listDataBundle.putString("activityType", "Events");
                // Passed as fragmentName: this fragment's tag, or its parent's when nested. This
                // class uses a fragmentName argument in the same way, to find a fragment and set
                // isRefresh in its arguments.
                String fragmentName = getTag();
                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                listDataBundle.putString("fragmentName", fragmentName);
                listDataBundle.putInt("indexPosition", position);

                Fragment viewFragment = new ViewActivityObject();
                // From the home page the event opens in ActivitiesFragment with a fixed right menu
                // of four entries; otherwise it opens in ViewActivityObject.
                if ("home".equals(isFrom)) {
                    ArrayList<String> rightMenuList = new ArrayList<>();
                    rightMenuList.add("News Feed");
                    rightMenuList.add("Emails");
                    rightMenuList.add("Notes");
                    rightMenuList.add("Documents");
                    listDataBundle.putStringArrayList("rightMenuList", rightMenuList);
                    viewFragment = new ActivitiesFragment();
                }
                viewFragment.setArguments(listDataBundle);
                // Tag example: not from home, objectId 3 (not OBJECT_EMAIL) and objectRefId 120
                // give "AppViewEvents_3_120". From home the same ids give "ViewEvents_3_120".
                String tagName = "ViewEvents";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewViewEvents";
                    } else {
                        tagName = "AppViewEvents";
                    }
                }
                tagName += "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(viewFragment, tagName);
            }
        });
    }

    /**
     * This method is setting the defaultData to the Spinners.
     *
     * @param configData
     */
    private void setDefaultData(String configData) {
        // The config string is stored globally first. The status list read next comes from
        // defaultConstants and is used only when it is non-null.
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(configData, true);

        if (defaultConstants.getStatusList() != null) {
            // The select-one label goes first. getAdvancedSearchJSONData compares the selected
            // name with that label to decide that no status was chosen.
            List<DropDown> s_DefaultActivityStatuses = new ArrayList<DropDown>();
            AppCommonUtil.getEmptyData(s_DefaultActivityStatuses, getResources().getString(R.string.select_one));
            s_DefaultActivityStatuses.addAll(defaultConstants.getStatusList());
            AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context,
                    android.R.layout.simple_spinner_item, s_DefaultActivityStatuses);
            // spStatusSpinner is bound in renderAdvancedSearchLayout before that method calls this
            // one, so it is set when this line runs from there.
            spStatusSpinner.setAdapter(statusAdapter);
        }
    }

    /**
     * This method is providing the advanced search filter to the user for filtering the activities information.
     */
    private void renderAdvancedSearchLayout() {
        // Tags removed in the picker. The map is local to this form and is shared by every Tags
        // picker opened from it.
        final Map<String, DropDown> removedList = new HashMap<>();

        // Inflated without attaching. The whole view is added to llAdvanceSearchContainer further
        // down, after all its child views are bound to fields.
        View advanceSearchLayout = LayoutInflater.from(context).inflate(R.layout.event_advance_search, svAdvanceScrollView, false);

        svAdvanceScrollView = (ScrollView) advanceSearchLayout.findViewById(R.id.advance_scrollview);

        show = (Spinner) advanceSearchLayout.findViewById(R.id.advance_show);
        final TableRow trEmployees = (TableRow) advanceSearchLayout.findViewById(R.id.tr_employee);
        spEmployeesSpinner = (Spinner) advanceSearchLayout.findViewById(R.id.advance_employees);
        etTitle = (EditText) advanceSearchLayout.findViewById(R.id.advance_title);
        spSearchIn = (Spinner) advanceSearchLayout.findViewById(R.id.advance_search_in);
        spStatusSpinner = (Spinner) advanceSearchLayout.findViewById(R.id.advance_status);
        tvStartDateFrom = (TextView) advanceSearchLayout.findViewById(R.id.advance_start_date_from);
        tvStartDateFromDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_startdate_from);
        tvStartDateTo = (TextView) advanceSearchLayout.findViewById(R.id.advance_start_date_to);
        tvStartDateToDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_startdate_to);
        tvEndDateFrom = (TextView) advanceSearchLayout.findViewById(R.id.advance_end_date_from);
        tvEndDateFromDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_enddate_from);
        tvEndDateTo = (TextView) advanceSearchLayout.findViewById(R.id.advance_end_date_to);
        tvEndDateToDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_enddate_to);
        ImageView ivTags = (ImageView) advanceSearchLayout.findViewById(R.id.iv_tags);
        llLabelsContainer = (LinearLayout) advanceSearchLayout.findViewById(R.id.ll_labelsContainer);
        billableSpinner = (Spinner) advanceSearchLayout.findViewById(R.id.advance_billable);
        tvCreatedBy = (TextView) advanceSearchLayout.findViewById(R.id.advance_createdby);
        createdByDateFrom = (TextView) advanceSearchLayout.findViewById(R.id.advance_createdate_from);
        tvCreateDateFromDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_createdate_from);
        createdByDateTo = (TextView) advanceSearchLayout.findViewById(R.id.advance_createdate_to);
        tvCreateDateToDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_createdate_to);
        tvModifiedBy = (TextView) advanceSearchLayout.findViewById(R.id.advance_modifiedby);
        modifiedByDateFrom = (TextView) advanceSearchLayout.findViewById(R.id.advance_modifydate_from);
        tvModifyDateFromDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_modifydate_from);
        modifiedByDateTo = (TextView) advanceSearchLayout.findViewById(R.id.advance_modifydate_to);
        tvModifiedDateToDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_modifydate_to);
        ivRemoveCreatedBy = (ImageView) advanceSearchLayout.findViewById(R.id.remove_createdby);
        ivRemoveModifiedBy = (ImageView) advanceSearchLayout.findViewById(R.id.remove_modifiedby);
        etLocation = (EditText) advanceSearchLayout.findViewById(R.id.advance_location);
        llAdvanceSearchContainer.addView(advanceSearchLayout);
        // Both lists come from the server. Their replies reach onHttpResponse under
        // getAvailableSearchInObjects and getAllEmployeeIdsByRole and fill spSearchIn and
        // spEmployeesSpinner. Offline, the spinners keep no adapter, and getAdvancedSearchJSONData
        // treats that as no choice.
        if (commonUtil.isConnectingToInternet()) {
            commonUtil.getAvailableSearchInObjects(this, false);
            commonUtil.getAllEmployeeIdsByRole(this);
        }

        // These labels are matched by text, both in the listener below and in
        // getAdvancedSearchJSONData, which maps them to scope ids 1, 0, 2 and 3. A label changed
        // here must change in both places.
        List<String> showList = new ArrayList<>();
        showList.add("My Events");
        showList.add("All Events");
        showList.add("My Team Events");
        showList.add("An Employee's Events");
        AppCommonUtil.FillCustomDropDown showAdapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, showList);
        show.setAdapter(showAdapter);

        /**
         * Selection listener for the show spinner.
         */
        show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedData = (String) show.getItemAtPosition(position);

                // The employee row is visible only for the single-employee scope. Its selection is
                // still read whatever scope is chosen.
                if ("An Employee's Events".equals(selectedData)) {
                    trEmployees.setVisibility(View.VISIBLE);
                } else {
                    trEmployees.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /**
         * Click listener for the start date from field .
         */
        tvStartDateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling the field for 100 ms stops a fast second tap from opening a second
                // date dialog. The TextView handed to DatePicker is the one whose text is later
                // sent as startDateFrom.
                tvStartDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvStartDateFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        // The picker icon next to a date field forwards to that field's click and guards itself
        // with the same 100 ms disable.
        tvStartDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvStartDateFromDatePicker.setEnabled(false);
                tvStartDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the start date to  field .
         */
        tvStartDateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same open-and-guard steps; this field's text is sent as startDateTo.
                tvStartDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvStartDateTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvStartDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvStartDateToDatePicker.setEnabled(false);
                tvStartDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the end date from  field .
         */
        tvEndDateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as endDateFrom, both as a flat parameter
                // and inside searchData.
                tvEndDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvEndDateFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvEndDateFromDatePicker.setEnabled(false);
                tvEndDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the end date to  field .
         */
        tvEndDateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as endDateTo.
                tvEndDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvEndDateTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvEndDateToDatePicker.setEnabled(false);
                tvEndDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });
        // getAdvancedSearchJSONData reads these options by position, not by text, so their order
        // matters.
        List<String> billableList = new ArrayList<>();
        billableList.add("Please Choose");
        billableList.add("On");
        billableList.add("Off");
        AppCommonUtil.FillCustomDropDown billableAdapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, billableList);
        billableSpinner.setAdapter(billableAdapter);

        /**
         * Click listener for the createdBy  field .
         */
        tvCreatedBy.setOnClickListener(new View.OnClickListener() {
            // Opens the SalesRep picker with this fragment as callback and "Created By" as key.
            // The choice comes back through onObjectSelect, which shows the name and stores the id
            // as the view's id. Offline, the view is made unclickable and handed to
            // showConfirmation.
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Fragment createdByFragment = new SalesRep(EventsList.this, "Created By");

                        Bundle bundle = new Bundle();
                        bundle.putString("headerTitle", EventsList.this.objectRefName);
                        bundle.putString("analytics_screenName", analyticsScreenName + ": " + EventsList.this.getResources().
                                getString(R.string.calendar_string) + ": " + EventsList.this.getResources().getString(R.string.advanced_search));
                        createdByFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(createdByFragment, "CreatedBy");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        /**
         * Click listener for the createdByFromDate  field .
         */
        createdByDateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as creationDateFrom and as createdDateFrom
                // in searchData.
                createdByDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(createdByDateFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createdByDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvCreateDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvCreateDateFromDatePicker.setEnabled(false);
                createdByDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreateDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the createByTDate  field .
         */
        createdByDateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as creationDateTo and as createdDateTo in
                // searchData.
                createdByDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(createdByDateTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createdByDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvCreateDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvCreateDateToDatePicker.setEnabled(false);
                createdByDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreateDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the modifiedBy  field .
         */
        tvModifiedBy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the created-by picker, with the "Modified By" key and the
                // ModifiedBy fragment tag.
                if (commonUtil.isConnectingToInternet()) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Fragment modifiedByFragment = new SalesRep(EventsList.this, "Modified By");

                        Bundle bundle = new Bundle();
                        bundle.putString("headerTitle", EventsList.this.objectRefName);
                        bundle.putString("analytics_screenName", analyticsScreenName + ": " + EventsList.this.getResources().
                                getString(R.string.calendar_string) + ": " + EventsList.this.getResources().getString(R.string.advanced_search));
                        modifiedByFragment.setArguments(bundle);
                        velvizaHomePage.switchFragment(modifiedByFragment, "ModifiedBy");
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        /**
         * Click listener for the modifiedByFromDate  field .
         */
        modifiedByDateFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as modifiedDateFrom and as modifiedFrom in
                // searchData.
                modifiedByDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(modifiedByDateFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modifiedByDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvModifyDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvModifyDateFromDatePicker.setEnabled(false);
                modifiedByDateFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifyDateFromDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the modifiedByTDate  field .
         */
        modifiedByDateTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps; this field's text is sent as modifiedDateTo and as modifiedTo in
                // searchData.
                modifiedByDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(modifiedByDateTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modifiedByDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvModifiedDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tvModifiedDateToDatePicker.setEnabled(false);
                modifiedByDateTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifiedDateToDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /**
         * Click listener for the remove image created by.
         */
        ivRemoveCreatedBy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The icon works as both opener and clear button. With no name it opens the
                // picker. With a name it clears the text, sets the view id to -1 and shows the
                // next-item icon again. getAdvancedSearchJSONData reads the id only when text is
                // present, so the -1 is never sent.
                if ("".equals(tvCreatedBy.getText().toString().trim())) {
                    tvCreatedBy.performClick();
                } else {
                    tvCreatedBy.setText("");
                    tvCreatedBy.setId(-1);
                    ivRemoveCreatedBy.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });

        /**
         * Click listener for the remove image modified by.
         */
        ivRemoveModifiedBy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same open-or-clear rule for the modified-by field and its icon.
                if ("".equals(tvModifiedBy.getText().toString().trim())) {
                    tvModifiedBy.performClick();
                } else {
                    tvModifiedBy.setText("");
                    tvModifiedBy.setId(-1);
                    ivRemoveModifiedBy.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });

        /**
         * Click listener for the tags image view.
         */
        ivTags.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The Tags picker gets the labels container and both tag collections and reports
                // back through onTagSelect, which redraws the labels. The chosen tags are read
                // back from llLabelsContainer when the request is built.
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);

                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Tags tags = new Tags();
                        tags.initTags(EventsList.this, AppConstants.OBJECT_ACTIVITIES, "Tags", llLabelsContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());

                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Tags");
                        bundle.putString("headerTitle", EventsList.this.objectRefName);
                        bundle.putString("analytics_screenName", analyticsScreenName + ": " + EventsList.this.getResources().
                                getString(R.string.calendar_string) + ": " + EventsList.this.getResources().getString(R.string.advanced_search));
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
        // The returned instance is not kept. The activity config is then read from the static
        // field and, when present, fills the status spinner through setDefaultData.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String activityConfigData = VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        if (activityConfigData != null) {
            setDefaultData(activityConfigData);
        }
    }

    /**
     * This method is used to get input parameter values which are in the form of JSONObject for
     * the operation getAdvancedSearch.
     */
    private ConnectionList getAdvancedSearchJSONData() {
        // A new advanced search starts from the first row and replaces the list, so the paging
        // state and the remembered row are reset before the criteria are read.
        isSearch = false;
        isViewMore = false;
        startIndex = 0;
        listPosition = 0;
        int modifiedById, createdById;
        String isBillable;
        JSONObject searchData = new JSONObject();
        ConnectionList advanceSearchParams = new ConnectionList();
        // Common parameters come first. From the home page the search uses object id 8 and the
        // user data's employee id, which must be numeric because it goes through Integer.parseInt.
        advanceSearchParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        advanceSearchParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
        advanceSearchParams.add(new VelvizaNameValuePair("activityType", "Appointment"));
        if ("home".equals(isFrom)) {
            advanceSearchParams.add(new VelvizaNameValuePair("objectId", String.valueOf(Integer.parseInt("8"))));
            advanceSearchParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(Integer.parseInt(defaultConstants.getUserData().getEmployeeId()))));
        } else {
            advanceSearchParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            advanceSearchParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        // searchIn stays "-1" while spSearchIn has no adapter, either because its reply has not
        // arrived or because the device was offline. Once the adapter is set, the selected
        // DropDown's id is used, and it must parse as an integer.
        String searchInValue = "-1";
        if (spSearchIn.getAdapter() != null) {
            DropDown searchInObject = (DropDown) spSearchIn.getSelectedItem();
            searchInValue = searchInObject.getId();
        }
        isBillable = "-1";
        // Position 1 sends isBillable "0" and position 2 sends "1"; position 0 and any other
        // position send "-1".
        if (billableSpinner.getSelectedItemPosition() == 1) {
            isBillable = "0";
        } else if (billableSpinner.getSelectedItemPosition() == 2) {
            isBillable = "1";
        }
        advanceSearchParams.add(new VelvizaNameValuePair("searchIn", "" + Integer.parseInt(searchInValue)));

        // Scope defaults to "1". For example, selecting "My Team Events" sends scope 2 and
        // activityScope "2".
        String scopeId = "1";
        String selectedItem = "" + show.getSelectedItem();
        if ("My Events".equals(selectedItem)) {
            scopeId = "1";
        } else if ("All Events".equals(selectedItem)) {
            scopeId = "0";
        } else if ("My Team Events".equals(selectedItem)) {
            scopeId = "2";
        } else if ("An Employee's Events".equals(selectedItem)) {
            scopeId = "3";
        }
        advanceSearchParams.add(new VelvizaNameValuePair("scope", "" + Integer.parseInt(scopeId)));
        // Each date range is sent as its field's current text, so an unset date goes out as
        // whatever text that field shows.
        advanceSearchParams.add(new VelvizaNameValuePair("startDateFrom", tvStartDateFrom.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("startDateTo", tvStartDateTo.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("endDateFrom", tvEndDateFrom.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("endDateTo", tvEndDateTo.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("creationDateFrom", createdByDateFrom.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("creationDateTo", createdByDateTo.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("modifiedDateFrom", modifiedByDateFrom.getText().toString()));
        advanceSearchParams.add(new VelvizaNameValuePair("modifiedDateTo", modifiedByDateTo.getText().toString()));

        // employeeIds stays empty unless the employee spinner has an adapter and a real employee
        // is selected, not the select-employees placeholder.
        String employeeId = "";
        if (spEmployeesSpinner != null) {
            if (spEmployeesSpinner.getAdapter() != null) {
                DropDown employeeObject = (DropDown) spEmployeesSpinner.getSelectedItem();
                if (!getResources().getString(R.string.select_employees).equals(employeeObject.getName())) {
                    employeeId = employeeObject.getId();
                }
            }
        }
        try {
            advanceSearchParams.add(new VelvizaNameValuePair("employeeIds", employeeId));
            advanceSearchParams.add(new VelvizaNameValuePair("sortDir", "desc"));
            advanceSearchParams.add(new VelvizaNameValuePair("sortColumn", "_score"));

            // Status example: a selected status with id "5" and name "Open" gives multiSelectData
            // {"statusIds":["5"]} and statusName "Open,". With the placeholder selected, statusIds
            // is an empty array and statusName is empty.
            String statusPosition = "", statusName = "";
            JSONArray statusArray = new JSONArray();
            if (spStatusSpinner != null && spStatusSpinner.getAdapter() != null) {
                DropDown statusObject = (DropDown) spStatusSpinner.getSelectedItem();
                if (!getResources().getString(R.string.select_one).equals(statusObject.getName())) {
                    statusPosition = statusObject.getId();
                    statusName = statusObject.getName() + ",";
                }
            }
            statusArray.put(statusPosition);
            JSONObject statusJson = new JSONObject();
            if ("".equals(statusPosition)) {
                statusJson.put("statusIds", new JSONArray());
            } else {
                statusJson.put("statusIds", statusArray);
            }
            advanceSearchParams.add(new VelvizaNameValuePair("multiSelectData", statusJson.toString()));
            // searchData is a second, JSON-encoded copy of the criteria, sent as one parameter.
            // Its keys differ from the flat ones: subject, activityScope, createdDateFrom,
            // modifiedFrom and so on.
            searchData.put("activityScope", scopeId);
            searchData.put("undefined", "");
            searchData.put("activityEmployee", "");
            searchData.put("subject", etTitle.getText().toString().trim());
            searchData.put("searchIn", searchInValue);
            searchData.put("statusName", statusName);
            searchData.put("statusCode", "");
            searchData.put("startDateFrom", tvStartDateFrom.getText().toString());
            searchData.put("startDateTo", tvStartDateTo.getText().toString());
            searchData.put("endDateFrom", tvEndDateFrom.getText().toString());
            searchData.put("endDateTo", tvEndDateTo.getText().toString());
            // retrieveTagData returns the object to keep using, built from the labels in
            // llLabelsContainer, so its result must replace searchData.
            searchData = commonUtil.retrieveTagData(searchData, llLabelsContainer, false);
            searchData.put("isBillable", isBillable);

            // The chosen employee ids live in the TextViews' view ids, which onObjectSelect sets.
            // They are read only while a name is shown; otherwise they stay 0.
            modifiedById = 0;
            createdById = 0;
            if (!"".equals(tvModifiedBy.getText().toString().trim())) {
                modifiedById = tvModifiedBy.getId();
            }
            if (!"".equals(tvCreatedBy.getText().toString().trim())) {
                createdById = tvCreatedBy.getId();
            }

            // With id 0, createdBy is never added. lastUpdatedBy is put as null, and org.json's
            // put removes a key given a null value, so both keys are then absent.
            if (createdById != 0) {
                searchData.put("createdBy", createdById + "");
            }
            searchData.put("createdByName", tvCreatedBy.getText().toString().trim());
            searchData.put("createdDateFrom", createdByDateFrom.getText().toString());
            searchData.put("createdDateTo", createdByDateTo.getText().toString());
            searchData.put("lastUpdatedBy", modifiedById != 0 ? (modifiedById + "") : null);
            searchData.put("lastUpdatedByName", tvModifiedBy.getText().toString().trim());
            searchData.put("modifiedFrom", modifiedByDateFrom.getText().toString());
            searchData.put("modifiedTo", modifiedByDateTo.getText().toString());
            searchData.put("location", etLocation.getText().toString().trim());

        } catch (JSONException e) {
            // On a JSON error, the part of searchData built before it is still sent below.
            logger.log("EventsList", "onCreateView :: bt_advanceSearch : onClick", e.getMessage());
        }
        advanceSearchParams.add(new VelvizaNameValuePair("searchData", searchData.toString()));
        // Kept in the field so paging, refreshList and retries reuse these criteria. Until this
        // line the local variable hides that field.
        this.advanceSearchParams = advanceSearchParams;
        return advanceSearchParams;
    }


    /* Inner class for customizing the list view */
    private class EventListAdapter extends BaseAdapter {
        /**
         * Rows shown by the list. This is the same array as the fragment's searchList until
         * swapList points it at a new one.
         */
        JSONArray eventList;
        final Context context;
        final int resourceId;

        /**
         * EventList Adapter Constructor
         *
         * @param context
         * @param eventList
         */
        public EventListAdapter(Context context, JSONArray eventList) {
            this.context = context;
            resourceId = R.layout.activity_list_items;
            this.eventList = eventList;
            // This assignment makes the fragment's searchList and this adapter's list the same
            // array. The view-more path in onHttpResponse depends on that to show appended rows.
            searchList = eventList;
        }

        /**
         * Returns no of search list count.
         *
         * @return count
         */
        @Override
        public int getCount() {
            return eventList.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return eventList.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 when a row has no activityId; markAsComplete then receives 0.
            return getItem(position).optLong("activityId");
        }

        public void swapList(JSONArray list) {
            // Needed after a row is removed: the array from removeObjectAt is assigned to
            // searchList, and the adapter must point at that same array.
            eventList = list;
        }

        /**
         * Returns the view of search list item.
         *
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Holder pattern: a new row is inflated and its views are cached in the tag; a
            // recycled row reuses the cached views.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(resourceId, null, false);
                viewHolder.activityTitle = (TextView) convertView.findViewById(R.id.name);
                viewHolder.activityDate = (TextView) convertView.findViewById(R.id.date);
                viewHolder.tvDatePicker = (TextView) convertView.findViewById(R.id.datepicker);
                viewHolder.complete = (ImageView) convertView.findViewById(R.id.complete);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject eventObject = getItem(position);
            // The row's id is kept in a local variable. markAsComplete stores the tapped row's id
            // in the fragment-level field that onMessageClick reads when retrying.
            long activityId = eventObject.optLong("activityId");
            String activityName = eventObject.optString("subject");
            String startDate = eventObject.optString("startDate");
            String endDate = eventObject.optString("endDate");
            String status = eventObject.optString("statusCode");

            viewHolder.activityTitle.setText(activityName);
            viewHolder.tvDatePicker.setVisibility(View.VISIBLE);
            // Status code "4" is the completed case: the row shows the completed-on label with
            // endDate and hides the complete button. Any other status shows the start label with
            // startDate and the button.
            if ("4".equalsIgnoreCase(status)) {
                viewHolder.tvDatePicker.setText(context.getResources().getString(R.string.completed_on));
                viewHolder.activityDate.setText(endDate);
                viewHolder.complete.setVisibility(View.GONE);
            } else {
                viewHolder.tvDatePicker.setText(context.getResources().getString(R.string.start));
                viewHolder.activityDate.setText(startDate);
                viewHolder.complete.setVisibility(View.VISIBLE);
            }

            /**
             * Click listener for the complete imageview.
             */
            viewHolder.complete.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The listener is set again on every bind because recycled rows change
                    // position. listPosition records this row so the completion reply removes it
                    // from searchList.
                    markAsComplete(getItemId(position));
                    listPosition = position;
                }
            });

            return convertView;
        }

        // Views Holder class for getting the views from list item row references
        private class ViewHolder {
            TextView activityTitle, activityDate, tvDatePicker;
            ImageView complete;
        }
    }

    /**
     * This method is for getting AdvanceSearch Activity details  for entering the input data to server.
     *
     * @param connectionList It holds the request parameters which are used for getting the events list from the velviza server.
     */
    private void getAdvanceSearch(ConnectionList connectionList) {
        if (commonUtil.isConnectingToInternet()) {
            String url = "dao/activities?a=getActivitiesByAdvancedSearch&ac=common";

            // Paging values go first and the stored criteria after them, on a new list, so
            // connectionList itself never gains startIndex or numRecords.
            ConnectionList advanceSearchParams = new ConnectionList();
            advanceSearchParams.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            advanceSearchParams.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            advanceSearchParams.addAll(connectionList);
            isAdvancedSearch = true;
            // The reply uses the getActivitiesBySearchText key, the same as the plain search, so
            // both arrive in one branch of onHttpResponse. The two modes are told apart by the
            // flags.
            commonUtil.executeHttpCall(context, url, advanceSearchParams, this, "post", "getActivitiesBySearchText", false);
        } else {
            // Offline, the snackbar's retry tap calls onMessageClick, which repeats this request
            // with advanceSearchParams.
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * This method is for getting Search Activity details  for entering the input data to server.
     *
     * @param searchText it holds the search text
     */
    private void getActivitiesBySearchText(String searchText) {
        if (commonUtil.isConnectingToInternet()) {
            // The flags are set before sending, so from here on paging, refreshList and
            // onMessageClick repeat the text search.
            isSearch = true;
            isAdvancedSearch = false;
            String url = "dao/activities?a=getActivitiesBySearchText&ac=common";
            ConnectionList searchTextParams = new ConnectionList();
            searchTextParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Example: text " board " with startIndex 0 sends searchText "board", startIndex 0 and
            // numRecords 25, or the larger size left by refreshList.
            searchTextParams.add(new VelvizaNameValuePair("searchText", searchText.trim()));

            searchTextParams.add(new VelvizaNameValuePair("sortDir", "desc"));
            searchTextParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            searchTextParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            searchTextParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
            searchTextParams.add(new VelvizaNameValuePair("activityType", "Appointment"));
            searchTextParams.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            searchTextParams.add(new VelvizaNameValuePair("sortColumn", "_score"));
            searchTextParams.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            commonUtil.executeHttpCall(context, url, searchTextParams, this, "POST", "getActivitiesBySearchText", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * This operation of making the event as complete to update the status.
     *
     * @param activityId It holds the activity id for updating the activity status to complete
     */
    private void markAsComplete(long activityId) {
        // Stored in the field for onMessageClick; isMarkAsComplete is set only on the online path.
        this.activityId = activityId;

        if (commonUtil.isConnectingToInternet()) {
            isMarkAsComplete = true;
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
            // The reply comes back under updateActivityWithMarkAsComplete and removes the row at
            // listPosition.
            commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), this);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Default menu: the search box and advanced search are shown, create and filter are
        // hidden.
        searchItem.setVisible(true);
        searchItem.setTitle(context.getResources().getString(R.string.search_events));

        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);

        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);

        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);
        // In a search mode, the other mode's entry is hidden: a text search hides advanced search,
        // and an advanced search hides the search box.
        if (isSearch || isAdvancedSearch) {
            filterItem.setVisible(false);
            if (isSearch) {
                advancedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }

        }
        // While the form is open, the advanced-search item is renamed Search and shown as an
        // action. It then works as the submit button that onOptionsItemSelected handles, and the
        // search box is hidden.
        if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
            advancedSearchItem.setTitle(getResources().getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchItem.setVisible(false);
        } else {
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            // Otherwise the SearchView is wired up. A collapse goes through
            // onMenuItemActionCollapse. In text-search mode the view opens filled with searchText,
            // without focus or keyboard, so the results stay in view.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search_events));
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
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
                    // A new query restarts from the first row. The response replaces the list
                    // because isViewMore is cleared here.
                    searchText = query.trim();
                    startIndex = 0;
                    isViewMore = false;
                    getActivitiesBySearchText(query.trim());
                    // Returning false also lets the SearchView carry out its default submit
                    // action.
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
     * This method is handling the menu items of the action bar.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, this, "", false);
        // An expanded search box is collapsed first. In text-search mode that collapse pops the
        // back stack through onMenuItemActionCollapse.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_advanced_search:
                // The item acts only in advanced-search mode. With the form open it submits: the
                // form's parameters get the session, object ids and sort fields, paging resets and
                // the search runs. With results shown it reopens the form.
                if (isAdvancedSearch) {
                    if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                        advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                        // When the form returns null, nothing is sent and the form stays open.
                        if (advanceSearchParams != null) {
                            advanceSearchParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            advanceSearchParams.add(new VelvizaNameValuePair("isFromApp", isFrom));
                            advanceSearchParams.add(new VelvizaNameValuePair("activityType", "Appointment"));
                            if ("home".equals(isFrom)) {
                                advanceSearchParams.add(new VelvizaNameValuePair("objectId", String.valueOf(Integer.parseInt("8"))));
                                advanceSearchParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(Integer.parseInt(defaultConstants.getUserData().getEmployeeId()))));
                            } else {
                                advanceSearchParams.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                                advanceSearchParams.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                            }
                            advanceSearchParams.add(new VelvizaNameValuePair("sortDir", "desc"));
                            advanceSearchParams.add(new VelvizaNameValuePair("sortColumn", "_score"));

                            // startIndex 0 and isViewMore false make the reply replace the list
                            // instead of appending to it.
                            startIndex = 0;
                            isViewMore = false;
                            getAdvanceSearch(advanceSearchParams);
                        }
                    } else {
                        // Reopening clears the chosen tags, hides the results header, redraws the
                        // form scrolled to the top and rebuilds the menu so the item turns back
                        // into Search.
                        addedList.clear();
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);
                        activitiesCreate.renderView(llAdvanceSearchContainer);
                        llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                        svAdvancedSearch.scrollTo(0, 0);
                        llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                        svAdvancedSearch.setVisibility(View.VISIBLE);
                        getActivity().invalidateOptionsMenu();
                    }

                }
                // Every path returns the superclass result; the item is not marked as consumed
                // here.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is used for getting response from the rest call.
     *
     * @param responseString response of the http call
     * @param fromObject     indicates the operation which invoked this callback.
     * @throws JSONException
     * @throws ParseException
     */
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString != null) {
            // Reply to either search: the form is hidden and the list shown, the results header
            // appears in either search mode, and the action bar and menu are refreshed.
            if ("getActivitiesBySearchText".equals(fromObject)) {
                if (isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources().getString(R.string.calendar_string) + " " +
                            context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }
                onHiddenChanged(false);
                velvizaHomePage.invalidateOptionsMenu();
                llAdvanceSearchContainer.setVisibility(View.GONE);
                svAdvancedSearch.setVisibility(View.GONE);
                lvEvents.setVisibility(View.VISIBLE);
                JSONObject response = new JSONObject(responseString);

                // countOfRecords limits paging; a reply without it gives 0, which stops further
                // page requests. Rows are read from the tasks array.
                countOfRecords = response.has("countOfRecords") ? response.getInt("countOfRecords") : 0;
                JSONArray eventList = null;
                if (response.has("tasks")) {
                    eventList = response.getJSONArray("tasks");
                }

                // A first page or refresh starts a new array. A view-more page appends to the
                // current array, which the adapter already holds.
                if (!isViewMore) {
                    searchList = new JSONArray();
                }
                if (eventList != null) {
                    for (int i = 0; i < eventList.length(); i++) {
                        searchList.put(eventList.get(i));
                    }
                }

                // An empty result shows the no-events view in place of the list.
                if (searchList.length() == 0) {
                    srlEventListNoMessage.setVisibility(View.VISIBLE);
                    srlEventListNoMessage.setEnabled(false);
                    lvEvents.setVisibility(View.GONE);
                } else {
                    srlEventListNoMessage.setVisibility(View.GONE);
                    srlEventListNoMessage.setEnabled(false);
                    lvEvents.setVisibility(View.VISIBLE);
                    // A new array needs a new adapter, and the list moves to listPosition. An
                    // appended page only needs notifyDataSetChanged, because the adapter shares
                    // searchList.
                    if (!isViewMore) {
                        EventListAdapter eventListAdapter = new EventListAdapter(context, searchList);
                        lvEvents.setAdapter(eventListAdapter);
                        lvEvents.setSelection(listPosition);
                    } else {
                        if (lvEvents.getAdapter() != null) {
                            ((EventListAdapter) lvEvents.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }
                // Clearing isCalled lets the scroll listener ask for the next page.
                isCalled = false;
                ProgressOverlay.removeProgress();
            } else if ("updateActivityWithMarkAsComplete".equals(fromObject)) {

                // Completion: the row at listPosition is removed and countOfRecords drops by one,
                // so the paging check matches the shorter list. The adapter is then pointed at the
                // new array.
                if (lvEvents.getAdapter() != null) {
                    EventListAdapter listAdapter = (EventListAdapter) lvEvents.getAdapter();
                    searchList = AppCommonUtil.removeObjectAt(searchList, listPosition);
                    countOfRecords = countOfRecords - 1;
                    listAdapter.swapList(searchList);
                    listAdapter.notifyDataSetChanged();
                }
                String fragmentName = null;
                // If the arguments name a fragment that exists, isRefresh is set in its arguments,
                // the same flag this class checks in onHiddenChanged.
                if (getArguments().containsKey("fragmentName")) {
                    fragmentName = getArguments().getString("fragmentName");
                }
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                if (searchList.length() > 0) {
                    lvEvents.setVisibility(View.VISIBLE);
                    srlEventListNoMessage.setVisibility(View.GONE);
                    srlEventListNoMessage.setEnabled(false);
                } else {
                    srlEventListNoMessage.setVisibility(View.VISIBLE);
                    srlEventListNoMessage.setEnabled(false);
                    lvEvents.setVisibility(View.GONE);
                }
                // listPosition is reset and the pending-completion flag cleared, so a later
                // snackbar retry does not resend this completion.
                listPosition = -1;
                isMarkAsComplete = false;
                ProgressOverlay.removeProgress();
                Toast.makeText(context, context.getResources().getString(R.string.event) + " " + context.getResources().getString(R.string.completed) + " " + context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();

            } else if ("getAllEmployeeIdsByRole".equals(fromObject)) {

                // Employee reply: a select-employees placeholder comes first, then one entry per
                // employee named "first last", trimmed. An employee with only a first name Ann
                // shows "Ann", and a missing employeeId gives an empty id.
                JSONArray employeeArray = new JSONArray(responseString);
                List<DropDown> allEmployees = new ArrayList<DropDown>();
                AppCommonUtil.getEmptyData(allEmployees, context.getResources().getString(R.string.select_employees));
                for (int employeesIndex = 0; employeesIndex < employeeArray.length(); employeesIndex++) {
                    DropDown employeeObj = new DropDown();
                    JSONObject employeeObject = employeeArray.getJSONObject(employeesIndex);
                    String firstName = "", lastName = "";
                    if (employeeObject.has("firstName")) {
                        firstName = employeeObject.getString("firstName");
                    }
                    if (employeeObject.has("lastName")) {
                        lastName = employeeObject.getString("lastName");
                    }
                    employeeObj.setName((firstName + " " + lastName).trim());
                    employeeObj.setId((employeeObject.has("employeeId") ? employeeObject.getString("employeeId") : ""));
                    employeeObj.setChecked(false);
                    allEmployees.add(employeeObj);
                }
                AppCommonUtil.FillDropDownData employeesAdapter = new AppCommonUtil.FillDropDownData(context,
                        android.R.layout.simple_spinner_item, allEmployees);
                spEmployeesSpinner.setAdapter(employeesAdapter);
                // The progress overlay is removed here only while the form is on screen.
                if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            } else if ("getAvailableSearchInObjects".equals(fromObject)) {
                // Search-in reply: one entry per object and no placeholder, so the first object is
                // selected by default and its id is sent as searchIn.
                List<DropDown> searchInList = new ArrayList<DropDown>();
                JSONArray searchInArray = new JSONArray(responseString);
                for (int searchInIndex = 0; searchInIndex < searchInArray.length(); searchInIndex++) {
                    DropDown searchInObj = new DropDown();
                    JSONObject searchInJson = searchInArray.getJSONObject(searchInIndex);
                    searchInObj.setId(searchInJson.has("objectId") ? searchInJson.getString("objectId") : "");
                    searchInObj.setName(searchInJson.has("objectName") ? searchInJson.getString("objectName") : "");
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
            // A null search reply still clears isCalled, so a later scroll can request the page
            // again.
            if ("getActivitiesBySearchText".equals(fromObject)) {
                isCalled = false;
            }
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
        // Only the Tags picker's reply redraws the labels; any other key is ignored.
        if ("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llLabelsContainer, addedList, removedList);
        }
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        // The picker's data is split on "~~" and only the first part is shown; "A~~B" shows "A".
        // The id must parse as an int and is kept as the TextView's view id for
        // getAdvancedSearchJSONData. The icon becomes the remove icon.
        if ("Created By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tvCreatedBy.setText(assignedToData[0]);
            tvCreatedBy.setId(Integer.parseInt(id));
            ivRemoveCreatedBy.setImageResource(R.drawable.ic_action_remove);
        } else if ("Modified By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tvModifiedBy.setText(assignedToData[0]);
            tvModifiedBy.setId(Integer.parseInt(id));
            ivRemoveModifiedBy.setImageResource(R.drawable.ic_action_remove);
        }
    }

    /**
     * Reloads the current result set from the first row. The page size becomes the old startIndex
     * plus the old page size, so the reload spans every row already loaded. isViewMore is cleared so the
     * response replaces searchList instead of appending to it.
     */
    private void refreshList() {
        isViewMore = false;
        if (isSearch) {
            // Example: startIndex 50 and numRecords 25 become a single request for rows 0 to 74.
            numRecords = startIndex + numRecords;
            isAdvancedSearch = false;
            startIndex = 0;
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            numRecords = startIndex + numRecords;
            isSearch = false;
            startIndex = 0;
            getAdvanceSearch(advanceSearchParams);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the action bar gets this fragment's title and subtitle. A true isRefresh
        // argument left by another screen is passed on to the fragment named by fragmentName, then
        // cleared here so it is handled once.
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                if (isRefresh) {
                    String fragmentName = getArguments().getString("fragmentName", null);
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                    getArguments().putBoolean("isRefresh", false);
                    // Without onBackNavigation the list reloads in place through refreshList. With
                    // it, the named fragment is given refresh_page and isRefresh instead, and this
                    // list is not reloaded.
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

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the soft keyboard and makes the same empty-message snackbar
        // call used in markAsComplete.
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing the search box in text-search mode pops the back stack and leaves this
        // screen. Returning true allows the collapse in every mode.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search box expand.
        return true;
    }

    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {
        // Retry from the connection snackbar: a pending completion is resent first. Otherwise the
        // current mode's search is repeated with its stored text or criteria, and with neither
        // mode set nothing is sent.
        if (isMarkAsComplete) {
            isMarkAsComplete = false;
            // Uses the activityId field, which markAsComplete sets to the tapped row's id.
            markAsComplete(activityId);
        } else if (isSearch) {
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            getAdvanceSearch(advanceSearchParams);
        }
    }
}
