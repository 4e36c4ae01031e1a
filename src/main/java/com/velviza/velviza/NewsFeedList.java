/*
 * Shows a scrollable feed of wall messages inside a fragment and lets the user post, like, open
 * comments, search and filter by app or person. onCreateView reads the launch arguments, starts
 * the first server request and wires the list, post box, filter panel and action button. Every
 * server reply comes back through onHttpResponse, which uses the request tag to choose a branch
 * and fills the shared wallContents list that the inner WallContentData adapter draws. Paging,
 * filtering and liking depend on fields shared across callbacks: isViewMore, isEnd, isTriggered,
 * isFromFilter, the spinner positions, lastEntryId and likeposition. A search opens a fresh
 * instance of this class, and an "isRefresh" flag in the fragment arguments tells an instance to
 * reload when it is shown again.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.WallComments;
import com.velviza.velviza.data.WallContents;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHttpResponse receives every reply requested through commonUtil, onAppClick is handed back to
 * commonUtil when a linked object is opened, and the expand listener ties the collapsing of the
 * search action view to the back stack.
 */
public class NewsFeedList extends Fragment  implements OnHttpResponse, OnAppClick, MenuItemCompat.OnActionExpandListener {

    View view = null;
    Context context;
    private EditText etPost;
    ImageLoader imageLoader;
    String objectRefName;
    TextView noMessages;
    ListView newsFeedListview;
    boolean isFromOtherApp;
    /**
     * Backing list shared with the adapter; the reply handlers clear, append to, insert into or
     * replace items in this same instance and then notify the adapter, so it must not be swapped
     * out while wallContentData wraps it.
     */
    List<WallContents> wallContents;
    List<DropDown> employeelist;
    /**
     * Created only when the initial-load reply arrives, so it stays null until then; several
     * handlers check for null before notifying it.
     */
    WallContentData wallContentData;
    private Spinner spApps, spEmployees;
    List<DropDown> appsList = null;
    DefaultConstants defaultConstants;
    private LinearLayout llFilterContainer;
    VelvizaHomePage velvizaHomePage;
    /**
     * Last submitted query, sent as searchText on feed requests and shown in the subtitle of a
     * search instance; it stays "" when no query has been made.
     */
    String searchText = "";
    MessageLogger logger;
    String analyticsScreenName = "";
    String associationType;
    String isFrom = "";
    /**
     * Spinner positions saved when the filter is applied; position 0 in each spinner is the
     * catch-all entry with an empty id, so 0 and 0 means no filter.
     */
    int appSpinnerId = 0;
    int employeeSpinneeId = 0;
    TextView tvSearchLabel;
    private android.widget.SearchView svSearch;
    private View searchHeaderDivider;
    /**
     * Object type and record id of the reference the user last tapped; they are passed to
     * haveAccessToObjectId.
     */
    String selectedObjectId = null, selectedObjectRefId = null;
    String searchSubTitle = null;
    /**
     * 0 means no specific object type (the home feed); any other value limits every request to
     * that object type.
     */
    long objectId = 0;
    /**
     * 0 means no single record; a non-zero value limits requests to one record and changes how
     * references to that record are styled in each row.
     */
    long objectRefId = 0;
    private MenuItem searchItem;
    AppCommonUtil commonUtil = null;
    /**
     * Object ids whose references may be drawn as links; only the invoice object is added, so only
     * its references become clickable.
     */
    List<String> classObjects = null;
    /**
     * Set once a view-more reply adds no rows; while true, scrolling to the end starts no further
     * page requests.
     */
    boolean isEnd = false;
    /**
     * Starts true so that scrolling cannot request a page before the first reply clears it; it is
     * set again each time a page request starts.
     */
    boolean isTriggered = true;
    /**
     * True while the next reply should be appended as an extra page rather than replace the list;
     * the reply handlers reset it.
     */
    boolean isViewMore = false;
    boolean isSearch = false;
    /**
     * Entry id of the row the adapter bound most recently, sent as wallEntryId so the server
     * returns the entries that follow it.
     */
    String lastEntryId;
    boolean isFromActivitiesList = false;
    /**
     * Whether an app or person filter is active; it selects the filled or empty filter icon in
     * both the menu and the tablet action bar.
     */
    boolean isFilter = false;
    boolean isFromAppViewPage = false;
    boolean isFromActivityViewPage = false;
    /**
     * Only apps whose names are in this list are added to the app spinner; other apps in the reply
     * are skipped.
     */
    List<String> implementedApps = null;
    /**
     * Server time from the latest reply, used as "now" when row times are turned into relative
     * text, so the phone clock plays no part.
     */
    String currentTime;
    FloatingActionButton floatingActionButton;
    /**
     * Never set to true in this class, so getCommentsData keeps comment creation dates as they
     * arrive unless another caller sets it.
     */
    boolean isGetComments = false;
    /**
     * Marks the first reply after a filter is applied; the handler reattaches the adapter and then
     * clears it, and wallMessages skips the paging parameters while it is set.
     */
    boolean isFromFilter = false;
    private boolean isTablet = false;
    /**
     * Row position of the last tapped like or comment count; the like reply replaces the item at
     * this index.
     */
    int likeposition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view lookup below depends on this layout, and view is kept in a field because
        // updateActivityActionView and onPause use it later.
        view = inflater.inflate(R.layout.newsfeed_view, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        newsFeedListview = (ListView) view.findViewById(R.id.newsfeed_wall);
        etPost = (EditText) view.findViewById(R.id.et_post);
        ImageView ivPostAction = (ImageView) view.findViewById(R.id.iv_post_action);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);
        Button btApply = (Button) view.findViewById(R.id.bt_apply);
        Button btCancel = (Button) view.findViewById(R.id.bt_cancel);
        spApps = (Spinner) view.findViewById(R.id.sp_apps);
        spEmployees = (Spinner) view.findViewById(R.id.sp_employees);
        ivPostAction.setEnabled(false);
        noMessages = (TextView) view.findViewById(R.id.no_messages);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        // The activity is cast to VelvizaHomePage, so this fragment can only be hosted by that
        // activity; otherwise the cast throws ClassCastException.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        //Creating the collection for adding the objects to check the object views are clickable or not.
        classObjects = new ArrayList<>();
        classObjects.add(AppConstants.OBJECT_INVOICE.toString());
        // Each argument falls back to a default when absent (0, null or false), so the fragment
        // can open with a partial bundle; getArguments itself must not be null, or these lines
        // throw.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFromActivitiesList = getArguments().containsKey("isFromActivitiesList") ? getArguments().getBoolean("isFromActivitiesList") : false;
        isFromOtherApp = getArguments().containsKey("isFromOtherApp") ? getArguments().getBoolean("isFromOtherApp") : false;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        isFromAppViewPage = getArguments().containsKey("isAppViewPage") ? getArguments().getBoolean("isAppViewPage") : false;
        isFromActivityViewPage = getArguments().containsKey("isActivityViewPage") ? getArguments().getBoolean("isActivityViewPage") : false;
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : null;
        isSearch = getArguments().containsKey("isSearch") ? getArguments().getBoolean("isSearch") : false;
        // Resource flag for the device class; it later decides whether the floating button and the
        // tablet filter actions are shown.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        //Keep the keyboard hidden when the screen opens
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Names must match the server's appName values exactly, because the app-spinner builder
        // compares them with contains.
        implementedApps = new ArrayList<>();
        implementedApps.add("Customers");
        implementedApps.add("Contacts");
        implementedApps.add("Leads");
        implementedApps.add("Opportunities");

        spApps.setVisibility(View.GONE);
        // Only the home feed (no object type) shows the app spinner, because a feed tied to one
        // object type has no other apps to pick.
        if (objectId == 0) {
            spApps.setVisibility(View.VISIBLE);
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else {
            // getObjectToApp is called twice with the same id; an empty result leaves
            // analyticsScreenName at "".
            if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
                analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
            }
            
        }

        // These three association types get the home-page prefix; the check is case-sensitive, so
        // "Call logs" written another way is not prefixed here.
        if("Task".equals(associationType) || "Call Logs".equals(associationType) || "Calendar".equals(associationType)){
            associationType = getResources().getString(R.string.homepage)+ ": " +associationType;
        }

        // Known association types map to their own screen-name strings, compared without regard to
        // case; any other value, including a prefixed one from above, becomes "<type>:
        // Collaboration ".
        if (associationType != null ) {
            if ("Emails".equalsIgnoreCase(associationType)) {
                analyticsScreenName = getResources().getString(R.string.email_label_string);
            } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                analyticsScreenName = getResources().getString(R.string.followUp);
            } else if("Tasks".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.task);
            } else if("Call logs".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.calllog);
            }else if ("Notes".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.note);
            }else if ("Documents".equalsIgnoreCase(associationType)){
                analyticsScreenName = getResources().getString(R.string.document);
            }else{
              analyticsScreenName = associationType + ": "+"Collaboration ";
            }
        }

        /* Analytics value will be passed by calling fragment class*/
        AppAnalyticsUtil.setAnalytics(analyticsScreenName+ ": "+getResources().getString(R.string.news_feed_string));

        //Updating the action view in tablet view.
        if ("appHome".equals(isFrom)) {
            // The method also checks that the device is a tablet, so on a phone it only hides the
            // tablet action container.
            updateActivityActionView();
        }

        // The first reply fills the list and both spinners, and it is the reply that clears
        // isTriggered so that paging can begin.
        getAllEmployeesAndAppsNameAndWallMessages();

        // A search or activities-list instance hides the post box and, when isSearch is set, also
        // sends the search request; it therefore has two requests in flight at once.
        if (isFromActivitiesList) {
            searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
            if (isSearch) {
                wallMessages(searchText);
            }
            etPost.setVisibility(View.GONE);
            ivPostAction.setVisibility(View.GONE);

        } else {
            etPost.setVisibility(View.VISIBLE);
            ivPostAction.setVisibility(View.VISIBLE);
        }

        // Called by hand so the title, subtitle and refresh logic run on first display, because
        // the framework calls onHiddenChanged only when the visibility changes later.
        onHiddenChanged(false);

        newsFeedListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last visible row index equals the row count; for
                // example 20 + 5 visible rows out of 25 total triggers the check.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // Paging needs at least one full page of 25 rows, no earlier end, and no
                    // request in flight; isTriggered is set before the call so further scroll
                    // events cannot send the request twice.
                    if (!isEnd && !isTriggered && newsFeedListview.getCount() >= 25) {
                        isTriggered = true;
                        isViewMore = true;
                        // Both spinner positions at 0 means no filter, so paging continues the
                        // plain feed; otherwise it continues the filtered request with the same
                        // selections.
                        if (appSpinnerId == 0 && employeeSpinneeId == 0) {
                            wallMessages(searchText);
                        } else {
                            getWallMessagesBySelectedEmployeeIds();
                        }
                    }
                }
            }
        });

        etPost.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The post button stays disabled while the text is blank after trimming, so
                // whitespace alone cannot be posted.
                String postMessage = etPost.getText().toString().trim();
                if (postMessage.length() != 0) {
                    ivPostAction.setEnabled(true);
                } else {
                    ivPostAction.setEnabled(false);
                }
            }
        });

        ivPostAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Pass the message to post in wall*/
                createWallMessage();
                // Rebuilds the options menu so that onCreateOptionsMenu runs again, which among
                // other things closes an open filter panel.
                getActivity().invalidateOptionsMenu();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterContainer.setVisibility(View.GONE);
            }
        });

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Applying the selected app and employee filters*/
                isEnd = false;
                isViewMore = false;
                isFromFilter = true;

                // Positions are read before the spinners are reset to 0, so the saved ids survive
                // the reset; a spinner without an adapter keeps its previous saved position.
                if (spApps.getAdapter() != null) {
                    appSpinnerId = spApps.getSelectedItemPosition();
                    spApps.setSelection(0);
                }
                if (spEmployees.getAdapter() != null) {
                    employeeSpinneeId = spEmployees.getSelectedItemPosition();
                    spEmployees.setSelection(0);
                }

                // With no selection the plain feed is reloaded with an empty query; otherwise the
                // filter request is sent and isFilter switches the icon to its filled form.
                if (appSpinnerId == 0 && employeeSpinneeId == 0) {
                    isFilter = false;
                    isViewMore = false;
                    wallMessages("");

                } else {
                    getWallMessagesBySelectedEmployeeIds();
                    isFilter = true;
                }

                //Updating the action view in tablet view.
                if (isTablet && "appHome".equals(isFrom)) {
                    updateActivityActionView();
                }

                getActivity().invalidateOptionsMenu();
                llFilterContainer.setVisibility(View.GONE);
            }
        });

        /* For Expense Report, Invoice and Estimates objects the floating menu is loaded.
         * Other objects use the floating action button to create a new record.*/
        if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() == objectId
                || AppConstants.OBJECT_INVOICE.longValue() == objectId
                || AppConstants.OBJECT_ESTIMATES.longValue() == objectId){
            // These object types get a floating menu instead of the single create button; it is
            // loaded only on tablets outside the home, App and search screens.
            if (isTablet && !"home".equals(isFrom) && !"App".equals(isFrom) && !isSearch) {
                //Actions is called to load the Floating Action button.
                String fragmentTag ;
                // On tablets this fragment sits inside a parent fragment, so the parent's tag is
                // what the later create flow must use.
                if (velvizaHomePage.isTablet()) {
                    fragmentTag = getParentFragment().getTag();
                } else {
                    fragmentTag = getTag();
                }
                AppUtil.loadFloatingMenu(context, view, objectId, fragmentTag, "NewsFeed");
            }

        } else {

            // For other object types the single create button is always set up and given a
            // listener, but it becomes visible only under the tablet conditions below.
            floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
            int holoBlue = getResources().getColor(R.color.primary);
            floatingActionButton.setColor(holoBlue);

            if (isTablet && !"home".equals(isFrom) && !"App".equals(isFrom) && !isSearch) {
                floatingActionButton.setVisibility(View.VISIBLE);
            }

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String fragmentTag;
                    if (velvizaHomePage.isTablet()) {
                        fragmentTag = getParentFragment().getTag();
                    } else {
                        fragmentTag = getTag();
                    }
                    // Opens the create screen for the current object type, using the same tag
                    // choice as the floating menu.
                    AppUtil.switchObjectCreate(objectId, context, fragmentTag, null);
                }
            });
        }

        return view;
    }

    /**
     * Updates the activity action view in tablet view.
     */
    private void updateActivityActionView() {
        ImageView ivCreate;
        // The action container exists in the layout in every case; it is shown only for tablet app
        // pages and hidden otherwise.
        View actionContainer = view.findViewById(R.id.activity_actions_container);
        if((isFromAppViewPage || "appHome".equals(isFrom)) && velvizaHomePage.isTablet()){
            actionContainer.setVisibility(View.VISIBLE);

            /*Create new Action Item view must not be displayed*/
            ivCreate = (ImageView) actionContainer.findViewById(R.id.iv_new);
            // Only filter and search are offered here, so the create icon is hidden.
            ivCreate.setVisibility(View.GONE);

            /* Filter Action will be displayed only in tablet view*/
            ImageView ivFilter = (ImageView) actionContainer.findViewById(R.id.iv_filter);

            if(isFilter){
                ivFilter.setImageResource(R.drawable.ic_action_filter_filled_grey);
            }else{
                ivFilter.setImageResource(R.drawable.ic_action_filter_empty_grey);
            }

            // Activities-list instances cannot be filtered, so the filter icon is hidden and gets
            // no listener.
            if(isFromActivitiesList){
                ivFilter.setVisibility(View.GONE);

            }else{
                ivFilter.setVisibility(View.VISIBLE);

                ivFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon toggles the panel between GONE and VISIBLE on each tap.
                        if(llFilterContainer.getVisibility() == View.GONE){
                            llFilterContainer.setVisibility(View.VISIBLE);
                        }else {
                            llFilterContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            svSearch = (android.widget.SearchView) actionContainer.findViewById(R.id.sv_search);
            svSearch.setQueryHint(context.getResources().getString(R.string.search_news_feed));

            svSearch.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting runs the same search as the phone action bar, then the field is
                    // emptied without submitting again; returning false keeps the widget's default
                    // handling.
                    searchNewsFeed(query.trim());
                    svSearch.setQuery("",false);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

        }else {
            actionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Menu callbacks reach this fragment only after this call, which runs after onCreateView
        // has set up the fields the menu code reads.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        /* Side panel Home fragment action menu shall not be displayed
         * for the tablet view */
        if (!("appHome".equals(isFrom) && velvizaHomePage.isTablet())) {

            /* side panel menu will not be inflated for the news feed fragment
            * started from App overview page.*/
            if (!isFromActivityViewPage && !isFromAppViewPage) {
                inflater.inflate(R.menu.home_page_menu, menu);
            }

            searchItem = menu.findItem(R.id.action_search);
            searchItem.setVisible(true);
            searchItem.setTitle(context.getResources().getString(R.string.search_news_feed));

            // The search item can collapse back into an icon; collapsing it in a search instance
            // pops the back stack (see onMenuItemActionCollapse).
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // Hiding the create and advanced search option in the News Feed page.
            MenuItem createItem = menu.findItem(R.id.action_create);
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            MenuItem advanceSearch = menu.findItem(R.id.action_advanced_search);
            createItem.setVisible(false);

            advanceSearch.setVisible(false);
            if (isFromActivitiesList) {
                filterItem.setVisible(false);
            } else {
                filterItem.setVisible(true);
            }

            // Filled icon while a filter is active, empty icon otherwise.
            if(isFilter){
                filterItem.setIcon(R.drawable.ic_action_filter_filled);
            }
            else{
                filterItem.setIcon(R.drawable.ic_action_filter_empty);
            }

            // Any menu rebuild closes an open filter panel, which is why the post and apply
            // handlers invalidate the menu.
            if (llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }
            /*Setting the searchView in Action Bar and making it as active*/
            android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat
                    .getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search_news_feed));

            // This fragment becomes the expand listener, so collapsing the search view reaches
            // onMenuItemActionCollapse.
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);

            // A search instance shows its query already expanded, then drops focus and hides the
            // keyboard so the results stay visible.
            if (isSearch) {
                searchView.setIconified(false);
                searchItem.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);
            }
            searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Trimmed queries go to searchNewsFeed; returning false leaves the widget's
                    // default handling in place.
                    searchNewsFeed(query.trim());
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
        // Handle item selection
        if("appHome".equals(isFrom) && velvizaHomePage.isTablet()){
        }
        // Any menu tap first collapses an expanded search view; in a search instance that collapse
        // pops the back stack before the tap is handled.
        if (searchItem != null) {
            if (searchItem.isActionViewExpanded()) {
                searchItem.collapseActionView();
            }
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation from a feed opened from another app, outside search, goes back to
                // that object's home page; every other case acts like the back key.
                if(isFromOtherApp && !isSearch) {
                    VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId,null,null,0L,null);
                    }
                }else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.action_search:
                // Tapping search closes the filter panel so the two do not overlap.
                if(llFilterContainer.getVisibility() == View.VISIBLE){
                    llFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.action_filter:
                if (llFilterContainer.getVisibility() == View.GONE) {
                    llFilterContainer.setVisibility(View.VISIBLE);
                } else {
                    llFilterContainer.setVisibility(View.GONE);
                }
                break;
        }
        // The superclass result is returned for all items, so these taps are not reported as
        // consumed.
        return super.onOptionsItemSelected(item);

    }

    private void searchNewsFeed(String searchText) {
        this.searchText = searchText;
        // Inside an activities-list search the query refreshes the current list in place; anywhere
        // else a new search instance is pushed with isFromActivitiesList and isSearch both true.
        if (isFromActivitiesList && isSearch) {
            wallMessages(searchText);
        } else {
            switchNewsFeedList(true, true, false, "Search");
        }
    }

    /**
     * Method used to call the same class when search is made.
     *
     * @param isFromActivitiesList
     * @param isSearch
     * @param isFilter
     * @param title
     */
    private void switchNewsFeedList(boolean isFromActivitiesList, boolean isSearch, boolean isFilter, String title) {

        // The new instance reads these keys in onCreateView, so its objectId, objectRefId and
        // searchText match this one's.
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
        bundle.putBoolean("isSearch", isSearch);
        bundle.putBoolean("isFilter", isFilter);
        bundle.putString("searchText", searchText);

        // On tablets the parent fragment's tag is stored, so the search instance can later find
        // the fragment it came from and mark it with isRefresh.
        String fragmentName = getTag();
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName", fragmentName);

        NewsFeedList newsFeedList = new NewsFeedList();
        newsFeedList.setArguments(bundle);

        VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());

        if (velvizaHomePage != null) {
            // Pushed under the tag "NewsFeedSearch" with the last flag set to true; popping the
            // back stack returns to the previous screen.
            velvizaHomePage.switchFragment(newsFeedList, "NewsFeedSearch", true);
        }
    }

    /* Passing objectRefId will display results according to that object details*/
    private void getAllEmployeesAndAppsNameAndWallMessages() {

        // One GET returns apps, employees and the first page of wall entries together; the reply
        // is handled in the first branch of onHttpResponse.
        String url = "dao/newsfeed?a=getAllEmployeesAndAppsNameAndWallMessages";

        ConnectionList params = new ConnectionList();

        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // 0 ids are sent as null values, which leaves the request unrestricted for that id.
        if (objectId == 0) {
            params.add(new VelvizaNameValuePair("objectId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }

        if (objectRefId == 0) {
            params.add(new VelvizaNameValuePair("objectRefId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        // 25 is the page size; the scroll listener's ">= 25" check relies on the same number.
        params.add(new VelvizaNameValuePair("numMessages", String.valueOf(25)));
        params.add(new VelvizaNameValuePair("objectList", "null"));
        commonUtil.executeHttpCall(context, url, params, this, "get", "getAllEmployeesAndAppsNameAndWallMessages", false);
    }

    /* API call for Wall Messages (MESSAGE action from various Objects)*/
    private void wallMessages(String searchWord) {
        // Serves both search and paging; the reply is handled in the viewMoreAndSearchAction
        // branch, which appends or replaces depending on isViewMore.
        String url = "dao/newsfeed?a=wallMessages";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The query is trimmed before it is sent; an empty string is sent for the plain feed.
        params.add(new VelvizaNameValuePair("searchText", searchWord.trim()));

        if (objectId == 0) {
            params.add(new VelvizaNameValuePair("objectId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }

        if (objectRefId == 0) {
            params.add(new VelvizaNameValuePair("objectRefId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }

        // Paging sends the id of the last bound row and getLatest=false to ask for older entries;
        // the first reply after a filter change is always a fresh first page.
        if (isViewMore && !isFromFilter) {
            params.add(new VelvizaNameValuePair("wallEntryId", lastEntryId));
            params.add(new VelvizaNameValuePair("getLatest", "false"));
        }

        params.add(new VelvizaNameValuePair("objectList", "null"));

        params.add(new VelvizaNameValuePair("numMessages", String.valueOf(25)));
        commonUtil.executeHttpCall(context, url, params, this, "post", "viewMoreAndSearchAction", false);
    }

    /*Posting the message to wall*/
    private void createWallMessage() {
        // The reply is the created entry, which the postWallAction branch puts at the top of the
        // list.
        String url = "dao/newsfeed?a=createWallMessage";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The trimmed text is sent; the post button is enabled only while it is not blank.
        params.add(new VelvizaNameValuePair("message", etPost.getText().toString().trim()));
        if (objectId == 0) {
            params.add(new VelvizaNameValuePair("objectId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }
        if (objectRefId == 0) {
            params.add(new VelvizaNameValuePair("objectRefId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        params.add(new VelvizaNameValuePair("objectList", "null"));
        commonUtil.executeHttpCall(context, url, params, this, "post", "postWallAction", false);
    }

    /* Will return the filter messages for appid and employee id*/
    private void getWallMessagesBySelectedEmployeeIds() {

        // The reply is handled in the SearchFilter branch and shares the paging flags with
        // wallMessages.
        String url = "dao/newsfeed?&a=getWallMessagesBySelectedEmployeeIds";
        ConnectionList params = new ConnectionList();
        // The saved position is looked up in the spinner's adapter; null is possible when no apps
        // were loaded, and then the app id falls back to "".
        DropDown appid = (DropDown) spApps.getItemAtPosition(appSpinnerId);
        JSONObject id = new JSONObject();
        JSONArray appids = new JSONArray();
        String appId;
        if (appid != null) {
            appId = appid.getId();
        } else {
            appId = "";
        }
        // The app id is wrapped as {"id": [appId]} but sent only when it is not empty, so the "All
        // Apps" entry adds no app restriction.
        appids.put(appId);
        try {
            id.put("id", appids);
        } catch (JSONException e) {
            logger.log("NewsFeedList", "getWallMessagesBySelectedEmployeeIds", e.getMessage());
        }
        if (!"".equals(appId)) {
            params.add(new VelvizaNameValuePair("appIds", id.toString()));
        }

        // The employee id is sent whenever the spinner has an adapter, including the "People"
        // entry with its empty id.
        if (spEmployees.getAdapter() != null) {
            DropDown employeeId = (DropDown) spEmployees.getItemAtPosition(employeeSpinneeId);
            params.add(new VelvizaNameValuePair("employeeId", employeeId.getId()));
        }
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // This request sends paging parameters without the isFromFilter check that wallMessages
        // has.
        if (isViewMore) {
            params.add(new VelvizaNameValuePair("wallEntryId", lastEntryId));
            params.add(new VelvizaNameValuePair("getLatest", "false"));
        }
        if (objectId == 0) {
            params.add(new VelvizaNameValuePair("objectId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }

        if (objectRefId == 0) {
            params.add(new VelvizaNameValuePair("objectRefId", null));
        } else {
            params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        params.add(new VelvizaNameValuePair("objectList", "null"));
        commonUtil.executeHttpCall(context, url, params, this, "post", "SearchFilter", false);
    }

    /**
     * Likes or unlikes the given wall message.
     *
     * @param wallEntryId
     * @param isLikes
     */
    private void likeandUnlikeWallMessage(String wallEntryId, boolean isLikes) {

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("wallEntryId", wallEntryId));
        String url;
        // isLikes is the row's current state, so the call toggles it: a liked entry is unclapped
        // and an unliked one is clapped.
        if (isLikes) {
            url = "dao/newsfeed?a=unClapMessage";
        } else {
            url = "dao/newsfeed?a=clapMessage";
        }

        // The reply is the updated entry, which replaces the row at likeposition.
        commonUtil.executeHttpCall(context, url, params, this, "get", "likeComment", false);

    }

    /*  Refresh news feed */
    public void refreshNewsFeed() {
        // Clearing through the adapter empties the shared wallContents list at once, before the
        // reload returns.
        if (wallContentData != null) {
            wallContentData.clear();
        }
        getAllEmployeesAndAppsNameAndWallMessages();
    }


    /**
     * A helper method that applies Styles to the text between the first two occurrences of token
     * and removes those tokens.
     *
     * @param wallMessage
     * @param token       the token begins and ends with this
     * @return resulting Spannable with Styles applied.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence wallMessage, String token,
                                                    CharacterStyle... styles) {
        // Searches are made on the plain String, and start already points past the first token;
        // with token "##" and text "##Ann## hi", start = 0 + 2 = 2 and end = indexOf("##", 2) = 5.
        int tlength = token.length();
        int start = wallMessage.toString().indexOf(token) + tlength;
        int end = wallMessage.toString().indexOf(token, start);

        // A missing first token gives start = tlength - 1, so the check rests on end; with no
        // closing token end is -1 and the text is returned unchanged.
        if (start > -1 && end > -1) {
            SpannableStringBuilder tx = new SpannableStringBuilder(wallMessage);
            for (CharacterStyle c : styles) {
                // Each style covers [start, end), so the 2..5 range in the example covers "Ann".
                tx.setSpan(c, start, end, 0);
            }
            // The closing token is deleted first so that start still points at the same text when
            // the opening token is removed; the builder moves the spans, leaving "Ann hi" with the
            // styles on 0..3.
            tx.delete(end, end + tlength);
            tx.delete(start - tlength, start);
            wallMessage = tx;
        }

        return wallMessage;
    }

    /**
     * Replace the objects in the post wall message
     *
     * @param content
     * @return
     */
    private String replaceMessageObjects(WallContents content) {
        // Each placeholder becomes its reference name, wrapped in a token pair that getView later
        // turns into styled text; unwrapped names end up as plain text.
        String objectMessage = content.getMessage();
        // Slot 2 always gets "@@", which getView draws as bold, coloured text that cannot be
        // clicked.
        if (!"".equals(content.getObjectId2().trim())) {
            objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME2", "@@" + content.getObjectRefName2() + "@@");
        }
        // Slot 3 gets "&&" only for objects in classObjects whose validity flag is not "N"; other
        // objects get the bare name, so no link is made.
        if (!"".equals(content.getObjectId3().trim())) {
        /* If the created object is invalid then it will be displayed without proper link.
         * It will show as black highlighted string not as link.*/
            if (classObjects.contains(content.getObjectId3()) && !"N".equals(content.getIsValid3())) {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME3", "&&" + content.getObjectRefName3() + "&&");
            } else {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME3", content.getObjectRefName3());
            }
        }
        // Slot 4 checks only classObjects, with no validity flag, before wrapping the name in
        // "^^".
        if (!"".equals(content.getObjectId4().trim())) {
            if (classObjects.contains(content.getObjectId4())) {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME4", "^^" + content.getObjectRefName4() + "^^");
            } else {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME4", content.getObjectRefName4());
            }
        }
        // The numbered placeholders are replaced before the plain OBJECT_NAME, whose text is a
        // prefix of each of them.
        if (!"".equals(content.getObjectId5())) {
            if (classObjects.contains(content.getObjectId5())) {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME5", "$$" + content.getObjectRefName5() + "$$");
            } else {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME5", content.getObjectRefName5());
            }
        }
        // Slot 1 uses "~|" and the same class-and-validity rule as slot 3.
        if (!"".equals(content.getObjectId())) {
        /* If the created object is invalid then it will be displayed without proper link.
         * It will show as black highlighted string not as link.*/
            if (classObjects.contains(content.getObjectId()) && !"N".equals(content.getIsValid())) {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME", "~|" + content.getObjectRefName() + "~|");
            } else {
                objectMessage = commonUtil.replaceOneCharacter(objectMessage, "OBJECT_NAME", content.getObjectRefName());
            }
        }
        return objectMessage;
    }

    /* Getting the date.current date and updating as 'Second(s) ago', 'Minute(s) Ago', 'Hour(s) Ago', 'Days'*/
    public String getTimeAgo(String creationDate, String currentDate) {
        // Returns "" when either date is empty or fails to parse; the parse error is only logged.
        String timeago = "";
        Date currentdate = null;
        Date creationdate = null;

        if (!"".equals(currentDate) && !"".equals(creationDate)) {
            try {
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                currentdate = commonUtil.getFormatedDate(currentDate);
                creationdate = commonUtil.getFormatedDate(creationDate);
            } catch (ParseException e) {
                logger.log("NewsFeedList", "getTimeAgo", e.getMessage());
            }
        }

        if (currentdate != null && creationdate != null) {
            // Integer division in milliseconds finds each unit, and each step subtracts it;
            // 7,500,000 ms gives 0 days, then 2 hours (7,200,000), leaving 300,000 ms, which is 5
            // minutes.
            long difference = currentdate.getTime() - creationdate.getTime();
            double daysDifference = Math.floor(difference / 1000 / 60 / 60 / 24);
            difference -= daysDifference * 1000 * 60 * 60 * 24;

            double hoursDifference = Math.floor(difference / 1000 / 60 / 60);
            difference -= hoursDifference * 1000 * 60 * 60;

            double minutesDifference = Math.floor(difference / 1000 / 60);
            difference -= minutesDifference * 1000 * 60;

            double secondsDifference = Math.floor(difference / 1000);

            // Only the largest non-zero unit is shown: exactly one day reads " Yesterday" with a
            // leading space, more days read "<n> days", so the example above gives "2 hours ago".
            if (daysDifference > 0) {
                if (daysDifference == 1) {
                    timeago += " Yesterday";
                } else {
                    timeago += (int) daysDifference + " days";
                }
            } else if (hoursDifference > 0) {
                if (hoursDifference == 1) {
                    timeago += (int) hoursDifference + " hour ago";
                } else {
                    timeago += (int) hoursDifference + " hours ago";
                }
            } else if (minutesDifference > 0) {
                if (minutesDifference == 1) {
                    timeago += (int) minutesDifference + " minute ago";
                } else {
                    timeago += (int) minutesDifference + " minutes ago";
                }
            } else if (secondsDifference > 1) {
                timeago += (int) secondsDifference + "  seconds ago";
            } else {
                timeago += "1 second ago";
            }

        }

        return timeago;
    }

    /**
     * Fills the comment data from the given JSON object.
     *
     * @param commentsContent
     * @param commentObject
     * @param currentDate
     * @throws JSONException
     */
    public void getCommentsData(WallComments commentsContent, JSONObject commentObject, String currentDate) throws JSONException {
        // Missing keys become "", so every field is set even when the server leaves one out.
        commentsContent.setWallEntryCommentId(commentObject.has("newsFeedCommentId") ? commentObject.getString("newsFeedCommentId") : "");
        commentsContent.setLikesCount(commentObject.has("likeCount") ? commentObject.getString("likeCount") : "");
        JSONArray likesArray = null;
        if (commentObject.has("likes")) {
            likesArray = commentObject.getJSONArray("likes");
        }
        // The comment counts as liked by the user when any like entry's objectRefId equals the
        // signed-in employee id; once true it is never set back to false here.
        if (likesArray != null) {
            for (int j = 0; j < likesArray.length(); j++) {
                JSONObject likeId = likesArray.getJSONObject(j);
                String objectRefId = likeId.has("objectRefId") ? likeId.getString("objectRefId") : "" ;
                if (objectRefId.equals(defaultConstants.getUserData().getEmployeeId())) {
                    commentsContent.setLikes(true);
                }
            }
        }
        String cmtCreationDate = "";
        if(commentObject.has("creationDate")){
            cmtCreationDate = commentObject.getString("creationDate");
        }
        // Dates are reformatted only when isGetComments is true, from "yyyy-MM-dd HH:mm:ss" to
        // "MMM d, yyyy h:m:s a"; if parsing fails the raw string is kept.
        if (!"".equals(cmtCreationDate) && isGetComments == true) {
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat updatedFormat = new SimpleDateFormat("MMM d, yyyy h:m:s a");
            Date comtCreationDate;
            try {
                comtCreationDate = currentFormat.parse(cmtCreationDate);
                cmtCreationDate = updatedFormat.format(comtCreationDate);
            } catch (ParseException e) {
                logger.log("NewsFeedList", "getCommentsData", e.getMessage());
            }
        }
        // currentDate is stored with each comment so its relative time can be computed against
        // server time later.
        commentsContent.setCreationDate(cmtCreationDate);
        commentsContent.setCurrentDate(currentDate);
        commentsContent.setMessage(commentObject.has("message") ? commentObject.getString("message") : "");
        commentsContent.setPostingObjectRefName(commentObject.has("postingObjectRefName") ? commentObject.getString("postingObjectRefName") : "");
        commentsContent.setPostingPictureLink(commentObject.has("postingPictureLink") ? commentObject.getString("postingPictureLink") : "");
        commentsContent.setWallEntryId(commentObject.has("newsFeedId") ? commentObject.getString("newsFeedId") : "");
        commentsContent.setPostingObjectRefId(commentObject.has("postingObjectRefId") ? commentObject.getString("postingObjectRefId") : "");
    }

    /**
     * INFO ABOUT THE SUCCESS AND FAILURE RESPONSE
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException {
        // Replies are handled only while the fragment is visible, so a reply that arrives after it
        // is hidden is dropped apart from the final else branch.
        if ((responseString != null && isVisible())) {
            // fromObject is the tag each request method passes to executeHttpCall, and each branch
            // below handles one request type.
            if ("getAllEmployeesAndAppsNameAndWallMessages".equals(fromObject)) {
                // A new list is created for each initial load; the new adapter below wraps it, so
                // later branches change this instance.
                wallContents = new ArrayList<WallContents>();
                JSONObject respJson = new JSONObject(responseString);
                JSONArray apps = null;
                if (respJson.has("apps")) {
                    apps = respJson.getJSONArray("apps");
                }


                JSONObject wallJson = null;
                if (respJson.has("walls")) {
                    wallJson = respJson.getJSONObject("walls");
                }


                if (wallJson != null) {
                    currentTime = wallJson.has("currentDate") ? wallJson.getString("currentDate") : "";
                    JSONArray wallEntries = null;
                    if (wallJson.has("wallEntries")) {
                        wallEntries = wallJson.getJSONArray("wallEntries");
                    }

                    // Rows are parsed in server order; an empty or missing entries array shows the
                    // "no messages" text instead of the list.
                    if (wallEntries != null && wallEntries.length() > 0) {
                        noMessages.setVisibility(View.GONE);
                        // A search instance keeps the list hidden here, because its results arrive
                        // through the viewMoreAndSearchAction reply.
                        if (!isSearch) {
                            newsFeedListview.setVisibility(View.VISIBLE);
                        } else {
                            newsFeedListview.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < wallEntries.length(); i++) {
                            WallContents content = new WallContents();
                            JSONObject position = wallEntries.getJSONObject(i);
                            getNewsFeedMessages(content, position);

                            wallContents.add(content);

                        }
                    } else {
                        newsFeedListview.setVisibility(View.GONE);
                        noMessages.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is attached on every initial load; this is the point where
                    // wallContentData stops being null.
                    wallContentData = new WallContentData(context, R.layout.wall_messages, wallContents);
                    newsFeedListview.setAdapter(wallContentData);

                    employeelist = new ArrayList<>();
                    JSONArray employeeJson = null;
                    if (respJson.has("employees")) {
                        employeeJson = respJson.getJSONArray("employees");
                    }


                    // The employee spinner starts with the "People" entry (empty id) at position
                    // 0, and names are "first last" trimmed so a missing part leaves no stray
                    // space.
                    if (employeeJson != null) {
                        DropDown employeeList = new DropDown();
                        employeeList.setName("People");
                        employeeList.setId("");
                        employeelist.add(employeeList);
                        for (int i = 0; i < employeeJson.length(); i++) {
                            JSONObject employeePosition = employeeJson.getJSONObject(i);
                            employeeList = new DropDown();
                            employeeList.setId(employeePosition.has("employeeId") ? employeePosition.getString("employeeId") : "");
                            String firstName = employeePosition.has("firstName") ? employeePosition.getString("firstName") : "";
                            String lastName = employeePosition.has("lastName") ? employeePosition.getString("lastName") : "";
                            employeeList.setName((firstName + " " + lastName).trim());
                            employeelist.add(employeeList);
                        }
                        AppCommonUtil.FillDropDownData employeeListAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, employeelist);
                        spEmployees.setAdapter(employeeListAdapter);

                    }
                    // Paging is allowed only after the first page has been shown; a reply without
                    // "walls" leaves isTriggered true, so scrolling requests no pages.
                    isTriggered = false;

                }

                // The app spinner starts with "All Apps" (empty id) at position 0 and then holds
                // only apps listed in implementedApps, in reply order.
                if (apps != null) {
                    appsList = new ArrayList<>();
                    DropDown appData = new DropDown();
                    appData.setName("All Apps");
                    appData.setId("");
                    appsList.add(appData);

                    for (int appIndex = 0; appIndex < apps.length(); appIndex++) {

                        JSONObject app = apps.getJSONObject(appIndex);
                        String appName = app.has("appName") ? app.getString("appName") : "";
                        String appId = app.has("appId") ? app.getString("appId") : "";

                        if (implementedApps.contains(appName)) {
                            DropDown thisApp = new DropDown();
                            thisApp.setName(appName);
                            thisApp.setId(appId);
                            appsList.add(thisApp);
                        }
                    }
                    AppCommonUtil.FillDropDownData appListAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, appsList);
                    spApps.setAdapter(appListAdapter);


                }
                ProgressOverlay.removeProgress();

            } else if ("likeComment".equals(fromObject)) {
                // The reply is parsed as the updated entry itself and replaces the old item at
                // likeposition, so counts and the liked state come from the server.
                JSONObject position = new JSONObject(responseString);
                WallContents content = new WallContents();
                getNewsFeedMessages(content, position);

                wallContents.set(likeposition,content);
                if (wallContentData != null) {
                    wallContentData.notifyDataSetChanged();
                }
                // fragmentName was set by switchNewsFeedList or openCommentsPage; marking that
                // fragment with isRefresh makes it reload when it is shown again, so the like
                // shows there too.
                if (getArguments() != null) {
                    String fragmentName = "";
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }

                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment backFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (backFragment != null && backFragment.getArguments() != null) {
                            backFragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                }
                ProgressOverlay.removeProgress();

            } else if ("postWallAction".equals(fromObject)) {

                // The box is cleared only on a non-null reply while the fragment is visible, so a
                // failed post keeps the typed text.
                etPost.setText("");
                WallContents content = new WallContents();
                JSONObject postedData = new JSONObject(responseString);
                getNewsFeedMessages(content, postedData);
                currentTime = postedData.has("currentDate") ? postedData.getString("currentDate") : "";
                // With a list already on screen the new entry goes to index 0; with no list yet a
                // full reload runs instead.
                if (wallContents != null && wallContentData != null) {
                    wallContents.add(0, content);
                    wallContentData.notifyDataSetChanged();
                    newsFeedListview.setVisibility(View.VISIBLE);
                    noMessages.setVisibility(View.GONE);
                } else {
                    getAllEmployeesAndAppsNameAndWallMessages();
                }
                ProgressOverlay.removeProgress();

            } else if (fromObject.endsWith("viewMoreAndSearchAction")) {

                // A search instance shows the "search results" header above the list.
                if (isSearch) {

                    tvSearchLabel.setText(context.getResources().getString(R.string.news_feed_string) + " " + context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }

                // Results are handled only once wallContents exists, which happens when the
                // initial-load reply has arrived.
                if (wallContents != null) {
                    int currentMessageCount = wallContents.size();
                    // A fresh search or refresh scrolls to the top and empties the list, so the
                    // end check below compares against 0; a view-more reply keeps the rows and
                    // resets isViewMore.
                    if (!isViewMore) {
                        newsFeedListview.scrollTo(0, 0);
                        wallContents.clear();
                        currentMessageCount = 0;
                    } else {
                        isViewMore = false;
                    }


                    JSONObject respJson = new JSONObject(responseString);
                    currentTime = respJson.has("currentDate") ? respJson.getString("currentDate") : "";
                    JSONArray wallEntries = null;
                    if (respJson.has("wallEntries")) {
                        wallEntries = respJson.getJSONArray("wallEntries");
                    }


                    if (wallEntries != null) {
                        for (int i = 0; i < wallEntries.length(); i++) {
                            WallContents content = new WallContents();
                            JSONObject position = wallEntries.getJSONObject(i);
                            getNewsFeedMessages(content, position);

                            wallContents.add(content);

                        }
                        // Reattaching the same adapter after a filter change makes the ListView
                        // start again from the top.
                        if (isFromFilter) {
                            newsFeedListview.setAdapter(wallContentData);
                            isFromFilter = false;
                        }

                        // When a page adds no rows the count is unchanged, for example 25 before
                        // and 25 after, so isEnd stops further paging; an empty list never sets
                        // it.
                        if (wallContents.size() != 0) {
                            if (currentMessageCount == wallContents.size()) {
                                isEnd = true;
                            }
                        }

                        // This reply is done, so the scroll listener may request the next page
                        // again.
                        isTriggered = false;
                        if (wallContents.size() == 0) {
                            newsFeedListview.setVisibility(View.GONE);
                            noMessages.setVisibility(View.VISIBLE);
                        } else {
                            newsFeedListview.setVisibility(View.VISIBLE);
                            noMessages.setVisibility(View.GONE);
                        }
                        if (wallContentData != null) {
                            wallContentData.notifyDataSetChanged();
                        }
                    }

                }
                ProgressOverlay.removeProgress();

            } else if (fromObject.endsWith("SearchFilter")) {
                // The menu is rebuilt so the filter icon reflects the new isFilter value.
                velvizaHomePage.invalidateOptionsMenu();

                JSONObject respJson = new JSONObject(responseString);
                currentTime = respJson.has("currentDate") ? respJson.getString("currentDate") : "";
                JSONArray wallEntries = null;
                if (respJson.has("wallEntries")) {
                    wallEntries = respJson.getJSONArray("wallEntries");
                }


                // This branch expects wallContents to exist already; it follows the same
                // replace-or-append rule as the search branch.
                int currentMessageCount = wallContents.size();
                if (!isViewMore) {
                    newsFeedListview.scrollTo(0, 0);
                    wallContents.clear();
                    currentMessageCount = 0;
                } else {
                    isViewMore = false;
                }
                if (wallEntries != null) {

                    for (int i = 0; i < wallEntries.length(); i++) {
                        WallContents content = new WallContents();
                        JSONObject position = wallEntries.getJSONObject(i);
                        getNewsFeedMessages(content, position);


                        wallContents.add(content);

                    }
                }

                // Same reattach as in the search branch; here it runs even when the reply has no
                // entries array.
                if (isFromFilter) {
                    newsFeedListview.setAdapter(wallContentData);
                    isFromFilter = false;
                }
                if (wallContents.size() == 0) {
                    newsFeedListview.setVisibility(View.GONE);
                    noMessages.setVisibility(View.VISIBLE);
                } else {
                    newsFeedListview.setVisibility(View.VISIBLE);
                    noMessages.setVisibility(View.GONE);


                }

                // As in the search branch, an unchanged count after a page means the end was
                // reached.
                if (wallContents.size() != 0) {
                    if (currentMessageCount == wallContents.size()) {
                        isEnd = true;
                    }
                }
                isTriggered = false;

                if (wallContentData != null) {
                    wallContentData.notifyDataSetChanged();
                }
                ProgressOverlay.removeProgress();

            }
        } else if (responseString == null &&
                "getAllEmployeesAndAppsNameAndWallMessages".equals(fromObject) && isVisible()) {
            // A failed initial load only closes the filter panel, whose spinners would be empty.
            if (llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }

        } else {
            // A null reply, or any reply while the fragment is hidden, only refreshes the adapter
            // if one exists and otherwise removes the progress overlay.
            if (wallContentData != null) {
                wallContentData.notifyDataSetChanged();
            } else {
                ProgressOverlay.removeProgress();
            }

        }
    }

    /**
     * Fills the given object from one entry and returns that same object; every missing key gets a
     * default, so callers can parse entries with missing fields.
     */
    private WallContents getNewsFeedMessages(WallContents content, JSONObject position) throws JSONException {
        content.setActionType(position.has("actionType") ? position.getString("actionType") : "");
        content.setLikesCount(position.has("likeCount") ? position.getLong("likeCount") : 0);
        JSONArray likesArray = null;
        if (position.has("likes")) {
            likesArray = position.getJSONArray("likes");
        }

        // The liked flag is set when any like belongs to the signed-in employee, using the same
        // rule as getCommentsData.
        if (likesArray != null) {
            for (int j = 0; j < likesArray.length(); j++) {
                JSONObject likeId = likesArray.getJSONObject(j);
                String objectRefId = likeId.has("objectRefId") ? likeId.getString("objectRefId") : "";
                if (objectRefId.equals(defaultConstants.getUserData().getEmployeeId())) {
                    content.setLikes(true);
                }
            }
        }
        content.setCreationDate(position.has("creationDate") ? position.getString("creationDate") : "");
        // datePosted defaults to a single space rather than "".
        content.setDatePosted(position.has("datePosted") ? position.getString("datePosted") : " ");
        content.setLastUpdateDate(position.has("lastUpdateDate") ? position.getString("lastUpdateDate") : "");
        content.setMessage(position.has("message") ? position.getString("message") : "");
        content.setNumComments(position.has("numComments") ? position.getString("numComments") : "");
        content.setPostingObjectName(position.has("postingObjectName") ? position.getString("postingObjectName") : "");
        content.setPostingObjectId(position.has("postingObjectId") ? position.getString("postingObjectId") : "");
        content.setPostingObjectRefId(position.has("postingObjectRefId") ? position.getString("postingObjectRefId") : "");
        content.setPostingObjectRefName(position.has("postingObjectRefName") ? position.getString("postingObjectRefName") : "");
        // A missing picture link gets a fixed default image address, so the image loader always
        // has a value to load.
        content.setPostingPictureLink(position.has("postingPictureLink") ? position.getString("postingPictureLink") : "https://cdn.example/images/profilebg50X50.png");
        content.setWallEntryId(position.has("newsFeedId") ? position.getString("newsFeedId") : "");
        content.setAppIcon(position.has("appIcon") ? position.getString("appIcon") : "");
        content.setAppCode(position.has("appCode") ? position.getString("appCode") : "");
        content.setObjectId(position.has("objectId") ? position.getString("objectId") : "");
        content.setObjectId2(position.has("objectId2") ? position.getString("objectId2") : "");
        content.setObjectId3(position.has("objectId3") ? position.getString("objectId3") : "");
        content.setObjectId4(position.has("objectId4") ? position.getString("objectId4") : "");
        content.setObjectId5(position.has("objectId5") ? position.getString("objectId5") : "");
        // Reference names are trimmed because getView and replaceMessageObjects test them for
        // emptiness and wrap them in tokens.
        content.setObjectRefName(position.has("objectRefName") ? position.getString("objectRefName").trim() : "");
        content.setObjectRefName2(position.has("objectRefName2") ? position.getString("objectRefName2").trim() : "");
        content.setObjectRefName3(position.has("objectRefName3") ? position.getString("objectRefName3").trim() : "");
        content.setObjectRefName4(position.has("objectRefName4") ? position.getString("objectRefName4").trim() : "");
        content.setObjectRefName5(position.has("objectRefName5") ? position.getString("objectRefName5").trim() : "");
        content.setObjectRefId(position.has("objectRefId") ? position.getString("objectRefId") : "");
        content.setObjectRefId2(position.has("objectRefId2") ? position.getString("objectRefId2") : "");
        content.setObjectRefId3(position.has("objectRefId3") ? position.getString("objectRefId3") : "");
        content.setObjectRefId4(position.has("objectRefId4") ? position.getString("objectRefId4") : "");
        content.setObjectRefId5(position.has("objectRefId5") ? position.getString("objectRefId5") : "");
        content.setObjectName(position.has("objectName") ? position.getString("objectName") : "");
        content.setObjectName3(position.has("objectName3") ? position.getString("objectName3") : "");
        // Validity flags default to "Y", so an entry without them counts as valid and may be shown
        // as a link.
        content.setIsValid(position.has("isValid") ? position.getString("isValid") : "Y");
        content.setIsValid2(position.has("isValid2") ? position.getString("isValid2") : "Y");
        content.setIsValid3(position.has("isValid3") ? position.getString("isValid3") : "Y");
        // commType and commDir select the SMS layout in getView; only "SMS" with "OUTGOING" or
        // "INCOMING" changes how a row is drawn.
        String commType = position.has("commType") ? position.getString("commType") : "";
        String commDir = position.has("commDir") ? position.getString("commDir") : "";
        content.setCommType(commType);
        content.setCommDirectory(commDir);
        return content;
    }

    /**
     * Inner class, so rows can read and write the fragment's fields (objectId, objectRefId,
     * currentTime, lastEntryId, likeposition) and call its request methods.
     */
    class WallContentData extends ArrayAdapter<WallContents> {

        List<WallContents> wallList;
        int resourceId;
        Context context;
        String packageName = "";
        String application = "";
        Resources activityResources = null;
        int applicationIcon = 0;

        public WallContentData(Context context, int resource, List<WallContents> wallContents) {
            super(context, resource, wallContents);
            // Kept as the same list the fragment owns; getCount reads its size directly, so
            // changes made by the fragment show after notifyDataSetChanged.
            wallList = wallContents;
            resourceId = resource;
            this.context = context;

            // Creates the fragment-wide image loader; onLowMemory can clear it only after this
            // adapter exists.
            imageLoader = new ImageLoader(context);
            if (context != null) {
                activityResources = context.getResources() != null ? context.getResources() : null;
                packageName = context.getPackageName();
            }
        }


        @Override
        public int getCount() {
            return wallList.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when a post is inserted at the top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Inflates only when there is no recycled view; a reused row keeps its old state, so
            // every branch below resets the text, colours and visibility it depends on.
            if (convertView == null) {
                vi = LayoutInflater.from(context).inflate(
                        resourceId, parent, false
                );
            }

            final TextView referenceName = (TextView) vi.findViewById(R.id.post_reference_name);
            final TextView objectReferenceName = (TextView) vi.findViewById(R.id.customer_reference_name);
            final TextView commentsCount = (TextView) vi.findViewById(R.id.comments_count);
            final TextView likesCount = (TextView) vi.findViewById(R.id.like_count);
            final TextView timeofpost = (TextView) vi.findViewById(R.id.post_time);
            final ImageView profilePicture = (ImageView) vi.findViewById(R.id.profile_picture);
            final ImageView appIcon = (ImageView) vi.findViewById(R.id.app_id_icon);
            final View associatedContainer = vi.findViewById(R.id.reference_layout);
            final View llayReference = vi.findViewById(R.id.llay_post_reference);
            final TextView smsFrom = (TextView) vi.findViewById(R.id.sms_from);
            final TextView smsTo = (TextView) vi.findViewById(R.id.sms_to);
            final ImageView smsFromIcon = (ImageView) vi.findViewById(R.id.iv_sms_from);
            final ImageView smsToIcon = (ImageView) vi.findViewById(R.id.iv_sms_to);
            smsFrom.setTypeface(null, Typeface.BOLD);
            final WallContents wallContents = wallList.get(position);
            // The default picture is set first so a recycled row does not keep the previous
            // author's picture.
            profilePicture.setImageResource(R.drawable.profile);
            imageLoader.displayImage(wallContents.getPostingPictureLink(), profilePicture, R.drawable.profile);
            // Records the id of each row as it is bound; paging sends it, which assumes the last
            // row bound is the bottom row.
            lastEntryId = wallContents.getWallEntryId();
            // SMS rows show a from/to line with icons; all other rows hide that line.
            if ("SMS".equals(wallContents.getCommType())) {

                llayReference.setVisibility(View.VISIBLE);


                if ("OUTGOING".equals(wallContents.getCommDirectory())) {

                    smsFromIcon.setImageResource(R.drawable.sms_newsfeed);
                    smsFrom.setText(wallContents.getPostingObjectRefName());

                    application = "";
                    // The object's app name is lowercased with spaces turned into underscores to
                    // form a drawable name; the map must hold the object id, or get returns null
                    // and toLowerCase throws.
                    application = commonUtil.objectIdToAppNameMap.get(wallContents.getObjectId()).toLowerCase(Locale.getDefault()).replace(" ", "_");
                    if (activityResources != null) {
                        applicationIcon = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
                    }

                    smsToIcon.setImageResource(applicationIcon);
                    smsTo.setText(wallContents.getObjectRefName());

                    // The recipient becomes a link only for classObjects entries marked valid, and
                    // not when it is the record this feed is already showing.
                    if (classObjects.contains(wallContents.getObjectId()) && "Y".equals(wallContents.getIsValid())
                            && (!wallContents.getObjectId().equals(String.valueOf(objectId)) || objectRefId == 0)) {
                        smsTo.setTextColor(Color.parseColor("#4C22F5"));
                        smsTo.setText(Html.fromHtml("<u>".concat(wallContents.getObjectRefName()).concat("</u>")));
                        smsTo.setTypeface(null, Typeface.NORMAL);

                        smsTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedObjectId = wallContents.getObjectId();
                                selectedObjectRefId = wallContents.getObjectRefId();
                                haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                            }
                        });
                    } else {
                        smsTo.setTextColor(Color.parseColor("#2a5c97"));
                        smsTo.setTypeface(null, Typeface.BOLD);
                    }
                    imageLoader.displayImage(wallContents.getAppIcon(), appIcon, R.drawable.noicon);
                    appIcon.setVisibility(View.VISIBLE);

                    objectReferenceName.setText(wallContents.getObjectRefName());
                    // The record this feed belongs to is drawn bold and not linked; other valid
                    // class objects get underlined link text that opens them.
                    if (classObjects.contains(wallContents.getObjectId()) && "Y".equals(wallContents.getIsValid())) {
                        if (wallContents.getObjectId().equals(String.valueOf(objectId)) && objectRefId != 0) {
                            objectReferenceName.setTextColor(Color.parseColor("#2a5c97"));
                            objectReferenceName.setTypeface(null, Typeface.BOLD);
                        } else {
                            objectReferenceName.setTypeface(null, Typeface.NORMAL);
                            objectReferenceName.setTextColor(Color.parseColor("#4C22F5"));
                            objectReferenceName.setText(Html.fromHtml("<u>".concat(wallContents.getObjectRefName()).concat("</u>")));
                            objectReferenceName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedObjectId = wallContents.getObjectId();
                                    selectedObjectRefId = wallContents.getObjectRefId();
                                    haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                                }
                            });
                        }
                    } else {
                        objectReferenceName.setTypeface(null, Typeface.NORMAL);
                        objectReferenceName.setTextColor(Color.parseColor("#000000"));
                        // setClickable(false) undoes the clickability that a listener set during
                        // an earlier binding of this recycled row.
                        objectReferenceName.setClickable(false);
                    }


                } else if ("INCOMING".equals(wallContents.getCommDirectory())) {

                    smsFromIcon.setImageResource(R.drawable.sms_newsfeed);

                    // For incoming messages the sender is the referenced object and the recipient
                    // is the posting user, the reverse of outgoing.
                    smsFrom.setText(wallContents.getObjectRefName());

                    application = "";
                    // Same drawable-name rule as the outgoing branch, but keyed by the posting
                    // object id; a missing map entry throws here as well.
                    application = commonUtil.objectIdToAppNameMap.get(wallContents.getPostingObjectId()).toLowerCase(Locale.getDefault()).replace(" ", "_");
                    if (activityResources != null) {
                        applicationIcon = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
                    }


                    smsToIcon.setImageResource(applicationIcon);
                    smsTo.setTextColor(Color.parseColor("#000000"));
                    smsTo.setClickable(false);
                    smsTo.setText(wallContents.getPostingObjectRefName());


                    // A null url makes the loader show the resolved app drawable as the icon.
                    imageLoader.displayImage(null, appIcon, applicationIcon);
                    appIcon.setVisibility(View.VISIBLE);

                    objectReferenceName.setTextColor(Color.parseColor("#000000"));
                    objectReferenceName.setClickable(false);
                    objectReferenceName.setText(wallContents.getPostingObjectRefName());


                }


            } else {
                // Non-SMS rows use the same linking rules as the outgoing SMS branch for the
                // object reference.
                llayReference.setVisibility(View.GONE);

                imageLoader.displayImage(wallContents.getAppIcon(), appIcon, R.drawable.noicon);
                appIcon.setVisibility(View.VISIBLE);

                objectReferenceName.setText(wallContents.getObjectRefName());
                if (classObjects.contains(wallContents.getObjectId()) && "Y".equals(wallContents.getIsValid())) {
                    if (wallContents.getObjectId().equals(String.valueOf(objectId)) && objectRefId != 0) {
                        objectReferenceName.setTextColor(Color.parseColor("#2a5c97"));
                        objectReferenceName.setTypeface(null, Typeface.BOLD);
                    } else {
                        objectReferenceName.setTextColor(Color.parseColor("#4C22F5"));
                        objectReferenceName.setText(Html.fromHtml("<u>".concat(wallContents.getObjectRefName()).concat("</u>")));
                        objectReferenceName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedObjectId = wallContents.getObjectId();
                                selectedObjectRefId = wallContents.getObjectRefId();
                                haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                            }
                        });
                    }
                } else {
                    objectReferenceName.setTextColor(Color.parseColor("#000000"));
                    objectReferenceName.setTypeface(null, Typeface.NORMAL);
                    objectReferenceName.setClickable(false);
                }
            }

            // The reference area is hidden only when both the shown reference name and the app
            // code are blank.
            if ("".equals(objectReferenceName.getText().toString().trim()) && "".equals(wallContents.getAppCode().trim())) {
                associatedContainer.setVisibility(View.GONE);
                objectReferenceName.setVisibility(View.GONE);
            } else {
                associatedContainer.setVisibility(View.VISIBLE);
                objectReferenceName.setVisibility(View.VISIBLE);
            }
            commentsCount.setText(wallContents.getNumComments());

            // Remembers the row, then opens the comments page for this entry.
            commentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This method is used for openCommentspage
                    likeposition = position;
                    openCommentsPage(wallContents.getWallEntryId());// Here we directly pass the walentryId to get its comments
                }
            });


            // Concatenation with "" turns the numeric count into text.
            likesCount.setText("" + wallContents.getLikesCount());

            if (wallContents.isLikes()) {
                likesCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart, 0, 0, 0);
            } else {
                likesCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.disheart, 0, 0, 0);
            }

            // likeposition is stored before the request so the reply replaces the right row.
            likesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This method is used for Like and the likesCount
                    likeposition = position;
                    likeandUnlikeWallMessage(wallContents.getWallEntryId(), wallContents.isLikes());
                }
            });
            // Uses the server time from the latest reply, so the times shown match the server
            // clock.
            String timeago = getTimeAgo(wallContents.getCreationDate(), currentTime);
            timeofpost.setText(timeago);

            // SMS rows show the raw message with no token styling.
            if ("SMS".equals(wallContents.getCommType())) {
                llayReference.setVisibility(View.VISIBLE);

                referenceName.setText(wallContents.getMessage());

            } else if ("POSTED".equals(wallContents.getActionType()) && !"activity".equals(wallContents.getObjectName())
                    && ("".equals(wallContents.getObjectName().trim()) || "".equals(wallContents.getAppCode().trim()))) {
                // Plain posts that are not about an activity and have no object name or no app
                // code show the author's name in bold, coloured text before the message, on its
                // own line when there is no app code.
                String objectnames;
                if ("".equals(wallContents.getAppCode().trim())) {
                    objectnames = "##" + wallContents.getPostingObjectRefName() + "##" + "\n" + wallContents.getMessage();
                } else {
                    objectnames = "##" + wallContents.getPostingObjectRefName() + "##" + " " + wallContents.getMessage();
                }
                CharSequence message = setSpanBetweenTokens(objectnames, "##", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));
                referenceName.setText(message);
                referenceName.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Other rows get their placeholders replaced, and HTML line breaks become
                // newlines; only the form found first is replaced, "<br />" taking precedence.
                String message = replaceMessageObjects(wallContents);
                if (message.contains("<br />")) {
                    message = AppCommonUtil.replaceAllCharacters(message, "<br />", "\n");
                } else if (message.contains("<br/>")) {
                    message = AppCommonUtil.replaceAllCharacters(message, "<br/>", "\n");
                }
                CharSequence messageText = message;
                // When a slot refers to the object type this feed is limited to and a record is
                // set, its token is styled bold with no link; otherwise it becomes a clickable
                // underlined link that opens the object.
                if (wallContents.getObjectId3().equals(String.valueOf(objectId)) && objectRefId != 0) {
                    messageText = setSpanBetweenTokens(messageText, "&&", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));
                } else {
                    messageText = setSpanBetweenTokens(messageText, "&&", new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            selectedObjectId = wallContents.getObjectId3();
                            selectedObjectRefId = wallContents.getObjectRefId3();
                            haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                        }
                    }, new ForegroundColorSpan(Color.parseColor("#4C22F5")), new UnderlineSpan());
                }
                if (wallContents.getObjectId4().equals(String.valueOf(objectId)) && objectRefId != 0) {
                    messageText = setSpanBetweenTokens(messageText, "^^", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));
                } else {
                    messageText = setSpanBetweenTokens(messageText, "^^", new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            selectedObjectId = wallContents.getObjectId4();
                            selectedObjectRefId = wallContents.getObjectRefId4();
                            haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                        }
                    }, new ForegroundColorSpan(Color.parseColor("#4C22F5")), new UnderlineSpan());
                }
                if (wallContents.getObjectId5().equals(String.valueOf(objectId)) && objectRefId != 0) {
                    messageText = setSpanBetweenTokens(messageText, "$$", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));

                } else {
                    messageText = setSpanBetweenTokens(messageText, "$$", new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            selectedObjectId = wallContents.getObjectId5();
                            selectedObjectRefId = wallContents.getObjectRefId5();
                            haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                        }
                    }, new ForegroundColorSpan(Color.parseColor("#4C22F5")), new UnderlineSpan());
                }

                if (wallContents.getObjectId().equals(String.valueOf(objectId)) && objectRefId != 0) {
                    messageText = setSpanBetweenTokens(messageText, "~|", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));
                } else {
                    messageText = setSpanBetweenTokens(messageText, "~|", new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            selectedObjectId = wallContents.getObjectId();
                            selectedObjectRefId = wallContents.getObjectRefId();
                            haveAccessToObjectId(selectedObjectId, selectedObjectRefId);
                        }
                    }, new ForegroundColorSpan(Color.parseColor("#4C22F5")), new UnderlineSpan());
                }

                // Slot 2 tokens are always bold and coloured, never links, and are styled last
                // after the other tokens.
                messageText = setSpanBetweenTokens(messageText, "@@", new ForegroundColorSpan(Color.parseColor("#2a5c97")), new StyleSpan(Typeface.BOLD));

                referenceName.setText(messageText);
                // LinkMovementMethod is needed so the ClickableSpans in the text react to taps.
                referenceName.setMovementMethod(LinkMovementMethod.getInstance());

            }

            return vi;
        }

    }

    @Override
    public void onLowMemory() {
        // The image loader exists only after the feed adapter has been created
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
        super.onLowMemory();
    }

    /* Opens the selected object's page if the user has access to that object.*/
    private void haveAccessToObjectId(String selectedObjectId, String selectedObjectRefId) {
        AlertDialogUtil alert;
        Boolean checkAccess;
        // Both ids must be numeric strings, or Long.parseLong throws NumberFormatException; only
        // the exact reply "Y" grants access.
        String responseString = commonUtil.checkAccessForObject(Long.parseLong(selectedObjectId));
        if (responseString != null && "Y".equals(responseString)) {
            // When the user's roles are checked, the overview page is asked not to check access
            // again, and the reverse when they are not.
            checkAccess = !defaultConstants.getUserData().isCheckRoles();
            commonUtil.showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), this, checkAccess);
        } else {
            // Without access an error dialog is shown and the progress overlay is removed here.
            alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Opens the comments page of the given wall message.
     *
     * @param wallEntryId
     */
    private void openCommentsPage(String wallEntryId) {
        NewsFeedComments newsFeedComments = new NewsFeedComments();
        // Passes this fragment so the comments page can call back into it.
        newsFeedComments.initNewsFeedComments(this);
        Bundle bundle = new Bundle();
        bundle.putString("wallEntryId", wallEntryId);
        bundle.putString("analytics_screenName", analyticsScreenName);
        bundle.putString("isFrom", isFrom);
        bundle.putString("objectRefName", objectRefName);
        // The tag of the parent fragment is used when there is one, the same rule as in
        // switchNewsFeedList.
        String fragmentName = getTag();
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName", fragmentName);
        bundle.putBoolean("isSearch", isSearch);
        newsFeedComments.setArguments(bundle);

        VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());

        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(newsFeedComments, "newsFeedComments", true);
        }
    }

    /**
     * Used to show application view pages
     *
     * @param indexData
     * @param appObjectId
     * @throws JSONException
     */
    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {

        // The object is opened as coming from another app unless it is this feed's own object type
        // and no single record is set.
        boolean isFromOtherApp = true;
        if(objectId != 0 && objectId == appObjectId && objectRefId == 0){
            isFromOtherApp = false;
        }else{
            isFromOtherApp = true;
        }
        commonUtil.loadObjectViewPage(appObjectId, indexData, isFromOtherApp);
    }

    /* Updating title and sub title in action bar.*/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The title is the record name; a search adds a quoted-query subtitle, and "News Feed"
            // is added as a subtitle unless the title already says it.
            String actionBarTitle = objectRefName;
            String actionBarSubTitle;
            if(isSearch){
                actionBarSubTitle = "\"" + searchText + "\" Search Results";
            }else{
                if("News Feed".equals(objectRefName)) {
                    actionBarSubTitle = null;
                }
                else {
                    actionBarSubTitle = "News Feed";
                }
            }
            // Empties the tablet search field each time this fragment is shown again.
            if(svSearch != null){
                svSearch.setQuery("",false);
            }

            if (velvizaHomePage != null) {
                // On a tablet, a child fragment tied to a single record leaves the action bar to
                // its parent.
                if (!velvizaHomePage.isTablet() || getParentFragment() == null || objectRefId == 0) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            }

            //When coming back to this fragment, the isRefresh flag set in the arguments
            //triggers a reload of the news feed.
            if (getArguments() != null) {
                boolean isRefresh = false;
                if (getArguments().containsKey("isRefresh")) {
                    isRefresh = getArguments().getBoolean("isRefresh");
                }
                // The flag is cleared first, so one request causes only one reload.
                if (isRefresh) {
                    getArguments().putBoolean("isRefresh", false);

                    // The record id and name are re-read from the arguments, so another screen can
                    // change them before asking for a refresh.
                    objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
                    objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;

                    // A search instance passes the refresh on to the fragment it came from; other
                    // instances reload their own feed.
                    if (isSearch) {
                        String fragmentName = null;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        }

                        Fragment newsfeedListFragment = null;
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            newsfeedListFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }

                        if (newsfeedListFragment != null && newsfeedListFragment.getArguments() != null) {
                            newsfeedListFragment.getArguments().putBoolean("isRefresh", true);
                        }
                    } else {
                        refreshNewsFeed();
                    }
                }
            }
        }
    }

    /* Hiding the keyboard on pause*/
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, view);
    }

    /* Switching to the previous fragment when search panel is closed */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // In a search instance, closing the search view pops this instance off the back stack.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;  // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        // Returning true lets the action view expand.
        return true;  // Return true to expand action view
    }

}
