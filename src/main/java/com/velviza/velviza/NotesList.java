/*
 * Shows the notes attached to one record, named by objectId and objectRefId, in one of two modes
 * chosen from the fragment arguments. In the plain list mode, getNotesList starts a request
 * through AppUtil.startService that stores rows in the notes content provider under the key
 * "objectId : objectRefId". onReceiveResult then restarts the CursorLoader, and ListAdapter shows
 * the cursor; scrolling asks for more pages and pull-to-refresh asks again from row 0. In the
 * search mode (isFromActivitiesList), a text or advanced search goes straight over HTTP,
 * onHttpResponse collects the JSON rows in notesArray, and NotesAdapter shows them. The paging
 * fields startIndex, numRecords, countOfRecords, staleCount, isCalled and isViewMore are shared by
 * the request builders, both reply handlers and ScrollListener, so a change to one path has to
 * keep the others in step.
 */
package com.velviza.velviza;

import android.app.ActionBar;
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
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.activities.notes.NoteCreate;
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
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.github.mrengineer13.snackbar.SnackBar;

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
 * This class will handle the Notes list based on object.
 */
public class NotesList extends Fragment implements OnHttpResponse, APIResponseHandler,
        OnObjectSelect, MenuItemCompat.OnActionExpandListener, LoaderManager.LoaderCallbacks<Cursor>, SnackBar.OnMessageClickListener,OnTagSelect {
    /**
     * The last query submitted from the search view. refreshList, onMessageClick and text-search
     * paging send it again, and switchNotesList copies it into a new search fragment.
     */
    private String searchText = "";
    Spinner sp_employeeType;
    /**
     * Rows from HTTP search replies. NotesAdapter keeps a reference to this same array, so rows
     * appended for view-more show up after notifyDataSetChanged. A fresh search builds a new
     * array, and that needs a new adapter.
     */
    JSONArray notesArray;
    VelvizaHomePage velvizaHomePage;
    TextView tv_NoNotesFound, tvSearchLabel;
    ListView lv_Notes;
    /**
     * isCalled is set while a view-more request is pending so that ScrollListener does not start
     * another one; onHttpResponse and onReceiveResult clear it. isViewMore tells whether the
     * pending reply is added after the loaded rows (true) or replaces them (false).
     */
    private boolean isCalled = false, isViewMore = false;
    /**
     * isSearch and isAdvancedSearch pick the request that refreshList, onMessageClick and
     * ScrollListener repeat. They also pick which search menu item is hidden in
     * onCreateOptionsMenu.
     */
    private boolean isSearch = false;
    private boolean isAdvancedSearch = false;
    /**
     * True puts the fragment in search mode, with HTTP replies and NotesAdapter. False gives the
     * provider-backed list with a footer, a loader and pull-to-refresh.
     */
    private boolean isFromActivitiesList = false;
    private boolean isFromAppViewPage = false;
    private boolean isFromActivityViewPage = false;
    /**
     * startIndex is the offset of the next page and numRecords the page size (25), which
     * refreshList enlarges to reload every loaded row in one call. countOfRecords is the server
     * total, where -1 means unknown and still allows another page. staleCount is the row position
     * past which plain-list scrolling asks again for rows from that point; each time it moves
     * ahead by 50.
     */
    int startIndex = 0, numRecords = 25, countOfRecords = 0, staleCount = 25;
    View view;
    ActionBar actionBar;
    FloatingActionButton floatingActionButton;
    private String associationType;
    private Context context;
    private DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    /**
     * Id of the record whose notes are listed. Together with objectId it forms the list
     * identifier, so objectId 5 and objectRefId 42 give "5 : 42".
     */
    private long objectRefId;
    private String objectRefName;
    /**
     * The value "home" changes the getNotesList body to an employeeId filter and makes item taps
     * open ActivitiesFragment instead of ViewActivityObject.
     */
    private String isFrom;
    private View searchHeaderDivider;
    /**
     * objectId specifies from which list of object the list has to be populated/
     */
    private long objectId;
    /**
     * llAssociatedwithContainer holds the tag chips of the advanced search form; retrieveTagData
     * reads tags back from it when the filter is built.
     */
    private LinearLayout llay_advanceSearchContainer, llAssociatedwithContainer;
    private ImageView ivCreatedBy, ivModifiedBy, ivAddTags;
    private TextView tvCreatedOnFrom, tvModifiedOnFrom, tvModifiedOnTo, tvModifiedBy, tvCreatedBy,
            tvdp_modifiedOnFrom, tvdp_CreatedOnFrom, tvCreatedOnTo, tvdp_createdOnTo,
            tvdp_modifiedOnTo;
    EditText etNoteText;
    /**
     * Pattern used to parse the dates of the advanced search form. It stays null when
     * DefaultConstants has no user data.
     */
    private String userDateFormat;
    private ListAdapter listAdapter;
    private String analyticsScreenName;
    private MenuItem searchItem;
    ImageView iv_removeEmployee;
    /**
     * Projection for the CursorLoader. Rows are filtered on list_identifier and ordered by
     * sort_field_value.
     */
    protected final String[] NOTES_COLUMNS = {"_id", "list_identifier",
            "object_id", "object_data", "last_query_date",
            "sort_field_value"
    };

    /**
     * When set, Up from the plain list goes to the home page of the app for objectId instead of
     * going back; on search screens Up still goes back.
     */
    private boolean isFromOtherApp;
    /**
     * Progress bar inside the list footer, shown while a view-more page loads in plain list mode.
     * Search mode never creates it.
     */
    private ProgressBar pbViewMore;
    private RelativeLayout rlProgressContainer;
    private LinearLayout listContainer;
    private ScrollView svAdvancedSearch,svAdvanceSearchContent;
    SwipeRefreshLayout srlNotesList,srlNotesListNoMessage;
    /**
     * Tags picked in the advanced search form. The same list is handed to Tags on each opening, so
     * earlier picks carry over.
     */
    private List<DropDown> addedList;
    private NotesAdapter notesAdapter =null;
    /**
     * A NoteCreate built in advanced search mode. It draws the search fields and returns the
     * filter through getAdvancedSearchParams.
     */
    ActivitiesCreate activitiesCreate;
    /**
     * The last advanced-search parameters, kept so that paging, retry and refresh run the same
     * query again without reading the form.
     */
    private ConnectionList advanceSearchParams = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is shared with the activity lists, which is why the view ids carry activity
        // names.
        view = inflater.inflate(R.layout.activities_list,
                container, false);
        floatingActionButton = (FloatingActionButton)view.findViewById(R.id.fab_createaction);
        int color = getResources().getColor(R.color.primary);
        floatingActionButton.setColor(color);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context = getActivity();
        tv_NoNotesFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        lv_Notes = (ListView) view.findViewById(R.id.lv_activities);
        tvSearchLabel = (TextView)view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        llay_advanceSearchContainer = (LinearLayout)view.findViewById(R.id.ll_advanced_search_container);
        rlProgressContainer = (RelativeLayout)view.findViewById(R.id.rl_progressContainer);
        listContainer = (LinearLayout)view.findViewById(R.id.ll_list_container);
        srlNotesList = (SwipeRefreshLayout)view.findViewById(R.id.srl_activities_list);
        srlNotesListNoMessage = (SwipeRefreshLayout)view.findViewById(R.id.srl_activities_no_message);
        svAdvancedSearch = (ScrollView)view.findViewById(R.id.sv_advanced_search);
        // Pull-to-refresh starts off. It is turned on further down only in plain list mode, and
        // again by onReceiveResult after a reply that has rows.
        srlNotesList.setEnabled(false);
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        actionBar = getActivity().getActionBar();
        notesArray = new JSONArray();
        numRecords = 25;
        addedList = new ArrayList<>();

        tv_NoNotesFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nonotes, 0, 0);
        tv_NoNotesFound.setText("No notes found.");

        // An argument that is absent falls back to "" for strings and 0 for ids.
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
        isFromOtherApp = getArguments().getBoolean("isFromOtherApp", false);
        isFromAppViewPage = getArguments().getBoolean("isAppViewPage", false);
        isFromActivityViewPage = getArguments().getBoolean("isActivityViewPage", false);
        isFromActivitiesList = getArguments().getBoolean("isFromActivitiesList", false);
        // Only a null name is replaced here: null and "Notes" both end as "Notes", and any other
        // name is kept for the action bar title.
        objectRefName = (!"Notes".equals(objectRefName) && objectRefName != null) ? objectRefName : "Notes";
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : "";
        // The screen name for analytics has an email form and a form that contains the association
        // type. When getObjectToApp returns a non-empty app name for objectId, that name replaces
        // both forms.
        if(objectId == AppConstants.OBJECT_EMAIL) {
            analyticsScreenName = getResources().getString(R.string.homepage)  +": Emails: Details :Notes";
        } else {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": " + associationType + ":Collaboration : Details :Notes";
        }
        if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
            analyticsScreenName=commonUtil.getObjectToApp(String.valueOf(objectId))+": Collaboration :Notes";
        }
        UserData userData = defaultConstants.getUserData();
        if(userData != null) {
            userDateFormat = userData.getDateFormat();
        }
        // Search mode: the flags and query come from the bundle that switchNotesList builds.
        if(isFromActivitiesList) {
            isAdvancedSearch = getArguments().getBoolean("isAdvancedSearch", false);
            isSearch = getArguments().getBoolean("isSearch", false);
            // Advanced search opens with the form shown and the list hidden. NoteCreate, given
            // actionType "AdvancedSearch" and isCreate false, draws the fields into the container.
            // No request is sent until the Search menu item runs switchAdvanceSearch.
            if(isAdvancedSearch) {
                svAdvancedSearch.setVisibility(View.VISIBLE);
                llay_advanceSearchContainer.setVisibility(View.VISIBLE);
                lv_Notes.setVisibility(View.GONE);
                activitiesCreate = new NoteCreate();
                Bundle advancedSearchBundle = new Bundle();
                advancedSearchBundle.putLong("objectId", objectId);
                advancedSearchBundle.putLong("objectRefId", objectRefId);
                advancedSearchBundle.putString("isFrom",isFrom);
                advancedSearchBundle.putString("actionType","AdvancedSearch");
                advancedSearchBundle.putBoolean("isCreate", false);
                activitiesCreate.initActivityCreate(getActivity(),getFragmentManager(),advancedSearchBundle);
                activitiesCreate.renderView(llay_advanceSearchContainer);
                analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.advanced_search);
            } else {
                // A text search starts at once with the query from the arguments, using startIndex
                // 0 and numRecords 25.
                searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : null;
                getNotesBySearchText(searchText);
            }
            // Search mode has no footer view, so the paging checks in ScrollListener compare
            // totalItemCount with the row count directly.
            lv_Notes.setOnScrollListener(new ScrollListener());
        } else {
            // The cached rows for this record decide how the first request runs. With an empty
            // cache, the request is sent as view-more, with countOfRecords 0 and isCalled set so
            // that scrolling starts nothing until onReceiveResult. With cached rows,
            // countOfRecords becomes -1 (unknown) so further pages stay possible, and the request
            // updates the rows already in place.
            String listIdentifier = objectId + " : " + objectRefId;
            Cursor cursor = getActivity().getContentResolver().query(ListHelper.NOTES_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
            if (cursor.getCount() == 0 ) {
                isCalled = true;
                isViewMore = true;
                countOfRecords = 0;
            } else {
                countOfRecords = -1;
                isViewMore = false;
            }
            cursor.close();
            // startIndex is still 0 here, so this asks for the first page of numRecords rows.
            getNotesList(startIndex,isViewMore);
            // The footer is added before onActivityCreated sets the adapter. It counts as one item
            // in totalItemCount, and ScrollListener subtracts that one when it works out the next
            // offset.
            View vViewMoreFooter = LayoutInflater.from(context).inflate(R.layout.view_more_footer, lv_Notes,false);
            pbViewMore = (ProgressBar) vViewMoreFooter.findViewById(R.id.pb_view_more);
            pbViewMore.setVisibility(View.GONE);
            lv_Notes.addFooterView(vViewMoreFooter,null,false);
            lv_Notes.setFooterDividersEnabled(false);
        }


        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        // A tap hands the viewer what it needs to step through the same list: the provider URI and
        // list identifier for plain mode, the loaded rows for search mode, and the tapped
        // position.
        lv_Notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle listDataBundle = new Bundle();
                listDataBundle.putString("objectRefName", objectRefName);
                listDataBundle.putLong("objectRefId", objectRefId);
                listDataBundle.putLong("objectId", objectId);
                listDataBundle.putString("isFrom", isFrom);
                listDataBundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
                // In search mode the rows exist only in notesArray, not in the provider, so they
                // are passed as a JSON string.
                if(isFromActivitiesList&&notesArray!=null){
                    listDataBundle.putString("activityList",notesArray.toString());
                }
                String associated = associationType;
                if("home".equals(isFrom)){
                    associated = "Note";
                }
                listDataBundle.putString("associationType", associated);


                listDataBundle.putString("activityType", "Notes");
                listDataBundle.putString("providerURIList", ListHelper.NOTES_LIST_URI.toString());
                String listIdentifier = objectId + " : " + objectRefId;
                listDataBundle.putString("listIdentifierId", listIdentifier);

                // When this list sits inside a parent fragment, the parent's tag is passed on, so
                // a later isRefresh flag set by name (see onHiddenChanged) reaches the host rather
                // than this child.
                String fragmentName = getTag();
                if(getParentFragment()!=null) {
                    fragmentName = getParentFragment().getTag();
                }
                listDataBundle.putString("fragmentName",fragmentName);

                listDataBundle.putInt("indexPosition", position);
                Fragment viewNotes;
                // "home" opens ActivitiesFragment with an empty right menu list; any other caller
                // opens ViewActivityObject.
                if("home".equals(isFrom)){
                    ArrayList<String> rightMenuList = new ArrayList<>();
                    listDataBundle.putStringArrayList("rightMenuList", rightMenuList);
                    viewNotes = new ActivitiesFragment();
                }else{
                    viewNotes = new ViewActivityObject();
                }
                viewNotes.setArguments(listDataBundle);
                String tagName;
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "Activity_ViewActivityNotes";
                } else {
                    tagName = "AppView_ViewActivityNotes";
                }
                // The tag carries both ids, so each record gets its own viewer, for example
                // "AppView_ViewActivityNotes_5_42".
                tagName = tagName + "_" + objectId + "_" + objectRefId;
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(viewNotes, tagName);
                }
            }
        });

        // Plain mode only: the create button is shown, and the list layout and the empty-state
        // layout share one PullToRefresh listener.
        if(!isFromActivitiesList) {
            floatingActionButton.setVisibility(View.VISIBLE);
            srlNotesList.setEnabled(true);
            srlNotesList.setColorSchemeResources(android.R.color.holo_green_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_purple);
            PullToRefresh pullToRefresh = new PullToRefresh();
            srlNotesList.setOnRefreshListener(pullToRefresh);
            srlNotesListNoMessage.setColorSchemeResources(android.R.color.holo_green_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_orange_dark,
                    android.R.color.holo_purple);
            srlNotesListNoMessage.setOnRefreshListener(pullToRefresh);

        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    boolean isCreate = true;
                    // For contacts, the create right comes from ContactConstants; every other
                    // object may create notes here.
                    if(objectId==AppConstants.OBJECT_CONTACTS){
                    ContactConstants contactConstants=ContactConstants.getContactConstantsInstance();
                    isCreate=contactConstants.getIsNoteCreate();

                }
                if (isCreate) {
                    // switchCreateNote splits this at "_" and sends "New" as the actionType.
                    switchCreateNote("Notes_New");
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);

                }

            }
        });



        // Sets the action bar title and subtitle at creation in the same way as when the fragment
        // is shown again, and runs a pending isRefresh.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Plain mode: the progress container stays up until the loader or a service reply brings
        // rows. ListAdapter starts with no cursor and gets one in onLoadFinished; loader 0 is
        // restarted in onReceiveResult.
        if(!isFromActivitiesList) {
            rlProgressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            listAdapter = new ListAdapter(getActivity(), null, false, AppConstants.OBJECT_ACTIVITIES, "Notes",null);
            lv_Notes.setAdapter(listAdapter);
            lv_Notes.setOnScrollListener(new ScrollListener());
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablet view pages the fragment adds to the host's menu and hides the unread item only
        // on the activity view page. Phone view pages inflate nothing, and other screens inflate
        // activities_menu. The findItem calls below expect search, create and advanced search
        // items in whatever menu results.
        if ((isFromActivityViewPage || isFromAppViewPage) && velvizaHomePage.isTablet()) {
            if (isFromActivityViewPage) {
                MenuItem readUnread = menu.findItem(R.id.action_unread);
                readUnread.setVisible(false);
            }
        } else if(isFromActivityViewPage || isFromAppViewPage){
            // Non-tablet view pages keep the host's menu as it is.
        }
        else {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        // The search item collapses into a SearchView; the create item is hidden because the
        // floating button creates notes.
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_notes));
        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);
        MenuItem advncedSearchItem = menu.findItem(R.id.action_advanced_search);
        advncedSearchItem.setVisible(true);
        // A text-search screen hides advanced search, and an advanced-search screen hides text
        // search.
        if (isSearch || isAdvancedSearch) {
            if (isSearch) {
                advncedSearchItem.setVisible(false);
            } else {
                searchItem.setVisible(false);
            }
        }
        // While the form is on screen, the advanced search item becomes an always-shown "Search"
        // button, which submits the form through switchAdvanceSearch.
        if (isAdvancedSearch && llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
            advncedSearchItem.setTitle(getResources().getString(R.string.search));
            advncedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            searchItem.setVisible(false);
        } else {
            advncedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            advncedSearchItem.setTitle(getResources().getString(R.string.advanced_search));
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search_notes));
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
            // A text-search screen opens with the search view expanded and holding the current
            // query, with focus and keyboard cleared so that the results stay in view.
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
                    // On a text-search screen the query runs again in place from row 0; from any
                    // other screen a new search-mode fragment is opened. Returning false leaves
                    // the SearchView's own submit handling in place.
                    searchText = query.trim();
                    if (isFromActivitiesList && isSearch) {
                        startIndex = 0;
                        isViewMore = false;
                        getNotesBySearchText(query.trim());
                    } else {
                        switchNotesList(true, true, false);
                    }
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
        // Before any item is handled, the snackbar call that onPause makes is repeated. An
        // expanded search view is then collapsed, which runs onMenuItemActionCollapse and, on a
        // text-search screen, pops the back stack.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case R.id.action_advanced_search:
                switchAdvanceSearch();
                break;
            case android.R.id.home:
                // Up from a plain list opened from another app returns to that app's home page for
                // objectId; in every other case it acts as Back.
                if (isFromOtherApp && !isSearch && !isAdvancedSearch) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
        // Only picks from the Tags screen, which reports fromObj "Tags", update the tag chips of
        // the form.
        if("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llAssociatedwithContainer, addedList, removedList);
        }
    }



    /**
     * There are three cases. In advanced mode with the form visible, paging is reset and the
     * form's parameters are searched, and nothing is sent when getAdvancedSearchParams returns
     * null. In advanced mode with results showing, the form is drawn again and the menu rebuilt.
     * Outside advanced mode, a new fragment opens in advanced mode.
     */
    private void switchAdvanceSearch() {
        if(isAdvancedSearch) {
            if(llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
                lv_Notes.scrollTo(0,0);
                isViewMore = false;
                startIndex = 0;
                numRecords = 25;
                advanceSearchParams = activitiesCreate.getAdvancedSearchParams();
                if(advanceSearchParams != null) {
                    getNotesByAdvancedSearch(advanceSearchParams);
                }
            } else {
                tvSearchLabel.setVisibility(View.GONE);
                searchHeaderDivider.setVisibility(View.GONE);
                llay_advanceSearchContainer.setVisibility(View.VISIBLE);
                activitiesCreate.renderView(llay_advanceSearchContainer);
                svAdvancedSearch.setVisibility(View.VISIBLE);
                getActivity().invalidateOptionsMenu();
                }
            } else {
                switchNotesList(true, false, true);
            }

    }



    /**
     * The parameters hide the fields of the same names and become the new fragment's mode flags.
     * Ids, name, association type and the current searchText are copied across.
     */
    private void switchNotesList(boolean isFromActivitiesList, boolean isNormalSearch, boolean isAdvancedSearch){
        NotesList notesList = new NotesList();
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putBoolean("isFromActivitiesList", isFromActivitiesList);
        bundle.putBoolean("isSearch", isNormalSearch);
        bundle.putString("isFrom",isFrom);
        bundle.putBoolean("isAdvancedSearch", isAdvancedSearch);
        bundle.putString("searchText", searchText);
        String fragmentName = getTag();
        if(getParentFragment() != null) {
             fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName",fragmentName);
        bundle.putString("associationType", associationType);
        notesList.setArguments(bundle);
        String tagName;
        if (objectId == AppConstants.OBJECT_EMAIL) {
            tagName = "Activity_Notes_List_Search";
        } else {
            tagName = "AppView_Notes_List_Search";
        }
        tagName = tagName + "_" + objectId + "_" + objectRefId;
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(notesList, tagName);
        }

    }

    /**
     * view must be "prefix_action" with at least one underscore; element 1 of the split becomes
     * actionType, so "Notes_New" gives "New".
     */
    private void switchCreateNote(String view) {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("isFrom", isFrom);
        String fragmentName = getTag();
        if(getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        bundle.putString("fragmentName",fragmentName);
        bundle.putString("actionType", view.split("_")[1]);
        Fragment createNote = new NoteCreate();
        createNote.setArguments(bundle);
        String tagName;
        if (objectId == AppConstants.OBJECT_EMAIL) {
            tagName = "Activity_Notes_New";
        } else {
            tagName = "AppView_Notes_New";
        }
        tagName = tagName + "_" + objectId + "_" + objectRefId;
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(createNote, tagName);
        }

    }

    /**
     * Inflates the notes advanced search form into the container and wires its date fields,
     * employee pickers and tag picker. removedList is shared between the tag picker and
     * onTagSelect for as long as this form lives.
     */
    private void renderAdvanceSearchLayout() {
        final Map<String,DropDown> removedList = new HashMap<>();
        View advanceSearchLayout = LayoutInflater.from(context).inflate(R.layout.notes_advance_search, null, false);
        etNoteText = (EditText) advanceSearchLayout.findViewById(R.id.note_text);
        tvModifiedOnFrom = (TextView) advanceSearchLayout.findViewById(R.id.modified_on_advance_date_from);
        tvdp_modifiedOnFrom = (TextView) advanceSearchLayout.findViewById(R.id.modified_on_from_datepicker);
        tvModifiedOnTo = (TextView) advanceSearchLayout.findViewById(R.id.modified_on_advance_date_to);
        tvdp_modifiedOnTo = (TextView) advanceSearchLayout.findViewById(R.id.modified_on_to_datepciker);
        tvCreatedOnFrom = (TextView) advanceSearchLayout.findViewById(R.id.created_on_advance_date_from);
        tvdp_CreatedOnFrom = (TextView) advanceSearchLayout.findViewById(R.id.created_on_from_datepicker);
        tvCreatedOnTo = (TextView) advanceSearchLayout.findViewById(R.id.created_on_advance_date_to);
        tvdp_createdOnTo = (TextView) advanceSearchLayout.findViewById(R.id.created_on_to_datepciker);
        tvCreatedBy = (TextView) advanceSearchLayout.findViewById(R.id.search_created_by);
        ivCreatedBy = (ImageView) advanceSearchLayout.findViewById(R.id.iv_search_created_by);
        tvModifiedBy = (TextView) advanceSearchLayout.findViewById(R.id.tv_modified_by);
        ivModifiedBy = (ImageView) advanceSearchLayout.findViewById(R.id.iv_modified_by);
        ivAddTags = (ImageView) advanceSearchLayout.findViewById(R.id.associated_with);
        llAssociatedwithContainer = (LinearLayout) advanceSearchLayout.findViewById(R.id.ll_associatedwith_container);
        svAdvanceSearchContent = (ScrollView)advanceSearchLayout.findViewById(R.id.advance_scrollview);
        llay_advanceSearchContainer.addView(advanceSearchLayout);


        // The field is turned off while the picker opens and on again 100 ms later, so a quick
        // second tap does not show a second picker dialog. The field is handed to DatePicker, and
        // getAdvancedSearchJSonData later reads its text.
        tvModifiedOnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvModifiedOnFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvModifiedOnFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifiedOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        // The calendar icon forwards to its field's listener and guards itself with the same 100
        // ms switch-off. The three icons below work the same way.
        tvdp_modifiedOnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvdp_modifiedOnFrom.setEnabled(false);
                tvModifiedOnFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvdp_modifiedOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvModifiedOnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvModifiedOnTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvModifiedOnTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvModifiedOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvdp_modifiedOnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvdp_modifiedOnTo.setEnabled(false);
                tvModifiedOnTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvdp_modifiedOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvCreatedOnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCreatedOnFrom.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvCreatedOnFrom, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreatedOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvdp_CreatedOnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvdp_CreatedOnFrom.setEnabled(false);
                tvCreatedOnFrom.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvdp_CreatedOnFrom.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvCreatedOnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCreatedOnTo.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvCreatedOnTo, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvCreatedOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        tvdp_createdOnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvdp_createdOnTo.setEnabled(false);
                tvCreatedOnTo.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvdp_createdOnTo.setEnabled(true);
                    }
                }, 100);
            }
        });

        // The employee picker opens only when online. SalesRep gets this fragment as its callback,
        // and onObjectSelect receives the choice under "Created By".
        tvCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonUtil.isConnectingToInternet()){
                    Fragment createdByFragment = new SalesRep(NotesList.this, "Created By");
                    Bundle bundle = new Bundle();
                    bundle.putString("analytics_screenName",analyticsScreenName);
                    createdByFragment.setArguments(bundle);
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(createdByFragment, "CreatedBy");
                    }
                }else{
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }

            }
        });

        // The icon doubles as a clear button. With an empty field it opens the picker; with a
        // filled field it clears the text, sets the id back to -1 and restores the pick icon.
        // onObjectSelect swaps in the remove icon.
        ivCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(tvCreatedBy.getText().toString().trim())) {
                    tvCreatedBy.performClick();
                } else {
                    tvCreatedBy.setText("");
                    tvCreatedBy.setId(-1);

                    ivCreatedBy.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        });
        tvModifiedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonUtil.isConnectingToInternet()){
                    Fragment createdByFragment = new SalesRep(NotesList.this, "Modified By");
                    Bundle bundle = new Bundle();
                    bundle.putString("analytics_screenName",analyticsScreenName);
                    createdByFragment.setArguments(bundle);
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchFragment(createdByFragment, "ModifiedBy");
                    }
                }else{
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }

            }
        });

        ivModifiedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(tvModifiedBy.getText().toString().trim())) {
                    tvModifiedBy.performClick();
                } else {
                    tvModifiedBy.setText("");
                    tvModifiedBy.setId(-1);
                    ivModifiedBy.setImageResource(R.drawable.ic_action_next_item);
                }

            }
        });

        // Tags gets the chip container and both tag lists and reports the picks back through
        // onTagSelect with "Tags".
        ivAddTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(commonUtil.isConnectingToInternet()){

                    AppCommonUtil.hideSoftKeyboard(context, v);
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
                    if (velvizaHomePage != null) {
                        Tags tags=new Tags();
                        tags.initTags(NotesList.this,AppConstants.OBJECT_ACTIVITIES,"Tags",llAssociatedwithContainer,addedList,removedList,defaultConstants.getActivitiesTagsList());
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Tags");
                        bundle.putString("headerTitle", objectRefName);
                        bundle.putString("analytics_screenName", analyticsScreenName + ": " + getResources().getString(R.string.calendar_string) + ": " + getResources().getString(R.string.advanced_search));
                        bundle.putBoolean("isCreate",false);
                        tags.setArguments(bundle);
                        velvizaHomePage.switchFragment(tags, "Tags");
                    }

                }else{
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }

            }
        });

    }

    /**
     * Builds the JSON filter from the form, adding only fields that are filled. The lastUpdateDate
     * and creationDate objects are always added, even when empty. Paging is reset first, so
     * results start at row 0 with pages of 25.
     */
    private void getAdvancedSearchJSonData() {

        lv_Notes.scrollTo(0, 0);
        isViewMore = false;
        startIndex = 0;
        numRecords = 25;
        JSONObject searchData = new JSONObject();
        MessageLogger logger = MessageLogger.getLoggerInstance();
        try {
            // The same objectId rule as the other request builders: an activities record with
            // association "Emails" sends the fixed id "177".
            if(objectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)) {
                searchData.put("objectId",  "177");
            } else {
                searchData.put("objectId",  objectId);
            }
            searchData.put("objectRefId", objectRefId);
            if (!"".equals(etNoteText.getText().toString().trim())) {
                searchData.put("noteText", etNoteText.getText().toString().trim());
            }
            if (!"".equals(tvModifiedBy.getText().toString().trim())) {
                // The employee id is the view id that onObjectSelect stored on the text field.
                searchData.put("lastUpdatedByEmployeeId",tvModifiedBy.getId());
            }
            if (!"".equals(tvCreatedBy.getText().toString().trim())) {
                searchData.put("employeeId",tvCreatedBy.getId());
            }
            // Tags picked on the form arrive as "labels". Each label loses id and labelName and
            // gets the activities object id, and the array is then sent as "tags".
            searchData = commonUtil.retrieveTagData(searchData,llAssociatedwithContainer,false);
            if(searchData.has("labels")){
                JSONArray labelsArray=searchData.optJSONArray("labels");
                if(labelsArray!=null&&labelsArray.length()>0) {
                    for (int i = 0; i < labelsArray.length(); i++) {
                        JSONObject labelObject = (JSONObject) labelsArray.get(i);
                        labelObject.remove("id");
                        labelObject.remove("labelName");
                        labelObject.put("objectId",AppConstants.OBJECT_ACTIVITIES);
                    }
                }
                searchData.put("tags",labelsArray);
                searchData.remove("labels");

            }
            // When both ends of a range are filled, they are parsed with the user's pattern. A
            // start after the end shows a warning and returns with no request sent, while equal
            // dates pass because after is strict. A range with only one end is sent without any
            // check.
            SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat);
            Date dateModifiedOnFrom = null, dateModifiedOnTo = null;
            if (!"".equals(tvModifiedOnFrom.getText().toString()) && !"".equals(tvModifiedOnTo.getText().toString())) {
                dateModifiedOnFrom = dateFormat.parse(tvModifiedOnFrom.getText().toString());
                dateModifiedOnTo = dateFormat.parse(tvModifiedOnTo.getText().toString());
            }
            JSONObject lastUpdateObject = new JSONObject();
            if (!"".equals(tvModifiedOnFrom.getText().toString())) {
                lastUpdateObject.put("from", tvModifiedOnFrom.getText().toString());
            }
            if (!"".equals(tvModifiedOnTo.getText().toString())) {
                lastUpdateObject.put("to", tvModifiedOnTo.getText().toString());
            }
            searchData.put("lastUpdateDate", lastUpdateObject);
            if (dateModifiedOnFrom != null && dateModifiedOnTo != null) {
                if (dateModifiedOnFrom.after(dateModifiedOnTo)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.", 1, null, null, 0, null);
                    return;
                }
            }

            Date dateCreatedOnFrom = null, dateCreatedOnTo = null;
            if (!"".equals(tvCreatedOnFrom.getText().toString()) && !"".equals(tvCreatedOnTo.getText().toString())) {
                dateCreatedOnFrom = dateFormat.parse(tvCreatedOnFrom.getText().toString());
                dateCreatedOnTo = dateFormat.parse(tvCreatedOnTo.getText().toString());
            }
            JSONObject createdOnObject = new JSONObject();
            if (!"".equals(tvCreatedOnFrom.getText().toString())) {
                createdOnObject.put("from", tvCreatedOnFrom.getText().toString());
            }
            if (!"".equals(tvCreatedOnTo.getText().toString())) {
                createdOnObject.put("to", tvCreatedOnTo.getText().toString());
            }
            searchData.put("creationDate", createdOnObject);
            if (dateCreatedOnFrom != null && dateCreatedOnTo != null) {
                if (dateCreatedOnFrom.after(dateCreatedOnTo)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.", 1, null, null, 0, null);
                    return;
                }
            }
        } catch (JSONException e) {
            // On a JSON or parse error the message is logged and the request still goes out with
            // the fields built up to that point.
            logger.log("NotesList", "renderAdvanceSearchLayout :: btn_advanceSearch : onClick", e.getMessage());
        } catch (ParseException e) {
            logger.log("NotesList", "renderAdvanceSearchLayout :: btn_advanceSearch : onClick", e.getMessage());
        }


        // The list is kept in advanceSearchParams so that paging and retry repeat it.
        // getNotesByAdvancedSearch puts the current paging values in front of it.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", numRecords + ""));
        params.add(new VelvizaNameValuePair("creationDateTo", ""));
        params.add(new VelvizaNameValuePair("isFrom", "App"));
        params.add(new VelvizaNameValuePair("b", "1"));

        params.add(new VelvizaNameValuePair("searchNoteData", searchData.toString()));
        advanceSearchParams = params;
        getNotesByAdvancedSearch(params);
    }

    /**
     * Sends only when online; otherwise a connection snackbar appears whose retry comes back
     * through onMessageClick. isAdvancedSearch is set so that retries, refresh and scrolling route
     * here, and the reply reaches onHttpResponse under "getNotes".
     */
    private void getNotesByAdvancedSearch(ConnectionList params) {

        if(commonUtil.isConnectingToInternet()) {
            isAdvancedSearch = true;
            ConnectionList advancedSearchParams = new ConnectionList();
            advancedSearchParams.add(new VelvizaNameValuePair("startIndex",startIndex + ""));
            advancedSearchParams.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
            advancedSearchParams.add(new VelvizaNameValuePair("numRecords",numRecords + ""));
            advancedSearchParams.add(new VelvizaNameValuePair("b", "1"));
            advancedSearchParams.add(new VelvizaNameValuePair("creationDateTo", ""));
            advancedSearchParams.addAll(params);
            commonUtil.executeHttpCall(context, "dao/note?a=getNotesByAdvancedSearch",  advancedSearchParams, this, "post" , "getNotes",false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"Unable to connect. Try again after enabling the network connection. ",true);
        }
    }

    /**
     * Text search: the query is trimmed, and the paging values are taken from the fields, so
     * callers reset startIndex first when they want a new result set.
     */
    private void getNotesBySearchText(String searchNote) {
        if(commonUtil.isConnectingToInternet()) {
            String url = "dao/note?a=getNotesBySearchText";
            ConnectionList params = new ConnectionList();
            if(objectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)) {
                params.add(new VelvizaNameValuePair("selectedObjectId",  "177"));
            } else {
                params.add(new VelvizaNameValuePair("selectedObjectId",  String.valueOf(objectId)));
            }
            params.add(new VelvizaNameValuePair("selectedObjectRefId", String.valueOf(objectRefId)));
            params.add(new VelvizaNameValuePair("noteSearchText",searchNote.trim()));
            params.add(new VelvizaNameValuePair("b","1"));
            params.add(new VelvizaNameValuePair("startIndex", startIndex + ""));
            params.add(new VelvizaNameValuePair("numRecords", numRecords + ""));
            // This local hides the field: it depends on objectId alone, with "home" for the
            // activities object and "App" otherwise, not on the isFrom argument.
            String isFrom;
            if (objectId == AppConstants.OBJECT_ACTIVITIES) {
                isFrom = "home";
            } else {
                isFrom = "App";
            }
            params.add(new VelvizaNameValuePair("isFrom", isFrom));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url, params, this, "post" , "getNotes",false);
        } else {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(),0,this,"Unable to connect. Try again after enabling the network connection. ",true);
        }
    }

    /**
     * keys and values are parallel lists, where key i pairs with value i, so every add goes in
     * matching pairs. For "home", noteData carries the employee filter, for example
     * {"employeeId":42}; other callers send the selected ids with an empty noteData "{}".
     */
    private void getNotesList(int mStartIndex, boolean isViewMore){
        String url ="https://api.crm-host.example/app/dao/note?a=getNotes";
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        JSONObject noteData = new JSONObject();
        if("home".equals(isFrom)){
            try {
                noteData.put("employeeId",objectRefId);
            } catch (JSONException e) {
                Log.d("NotesList","getNotesList : "+e.getLocalizedMessage());
            }
            keys.add("noteData");
            values.add(noteData.toString());

            keys.add("isFrom");
            values.add("home");

            keys.add("b");
            values.add("1");
        }else{
            if(objectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)) {
                keys.add("selectedObjectId");
                values.add(String.valueOf("177"));
            } else {
                keys.add("selectedObjectId");
                values.add(String.valueOf(objectId));
            }


            keys.add("selectedObjectRefId");
            values.add(String.valueOf(objectRefId));

            keys.add("noteData");
            values.add(noteData.toString());

            keys.add("isFrom");
            values.add("App");

            keys.add("b");
            values.add("1");
        }


        keys.add("startIndex");
        values.add(String.valueOf(mStartIndex));

        keys.add("numRecords");
        values.add(String.valueOf(numRecords));

        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());

        // The service gets the list identifier and provider URI that the loader queries, so stored
        // rows show up through onLoadFinished. This fragment receives onReceiveResult, which reads
        // isViewMore back from the result bundle.
        AppUtil.startService(context, url, AppConstants.OBJECT_ACTIVITIES, keys, values, mStartIndex, objectId + " : " + objectRefId, NotesList.this, ListHelper.NOTES_LIST_URI, null, "notes_list","Notes",isViewMore);
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException {
        // A null body, or a reply that arrives while the fragment is not visible, only refreshes
        // the adapter and clears isCalled and the progress overlay.
        if (responseString != null && isVisible()) {
            JSONObject responseData;
            if ("getNotes".equals(fromObject)) {
                if(isSearch || isAdvancedSearch) {
                    tvSearchLabel.setText(context.getResources().getString(R.string.notes_string) + " " + context.getResources().getString(R.string.search_results));
                    tvSearchLabel.setVisibility(View.VISIBLE);
                    searchHeaderDivider.setVisibility(View.VISIBLE);
                }
                lv_Notes.setVisibility(View.VISIBLE);
                // The first results after the form is submitted hide the form and rebuild the
                // menu, so the item turns back into "Advanced Search".
                if(isAdvancedSearch && llay_advanceSearchContainer.getVisibility() == View.VISIBLE) {
                    svAdvancedSearch.setVisibility(View.GONE);
                    llay_advanceSearchContainer.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                }
                // The offset moves past the rows just asked for. From 0 with 25 it becomes 25;
                // after refreshList asked for 75 from 0, it becomes 75. The page size then returns
                // to 25.
                startIndex += numRecords;
                numRecords = 25;
                responseData = new JSONObject(responseString);
                countOfRecords = responseData.optInt("countOfRecords");
                JSONArray tempNotesArray = responseData.optJSONArray("data");
                // A new query replaces the rows, and a view-more reply adds to the array
                // NotesAdapter already holds. A missing "data" array adds nothing.
                if (!isViewMore || notesArray == null) {
                    notesArray = new JSONArray();
                }
                if(tempNotesArray!=null) {
                    for (int i = 0; i < tempNotesArray.length(); i++) {
                        notesArray.put(tempNotesArray.get(i));
                    }
                }
                // With no rows at all, the no-data layout replaces the list, and its
                // pull-to-refresh stays off.
                if (notesArray != null) {
                    if (notesArray.length() == 0) {
                        srlNotesListNoMessage.setVisibility(View.VISIBLE);
                        srlNotesListNoMessage.setEnabled(false);
                        lv_Notes.setVisibility(View.GONE);
                    } else {
                        srlNotesListNoMessage.setVisibility(View.GONE);
                        srlNotesListNoMessage.setEnabled(false);
                        lv_Notes.setVisibility(View.VISIBLE);
                    }
                    // A replacement needs a new adapter because the old one still points at the
                    // previous array; view-more only needs a redraw.
                    if (!isViewMore) {
                        notesAdapter = new NotesAdapter(context, R.layout.list_item_row, notesArray);
                        lv_Notes.setAdapter(notesAdapter);
                    } else {
                        if(notesAdapter!=null) {
                            notesAdapter.notifyDataSetChanged();
                        }
                    }
                    isCalled = false;
                }
                ProgressOverlay.removeProgress();
            }
        } else {

            if(notesAdapter != null) {
                notesAdapter.notifyDataSetChanged();
            }
            isCalled = false;
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgPageContainer) {
        // data is split at "~~" and only the first part is shown. The id is parsed as an int and
        // kept as the view id for the search filter, so a non-numeric id throws
        // NumberFormatException.
        if ("Created By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tvCreatedBy.setText(assignedToData[0]);
            tvCreatedBy.setId(Integer.parseInt(id));
            ivCreatedBy.setImageResource(R.drawable.ic_action_remove);
        } else if ("Modified By".equals(fromObj)) {
            String[] assignedToData = data.split("~~");
            tvModifiedBy.setText(assignedToData[0]);
            tvModifiedBy.setId(Integer.parseInt(id));
            ivModifiedBy.setImageResource(R.drawable.ic_action_remove);
        }
    }

    /**
     * Reloads everything loaded so far in one request: startIndex 50 with numRecords 25 becomes
     * one call for 75 rows from row 0. staleCount goes back to 25, and the reply replaces rows
     * instead of appending.
     */
    private void refreshList() {
        numRecords = startIndex + numRecords;
        startIndex = 0;
        staleCount= 25;
        isViewMore = false;
        if(isSearch) {
            getNotesBySearchText(searchText);
        } else if (isAdvancedSearch) {
            getNotesByAdvancedSearch(advanceSearchParams);
        } else  {
            getNotesList(startIndex,false);
        }

    }


    /**
     * Runs from onCreateView and each time the fragment is shown again, to reset the action bar
     * and act on a pending isRefresh.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public void onHiddenChanged(boolean hidden) {
        String fragmentName;
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The title is read again from the arguments. A missing name keeps the value set in
            // onCreateView.
            objectRefName = getArguments().getString("objectRefName", objectRefName);
            String actionBarSubTitle = null;
            String actionBarTitle = objectRefName;
            if(isAdvancedSearch) {
                actionBarSubTitle = "Advanced Search";
            } else {
                if(!"home".equals(isFrom)){
                    actionBarSubTitle = "Notes";
                }

            }
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            // On tablets a nested list leaves the action bar to its host.
            if (velvizaHomePage != null &&  !(velvizaHomePage.isTablet() && getParentFragment() != null) ) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            if(getArguments()!=null) {
                // The isRefresh flag is used once. It is cleared here and passed on to the
                // fragment named fragmentName so that one reloads too, then this list reloads.
                // objectRefId is read again first, so the reload uses the id stored in the
                // arguments.
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                 if (isRefresh) {
                    objectRefId = getArguments().containsKey("objectRefId") ?getArguments().getLong("objectRefId") : 0;
                    getArguments().putBoolean("isRefresh", false);
                    fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                    refreshList();
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and repeats the snackbar call made before menu actions.
        AppCommonUtil.hideSoftKeyboard(context, view);
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the search view on a text-search screen pops the back stack. Returning true lets
        // the collapse proceed on every screen.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        return true;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The same filter and order as the cache check in onCreateView.
        String listIdentifier = objectId + " : " + objectRefId;
        CursorLoader cursorLoader = new CursorLoader(getActivity(), ListHelper.NOTES_LIST_URI, NOTES_COLUMNS, "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
        return cursorLoader;
    }



    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the adapter's cursor when the loader resets.
        listAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // With rows, the progress container gives way to the list. With none and no network, the
        // empty-state layout is shown; with network, the progress stays until onReceiveResult.
        if (cursor.getCount() > 0) {
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (!commonUtil.isConnectingToInternet()) {
            srlNotesListNoMessage.setVisibility(View.VISIBLE);
        }
        listAdapter.swapCursor(cursor);
    }

    @Override
    public void onReceiveResult(int resultCode,Bundle resultData){
        // Only RESULT_OK is handled. The loader restarts when the fragment is attached, so rows
        // the service stored are read again.
        if (resultCode == Activity.RESULT_OK) {
            if(isAdded()) {
                getLoaderManager().restartLoader(0, null, this);
            }
            int responseCode = 0;
            String errorStatus = "";
            if(resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            if(resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }
            // This local isViewMore comes from the result bundle and hides the field. The field is
            // set through this.isViewMore further down.
            boolean isViewMore = resultData.getBoolean("isViewMore",false);

            // On success the total comes from the result, or 0 when it is absent.
            if("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS){
                countOfRecords = resultData.containsKey("countOfRecords") ? resultData.getInt("countOfRecords"): 0;
            } else {
                if(getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
                // On failure, a view-more with a zero total sets -1, so the countOfRecords == -1
                // test in ScrollListener still allows another try.
                if(isViewMore && countOfRecords == 0) {
                    countOfRecords = -1;
                }
            }
            // A view-more reply hides the footer and frees the next request. After a failure
            // this.isViewMore stays true, so the retry in onMessageClick asks for the same page as
            // view-more; after success it becomes false.
            if(isViewMore) {
                pbViewMore.setVisibility(View.GONE);
                isCalled = false;
                this.isViewMore = !("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS);
            }
            rlProgressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // The empty layout appears only for a successful reply with a total of 0; otherwise
            // the list's pull-to-refresh is turned on.
            if(countOfRecords == 0 && responseCode == AppConstants.RESULT_SUCCESS){
                srlNotesListNoMessage.setVisibility(View.VISIBLE);
            }else{
                srlNotesListNoMessage.setVisibility(View.GONE);
                srlNotesList.setEnabled(true);

            }
            // Stops any refresh spinner started by PullToRefresh on either layout.
            if(srlNotesList != null && srlNotesList.isRefreshing()){
                srlNotesList.setRefreshing(false);
            }
            if(srlNotesListNoMessage.isRefreshing()){
                srlNotesListNoMessage.setRefreshing(false);
            }
        }
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle extras) {
        // The snackbar's retry repeats the last kind of request. In plain mode with a view-more
        // pending, the footer progress shows again and the page is asked for from startIndex.
        if(isSearch) {
            getNotesBySearchText(searchText);
        } else if(isAdvancedSearch) {
            getNotesByAdvancedSearch(advanceSearchParams);
        } else {
            if(isViewMore) {
                pbViewMore.setVisibility(View.VISIBLE);
            }
            getNotesList(startIndex,isViewMore);
        }
    }

    // Adapter class to handle Notes data
    private class NotesAdapter extends BaseAdapter {
        Context context;
        int resource;
        JSONArray notesArray;

        /**
         * Holds the array instance it is given and copies nothing, so it shows whatever notesArray
         * holds at redraw time.
         */
        public NotesAdapter(Context context, int resource, JSONArray notesArray) {
            this.context = context;
            this.resource = resource;
            this.notesArray = notesArray;
        }

        @Override
        public int getCount() {
            return notesArray.length();
        }

        @Override
        public Object getItem(int position) {
            return notesArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the note's activityId, or 0 when the row lacks it.
            return ((JSONObject) getItem(position)).optLong("activityId");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows hide the top-right time area once; recycled rows keep it hidden and reuse
            // their ViewHolder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(resource, null, false);
                viewHolder = new ViewHolder();
                viewHolder.noteText = (TextView) convertView.findViewById(R.id.item_top_left);
                viewHolder.notePosted = (TextView) convertView.findViewById(R.id.item_bottom_left);
                viewHolder.updatedDate = (TextView) convertView.findViewById(R.id.item_bottom_right);

                TextView time = (TextView) convertView.findViewById(R.id.item_top_right);
                View topRightContainer = convertView.findViewById(R.id.rl_top_right_container);
                topRightContainer.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JSONObject noteData = (JSONObject) getItem(position);
            // The note's HTML is shown as plain text, with the editor's name below it.
            String noteText=AppCommonUtil.convertHtmlToText(noteData.optString("noteText"));
            viewHolder.noteText.setText(noteText);
            viewHolder.notePosted.setText(noteData.optString("lastUpdatedByName"));
            // The update date is shown with " at" taken out.
            String date = AppCommonUtil.replaceAllCharacters(noteData.optString("lastUpdateDate")," at","");
            viewHolder.updatedDate.setText(date);
            return convertView;
        }

        private class ViewHolder {
            TextView noteText;
            TextView notePosted;
            TextView updatedDate;

        }
    }
    private class PullToRefresh implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // A refresh asks from row 0, using the current numRecords, as a normal (not view-more)
            // request; onReceiveResult then stops the spinner.
            getNotesList(0,false);
        }
    }

    /**
     * Drives paging on scroll. In search mode it asks for the next HTTP page; in plain mode it
     * either asks again for rows past staleCount or loads the next page into the provider.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // One past the last visible position; it equals totalItemCount when the bottom is in
            // view.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (isFromActivitiesList) {
                // Search mode asks for the next page when the bottom is reached, nothing is
                // pending and fewer rows than the server total are loaded. With 25 of 60 shown,
                // the request starts at 25.
                if ((lastItem == totalItemCount) && !isCalled  && totalItemCount < countOfRecords && startIndex < countOfRecords) {
                    // startIndex already points past the rows shown, and onHttpResponse moves it
                    // ahead by numRecords once the reply comes.
                    numRecords = 25;
                    if (commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        isViewMore = true;
                        if(isSearch) {
                            getNotesBySearchText(searchText);
                        } else if(isAdvancedSearch) {
                            getNotesByAdvancedSearch(advanceSearchParams);
                        }
                    } else {
                        commonUtil.showConfirmation(null);
                    }
                }
            } else {
                // Plain mode refreshes stale rows mid-list. With staleCount 25 and lastItem 30 of
                // 100 items, staleCount becomes 75 and rows are asked for again from 29. A
                // countOfRecords of 0 also lets this run.
                if (lastItem != totalItemCount && lastItem > staleCount && (staleCount < countOfRecords || countOfRecords == 0)) {
                    staleCount += 50;
                    getNotesList(lastItem - 1,false);
                } else if (totalItemCount > 25 && lastItem == totalItemCount && (totalItemCount < countOfRecords || countOfRecords == -1) && !isCalled) {
                    startIndex = totalItemCount - 1;
                    staleCount = totalItemCount - 1 +25;
                    if(commonUtil.isConnectingToInternet()) {
                        isCalled = true;
                        pbViewMore.setVisibility(View.VISIBLE);
                        isViewMore = true;
                        getNotesList(startIndex,true);
                    } else {
                        // Offline, the footer progress stays hidden and a connection snackbar
                        // offers a retry through onMessageClick.
                        pbViewMore.setVisibility(View.GONE);
                        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, NotesList.this, "Unable to connect. Try again after enabling the network connection. ", true);
                    }

                }
            }
        }
    }
}
