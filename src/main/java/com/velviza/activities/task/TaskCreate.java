/*
 * Builds the task form used for creating, editing and advanced-searching tasks, fills it, and
 * turns the filled form into the JSON and request parameters the server expects.
 * initActivityCreate reads the caller's arguments and date formats first. Then setDefaultData (new
 * task or search) or setDuplicateOrConvertData (existing task) fills the fields, and
 * handleSearchSelectClickEvent wires the date pickers and the add buttons. activityCreate collects
 * the form through createTaskJson and sends createTask, updateTask or a dependency check, and
 * onHttpResponse handles every reply by its tag. When a project association is present, the start
 * date, end date and estimated duration are kept in step by work-shift and holiday arithmetic, and
 * the flags isOnSetDateTime, onDurationChanged and onSetStartDate stop the date text watchers from
 * reacting to the code's own writes.
 */
package com.velviza.activities.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.Attribute;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the create task or edit task view and sends the filled
 * data to the server to create or edit the task.
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

    /**
     * Set once in initActivityCreate and used for resources, toasts, HTTP calls and alert dialogs,
     * so initActivityCreate must run before any other method here.
     */
    private Context context;
    private AppCommonUtil commonUtil;
    private DefaultConstants defaultConstants;
    /**
     * Used only to look up drawable ids by name for association and assignee chips; when it is
     * null every chip gets icon id 0.
     */
    private Resources activityResources = null;
    /**
     * Package name passed to getIdentifier when resolving association icons in
     * setDuplicateOrConvertData; stays "" if no context was supplied.
     */
    private String packageName = "";
    /**
     * All read from the arguments bundle in initActivityCreate. activityAction ("Add", "Edit",
     * "AdvancedSearch" and so on) drives titles and analytics, while isFrom ("home" or otherwise)
     * picks the view opened after a create.
     */
    private String isFrom, objectRefName, associationType, activityAction, taskData;
    /**
     * objectId and objectRefId describe the record the task form was opened from. activityId is
     * the task's own id, read from the index object when editing and from the create reply
     * afterwards, and sent with updates and to the dependency picker.
     */
    private long objectId, objectRefId, activityId;
    private View view;
    /**
     * User date pattern with "h:m a" appended and no separator, so every parse with
     * displayedFormat must join the date text and the time text without a space.
     */
    private String dateFormat;
    ViewGroup pageContainer;
    /**
     * isOnSetDateTime is true while the code itself writes a date or time field, so the text
     * watchers skip their recalculation. onDurationChanged marks that the duration field is
     * driving the end date. onSetStartDate marks a server-driven start-date change. The add and
     * remove flags are sent to updateTask as "true" or "false" strings.
     */
    private boolean isOnSetDateTime, isAddTag = false, isRemoveTag = false, isRemoveAssignee = false,
            isRemoveAssociatedObject = false,isCreateClicked,isProjectAssociated,onDurationChanged,onSetStartDate,
            isMileStoneAssociated;
    /**
     * displayedFormat parses joined date and time text, displayDateFormat formats and parses
     * date-only values (including holiday strings), and displayTimeFormat writes times as "hh:mm
     * a".
     */
    private SimpleDateFormat displayedFormat, displayDateFormat, displayTimeFormat;
    private boolean isFromAppQuickAction;
    /**
     * Each value container holds the chips followed by one trailing control, which is why loops
     * over them stop at getChildCount() - 1 and new chips are inserted at that index.
     */
    private LinearLayout llAssociateContainer, llAttendeesContainer, llLabelContainer, llRemindMeContainer,
            llDependencyContainer;
    /**
     * removedAssignee and removedAssociates are created lazily on the first removal and feed the
     * remove arrays of an edit request. addedDependentTasks holds the dependency chips shown in
     * llDependencyContainer.
     */
    private List<DropDown> removedAssignee = null, removedAssociates = null, addedList, addedDependentTasks;
    /**
     * removedList feeds retrieveRemovedTags. removedDependentTasks is keyed by task id, and
     * onRemoveTag reads those keys to drop ids from dependentTaskIds.
     */
    private Map<String, DropDown> removedList, removedDependentTasks;
    /**
     * Collects the idxTask object from a successful create reply, and is handed to the task view
     * as "activityList" by switchTasksView.
     */
    private JSONArray indexTaskData;
    /**
     * Set when dependency chips are added or removed, and sent with updateTask only while a
     * project association exists.
     */
    private boolean isDependencyAdded,isDependencyRemoved;
    /**
     * Ids of the tasks this task depends on. A non-empty list changes how the shift arithmetic
     * picks its counting base, blocks moving the end before the start for new tasks, and is the
     * payload of getMaximumEndDateByTaskIds.
     */
    private List<String> dependentTaskIds;
    /**
     * Position of the edited task in the caller's list; 0 unless the arguments carry
     * "indexPosition". It is passed back with the updated index object.
     */
    private int indexPosition = 0;
    /**
     * projectId is the id of the project association and is passed to the dependency picker so it
     * can list that project's tasks.
     */
    private String analyticsScreenName, projectId;
    private TextView tvStartDate,tvStartTime,tvEndDate,tvEndTime;
    private EditText etEstimatedDuration;
    ViewGroup dependency;
    TaskConstants taskConstants;
    /**
     * The user's date-only pattern, from which displayDateFormat and the parse patterns with a
     * time part are built.
     */
    private String userDateFormat;
    /**
     * Null until the getAllHolidays reply arrives. Until then isWorkingDay and addHolidays check
     * only week-offs, so calculations done before the reply ignore holidays.
     */
    private List<Calendar> holidaysList;
    /**
     * Kept after activityCreate so the isDependencyTasksCompleted reply can send the same data
     * through updateTask.
     */
    private JSONObject taskJson;
    /**
     * Latest dependency end date parsed in getTaskStartDate; it is shown in the alert raised when
     * a new task's end is moved before its start.
     */
    private Date taskEndDate;
    /**
     * Zone from the user's time-zone code, passed to addHolidays when the start date is moved off
     * holidays and week-offs.
     */
    private TimeZone userTimeZone;

    /**
     * Must run before any view-building method: it creates the helpers and the change-tracking
     * collections, reads the caller's arguments, sends the analytics screen name and builds the
     * date formats, and only then calls the base class.
     */
    @Override
    public void initActivityCreate(Context activityContext, FragmentManager fragmentManager, Bundle activityArguments) {
        this.context = activityContext;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(activityContext);
        // The task-specific render helper is handed to the base class through setRenderHelper
        // before super.initActivityCreate runs.
        renderHelper = new TaskHelper(activityContext);
        taskConstants = TaskConstants.getTaskConstantsInstance();
        indexTaskData = new JSONArray();
        addedList = new ArrayList<>();
        addedDependentTasks = new ArrayList<>();
        removedList = new HashMap<>();
        removedDependentTasks = new HashMap<>();
        dependentTaskIds = new ArrayList<>();
        setRenderHelper(renderHelper);
        // The resources and package name are only needed for drawable lookups; without a context
        // they stay null and "", and every icon id later becomes 0.
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }
        // Each key falls back to 0 or null when it is missing, so a bundle without "objectId"
        // leaves objectId at 0 and later app-name lookups use "0".
        if (activityArguments != null) {
            objectId = activityArguments.getLong("objectId",
                    0);
            objectRefId = activityArguments.getLong("objectRefId", 0);
            objectRefName = activityArguments.getString("objectRefName", null);
            associationType = activityArguments.getString("associationType", null);
            activityAction = activityArguments.getString("actionType", null);
            isFrom = activityArguments.getString("isFrom", null);
            taskData = activityArguments.getString("activityObject", null);
            isFromAppQuickAction = activityArguments.getBoolean("isFromQucikAction", false);
            // The bundle's objectId is replaced with the task activity id only after the caller's
            // value has been copied, so the base class sees the task object while this class keeps
            // the source record's id.
            activityArguments.putLong("objectId", AppConstants.ACTIVITY_TASK);
        }

        String actionName = "Create Task";
        // Editing reads the list position from the fragment's own arguments and falls back to 0,
        // and it changes the analytics action to "Edit Task".
        if("Edit".equals(activityAction)) {
            if (getArguments().containsKey("indexPosition")) {
                indexPosition = getArguments().getInt("indexPosition");
            } else {
                indexPosition = 0;
            }
            actionName = "Edit Task";
        }
        // The analytics prefix is the home-page label when opened from home, otherwise the app
        // name mapped from objectId. It stays null when that mapping is empty and the action is
        // not "Add".
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        // For "Add", the prefix is the app name plus ": Menu". When objectId maps to no app,
        // associationType is turned into a localized label (Emails, Follow Ups, Tasks, Call logs,
        // Notes, Documents), or used as it is for any other value.
        if ("Add".equals(activityAction)) {
            String moduleName = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(moduleName)) {
                if ("Emails".equalsIgnoreCase(associationType)){
                    moduleName = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    moduleName = getResources().getString(R.string.followUp);
                } else if("Tasks".equalsIgnoreCase(associationType)) {
                    moduleName = getResources().getString(R.string.task);
                }
                else if ("Call logs".equalsIgnoreCase(associationType)) {
                    moduleName = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    moduleName = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    moduleName = getResources().getString(R.string.document);
                } else {
                    moduleName = associationType;
                }
                // Example: associationType "Notes" with no app mapping gives the note label
                // followed by ": Menu".
                analyticsScreenName = moduleName + ": Menu";
            } else {
                analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId))
                        + ": Menu";
            }
        }

        // Quick-action launches that are not "Add" also get the ": Menu" suffix; "Add" already has
        // it from the block above.
        if (isFromAppQuickAction && !"Add".equals(activityAction) && analyticsScreenName != null) {
            analyticsScreenName += ": Menu";
        }

        // Final form is "<prefix>: <task label>: Create Task" or "... Edit Task"; advanced search
        // and a null prefix send no analytics.
        if (analyticsScreenName != null && !"AdvancedSearch".equals(activityAction)) {
            analyticsScreenName += ": " + getResources().getString(R.string.task_string) + ": " + actionName;
            AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        }
        // With no user data dateFormat and userDateFormat stay null, and the SimpleDateFormat
        // constructors below do not accept a null pattern.
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
        String timeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
        // Pattern for joined date and time text, used by setStartDateTimeOrDuration,
        // setEndDateAndTime and setStartDateAndTime.
        displayedFormat = new SimpleDateFormat(
                dateFormat);
        displayDateFormat = new  SimpleDateFormat(userDateFormat);
        // Times are always written as a two-digit 12-hour clock with a marker, which is the "hh:mm
        // AM" shape createTaskJson splits.
        displayTimeFormat = new SimpleDateFormat("hh:mm a");
        userTimeZone = TimeZone.getTimeZone(timeZoneCode);
        // The base class receives the bundle whose objectId was already replaced with the task
        // activity id.
        super.initActivityCreate(activityContext, fragmentManager, activityArguments);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() throws JSONException {

        JSONObject indexObject;
        // The stored task JSON to edit. Without it nothing is built and the caller gets null.
        indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        }
        // The base class builds the generic page, and the task-specific fields are then found in
        // it by their "<key>~container" tags.
        pageContainer = super.setDuplicateOrConvertData();
        if (pageContainer != null) {

            ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");
            ViewGroup vgApp = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            ViewGroup vgActualDuration = (ViewGroup) pageContainer.findViewWithTag("actualDuration~container");
            ViewGroup vgDuration = (ViewGroup) pageContainer
                    .findViewWithTag("duration~container");
            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgPriority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup vgCategory = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            ViewGroup vgRemindMe = (ViewGroup) pageContainer
                    .findViewWithTag("reminders~container");
            dependency = (ViewGroup) pageContainer.findViewWithTag("dependency~container");
            // Kept in the field because updateTask, the dependency picker and the
            // dependency-completion check all need the task's id.
            activityId = indexObject.optLong("activityId");

            // App, show-name and employee-name are search-only fields, so they are hidden when
            // editing.
            if (vgApp != null) {
                vgApp.setVisibility(View.GONE);
            }
            if (vgShowName != null) {
                vgShowName.setVisibility(View.GONE);
            }
            if (vgEmplyeeName != null) {
                vgEmplyeeName.setVisibility(View.GONE);
            }
            // The dependency field starts hidden and is shown only when the task has dependees or
            // a project association is found below.
            if(dependency != null) {
                dependency.setVisibility(View.GONE);
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }
            // The assignee chip container must be set here for checkEmployeeAssignee and
            // getEmployeeWorkShift, which read it without a null check.
            if (vgAssignedTo != null) {
                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
            }

            // The duration field is labelled in hours even though the server stores minutes; the
            // conversion happens below and in createTaskJson.
            if(vgDuration != null) {
                TextView durationText = (TextView)vgDuration.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) vgDuration.findViewById(R.id.et_value);
                if(durationText != null) {
                    durationText.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            if (vgAssociated != null) {
                llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);
            }

            // Each stored reminder is rendered as a row, and tapping the value area appends an
            // empty reminder row to the same container.
            if (vgRemindMe != null) {

                JSONArray remindArray = null;
                if (indexObject.has("reminders")) {
                    remindArray = indexObject.getJSONArray("reminders");
                }
                llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);

                // A task without a "reminders" key shows no rows but still gets the add listener.
                if (remindArray != null) {

                    for (int index = 0; index < remindArray.length(); index++) {
                        JSONObject remindJsonObject = remindArray.getJSONObject(index);
                        commonUtil.renderReminderView(llRemindMeContainer, remindJsonObject);
                    }
                }

                // renderReminderView with null adds a blank reminder row; a JSONException is only
                // logged, so the tap then has no visible effect.
                LinearLayout llValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                llValueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException e) {
                            Log.d("TaskCreate", "onClick: " + e.getMessage());
                        }
                    }
                });
            }
            // When getUpdatedSetting returns a value, that value is preselected; otherwise the
            // stored statusId is used as it is. Priority and category below follow the same rule.
            if (vgStatus != null) {
                String statusId = indexObject.optString("statusId");
                String statusName = indexObject.optString("statusName");
                String updatedValue = commonUtil.getUpdatedSetting(statusId, statusName, defaultConstants.getStatusList());
                if (updatedValue != null) {
                    DataPopulation.populateSelectField(vgStatus, defaultConstants.getStatusList(), updatedValue, false);
                } else {
                    DataPopulation.populateSelectField(vgStatus,
                            defaultConstants.getStatusList(), statusId, false);
                }
            }
            if (vgPriority != null) {
                String priorityId = indexObject.optString("priorityId");
                String priorityName = indexObject.optString("priorityName");
                String updatedValue = commonUtil.getUpdatedSetting(priorityId, priorityName, defaultConstants.getPriorityList());
                if (updatedValue != null) {
                    DataPopulation.populateSelectField(vgPriority, defaultConstants.getPriorityList(), updatedValue, false);
                } else {
                    DataPopulation.populateSelectField(vgPriority, defaultConstants.getPriorityList(), priorityId, false);
                }
            }
            // Category passes true as the last populateSelectField argument, where status and
            // priority pass false.
            if (vgCategory != null) {
                String categoryId = indexObject.optString("categoryId");
                String categoryName = indexObject.optString("categoryName");
                String updatedValue = commonUtil.getUpdatedSetting(categoryId, categoryName, defaultConstants.getCategoryList());
                if (updatedValue != null) {
                    DataPopulation.populateSelectField(vgCategory, defaultConstants.getCategoryList(), updatedValue, true);
                } else {
                    DataPopulation.populateSelectField(vgCategory, defaultConstants.getCategoryList(), categoryId, true);
                }
            }

            // The dependency field exists only when the layout has it; the dependees are read from
            // the stored task.
            if (llDependencyContainer != null) {
                JSONArray dependentTasks = null;
                if (indexObject.has("dependees")) {
                    dependentTasks = indexObject.getJSONArray("dependees");
                }
                if (dependentTasks != null && dependentTasks.length() > 0) {
                    dependency.setVisibility(View.VISIBLE);
                    llDependencyContainer.setVisibility(View.VISIBLE);
                    // Clears every chip but keeps the trailing add control, so re-running this
                    // does not duplicate chips.
                    llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                    dependentTaskIds = new ArrayList<>();
                    for (int index = 0; index < dependentTasks.length(); index++) {
                        JSONObject dependentJsonObject = dependentTasks.getJSONObject(index);
                        // A missing "level" counts as 0, and only entries at level 0 or 1 become
                        // chips and ids; deeper entries are skipped.
                        int level = 0;
                        if (dependentJsonObject.has("level")) {
                            level = dependentJsonObject.getInt("level");
                        }
                        if (level <= 1) {
                            String taskId = "";
                            if (dependentJsonObject.has("taskId")) {
                                taskId = dependentJsonObject.getString("taskId");
                            }
                            dependentTaskIds.add(taskId);
                            DropDown editObject = new DropDown();
                            String name = "";
                            if (dependentJsonObject.has("taskName")) {
                                name = dependentJsonObject.getString("taskName").trim();
                            }
                            editObject.setName(name);
                            editObject.setId(taskId);
                            editObject.setChecked(true);
                            addedDependentTasks.add(editObject);
                            // Each chip gets this class as its remove listener under
                            // "DependencyTasks", so removing it reaches onRemoveTag, and it is
                            // inserted before the trailing add control.
                            View view = commonUtil.getTagsView(llDependencyContainer, editObject, removedDependentTasks, addedDependentTasks, this, "DependencyTasks");
                            llDependencyContainer.addView(view, llDependencyContainer.getChildCount() - 1);
                        }
                    }
                }
            }

            // Rebuilds the assignee chips from "assigneeDetails", keeping the object id as the
            // dependent id; checkEmployeeAssignee and getEmployeeWorkShift later read that id.
            if (llAttendeesContainer != null) {
                JSONArray employeesList = null;
                if (indexObject.has("assigneeDetails")) {
                    employeesList = indexObject.getJSONArray("assigneeDetails");
                }
                if (employeesList != null) {
                    for (int index = 0; index < employeesList.length(); index++) {
                        JSONObject employeeJson = employeesList.getJSONObject(index);
                        DropDown employeesData = new DropDown();
                        String objectRefName = employeeJson.optString("objectRefName").trim();
                        employeesData.setName(objectRefName);
                        String objectRefId = employeeJson.optString("objectRefId");
                        employeesData.setId(objectRefId);
                        String objectId = employeeJson.optString("objectId");
                        employeesData.setDependentId(objectId);
                        employeesData.setChecked(true);
                        // The icon name comes from the app mapped to the assignee's object id,
                        // lower-cased and passed through replaceOneCharacter(" ", "_"). An
                        // unmapped id leaves it "" and the icon id at 0.
                        String packageName = "";
                        if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
                            packageName = commonUtil.objectIdToAppNameMap.get(objectId);
                        }
                        packageName = commonUtil.replaceOneCharacter(packageName.toLowerCase(Locale.getDefault()), " ", "_");
                        int iconId = 0;
                        if (!"".equals(packageName) && activityResources != null) {
                            // getIdentifier returns 0 when no drawable has that name, so an
                            // unmatched app gets no icon.
                            iconId = activityResources.getIdentifier(packageName, "drawable", getActivity().getPackageName());
                        }
                        // "Assignee" chips report back to this class; deleteAssignee records their
                        // removal.
                        commonUtil.updateAttendeesAndAssociations(context, employeesData, llAttendeesContainer, iconId, true, this, "Assignee", null, false, false);
                    }
                }
            }

            // When the field is view-only and at least one chip exists, setViewOnlyTags is applied
            // to the whole container.
            if (vgAssignedTo != null) {
                TextView tvLabel = (TextView) vgAssignedTo.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String finalPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llAttendeesContainer.getChildCount() - 1 > 0 && "viewOnly".equals(finalPrivilege)) {
                    commonUtil.setViewOnlyTags(llAttendeesContainer);
                }
            }

            // In view-only mode with more than one row, the add area is disabled and every
            // reminder row loses its time, period and add/delete controls.
            if (vgRemindMe != null) {
                llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                LinearLayout llReminderValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                TextView tvLabel = (TextView) vgRemindMe.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String finalPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llRemindMeContainer.getChildCount() - 1 > 0 && "viewOnly".equals(finalPrivilege)) {
                    llReminderValueContainer.setEnabled(false);
                    for (int index = 0; index < llRemindMeContainer.getChildCount(); index++) {
                        View childView = llRemindMeContainer.getChildAt(index);
                        if (childView != null) {
                            EditText etTime = (EditText) childView.findViewById(R.id.et_time);
                            Spinner spTimePeriod = (Spinner) childView.findViewById(R.id.sp_timePeriod);
                            ImageView ivAddorDelete = (ImageView) childView.findViewById(R.id.iv_addorDelete);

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

            // Start and end values are expected as three space-separated tokens, "<date> <time>
            // <am/pm>", as the splits below need.
            String setStartValue = "";
            if (indexObject.has("startDate")) {
                setStartValue = indexObject.optString("startDate");
            }

            String setEndValue = "";
            if (indexObject.has("endDate")) {
                setEndValue = indexObject.optString("endDate");
            }
            if (vgStartDate != null) {
                tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                if (setStartValue == null || "".equals(setStartValue)) {
                    commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, null, null);
                } else {
                    // Example: "03/14/2024 09:05 am" gives the date "03/14/2024" and the time
                    // "09:05 AM" once upper-cased.
                    String[] date = setStartValue.split(" ");
                    tvStartDate.setText(date[0]);
                    String updatedDate = date[1] + " " + date[2];
                    tvStartTime.setText(updatedDate.toUpperCase(Locale.getDefault()));
                }
            }

            // The same views are looked up again here to apply the field's privilege; view-only
            // disables both the date and the time picker.
            if (vgStartDate != null) {
                TextView tvLabel = (TextView) vgStartDate.findViewById(R.id.tv_label);
                tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String finalPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if("viewOnly".equals(finalPrivilege)){
                    tvStartDate.setEnabled(false);
                    tvStartTime.setEnabled(false);
                }
            }
            // An empty end value gets the default from setDefaultDateTime, which is passed nulls
            // for the start views so they are left alone.
            if (vgEndDate != null) {
                tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                if (setEndValue == null || "".equals(setEndValue)) {
                    commonUtil.setDefaultDateTime(null, null, tvEndDate, tvEndTime);
                } else {
                    String[] date = setEndValue.split(" ");
                    tvEndDate.setText(date[0]);
                    String updatedDate = date[1] + " " + date[2];
                    tvEndTime.setText(updatedDate.toUpperCase(Locale.getDefault()));
                }
            }

            if (vgEndDate != null) {
                TextView tvLabel = (TextView) vgEndDate.findViewById(R.id.tv_label);
                tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String finalPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if("viewOnly".equals(finalPrivilege)){
                    tvEndDate.setEnabled(false);
                    tvEndTime.setEnabled(false);
                }
            }

            // Duration is stored in minutes and shown in hours. Example: "90" becomes 1.5 and is
            // shown as "1.50"; a missing or blank value shows "0".
            if (etEstimatedDuration != null) {
                etEstimatedDuration.setHint("0");
                String duration ="";
                if (indexObject.has("duration")) {
                    duration = indexObject.getString("duration");
                }
                if ("".equals(duration.trim())) {
                    duration = "0";
                }
                // The number shown uses String.format with two decimals in the default locale.
                double durationCal = Double.parseDouble(duration) / 60;
                if( durationCal == 0 ) {
                    etEstimatedDuration.setText("0");
                } else {
                    etEstimatedDuration
                            .setText(String.format("%.2f", BigDecimal.valueOf(durationCal)
                                    .doubleValue()));
                }
                // Leaving the duration field on a project task that has an employee assignee
                // recomputes the dates: a blank duration is rebuilt from the dates, otherwise the
                // end is moved to start plus duration.
                etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // onDurationChanged is set before the recomputation so the start-date
                        // watchers do not start their own recalculation while the end is written.
                        if(!hasFocus && isProjectAssociated && checkEmployeeAssignee()) {
                            onDurationChanged = true;
                            try {
                                String estimatedDuration = etEstimatedDuration.getText().toString().trim();
                                if ("".equals(estimatedDuration)) {
                                    setDurationWithStartAndEndDate();
                                } else {
                                    setEndDateByStartDateAndDuration();
                                }
                            } catch (ParseException e) {
                                Log.d("TaskCreate", "etEstimatedDuration setOnFocusChangeListener"+e.getLocalizedMessage());
                            }
                        }
                    }});
            }

            // Actual duration is only displayed; its field is disabled and shows the stored value
            // unconverted.
            if(vgActualDuration != null) {
                EditText etActualDuration = (EditText) vgActualDuration.findViewById(R.id.et_value);
                TextView durationText = (TextView)vgActualDuration.findViewById(R.id.tv_currency);
                if(durationText != null){
                    durationText.setText(context.getResources().getString(R.string.hours_string));
                }
                if(etActualDuration != null) {
                    etActualDuration.setEnabled(false);
                    String duration =indexObject.optString("actualDuration");
                    etActualDuration
                            .setText(duration);
                }

            }

            // Rebuilds the association chips. The object id and object name choose the icon, and
            // certain ids also switch the project and milestone modes.
            if (llAssociateContainer != null) {
                JSONArray associatedObjectsList = null;
                if (indexObject.has("associatedObjects")) {
                    associatedObjectsList = indexObject.getJSONArray("associatedObjects");
                }
                if (associatedObjectsList != null) {
                    for (int index = 0; index < associatedObjectsList.length(); index++) {
                        JSONObject objectsJson = associatedObjectsList.getJSONObject(index);
                        DropDown objectsData = new DropDown();
                        objectsData.setId(objectsJson.optString("objectRefId"));
                        objectsData.setName(objectsJson.optString("objectRefName").trim());
                        objectsData.setChecked(true);
                        String objectId = objectsJson.optString("objectId");
                        String objectName = objectsJson.optString("objectName");
                        objectsData.setType(objectName);
                        objectsData.setDependentId(objectId);
                        String packageName = "";
                        // For object id "6" the object name picks the icon: task, calendar or
                        // call_logs. Any other name leaves the icon name "".
                        if ("6".equals(objectId)) {
                            if ("Task".equals(objectName)) {
                                packageName = "task";
                            } else if ("Appointment".equals(objectName)) {
                                packageName = "calendar";
                            } else if ("Call Log".equals(objectName)) {
                                packageName = "call_logs";
                            }
                        }
                        else if("177".equals(objectId) && "email".equals(objectName)){
                            packageName = "emails";
                        }
                        else {
                            // Object id "88" is the one the code treats as a project association.
                            // It records projectId, shows the dependency field, turns on project
                            // mode and fetches holidays once per form.
                            if("88".equals(objectId)) {
                                projectId = objectsData.getId();
                                dependency.setVisibility(View.VISIBLE);
                                llDependencyContainer.setVisibility(View.VISIBLE);
                                isProjectAssociated = true;
                                // The holiday request is asynchronous, so date math that runs
                                // before its reply ignores holidays.
                                if(holidaysList == null) {
                                    getAllHolidays();
                                }
                            } else if("149".equals(objectId)) {
                                // Object id "149" marks a milestone association; while it is
                                // present deleteAssociate refuses to remove the project
                                // association.
                                isMileStoneAssociated = true;
                            }
                            // Most icons come from the app mapped to the object id, with two app
                            // names spelled out and the rest lower-cased with spaces replaced.
                            if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
                                packageName = commonUtil.objectIdToAppNameMap.get(objectId);
                            }
                            if ("workorders".equals(packageName)) {
                                packageName = "work_orders";
                            } else if ("inventorymanagement".equals(packageName)) {
                                packageName = "inventory_management";
                            } else {
                                packageName = commonUtil.replaceOneCharacter(packageName.toLowerCase(Locale.getDefault()), " ", "_");
                            }
                        }
                        int iconId = 0;
                        // The "case" app's drawable name gets an "s" appended.
                        if ("case".equals(packageName) && (activityResources != null)) {
                            iconId = activityResources.getIdentifier(
                                    packageName.concat("s"), "drawable", this.packageName);
                        } else if (activityResources != null) {
                            iconId = activityResources.getIdentifier(packageName, "drawable", this.packageName);
                        }
                        // "TaskAssociation" chips report removals through deleteAssociate.
                        commonUtil.updateAttendeesAndAssociations(context, objectsData, llAssociateContainer, iconId, true, this, "TaskAssociation",
                                null, false, false);

                    }
                }
            }
            // View-only association fields with at least one chip get setViewOnlyTags.
            if (vgAssociated != null) {
                TextView tvLabel = (TextView) vgAssociated.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                String finalPrivilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
                if (llAssociateContainer.getChildCount() - 1 > 0 && "viewOnly".equals(finalPrivilege)) {
                    commonUtil.setViewOnlyTags(llAssociateContainer);
                }
            }
            // Wires the picker and add-button listeners only after the views above have been found
            // and filled.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup setDefaultData() {

        // Builds a fresh create or search form from the base layout and fills defaults; returns
        // null when the base class builds no page.
        pageContainer = super.setDefaultData();
        if (pageContainer != null) {

            String employeeId = "", employeeName = "";

            // The logged-in employee's id and name are used as the default assignee and, for some
            // sources, as the association name.
            UserData userData = defaultConstants.getUserData();
            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }

            ViewGroup vgShowName = (ViewGroup) pageContainer.findViewWithTag("showName~container");
            ViewGroup vgEmplyeeName = (ViewGroup) pageContainer.findViewWithTag("emplyeeName~container");

            // Default values for Task object
            ViewGroup vgApp = (ViewGroup) pageContainer.findViewWithTag("objectName~container");
            // Each field is found by its "<key>~container" tag and skipped when the layout lacks
            // it.
            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgPriority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup vgCategory = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgDuration = (ViewGroup) pageContainer.findViewWithTag("duration~container");
            ViewGroup vgActualDuration = (ViewGroup) pageContainer.findViewWithTag("actualDuration~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            dependency =(ViewGroup) pageContainer.findViewWithTag("dependency~container");
            // Final so the click listener below can read it.
            final ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");

            // Hiding fields for create tasks
            if (vgEmplyeeName != null) {
                vgEmplyeeName.setVisibility(View.GONE);
            }

            // The reminder container is looked up on each tap rather than once, so it is always
            // the current one when a blank reminder row is added.
            if (vgRemindMe != null) {

                LinearLayout llReminderValueContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_value_container);
                llReminderValueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                        try {
                            commonUtil.renderReminderView(llRemindMeContainer, null);
                        } catch (JSONException e) {
                            Log.d("TaskCreate", "onClick: " + e.getMessage());
                        }
                    }
                });
            }

            // Actual duration has no meaning before the task exists, so it is hidden on create.
            if (vgActualDuration != null) {
                vgActualDuration.setVisibility(View.GONE);
            }

            // Limits the status, priority and category lists to their enabled entries.
            if (vgStatus != null) {
                AppCommonUtil.updateSelectListValues(vgStatus, defaultConstants
                        .getStatusEnabled());
            }
            if (vgPriority != null) {
                AppCommonUtil.updateSelectListValues(vgPriority, defaultConstants
                        .getPrioritiesEnabled());
            }
            if (vgCategory != null) {
                AppCommonUtil.updateSelectListValues(vgCategory, defaultConstants
                        .getCategoriesEnabled());
            }
            // Kept in fields because the date watchers and the shift arithmetic read them later.
            if (vgStartDate != null) {
                tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
            }
            if (vgEndDate != null) {
                tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
            }
            // A new task starts with a duration of "0" hours.
            if (vgDuration != null) {
                TextView durationText = (TextView) vgDuration.findViewById(R.id.tv_currency);
                etEstimatedDuration = (EditText) vgDuration.findViewById(R.id.et_value);
                if (etEstimatedDuration != null) {
                    etEstimatedDuration.setHint("0");
                    etEstimatedDuration.setText("0");
                }
                if (durationText != null) {
                    durationText.setText(context.getResources().getString(R.string.hours_string));
                }
            }

            // Outside advanced search, the default status is the enabled entry whose type code is
            // "1". The loop does not stop, so the last such entry wins, and its remove icon is
            // disabled so it cannot be cleared.
            if (vgStatus != null && !"AdvancedSearch".equals(actionType)) {
                List<DropDown> statusEnabledList = defaultConstants.getStatusEnabled();
                TextView tvValue = (TextView) vgStatus.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView) vgStatus.findViewById(R.id.iv_remove);
                if (statusEnabledList != null) {
                    for (int index = 0; index < statusEnabledList.size(); index++) {
                        DropDown statusEnabledObj = statusEnabledList.get(index);
                        if ("1".equals(statusEnabledObj.getTypeCode())) {
                            tvValue.setTag(statusEnabledObj);
                            tvValue.setText(statusEnabledObj.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }
                }
            }
            // Priority gets its default through setDefaultValueToSelectField; search forms are
            // left empty.
            if (vgPriority != null && !"AdvancedSearch".equals(actionType)) {
                commonUtil.setDefaultValueToSelectField(vgPriority, defaultConstants
                        .getPrioritiesEnabled());
            }

            // The dependency field stays hidden until updateAssociate sees a project association.
            if(dependency != null ) {
                dependency.setVisibility(View.GONE);
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                llDependencyContainer.setVisibility(View.GONE);
            }

            // The logged-in employee is added as the first assignee with dependent id "8", the id
            // checkEmployeeAssignee looks for, so date recalculation is active from the start.
            if (vgAssignedTo != null && !"AdvancedSearch".equals(actionType)) {
                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
                DropDown attendeesObj = new DropDown();
                attendeesObj.setId(employeeId);
                attendeesObj.setDependentId("8");
                attendeesObj.setName(employeeName);
                commonUtil.updateAttendeesAndAssociations(context, attendeesObj, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);
            }
            // When the caller passes both millisecond bounds, those times fill the dates;
            // otherwise the current default date and time are used.
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("startTimeInMilliseconds") && bundle.containsKey("endTimeInMilliseconds")) {
                long startTimeInMilliSeconds = bundle.getLong("startTimeInMilliseconds");
                long endTimeInMilliSeconds = bundle.getLong("endTimeInMilliseconds");
                commonUtil.setStartAndEndTime(startTimeInMilliSeconds, endTimeInMilliSeconds, tvStartDate, tvStartTime, tvEndDate, tvEndTime);
            } else {
                commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
            }

            // The record the form was opened from becomes the first association chip, and its id
            // is added to associateIds so the association picker shows it checked.
            if (vgAssociated != null) {
                llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);
                DropDown associate = new DropDown();
                associate.setDependentId(String.valueOf(objectId));

                // From a task list or an agenda the association shows the employee's name,
                // otherwise the source record's name.
                if ("Tasks".equals(objectRefName) || "My Agenda".equals(objectRefName)) {
                    associate.setName(employeeName);
                } else {
                    associate.setName(objectRefName);
                }
                int iconId = 0;
                // The icon name comes from associationType when it is set, then from the app
                // mapped to objectId, and finally falls back to "employee".
                if (!"Tasks".equals(objectRefName) && !"My Agenda".equals(objectRefName)) {
                    String packageName;
                    if (associationType != null
                            && !"".equalsIgnoreCase(associationType)) {
                        packageName = commonUtil
                                .replaceOneCharacter(
                                        associationType
                                                .toLowerCase(Locale.getDefault()),
                                        " ", "_");
                    } else if (commonUtil.objectIdToAppNameMap.size() != 0
                            && commonUtil.objectIdToAppNameMap
                            .containsKey(String.valueOf(objectId))) {
                        packageName = commonUtil
                                .replaceOneCharacter(
                                        commonUtil.objectIdToAppNameMap
                                                .get(String
                                                        .valueOf(objectId))
                                                .toLowerCase(Locale.getDefault()),
                                        " ", "_");
                    } else {
                        // Neither source named an app, so the employee drawable name is used.
                        packageName = "employee";
                    }
                    if (activityResources != null && context != null) {
                        // The work-orders drawable name has an underscore, unlike its app name.
                        if (("workorders".equals(packageName))) {
                            packageName = "work_orders";
                        }
                        iconId = activityResources.getIdentifier(packageName, "drawable", context.getPackageName());
                    }
                } else {
                    iconId = R.drawable.employee;
                }
                // The association id is the source record's id and its dependent id is the source
                // object id, the pair getAssociateObject sends.
                associate.setId(String.valueOf(objectRefId));
                associateIds.add(String.valueOf(objectRefId));
                commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer, iconId, true, this, "", null, false, false);
            }

            // Outside advanced search the app and show-name fields are hidden.
            if (!"AdvancedSearch".equals(actionType)) {
                if (vgApp != null) {
                    vgApp.setVisibility(View.GONE);
                }
                if (vgShowName != null) {
                    vgShowName.setVisibility(View.GONE);
                }
            }

            // Search forms hide assignees and associations, and the show-name field starts at "My
            // Tasks", which getAdvancedSearchParams maps to scope "1".
            if ("AdvancedSearch".equals(actionType)) {
                if (vgAssignedTo != null) {
                    vgAssignedTo.setVisibility(View.GONE);
                }
                if (vgAssociated != null) {
                    vgAssociated.setVisibility(View.GONE);
                }
                // Set default value for show name in search view
                if (vgShowName != null && commonUtil != null) {
                    DataPopulation.populateSelectField(vgShowName, commonUtil.getShowList(AppConstants.ACTIVITY_TASK), "My Tasks", false);
                }
            }

            // Attaches the picker and add-button listeners to the fields found above.
            handleSearchSelectClickEvent(pageContainer, analyticsScreenName, false);
        }
        return pageContainer;
    }

    /**
     * Entry point for the save action. It collects the form, builds the task JSON and starts the
     * matching request; the result always arrives later in onHttpResponse, so this always returns
     * null.
     */
    @Override
    public JSONObject activityCreate(String actionType) {
        try {

            JSONObject objectData;
            // The base class gathers the generic fields such as custom attributes and addresses,
            // and createTaskJson copies them.
            objectData = super.retrieveData(actionType);

            // If the duration field still has focus its focus listener has not run yet, so the
            // same date recomputation is done here before the values are read. Unlike the
            // listener, this path does not require an employee assignee.
            if(etEstimatedDuration != null && etEstimatedDuration.hasFocus()) {
                if(isProjectAssociated) {
                    onDurationChanged = true;
                    try {
                        String estimatedDuration = etEstimatedDuration.getText().toString().trim();
                        if ("".equals(estimatedDuration)) {
                            setDurationWithStartAndEndDate();
                        } else {
                            setEndDateByStartDateAndDuration();
                        }
                    } catch (ParseException e) {
                        Log.d("CreateTasks", "etEstimatedDuration setOnFocusChangeListener"+e.getMessage());
                    }
                }
            }
            // Returns null when the base class gathered nothing, and then no request is sent.
            taskJson = createTaskJson(objectData);

            if(taskJson != null) {
                // "Create", "Add" and "New" all create. "Edit" updates, and any other action sends
                // nothing.
                if ("Create".equals(actionType) || "Add".equals(actionType) || "New".equals(actionType)) {
                    createTask(taskJson.toString());
                } else if ("Edit".equals(actionType)) {
                    // Marking a project task complete (status code "4") first asks the server
                    // whether its dependencies are done; the reply then calls updateTask with the
                    // saved taskJson.
                    if (taskJson.has("statusCode") && ("4".equals(taskJson.getString("statusCode")) && isProjectAssociated)) {
                        isDependencyTasksCompleted(String.valueOf(activityId));
                    } else {
                        updateTask(taskJson);
                    }
                }
            }
        } catch (JSONException e1) {
            Log.d("TaskCreate", "activityCreate"+e1.getLocalizedMessage());
        }
        return null;
    }

    /**
     * GET request carrying the task id and session key; the reply is dispatched to onHttpResponse
     * under "isDependencyTasksCompleted".
     */
    private void isDependencyTasksCompleted(String taskId) {
        String creationURL = "dao/v5/projects?a=isDependencyTasksCompleted";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("taskId", taskId));
        connectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context, creationURL,
                connectionList, this, "get", "isDependencyTasksCompleted", false);
    }

    /**
     * Builds the task payload from the base data and from the views: dates split into hour, minute
     * and meridian parts, duration in minutes, select ids, dependencies, tags, assignees and
     * associations, and on edit the added and removed items. Returns null only when objectData is
     * null.
     */
    private JSONObject createTaskJson(JSONObject objectData) throws JSONException {
        JSONObject taskJson = null;
        if (objectData != null) {
            taskJson = new JSONObject();

            // Retrieve values
            String subject = "";
            String description = "";
            String isBillable = "";
            // Custom attributes and addresses are copied only when the base class returned them.
            if (objectData.has("customAttributes")) {
                taskJson.put("customAttributes", objectData
                        .optJSONArray("customAttributes"));
            }
            if (objectData.has("addresses")) {
                taskJson.put("addresses", objectData
                        .optJSONArray("addresses"));
            }

            // Subject, description and the billable switch are found by their plain tags, not by
            // container tags.
            EditText etName = (EditText) pageContainer.findViewWithTag("subject");
            EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
            ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
            ViewGroup vgPriority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
            ViewGroup vgCategory = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
            Switch billable = (Switch) pageContainer.findViewWithTag("isBillable");
            ViewGroup vgTagsContainer = (ViewGroup) pageContainer.findViewWithTag("labels~container");
            ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
            ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
            ViewGroup vgRemindMe = (ViewGroup) pageContainer.findViewWithTag("reminders~container");
            ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
            ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
            TextView tvValue, tvTime;
            // Looked up again so the dependency payload reads the container now on screen.
            dependency =(ViewGroup) pageContainer.findViewWithTag("dependency~container");

            // The start date text is sent as shown, and the time text is split into hour, minute
            // and meridian flag.
            if (vgStartDate != null) {
                tvValue = (TextView) vgStartDate.findViewById(R.id.tv_date);
                tvTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
                taskJson.put("startDate", tvValue.getText().toString().trim());
                // The time text must be "hh:mm AM" or "hh:mm PM", the shape displayTimeFormat
                // writes; a string without a space makes index 1 fail.
                String[] startDateArray = (tvTime.getText().toString()).split(" ");
                String timeArray = startDateArray[0];
                String meridiem = startDateArray[1];
                String hoursFormat;
                // Meridian is "0" for AM and "1" for anything else.
                if (meridiem.equalsIgnoreCase("AM")) {
                    hoursFormat = "0";
                } else {
                    hoursFormat = "1";
                }
                taskJson.put("startTimeMeridian", hoursFormat);
                String[] updatedTime = timeArray.split(":");
                // Example: "12:30 PM" sends startTimeHour "00", startTimeMinute "30" and
                // startTimeMeridian "1".
                if("12".equals(updatedTime[0])) {
                    taskJson.put("startTimeHour", "00");
                } else {
                    taskJson.put("startTimeHour", updatedTime[0]);
                }
                taskJson.put("startTimeMinute", updatedTime[1]);
            }

            // Hours typed by the user are sent as minutes. Example: "1.5" becomes 90.0. A blank
            // field or a lone "." sends no duration key.
            if(etEstimatedDuration != null) {
                String estimatedDuration = etEstimatedDuration.getText().toString().trim();
                if(!"".equals(estimatedDuration) && !".".equals(estimatedDuration)) {
                    double durationCal = Double.parseDouble(estimatedDuration);
                    taskJson.put("duration", durationCal * 60);
                }
            }


            // End date text is sent as shown, and the end time is split into hour, minute and
            // meridian flag.
            if (vgEndDate != null) {
                tvValue = (TextView) vgEndDate.findViewById(R.id.tv_date);
                tvTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
                taskJson.put("endDate", tvValue.getText().toString().trim());
                String[] endDateArray = (tvTime.getText().toString()).split(" ");
                String timeArray = endDateArray[0];
                String meridiem = endDateArray[1];
                String hoursFormat;
                if (meridiem.equalsIgnoreCase("AM")) {
                    hoursFormat = "0";
                } else {
                    hoursFormat = "1";
                }
                taskJson.put("endTimeMeridian", hoursFormat);
                String[] updatedTime = timeArray.split(":");
                // The 12 o'clock hour is sent as "00", as for the start time.
                if("12".equals(updatedTime[0])) {
                    taskJson.put("endTimeHour", "00");
                } else {
                    taskJson.put("endTimeHour", updatedTime[0]);
                }
                taskJson.put("endTimeMinute", updatedTime[1]);
            }

            if (etName != null) {
                subject = etName.getText().toString().trim();
            }
            if (etDescription != null) {
                description = etDescription.getText().toString().trim();
            }
            // Billable is sent as "Y" or "N", or "" when the layout has no switch.
            if (billable != null) {
                if (billable.isChecked()) {
                    isBillable = "Y";
                } else {
                    isBillable = "N";
                }
            }

            taskJson.put("subject", subject);
            taskJson.put("description", description);
            taskJson.put("isBillable", isBillable);
            // The type and an empty document list are always sent.
            taskJson.put("activityType", "Task");
            JSONArray documentIds = new JSONArray();
            taskJson.put("documentIds", documentIds);

            // Reminder rows are collected by retrieveReminderData, and the enabled flag is "Y"
            // only when at least one row came back.
            if (vgRemindMe != null) {

                llRemindMeContainer = (LinearLayout) vgRemindMe.findViewById(R.id.ll_container);
                JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer);
                taskJson.put("reminders", reminders);
                if (reminders.length() != 0) {
                    taskJson.put("isRemindMeEnabled", "Y");
                } else {
                    taskJson.put("isRemindMeEnabled", "N");
                }

            }

            // Each select field stores its chosen DropDown as the value view's tag. No tag means
            // no keys are sent for that field.
            if (vgStatus != null) {
                tvValue = (TextView) vgStatus.findViewById(R.id.tv_value);
                DropDown statusObj = (DropDown) tvValue.getTag();
                if (statusObj != null) {
                    taskJson.put("statusName", statusObj.getName());
                    taskJson.put("statusId", statusObj.getId());
                    taskJson.put("statusCode", statusObj.getTypeCode());
                }
            }

            if (vgPriority != null) {
                tvValue = (TextView) vgPriority.findViewById(R.id.tv_value);
                DropDown priorityObj = (DropDown) tvValue.getTag();
                if (priorityObj != null) {
                    taskJson.put("priorityId", priorityObj.getId());
                    taskJson.put("priorityCode", priorityObj.getTypeCode());
                    taskJson.put("priorityName", priorityObj.getName());
                }
            }

            if (vgCategory != null) {
                tvValue = (TextView) vgCategory.findViewById(R.id.tv_value);
                DropDown categoryObj = (DropDown) tvValue.getTag();
                if (categoryObj != null) {
                    taskJson.put("categoryId", categoryObj.getId());
                    taskJson.put("categoryName", categoryObj.getName());
                }
            }

            // Dependencies are read only for project tasks. Without a project association empty
            // "dependees" and "removedDependees" arrays are still sent whenever the field exists.
            if(dependency != null ) {
                llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
                if(llDependencyContainer != null ) {
                    JSONArray dependencies = new JSONArray();
                    JSONArray removedDependencies = new JSONArray();
                    if(isProjectAssociated) {
                        dependencies = getDependencies(llDependencyContainer);
                        // Every chip removed in this session is sent as {taskId, taskName} in
                        // removedDependees.
                        if (removedDependentTasks != null && removedDependentTasks.size() != 0) {
                            for (Map.Entry<String, DropDown> e : removedDependentTasks.entrySet()) {
                                JSONObject removedDependencyObject = new JSONObject();
                                DropDown dependent = e.getValue();
                                removedDependencyObject.put("taskId", dependent.getId());
                                removedDependencyObject.put("taskName", dependent.getName());
                                removedDependencies.put(removedDependencyObject);
                            }
                        }
                    }
                    taskJson.put("dependees", dependencies);
                    taskJson.put("removedDependees", removedDependencies);

                }
            }

            // Associated tags
            if (vgTagsContainer != null) {
                // retrieveTagData returns the JSON to use from here on, so the result replaces
                // taskJson.
                llLabelContainer = (LinearLayout) vgTagsContainer.findViewById(R.id.ll_value_container);
                taskJson = commonUtil.retrieveTagData(taskJson, llLabelContainer, false);
            }


            // To get the data of assigned to field.
            if (vgAssignedTo != null) {
                // The trailing add control is skipped. Each chip's DropDown gives objectId
                // (dependent id), objectName (type), objectRefId and objectRefName.
                llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
                JSONArray attendeesList = new JSONArray();
                for (int index = 0; index < llAttendeesContainer.getChildCount() - 1; index++) {

                    View view = llAttendeesContainer.getChildAt(index);
                    View textView = view.findViewById(R.id.text);
                    DropDown attendeesObject = (DropDown) textView.getTag();
                    if (attendeesObject != null) {
                        JSONObject commonJsonObject = new JSONObject();
                        commonJsonObject.put("objectId", attendeesObject.getDependentId());
                        commonJsonObject.put("objectName", attendeesObject.getType());
                        commonJsonObject.put("objectRefId", attendeesObject.getId());
                        commonJsonObject.put("objectRefName", attendeesObject.getName());
                        attendeesList.put(commonJsonObject);
                    }
                }
                taskJson.put("assigneeDetails", attendeesList);
                // An edit sends the same assignee array again under "assignedToList".
                if ("Edit".equals(actionType)) {
                    taskJson.put("assignedToList", attendeesList);
                }
            }

            // To get the data of associated field.
            if (vgAssociated != null) {
                // Associations are serialized by getAssociateObject, which also drops any matching
                // entry from removedAssociates, so a removed and re-added association is not also
                // sent as removed.
                llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);
                JSONArray associatedObjects = new JSONArray();
                for (int index = 0; index < llAssociateContainer.getChildCount() - 1; index++) {
                    View view = llAssociateContainer.getChildAt(index);
                    View textView = view.findViewById(R.id.text);
                    DropDown associateObject = (DropDown) textView.getTag();
                    if (associateObject != null) {
                        JSONObject commonJsonObject = getAssociateObject(associateObject);
                        associatedObjects.put(commonJsonObject);
                    }
                }
                taskJson.put("associatedObjects", associatedObjects);
                if ("Edit".equals(actionType)) {
                    taskJson.put("associatedWithList", associatedObjects);
                }
            }

            // Only edits send deltas: added tags, removed tags, removed associations and removed
            // assignees. Each non-empty list also sets the flag updateTask sends.
            if ("Edit".equals(actionType)) {

                if (vgTagsContainer != null) {
                    llLabelContainer = (LinearLayout) vgTagsContainer
                            .findViewById(R.id.ll_value_container);
                    // Only newly added tags go under "labels" on edit, and only when there are
                    // any.
                    JSONArray addedTags = commonUtil.retrieveAddedTags(llLabelContainer);
                    if (addedTags.length() != 0) {
                        isAddTag = true;
                        taskJson.put("labels", addedTags);
                    }
                }
                // Tags removed during this session, from removedList.
                JSONArray removedTags = commonUtil.retrieveRemovedTags(removedList);
                if (removedTags.length() != 0) {
                    isRemoveTag = true;
                    taskJson.put("removeLabels", removedTags);
                }

                // Removed associations still left after getAssociateObject pruned re-added ones
                // are serialized here.
                JSONArray removedAssociatesArray = new JSONArray();
                if (removedAssociates != null) {
                    List<DropDown> removedAssociatesList = new ArrayList<>(removedAssociates);
                    for (int index = 0; index < removedAssociatesList.size(); index++) {
                        DropDown removedAssociateObj = removedAssociatesList.get(index);
                        JSONObject commonJsonObject = getAssociateObject(removedAssociateObj);
                        removedAssociatesArray.put(commonJsonObject);
                    }
                }
                if (removedAssociatesArray.length() != 0) {
                    isRemoveAssociatedObject = true;
                    taskJson.put("removeAssociatedObjects", removedAssociatesArray);
                }
                // Removed assignees are serialized with getAssigneeObject, which takes objectId,
                // objectRefId and objectRefName from each DropDown.
                JSONArray removedAssigneeArray = new JSONArray();
                if (removedAssignee != null) {
                    List<DropDown> removedAssigneeList = new ArrayList<>(removedAssignee);
                    for (int index = 0; index < removedAssigneeList.size(); index++) {
                        DropDown removedAssociateObj = removedAssigneeList.get(index);
                        JSONObject commonJsonObject = getAssigneeObject(removedAssociateObj);
                        removedAssigneeArray.put(commonJsonObject);
                    }
                }
                if (removedAssigneeArray.length() != 0) {
                    isRemoveAssignee = true;
                    taskJson.put("removeAssigneeDetails", removedAssigneeArray);
                }
            }
        }
        return taskJson;
    }

    /**
     * Turns the dependency chips into {taskId, taskName} objects. The trailing add control is
     * skipped, and chips without a DropDown tag are ignored.
     */
    private JSONArray getDependencies(ViewGroup dependencyContainer) throws JSONException {
        JSONArray dependenciesArray = new JSONArray();
        if(dependencyContainer != null) {

            for (int index = 0; index < dependencyContainer.getChildCount() - 1; index++) {
                View view = dependencyContainer.getChildAt(index);
                View textView = view.findViewById(R.id.text);
                DropDown dependency = (DropDown) textView.getTag();
                if (dependency != null) {
                    JSONObject dependencyObject = new JSONObject();
                    dependencyObject.put("taskId", dependency.getId());
                    dependencyObject.put("taskName", dependency.getName());
                    dependenciesArray.put(dependencyObject);
                }
            }
        }
        return dependenciesArray;
    }

    /**
     * POSTs the new task JSON with the session key; the reply arrives in onHttpResponse under
     * "createTask".
     */
    private void createTask(String taskData) {

        ConnectionList connectionList = new ConnectionList();
        String creationURL = "dao/activities?a=createTask";

        connectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("taskData", taskData));

        // actType is "App" for "Add", otherwise the caller's isFrom value, which may be null.
        if ("Add".equals(actionType)) {
            connectionList.add(new VelvizaNameValuePair("actType",
                    "App"));
        } else {
            connectionList.add(new VelvizaNameValuePair("actType",
                    isFrom));
        }
        commonUtil.executeHttpCall(context, creationURL, connectionList,
                this, "post", "createTask", false, true);
    }

    /**
     * POSTs an edit. It sends the task JSON twice, the list of changed attribute names, the
     * activity id and the change flags gathered by createTaskJson; the reply arrives under
     * "updateTask".
     */
    public void updateTask(JSONObject taskData) {

        // Key names of the payload. They are never null here because createTaskJson always puts
        // subject and the other fixed keys.
        JSONArray tempArray = taskData.names();

        int i = 0;
        // Only the attribute-name list is changed: its first "addresses" entry becomes "address",
        // while the payload keeps the key "addresses".
        while (i < tempArray.length()) {
            try {
                if ("addresses".equals(tempArray.get(i))) {
                    tempArray.put(i, "address");
                    break;
                }
            } catch (Exception e1) {
                Log.d("TaskCreate::", "updateEvents: " + e1.getMessage());
            }
            i++;
        }

        ConnectionList connectionList = new ConnectionList();
        String creationURL = "dao/activities?a=updateTask";

        connectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // The same JSON string goes under both "taskData" and "activityData".
        connectionList.add(new VelvizaNameValuePair("taskData", taskData.toString()));
        connectionList.add(new VelvizaNameValuePair("activityData", taskData.toString()));
        connectionList.add(new VelvizaNameValuePair(
                "sourceObjectId", String
                .valueOf(AppConstants.OBJECT_ACTIVITIES)));

        // actType is the caller's associationType, which getAssociateObject may already have
        // rewritten to "email", "Appointment" or "Call Log".
        connectionList.add(new VelvizaNameValuePair("actType",
                associationType));
        connectionList.add(new VelvizaNameValuePair(
                "activityId", String
                .valueOf(activityId)));
        // The attribute-name list tells the server which fields the payload carries.
        connectionList.add(new VelvizaNameValuePair("attributeName", tempArray.toString()));
        connectionList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", ""));
        connectionList.add(new VelvizaNameValuePair("isEmailAddressUpdate", ""));
        connectionList.add(new VelvizaNameValuePair("isEmailAddressDelete", ""));
        connectionList.add(new VelvizaNameValuePair("isPhoneNumberDelete", ""));
        // Project tasks also send the projects object id and whether dependency chips were added
        // or removed during this session.
        if(isProjectAssociated) {
            connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
            connectionList.add(new VelvizaNameValuePair("hasProjectAssociation", "" + isProjectAssociated));
            connectionList.add(new VelvizaNameValuePair("isDependencyAdded", ""+isDependencyAdded));
            connectionList.add(new VelvizaNameValuePair("isDependencyRemoved", ""+isDependencyRemoved));
        }
        // The add and remove flags are only ever set to true, in createTaskJson, onTagSelect and
        // onRemoveTag, and they are sent as "true" or "false".
        connectionList.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        connectionList.add(new VelvizaNameValuePair("isRemoveTag", ""
                + isRemoveTag));
        connectionList.add(new VelvizaNameValuePair("isRemoveAssignee",
                "" + isRemoveAssignee));
        connectionList.add(new VelvizaNameValuePair(
                "isRemoveAssociatedObject", ""
                + isRemoveAssociatedObject));
        commonUtil.executeHttpCall(context, creationURL, connectionList, this,
                "POST", "updateTask", false,
                true);
    }

    /**
     * After the base wiring, attaches the date and time pickers with their recalculating text
     * watchers, plus the dependency and association add buttons. Both create and edit call it once
     * the fields are filled.
     */
    @Override
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isSearch) {
        // The base class wires the generic select and search fields first.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isSearch);
        ViewGroup vgStartDate = (ViewGroup) pageContainer.findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) pageContainer.findViewWithTag("endDate~container");
        // Start fields: a tap opens a picker, and a text change recomputes the end when the change
        // came from the user.
        if (vgStartDate != null) {
            tvStartDate = (TextView) vgStartDate.findViewById(R.id.tv_date);
            tvStartTime = (TextView) vgStartDate.findViewById(R.id.tv_time);
            if (tvStartDate != null) {
                tvStartDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing both flags before the picker opens makes the text change it
                        // causes count as the user's own edit.
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        // The view is disabled for 100 ms so a quick second tap cannot open a
                        // second picker.
                        tvStartDate.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DialogFragment newFragment = new DatePicker(tvStartDate, true, null);
                        newFragment.show(getFragmentManager(), "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvStartDate.setEnabled(true);
                            }
                        },100);
                    }
                });
                // The listener is added every time this method runs, so a second call would stack
                // a second watcher on the same view.
                tvStartDate.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Skipped while the duration field drives the dates or the code itself
                            // is writing them, and when no employee is assigned, since shift math
                            // needs an employee's shift.
                            if (!onDurationChanged) {
                                if (!isOnSetDateTime && checkEmployeeAssignee()) {
                                    setEndDateTime();
                                }
                            }
                        } catch (ParseException e) {
                            Log.d("TaskCreate", "afterTextChanged :: tvStartDate : afterTextChanged"+e.getMessage());
                        }
                    }

                });
            }

            // Start-time field: same picker handling and recalculation as the start date.
            if (tvStartTime != null) {
                tvStartTime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvStartTime.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DialogFragment newFragment = new TimePicker(
                                tvStartTime);
                        newFragment.show(getFragmentManager(), "timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvStartTime.setEnabled(true);
                            }
                        },100);
                    }
                });
                tvStartTime.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (!onDurationChanged) {
                                if (!isOnSetDateTime && checkEmployeeAssignee()) {
                                    setEndDateTime();
                                }
                            }
                        } catch (ParseException e) {
                            Log.d("TaskCreate", "afterTextChanged :: tvStartTime : afterTextChanged"+e.getMessage());
                        }
                    }

                });
            }
        }

        // End fields: a change can move the start back or recompute the duration, through
        // setStartDateTimeOrDuration.
        if (vgEndDate != null) {
            tvEndDate = (TextView) vgEndDate.findViewById(R.id.tv_date);
            tvEndTime = (TextView) vgEndDate.findViewById(R.id.tv_time);
            if (tvEndDate != null) {
                tvEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flags makes the picker's write count as a user edit.
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvEndDate.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DialogFragment newFragment = new DatePicker(tvEndDate, true, null);
                        newFragment.show(getFragmentManager(), "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvEndDate.setEnabled(true);
                            }
                        },100);
                    }
                });
                // Skipped while onSetStartDate is true, that is during the server-driven start
                // update in onHttpResponse, so writing the end does not push the start back.
                tvEndDate.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if(!onSetStartDate) {
                                if (!isOnSetDateTime && checkEmployeeAssignee()) {
                                    setStartDateTimeOrDuration();
                                }
                            }
                        } catch (ParseException e) {
                            Log.d("TaskCreate", "afterTextChanged :: tvEndDate : afterTextChanged"+e.getMessage());
                        }
                    }

                });
            }

            // End-time field: same handling as the end date.
            if (tvEndTime != null) {
                tvEndTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDurationChanged = false;
                        isOnSetDateTime = false;
                        tvEndTime.setEnabled(false);
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        DialogFragment newFragment = new TimePicker(tvEndTime);
                        newFragment.show(getFragmentManager(), "timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvEndTime.setEnabled(true);
                            }
                        },100);
                    }
                });

                tvEndTime.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if(!onSetStartDate) {
                                if (!isOnSetDateTime && checkEmployeeAssignee()) {
                                    setStartDateTimeOrDuration();
                                }
                            }
                        } catch (ParseException e) {
                            Log.d("TaskCreate", "afterTextChanged :: tvEndTime : afterTextChanged"+e.getMessage());
                        }
                    }

                });
            }
        }

        // The dependency add button opens the project's task picker, and its results come back
        // through onTagSelect and onRemoveTag.
        dependency =(ViewGroup) pageContainer.findViewWithTag("dependency~container");
        ViewGroup vgAssociated = (ViewGroup) pageContainer.findViewWithTag("associatedWithList~container");
        // The dependency layout must contain an add icon; setOnClickListener is called without a
        // null check.
        if(dependency != null) {
            llDependencyContainer = (LinearLayout) dependency.findViewById(R.id.ll_value_container);
            ImageView ivDependency = (ImageView) dependency.findViewById(R.id.iv_add);
            ivDependency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, the button is made unclickable and showConfirmation is shown
                    // instead of the picker.
                    if(commonUtil.isConnectingToInternet()) {
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        Tags dependencyFragment = new Tags();
                        // The picker writes into llDependencyContainer and the shared added and
                        // removed collections, and reports back to this fragment under "Tasks".
                        dependencyFragment.initTags(TaskCreate.this, AppConstants.OBJECT_PROJECTS, "Tasks", llDependencyContainer, addedDependentTasks,
                                removedDependentTasks, null);
                        Bundle dependencyBundle = new Bundle();
                        dependencyBundle.putString("Tags", "Tasks");
                        // projectId is null until a project association has been seen, and
                        // activityId is 0 for a new task.
                        dependencyBundle.putString("projectId", projectId);
                        dependencyBundle.putString("activityId", String.valueOf(activityId));
                        // Already-linked ids are sent as {"id":[...]}.
                        JSONObject taskIds = new JSONObject();
                        JSONArray tasks = new JSONArray(dependentTaskIds);
                        try {
                            taskIds.put("id", tasks);
                        } catch (JSONException e) {
                            Log.d("TaskCreate", "handleSearchSelectClickEvent"+e.getLocalizedMessage());
                        }
                        dependencyBundle.putString("dependencyTaskIds", taskIds.toString());
                        dependencyBundle.putString("analytics_screenName", analyticsScreenName);
                        dependencyBundle.putBoolean("isFromActivity", true);
                        dependencyBundle.putBoolean("isCreate", false);
                        dependencyFragment.setArguments(dependencyBundle);
                        // The picker is added to the right-hand container on the back stack, so
                        // back returns to this form.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        commonUtil.hideFragment(getFragmentManager(), transaction);
                        transaction.add(R.id.fl_right_container, dependencyFragment, "DependentTasks");
                        transaction.addToBackStack("DependentTasks");
                        transaction.commit();
                    } else{
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }

        // The association add button opens the association picker, and its results come back
        // through updateAssociate and deleteAssociate.
        if (vgAssociated != null) {
            llAssociateContainer = (LinearLayout) vgAssociated.findViewById(R.id.ll_value_container);
            ImageView ivAssociate = (ImageView) vgAssociated.findViewById(R.id.iv_add);
            if (ivAssociate != null) {
                ivAssociate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        // Offline, the button is disabled and a confirmation is shown instead.
                        if (commonUtil.isConnectingToInternet()) {
                            AttendeesAndAssociation associateFragment = new AttendeesAndAssociation();
                            // This fragment is passed twice: once as the listener for chip updates
                            // and once as the OnUpdateAssociate target.
                            associateFragment.initAttendeesAndAssociation(llAssociateContainer, "TaskAssociation", TaskCreate.this, TaskCreate.this);
                            Bundle associationBundle = new Bundle();
                            associationBundle.putString("Tags", "Association");
                            associationBundle.putString("analytics_screenName", analyticsScreenName);
                            // associateIds marks the already-associated records as checked in the
                            // picker.
                            associationBundle.putStringArrayList("TagsChecked", associateIds);
                            // The picker is told whether a project association already exists.
                            associationBundle.putBoolean("isProjectAssociated", isProjectAssociated);
                            associateFragment.setArguments(associationBundle);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            commonUtil.hideFragment(fragmentManager, transaction);
                            transaction.add(R.id.fl_right_container, associateFragment, "AttendeesAssociation");
                            transaction.addToBackStack("AttendeesAssociation");
                            transaction.commit();
                        } else {
                            v.setClickable(false);
                            commonUtil.showConfirmation(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * True when any assignee chip has dependent id "8", the id given to employees. Stops at the
     * first match and returns false when there are no chips.
     */
    private boolean checkEmployeeAssignee() {
        boolean isEmployeeAssigned = false;
        // Requires llAttendeesContainer to be set, so the form must have an assignee field. The
        // trailing add control is skipped.
        for (int index = 0; index < llAttendeesContainer.getChildCount() - 1; index++) {
            LinearLayout llAssigneeItem = (LinearLayout) llAttendeesContainer.getChildAt(index);
            // Each chip must be a LinearLayout whose second child is the text view tagged with its
            // DropDown.
            TextView tvEmployee = (TextView)llAssigneeItem.getChildAt(1);
            DropDown employeeObj = (DropDown)tvEmployee.getTag();
            if("8".equals(employeeObj.getDependentId())) {
                isEmployeeAssigned = true;
                break;
            } else {
                isEmployeeAssigned = false;
            }
        }
        return isEmployeeAssigned;
    }
    /**
     * Called by the association picker for each newly picked association. Only a project
     * (dependent id "88") changes anything: project mode starts, and the end date is recomputed
     * from a 30-minute default.
     */
    @Override
    public void updateAssociate(final DropDown mDropDown, String fromObject) {
        final String dependentId = mDropDown.getDependentId();
        // Other association types need no date handling here.
        if("88".equals(dependentId)) {
            isProjectAssociated = true;
            projectId = mDropDown.getId();
            if(dependency != null) {
                dependency.setVisibility(View.VISIBLE);
                llDependencyContainer.setVisibility(View.VISIBLE);
            }
            if(etEstimatedDuration != null) {
                // "0.50" hours is 30 minutes, so the end becomes the start plus 30 working
                // minutes.
                etEstimatedDuration.setText("0.50");
            }
            // Holidays are fetched once per form. Their reply arrives later, so the recomputation
            // below may run without them.
            if(holidaysList == null) {
                getAllHolidays();
            }
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                Log.d("TaskCreate", "updateAssociate"+e.getLocalizedMessage());
            }
        }
    }
    /**
     * After the base handling, a removed dependency chip drops one id from dependentTaskIds. The
     * start fields are then freed when no dependencies remain, or the start is requeried from the
     * remaining ones.
     */
    @Override
    public void onRemoveTag(String fromObj, Object removeObject) {
        super.onRemoveTag(fromObj, removeObject);
        if("DependencyTasks".equals(fromObj)) {
            isDependencyRemoved = true;
            // Removes only the first id found in both dependentTaskIds and removedDependentTasks,
            // then stops.
            if (dependentTaskIds.size() > 0 && removedDependentTasks.size() > 0) {
                for (Map.Entry<String, DropDown> e : removedDependentTasks.entrySet()) {
                    String taskId = e.getKey();
                    if (dependentTaskIds.contains(taskId)) {
                        dependentTaskIds.remove(taskId);
                        break;
                    }
                }
                // With no dependencies left, the start fields that setTaskStartDate disabled can
                // be edited again.
                if (dependentTaskIds.size() == 0) {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                } else {
                    // Other dependencies remain, so the server is asked again for their latest end
                    // date, which becomes the new start.
                    getMaximumEndDateByTaskIds();
                }
            }
        }
    }
    /**
     * After the base handling, picked dependency tasks are merged into dependentTaskIds, the chips
     * are redrawn, and the latest dependency end date is requested to set the start.
     */
    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String FromObject, boolean isSettingsUpdated) {
        super.onTagSelect(addedList, removedList, FromObject, isSettingsUpdated);
        // Only picks from the dependency picker, which uses "Tasks" as its source, are handled
        // here.
        if("Tasks".equals(FromObject)) {
            isDependencyAdded = true;
            if(addedList != null) {
                if(addedList.size() > 0) {
                    for(int index = 0; index < addedList.size();index++) {
                        DropDown dependentTask = addedList.get(index);
                        String taskId = dependentTask.getId();
                        // Ids already present are not added twice.
                        if(!dependentTaskIds.contains(taskId)) {
                            dependentTaskIds.add(taskId);
                        }
                    }
                }
                // Redrawn chips report their removal under "DependencyTasks", the key onRemoveTag
                // checks.
                commonUtil.updateTagsView(llDependencyContainer, addedList, removedList, this, "DependencyTasks");
            }
            // The request runs even when addedList is null, with whatever ids remain.
            getMaximumEndDateByTaskIds();
        }
    }
    /**
     * Called when an association chip is removed. A project cannot be removed while a milestone
     * association is present. Otherwise the project or milestone mode is turned off, the removal
     * is recorded for the edit request and the chip is taken off the screen.
     */
    @Override
    public void deleteAssociate(DropDown deleteAssociateObject) {
        // Dependent id "88" is the project association and "149" the milestone, as in
        // setDuplicateOrConvertData.
        if("88".equals(deleteAssociateObject.getDependentId()) && isMileStoneAssociated) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", "Association can't be removed , at least one association must be present.", 1, null, null, 0, null);
        } else {
            // Removing the project clears every dependency chip except the add control, hides the
            // field, forgets the dependency ids and re-enables the start fields.
            if("88".equals(deleteAssociateObject.getDependentId())) {
                isProjectAssociated = false;
                llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                addedDependentTasks = new ArrayList<>();
                dependency.setVisibility(View.GONE);
                llDependencyContainer.setVisibility(View.GONE);
                dependentTaskIds = new ArrayList<>();
                if (tvStartDate != null && tvStartTime != null) {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                }
                // isProjectAssociated is already false here, so the start is adjusted by the plain
                // non-project rule.
                try {
                    setStartDateAndTime(isProjectAssociated);
                } catch (ParseException e) {
                    Log.d("TaskCreate", "deleteAssociate"+e.getLocalizedMessage());
                }
            } else if("149".equals(deleteAssociateObject.getDependentId())){
                // Removing the milestone re-allows removal of the project association.
                isMileStoneAssociated = false;
            }

            // Recorded for createTaskJson's "removeAssociatedObjects" on edit.
            if (removedAssociates == null) {
                removedAssociates = new ArrayList<DropDown>();
            }
            removedAssociates.add(deleteAssociateObject);
            // The chip is found by matching the DropDown id on each chip's second child. Only the
            // first match is removed, and the trailing control is never checked.
            if (llAssociateContainer != null) {
                for (int index = 0; index < llAssociateContainer.getChildCount() - 1; index++) {
                    ViewGroup layout = (ViewGroup) llAssociateContainer.getChildAt(index);
                    TextView deleteObject = (TextView) layout.getChildAt(1);
                    DropDown dropDownObj = (DropDown) deleteObject.getTag();
                    if (dropDownObj.getId().equals(
                            deleteAssociateObject.getId())) {
                        llAssociateContainer.removeView(layout);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only records the removal; createTaskJson sends these under "removeAssigneeDetails" on edit.
     */
    @Override
    public void deleteAssignee(DropDown deleteAssignee) {
        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }
        removedAssignee.add(deleteAssignee);
    }

    /**
     * When this fragment becomes visible again: before a create it sets the action bar title, and
     * after a create it leaves by popping the back stack.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // isCreated is set in onHttpResponse after a create that switches to the task view, so
            // returning to this form afterwards closes it.
            if (!isCreated) {
                String actionSubTitle;
                String actionTitle;
                // From home, except "Add", the title is "Edit Task" or "New Task" with no
                // subtitle. Otherwise the source record's name is the title and the action is the
                // subtitle.
                if ("home".equals(isFrom) && !"Add".equals(activityAction)) {
                    actionSubTitle = null;
                    actionTitle = "Edit".equals(activityAction) ? "Edit Task"
                            : "New Task";
                } else {
                    actionTitle = objectRefName;
                    actionSubTitle = ("Edit".equals(activityAction)) ? "Edit Task"
                            : "New Task";
                }
                // The title is updated only while the fragment is attached to its hosting
                // activity.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(
                            actionTitle, actionSubTitle);
                }
            } else {
                // When the caller asked for back navigation, its fragment is flagged before this
                // one is popped.
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {

                    String fragmentName;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    } else {
                        fragmentName = "";
                    }
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * POSTs for the holiday list; the reply fills holidaysList in onHttpResponse.
     */
    private void getAllHolidays() {
        ConnectionList connectionList = new ConnectionList();
        String creationURL = "dao/holidays?a=getAllHolidays";

        connectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context, creationURL, connectionList,
                this, "post", "getAllHolidays", false, true);
    }
    /**
     * Asks the server for the latest end date among the dependency tasks; the reply sets and locks
     * the start date in onHttpResponse.
     */
    private void getMaximumEndDateByTaskIds() {
        try {
            String creationURL = "dao/v5/projects?a=getMaximumEndDateByTaskIds";
            ConnectionList connectionList = new ConnectionList();
            JSONObject dependentTaskObject = new JSONObject();
            // Ids are sent as {"id":[...]}, the same shape the dependency picker receives.
            JSONArray dependentTaskIdArray = new JSONArray(dependentTaskIds);
            dependentTaskObject.put("id", dependentTaskIdArray);
            connectionList.add(new VelvizaNameValuePair("taskIds", dependentTaskObject.toString()));
            connectionList.add(new VelvizaNameValuePair(
                    "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, creationURL, connectionList, this, "post", "getMaximumEndDateByTaskIds", false, true);
        } catch (JSONException e) {
            Log.d("TaskCreate", "getMaximumEndDateByTaskIds"+e.getLocalizedMessage());
        }
    }

    /**
     * Turns a dependency end date into the new task's start: the value is parsed and remembered
     * for the alert text, then moved to the first working minute at or after it. Returns null for
     * a null input.
     */
    private Date getTaskStartDate(String maximumEndDate) throws ParseException {
        Date startDate = null;
        // The server value is expected as "<user date> hh:mm AM".
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat+" hh:mm a");
        if(maximumEndDate != null) {
            startDate = dateFormat.parse(maximumEndDate);
            taskEndDate = startDate;
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(startDate);
            // The first assignee's shift is used, or the default shift; when both are null,
            // getDateByWorkShitAndDuration returns the time unchanged.
            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if(workShift == null) {
                workShift = defaultConstants.getDefaultWorkshift();
            }
            // Duration 0 only snaps the time onto a working shift. Example: with a 9 to 18 shift,
            // weekends off and dependencies present, an end of Friday 18:00 gives Monday 09:00.
            startDate = getDateByWorkShitAndDuration(startDateCal, 0, workShift, holidaysList , true);
        }
        return startDate;
    }
    /**
     * Shift of the first assignee only. It comes from the Employee stored on the chip's DropDown,
     * otherwise from the employees map when the chip is an employee (dependent id "8"). Returns
     * null when neither has one.
     */
    private EmployeeWorkShift getEmployeeWorkShift(){
        EmployeeWorkShift workShift = null;
        // More than one child means at least one chip besides the trailing control.
        if(llAttendeesContainer.getChildCount() > 1) {
            LinearLayout llAssigneeItem = (LinearLayout) llAttendeesContainer.getChildAt(0);
            TextView tvEmployee = (TextView)llAssigneeItem.getChildAt(1);
            if( tvEmployee.getTag() != null) {
                DropDown employeeObj = (DropDown) tvEmployee.getTag();
                if (employeeObj != null) {
                    // The Employee object on the chip is tried first, and the global employees map
                    // is used only when it has no shift.
                    Object objectData = employeeObj.getObjectData();
                    if(objectData instanceof Employee){
                        Employee employeeData = (Employee) objectData;
                        workShift = employeeData.getAppHrWorkShift();
                    }
                    if (workShift == null) {
                        Map<String, Employee> employeeWorkShift = defaultConstants.getEmployeesMap();
                        if (employeeObj.getId() != null && "8".equals(employeeObj.getDependentId())) {
                            Employee employeeData = employeeWorkShift.get(employeeObj.getId());
                            if (employeeData != null) {
                                workShift = employeeData.getAppHrWorkShift();
                            }
                        }
                    }
                }
            }
        }
        return workShift;
    }
    /**
     * Writes the start fields with the formatted date. isOnSetDateTime is set before the writes so
     * the start watchers skip them, and disabling the fields keeps the user from moving the start
     * before the dependencies end.
     */
    private void setTaskStartDate(Date tempDate, boolean isSetFieldDisabled) {
        isOnSetDateTime = true;
        if(tvStartDate != null && tvStartTime != null) {
            tvStartDate.setText(displayDateFormat.format(tempDate).toUpperCase(Locale.getDefault()));
            tvStartTime.setText(displayTimeFormat.format(tempDate).toUpperCase(Locale.getDefault()));
            if (isSetFieldDisabled) {
                tvStartDate.setEnabled(false);
                tvStartTime.setEnabled(false);
            }
        }
    }

    /**
     * Sets the end to start plus the estimated duration counted in working minutes of the
     * assignee's shift. Nothing happens when the start text or the duration is blank.
     */
    private void setEndDateByStartDateAndDuration() throws ParseException {
        // Unlike displayedFormat, this pattern has a space, matching the date and time texts
        // joined with a space below.
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat+" h:m a");
        String startDateTimeString="";
        String estimatedDurationString = "";
        if(tvStartDate != null && tvStartTime != null) {
            startDateTimeString = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        }
        if(etEstimatedDuration != null) {
            estimatedDurationString = etEstimatedDuration.getText().toString();
        }
        if( !startDateTimeString.trim().isEmpty() && !estimatedDurationString.trim().isEmpty()) {
            Date startDate = dateFormat.parse(startDateTimeString);
            double estimatedDuration = Double.parseDouble(estimatedDurationString);
            // Hours become whole minutes by truncation. Example: "1.5" is 90 minutes and "0.01" is
            // 0.
            int durationInMinutes = (int) (estimatedDuration * 60);

            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(startDate);

            // The first assignee's shift, or the default shift when that is null.
            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if(workShift == null) {
                workShift = defaultConstants.getDefaultWorkshift();
            }

            if (workShift != null) {
                getDateByWorkShitAndDuration(startDateCal, durationInMinutes, workShift, holidaysList , false);
            } else {
                startDateCal.add(Calendar.MINUTE, durationInMinutes);
                startDateCal.getTime();
            }

            // Example: a 9 to 18 shift, start Monday 16:00 and 180 minutes give Monday's 120
            // remaining minutes, then 60 more from Tuesday 09:00, so the end is Tuesday 10:00.
            Date endDate = getDateByWorkShitAndDuration(startDateCal, durationInMinutes, workShift, holidaysList , false);
            // Flag set before the writes so the end watchers do not recalculate the start or the
            // duration.
            isOnSetDateTime = true;
            if( tvEndDate != null) {
                tvEndDate.setText(displayDateFormat.format(endDate));
            }
            if(tvEndTime != null ) {
                tvEndTime.setText(displayTimeFormat.format(endDate).toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Walks forward from taskDateCal through shift windows until duration minutes have been used
     * and returns that moment. With a null shift the start is returned unchanged. isStartDate lets
     * the first window skip non-working days.
     */
    private Date getDateByWorkShitAndDuration(Calendar taskDateCal, int duration, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean isStartDate) {
        // A clone is used so the caller's calendar is never moved.
        Calendar taskStartCal = (Calendar) taskDateCal.clone();
        if(workShift != null) {
            // The window containing or following the start, skipping non-working days only when
            // isStartDate is true.
            Calendar workShiftStartCal = getShiftStartTime(workShift, taskStartCal, holidaysList, isStartDate, false);
            // Window end is that day's midnight plus shift start plus shift length; for an
            // overnight shift it lands on the next day.
            Calendar workShiftEndCal = getShiftEndTime(workShift, workShiftStartCal);
            long minutesAvailable,minutesDone;
            boolean isCurrentDate = true;
            int durationInMinutes = duration;
            // Each pass either finishes inside the current window or uses it up and moves to the
            // next working window.
            while (true) {
                if (workShiftEndCal.get(Calendar.DATE) == workShiftStartCal.get(Calendar.DATE)) {
                    // Counting starts at the task start on the first window when there are no
                    // dependencies, or whenever a dependency-bound start falls after the window
                    // start; otherwise the whole window is available.
                    if ((isCurrentDate && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && taskStartCal.getTime().after(workShiftStartCal.getTime())))
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - taskStartCal.getTimeInMillis()) / 1000) / 60;
                    else
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000 / 60);
                } else if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    // Overnight shifts (start hour after end hour) use the same rule, with the
                    // window ending on the next day.
                    if ((isCurrentDate && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && taskStartCal.getTime().after(workShiftStartCal.getTime())))
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - taskStartCal.getTimeInMillis()) / 1000) / 60;
                    else
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000 / 60);
                } else {
                    // A window ending on a later date without an overnight shift, such as 0 to 24,
                    // counts as a full 1440 minutes.
                    minutesAvailable = 24 * 60;
                }
                // Enough room: the end is the counting base plus the minutes left.
                if (minutesAvailable >= durationInMinutes) {
                    Calendar taskEndCal;
                    // The base is the task start when counting began there, otherwise the window
                    // start.
                    if ((isCurrentDate && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && taskStartCal.getTime().after(workShiftStartCal.getTime())))
                        taskEndCal = (Calendar) taskStartCal.clone();
                    else {
                        taskEndCal = (Calendar) workShiftStartCal.clone();
                    }
                    taskEndCal.add(Calendar.MINUTE, durationInMinutes);
                    taskStartCal = taskEndCal;
                    break;

                } else {
                    // Not enough room: subtract what this window offers and continue from its end.
                    minutesDone = minutesAvailable;
                    durationInMinutes = durationInMinutes - (int) (minutesDone);
                    taskStartCal = workShiftEndCal;
                    // changeDate is true here, so week-offs and holidays are skipped while looking
                    // for the next window.
                    workShiftStartCal = getShiftStartTime(workShift, taskStartCal, holidaysList, true, false);
                    workShiftEndCal = getShiftEndTime(workShift, workShiftStartCal);
                    // Every later window is counted from its shift start.
                    isCurrentDate = false;
                }
            }
        }
        // With a null shift this is an unmoved clone of the input.
        return taskStartCal.getTime();
    }

    /**
     * Mirror of getDateByWorkShitAndDuration that walks backward from an end time to find the
     * start that leaves duration working minutes before it. Used when a project task's end is set
     * before its start.
     */
    private Date getStartDateByWorkShitAndDuration(Calendar taskDateCal, int duration, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean isStartDate) {
        Calendar taskEndCal = (Calendar) taskDateCal.clone();
        if(workShift != null) {
            // The window containing the end time. The isStartDate argument decides whether
            // non-working days are skipped.
            Calendar workShiftStartCal = getShiftStartTime(workShift, taskEndCal, holidaysList, isStartDate, false);
            Calendar workShiftEndCal = getShiftEndTime(workShift, workShiftStartCal);
            long minutesAvailable,minutesDone;
            boolean isCurrentDate = true;
            int durationInMinutes = duration;
            while (true) {
                // On the first window, the minutes between the window start and the task end are
                // available. Later windows offer their whole length, or 1440 minutes through the
                // last branch.
                if (workShiftEndCal.get(Calendar.DATE) == workShiftStartCal.get(Calendar.DATE) && taskEndCal.getTime().after(workShiftStartCal.getTime())) {
                    if ((isCurrentDate && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && taskEndCal.getTime().after(workShiftStartCal.getTime())))
                        minutesAvailable = ((taskEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000) / 60;
                    else
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000 / 60);
                } else if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((isCurrentDate && dependentTaskIds.size() == 0) || (dependentTaskIds.size() > 0 && taskEndCal.getTime().after(workShiftStartCal.getTime())))
                        minutesAvailable = ((taskEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000) / 60;
                    else
                        minutesAvailable = ((workShiftEndCal.getTimeInMillis() - workShiftStartCal.getTimeInMillis()) / 1000 / 60);
                } else {
                    minutesAvailable = 24 * 60;
                }
                // Enough room: the start is the counting base minus the remaining minutes.
                if (minutesAvailable >= durationInMinutes) {
                    Calendar taskStartCal;
                    // On the first window the base is the given end; on earlier windows it is the
                    // window end.
                    if(isCurrentDate) {
                        taskStartCal = (Calendar) taskEndCal.clone();
                    } else {
                        taskStartCal = (Calendar) workShiftEndCal.clone();
                    }
                    // Example: a 9 to 18 shift, end Tuesday 10:00 and 180 minutes use Tuesday's 60
                    // minutes, then 120 from Monday's 18:00, so the start is Monday 16:00.
                    taskStartCal.add(Calendar.MINUTE, -durationInMinutes);
                    taskEndCal = taskStartCal;
                    break;

                } else {
                    minutesDone = minutesAvailable;
                    durationInMinutes = durationInMinutes - (int) (minutesDone);
                    // Steps back one day, and getShiftStartTime with isEndDate true keeps going
                    // backward past non-working days.
                    workShiftStartCal.add(Calendar.DATE,-1);
                    taskEndCal = workShiftStartCal;
                    workShiftStartCal = getShiftStartTime(workShift, taskEndCal, holidaysList, true, true);
                    workShiftEndCal = getShiftEndTime(workShift, workShiftStartCal);
                    isCurrentDate = false;
                }
            }
        }
        // With a null shift this is an unmoved clone of the end time.
        return taskEndCal.getTime();
    }

    /**
     * Returns the start of the shift window that holds taskStartCal or follows it (precedes it
     * when isEndDate is true). changeDate makes week-offs and holidays count as non-working. It
     * searches at most seven days and returns the last date tried when none is found.
     */
    private Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar taskStartCal, List<Calendar> holidaysList, boolean changeDate, boolean isEndDate){
        Calendar workShiftStartCal = (Calendar) taskStartCal.clone();
        // Time of day as minutes from midnight, for comparing with the shift bounds.
        int taskStartTimeInMinutes = taskStartCal.get(Calendar.HOUR_OF_DAY) * 60 + taskStartCal.get(Calendar.MINUTE);
        if(workShift != null) {
            // Shift bounds are decimal hours. Example: 9.5 is 570 minutes.
            int shiftStartTimeInMinutes = workShift.getShiftStartTime().multiply(new BigDecimal(60)).intValue();
            int shiftEndTimeInMinutes = workShift.getShiftEndTime().multiply(new BigDecimal(60)).intValue();
            // Moves backwards when looking for a previous working day
            int isDateDecrement = isEndDate ? -1 : 1;
            // Without changeDate every day counts as working, so only the time of day matters.
            boolean isWorkingDate = true;
            if( changeDate && !isWorkingDay(workShiftStartCal, workShift, holidaysList)) {
                isWorkingDate = false;
            }
            // At most seven tries, one per weekday; after that the loop stops even without a
            // working day.
            int countForDayDecrease = 7;
            boolean isWorkingDateFound = false;
            while (!isWorkingDateFound && countForDayDecrease > 0) {
                boolean isIterateForNextDay;
                if (isWorkingDate) {
                    // Day shift. A time inside the shift or before it maps to that day's shift
                    // start. Example: with 9 to 18, 07:30 and 16:00 both map to 09:00 the same
                    // day, while 19:00 moves to the next try.
                    if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) < 0) {
                        // Setting MINUTE to the total minute count relies on the lenient Calendar
                        // rolling over into hours; 540 gives 09:00.
                        if (taskStartTimeInMinutes >= shiftStartTimeInMinutes && taskStartTimeInMinutes < shiftEndTimeInMinutes) {
                            workShiftStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCal.set(Calendar.MINUTE, 0);
                            workShiftStartCal.set(Calendar.SECOND, 0);
                            workShiftStartCal.set(Calendar.MILLISECOND, 0);
                            workShiftStartCal.set(Calendar.MINUTE, shiftStartTimeInMinutes);
                            isIterateForNextDay = true;
                        } else if (taskStartTimeInMinutes < shiftStartTimeInMinutes) {
                            workShiftStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCal.set(Calendar.MINUTE, 0);
                            workShiftStartCal.set(Calendar.SECOND, 0);
                            workShiftStartCal.set(Calendar.MILLISECOND, 0);
                            workShiftStartCal.set(Calendar.MINUTE, shiftStartTimeInMinutes);
                            isIterateForNextDay = true;
                        } else {
                            isIterateForNextDay = false;
                        }
                    } else {
                        // Overnight shift such as 22 to 6. A time at or after the end hour maps to
                        // the same day's 22:00, and an earlier time (e.g. 03:00) to the previous
                        // day's 22:00.
                        if (taskStartTimeInMinutes >= shiftEndTimeInMinutes) {
                            workShiftStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCal.set(Calendar.MINUTE, 0);
                            workShiftStartCal.set(Calendar.SECOND, 0);
                            workShiftStartCal.set(Calendar.MILLISECOND, 0);
                            workShiftStartCal.set(Calendar.MINUTE, shiftStartTimeInMinutes);
                            isIterateForNextDay = true;
                        } else {
                            workShiftStartCal.add(Calendar.DATE, -1);
                            workShiftStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCal.set(Calendar.MINUTE, 0);
                            workShiftStartCal.set(Calendar.SECOND, 0);
                            workShiftStartCal.set(Calendar.MILLISECOND, 0);
                            workShiftStartCal.set(Calendar.MINUTE, shiftStartTimeInMinutes);
                            isIterateForNextDay = true;
                        }
                    }
                } else
                    isIterateForNextDay = false;
                // A window was found, so its start is returned.
                if (isIterateForNextDay) {
                    isWorkingDateFound = true;
                    break;
                } else {
                    // No window on this day: move one day forward, or back when isEndDate is true,
                    // and try again at the shift start.
                    countForDayDecrease--;
                    if (!isEndDate)
                        workShiftStartCal.add(Calendar.DATE, isDateDecrement);
                    else {
                        workShiftStartCal.add(Calendar.DATE, isDateDecrement);
                    }
                    // The hour is reset and MINUTE takes the full shift-start minute count, so the
                    // next try begins exactly at the shift start.
                    workShiftStartCal.set(Calendar.HOUR_OF_DAY, 0);
                    workShiftStartCal.set(Calendar.MINUTE, shiftStartTimeInMinutes);
                    // The next try behaves as if the task starts at the shift start, so the time
                    // test passes on any working day.
                    taskStartTimeInMinutes = shiftStartTimeInMinutes;
                    isWorkingDate = true;
                    // Non-working days keep the search going until the count runs out.
                    if(changeDate && !isWorkingDay(workShiftStartCal, workShift, holidaysList)) {
                        isWorkingDate = false;
                    }
                }
            }
        }
        // Without a shift this is an unmoved clone of the input.
        return workShiftStartCal;
    }
    /**
     * Shift start of the shift that ends on the given day: that day's shift end minus the shift
     * length. Example: 9 to 18 gives 09:00; 22 to 6 gives 22:00 of the previous day.
     */
    public Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar quickActionCal){
        Calendar workShiftCal = (Calendar) quickActionCal.clone();
        if(workShift != null) {
            Integer shiftHours;
            // setScale(2, 4) rounds both bounds to two decimals half-up before comparing them;
            // when the end is not after the start the shift crosses midnight and 24 hours are
            // added.
            if (workShift.getShiftEndTime().setScale(2, 4).compareTo(workShift.getShiftStartTime().setScale(2, 4)) > 0) {
                shiftHours = workShift.getShiftEndTime()
                        .subtract(workShift.getShiftStartTime())
                        .multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                // Overnight example: 22 to 6 is 6 + 24 - 22 = 8 hours, 480 minutes.
                shiftHours = workShift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(workShift.getShiftStartTime())
                        .multiply(BigDecimal.valueOf(60)).intValue();
            }
            Integer shiftEndMinutes = workShift.getShiftEndTime()
                    .multiply(BigDecimal.valueOf(60)).intValue();
            // Calendar.HOUR is the 12-hour field, so 12:05 PM gives 5 minutes here.
            Integer actStartMinutes = quickActionCal.get(Calendar.MINUTE) + (quickActionCal.get(Calendar.HOUR) * 60);
            // A shift ending at midnight (0) belongs to the next day when the given time is past
            // midnight, so the date moves forward first.
            if(shiftEndMinutes == 0 && actStartMinutes > 0 )
                workShiftCal.add(Calendar.DATE,1);
            workShiftCal.set(Calendar.HOUR_OF_DAY, 0);
            workShiftCal.set(Calendar.MINUTE, 0);
            workShiftCal.set(Calendar.SECOND, 0);
            workShiftCal.set(Calendar.MILLISECOND, 0);
            // Midnight plus shift end minus shift length; the lenient calendar crosses into the
            // previous day when the result is negative.
            workShiftCal.add(Calendar.MINUTE, shiftEndMinutes);
            workShiftCal.add(Calendar.MINUTE, -shiftHours);
        }
        return workShiftCal;
    }

    /**
     * Sets the duration field from the two dates counted in working minutes. When the start is
     * after the end it moves the end instead, from the current duration.
     */
    private void setDurationWithStartAndEndDate() throws ParseException {
        // Pattern with a space, matching the texts joined with a space below.
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat+" h:m a");
        String startDateTimeString = "";
        String endDateTimeString = "";
        if (tvStartDate != null && tvStartTime != null) {
            startDateTimeString = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        }

        if (tvEndDate != null && tvEndTime != null) {
            endDateTimeString = tvEndDate.getText().toString() + " " + tvEndTime.getText().toString();
        }

        if( !startDateTimeString.trim().isEmpty() && !endDateTimeString.trim().isEmpty()) {
            Date startDate = dateFormat.parse(startDateTimeString);
            Date endDate = dateFormat.parse(endDateTimeString);
            // A start after the end cannot give a duration, so the end is recomputed from the
            // current duration.
            if(startDate.after(endDate)) {
                setEndDateByStartDateAndDuration();
            }else {
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if(workShift == null) {
                    workShift = defaultConstants.getDefaultWorkshift();
                }
                // The first assignee's shift, or the default shift; the calculation below
                // dereferences the shift, so one of them must exist.
                long minutes = calculateDurationBetweenTwoDatesWithWorkShift(startDate, endDate, userTimeZone, workShift, holidaysList);
                // Minutes to hours with two decimals, half-up. Example: 200 minutes shows "3.33".
                BigDecimal estimatedDuration = new BigDecimal(minutes).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
                // Flag set before the write so the date watchers ignore the recalculation's own
                // change.
                isOnSetDateTime = true;
                if (etEstimatedDuration != null) {
                    etEstimatedDuration.setText(estimatedDuration.toString());
                }
            }
        }
    }

    /**
     * Working minutes between two moments. It adds the part of the first day counted from the
     * start, the part of the last day up to the end, and a full shift for each whole working day
     * in between. Spans shorter than the gap to the next shift use plain elapsed minutes.
     */
    private long calculateDurationBetweenTwoDatesWithWorkShift(Date startDate, Date endDate, TimeZone timeZone, EmployeeWorkShift workShift, List<Calendar> holidaysList) {
        // Raw elapsed milliseconds, used for the short-span cases and to decide which formula
        // applies.
        long diffBetweenDates = endDate.getTime() - startDate.getTime();
        Calendar taskStartDateCal = Calendar.getInstance();
        taskStartDateCal.setTime(startDate);
        Calendar taskEndDateCal = Calendar.getInstance();
        taskEndDateCal.setTime(endDate);
        // Shift windows holding the start and the end, used for the holiday count between them.
        Calendar startOfStartDate = getShiftStartTime(workShift, taskStartDateCal, holidaysList, false, false);
        Calendar startOfEnd = getShiftStartTime(workShift, taskEndDateCal, holidaysList, false, false);
        // A start on a week-off or holiday is moved back to the previous working day before its
        // time of day is read.
        taskStartDateCal.setTime(addHolidays(startDate, timeZone, workShift, holidaysList, true));
        // Times of day in minutes, compared with the shift bounds below.
        long startDateMinutes = (taskStartDateCal.get(Calendar.HOUR_OF_DAY) * 60) + taskStartDateCal.get(Calendar.MINUTE);
        long endDateMinutes = (taskEndDateCal.get(Calendar.HOUR_OF_DAY) * 60) + taskEndDateCal.get(Calendar.MINUTE);
        long workShiftStartDateInMinutes = workShift.getShiftStartTime().multiply(BigDecimal.valueOf(60)).longValue();
        long workShiftEndDateInMinutes = workShift.getShiftEndTime().multiply(BigDecimal.valueOf(60)).longValue();
        long totalWorkShiftHrs;
        // Shift length in minutes; 24 hours are added when the end is not after the start, as for
        // overnight shifts.
        if(workShiftEndDateInMinutes > workShiftStartDateInMinutes) {
            totalWorkShiftHrs = workShift.getShiftEndTime()
                    .subtract(workShift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        } else {
            totalWorkShiftHrs = workShift.getShiftEndTime()
                    .add(BigDecimal.valueOf(24))
                    .subtract(workShift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        }

        // From the day after the start's window, at midnight.
        Calendar startOfStartDateTime = Calendar.getInstance();
        startOfStartDateTime.setTime(startOfStartDate.getTime());
        startOfStartDateTime.add(Calendar.DATE, 1);

        startOfStartDateTime.setTime(getStartOfDay(startOfStartDateTime));

        // To the day before the end, at its last millisecond.
        Calendar endOfEndDate = Calendar.getInstance();
        endOfEndDate.setTime(endDate);
        endOfEndDate.add(Calendar.DATE, -1);
        endOfEndDate.setTime(getEndOfDay(endOfEndDate));
        long diffInDays;
        // Whole days strictly between the first and last day. Example: start Monday and end
        // Wednesday give Tuesday 00:00 to Tuesday 23:59:59.999, which rounds up to 1.
        diffInDays = (long) Math.ceil((endOfEndDate.getTimeInMillis() - startOfStartDateTime.getTimeInMillis()) / 1000.0 / 60.0 / 60.0 / 24.0);
        // Non-working days from the start window to the end window. The two end days are excluded
        // below, since they are counted separately as first and last day.
        long numberOfHolidays = getNumberOfHolidaysBetweenDates(startOfStartDate, startOfEnd, workShift, holidaysList);
        // A non-working first day is taken out of the count because it is not among the days in
        // between.
        boolean isHolidayOrWeekOff = !isWorkingDay(startOfStartDate, workShift, holidaysList);
        if(numberOfHolidays > 0 && isHolidayOrWeekOff) {
            numberOfHolidays = numberOfHolidays -1;
        }
        isHolidayOrWeekOff = !isWorkingDay(startOfEnd, workShift, holidaysList);
        if(numberOfHolidays > 0 && isHolidayOrWeekOff) {
            numberOfHolidays = numberOfHolidays -1;
        }
        // Never below zero, so holidays cannot make the duration shrink under the first and last
        // day parts.
        diffInDays = diffInDays - numberOfHolidays;
        if(diffInDays < 0) {
            diffInDays = 0;
        }
        long firstDay = 0;
        long lastDate = 0;
        // Shortest span after which the task runs into a following shift
        long minContinuousDuration = 0;
        // Elapsed minutes from the start beyond which the span reaches another day's shift;
        // shorter spans fall back to raw elapsed time.
        if(workShiftEndDateInMinutes > workShiftStartDateInMinutes) {
            if(startDateMinutes > workShiftEndDateInMinutes) {
                minContinuousDuration = (24 * 60) - startDateMinutes + (24 * 60);
            } else {
                minContinuousDuration = (24 * 60) - startDateMinutes + workShiftStartDateInMinutes;
            }
        } else if(workShiftStartDateInMinutes > workShiftEndDateInMinutes) {
            if(startDateMinutes < workShiftEndDateInMinutes) {
                minContinuousDuration = (24 * 60) - startDateMinutes;
            } else {
                minContinuousDuration = (24 * 60) - startDateMinutes + workShiftStartDateInMinutes;
            }
        }
        long durationInMinutes;
        // Day shift example: 9 to 18, start Monday 16:00, end Wednesday 11:00 and no holidays.
        // First day 120, one whole day 540, last day 120, so 780 minutes (13.00 hours).
        if(workShiftEndDateInMinutes > workShiftStartDateInMinutes) {
            // Spans longer than minContinuousDuration are split into first day, whole days and
            // last day.
            if(diffBetweenDates > minContinuousDuration * 60 * 1000) {
                long shiftHoursRemaining;
                if(startDateMinutes < workShiftStartDateInMinutes) {
                    shiftHoursRemaining = workShiftStartDateInMinutes - startDateMinutes;
                    firstDay = totalWorkShiftHrs + shiftHoursRemaining;
                } else if(startDateMinutes >= workShiftStartDateInMinutes && startDateMinutes <= workShiftEndDateInMinutes) {
                    shiftHoursRemaining = workShiftEndDateInMinutes - startDateMinutes;
                    firstDay = shiftHoursRemaining;
                } else if (startDateMinutes > workShiftEndDateInMinutes) {
                    shiftHoursRemaining = (24 * 60) - startDateMinutes;
                    firstDay = shiftHoursRemaining + workShiftStartDateInMinutes;
                }
                // The last-day part depends on whether the end falls before, inside or after the
                // shift.
                if(endDateMinutes <= workShiftStartDateInMinutes) {
                    shiftHoursRemaining = (24 * 60 ) - workShiftEndDateInMinutes;
                    lastDate = shiftHoursRemaining + endDateMinutes;
                } else if (endDateMinutes > workShiftStartDateInMinutes && endDateMinutes <= workShiftEndDateInMinutes) {
                    shiftHoursRemaining = endDateMinutes -  workShiftStartDateInMinutes;
                    lastDate = shiftHoursRemaining;
                } else if(endDateMinutes > workShiftEndDateInMinutes) {
                    shiftHoursRemaining = endDateMinutes -  workShiftEndDateInMinutes;
                    lastDate = shiftHoursRemaining + totalWorkShiftHrs;
                }
                // Each whole working day in between adds one full shift length.
                long remainingDaysHrs = diffInDays * totalWorkShiftHrs;
                durationInMinutes = firstDay + remainingDaysHrs + lastDate;
            } else {
                // Short spans count every elapsed minute.
                durationInMinutes = diffBetweenDates / 60 / 1000;
            }
        } else if(workShiftStartDateInMinutes > workShiftEndDateInMinutes) {
            // Overnight shift (start hour after end hour): the same three-part split, where each
            // calendar day holds the early-morning tail of one shift and the evening head of the
            // next.
            if(diffBetweenDates > minContinuousDuration * 60 * 1000) {
                long shiftHoursRemaining;
                long totalRemainingHrs = (24 * 60) - workShiftStartDateInMinutes;
                // Checks whether the day whose evening shift starts after the start time is a
                // working day, which decides if its evening head is counted.
                Calendar taskStartCal = (Calendar) startOfStartDateTime.clone();
                taskStartCal.set(Calendar.MINUTE, (int) workShiftStartDateInMinutes);
                boolean isTaskStartDateWorkingDay = isWorkingDay(taskStartCal, workShift, holidaysList);
                boolean isTaskEndDateWorkingDay = isWorkingDay(endOfEndDate, workShift, holidaysList);
                // First-day part depends on whether the start is in the morning tail, the idle gap
                // or the evening head, and on whether that day is working.
                if(startDateMinutes <= workShiftEndDateInMinutes && isTaskStartDateWorkingDay) {
                    shiftHoursRemaining = workShiftEndDateInMinutes - startDateMinutes;
                    firstDay = shiftHoursRemaining + totalRemainingHrs;
                } else if(startDateMinutes <= workShiftEndDateInMinutes && !isTaskStartDateWorkingDay) {
                    shiftHoursRemaining = workShiftEndDateInMinutes - startDateMinutes;
                    firstDay = shiftHoursRemaining;
                } else if((startDateMinutes > workShiftEndDateInMinutes && startDateMinutes < workShiftStartDateInMinutes)) {
                    shiftHoursRemaining = workShiftStartDateInMinutes - startDateMinutes;
                    firstDay = shiftHoursRemaining + totalRemainingHrs;
                } else if (startDateMinutes >= workShiftStartDateInMinutes) {
                    shiftHoursRemaining = (24 * 60) - startDateMinutes;
                    firstDay = shiftHoursRemaining;
                }

                // Last-day part: minutes in the morning tail, plus the evening head when the end
                // is on a working day.
                if(endDateMinutes <= workShiftEndDateInMinutes) {
                    lastDate = endDateMinutes;
                } else if (endDateMinutes > workShiftEndDateInMinutes && endDateMinutes <= workShiftStartDateInMinutes) {
                    shiftHoursRemaining = endDateMinutes - workShiftEndDateInMinutes;
                    lastDate = workShiftEndDateInMinutes + shiftHoursRemaining;
                } else if (endDateMinutes > workShiftStartDateInMinutes && isTaskEndDateWorkingDay) {
                    shiftHoursRemaining = endDateMinutes - workShiftStartDateInMinutes;
                    lastDate = workShiftEndDateInMinutes + shiftHoursRemaining;
                } else if (endDateMinutes > workShiftStartDateInMinutes) {
                    shiftHoursRemaining = endDateMinutes - workShiftStartDateInMinutes;
                    lastDate = shiftHoursRemaining;
                }
                // Each whole day in between contributes one morning tail and one evening head.
                long remainingDaysHrs = diffInDays * (workShiftEndDateInMinutes + totalRemainingHrs);
                durationInMinutes = firstDay + remainingDaysHrs + lastDate;
            } else if (startDateMinutes < workShiftEndDateInMinutes && endDateMinutes > workShiftStartDateInMinutes) {
                durationInMinutes = workShiftEndDateInMinutes - startDateMinutes + (endDateMinutes - workShiftStartDateInMinutes);
            } else {
                durationInMinutes = diffBetweenDates / 60 / 1000;
            }
        } else {
            // Start equal to end (a zero-length or full-day shift): the first day's rest, whole
            // 24-hour days and the last day's minutes are added.
            long shiftHoursRemaining = (24 * 60 ) -  startDateMinutes;
            firstDay = shiftHoursRemaining;
            lastDate = endDateMinutes;
            long remainingDaysHrs = diffInDays * (24 * 60);
            durationInMinutes = firstDay + remainingDaysHrs + lastDate;
        }
        return durationInMinutes;
    }

    /**
     * Counts non-working days from startDate through endDate, one day at a time. The end day
     * counts when its time is not after endDate's, and a start after the end gives 0.
     */
    private int getNumberOfHolidaysBetweenDates(Calendar startDate, Calendar endDate, EmployeeWorkShift workShift, List<Calendar> holidaysList) {

        int count = 0;
        Calendar tempCal = (Calendar) startDate.clone();
        // Example: windows Monday 09:00 to the following Monday 09:00 with weekends off visit
        // eight days and count Saturday and Sunday, 2.
        while(tempCal.getTimeInMillis() <= endDate.getTimeInMillis()) {
            if(!isWorkingDay(tempCal, workShift, holidaysList)) {
                count++;
            }
            tempCal.add(Calendar.DATE,1);
        }
        return count;
    }

    /**
     * Sets the given calendar to midnight and returns that moment; the caller's calendar is
     * changed too.
     */
    private static Date getStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    /**
     * Sets the given calendar to the day's last millisecond and returns that moment, changing the
     * caller's calendar.
     */
    private static Date getEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
        return  cal.getTime();
    }
    /**
     * Moves the date off week-offs and holidays, one day back when isStartDate is true and forward
     * otherwise, and repeats until it reaches a working day.
     */
    private Date addHolidays(Date currentLocalTime, TimeZone fromTimeZone, EmployeeWorkShift workShift, List<Calendar> holidaysList, boolean isStartDate) {
        Calendar cal = Calendar.getInstance(fromTimeZone);
        cal.setTime(currentLocalTime);
        // Falls back to the default shift, then to the built-in 9 to 18 weekday shift.
        if(workShift == null) {
            workShift = defaultConstants.getDefaultWorkshift();
            if(workShift == null) {
                workShift = getStandardWorkShift();
            }
        }

        boolean isWeekOff = false;
        // The weekday is read in the given time zone, because the calendar was created with it.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                isWeekOff = "N".equals(workShift.getSunEnabled());
                break;
            case Calendar.MONDAY:
                isWeekOff = "N".equals(workShift.getMonEnabled());
                break;
            case Calendar.TUESDAY:
                isWeekOff = "N".equals(workShift.getTueEnabled());
                break;
            case Calendar.WEDNESDAY:
                isWeekOff = "N".equals(workShift.getWedEnabled());
                break;
            case Calendar.THURSDAY:
                isWeekOff = "N".equals(workShift.getThuEnabled());
                break;
            case Calendar.FRIDAY:
                isWeekOff = "N".equals(workShift.getFriEnabled());
                break;
            case Calendar.SATURDAY:
                isWeekOff = "N".equals(workShift.getSatEnabled());
                break;
            default:
                break;
        }

        boolean isHoliday = false;
        // A holiday matches on year, month and day only; week-offs skip the holiday check.
        if(!isWeekOff && holidaysList != null) {
            for (Calendar holiday : holidaysList) {
                if (cal.get(Calendar.YEAR) == holiday.get(Calendar.YEAR) &&
                        cal.get(Calendar.MONTH) == holiday.get(Calendar.MONTH) &&
                        cal.get(Calendar.DAY_OF_MONTH) == holiday.get(Calendar.DAY_OF_MONTH)) {
                    isHoliday = true;
                    break;
                }
            }
        }
        // A non-working date moves one day and is checked again recursively.
        if(isWeekOff || isHoliday) {
            if(isStartDate) {
                cal.add(Calendar.DATE, -1);
            } else {
                cal.add(Calendar.DATE, 1);
            }
            // Each recursion returns a working date, which replaces the moved one.
            cal.setTime(addHolidays(cal.getTime(), fromTimeZone, workShift, holidaysList, isStartDate));
        }
        return cal.getTime();
    }
    /**
     * Built-in shift of 9 to 18, Monday to Friday, used only when neither the assignee nor the
     * defaults give one.
     */
    private EmployeeWorkShift getStandardWorkShift() {
        EmployeeWorkShift workShift = new EmployeeWorkShift();
        workShift.setShiftStartTime(BigDecimal.valueOf(9));
        workShift.setShiftEndTime(BigDecimal.valueOf(18));
        workShift.setMonEnabled("Y");
        workShift.setTueEnabled("Y");
        workShift.setWedEnabled("Y");
        workShift.setThuEnabled("Y");
        workShift.setFriEnabled("Y");
        workShift.setSatEnabled("N");
        workShift.setSunEnabled("N");
        return workShift;
    }
    /**
     * End of the shift that starts on the given day: midnight plus shift start plus shift length.
     * Example: 9 to 18 gives 18:00 that day, and 22 to 6 gives 06:00 the next day.
     */
    private Calendar getShiftEndTime(EmployeeWorkShift workShift, Calendar quickActionCal){
        Calendar workShiftCalendar = (Calendar) quickActionCal.clone();
        workShiftCalendar.set(Calendar.HOUR_OF_DAY, 0);
        workShiftCalendar.set(Calendar.MINUTE, 0);
        workShiftCalendar.set(Calendar.SECOND, 0);
        workShiftCalendar.set(Calendar.MILLISECOND, 0);
        if(workShift != null) {
            Integer shiftMinutes;
            // Same length rule as the shift-start overload: 24 hours are added when the end is not
            // after the start.
            if (workShift.getShiftEndTime().setScale(2, 4).compareTo(workShift.getShiftStartTime().setScale(2, 4)) > 0) {
                shiftMinutes = workShift.getShiftEndTime()
                        .subtract(workShift.getShiftStartTime())
                        .multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                shiftMinutes = workShift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(workShift.getShiftStartTime())
                        .multiply(BigDecimal.valueOf(60)).intValue();
            }
            Integer shiftStartMinutes = workShift.getShiftStartTime()
                    .multiply(BigDecimal.valueOf(60)).intValue();
            // The added minutes can exceed a day, which carries the result into the next date.
            workShiftCalendar.add(Calendar.MINUTE, (shiftStartMinutes + shiftMinutes));
        }
        return workShiftCalendar;
    }

    /**
     * A day is working when its weekday is enabled in the shift and it is not in holidaysList.
     * With a null shift only holidays count, and with a null list only weekdays.
     */
    private boolean isWorkingDay(Calendar activityDateCal, EmployeeWorkShift workShift, List<Calendar> holidaysList) {
        boolean isWeekOff = false;
        if(workShift != null){
            switch (activityDateCal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    isWeekOff = "N".equals(workShift.getSunEnabled());
                    break;
                case Calendar.MONDAY:
                    isWeekOff = "N".equals(workShift.getMonEnabled());
                    break;
                case Calendar.TUESDAY:
                    isWeekOff = "N".equals(workShift.getTueEnabled());
                    break;
                case Calendar.WEDNESDAY:
                    isWeekOff = "N".equals(workShift.getWedEnabled());
                    break;
                case Calendar.THURSDAY:
                    isWeekOff = "N".equals(workShift.getThuEnabled());
                    break;
                case Calendar.FRIDAY:
                    isWeekOff = "N".equals(workShift.getFriEnabled());
                    break;
                case Calendar.SATURDAY:
                    isWeekOff = "N".equals(workShift.getSatEnabled());
                    break;
            }
        }

        boolean isHoliday = false;
        // Holidays match on year, month and day, whatever time the calendars hold.
        if(!isWeekOff && holidaysList != null) {
            for (Calendar holiday : holidaysList) {
                if (activityDateCal.get(Calendar.YEAR) == holiday.get(Calendar.YEAR) &&
                        activityDateCal.get(Calendar.MONTH) == holiday.get(Calendar.MONTH) &&
                        activityDateCal.get(Calendar.DAY_OF_MONTH) == holiday.get(Calendar.DAY_OF_MONTH)) {
                    isHoliday = true;
                    break;
                }
            }
        }
        // True only when the day is neither a week-off nor a holiday.
        return !isWeekOff && !isHoliday;
    }
    /**
     * Reaction to a user edit of the end date or time. It may warn about dependencies, move the
     * start back, recompute the duration or do nothing, depending on project mode and the flags.
     */
    private void setStartDateTimeOrDuration() throws ParseException {
        // displayedFormat has no separator, so date and time text are joined directly.
        Date startDateTime = displayedFormat.parse(
                tvStartDate.getText().toString() + tvStartTime.getText().toString());
        Date endDateTime = displayedFormat.parse(
                tvEndDate.getText().toString() + tvEndTime.getText().toString());
        // For a new project task with dependencies, an end before the start raises an alert with
        // the dependency end date. Its "DependencyDateError" response recomputes the end from the
        // start and duration.
        if(endDateTime.before(startDateTime) && isProjectAssociated && dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) {
            // taskEndDate must already be set by getTaskStartDate, which happens when dependencies
            // were loaded.
            SimpleDateFormat popupDisplayFormat = new SimpleDateFormat(userDateFormat+" hh:mm a");
            String alertPopUpDate = popupDisplayFormat.format(taskEndDate);
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, 
                    "Alert",
                    "Please change to a later date. Dependencies will be completed on " + alertPopUpDate.toUpperCase(Locale.getDefault()), 1, this, "DependencyDateError", 0, null);
        }else if(isProjectAssociated && !onDurationChanged && !isOnSetDateTime) {
            // Without dependencies, or when editing, an end at or before the start moves the start
            // back; any other end rebuilds the duration.
            if((dependentTaskIds.size() == 0 || "Edit".equals(activityAction)) && endDateTime.compareTo(startDateTime) <= 0) {
                setStartDateAndTime(isProjectAssociated);
            } else {
                setDurationWithStartAndEndDate();
            }
        } else if(!onDurationChanged && !isOnSetDateTime) {
            // Non-project tasks use the plain rule: an end at or before the start moves the start
            // back.
            setStartDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Reaction to a user edit of the start. Editing a project task recomputes the duration, a new
     * project task moves the end by the duration, and other tasks use the plain end rule.
     */
    private void setEndDateTime() throws ParseException {
        if(isProjectAssociated && "Edit".equals(activityAction)) {
            setDurationWithStartAndEndDate();
        } else if(isProjectAssociated) {
            setEndDateByStartDateAndDuration();
        } else {
            setEndDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Plain end rule. When the end is at or before the start, or in project mode, the end is
     * rewritten; otherwise a pending isOnSetDateTime is cleared.
     */
    private void setEndDateAndTime(boolean isProjectAssociation) throws ParseException {
        Date startDateTime = null;
        Date endDateTime = null;
        if (tvStartDate != null && tvStartTime != null) {
            if (!"".equals(tvStartDate.getText().toString())
                    && !"".equals(tvStartTime.getText().toString())) {
                startDateTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
            }
        }
        if (tvEndDate != null && tvEndTime != null) {
            if (!"".equals(tvEndDate.getText().toString())
                    && !"".equals(tvEndTime.getText().toString())) {
                endDateTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
            }
        }
        // Applies when the end is not after the start and the code is not in the middle of its own
        // write, or always in project mode.
        if ((startDateTime != null && endDateTime != null && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime))
                && !isOnSetDateTime) || isProjectAssociation) {
            isOnSetDateTime = true;

            // Requires a parsed start; the counting starts from the start time.
            Calendar addTime = Calendar.getInstance();
            addTime.setTime(startDateTime);
            int minutes = 30;
            // In project mode the end is the start plus the duration in plain minutes. Otherwise
            // an end before the start becomes start + 30 minutes (10:00 with an end of 09:00 gives
            // 10:30), and an equal end stays equal.
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                Double estimatedDuration = Double.parseDouble(etEstimatedDuration.getText().toString());
                minutes = (int) (estimatedDuration * 60);
                addTime.add(Calendar.MINUTE, minutes);
            } else if (endDateTime != null && endDateTime.before(startDateTime)) {
                addTime.add(Calendar.MINUTE, minutes);
            }
            // These writes fire the end watchers, which return early because isOnSetDateTime was
            // set above.
            tvEndDate.setText(displayDateFormat.format(addTime.getTime()));
            tvEndTime.setText(displayTimeFormat.format(addTime.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDateTime != null && endDateTime != null &&
                (startDateTime.before(endDateTime)) && isOnSetDateTime) {
            // Once the user has a valid order again, the flag is cleared so the next edit is
            // handled.
            isOnSetDateTime = false;
        }
    }

    /**
     * Plain start rule, the mirror of setEndDateAndTime. When the end is at or before the start,
     * or in project mode, the start is rewritten from the end.
     */
    private void setStartDateAndTime(boolean isProjectAssociation) throws ParseException {
        Date startDateTime = null;
        Date endDateTime = null;
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDateTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDateTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        // Applies when the end is not after the start and the code is not mid-write, or always in
        // project mode.
        if ((startDateTime != null && endDateTime != null && (endDateTime.before(startDateTime)
                || endDateTime.equals(startDateTime)) && !isOnSetDateTime) || isProjectAssociation) {
            isOnSetDateTime = true;
            Calendar addTime = Calendar.getInstance();
            // Counting back from the end time, so a parsed end is required.
            addTime.setTime(endDateTime);
            int minutes = 30;
            // Project task with the start after the end: the start is found by walking back the
            // duration in working minutes of the assignee's shift.
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated &&
                    startDateTime != null && startDateTime.after(endDateTime)) {
                Double estimatedDuration = Double.parseDouble(etEstimatedDuration.getText().toString());
                minutes = (int) (estimatedDuration * 60);
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if (workShift == null) {
                    workShift = defaultConstants.getDefaultWorkshift();
                }
                if (workShift != null) {
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTime(endDateTime);
                    // Example: a 9 to 18 shift, end Tuesday 10:00 and 3 hours give a start of
                    // Monday 16:00.
                    Date startDate = getStartDateByWorkShitAndDuration(endDateCal, minutes, workShift, holidaysList, true);
                    addTime.setTime(startDate);
                } else {
                    addTime.add(Calendar.MINUTE, minutes);
                }
            } else if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                Double estimatedDuration = Double.parseDouble(etEstimatedDuration.getText().toString());
                addTime.add(Calendar.MINUTE, -(int) (estimatedDuration * 60));
            } else if (startDateTime != null && startDateTime.after(endDateTime)) {
                addTime.add(Calendar.MINUTE, -minutes);
            }

            // Start writes fire the start watchers, which skip because isOnSetDateTime was set
            // above. Example: non-project, start 10:00 and end 09:00 give a start of 08:30.
            tvStartDate.setText(displayDateFormat.format(addTime.getTime()));
            tvStartTime.setText(displayTimeFormat.format(addTime.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDateTime != null && endDateTime != null &&
                (endDateTime.after(startDateTime)) && isOnSetDateTime) {
            // A valid order again clears the flag for the next user edit.
            isOnSetDateTime = false;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onAlertResponse(int responseCode, String fromObject, View btnGroup) {

        // "MandatoryCheck" moves focus to the field in question, "refresh" returns to the caller
        // with a refresh request, and "DependencyDateError" recomputes the end date.
        if ("MandatoryCheck".equals(fromObject)) {
            AppCommonUtil.setFocusToField(btnGroup);
        } else if ("refresh".equals(fromObject)) {
            // The caller's fragment tag comes from the arguments; without it only the pop happens.
            String fragmentName;
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            } else {
                fragmentName = null;
            }
            Fragment fragment = null;
            if ((fragmentName != null) && !"".equals(fragmentName)) {
                fragment = getFragmentManager().findFragmentByTag(fragmentName);
            }

            // A caller with arguments is flagged to refresh and reload, then this form is popped.
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putBoolean("isRefresh", true);
                fragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if ((fragmentName != null) && !"".equals(fragmentName)) {
                    fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean(
                                "isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        } else if("DependencyDateError".equals(fromObject)) {
            // After the dependency-date alert, the end goes back to start plus duration so it
            // cannot stay before the dependencies finish.
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                Log.d("TaskCreate", "onAlertResponse:: Dependency Date"+e.getLocalizedMessage());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(String response, String fromObj) throws JSONException, ParseException {
        // The base class sees every reply first. This override handles only its own tags, and only
        // for non-null responses.
        super.onHttpResponse(response, fromObj);
        if (response != null) {
            // Create reply: on "isCreated" "yes", the new task's index data is kept, the caller is
            // flagged for refresh and the form either switches to the task view or closes.
            if ("createTask".equals(fromObj)) {
                JSONObject jsonObject = new JSONObject(response);
                String isCreated = "";
                if (jsonObject.has("isCreated")) {
                    isCreated = jsonObject.getString("isCreated");
                }
                // Any value other than "yes", or a missing key, shows nothing and only removes the
                // progress overlay.
                if (isCreated.equals("yes")) {
                    JSONObject idxObject = null;
                    if (jsonObject.has("idxTask")) {
                        idxObject = jsonObject.getJSONObject("idxTask");
                    }
                    // The created task becomes the list passed to the task view in
                    // switchTasksView.
                    indexTaskData.put(idxObject);
                    if (idxObject != null) {
                        // The new id is kept because switchTasksView and later updates need it.
                        activityId = idxObject.has("activityId") ? idxObject.getLong("activityId") : 0;
                        Toast.makeText(context,
                                context.getResources().getString(R.string.task) + " "
                                        + getString(R.string.created)
                                        + " "
                                        + getString(R.string.successfully)
                                        + ".", Toast.LENGTH_SHORT)
                                .show();
                        String fragmentName;
                        if (getArguments().containsKey("fragmentName")) {
                            fragmentName = getArguments().getString("fragmentName");
                        } else {
                            fragmentName = null;
                        }
                        // The caller is told both to refresh and that a create happened.
                        if ((fragmentName != null) && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(
                                    fragmentName);
                            if (fragment != null) {
                                fragment.getArguments().putBoolean(
                                        "isRefresh", true);
                                fragment.getArguments().putBoolean(
                                        "isCreate", true);
                            }
                        }
                        // Outside "Add", the task view is opened and isCreated makes
                        // onHiddenChanged pop this form when it is shown again; "Add" closes right
                        // away.
                        if (!"Add".equals(activityAction)) {
                            this.isCreated = true;
                            switchTasksView();
                        } else {
                            ProgressOverlay.removeProgress();
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                }
                // Runs for every create reply, successful or not.
                ProgressOverlay.removeProgress();

            } else if ("updateTask".equals(fromObj)) {

                // Update reply: on "yes" a toast is shown, the caller's copy of the task is
                // replaced at indexPosition, and the form closes when the reply has an index
                // object.
                JSONObject jsonObject = new JSONObject(response);
                String isCreated = "";
                if (jsonObject.has("isCreated")) {
                    isCreated = jsonObject.getString("isCreated");
                }
                // Without "yes" nothing happens and the progress overlay stays.
                if ("yes".equals(isCreated)) {

                    JSONObject idxObject = null;
                    if (jsonObject.has("idxActivity")) {
                        idxObject = jsonObject.getJSONObject("idxActivity");
                    }

                    String fragmentName;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    } else {
                        fragmentName = null;
                    }
                    Toast.makeText(context,
                            context.getResources().getString(R.string.task) + " "
                                    + getString(R.string.information) + " "
                                    + getString(R.string.updated) + " "
                                    + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT)
                            .show();
                    ProgressOverlay.removeProgress();
                    // Without "idxActivity" the form stays open after the toast.
                    if (idxObject != null) {
                        if ((fragmentName != null) && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(
                                    fragmentName);
                            if (fragment != null) {

                                // Each caller type gets the new index object at the stored
                                // position. The activities list also gets the subject, the
                                // completion state and the dependency state for its action bar.
                                if (fragment instanceof ViewActivityObject) {
                                    ((ViewActivityObject) fragment).updateIndexObject(idxObject.toString(), indexPosition, true);
                                } else if (fragment instanceof ActivitiesFragment) {
                                    ((ActivitiesFragment) fragment).updateIndexObject(idxObject.toString(), indexPosition);
                                    String subject = idxObject.optString("subject");
                                    String statusCode = idxObject.optString("statusCode");
                                    boolean isTaskCompleted = false;
                                    // Status code "4" is the one treated as completed, the same
                                    // code activityCreate checks before updating.
                                    if("4".equals(statusCode)) {
                                        isTaskCompleted = true;
                                    }

                                    ((ActivitiesFragment) fragment).updateActionBar(subject, activityId, indexPosition);
                                    ((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(isTaskCompleted, true);
                                    ((ActivitiesFragment) fragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                }
                            }
                        }
                        // Closes the form once the caller has the new data.
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            } else if ("getMaximumEndDateByTaskIds".equals(fromObj)) {
                // Dependency end reply. A present "maximumEndDate" moves and locks the start, then
                // the end is recomputed from it.
                JSONObject maximumEndDateObject = new JSONObject(response);
                String maximumEndDateValue = null;
                if (maximumEndDateObject.has("maximumEndDate")) {
                    maximumEndDateValue = maximumEndDateObject.getString("maximumEndDate");
                }
                // Without the key neither date is changed.
                if(maximumEndDateValue != null) {
                    Date startDate = getTaskStartDate(maximumEndDateValue);
                    setTaskStartDate(startDate, true);
                    // onSetStartDate stays true during the end recomputation so the end watchers
                    // do not move the start back again.
                    onSetStartDate = true;
                    setEndDateByStartDateAndDuration();
                    onSetStartDate = false;
                }
                ProgressOverlay.removeProgress();
            } else if ("isDependencyTasksCompleted".equals(fromObj)) {
                // Dependency check reply. A missing "hasCompletedDependency" counts as completed,
                // "N" stops the update with an alert, and any other value sends the saved
                // taskJson.
                JSONObject dependencyTask = new JSONObject(response);
                String isDependencyTasksCompleted = "Y";
                if(dependencyTask.has("hasCompletedDependency")) {
                    isDependencyTasksCompleted = dependencyTask.getString("hasCompletedDependency");
                }
                // The overlay is removed before the alert because no update follows.
                if("N".equals(isDependencyTasksCompleted) ) {
                    ProgressOverlay.removeProgress();
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context,
                            "Alert",
                            "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                } else {
                    // Sends the taskJson saved by activityCreate, so the check and the update
                    // carry the same data.
                    updateTask(taskJson);
                }

            } else if ("getAllHolidays".equals(fromObj)) {
                // A new list replaces any earlier one, so repeated replies do not duplicate
                // holidays.
                holidaysList = new ArrayList<>();
                JSONArray holidays = new JSONArray(response);
                for(int index = 0; index< holidays.length(); index++) {
                    // Holiday strings must match the user's date format; a mismatch throws
                    // ParseException out of this method and stops the loop.
                    Date tempDate = (displayDateFormat.parse(holidays.getString(index)));
                    Calendar holidayDate = Calendar.getInstance();
                    holidayDate.setTime(tempDate);
                    holidaysList.add(holidayDate);
                }
                ProgressOverlay.removeProgress();
            }

        }

    }

    /**
     * Switch to Tasks view fragment after creating the task
     */
    private void switchTasksView() {
        // Runs only when no "Tasks_View" fragment exists; otherwise nothing is opened.
        Fragment parentFragment;
        parentFragment = getFragmentManager().findFragmentByTag(
                "Tasks_View");
        // The bundle describes the source record and carries the created task as a one-item list
        // at position 0.
        if (parentFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("objectRefName", objectRefName);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putLong("objectId", objectId);
            bundle.putString("activityList", indexTaskData
                    .toString());
            bundle.putInt("indexPosition", 0);
            bundle.putString("isFrom", isFrom);
            bundle.putString("associationType", associationType);
            bundle.putString("fragmentName", getTag());
            bundle.putString("activityType", "Tasks");
            String associated = associationType;
            // The record view is the default; from home the activities fragment is used instead,
            // with its right-hand menu and association type "Task".
            Fragment activitiesFragment = new ViewActivityObject();

            // The home view gets a fixed right-hand menu of News Feed, Emails, Notes and
            // Documents.
            if ("home".equals(isFrom)) {
                activitiesFragment = new ActivitiesFragment();
                associated = "Task";
                ArrayList<String> primaryLabelArray = new ArrayList<>();
                primaryLabelArray.add("News Feed");
                primaryLabelArray.add("Emails");
                primaryLabelArray.add("Notes");
                primaryLabelArray.add("Documents");
                bundle.putStringArrayList("rightMenuList", primaryLabelArray);
            }
            bundle.putString("associationType", associated);
            activitiesFragment.setArguments(bundle);
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                // Tag is "ViewTasks" from home; otherwise "ActivityViewViewTasks" for the email
                // object and "AppViewTasks" for any other.
                String tagName = "ViewTasks";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewViewTasks";
                    } else {
                        tagName = "AppViewTasks";
                    }
                }
                // Suffixed with the source ids. Example: objectId 5 and objectRefId 42 give
                // "AppViewTasks_5_42".
                tagName = tagName + "_" + objectId + "_"
                        + objectRefId;
                velvizaHomePage.switchFragment(activitiesFragment, tagName);
            }
        }
    }

    /**
     * To create json data for associate field
     *
     * @param associatesObject - Dropdown object
     * @return - Return the json object for associate
     * @throws JSONException
     */

    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        // Builds one association entry: objectId, objectRefId, objectRefName and an objectName
        // chosen by the source object, the action and the dependent id. Matching entries are also
        // dropped from removedAssociates.
        JSONObject associateObject = new JSONObject();
        // From the email object with "Emails", the id "177" is sent and the associationType field
        // itself becomes "email", which later entries and updateTask's actType then see.
        if (objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObject.put("objectId", "177");
        } else {
            associateObject.put("objectId", associatesObject.getDependentId());
        }
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName", associatesObject.getName());

        // Outside edits, tasks opened from object 6 or the email object take the (possibly
        // rewritten) associationType as objectName; "Calendar" becomes "Appointment" and "Call
        // Logs" becomes "Call Log" in the field itself.
        if ((objectId == 6 || objectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals(actionType)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            associateObject.put("objectName", associationType);
        } else {
            // Otherwise the name follows the dependent id: "6", or "177" on edit, keep the chip's
            // type; "8" is "Employee" and "57" is "work_orders".
            if ("6".equals(associatesObject.getDependentId())
                    || ("177".equals(associatesObject.getDependentId()) && "Edit".equals(actionType))) {
                associateObject.put("objectName", associatesObject.getType());
            } else if ("8".equals(associatesObject.getDependentId())) {
                associateObject.put("objectName", "Employee");
            } else if ("57".equals(associatesObject.getDependentId())) {
                associateObject.put("objectName", "work_orders");
            } else {
                // Any other id takes its app name from objectIdToAppNameMap, and no objectName is
                // sent when the map is empty.
                if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
                }
            }
        }

        // An association that is being sent as present is removed from the removal list, so it is
        // not sent as both.
        if (removedAssociates != null) {
            for (int innerIndex = removedAssociates.size() - 1; innerIndex >= 0; innerIndex--) {
                DropDown removedAssociatesObj = removedAssociates.get(innerIndex);
                if (removedAssociatesObj.getId().equals(associatesObject.getId())) {
                    removedAssociates.remove(innerIndex);
                }
            }
        }
        return associateObject;
    }

    /**
     * To create json data for assignee field
     *
     * @param attendeesObject - Dropdown object
     * @return - return json object for assignee
     * @throws JSONException
     */

    private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
        // Builds {objectId, objectRefId, objectRefName} for one assignee and drops matching
        // entries from removedAssignee.
        JSONObject commonJsonObject = new JSONObject();
        commonJsonObject.put("objectId", attendeesObject.getDependentId());
        commonJsonObject.put("objectRefId", attendeesObject.getId());
        commonJsonObject.put("objectRefName", attendeesObject.getName());
        // Matching is by id; every removed entry with the same id is removed from the list.
        if (removedAssignee != null) {
            for (int innerIndex = removedAssignee.size() - 1; innerIndex >= 0; innerIndex--) {
                DropDown removedAttendeesObj = removedAssignee.get(innerIndex);
                if (removedAttendeesObj.getId().equals(attendeesObject.getId())) {
                    removedAssignee.remove(removedAttendeesObj);
                }
            }
        }
        return commonJsonObject;
    }

    @Override
    public ConnectionList getAdvancedSearchParams() {

        /* To retrieve the data from the fields present in the search page */
        JSONObject jsonObject = retrieveData("AdvancedSearch");
        // Stays null when the form gives no data, when a JSONException occurs, or when a date
        // range fails compareDataForInvalidSearch.
        ConnectionList connectionList = null;
        if (jsonObject != null) {
            try {
                // "data" holds the plain field values and "multiSelectData" the list filters.
                JSONObject fieldDetailObject = jsonObject.optJSONObject("data");
                JSONObject multiSelectDataObject = jsonObject
                        .optJSONObject("multiSelectData");
                ViewGroup vgStatus = (ViewGroup) pageContainer.findViewWithTag("statusName~container");
                ViewGroup vgPriority = (ViewGroup) pageContainer.findViewWithTag("priorityName~container");
                ViewGroup vgCategory = (ViewGroup) pageContainer.findViewWithTag("categoryName~container");
                // The base class adds its generic search values to the same field object before
                // the task-specific keys are added.
                super.advancedSearchJson(fieldDetailObject);

                // Each chosen status, priority or category is sent as a one-element id array.
                if (vgStatus != null) {
                    TextView tvStatus = (TextView) vgStatus.findViewById(R.id.tv_value);
                    Object object = tvStatus.getTag();
                    String statusId;
                    if (object instanceof DropDown) {
                        statusId = ((DropDown) object).getId();
                        JSONArray statusName = new JSONArray();
                        statusName.put(statusId);
                        multiSelectDataObject.put("statusIds", statusName);
                    }
                }

                if (vgPriority != null) {
                    TextView tvPriority = (TextView) vgPriority.findViewById(R.id.tv_value);
                    Object object = tvPriority.getTag();
                    String priorityId;
                    if (object instanceof DropDown) {
                        priorityId = ((DropDown) object).getId();
                        JSONArray priorityName = new JSONArray();
                        priorityName.put(priorityId);
                        multiSelectDataObject.put("priorityIds", priorityName);
                    }
                }

                if (vgCategory != null) {
                    TextView tvCategory = (TextView) vgCategory.findViewById(R.id.tv_value);
                    Object object = tvCategory.getTag();
                    String categoryId;
                    if (object instanceof DropDown) {
                        categoryId = ((DropDown) object).getId();
                        JSONArray categoryName = new JSONArray();
                        categoryName.put(categoryId);
                        multiSelectDataObject.put("categoryIds", categoryName);
                    }
                }
                // Show-name maps to scope: "My Tasks" 1, "All Tasks" 0, "My Team Tasks" 2, "An
                // Employee's Tasks" 3, and anything else -1.
                String taskScope = "-1";
                String selectedItem = fieldDetailObject.optString("showName");
                if ("My Tasks".equals(selectedItem)) {
                    taskScope = "1";
                } else if ("All Tasks".equals(selectedItem)) {
                    taskScope = "0";
                } else if ("My Team Tasks".equals(selectedItem)) {
                    taskScope = "2";
                } else if ("An Employee's Tasks"
                        .equals(selectedItem)) {
                    taskScope = "3";
                }
                // The label is sent only as the scope, so it is removed from the search data.
                fieldDetailObject.remove("showName");
                // Only valid date ranges produce parameters; an invalid range makes the method
                // return null.
                boolean valid = compareDataForInvalidSearch();
                if (valid) {
                    connectionList = new ConnectionList();
                    fieldDetailObject.put("multiSelectInfo", multiSelectDataObject);
                    // The employee filter moves from the search data to its own "employeeIds"
                    // parameter, or "" when absent.
                    if (fieldDetailObject.has("emplyeeName")) {
                        connectionList.add(new VelvizaNameValuePair(
                                "employeeIds", fieldDetailObject
                                .optString("emplyeeName")));
                        fieldDetailObject.remove("emplyeeName");
                    } else {
                        connectionList.add(new VelvizaNameValuePair(
                                "employeeIds", ""));
                    }
                    // searchIn defaults to "-1" and is sent after an integer round trip.
                    String searchIn = fieldDetailObject.optString("searchIn", "-1");
                    connectionList.add(new VelvizaNameValuePair("searchIn", ""
                            + Integer.parseInt(searchIn)));
                    connectionList.add(new VelvizaNameValuePair(
                            "scope", taskScope));
                    connectionList.add(new VelvizaNameValuePair("searchData",
                            fieldDetailObject.toString()));
                    // Each date field and its "To" partner become a From/To parameter pair;
                    // missing values are sent as "".
                    connectionList.add(new VelvizaNameValuePair(
                            "startDateFrom", fieldDetailObject
                            .optString("startDate")));
                    connectionList.add(new VelvizaNameValuePair(
                            "startDateTo", fieldDetailObject
                            .optString("startDateTo")));
                    connectionList.add(new VelvizaNameValuePair(
                            "endDateFrom", fieldDetailObject
                            .optString("endDate")));
                    connectionList.add(new VelvizaNameValuePair(
                            "endDateTo", fieldDetailObject
                            .optString("endDateTo")));
                    connectionList.add(new VelvizaNameValuePair(
                            "creationDateFrom", fieldDetailObject
                            .optString("creationDate")));
                    connectionList.add(new VelvizaNameValuePair(
                            "creationDateTo", fieldDetailObject
                            .optString("creationDateTo")));
                    connectionList.add(new VelvizaNameValuePair(
                            "modifiedDateFrom", fieldDetailObject
                            .optString("lastUpdateDate")));
                    connectionList.add(new VelvizaNameValuePair(
                            "modifiedDateTo", fieldDetailObject
                            .optString("lastUpdateDateTo")));
                    connectionList.add(new VelvizaNameValuePair(
                            "multiSelectData",
                            multiSelectDataObject.toString()));
                }
            } catch (JSONException e) {
                Log.d("TaskCreate", "getAdvancedSearchParams: "+e.getMessage());
            }
        }
        return connectionList;
    }

    /**
     * Used to compare the from date with the to date.
     *
     * @return returns true if from date <= To date else false.
     */
    private boolean compareDataForInvalidSearch() {
        // Checks the four date ranges (start, end, creation, modified) in that order. It returns
        // false at the first pair whose isValidDate check fails and true otherwise.
        ViewGroup vgStartDate = (ViewGroup) pageContainer
                .findViewWithTag("startDate~container");
        ViewGroup vgEndDate = (ViewGroup) pageContainer
                .findViewWithTag("endDate~container");
        ViewGroup vgCreationDate = (ViewGroup) pageContainer
                .findViewWithTag("creationDate~container");
        ViewGroup vgModifiedDate = (ViewGroup) pageContainer
                .findViewWithTag("lastUpdateDate~container");
        TextView tvFromDate, tvToDate;
        String fromDate, toDate;
        // User data is only needed as a guard; the check uses userDateFormat.
        UserData userDataObject = defaultConstants.getUserData();
        if (userDataObject != null) {
            if (vgStartDate != null) {
                tvFromDate = (TextView) vgStartDate
                        .findViewById(R.id.tv_value);
                tvToDate = (TextView) vgStartDate
                        .findViewById(R.id.tv_to_value);
                fromDate = tvFromDate.getText().toString().trim();
                toDate = tvToDate.getText().toString().trim();
                // A range is checked only when both ends are filled, so half-filled ranges always
                // pass.
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    boolean invalidData = commonUtil.isValidDate(
                            userDateFormat,
                            fromDate, toDate, "startDate");
                    if (!invalidData) {
                        return false;
                    }
                }
            }
            if (vgEndDate != null) {
                tvFromDate = (TextView) vgEndDate.findViewById(R.id.tv_value);
                tvToDate = (TextView) vgEndDate.findViewById(R.id.tv_to_value);
                fromDate = tvFromDate.getText().toString().trim();
                toDate = tvToDate.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    boolean invalidData = commonUtil.isValidDate(
                            userDateFormat,
                            fromDate, toDate, "endDate");
                    if (!invalidData) {
                        return false;
                    }
                }
            }
            if (vgCreationDate != null) {
                tvFromDate = (TextView) vgCreationDate
                        .findViewById(R.id.tv_value);
                tvToDate = (TextView) vgCreationDate
                        .findViewById(R.id.tv_to_value);
                fromDate = tvFromDate.getText().toString().trim();
                toDate = tvToDate.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    boolean invalidData = commonUtil
                            .isValidDate(userDateFormat,
                                    fromDate, toDate,
                                    "creationDate");
                    if (!invalidData) {
                        return false;
                    }
                }
            }
            if (vgModifiedDate != null) {
                tvFromDate = (TextView) vgModifiedDate
                        .findViewById(R.id.tv_value);
                tvToDate = (TextView) vgModifiedDate
                        .findViewById(R.id.tv_to_value);
                fromDate = tvFromDate.getText().toString().trim();
                toDate = tvToDate.getText().toString().trim();
                if (!"".equals(fromDate) && !"".equals(toDate)) {
                    boolean invalidData = commonUtil.isValidDate(
                            userDateFormat,
                            fromDate, toDate, "modifiedDate");
                    if (!invalidData) {
                        return false;
                    }
                }
            }
            // Every filled range passed.
            return true;
        } else {
            // Without user data no range is checked and the search is allowed.
            return true;
        }
    }
}
