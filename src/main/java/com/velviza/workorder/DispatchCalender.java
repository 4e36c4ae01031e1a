/*
 * Shows service work orders in a calendar day view, grouped by employee or by team, and starts the
 * create-work-order and add-to-dispatch flows. onCreateView reads the arguments, and onViewCreated
 * keeps the root view and calls getEmployeeTeam. That request covers four days back to three days
 * ahead. Its JSON array reaches onHttpResponse, which builds the calendar once. Tapping an empty
 * slot goes through onCreateEvent: in "By Team" mode it opens an assignee picker and holds the
 * slot times, and onObjectSelect then opens the create screen. The create menu opens a work order
 * picker whose choice leads to AddToDispatch.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.calendarview.CalendarEventsResource;
import com.velviza.calendarview.CalendarViewHelper;
import com.velviza.calendarview.OnCalendarDayViewEvents;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.google.code.yadview.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchCalender extends Fragment implements OnCalendarDayViewEvents, OnHttpResponse, OnAppClick, OnObjectSelect {

    /**
     * Root view kept from onViewCreated; the calendar is built into it, and the keyboard-hide call
     * and the offline message use it as their anchor.
     */
    View calendarView;
    Context context;
    AppCommonUtil commonUtil;
    VelvizaHomePage velvizaHomePage;
    /**
     * Read from the arguments; used as the key for the manage-privilege check and as part of
     * fragment tags.
     */
    long objectId;
    /**
     * viewName decides the fetch tab and the create flow, and becomes the action bar title;
     * fragmentName is passed on to the create screen.
     */
    String viewName, fragmentName;
    /**
     * Stays null until the first successful response, and acts as the guard that makes calendar
     * setup happen only once.
     */
    private CalendarViewHelper calendarViewHelper;
    /**
     * Slot picked in onCreateEvent, held while the assignee picker is open and read back in
     * onObjectSelect.
     */
    long startTime, endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dispatch_calendar, container, false);

        // With no arguments, viewName stays null, so the fetch uses the TEAM tab and onCreateEvent
        // goes straight to the create screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewName = bundle.getString("viewName");
            fragmentName = bundle.getString("fragmentName");
            objectId = bundle.getLong("objectId");
        }
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = ((VelvizaHomePage) getActivity());
        // Sets the action bar title on first creation, since onHiddenChanged is otherwise only
        // called on later show or hide changes.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            calendarView = view;
        }
        // The fetch starts only after calendarView is set, because the response handler builds the
        // calendar into that view.
        getEmployeeTeam();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }


    /**
     * This and the next three callbacks are empty, so changing the day or the week starts no new
     * fetch; the loaded seven-day range stays fixed.
     */
    @Override
    public void setTodayDate() {

    }

    @Override
    public void updateDayView(java.util.Calendar calendar) {

    }

    @Override
    public void updateCalendarView(boolean iswWeekView, Calendar calendar) {

    }

    @Override
    public void getAllMyActivitiesByStartDateEndDate(AppCommonUtil commonUtil,
                                                     long startTimeInMilliseconds,
                                                     long endTimeInMilliseconds, int startIndex) {

    }

    /** The events of the calendar, made with calendarViewHelper on the first response. */
    private CalendarEventsResource eventsResources;

    /**
     * The calendar is set up on the first response only; every response's array is loaded into
     * it, so a fetch again (after a work order was added) shows the new data.
     */
    private void setCalenderViewVisibility(View view, JSONArray dayArray) {
        if (calendarViewHelper == null) {
            calendarViewHelper = new CalendarViewHelper();
            eventsResources = new CalendarEventsResource("Calendar");
            calendarViewHelper.setCalendarView(view, context, getChildFragmentManager(), eventsResources, this);
            // The event loader's background thread is started before the resource gets its context
            // and data, and before the day view is refreshed.
            calendarViewHelper.getDayFactoryInstatnce().getEventLoader().startBackgroundThread();
            eventsResources.updateContext(getActivity());
        }
        eventsResources.updateCalendarViewList(dayArray);
        calendarViewHelper.refreshDayView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (velvizaHomePage != null) {
            // The title comes from viewName and the subtitle is cleared; a null viewName is passed
            // through as is.
            velvizaHomePage.updateActionBarDetails(viewName, "");
        }
    }

    // It will call when user selects an option from the action bar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate back.
                getActivity().onBackPressed();

                break;
            case R.id.action_create:
                // A fresh AppCommonUtil is made with the current context before the connectivity
                // check.
                commonUtil = new AppCommonUtil(context);

                if (commonUtil.isConnectingToInternet()) {
                    CommonSearchSelect commonListFragment = new CommonSearchSelect();
                    // The title "Select Work Order" is also the fromObj value that onObjectSelect
                    // matches on to open AddToDispatch.
                    commonListFragment.initCommonSearchSelect(this, "Select Work Order", false);
                    Bundle bundle = new Bundle();
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    bundle.putString("analytics_screenName", "DispatchCalender");
                    commonListFragment.setArguments(bundle);
                    velvizaHomePage.switchFragment(commonListFragment, AppConstants.OBJECT_WORKODERS+"_CommonSearchSelect");
                } else {
                    // When offline, no picker opens and the confirmation is shown on the calendar
                    // view.
                    commonUtil.showConfirmation(calendarView);
                }

        }
        // Every item, handled or not, falls through to the superclass result, which for a Fragment
        // is false.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_page_menu, menu);
        // Only the create action is shown; search, advanced search and filter are hidden.
        menu.findItem(R.id.action_create).setVisible(true);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem advancedSearchAction = menu
                .findItem(R.id.action_advanced_search);
        MenuItem filterAction = menu.findItem(R.id.action_filter);
        advancedSearchAction.setVisible(false);
        filterAction.setVisible(false);

    }

    @Override
    public void onCreateEvent(long startTimeInMilliseconds, long endTimeInMilliseconds) {

        // Only an exact "By Team" view asks for an assignee first; every other view opens the
        // create screen at once with no assignee.
        if ("By Team".equals(viewName)) {
            // The label "Assigned To" comes back as fromObj in onObjectSelect, which is how the
            // selection is routed.
            Fragment salesRep = new SalesRep(this, "Assigned To");
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

            AppCommonUtil.hideSoftKeyboard(context, calendarView);
            bundle.putString(
                    "settingsMessage",
                    context.getResources().getString(
                            R.string.settings_message_teams));
            salesRep.setArguments(bundle);
            velvizaHomePage.switchFragment(salesRep,String.valueOf(objectId) + "_SalesRep");
            // The slot times are stored here because the picker returns only the assignee, not the
            // times.
            startTime = startTimeInMilliseconds;
            endTime = endTimeInMilliseconds;
        } else {
            switchToCreateWorkOrder(startTimeInMilliseconds, endTimeInMilliseconds, null);
        }

    }

    @Override
    public void onDayChange(long timeInMiliseconds) {

    }

    @Override
    public void onViewEvent(Event event) {
        Log.d("OnViewEvent", "onViewEvent: " + event.getId());
        // The event id is turned into a string to open that work order's overview page under this
        // fragment's objectId.
        commonUtil.showOverviewPage(String.valueOf(event.getId()), objectId, this);
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // A null response is ignored, so the progress overlay is not removed on that path.
        if (responseString != null) {
            ProgressOverlay.removeProgress();

            // The body must be a top-level JSON array; anything else throws JSONException to the
            // caller.
            JSONArray data = new JSONArray(responseString);
            setCalenderViewVisibility(calendarView, data);
        }
    }

    /**
     * Sends one GET over a window from getDate(-4) to getDate(3), which is seven days. The
     * employee and team variants differ only in the selectedTab value and in the tag that comes
     * back as fromObject.
     */
    private void getEmployeeTeam() {
        ConnectionList params = new ConnectionList();

        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("endDate", getDate(3)));
        params.add(new VelvizaNameValuePair("startDate", getDate(-4)));

        // Only an exact "By Employee" selects the employee tab; any other value, null included,
        // falls to TEAM.
        if("By Employee".equals(viewName)) {
            params.add(new VelvizaNameValuePair("selectedTab", "EMPLOYEE"));
            commonUtil.executeHttpCall(context, "dao/serviceworkorders?a=getWorkOrderDataByselectedTab", params, this, "get", "getEmployee", false, true);
        } else {
            params.add(new VelvizaNameValuePair("selectedTab", "TEAM"));
            commonUtil.executeHttpCall(context, "dao/serviceworkorders?a=getWorkOrderDataByselectedTab", params, this, "get", "getTeam", false, true);
        }
    }

    /**
     * Formats the current moment shifted by the given number of days, keeping the time of day. For
     * example, -4 gives the same clock time four days earlier. The default locale and time zone
     * apply, so day and month names and the zone text follow the device.
     */
    private String getDate(int days) {
        DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z");
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.add carries over into the year, so adding 3 near the end of a year yields a
        // date in the next year.
        c.add(java.util.Calendar.DAY_OF_YEAR, days);
        Date newDate =  c.getTime();
        return dateFormat.format(newDate);
    }

    @Override
    public void onAppClick(List<String> indexData, long appObjectId) throws JSONException {
        commonUtil.loadObjectViewPage(appObjectId, indexData, true,"dispatchCalender");
    }

    @Override
    public void onObjectSelect(final String id, final String data, String fromObj, String isNew, boolean isSettingsUpdated, final String objectData
            , ViewGroup vgPageContainer) {
        if("Assigned To".equals(fromObj)) {
            final JSONObject assignedToObject = new JSONObject();
            try {
                assignedToObject.put("id", id);
                // data must look like "name~~objectId": part 0 becomes refName and part 1 becomes
                // objectId. If part 1 is missing, the index error is not caught, because the catch
                // handles only JSONException.
                assignedToObject.put("refName", data.split("~~")[0]);
                assignedToObject.put("objectId", data.split("~~")[1]);
            } catch (JSONException ex) {
                Log.d("DispatchCalendar", "onObjectSelect: ");
            }
            // Defers the create-screen switch by 10 ms on this thread's looper, so it runs after
            // this callback returns and not inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchToCreateWorkOrder(startTime, endTime, assignedToObject);
                }
            }, 10);
        } else if("Select Work Order".equals(fromObj)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchAddToDispatch(id, data, objectData);
                }
            }, 10);
        } else {
            // Any other selection, such as one coming back from the overview page, fetches the
            // calendar data again.
            getEmployeeTeam();
        }

    }

    private void switchToCreateWorkOrder( long startTimeInMilliseconds, long endTimeInMilliseconds,
                                          JSONObject assigneeObject) {
        // Without the manage privilege for objectId, the create screen is never opened; an error
        // dialog is shown instead.
        if (ConfigHelper.hasManagePrivilege(objectId)) {
            ObjectCreate objectCreate = new WorkOrderCreate();
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putString("actionType", "Create");
            bundle.putString("fragmentName", fragmentName);
            bundle.putLong("startTimeInMilliseconds", startTimeInMilliseconds);
            bundle.putLong("endTimeInMilliseconds", endTimeInMilliseconds);
            if (assigneeObject != null)
                bundle.putString("assigneeObject", assigneeObject.toString());
            objectCreate.setArguments(bundle);
            // Switches only when the context is the home page activity; otherwise nothing happens.
            if (context instanceof VelvizaHomePage) {
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                velvizaHomePage.switchFragment(objectCreate, String.valueOf(objectId) + "Object_Create");
            }
        } else {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(
                    context,
                    "Error",
                    context.getResources().getString(
                            R.string.privilege_warning), 1, null, null, 0, null);
            // Clears any progress overlay left on screen when creation is refused.
            ProgressOverlay.removeProgress();
        }
    }

    private void switchAddToDispatch(String id, String name, String objectData) {
        // This fragment is hidden in its own transaction, which is committed only after
        // AddToDispatch has been switched in.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);

        AddToDispatch addToDispatch = new AddToDispatch();
        addToDispatch.initAddToDispatch(this);

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("objectData", objectData);
        // This fragment's tag is passed so that AddToDispatch can find its way back to it.
        bundle.putString("fragmentName", getTag());
        addToDispatch.setArguments(bundle);
        velvizaHomePage.switchFragment(addToDispatch,AppConstants.OBJECT_WORKODERS+"AddToDispatch");
        velvizaHomePage.updateIsActionBarTitleEnabled(true);
        fragmentTransaction.commit();
    }
}
