/*
 * Shows a user's emails in one of two modes, chosen by the fragment arguments. The first mode is a
 * three-folder view (Inbox, Drafts, Sent) whose child list fragments do their own loading. The
 * second is a results screen that runs a plain text search or an advanced search form and pages
 * results 25 at a time. The options menu drives both modes: a typed query or the advanced-search
 * item opens a new instance of this fragment in results mode, and inside that instance the same
 * items re-run the query. Server replies come back through onHttpResponse, keyed by a tag string,
 * and fill the results list, the employee spinner and the search-in spinner. The paging fields are
 * shared by the scroll listener, the request builders and the response handler, and refresh
 * requests travel between fragments as flags written into their argument bundles.
 */
package com.velviza.activities.email;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Log;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.VerticalTabAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ColorGeneration;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.customviews.TextShapeDrawable;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts either the folder tabs or a search-results list, and receives four kinds of callback: HTTP
 * replies (onHttpResponse), result bundles routed to the folder tabs (onReceiveResult), search
 * view expand and collapse events, and tag picker results (onTagSelect).
 */
public class EmailList extends Fragment implements OnHttpResponse, APIResponseHandler,
        MenuItemCompat.OnActionExpandListener, OnTagSelect {

    private EditText etSubject;
    private EditText etHasWords;
    private EditText etMessage;
    private EditText etEmailFrom;
    private EditText etEmailTo;
    private TextView tvStartDate;
    private TextView tvStartDatePicker;
    private TextView tvEndDate;
    private TextView tvEndDatePicker;
    private ListView lvEmailList;
    private Spinner spShow;
    private Spinner spEmployees;
    private Spinner spSearchIn;
    private Spinner spStatus;
    private ScrollView svEmailAdvancedSearch = null;
    private long objectId;
    private long objectRefId;
    private Context context;
    /**
     * Results gathered across pages in search mode. A fresh search or refresh replaces it with a
     * new array, so every holder of the old reference must be handed the new one; onHttpResponse
     * does this for the click listener through swapList.
     */
    private JSONArray emailList;
    /**
     * Offset of the next page to request. onHttpResponse advances it by numRecords after each
     * reply that carries an emailsList, so it goes 0, then 25, then 50.
     */
    private int startIndex;
    /**
     * Page size for the next request. It is normally 25, but refreshEmail enlarges it for one
     * request so that every page already loaded is fetched again in one call.
     */
    private int numRecords;
    /**
     * Total number of matches reported by the server in emailCount. The scroll listener stops
     * asking for pages once the rows shown reach this number; it is 0 until the first reply
     * arrives.
     */
    private int countOfRecords = 0;
    /**
     * True while a next-page request is in flight, so that onHttpResponse appends the reply to
     * emailList and notifies the adapter instead of replacing the list.
     */
    private boolean isViewMore = false;
    /**
     * Guard against duplicate page requests. It is set before a request goes out and cleared when
     * its reply, or a null reply, reaches onHttpResponse.
     */
    private boolean isCalled = false;
    private ImageView ivAddTags;
    private LinearLayout llAdvanceSearchContainer;
    private LinearLayout llAssociatedwithContainer;
    private String objectRefName;
    private DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    private List<DropDown> addedList;
    private String isFrom;
    private String analyticsName;
    private String associationType;
    private EmailListAdapter emailListAdapter;
    private String searchText;
    private VelvizaHomePage velvizaHomePage;
    private ViewPager vpListViewPager;
    /**
     * The three folder fragments built by getFragmentList. refreshEmails, onReceiveResult and
     * refreshEmail reach the tabs through these fields.
     */
    private Fragment inbox;
    private Fragment drafts;
    private Fragment sent;
    private ListView lvTabletActions;
    private boolean isFromActivitiesList = false;
    private boolean isSearch = false;
    private boolean isAdvancedSearch = false;
    private boolean isFromAppViewPage = false;
    private boolean isFromActivityViewPage = false;
    private TextView tvEmptyListMessage;
    private TextView tvSearchLabel;
    private View searchHeaderDivider;
    private MessageLogger logger;
    private MenuItem searchItem;
    /**
     * Last set of advanced-search criteria built by getAdvancedSearchJSONData. Next-page loads and
     * refreshes reuse it so they repeat the same query.
     */
    private ConnectionList advanceSearchParams = null;
    /**
     * Tag of the folder fragment now shown in the tablet container. switchTabletFragment uses it
     * to find and remove that fragment before adding the next one.
     */
    private String currentView;
    private boolean isFromOtherApp;
    private boolean isTablet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activities_email_list, container, false);
        FloatingActionButton lfab = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int blueColor = getResources().getColor(R.color.primary);
        lfab.setColor(blueColor);
        lfab.setVisibility(View.VISIBLE);
        addedList = new ArrayList<DropDown>();
        tvEmptyListMessage = (TextView) view.findViewById(R.id.no_data_found);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        tvEmptyListMessage.setText("No emails found.");
        tvEmptyListMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.noemail, 0, 0);

        logger = MessageLogger.getLoggerInstance();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        final Bundle bundle = getArguments();
        // The arguments bundle must be present, because it is read here without a null check. Its
        // keys set the mode (isFromActivitiesList, isSearch, isAdvancedSearch) and the object
        // scope that every request sends.
        objectId = bundle.getLong("objectId", 0);
        objectRefId = bundle.getLong("objectRefId", 0);
        objectRefName = bundle.getString("objectRefName", null);
        isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
        isFrom = bundle.getString("isFrom", "");
        isFromAppViewPage = bundle.getBoolean("isAppViewPage", false);
        isFromActivityViewPage = bundle.getBoolean("isActivityViewPage", false);
        isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList");
        associationType = getArguments().getString("associationType", null);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        View tabListContainer = view.findViewById(R.id.ll_tab_list_container);
        LinearLayout llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
        lvEmailList = (ListView) view.findViewById(R.id.lv_emailList);
        llAdvanceSearchContainer = (LinearLayout) view.findViewById(R.id.advance_search_container);

        // Paging starts at offset 0 with pages of 25; the same reset is repeated before each fresh
        // search.
        emailList = new JSONArray();
        startIndex = 0;
        numRecords = 25;

        // Results mode: the create button and the folder tabs are hidden, and only the search list
        // or the advanced form is shown.
        if (isFromActivitiesList) {
            lfab.setVisibility(View.GONE);

            if (tabListContainer != null) {
                tabListContainer.setVisibility(View.GONE);
            }

            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }

            isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch");
            isSearch = getArguments().getBoolean("isSearch");

            // In advanced mode the form is shown and no query runs until the user submits it from
            // the menu. When online, the form is cleared and scrolled to the top; when offline,
            // the connection prompt is shown instead.
            if (isAdvancedSearch) {
                renderAdvanceSearchLayout();
                llAdvanceSearchContainer.setVisibility(View.VISIBLE);

                if (commonUtil.isConnectingToInternet()) {
                    commonUtil.clearAllSearchData(llAdvanceSearchContainer);
                    svEmailAdvancedSearch.scrollTo(0, 0);
                } else {
                    commonUtil.showConfirmation(view);
                }

                // The analytics screen name is built from the home label or from the app name
                // mapped to objectId. If neither applies, analyticsName stays null when it is
                // passed to setAnalytics.
                if ("home".equals(isFrom)) {
                    analyticsName = getResources().getString(R.string.homepage) + ": Email: Advanced Search";
                } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                    analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId))
                            + ": Collaboration: Email: Advanced Search";
                }
            } else if (isSearch) {
                if ("home".equals(isFrom)) {
                    analyticsName = getResources().getString(R.string.homepage) + ": Email: Search";
                } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                    analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId))
                            + ": Collaboration: Email: Search";
                }

                // An absent searchText key gives an empty query. The first page is requested at
                // once with startIndex 0 and numRecords 25.
                searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
                searchEmails(searchText, startIndex, numRecords);
            }

            AppAnalyticsUtil.setAnalytics(analyticsName);
        } else {
            // Tablet folder view: a vertical list of folder names replaces the sliding tabs.
            // getFragmentList is called only for its side effect of setting inbox, drafts and
            // sent.
            if (isTablet) {
                getFragmentList();

                if (tabListContainer != null) {
                    tabListContainer.setVisibility(View.GONE);
                }

                llVerticalTabContainer.setVisibility(View.VISIBLE);
                lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
                final List<String> tabNames = new ArrayList<String>();
                tabNames.add("Inbox");
                tabNames.add("Drafts");
                tabNames.add("Sent");

                VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, tabNames, true, lvTabletActions);
                lvTabletActions.setAdapter(verticalTabAdapter);
                // Inbox is checked and shown first, which matches the starting value of
                // lastSelectedPosition below.
                lvTabletActions.setItemChecked(0, true);
                switchTabletFragment(inbox, "Inbox");

                lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Position of the folder last opened. A tap on the folder already shown is
                    // ignored, so the fragment is not removed and re-added.
                    int lastSelectedPosition = 0;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (lastSelectedPosition != position) {
                            lvTabletActions.setItemChecked(position, true);
                            lastSelectedPosition = position;
                            String actionName = tabNames.get(position);

                            if ("Inbox".equals(actionName)) {
                                switchTabletFragment(inbox, actionName);
                            } else if ("Drafts".equals(actionName)) {
                                switchTabletFragment(drafts, actionName);
                            } else if ("Sent".equals(actionName)) {
                                switchTabletFragment(sent, actionName);
                            }
                        }
                    }
                });
            } else {
                SlidingTabLayout stlEmail = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
                // With three pages and an offscreen limit of 3, the pager keeps every folder
                // fragment alive, so the inbox, drafts and sent fields stay attached while the
                // user swipes between tabs.
                vpListViewPager.setOffscreenPageLimit(3);
                tabListContainer.setVisibility(View.VISIBLE);
                final List<String> tabNames = new ArrayList<String>();
                tabNames.add("Inbox");
                tabNames.add("Drafts");
                tabNames.add("Sent");
                ListPagerAdapter listPagerAdapter = new ListPagerAdapter(getChildFragmentManager(), getFragmentList(), tabNames);
                vpListViewPager.setAdapter(listPagerAdapter);
                stlEmail.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
                Resources res = context.getResources();
                stlEmail.setSelectedIndicatorColors(res.getColor(android.R.color.white));
                stlEmail.setDistributeEvenly(true);
                stlEmail.setViewPager(vpListViewPager);
            }
        }

        // Runs the visible-state logic once on creation, which sets the action bar title and
        // handles any refresh request already waiting in the arguments.
        onHiddenChanged(false);

        // This listener serves the search-results list only. It starts with the empty emailList
        // and is given each new array through swapList in onHttpResponse.
        lvEmailList.setOnItemClickListener(new OnEmailListItemClick(emailList, "search", null));
        lvEmailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Example: with countOfRecords 60 and one page loaded (25 rows, startIndex 25),
            // showing the last row gives lastItem 25, which equals totalItemCount; 25 < 60 and not
            // isCalled, so rows 25 to 49 are requested. At 60 rows the test 60 < 60 fails and
            // paging stops. With an empty list, countOfRecords is 0 and nothing is requested.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;

                if ((lastItem == totalItemCount) && (totalItemCount < countOfRecords) && (startIndex < countOfRecords) && !isCalled) {
                    // The flags are set before the request so that the further onScroll calls
                    // fired during the same fling do not send the same page again.
                    isViewMore = true;
                    isCalled = true;

                    if ((totalItemCount < countOfRecords) && (startIndex < countOfRecords)) {
                        if (commonUtil.isConnectingToInternet()) {
                            // Only the active results mode asks for more: a plain search repeats
                            // the text query from startIndex, and an advanced search resends the
                            // saved criteria.
                            if (isSearch) {
                                searchEmails(searchText, startIndex, numRecords);
                            } else if (isAdvancedSearch) {
                                getEmailAdvancedSearch(advanceSearchParams);
                            }
                        } else {
                            commonUtil.showConfirmation(null);
                        }
                    }
                }
            }
        });

        // Opens the compose screen scoped to the same object. fragmentName carries the parent's
        // tag when this fragment is nested, otherwise its own tag.
        lfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();

                if (velvizaHomePage != null) {
                    Fragment composeMail = new ComposeMail();
                    Bundle createEmailBundle = new Bundle();
                    createEmailBundle.putLong("objectId", objectId);
                    createEmailBundle.putLong("objectRefId", objectRefId);
                    createEmailBundle.putString("isFrom", isFrom);
                    createEmailBundle.putString("actionType", "Compose");
                    createEmailBundle.putString("objectRefName", objectRefName);
                    createEmailBundle.putString("associationType", associationType);
                    String fragmentName = getTag();

                    if (getParentFragment() != null) {
                        fragmentName = getParentFragment().getTag();
                    }

                    createEmailBundle.putString("fragmentName", fragmentName);
                    composeMail.setArguments(createEmailBundle);
                    velvizaHomePage.switchFragment(composeMail, "ComposeMail");
                }
            }
        });

        return view;
    }

    /**
     * Swaps the tablet folder pane by removing the fragment tagged currentView, if it is found,
     * then adding the new one under fragmentTag. currentView is updated before the commit so the
     * next call removes this fragment.
     */
    private void switchTabletFragment(Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment currentFragment = fragmentManager.findFragmentByTag(currentView);

        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
        }

        currentView = fragmentTag;
        fragmentTransaction.add(R.id.fl_tablet_layout, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Add this line in order for this fragment to handle menu events.
        setHasOptionsMenu(true);
    }

    /**
     * Builds three new folder fragments and stores them in inbox, drafts and sent; each call
     * replaces the earlier instances. They share the scope keys and differ only in type,
     * empty-list message and loaderId (0, 1, 2), which keeps their loaders apart.
     */
    private List<Fragment> getFragmentList() {
        final List<Fragment> tabs = new ArrayList<>();
        inbox = new EmailTabList();
        drafts = new EmailTabList();
        sent = new EmailTabList();

        final Bundle bundle = new Bundle();
        bundle.putString("isFrom", isFrom);
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("associationType", associationType);

        final Bundle inboxBundle = new Bundle();
        // putAll copies the shared keys into a separate bundle per tab, so later edits to one
        // tab's arguments (such as objectRefId in refreshEmail) do not reach the others.
        inboxBundle.putAll(bundle);
        inboxBundle.putString("type", "Received");
        inboxBundle.putString("noDataMessage", "No conversations in the Inbox.");
        inboxBundle.putInt("loaderId", 0);
        inbox.setArguments(inboxBundle);

        final Bundle draftsBundle = new Bundle();
        draftsBundle.putAll(bundle);
        draftsBundle.putString("type", "Draft");
        draftsBundle.putString("noDataMessage", "No conversations in the Drafts.");
        draftsBundle.putInt("loaderId", 1);
        drafts.setArguments(draftsBundle);

        final Bundle sentBundle = new Bundle();
        sentBundle.putAll(bundle);
        sentBundle.putString("type", "Sent");
        sentBundle.putString("noDataMessage", "No conversations in the Sent.");
        sentBundle.putInt("loaderId", 2);
        sent.setArguments(sentBundle);

        tabs.add(inbox);
        tabs.add(drafts);
        tabs.add(sent);

        return tabs;
    }

    /**
     * Routes a successful result to the folder whose type name appears in listIdentifierId
     * ("Received", "Draft" or "Sent"). It is ignored when this fragment is not visible or the
     * result code is not RESULT_OK.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if ((resultCode == Activity.RESULT_OK) && isVisible()) {
            String listIdentifier = resultData.getString("listIdentifierId", "");
            if ((listIdentifier.contains("Received")) && (inbox != null)) {
                ((EmailTabList) inbox).handleResult(resultData);
            } else if (listIdentifier.contains("Draft")) {
                ((EmailTabList) drafts).handleResult(resultData);
            } else if (listIdentifier.contains("Sent")) {
                ((EmailTabList) sent).handleResult(resultData);
            }
        }
    }

    /**
     * Tag picker callback: only results for "Tags" are applied, by redrawing the chosen and
     * removed tags in the advanced form's tag container.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj,
                            boolean isSettingsUpdated) {
        if ("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llAssociatedwithContainer, addedList, removedList);
        }
    }

    /**
     * Builds the folder list request: session key, employee type, optional object scope, status,
     * offset and a fixed page size of 25. It then hands the request, together with the list
     * identifier, content URIs and table name, to AppUtil.startService with this fragment as the
     * handler.
     */
    public void getEmailList(Context context, int startIndex, long appObjectId, long appObjectRefId, String status, String isFrom,
                             String listIdentifier, String tableName, boolean isViewMore, Uri listUri, Uri detailUri) {
        String url = "https://api2.velviza.com/app/dao/emails?a=getAllEmails&ac=common";
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("type");
        values.add(AppConstants.OBJECT_EMPLOYEE.toString());

        // adding 'appObjectId' and 'appObjectRefId' to connection service only for non-Home apps
        if (!"home".equals(isFrom)) {
            keys.add("appObjectId");
            values.add(String.valueOf(appObjectId));
            keys.add("appObjectRefId");
            values.add(String.valueOf(appObjectRefId));
        }

        keys.add("isFromApp");
        values.add(isFrom);
        keys.add("status");
        values.add(status);
        keys.add("startIndex");
        values.add(String.valueOf(startIndex));
        keys.add("numRecords");
        values.add(String.valueOf(25));
        keys.add("selectedEmailId");
        values.add("All");
        keys.add("resType");
        values.add("mobile");
        // isViewMore is passed along so that the service can tell a next-page load from a fresh
        // one.
        AppUtil.startService(context, url, AppConstants.OBJECT_EMAIL, keys, values, startIndex, listIdentifier, this, listUri, detailUri,
                tableName, "Email", isViewMore);
    }

    /**
     * Sends a plain text search for one page. The reply uses the tag "getEmailList", so it lands
     * in the same branch of onHttpResponse as an advanced search.
     */
    private void searchEmails(String searchText, int startIndex, int numRecords) {
        String url = "dao/emails?a=searchEmails&ac=common";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("type", AppConstants.OBJECT_ACTIVITIES.toString()));
        params.add(new VelvizaNameValuePair("isFromApp", isFrom));
        // Only the trimmed text is sent, for example "  invoice " becomes "invoice". The two
        // advanced-criteria fields are sent empty because getAdvancedSearchJSONData is the only
        // place that fills them.
        params.add(new VelvizaNameValuePair("emailSearchText", searchText.trim()));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(numRecords)));
        params.add(new VelvizaNameValuePair("searchEmailData", ""));
        params.add(new VelvizaNameValuePair("multiSelectData", ""));

        // adding 'appObjectId' and 'objectRefId' to connection service only for non-Home apps
        if (!"home".equals(isFrom)) {
            params.add(new VelvizaNameValuePair("appObjectId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }

        params.add(new VelvizaNameValuePair("resType", "mobile"));

        commonUtil.executeHttpCall(context, url, params, this, "POST", "getEmailList", false);
    }

    /**
     * Sends one page of an advanced search: the paging values come from the fields, and the saved
     * criteria list is appended after them. Passing null here relies on ConnectionList.addAll,
     * whose handling of null is not shown.
     */
    private void getEmailAdvancedSearch(ConnectionList advanceParams) {
        final ConnectionList params = new ConnectionList();
        String url = "dao/emails?a=getEmailsByAdvancedSearch&ac=common";
        params.add(new VelvizaNameValuePair("startIndex", "" + startIndex));
        params.add(new VelvizaNameValuePair("numRecords", "" + numRecords));

        params.addAll(advanceParams);
        commonUtil.executeHttpCall(context, url, params, this, "post", "getEmailList", false);
    }

    /**
     * Inflates the advanced search form into its container and wires its spinners, date fields and
     * tag button. It must run before any method that reads the form fields, such as
     * getAdvancedSearchJSONData or compareDataForInvalidSearch.
     */
    private void renderAdvanceSearchLayout() {

        // Tags removed in the picker. This map is kept across taps on the tag button, so each
        // picker session sees earlier removals.
        final Map<String, DropDown> removedList = new HashMap<>();
        LayoutInflater inflaterOrg = LayoutInflater.from(context);
        View advanceSearchLayout = inflaterOrg.inflate(R.layout.email_advance_search_container,
                llAdvanceSearchContainer, false);
        llAdvanceSearchContainer.addView(advanceSearchLayout);

        svEmailAdvancedSearch = (ScrollView) advanceSearchLayout.findViewById(R.id.container);
        spShow = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_show);
        final TableRow tr_employee = (TableRow) svEmailAdvancedSearch.findViewById(R.id.tr_employee);
        spEmployees = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_employees);
        spSearchIn = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_advance_search_in);
        spStatus = (Spinner) svEmailAdvancedSearch.findViewById(R.id.sp_status);
        etSubject = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_subject);
        etHasWords = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_has_words);
        etMessage = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_message);
        ivAddTags = (ImageView) advanceSearchLayout.findViewById(R.id.tags);
        llAssociatedwithContainer = (LinearLayout) advanceSearchLayout.findViewById(R.id.ll_associatedwith_container);
        etEmailFrom = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_email_from);
        etEmailTo = (EditText) svEmailAdvancedSearch.findViewById(R.id.et_email_to);
        tvStartDate = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_startDate);
        tvStartDatePicker = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_startdatepicker);
        tvEndDate = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_endDate);
        tvEndDatePicker = (TextView) svEmailAdvancedSearch.findViewById(R.id.tv_enddatepicker);


        // The search-in and employee spinners are filled later, when the replies tagged
        // "getAvailableSearchInObjects" and "getAllEmployeeIdsByRole" arrive. When offline they
        // stay without adapters, which is why getAdvancedSearchJSONData checks spSearchIn for an
        // adapter.
        if (commonUtil.isConnectingToInternet()) {
            commonUtil.getAvailableSearchInObjects(this, false);
            commonUtil.getAllEmployeeIdsByRole(this);
        }

        List<String> showList = new ArrayList<>();

        // From the home screen only the user's own emails can be searched; inside an app the other
        // three scopes are offered as well.
        if ("home".equals(isFrom)) {
            showList.add("My Emails");
        } else {
            showList.add("My Emails");
            showList.add("All Emails");
            showList.add("My Team Emails");
            showList.add("An Employee's Emails");
        }

        AppCommonUtil.FillCustomDropDown showAdapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, showList);
        spShow.setAdapter(showAdapter);

        spShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String selectedData = (String) spShow.getItemAtPosition(arg2);

                // The employee picker row is shown only for the single-employee scope, the only
                // scope that reads a chosen employee.
                if ("An Employee's Emails".equals(selectedData)) {
                    tr_employee.setVisibility(View.VISIBLE);
                } else {
                    tr_employee.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Position 0, "Please Choose", means no status filter; getAdvancedSearchJSONData tests the
        // selected position, not the text.
        List<String> statusList = new ArrayList<>();
        statusList.add("Please Choose");
        statusList.add("Draft");
        statusList.add("Sent");
        statusList.add("Received");

        AppCommonUtil.FillCustomDropDown fillDropDown = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, statusList);
        spStatus.setAdapter(fillDropDown);

        tvStartDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The field is disabled for 100 ms after a tap so that a quick second tap cannot
                // open a second date dialog over the first.
                tvStartDate.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvStartDate, true, null);
                newFragment.show(getFragmentManager(), "datePicker");

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        tvStartDate.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvStartDatePicker.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                tvStartDatePicker.setEnabled(false);
                // The picker icon only forwards to the date field's own click, so both open the
                // same dialog and the date is written into tvStartDate.
                tvStartDate.performClick();

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        tvStartDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                tvEndDate.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvEndDate, true, null);
                newFragment.show(getFragmentManager(), "datePicker");

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        tvEndDate.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvEndDatePicker.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                tvEndDatePicker.setEnabled(false);
                tvEndDate.performClick();

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        tvEndDatePicker.setEnabled(true);
                    }
                }, 100);
            }
        });

        // Opens the tag picker with this fragment as its OnTagSelect callback, together with the
        // form's tag container and the shared added and removed lists. The result comes back
        // through onTagSelect.
        ivAddTags.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);

                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        Tags tags = new Tags();
                        tags.initTags(EmailList.this, AppConstants.OBJECT_ACTIVITIES, "Tags", llAssociatedwithContainer,
                                addedList, removedList, defaultConstants.getActivitiesTagsList());
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Tags");
                        bundle.putString("headerTitle", objectRefName);
                        bundle.putString("analytics_screenName", analyticsName + ": "
                                + getResources().getString(R.string.email_label_string) + ": " + getResources()
                                .getString(R.string.advanced_search));
                        bundle.putBoolean("isCreate", false);
                        tags.setArguments(bundle);
                        velvizaHomePage.switchFragment(tags, "Tags");
                    }
                } else {
                    // When offline, the button is made unclickable and handed to the connection
                    // prompt.
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
    }

    /**
     * Reads the advanced form into a parameter list: searchEmailData holds the scalar criteria and
     * tags, and multiSelectData holds the status and employee arrays. The result is stored in
     * advanceSearchParams and also returned.
     */
    private ConnectionList getAdvancedSearchJSONData() {
        ConnectionList params = new ConnectionList();
        JSONObject searchEmailData = new JSONObject();
        JSONObject multiSelectData = new JSONObject();
        // These flags switch this instance into advanced mode for the new query. Setting isCalled
        // blocks scroll paging until the reply clears it.
        isViewMore = false;

        isSearch = false;
        isCalled = true;
        isAdvancedSearch = true;

        // "-1" is sent when the search-in spinner never got an adapter, for example when the form
        // was opened offline.
        String searchInValue = "-1";

        if (spSearchIn.getAdapter() != null) {
            DropDown searchInObject = (DropDown) spSearchIn.getSelectedItem();
            searchInValue = searchInObject.getId();
        }

        try {
            // The scope label maps to a showType code: All Emails 0, My Emails 1, My Team Emails
            // 2, An Employee's Emails 3.
            if ("All Emails".equals(spShow.getSelectedItem())) {
                searchEmailData.put("showType", "0");
            } else if ("My Emails".equals(spShow.getSelectedItem())) {
                searchEmailData.put("showType", "1");
            } else if ("My Team Emails".equals(spShow.getSelectedItem())) {
                searchEmailData.put("showType", "2");
            } else if ("An Employee's Emails".equals(spShow.getSelectedItem())) {
                searchEmailData.put("showType", "3");
            }

            searchEmailData.put("searchInObjectId", searchInValue);

            searchEmailData.put("subject", etSubject.getText().toString().trim());
            searchEmailData.put("hasTheWords", etHasWords.getText().toString().trim());
            searchEmailData.put("message", etMessage.getText().toString().trim());
            searchEmailData.put("fromEmailAddress", etEmailFrom.getText().toString().trim());
            searchEmailData.put("toEmailAddress", etEmailTo.getText().toString().trim());
            // Dates are sent as the text shown in the fields, already in the user's date format;
            // empty fields send empty strings.
            searchEmailData.put("startDateFrom", tvStartDate.getText().toString().trim());
            searchEmailData.put("startDateTo", tvEndDate.getText().toString().trim());
            searchEmailData = commonUtil.retrieveTagData(searchEmailData, llAssociatedwithContainer, false);

            // Tag data collected from the container under "labels" is rewritten for this query.
            // Each entry loses id and labelName and gains the activities object id, and the array
            // is then moved to the key "tags".
            if (searchEmailData.has("labels")) {
                JSONArray labelsArray = searchEmailData.optJSONArray("labels");
                if ((labelsArray != null) && (labelsArray.length() > 0)) {
                    for (int index = 0; index < labelsArray.length(); index++) {
                        JSONObject labelObject = (JSONObject) labelsArray.get(index);
                        labelObject.remove("id");
                        labelObject.remove("labelName");
                        labelObject.put("objectId", AppConstants.OBJECT_ACTIVITIES);
                    }
                }

                searchEmailData.put("tags", labelsArray);
                searchEmailData.remove("labels");
            }

            String status = "";

            // Any position other than 0 puts that single status name in the array, for example
            // position 2 gives ["Sent"]. Position 0 leaves the array empty.
            if (spStatus.getSelectedItemPosition() != 0) {
                status += spStatus.getSelectedItem();
            }

            JSONArray statusArray = new JSONArray();

            if (!"".equals(status)) {
                statusArray.put(status);
            }

            multiSelectData.put("statuses", statusArray);

            JSONArray employeeArray = new JSONArray();

            // An employee id is sent only when a real entry is chosen; position 0 counts as no
            // choice.
            if ((spEmployees.getSelectedItem() != null) &&
                    (spEmployees.getSelectedItemPosition() != 0) &&
                    (spEmployees.getAdapter() != null)) {
                DropDown employeesIds = (DropDown) spEmployees.getSelectedItem();
                String employeeId = employeesIds.getId();
                employeeArray.put(employeeId);
            }

            multiSelectData.put("employeeIds", employeeArray);

            // Unlike the plain search, this list always includes appObjectId and objectRefId, even
            // for the home screen.
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("appObjectId", String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            params.add(new VelvizaNameValuePair("isFromApp", isFrom));
            params.add(new VelvizaNameValuePair("searchEmailData", searchEmailData.toString()));
            params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            params.add(new VelvizaNameValuePair("resType", "mobile"));
            advanceSearchParams = params;
        } catch (JSONException e) {
            logger.log("EmailList", "onCreateView :: bt_search : onClick", e.getMessage());
        }

        return params;
    }

    /**
     * Returns false only when both dates are filled in, both parse in the user's format, and the
     * start is after the end. For example, start 10 March and end 5 March give false, while equal
     * dates give true.
     */
    private boolean compareDataForInvalidSearch() {
        boolean isValidDate = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(
                defaultConstants.getUserData().getDateFormat());

        if ((!"".equals(tvStartDate.getText().toString())) &&
                (!"".equals(tvEndDate.getText().toString()))) {
            try {
                Date startDate = userDateFormat.parse(tvStartDate.getText().toString());
                Date endDate = userDateFormat.parse(tvEndDate.getText().toString());

                if ((startDate != null) && (endDate != null)) {
                    if (startDate.after(endDate)) {
                        isValidDate = false;
                    }
                }
            } catch (ParseException e) {
                logger.log("EmailList", "onCreateView :: bt_search : onClick", e.getMessage());
            }
        }

        return isValidDate;
    }

    /**
     * Opens a new instance of this fragment in results mode, carrying the current query text,
     * scope and parent fragment name. This is how the folder view reaches search and advanced
     * search.
     */
    private void switchEmailsList(boolean isSearch, boolean isAdvancedSearch) {
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();

        if (velvizaHomePage != null) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isFromActivitiesList", true);
            bundle.putBoolean("isSearch", isSearch);
            bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
            bundle.putString("searchText", searchText);
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("associationType", associationType);
            String fragmentName = getTag();

            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }

            bundle.putString("fragmentName", fragmentName);
            bundle.putString("isFrom", isFrom);
            Fragment emailList = new EmailList();
            emailList.setArguments(bundle);

            // The back-stack tag depends on where the search started, for example
            // "EmailListSearch_<objectId>_<objectRefId>" from home, or the Activity or AppView
            // form otherwise.
            String tagName = "EmailListSearch";

            if (!"home".equals(isFrom)) {
                if ((objectId == AppConstants.OBJECT_ACTIVITIES) || (objectId == AppConstants.OBJECT_EMAIL)) {
                    tagName = "ActivityEmailListSearch";
                } else {
                    tagName = "AppViewEmailListSearch";
                }
            }

            tagName += "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(emailList, tagName);
        }
    }

    /**
     * Sets up the menu for the current mode. The advanced-search item doubles as the submit button
     * while the form is shown, and the search view is wired only while the form is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // In effect the menu is inflated only when this fragment was not opened from an app or
        // activity view page; in those cases the items are expected to come from the host's menu
        // already.
        if (((!isFromAppViewPage) && (!isFromActivityViewPage)) || !velvizaHomePage.isTablet()) {
            if ((!isFromAppViewPage) && (!isFromActivityViewPage)) {
                inflater.inflate(R.menu.activities_menu, menu); // Inflate the menu; this adds items to the action bar if it is present.
            }
        }

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_emails));

        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);

        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);

        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(false);

        MenuItem actionRefresh = menu.findItem(R.id.action_refresh);

        // In results mode refresh and filter are hidden, and the item for the other search type is
        // hidden too, so a text search cannot switch to advanced search in place and the reverse.
        if (isSearch || isAdvancedSearch) {
            filterItem.setVisible(false);
            actionRefresh.setVisible(false);

            if (isSearch) {
                advancedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }
        } else {
            actionRefresh.setVisible(true);
        }

        // While the form is shown, the advanced item is retitled "Search" and pressing it submits
        // the form through switchAdvanceSearch.
        if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
            advancedSearchItem.setTitle(getResources().getString(R.string.search));
            advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchItem.setVisible(false);
            filterItem.setVisible(false);
        } else {
            // Set up the SearchView shown in the action bar
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search_emails));
            searchView.setFocusable(false);
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);

            // On a text-search results screen the search view opens already expanded and holds the
            // current query, without focus and with the keyboard hidden.
            if (isSearch) {
                searchView.setIconified(false);
                searchItem.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);
            }

            // The keyboard is requested 200 ms after the query field gains focus, which gives the
            // view time to settle first.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    if (hasFocus) {
                        view.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(view.findFocus(), 0);
                                    }
                                }, 200
                        );
                    }
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Submitting a query either re-runs it in place or opens a results screen; see
                // searchEmails(String).
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText = query.trim();
                    searchEmails(searchText);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu action first collapses an open search view. On a text-search screen, the
        // collapse listener (onMenuItemActionCollapse) pops the back stack.
        if ((searchItem != null) && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // When this fragment was opened from another app's context and is not a results
                // screen, Up returns to that app's home page; otherwise it acts as Back.
                if (isFromOtherApp && !isSearch && !isAdvancedSearch) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.action_advanced_search:
                switchAdvanceSearch();
                break;
            case R.id.action_refresh:
                refreshEmails();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On a text-search results screen the paging state is reset and the new text is searched in
     * place. From any other screen a new results fragment is pushed instead.
     */
    private void searchEmails(String searchText) {
        if (isFromActivitiesList && isSearch) {
            startIndex = 0;
            numRecords = 25;
            isViewMore = false;
            emailList = new JSONArray();
            searchEmails(searchText, startIndex, numRecords);
        } else {
            switchEmailsList(true, false);
        }
    }

    /**
     * Handles the advanced-search item in three states: from a non-advanced screen it opens a new
     * advanced screen; with the form shown it validates and submits; with results shown it brings
     * back a cleared form and rebuilds the menu.
     */
    private void switchAdvanceSearch() {
        if (isAdvancedSearch) {
            if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                startIndex = 0;
                boolean isValidDate = compareDataForInvalidSearch();

                if (isValidDate) {
                    // A valid submit starts a fresh query: criteria are rebuilt, paging is reset
                    // to offset 0 and page size 25, and old results are dropped before the request
                    // goes out.
                    advanceSearchParams = getAdvancedSearchJSONData();
                    startIndex = 0;
                    numRecords = 25;
                    isViewMore = false;
                    emailList = new JSONArray();
                    getEmailAdvancedSearch(advanceSearchParams);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.",
                            1, null, null, 0, null);
                }
            } else {
                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                commonUtil.clearAllSearchData(llAdvanceSearchContainer);
                svEmailAdvancedSearch.scrollTo(0, 0);
                llAdvanceSearchContainer.setVisibility(View.VISIBLE);
                // Rebuilding the menu switches the advanced item to its "Search" form, because
                // onCreateOptionsMenu checks whether the form is visible.
                getActivity().invalidateOptionsMenu();
            }
        } else {
            switchEmailsList(false, true);
        }
    }

    /**
     * Refreshes the folder now shown. On tablets this is the checked row of the vertical list; on
     * phones it is the pager's current page (0 Inbox, 1 Drafts, 2 Sent).
     */
    private void refreshEmails() {
        int pos = 0;

        if (isTablet) {
            pos = lvTabletActions.getCheckedItemPosition();
        } else {
            pos = vpListViewPager.getCurrentItem();
        }

        if (pos == 0) {
            ((EmailTabList) inbox).performPullToRefresh();
        } else if (pos == 1) {
            ((EmailTabList) drafts).performPullToRefresh();
        } else if (pos == 2) {
            ((EmailTabList) sent).performPullToRefresh();
        }
    }

    /**
     * Dispatches server replies by tag. "getEmailList" fills the results list, and the other two
     * tags fill the employee and search-in spinners. A null reply only clears the in-flight guard
     * for list loads and removes the progress overlay.
     */
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString != null) {
            if ("getEmailList".equals(fromObject)) {
                // A list reply hides the advanced form and shows the list, so the menu is rebuilt
                // to match.
                velvizaHomePage.invalidateOptionsMenu();
                llAdvanceSearchContainer.setVisibility(View.GONE);
                lvEmailList.setVisibility(View.VISIBLE);
                JSONObject responseData = new JSONObject(responseString);
                // A reply without emailCount sets the total to 0, which stops scroll paging.
                countOfRecords = responseData.has("emailCount") ? responseData.getInt("emailCount") : 0;
                JSONArray emails = null;

                if (responseData.has("emailsList")) {
                    emails = responseData.getJSONArray("emailsList");
                }

                if (isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources().getString(R.string.emails_string) + " " + context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }

                // Only a next-page reply keeps the rows already gathered; any other reply starts
                // from an empty list.
                if (!isViewMore) {
                    emailList = new JSONArray();
                }

                if (emails != null) {
                    // The offset moves on by the page size just requested. After a refresh that
                    // asked for 75 rows from 0, this sets startIndex to 75 and puts numRecords
                    // back to 25.
                    startIndex = startIndex + numRecords;
                    numRecords = 25;

                    for (int i = 0; i < emails.length(); i++) {
                        emailList.put(emails.get(i));
                    }

                    // A reply with no rows shows the empty message. A reply with no emailsList key
                    // leaves the list as it was.
                    if (emails.length() > 0) {
                        tvEmptyListMessage.setVisibility(View.GONE);
                        lvEmailList.setVisibility(View.VISIBLE);

                        // A first page gets a new adapter over the new array; later pages append
                        // into the same array, so notifying the adapter is enough.
                        if (!isViewMore) {
                            emailListAdapter = new EmailListAdapter(context, emailList);
                            lvEmailList.setAdapter(emailListAdapter);
                        } else {
                            isViewMore = false;
                            emailListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        lvEmailList.setVisibility(View.GONE);
                        tvEmptyListMessage.setVisibility(View.VISIBLE);
                        tvEmptyListMessage.setText("No emails found.");
                    }
                }

                // The click listener holds its own reference to the results array, so it is
                // repointed after emailList may have been replaced above.
                if (lvEmailList.getOnItemClickListener() != null) {
                    OnEmailListItemClick emailItemClick = (OnEmailListItemClick) lvEmailList.getOnItemClickListener();
                    emailItemClick.swapList(emailList);
                }

                // Clearing the guard lets the scroll listener ask for the next page.
                isCalled = false;
                ProgressOverlay.removeProgress();
            } else if ("getAllEmployeeIdsByRole".equals(fromObject)) {
                JSONArray employeeArray = new JSONArray(responseString);
                List<DropDown> allEmployees = new ArrayList<>();
                // The list starts with the entry that getEmptyData adds under the "select
                // employees" label. getAdvancedSearchJSONData treats position 0 as no choice.
                AppCommonUtil.getEmptyData(allEmployees, context.getResources().getString(R.string.select_employees));

                for (int employeesIndex = 0; employeesIndex < employeeArray.length(); employeesIndex++) {
                    JSONObject employeeObject = employeeArray.getJSONObject(employeesIndex);
                    String firstName = employeeObject.has("firstName") ? employeeObject.getString("firstName") : "";
                    String lastName = employeeObject.has("lastName") ? employeeObject.getString("lastName") : "";
                    // An employee with no enabled field counts as enabled ("Y"); any other value
                    // leaves that employee out of the picker.
                    String enabled = employeeObject.has("enabled") ? employeeObject.optString("enabled") : "Y";

                    if ("Y".equals(enabled)) {
                        DropDown employeeObj = new DropDown();
                        // The first and last names are joined and trimmed, so a missing last name
                        // gives "Ann" rather than "Ann ".
                        employeeObj.setName((firstName + " " + lastName).trim());
                        employeeObj.setId(employeeObject.has("employeeId") ? employeeObject.getString("employeeId") : "");
                        employeeObj.setChecked(false);
                        allEmployees.add(employeeObj);
                    }
                }

                AppCommonUtil.FillDropDownData employeesAdapter = new AppCommonUtil.FillDropDownData(context,
                        android.R.layout.simple_spinner_item, allEmployees);
                spEmployees.setAdapter(employeesAdapter);

                // The progress overlay is removed here only while the form is shown; in other
                // states the list reply removes it.
                if (llAdvanceSearchContainer.getVisibility() == View.VISIBLE) {
                    ProgressOverlay.removeProgress();
                }
            } else if ("getAvailableSearchInObjects".equals(fromObject)) {
                List<DropDown> searchInList = new ArrayList<>();
                JSONArray searchInArray = new JSONArray(responseString);

                // Each entry becomes an id/name pair; a missing key gives an empty string.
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
            if ("getEmailList".equals(fromObject)) {
                isCalled = false;
            }

            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Row adapter for the search-results list, backed directly by the JSON array. It reads the
     * user's date format and employee id once, at construction.
     */
    public class EmailListAdapter extends BaseAdapter {
        final Context context;
        JSONArray emailList;
        private final String type;
        private final String userDateFormat;
        private final String employeeId;

        public EmailListAdapter(Context context, JSONArray emailList) {
            this.context = context;
            this.emailList = emailList;

            // The row type is fixed to "search", which selects the sender-address layout and the
            // read check that covers all four address lists.
            type = "search";

            final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            userDateFormat = defaultConstants.getUserData().getDateFormat();
            employeeId = defaultConstants.getUserData().getEmployeeId();
        }

        public int getCount() {
            return emailList.length();
        }

        public JSONObject getItem(int position) {
            return emailList.optJSONObject(position);
        }

        /**
         * The row id is the email's serviceEmailId, or 0 if it is missing. The click listener
         * passes it on as activityId.
         */
        public long getItemId(int position) {
            return getItem(position).optLong("serviceEmailId");
        }

        /**
         * Repoints the adapter at a new array; the caller must notify the list afterwards for the
         * change to show.
         */
        public void swapList(JSONArray list) {
            this.emailList = list;
        }

        /**
         * Binds one row through a view holder kept in the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.email_list_items, parent, false);
                viewHolder.emailAddress = (TextView) convertView.findViewById(R.id.emailId);
                viewHolder.pinnedTextImage = (ImageView) convertView.findViewById(R.id.text_image);
                viewHolder.emailDate = (TextView) convertView.findViewById(R.id.date);
                viewHolder.emailSubject = (TextView) convertView.findViewById(R.id.subject);
                viewHolder.emailMessage = (TextView) convertView.findViewById(R.id.message);
                viewHolder.attachment = (ImageView) convertView.findViewById(R.id.attachment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                final JSONObject email = emailList.optJSONObject(position);
                String subject = email.optString("subject");
                String message = email.optString("message");
                boolean isRead = true;

                if ("Sent".equals(type) || "Draft".equals(type)) {
                    String toAddress = "";
                    StringBuilder toAddressBuilder = new StringBuilder();

                    if (email.has("toAddress") && (email.getJSONArray("toAddress").length() > 0)) {
                        for (int toAddressIndex = 0; toAddressIndex < email.getJSONArray("toAddress").length(); toAddressIndex++) {
                            JSONObject toAddressObject = email.getJSONArray("toAddress").getJSONObject(toAddressIndex);

                            if (!toAddressBuilder.toString().contains(toAddressObject.optString("emailAddress"))) {
                                toAddressBuilder.append(toAddressObject.optString("emailAddress")).append(",").append(" ");
                            }
                        }

                        toAddress = toAddressBuilder.toString();

                        if (!"".equalsIgnoreCase(toAddress.trim())) {
                            toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                        }
                    } else if (email.has("ccAddress") && (email.optJSONArray("ccAddress").length() > 0)) {
                        for (int toAddressIndex = 0; toAddressIndex < email.optJSONArray("ccAddress").length(); toAddressIndex++) {
                            JSONObject ccAddressObject = email.optJSONArray("ccAddress").optJSONObject(toAddressIndex);

                            if (!toAddressBuilder.toString().contains(ccAddressObject.optString("emailAddress"))) {
                                toAddressBuilder.append(ccAddressObject.optString("emailAddress")).append(",").append(" ");
                            }
                        }

                        toAddress = toAddressBuilder.toString();

                        if (!"".equalsIgnoreCase(toAddress.trim())) {
                            toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                        }
                    } else if (email.has("bccAddress") && (email.optJSONArray("bccAddress").length() > 0)) {
                        for (int toAddressIndex = 0; toAddressIndex < email.optJSONArray("bccAddress").length(); toAddressIndex++) {
                            JSONObject bccAddressObject = email.optJSONArray("bccAddress").optJSONObject(toAddressIndex);

                            if (!toAddressBuilder.toString().contains(bccAddressObject.optString("emailAddress"))) {
                                toAddressBuilder.append(bccAddressObject.optString("emailAddress")).append(",").append(" ");
                            }
                        }

                        toAddress = toAddressBuilder.toString();

                        if (!"".equalsIgnoreCase(toAddress.trim())) {
                            toAddress = toAddress.substring(0, toAddress.lastIndexOf(","));
                        }
                    }

                    viewHolder.emailAddress.setText(toAddress);

                    String firstLetter = "D";
                    if (!"".equals(toAddress)) {
                        firstLetter = String.valueOf(toAddress.charAt(0)).toUpperCase();
                    }

                    setPinnedHeader(viewHolder, firstLetter);
                } else {
                    // Incoming rows show the first sender's address. The round badge uses its
                    // first letter in upper case, or "I" when there is no sender.
                    String fromAddress = "";

                    if (email.has("fromList") && (email.getJSONArray("fromList").length() > 0)) {
                        fromAddress = email.getJSONArray("fromList").getJSONObject(0).optString("emailId");
                    }

                    viewHolder.emailAddress.setText(fromAddress);

                    String firstLetter = "I";
                    if (!"".equals(fromAddress)) {
                        firstLetter = String.valueOf(fromAddress.charAt(0)).toUpperCase();
                    }

                    setPinnedHeader(viewHolder, firstLetter);
                }

                // The creation date is turned into relative text by EmailAdapter.getTimeAgo, using
                // the user's date format.
                String date = email.optString("actualCreationDate");
                date = EmailAdapter.getTimeAgo(date, userDateFormat);
                viewHolder.emailDate.setText(date);
                viewHolder.emailSubject.setText(subject);

                // The preview is cut to its first 300 characters.
                if ((message != null) && (message.length() > 300)) {
                    message = message.substring(0, 300);
                }

                viewHolder.emailMessage.setText(message);

                // The attachment icon is shown only when the documents array has at least one
                // entry.
                JSONArray documents = email.optJSONArray("documents");

                if ((documents != null) && (documents.length() > 0)) {
                    viewHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachment.setVisibility(View.GONE);
                }

                // Read state is worked out only when the user's employee id is known.
                if (employeeId != null) {
                    if (!"search".equals(type)) {
                        if ("Sent".equals(type)) {
                            isRead = commonUtil.isEmailRead(email.optJSONArray("fromList"), employeeId);
                        } else if ("Received".equals(type)) {
                            isRead = commonUtil.isEmailRead(email.optJSONArray("toList"), employeeId);

                            if (isRead) {
                                isRead = commonUtil.isEmailRead(email.optJSONArray("ccList"), employeeId);
                            }

                            if (isRead) {
                                isRead = commonUtil.isEmailRead(email.optJSONArray("bccList"), employeeId);
                            }
                        }
                    } else {
                        // In search rows the checks run in the order from, to, cc, bcc and stop at
                        // the first false result. Any false result marks the row unread.
                        isRead = commonUtil.isEmailRead(email.optJSONArray("fromList"), employeeId);

                        if (isRead) {
                            isRead = commonUtil.isEmailRead(email.optJSONArray("toList"), employeeId);
                        }

                        if (isRead) {
                            isRead = commonUtil.isEmailRead(email.optJSONArray("ccList"), employeeId);
                        }

                        if (isRead) {
                            isRead = commonUtil.isEmailRead(email.optJSONArray("bccList"), employeeId);
                        }
                    }

                    // Style 0 is the normal typeface and 1 is bold, so unread rows show subject,
                    // address and date in bold.
                    if (isRead) {
                        viewHolder.emailSubject.setTypeface(null, 0);
                        viewHolder.emailAddress.setTypeface(null, 0);
                        viewHolder.emailDate.setTypeface(null, 0);
                    } else {
                        viewHolder.emailSubject.setTypeface(null, 1);
                        viewHolder.emailAddress.setTypeface(null, 1);
                        viewHolder.emailDate.setTypeface(null, 1);
                    }
                }

            } catch (JSONException e) {
                // A malformed email is logged and its row is still returned, holding whatever the
                // row showed before.
                Log.d("EmailList", "getView : " + e.getLocalizedMessage());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView emailAddress;
            ImageView pinnedTextImage;
            TextView emailDate;
            TextView emailSubject;
            TextView emailMessage;
            ImageView attachment;
        }

        /**
         * Draws the round letter badge. The colour is taken from the material colour generator's
         * getRandomColor on every bind, so it is not tied to the email.
         */
        public void setPinnedHeader(ViewHolder viewHolder, String firstLetter) {
            ColorGeneration mColorGenerator = ColorGeneration.MATERIAL;
            int color = mColorGenerator.getRandomColor();
            // create a new TextShapeDrawable
            TextShapeDrawable drawable = TextShapeDrawable.builder().buildRound(firstLetter, color);
            // set the generated image in the Image View
            viewHolder.pinnedTextImage.setImageDrawable(drawable);
            viewHolder.pinnedTextImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Opens the tapped email. A draft opens in the compose screen; anything else opens in the
     * activity viewer, or the activities screen from home. Both get the object scope and the
     * parent fragment name.
     */
    public class OnEmailListItemClick implements AdapterView.OnItemClickListener {

        /**
         * The folder name passed in, replaced in search mode by the tapped email's status and
         * finally by "search" before it is sent on.
         */
        private String folderType;
        private final String listIdentifier;
        private JSONArray emails;

        public OnEmailListItemClick(JSONArray emails, String folderType, String listIdentifier) {
            this.folderType = folderType;
            this.listIdentifier = listIdentifier;
            this.emails = emails;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();

            if (velvizaHomePage != null) {
                Bundle viewEmailBundle = new Bundle();
                Fragment emailFragment;
                String tagName = "ViewEmails";

                if (!"home".equals(isFrom)) {
                    if ((objectId == AppConstants.OBJECT_ACTIVITIES) || (objectId == AppConstants.OBJECT_EMAIL)) {
                        tagName = "ActivityViewEmails";
                    } else {
                        tagName = "AppViewEmails";
                    }
                }

                JSONObject email = null;

                // In search mode the tapped email's own status decides whether it opens as a
                // draft, because results mix all folders.
                if ((isSearch || isAdvancedSearch) && (emails != null)) {
                    email = emails.optJSONObject(position);
                    folderType = email.optString("status");
                }

                // Drafts go to the compose screen with the draft's JSON, when it is known, and the
                // provider list URI, under the fixed tag "ComposeMail".
                if ("Draft".equals(folderType)) {
                    emailFragment = new ComposeMail();
                    viewEmailBundle.putLong("activityId", id);
                    viewEmailBundle.putString("providerURIList",
                            ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString());
                    viewEmailBundle.putString("listIdentifierId", listIdentifier);
                    viewEmailBundle.putString("actionType", "Draft");

                    if (email != null) {
                        viewEmailBundle.putString("activityObject", String.valueOf(email));
                    }

                    tagName = "ComposeMail";
                } else {
                    if ("home".equals(isFrom)) {
                        emailFragment = new ActivitiesFragment();
                        ArrayList<String> rightMenuList = new ArrayList<String>();
                        rightMenuList.add("Notes");
                        rightMenuList.add("Documents");
                        viewEmailBundle.putStringArrayList("rightMenuList", rightMenuList);
                    } else {
                        emailFragment = new ViewActivityObject();
                    }

                    // With a results array, the whole list is passed as JSON along with the tapped
                    // position so the viewer can page through it; otherwise the viewer gets the
                    // content provider URI and list identifier.
                    if (emails != null) {
                        try {
                            viewEmailBundle.putString("activityList", emails.toString());
                        } catch (Throwable e) {
                            Log.d("EmailList", "onItemClick : " + e.getLocalizedMessage());
                        }
                    } else {
                        viewEmailBundle.putString("providerURIList",
                                ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString());
                        viewEmailBundle.putString("listIdentifierId", listIdentifier);
                    }

                    viewEmailBundle.putString("activityType", "Emails");
                    viewEmailBundle.putInt("indexPosition", position);
                    // The viewer tag carries the object scope, for example
                    // "AppViewEmails_<objectId>_<objectRefId>".
                    tagName += "_" + objectId + "_" + objectRefId;
                }

                // activityId is set here for both branches and overwrites the same key set in the
                // draft branch, with the same id.
                viewEmailBundle.putLong("activityId", id);
                viewEmailBundle.putLong("objectId", objectId);
                viewEmailBundle.putLong("objectRefId", objectRefId);
                viewEmailBundle.putString("objectRefName", objectRefName);
                viewEmailBundle.putString("isFrom", isFrom);

                if (isSearch || isAdvancedSearch) {
                    folderType = "search";
                }

                viewEmailBundle.putString("folderType", folderType);
                viewEmailBundle.putString("associationType", associationType);

                String fragmentName = getTag();

                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }

                viewEmailBundle.putString("fragmentName", fragmentName);
                emailFragment.setArguments(viewEmailBundle);
                velvizaHomePage.switchFragment(emailFragment, tagName);
            }
        }

        public void swapList(JSONArray emails) {
            this.emails = emails;
        }

    }

    /**
     * On becoming visible, sets the action bar title and subtitle for the mode and carries out any
     * refresh request that another fragment left in this fragment's arguments.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // objectRefName is read again because other fragments may have changed it in the
            // arguments while this one was hidden.
            objectRefName = getArguments().getString("objectRefName", null);
            String actionBarTitle, actionBarSubTitle;

            if (isFromActivitiesList) {
                if (isSearch) {
                    if ("home".equals(isFrom)) {
                        actionBarTitle = "Emails";
                    } else {
                        actionBarTitle = objectRefName;
                    }

                    // The subtitle quotes the query, for example "invoice" gives "\"invoice\"
                    // Search Emails".
                    actionBarSubTitle = "\"" + searchText + "\" Search Emails";
                } else {
                    if ("home".equals(isFrom)) {
                        actionBarTitle = "Emails";
                    } else {
                        actionBarTitle = objectRefName;
                    }

                    actionBarSubTitle = "Advanced Search";
                }
            } else {
                if ("home".equals(isFrom)) {
                    actionBarTitle = "Emails";
                } else {
                    actionBarTitle = objectRefName;
                }

                if ("home".equals(isFrom)) {
                    actionBarSubTitle = null;
                } else {
                    actionBarSubTitle = "Emails";
                }
            }

            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            // A tablet fragment nested in a parent leaves the action bar to that parent.
            if ((velvizaHomePage != null) && !(velvizaHomePage.isTablet() && (getParentFragment() != null))) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }

            final Bundle args = getArguments();
            if (args != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);

                // The refresh request is consumed: isRefresh and refreshTo are cleared before
                // acting, so showing the fragment again does not repeat the refresh.
                if (isRefresh) {
                    objectRefId = getArguments().getLong("objectRefId", 0);
                    getArguments().putBoolean("isRefresh", false);
                    String refreshTo = getArguments().getString("refreshTo", null);
                    getArguments().putString("refreshTo", null);
                    String pageRefreshTo = null;

                    if (isSearch || isAdvancedSearch) {
                        boolean onBackNavigation = getArguments().getBoolean("onBackNavigation", false);
                        if (!onBackNavigation) {
                            // After a send from a results screen, that screen is popped, and
                            // "Send" is passed to the parent below so the folder view can switch
                            // to Sent.
                            if ("Send".equals(refreshTo)) {
                                pageRefreshTo = refreshTo;
                                getFragmentManager().popBackStack();
                            } else {
                                refreshEmail(null);
                            }
                        } else {
                            // When returning with onBackNavigation set, the results are not
                            // reloaded; instead the parent fragment is flagged so it refreshes
                            // itself.
                            String fragmentName = "";
                            if (getArguments().containsKey("fragmentName")) {
                                fragmentName = getArguments().getString("fragmentName");
                            }

                            if ((fragmentName != null) && !"".equals(fragmentName)) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (fragment != null) {
                                    fragment.getArguments().putBoolean("refresh_page", true);
                                    fragment.getArguments().putBoolean("isRefresh", true);
                                }
                            }
                        }
                    } else {
                        pageRefreshTo = refreshTo;
                        refreshEmail(refreshTo);
                    }

                    // The parent fragment named in the arguments is flagged for refresh, with
                    // refreshTo set only in the cases chosen above.
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }

                    if ((fragmentName != null) && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                            fragment.getArguments().putString("refreshTo", pageRefreshTo);
                        }
                    }
                }
            }
        }
    }

    /**
     * In folder mode, refreshEmail refreshes each folder tab for the current objectRefId and, for
     * "Send" or "Draft", moves to that folder and scrolls it to the top. In results mode it
     * reloads every row shown so far in one request.
     */
    private void refreshEmail(String refreshTo) {
        if (!isSearch && !isAdvancedSearch) {
            if (inbox != null) {
                // The new objectRefId is also written into each tab's arguments, so a tab that is
                // not attached yet picks it up when it is created.
                Bundle bundle = inbox.getArguments();
                bundle.putLong("objectRefId", objectRefId);

                if (inbox.isAdded()) {
                    ((EmailTabList) inbox).setObjectDetails(objectRefId);
                    ((EmailTabList) inbox).refreshList();
                }
            }

            if (drafts != null) {
                Bundle bundle = drafts.getArguments();
                bundle.putLong("objectRefId", objectRefId);

                if (drafts.isAdded()) {
                    ((EmailTabList) drafts).setObjectDetails(objectRefId);
                    ((EmailTabList) drafts).refreshList();
                }
            }

            if (sent != null) {
                Bundle bundle = sent.getArguments();
                bundle.putLong("objectRefId", objectRefId);

                if (sent.isAdded()) {
                    ((EmailTabList) sent).setObjectDetails(objectRefId);
                    ((EmailTabList) sent).refreshList();
                }
            }

            if ("Send".equals(refreshTo)) {
                if (isTablet) {
                    lvTabletActions.setItemChecked(2, true);
                    int position = 2;
                    // performItemClick runs the vertical list's click listener, which swaps in the
                    // Sent fragment; setItemChecked alone only changes the highlight.
                    lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(position, null, null), position, lvTabletActions.getAdapter().getItemId(position));
                } else {
                    vpListViewPager.setCurrentItem(2);
                }

                if ((sent != null) && sent.isAdded()) {
                    ((EmailTabList) sent).scrollToTop();
                }
            } else if ("Draft".equals(refreshTo)) {
                if (isTablet) {
                    lvTabletActions.setItemChecked(1, true);
                    int position = 1;
                    lvTabletActions.performItemClick(lvTabletActions.getAdapter().getView(position, null, null), position, lvTabletActions.getAdapter().getItemId(position));
                } else {
                    vpListViewPager.setCurrentItem(1);
                }

                if ((drafts != null) && drafts.isAdded()) {
                    ((EmailTabList) drafts).scrollToTop();
                }
            }
        } else {
            // One request refetches all rows shown so far. For example, after two pages startIndex
            // is 50, so this asks for 75 rows from offset 0, and the reply then sets startIndex to
            // 75.
            numRecords = startIndex + numRecords;
            startIndex = 0;
            isViewMore = false;
            emailList = new JSONArray();

            if (isSearch) {
                searchEmails(searchText, startIndex, numRecords);
            } else if (isAdvancedSearch) {
                getEmailAdvancedSearch(advanceSearchParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when this fragment is no longer in the foreground.
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {
        // Collapsing the search view on a text-search results screen leaves that screen by popping
        // the back stack.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        return true;
    }

    /**
     * Pager adapter over a fixed list of fragments and tab titles. Both lists must have the same
     * length and order, because getPageTitle indexes tabNames by the fragment's position.
     */
    public static class ListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;
        private final List<String> tabNames;

        public ListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabNames) {
            super(fm);
            this.fragments = fragments;
            this.tabNames = tabNames;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the adapter is
            // notified, so the pages are rebuilt instead of reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }
}
