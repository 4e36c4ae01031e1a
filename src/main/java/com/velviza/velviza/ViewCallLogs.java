/*
 * Shows the details of one call log, taken as a JSON string from the fragment arguments, in text
 * views, label chips and two rows of linked records and assignees. onCreateView reads the
 * arguments and parses the JSON. It hands the result to renderCallLogViewPage, which is also
 * reused when a getCallLog response arrives or an edit screen returns through onActivityResult.
 * Deleting is a chain of calls: checkActivityDependency, then a confirm dialog built in
 * onHttpResponse, then onAlertResponse, then deleteActivity, and finally onHttpResponse tells the
 * parent ViewActivityObject. The activityId field is set only by a render, so the three requests
 * send 0 until a call log has been rendered. An isFrom value of "dialler" or "incoming" changes
 * the menu, the home button, the action bar title and whether linked rows get ids.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnActivityCreate;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The <code>ViewCallLogs</code> class is used for displaying the details of a call log such as subject, summary,
 * call time, date, type, duration, billable flag, labels, associated objects, assignees and the created/modified details.
 */

public class ViewCallLogs extends Fragment implements OnHttpResponse, OnActivityCreate, OnAlertResponse {
    /**
     * Root of the inflated layout; renderCallLogViewPage looks up the label container and the
     * empty-label view from it on every render.
     */
    View view;
    Context context;
    AppCommonUtil commonUtil;
    TextView tv_callSubject;
    TextView tv_callTime;
    TextView tv_callSummary;
    TextView tv_callOccurance;
    TextView tv_billable;
    TextView tv_callType;
    TextView tv_callDuration;
    LinearLayout llAttendeesContainer;
    LinearLayout llAssociateContainer;
    ScrollView sv_ScrollViewContainer;
    TextView tv_createdBy;
    TextView tv_modifiedBy;
    TextView tv_createdOn;
    TextView tv_modifiedOn;
    /**
     * Filled only when onCreateView has a non-null context; while empty, and while
     * activityResources is null, every icon id used by the render stays 0.
     */
    String packageName ="";
    Resources activityResources =null;
    /**
     * After onCreateView this is never null: a missing argument becomes "Call Logs". It is passed
     * as the first value to updateActionBarDetails.
     */
    String objectRefName;
    String associationType;
    String title;
    long objectId;
    /**
     * Id of the record this view was opened from; linked rows whose objectRefId equals it are left
     * without ids.
     */
    long objectRefId;
    /**
     * Compared against "dialler", "incoming" and "home"; null when the argument is absent, which
     * matches none of them.
     */
    String isFrom;
    /**
     * Last call log parsed from onCreateView or onActivityResult; a getCallLog response is
     * rendered without being stored here.
     */
    JSONObject callLogDataObject;
    String activityList;
    /**
     * Request code that onActivityResult matches before it reads returned call log data.
     */
    public static final int VIEWCALL_LOG = 1;
    /**
     * Set by each render, defaulting to "", and passed to the action bar in onHiddenChanged.
     */
    String subject;
    String editJson;
    /**
     * Overwritten by each render and 0 when the JSON has no activityId; getCallLog,
     * checkActivityDependency and deleteActivity all send this value.
     */
    long activityId;


    /**
     * inflate the XML layout file and create the object of AppCommonUtil.java class
     * and assign the ids.
     * Initialize the received objects from the bundle to the respective variables.
     * Finally call the renderCallLogViewPage method from where the main logic takes place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activities_view_call_logs, container, false);
        context = getActivity();
        // Find the Activity View Id.
        commonUtil = new AppCommonUtil(context);
        tv_callSubject = (TextView) view.findViewById(R.id.title);
        tv_callTime = (TextView) view.findViewById(R.id.call_start_time);
        tv_callSummary = (TextView) view.findViewById(R.id.call_summary);
        tv_callOccurance = (TextView) view.findViewById(R.id.call_occur);
        tv_billable = (TextView) view.findViewById(R.id.call_billable);
        tv_callType = (TextView) view.findViewById(R.id.call_type);
        tv_callDuration = (TextView) view.findViewById(R.id.call_duration);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_layout);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associated_with_layout);
        tv_createdBy = (TextView) view.findViewById(R.id.created_by);
        tv_modifiedBy = (TextView) view.findViewById(R.id.modified_by);
        tv_createdOn = (TextView) view.findViewById(R.id.created_on);
        tv_modifiedOn = (TextView) view.findViewById(R.id.modified_on);
        sv_ScrollViewContainer = (ScrollView) view.findViewById(R.id.view_container_scroller);
        TextView tvActivityTitle = (TextView) view.findViewById(R.id.section_label);
        tvActivityTitle.setText(context.getResources().getString(R.string.call_log_details));
        // The fragment must be created with an arguments bundle, because getArguments() is used
        // without a null check; without "activityObject" nothing is rendered and activityId stays
        // 0.
        String callLogData = null;
        if (getArguments().containsKey("activityObject"))
            callLogData = getArguments().getString("activityObject");
        // A missing objectId or objectRefId becomes 0, and 0 then takes part in the analytics
        // lookup and the linked-row id comparison.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        // The screen name is the homepage text unless getObjectToApp returns a non-empty name for
        // objectId. For example, a name A gives "A: <call logs text>: View Log".
        String analyticsScreenName = getResources().getString(R.string.homepage);
        if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": " + getResources().getString(R.string.calllogs_string) + ": View Log");
        // Only null changes here: null becomes "Call Logs", and any other value, "Call Logs"
        // included, is kept as it is.
        objectRefName = !"Call Logs".equals(objectRefName) && objectRefName != null ? objectRefName : "Call Logs";

        try {
            // getActivity() can be null once the fragment is detached; the resources and package
            // name then stay empty, and drawable lookups are skipped.
            if (context != null){
                activityResources = context.getResources();
                packageName = context.getPackageName();
            }
            // A JSONException thrown while parsing or rendering is logged, and the views keep
            // whatever was set before the failure.
            if (callLogData != null) {
                callLogDataObject = new JSONObject(callLogData);
                renderCallLogViewPage(callLogDataObject);
            }
        } catch (JSONException e) {
            MessageLogger logger = MessageLogger.getLoggerInstance();
            logger.log("ViewCallLogs", "onCreateView", e.getMessage());
        }
        // Called directly after rendering so that, for dialler or incoming calls, the action bar
        // gets the subject on first display and not only when the fragment is later unhidden.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    /**
     * This method is used to check whether the activity is dependent or not. This method construct the url and
     * parameters that is required for checking the activity dependency and initiate the HTTP call. The response
     * will be handled in onHttpResponse method.
     */
    void checkActivityDependency() {
        // The response comes back to onHttpResponse under the tag "checkActivityDependency", and
        // that branch decides whether the delete confirmation is offered.
        ConnectionList connectionListParams = new ConnectionList();
        connectionListParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListParams.add(new VelvizaNameValuePair("activity_id",String.valueOf(activityId)));
        commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=checkActivityDependency&ac=common", connectionListParams, this, "post",
                "checkActivityDependency", false);
    }

    /**
     *This method is used to delete the selected activity. Based on the activity id. This method construct the url and parameters along with
     * object id and session key which is required to delete the selected activity.
     */
    private void deleteActivity() {
        // Reached only from onAlertResponse after the user confirms. The objectId sent is the
        // fixed OBJECT_ACTIVITIES constant, not the fragment's objectId field; the reply is
        // handled under "deleteActivity".
        ConnectionList connectionListParams = new ConnectionList();
        connectionListParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListParams.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionListParams.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_ACTIVITIES));
        commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity&ac=common", connectionListParams, this, "post",
                "deleteActivity", false);
    }

    /**
     * This method is called from onCreateView(), onHttpResponse() and onActivityResult(). It parses the call log data
     * and fills the view with it.
     * @param viewObject - the call log object to be displayed.
     * @throws JSONException
     */
    private void renderCallLogViewPage(JSONObject viewObject) throws JSONException {
        // The overlay is removed before any parsing, so it is cleared even if a later getString
        // throws.
        ProgressOverlay.removeProgress();
        //Display the Activity View
        if (viewObject != null) {
            subject = viewObject.has("subject") ? viewObject.getString("subject") : "";
            tv_callSubject.setText(subject);
            tv_callSummary.setText(viewObject.has("description") ? viewObject.getString("description") : "");
            String startDate = viewObject.has("startDate") ? viewObject.getString("startDate") : "";
            activityId = viewObject.has("activityId") ? viewObject.getLong("activityId") : 0;
            String startTimeHour = viewObject.has("startTimeHour") ? viewObject.getString("startTimeHour") : "";
            String startTimeMinute = viewObject.has("startTimeMinute") ? viewObject.getString("startTimeMinute") : "";
            String startTimeMeridian = viewObject.has("startTimeMeridian") ? viewObject.getString("startTimeMeridian") : "";
            // Hour and minute are parsed as doubles and padded to two digits. For example, hour
            // "3", minute "5" and meridian "1" give "03:05 PM". A non-numeric value throws
            // NumberFormatException, which is not a JSONException.
            NumberFormat formatter = new DecimalFormat("00");
            if (!"".equals(startTimeHour)) {
                startTimeHour = formatter.format(Double.parseDouble(startTimeHour));
            }
            if (!"".equals(startTimeMinute)) {
                startTimeMinute = formatter.format(Double.parseDouble(startTimeMinute));
            }
            // Only "1" and "0" are mapped; any other meridian text is shown unchanged, and when
            // all three fields are missing the view shows ": ".
            if ("1".equals(startTimeMeridian)) {
                startTimeMeridian = "PM";
            } else if ("0".equals(startTimeMeridian)) {
                startTimeMeridian = "AM";
            }
            tv_callTime.setText(startTimeHour + ":" + startTimeMinute + " " + startTimeMeridian);
            // startDate is never null here, because it defaults to "". split(" ") keeps the text
            // before the first space, so "D T" shows "D", and "" still yields one element.
            if (startDate != null) {
                String[] stDate = startDate.split(" ");
                tv_callOccurance.setText(stDate[0]);
            }
            tv_callType.setText(viewObject.has("callTypeName") ? viewObject.getString("callTypeName") : "");
            String actualDuration = viewObject.has("duration") ? viewObject.getString("duration") : "";
            String durationTypeName = viewObject.has("durationTypeName") ? viewObject.getString("durationTypeName") : "";
            // The duration is set only when it is non-blank and not the text "null"; otherwise
            // setText is skipped, so a re-render keeps the earlier duration. For example, "30" and
            // "Minutes" give "30 Minutes".
            if( !"".equals(actualDuration.trim()) && !"null".equalsIgnoreCase(actualDuration.trim())) {
                tv_callDuration.setText(actualDuration + " " + durationTypeName);
            }
            String isBillable = viewObject.has("isBillable") ? viewObject.getString("isBillable") : "";
            // Only "Y", in any letter case, shows On; a missing flag or any other value shows Off.
            if ("Y".equalsIgnoreCase(isBillable)) {
                isBillable = "On";
            } else {
                isBillable = "Off";
            }
            tv_billable.setText(isBillable);

            tv_createdBy.setText(viewObject.has("createdByName") ? viewObject.getString("createdByName") : "");
            tv_modifiedBy.setText(viewObject.has("lastUpdatedByName") ? viewObject.getString("lastUpdatedByName") : "");
            tv_createdOn.setText(viewObject.has("creationDate") ? viewObject.getString("creationDate") : "");
            tv_modifiedOn.setText(viewObject.has("lastUpdateDate") ? viewObject.getString("lastUpdateDate") : "");
            // Display the Tags of the associated activity
            JSONArray tagsArray = viewObject.has("labels") ? viewObject.getJSONArray("labels") : null;
            if (tagsArray != null && tagsArray.length() > 0) {
                FlowLayout labelContainer = (FlowLayout) view.findViewById(R.id.flay_labels_container);
                labelContainer.setVisibility(View.VISIBLE);
                AppUtil.setFloatingObjectData(context, labelContainer, tagsArray, "labelName");
            } else {
                TextView emptyView = (TextView) view.findViewById(R.id.tv_emptyview);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Display the objects which are associated to that activity.
            JSONArray objects = viewObject.has("associatedObjects") ? viewObject.getJSONArray("associatedObjects") : null;
            if (objects != null) {
                // Clearing first keeps a re-render from adding the linked rows a second time.
                llAssociateContainer.removeAllViews();
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject objectsJson = objects.getJSONObject(i);
                    DropDown editObject = new DropDown();
                    editObject.setName(objectsJson.optString("objectRefName").trim());
                    String editObjectId = objectsJson.optString("objectId");
                    String associationObjectType = objectsJson.optString("objectName");
                    String associateObjectRefId = objectsJson.optString("objectRefId");
                    // The id and dependent id are set only when the linked record is not the
                    // record this view came from, and the screen was not opened from the dialler
                    // or an incoming call; otherwise the row carries just the name.
                    if (!associateObjectRefId.equals(String.valueOf(objectRefId))
                            && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
                        editObject.setDependentId(editObjectId);
                        editObject.setId(associateObjectRefId);
                    }
                    // Picks a drawable name. objectId "6" uses objectName to choose task, calendar
                    // or call_logs, and otherwise falls back to employee. "177" with "email" gives
                    // emails. Any other id is looked up in objectIdToAppNameMap, lowercased, and
                    // passed through replaceOneCharacter with a space and an underscore. An
                    // unmapped id gives "", whose lookup yields 0.
                    String application = "employee";
                    if ("6".equals(editObjectId)) {
                        if ("Task".equals(associationObjectType)) {
                            application = "task";
                        } else if ("Appointment".equals(associationObjectType)) {
                            application = "calendar";
                        } else if ("Call Log".equals(associationObjectType)) {
                            application = "call_logs";
                        }
                    } else if ("177".equals(editObjectId) && "email".equals(associationObjectType)){
                        application = "emails";
                    }else {
                        if(commonUtil.objectIdToAppNameMap.get(editObjectId) !=null){
                            application = commonUtil.objectIdToAppNameMap.get(editObjectId);
                        }else{
                            application = "";
                        }
                        application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");

                    }
                    int applicationIcon =0;
                    // The name "case" is looked up as "cases"; getIdentifier returns 0 when no
                    // drawable of that name exists.
                    if("case".equals(application) && activityResources != null){
                        applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
                    }else if(activityResources != null){
                        applicationIcon= activityResources.getIdentifier(application, "drawable", packageName);
                    }
                    // One row is added for each linked object, with icon id 0 when no drawable was
                    // found.
                    commonUtil.updateAttendeesAndAssociations(context, editObject, llAssociateContainer, applicationIcon, false, null, "", null,false, true);
                }

            }
            JSONArray employees = viewObject.has("assigneeDetails") ? viewObject.getJSONArray("assigneeDetails") : null;
            if (employees != null) {
                // Assignee rows are cleared and rebuilt in the same way as linked objects, with
                // the same rule for when ids are set.
                llAttendeesContainer.removeAllViews();
                for (int i = 0; i < employees.length(); i++) {
                    JSONObject employeeJson = employees.getJSONObject(i);
                    DropDown employeeObject = new DropDown();
                    employeeObject.setName(employeeJson.optString("objectRefName").trim());
                    String objectAssigneeTypeId = employeeJson.optString("objectId");
                    String associateOjbectRefId = employeeJson.optString("objectRefId");
                        if (!associateOjbectRefId.equals(String.valueOf(objectRefId)) && !"dialler".equals(isFrom)
                                && !"incoming".equals(isFrom)) {
                            employeeObject.setDependentId(objectAssigneeTypeId);
                            employeeObject.setId(associateOjbectRefId);
                        }
                    //Getting the App Name to map the icon
                    String application ;
                    // Unlike linked objects, assignee names come only from objectIdToAppNameMap
                    // and are not lowercased before the drawable lookup.
                    if( commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId) !=null){
                        application = commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId);
                    }else{
                        application = "";
                    }
                    //Replacing the App Name to map the icon
                    application = commonUtil.replaceOneCharacter(application, " ", "_");
                    //Getting Id from the resource based on the app name
                    int applicationIcon=0;
                    if(activityResources != null){
                        applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
                    }
                    commonUtil.updateAttendeesAndAssociations(context, employeeObject, llAttendeesContainer, applicationIcon, false, null, "", null,false, true);
                }
            }
        }
    }

    /**
     * This method is used to fetch the call log. This method construct the url and parameters that is required to get the call log,
     * and initiate the HTTP call. The response will be handled in onHttpResponse method.
     */
    public void getCallLog() {
        // The response is handled in the "getCallLog" branch of onHttpResponse, which renders it
        // without storing it in callLogDataObject.
        String url = "dao/activities?a=getCallLog&ac=common";
        ConnectionList connectionListParams = new ConnectionList();
        connectionListParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListParams.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        commonUtil.executeHttpCall(context,url, connectionListParams, this, "POST", "getCallLog", false);
    }

    /**
     * onCreateOptionsMenu() it creates the options menu for the activity view page.
     * this method is override from the Fragment class.
     * @param menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Screens opened from the dialler or an incoming call add no items. When isFrom is "home",
        // the menu is not inflated here, so action_edit and action_unread must already be in the
        // menu or findItem returns null.
        if(!"dialler".equals(isFrom) && !"incoming".equals(isFrom)){
        if(!"home".equals(isFrom)){
            inflater.inflate(R.menu.activities_view_menu, menu);
        }
        menu.findItem(R.id.action_edit).setVisible(true);
        menu.findItem(R.id.action_unread).setVisible(false);
        }
    }

    /**
     * This method override from the <code>Fragment</code> class provides the hook to call when a menu item is selected.
     * When opened from the dialler or an incoming call, the home item goes back.
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only for dialler or incoming screens does the home button trigger a back press; every
        // selection still falls through to the superclass result.
        if(("dialler".equals(isFrom) || "incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
            ((Activity) context).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The onHttpResponse method is implemented to get the response from server along with JSON Object.
     * It handles the responses of <code>getCallLog</code>, <code>checkActivityDependency</code> and
     * <code>deleteActivity</code>.
     * @param responseString     the response from the server as a string.
     * @throws ParseException
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // Responses are ignored while the fragment is not visible or the reply is null; every path
        // removes the progress overlay.
        if (responseString != null && isVisible()) {
            if ("getCallLog".equals(fromObject)) {
                JSONObject activityObject = new JSONObject(responseString);
                // Dialler and incoming screens render whatever arrives. When objectStatus is also
                // 0 or missing, the same object is rendered a second time below. Any other status
                // leaves the view unchanged.
                if("dialler".equals(isFrom) || "incoming".equals(isFrom)){
                    renderCallLogViewPage(activityObject);
                    ProgressOverlay.removeProgress();
                }
                int objectStatus = activityObject.has("objectStatus") ? activityObject.getInt("objectStatus") : 0;
                if (objectStatus == 0) {
                    renderCallLogViewPage(activityObject);
                    ProgressOverlay.removeProgress();
                }
            }else if ("checkActivityDependency".equals(fromObject)) {
                JSONObject dependency = new JSONObject(responseString);
                String canAccess = dependency.has("canAccess")? dependency.getString("canAccess") :"";
                // Only a canAccess of "Y", in any letter case, opens the confirm dialog, tagged
                // "deleteCallLog" with this fragment as listener; otherwise a message dialog with
                // no listener is shown.
                if ("Y".equalsIgnoreCase(canAccess)) {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "Are you sure you want to delete this call log?", 2, this, "deleteCallLog", 1, null);
                } else {
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Warning", "Activity in use. Cannot be deleted.", 1, null, null, 0, null);
                }
                ProgressOverlay.removeProgress();

            }else if ("deleteActivity".equals(fromObject)) {
                JSONObject deleteObject = new JSONObject(responseString);
                String results = deleteObject.has("results") ? deleteObject.getString("results") : "";
                // Only the exact text "success" tells the parent ViewActivityObject and shows the
                // toast; any other result only removes the overlay.
                if ("success".equals(results)) {
                    Fragment fragment = getParentFragment();
                    if (fragment != null && fragment instanceof  ViewActivityObject) {
                        ((ViewActivityObject) fragment).updateDeletedObject();
                    }
                    Toast.makeText(context,context.getResources().getString(R.string.calllog)+" "+context.getResources().getString(R.string.moved_to_trash), Toast.LENGTH_SHORT).show();
                }
                ProgressOverlay.removeProgress();
            }
        } else {
            ProgressOverlay.removeProgress();
        }

    }

    /**
     * Left empty; this fragment takes no action on this notification.
     */
    @Override
    public void objectDataModified(boolean isFollowUpModified, boolean isViewCreated) {

    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so only the positive button of the
        // "deleteCallLog" dialog starts the delete request.
        if ("deleteCallLog".equals(fromObj)&&button==-1) {
            deleteActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar is updated only when the fragment becomes visible, was opened from the
        // dialler or an incoming call, and its host is a CommonActivities.
        if (!hidden && ("dialler".equals(isFrom) || "incoming".equals(isFrom))) {
            if (context != null && context instanceof CommonActivities) {
                CommonActivities commonActivities = (CommonActivities) context;
                commonActivities.updateActionBarDetails(objectRefName, subject);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only VIEWCALL_LOG with RESULT_OK is handled; in that case data must be non-null, because
        // getExtras is called on it directly.
        switch (requestCode) {
            case VIEWCALL_LOG:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String callLogData = bundle.containsKey("activityObject") ? bundle.getString("activityObject") : null;
                        boolean isRefreshPage = bundle.containsKey("refresh_page") ? bundle.getBoolean("refresh_page") : false;
                        if (callLogData != null) {
                            // Scrolls back to the top before the returned call log replaces the
                            // shown content.
                            sv_ScrollViewContainer.scrollTo(0, 0);
                            try {
                                // The parent ViewActivityObject receives the new JSON before this
                                // view re-renders; indexPosition defaults to 0 when the bundle
                                // lacks it.
                                Fragment fragment = getParentFragment();
                                if (fragment != null && fragment instanceof ViewActivityObject) {
                                    int indexPosition = 0;
                                    if(bundle.containsKey("indexPosition")){
                                       indexPosition = bundle.getInt("indexPosition");
                                    }
                                    ((ViewActivityObject) fragment).updateIndexObject(callLogData, indexPosition, true);
                                }
                                // The returned JSON becomes callLogDataObject, and rendering it
                                // also updates activityId and subject.
                                callLogDataObject = new JSONObject(callLogData);
                                renderCallLogViewPage(callLogDataObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (isRefreshPage) {
                            Fragment fragment = getParentFragment();
                            if (fragment != null && fragment instanceof ViewActivityObject) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("refresh_page", true);
                                ((ViewActivityObject) fragment).onHiddenChanged(false);
                            }

                        }
                    }
                }
                break;
        }
    }
}
