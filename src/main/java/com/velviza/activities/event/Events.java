/*
 * Fragment that shows a paged list of events for one object and reference, fetching pages through
 * a background service and displaying them from a content provider. loadListViewEvents starts the
 * service, which stores rows under listIdentifier and reports back through onReceiveResult; that
 * callback restarts the cursor loader, updates the record count and switches between the progress,
 * list and empty views. The loader queries the event list URI for the current listIdentifier and
 * feeds the adapter. ScrollListener asks for further 25-row pages as the user nears the end, while
 * pull-to-refresh, refreshEvents and snackbar retries reload from a start index. onCreateView must
 * read the arguments and build listIdentifier before onActivityCreated starts the loader.
 */
package com.velviza.activities.event;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.EventsTasksAdapter;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,LoaderManager.LoaderCallbacks<Cursor> {

    private long objectId;

    private long objectRefId;

    private ListView lvEvents;

    private Context context;

    private String url;

    /**
     * Index of the first record to request on a view-more or retry call; set from the
     * footer-inclusive item count in ScrollListener.
     */
    private int startIndex;

    /**
     * Row threshold for prefetching: once the last visible position passes it, ScrollListener
     * raises it by 25 and requests the next page.
     */
    private int staleCount;

    /**
     * Total reported by the server; 0 means none reported yet and lets prefetching continue, and
     * -1 is set after a failed view-more with no count, which the view-more branch of onScroll
     * also accepts.
     */
    private int countOfRecords;

    private EventsTasksAdapter listAdapter;

    private String objectRefName;

    private String isFrom;

    private String associationType;

    private ViewGroup rlProgressContainer;

    private ViewGroup listContainer;

    private int loaderId;

    // Represents a grouping of records to which this cursor belongs
    private String listIdentifier;

    /**
     * True while a view-more page is pending or failed, so a snackbar retry shows the footer
     * spinner and passes the flag on to the service.
     */
    private boolean isViewMore;

    private ProgressBar pbViewMore;

    /**
     * Blocks repeated view-more requests while one is in flight; onReceiveResult clears it when
     * the view-more result arrives.
     */
    private boolean isCalled;

    private SwipeRefreshLayout srlEventsList;

    private SwipeRefreshLayout srlEventsNoMessage;

    private AppCommonUtil commonUtil;

    private String fragmentName;

    private static final String CALENDAR_NAME = "Calendar";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activities_list, container, false);

        lvEvents = (ListView) rootView.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tv_no_data_found);

        rlProgressContainer = (RelativeLayout) rootView.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_list_container);

        srlEventsList= (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_list);
        srlEventsNoMessage= (SwipeRefreshLayout) rootView.findViewById(R.id.srl_activities_no_message);
        // Disabled until the list is set up below, so a pull cannot start a refresh before the
        // views exist.
        srlEventsList.setEnabled(false);

        String noDataMessage = null;
        Bundle extras = getArguments();
        if (extras != null) {
            String type = extras.getString("type", null);
            noDataMessage = extras.getString("noDataMessage", "");
            objectId = extras.getLong("objectId", 0);
            objectRefId = extras.getLong("objectRefId", 0);
            objectRefName = extras.getString("objectRefName", null);
            isFrom = extras.getString("isFrom", null);
            associationType = extras.getString("associationType", null);
            url = extras.getString("url", null);
            loaderId = extras.getInt("loaderId", 0);
            fragmentName = extras.getString("fragmentName", null);
            // Identifier which would be used by the ContentProvider to group the respective events
            listIdentifier = objectId + " : " + objectRefId + " : " + type;
        }

        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // Starts at the page size of 25 sent as numOfResults, so prefetching begins once the first
        // page has scrolled past.
        staleCount = 25;
        startIndex = 0;

        //Empty message display of list view.
        tvNoDataFound.setText(noDataMessage);
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nocalendar, 0, 0);

        //Footer View display of list view.
        View moreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvEvents, false);
        pbViewMore = (ProgressBar) moreFooter.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        // Not selectable; its spinner is shown only while a view-more page loads. The footer also
        // counts in totalItemCount inside onScroll.
        lvEvents.addFooterView(moreFooter, null, false);
        lvEvents.setFooterDividersEnabled(false);


        //list view set with Empty message.
        lvEvents.setEmptyView(srlEventsNoMessage);
        srlEventsList.setEnabled(true);

        //SwipeRefresh Widget Color Schemes
        srlEventsList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);
        srlEventsNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);

        //Instance for Pull to Refresh
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlEventsList.setOnRefreshListener(pullToRefresh);
        srlEventsNoMessage.setOnRefreshListener(pullToRefresh);

        // The default is the home page label; when not from home and the object maps to an app
        // name, the prefix becomes "<app>: Collaboration ", giving a screen name such as "<app>:
        // Collaboration : <calendar>: List".
        String appName = getResources().getString(R.string.homepage);
        if ("home".equals(isFrom)) {
            appName = getResources().getString(R.string.homepage);
        } else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){

            appName = commonUtil
                    .getObjectToApp(String.valueOf(objectId)) + ": Collaboration ";
        }
        String entireAppName = appName + ": " + getResources().getString(R.string.calendar_string) + ": List";

        // To set analytics for this particular screen
        AppAnalyticsUtil.setAnalytics(entireAppName);

        // Initiate service to load the list
        loadListViewEvents(startIndex, false);



        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Assumes the host activity is VelvizaHomePage, which performs the fragment switch
                // at the end of this handler.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                Bundle data = new Bundle();
                data.putLong("objectId", objectId);
                data.putLong("objectRefId", objectRefId);
                data.putString("objectRefName", objectRefName);
                data.putString("isFrom", isFrom);
                data.putString("activityType", "Events");
                // Passes the provider URI and listIdentifier so the detail screen can read the
                // same cursor rows, with indexPosition giving the tapped row.
                data.putString("providerURIList", ListHelper.EVENT_LIST_URI.toString());
                data.putString("listIdentifierId", listIdentifier);

                String mAssociationType = associationType;
                // From the home page the association type is forced to "Calendar" instead of the
                // one passed in the arguments.
                if ("home".equals(isFrom)) {
                    mAssociationType = CALENDAR_NAME;
                }
                data.putString("associationType", mAssociationType);
                data.putString("fragmentName", fragmentName);
                data.putInt("indexPosition", position);

                String viewTabTag = "ViewEvents";
                Fragment viewTask = new ViewActivityObject();

                // From home, an ActivitiesFragment with a fixed right-hand menu of four entries
                // opens; otherwise a ViewActivityObject opens, with its tag chosen by whether the
                // object is email.
                if ("home".equals(isFrom)) {
                    ArrayList<String> rightMenuList = new ArrayList<String>();
                    rightMenuList.add("News Feed");
                    rightMenuList.add("Emails");
                    rightMenuList.add("Notes");
                    rightMenuList.add("Documents");
                    data.putStringArrayList("rightMenuList", rightMenuList);

                    viewTask = new ActivitiesFragment();
                }else {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        // If event is get selected from email Activity then layout of event view should change.
                        //For that we provide different tag name for Activities view.
                        viewTabTag = "ActivityViewViewEvents";
                    } else {
                        viewTabTag = "AppViewEvents";
                    }
                }

                // Appends the ids so each object gets its own tag, for example
                // "AppViewEvents_5_42".
                viewTabTag = viewTabTag + "_" + objectId + "_" + objectRefId;
                viewTask.setArguments(data);
                velvizaHomePage.switchFragment(viewTask, viewTabTag);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);

        // The adapter starts without a cursor; onLoadFinished supplies one once the loader has
        // queried the provider.
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId, getParentFragment(), "Events");
        lvEvents.setAdapter(listAdapter);
        lvEvents.setOnScrollListener(new ScrollListener());

        // Uses the loaderId from the arguments, defaulting to 0, so sibling fragments under one
        // parent need distinct ids to keep separate cursors.
        getLoaderManager().initLoader(loaderId, null, this);

    }

    @Override
    public void onReceiveResult(int requestCode, Bundle data) {

        // Acts only on an OK request code and while the fragment is still attached, since the
        // loader manager and views are needed below.
        if (requestCode == Activity.RESULT_OK && isAdded()) {

            // Re-queries the provider so rows written by the service show up; restartLoader builds
            // a new loader through onCreateLoader with the current listIdentifier.
            getLoaderManager().restartLoader(loaderId, null, this);

            int responseCode = 0;
            String errorStatus = "";

            if (data.containsKey("response_code")) {
                responseCode = data.getInt("response_code");
            }

            if (data.containsKey("error_status")) {
                errorStatus = data.getString("error_status");
            }

            boolean isVM = data.getBoolean("isViewMore", false);

            // A result counts as successful only with no error status and the success response
            // code; a successful result without a count resets countOfRecords to 0.
            if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
                if (data.containsKey("countOfRecords")) {
                    countOfRecords = data.getInt("countOfRecords");
                } else {
                    countOfRecords = 0;
                }
            } else {
                // The connection error snackbar is shown only when the parent fragment is visible,
                // with this fragment as its click listener for retries.
                if(getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }

                /*
                * If "isVM" (View More clicked) is set and count of records = 0,
                * then set the count of records = -1, so that the View More Progress bar will not be displayed again
                */
                if (isVM && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            }

            if (isVM) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                // After a view-more result the flag stays true only on failure, so a retry from
                // the snackbar goes through the view-more path again.
                isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
            }

            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);

            // The empty message appears only after a successful call that reported zero records;
            // any other outcome hides it and enables the list's pull-to-refresh.
            if (countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS) {
                srlEventsNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlEventsNoMessage.setVisibility(View.GONE);
                srlEventsList.setEnabled(true);
            }

            // Stops whichever refresh spinner a pull started, once the result is in.
            if(srlEventsList != null && srlEventsList.isRefreshing()){
                srlEventsList.setRefreshing(false);
            }

            if(srlEventsNoMessage.isRefreshing()){
                srlEventsNoMessage.setRefreshing(false);
            }
        }
    }



    /**
     * method to call service to load list view.
     *
     * @param startIdx
     */
    private void loadListViewEvents(int startIdx, boolean isViewMore) {

        // Keys and values are parallel lists: each key's value sits at the same index, so they
        // must be added in pairs.
        List<String> appKeys = new ArrayList<>();
        List<String> appValues = new ArrayList<>();
        appKeys.add("sessionKey");
        appValues.add(VelvizaGlobalConfigData.getSessionKey());
        appKeys.add("objectId");
        appValues.add(String.valueOf(objectId));
        appKeys.add("objectRefId");
        appValues.add(String.valueOf(objectRefId));
        appKeys.add("startIndex");
        appValues.add(String.valueOf(startIdx));
        appKeys.add("numOfResults");
        // Page size is fixed at 25, matching the steps used for staleCount in ScrollListener.
        appValues.add(String.valueOf(25));
        appKeys.add("statusCode");
        appValues.add(null);

        appKeys.add("isFromApp");
        appValues.add(isFrom);

        appKeys.add("activityObjectId"); // To filter events and tasks
        appValues.add("6"); // default event objectId

        appKeys.add("isActType");
        appValues.add("Appointment");

        // Sends an empty tag filter, serialized as {"id":[]}.
        JSONArray selectTag = new JSONArray();
        JSONObject selectTags = new JSONObject();
        try {
            selectTags.put("id", selectTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appKeys.add("selectedTags");
        appValues.add(selectTags.toString());

        // context is assigned in onCreateView, so no request is sent before the view has been
        // created.
        if (context != null) {
            AppUtil.startService(context,
                    "https://api.crm-service.example/app/" + url,
                    AppConstants.OBJECT_ACTIVITIES, appKeys,
                    appValues, startIdx, listIdentifier, this, ListHelper.EVENT_LIST_URI, null, "event_list","Events",isViewMore);
        }
    }

    public void setObjectDetails(long objectRefId, String objectRefName) {
        this.objectRefId = objectRefId;
        this.objectRefName = objectRefName;
        // Rebuilds listIdentifier from the new reference id; the loader picks it up the next time
        // it is created, such as on restartLoader in onReceiveResult.
        listIdentifier = objectId + " : " + objectRefId + " : " + getArguments().getString("type", null);

    }

    /**
     * Resets paging to the first page and the initial threshold before reloading from index 0.
     */
    public void refreshEvents() {
        // Reset the stale count
        staleCount = 25;
        startIndex = 0;
        loadListViewEvents(0, false);

    }

    @Override
    public void onMessageClick(Parcelable snackBar, Bundle bundle) {
        // On a view-more retry the footer spinner is shown again and the request restarts at the
        // saved startIndex.
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadListViewEvents(startIndex, isViewMore);
    }



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows for this listIdentifier in ascending sort_field_value order, so the
        // service's sort field controls the displayed order.
        return new CursorLoader(context,
                ListHelper.EVENT_LIST_URI, null, "list_identifier=?",
                new String[]{listIdentifier},  // An array of selection arguments
                "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rows reveal the list at once; with no rows the empty view is shown only when offline,
        // otherwise the view state waits for onReceiveResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if(!commonUtil.isConnectingToInternet())
                srlEventsNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the list no longer reads from it once the loader resets.
        listAdapter.swapCursor(null);
    }


    /**
     * OnScrollListener for listview.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        public ScrollListener() {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Position just past the last visible item. With 20 first visible, 8 visible and
            // staleCount 25, start is 28, so the threshold rises to 50 and the next page is
            // requested from index 27 if more records are expected or the total is unknown.
            int start = firstVisibleItem + visibleItemCount;

            if (start != totalItemCount && start > staleCount && (staleCount < countOfRecords || countOfRecords == 0)) {
                staleCount += 25;
                loadListViewEvents(start - 1, false);
            } else if (totalItemCount > 25
                    && start == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1)) {
                if (!isCalled) {
                    // totalItemCount includes the footer, so subtracting one gives the loaded
                    // rows: with 25 rows plus footer, totalItemCount is 26, startIndex becomes 25
                    // and staleCount 50.
                    startIndex = totalItemCount - 1;
                    staleCount = totalItemCount - 1
                            + 25;

                    // Offline, no request is made and a connection snackbar is shown; its retry
                    // goes through onMessageClick.
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        loadListViewEvents(startIndex, true);
                    } else {
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, Events.this,
                                "Unable to connect. Try again after enabling the network connection. ",true);
                    }
                }
            }

        }
    }


    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            // Reloads the first page; unlike refreshEvents it leaves staleCount and startIndex
            // unchanged.
            loadListViewEvents(0, false);
        }
    }


}
