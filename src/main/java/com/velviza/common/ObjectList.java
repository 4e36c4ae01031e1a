package com.velviza.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apiservicelayer.APIService;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.adapters.ListAdapter;
import com.velviza.velviza.adapters.SearchListAdapter;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.listener.ListClickListener;
import com.velviza.listener.ListLongClickListener;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener,
        MenuItemCompat.OnActionExpandListener, OnHttpResponse {
    private String addExpense;
    private String expenseData;

    private Context context;
    // the Renderer Helper.
    private RenderHelper renderHelper;

    // the search result list.
    private List<String> objectsList;

    // list view that has the data.
    private ListView lvObject;

    // the Object Id.
    private long objectId;

    // the List identifier.
    private String listIdentifier;

    // keys and values passed to the list request.
    private List<String> keys;
    private List<String> values;

    // the search Menu.
    private MenuItem miSearch;

    // the Def that represent showing progress.
    private static final int PROGRESS_INDICATOR_COUNT = 1;

    // View that serves the View More footer.
    private View pbViewMore;

    // Boolean that represent the status of the Asynctask.
    private boolean isCalled = false;

    // Cursor Adapter.
    private ListAdapter listAdapter;

    // Search adapter.
    private SearchListAdapter searchAdapter;

    // Service API to fetch the Objects.
    private APIService apiService;

    // search text.
    private String searchText;

    // advanced Search params.
    private ConnectionList advancedSearchParams;

    // the loader id.
    private int loaderId;

    // the action type either search or normal.
    private String actionType;

    // stale count for loading the further set of rows after scroll.
    private int staleCount;

    // list container view.
    private View listContainer, progressView;

    // the Object Create.
    private ObjectCreate objectCreate;

    private String tagName;
    // the flag to know object is accessed from MyWorkQueue.
    private boolean isFromMyWorkQueue;

    // Search view header.
    private TextView tvSearchLabel;

    // Action bar title and subtitle.
    private String actionBarTitle;
    private String actionBarSubTitle;

    // Advanced Search view.
    private ScrollView svAdvancedSearch;

    // Advanced Search Container.
    private View vAdvancedSearchContainer;

    private SwipeRefreshLayout srlObjectList, srlNoDataFound;

    // Check whether the page has been launched from tab list.
    private boolean isFromTabList;

    // Divider below the search header.
    private View searchHeaderDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // State the Objects page.
        context = getActivity();
        // Get the Bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromMyWorkQueue = bundle.getBoolean("isFromMyWorkQueue", false);
            isFromTabList = bundle.getBoolean("isFromTabList", false);
            keys = bundle.getStringArrayList("keys");
            values = bundle.getStringArrayList("values");
            objectId = bundle.getLong("objectId", 0);
            actionBarTitle = bundle.getString("actionBarTitle", null);
            actionBarSubTitle = bundle.getString("actionBarSubTitle", null);
            listIdentifier = bundle.getString("listIdentifierId", null);
            loaderId = bundle.getInt("loaderId", 0);
            actionType = bundle.getString("actionType", null);
            searchText = bundle.getString("searchText", null);
            addExpense = bundle.getString("addExpense", null);
            expenseData = bundle.getString("expenseData", null);
            tagName = bundle.getString("tagName", "");
        }

        // get the render helper.
        renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);

        // Get the APIService.
        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, isFromMyWorkQueue);
        return inflater.inflate(R.layout.objects_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //list view.
        lvObject = (ListView) view.findViewById(R.id.lv_object_list);
        // No datafound message.
        TextView tvNoDataFound = (TextView) view.findViewById(R.id.no_messages);

        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);

        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        // Get the Advanced Search layout and hide it when not required.
        svAdvancedSearch = (ScrollView) view.findViewById(R.id.sv_advanced_search);

        //Object Advance Search
        vAdvancedSearchContainer = view.findViewById(R.id.ll_advanced_search_container);

        // Progress bar to be shown till list page loads the list of objects.
        progressView = view.findViewById(R.id.rl_progressContainer);

        listContainer = view.findViewById(R.id.ll_list_container);

        //Swipe refresh layouts
        srlObjectList = (SwipeRefreshLayout) view.findViewById(R.id.srl_object_list);
        srlNoDataFound = (SwipeRefreshLayout) view.findViewById(R.id.srl_object_no_message);

        // Hide the ListContainer at the start.
        listContainer.setVisibility(View.GONE);

        // Render the advanced search fields when the page is advanced search.
        if ("advancedsearch".equals(actionType)) {
            // Search string to be loaded in action bar.
            actionBarSubTitle = context.getResources().getString(R.string.advanced_search);

            // Show a scroll view and hide other content.
            svAdvancedSearch.setVisibility(View.VISIBLE);
            lvObject.setVisibility(View.GONE);

            // Set the isCalled to true for avoiding load more async call
            isCalled = true;

            // Bundle for initializing the object create page.
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putString("actionType", "AdvancedSearch");
            bundle.putBoolean("isCreate", false);

            // Initialise object create
            objectCreate = AppUtil.getRenderInstance(objectId, context,
                    getFragmentManager(), bundle);

            // Render the cards for Advanced Search View
            objectCreate.renderView((ViewGroup) vAdvancedSearchContainer);

            tvSearchLabel.setVisibility(View.GONE);
            searchHeaderDivider.setVisibility(View.GONE);
        }

        // Disable SwipeRefreshLayout for search and advanced search.
        if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
            srlNoDataFound.setEnabled(false);
            srlObjectList.setEnabled(false);
        }

        // Set list page analytics unless the page is launched from MyWorkQueue.
        if (!isFromMyWorkQueue) {
            // Analytics For list page.
            setAnalyticsName(objectId, actionType);
        }
        // The first display is handled the same way as being unhidden, so the action bar title and
        // refresh handling run when the view is built.
        onHiddenChanged(false);
        // Set the search Results title text and the empty data indicator.
        tvSearchLabel.setText(renderHelper.getSearchResultTitle());

        // Set the drawable image and empty message in No Data Page.
        tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, renderHelper.getEmptyDataIcon(), 0, 0);

        // For Expense Report Page.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            // To set empty messagefor list identifier.
            String emptyMessage = renderHelper.getEmptyMessage();
            if (listIdentifier != null && listIdentifier.contains("Expense Log")) {
                emptyMessage = "No expense found.";
            } else if (listIdentifier != null && "My Credit Cards".equals(listIdentifier)) {
                emptyMessage = "No account found.";
            }
            tvNoDataFound.setText(emptyMessage);
            // For Invoices Page.
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            // To set empty messagefor list identifier.
            String emptyMessage = renderHelper.getEmptyMessage();
            if (listIdentifier != null && "Payment Reminders".equals(listIdentifier)) {
                emptyMessage = "No reminders found.";
            }
            tvNoDataFound.setText(emptyMessage);
            // For Estimates Page.
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            // To set empty messagefor list identifier.
            String emptyMessage = renderHelper.getEmptyMessage();
            if (listIdentifier != null && "Reminders".equals(listIdentifier)) {
                emptyMessage = "No reminders found.";
            }
            tvNoDataFound.setText(emptyMessage);
        } else {
            // Set the empty message.
            tvNoDataFound.setText(renderHelper.getEmptyMessage());
        }

        // Set the no data found when list is empty.
        lvObject.setEmptyView(srlNoDataFound);

        // Set color schemes of SwipeRefreshLayout
        srlObjectList.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);
        // Set color schemes of SwipeRefreshLayout
        srlNoDataFound.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_purple);

        PullToRefresh pullToRefresh = new PullToRefresh();

        // Set OnRefreshListener to swipe refresh layouts.
        srlObjectList.setOnRefreshListener(pullToRefresh);
        srlNoDataFound.setOnRefreshListener(pullToRefresh);

        // Set the footer of view more.
        View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lvObject, false);

        // Get the progess for view more.
        pbViewMore = vViewMoreFooter.findViewById(R.id.pb_view_more);

        // Hide the view when viewing the advanced search or search result.
        if ("search".equals(actionType) || "advancedsearch".equals(actionType) || isFromMyWorkQueue) {
            vViewMoreFooter.findViewById(R.id.container).setMinimumHeight(0);
        }

        // Hide the progess bar.
        pbViewMore.setVisibility(View.GONE);

        // Add the footer.
        lvObject.addFooterView(vViewMoreFooter, null, false);

        // To hide the divider.
        lvObject.setFooterDividersEnabled(false);

        // Bundle for launching the ViewObject.
        Bundle listClickListenerBundle = new Bundle();
        listClickListenerBundle.putLong("objectId", objectId);
        listClickListenerBundle.putString("listIdentifierId", listIdentifier);
        // Hold non navigation drawer fragment tag.
        if (!isFromMyWorkQueue && (!((VelvizaHomePage) context).isTablet()
                || "search".equals(actionType) || "advancedsearch".equals(actionType))) {
            listClickListenerBundle.putString("fragmentName", getTag());
        } else {
            listClickListenerBundle.putString("fragmentName", getParentFragment().getTag());
        }

        listClickListenerBundle.putString("fragmentTagName", "viewObject_");

        // Setting the flag as tag name as current object Name.
        listClickListenerBundle.putString("tagName", tagName);

        // Setting boolean value to check whether the list belongs to MyWorkQueue.
        listClickListenerBundle.putBoolean("isFromMyWorkQueue", isFromMyWorkQueue);

        listClickListenerBundle.putString("addExpense", addExpense);

        listClickListenerBundle.putString("expenseData", expenseData);

        if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
            // Set the list of objects.
            objectsList = new ArrayList<String>();
            listClickListenerBundle.putBoolean("isSearch", true);
            // The click listeners receive the same list that the search adapter shows, so later
            // merges are visible to them.
            listClickListenerBundle.putStringArrayList("indexData", (ArrayList<String>) objectsList);
        }
        // Set the list click listener.
        lvObject.setOnItemClickListener(new ListClickListener(context, listClickListenerBundle, renderHelper,this));

        // Set the list long click listener.
        lvObject.setOnItemLongClickListener(new ListLongClickListener(context, listClickListenerBundle, renderHelper,this));

        // Floating create button for objects other than Expense Report and Invoice.
        if (AppConstants.OBJECT_EXPENSE_REPORT != objectId && AppConstants.OBJECT_INVOICE != objectId) {
            // Get the floating button.
            FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
            // Get the Primary Color.
            int holoBlue = getResources().getColor(R.color.primary);

            // Set the color.
            floatingActionButton.setColor(holoBlue);
            if (!"search".equals(actionType) && !"advancedsearch".equals(actionType)
                    && !isFromMyWorkQueue) {
                // Show the floating button.
                floatingActionButton.setVisibility(View.VISIBLE);
            }

            // Set the floating button listener.
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    String fragmentTag;
                    if (velvizaHomePage.isTablet()) {
                        fragmentTag = getParentFragment().getTag();
                    } else if (isFromTabList) {
                        fragmentTag = getParentFragment().getTag();
                    } else {
                        fragmentTag = getTag();
                    }
                    AppUtil.switchObjectCreate(objectId, context, fragmentTag, null);
                }
            });
            // Expense Report and Invoice load the floating menu instead.
        } else {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if ("search".equals(actionType) || "advancedsearch".equals(actionType)
                    || isFromMyWorkQueue) {
                // skip
            } else {
                String fragmentTag;
                if (velvizaHomePage.isTablet()) {
                    fragmentTag = getParentFragment().getTag();
                } else {
                    fragmentTag = getTag();
                }
                AppUtil.loadFloatingMenu(context, view, objectId, fragmentTag, null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set Option menu.
        if (!isFromMyWorkQueue) {
            setHasOptionsMenu(true);
        }
        // Progress bar to be shown till list page loads the list of objects.
        progressView.setVisibility(View.VISIBLE);

        // Hide the ListView content.
        lvObject.setVisibility(View.GONE);

        // Set the scroll listener.
        lvObject.setOnScrollListener(new ScrollListener());

        // To Fetch the List Object.
        if (!"advancedsearch".equals(actionType)) {
            new ObjectListAsync(context, listIdentifier, objectId, 0, keys, values, null, null)
                    .execute();
        }
        // For Search.
        if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
            searchAdapter = new SearchListAdapter(context, objectsList, objectId, "", renderHelper);
            lvObject.setAdapter(searchAdapter);

            // For Normal.
        } else {
            // Set the adapter for the list.
            listAdapter = new ListAdapter(getActivity(), null, false, objectId, "", renderHelper);
            lvObject.setAdapter(listAdapter);

            // Load the loader.
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // If page is not hidden and already visible run the below codes.
        if (!hidden) {
            AppCommonUtil.hideSoftKeyboard(context, getView());

            // change the action text
            if (!isFromMyWorkQueue) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            }

            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                boolean isCreate = getArguments().getBoolean("isCreate", false);

                // isRefresh is set by another page, for example after a create or a settings
                // change. Before reloading, the flag and isCreate are passed on to the page named
                // by fragmentName, so the chain of list pages reloads one by one as each becomes
                // visible. The local flag is cleared so that the next show does not reload again.
                if (isRefresh) {
                    String fragmentName = getArguments().getString("fragmentName", "");
                    Fragment listFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (listFragment != null && listFragment.getArguments() != null) {
                        listFragment.getArguments().putBoolean("isRefresh", true);
                        listFragment.getArguments().putBoolean("isCreate", isCreate);
                    }
                    getArguments().putBoolean("isRefresh", false);
                    refreshObjectListPage();
                    // After a create, the list jumps to the top.
                    if (isCreate) {
                        lvObject.setSelection(0);
                    }
                }
            }

            // Refreshing Payment Reminders or Reminders page whenever it is shown.
            if ("Payment Reminders".equals(listIdentifier)
                    || "Reminders".equals(listIdentifier)) {
                refreshObjectListPage();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // If mobile phone.
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

        // Inflate the menu when its not tablet.
        if (!velvizaHomePage.isTablet()) {
            inflater.inflate(R.menu.home_page_menu, menu);
        } else {
            // On a tablet, when the menu already holds these items, they are assumed to belong to
            // the parent's menu. Only sort visibility is adjusted, and the method returns before
            // the phone setup below, which would otherwise inflate the menu a second time.
            if (menu.findItem(R.id.action_search) != null && menu.findItem(R.id.action_create) != null
                    && menu.findItem(R.id.action_advanced_search) != null) {

                // hide the advance search,create with dropdown options when page is search or
                // advanced search
                if ("search".equals(actionType)
                        || "advancedsearch".equals(actionType)) {
                    // nothing to do
                } else {
                    if (!"Recently Created".equals(listIdentifier)) {
                        // Show Sort Option Only for List Not required in Search
                        menu.findItem(R.id.action_sort).setVisible(true);
                        // Sorting is hidden for these objects even when the list would otherwise
                        // allow it.
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_INVOICE 
                        		|| objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) {
                        	menu.findItem(R.id.action_sort).setVisible(false);
                        }
                    }
                    return;
                }
            } else {
                inflater.inflate(R.menu.home_page_menu, menu);
            }

        }
        // All the MenuIteam for this list
        // Search,Create,Advance Search
        // Find the all the menu Item.
        miSearch = menu.findItem(R.id.action_search);

        miSearch.setVisible(true);
        MenuItem miCreate = menu.findItem(R.id.action_create);
        MenuItem miAdvancedSearch = menu.findItem(R.id.action_advanced_search);
        // Hide the Create Action Bar.
        miCreate.setVisible(false);
        // hide the AdvancedSearch on Invoice.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            miAdvancedSearch.setVisible(false);
        }
        // hide search/AdvancedSearch Menu item when page is search or advancedsearch
        if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
            // A search page hides advanced search, and an advanced search page hides plain search,
            // so each page offers only the other mode.
            if ("search".equals(actionType)) {
                miAdvancedSearch.setVisible(false);
            } else {
                miSearch.setVisible(false);
            }
        } else {
            if (!"Recently Created".equals(listIdentifier)) {
                // Show Sort Option Only for List Not required in Search
                menu.findItem(R.id.action_sort).setVisible(true);
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_INVOICE 
                		|| objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) {
                	menu.findItem(R.id.action_sort).setVisible(false);
                }
            }
        }

        // Shows Done for MenuItem when the user is on Advance Search
        if ("advancedsearch".equals(actionType) && svAdvancedSearch.getVisibility() == View.VISIBLE) {
            // make it done
            miAdvancedSearch.setTitle(getResources().getString(R.string.search));
            // show as Action Bar Item
            miAdvancedSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // hide the Search Menu Item
            miSearch.setVisible(false);
        } else {
            // hide the action bar item
            miAdvancedSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            // Set the Actionbar Item Title as Advanced Search
            miAdvancedSearch.setTitle(getResources().getString(R.string.advanced_search));
            // Set the hints for the Search.
            String searchQueryHint = renderHelper.getSearchHint();

            // Set the title.
            miSearch.setTitle(searchQueryHint);

            // Get the Search View.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(miSearch);

            // Set the hint for the Search box.
            searchView.setQueryHint(searchQueryHint);

            // Set the expand listener for the search.
            MenuItemCompat.setOnActionExpandListener(miSearch, this);

            // Set the search view.
            MenuItemCompat.setActionView(miSearch, searchView);

            // if user is using Header to search an Object
            if ("search".equals(actionType)) {
                // Search has been Expanded.
                searchView.setIconified(false);
                miSearch.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);
            }
            // Set the text change listener.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // On a search page a new query reloads this page from index 0. Elsewhere it
                    // opens a new search page on the back stack.
                    if ("search".equals(actionType)) {

                        //To make sure that tvSearchLabel and searchHeaderDivider are in GONE state
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);
                        // Show the progress.
                        progressView.setVisibility(View.VISIBLE);

                        // Hide the ListView.
                        lvObject.setVisibility(View.GONE);

                        // clear the list for new Search.
                        objectsList.clear();

                        // get the Search text.
                        searchText = query.trim();

                        // Async is called before.
                        isCalled = true;

                        // Fetch the search results.
                        new ObjectListAsync(context, listIdentifier, objectId, 0, null, null, pbViewMore, null)
                                .execute();

                        // If user is using tab layout
                    } else {
                        switchObjectList("search", query.trim());
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String arg0) {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // if user is using home page, no parent will be there and
        // if we are using object_list as tab we should allow sort also
        // else ignore all clicks(for tablet) but just enable spinner selection
        boolean isHandled = false;
        // Inside a parent fragment (the tablet layout), menu clicks are left to the parent, except
        // for sort and for lists shown as a tab.
        if (getParentFragment() == null || (item.getItemId() == R.id.action_sort) || isFromTabList) {
            // hide the keyboard when search bar is available.
            if (miSearch != null && miSearch.isActionViewExpanded()) {
                miSearch.collapseActionView();
            }

            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
                case R.id.action_advanced_search:
                    // for advanced search initiate object create with create option off
                    if ("advancedsearch".equals(actionType)) {
                        //To make sure that tvSearchLabel and searchHeaderDivider are in GONE state
                        tvSearchLabel.setVisibility(View.GONE);
                        searchHeaderDivider.setVisibility(View.GONE);

                        // The same menu item toggles between two roles. While the form is visible
                        // it acts as "Search" and runs the query; otherwise it reopens the form
                        // and rebuilds the menu to show the done action.
                        if (svAdvancedSearch.getVisibility() == View.VISIBLE) {
                            // Fetch the advanced search parameters from ConnectionMap.
                            advancedSearchParams = objectCreate.getAdvancedSearchParams();
                            // check if the search params have valid values or not
                            if (advancedSearchParams != null) {
                                // To show the progress.
                                progressView.setVisibility(View.VISIBLE);

                                // Hide the ListView.
                                lvObject.setVisibility(View.GONE);

                                // clear the list for new Search.
                                objectsList.clear();

                                // This is going to try to initiate the list.
                                isCalled = true;

                                // Passing svAdvancedSearch makes the task hide the form when it
                                // finishes, and lets a retry from the snack bar do the same.
                                new ObjectListAsync(context, listIdentifier, objectId, 0, null, null, pbViewMore,
                                        svAdvancedSearch).execute();
                            }
                        } else {
                            // get the view to render the advanced search fields.
                            objectCreate.renderView((ViewGroup) vAdvancedSearchContainer);
                            svAdvancedSearch.scrollTo(0, 0);
                            svAdvancedSearch.setVisibility(View.VISIBLE);

                            // up date the options menu to show done button.
                            getActivity().invalidateOptionsMenu();
                        }

                    } else {
                        // Open ObjectList Page and initiate object create,
                        // object search bar as advanced search bar
                        switchObjectList("advancedsearch", null);
                    }
                    break;
                case R.id.action_sort:
                    // show the sort dialog.
                    ObjectSortDialog objectSortDialog = new ObjectSortDialog();
                    objectSortDialog.initCallBack(this);
                    Bundle b = new Bundle();
                    b.putLong("objectId", objectId);
                    objectSortDialog.setArguments(b);
                    objectSortDialog.show(getFragmentManager(), "ObjectSortDialog");
                    break;
            }
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Analytics will be set for object list page.
     *
     * @param objectId
     * @param actionType
     */
    private void setAnalyticsName(long objectId, String actionType) {
        String analyticScreenName = "";
        // Get the AnalyticScreenName according to the objectId of the Object.
        if ("search".equals(actionType)) {
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticScreenName = "Contacts: Search Results";
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticScreenName = "Customers: Search Results";
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticScreenName = "Leads: Search Results";
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticScreenName = "Opportunities: Search Results";
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticScreenName = "Cases: Search Results";
            }
        } else if ("advancedsearch".equals(actionType)) {
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                analyticScreenName = "Contacts: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                analyticScreenName = "Customers: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                analyticScreenName = "Leads: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                analyticScreenName = "Opportunities: Advanced Search";
            } else if (objectId == AppConstants.OBJECT_CASES) {
                analyticScreenName = "Cases: Advanced Search";
            }
        } else {
            if (objectId == AppConstants.OBJECT_CONTACTS) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Contacts: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Contacts: " + actionBarTitle;
                }
            } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Customers: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Customers: " + actionBarTitle;
                }
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Leads: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Leads: " + actionBarTitle;
                }
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Opportunities: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Opportunities: " + actionBarTitle;
                }
            } else if (objectId == AppConstants.OBJECT_CASES) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Cases: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Cases: " + actionBarTitle;
                }
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                if (actionBarSubTitle != null) {
                    analyticScreenName = "Expense Report: " + actionBarTitle + ": " + actionBarSubTitle;
                } else {
                    analyticScreenName = "Expense Report: " + actionBarTitle;
                }
            }
        }
        AppAnalyticsUtil.setAnalytics(analyticScreenName);

    }

    /**
     * Refresh the Object List Page.
     */
    public void refreshObjectListPage(int position) {
        // -1 means keep the current scroll position.
        if (position != -1) {
            // move the selection to the given position.
            lvObject.setSelection(position);
        }
        // reset the stale count.
        staleCount = PROGRESS_INDICATOR_COUNT + 50;
        View pbAsyncViewMore = null;
        // search result list is present.
        if (objectsList != null) {
            // That we are not initiating the async when already in progress.
            isCalled = true;
            // show the progress bar while loading more.
            pbAsyncViewMore = pbViewMore;
        }
        // A refresh always starts at index 0. Search results are then overwritten in place by the
        // merge in onPostExecute.
        new ObjectListAsync(context, listIdentifier, objectId, 0, keys, values, pbAsyncViewMore, null)
                .execute();
    }

    /**
     * Refresh the Object List Page.
     */
    public void refreshObjectListPage() {
        this.refreshObjectListPage(-1);
    }

    /**
     * To switch to object_list page with related search data/ advanced search view
     *
     * @param actionType
     * @param searchText
     */
    private void switchObjectList(String actionType, String searchText) {
        // Bundle for holding the search data
        Bundle bundle = new Bundle();
        // Switch to object_list page from tablet
        Fragment listFragment = new ObjectList();
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        bundle.putLong("objectId", objectId);
        String tabName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
        // Only the first character is upper-cased, for example "contacts" becomes "Contacts".
        if (tabName != null) {
            tabName = tabName.substring(0, 1).toUpperCase(Locale
                    .getDefault()) + tabName.substring(1);
        }
        bundle.putString("actionBarTitle", tabName);
        bundle.putString("actionType", actionType);
        // Holding tag name of current fragment.
        bundle.putString("fragmentName", getTag());
        bundle.putString("searchText", searchText);
        listFragment.setArguments(bundle);

        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null) {
            // The tag combines the object id with a fixed suffix, so each object has one search
            // page tag.
            velvizaHomePage.switchFragment(listFragment, String.valueOf(objectId) + "_ObjectListSearch");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Rows come from the object's content provider table, filtered to this list identifier and
        // sorted by sort_field_value.
        return new CursorLoader(getActivity(), com.velviza.contentproviders.ListHelper.getContentListUri(Long.valueOf(objectId)), null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        listContainer.setVisibility(View.VISIBLE);
        // With no rows, the progress view stays up until the network call ends. The empty view is
        // not flashed before data has a chance to arrive.
        if (cursor.getCount() > 0) {
            // Progress bar to be hide.
            progressView.setVisibility(View.GONE);

            // Show the ListView content.
            lvObject.setVisibility(View.VISIBLE);
        }
        // Swap the cursor data to the list adapter.
        listAdapter.swapCursor(cursor);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        listAdapter.swapCursor(null);
    }

    /**
     * Retry the list request when the error snack bar action is clicked.
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // These keys mirror the bundle built in onPostExecute and onScroll, so the retry repeats
        // the failed request at the same start index.
        boolean isViewMore = bundle.getBoolean("isViewMore", false);
        int startIndex = bundle.getInt("startIndex", 0);
        View pbAsyncViewMore = null;
        View advancedSearchView = null;

        // For load more set the load more progress bar.
        if (isViewMore && pbViewMore != null) {
            pbAsyncViewMore = pbViewMore;
            pbAsyncViewMore.setVisibility(View.VISIBLE);
        }

        // Check if we are using advanced search.
        if (bundle.getBoolean("isAdvancedSearch", false)) {
            advancedSearchView = svAdvancedSearch;
        }

        // Call the Async again.
        new ObjectListAsync(context, listIdentifier, objectId, startIndex, keys, values,
                pbAsyncViewMore, advancedSearchView).execute();
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {
        // For search we have use stack. Hence when the search is collapsed
        // we can go back to the previous page.
        if ("search".equals(actionType)) {
            // A search page was pushed onto the back stack by switchObjectList, so collapsing its
            // search view returns to the page it came from.
            getFragmentManager().popBackStackImmediate();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        return true;
    }

    /**
     * Background task to load the list of the object data.
     * On completion show the list to the user, for failure show error msg.
     */
    private class ObjectListAsync extends AsyncTask<Void, Void, Bundle> {

        private Context context;
        private long objectId;
        private int startIndex;
        private String listIdentifier;
        private List<String> keys;
        private List<String> values;
        private View pbAsyncViewMore;
        private View advancedSearchView;

        /**
         * Any view passed in here is handled when the task finishes: pbViewMore marks a load-more
         * call, and advancedSearchView marks an advanced search whose form is hidden on
         * completion.
         */
        public ObjectListAsync(Context context, String listIdentifier, long objectId,
                               int startIndex, List<String> keys, List<String> values, View pbViewMore, View advancedSearchView) {
            this.context = context;
            this.objectId = objectId;
            this.startIndex = startIndex;
            this.listIdentifier = listIdentifier;
            this.keys = keys;
            this.values = values;
            this.pbAsyncViewMore = pbViewMore;
            this.advancedSearchView = advancedSearchView;

            // Show the progress bar for search.
            if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                ProgressOverlay.getInstance(context);
                ProgressOverlay.showProgress("");
                // Hide the view more progress bar if it is being shown.
                if (pbViewMore != null) {
                    pbViewMore.setVisibility(View.GONE);
                }

                // Hide the progress bar when its not a view more call.
                if (startIndex == 0) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected Bundle doInBackground(Void... arg0) {
            Bundle resultBundle;
            // Calling async for search.
            if ("search".equals(actionType)) {
                resultBundle = apiService.getObjectListBySearchText(context,
                        startIndex, searchText);
                // Calling async for advanced search.
            } else if ("advancedsearch".equals(actionType)) {
                resultBundle = apiService.getObjectListByAdvancedSearch(context,
                        startIndex, advancedSearchParams);
                // Calling async for normal.
            } else {
                resultBundle = apiService.getListObjects(context, objectId, listIdentifier,
                        startIndex, keys, values);
            }
            return resultBundle;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            if (isAdded()) {
                // Normal lists read their rows through the CursorLoader, so the loader is
                // restarted to requery after each fetch. Search lists are fed from objectsList
                // instead and skip this. isAdded() guards against using the LoaderManager after
                // the fragment has been detached.
                if (!("search".equals(actionType) || "advancedsearch".equals(actionType))) {
                    // This code will inform the loader about the changes
                    getLoaderManager().restartLoader(loaderId, null, ObjectList.this);
                }
            }
            if (result != null) {
                int responseCode = result.getInt("response_code", 0);
                String errorStatus = result.getString("error_status", "");
                boolean isSettingUpdated = result.getBoolean("isSettingUpdate", false);

                // Success requires both an empty error_status and HTTP 200. Anything else shows
                // the retry snack bar with enough state (start index, view-more, advanced search)
                // to repeat the same request.
                if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
                    // Update the search result list.
                    if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                        // Only search and advanced search parse the response here, because normal
                        // lists get their rows from the content provider through the loader.
                        String response = result.getString("data", null);
                        if (response != null) {
                            JSONObject responseObject = null;
                            try {
                                responseObject = new JSONObject(response);

                            } catch (JSONException e) {
                                Log.d("ObjectList", "OnPostExecute : " + e.getLocalizedMessage());
                            }
                            if (responseObject != null) {
                                int countOfRecords = responseObject.optInt("countOfRecords");
                                // The count is copied into the result so that the load-more check
                                // below can compare it with the adapter size. For normal lists the
                                // key is read from whatever the service put in the bundle,
                                // defaulting to 0.
                                result.putInt("countOfRecords", countOfRecords);
                                JSONArray objectArray = AppUtil.getObjectArray(objectId, responseObject, null);
                                if (objectArray != null) {
                                    int objectLength = objectArray.length();
                                    // Search results are merged by position rather than appended.
                                    // Rows already held from startIndex onward are overwritten,
                                    // and any further rows are added. A refresh from 0 therefore
                                    // replaces the visible page in place instead of duplicating
                                    // it.
                                    int recUpdateStartIndex = startIndex;
                                    int listSize = objectsList.size();
                                    if (objectLength > 0) {
                                        for (int i = 0; i < objectLength; i++) {
                                            if (listSize > recUpdateStartIndex) {
                                                objectsList.set(recUpdateStartIndex, objectArray.optJSONObject(i).toString());
                                            } else {
                                                objectsList.add(objectArray.optJSONObject(i).toString());
                                            }
                                            recUpdateStartIndex++;
                                        }
                                        // Calculate list size
                                        listSize = objectsList.size();
                                    }
                                    // remove the exceeded items of countOfRecord.
                                    if (listSize > countOfRecords) {
                                        // The loop removes from the tail, index i - 1, so the
                                        // indices still to be removed do not shift while the loop
                                        // runs.
                                        for (int i = listSize; i > countOfRecords; i--) {
                                            objectsList.remove(i - 1);
                                        }
                                    }
                                }
                            }
                        }
                        // Update the list after all the steps of processing.
                        if (isAdded()) {
                            // Views are touched only while the fragment is still attached, since
                            // the task can finish after the user has left the page.
                            searchAdapter.notifyDataSetChanged();
                            tvSearchLabel.setVisibility(View.VISIBLE);
                            searchHeaderDivider.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("startIndex", startIndex);
                    if (pbAsyncViewMore != null) {
                        bundle.putBoolean("isViewMore", true);
                    }
                    if (advancedSearchView != null) {
                        bundle.putBoolean("isAdvancedSearch", true);
                    }
                    // The error snack bar is shown only for the page the user is looking at, so
                    // hidden tabs do not raise errors.
                    if (getUserVisibleHint()) {
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, ObjectList.this, errorStatus, true, bundle);
                    }
                }
                // If setting has been updated we need to update the setting,
                // instantly.
                if (isSettingUpdated) {
                    AppUtil.resetConfigData(objectId, context);
                    // Check whether it is invoked from the home page
                    if (!isFromMyWorkQueue) {
                        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
                        // Refresh the parent fragment when the device is tablet.
                        if (isTablet && getParentFragment() != null) {
                            // update the setting.
                            getParentFragment().getArguments().putBoolean("isRefresh", true);
                            getParentFragment().onHiddenChanged(false);
                        } else {
                            // On phones, "fragmentName" is the tag of the page that opened this
                            // one. Only its flag is set here; the reload waits until it becomes
                            // visible.
                            String fragmentName = getArguments().getString("fragmentName", null);
                            if (fragmentName != null) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                // To set isRefresh to true if firstFragment setArguments
                                if (fragment != null && fragment.getArguments() != null) {
                                    fragment.getArguments().putBoolean("isRefresh", true);
                                }
                            }
                        }
                    }

                }
                //Make the Advanced Search view container GONE
                if (advancedSearchView != null) {
                    advancedSearchView.setVisibility(View.GONE);
                    //Makes the options menu to get updated.
                    ((Activity) context).invalidateOptionsMenu();
                }
                // Hide the view more when we are loading the View more.
                if (pbAsyncViewMore != null && isAdded()) {
                    pbAsyncViewMore.setVisibility(View.GONE);
                    int countOfRecords = result.getInt("countOfRecords", 0);
                    int listCount = 0;
                    // Allow loading more until the list is complete.
                    if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                        listCount = searchAdapter.getCount();
                    } else {
                        if (listAdapter != null && listAdapter.getCursor() != null) {
                            listCount = listAdapter.getCursor().getCount();
                        }
                    }
                    // isCalled is released only while the loaded count differs from the server
                    // total. Once every record is loaded, it stays true and the end-of-list branch
                    // in onScroll stops requesting.
                    if (listCount != countOfRecords) {
                        isCalled = false;
                    }
                }

            }
            // Hide the progress after search finishes.
            if ("search".equals(actionType) || "advancedsearch".equals(actionType)) {
                ProgressOverlay.removeProgress();
            }
            // These steps run even when the result is null, so the progress view and
            // pull-to-refresh spinners never stay stuck after a failed call.
            listContainer.setVisibility(View.VISIBLE);
            // For normal call in both case the progress indicator will be
            // removed.
            progressView.setVisibility(View.GONE);
            // Show the ListView content.
            lvObject.setVisibility(View.VISIBLE);

            //Removing all the refreshing of Swipe refresh layout.
            if (srlObjectList != null && srlObjectList.isRefreshing()) {
                srlObjectList.setRefreshing(false);
            }
            if (srlNoDataFound != null && srlNoDataFound.isRefreshing()) {
                srlNoDataFound.setRefreshing(false);
            }

        }
    }

    /**
     * Scroll listener to enable scroll list to load the required View more.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Creating the listener resets paging to the first block.
         */
        public ScrollListener() {
            staleCount = PROGRESS_INDICATOR_COUNT + 50;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Completed scroll.
            int scrollCount = (firstVisibleItem + visibleItemCount);
            // Paging works in blocks of 50 rows. staleCount starts at 51 (PROGRESS_INDICATOR_COUNT
            // + 50). Once the last visible position passes it, the next block is requested from
            // staleCount - 1 and the threshold moves 50 further. For example, firstVisibleItem 40
            // plus visibleItemCount 12 gives 52, which is more than 51, so rows are fetched from
            // index 50 and staleCount becomes 101.
            if (scrollCount > staleCount) {
                new ObjectListAsync(context, listIdentifier, objectId,
                        (staleCount - 1), keys, values, null, null)
                        .execute();
                // The threshold is moved right after the request starts, so later scroll callbacks
                // inside the same block do not start the same fetch again.
                staleCount = staleCount + 50;
            } else if (totalItemCount > 50
                    && scrollCount == totalItemCount) {
                // Call the async to load the list more.
                if (!isCalled) {
                    int currentTotalItem = totalItemCount;
                    if (currentTotalItem != 0) {
                        // totalItemCount includes the View More footer, so one is taken off to get
                        // the index of the next row. For example, 100 rows plus the footer gives
                        // 101, so the fetch starts at 100 and staleCount becomes 151.
                        currentTotalItem = currentTotalItem - 1;
                    }
                    // Set the stale count with the proper index.
                    staleCount = currentTotalItem
                            + 50
                            + PROGRESS_INDICATOR_COUNT;
                    Context context = ObjectList.this.context;
                    // When offline, no request is started and isCalled stays false. The retry
                    // bundle carries the same start index, so the snack bar action in
                    // onMessageClick can resume this exact page.
                    if (AppCommonUtil.isConnectingToInternet(context)) {
                        // That we are not initiating the async when already in
                        // progress.
                        isCalled = true;
                        // show the progress bar while loading more.
                        if (currentTotalItem != 0) {
                            pbViewMore.setVisibility(View.VISIBLE);
                        }
                        new ObjectListAsync(ObjectList.this.context, listIdentifier, objectId,
                                currentTotalItem, keys, values,
                                pbViewMore, null).execute();
                    } else {
                        // Hide the progress bar.
                        pbViewMore.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isViewMore", true);
                        bundle.putInt("startIndex", currentTotalItem);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0,
                                ObjectList.this, "Unable to connect. Try again after enabling the network connection. ",
                                true, bundle);

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Required abstract method.
        }

    }

    /**
     * To refresh again the List on Swipe Refresh
     */
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            new ObjectListAsync(context, listIdentifier, objectId,
                    0, keys, values, null, null).execute();
        }
    }

    /**
     * Handle the responses of list actions and refresh the list.
     */

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        if (responseString != null) {
            final String responseObject = responseString;

            // Handle the response after a short delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // To update the transactions.
                        if ("getSyncTransactions".equals(fromObject)) {
                            JSONObject jsonObject = new JSONObject(responseObject);
                            String responseString = jsonObject.optString("status");
                            if ("SUCCESS".equals(responseString)) {
                                // Show the toast message.
                                Toast.makeText(ObjectList.this.context, "Transactions imported.", Toast.LENGTH_LONG).show();
                            }
                        } else
                            // Remove the selected account.
                            if ("getRemoveAccount".equals(fromObject)) {
                                JSONObject jsonObject = new JSONObject(responseObject);
                                String responseString = jsonObject.optString("status");
                                if ("SUCCESS".equals(responseString)) {
                                    // To remove the selected account.
                                    JSONObject deleteJson = jsonObject.optJSONObject("idxExpenseAccount");
                                    String accountId = deleteJson.optString("expenseAccountId");
                                    // The deleted account is also removed from the local table by
                                    // _id, so the list updates before the refresh returns.
                                    ObjectList.this.context.getContentResolver().delete(com.velviza.contentproviders.ListHelper.getContentListUri(Long.valueOf(objectId)), "_id=?", new String[]{String.valueOf(accountId)});
                                    // Show the toast message.
                                    Toast.makeText(ObjectList.this.context, "Account deleted.", Toast.LENGTH_LONG).show();
                                }
                            } else if ("WorkOrderApproveReject".equals(fromObject)) {
                                //Display Toast Message WorkOrder Approved/Rejected
                                JSONObject jsonObject = new JSONObject(responseObject);
                                String sStatus = jsonObject.optString("status");
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String taskStatus = dataObject != null ? dataObject.optString("statusName") : "";
                                if ("SUCCESS".equals(sStatus)) {
                                    Toast.makeText(ObjectList.this.context, "WorkOrder " + taskStatus + ".", Toast.LENGTH_LONG).show();
                                }

                            } else if ("WorkOrderSubmit".equals(fromObject)) {
                                //Display Toast Message WorkOrder submitted
                                JSONObject jsonObject = new JSONObject(responseObject);
                                String sStatus = jsonObject.optString("status");
                                if ("SUCCESS".equals(sStatus)) {
                                    Toast.makeText(ObjectList.this.context, "WorkOrder submitted .", Toast.LENGTH_LONG).show();
                                }
                            }

                    } catch (JSONException jsonException) {
                        Log.d("ObjectList", "onHttpResponse: " + jsonException.getMessage());
                    }
                    // Remove the progress.
                    ProgressOverlay.removeProgress();
                    //Refresh Object List
                    refreshObjectListPage();
                }
            }, 1000);
        }
    }
}
