/*
 * Shows follow-ups returned by a server search as a paged list inside the home page activity, and
 * hosts the advanced search form that produces them. The arguments choose the mode: text search
 * fetches at once, while advanced search mode renders a FollowupCreate form and waits for the user
 * to submit it from the menu. Both requests go through commonUtil.executeHttpCall under the tag
 * getActivitiesBySearchText, so onHttpResponse builds or extends searchList in pages of 25 and
 * FollowupListAdapter draws the rows from that same array. startIndex, numRecords, isViewMore and
 * isCalled carry the paging state between the scroll listener, the requests and the response
 * handler. Other fragments are found by the tag in the fragmentName argument; they receive refresh
 * flags and, for a form opened from a list, the search to run.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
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

import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This following ups list page to show following ups details of its object.
 */
public class FollowUpsList extends Fragment implements OnHttpResponse, OnObjectSelect, OnAppClick,
        MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private MessageLogger logger;
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    private ListView lvFollowups;
    /**
     * Rows currently shown, in server order. The adapter built in onHttpResponse holds this same
     * array, so appended pages and removals change what it draws. It is null until the first
     * search response arrives.
     */
    private JSONArray searchList = null;
    private FollowupListAdapter followupListAdapter;
    /**
     * Search mode flags, read from the arguments and switched by submits. They decide which
     * request the scroll listener, refreshList and the snack bar retry send again.
     */
    private boolean isAdvancedSearch;
    private boolean isSearch;
    /**
     * True while the pending or last response is a further page, so onHttpResponse appends to
     * searchList instead of replacing it. Any new search or refresh sets it back to false.
     */
    private boolean isViewMore;
    /**
     * Stops the scroll listener from asking for the same next page twice. It is set when a page
     * request starts and cleared by the search response, including a null response.
     */
    private boolean isCalled;
    /**
     * Total matches reported by the server in countOfFollowups. Paging stops once the list holds
     * this many rows.
     */
    private int countOfRecords = 0;
    /**
     * Offset of the page last requested, stepping by 25. A failed page request steps it back.
     */
    private int startIndex = 0;
    /**
     * Page size sent with each request. It is 25 except during refreshList, which widens it so
     * every loaded page comes back in one request.
     */
    private int numRecords = 0;
    private long objectId;
    private long objectRefId;
    private long selectedObjectId;
    private long selectedObjectRefId;
    /**
     * Written by the adapter's getView with the id of the row it bound most recently.
     */
    private long activityId;
    private String objectRefName;
    private String associationType;
    private String isFrom;
    /**
     * Row the user last acted on. The markAsComplete response removes the row at this index, and a
     * fresh result list scrolls to it.
     */
    private int listPosition;
    private String searchText = "";
    private ScrollView svAdvanceScrollView = null;
    private TextView tvAssignedTo;
    private ImageView ivRemoveAssignedTo;
    private EditText etDescription;
    private TextView tvFollowupDateFrom;
    private TextView tvFollowupDateTo;
    private LinearLayout llAdvanceSearchContainer;
    /**
     * Builds the advanced search form inside llAdvanceSearchContainer and, on submit, returns the
     * field values as request params.
     */
    private ActivitiesCreate activitiesCreate;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    private String analyticsScreenName;
    private MenuItem searchItem;
    /**
     * Last advanced search criteria. They are kept so that paging, refreshList and the snack bar
     * retry can send them again.
     */
    private ConnectionList advanceSearchParams;
    /**
     * True for the form instance opened by switchFollowUpsList. Its submit runs the search on the
     * list fragment named by its fragmentName argument instead of on itself.
     */
    private boolean isFromActivitiesList;
    private String actionBarTitle;
    private String actionBarSubTitle;
    private ScrollView svAdvancedSearch;
    private Spinner spAdvancedSearchAppList;
    private SwipeRefreshLayout srlFollowupsListNoMessage;
    /**
     * The adapter uses these to look up row icons by drawable name. While they are unset, getView
     * leaves the icon id at 0.
     */
    private Resources activityResources = null;
    private String packageName = "";
    /**
     * Tag handed to the screens opened from rows: this fragment's tag, or the parent fragment's
     * tag when this list is nested.
     */
    private String fragmentName;

    /**
     * This method created to create default objects which are used to display following ups page.
     * @param inflater LayoutInflater is used to inflate layout.
     * @param container If non-null, this is the parent view that the fragment's
     *                  UI should be attached to.  The fragment should not add the view itself,
     *                  but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState This fragment is constructed fresh, this is null.
     * @return View return the view to display this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_list, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys fall back to 0, null, an empty string or false. objectRefName doubles
            // as the action bar title unless the list is opened from the home page.
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            isFrom = bundle.getString("isFrom", "");
            associationType = bundle.getString("associationType", null);
            isFromActivitiesList = bundle.getBoolean("isFromActivitiesList", false);
            isAdvancedSearch = bundle.getBoolean("isAdvancedSearch", false);
            isSearch = bundle.getBoolean("isSearch", false);
            searchText = bundle.getString("searchText", null);
            actionBarTitle = objectRefName;

            if ("home".equals(isFrom)) {
                actionBarTitle = getResources().getString(R.string.followups_string);
            }
        }

        // Size of the first page. startIndex is still 0, so the first request asks for rows 0 to
        // 24.
        numRecords = 25;
        // Shows the title in the action bar right away and runs any refresh that the arguments ask
        // for.
        onHiddenChanged(false);
        return view;
    }

    /**
     * Enables the options menu for this fragment.
     * @param savedInstanceState If the fragment is re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * This method is used to create view elements to display following ups page.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAdvanceSearchContainer = (LinearLayout) view.findViewById(R.id.ll_advanced_search_container);
        svAdvancedSearch = (ScrollView) view.findViewById(R.id.sv_advanced_search);
        TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        lvFollowups = (ListView) view.findViewById(R.id.lv_activities);
        SwipeRefreshLayout srlFollowupsList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
        srlFollowupsListNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
        // Pull to refresh is switched off on both the list and the empty-state layouts; here they
        // only change visibility.
        srlFollowupsListNoMessage.setEnabled(false);
        srlFollowupsList.setEnabled(false);
        // Both casts assume the host activity is VelvizaHomePage; all later navigation goes
        // through its switchFragment.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        tvNoDataFound.setText("No followups found.");
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nofollowup, 0, 0);

        if (context != null) {
            activityResources = context.getResources();
            packageName = context.getPackageName();
        }

        // Analytics screen name: the home page name, or the app mapped to objectId followed by a
        // suffix. It stays null when neither case applies.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration";
        }

        // Form mode: FollowupCreate renders the advanced search fields with actionType
        // AdvancedSearch and isCreate false, and the list is hidden. Nothing is fetched until the
        // user submits from the menu.
        if (isAdvancedSearch || isFromActivitiesList) {
            activitiesCreate = new FollowupCreate();
            Bundle advancedSearchBundle = new Bundle();
            advancedSearchBundle.putLong("objectId", objectId);
            advancedSearchBundle.putLong("objectRefId", objectRefId);
            advancedSearchBundle.putString("actionType", "AdvancedSearch");
            advancedSearchBundle.putString("isFrom", isFrom);
            advancedSearchBundle.putBoolean("isCreate", false);
            activitiesCreate.initActivityCreate(getActivity(), getFragmentManager(), advancedSearchBundle);
            activitiesCreate.renderView(llAdvanceSearchContainer);
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);
            // Called again so that the action bar picks up the Advanced Search subtitle set just
            // above.
            onHiddenChanged(false);
            svAdvancedSearch.setVisibility(View.VISIBLE);
            llAdvanceSearchContainer.setVisibility(View.VISIBLE);

            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " +
                    getResources().getString(R.string.followups_string) + ": " +
                    getResources().getString(R.string.advanced_search));
            lvFollowups.setVisibility(View.GONE);
            // No request is made in form mode, so the progress overlay is removed here instead of
            // by a response.
            ProgressOverlay.removeProgress();
        } else if (isSearch) {
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " +
                    getResources().getString(R.string.followups_string) + ": " +
                    getResources().getString(R.string.search));
            // Text search mode fetches the first page right away, using the text from the
            // arguments.
            getActivitiesBySearchText(searchText);
        }

        // A nested list takes its parent's tag, so the screens opened from its rows can find the
        // outer fragment by that tag.
        fragmentName = getTag();
        if(getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }

        /**
         * This will call when user long click the followup list.
         */
        lvFollowups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // detailData stays null only when there are no results yet; in that case the long
                // click is reported as not handled.
                boolean handled = false;
                String detailData = null;
                if (searchList != null) {
                    detailData = searchList.optString(position);
                }
                if (detailData != null) {
                    commonUtil.followUpLongClickListener(view, detailData, FollowUpsList.this,
                                isFrom, fragmentName, associationType);
                    handled = true;
                }
                return handled;
            }
        });

        /*
         * Opens the selected followup.
         */
        lvFollowups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the row so that a fresh result list returns to it. id comes from the
                // adapter's getItemId, which is the row's activityId.
                listPosition = position;
                Bundle bundle = new Bundle();
                bundle.putString("objectRefName", objectRefName);
                bundle.putLong("objectRefId", objectRefId);
                bundle.putLong("objectId", objectId);
                bundle.putString("isFrom", isFrom);
                bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
                bundle.putBoolean("isSearch", isSearch);
                bundle.putLong("activityId", id);
                bundle.putString("fragmentName", fragmentName);
                bundle.putString("activityType", "FollowUps");

                // In a search mode the detail screen receives the whole result array as JSON text,
                // together with the tapped index in indexPosition.
                if ((isAdvancedSearch || isSearch) && searchList != null) {
                    bundle.putString("activityList", searchList.toString());
                }
                String associated = associationType;
                if ("home".equals(isFrom)) {
                    associated = "FollowUp";
                }
                bundle.putString("associationType", associated);
                bundle.putInt("indexPosition", position);
                Fragment fragment = new ViewActivityObject();
                // From the home page the row opens in ActivitiesFragment with an empty right menu
                // list; from anywhere else it opens in ViewActivityObject.
                if ("home".equals(isFrom)) {
                    fragment = new ActivitiesFragment();
                    ArrayList<String> rightMenuList = new ArrayList<>();
                    bundle.putStringArrayList("rightMenuList", rightMenuList);
                }
                fragment.setArguments(bundle);
                fragment.setArguments(bundle);
                // The tag is a base name plus objectId and objectRefId. For example, a non-email
                // objectId 12 with objectRefId 345 gives AppViewFollowUps_12_345, so views of
                // different records get different tags.
                String tagName = "viewFollowUps";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewFollowUps";
                    } else {
                        tagName = "AppViewFollowUps";
                    }
                }
                tagName = tagName + "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(fragment, tagName);
            }
        });

        /**
         * This method is useful for loads the next page of objects when we scroll down
         */
        lvFollowups.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last row is on screen. Example: with countOfRecords
                // 60 and 25 rows shown, startIndex goes from 0 to 25 and the response appends rows
                // 25 to 49. At 50 rows it goes to 50 and the last 10 rows are appended. At 60 rows
                // totalItemCount is no longer below countOfRecords, so paging stops.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    if ((!isCalled) && (totalItemCount < countOfRecords) && (startIndex < countOfRecords)) {
                        if(commonUtil.isConnectingToInternet()){
                            // isCalled is set before the request so that further scroll events
                            // during the call do nothing. isViewMore makes the response append to
                            // the list.
                            isCalled = true;
                            startIndex = startIndex + 25;
                            numRecords = 25;
                            isViewMore = true;
                            if (isSearch) {
                                getActivitiesBySearchText(searchText);
                            } else if (isAdvancedSearch) {
                                getActivitiesByAdvancedSearch(advanceSearchParams);
                            }
                        } else {
                            // When offline nothing is requested and isCalled stays false, so the
                            // next scroll to the end tries again.
                            commonUtil.showConfirmation(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * This method is used to create a view elements for advanced search page.
     */
    private void renderAdvancedSearchLayout() {
        // Inflated without being attached. The view is added to llAdvanceSearchContainer below,
        // and svAdvanceScrollView is only assigned from it after that.
        View advanceSearchLayout = LayoutInflater.from(context).inflate(R.layout.followup_advance_search_container,
                svAdvanceScrollView, false);
        svAdvanceScrollView = (ScrollView) advanceSearchLayout.findViewById(R.id.advance_scrollview);
        llAdvanceSearchContainer.addView(advanceSearchLayout);
        etDescription = (EditText) advanceSearchLayout.findViewById(R.id.et_description);
        tvFollowupDateFrom = (TextView) advanceSearchLayout.findViewById(R.id.tv_followup_on_from);
        TextView tvFollowupDateFromDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_followup_from_datepicker);
        tvFollowupDateTo = (TextView) advanceSearchLayout.findViewById(R.id.tv_followup_on_to);
        TextView tvFollowupDateToDatePicker = (TextView) advanceSearchLayout.findViewById(R.id.tv_followup_to_datepicker);
        tvAssignedTo = (TextView) advanceSearchLayout.findViewById(R.id.tv_assigned_to);
        ivRemoveAssignedTo = (ImageView) advanceSearchLayout.findViewById(R.id.iv_remove_assignedTo);
        TableRow trAppRow = (TableRow) advanceSearchLayout.findViewById(R.id.tr_approw);
        spAdvancedSearchAppList = (Spinner) advanceSearchLayout.findViewById(R.id.app_spinner);

        // The app choices are the implemented apps that also appear as values in the app map,
        // sorted by name, with the please-choose entry at index 0. A name is added once for each
        // map entry that matches it.
        List<String> apps = new ArrayList<>();
        List<String> implementedApps = commonUtil.getImplementedAppList();
        Map<String, String> currentAppList = defaultConstants.getAppList();

        if (currentAppList != null) {
            for (Map.Entry<String, String> entry : currentAppList.entrySet()) {
                for (int i = 0; i < implementedApps.size(); i++) {
                    if (entry.getValue().equals(implementedApps.get(i))) {
                        apps.add(implementedApps.get(i));
                    }
                }
            }
        }
        Collections.sort(apps);
        apps.add(0, getResources().getString(R.string.please_choose));
        AppCommonUtil.FillCustomDropDown appListAdapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, apps);
        spAdvancedSearchAppList.setAdapter(appListAdapter);

        // The app picker is shown only from the home page, and getAdvancedSearchJSONData reads it
        // only while it is visible.
        if ("home".equals(isFrom)) {
            trAppRow.setVisibility(View.VISIBLE);
            spAdvancedSearchAppList.setVisibility(View.VISIBLE);
        }

        /*
         * To choose from date by clicking the it.
         */
        tvFollowupDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date field is disabled for 100 ms after a tap, so a quick second tap is
                // ignored and does not open a second picker dialog.
                tvFollowupDateFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvFollowupDateFrom,
                        true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        /*
         * To choose from date by clicking the datePicker image.
         */
        tvFollowupDateFromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar icon forwards the tap to the date field's own click handler, and is
                // itself disabled for 100 ms in the same way.
                final TextView closureFromDateDatePicker = (TextView) view;
                closureFromDateDatePicker.setEnabled(false);
                tvFollowupDateFrom.performClick();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closureFromDateDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        /*
         * To choose to date by clicking it.
         */
        tvFollowupDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFollowupDateTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvFollowupDateTo,
                        true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowupDateTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        /*
         * To choose to date by clicking the datePicker image.
         */
        tvFollowupDateToDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView closureToDateDatePicker = (TextView) view;
                closureToDateDatePicker.setEnabled(false);
                // Same forwarding as the from-date icon, for the to-date field.
                tvFollowupDateTo.performClick();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closureToDateDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvAssignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SalesRep with this fragment as the listener and Assigned as the source, so
                // the chosen rep comes back through onObjectSelect.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                Fragment salesRepFragment = new SalesRep(FollowUpsList.this, "Assigned");
                Bundle args = new Bundle();
                args.putString("headerTitle", objectRefName);
                args.putString("analytics_screenName", analyticsScreenName + ": " +
                        getResources().getString(R.string.followups_string) + ": " +
                        getResources().getString(R.string.advanced_search));
                salesRepFragment.setArguments(args);
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(salesRepFragment, "CreatedBy");
                }
            }
        });

        /*
         * Use to remove the selected assignedTo name from  user enter followup details.
         */
        ivRemoveAssignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no assignee is set, the icon acts as a second picker button. Once one is
                // set, it clears the name, resets the stored id to -1 and switches back to the
                // next-item icon.
                if ("".equals(tvAssignedTo.getText().toString().trim())) {
                    tvAssignedTo.performClick();
                } else {
                    tvAssignedTo.setText("");
                    // The assignee's numeric id is kept as the view id of tvAssignedTo, and
                    // getAdvancedSearchJSONData sends it as objectRefId.
                    tvAssignedTo.setId(-1);
                    ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });
    }

    /**
     * This method is called when user chose to perform advanced search.
     */
    private void switchFollowUpsList() {
        // Hides this list and adds a new instance over it in form mode, on the back stack so that
        // Back returns here. The new instance's fragmentName argument is this fragment's tag; that
        // is how the form later finds this list to run the search and pass back refresh flags.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.hide(this);
        Bundle indexBundle = new Bundle();
        indexBundle.putBoolean("isFromActivitiesList", true);
        indexBundle.putBoolean("isSearch", false);
        indexBundle.putBoolean("isAdvancedSearch", true);
        indexBundle.putString("searchText", searchText);
        indexBundle.putString("title", "Advanced Search");
        indexBundle.putLong("objectId", objectId);
        indexBundle.putLong("objectRefId", objectRefId);
        indexBundle.putString("objectRefName", objectRefName);
        indexBundle.putString("fragmentName", getTag());
        indexBundle.putString("isFrom", isFrom);
        FollowUpsList followupsListFragment = new FollowUpsList();
        followupsListFragment.setArguments(indexBundle);
        // For example, a non-email objectId 12 with objectRefId 345 gives the tag
        // AppViewFollowups_New_12_345.
        String tagName = "Followups_New";
        if (!"home".equals(isFrom)) {
            if (objectId == AppConstants.OBJECT_EMAIL) {
                tagName = "ActivityFollowups_New";
            } else {
                tagName = "AppViewFollowups_New";
            }
        }
        tagName = tagName + "_" + objectId + "_" + objectRefId;
        fragmentTransaction.add(R.id.fl_right_container, followupsListFragment, tagName).addToBackStack(tagName);
        fragmentTransaction.commit();
    }

    /**
     * Checks that the followup "to" date is not before the "from" date.
     *
     * @return This will return given date is valid or not.
     */
    private boolean compareDataForInvalidSearch() {
        // Returns false only when both dates are filled in, both parse with the user's date
        // format, and the to date is strictly before the from date. Equal dates, an empty field or
        // a parse failure all count as valid. Example: from the 10th to the 9th of the same month
        // gives false.
        boolean isValidDate = true;
        String followupDateFrom = tvFollowupDateFrom.getText().toString().trim();
        String followupDateTo = tvFollowupDateTo.getText().toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        if (!"".equals(followupDateFrom) && !"".equals(followupDateTo)) {
            Date dateFrom;
            try {
                dateFrom = sdf.parse(followupDateFrom);
                Date dateTo = sdf.parse(followupDateTo);
                if (dateTo.before(dateFrom)) {
                    isValidDate = false;
                }
            } catch (ParseException e) {
                logger.log("FollowUpsList", "getAdvanceSearchJson", e.getMessage());
            }
        }

        return isValidDate;
    }

    /**
     * Builds the advanced search params from the user entered values.
     *
     * @return Return the params of User entered fields data.
     */
    private ConnectionList getAdvancedSearchJSONData() throws JSONException {
        // Paging is reset first, so the search built here starts again from the first page and
        // replaces the list.
        isSearch = false;
        isAdvancedSearch = true;
        listPosition = 0;
        startIndex = 0;
        isViewMore = false;
        ConnectionList params = new ConnectionList();
        String description = etDescription.getText().toString().trim();
        String followupDateFrom = tvFollowupDateFrom.getText().toString().trim();
        String followupDateTo = tvFollowupDateTo.getText().toString().trim();
        String empName = "";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("description", description);
        jsonObject.put("startDate", followupDateFrom);
        jsonObject.put("endDate", followupDateTo);
        // Outside the home page the search is limited to the current record. JSONObject.put with a
        // null value removes the key, so objectRefId is left out when it is 0.
        if (!"home".equals(isFrom)) {
            jsonObject.put("objectId", String.valueOf(objectId));
            if (objectRefId != 0) {
                jsonObject.put("objectRefId", String.valueOf(objectRefId));
            } else {
                jsonObject.put("objectRefId", null);
            }
        }
        // assigneeDetails always holds one object. That object is empty when no assignee was
        // picked; otherwise it carries the fixed object id 8 and the picked rep's id.
        JSONArray assigneeDetails = new JSONArray();
        JSONObject assignee = new JSONObject();
        if (!"".equals(tvAssignedTo.getText().toString().trim())) {
            assignee.put("objectId", "8");
            assignee.put("objectRefId", tvAssignedTo.getId());
            empName = tvAssignedTo.getText().toString().trim();
        }
        assigneeDetails.put(assignee);
        jsonObject.put("assigneeDetails", assigneeDetails);
        jsonObject.put("empName", empName);
        // A chosen app replaces objectId with the map key whose value equals the chosen name. The
        // last matching key wins, and if no key matches, the null put removes objectId.
        if (spAdvancedSearchAppList.getVisibility() == View.VISIBLE) {
            int selectedPos = spAdvancedSearchAppList.getSelectedItemPosition();
            if (selectedPos != 0) {
                String selectedItem = (String) spAdvancedSearchAppList.getSelectedItem();
                String appId = null;
                for (Map.Entry<String, String> e : defaultConstants.getAppList().entrySet()) {
                    if (selectedItem.equals(e.getValue())) {
                        appId = e.getKey();
                    }
                }
                jsonObject.put("objectId", appId);
            }
        }
        // The criteria travel as one JSON string in searchData. The list is also stored in
        // advanceSearchParams for paging and retries.
        params.add(new VelvizaNameValuePair("searchData", jsonObject.toString()));
        params.add(new VelvizaNameValuePair("isFromApp", isFrom));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        advanceSearchParams = params;
        return params;
    }

    /**
     * Get the advanced search results based on the given params.
     *
     * @param advancedSearchParams Will provide the basic params to perform advanced search.
     */
    private void getActivitiesByAdvancedSearch(ConnectionList advancedSearchParams) {
        // The paging params go first and the stored criteria are appended after them. The request
        // uses the tag getActivitiesBySearchText, so onHttpResponse handles advanced and text
        // results the same way. When offline, only the error snack bar appears, and onMessageClick
        // retries. Storing the params matters when another instance calls this method: the
        // receiving list keeps them for its own paging and retries.
        if(commonUtil.isConnectingToInternet()){
            this.advanceSearchParams = advancedSearchParams;
            String url = "dao/activities?a=getAllFollowUpsByAdvanceSearch";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("isFromApp", isFrom));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            params.addAll(advancedSearchParams);
            commonUtil.executeHttpCall(context, url, params, this, "POST",
                    "getActivitiesBySearchText", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this,
                    "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * Get the following ups based on the searchText.
     *
     * @param searchText will be used to get followups data.
     */
    private void getActivitiesBySearchText(String searchText) {
        // searchText must not be null, since it is trimmed. Home page searches cover all records;
        // elsewhere objectId is sent, and objectRefId is sent only when it is non-zero.
        if(commonUtil.isConnectingToInternet()){
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            if (!"home".equals(isFrom)) {
                params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                if (objectRefId != 0) {
                    params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                }
            }
            params.add(new VelvizaNameValuePair("searchText", searchText.trim()));
            params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
            params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));
            params.add(new VelvizaNameValuePair("isFromApp", isFrom));
            commonUtil.executeHttpCall(context, "dao/activities?a=getAllFollowUpsBySearchText", params, this,
                    "post", "getActivitiesBySearchText", false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this,
                    "Unable to connect. Try again after enabling the network connection. ", true);
        }
    }

    /**
     * To render action bar items like searching and top right hand corner items.
     *
     * @param menu     Will contain menu items to render to the screen
     * @param inflater will inflate the list of menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        // Starting state: search and advanced search are shown, create and filter are hidden. The
        // checks below then narrow this by mode.
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_follow_ups));
        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);
        // Text search hides the advanced search item, and advanced search mode hides the search
        // box.
        if (isSearch || isAdvancedSearch) {
            filterItem.setVisible(false);
            if (isSearch) {
                advancedSearchItem.setVisible(false); //Set advanced search option false.
            } else {
                searchItem.setVisible(false);
            }
        }
        // While the form is visible, the advanced search item is relabelled Search and acts as the
        // submit button. onOptionsItemSelected tells the two uses apart by the container's
        // visibility.
        if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
            advancedSearchItem.setTitle(getResources().getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchItem.setVisible(false);
            filterItem.setVisible(false);
        } else {
            // Otherwise the search box is set up, and this fragment's collapse callback leaves
            // text search mode.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search_follow_ups));
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
            // In text search mode the box opens already filled with the current text, without
            // focus or keyboard, so the results stay visible.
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
                    // A submit restarts paging at 0 with isSearch true, and isViewMore false makes
                    // the response replace the list. Returning false leaves the default submit
                    // handling in place.
                    searchText = query.trim();
                    isSearch = true;
                    isViewMore = false;
                    startIndex = 0;
                    numRecords = 25;
                    getActivitiesBySearchText(query.trim());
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
     * Handles the home and advanced search menu items.
     *
     * @param item will indicate the menu key value which will performed by the user.
     * @return the result of the super implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this,
                "", false);
        // An open search box is collapsed first; in text search mode this also pops the back stack
        // through onMenuItemActionCollapse.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_advanced_search:
                // In advanced search mode with the form visible, the item submits the form. If
                // getAdvancedSearchParams returns null, no request is sent, but paging is still
                // reset.
                if (isAdvancedSearch) {
                    if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                        advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                        isSearch = false;
                        isAdvancedSearch = true;
                        listPosition = 0;
                        startIndex = 0;
                        isViewMore = false;
                        if (advanceSearchParams != null) {
                            // A form opened by switchFollowUpsList runs the search on the list
                            // fragment tagged with its fragmentName argument, and that list
                            // receives and shows the results.
                            if (isFromActivitiesList) {
                                String fragmentName = null;
                                if (getArguments().containsKey("fragmentName")) {
                                    fragmentName = getArguments().getString("fragmentName");
                                }
                                if (fragmentName != null && !"".equals(fragmentName)) {
                                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                    if (fragment != null) {
                                        ((FollowUpsList)fragment).getActivitiesByAdvancedSearch(advanceSearchParams);
                                    }
                                }
                            } else {
                                getActivitiesByAdvancedSearch(advanceSearchParams);
                            }
                        }
                    } else {
                        // In advanced search mode with results showing, the form is cleared and
                        // shown again over the list, and the menu is rebuilt so the item turns
                        // into the submit button.
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);
                        svAdvancedSearch.setVisibility(View.VISIBLE);
                        commonUtil.clearAllSearchData(llAdvanceSearchContainer);
                        llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                        getActivity().invalidateOptionsMenu();
                    }
                } else {
                    // Outside advanced search mode, a separate form fragment is opened on top of
                    // this list.
                    switchFollowUpsList();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the search result and mark as complete responses.
     *
     * @param responseString the response of the http call.
     * @param fromObject     will indicate the response of which http call.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException {
        if (responseString != null) {
            // Handles the results of both text and advanced searches, because both requests use
            // this tag.
            if ("getActivitiesBySearchText".equals(fromObject)) {
                if (isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources().getString(R.string.followups_string) + " " +
                            context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                    // In a search mode, the fragment named by the fragmentName argument is marked
                    // with isFilterRefresh.
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isFilterRefresh", true);
                        }
                    }
                }
                // Refreshes the action bar, rebuilds the menu and hides the form, so the advanced
                // search item leaves its submit state.
                onHiddenChanged(false);
                getActivity().invalidateOptionsMenu();
                llAdvanceSearchContainer.setVisibility(View.GONE);
                svAdvancedSearch.setVisibility(View.GONE);
                JSONObject object = new JSONObject(responseString);
                // countOfRecords drives the scroll listener. A missing count gives 0, which stops
                // further paging.
                countOfRecords = object.has("countOfFollowups") ? object.getInt("countOfFollowups") : 0;
                JSONArray searchFollowup = null;
                if (object.has("followUps")) {
                    searchFollowup = object.getJSONArray("followUps");
                }
                // A first page replaces searchList and a further page appends to it. Example: 25
                // rows plus a page of 25 gives 50 rows in the same array.
                if (!isViewMore) {
                    searchList = new JSONArray();
                }
                if (searchFollowup != null) {
                    for (int i = 0; i < searchFollowup.length(); i++) {
                        searchList.put(searchFollowup.get(i));
                    }
                }
                // An empty result shows the no-data layout; the list view itself is not hidden
                // here.
                if (searchList.length() == 0) {
                    srlFollowupsListNoMessage.setVisibility(View.VISIBLE);
                    srlFollowupsListNoMessage.setEnabled(false);
                } else {
                    srlFollowupsListNoMessage.setVisibility(View.GONE);
                    srlFollowupsListNoMessage.setEnabled(false);
                    lvFollowups.setVisibility(View.VISIBLE);
                    if (!isViewMore) {
                        // A new adapter is built only for a fresh list, and its constructor points
                        // searchList at the same array. Further pages only need
                        // notifyDataSetChanged, because the adapter already holds searchList.
                        followupListAdapter = new FollowupListAdapter(context, getTag(), searchList);
                        lvFollowups.setAdapter(followupListAdapter);
                        lvFollowups.setSelection(listPosition);
                    } else {
                        if (followupListAdapter != null) {
                            followupListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Clearing isCalled lets the scroll listener ask for the next page.
                isCalled = false;
                ProgressOverlay.removeProgress();
            } else if ("markAsComplete".equals(fromObject)) {
                // Only a results value of success changes anything: the row at listPosition is
                // dropped, the adapter gets the new array, and the outer fragment is flagged to
                // refresh.
                JSONObject deleteObject = new JSONObject(responseString);
                String deleteResult = "";
                if(deleteObject.has("results")) {
                    deleteResult = deleteObject.getString("results");
                }
                if ("success".equals(deleteResult)) {
                    searchList = AppCommonUtil.removeObjectAt(searchList, listPosition);
                    listPosition = 0; // Navigate to first position.
                    if (lvFollowups != null && lvFollowups.getAdapter() != null) {
                        FollowupListAdapter listAdapter = (FollowupListAdapter) lvFollowups.getAdapter();
                        listAdapter.swapList(searchList);
                        listAdapter.notifyDataSetChanged();
                    }
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putBoolean("refresh_page", true);
                        }
                    }
                    if (searchList.length() > 0) {
                        lvFollowups.setVisibility(View.VISIBLE);
                        srlFollowupsListNoMessage.setVisibility(View.GONE);
                        srlFollowupsListNoMessage.setEnabled(false);
                    } else {
                        srlFollowupsListNoMessage.setVisibility(View.VISIBLE);
                        srlFollowupsListNoMessage.setEnabled(false);
                        lvFollowups.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.followUp) + " " +
                            context.getResources().getString(R.string.completed) + " " +
                            context.getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                    ProgressOverlay.removeProgress();
                }
            }
        } else {
            // A null response to a search request clears the scroll guard. For a page request it
            // also steps startIndex back by 25, so the next scroll asks for the same page again;
            // for example, a failed request for startIndex 50 resets it to 25.
            if ("getActivitiesBySearchText".equals(fromObject)) {
                isCalled = false;
                if (isViewMore) {
                    startIndex = startIndex - 25;
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Sets the selected assignee.
     *
     * @param id                will get the id of the selected item.
     * @param data              name of the selected item, followed by "~~" separated values.
     * @param fromObj           will indicate from which widget the selection came.
     * @param isNew             not used here.
     * @param isSettingsUpdated not used here.
     * @param objectData        not used here.
     * @param vgPageContainer   not used here.
     */
    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        // Only the Assigned source is handled. The text in data before the first ~~ is the name
        // shown, and id must parse as an int because it is stored as the view id.
        if ("Assigned".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tvAssignedTo.setText(assignedToData[0]);
            tvAssignedTo.setId(Integer.parseInt(id));
            ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_remove);
        }
    }

    /**
     * This method is used to refresh the list items based on the user operation value.
     */
    private void refreshList() {
        // Outside both search modes nothing is reloaded.
        isViewMore = false;
        if (isAdvancedSearch) {
            // Reloads everything paged in so far from index 0 in one call; after two extra pages
            // startIndex is 50, so the request becomes startIndex 0, numRecords 75, and isViewMore
            // false makes the response replace the list.
            numRecords = startIndex + 25;
            startIndex = 0;
            getActivitiesByAdvancedSearch(advanceSearchParams);
        } else if(isSearch) {
            // Text search reloads the same way: from index 0, with all loaded pages in one
            // request.
            numRecords = startIndex + 25;
            startIndex = 0;
            getActivitiesBySearchText(searchText);
        }
    }

    /**
     * Runs whenever the fragment is shown again, and once from onCreateView. It restores the
     * action bar title and subtitle, then acts on a pending isRefresh flag: the flag is passed on
     * to the fragment named by fragmentName together with the refresh_page value, and then either
     * this list reloads or, when onBackNavigation is set, the outer fragment is flagged to refresh
     * instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                String fragmentName = getArguments().getString("fragmentName", null);
                if (isRefresh) {
                    // Cleared before anything else, so the refresh does not run again the next
                    // time the fragment is shown.
                    getArguments().putBoolean("isRefresh", false);
                    if (fragmentName != null) {
                       Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null && !"".equals(fragmentName)) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            boolean refreshPage = getArguments().getBoolean("refresh_page", false);
                            fragment.getArguments().putBoolean("refresh_page", refreshPage);
                        }
                    }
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
     * Add an adapter to load the AllFollowUps aggregated list data to ListView.
     * Will render the listView dynamically based on the number of followup available for this object.
     */
     public class FollowupListAdapter extends BaseAdapter {

        final Context context;
        final int resourceId;
        /**
         * Date format from the user's settings, read once when the adapter is built.
         */
        private final String userDateFormat;
        /**
         * Rows drawn by the adapter. This is the same array as the fragment's searchList until
         * swapList replaces it.
         */
        JSONArray followupList;
        private final String fragmentName;

        /**
         * Add a constructor to init the class members.
         *
         * @param context     will hold the context of the parent class.
         */
        public FollowupListAdapter(Context context, String fragmentName, JSONArray followupList) {
            this.context = context;
            this.resourceId = R.layout.followups_list_items;
            this.followupList = followupList;
            // Makes the fragment's searchList the same array the adapter draws, so rows appended
            // in onHttpResponse appear after notifyDataSetChanged.
            searchList = followupList;
            this.fragmentName = fragmentName;
            userDateFormat = defaultConstants.getUserData().getDateFormat();
        }

        @Override
        public int getCount() {
            return followupList.length();
        }

        @Override
        public JSONObject getItem(int position) {
            // optJSONObject returns null for a bad index or for an entry that is not an object.
            return followupList.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The activityId becomes the row id that onItemClick receives and passes on; it is 0
            // when the key is missing.
            return getItem(position).optLong("activityId");
        }

        /**
         * Replaces only the adapter's reference; the caller must still call notifyDataSetChanged.
         */
        public void swapList(JSONArray list) {
            this.followupList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are recycled: the views of a row are looked up once when it is inflated and
            // kept in a ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(resourceId, null, false);
                viewHolder.activityTitle = (TextView) convertView.findViewById(R.id.name);
                viewHolder.activityDate = (TextView) convertView.findViewById(R.id.date);
                viewHolder.complete = (ImageView) convertView.findViewById(R.id.complete);
                viewHolder.description = (TextView) convertView.findViewById(R.id.descriptions);
                viewHolder.addNote = (TextView) convertView.findViewById(R.id.notes);
                viewHolder.reschedule = (TextView) convertView.findViewById(R.id.reschedule);
                viewHolder.followupActions = (LinearLayout) convertView.findViewById(R.id.follow_up_actions);
                viewHolder.description.setEllipsize(android.text.TextUtils.TruncateAt.END);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final JSONObject followupObject = getItem(position);
            // Also overwrites the fragment's activityId field with this row's id.
            activityId = followupObject.optLong("activityId");
            String description = followupObject.optString("description");
            String startDate = followupObject.optString("startDate");
            String status = followupObject.optString("statusCode");
            // startDate arrives as a date and time. It is parsed with the user's format with h:m a
            // appended, then reformatted to the date alone; if parsing fails, the raw text is
            // shown.
            SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + "h:m a");
            Date followUpEndDate = null;
            try {
                followUpEndDate = sdf.parse(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat userFormat = new SimpleDateFormat(userDateFormat);
            if (followUpEndDate != null) {
                startDate = userFormat.format(followUpEndDate);
            }
            long associationObjectId = 0;
            long associationObjectRefId = 0;
            String associationObjectRefName = null;
            String associationObjectName = null;
            // The first associated object, if there is one, supplies the record the row links to.
            // With an empty array the ids stay 0 and the names stay null.
            final JSONArray associatedObjects = followupObject.optJSONArray("associatedObjects");
            if (associatedObjects.length() > 0) {
                JSONObject associateObjects = associatedObjects.optJSONObject(0);
                associationObjectId = associateObjects.optLong("objectId");
                associationObjectRefId = associateObjects.optLong("objectRefId");
                associationObjectName = associateObjects.optString("objectName");
                associationObjectRefName = associateObjects.optString("objectRefName");
            }
            // Status "4" is a completed followup.
            if ("4".equalsIgnoreCase(status) && isAdvancedSearch) {
                // Completed rows in advanced search mode keep only the add-note action, completed
                // rows elsewhere show no actions, and open rows show complete, add note and
                // reschedule.
                viewHolder.addNote.setVisibility(View.VISIBLE);
                viewHolder.complete.setVisibility(View.GONE);
                viewHolder.reschedule.setVisibility(View.GONE);
            } else if ("4".equalsIgnoreCase(status)) {
                viewHolder.addNote.setVisibility(View.GONE);
                viewHolder.complete.setVisibility(View.GONE);
                viewHolder.reschedule.setVisibility(View.GONE);
            } else {
                viewHolder.complete.setVisibility(View.VISIBLE);
                viewHolder.addNote.setVisibility(View.VISIBLE);
                viewHolder.reschedule.setVisibility(View.VISIBLE);
            }
            // Final copies of the linked record's values, captured by the click listeners below.
            // Inside those listeners, objectId and objectRefId mean the linked record, not the
            // fragment's own record.
            final long objectId = associationObjectId;
            final long objectRefId = associationObjectRefId;
            final String objectRefName = associationObjectRefName;
            final String appId = String.valueOf(associationObjectId);
            final String associationName = associationObjectName;
            String application = "";
            // Maps the linked record to a drawable name. Object 6 is mapped by its object name
            // (Task, Appointment or Call Log), 177 with an email name maps to emails, and any
            // other id goes through objectIdToAppNameMap with spaces turned into underscores.
            // Example: object 6 named Task gives task.
            if ("6".equals(appId)) {

                if ("Task".equals(associationObjectName)) {
                    application = "task";
                } else if ("Appointment".equals(associationObjectName)) {
                    application = "calendar";
                } else if ("Call Log".equals(associationObjectName)) {
                    application = "call_logs";
                }
            } else if ("177".equals(appId)
                    && ("email".equals(associationObjectName) || "Email".equals(associationObjectName))) {
                application = "emails";
            } else {
                if (commonUtil.objectIdToAppNameMap.get(appId.trim()) != null) {
                    application = commonUtil.objectIdToAppNameMap.get(appId.trim());
                } else {
                    application = "";
                }
                if ("workorders".equals(application)) {
                    application = "work_orders";
                }
                application = commonUtil.replaceOneCharacter(application, " ", "_");
            }
            int applicationIcon = 0;
            // getIdentifier returns 0 when no drawable has that name, which leaves the title
            // without an icon. The case app uses the plural drawable name cases.
            if ("case".equals(application) && activityResources != null) {
                applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
            } else if (activityResources != null) {
                applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
            }
            viewHolder.activityTitle.setCompoundDrawablesWithIntrinsicBounds(applicationIcon, 0, 0, 0);
            viewHolder.description.setText(description);
            viewHolder.activityTitle.setText(objectRefName);
            viewHolder.activityDate.setText(startDate);
            viewHolder.followupActions.setVisibility(View.GONE);
            viewHolder.description.setEllipsize(android.text.TextUtils.TruncateAt.END);
            viewHolder.description.setMaxLines(2);
            // On the home page, a title becomes a blue link when it points to a record other than
            // objectRefId and its app is implemented. Long.parseLong(appId) cannot fail here,
            // because appId was made from a long.
            if ("home".equals(isFrom) && FollowUpsList.this.objectRefId != associationObjectRefId && commonUtil.implementedObjects.contains(Long.parseLong(appId))) {

                viewHolder.activityTitle.setTextColor(Color.BLUE);
                viewHolder.activityTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this,
                                "", false);
                        String responseString = null;
                        selectedObjectId = objectId;
                        selectedObjectRefId = objectRefId;
                        // Opens the app page only when checkAccessForObject returns Y; any other
                        // value, or null, shows the no-access alert.
                        responseString = commonUtil.checkAccessForObject(selectedObjectId);
                        if (responseString != null && "Y".equals(responseString)) {
                            boolean hasCanCreate = defaultConstants.getUserData().isCheckRoles();
                            commonUtil.showAppOverviewPage(String.valueOf(selectedObjectRefId), Long.parseLong(appId), null,
                                    context.getResources().getString(R.string.no_app_access_warning), FollowUpsList.this, !hasCanCreate);
                        } else {
                            AlertDialogUtil alert = new AlertDialogUtil();
                            alert.alertDialogBuilder(context, "Error",
                                    context.getResources().getString(R.string.no_app_access_warning), 1, null, null,
                                    0, null);
                            ProgressOverlay.removeProgress();
                        }
                    }
                });
            } else {
                // Rows without a link are drawn black and made unclickable, because a recycled
                // view may still hold a listener set for an earlier row.
                viewHolder.activityTitle.setTextColor(Color.BLACK);
                viewHolder.activityTitle.setClickable(false);
            }

            viewHolder.complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this,
                                    "", false);
                    // Remembers the row so that the markAsComplete branch of onHttpResponse
                    // removes it. NoteCreate opens with CompleteFromList and the followup's
                    // activityId.
                    listPosition = position;
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        long activityId = followupObject.optLong("activityId");
                        NoteCreate createNotes = new NoteCreate();
                        Bundle args = new Bundle();
                        args.putString("actionType", "CompleteFromList");
                        args.putString("objectRefName", objectRefName);
                        args.putLong("objectId", objectId);
                        args.putLong("objectRefId", objectRefId);
                        args.putString("associationType", associationName);
                        args.putLong("followUpActivityId", activityId);
                        args.putBoolean("isfrom_listpage", false);
                        args.putString("fragmentName", fragmentName);
                        createNotes.setArguments(args);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                }
            });
            // The holder is captured so that the add-note and reschedule handlers can reset this
            // row's description to two lines and hide its action bar.
            final ViewHolder holder = viewHolder;
            viewHolder.addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this,
                                    "", false);
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        NoteCreate createNotes = new NoteCreate();
                        Bundle args = new Bundle();
                        // Adds a note against the linked record. isFromFollowups carries the
                        // fragment's own isFrom, while isFrom is set to Followups.
                        args.putString("actionType", "Add");
                        args.putString("objectRefName", objectRefName);
                        args.putLong("objectId", objectId);
                        args.putLong("objectRefId", objectRefId);
                        args.putString("associationType", associationName);
                        args.putString("isFromFollowups", isFrom);
                        args.putString("isFrom", "Followups");
                        args.putString("fragmentName", fragmentName);
                        createNotes.setArguments(args);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                    listPosition = position;
                    holder.description.setMaxLines(2);
                    holder.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder.followupActions.setVisibility(View.GONE);
                }
            });

            viewHolder.reschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, FollowUpsList.this,
                                    "", false);
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {

                        // Reschedule opens FollowupCreate with the whole followup JSON passed
                        // twice, as indexData and activityObject. associationType and isFrom here
                        // are the fragment's own fields, unlike the ids, which belong to the
                        // linked record.
                        FollowupCreate createFollowups = new FollowupCreate();
                        Bundle args = new Bundle();
                        args.putLong("objectId", objectId);
                        args.putLong("objectRefId", objectRefId);
                        args.putString("objectRefName", objectRefName);
                        args.putLong("followUpActivityId", followupObject.optLong("activityId"));
                        args.putString("associationType", associationType);
                        args.putString("indexData", followupObject.toString());
                        args.putString("activityObject", followupObject.toString());
                        args.putString("fragmentName", fragmentName);
                        args.putString("isFrom", isFrom);
                        args.putString("actionType", "Reschedule");
                        createFollowups.setArguments(args);
                        velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
                    }
                     listPosition = position;
                     holder.description.setMaxLines(2);
                     holder.description.setEllipsize(TextUtils.TruncateAt.END);
                     holder.followupActions.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        /**
         * Views of one row, found once when the row is inflated.
         */
        private class ViewHolder {
            TextView activityTitle;
            TextView activityDate;
            TextView addNote;
            TextView reschedule;
            TextView description;
            ImageView complete;
            LinearLayout followupActions;
        }

    }

    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        // This fragment is passed as the listener to showAppOverviewPage from a row's title link.
        // A selection reported here is opened through commonUtil.loadObjectViewPage.
        commonUtil.loadObjectViewPage(appObjectId, indexData, true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses, and makes the same snack bar call that
        // comes before each navigation in this class.
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this,
                "", false);
    }

    /**
     * Closing the search view leaves the search results page.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true lets the box collapse; in any mode other than text search, closing it
        // only collapses it.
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

    /**
     * Retries the last search from the connection error snack bar.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // Sends the request again with the current paging values; when neither mode is set,
        // nothing is sent.
        if (isSearch) {
            getActivitiesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            getActivitiesByAdvancedSearch(advanceSearchParams);
        }
    }
}
