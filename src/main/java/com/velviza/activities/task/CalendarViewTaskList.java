/*
 * Shows the user's tasks in one of two forms: four list tabs (overdue, today, upcoming, completed)
 * or a calendar. It also provides a filter panel, search, and entry points for creating and
 * viewing tasks. onCreateView builds the tab fragments from the arguments, and onCreateOptionsMenu
 * picks the starting form through setViewType; the calendar is created lazily the first time it is
 * shown. getAllMyActivitiesByStartDateEndDate requests calendar data and widens a stored time
 * window, and onReceiveResult reads the resulting rows back from the task list content provider
 * under listIdentifier. The filter codes, the stored window and isFilter are shared by the filter
 * panel, refreshTasks and onHiddenChanged, and other screens ask for a reload by setting flags in
 * this fragment's arguments.
 */
package com.velviza.activities.task;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.adapters.CalendarPagerAdapter;
import com.velviza.velviza.adapters.VerticalTabAdapter;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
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
import com.github.mrengineer13.snackbar.SnackBar;
import com.google.code.yadview.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks for the calendar day view, the request service result, HTTP responses,
 * search item expand and collapse, the retry snackbar and alert dialogs, so the calendar helper,
 * the request service and the snackbar all call back into this one fragment.
 */
public class CalendarViewTaskList extends Fragment implements OnCalendarDayViewEvents, APIResponseHandler, OnHttpResponse, MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener, OnAlertResponse {
    private View view;
    /**
     * The four tab fragments are created once per onCreateView and reused by both the tablet side
     * list and the phone pager, so refreshTasks and the filter panel can reach them directly.
     */
    private Fragment overdue, toDays, upcoming, completed;
    private Context context;
    private CalendarEventsResource eventsResources;
    private VelvizaHomePage velvizaHomePage;
    private LinearLayout llListViewContainer, llVerticalTabContainer, llCalendarViewContainer, llFilterContainer;
    private Spinner spPriorities, spStatus;
    /**
     * startTimeInMilliseconds and endTimeInMilliseconds hold the widest calendar range requested
     * so far; zero means no range has been requested yet.
     */
    private long objectId, objectRefId, startTimeInMilliseconds, endTimeInMilliseconds;
    /**
     * viewAs holds "CALENDAR_VIEW" or "LIST_VIEW". It starts null so that setViewType can take the
     * first value from the task configuration, and once set it survives later menu rebuilds.
     */
    private String objectRefName, isFrom, viewAs = null;
    private ListView lvTabletActions;
    private CalendarViewHelper calendarViewHelper;
    private MenuItem searchItem;
    private DefaultConstants defaultConstants;
    /**
     * The List pair of filter codes goes to the tab fragments and the Calendar pair goes to the
     * calendar request; an empty string means no filter. listIdentifier keys the rows this screen
     * reads from the task list provider. currentView is the tag of the fragment currently placed
     * in the tablet frame.
     */
    private String fragmentName, associated, associationType, filterByPriorityCodeList = null, filterByStatusCodeList = null, listIdentifier, currentView, activityId, filterByStatusCodeCalendar, filterByPriorityCodeCalendar;
    /**
     * isFilter is true while a status or priority filter is applied. It selects the filled filter
     * icon and triggers the filter resets in setViewType and onHiddenChanged.
     */
    private boolean isFromAppViewPage = false, isTablet = false, isFromOtherApp, isFilter;
    private AppCommonUtil commonUtil;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, reads the arguments and builds the four tab fragments. It then
        // wires either the tablet side list or the phone pager, depending on the device and on
        // whether the screen was opened from home.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_view, container, false);
        final FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_createaction);
        int holoBlue = getResources().getColor(R.color.primary);
        floatingActionButton.setColor(holoBlue);
        floatingActionButton.setVisibility(View.VISIBLE);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // Without arguments every id stays 0, isFrom stays null and listIdentifier is never set,
        // so the provider queries below would run with a null identifier.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0);
            objectRefId = arguments.getLong("objectRefId", 0);
            objectRefName = arguments.getString("objectRefName", null);
            isFrom = arguments.getString("isFrom", "");
            isFromAppViewPage = arguments.getBoolean("isAppViewPage", false);
            isFromOtherApp = arguments.getBoolean("isFromOtherApp", false);
            associationType = arguments.getString("associationType", "");
            // listIdentifier is built while both list filter fields are still null, so objectId 5
            // with objectRefId 9 gives "5 : 9 : Calendar : null : null". It is not rebuilt when
            // filters change later.
            listIdentifier = objectId + " : " + objectRefId + " : " + "Calendar" + " : " + filterByStatusCodeList + " : " + filterByPriorityCodeList;
            // Runs the visible-state logic at once so the action bar title is set on creation.
            // llFilterContainer is still unassigned at this point, which is why onHiddenChanged
            // checks it for null.
            onHiddenChanged(false);
        }
        // associated starts as the passed association type, but the create button replaces it with
        // "Task" when the screen was opened from home.
        associated = associationType;
        fragmentName = getTag();


        llListViewContainer = (LinearLayout) view.findViewById(R.id.ll_tab_list_container);
        llVerticalTabContainer = (LinearLayout) view.findViewById(R.id.ll_vertical_tab_container);
        SlidingTabLayout stlActivities = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        ViewPager vpActivities = (ViewPager) view.findViewById(R.id.vp_activities);
        llCalendarViewContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);

        // isTablet comes from a boolean resource, so it follows the resource qualifiers of the
        // current configuration.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        // The analytics label defaults to the home page name. Outside home it becomes the name
        // returned by getObjectToApp followed by ": Collaboration ", provided that name is not
        // empty. ": <task string>: Calendar View" is then appended in every case.
        String analyticsName = getResources().getString(R.string.homepage);
        if("home".equals(isFrom)){
            analyticsName = getResources().getString(R.string.homepage);
        } else {
            if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
                analyticsName = (commonUtil.getObjectToApp(String.valueOf( objectId )) + ": Collaboration ");
            }
        }
        AppAnalyticsUtil.setAnalytics(analyticsName + ": " + getResources().getString(R.string.task_string) + ": Calendar View");

        final List<String> tabNames = new ArrayList<>();
        tabNames.add("Overdue Tasks");
        tabNames.add("Today's Tasks");
        tabNames.add("Upcoming Tasks");
        tabNames.add("Completed Tasks");

        // Each tab gets the same object context plus its own type, empty-list message, request
        // path and a distinct loader id from 0 to 3, so the four lists load independently.
        List<Fragment> tabsList = new ArrayList<>();
        overdue = new Tasks();
        final Bundle overDueBundle = new Bundle();
        overDueBundle.putString("type", "Overdue");
        overDueBundle.putString("noDataMessage", "No overdue tasks found.");
        overDueBundle.putLong("objectId", objectId);
        overDueBundle.putLong("objectRefId", objectRefId);
        overDueBundle.putString("objectRefName", objectRefName);
        overDueBundle.putString("associationType", associationType);
        overDueBundle.putString("isFrom", isFrom);
        // fragmentName is the parent fragment's tag when this screen is nested, and this
        // fragment's own tag otherwise; every bundle and navigation target below repeats this
        // rule.
        if (getParentFragment() != null) {
            overDueBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            overDueBundle.putString("fragmentName", getTag());
        }
        overDueBundle.putString("url", "dao/activities?a=getOverdueActivities&ac=common");
        overDueBundle.putInt("loaderId", 0);
        overdue.setArguments(overDueBundle);
        tabsList.add(overdue);

        toDays = new Tasks();
        final Bundle toDaysBundle = new Bundle();
        toDaysBundle.putString("type", "Today's");
        toDaysBundle.putString("noDataMessage", "No today's tasks found.");
        toDaysBundle.putLong("objectId", objectId);
        toDaysBundle.putLong("objectRefId", objectRefId);
        toDaysBundle.putString("objectRefName", objectRefName);
        toDaysBundle.putString("associationType", associationType);
        toDaysBundle.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            toDaysBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            toDaysBundle.putString("fragmentName", getTag());
        }
        toDaysBundle.putString("url", "dao/activities?a=getTodayActivities&ac=common");
        toDaysBundle.putInt("loaderId", 1);
        toDays.setArguments(toDaysBundle);
        tabsList.add(toDays);

        upcoming = new Tasks();
        final Bundle upcomingBundle = new Bundle();
        upcomingBundle.putString("type", "Upcoming");
        upcomingBundle.putString("noDataMessage", "No upcoming tasks found.");
        upcomingBundle.putLong("objectId", objectId);
        upcomingBundle.putLong("objectRefId", objectRefId);
        upcomingBundle.putString("objectRefName", objectRefName);
        upcomingBundle.putString("associationType", associationType);
        upcomingBundle.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            upcomingBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            upcomingBundle.putString("fragmentName", getTag());
        }
        upcomingBundle.putString("url", "dao/activities?a=getUpcomingActivities&ac=common");
        upcomingBundle.putInt("loaderId", 2);
        upcoming.setArguments(upcomingBundle);
        tabsList.add(upcoming);

        completed = new Tasks();
        final Bundle completedBundle = new Bundle();
        completedBundle.putString("type", "Completed");
        completedBundle.putString("noDataMessage", "No completed tasks found.");
        completedBundle.putLong("objectId", objectId);
        completedBundle.putLong("objectRefId", objectRefId);
        completedBundle.putString("objectRefName", objectRefName);
        completedBundle.putString("associationType", associationType);
        completedBundle.putString("isFrom", isFrom);
        if (getParentFragment() != null) {
            completedBundle.putString("fragmentName", getParentFragment().getTag());
        } else {
            completedBundle.putString("fragmentName", getTag());
        }
        completedBundle.putString("url", "dao/activities?a=getCompletedActivities&ac=common");
        completedBundle.putInt("loaderId", 3);
        completed.setArguments(completedBundle);
        tabsList.add(completed);


        // On a tablet outside home, the tabs are a vertical list beside a frame that holds one tab
        // fragment at a time. Everywhere else they are pages of a ViewPager.
        if (isTablet && !"home".equals(isFrom)) {
            if (llVerticalTabContainer != null)
               llVerticalTabContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            lvTabletActions = (ListView) view.findViewById(R.id.lv_list_actions);
            final VerticalTabAdapter verticalTabAdapter = new VerticalTabAdapter(context, R.layout.tablet_action_row, tabNames, false, lvTabletActions);
            lvTabletActions.setAdapter(verticalTabAdapter);
            // The first row, Overdue Tasks, is checked and its fragment attached before any click.
            // This matches the listener's starting lastSelectedPosition of 0.
            lvTabletActions.setItemChecked(0, true);
            if (velvizaHomePage != null) {
                switchTabletFragment(overdue, "Overdue Tasks");
            }
            lvTabletActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // lastSelectedPosition makes a tap on the row already shown do nothing, so the
                // same fragment is not removed and added again.
                int lastSelectedPosition = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (lastSelectedPosition != position) {
                        lvTabletActions.setItemChecked(position, true);
                        lastSelectedPosition = position;
                        String actionName = tabNames.get(position);
                        if ("Overdue Tasks".equals(actionName)) {
                            switchTabletFragment(overdue, actionName);
                        } else if ("Today's Tasks".equals(actionName)) {
                            switchTabletFragment(toDays, actionName);
                        } else if ("Upcoming Tasks".equals(actionName)) {
                            switchTabletFragment(upcoming, actionName);
                        } else if ("Completed Tasks".equals(actionName)) {
                            switchTabletFragment(completed, actionName);
                        }
                    }
                }
            });
        } else {
            if (llVerticalTabContainer != null)
               llVerticalTabContainer.setVisibility(View.GONE);
            llListViewContainer.setVisibility(View.VISIBLE);
            // The pager adapter uses the child fragment manager, so the tab fragments belong to
            // this fragment rather than to the activity.
            final CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), tabsList, tabNames);
            vpActivities.setAdapter(calendarPagerAdapter);
            // A limit of 4 keeps all four pages attached once created, so refresh calls reach tabs
            // that are not on screen.
            vpActivities.setOffscreenPageLimit(4);
            stlActivities.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            Resources res = context.getResources();
            stlActivities.setSelectedIndicatorColors(res.getColor(android.R.color.white));
            stlActivities.setDistributeEvenly(true);
            stlActivities.setViewPager(vpActivities);
        }

        // The create button closes the filter panel and opens task creation with this screen's
        // object context and actionType "New".
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llFilterContainer.getVisibility()==View.VISIBLE)
                    llFilterContainer.setVisibility(View.GONE);
                final TaskCreate createTask;
                final Bundle arguments = new Bundle();
                arguments.putLong("objectId", objectId);
                arguments.putLong("objectRefId", objectRefId);
                arguments.putString("objectRefName", objectRefName);
                // From home the association type is forced to "Task". This writes the field, so it
                // stays "Task" for later clicks too.
                if ("home".equals(isFrom)){
                    associated = "Task";
                }
                arguments.putString("associationType", associated);
                if (getParentFragment() != null) {
                    // The fragmentName field itself is overwritten with the parent's tag here.
                    fragmentName = getParentFragment().getTag();
                }
                arguments.putString("fragmentName", fragmentName);
                arguments.putString("isFrom", isFrom);
                arguments.putString("actionType", "New");
                createTask = new TaskCreate();
                createTask.setArguments(arguments);
                if (velvizaHomePage != null) {
                    // The tag is "Task_New" from home, "ActivityTask_New" when objectId is the
                    // email object, and "AppViewTask_New" otherwise, then suffixed with both ids.
                    // For example, from home with objectId 3 and objectRefId 7 it becomes
                    // "Task_New_3_7".
                    String tagName = "Task_New";
                    if (!"home".equals(isFrom)) {
                        if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
                            tagName = "ActivityTask_New";
                        } else {
                            tagName = "AppViewTask_New";
                        }
                    }
                    tagName = tagName + "_" + objectId + "_" + objectRefId;
                    velvizaHomePage.switchFragment(createTask, tagName);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and that is where setViewType
        // first chooses between calendar and list.
        setHasOptionsMenu(true);
    }

    /**
     * Replaces the currently shown tablet tab fragment with the given one.
     *
     * @param fragment the fragment to show
     * @param view     the tag of the fragment
     */
    private void switchTabletFragment(Fragment fragment, String view) {
        // Removes whatever fragment carries the currentView tag before adding the new one, so the
        // tablet frame holds at most one tab fragment. The tab name becomes the new tag.
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag(currentView);
        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
        }
        currentView = view;
        fragmentTransaction.add(R.id.fl_tablet_layout, fragment, view);
        fragmentTransaction.commit();
    }


    /**
     * <p>
     * Sets the view type mode based on the task view configuration.Either its CALENDAR VIEW or LIST VIEW
     * </p>
     *
     * @param showAs
     * @param isFromOnCreate
     */
    private void setViewType(MenuItem showAs, boolean isFromOnCreate) {
        // During menu creation, viewAs is chosen from the task configuration only while it is
        // still null. With two or more entries the first wins and the toggle item is shown. With
        // exactly one entry that entry wins and the toggle is hidden. With no configuration
        // "LIST_VIEW" is used and the toggle is hidden. A value other than the two known names
        // leaves the containers unchanged.
        AppUtil appUtil = new AppUtil(context);
        if (isFromOnCreate) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            final List<String> taskConfig = defaultConstants.getTaskConfig();
            if (taskConfig != null && taskConfig.size() > 1) {
                if (viewAs == null) {
                    viewAs = taskConfig.get(0);
                }
                appUtil.viewTypeActionItemVisibility(showAs, null, true);
            } else {
                if (taskConfig != null && taskConfig.size() == 1) {
                    if (viewAs == null) {
                        viewAs = taskConfig.get(0);
                    }
                } else if (viewAs == null) {
                    viewAs = "LIST_VIEW";
                }
                appUtil.viewTypeActionItemVisibility(showAs, null, false);
            }
        }
        if ("CALENDAR_VIEW".equals(viewAs)) {
            // The toggle item offers the other view: in calendar mode its icon and title read
            // "view as list".
            appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
            llCalendarViewContainer.setVisibility(View.VISIBLE);
            llListViewContainer.setVisibility(View.GONE);
            if (llVerticalTabContainer != null) {
                llVerticalTabContainer.setVisibility(View.GONE);
            }
            // When the user switches views while a filter is active, all filter codes are cleared
            // and the data reloaded, because list and calendar keep separate codes. During menu
            // creation the filter is kept.
            if (isFilter && !isFromOnCreate) {
                isFilter = false;
                refreshAfterFilter();
            }
            // Creates the calendar on first display only; later switches just reveal the existing
            // container.
            setCalenderViewVisibility(view);
        } else if ("LIST_VIEW".equals(viewAs)) {
            appUtil.updateViewTypeActionItem(showAs, null, R.drawable.ic_action_event, context.getResources().getString(R.string.view_as_calendar));
            llCalendarViewContainer.setVisibility(View.GONE);
            // List mode shows the vertical tab list on a tablet outside home and the pager
            // otherwise, mirroring the layout choice in onCreateView.
            if (isTablet && !"home".equals(isFrom)) {
                if (llVerticalTabContainer != null)
                   llVerticalTabContainer.setVisibility(View.VISIBLE);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The priority and status spinners use the layout ids sp_apps and sp_employees.
        spPriorities = (Spinner) view.findViewById(R.id.sp_apps);
        spStatus = (Spinner) view.findViewById(R.id.sp_employees);
        final Button btFilterApply = (Button) view.findViewById(R.id.bt_apply);
        final Button btFilterCancel = (Button) view.findViewById(R.id.bt_cancel);
        spPriorities.setVisibility(View.VISIBLE);
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The filter spinners are filled only when activity configuration data exists. Otherwise
        // they have no adapter, and Apply treats them as unfiltered.
        final String activityConfigData = VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(getActivity());
        if (activityConfigData != null) {
            setFilterData(activityConfigData);
        }
        btFilterApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterContainer.setVisibility(View.GONE);
                // Position 0 of each spinner is the "all" entry added by setFilterData. Choosing
                // it, or having no adapter, yields an empty code, which means no filter.
                String filterByStatusCode, filterByPriorityCode = null;
                if (spStatus.getAdapter() != null && spStatus.getSelectedItemPosition() != 0) {
                    DropDown status = (DropDown) spStatus.getSelectedItem();
                    filterByStatusCode = status.getTypeCode();
                } else {
                    filterByStatusCode = "";
                }
                if (spPriorities.getAdapter() != null && spPriorities.getSelectedItemPosition() != 0) {
                    DropDown priority = (DropDown) spPriorities.getSelectedItem();
                    if (priority != null) {
                        filterByPriorityCode = priority.getTypeCode();
                    }
                } else {
                    filterByPriorityCode = "";
                }
                // The filter applies to whichever view is showing: the calendar gets its own codes
                // and a reload, while the list tabs get theirs and a refresh each.
                if (llCalendarViewContainer.getVisibility() == View.VISIBLE) {
                    filterByPriorityCodeCalendar = filterByPriorityCode;
                    filterByStatusCodeCalendar = filterByStatusCode;
                    // The calendar jumps to today and requests one month either side of now at the
                    // current time of day. For example, applied on the 15th it asks from the 15th
                    // of the previous month to the 15th of the next; Calendar clamps the 31st to
                    // the last day of a shorter month.
                    calendarViewHelper.setTodayDate();
                    Calendar prevMonth = Calendar.getInstance(Locale.getDefault());
                    prevMonth.add(Calendar.MONTH, -1);
                    long startTimeInMilliseconds = prevMonth.getTimeInMillis();
                    Calendar nextMonth = Calendar.getInstance(Locale.getDefault());
                    nextMonth.add(Calendar.MONTH, 1);
                    long endTimeInMilliseconds = nextMonth.getTimeInMillis();
                    isFilter = true;
                    calendarViewHelper.setStartAndEndTimeInMilliseconds(startTimeInMilliseconds, endTimeInMilliseconds);
                    // The stored window only widens, so it still covers ranges requested before
                    // this filter.
                    getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
                } else {
                    filterByPriorityCodeList = filterByPriorityCode;
                    filterByStatusCodeList = filterByStatusCode;
                    if (overdue != null) {
                        ((Tasks) overdue).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (toDays != null) {
                        ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (upcoming != null) {
                        ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                    if (completed != null) {
                        ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
                    }
                }
                // This overrides the true set above: isFilter ends true only when at least one
                // code is non-empty, so applying with both spinners on "all" leaves no filter
                // marked.
                isFilter = (!"".equals(filterByPriorityCode) || !"".equals(filterByStatusCode));
            }
        });
        btFilterCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Handles the result of the calendar request started by
        // getAllMyActivitiesByStartDateEndDate; results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            int responseCode = 0;
            if (resultData.containsKey("response_code")) {
                responseCode = resultData.getInt("response_code");
            }
            String errorStatus = "";
            if (resultData.containsKey("error_status")) {
                errorStatus = resultData.getString("error_status");
            }
            // A non-empty error status, or any response code other than RESULT_SUCCESS, counts as
            // failure. The retry snackbar is shown only while this fragment is visible to the
            // user, and a tap on it comes back through onMessageClick.
            if (!("".equals(errorStatus)) || responseCode != AppConstants.RESULT_SUCCESS) {
                if (getUserVisibleHint()) {
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), responseCode, this, errorStatus, true);
                }
            } else {
                // On success, the rows stored under listIdentifier are read again and handed to
                // the calendar, which is then redrawn. Nothing happens if the calendar has not
                // been created yet.
                if (calendarViewHelper != null) {
                    Cursor cursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);
                    eventsResources.updateCalendarViewList(cursor);
                    calendarViewHelper.refreshDayView();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // From an app view page the menu is not inflated here, so the items looked up below must
        // already be in the menu passed in.
        if (!isFromAppViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setTitle(context.getResources().getString(R.string.search_tasks));
        final MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(false);
        final MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        advancedSearchItem.setVisible(true);
        final MenuItem filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(true);
        // The filter icon is filled while a filter is applied and empty otherwise, so it only
        // changes when the menu is built again.
        if (isFilter) {
            filterItem.setIcon(R.drawable.ic_action_filter_filled);
        } else {
            filterItem.setIcon(R.drawable.ic_action_filter_empty);
        }
        MenuItem showAs = menu.findItem(R.id.action_show_as);
        // Called on every menu build. Because viewAs is taken from configuration only while it is
        // null, the user's last choice is kept.
        setViewType(showAs, true);
        advancedSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(context.getResources().getString(R.string.search_tasks));
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    // Showing the keyboard is delayed 200 ms after the search field gains focus,
                    // and it targets whichever view holds focus at that moment.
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
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The trimmed query opens the search results list. Returning false leaves the
                // SearchView's own submit handling in place.
                searchTasks(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dismisses any visible connection error snackbar and collapses an expanded search field
        // before the selected item is handled.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        switch (item.getItemId()) {
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            case R.id.action_show_as:
                if(llFilterContainer.getVisibility()==View.VISIBLE)
                    llFilterContainer.setVisibility(View.GONE);
                // The item's current title names the view to switch to, so changeViewType reads
                // the title instead of keeping its own state.
                String title = item.getTitle().toString();
                changeViewType(item, title);
                break;
            case R.id.action_search:
                if(llFilterContainer.getVisibility()==View.VISIBLE)
                    llFilterContainer.setVisibility(View.GONE);
                break;
            case R.id.action_filter:
                showFilterOptions();
                break;
            // Up navigation returns to the home page for the object when the screen was opened
            // from another app, and otherwise acts as the back button.
            case android.R.id.home:
                if (isFromOtherApp) {
                    if (velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items still pass through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>
     * Launch the list view page with searchText
     * </p>
     *
     * @param searchText the search text
     */
    private void searchTasks(String searchText) {
        // Opens the task list in simple search mode with the query; nothing happens when no home
        // page activity is set. The tag follows the same scheme as task creation, so objectId 4
        // with objectRefId 12 outside email gives "AppViewSearchTask_4_12".
        if (velvizaHomePage != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("isFrom", isFrom);
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Task";
            }
            bundle.putString("associationType", associated);
            bundle.putBoolean("isFromActivitiesList", false);
            bundle.putBoolean("isSearch", true);
            bundle.putBoolean("isAdvancedSearch", false);
            bundle.putString("searchText", searchText);
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            bundle.putString("fragmentName", fragmentName);
            Fragment tasksList = new TasksList();
            tasksList.setArguments(bundle);
            String tagName = "SearchTask";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
                    tagName = "ActivitySearchTask";
                } else {
                    tagName = "AppViewSearchTask";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(tasksList, tagName);
        }
    }

    /**
     * <p>
     * Display the advanced search
     * </p>
     */
    private void showAdvanceSearchLayout() {
        // Clears isFilterRefresh in this fragment's arguments, so onHiddenChanged does not reset
        // the active filter when this screen becomes visible again.
        if (getArguments() != null) {
            getArguments().putBoolean("isFilterRefresh", false);
        }
        // Opens the same task list as searchTasks, but with advanced search on, simple search off
        // and no search text.
        Fragment tasksList = new TasksList();
        String associated = associationType;
        String fragmentName = getTag();
        if(llFilterContainer.getVisibility() == View.VISIBLE)
            llFilterContainer.setVisibility(View.GONE);
        Bundle arguments = new Bundle();
        arguments.putLong("objectId", objectId);
        arguments.putLong("objectRefId", objectRefId);
        arguments.putString("objectRefName", objectRefName);
        arguments.putString("isFrom", isFrom);
        if ("home".equals(isFrom)) {
            associated = "Task";
        }
        arguments.putString("associationType", associated);
        arguments.putBoolean("isFromActivitiesList", false);
        arguments.putBoolean("isSearch", false);
        arguments.putBoolean("isAdvancedSearch", true);
        arguments.putString("searchText", null);
        if (getParentFragment() != null) {
            fragmentName = getParentFragment().getTag();
        }
        arguments.putString("fragmentName", fragmentName);
        tasksList.setArguments(arguments);
        if (velvizaHomePage != null) {
            String tagName = "SearchTask";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
                    tagName = "ActivitySearchTask";
                } else {
                    tagName = "AppViewSearchTask";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(tasksList, tagName);
        }
    }


    /**
     * Show filter options
     */
    private void showFilterOptions() {
        // Toggles the filter panel. Each opening resets both spinners to their "all" entry, so the
        // panel does not show the filter currently applied.
        if (llFilterContainer.getVisibility() == View.VISIBLE) {
            llFilterContainer.setVisibility(View.GONE);
        } else {
            llFilterContainer.setVisibility(View.VISIBLE);
            spPriorities.setSelection(0);
            spStatus.setSelection(0);
        }
    }

    /**
     * <p>
     * Switches the view type according to the selected action title.Either its CALENDAR VIEW or LIST VIEW.
     * </p>
     */
    private void changeViewType(MenuItem actionItem, String title) {
        // A title that matches neither string leaves viewAs unchanged, and setViewType then
        // reapplies the current mode.
        if (context.getResources().getString(R.string.view_as_calendar).equals(title)) {
            viewAs = "CALENDAR_VIEW";
        } else if (context.getResources().getString(R.string.view_as_list).equals(title)) {
            viewAs = "LIST_VIEW";
        }
        setViewType(actionItem, false);
    }


    /**
     * <P>
     * Sets the calendar view visibility and initialize the calendar view fragment and its views
     * </P>
     *
     * @param view
     */
    private void setCalenderViewVisibility(View view) {
        // The filter panel is closed whenever the calendar is shown.
        llFilterContainer.setVisibility(View.GONE);
        if (calendarViewHelper == null) {
            // The cached rows are queried first; then the calendar view is set up, its event
            // loader thread started, and the rows loaded and drawn. onPause and onResume stop and
            // restart that same thread.
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Tasks");
            Cursor cursor = context.getContentResolver().query(ListHelper.TASK_LIST_URI, null, "list_identifier=?", new String[]{listIdentifier}, null);
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateCalendarViewList(cursor);
            calendarViewHelper.refreshDayView();
        }
    }

    /**
     * <p>
     * Populates the filter data.
     * </p>
     *
     * @param configData
     */
    private void setFilterData(String configData) {
        // Parses the configuration string, then fills each spinner with an "all" entry followed by
        // the enabled priorities or statuses. A spinner whose source list is null gets no adapter.
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(configData, true);
        final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (defaultConstants.getPrioritiesEnabled() != null) {
            final List<DropDown> priorityFilterList = new ArrayList<>();
            AppCommonUtil.getEmptyData(priorityFilterList, getResources().getString(R.string.all_priorities));
            priorityFilterList.addAll(defaultConstants.getPrioritiesEnabled());
            final AppCommonUtil.FillDropDownData priorityFilterAdapter = new AppCommonUtil.FillDropDownData(getActivity(), android.R.layout.simple_spinner_item, priorityFilterList);
            spPriorities.setAdapter(priorityFilterAdapter);
        }
        if (defaultConstants.getStatusEnabled() != null) {
            final List<DropDown> statusFilterList = new ArrayList<>();
            AppCommonUtil.getEmptyData(statusFilterList, getResources().getString(R.string.all_statuses));
            statusFilterList.addAll(defaultConstants.getStatusEnabled());
            final AppCommonUtil.FillDropDownData statusFilterAdapter = new AppCommonUtil.FillDropDownData(getActivity(), android.R.layout.simple_spinner_item, statusFilterList);
            spStatus.setAdapter(statusFilterAdapter);
        }
    }

    /**
     * <p>
     * Clears the filter codes and refreshes the events
     * </p>
     */
    private void refreshAfterFilter() {
        // Clears both the list and calendar codes before reloading, so both views return to
        // unfiltered data.
        filterByPriorityCodeList = "";
        filterByStatusCodeList = "";
        filterByPriorityCodeCalendar = "";
        filterByStatusCodeCalendar = "";
        refreshTasks();
    }

    /**
     * <p>
     * Refreshes the task tabs with the current filter codes and reloads the calendar events
     * </p>
     */
    private void refreshTasks() {
        // Each tab's arguments get the current object reference so a recreated tab uses it. A live
        // tab is refreshed only when it is attached or on a tablet, where just one tab sits in the
        // frame at a time.
        if (overdue != null) {
            final Bundle bundle = overdue.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if ((overdue.isAdded()) || velvizaHomePage.isTablet()) {
                ((Tasks) overdue).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) overdue).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        if (toDays != null) {
            final Bundle bundle = toDays.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if ((toDays.isAdded()) || velvizaHomePage.isTablet()) {
                ((Tasks) toDays).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) toDays).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        if (upcoming != null) {
            final Bundle bundle = upcoming.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if ((upcoming.isAdded()) || velvizaHomePage.isTablet()) {
                ((Tasks) upcoming).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) upcoming).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        if (completed != null) {
            final Bundle bundle = completed.getArguments();
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            if ((completed.isAdded()) || velvizaHomePage.isTablet()) {
                ((Tasks) completed).setObjectDetails(objectRefId, objectRefName);
                ((Tasks) completed).refreshTasks(filterByStatusCodeList, filterByPriorityCodeList);
            }
        }
        // The calendar is reloaded over the stored window, which is the union of every range
        // requested since creation, starting at index 0.
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the screen becomes visible again, and once from onCreateView.
        if (!hidden) {
            // The title is the object reference name; outside home, "Task" is shown as the
            // subtitle.
            String actionBarSubTitle = null, actionBarTitle = objectRefName;
            if (!"home".equals(isFrom)) {
                actionBarSubTitle = "Task";
            }
            if (llFilterContainer != null && llFilterContainer.getVisibility() == View.VISIBLE) {
                llFilterContainer.setVisibility(View.GONE);
            }
            final VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());
            // The action bar is left alone when this fragment is nested inside another on a
            // tablet.
            if (velvizaHomePage != null && !(velvizaHomePage.isTablet() && getParentFragment() != null)) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }
            // Other screens request work by setting flags in this fragment's arguments.
            // "isRefresh" reloads using the object reference stored in the arguments, and
            // "isFilterRefresh" clears an active filter. Each flag is reset once consumed, so it
            // acts only once.
            if (getArguments() != null) {
                final boolean isRefresh = getArguments().getBoolean("isRefresh", false);
                final boolean isFromCreate = getArguments().getBoolean("isCreate", false);
                final boolean isFilterRefresh = getArguments().getBoolean("isFilterRefresh", false);
                if (isRefresh) {
                    getArguments().putBoolean("isRefresh", false);
                    objectRefId = getArguments().getLong("objectRefId", 0);
                    objectRefName = getArguments().getString("objectRefName", null);
                    // A refresh that follows creating a task while filtered also clears the filter
                    // codes before reloading.
                    if (isFilter && isFromCreate) {
                        filterByPriorityCodeList = "";
                        filterByStatusCodeList = "";
                        filterByPriorityCodeCalendar = "";
                        filterByStatusCodeCalendar = "";
                    }
                    refreshTasks();
                } else {
                    if (isFilterRefresh && isFilter) {
                        getArguments().putBoolean("isFilterRefresh", false);
                        isFilter = false;
                        filterByPriorityCodeList = "";
                        filterByStatusCodeList = "";
                        filterByPriorityCodeCalendar = "";
                        filterByStatusCodeCalendar = "";
                        refreshTasks();
                    }
                }
            }
        }
    }

    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil, long startTimeInMilliseconds, long endTimeInMilliseconds, int startIndex) {
        // Widens the stored window: the start only moves earlier and the end only later, with zero
        // meaning unset. For example, with a stored start of 1000 and end of 5000, a call for 2000
        // to 8000 keeps the start at 1000 and moves the end to 8000. The request itself still
        // covers only 2000 to 8000.
        if ((this.startTimeInMilliseconds == 0) || this.startTimeInMilliseconds > startTimeInMilliseconds)
            this.startTimeInMilliseconds = startTimeInMilliseconds;
        if ((this.endTimeInMilliseconds == 0) || endTimeInMilliseconds > this.endTimeInMilliseconds)
            this.endTimeInMilliseconds = endTimeInMilliseconds;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTimeInMilliseconds);
        // Formats weekday, day, short month, year and kk:mm:ss, where kk is the 1 to 24 hour; "
        // GMT" is appended below.
        CharSequence startDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", start);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTimeInMilliseconds);
        CharSequence endDate = DateFormat.format("EEE, dd MMM yyyy kk:mm:ss", end);
        String url = "dao/activities?a=getAllMyActivitiesByStartDateEndDate";
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("objectId");
        values.add(String.valueOf(objectId));
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // From home the request is scoped to the signed-in user's employee id instead of
        // objectRefId.
        if ("home".equals(isFrom)) {
            keys.add("objectRefId");
            values.add(defaultConstants.getUserData().getEmployeeId());
        } else {
            keys.add("objectRefId");
            values.add(String.valueOf(objectRefId));
        }
        keys.add("startDate");
        values.add(startDate.toString() + " GMT");
        keys.add("endDate");
        values.add(endDate.toString() + " GMT");
        keys.add("isFrom");
        values.add("calendar");
        keys.add("isFromApp");
        values.add(isFrom);
        // The calendar filter codes are sent here, not the list ones.
        keys.add("statusCode");
        values.add(filterByStatusCodeCalendar);
        keys.add("priorityCode");
        values.add(filterByPriorityCodeCalendar);
        keys.add("activityType");
        values.add("Task");
        keys.add("selectedTags");
        values.add("{}");
        keys.add("ignoreTimezone");
        values.add("true");
        keys.add("resType");
        values.add("mobile");
        // onReceiveResult later reads the stored rows under the same listIdentifier and task list
        // URI passed here. No request is made once the context is gone.
        if (context != null) {
            AppUtil.startService(context, "https://api.service.example/app/" + url, AppConstants.OBJECT_ACTIVITIES, keys, values, startIndex, listIdentifier, this, ListHelper.TASK_LIST_URI, null, "task_list", "CalendarView", false);
        }
    }

    /**
     * The day view, calendar view and today-date callbacks need no handling here.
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

    @Override
    public void onPause() {
        // Stops the calendar's background event loader, hides the keyboard and dismisses any
        // connection error snackbar.
        super.onPause();
        if (calendarViewHelper != null) {
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().stopBackgroundThread();
        }
        AppCommonUtil.hideSoftKeyboard(context, getView());
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loader thread stopped in onPause, only if the calendar was created.
        if (calendarViewHelper != null)
           calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
    }

    @Override
    public void onCreateEvent(long startTime, long endTime) {
        // Opens task creation for a slot picked on the calendar, passing that slot's start and end
        // times. It uses the same tag rules as the create button, e.g. "AppViewTask_New_4_12".
        if (velvizaHomePage != null) {
            final TaskCreate createTask;
            final Bundle arguments = new Bundle();
            arguments.putLong("objectId", objectId);
            arguments.putLong("objectRefId", objectRefId);
            arguments.putString("objectRefName", objectRefName);
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Task";
            }
            arguments.putString("associationType", associated);
            arguments.putLong("startTimeInMilliseconds", startTime);
            arguments.putLong("endTimeInMilliseconds", endTime);
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            arguments.putString("fragmentName", fragmentName);
            arguments.putString("isFrom", isFrom);
            arguments.putString("actionType", "New");
            createTask = new TaskCreate();
            createTask.setArguments(arguments);

            String tagName = "Task_New";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
                    tagName = "ActivityTask_New";
                } else {
                    tagName = "AppViewTask_New";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(createTask, tagName);
        }
    }

    @Override
    public void onDayChange(long timeInMilliSeconds) {
    }

    @Override
    public void onViewEvent(Event event) {
        // Opens the chosen task. From home it uses the activities screen with a four-section right
        // menu; elsewhere it uses the single object viewer.
        if (velvizaHomePage != null) {
            Fragment viewTasks;
            final Bundle viewEventBundle = new Bundle();
            viewEventBundle.putLong("objectId", objectId);
            viewEventBundle.putLong("objectRefId", objectRefId);
            viewEventBundle.putString("objectRefName", objectRefName);
            viewEventBundle.putString("isFrom", isFrom);
            // The viewer receives the provider URI and list identifier under which this screen's
            // rows are stored, plus the event's self attendee status as indexPosition.
            viewEventBundle.putString("providerURIList", ListHelper.TASK_LIST_URI.toString());
            viewEventBundle.putString("listIdentifierId", listIdentifier);
            viewEventBundle.putInt("indexPosition", event.getSelfAttendeeStatus());
            String associated = associationType;
            if ("home".equals(isFrom)) {
                associated = "Task";
            }
            viewEventBundle.putString("associationType", associated);
            viewEventBundle.putString("activityType", "Tasks");
            String fragmentName = getTag();
            if (getParentFragment() != null) {
                fragmentName = getParentFragment().getTag();
            }
            viewEventBundle.putString("fragmentName", fragmentName);
            viewTasks = new ViewActivityObject();
            if ("home".equals(isFrom)) {
                final ArrayList<String> rightMenuList = new ArrayList<>();
                rightMenuList.add("News Feed");
                rightMenuList.add("Emails");
                rightMenuList.add("Notes");
                rightMenuList.add("Documents");
                viewEventBundle.putStringArrayList("rightMenuList", rightMenuList);
                viewTasks = new ActivitiesFragment();
            }
            viewTasks.setArguments(viewEventBundle);
            // The tag follows the same home, email and app view scheme as the other navigation
            // methods, suffixed with both ids.
            String tagName = "ViewTasks";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
                    tagName = "ActivityViewViewTasks";
                } else {
                    tagName = "AppViewTasks";
                }
            }
            tagName = tagName + "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(viewTasks, tagName);
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // Two responses arrive here in order: first the dependency check started by
        // isDependencyTasksCompleted, then the mark-as-complete update it triggers. A null
        // response is ignored.
        if (responseString != null) {
            if ("updateActivityWithMarkAsComplete".equals(fromObject)) {
                String fragmentName = null;
                if (getArguments().containsKey("fragmentName")) {
                    fragmentName = getArguments().getString("fragmentName");
                }
                if (fragmentName != null && !"".equals(fragmentName)) {
                    // The fragment named in this fragment's arguments is looked up in the parent's
                    // fragment manager and flagged with "isRefresh", the same flag this class's
                    // onHiddenChanged consumes.
                    if (getParentFragment() != null) {
                        Fragment fragment = (getParentFragment().getFragmentManager()).findFragmentByTag(fragmentName);
                        if (fragment != null) {
                            fragment.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                }
                JSONObject jsonObject = new JSONObject(responseString);
                long activityId = jsonObject.optLong("activityId");
                // Removes the completed task's row from this screen's cached rows at once, using
                // the id from the response; optLong yields 0 when that key is absent.
                context.getContentResolver().delete(ListHelper.TASK_LIST_URI, "_id=? AND list_identifier=?", new String[]{String.valueOf(activityId), listIdentifier});
                // After a one-second delay the tabs and calendar are reloaded and a success toast
                // is shown. If the fragment was detached in the meantime, only the progress
                // overlay is removed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!isAdded()) {
                            ProgressOverlay.removeProgress();
                            return;
                        }
                        refreshTasks();
                        Toast.makeText(getActivity(), getResources().getString(R.string.task) + " " + getResources().getString(R.string.completed) + " " + getResources().getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        ProgressOverlay.removeProgress();
                    }
                }, 1000);
            } else if ("isDependencyTasksCompleted".equals(fromObject)) {
                JSONObject jsonObject = new JSONObject(responseString);
                // A missing "hasCompletedDependency" key is treated as "Y", so only an explicit
                // "N" blocks completion, with an alert.
                String hasCompletedDependency = null;
                if (jsonObject.has("hasCompletedDependency")) {
                    hasCompletedDependency = jsonObject.getString("hasCompletedDependency");
                } else {
                    hasCompletedDependency = "Y";
                }
                if ("N".equals(hasCompletedDependency)) {
                    AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
                    alert.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                } else {
                    // Uses the id stored by isDependencyTasksCompleted, so that method must run
                    // before this response arrives.
                    commonUtil.updateActivityWithMarkAsComplete(String.valueOf(this.activityId), this);
                }
                // The progress overlay is removed after either branch of the dependency check.
                ProgressOverlay.removeProgress();
            }
        }
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {

    }

    /**
     * Entry point for marking a task complete. It stores the task id for the later completion call
     * and asks the server whether the task's dependent tasks are done; the answer arrives in
     * onHttpResponse tagged "isDependencyTasksCompleted".
     */
    public void isDependencyTasksCompleted(String activityId) {
        this.activityId = activityId;
        String url = "dao/v5/projects?a=isDependencyTasksCompleted";
        final ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("taskId", activityId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "get", "isDependencyTasksCompleted", false);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem arg0) {
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem arg0) {
        return true;
    }

    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {
        getAllMyActivitiesByStartDateEndDate(commonUtil, startTimeInMilliseconds, endTimeInMilliseconds, 0);
    }
}
