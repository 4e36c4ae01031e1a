/*
 * Builds and submits the form for creating, editing, duplicating and advanced-searching a calendar
 * event, as a fragment subclass of ActivitiesCreate. initActivityCreate reads the argument bundle,
 * builds the analytics screen name and fixes the date-time parse format. setDefaultData fills a
 * fresh or search form, setDuplicateOrConvertData fills it from an existing index object, and both
 * end in handleSearchSelectClickEvent, which wires the all-day switch and four watchers that keep
 * the start before the end. activityCreate turns the form into event JSON through createEventsJson
 * and posts it with createEvent or updateEvents, and onHttpResponse handles the reply by
 * refreshing the caller, popping the back stack or switching to a view fragment. Removals reported
 * through deleteAssociate and deleteAssignee are held in lists that the edit payload reads, and
 * the isOnSetDateTime flag is shared by all four watchers.
 */
package com.velviza.activities.event;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>EventCreate</h1>
 * EventCreate used to build the views for showing event create and update layout.
 */
public class EventCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * Helper built from the context in initActivityCreate; every row rendering, default date
     * filling, privilege check and HTTP call in this class goes through it.
     */
    private AppCommonUtil commonUtil;
    /**
     * Caller's object id, 0 when the "objectId" argument is missing; it picks app names and icons,
     * decides the email special cases in getAssociateObject and forms part of the fragment tag in
     * switchEventView.
     */
    private long objectId;
    /**
     * Id of the record the event is opened from, 0 when absent; prefilled as the first association
     * and used in the view fragment's tag.
     */
    private long objectRefId;
    /**
     * Name of the caller record; "Calendar" and "My Agenda" are treated as having no real record,
     * so the current employee is used as the association instead.
     */
    private String objectRefName;
    /**
     * Where the form was opened from, such as "home", "dialler" or "incoming"; it sets the
     * action-bar titles, is sent as actType and chooses the navigation after a save.
     */
    private String isFrom;
    /**
     * Server id of the event; set from activityObject in updateEvents or from the create response,
     * and sent as "activityId" in the update request.
     */
    private long activityId;
    /**
     * For removing assignee and assigning back to creation layout
     */
    private List<DropDown> removedAssignee = null;
    /**
     * Associations the user removed, filled by deleteAssociate and null until the first removal;
     * getAssociateObject drops entries whose id is built again.
     */
    private List<DropDown> removedAssociates = null;
    /**
     * Context passed to initActivityCreate; used for resources, toasts, the HTTP helper and the
     * back press in onOptionsItemSelected.
     */
    private Context context;
    /**
     * LinearLayout for attendees container
     */
    private LinearLayout llAttendeesContainer;
    /**
     * Row container of the association field; read back by createEventsJson, where every child
     * except the last is treated as one association.
     */
    private LinearLayout llAssociateContainer;
    /**
     * Screen name built in initActivityCreate; it is also passed on as the object name to
     * handleSearchSelectClickEvent.
     */
    private String analyticsScreenName;
    /**
     * Association type from the arguments; getAssociateObject may rewrite it ("Emails" to "email",
     * "Calendar" to "Appointment", "Call Logs" to "Call Log"), and the rewrite persists for later
     * calls.
     */
    private String associationType;
    /**
     * Resources used to turn app names into drawable ids with getIdentifier; while it is null the
     * icon id stays 0.
     */
    private Resources activityResources = null;
    /**
     * Set to true by createEventsJson in edit mode when new labels are present, and sent as the
     * string "true" or "false" in the update request.
     */
    private boolean isAddTag = false;
    /**
     * Set to true when the edit payload carries "removeLabels"; sent as "isRemoveTag".
     */
    private boolean isRemoveTag = false;
    /**
     * Set to true when the edit payload carries "removeAssigneeDetails"; sent as
     * "isRemoveAssignee".
     */
    private boolean isRemoveAssignee = false;
    /**
     * Set to true when the edit payload carries "removeAssociatedObjects"; sent as
     * "isRemoveAssociatedObject".
     */
    private boolean isRemoveAssociatedObject = false;
    /**
     * Row position of the edited event in the caller's list, read in edit mode; passed back so the
     * caller updates the matching row after a save.
     */
    private int indexPosition = 0;
    /**
     * Index objects from create and update responses, appended in arrival order; switchEventView
     * sends them as "activityList" and opens position 0.
     */
    private JSONArray indexEventData;
    /**
     * Read from the argument key "isFromQucikAction", which must be spelled that way by callers;
     * adds the ": Menu" suffix to the screen name.
     */
    private boolean isFromAppQuickAction = false;
    /**
     * Container of reminder rows; createEventsJson reads it through retrieveReminderData, and the
     * click handlers add rows to it.
     */
    private LinearLayout llRemindMeContainer;
    /**
     * Shared singleton holding the user data and the enabled status list.
     */
    private DefaultConstants defaultConstants;
    /**
     * User date format followed directly by "h:m a", with no separator, because the watchers parse
     * the date text and time text joined without a space; for example "MM/dd/yyyy" becomes
     * "MM/dd/yyyyh:m a". It stays null when no user data exists.
     */
    private String dateFormat;
    /**
     * User date format alone, used by the time watchers to write the shifted end or start date.
     */
    private String userDateFormat;

    /**
     * Start date, start time, end date and end time fields shared with the watchers; each fill
     * method looks them up again so the watchers see the current views.
     */
    TextView tvStartDate = null;
    TextView tvStartTime = null;
    TextView tvEndDate = null;
    TextView tvEndTime = null;
    /**
     * All-day switch; when checked the time fields hold placeholder text and a start hour of "12"
     * is sent as "00".
     */
    Switch swAllDayEvent = null;
    /**
     * Guard for the watchers: set when one watcher writes to the opposite field, so the watcher
     * fired by that setText does not push back. It clears once a later check finds the start
     * strictly before the end.
     */
    boolean isOnSetDateTime = false;
    /**
     * Initialize the parameter values to the fragment
     * @param context holds the fragment activity value and it is used to initialize widget
     * @param fragmentManager control over fragments.
     * @param arguments parameters
     */
    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle arguments) {
        // Kept before anything else because the helpers and resource lookups below all need it.
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        // The event helper is assigned and registered before super.initActivityCreate runs at the
        // end of this method.
        renderHelper = new EventHelper(context);
        this.indexEventData = new JSONArray();
        setRenderHelper(renderHelper);
        // Resources are cached only for a non-null context; otherwise icon lookups later stay at
        // 0.
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
        }
        // Missing keys fall back to 0 for ids and null for strings, so a bare bundle opens an
        // unassociated form.
        if (arguments != null) {
            analyticsScreenName = arguments.getString("analytics_screenName", null);
            objectId = arguments.containsKey("objectId") ? arguments.getLong("objectId") : 0;
            objectRefId = arguments.containsKey("objectRefId") ? arguments.getLong("objectRefId") : 0;
            objectRefName = arguments.containsKey("objectRefName") ? arguments.getString("objectRefName") : null;
            isFrom = arguments.containsKey("isFrom") ? arguments
                    .getString("isFrom") : null;
            actionType = arguments.containsKey("actionType") ? arguments
                    .getString("actionType") : null;
            associationType = arguments.containsKey("associationType") ? arguments
                    .getString("associationType") : null;
            isFromAppQuickAction = arguments.getBoolean("isFromQucikAction", false);
            // After its own value is read, the bundle's objectId is replaced with ACTIVITY_EVENT,
            // so the super call below and any later reader of the arguments see the event object
            // id while the field keeps the caller's id.
            arguments.putLong("objectId", AppConstants.ACTIVITY_EVENT);
        }
        // Suffix for the analytics name; it becomes "Edit Event" only for the Edit action.
        String callLog = "Create Event";
        if ("Edit".equals(actionType)) {
            // Edit reads the row position from getArguments rather than the passed bundle,
            // defaulting to 0.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            callLog = "Edit Event";
        }
        // Screen name base: the home-page string when opened from home, else the app name mapped
        // from objectId when that mapping is non-empty, else the "analytics_screenName" argument.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        // For Add and New the name becomes "<object>: Menu"; when objectId has no app name the
        // label comes from associationType, so for example "Tasks" gives the task string followed
        // by ": Menu".
        if ("Add".equals(actionType) || "New".equals(actionType)) {
            String objectName = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(objectName)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    objectName = getResources().getString(R.string.document);
                } else {
                    // An association type outside the listed ones is used as it stands.
                    objectName = associationType;
                }
            }
            analyticsScreenName = objectName + ": Menu";
        }
        // Quick-action launches other than Add get ": Menu" appended here.
        if (isFromAppQuickAction && !"Add".equals(actionType)) {
            analyticsScreenName = analyticsScreenName + ": Menu";
        }
        // Final name is "<base>: <calendar string>: Create Event" or "...: Edit Event"; it is sent
        // only when a base exists and the form is not an advanced search.
        if (analyticsScreenName != null && !"AdvancedSearch".equals(actionType)) {
            analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.calendar_string)
                    + ": " + callLog;
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        }
        // The super call comes after every field above is set and after the bundle's objectId is
        // rewritten.
        super.initActivityCreate(context, fragmentManager, arguments);
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            // Time part of the parse format; "h:m" accepts one- or two-digit hours and minutes,
            // such as "9:5 AM" or "09:05 AM".
            String dateType = "h:m a";
            dateFormat = userData.getDateFormat() + dateType;
            userDateFormat = userData.getDateFormat();
        }
    }

    /**
     * Fills the form from the stored index object for duplicate or edit: hides app and name rows,
     * restores reminders, dates, all-day, status, assignees and associations, applies view-only
     * privileges, then wires the date watchers.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {

        // Without an index object there is nothing to copy, so null is returned before the base
        // form is built.
        JSONObject indexObject = getIndexObject();

        if (indexObject == null) {
            return null;
        }

        // The base container comes from the super class; each field row is then found by its
        // "<key>~container" tag, and any row may be absent, so every block checks for null.
        pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer != null) {

            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");

            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");

            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");

            ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");

            ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");

            ViewGroup vgApp = (ViewGroup) pageContainer.findViewWithTag("objectName~container");

            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");

            // App, show-name and employee-name rows belong to search only and are hidden here.
            if (vgApp != null) {
                vgApp.setVisibility(View.GONE);
            }
            if (vgShowName != null) {
                vgShowName.setVisibility(View.GONE);
            }
            if (vgEmplyeeName != null) {
                vgEmplyeeName.setVisibility(View.GONE);
            }

            // Each stored reminder becomes one row in the reminder container; a missing
            // "reminders" key leaves it empty.
            if (vgRemindMe != null) {
                JSONArray remindersArray = null;
                if (indexObject.has("reminders")) {
                    remindersArray = indexObject.getJSONArray("reminders");
                }
                llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                if (remindersArray != null) {
                    for (int remindersIndex = 0; remindersIndex < remindersArray.length(); remindersIndex++) {
                        JSONObject reminderObject = remindersArray.getJSONObject(remindersIndex);
                        commonUtil.renderReminderView(llRemindMeContainer, reminderObject);
                    }
                }
                LinearLayout llValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                // Tapping the value area calls renderReminderView with no reminder object; a JSON
                // error there is only logged.
                llValueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException e) {
                            Log.d("EventCreate", "onClick: " + e.getMessage());
                        }
                    }
                });
            }
            // With more than one child and a "viewOnly" privilege, the add control is disabled and
            // each row's time field and period spinner are disabled and its add/delete icon
            // hidden.
            if (vgRemindMe != null) {
                llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                LinearLayout llValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                TextView tvLabel = (TextView) vgRemindMe.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llRemindMeContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    llValueContainer.setEnabled(false);
                    for (int index = 0; index < llRemindMeContainer.getChildCount(); index++) {
                        View child = llRemindMeContainer.getChildAt(index);
                        if (child != null) {
                            EditText etTime = (EditText) child.findViewById(R.id.et_time);
                            Spinner spTimePeriod = (Spinner) child.findViewById(R.id.sp_timePeriod);
                            ImageView ivAddorDelete = (ImageView) child.findViewById(R.id.iv_addorDelete);
                            if (etTime != null) {
                                etTime.setEnabled(false);
                            }
                            if (spTimePeriod != null) {
                                spTimePeriod.setEnabled(false);
                            }
                            if (ivAddorDelete != null) {
                                ivAddorDelete.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Stored dates are read as "<date> <time> <meridian>" separated by spaces; for example
            // "<date> 9:30 am" shows the date part and "9:30 AM". Fewer than three parts would
            // fail the index access below.
            String startDate = null, endDate = null;
            if (indexObject.has("startDate")) {
                startDate = indexObject.optString("startDate");
            }
            if (indexObject.has("endDate")) {
                endDate = indexObject.optString("endDate");
            }

            if (vgStartDate != null) {

                TextView tvDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                TextView tvTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                tvStartDate = tvDate;
                tvStartTime = tvTime;

                if (startDate != null) {
                    String[] stDate = startDate.split(" ");
                    tvStartDate.setText(stDate[0]);
                    tvStartTime.setText((stDate[1] + " " + stDate[2]).toUpperCase(Locale.getDefault()));
                } else {
                    // No stored start date falls back to the helper's default start date and time;
                    // the end arguments are null so the end is left alone.
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime,
                            null, null);
                }
            }

            // Separate pass for the start privilege: a "viewOnly" field keeps its value but the
            // date and time cannot be changed.
            if (vgStartDate != null) {
                TextView tvLabel = (TextView) vgStartDate.findViewById(R.id.tv_label);
                TextView tvDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                TextView tvTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                tvStartDate = tvDate;
                tvStartTime = tvTime;
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if ("viewOnly".equals(privilege)) {
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
            }

            // Same split and fallback as the start, applied to the end date and time.
            if (vgEndDate != null) {

                TextView tvDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                TextView tvTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                tvEndDate = tvDate;
                tvEndTime = tvTime;

                if (endDate != null) {
                    String[] enDate = endDate.split(" ");
                    tvEndDate.setText(enDate[0]);
                    String dateString = (enDate[1] + " " + enDate[2]).toUpperCase(Locale.getDefault());
                    tvEndTime.setText(dateString);
                } else {
                    commonUtil.setDefaultDateTime(null, null, tvEndDate,
                            tvEndTime);
                }
            }

            // The end fields are disabled under a "viewOnly" privilege, as for the start.
            if (vgEndDate != null) {
                TextView tvLabel = (TextView) vgEndDate.findViewById(R.id.tv_label);
                TextView tvDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                TextView tvTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                tvEndDate = tvDate;
                tvEndTime = tvTime;
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if ("viewOnly".equals(privilege)) {
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
            }

            // An "allDayEvent" value of "Y", in any case, turns the switch on and disables both
            // time fields; any other value or a missing key leaves them editable.
            if (vgAllDayEvent != null) {
                swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                String allDayTime = "";
                if (indexObject.has("allDayEvent")) {
                    allDayTime = indexObject.getString("allDayEvent");
                }
                if ("Y".equalsIgnoreCase(allDayTime)) {
                    if (swAllDayEvent != null) {
                        swAllDayEvent.setChecked(true);
                    }
                    if (tvStartTime != null) {
                        tvStartTime.setEnabled(false);
                    }
                    if (tvEndTime != null) {
                        tvEndTime.setEnabled(false);
                    }
                }
            }
            // Status options come from the enabled status list; the entry whose type code equals
            // statusCode or whose id equals statusId becomes the shown value and tag, and the
            // remove icon is disabled so a status cannot be cleared.
            if (vgStatus != null) {
                String statusCode = indexObject.optString("statusCode");
                String statusId = indexObject.optString("statusId");
                List<DropDown> status = defaultConstants.getStatusEnabled();
                AppCommonUtil.updateSelectListValues(vgStatus, status);

                TextView tvValue = (TextView) vgStatus.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgStatus.findViewById(R.id.iv_remove);

                if (status != null) {
                    for (int statusIndex = 0; statusIndex < status.size(); statusIndex++) {
                        DropDown statusData = status.get(statusIndex);
                        if (statusCode.equals(statusData.getTypeCode()) || statusId.equals(statusData.getId())) {
                            tvValue.setTag(statusData);
                            tvValue.setText(statusData.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }
                }
            }
            // Each "assigneeDetails" entry becomes a checked DropDown with name, id and its
            // objectId as dependent id, shown with an icon for its app.
            if (vgAssignedTo != null) {

                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);

                if (llAttendeesContainer != null) {
                    JSONArray assigneeDetails = null;
                    if (indexObject.has("assigneeDetails")) {
                        assigneeDetails = indexObject.getJSONArray("assigneeDetails");
                    }

                    if (assigneeDetails != null) {
                        for (int i = 0; i < assigneeDetails.length(); i++) {
                            JSONObject employeeJson = assigneeDetails.getJSONObject(i);

                            DropDown employeesData = new DropDown();
                            employeesData.setName(employeeJson.optString("objectRefName").trim());
                            employeesData.setId(employeeJson.optString("objectRefId"));

                            String dependentId = employeeJson.optString("objectId");
                            employeesData.setDependentId(dependentId);
                            employeesData.setChecked(true);

                            //Get application icon;
                            String application = "";
                            // The icon name is the app name mapped from the dependent id,
                            // lowercased and passed through replaceOneCharacter with " " and "_";
                            // an unmapped id gives an empty name and icon 0.
                            if (commonUtil.objectIdToAppNameMap.get(dependentId) != null) {
                                application = commonUtil.objectIdToAppNameMap
                                        .get(dependentId);
                            }
                            application = commonUtil
                                    .replaceOneCharacter(
                                            application.toLowerCase(Locale
                                                    .getDefault()), " ", "_");

                            int applicationIcon = 0;
                            if (!"".equals(application)
                                    && activityResources != null) {
                                applicationIcon = activityResources
                                        .getIdentifier(application,
                                                "drawable", getActivity()
                                                        .getPackageName());
                            }

                            // Rows are added as type "Assignee" with this fragment as the
                            // listener.
                            commonUtil.updateAttendeesAndAssociations(context,
                                    employeesData, llAttendeesContainer,
                                    applicationIcon, true, this,
                                    "Assignee", null, false, false);
                        }
                    }
                }
            }
            // Under "viewOnly" with more than one assignee child, the helper marks the rows
            // view-only.
            if (vgAssignedTo != null) {
                TextView tvLabel = (TextView) vgAssignedTo.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llAttendeesContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    commonUtil.setViewOnlyTags(llAttendeesContainer);
                }
            }
            // Each "associatedObjects" entry becomes a checked DropDown that also keeps its
            // objectName as type, so the edit payload can send it back.
            if (vgAssociated != null) {

                llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);

                if (llAssociateContainer != null) {

                    JSONArray associatedObjects = null;
                    if (indexObject.has("associatedObjects")) {
                        associatedObjects = indexObject.getJSONArray("associatedObjects");
                    }
                    if (associatedObjects != null) {

                        for (int i = 0; i < associatedObjects.length(); i++) {

                            JSONObject objectsJson = associatedObjects
                                    .getJSONObject(i);

                            DropDown objectsData = new DropDown();
                            objectsData.setId(objectsJson.optString("objectRefId"));
                            objectsData.setName(objectsJson.optString("objectRefName").trim());
                            objectsData.setChecked(true);
                            String dependentId = objectsJson.optString("objectId");
                            String associationObjectType = objectsJson
                                    .optString("objectName");
                            objectsData.setType(associationObjectType);
                            objectsData.setDependentId(dependentId);
                            String application = "";
                            // Dependent id "6" picks the icon from the object name: Task gives
                            // "task", Appointment gives "calendar", Call Log gives "call_logs";
                            // other names leave it empty.
                            if ("6".equals(dependentId)) {
                                if ("Task".equals(associationObjectType)) {
                                    application = "task";
                                } else if ("Appointment"
                                        .equals(associationObjectType)) {
                                    application = "calendar";
                                } else if ("Call Log"
                                        .equals(associationObjectType)) {
                                    application = "call_logs";
                                }

                            } else if ("177".equals(dependentId)
                                    && "email".equals(associationObjectType)) {
                                application = "emails";
                            } else {
                                // Get application icon;

                                if (commonUtil.objectIdToAppNameMap
                                        .get(dependentId) != null) {
                                    application = commonUtil.objectIdToAppNameMap
                                            .get(dependentId);
                                }
                                // Two app names map to differently spelled drawables: "workorders"
                                // to "work_orders" and "inventorymanagement" to
                                // "inventory_management"; the rest are lowercased and passed
                                // through replaceOneCharacter.
                                if ("workorders".equals(application)) {
                                    application = "work_orders";
                                } else if ("inventorymanagement"
                                        .equals(application)) {
                                    application = "inventory_management";
                                } else {
                                    application = commonUtil
                                            .replaceOneCharacter(
                                                    application.toLowerCase(Locale
                                                            .getDefault()), " ",
                                                    "_");
                                }
                            }
                            int applicationIcon = 0;
                            // The app name "case" is looked up as "cases"; every other non-empty
                            // name is looked up as it stands.
                            if (!"".equals(application)
                                    && "case".equals(application)
                                    && activityResources != null) {
                                applicationIcon = activityResources
                                        .getIdentifier(
                                                application.concat("s"),
                                                "drawable",
                                                getActivity().getPackageName());
                            } else if (!"".equals(application)
                                    && activityResources != null) {
                                applicationIcon = activityResources
                                        .getIdentifier(application,
                                                "drawable", getActivity()
                                                        .getPackageName());
                            }

                            // Association rows carry type "Association" and this fragment as the
                            // listener.
                            commonUtil.updateAttendeesAndAssociations(context,
                                    objectsData, llAssociateContainer,
                                    applicationIcon, true, this,
                                    "Association", null, false, false);
                        }
                    }
                }
            }
            // Under "viewOnly" with more than one association child, the rows are marked
            // view-only.
            if (vgAssociated != null) {
                TextView tvLabel = (TextView) vgAssociated.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llAssociateContainer.getChildCount() - 1 > 0 && "viewOnly".equals(privilege)) {
                    commonUtil.setViewOnlyTags(llAssociateContainer);
                }
            }
            // Watchers are wired with isCreate false after all values are set.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    /**
     * Prepares a new event form or, for AdvancedSearch, the search form; new forms get default
     * times, the current user as assignee and the caller record as association.
     */
    @Override
    public ViewGroup setDefaultData() {

        pageContainer = super.setDefaultData();
        if (pageContainer != null) {

            // Removed labels start empty for each fresh form; createEventsJson reads this map in
            // edit mode.
            removedList = new HashMap<>();
            // Empty strings are used when no user data is loaded, so the default assignee row then
            // has no id or name.
            String employeeId = "";
            String employeeName = "";

            UserData userData = defaultConstants.getUserData();

            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }

            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup vgApp = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");
            final ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");

            if (vgEmplyeeName != null) {
                vgEmplyeeName.setVisibility(View.GONE);
            }

            // Every branch below except the search one applies to create forms.
            if (!"AdvancedSearch".equals(actionType)) {
                // Status is hidden on creation; it is only chosen while editing or searching.
                if (vgStatus != null) {
                    vgStatus.setVisibility(View.GONE);
                    TextView tvStatus = (TextView) vgStatus.findViewById(R.id.tv_value);
                    tvStatus.setVisibility(View.GONE);
                }

                if (vgRemindMe != null) {
                    LinearLayout llValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                    llValueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reminder container is looked up again on each tap, so the
                            // handler also works before any other code has set the field.
                            llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                            try {
                                commonUtil.renderReminderView(llRemindMeContainer, null);
                            } catch (JSONException e) {
                                Log.d("EventCreate", "onClick: " + e.getMessage());
                            }
                        }
                    });
                }

                if (vgStartDate != null) {
                    tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                    tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                }
                if (vgEndDate != null) {
                    tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                    tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                }
                if (vgAllDayEvent != null) {
                    swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                }
                Bundle bundle = getArguments();
                // Both millisecond arguments must be present for an explicit range; otherwise the
                // helper's default start and end are used.
                if (bundle != null && bundle.containsKey("startTimeInMilliseconds") && bundle.containsKey("endTimeInMilliseconds")) {
                    commonUtil.setStartAndEndTime(bundle.getLong("startTimeInMilliseconds"), bundle.getLong("endTimeInMilliseconds"), tvStartDate, tvStartTime, tvEndDate, tvEndTime);
                } else {
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
                }

                // The current user becomes the first assignee with dependent id "8", the employee
                // icon, no listener and an empty type.
                if (vgAssignedTo != null) {
                    llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
                    DropDown attendeesObj = new DropDown();
                    attendeesObj.setId(employeeId);
                    attendeesObj.setDependentId("8");
                    attendeesObj.setName(employeeName);
                    commonUtil.updateAttendeesAndAssociations(context,
                            attendeesObj, llAttendeesContainer,
                            R.drawable.employee, true, null, "", null, false, false);
                }
                // The association is prefilled with the caller record: its name is objectRefName,
                // except for "Calendar" and "My Agenda", where the current employee's name and
                // icon are used.
                if (vgAssociated != null) {
                    llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);

                    DropDown associate = new DropDown();
                    associate.setDependentId(String.valueOf(objectId));

                    if (!"Calendar".equals(objectRefName) && !"My Agenda".equals(objectRefName)) {
                        employeeName = objectRefName;
                    }
                    associate.setName(employeeName);
                    int applicationIcon = 0;
                    if ("Calendar".equals(objectRefName) || "My Agenda".equals(objectRefName)) {
                        applicationIcon = R.drawable.employee;
                    } else {
                        String application;
                        // Icon name comes from associationType when set, else from the app name
                        // mapped from objectId, else "employee"; for example "Call Logs" gives
                        // "call_logs" after lowercasing and replaceOneCharacter.
                        if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                            application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                        } else if (commonUtil.objectIdToAppNameMap.size() != 0
                                && commonUtil.objectIdToAppNameMap
                                .containsKey(String.valueOf(objectId))) {
                            application = commonUtil.replaceOneCharacter(
                                    commonUtil.objectIdToAppNameMap.get(
                                            String.valueOf(objectId))
                                            .toLowerCase(Locale.getDefault()),
                                    " ", "_");
                        } else {
                            application = "employee";
                        }
                        if (activityResources != null) {
                            if ("workorders".equals(application)) {
                                application = "work_orders";
                            } else if ("inventorymanagement".equals(application)) {
                                application = "inventory_management";
                            }
                            applicationIcon = activityResources
                                    .getIdentifier(application,
                                            "drawable",
                                            getActivity().getPackageName());
                        }
                    }
                    // The prefilled id is also added to associateIds.
                    associate.setId(String.valueOf(objectRefId));
                    associateIds.add(String.valueOf(objectRefId));
                    commonUtil.updateAttendeesAndAssociations(context,
                            associate, llAssociateContainer,
                            applicationIcon, true, this,
                            "", null, false, false);
                }

                if (vgApp != null) {
                    vgApp.setVisibility(View.GONE);
                }
                if (vgShowName != null) {
                    vgShowName.setVisibility(View.GONE);
                }
            }
            // The search form hides assignee and association rows, offers the show list with "My
            // Events" preselected and the enabled status list.
            if ("AdvancedSearch".equals(actionType)) {
                if (vgAssignedTo != null) {
                    vgAssignedTo.setVisibility(View.GONE);
                }
                if (vgAssociated != null) {
                    vgAssociated.setVisibility(View.GONE);
                }
                if (vgShowName != null && commonUtil != null) {
                    DataPopulation.populateSelectField(vgShowName, commonUtil.getShowList(AppConstants.ACTIVITY_EVENT), "My Events", false);
                }
                if (vgStatus != null) {
                    AppCommonUtil.updateSelectListValues(vgStatus, defaultConstants.getStatusEnabled());
                }
            }
            // Watchers are wired with isCreate true.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
        }
        return pageContainer;
    }


    /**
     * Wires the event-specific listeners after the super class's own handling: the all-day switch
     * and one watcher on each of the four date and time fields.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String objectName, boolean isCreate) {
        // Runs for both new and filled forms, so the views are looked up again here instead of
        // relying on earlier assignments.
        super.handleSearchSelectClickEvent(pageContainer, objectName, isCreate);
        ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        ViewGroup vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");

        if (vgStartDate != null) {
            tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
            tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
        }
        if (vgEndDate != null) {
            tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
            tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
        }
        if (vgAllDayEvent != null) {
            swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
        }

        // Checking all-day replaces both times with placeholder text in gray and disables them;
        // unchecking restores default times in black and enables them. Placeholder text that does
        // not parse with dateFormat makes the watchers log a ParseException and change nothing.
        if (swAllDayEvent != null) {
            swAllDayEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateTime(isChecked);
                }

                private void updateTime(boolean isChecked) {
                    if (isChecked) {
                        if (tvStartTime != null) {
                            tvStartTime.setText(context.getResources().getString(R.string.start_time));
                            tvStartTime.setTextColor(Color.GRAY);
                            tvStartTime.setEnabled(false);
                        }
                        if (tvEndTime != null) {
                            tvEndTime.setText(context.getResources().getString(R.string.end_time));
                            tvEndTime.setTextColor(Color.GRAY);
                            tvEndTime.setEnabled(false);

                        }
                    } else {
                        // Only the time views are passed, so the dates stay as chosen.
                        commonUtil.setDefaultDateTime(null,
                                tvStartTime, null, tvEndTime);
                        if (tvStartTime != null) {
                            tvStartTime.setEnabled(true);
                            tvStartTime.setTextColor(Color.BLACK);
                        }
                        if (tvEndTime != null) {
                            tvEndTime.setTextColor(Color.BLACK);
                            tvEndTime.setEnabled(true);
                        }
                    }

                }
            });
        }
        // Start-date watcher: when the start is at or after the end, the end date is copied from
        // the start; if the end time is still earlier by clock, the end becomes the start plus 30
        // minutes.
        if (tvStartDate != null) {
            tvStartDate.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }


                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }


                        @Override
                        public void afterTextChanged(Editable s) {
                            java.util.Date startDateTime = null;
                            java.util.Date endDateTime = null;
                            try {
                                SimpleDateFormat date = new SimpleDateFormat(
                                        dateFormat);
                                // Empty fields leave their side null, and no adjustment happens
                                // unless both sides parse.
                                if (tvStartDate != null && !"".equals(tvStartDate.getText().toString()) && tvStartTime != null && !"".equals(tvStartTime.getText().toString())) {
                                    startDateTime = date.parse(tvStartDate.getText().toString()
                                            + tvStartTime.getText().toString());
                                }
                                if (tvEndDate != null && !"".equals(tvEndDate.getText().toString()) && tvEndTime != null && !"".equals(tvEndTime.getText().toString())) {
                                    endDateTime = date.parse(tvEndDate.getText()
                                            .toString()
                                            + tvEndTime.getText().toString());
                                }

                                if (startDateTime != null && endDateTime != null && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime)) && !isOnSetDateTime) {
                                    // The flag is set before writing, because setting the end date
                                    // fires the end-date watcher at once and that call must not
                                    // move the start back.
                                    isOnSetDateTime = true;
                                    tvEndDate.setText(tvStartDate.getText());
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("h:m a");
                                    // Times are compared by clock alone; after the date copy, an
                                    // end of 10:00 AM against a start of 9:00 AM needs no further
                                    // change.
                                    Date startTime = sdf1.parse(tvStartTime.getText().toString());
                                    Date endTime = sdf1.parse(tvEndTime.getText().toString());
                                    if (endTime.before(startTime)) {
                                        Calendar addTime = Calendar.getInstance();
                                        // The shift starts from the full start date-time, so a
                                        // start at 11:45 PM gives an end on the next day at 12:15
                                        // AM.
                                        addTime.setTime(startDateTime);
                                        addTime.add(Calendar.MINUTE, 30);
                                        SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
                                        tvEndDate.setText(sdf.format(addTime.getTime()));
                                        // "h:m a" formats minimal digits, so 9:05 AM comes out as
                                        // "9:5 AM"; both parts are padded to give "09:05 AM".
                                        String[] time = sdf1.format(addTime.getTime()).split(" ");
                                        String[] timeLevel = time[0].split(":");
                                        if (Integer.parseInt(timeLevel[1]) < 10) {
                                            timeLevel[1] = "0" + timeLevel[1];
                                        }
                                        if (Integer.parseInt(timeLevel[0]) < 10) {
                                            timeLevel[0] = "0" + timeLevel[0];
                                        }
                                        tvEndTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).
                                                toUpperCase(Locale.getDefault()));
                                    }
                                } else if (startDateTime != null && endDateTime != null && startDateTime.before(endDateTime) && isOnSetDateTime) {
                                    isOnSetDateTime = false;
                                }
                            } catch (ParseException e) {
                                Log.d("CreateEvents", "onCreateView :: " + "tv_startDate : afterTextChanged" + e.getMessage());
                            }

                        }
                    }
            );
        }
        // End-date watcher, mirroring the start: when the end is at or before the start, the start
        // date is copied from the end, and if the start time is still later by clock the start
        // becomes the end minus 30 minutes.
        if (tvEndDate != null) {
            tvEndDate.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }


                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }


                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                SimpleDateFormat date = new SimpleDateFormat(dateFormat);
                                java.util.Date startDateTime = null;
                                java.util.Date endDateTime = null;
                                if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                                    startDateTime = date.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                                }
                                if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                                    endDateTime = date.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                                }
                                if (startDateTime != null && endDateTime != null && (endDateTime.before(startDateTime) || endDateTime.equals(startDateTime)) && !isOnSetDateTime) {
                                    // Set before writing, so the start-date watcher fired by this
                                    // setText leaves the end alone.
                                    isOnSetDateTime = true;
                                    tvStartDate.setText(tvEndDate.getText());
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("h:m a");
                                    Date startTime = sdf1.parse(tvStartTime.getText().toString());
                                    Date endTime = sdf1.parse(tvEndTime.getText().toString());
                                    if (startTime.after(endTime)) {
                                        Calendar addTime = Calendar.getInstance();
                                        // Shifting back from the full end date-time lets 12:10 AM
                                        // move the start to the previous day at 11:40 PM.
                                        addTime.setTime(endDateTime);
                                        addTime.add(Calendar.MINUTE, -30);
                                        SimpleDateFormat sdf = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
                                        tvStartDate.setText(sdf.format(addTime.getTime()));
                                        String[] time = sdf1.format(addTime.getTime()).split(" ");
                                        String[] timeLevel = time[0].split(":");
                                        // Same zero padding as the start watcher, giving two-digit
                                        // hours and minutes.
                                        if (Integer.parseInt(timeLevel[1]) < 10) {
                                            timeLevel[1] = "0" + timeLevel[1];
                                        }
                                        if (Integer.parseInt(timeLevel[0]) < 10) {
                                            timeLevel[0] = "0" + timeLevel[0];
                                        }
                                        tvStartTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).
                                                toUpperCase(Locale.getDefault()));
                                    }
                                } else if (startDateTime != null && endDateTime != null && endDateTime.after(startDateTime) && isOnSetDateTime) {
                                    isOnSetDateTime = false;
                                }
                            } catch (ParseException e) {
                                Log.d("CreateEvents", "onCreateView :: " + "tv_endDate : afterTextChanged" + e.getMessage());
                            }
                        }
                    }
            );
        }
        // Start-time watcher: when the start is at or after the end, both end fields become the
        // start plus 30 minutes.
        if (tvStartTime != null) {
            tvStartTime.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }


                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }


                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                Date startDateTime = null;
                                SimpleDateFormat date = new SimpleDateFormat(dateFormat);
                                java.util.Date endDateTime = null;
                                if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                                    startDateTime = date.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                                }
                                if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                                    endDateTime = date.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                                }
                                if (startDateTime != null && endDateTime != null && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime)) && !isOnSetDateTime) {
                                    // The end date comes from the shifted full date-time and the
                                    // end time from the shifted clock time; for 11:45 PM these
                                    // give the next day and "12:15 AM".
                                    isOnSetDateTime = true;
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(startDateTime);
                                    calendar.add(Calendar.MINUTE, 30);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat(userDateFormat);
                                    tvEndDate.setText(sdf1.format(calendar.getTimeInMillis()));
                                    SimpleDateFormat sdf = new SimpleDateFormat("h:m a");
                                    Date startTime = sdf.parse(tvStartTime.getText().toString());
                                    Calendar addTime = Calendar.getInstance();
                                    addTime.setTime(startTime);
                                    addTime.add(Calendar.MINUTE, 30);
                                    String[] time = sdf.format(addTime.getTime()).split(" ");
                                    String[] timeLevel = time[0].split(":");
                                    if (Integer.parseInt(timeLevel[1]) < 10) {
                                        timeLevel[1] = "0" + timeLevel[1];
                                    }
                                    if (Integer.parseInt(timeLevel[0]) < 10) {
                                        timeLevel[0] = "0" + timeLevel[0];
                                    }
                                    tvEndTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).
                                            toUpperCase(Locale.getDefault()));
                                } else if (startDateTime != null && endDateTime != null && startDateTime.before(endDateTime) && isOnSetDateTime) {
                                    isOnSetDateTime = false;
                                }
                            } catch (NumberFormatException | ParseException e) {
                                Log.d("CreateEvents", "onCreateView :: " + "tv_startTime : afterTextChanged" + e.getMessage());
                            }
                        }
                    }
            );
        }
        // End-time watcher: when the end is at or before the start, both start fields become the
        // end minus 30 minutes.
        if (tvEndTime != null) {
            tvEndTime.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }


                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }


                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                Date endDateTime = null;
                                SimpleDateFormat date = new SimpleDateFormat(dateFormat);
                                java.util.Date startDateTime = null;
                                if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
                                    endDateTime = date.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                                }
                                if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
                                    startDateTime = date.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                                }
                                if (startDateTime != null && endDateTime != null && (endDateTime.before(startDateTime) || endDateTime.equals(startDateTime)) && !isOnSetDateTime) {
                                    // Set before writing so the start watchers fired below do not
                                    // push the end again.
                                    isOnSetDateTime = true;
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(endDateTime);
                                    calendar.add(Calendar.MINUTE, -30);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat(userDateFormat);
                                    tvStartDate.setText(sdf1.format(calendar.getTimeInMillis()));
                                    SimpleDateFormat sdf = new SimpleDateFormat("h:m a");
                                    Date endTime = sdf.parse(tvEndTime.getText().toString());
                                    Calendar addTime = Calendar.getInstance();
                                    addTime.setTime(endTime);
                                    // The clock time is shifted separately from the date; 12:10 AM
                                    // gives "11:40 PM", and the date above moves back one day.
                                    addTime.add(Calendar.MINUTE, -30);
                                    String[] time = sdf.format(addTime.getTime()).split(" ");
                                    String[] timeLevel = time[0].split(":");
                                    if (Integer.parseInt(timeLevel[1]) < 10) {
                                        timeLevel[1] = "0" + timeLevel[1];
                                    }
                                    if (Integer.parseInt(timeLevel[0]) < 10) {
                                        timeLevel[0] = "0" + timeLevel[0];
                                    }
                                    tvStartTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                                } else if (startDateTime != null && endDateTime != null && endDateTime.after(startDateTime) && isOnSetDateTime) {
                                    isOnSetDateTime = false;
                                }
                            } catch (NumberFormatException | ParseException e) {
                                Log.d("CreateEvents", "onCreateView :: " + "tv_endTime : afterTextChanged" + e.getMessage());
                            }
                        }
                    }
            );
        }

    }

    /**
     * When the fragment is shown again, an unsaved form refreshes the host's action bar; a form
     * whose event was already created is removed from the back stack instead of being shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isCreated) {
                String title = objectRefName;
                String subTitle;
                // From home, except for Add, the action name is the title with no subtitle;
                // otherwise the caller record's name is the title and the action name the
                // subtitle.
                if (("home").equals(isFrom) && !"Add".equals(actionType)) {
                    title = "Edit".equals(actionType) ? "Edit Event" : "New Event";
                    subTitle = null;
                } else {
                    subTitle = "Edit".equals(actionType) ? "Edit Event" : "New Event";
                }

                CommonActivities commonActivity = null;
                VelvizaHomePage velvizaHomePage = null;

                // Only the two known host activity types get the title update; any other host is
                // left unchanged.
                if (getActivity() != null
                        && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage = (VelvizaHomePage) getActivity();

                } else if (getActivity() != null
                        && getActivity() instanceof CommonActivities) {
                    commonActivity = (CommonActivities) getActivity();
                }
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(title, subTitle);
                }
                if (commonActivity != null) {
                    commonActivity.updateActionBarDetails(title, subTitle);
                }

            } else {

                // A pending back-navigation flag is handed to the fragment named in the arguments
                // before this form is popped.
                if (getArguments().containsKey("onBackNavigation")
                        && getArguments().getBoolean("onBackNavigation")) {

                    String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    Fragment fragment = getFragmentManager().findFragmentByTag(
                            fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation",
                                true);
                    }
                }
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * This method will create the json for create and edit operation.
     *
     * @param actionType
     *            holds the value for create and edit operation
     * @return null
     */
    @Override
    public JSONObject activityCreate(String actionType) {

        // The super class collects the generic form data; null means nothing is built or sent.
        JSONObject objectData = super.activityCreate(actionType);

        try {
            JSONObject eventJson = null;
            if (objectData != null) {
                eventJson = createEventsJson(objectData);
            }
            if (eventJson != null) {
                // Create, Add and New post a new event and Edit posts an update; any other action
                // type builds the JSON but sends nothing.
                if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType)) {
                    createEvent(eventJson.toString());
                } else if ("Edit".equals(actionType)) {
                    updateEvents(eventJson);
                }
            }
        } catch (JSONException e) {
            Log.d("EventCreate", "activityCreate: " + e.getMessage());
        }

        // The result is never returned here; replies arrive through onHttpResponse under
        // "createEvent" or "updateEvent".
        return null;
    }

    /**
     * get the advanced search params
     *
     * @return the search parameters, or null when no data is available
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {

        // Search fields come from the super class's retrieveData; when it returns null no
        // parameters are built and null is returned.
        JSONObject objectData = retrieveData("AdvancedSearch");
        ConnectionList params = null;
        if (objectData != null) {
            try {
                JSONObject data = objectData.optJSONObject("data");

                super.advancedSearchJson(data);

                // The chosen status is sent as a one-element "statusIds" array inside
                // multiSelectData; with no status tag nothing is added.
                ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");

                if (vgStatus != null) {
                    TextView tvStatus = (TextView) vgStatus.findViewById(R.id.tv_value);
                    DropDown ddStatus = (DropDown) tvStatus.getTag();
                    if (ddStatus != null) {
                        JSONArray statusName = new JSONArray();
                        statusName.put(ddStatus.getId());
                        objectData.optJSONObject("multiSelectData").put("statusIds", statusName);
                    }
                }

                JSONObject multiSelectData = objectData
                        .optJSONObject("multiSelectData");

                params = new ConnectionList();

                data.put("multiSelectInfo", multiSelectData);
                // Show choices map to scope ids: "My Events" 1, "All Events" 0, "My Team Events"
                // 2, "An Employee's Events" 3, and any other value "-1".
                String scopeId = "-1";
                String selectedItem = data.optString("showName");

                if ("My Events".equals(selectedItem)) {
                    scopeId = "1";
                } else if ("All Events".equals(selectedItem)) {
                    scopeId = "0";
                } else if ("My Team Events".equals(selectedItem)) {
                    scopeId = "2";
                } else if ("An Employee's Events".equals(selectedItem)) {
                    scopeId = "3";
                }

                // showName and emplyeeName are removed from data before it is sent as searchData,
                // so they travel only as scope and employeeIds; employeeIds is empty when no
                // employee was chosen.
                data.remove("showName");

                if (data.has("emplyeeName")) {
                    params.add(new VelvizaNameValuePair("employeeIds", data.optString("emplyeeName")));
                    data.remove("emplyeeName");
                } else {
                    params.add(new VelvizaNameValuePair("employeeIds", ""));
                }

                // searchIn defaults to "-1" and is parsed to an int and back, so "02" is sent as
                // "2".
                String searchInValue = data.optString("searchIn", "-1");
                params.add(new VelvizaNameValuePair("searchIn", "" + Integer.parseInt(searchInValue)));
                params.add(new VelvizaNameValuePair("scope", scopeId));
                params.add(new VelvizaNameValuePair("searchData", data.toString()));
                // Each date range sends the field value as its "From" bound and the matching
                // "...To" field as its "To" bound.
                params.add(new VelvizaNameValuePair("startDateFrom", data.optString("startDate")));
                params.add(new VelvizaNameValuePair("startDateTo", data.optString("startDateTo")));
                params.add(new VelvizaNameValuePair("endDateFrom", data.optString("endDate")));
                params.add(new VelvizaNameValuePair("endDateTo", data.optString("endDateTo")));
                params.add(new VelvizaNameValuePair("creationDateFrom", data.optString("creationDate")));
                params.add(new VelvizaNameValuePair("creationDateTo", data.optString("creationDateTo")));
                params.add(new VelvizaNameValuePair("modifiedDateFrom", data.optString("lastUpdateDate")));
                params.add(new VelvizaNameValuePair("modifiedDateTo", data.optString("lastUpdateDateTo")));
                params.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            } catch (JSONException e) {
                Log.d("EventCreate", "getAdvancedSearchParams: " + e.getMessage());
            }
        }
        return params;
    }

    /**
     * Builds the event json from the page fields.
     *
     * @param objectData the data retrieved from the layout
     * @return the event json, or null when no page is shown
     * @throws JSONException if any JSONException occurs
     */
    private JSONObject createEventsJson(JSONObject objectData) throws JSONException {
        // Only the custom attributes and addresses come from the collected data; every other field
        // is read directly from the views, so null is returned when no page exists.
        JSONObject eventJson = null;
        if (pageContainer != null) {
            eventJson = new JSONObject();

            if (objectData.has("customAttributes")) {
                eventJson.put("customAttributes", objectData.optJSONArray("customAttributes"));
            }

            if (objectData.has("addresses")) {
                eventJson.put("addresses", objectData.optJSONArray("addresses"));
            }

            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgSubject = (ViewGroup) pageContainer.findViewWithTag("subject~container");
            ViewGroup vgLocation = (ViewGroup) pageContainer.findViewWithTag("location~container");
            ViewGroup vgAllDayEvent = (ViewGroup) pageContainer.findViewWithTag("allDayEvent~container");
            ViewGroup vgIsBillable = (ViewGroup) pageContainer.findViewWithTag("isBillable~container");
            ViewGroup vgDescription = (ViewGroup) pageContainer.findViewWithTag("description~container");
            ViewGroup vgLabels = (ViewGroup) pageContainer.findViewWithTag("labels~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");


            // The all-day state is read first because the start-hour rule below depends on it.
            if (vgAllDayEvent != null) {
                swAllDayEvent = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                if (swAllDayEvent != null) {
                    eventJson.put("allDayEvent", swAllDayEvent.isChecked() ? "Y" : "N");
                }
            }

            if (vgStartDate != null) {
                TextView tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                TextView tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                // Time text is split as "<hour>:<minute> <meridian>": meridian "0" for AM and "1"
                // for anything else; for example "09:05 PM" gives hour "09", minute "05", meridian
                // "1".
                eventJson.put("startDate", tvStartDate.getText().toString().trim());
                String[] startTime = tvStartTime.getText().toString().split(" ");
                String startFormat = startTime[0];
                eventJson.put("startTimeMeridian", (startTime[1].equalsIgnoreCase("AM")) ? "0" : "1");
                String[] startTiming = startFormat.split(":");
                // Only on the start side is an all-day hour of "12" sent as "00".
                if (swAllDayEvent.isChecked() && "12".equals(startTiming[0])) {
                    eventJson.put("startTimeHour", "00");
                } else {
                    eventJson.put("startTimeHour", startTiming[0]);
                }
                eventJson.put("startTimeMinute", startTiming[1]);
            }
            if (vgEndDate != null) {
                TextView tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                TextView tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);

                eventJson.put("endDate", tvEndDate.getText().toString().trim());
                String[] endTime = tvEndTime.getText().toString().split(" ");
                String endFormat = endTime[0];
                eventJson.put("endTimeMeridian", (endTime[1].equalsIgnoreCase("AM")) ? "0" : "1");
                String[] endTiming = endFormat.split(":");
                eventJson.put("endTimeHour", endTiming[0]);
                eventJson.put("endTimeMinute", endTiming[1]);
            }

            // Every event is sent with activity type "Appointment" and the activities object id as
            // both source and object id.
            eventJson.put("activityTypeName", "Appointment");
            eventJson.put("sourceObjectId", AppConstants.OBJECT_ACTIVITIES.toString());
            eventJson.put("objectId", AppConstants.OBJECT_ACTIVITIES.toString());

            if (vgSubject != null) {
                EditText valueField = (EditText) vgSubject.findViewById(R.id.et_value);
                if (valueField != null) {
                    eventJson.put("subject", valueField.getText().toString().trim());
                }
            }
            // Reminders are sent as an array, with isRemindMeEnabled "N" when it is empty and "Y"
            // otherwise.
            if (vgRemindMe != null) {
                JSONArray reminders = commonUtil
                        .retrieveReminderData(llRemindMeContainer);
                eventJson.put("reminders", reminders);
                if (reminders.length() == 0) {
                    eventJson.put("isRemindMeEnabled", "N");
                } else {
                    eventJson.put("isRemindMeEnabled", "Y");
                }
            }

            if (vgLocation != null) {
                EditText valueField = (EditText) vgLocation.findViewById(R.id.et_value);
                if (valueField != null) {
                    eventJson.put("location", valueField.getText().toString().trim());
                }
            }
            if (vgAllDayEvent != null) {
                Switch valueField = (Switch) vgAllDayEvent.findViewById(R.id.sw_value);
                if (valueField != null) {
                    eventJson.put("allDayEvent", valueField.isChecked() ? "Y" : "N");
                }
            }
            if (vgIsBillable != null) {
                Switch valueField = (Switch) vgIsBillable.findViewById(R.id.sw_value);
                if (valueField != null) {
                    eventJson.put("isBillable", valueField.isChecked() ? "Y" : "N");
                }
            }
            if (vgDescription != null) {
                EditText valueField = (EditText) vgDescription.findViewById(R.id.et_value);
                if (valueField != null) {
                    eventJson.put("description", valueField.getText().toString().trim());
                }
            }

            if (vgLabels != null) {
                LinearLayout llLabelContainer = (LinearLayout) vgLabels.findViewById(R.id.ll_value_container);
                // The helper returns the JSON to keep, so the result replaces eventJson.
                eventJson = commonUtil.retrieveTagData(eventJson, llLabelContainer, false);
            }

            if (vgAssignedTo != null) {
                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
                JSONArray attendeeArray = new JSONArray();
                // The last child of the container is skipped; each other row's text view carries
                // its DropDown as tag, and untagged rows are left out.
                for (int index = 0; index < llAttendeesContainer.getChildCount() - 1; index++) {
                    View attendee = llAttendeesContainer.getChildAt(index);
                    View attendeeView = attendee.findViewById(R.id.text);
                    DropDown attendeeValue = (DropDown) attendeeView.getTag();
                    if (attendeeValue != null) {
                        JSONObject attendeeObject = new JSONObject();
                        attendeeObject.put("objectId", attendeeValue.getDependentId());
                        attendeeObject.put("objectName", attendeeValue.getType());
                        attendeeObject.put("objectRefId", attendeeValue.getId());
                        attendeeObject.put("objectRefName", attendeeValue.getName());
                        attendeeArray.put(attendeeObject);
                    }
                }
                eventJson.put("assigneeDetails", attendeeArray);
            }

            // Current associations are built before the removed list below, because
            // getAssociateObject drops any re-added id from removedAssociates, so an association
            // removed and added back is not sent as removed.
            if (vgAssociated != null) {
                llAssociateContainer = (LinearLayout) vgAssociated
                        .findViewById(R.id.ll_value_container);

                JSONArray associateArray = new JSONArray();
                for (int index = 0; index < llAssociateContainer.getChildCount() - 1; index++) {
                    View associate = llAssociateContainer.getChildAt(index);
                    View associateView = associate.findViewById(R.id.text);
                    DropDown associateValue = (DropDown) associateView.getTag();
                    if (associateValue != null) {
                        JSONObject associateObject = getAssociateObject(associateValue);
                        associateArray.put(associateObject);
                    }
                }
                eventJson.put("associatedObjects", associateArray);
            }

            // Edit event data.
            if ("Edit".equals(actionType)) {

                ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
                if (vgStatus != null) {
                    List<DropDown> status = defaultConstants.getStatusEnabled();
                    AppCommonUtil.updateSelectListValues(vgStatus, status);
                    TextView tvValue = (TextView) vgStatus.findViewById(R.id.tv_value);
                    if (tvValue != null && tvValue.getTag() != null) {
                        DropDown statusObject = (DropDown) tvValue.getTag();
                        eventJson.put("statusId", statusObject.getId());
                        eventJson.put("statusName", statusObject.getName());
                    }
                }

                if (vgLabels != null) {
                    LinearLayout llLabelContainer = (LinearLayout) vgLabels
                            .findViewById(R.id.ll_value_container);
                    JSONArray addedLabels = commonUtil
                            .retrieveAddedTags(llLabelContainer);

                    if (addedLabels.length() != 0) {
                        isAddTag = true;
                        eventJson.put("labels", addedLabels);
                    }
                }

                JSONArray removedLabels = commonUtil
                        .retrieveRemovedTags(removedList);
                if (removedLabels.length() != 0) {
                    isRemoveTag = true;
                    eventJson.put("removeLabels", removedLabels);
                }

                JSONArray removedAssociate = new JSONArray();
                if (this.removedAssociates != null) {
                    // The list is copied because getAssociateObject removes from removedAssociates
                    // during the loop; each converted entry also removes itself, since its id
                    // matches, so a later save does not resend it.
                    List<DropDown> associatesToRemove = new ArrayList<>(this.removedAssociates);
                    for (int removedAssociateIndex = 0; removedAssociateIndex < associatesToRemove
                            .size(); removedAssociateIndex++) {
                        DropDown associatesObject = associatesToRemove
                                .get(removedAssociateIndex);
                        JSONObject removedAssociates = getAssociateObject(associatesObject);
                        removedAssociate.put(removedAssociates);
                    }
                }
                if (removedAssociate.length() != 0) {
                    isRemoveAssociatedObject = true;
                    eventJson.put("removeAssociatedObjects", removedAssociate);
                }

                JSONArray removedAssignees = new JSONArray();
                if (this.removedAssignee != null) {
                    // Same copy as above: getAssigneeObject removes entries with the same id from
                    // removedAssignee while the loop runs.
                    List<DropDown> assigneesToRemove = new ArrayList<>(this.removedAssignee);
                    for (int removedAssigneeIndex = 0; removedAssigneeIndex < assigneesToRemove
                            .size(); removedAssigneeIndex++) {
                        DropDown associatesObject = assigneesToRemove
                                .get(removedAssigneeIndex);
                        JSONObject removedAssignee = getAssigneeObject(associatesObject);
                        removedAssignees.put(removedAssignee);
                    }
                }
                if (removedAssignees.length() != 0) {
                    isRemoveAssignee = true;
                    eventJson.put("removeAssigneeDetails", removedAssignees);
                }
            }
        }
        return eventJson;

    }

    /**
     * This method will create the event
     * @param eventsJson
     * holds the value of Event json in string
     */
    private void createEvent(String eventsJson) {
        // The session key and event JSON are always sent; actType is "App" for Add and isFrom
        // otherwise.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("eventData", eventsJson));
        if ("Add".equals(actionType)) {
            params.add(new VelvizaNameValuePair("actType", "App"));
        } else {
            params.add(new VelvizaNameValuePair("actType", isFrom));
        }
        String url = "dao/activities?a=createEvent";
        // The "createEvent" tag is the key onHttpResponse uses to recognise the reply.
        commonUtil.executeHttpCall(context, url, params, this, "post", "createEvent", false);
    }

    /**
     * Update the event
     */
    private void updateEvents(JSONObject eventsJson) {
        try {
            if (eventsJson != null) {
                //Get activity ID
                if (this.activityObject != null && !"".equals(this.activityObject)) {
                    JSONObject activityJson = new JSONObject(this.activityObject);
                    activityId = activityJson.optLong("activityId");
                }
                // The attribute list is the event's key names, with the first "addresses" renamed
                // "address"; the event JSON itself keeps "addresses".
                JSONArray attributeName = eventsJson.names();
                for (int i = 0; i < attributeName.length(); i++) {
                    try {
                        if ("addresses".equals(attributeName.get(i))) {
                            attributeName.put(i, "address");
                            break;
                        }
                    } catch (Exception e) {
                        Log.d("EventCreate::", "updateEvents: " + e.getMessage());
                    }
                }
                // idxData carries the same JSON as eventData; the four phone and email flags are
                // always sent empty.
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                params.add(new VelvizaNameValuePair("eventData", eventsJson.toString()));
                params.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
                params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
                params.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
                params.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
                params.add(new VelvizaNameValuePair("actType", isFrom));
                params.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
                params.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));
                params.add(new VelvizaNameValuePair("idxData", eventsJson.toString()));
                params.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
                params.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
                params.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
                params.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
                params.add(new VelvizaNameValuePair("sourceObjectId", String.valueOf(AppConstants.OBJECT_ACTIVITIES)));
                String url = "dao/activities?a=updateEvent";
                // The "updateEvent" tag is matched case-insensitively in onHttpResponse.
                commonUtil.executeHttpCall(context, url, params, this, "POST", "updateEvent", false, true);
            }
        } catch (JSONException e) {
            Log.d("CallLogCreate", "updateCallLog: " + e.getMessage());
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void updateAssociate(DropDown associateData, String fromObject) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAssociate(DropDown associate) {
        // The list is created on first use; the same associate can be added more than once until
        // getAssociateObject prunes by id.
        if (this.removedAssociates == null) {
            this.removedAssociates = new ArrayList<>();
        }
        this.removedAssociates.add(associate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // From the dialler or an incoming call the home button triggers the activity's back press;
        // the super handler still runs afterwards.
        if (("dialler".equals(isFrom) || "incoming".equals(isFrom)) && item.getItemId() == android.R.id.home) {
                ((Activity)context).onBackPressed();
            }
        return super.onOptionsItemSelected(item);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAssignee(DropDown assignee) {
        // Created on first use; pruned by id in getAssigneeObject.
        if (this.removedAssignee == null) {
            this.removedAssignee = new ArrayList<>();
        }
        this.removedAssignee.add(assignee);
    }
    
    /**
     * Opens the saved event: a view fragment by default, or, from home, the activities fragment
     * with a fixed right menu and "Calendar" as association. The tag is
     * "ViewEvents_<objectId>_<objectRefId>" from home, and otherwise "AppViewEvents..." or, for
     * the email object, "ActivityViewViewEvents...".
     */
    private void switchEventView() {

        Bundle bundle = new Bundle();
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        // The collected index objects become the list and position 0 is opened, so the first saved
        // event is shown.
        bundle.putString("activityList", indexEventData.toString());
        bundle.putInt("indexPosition", 0);
        bundle.putString("isFrom", isFrom);
        bundle.putString("activityType", "Events");
        // This fragment's tag is passed so the opened fragment can find the form again.
        bundle.putString("fragmentName", getTag());
        String associated = associationType;

        Fragment activitiesFragment = new ViewActivityObject();

        if ("home".equals(isFrom)) {
            activitiesFragment = new ActivitiesFragment();
            ArrayList<String> rightMenuList = new ArrayList<>();
            rightMenuList.add("News Feed");
            rightMenuList.add("Emails");
            rightMenuList.add("Notes");
            rightMenuList.add("Documents");
            bundle.putStringArrayList("rightMenuList", rightMenuList);
            associated = "Calendar";
        }

        bundle.putString("associationType", associated);

        activitiesFragment.setArguments(bundle);
        String tag = "ViewEvents";

        if (!"home".equals(isFrom)) {
            if (objectId == AppConstants.OBJECT_EMAIL) {
                tag = "ActivityView" + tag;
            } else {
                tag = "App" + tag;
            }
        }
        tag = tag + "_" + objectId + "_" + objectRefId;
        Activity activity = getActivity();
        if (activity != null && activity instanceof VelvizaHomePage) {
            ((VelvizaHomePage) activity).switchFragment(activitiesFragment, tag);

        } else if (activity != null && activity instanceof CommonActivities) {
            ((CommonActivities) activity).switchFragment(activitiesFragment, tag);
        }
    }

    /**
     * This method will create the associate object.
     * @param associatesObject
     * holds the associate value   from the DropDown object
     * @return
     * associateObject
     * @throws JSONException
     * if any JSONException occurs
     */
    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        JSONObject associateObject;
        associateObject = new JSONObject();
        // For the email object with "Emails" association, the object id is forced to "177" and the
        // field is rewritten to "email", which later calls see.
        if (objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObject.put("objectId", "177");
        } else {
            associateObject.put("objectId",
                    associatesObject.getDependentId());
        }
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName",
                associatesObject.getName());
        // Outside edit, for objectId 6 or the email object, objectName is the association type
        // with "Calendar" renamed "Appointment" and "Call Logs" renamed "Call Log".
        if ((objectId == 6 || objectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals(actionType)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            associateObject.put("objectName", associationType);
        } else if ("6".equals(associatesObject.getDependentId()) || ("177".equals(associatesObject.getDependentId()) && "Edit".equals(actionType))) {
            associateObject.put("objectName",
                    associatesObject.getType());
        } else if ("8".equals(associatesObject.getDependentId())) {
            associateObject.put("objectName", "Employee");
        } else {
            if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
            }
        }
        // Remove the added association from the removed associate list.
        if (this.removedAssociates != null) {
            // Iterating from the end keeps removal by index from skipping the element after a
            // removed one.
            for (int removedAssociateIndex = this.removedAssociates.size() - 1; removedAssociateIndex >= 0; removedAssociateIndex--) {
                DropDown removedAssociatesObject = this.removedAssociates.get(removedAssociateIndex);
                if (removedAssociatesObject.getId().equals(associatesObject.getId())) {
                    this.removedAssociates.remove(removedAssociateIndex);
                }
            }
        }
        return associateObject;
    }

    /**
     * This method used to create the assignee object,which needs to be added to the json object.
     * @param attendeesObject
     * holds the value of assignee object in DropDown object
     * @return
     * commonJsonObject
     * @throws JSONException
     * if any JSONException occurs
     */

    private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
        // Only id, dependent id and name are sent for an assignee; no object name is added.
        JSONObject commonJsonObject;
        commonJsonObject = new JSONObject();
        commonJsonObject.put("objectId", attendeesObject.getDependentId());
        commonJsonObject.put("objectRefId", attendeesObject.getId());
        commonJsonObject.put("objectRefName", attendeesObject.getName());
        if (this.removedAssignee != null) {
            // Walks backwards and removes each entry with the same id, so an assignee added back
            // is not also sent as removed.
            for (int removedAttendeeIndex = this.removedAssignee.size() - 1; removedAttendeeIndex >= 0; removedAttendeeIndex--) {
                DropDown removedAttendeeObject = this.removedAssignee.get(removedAttendeeIndex);
                if (removedAttendeeObject.getId().equals(attendeesObject.getId())) {
                    this.removedAssignee.remove(removedAttendeeObject);
                }
            }
        }
        return commonJsonObject;
    }

    /**
     * Gets http response from server and parse it and display.
     *
     * @param response       response from server
     * @param fromObject value from which it request to server
     * @throws JSONException  if any JSONexception occurs
     * @throws ParseException if any ParseException occurs
     */
    @Override
    public void onHttpResponse(String response, String fromObject) throws JSONException, ParseException {
        // The super class sees every reply first; the event handling below only runs while the
        // fragment is visible.
        super.onHttpResponse(response, fromObject);
        if (isVisible()) {
            String fragmentName;
            // "Settings Updated" means the layout changed on the server, and the user is asked to
            // check the form and submit again.
            if ("Settings Updated".equals(response)) {
                onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
            } else if (response != null) {
                if ("createEvent".equals(fromObject)) {
                    JSONObject createEvent = new JSONObject(response);
                    String isCreatedString = "";
                    if (createEvent.has("isCreated")) {
                        isCreatedString = createEvent.getString("isCreated");
                    }
                    // Only an "isCreated" of "yes" counts as success; the returned index object is
                    // appended even when missing.
                    if ("yes".equals(isCreatedString)) {
                        JSONObject idxCalendar = null;
                        if (createEvent.has("IdxCalendar")) {
                            idxCalendar = createEvent.getJSONObject("IdxCalendar");
                        }
                        this.indexEventData.put(idxCalendar);
                        if (idxCalendar != null) {
                            activityId = idxCalendar.has("activityId") ? idxCalendar
                                    .getLong("activityId") : 0;
                            // From a dialler or incoming call the form is popped and the new event
                            // is shown at once.
                            if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                                getFragmentManager().popBackStack();
                                switchEventView();

                            } else {
                                // The fragment named in the arguments is flagged to refresh when
                                // it is shown again.
                                if (getArguments().containsKey("fragmentName")) {
                                    fragmentName = getArguments().getString("fragmentName");
                                } else {
                                    fragmentName = null;
                                }
                                if (fragmentName != null && !"".equals(fragmentName)) {

                                    Fragment fragment = getFragmentManager()
                                            .findFragmentByTag(fragmentName);

                                    if (fragment != null) {
                                        fragment.getArguments().putBoolean("isRefresh", true);
                                    }
                                }
                                if (getActivity() != null
                                        && getActivity() instanceof VelvizaHomePage) {
                                    Toast.makeText(
                                            context,
                                            context.getResources().getString(R.string.event) + " "
                                                    + getString(R.string.created)
                                                    + " "
                                                    + getString(R.string.successfully)
                                                    + ".", Toast.LENGTH_SHORT).show();
                                }
                                // Add simply returns to the caller; other creates mark isCreated
                                // and show the event, so onHiddenChanged pops this form when it
                                // becomes visible again.
                                if (!"Add".equals(actionType)) {
                                    isCreated = true;
                                    switchEventView();
                                } else {
                                    ProgressOverlay.removeProgress();
                                    getFragmentManager().popBackStackImmediate();
                                }
                            }
                        }
                    }
                    // The progress overlay is removed for every create reply, including failures.
                    ProgressOverlay.removeProgress();
                } else if ("updateEvent".equalsIgnoreCase(fromObject)) {
                    JSONObject saveEvents = new JSONObject(response);
                    JSONObject idxCalendar = null;
                    if (saveEvents.has("indexActivity")) {
                        idxCalendar = saveEvents.getJSONObject("indexActivity");
                    }
                    this.indexEventData.put(idxCalendar);
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    } else {
                        fragmentName = null;
                    }
                    if (getActivity() != null
                            && getActivity() instanceof VelvizaHomePage) {
                        Toast.makeText(
                                context,
                                context.getResources()
                                        .getString(R.string.event)
                                        + " "
                                        + context.getResources()
                                        .getString(R.string.information)
                                        + " "
                                        + context.getResources()
                                        .getString(R.string.updated)
                                        + " "
                                        + getString(R.string.successfully)
                                        + ".", Toast.LENGTH_SHORT).show();
                    }
                    ProgressOverlay.removeProgress();

                    if (idxCalendar != null) {
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager()
                                    .findFragmentByTag(fragmentName);
                            if (fragment != null) {

                                // A view fragment updates its row; an activities fragment also
                                // updates its title from the subject and its menu state, with
                                // statusCode "4" marking the event as completed.
                                if (fragment instanceof ViewActivityObject) {
                                    ((ViewActivityObject) fragment)
                                            .updateIndexObject(idxCalendar.toString(), indexPosition, true);
                                } else if (fragment instanceof ActivitiesFragment) {
                                    ((ActivitiesFragment) fragment).updateIndexObject(idxCalendar.toString(), indexPosition);

                                    String actionBarTitle = idxCalendar.optString("subject");
                                    boolean isCompleted;
                                    String statusCode = idxCalendar.optString("statusCode");
                                    if ("4".equals(statusCode)) {
                                        isCompleted = true;
                                    } else {
                                        isCompleted = false;
                                    }
                                    ((ActivitiesFragment) fragment).updateActionBar(actionBarTitle, activityId, indexPosition);
                                    ((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(isCompleted, true);

                                }
                            }
                        }
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            }
        }
    }
}
