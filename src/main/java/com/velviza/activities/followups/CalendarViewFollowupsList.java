/*
 * Shows follow-ups either as four status tabs (today's, overdue, upcoming, completed) or as a
 * calendar, and lets the user switch between the two, filter, search, and open or create
 * follow-ups. onCreateView builds the four Followups child fragments. It places them in a vertical
 * list on tablets outside the home screen, or in a swipeable pager everywhere else. The options
 * menu then picks the starting view from the follow-up config. Calendar data is requested through
 * getAllMyActivitiesByStartDateEndDate, stored in a content provider under listIdentifier, and
 * read back in onReceiveResult. Filter choices are kept in separate list and calendar fields, and
 * the isFilter flag decides the menu icon and whether requests carry them.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.CalendarPagerAdapter;
import com.velviza.velviza.adapters.VerticalTabAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;
import com.velviza.interfaces.OnAppClick;
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the calendar's callback, the receiver of service results and HTTP replies, the handler
 * for app clicks and search-item expansion, and the snackbar retry listener.
 */
public class CalendarViewFollowupsList extends Fragment implements OnCalendarDayViewEvents,
        APIResponseHandler,
        OnHttpResponse, OnAppClick,
        MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

    private Context context;
    private View view;
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    private LinearLayout llCalendarViewContainer, llListViewContainer, llVerticalTabContainer;
    private LinearLayout llFilterContainer;
    private Spinner spEmployees;
    /**
     * The four status tabs are created once in onCreateView and reused for tablet switching,
     * filter refreshes and argument updates.
     */
    private Fragment overdue, toDays, upcoming, completed;
    private MenuItem searchItem;
    private String fragmentName;
    /**
     * Current display mode, "CALENDAR_VIEW" or "LIST_VIEW", set by changeViewType or taken from
     * the follow-up config. It stays null until the options menu is first built.
     */
    private String viewAs = null;
    /**
     * Created lazily the first time the calendar is shown. While it is null, onReceiveResult,
     * onPause and onResume skip all calendar work.
     */
    private CalendarViewHelper calendarViewHelper;
    private CalendarEventsResource eventsResources;
    private VelvizaHomePage velvizaHomePage;
    private long objectId, objectRefId;
    private String objectRefName;
    private String isFrom;
    /**
     * True while a filter from the panel is in effect. It selects the filled filter icon and lets
     * the calendar request include the employee or app object filter.
     */
    private boolean isFilter;
    private String associationType;
    private boolean isFromOtherApp;
    /**
     * Together with endTimeInMilliseconds, this is the widest range the calendar has requested; 0
     * means not yet set. refreshFollowups and the snackbar retry reuse this range.
     */
    private long startTimeInMilliseconds;
    private long endTimeInMilliseconds;
    private boolean isFromAppViewPage = false;
    /**
     * Filter ids applied to the tab lists; 0 means no filter on that field.
     */
    private long filterByEmployeeIdList, filterByObjectIdList;
    /**
     * Filter ids applied to the calendar request, kept apart from the list ones so each view holds
     * its own filter; 0 means none.
     */
    private long filterByEmployeeIdCalendar, filterByObjectIdCalendar;
    private boolean isTablet = false;
    private ListView lvTabletActions;
    /**
     * Tag of the child fragment in the tablet container, equal to its tab name.
     * switchTabletFragment uses it to find and remove the previous fragment.
     */
    private String currentView;
    /**
     * Key under which calendar rows are selected from the follow-ups provider.
     */
    private String listIdentifier;
    private long selectedObjectId, selectedObjectRefId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The floating button gets the primary colour and is always shown; its click opens the
        // create screen further down.
        view = inflater.inflate(R.layout.calendar_view, container, false);
        final FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int ownersColor = getResources().getColor(R.color.primary);
        floatingActionButton.setColor(ownersColor);
        floatingActionButton.setVisibility(View.VISIBLE);
        context = getActivity();
        commonUtil = new AppCommonUtil(getActivity());
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The host activity must be a VelvizaHomePage, because the cast throws otherwise.
        velvizaHomePage = ((VelvizaHomePage) getActivity());
        Bundle arg = getArguments();
        // Without arguments, all ids stay 0, strings stay null and listIdentifier is never built.
        if (arg != null) {
            objectId = arg.getLong("objectId", 0);
            objectRefId = arg.getLong("objectRefId", 0);
            objectRefName = arg.getString("objectRefName", null);
            associationType = arg.getString("associationType", "");
            isFromOtherApp = arg.getBoolean("isFromOtherApp", false);
            isFrom = arg.getString("isFrom", null);
            isFromAppViewPage = arg.getBoolean("isAppViewPage", false);
            // Builds "objectId : objectRefId : Calendar : objectFilter : employeeFilter". Both
            // filter fields still hold 0 here, so objectId 3 and objectRefId 42 give "3 : 42 :
            // Calendar : 0 : 0".
            listIdentifier = new StringBuilder().append(objectId).append(" : ").append(objectRefId).append(" : ").append("Calendar").append(" : ").append(filterByObjectIdList).append(" : ").append(filterByEmployeeIdList).toString();
            // Runs the visible-state logic directly, so the title and any refresh flags in the
            // arguments are handled on first creation. llFilterContainer is still null at this
            // point, which is why onHiddenChanged checks it.
            onHiddenChanged(false);
        }
        //Start Analytics Code for AppView Followups.
        String analyticsName = getResources().getString(R.string.homepage);
        // The label defaults to the home page. Outside home, a non-empty app name mapped from
        // objectId replaces it with "<app>: Collaboration ", and the event sent reads "<label>:
        // <follow-ups>: Calendar View".
        if ("home".equals(isFrom)) {
            analyticsName = getResources().getString(R.string.homepage);

        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": Collaboration ";
        }
        AppAnalyticsUtil.setAnalytics(analyticsName + ": " + getResources().getString(R.string.followups_string) + ": Calendar View");
        //Ends Analytics Code for AppView Followups.
        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        SlidingTabLayout stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        ViewPager vpActivities = (ViewPager) view.findViewById(R.id.vp_activities);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);

        // The tablet flag comes from a boolean resource, so the layout chosen below follows the
        // device configuration.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // These names serve as tablet row labels, pager titles and child fragment tags. The tablet
        // click handler matches them as exact strings, so a rename here must be repeated there.
        final List<String> tabNames = new ArrayList<>();
        tabNames.add("Today's Follow Ups");
        tabNames.add("Overdue Follow Ups");
        tabNames.add("Upcoming Follow Ups");
        tabNames.add("Completed Follow Ups");
        List<Fragment> tabsList = new ArrayList<>();
        // Every tab gets the same endpoint and owner details. Only type, empty-state message,
        // followupstype and loaderId differ, with loaderId running 0 to 3 in tab order.
        toDays = new Followups();
        Bundle args = new Bundle();
        args.putString("type", "Today's");
        args.putString("noDataMessage", "No today's followups found.");
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("associationType", associationType);
        args.putString("isFrom", isFrom);
        // When this fragment is nested, the parent's tag is passed as fragmentName; otherwise its
        // own tag is passed.
        if (getParentFragment() != null) {
            args.putString("fragmentName", getParentFragment().getTag());
        } else {
            args.putString("fragmentName", getTag());
        }
        args.putString("followupstype", "todaysFollowup");
        args.putString("url", "dao/activities?a=getAllFollowUps&ac=common");
        args.putInt("loaderId", 0);
        toDays.setArguments(args);
        tabsList.add(toDays);

        overdue = new Followups();
        Bundle overdueArgs = new Bundle();
        overdueArgs.putString("type", "Overdue");
        overdueArgs.putString("noDataMessage", "No overdue followups found.");
        overdueArgs.putLong("objectId", objectId);
        overdueArgs.putLong("objectRefId", objectRefId);
        overdueArgs.putString("objectRefName", objectRefName);
        overdueArgs.putString("associationType", associationType);
        overdueArgs.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            overdueArgs.putString("fragmentName", getParentFragment().getTag());
        } else {
            overdueArgs.putString("fragmentName", getTag());
        }
        overdueArgs.putString("followupstype", "overdueFollowup");
        overdueArgs.putString("url", "dao/activities?a=getAllFollowUps&ac=common");
        overdueArgs.putInt("loaderId", 1);
        overdue.setArguments(overdueArgs);
        tabsList.add(overdue);


        upcoming = new Followups();
        Bundle upcomingArgs = new Bundle();
        upcomingArgs.putString("type", "Upcoming");
        upcomingArgs.putString("noDataMessage", "No upcoming followups found.");
        upcomingArgs.putLong("objectId", objectId);
        upcomingArgs.putLong("objectRefId", objectRefId);
        upcomingArgs.putString("objectRefName", objectRefName);
        upcomingArgs.putString("associationType", associationType);
        upcomingArgs.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            upcomingArgs.putString("fragmentName", getParentFragment().getTag());
        } else {
            upcomingArgs.putString("fragmentName", getTag());
        }
        upcomingArgs.putString("followupstype", "upcomingFollowup");
        upcomingArgs.putString("url", "dao/activities?a=getAllFollowUps&ac=common");
        upcomingArgs.putInt("loaderId", 2);
        upcoming.setArguments(upcomingArgs);
        tabsList.add(upcoming);


        completed = new Followups();
        Bundle completedArgs = new Bundle();
        completedArgs.putString("type", "Completed");
        completedArgs.putString("noDataMessage", "No completed followups found.");
        completedArgs.putLong("objectId", objectId);
        completedArgs.putLong("objectRefId", objectRefId);
        completedArgs.putString("objectRefName", objectRefName);
        completedArgs.putString("associationType", associationType);
        completedArgs.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            completedArgs.putString("fragmentName", getParentFragment().getTag());
        } else {
            completedArgs.putString("fragmentName", getTag());
        }
        completedArgs.putString("followupstype", "completedFollowup");
        completedArgs.putString("url", "dao/activities?a=getAllFollowUps&ac=common");
        completedArgs.putInt("loaderId", 3);
        completed.setArguments(completedArgs);
        tabsList.add(completed);
        // The vertical tab list is used only on tablets outside the home screen. A tablet on the
        // home screen uses the same pager as a phone.
        if (isTablet && !"home".equals(isFrom)) {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.VISIBLE);
            }
            llListViewContainer.setVisibility(View.GONE);
            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
            VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, tabNames, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);
            // Row 0 is checked and today's tab is added directly, which matches
            // lastSelectedPosition's starting value of 0.
            lvTabletActions.setItemChecked(0, true);
            switchTabletFragment(toDays, "Today's Follow Ups");
            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private int lastSelectedPosition = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected does nothing, so the shown fragment
                    // is not removed and added again.
                    if (lastSelectedPosition != position) {
                        lvTabletActions.setItemChecked(position, true);
                        lastSelectedPosition = position;
                        final String actionName = tabNames.get(position);
                        if ("Overdue Follow Ups".equals(actionName)) {
                            switchTabletFragment(overdue, actionName);
                        } else if ("Today's Follow Ups".equals(actionName)) {
                            switchTabletFragment(toDays, actionName);
                        } else if ("Upcoming Follow Ups".equals(actionName)) {
                            switchTabletFragment(upcoming, actionName);
                        } else if ("Completed Follow Ups".equals(actionName)) {
                            switchTabletFragment(completed, actionName);
                        }
                    }
                }
            });
        } else {
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            llListViewContainer.setVisibility(View.VISIBLE);
            CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), tabsList, tabNames);
            vpActivities.setAdapter(calendarPagerAdapter);
            // With four pages, a limit of 4 keeps every tab page retained instead of destroyed
            // when it scrolls off screen.
            vpActivities.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            Resources res = context.getResources();
            stlActivities.setSelectedIndicatorColors(res.getColor(android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            stlActivities.setViewPager(vpActivities);
        }


        //create new followup
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any open filter panel is closed before leaving for the create screen.
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                Bundle bundle = new Bundle();
                bundle.putLong("objectId", objectId);
                bundle.putLong("objectRefId", objectRefId);
                bundle.putString("objectRefName", objectRefName);
                bundle.putString("isFrom", isFrom);
                bundle.putString("associationType", associationType);
                fragmentName = CalendarViewFollowupsList.this.getTag();
                if (getParentFragment() != null) {
                    fragmentName = getParentFragment().getTag();
                }
                bundle.putString("fragmentName", fragmentName);

                bundle.putString("actionType", "New");
                FollowupCreate createFollowups = new FollowupCreate();
                createFollowups.setArguments(bundle);
                // The tag is "Followups_New" from home, "ActivityFollowups_New" when objectId is
                // the email object, and "AppViewFollowups_New" otherwise, followed by
                // "_<objectRefId>_<objectRefName>". Outside home with ref 42 and name "Alpha",
                // this gives "AppViewFollowups_New_42_Alpha".
                if (velvizaHomePage != null) {
                    String tagName = "Followups_New";
                    if (!"home".equals(isFrom)) {
                        if (objectId == AppConstants.OBJECT_EMAIL) {
                            tagName = "ActivityFollowups_New";
                        } else {
                            tagName = "AppViewFollowups_New";
                        }
                    }
                    tagName = tagName + "_" + objectRefId + "_" + objectRefName;
                    velvizaHomePage.switchFragment(createFollowups, tagName);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables the menu callbacks; onCreateOptionsMenu is also where the initial list or
        // calendar mode is applied.
        setHasOptionsMenu(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Sets context and commonUtil again, to the same values onCreateView assigned.
        context = getActivity();
        commonUtil = new AppCommonUtil(getActivity());
        final Spinner spApps = (Spinner) view.findViewById(R.id.sp_apps);
        spEmployees = (Spinner) view.findViewById(R.id.sp_employees);
        Button btFilterApply = (Button) view.findViewById(R.id.bt_apply);
        Button btFilterCancel = (Button) view.findViewById(R.id.bt_cancel);
        // The employee list is requested up front so the filter spinner can be filled before the
        // panel opens. The reply arrives in onHttpResponse under the "getAllSubordinateEmployees"
        // tag.
        getAllSubordinateEmployees();

        // The app filter is filled only on the home screen. It lists app names that appear both in
        // the configured app list and in the implemented apps, sorted, with the "all apps" entry
        // inserted at position 0 so that position means no app filter.
        if ("home".equals(isFrom)) {
            spApps.setVisibility(View.VISIBLE);
            List<String> apps = new ArrayList<>();
            List<String> implementedApps = commonUtil.getImplementedAppList();
            final Map<String, String> currentAppList = defaultConstants.getAppList();
            if (currentAppList != null) {
                for (Map.Entry<String, String> entry : currentAppList.entrySet()) {
                    String appName = entry.getValue();
                    if (implementedApps.contains(appName)) {
                        apps.add(appName);
                    }
                }
            }
            Collections.sort(apps);
            apps.add(0, getResources().getString(R.string.all_apps));
            ArrayAdapter<String> appListAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, apps);
            appListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spApps.setAdapter(appListAdapter);
        }

        btFilterApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterContainer.setVisibility(View.GONE);
                // For both ids, 0 means no filter on that field.
                long filterByObjectId = 0L;
                long filterByEmployeeId = 0L;
                //Check homepage or app view screen and add object id followed by apps.
                if (("home".equals(isFrom)) && spApps.getSelectedItemPosition() != 0) {
                    String appSelected = (String) spApps.getSelectedItem();
                    if ("Contacts".equals(appSelected)) {
                        filterByObjectId = 2L;
                    } else if ("Customers".equals(appSelected)) {
                        filterByObjectId = 3L;
                    } else if ("Leads".equals(appSelected)) {
                        filterByObjectId = 4L;
                    } else if ("Opportunities".equals(appSelected)) {
                        filterByObjectId = 11L;
                    }
                }
                // Position 0 of the employee spinner is the "People" placeholder added in
                // onHttpResponse, so only a real employee row yields an id, parsed as a long.
                if (spEmployees.getAdapter() != null && spEmployees.getSelectedItemPosition() != 0) {
                    DropDown employee = (DropDown) spEmployees.getSelectedItem();
                    if (employee != null) {
                        filterByEmployeeId = Long.parseLong(employee.getId());
                    }
                }

                // Both spinners go back to their first entry after being read, so the panel opens
                // clean next time. The applied filter lives only in the fields set below.
                if (spEmployees.getAdapter() != null) {
                    spEmployees.setSelection(0);
                }

                spApps.setSelection(0);
                // The filter counts as off on home when neither app nor employee was picked, and
                // elsewhere when no employee was picked, since the app spinner is ignored outside
                // home. Home with only an app chosen (id 3) gives true; an app view with no
                // employee gives false.
                CalendarViewFollowupsList.this.isFilter = !(("home".equals(isFrom)) && filterByObjectId == 0 && filterByEmployeeId == 0 || !("home".equals(isFrom)) && filterByEmployeeId == 0);
                // When the calendar is showing, the filter goes to the calendar fields, the view
                // resets to today, and events from one month before to one month after the current
                // time are fetched again.
                if (llCalendarViewContainer.getVisibility() == View.VISIBLE) {
                    filterByEmployeeIdCalendar = filterByEmployeeId;
                    filterByObjectIdCalendar = filterByObjectId;
                    calendarViewHelper.setTodayDate();
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.add(Calendar.MONTH, -1);
                    long startTimeInMilliseconds = calendar.getTimeInMillis();
                    Calendar endCalendar = Calendar.getInstance(Locale.getDefault());
                    endCalendar.add(Calendar.MONTH, 1);
                    long endTimeInMilliseconds = endCalendar.getTimeInMillis();
                    calendarViewHelper.setStartAndEndTimeInMilliseconds(startTimeInMilliseconds, endTimeInMilliseconds);
                    getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
                } else {
                    // In list mode, the filter goes to the list fields and each existing tab
                    // reloads with it.
                    filterByEmployeeIdList = filterByEmployeeId;
                    filterByObjectIdList = filterByObjectId;
                    if (toDays != null) {
                        ((Followups) toDays).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
                    }
                    if (overdue != null) {
                        ((Followups) overdue).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
                    }
                    if (upcoming != null) {
                        ((Followups) upcoming).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
                    }
                    if (completed != null) {
                        ((Followups) completed).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
                    }
                }
            }
        });

        btFilterCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the panel and resets both spinners, but leaves any filter already
                // applied in place.
                llFilterContainer.setVisibility(View.GONE);
                if (spEmployees.getAdapter() != null) {
                    spEmployees.setSelection(0);
                }
                spApps.setSelection(0);
            }
        });
    }

    /**
     * Swaps the tablet detail fragment in one transaction: it removes the fragment tagged with
     * currentView, then adds the chosen one tagged with its tab name. When no fragment carries the
     * old tag, as on the first call, only the add happens.
     */
    private void switchTabletFragment(Fragment selectedFragment, String view) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag(currentView);
        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
        }
        currentView = view;
        fragmentTransaction.add(R.id.fl_tablet_layout, selectedFragment, view);
        fragmentTransaction.commit();
    }


    /**
     * Applies viewAs to the containers and the menu toggle. With isFromOnCreate set, it first
     * settles the mode. A config with two or more entries shows the toggle and defaults to the
     * first entry. Exactly one entry is used with the toggle hidden, and no config falls back to
     * LIST_VIEW. viewAs is only filled when null, so a mode the user picked survives menu
     * rebuilds.
     */
    private void setViewType(MenuItem showAs, boolean isFromOnCreate) {
        AppUtil appUtil = new AppUtil(context);
        if (isFromOnCreate) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<String> followupsConfig = defaultConstants.getFollowupsConfig();
            if (followupsConfig != null && followupsConfig.size() > 1) {
                if (viewAs == null) {
                    viewAs = followupsConfig.get(0);
                }
                appUtil.viewTypeActionItemVisibility(showAs, null, true);
            } else {
                if (followupsConfig != null && followupsConfig.size() == 1 && viewAs == null) {
                    viewAs = followupsConfig.get(0);
                } else if (viewAs == null) {
                    viewAs = "LIST_VIEW";
                }
                appUtil.viewTypeActionItemVisibility(showAs, null, false);
            }
        }
        // The menu item always shows the opposite mode's icon and title, and changeViewType reads
        // that title back to know where to switch.
        if ("CALENDAR_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            // Switching modes with a filter on drops the filter, because list and calendar keep
            // separate filter fields. During menu creation this step is skipped, so a rebuilt menu
            // keeps the current filter.
            if (isFilter && !isFromOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
            // The calendar itself is built only on its first display.
            setCalenderViewVisibility(view);
        } else if ("LIST_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_event, context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            // List mode shows the vertical tab list on tablets outside home, and the pager
            // container otherwise.
            if (isTablet && !"home".equals(isFrom)) {
                if (llVerticalTabContainer != null) {
                    llVerticalTabContainer.setVisibility(View.VISIBLE);
                }
            } else {
                llListViewContainer.setVisibility(View.VISIBLE);
            }

            if (isFilter && !isFromOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
        }
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Only RESULT_OK is handled. Success needs both an empty error_status and the success
        // response code, and a missing response_code counts as 0.
        if (resultCode == Activity.RESULT_OK) {
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }
            if ("".equals(errorStatus) && responseCode == AppConstants.RESULT_SUCCESS) {
                // Rows are re-read by listIdentifier and pushed into the day view, but only once
                // the calendar exists.
                if (calendarViewHelper != null) {
                    Cursor cursor = context.getContentResolver().query(ListHelper.FOLLOWUPS_LIST_URI, null,
                            "list_identifier=?",
                            new String[]{listIdentifier}, null);
                    eventsResources.updateCalendarViewList(cursor);
                    calendarViewHelper.refreshDayView();
                }
            } else {
                // The error snackbar appears only while this fragment is visible to the user, and
                // its retry lands in onMessageClick.
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On an app view page the menu is not inflated here. The items below are looked up in the
        // menu that is already present.
        if (!isFromAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        this.searchItem = menu.findItem(R.id.action_search);
        this.searchItem.setVisible(true);
        this.searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        this.searchItem.setTitle(context.getResources().getString(R.string.search_follow_ups));

        MenuItem createItem = menu.findItem(R.id.action_create);
        // Create is hidden; new follow-ups start from the floating button or from onCreateEvent.
        createItem.setVisible(false);

        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(true);

        // The filled icon marks an active filter, based on isFilter at the time the menu is built.
        if (isFilter) {
            filterItem.setIcon(R.drawable.ic_action_filter_filled);
        } else {
            filterItem.setIcon(R.drawable.ic_action_filter_empty);
        }

        MenuItem showAs = menu.findItem(R.id.action_show_as);
        // The initial view type is chosen here, so the list and calendar containers take their
        // final visibility only after the menu is first created.
        setViewType(showAs, true);

        advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(this.searchItem);
        searchView.setQueryHint(context.getResources().getString(R.string.search_follow_ups));
        MenuItemCompat.setOnActionExpandListener(this.searchItem, this);
        MenuItemCompat.setActionView(this.searchItem, searchView);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is shown 200 ms after the query field gains focus, on whichever
                    // view holds focus by then.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) (CalendarViewFollowupsList.this.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(view.findFocus(), 0);
                        }
                    }, 200);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //search action performed when submit
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The trimmed query opens the search results screen. Returning false leaves the
                // SearchView's own submit handling in place.
                query = query.trim();
                searchFollowups(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; a search runs only on submit.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hide connection error snackbar.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        // An expanded search field is collapsed before any item is handled.
        if (this.searchItem != null && this.searchItem.isActionViewExpanded()) {
            this.searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // When opened from another app, Up goes to that object's home page; otherwise it
                // behaves as Back.
                if (isFromOtherApp) {
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            case R.id.action_show_as:
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                // The item's current title names the mode to switch to.
                String title = item.getTitle().toString();
                changeViewType(item, title);
                break;
            case R.id.action_search:
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.action_filter:
                showFilterOptions();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Every handled item still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the filter panel and builds the calendar once. It queries the stored rows, attaches
     * the helper to the view, starts the event loader thread, feeds in the rows and context, then
     * redraws. Later calls only close the panel, since the helper already exists.
     */
    private void setCalenderViewVisibility(View view) {
        llFilterContainer.setVisibility(View.GONE);
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Followups");
            Cursor cursor = context.getContentResolver().query(ListHelper.FOLLOWUPS_LIST_URI, null,
                    "list_identifier=?",
                    new String[]{listIdentifier}, null);
            calendarViewHelper.setCalendarView(view, getActivity(), getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateCalendarViewList(cursor);
            eventsResources.updateContext(getActivity());
            calendarViewHelper.refreshDayView();
        }
    }

    /**
     * Opens FollowUpsList in plain search mode with the query text. The tag ends in
     * "_<objectId>_<objectRefId>", whereas advanced search appends objectRefId and objectRefName.
     */
    private void searchFollowups(String query) {
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putBoolean("isFromActivitiesList", false);
        args.putBoolean("isSearch", true);
        args.putBoolean("isAdvancedSearch", false);
        args.putString("searchText", query);
        String fragmentName = getTag();
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        args.putString("fragmentName", fragmentName);
        FollowUpsList followUpsList = new FollowUpsList();
        followUpsList.setArguments(args);
        if (velvizaHomePage != null) {
            String tagName = "FollowupsSearch";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityFollowupsSearch";
                } else {
                    tagName = "AppViewFollowupsSearch";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(followUpsList, tagName);
        }
    }

    /**
     * Opens the same FollowUpsList screen with the advanced-search flag and no search text, after
     * closing the filter panel.
     */
    private void showAdvanceSearchLayout() {
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        }
        Bundle args = new Bundle();
        args.putLong("objectId", objectId);
        args.putLong("objectRefId", objectRefId);
        args.putString("objectRefName", objectRefName);
        args.putString("isFrom", isFrom);
        args.putBoolean("isFromActivitiesList", false);
        args.putBoolean("isSearch", false);
        args.putBoolean("isAdvancedSearch", true);
        args.putString("searchText", null);
        String fragmentName = getTag();
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        args.putString("fragmentName", fragmentName);
        FollowUpsList followUpsList = new FollowUpsList();
        followUpsList.setArguments(args);
        if (velvizaHomePage != null) {
            String tagName = "FollowupsSearch";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityFollowupsSearch";
                } else {
                    tagName = "AppViewFollowupsSearch";
                }
            }
            tagName = tagName + "_" + objectRefId + "_" + objectRefName;
            velvizaHomePage.switchFragment(followUpsList, tagName);
        }
    }

    /**
     * Toggles the filter panel. Opening it requires a connection and fetches employees again if
     * the spinner has no adapter yet. When offline, commonUtil's confirmation is shown instead.
     */
    private void showFilterOptions() {
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        } else {
            if (commonUtil.isConnectingToInternet()) {
                if (spEmployees.getAdapter() == null) {
                    getAllSubordinateEmployees();
                }
                llFilterContainer.setVisibility(View.VISIBLE);
            } else {
                commonUtil.showConfirmation(null);
            }

        }
    }

    /**
     * Maps the tapped item's title to a mode. A title matching neither string leaves viewAs
     * unchanged before the view is reapplied.
     */
    private void changeViewType(MenuItem action, String title) {
        if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
            viewAs = "CALENDAR_VIEW";
        } else if (context.getResources().getString(R.string.view_as_list).equals(title)) {
            viewAs = "LIST_VIEW";
        }
        setViewType(action, false);
    }

    /**
     * Clears all four filter ids. The caller has already set isFilter to false, so both the tab
     * reload and the calendar request go out unfiltered.
     */
    private void refreshAfterFilter() {
        filterByEmployeeIdList = 0;
        filterByObjectIdList = 0;
        filterByObjectIdCalendar = 0;
        filterByEmployeeIdCalendar = 0;
        refreshFollowups();
    }

    /**
     * Writes the current objectRefId and name into each tab's argument bundle, so a tab not yet
     * added starts with them. Tabs already added reload right away with the list filters. The
     * calendar is then fetched again over the stored range.
     */
    private void refreshFollowups() {
        if (overdue != null) {
            Bundle bundle = overdue.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if (overdue.isAdded()) {
                ((Followups) overdue).setObjectDetails(objectRefId);
                ((Followups) overdue).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
            }
        }
        if (toDays != null) {
            Bundle bundle = toDays.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if (toDays.isAdded()) {
                ((Followups) toDays).setObjectDetails(objectRefId);
                ((Followups) toDays).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
            }
        }
        if (upcoming != null) {
            Bundle bundle = upcoming.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if (upcoming.isAdded()) {
                ((Followups) upcoming).setObjectDetails(objectRefId);
                ((Followups) upcoming).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
            }
        }
        if (completed != null) {
            Bundle bundle = completed.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if (completed.isAdded()) {
                ((Followups) completed).setObjectDetails(objectRefId);
                ((Followups) completed).refreshFollowups(filterByObjectIdList, filterByEmployeeIdList);
            }
        }
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Runs when the fragment becomes visible and also once from onCreateView.
        if (!hidden) {
            // The title is the object ref name; every screen except home gets the "My Follow Ups"
            // subtitle.
            String actionBarTitle, actionBarSubTitle = null;
            actionBarTitle = objectRefName;
            if (!("home".equals(isFrom))) {
                actionBarSubTitle = "My Follow Ups";
            }
            if (llFilterContainer != null && llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }
            VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());

            // Phones always update the action bar; tablets do so only when this fragment is not
            // nested.
            if (velvizaHomePage != null && ((!velvizaHomePage.isTablet()) || (getParentFragment() == null))) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            if (getArguments() != null) {
                boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                boolean isFromCreate = getArguments().getBoolean("isCreate", false);
                boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
                // isRefresh is consumed by resetting it to false, so one flag triggers one
                // refresh. The object ref is then re-read from the arguments, with 0 or null when
                // absent.
                if (isRefresh) {
                    getArguments().putBoolean("isRefresh", false);
                    objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
                    objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
                    // After a create with a filter on, the filter ids are cleared while isFilter
                    // itself is left as it is.
                    if (isFilter && isFromCreate) {
                        filterByEmployeeIdList = 0L;
                        filterByObjectIdList = 0L;
                        filterByObjectIdCalendar = 0L;
                        filterByEmployeeIdCalendar = 0L;
                    }

                    // Refresh after a one second delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshFollowups();
                        }
                    }, 1000);
                } else if (isFilterRefresh && isFilter) {
                    isFilter = false;
                    filterByEmployeeIdList = 0L;
                    filterByObjectIdList = 0L;
                    filterByObjectIdCalendar = 0L;
                    filterByEmployeeIdCalendar = 0L;
                    refreshFollowups();
                }
            }
        }
    }

    /**
     * Posts the session key with isFromFollowUp "Y". The reply comes back through onHttpResponse
     * to fill the employee spinner. Offline, a connection snackbar is shown only if the fragment
     * is visible.
     */
    private void getAllSubordinateEmployees() {
        if (commonUtil.isConnectingToInternet()) {
            String url = "commonservlet?a=getAllSubordinateEmployees";
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("isFromFollowUp", "Y"));
            commonUtil.executeHttpCall(getActivity(), url, params, this, "post", "getAllSubordinateEmployees", false);
        } else {
            if (getUserVisibleHint()) {
                ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "Unable to connect. Try again after enabling the network connection. ", true);
            }
        }
    }

    /**
     * Called by the calendar when it needs events, and from the filter, refresh and retry paths.
     * The stored range only widens: with a stored start of 1 March, a call starting 1 February
     * moves it to 1 February, while one starting 1 April leaves it. The end moves only later, and
     * 0 counts as unset.
     */
    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliseconds, long endTimeInMilliseconds, int index) {
        if (this.startTimeInMilliseconds == 0 || this.startTimeInMilliseconds > startTimeInMilliseconds) {
            this.startTimeInMilliseconds = startTimeInMilliseconds;
        }

        if (this.endTimeInMilliseconds == 0 || endTimeInMilliseconds > this.endTimeInMilliseconds) {
            this.endTimeInMilliseconds = endTimeInMilliseconds;
        }
        // The request itself uses the passed range, not the widened one, and each formatted date
        // gets " GMT" appended.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTimeInMilliseconds);
        CharSequence startDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", startCalendar);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTimeInMilliseconds);
        CharSequence endDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", endCalendar);

        String url = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
        // Keys and values are parallel lists, so entries must be added in matching pairs.
        List<String> key = new ArrayList<>();
        List<String> value = new ArrayList<>();
        key.add("sessionKey");
        value.add(VelvizaGlobalConfigData.getSessionKey());
        // The object ref is sent only when it is non-zero.
        if (this.objectRefId != 0) {
            key.add("objectRefId");
            value.add(String.valueOf(this.objectRefId));
        }
        key.add("startDate");
        value.add(startDate.toString() + " GMT");
        key.add("endDate");
        value.add(endDate.toString() + " GMT");
        // On home, the object filter is sent only when it is set and the filter is active.
        // Elsewhere the page's own objectId is always sent.
        if ("home".equals(isFrom)) {
            if (filterByObjectIdCalendar != 0L && isFilter) {
                key.add("objectId");
                value.add(String.valueOf(filterByObjectIdCalendar));
            }
        } else {
            key.add("objectId");
            value.add(String.valueOf(objectId));
        }
        if (isFilter && filterByEmployeeIdCalendar != 0L) {
            key.add("employeeId");
            value.add(String.valueOf(filterByEmployeeIdCalendar));
        }
        key.add("isFromApp");
        value.add(isFrom);
        key.add("activityType");
        value.add("Follow Up");
        key.add("b");
        value.add("1");
        key.add("statusCode");
        value.add("1");
        key.add("ignoreTimezone");
        value.add("true");
        key.add("resType");
        value.add("mobile");
        if (context != null) {
            // Only runs while a context exists. listIdentifier is passed here and is the same
            // value onReceiveResult uses to select the rows.
            AppUtil.startService(context, "https://api.service.example/app/" + url, AppConstants.OBJECT_ACTIVITIES, key, value, index, listIdentifier, this, ListHelper.FOLLOWUPS_LIST_URI, null, "followups_list", "CalendarView", false);
        }
    }


    /**
     * This fragment takes no action on day changes, calendar mode switches or the today reset
     * reported by the calendar.
     */
    @Override
    public void updateDayView(Calendar calendar) {

    }

    @Override
    public void updateCalendarView(boolean isWeekView, Calendar calendar) {

    }

    @Override
    public void setTodayDate() {

    }

    /**
     * Stops the event loader thread that setCalenderViewVisibility or onResume started, then hides
     * the keyboard and any error snackbar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        AppCommonUtil.hideSoftKeyboard(context, getView());
        // hide connection error snackbar.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    @Override
    public void onResume() {
        // Restarts the loader thread only if the calendar was built before.
        super.onResume();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
        }
    }

    /**
     * Opens the create screen with the time slot the calendar reported as the start and end times.
     * The tag uses "_<objectId>_<objectRefId>", unlike the floating button's ref id and name
     * suffix.
     */
    @Override
    public void onCreateEvent(long startTime, long endTime) {

        if (this.searchItem != null && this.searchItem.isActionViewExpanded()) {
            this.searchItem.collapseActionView();
        }
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("associationType", associationType);
            bundle.putLong("startTimeInMilliseconds", startTime);
            bundle.putLong("endTimeInMilliseconds", endTime);
            bundle.putString("isFrom", isFrom);
            bundle.putString("actionType", "New");
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragmentName);
            FollowupCreate followupCreate = new FollowupCreate();

            followupCreate.setArguments(bundle);
            String tagName = "Followups_New";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityFollowups_New";
                } else {
                    tagName = "AppViewFollowups_New";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(followupCreate, tagName);
        }
    }

    @Override
    public void onDayChange(long timeInMilliSeconds) {

    }

    /**
     * Opens the tapped event. Home uses ActivitiesFragment with an empty right menu list and
     * association "FollowUp". Other screens use ViewActivityObject with this fragment's
     * association type.
     */
    @Override
    public void onViewEvent(Event event) {

        if (velvizaHomePage != null) {
            Bundle listDataBundle = new Bundle();
            listDataBundle.putLong("objectId", objectId);
            listDataBundle.putLong("objectRefId", objectRefId);
            listDataBundle.putString("objectRefName", objectRefName);
            listDataBundle.putString("isFrom", isFrom);
            listDataBundle.putString("activityType", "FollowUps");
            listDataBundle.putString("providerURIList", ListHelper.FOLLOWUPS_LIST_URI.toString());
            listDataBundle.putString("listIdentifierId", listIdentifier);
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "FollowUp";
            }
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            listDataBundle.putString("associationType", associated);
            listDataBundle.putString("fragmentName", fragmentName);
            // The event's self-attendee status value is passed as the list position, next to the
            // provider URI and listIdentifier used to locate the rows.
            listDataBundle.putInt("indexPosition", event.getSelfAttendeeStatus());
            Fragment activitiesFragment = new ViewActivityObject();
            if ("home".equals(isFrom)) {
                activitiesFragment = new ActivitiesFragment();
                ArrayList<String> rightMenuList = new ArrayList<>();
                listDataBundle.putStringArrayList("rightMenuList", rightMenuList);
            }
            activitiesFragment.setArguments(listDataBundle);
            String tagName = "viewFollowUps";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityViewFollowUps";
                } else {
                    tagName = "AppViewFollowUps";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(activitiesFragment, tagName);
        }
    }


    @Override
    public void onHttpResponse(String response, String jsonObjectType) throws JSONException, ParseException {

        // A null reply for the employee request closes the filter panel; either way the progress
        // overlay is removed.
        if (response != null) {
            if ("getAllSubordinateEmployees".equals(jsonObjectType)) {
                // The "People" placeholder is placed first, which is why position 0 means no
                // employee filter in the apply handler.
                List<DropDown> employeeList = new ArrayList<>();
                DropDown employeePeople = new DropDown();
                employeePeople.setName("People");
                employeeList.add(employeePeople);
                JSONArray employees = new JSONArray(response);
                for (int employeeIndex = 0; employeeIndex < employees.length(); employeeIndex++) {
                    JSONObject employee = employees.getJSONObject(employeeIndex);
                    DropDown employeeObject = new DropDown();

                    String employeeId = "";
                    if (employee.has("employeeId")) {
                        employeeId = employee.getString("employeeId");
                    }
                    String employeeFirstName = "";
                    if (employee.has("firstName")) {
                        employeeFirstName = employee.getString("firstName");
                    }
                    String employeeLastName = "";
                    if (employee.has("lastName")) {
                        employeeLastName = employee.getString("lastName");
                    }
                    employeeObject.setId(employeeId);
                    // Missing fields default to empty and the joined name is trimmed, so first
                    // name "Ann" with no last name gives "Ann".
                    employeeObject.setName((employeeFirstName + " " + employeeLastName).trim());
                    employeeList.add(employeeObject);
                }
                AppCommonUtil.FillDropDownData employeeAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, employeeList);
                spEmployees.setAdapter(employeeAdapter);
                ProgressOverlay.removeProgress();
            }
        } else {
            if ("getAllSubordinateEmployees".equals(jsonObjectType)) {
                llFilterContainer.setVisibility(View.GONE);
                ProgressOverlay.removeProgress();
            }
        }
    }

    @Override
    public void onAppClick(List<String> data, long objectId) throws JSONException {
        // App clicks are passed straight to commonUtil to open that object's view page.
        commonUtil.loadObjectViewPage(objectId, data, true);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {
        // Both expansion callbacks return true, which lets the search item expand and collapse
        // normally.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        return true;
    }

    @Override
    public void onMessageClick(Parcelable token, Bundle bundle) {
        // The snackbar retry reruns both requests: the employee list, and the calendar fetch over
        // the stored range.
        getAllSubordinateEmployees();
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }
}
