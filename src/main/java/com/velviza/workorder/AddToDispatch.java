/*
 * Collects a service date and start and end times for a work order, then posts them to the
 * workorders service to add the work order to the dispatch calendar. Fragment arguments supply the
 * job id and name, and tapping each field opens a picker bound to it. The Add menu item runs
 * addDispatchJson, which validates the fields and builds the payload; executeHttpCall sends it,
 * with this fragment as the response handler. On success the OnObjectSelect callback is notified
 * and two back-stack entries are popped, so initAddToDispatch must be called before a response can
 * arrive.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     This screen provides option for adding a work order to dispatch.
 * </p>
 */
public class AddToDispatch extends Fragment implements OnAlertResponse, OnHttpResponse{

    View calendarView;
    Context context;
    VelvizaHomePage velvizaHomePage;
    TextView tvStartDate, tvStartTime, tvEndTime;
    AppCommonUtil commonUtil;
    DefaultConstants defaultConstants;
    /**
     * Filled from the fragment arguments. workOrderNumber is the part of name before its first
     * '-', shown in the action bar title.
     */
    String id, name, objectData, workOrderNumber;
    /**
     * Must be set before a successful response arrives, since onHttpResponse calls it directly.
     */
    OnObjectSelect callBack;

    /**
     * This method is used to run on object select call back method
     */
    public void initAddToDispatch(OnObjectSelect onObjectSelect){
        callBack = onObjectSelect;
    }
    /**
     * Initialization of component happens here
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater
                = LayoutInflater.from(getActivity());
        View objectView= layoutInflater.inflate(R.layout.dispatch_view, container, false);
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            id = bundle.getString("id");
            name = bundle.getString("name");
            objectData = bundle.getString("objectData");
            // name must be present whenever arguments exist, because split is called on it. For
            // "WO123-Pump repair", value[0] is "WO123".
            String[] value = name.split("-");
            workOrderNumber = value[0];
        }
        context = getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage)getActivity();
        tvStartDate = (TextView) objectView.findViewById(R.id.tv_service_date);
        tvStartTime = (TextView) objectView.findViewById(R.id.tv_service_start_time);
        tvEndTime = (TextView) objectView.findViewById(R.id.tv_service_end_time);
        // The hint shows the user's date format in lower case, while addDispatchJson reads the
        // date back using the same format unchanged.
        tvStartDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase());
        /**
         * Shows the date picker, briefly disabling the field
         */
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field stays disabled for 100 ms after a tap, so a quick second tap cannot
                // open a second picker.
                tvStartDate.setEnabled(false);
                DialogFragment newFragment = new DatePicker(tvStartDate,true,null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);
                    }
                },100 );
            }
        });
        /**
         * Shows the time picker, briefly disabling the field
         */
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setEnabled(false);
                // Start and end time pickers share the tag "timePicker". addDispatchJson expects
                // their text in "hh:mm a" form, such as "09:30 AM".
                DialogFragment newFragment = new com.velviza.apputil.TimePicker(tvStartTime);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartTime.setEnabled(true);
                    }
                },100 );
            }
        });
        /**
         * Shows the time picker, briefly disabling the field
         */
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEndTime.setEnabled(false);
                DialogFragment newFragment = new com.velviza.apputil.TimePicker(tvEndTime);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndTime.setEnabled(true);
                    }
                },100 );
            }
        });
        // Called directly so the action bar title is set when the view is first built, not only on
        // a later visibility change.
        onHiddenChanged(false);
        return objectView;
    }

    /**
     * Keeps a reference to the created view
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            calendarView = view;
        }
    }
    /**
     * This method is used to display option menu
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * This method is used to update action bar details
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (velvizaHomePage != null) {
            // workOrderNumber is null when no arguments were given, and string concatenation then
            // puts "null" in the title.
            velvizaHomePage.updateActionBarDetails("Add to Dispatch :"+workOrderNumber,"");
        }
    }

    /**
     * This method is used to create option menus
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_page_menu,menu);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        actionCreate.setVisible(true);
        // Reuses the shared home menu: the create item becomes a text-only "Add" action by
        // clearing its icon, and the search and filter items are hidden.
        actionCreate.setTitle("Add");
        actionCreate.setIcon(0);
        MenuItem actionSearch = menu.findItem(R.id.action_search);
        actionSearch.setVisible(false);
        MenuItem actionAdvancedSearch = menu.findItem(R.id.action_advanced_search);
        MenuItem actionFilter = menu.findItem(R.id.action_filter);
        actionAdvancedSearch.setVisible(false);
        actionFilter.setVisible(false);

    }
    /**
     * This method is used to handle clicks on option menu
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // A null result means validation failed and an alert is already showing, so no
                // request is made.
                JSONObject serviceObject = addDispatchJson();
                if(serviceObject!=null) {
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(
                            new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    connectionList.add(
                            new VelvizaNameValuePair("serviceData", serviceObject.toString()));
                    connectionList.add(
                            new VelvizaNameValuePair("jobId", id));
                    // The request carries the session key, the payload as a JSON string and the
                    // job id. The "addToDispatch" tag is passed along with this fragment as the
                    // response handler.
                    commonUtil.executeHttpCall(context, "dao/v6/workorders?a=addWorkOrderToCalendar", connectionList,
                            this, "post", "addToDispatch", false, true);
                }
                break;
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validate and create JSON Object for add to dispatch.
     */
    private JSONObject addDispatchJson(){
        AlertDialogUtil alert = new AlertDialogUtil();
        JSONObject serviceObject = new JSONObject();
        // Checks run in the order date, start time, end time, and only the first empty field is
        // reported. Every alert passes tvStartDate as its view.
        if("".equals(tvStartDate.getText().toString())) {
            alert.alertDialogBuilder(context, "Alert", "Please enter service date.", 1, this
                    , "MandatoryCheck", 0, tvStartDate);
            serviceObject = null;
        } else if("".equals(tvStartTime.getText().toString())) {
            alert.alertDialogBuilder(context, "Alert", "Please enter service start time.", 1, this
                    , "MandatoryCheck", 0, tvStartDate);
            serviceObject = null;
        } else if("".equals(tvEndTime.getText().toString())) {
            alert.alertDialogBuilder(context, "Alert", "Please enter service end time.", 1, this
                    , "MandatoryCheck", 0, tvStartDate);
            serviceObject = null;
        }
        else {
            // Only the times are compared, not the date. An end time equal to the start passes,
            // while one earlier on the clock is rejected, for example 10:00 AM to 09:30 AM.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            Date date1;
            try {
                date1 = formatter.parse(tvStartTime.getText().toString());
                Date date2 = formatter.parse(tvEndTime.getText().toString());
                if(date2.before(date1)) {
                    alert.alertDialogBuilder(context, "Alert", "Start time should be less than or equal to end time.", 1, this
                            , "MandatoryCheck", 0, tvStartDate);
                    return null;
                }
            } catch (ParseException e) {
                // A time that does not parse is only logged, and building the payload carries on.
                Log.d("AddToDispatch:", "addDispatchJson: "+e.getMessage());
            }
            try {
                String serviceDate = tvStartDate.getText().toString();
                String startServicetime = tvStartTime.getText().toString();
                String endServiceTime = tvEndTime.getText().toString();

                serviceObject.put("serviceDate", serviceDate);
                serviceObject.put("startTime", startServicetime);
                serviceObject.put("endTime", endServiceTime);
                // For "09:30 PM" the first split gives hour "09". The remaining "30 PM" splits on
                // the space into minute "30" and meridian "PM", which getMeridianKey turns into 1.
                String[] startTimeArray = startServicetime.split(":");
                String[] endTimeArray = endServiceTime.split(":");
                String[] startMinuteArray = startTimeArray[1].split(" ");
                String[] endMinuteArray = endTimeArray[1].split(" ");
                serviceObject.put("startServiceMeridian", getMeridianKey(startMinuteArray[1]));
                serviceObject.put("endServiceMeridian", getMeridianKey(endMinuteArray[1]));
                serviceObject.put("startServiceHour", startTimeArray[0]);
                serviceObject.put("startServiceMinute", startMinuteArray[0]);
                serviceObject.put("endServiceHour", endTimeArray[0]);
                serviceObject.put("endServiceMinute", endMinuteArray[0]);
                // Date and time are joined with a space and passed to AppUtil.getDateFormat. The
                // source pattern is the user's date format followed by "hh:mm a", and the target
                // is "yyyy-MM-dd HH:mm:ss".
                serviceObject.put("serviceStartTime", AppUtil.getDateFormat(serviceDate+" "+startServicetime,
                        defaultConstants.getUserData().getDateFormat() + "hh:mm a", "yyyy-MM-dd HH:mm:ss"));
                serviceObject.put("serviceEndTime", AppUtil.getDateFormat(serviceDate+" "+endServiceTime,
                        defaultConstants.getUserData().getDateFormat() + "hh:mm a", "yyyy-MM-dd HH:mm:ss"));
            } catch (JSONException e) {
                // A JSON error is logged, and the object is returned with whatever fields were set
                // before it.
                Log.d("AddToDispatch", "addDispatchJson: "+e.getMessage());
            }
        }
        return serviceObject;
    }

    /**
     * Alerts raised in addDispatchJson receive this fragment as their listener, and their
     * responses are ignored.
     */
    @Override
    public void onAlertResponse(int typeOfButton, String rowItem, View v) {

    }

    /**
     * Returns 1 for PM and 0 otherwise.
     */

    private int getMeridianKey(String meridianStr) {
        int meridianFlag = 0;
        // Any value other than exactly "PM", including "pm" or null, yields 0.
        if ("PM".equals(meridianStr)) {
            meridianFlag = 1;
        }
        return meridianFlag;
    }

    /**
     * This method is used to parse response string
     */

    @Override
    public void onHttpResponse(String response, String module) throws JSONException, ParseException {
        // A null response, or any status other than "SUCCESS", leaves the screen open with no
        // message.
        if(response!=null){
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            if("SUCCESS".equals(status)) {
                // The callback receives empty values and null, then two back-stack transactions
                // are popped.
                callBack.onObjectSelect("", "", "", "", false, "", null);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
        }
    }
}
