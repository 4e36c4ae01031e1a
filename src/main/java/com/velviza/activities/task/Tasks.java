/*
 * Shows a paged list of tasks for an object, or for the home page, inside a parent fragment. Pages
 * of 25 are requested through AppUtil.startService together with TASK_LIST_URI and a list
 * identifier. A CursorLoader reads the rows for that identifier from the same URI, and
 * onReceiveResult restarts it after each successful request. The scroll listener asks for further
 * pages as the user nears or reaches the end of the list. Pull-to-refresh and the retry snack bar
 * feed back into the same request method. Tapping a row opens a detail fragment through the
 * hosting VelvizaHomePage.
 */
package com.velviza.activities.task;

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

/**
 * This is used to View the List of Tasks while Viewing AppHomePage or Details
 * page of any object. Also user can view the list of Tasks by selecting the tab
 * in Activities.
 */
public class Tasks extends Fragment implements APIResponseHandler, SnackBar.OnMessageClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private ListView lvTasks;
    private int startIndex;
    private EventsTasksAdapter listAdapter;
    private String url;
    private String isFrom;
    private String listIdentifier;
    /**
     * Both filters stay null until refreshTasks sets them, and then go out as the statusCode and
     * priorityCode values of every request.
     */
    private String filterByStatusCodeList = null;
    private String filterByPriorityCodeList = null;
    private String associationType;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private Context context;
    private ProgressBar pbViewMore;
    private boolean isViewMore;
    private boolean isCalled;
    /**
     * This is the total number of records reported by the server. 0 means none or not yet known,
     * and -1 marks a failed view-more request whose total is still unknown.
     */
    private int countOfRecords;
    private AppCommonUtil commonUtil;
    /**
     * This is the item count after which the scroll listener prefetches the next page; it grows in
     * steps of 25.
     */
    private int staleCount;
    private SwipeRefreshLayout srlTasksList;
    private SwipeRefreshLayout srlTasksNoMessage;
    /**
     * This id comes from the arguments and keys the loader in initLoader and restartLoader.
     */
    private int loaderId;
    private String fragmentName;
    private ViewGroup rlProgressContainer;
    private ViewGroup listContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater taken from the activity, not the one passed in.
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        View view = inflater1.inflate(R.layout.activities_list, container, false);
        lvTasks = (ListView) view.findViewById(R.id.lv_activities);
        TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        rlProgressContainer = (RelativeLayout) view.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
        srlTasksList = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_list);
        srlTasksNoMessage = (SwipeRefreshLayout) view.findViewById(R.id.srl_activities_no_message);
        // Swipe is kept off while the view is wired up and switched on again once the listener is
        // set.
        srlTasksList.setEnabled(false);
        String noDataMessage = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentName = bundle.getString("fragmentName", null);
            String type = bundle.getString("type", null);
            noDataMessage = bundle.getString("noDataMessage", "");
            objectId = bundle.getLong("objectId", 0);
            objectRefId = bundle.getLong("objectRefId", 0);
            objectRefName = bundle.getString("objectRefName", null);
            isFrom = bundle.getString("isFrom", null);
            associationType = bundle.getString("associationType", null);
            url = bundle.getString("url", null);
            loaderId = bundle.getInt("loaderId", 0);
            // Built once here from the object ids, the type and the two filter fields as they
            // stand now. The same string selects rows in onCreateLoader and is sent with every
            // request. If there are no arguments it stays null.
            listIdentifier = objectId + " : " + objectRefId + " : " + type + " : " + filterByStatusCodeList + " : " + filterByPriorityCodeList;
        }
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // The first prefetch triggers once the last visible item passes index 25.
        staleCount = 25;
        startIndex = 0;
        tvNoDataFound.setText(noDataMessage);
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.notask, 0, 0);
        View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvTasks, false);
        pbViewMore = (ProgressBar) vViewMoreFooter.findViewById(R.id.pb_view_more);
        pbViewMore.setVisibility(View.GONE);
        // The footer holds the view-more progress bar; passing false makes it not selectable.
        lvTasks.addFooterView(vViewMoreFooter, null, false);
        lvTasks.setFooterDividersEnabled(false);
        // The list shows the no-tasks swipe layout in its place whenever the adapter has no rows.
        lvTasks.setEmptyView(srlTasksNoMessage);
        srlTasksList.setEnabled(true);
        srlTasksList.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);

        // One listener serves both layouts, so pulling on the list or on the empty message reloads
        // the first page.
        PullToRefresh pullToRefresh = new PullToRefresh();
        srlTasksList.setOnRefreshListener(pullToRefresh);
        srlTasksNoMessage.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_orange_dark, android.R.color.holo_purple);
        srlTasksNoMessage.setOnRefreshListener(pullToRefresh);

        // The first page is requested here, before the adapter and loader exist; they are set up
        // in onActivityCreated and pick up the rows when the result restarts the loader.
        loadListViewTasks(startIndex, false);
        String appName = this.getResources().getString(R.string.homepage);
        if ("home".equals(isFrom)) {
            appName = this.getResources().getString(R.string.homepage);
        } else {
            // Outside home, the analytics label uses the app mapped to objectId when that mapping
            // is not empty. For a mapping X the label reads "X: Collaboration : " followed by the
            // task string and ": List".
            if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                appName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration ";
            }
        }

        AppAnalyticsUtil.setAnalytics(appName + ": " + this.getResources().getString(R.string.task_string) + ": List");
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the hosting activity to be a VelvizaHomePage; any other host
                // throws ClassCastException on tap.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                Bundle listDataBundle = new Bundle();
                listDataBundle.putLong("objectId", objectId);
                listDataBundle.putLong("objectRefId", objectRefId);
                listDataBundle.putString("objectRefName", objectRefName);
                listDataBundle.putString("isFrom", isFrom);
                listDataBundle.putString("activityType", "Tasks");
                listDataBundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
                listDataBundle.putString("listIdentifierId", listIdentifier);
                String associated = associationType;
                if ("home".equals(isFrom)) {
                    associated = "Task";
                }
                listDataBundle.putString("associationType", associated);
                listDataBundle.putString("fragmentName", fragmentName);
                // The tapped position lets the detail screen find the matching row among the
                // cached rows that share listIdentifier.
                listDataBundle.putInt("indexPosition", position);
                Fragment activitiesFragment = new ViewActivityObject();
                // From home, the tap opens ActivitiesFragment with the four right-menu entries,
                // and the association type is forced to "Task". Otherwise it opens
                // ViewActivityObject with the association type from the arguments.
                if ("home".equals(isFrom)) {
                    activitiesFragment = new ActivitiesFragment();
                    ArrayList<String> rightMenuList = new ArrayList<String>();
                    rightMenuList.add("News Feed");
                    rightMenuList.add("Emails");
                    rightMenuList.add("Notes");
                    rightMenuList.add("Documents");
                    listDataBundle.putStringArrayList("rightMenuList", rightMenuList);
                }
                activitiesFragment.setArguments(listDataBundle);
                String tagName = "ViewTasks";
                // For example, with objectId 3 and objectRefId 42, outside home, and objectId not
                // equal to OBJECT_EMAIL, the tag becomes AppViewTasks_3_42.
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewViewTasks";
                    } else {
                        tagName = "AppViewTasks";
                    }
                }
                tagName = tagName + "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(activitiesFragment, tagName);
            }
        });
        return view;
    }/*End of onCreateView.*/

    // Initializes the cursor loader for the task list.
    // CallBack methods are used to get the cursor.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view stays up until rows arrive in onLoadFinished or a result arrives in
        // onReceiveResult.
        rlProgressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // The adapter starts with no cursor; onLoadFinished swaps one in.
        listAdapter = new EventsTasksAdapter(context, null, (int) objectId, getParentFragment(), "Tasks");
        lvTasks.setAdapter(listAdapter);
        lvTasks.setOnScrollListener(new ScrollListener());
        // initLoader reuses an existing loader with this id if there is one; onCreateLoader runs
        // only when none exists.
        getLoaderManager().initLoader(loaderId, null, this);

    }/*End of onActivityCreated.*/

    /**
     * This method is used to request a page of the Tasks list from the server.
     *
     * @param startIndex   index of the first task to fetch
     * @param isViewMore   whether the request loads more tasks at the end of the list
     */
    private void loadListViewTasks(int startIndex, boolean isViewMore) {
        // Keys and values are parallel lists, so each add to one must be matched in the same order
        // in the other.
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("objectId");
        values.add(String.valueOf(objectId));
        keys.add("objectRefId");
        values.add(String.valueOf(objectRefId));
        keys.add("startIndex");
        values.add(String.valueOf(startIndex));
        keys.add("numOfResults");
        // The page size is fixed at 25, matching the steps the scroll listener uses.
        values.add(String.valueOf(25));
        keys.add("statusCode");
        values.add(filterByStatusCodeList);
        keys.add("priorityCode");
        values.add(filterByPriorityCodeList);
        keys.add("isFromApp");
        values.add(isFrom);
        keys.add("activityObjectId");
        values.add("6");
        keys.add("isActType");
        values.add("Task");
        keys.add("b");
        values.add("1");
        // The tag filter is sent as a JSON object whose id array is empty.
        JSONArray tagIds = new JSONArray();
        JSONObject tags = new JSONObject();
        try {
            tags.put("id", tagIds);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        keys.add("selectedTags");
        values.add(tags.toString());
        // No request is sent while context is null, that is, before onCreateView has run.
        if (context != null) {
            AppUtil.startService(context, "https://api.workspace.example/app/" + url, AppConstants.OBJECT_ACTIVITIES, keys, values, startIndex, listIdentifier, this,
                    ListHelper.TASK_LIST_URI, null, "task_list", "Tasks", isViewMore);
        }
    }/*End of loadListViewTasks.*/

    /**
     * CallBack method for preparing tasks list.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that are not RESULT_OK, or that arrive after the fragment is detached, are
        // ignored completely.
        if (resultCode == Activity.RESULT_OK && isAdded()) {
            // Restarting the loader re-reads the rows for listIdentifier, whether the request
            // succeeded or failed.
            getLoaderManager().restartLoader(loaderId, null, this);
            // When the keys are missing, the response code defaults to 0 and the error status to
            // empty, which counts as a failure unless RESULT_SUCCESS is 0.
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }
            boolean isViewMore = resultData.getBoolean("isViewMore", false);
            if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
                if (resultData.containsKey("countOfRecords")) {
                    countOfRecords = resultData.getInt("countOfRecords");
                } else {
                    countOfRecords = 0;
                }

            } else {
                // The error snack bar appears only while the parent fragment is visible; it passes
                // this fragment, so a retry tap comes back to onMessageClick.
                if (getParentFragment().getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
                if (isViewMore) {
                    if (countOfRecords == 0) {
                        // A failed view-more request with no known total sets countOfRecords to
                        // -1. This lets the scroll listener's end-of-list branch try again, since
                        // that branch accepts -1.
                        countOfRecords = -1;
                    }
                }
            }
            if (isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                // isViewMore stays true after a failure, so a retry through onMessageClick shows
                // the footer spinner again and is sent as a view-more request.
                this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The no-tasks layout is shown only for a successful response that reported zero
            // records; failures keep the list visible.
            if (countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS) {
                srlTasksNoMessage.setVisibility(View.VISIBLE);
            } else {
                srlTasksNoMessage.setVisibility(View.GONE);
                srlTasksList.setEnabled(true);
            }
            // Both refresh spinners are stopped, because the refresh may have started from either
            // layout.
            if (srlTasksList != null && srlTasksList.isRefreshing()) {
                srlTasksList.setRefreshing(false);
            }
            if (srlTasksNoMessage.isRefreshing()) {
                srlTasksNoMessage.setRefreshing(false);
            }
        }
    }/*End of onReceiveResult.*/

    /**
     * This is used to set the objectRefId and objectRefName.
     *
     * @param objectRefId   which holds the objectRefId of the selected data.
     * @param objectRefName which holds the objectRefName of the selected data.
     */
    public void setObjectDetails(long objectRefId, String objectRefName) {
        this.objectRefId = objectRefId;
        this.objectRefName = objectRefName;
    }/*End of setObjectDetails.*/

    /**
     * This method is used to refresh task list in the associated detail view page
     *
     * @param statusCode::to get the tasks specified statusCode
     * @param priorityCodeListCode::to get the tasks specified priorityCode.
     */
    public void refreshTasks(String statusCode, String priorityCodeListCode) {
        filterByStatusCodeList = statusCode;
        // These filters take effect in the request sent at the end of this method; listIdentifier
        // is not rebuilt.
        filterByPriorityCodeList = priorityCodeListCode;
        // Resetting to the first page size of 25 so scrolling pages again from the start.
        staleCount = 25;
        startIndex = 0;
        loadListViewTasks(0, false);
    }/*End of refreshTasks.*/

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // The retry repeats the last page position; it is a view-more request only if the failed
        // one was.
        if (isViewMore) {
            pbViewMore.setVisibility(View.VISIBLE);
        }
        loadListViewTasks(startIndex, isViewMore);
    }/*End of onMessageClick.*/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are matched by list_identifier and sorted by sort_field_value. The id and args
        // passed in are not used.
        String[] whereArgs = new String[1];
        String where = "list_identifier=?";
        whereArgs[0] = listIdentifier;
        String sortOrder = "sort_field_value ASC";
        return new CursorLoader(context, ListHelper.TASK_LIST_URI, null, where, whereArgs, sortOrder);
    }// End of onCreateLoader.

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor while a network connection exists leaves the progress and no-data views
        // to onReceiveResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!commonUtil.isConnectingToInternet()) {
            srlTasksNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }// End of onLoadFinished.

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets its data.
        listAdapter.swapCursor(null);
    }// End of onLoaderReset.

    /**
     * This Class implements the AbsListView.OnScrollListener. The onScroll method
     * gets called whenever the list scrolls and is used to load another 25 tasks
     * based on the lastItem count.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;
            // Prefetch path: fires when the view is short of the end, the last visible item is
            // past staleCount, and more records are expected or the total is still 0. For example,
            // with staleCount 25, firstVisibleItem 20, 10 visible rows, 50 rows in total and 100
            // records, lastItem is 30: staleCount becomes 50 and the request starts at index 29.
            if (lastItem != totalItemCount && (lastItem > staleCount) && (staleCount < countOfRecords || countOfRecords == 0)) {
                staleCount = staleCount + 25;
                loadListViewTasks(lastItem - 1, false);
            } else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1) && !isCalled) {
                // For example, with 50 rows, startIndex becomes 49 and staleCount becomes 74.
                startIndex = totalItemCount - 1;
                staleCount = (totalItemCount - 1) + 25;
                if (commonUtil.isConnectingToInternet()) {
                    isCalled = true;
                    pbViewMore.setVisibility(View.VISIBLE);
                    isViewMore = true;
                    loadListViewTasks(startIndex, true);
                } else {
                    pbViewMore.setVisibility(View.GONE);
                    // Offline, no request is sent and a snack bar is shown instead. Its retry goes
                    // to onMessageClick, which reuses the startIndex just stored.
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, Tasks.this, "Unable to connect. Try again after enabling the network connection. ", true);
                }
            }
        }
    }

    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Requests the first page as a normal request; startIndex and staleCount are left as
            // they were, and the result handler stops the spinner.
            loadListViewTasks(0, false);
        }
    }
} /*End of Tasks.*/
