/*
 * Builds the task create and edit form, fills it from the fragment arguments, the cached activity
 * settings and, when editing, the stored task JSON, then posts it to the server as a new or
 * updated task. Text watchers on the four date and time fields, the estimated duration field and
 * the project association callbacks keep start, end and duration in step. They count time using
 * the first assignee's work shift, its weekly working days and a holiday list. Shared flags such
 * as isOnSetDateTime, onDurationChanged and onSetStartDate stop a change the code makes itself
 * from firing the watchers again. Server replies arrive in onHttpResponse, tagged with the name
 * given to each request, and each reply drives the next step. Child pickers for tags, dependent
 * tasks, assignees and associations report back through the listener interfaces this fragment
 * implements.
 */
package com.velviza.activities.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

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
 * It is used to perform all task operations like creating a new task, updating
 * the existing tasks, fetching dynamic category,status and priority drop down
 * values, update drop down based on the global setting update of all apps,
 * reminders, update tags, update dependency task,update attendees and
 * associated with list container, set date and time with picker, create task
 * update action bar details.
 */
@SuppressLint("ValidFragment")
public class CreateTasks extends Fragment implements OnHttpResponse, OnUpdateAssociate, OnTagSelect, OnAlertResponse, OnSettingUpdated, OnTagRemoved {

    private TextView tvStartDate;

    private TextView tvStartTime;

    private TextView tvEndDate;

    private TextView tvEndTime;

    private EditText etName, etDescription;

    private Switch billable;

    private AppCommonUtil commonUtil;

    private Spinner spCategory, spStatus, spPriority;

    private EditText etEstimatedDuration, etActualDuration;

    private LinearLayout llLabelContainer;

    private LinearLayout llRemindMeContainer;

    private LinearLayout llAttendeesContainer;

    private LinearLayout llAssociateContainer;

    private Context context;

    private View view;

    private DefaultConstants defaultConstants;

    private VelvizaHomePage velvizaHomePage;

    /**
     * displayedFormat parses the date text and the time text joined with no space between them,
     * using the user's date pattern followed by h:m a. displayDateFormat and displayTimeFormat
     * write the two halves back into their separate fields, with the time written as, for example,
     * 09:05 AM.
     */
    private SimpleDateFormat displayedFormat, displayDateFormat, displayTimeFormat;

    private LinearLayout llDependencyContainer;

    private Resources activityResources = null;

    private String packageName = "";

    /**
     * These three hold the status code, priority code and category id the task had when edit mode
     * first loaded. updateDropDownValues keeps the matching entries in the spinner lists even when
     * the settings have disabled them, so a saved value can still be shown and kept.
     */
    private String defaultCategory = "";

    private String defaultPriority = "";

    private String defaultStatus = "";

    /**
     * Object id of the screen that opened the form. It chooses the analytics name, the association
     * icon, the email handling in getAssociateObject and the tag of the view that switchTasksView
     * opens after a create.
     */
    private long objectId;

    private long objectRefId;

    /**
     * Server id of the task. It is read from the task JSON in edit mode and from the create reply,
     * and it is sent back with updates and with the dependency check.
     */
    private Long activityId;

    private String objectRefName;

    private String associationType;

    private String activityAction;

    /**
     * Holds home when the form was opened from the home page. That value changes the action bar
     * titles, the analytics name and the fragment switchTasksView opens, and isFrom is also sent
     * as the action type on create.
     */
    private String isFrom;

    private View dependency;

    private View trCreatedByRow;

    /**
     * Collects the task objects returned by create replies; switchTasksView passes it on as the
     * activity list of the view it opens.
     */
    private JSONArray indexTaskData;

    /**
     * Id of the associated project. It is set when an association with dependent id 88 is added or
     * loaded, and it is handed to the dependent task picker.
     */
    private String projectId = null;

    /**
     * User date pattern plus h:m a with no separator, so it matches date text and time text that
     * are concatenated before parsing.
     */
    private String dateFormat;

    private String userDateFormat;

    /**
     * Set whenever the code writes the date, time or duration fields itself. While it is set, the
     * text watchers skip their recalculation, so one automatic change cannot start another. The
     * click listeners on the four date and time fields clear it before each picker opens.
     */
    private boolean isOnSetDateTime = false;

    /**
     * These four flags are set by getRemovedObjectsList when the matching change list is
     * non-empty. updateTask sends them with every update.
     */
    private boolean isAddTag = false;

    private boolean isRemoveTag = false;

    private boolean isRemoveAssignee = false;

    private boolean isRemoveAssociatedObject = false;

    /**
     * Becomes true once the user presses the create or update action. Only then does
     * createTaskJson show its mandatory field alerts, and onSettingsUpdated uses it to choose
     * between an alert and a silent refresh.
     */
    private boolean isCreateClicked = false;

    /**
     * True while an association with dependent id 88 is present. It turns on work shift
     * scheduling, the dependency section and the project parameters that updateTask sends.
     */
    private boolean isProjectAssociated = false;

    /**
     * Set when the estimated duration drives the dates. The start field watchers then skip until a
     * date or time field is clicked again.
     */
    private boolean onDurationChanged = false;

    /**
     * Set only while the start date derived from dependent tasks is applied and the end is
     * recomputed. This keeps the end field watchers from calling setStartDateTimeOrDuration during
     * that window.
     */
    private boolean onSetStartDate = false;

    private boolean isMileStoneAssociated = false;

    /**
     * Tell the server on a project task update whether dependencies were picked in onTagSelect or
     * removed in onRemoveTag.
     */
    private boolean isDependencyAdded = false;

    private boolean isDependencyRemoved = false;

    /**
     * Set after a successful create that opened the task view. When the form is shown again,
     * onHiddenChanged pops it instead of refreshing the action bar.
     */
    private boolean isCreated = false;

    /**
     * Names of the changed attributes sent with updateTask. createTaskJson rebuilds it only in
     * edit mode, so createTaskJson must run before updateTask.
     */
    private JSONArray attributeName = null;

    private JSONObject viewTaskData;

    /**
     * Last request body that was built. It is kept so the reply to the dependency check can send
     * the same data on to updateTask.
     */
    private JSONObject taskJson = null;

    /**
     * Assignees and associations the user removed. Each list is created on the first removal and
     * becomes a removal list in the update body.
     */
    private List<DropDown> removedAssignee = null;

    private List<DropDown> removedAssociates = null;

    /**
     * Tag state shared with the Tags picker: addedList holds the chosen labels, and removedList,
     * keyed by id, holds those taken off.
     */
    private List<DropDown> addedList = null;

    /**
     * The same pair of collections used for the dependent task picker and the dependency
     * container.
     */
    private List<DropDown> addedDependentTasks = null;

    /**
     * Ids of the direct dependent tasks. When it is non-empty, the start date comes from their
     * latest end date, and the work shift loops count from the given time whenever that time is
     * after a shift start.
     */
    private List<String> dependentTaskIds = null;

    /**
     * Holiday days fetched once, when a project is first associated. While it is null, the
     * scheduling code counts only the weekly non-working days.
     */
    private List<Calendar> holidaysList = null;

    private Map<String, DropDown> removedList = null;

    private Map<String, DropDown> removedDependentTasks = null;

    private String taskData;

    private TimeZone userTimeZone = null;

    /**
     * Latest end date of the dependent tasks as parsed from the server. It is shown in the alert
     * raised when the end is moved before the start.
     */
    private Date taskEndDate = null;

    private String analyticsScreenName;

    /**
     * Position of the edited task in the calling list. It is passed back so that list can replace
     * its entry after an update.
     */
    private int indexPosition = 0;

    private MessageLogger logger;

    /**
     * Inflates the task form, fills it for a new or an edited task and wires up
     * the listeners of its fields.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activities_create_task, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        View actualDuration = view.findViewById(R.id.actual_duration_row);
        View estimatedDuration = view.findViewById(R.id.estimated_duration_row);
        View billableRow = view.findViewById(R.id.billable_row);
        View remindMeRow = view.findViewById(R.id.view_remindme_row);
        View associateRow = view.findViewById(R.id.view_associated_container);
        etName = (EditText) view.findViewById(R.id.et_taskname);
        etDescription = (EditText) view.findViewById(R.id.et_description);
        tvStartDate = (TextView) view.findViewById(R.id.start_date);
        tvStartTime = (TextView) view.findViewById(R.id.start_time);
        tvEndDate = (TextView) view.findViewById(R.id.end_date);
        tvEndTime = (TextView) view.findViewById(R.id.end_time);
        etEstimatedDuration = (EditText) view.findViewById(R.id.estimated_duration);
        etActualDuration = (EditText) view.findViewById(R.id.actual_duration);
        spStatus = (Spinner) view.findViewById(R.id.status_spinner);
        spPriority = (Spinner) view.findViewById(R.id.priority_spinner);
        spCategory = (Spinner) view.findViewById(R.id.category_spinner);
        billable = (Switch) view.findViewById(R.id.billable);
        dependency = view.findViewById(R.id.task_dependency);
        TextView tv_createdBy = (TextView) view.findViewById(R.id.created_by);
        llLabelContainer = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
        llDependencyContainer = (LinearLayout) view.findViewById(R.id.dependency_task_container);
        ImageView iv_tags = (ImageView) view.findViewById(R.id.iv_tags);
        ImageView iv_add_dependency = (ImageView) view.findViewById(R.id.add_dependency);
        TextView tv_addReminder = (TextView) view.findViewById(R.id.tv_addremindme_label);
        llRemindMeContainer = (LinearLayout) view.findViewById(R.id.llay_remindmecontainer);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_Container);
        ImageView iv_assignee = (ImageView) view.findViewById(R.id.attendees);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
        ImageView iv_associatedWith = (ImageView) view.findViewById(R.id.associated_with);
        trCreatedByRow = view.findViewById(R.id.created_by_row);
        // The fragment's host activity serves as the context for utilities, resources, inflaters
        // and every HTTP call below.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        String timeZoneShortCode = defaultConstants.getUserData().getTimeZoneCode();
        // The user's time zone is used only when counting duration, where addHolidays builds its
        // calendar in this zone.
        userTimeZone = TimeZone.getTimeZone(timeZoneShortCode);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        indexTaskData = new JSONArray();
        addedList = new ArrayList<>();
        addedDependentTasks = new ArrayList<>();
        removedList = new HashMap<>();
        removedDependentTasks = new HashMap<>();
        dependentTaskIds = new ArrayList<>();
        ArrayList<String> associateIds = new ArrayList<>();
        String employeeId = "";
        String employeeName = "";
        // The caller's arguments choose the mode: actionType is New, Add or Edit, and Edit also
        // carries the task JSON under activityObject.
        objectId = getArguments().getLong("objectId", 0);
        objectRefId = getArguments().getLong("objectRefId", 0);
        objectRefName = getArguments().getString("objectRefName", null);
        associationType = getArguments().getString("associationType", null);
        activityAction = getArguments().getString("actionType", null);
        isFrom = getArguments().getString("isFrom", null);
        taskData = getArguments().getString("activityObject", null);
        boolean isFromAppQuickAction = getArguments().getBoolean("isFromQucikAction", false);
        // Called directly with false so the action bar title and subtitle are set when the view is
        // first built, not only when the fragment is later unhidden.
        onHiddenChanged(false);
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            // The combined pattern reads text in which the time follows the date directly, as
            // produced by joining the date field text and time text such as 10:30 AM. A user data
            // record must be present, because both patterns come only from it.
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }
        displayedFormat = new SimpleDateFormat(dateFormat);
        displayDateFormat = new SimpleDateFormat(userDateFormat);
        displayTimeFormat = new SimpleDateFormat("hh:mm a");
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }
        String action = "Create Task";
        if ("Edit".equals(activityAction)) {
            // Edit mode reads the list position of the task and falls back to 0 when the caller
            // gave none.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            action = "Edit Task";
        }
        // The analytics screen name is built in steps: the home page label or the app mapped to
        // objectId, then a Menu suffix for quick actions, then the task label and the action. A
        // home page edit, for example, ends with the task label followed by Edit Task.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        // Add mode hides the estimated duration, billable, reminder and association rows. When
        // objectId maps to no app, the source is named from the association type, and unknown
        // types are used as they stand.
        if ("Add".equals(activityAction)) {
            String fromObject = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(fromObject)) {
                if ("Emails".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.email_label_string);
                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    fromObject = getResources().getString(R.string.document);
                } else {
                    fromObject = associationType;
                }
            }
            estimatedDuration.setVisibility(View.GONE);
            billableRow.setVisibility(View.GONE);
            remindMeRow.setVisibility(View.GONE);
            associateRow.setVisibility(View.GONE);
            analyticsScreenName = fromObject + ": Menu";
        }
        if (isFromAppQuickAction && !"Add".equals(activityAction)) {
            analyticsScreenName = analyticsScreenName + ": Menu";
        }
        analyticsScreenName = analyticsScreenName + ": " + getResources().getString(R.string.task_string)
                + ": " + action;
        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        // The instance call comes before the static activityConfigData is read. When cached
        // settings exist, setDefaultData fills the spinners, and for an edit it also applies the
        // task's own codes.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String activityConfigData = VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        if (activityConfigData != null) {
            setDefaultData(activityConfigData);
        }
        AppCommonUtil.setFocusToField(etName);
        if (userData != null) {
            employeeId = userData.getEmployeeId();
            employeeName = userData.getEmployeeName();
        }
        tv_createdBy.setText(employeeName);
        Bundle bundle = getArguments();
        // Start and end times given in milliseconds by the caller take priority. Without both
        // keys, AppCommonUtil fills its default date and time.
        if (bundle != null && bundle.containsKey("startTimeInMilliseconds") && bundle.containsKey("endTimeInMilliseconds")) {
            commonUtil.setStartAndEndTime(bundle.getLong("startTimeInMilliseconds"), bundle.getLong("endTimeInMilliseconds"), tvStartDate, tvStartTime, tvEndDate, tvEndTime);
        } else {
            commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
        }
        // New and Add tasks start billable, are assigned to the signed-in employee under dependent
        // id 8, which checkEmployeeAssignee looks for, and are associated with the record the form
        // was opened from.
        if ("New".equals(activityAction) || "Add".equals(activityAction)) {
            billable.setChecked(true);

            DropDown attendeesObj = new DropDown();
            attendeesObj.setId(employeeId);
            attendeesObj.setDependentId("8");
            attendeesObj.setName(employeeName);
            commonUtil.updateAttendeesAndAssociations(context, attendeesObj, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);

            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            // For the Tasks and My Agenda sources, the association shows the employee's name and
            // icon; any other source shows the referenced record's name.
            if (!"Tasks".equals(objectRefName) && !"My Agenda".equals(objectRefName)) {
                employeeName = objectRefName;
            }
            associate.setName(employeeName);
            int applicationIcon = 0;
            if ("Tasks".equals(objectRefName) || "My Agenda".equals(objectRefName)) {
                applicationIcon = R.drawable.employee;
            } else {
                // The icon is the drawable named after the association type, or after the app
                // mapped to objectId, lower-cased with a space replaced by an underscore; Call
                // logs, for example, becomes call_logs. getIdentifier returns 0 when no drawable
                // has that name.
                String application;
                if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                    application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                } else if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
                    application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
                } else {
                    application = "employee";
                }
                if (activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
                }
            }
            associate.setId(String.valueOf(objectRefId));
            // associateIds holds only this starting record, and the association picker receives it
            // as the list of checked ids.
            associateIds.add(String.valueOf(objectRefId));
            commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer, applicationIcon, true, this, "", null, false, false);
        } else if ("Edit".equals(activityAction)) {
            // Edit shows the actual duration as read-only text built from the work logs, keeps the
            // task id for later requests and renders the stored values into the form.
            actualDuration.setVisibility(View.VISIBLE);
            etActualDuration.setEnabled(false);
            if (taskData != null) {
                try {
                    viewTaskData = new JSONObject(taskData);
                    activityId = viewTaskData.optLong("activityId");
                    renderTaskEditData(viewTaskData);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "onCreateView", e.getMessage());
                }
            }
        }
        // Each tap adds a new reminder row with its count field focused.
        tv_addReminder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    renderReminderView(null, true);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "onCreateView :: tv_addReminder : onClick", e.getMessage());
                }

            }
        });
        // Each of the four date and time fields clears the flags that block recalculation and then
        // opens its picker. The field is disabled for 100 ms so a quick second tap cannot open a
        // second picker.
        tvStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDurationChanged = false;
                isOnSetDateTime = false;
                tvStartDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DialogFragment newFragment = new DatePicker(tvStartDate, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);

                    }
                }, 100);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDurationChanged = false;
                isOnSetDateTime = false;
                tvStartTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DialogFragment newFragment = new TimePicker(tvStartTime);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvStartTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
                }, 100);
            }
        });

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
                }, 100);
            }
        });

        // A start change moves the end to keep the range valid. It runs only when no automatic
        // change is in progress and some assignee carries dependent id 8.
        tvStartDate.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    if (!onDurationChanged && !isOnSetDateTime && checkEmployeeAssignee()) {
                        setEndDateTime();
                    }
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvStartDate : afterTextChanged", e.getMessage());
                }
            }
        });

        // The same guard, written as an early return. onDurationChanged blocks it so that an end
        // date set from the duration does not bounce back.
        tvStartTime.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    if (onDurationChanged || isOnSetDateTime || !checkEmployeeAssignee()) {
                        return;
                    }
                    setEndDateTime();
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvStartTime : afterTextChanged", e.getMessage());
                }

            }
        });

        // An end change works the other way: setStartDateTimeOrDuration may move the start,
        // recompute the duration or raise the dependency alert. Here onSetStartDate takes the
        // place of onDurationChanged, so an end written while the dependency start is applied is
        // ignored.
        tvEndDate.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    if (!onSetStartDate && !isOnSetDateTime && checkEmployeeAssignee()) {
                        setStartDateTimeOrDuration();
                    }
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvEndDate : afterTextChanged", e.getMessage());
                }
            }
        });

        tvEndTime.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                try {
                    if (!onSetStartDate && !isOnSetDateTime && checkEmployeeAssignee()) {
                        setStartDateTimeOrDuration();

                    }
                } catch (ParseException e) {
                    logger.log("CreateTasks", "onCreateView :: tvEndTime : afterTextChanged", e.getMessage());
                }
            }
        });

        // Leaving the duration field with a project associated recomputes the dates. An empty
        // field is refilled from the current start and end; any other value moves the end by that
        // many work hours from the start. onDurationChanged is set first so the start watchers
        // cannot undo the result.
        etEstimatedDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isProjectAssociated && checkEmployeeAssignee()) {
                    onDurationChanged = true;
                    try {
                        String duration = etEstimatedDuration.getText().toString().trim();
                        if ("".equals(duration)) {
                            setDurationWithStartAndEndDate();
                        } else {
                            setEndDateByStartDateAndDuration();
                        }
                    } catch (ParseException e) {
                        logger.log("CreateTasks", "etEstimatedDuration setOnFocusChangeListener", e.getMessage());
                    }
                }
            }
        });
        // Opens the tag picker in the right-hand container on the back stack, sharing addedList
        // and removedList so onTagSelect receives the result. Without a connection, the icon is
        // made unclickable and the connection notice is shown.
        iv_tags.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    Tags tags = new Tags();
                    tags.initTags(CreateTasks.this, AppConstants.OBJECT_ACTIVITIES, "Tags", llLabelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Tags");
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    bundle.putBoolean("isFromActivity", true);
                    bundle.putBoolean("isCreate", true);
                    tags.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, tags, "Tags");
                    transaction.addToBackStack("Tags");
                    transaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        iv_add_dependency.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    Tags dependencies = new Tags();
                    // The dependent task picker reports back through onTagSelect with fromObj
                    // Tasks. It receives the project id, the edited task's id and the current
                    // dependent ids, wrapped in a JSON object under the key id.
                    dependencies.initTags(CreateTasks.this, AppConstants.OBJECT_PROJECTS, "Tasks", llDependencyContainer, addedDependentTasks, removedDependentTasks, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Tasks");
                    bundle.putString("projectId", projectId);
                    String activityId = null;
                    // Only an edited task has an id to pass; a new task sends null.
                    if ("Edit".equals(activityAction)) {
                        activityId = viewTaskData.optString("activityId");
                    }
                    bundle.putString("activityId", activityId);
                    JSONObject dependentTasks = new JSONObject();
                    JSONArray taskIds = new JSONArray(dependentTaskIds);
                    try {
                        dependentTasks.put("id", taskIds);
                    } catch (JSONException e) {
                        logger.log("CreateTasks", "onCreateView :: iv_add_dependency :: onClick", e.getMessage());
                    }
                    bundle.putString("dependencyTaskIds", dependentTasks.toString());
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    bundle.putBoolean("isFromActivity", true);
                    bundle.putBoolean("isCreate", false);
                    dependencies.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, dependencies, "DependentTasks");
                    transaction.addToBackStack("DependentTasks");
                    transaction.commit();

                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        iv_assignee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    AttendeesAndAssociation appointment = new AttendeesAndAssociation();
                    // The assignee picker works directly on the assignee container, whose rows
                    // checkEmployeeAssignee, getEmployeeWorkShift and getAssigneeObjectArray read
                    // later.
                    appointment.initAttendeesAndAssociation(llAttendeesContainer, "Attendees", CreateTasks.this, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Attendees");
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    appointment.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, appointment, "AttendeesAssociation");
                    transaction.addToBackStack("AttendeesAssociation");
                    transaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // The association picker receives the starting checked ids and whether a project is
        // associated. This fragment is passed for both listener arguments, so updateAssociate and
        // deleteAssociate can react to changes.
        iv_associatedWith.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                if (commonUtil.isConnectingToInternet()) {
                    AttendeesAndAssociation appointment = new AttendeesAndAssociation();
                    appointment.initAttendeesAndAssociation(llAssociateContainer, "TaskAssociation", CreateTasks.this, CreateTasks.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Association");
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    bundle.putStringArrayList("TagsChecked", associateIds);
                    bundle.putBoolean("isProjectAssociated", isProjectAssociated);
                    appointment.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, appointment, "AttendeesAssociation");
                    transaction.addToBackStack("AttendeesAssociation");
                    transaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // Setting an adapter fires one selection callback, and firstTime skips it. Only later user
        // picks hide the keyboard and briefly focus the spinner, which pulls focus away from the
        // text fields.
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstTime) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    spStatus.setFocusableInTouchMode(true);
                    spStatus.requestFocus();
                    spStatus.setFocusableInTouchMode(false);
                    spStatus.clearFocus();
                }
                firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstTime) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    spPriority.setFocusableInTouchMode(true);
                    spPriority.requestFocus();
                    spPriority.setFocusableInTouchMode(false);
                    spPriority.clearFocus();
                }
                firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstTime) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    spCategory.setFocusableInTouchMode(true);
                    spCategory.requestFocus();
                    spCategory.setFocusableInTouchMode(false);
                    spCategory.clearFocus();
                }
                firstTime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * In this method it used to show the menu.<br/>
     * <i>(Note: This would be called only when its parent will support showing
     * of optionsMenu, via,
     * {@link android.support.v4.app.Fragment#setHasOptionsMenu}.</i>
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu is registered here, once the activity exists, so onCreateOptionsMenu can add
        // the create or update action.
        setHasOptionsMenu(true);
    }

    /**
     * Reacts to an end date or time change. On a new project task with dependencies, an end before
     * the start only raises an alert naming the dependencies' latest end date, and the alert's
     * reply recomputes the end. Otherwise a project task whose end is at or before the start has
     * its start moved back when there are no dependencies or when editing; every other project
     * case recomputes the duration. A task without a project has its start moved back.
     */
    private void setStartDateTimeOrDuration() throws ParseException {

        Date startDateTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        Date endDateTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        String alertPopUpDate;
        // taskEndDate comes from the last getMaximumEndDateByTaskIds reply, which is requested
        // whenever dependencies are picked or removed.
        if (endDateTime.before(startDateTime) && isProjectAssociated && dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) {
            SimpleDateFormat popupDisplayFormat = new SimpleDateFormat(userDateFormat + " hh:mm a");
            alertPopUpDate = popupDisplayFormat.format(taskEndDate);
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", "Please change to a later date. Dependencies will be completed on " + alertPopUpDate.toUpperCase(Locale.getDefault()), 1, this, "DependencyDateError", 0, null);
        } else if (isProjectAssociated && !onDurationChanged && !isOnSetDateTime) {
            if ((dependentTaskIds.size() == 0 || "Edit".equals(activityAction)) && endDateTime.compareTo(startDateTime) <= 0) {
                setStartDateAndTime(isProjectAssociated);
            } else {
                setDurationWithStartAndEndDate();
            }
        } else if (!onDurationChanged && !isOnSetDateTime) {
            setStartDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Reacts to a start change. An edited project task keeps its end and gets a new duration, and
     * a new project task gets its end from the start plus the duration in work hours. A task
     * without a project has its end pushed past the start when needed.
     */
    private void setEndDateTime() throws ParseException {
        if (isProjectAssociated && "Edit".equals(activityAction)) {
            setDurationWithStartAndEndDate();
        } else if (isProjectAssociated) {
            setEndDateByStartDateAndDuration();
        } else {
            setEndDateAndTime(isProjectAssociated);
        }
    }

    /**
     * Moves the end after the start when the start is at or after the end, or always when
     * isOnProjectAdded is true. Without a project, a start of 10:00 AM and an end of 09:00 AM give
     * an end of 10:30 AM, the fixed 30 minutes. With a project, the end is the start plus the
     * estimated hours in clock time, so 1.5 hours adds 90 minutes.
     */
    private void setEndDateAndTime(boolean isOnProjectAdded) throws ParseException {
        Date startDateTime = null, endDateTime = null;
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDateTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDateTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        if ((startDateTime != null && endDateTime != null && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime)) && !isOnSetDateTime) || isOnProjectAdded) {
            // The write is marked as automatic before the end fields change, so the end watchers
            // do not answer it.
            isOnSetDateTime = true;
            Calendar addTime = Calendar.getInstance();
            addTime.setTime(startDateTime);
            int duration = 30;
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                Double estimateDuration = Double.parseDouble(etEstimatedDuration.getText().toString());
                // The cast truncates: 0.33 hours becomes 19 minutes, not 19.8.
                duration = (int) (estimateDuration * 60);
                addTime.add(Calendar.MINUTE, duration);
            } else if (endDateTime != null && endDateTime.before(startDateTime)) {
                addTime.add(Calendar.MINUTE, duration);
            }
            tvEndDate.setText(displayDateFormat.format(addTime.getTime()));
            tvEndTime.setText(displayTimeFormat.format(addTime.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDateTime != null && endDateTime != null && startDateTime.before(endDateTime) && isOnSetDateTime) { // Reset
            // boolean
            // variable
            isOnSetDateTime = false;
        }
    }

    /**
     * Mirror of setEndDateAndTime that moves the start before the end. A project task whose start
     * is after the end is counted back from the end through the work shift; with shift 9 to 18, an
     * end of 11:00 AM and 3 hours give 5:00 PM of the previous working day. A project task in
     * other cases gets the end minus the estimated clock time. A task without a project gets the
     * end minus 30 minutes when its start was later, or the end itself when the two were equal.
     */
    private void setStartDateAndTime(boolean isOnProjectAdded) throws ParseException {
        Date startDateTime = null, endDateTime = null;
        if (!"".equals(tvStartDate.getText().toString()) && !"".equals(tvStartTime.getText().toString())) {
            startDateTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        }
        if (!"".equals(tvEndDate.getText().toString()) && !"".equals(tvEndTime.getText().toString())) {
            endDateTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        }
        if ((startDateTime != null && endDateTime != null && (endDateTime.before(startDateTime) || endDateTime.equals(startDateTime)) && !isOnSetDateTime) || isOnProjectAdded) {
            isOnSetDateTime = true;
            Calendar addTime = Calendar.getInstance();
            addTime.setTime(endDateTime);
            int duration = 30;
            if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated && startDateTime != null && startDateTime.after(endDateTime)) {
                Double estimateDuration = Double.parseDouble(etEstimatedDuration.getText().toString());
                duration = (int) (estimateDuration * 60);
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if (workShift == null) {
                    workShift = defaultConstants.getDefaultWorkshift();
                }
                if (workShift != null) {
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTime(endDateTime);
                    Date startDate = getStartDateByWorkShitAndDuration(endDateCal, duration, workShift, holidaysList, true);
                    addTime.setTime(startDate);
                } else {
                    addTime.add(Calendar.MINUTE, -duration);
                }
            } else if (!"".equals(etEstimatedDuration.getText().toString()) && isProjectAssociated) {
                Double estimateDuration = Double.parseDouble(etEstimatedDuration.getText().toString());

                addTime.add(Calendar.MINUTE, -(int) (estimateDuration * 60));
            } else if (startDateTime != null && startDateTime.after(endDateTime)) {
                addTime.add(Calendar.MINUTE, -duration);
            }
            tvStartDate.setText(displayDateFormat.format(addTime.getTime()));
            tvStartTime.setText(displayTimeFormat.format(addTime.getTime()).toUpperCase(Locale.getDefault()));
        } else if (startDateTime != null && endDateTime != null && endDateTime.after(startDateTime) && isOnSetDateTime) { // Reset
            // boolean
            // variable
            isOnSetDateTime = false;
        }
    }

    /**
     * Loads the activity settings into the global config, then fills the spinners. Edit mode uses
     * the edited task's codes; the other modes use the enabled lists.
     */
    private void setDefaultData(String configData) {
        VelvizaGlobalConfigData.activityConfigData.setActivityConfigDataValues(configData, true);
        if ("Edit".equals(activityAction)) {
            if (taskData != null) {
                try {
                    viewTaskData = new JSONObject(taskData);
                    updateDropDownValues(viewTaskData, false);
                    AppCommonUtil.setFocusToField(etName);
                } catch (JSONException e) {
                    logger.log("CreateTasks", "setDefaultData", e.getMessage());
                }
            }
        } else {
            AppCommonUtil.FillDropDownData priorityAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, defaultConstants.getPrioritiesEnabled());
            spPriority.setAdapter(priorityAdapter);
            List<DropDown> status = defaultConstants.getStatusEnabled();
            int selectPos = 0;
            if (status != null) {
                // There is no break, so when several statuses have type code 1 the last one is
                // selected; when none has it, position 0 stays selected.
                for (int statusIndex = 0; statusIndex < status.size(); statusIndex++) {
                    if ("1".equals(status.get(statusIndex).getTypeCode())) {
                        selectPos = statusIndex;
                    }
                }
            }

            AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, status);
            spStatus.setAdapter(statusAdapter);
            spStatus.setSelection(selectPos);

            // A Select One placeholder goes first, so category position 0 means no category, which
            // is what createTaskJson expects.
            List<DropDown> categoryList = new ArrayList<>();
            AppCommonUtil.getEmptyData(categoryList, "Select One");
            categoryList.addAll(defaultConstants.getCategoriesEnabled());
            AppCommonUtil.FillDropDownData categoryAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, categoryList);
            spCategory.setAdapter(categoryAdapter);
        }
        AppCommonUtil.setFocusToField(etName);
    }

    /**
     * Rebuilds the status, priority and category spinners from the full lists, keeping the enabled
     * entries plus the one saved on the task. With isUpdateData false, the codes in activityObject
     * become the saved defaults. With isUpdateData true, as after a settings update,
     * activityObject is only the current form state and the saved defaults stay as they were. A
     * priority the task used that has since been disabled therefore stays listed and selected,
     * while other disabled priorities drop out.
     */
    private void updateDropDownValues(JSONObject activityObject, boolean isUpdateData) throws JSONException {
        List<DropDown> statuses = defaultConstants.getStatusList();
        int statusSelected = 0;
        if (statuses != null) {
            String statusCode;
            if (activityObject.has("statusCode")) {
                statusCode = activityObject.getString("statusCode");
            } else {
                statusCode = "";
            }
            if (!isUpdateData) {
                defaultStatus = statusCode;
            }
            List<DropDown> statusList = new ArrayList<>();
            boolean isStatusSelected = false;
            for (int statusIndex = 0; statusIndex < statuses.size(); statusIndex++) {
                DropDown status = statuses.get(statusIndex);
                if (status.isEnabled() || defaultStatus.equals(status.getTypeCode())) {
                    statusList.add(status);
                    if (statusCode.equals(status.getTypeCode())) {
                        statusSelected = statusList.indexOf(status);
                        isStatusSelected = true;
                    } else if ("1".equals(status.getTypeCode()) && !isStatusSelected) {
                        statusSelected = statusList.indexOf(status);
                    }
                }
            }
            AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, statusList);
            spStatus.setAdapter(statusAdapter);
            spStatus.setSelection(statusSelected);
        }
        List<DropDown> priorities = defaultConstants.getPriorityList();
        int prioritySelected = 0;
        // When no priority matches the task's code, position 0 stays selected.
        if (priorities != null) {
            String priorityCode;
            if (activityObject.has("priorityCode")) {
                priorityCode = activityObject.getString("priorityCode");
            } else {
                priorityCode = "";
            }
            if (!isUpdateData) {
                defaultPriority = priorityCode;
            }
            List<DropDown> priorityList = new ArrayList<>();
            for (int priorityIndex = 0; priorityIndex < priorities.size(); priorityIndex++) {
                DropDown priority = priorities.get(priorityIndex);
                if (priority.isEnabled() || defaultPriority.equals(priority.getTypeCode())) {
                    priorityList.add(priority);
                    if (priorityCode.equals(priority.getTypeCode())) {
                        prioritySelected = priorityList.indexOf(priority);
                    }
                }
            }
            AppCommonUtil.FillDropDownData priorityAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, priorityList);
            spPriority.setAdapter(priorityAdapter);
            spPriority.setSelection(prioritySelected);
        }
        // Categories are matched by id rather than type code. The placeholder stays at index 0
        // even when the category list is missing, so the spinner always has at least one entry.
        List<DropDown> categories = defaultConstants.getCategoryList();
        List<DropDown> categoryList = new ArrayList<>();
        AppCommonUtil.getEmptyData(categoryList, "Select One");
        int categorySelected = 0;
        if (categories != null) {
            String categoryId;
            if (activityObject.has("categoryId")) {
                categoryId = activityObject.getString("categoryId");
            } else {
                categoryId = "";
            }
            if (!isUpdateData) {
                defaultCategory = categoryId;
            }
            for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
                DropDown category = categories.get(categoryIndex);
                if (category.isEnabled() || defaultCategory.equals(category.getId())) {
                    categoryList.add(category);
                    if (categoryId.equals(category.getId())) {
                        categorySelected = categoryList.indexOf(category);
                    }
                }
            }
        }

        AppCommonUtil.FillDropDownData categoryAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, categoryList);
        spCategory.setAdapter(categoryAdapter);
        spCategory.setSelection(categorySelected);
    }

    /**
     * Appends one reminder row with a count and a unit. A new row starts at 10 with the first
     * unit, Minutes, and a stored reminder replaces both. A stored duration of 15.0 is shown as
     * 15, while 2.5 is kept. The unit is matched case-insensitively against Minutes, Hours, Days
     * and Weeks and stays at the first entry when nothing matches.
     */
    private void renderReminderView(JSONObject reminderObject, Boolean isKeyFocused) throws JSONException {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        final Spinner sp_timePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());
        if (isKeyFocused) {
            AppCommonUtil.setFocusToField(et_time);
        }
        ImageView ivDeleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");
        AppCommonUtil.FillCustomDropDown timePeriodAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, timePeriodList);
        sp_timePeriod.setAdapter(timePeriodAdapter);

        // The delete icon removes its own row. Reminders are read from the container when the body
        // is built, so a removed row is never sent.
        ivDeleteRemindMe.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    et_time.setText("");
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    etName.clearFocus();
                }

            }
        });

        if (reminderObject != null) {
            String duration;
            if (reminderObject.has("duration")) {
                duration = reminderObject.getString("duration");
            } else {
                duration = "10";
            }
            String durationType;
            if (reminderObject.has("durationType")) {
                durationType = reminderObject.getString("durationType");
            } else {
                durationType = "";
            }
            // The stored duration is numeric text or empty. Comparing it with its floor shows
            // whether it is whole, and a whole value is shown without decimals.
            int compareDuration = "".equals(duration.trim()) ? 0 : Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration)));
            if ("".equals(duration.trim())) {
                duration = "0";
            } else if (compareDuration == 0) {
                duration = "" + (int) Double.parseDouble(duration);
            }
            et_time.setText(duration);
            et_time.setSelection(et_time.getText().length());
            for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod.getCount(); durationTypeIndex++) {
                String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);
                if (durationType.equalsIgnoreCase(type)) {
                    sp_timePeriod.setSelection(durationTypeIndex);
                    break;
                }
            }
        }

    }

    /**
     * Entry point of the create and update action. A duration still being typed has not lost focus
     * yet, so the focus listener's recalculation runs first. The body is then built and checked.
     * New and Add post it as a new task. Edit first adds the removed tags, assignees and
     * associations to it.
     */
    private void createTask() throws JSONException {
        if (etEstimatedDuration.hasFocus() && isProjectAssociated) {
            onDurationChanged = true;
            try {
                String duration = etEstimatedDuration.getText().toString().trim();
                if ("".equals(duration)) {
                    setDurationWithStartAndEndDate();
                } else {
                    setEndDateByStartDateAndDuration();
                }
            } catch (ParseException e) {
                logger.log("CreateTasks", "etEstimatedDuration setOnFocusChangeListener", e.getMessage());
            }

        }
        taskJson = createTaskJson();
        if (taskJson != null) {
            if ("New".equals(activityAction) || "Add".equals(activityAction)) {
                createTask(taskJson.toString());
            } else if ("Edit".equals(activityAction)) {
                taskJson = getRemovedObjectsList(taskJson);
                // A project task set to status code 4 first goes through the dependency check,
                // whose reply continues with updateTask; every other edit is sent at once.
                if (taskJson.has("statusCode") && "4".equals(taskJson.getString("statusCode")) && isProjectAssociated) {
                    isDependencyTasksCompleted(String.valueOf(activityId));
                } else {
                    updateTask(taskJson.toString());
                }
            }
        }
    }

    /**
     * The reply comes back to onHttpResponse under isDependencyTasksCompleted. An answer of N
     * shows an alert, and any other answer continues with updateTask using the stored taskJson.
     */
    private void isDependencyTasksCompleted(String activityId) {
        String url = "dao/v5/projects?a=isDependencyTasksCompleted";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("taskId", activityId));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "get", "isDependencyTasksCompleted", false);
    }

    /**
     * Sends the edited task with the changed attribute names and the flags for tags, assignees and
     * associations. Project tasks also send the project object id and whether dependencies were
     * added or removed. attributeName must already have been built by createTaskJson in edit mode.
     */
    private void updateTask(String taskJson) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("taskData", taskJson));
        params.add(new VelvizaNameValuePair("actType", associationType));
        params.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        if (isProjectAssociated) {
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
            params.add(new VelvizaNameValuePair("hasProjectAssociation", "" + isProjectAssociated));
            params.add(new VelvizaNameValuePair("isDependencyAdded", "" + isDependencyAdded));
            params.add(new VelvizaNameValuePair("isDependencyRemoved", "" + isDependencyRemoved));
        }
        params.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        params.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
        params.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
        params.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateTask&ac=common", params, this, "POST", "updateTask", false, true);
    }

    /**
     * Checks and serialises the form. A missing name, assignee or association returns null after
     * an alert, but only when isCreateClicked is true, so onSettingsUpdated can call it just to
     * capture the current selections. The code treats the last child of each container as not an
     * entry, so a count of 1 means no entries.
     */
    private JSONObject createTaskJson() throws JSONException {
        String subject = etName.getText().toString().trim();
        AlertDialogUtil alertDialog = new AlertDialogUtil();
        JSONObject taskJson;
        if ("".equals(subject) && isCreateClicked) {
            alertDialog.alertDialogBuilder(context, "Alert", "Please enter task name.", 1, this, "MandatoryCheck", 0, etName);
            taskJson = null;
        } else if (llAttendeesContainer.getChildCount() == 1 && isCreateClicked) {
            alertDialog.alertDialogBuilder(context, "Alert", "Please add at least one assigned to.", 1, this, "MandatoryCheck", 0, llAttendeesContainer);
            taskJson = null;
        } else if (llAssociateContainer.getChildCount() == 1 && isCreateClicked) {
            alertDialog.alertDialogBuilder(context, "Alert", "Please select at least one associated with.", 1, this, "MandatoryCheck", 0, llAssociateContainer);
            taskJson = null;
        } else {
            taskJson = new JSONObject();
            taskJson.put("subject", subject);
            taskJson.put("description", etDescription.getText().toString().trim());
            taskJson.put("startDate", tvStartDate.getText().toString().trim());
            taskJson.put("endDate", tvEndDate.getText().toString().trim());

            // Time text must be hours and minutes, a space, then AM or PM, as displayTimeFormat
            // writes it. 12:15 AM becomes meridian 0, hour 0, minute 15, and 03:40 PM becomes
            // meridian 1, hour 03, minute 40. Only 12 AM is changed to hour 0; 12 PM stays 12 with
            // meridian 1.
            String[] startTime = tvStartTime.getText().toString().split(" ");
            String[] endTime = tvEndTime.getText().toString().split(" ");
            String startTimeHour = null;
            String startTimeMeridian;
            String[] startTiming;
            String[] endTiming;
            String startFormat = startTime[0];
            if (startTime[1].equalsIgnoreCase("AM")) {
                startTimeMeridian = "0";
            } else {
                startTimeMeridian = "1";
            }
            taskJson.put("startTimeMeridian", startTimeMeridian);
            startTiming = startFormat.split(":");
            startTimeHour = startTiming[0];
            if ("0".equals(startTimeMeridian) && "12".equals(startTimeHour)) {
                startTimeHour = "0";
            }
            taskJson.put("startTimeHour", startTimeHour);
            taskJson.put("startTimeMinute", startTiming[1]);
            String endFormat = endTime[0];
            String endTimeMeridian;
            if (endTime[1].equalsIgnoreCase("AM")) {
                endTimeMeridian = "0";
            } else {
                endTimeMeridian = "1";
            }
            taskJson.put("endTimeMeridian", endTimeMeridian);
            endTiming = endFormat.split(":");
            String endTimeHour;
            endTimeHour = endTiming[0];
            if ("0".equals(endTimeMeridian) && "12".equals(endTimeHour)) {
                endTimeHour = "0";
            }
            taskJson.put("endTimeHour", endTimeHour);
            taskJson.put("endTimeMinute", endTiming[1]);
            taskJson.put("isBillable", billable.isChecked() ? "Y" : "N");
            DropDown statusObj = (DropDown) spStatus.getSelectedItem();
            if (statusObj != null) {
                taskJson.put("statusName", statusObj.getName());
                taskJson.put("statusId", statusObj.getId());
                taskJson.put("statusCode", statusObj.getTypeCode());
            }
            DropDown priorityObj = (DropDown) spPriority.getSelectedItem();
            if (priorityObj != null) {
                taskJson.put("priorityId", priorityObj.getId());
                taskJson.put("priorityCode", priorityObj.getTypeCode());
                taskJson.put("priorityName", priorityObj.getName());
            }
            // Position 0 is the placeholder. Putting a null value removes the key from an Android
            // JSONObject, so no category fields are sent in that case.
            String categoryId = null, categoryName = null;
            if (spCategory.getSelectedItemPosition() != 0) {
                DropDown categoryObj = (DropDown) spCategory.getSelectedItem();
                if (categoryObj != null) {
                    categoryId = categoryObj.getId();
                    categoryName = categoryObj.getName();
                }
            }
            taskJson.put("categoryId", categoryId);
            taskJson.put("categoryName", categoryName);
            taskJson.put("objectId", String.valueOf(objectId));
            String estDuration = etEstimatedDuration.getText().toString().trim();
            // Edit lists the attributes the server should update, and getRemovedObjectsList
            // appends to the list later. New and Add tasks read their labels from the tag
            // container here instead, while edits send labels through getRemovedObjectsList.
            if ("Edit".equals(activityAction)) {
                attributeName = new JSONArray();
                attributeName.put("subject");
                attributeName.put("description");
                attributeName.put("startDate");
                attributeName.put("startTimeHour");
                attributeName.put("endDate");
                attributeName.put("endTimeHour");
                attributeName.put("duration");
                attributeName.put("statusCode");
                attributeName.put("priorityCode");
                attributeName.put("categoryId");
                attributeName.put("isBillable");
                attributeName.put("labels");
                attributeName.put("isRemindMeEnabled");
                attributeName.put("assignedToObjects");
                attributeName.put("associatedObjects");
                if (!"".equals(estDuration) && !".".equals(estDuration)) {
                    // The field holds hours and the request carries minutes, so 1.5 becomes 90.0.
                    // A lone dot is skipped because it cannot be parsed as a number.
                    double durationCal = Double.parseDouble(estDuration);
                    taskJson.put("duration", durationCal * 60);
                }
            } else {
                if (!"".equals(estDuration) && !".".equals(estDuration)) {
                    double durationCal = Double.parseDouble(estDuration);
                    taskJson.put("duration", durationCal * 60);
                }
                taskJson = commonUtil.retrieveTagData(taskJson, llLabelContainer, false);
            }
            taskJson.put("activityType", "Task");
            JSONArray documentIds = new JSONArray();
            taskJson.put("documentIds", documentIds);
            // referenceObjectId is always the caller's record id. documentIds always goes out as
            // an empty array.
            taskJson.put("referenceObjectId", String.valueOf(objectRefId));
            taskJson.put("associatedObjects", getAssociationObjectsArray());
            taskJson.put("assigneeDetails", getAssigneeObjectArray());
            JSONArray dependencies = new JSONArray();
            JSONArray removedDependencies = new JSONArray();
            // Dependency lists are filled only for project tasks; otherwise both arrays go out
            // empty.
            if (isProjectAssociated) {
                dependencies = getDependencies(llDependencyContainer);
                if (removedDependentTasks != null && removedDependentTasks.size() != 0) {
                    for (Map.Entry<String, DropDown> e : removedDependentTasks.entrySet()) {
                        JSONObject removedTask = new JSONObject();
                        DropDown removedTaskDependent = e.getValue();
                        removedTask.put("taskId", removedTaskDependent.getId());
                        removedTask.put("taskName", removedTaskDependent.getName());
                        removedDependencies.put(removedTask);
                    }
                }
            }
            taskJson.put("dependees", dependencies);
            taskJson.put("removedDependees", removedDependencies);
            // taskDuration carries the raw hours text alongside duration in minutes.
            taskJson.put("taskDuration", estDuration);
            JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer);
            taskJson.put("reminders", reminders);

            // isRemindMeEnabled is Y when at least one reminder row was read and N otherwise.
            if (reminders.length() != 0) {
                taskJson.put("isRemindMeEnabled", "Y");
            } else {
                taskJson.put("isRemindMeEnabled", "N");
            }
        }
        return taskJson;
    }

    /**
     * Returns true when any assignee row carries dependent id 8, the id given to the signed-in
     * employee. Each row's second child is a TextView tagged with its DropDown, and the last child
     * is not read.
     */
    private boolean checkEmployeeAssignee() {
        boolean isEmployeeAssigned = false;
        for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
            LinearLayout attendeesChild = (LinearLayout) llAttendeesContainer.getChildAt(i);
            TextView attendees = (TextView) attendeesChild.getChildAt(1);
            if ("8".equals(((DropDown) attendees.getTag()).getDependentId())) {
                isEmployeeAssigned = true;
                break;
            } else {
                isEmployeeAssigned = false;
            }
        }
        return isEmployeeAssigned;
    }

    /**
     * Builds one server entry per assignee row, skipping the container's last child.
     */
    private Object getAssigneeObjectArray() throws JSONException {
        JSONArray employees = new JSONArray();
        for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
            LinearLayout attendeesChild = (LinearLayout) llAttendeesContainer.getChildAt(i);
            TextView attendees = (TextView) attendeesChild.getChildAt(1);
            DropDown attendeesObject = (DropDown) attendees.getTag();
            JSONObject commonJsonObject = getAssigneeObject(attendeesObject);
            employees.put(commonJsonObject);

        }
        return employees;
    }

    /**
     * Maps an assignee to objectId, objectRefId and objectRefName. As a side effect, any entry
     * with the same id is dropped from removedAssignee, so an assignee removed and then picked
     * again is not sent as removed. createTaskJson builds the assignee array before
     * getRemovedObjectsList reads that list.
     */
    private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
        JSONObject commonJsonObject = new JSONObject();
        commonJsonObject.put("objectId", attendeesObject.getDependentId());
        commonJsonObject.put("objectRefId", attendeesObject.getId());
        commonJsonObject.put("objectRefName", attendeesObject.getName());
        if (removedAssignee != null) {
            for (int removedAttendeeIndex = removedAssignee.size() - 1; removedAttendeeIndex >= 0; removedAttendeeIndex--) {
                DropDown removedAttendeeObject = removedAssignee.get(removedAttendeeIndex);
                if (removedAttendeeObject.getId().equals(attendeesObject.getId())) {
                    removedAssignee.remove(removedAttendeeObject);
                }

            }
        }
        return commonJsonObject;
    }

    private Object getAssociationObjectsArray() throws JSONException {
        JSONArray objectIds = new JSONArray();
        for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
            LinearLayout associatesChild = (LinearLayout) llAssociateContainer.getChildAt(i);
            TextView associates = (TextView) associatesChild.getChildAt(1);
            DropDown associatesObject = (DropDown) associates.getTag();
            JSONObject commonJsonObject = getAssociateObject(associatesObject);
            objectIds.put(commonJsonObject);
        }
        return objectIds;
    }

    /**
     * Maps an association row to the server shape and, like getAssigneeObject, drops matching
     * entries from removedAssociates. On an email screen with association type Emails, it changes
     * the associationType field itself to email and sends object id 177, and later calls see that
     * change.
     */
    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        JSONObject associateObject = new JSONObject();
        if (objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObject.put("objectId", "177");
        } else {
            associateObject.put("objectId", associatesObject.getDependentId());
        }
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName", associatesObject.getName());
        // objectName comes from the caller's association type for object id 6 and email screens
        // outside edit mode, with Calendar sent as Appointment and Call Logs as Call Log. It comes
        // from the row's type for dependent id 6 or for edited rows with id 177, and otherwise
        // from the app name map.
        if ((objectId == 6L || objectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals(activityAction)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equalsIgnoreCase(associationType)) {
                associationType = "Call Log";
            }
            associateObject.put("objectName", associationType);
        } else if ("6".equals(associatesObject.getDependentId()) || ("177".equals(associatesObject.getDependentId()) && "Edit".equals(activityAction))) {
            associateObject.put("objectName", associatesObject.getType());
        } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
            associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
        }
        if (removedAssociates != null) {
            for (int removedAssociatedIndex = removedAssociates.size() - 1; removedAssociatedIndex >= 0; removedAssociatedIndex--) {
                DropDown removedAssociatesObject = removedAssociates.get(removedAssociatedIndex);
                if (removedAssociatesObject.getId().equals(associatesObject.getId())) {
                    removedAssociates.remove(removedAssociatedIndex);
                }

            }
        }
        return associateObject;
    }

    /**
     * Reads each dependency row's view with id text and its DropDown tag. Rows without a tag are
     * skipped, and the container's last child is left out as in the other containers.
     */
    private JSONArray getDependencies(ViewGroup dependencyContainer) throws JSONException {
        JSONArray dependencies = new JSONArray();
        if (dependencyContainer != null) {
            for (int dependencyIndex = 0; dependencyIndex < dependencyContainer.getChildCount() - 1; dependencyIndex++) {
                View dependencyTask = dependencyContainer.getChildAt(dependencyIndex).findViewById(R.id.text);
                DropDown dependencyObject = (DropDown) dependencyTask.getTag();
                if (dependencyObject != null) {
                    JSONObject dependencyData = new JSONObject();
                    dependencyData.put("taskId", dependencyObject.getId());
                    dependencyData.put("taskName", dependencyObject.getName());
                    dependencies.put(dependencyData);
                }
            }
        }
        return dependencies;
    }

    /**
     * Adds the edit-only change lists to the body: newly added labels, removed labels, removed
     * associations and removed assignees. Each sets its updateTask flag or attribute name only
     * when the list is non-empty.
     */
    private JSONObject getRemovedObjectsList(JSONObject taskJson) throws JSONException {
        JSONArray removedLabels = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addedLabels = commonUtil.retrieveAddedTags(llLabelContainer);
        if (addedLabels.length() != 0) {
            isAddTag = true;
            taskJson.put("labels", addedLabels);
            attributeName.put("labels");
        }
        if (removedLabels.length() != 0) {
            isRemoveTag = true;
            taskJson.put("removeLabels", removedLabels);
        }
        JSONArray removedAssociate = new JSONArray();
        if (removedAssociates != null) {
            List<DropDown> removedAssociatesList = new ArrayList<>(removedAssociates);
            for (int removedAssociatedIndex = 0; removedAssociatedIndex < removedAssociatesList.size(); removedAssociatedIndex++) {
                DropDown associatesObject = removedAssociatesList.get(removedAssociatedIndex);
                JSONObject removedAssociates = getAssociateObject(associatesObject);
                removedAssociate.put(removedAssociates);
            }
            if (removedAssociate.length() != 0) {
                taskJson.put("removeAssociatedObjects", removedAssociate);
                attributeName.put("removeAssociatedObjects");
            }
        }
        JSONArray removedAssignees = new JSONArray();
        if (removedAssignee != null) {
            List<DropDown> removedAssigneeList = new ArrayList<>(removedAssignee);
            for (int removedAssigneeIndex = 0; removedAssigneeIndex < removedAssigneeList.size(); removedAssigneeIndex++) {
                DropDown associatesObject = removedAssigneeList.get(removedAssigneeIndex);
                JSONObject removedAssignee = getAssigneeObject(associatesObject);
                removedAssignees.put(removedAssignee);
            }
            if (removedAssignees.length() != 0) {
                taskJson.put("removeAssigneeDetails", removedAssignees);
                attributeName.put("removeAssigneeDetails");
            }
        }
        return taskJson;
    }

    /**
     * Fills the form from the stored task. Each date arrives as a date, a time and a meridian
     * separated by spaces, so splitting on spaces gives the date field and, upper-cased, the time
     * field, for example 10:30 AM. The created-by row is hidden in this mode.
     */
    private void renderTaskEditData(JSONObject viewObject) throws JSONException {
        String subject;
        if (viewObject.has("subject")) {
            subject = viewObject.getString("subject");
        } else {
            subject = "";
        }
        etName.setText(subject.trim());
        etName.setSelection(etName.getText().length());
        etDescription.setText(viewObject.has("description") ? viewObject.getString("description") : "");
        etDescription.setSelection(etDescription.getText().length());
        String startDate;
        if (viewObject.has("startDate")) {
            startDate = viewObject.getString("startDate");
        } else {
            startDate = "";
        }
        String endDate;
        if (viewObject.has("endDate")) {
            endDate = viewObject.getString("endDate");
        } else {
            endDate = "";
        }
        if (startDate != null && endDate != null) {
            String[] stDate = startDate.split(" ");
            String[] enDate = endDate.split(" ");
            tvStartDate.setText(stDate[0]);
            tvEndDate.setText(enDate[0]);
            tvStartTime.setText((stDate[1] + " " + stDate[2]).toUpperCase(Locale.getDefault()));
            tvEndTime.setText((enDate[1] + " " + enDate[2]).toUpperCase(Locale.getDefault()));
        }
        String billableString;
        if (viewObject.has("isBillable")) {
            billableString = viewObject.getString("isBillable");
        } else {
            billableString = "";
        }
        billable.setChecked("Y".equalsIgnoreCase(billableString));

        String estDuration;
        if (viewObject.has("duration")) {
            estDuration = viewObject.getString("duration");
        } else {
            estDuration = "";
        }

        if ("".equals(estDuration.trim())) {
            estDuration = "0";
        }

        // The stored duration is in minutes and is shown in hours with two decimals, so 90 becomes
        // 1.50; zero or a missing value is shown as 0.
        double duration = Double.parseDouble(estDuration) / 60;
        if (duration == 0) {
            etEstimatedDuration.setText("0");
        } else {
            etEstimatedDuration.setText(String.format("%.2f", Double.parseDouble(BigDecimal.valueOf(duration).toPlainString())));
        }

        etEstimatedDuration.setSelection(etEstimatedDuration.getText().length());
        trCreatedByRow.setVisibility(View.GONE);
        JSONArray workLogArray;
        if (viewObject.has("workLogs")) {
            workLogArray = viewObject.getJSONArray("workLogs");
        } else {
            workLogArray = null;
        }
        // The numberOfHours values of the work logs are summed and then split as minutes, so a
        // total of 135 shows as 2 hour(s) 15 minute(s).
        double totalHours = 0;
        JSONObject workLogObject;
        if (workLogArray != null && workLogArray.length() != 0) {
            for (int workLogIndex = 0; workLogIndex < workLogArray.length(); workLogIndex++) {
                workLogObject = workLogArray.getJSONObject(workLogIndex);
                totalHours = totalHours + (workLogObject.has("numberOfHours") ? workLogObject.getDouble("numberOfHours") : 0);
            }
        }
        int workLogHours = (int) (totalHours / 60);
        int workLogMinutes = (int) (totalHours % 60);
        etActualDuration.setText(workLogHours + " hour(s) " + workLogMinutes + " minute(s)");
        JSONObject dependentObject;
        JSONArray dependenciesArray;
        if (viewObject.has("dependees")) {
            dependenciesArray = viewObject.getJSONArray("dependees");
        } else {
            dependenciesArray = null;
        }
        // Rebuilds the dependency section while keeping the container's last child. Only
        // dependencies at level 1 or below are added, with a missing level counting as 0, and
        // their ids go into dependentTaskIds and addedDependentTasks.
        if (dependenciesArray != null) {
            dependency.setVisibility(View.VISIBLE);
            llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
            dependentTaskIds = new ArrayList<>();
            for (int dependentIndex = 0; dependentIndex < dependenciesArray.length(); dependentIndex++) {
                dependentObject = dependenciesArray.getJSONObject(dependentIndex);
                int level;
                if (dependentObject.has("level")) {
                    level = dependentObject.getInt("level");
                } else {
                    level = 0;
                }
                if (level <= 1) {
                    String taskId;
                    if (dependentObject.has("taskId")) {
                        taskId = dependentObject.getString("taskId");
                    } else {
                        taskId = "";
                    }
                    dependentTaskIds.add(taskId);
                    DropDown editObject = new DropDown();
                    editObject.setName(dependentObject.has("taskName") ? dependentObject.getString("taskName").trim() : "");
                    editObject.setId(taskId);
                    editObject.setChecked(true);
                    addedDependentTasks.add(editObject);
                    View view = commonUtil.getTagsView(llDependencyContainer, editObject, removedDependentTasks, addedDependentTasks, this, "DependencyTasks");
                    llDependencyContainer.addView(view, llDependencyContainer.getChildCount() - 1);
                }
            }
        }
        JSONArray remindersArray;
        if (viewObject.has("reminders")) {
            remindersArray = viewObject.getJSONArray("reminders");
        } else {
            remindersArray = null;
        }
        JSONObject reminderObject;
        if (remindersArray != null) {
            for (int remindersIndex = 0; remindersIndex < remindersArray.length(); remindersIndex++) {
                reminderObject = remindersArray.getJSONObject(remindersIndex);
                renderReminderView(reminderObject, false);
            }
        }
        JSONArray labelsArray;
        if (viewObject.has("labels")) {
            labelsArray = viewObject.getJSONArray("labels");
        } else {
            labelsArray = null;
        }
        if (labelsArray != null) {

            commonUtil.populateTagsData(labelsArray, llLabelContainer, addedList, removedList);
        }

        JSONObject objectsJson;
        JSONArray associatedObjects;
        if (viewObject.has("associatedObjects")) {
            associatedObjects = viewObject.getJSONArray("associatedObjects");
        } else {
            associatedObjects = null;
        }
        String associationObjectType;
        // Each association row picks its icon by object. For dependent id 6, the objectName
        // chooses task, calendar or call_logs; email rows with id 177 use emails; all others use
        // the app name map.
        if (associatedObjects != null) {
            for (int i = 0; i < associatedObjects.length(); i++) {
                objectsJson = associatedObjects.getJSONObject(i);
                DropDown objectsData = new DropDown();
                objectsData.setId(objectsJson.optString("objectRefId"));
                objectsData.setName(objectsJson.optString("objectRefName").trim());
                objectsData.setChecked(true);
                String dependentObjectId = objectsJson.optString("objectId");
                associationObjectType = objectsJson.optString("objectName");
                objectsData.setType(associationObjectType);
                objectsData.setDependentId(dependentObjectId);
                String application = "";
                if ("6".equals(dependentObjectId)) {
                    if ("Task".equals(associationObjectType)) {
                        application = "task";
                    } else if ("Appointment".equals(associationObjectType)) {
                        application = "calendar";
                    } else if ("Call Log".equals(associationObjectType)) {
                        application = "call_logs";
                    }
                } else if ("177".equals(dependentObjectId) && "email".equals(associationObjectType)) {
                    application = "emails";
                } else {
                    // Id 88 marks a project: it turns on the dependency section and project
                    // scheduling and fetches holidays once. Id 149 marks a milestone, which later
                    // stops deleteAssociate from removing the project.
                    if ("88".equals(dependentObjectId)) {
                        projectId = objectsData.getId();
                        dependency.setVisibility(View.VISIBLE);
                        isProjectAssociated = true;
                        if (holidaysList == null) {
                            getAllHolidays();
                        }
                    } else if ("149".equals(dependentObjectId)) {
                        isMileStoneAssociated = true;
                    }
                    application = commonUtil.objectIdToAppNameMap.get(dependentObjectId) != null ? commonUtil.objectIdToAppNameMap.get(dependentObjectId) : "";
                    application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
                }
                int applicationIcon = 0;
                // The case app uses a drawable with an s appended, cases.
                if ("case".equals(application) && activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
                } else if (activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
                }
                commonUtil.updateAttendeesAndAssociations(context, objectsData, llAssociateContainer, applicationIcon, true, this, "TaskAssociation", null, false, false);
            }
        }
        JSONArray assigneeDetails;
        if (viewObject.has("assigneeDetails")) {
            assigneeDetails = viewObject.getJSONArray("assigneeDetails");
        } else {
            assigneeDetails = null;
        }
        // Each assignee row's icon comes from the app mapped to its object id and falls back to
        // employee.
        if (assigneeDetails != null) {
            for (int i = 0; i < assigneeDetails.length(); i++) {
                JSONObject employeeJson = assigneeDetails.getJSONObject(i);
                DropDown employeesData = new DropDown();
                employeesData.setName(employeeJson.optString("objectRefName").trim());
                employeesData.setId(employeeJson.optString("objectRefId"));
                String dependentId = employeeJson.optString("objectId");
                employeesData.setDependentId(dependentId);
                employeesData.setChecked(true);
                String application;
                if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(dependentId)) {
                    String appName = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";
                    application = commonUtil.replaceOneCharacter(appName.toLowerCase(Locale.getDefault()), " ", "_");
                } else {
                    application = "employee";
                }
                int applicationIcon = 0;
                if (activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
                }
                commonUtil.updateAttendeesAndAssociations(context, employeesData, llAttendeesContainer, applicationIcon, true, this, "Assignee", null, false, false);
            }

        }
        // Closes the progress overlay once the edit data is in place.
        ProgressOverlay.removeProgress();
    }

    /**
     * Posts a new task; onHttpResponse handles the reply under createTask.
     */
    private void createTask(String taskJson) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("taskData", taskJson));
        params.add(new VelvizaNameValuePair("actType", isFrom));
        commonUtil.executeHttpCall(context, "dao/activities?a=createTask&ac=common", params, this, "post", "createTask", false, true);
    }

    /**
     * Requests the holiday list; the reply replaces holidaysList with calendars parsed using the
     * display date format.
     */
    private void getAllHolidays() {

        String url = "dao/holidays?a=getAllHolidays";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "post", "getAllHolidays", false, true);
    }

    /**
     * Asks for the latest end date among dependentTaskIds. The reply sets the start date and locks
     * the start fields.
     */
    private void getMaximumEndDateByTaskIds() {
        try {
            String url = "dao/v5/projects?a=getMaximumEndDateByTaskIds";
            ConnectionList params = new ConnectionList();
            JSONObject taskIds = new JSONObject();
            JSONArray dependentTasks = new JSONArray(dependentTaskIds);
            taskIds.put("id", dependentTasks);
            params.add(new VelvizaNameValuePair("taskIds", taskIds.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, url, params, this, "post", "getMaximumEndDateByTaskIds", false, true);
        } catch (JSONException e) {
            logger.log("CreateTasks", "getMaximumEndDateByTaskIds", e.getMessage());
        }
    }

    /**
     * Parses the server's maximum end date with the user date pattern plus hh:mm a and stores it
     * in taskEndDate for the dependency alert. The value then moves to a work shift start through
     * getDateByWorkShitAndDuration, using zero minutes and skipping holidays. With a 9 to 18
     * shift, an end at 7:00 PM becomes 9:00 AM of the next working day, while 2:00 PM stays 2:00
     * PM. Null input returns null.
     */
    private Date getTaskStartDate(String maximumEndDate) throws ParseException {
        Calendar taskStartCal;
        Date taskStartDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat + " hh:mm a");
        if (maximumEndDate != null) {
            taskStartDate = dateFormat.parse(maximumEndDate);
            taskEndDate = taskStartDate;
            taskStartCal = Calendar.getInstance();
            taskStartCal.setTime(taskStartDate);
            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if (workShift == null) {
                workShift = defaultConstants.getDefaultWorkshift();
            }
            taskStartDate = getDateByWorkShitAndDuration(taskStartCal, 0, workShift, holidaysList, true);
        }
        return taskStartDate;
    }

    /**
     * Work shift of the first assignee row only. It is taken from an Employee attached to that
     * row's DropDown, or else from the cached employee map when the row has dependent id 8. The
     * result is null when there are no rows or no shift, and callers then fall back to the default
     * work shift.
     */
    private EmployeeWorkShift getEmployeeWorkShift() {
        EmployeeWorkShift workShift = null;
        if (llAttendeesContainer.getChildCount() > 1) {
            LinearLayout attendeesChild = (LinearLayout) llAttendeesContainer.getChildAt(0);
            TextView attendees = (TextView) attendeesChild.getChildAt(1);
            if (attendees.getTag() != null) {
                DropDown attendeesObject = (DropDown) attendees.getTag();
                if (attendeesObject != null) {
                    Object objectData = attendeesObject.getObjectData();
                    if (objectData instanceof Employee) {
                        Employee employeeData = (Employee) objectData;
                        workShift = employeeData.getAppHrWorkShift();
                    }
                    if (workShift == null) {
                        Map<String, Employee> employeeWorkShift = defaultConstants.getEmployeesMap();
                        if (attendeesObject.getId() != null && "8".equals(attendeesObject.getDependentId())) {
                            Employee employeeData = employeeWorkShift.get(attendeesObject.getId());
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
     * Writes the start fields with isOnSetDateTime set. With setDisabled, the fields are locked so
     * the user cannot move a start that depends on other tasks; deleteAssociate and onRemoveTag
     * unlock them.
     */
    private void setTaskStartDate(Date startDate, boolean setDisabled) {
        isOnSetDateTime = true;
        tvStartDate.setText(displayDateFormat.format(startDate).toUpperCase(Locale.getDefault()));
        tvStartTime.setText(displayTimeFormat.format(startDate).toUpperCase(Locale.getDefault()));
        if (setDisabled) {
            tvStartDate.setEnabled(false);
            tvStartTime.setEnabled(false);
        }

    }

    /**
     * Sets the end to the start plus the estimated hours, counted only inside the work shift. With
     * a 9 to 18 shift and no dependencies, a 4:00 PM start and 3 hours use 2 hours that day and 1
     * hour of the next working day, ending at 10:00 AM. Nothing changes when the start text or the
     * duration is empty.
     */
    private void setEndDateByStartDateAndDuration() throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat + " h:m a");
        String startDateTime = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        String estimateDuration = etEstimatedDuration.getText().toString();
        if (!startDateTime.trim().isEmpty() && !estimateDuration.trim().isEmpty()) {
            Date startDate = dateFormat.parse(startDateTime);
            double durationInHours = Double.parseDouble(estimateDuration);
            int durationInMinutes = (int) (durationInHours * 60);
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(startDate);
            EmployeeWorkShift workShift = getEmployeeWorkShift();
            if (workShift == null) {
                workShift = defaultConstants.getDefaultWorkshift();
            }
            Date endDate;
            if (workShift != null) {
                endDate = getDateByWorkShitAndDuration(startDateCal, durationInMinutes, workShift, holidaysList, false);
            } else {
                startDateCal.add(Calendar.MINUTE, durationInMinutes);
                endDate = startDateCal.getTime();
            }
            endDate = getDateByWorkShitAndDuration(startDateCal, durationInMinutes, workShift, holidaysList, false);
            // The watchers are silenced before the end fields change.
            isOnSetDateTime = true;
            tvEndDate.setText(displayDateFormat.format(endDate));
            tvEndTime.setText(displayTimeFormat.format(endDate).toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * Walks forward shift by shift, spending durationInMin minutes. Without dependencies, the
     * first shift is counted from the given time and later shifts from their own start. With
     * dependencies, any shift is counted from the given time only when that time is after the
     * shift start. When the remaining minutes fit, the result is the counting point plus those
     * minutes; otherwise the available minutes are subtracted and the next shift is tried. A null
     * shift returns the input time unchanged.
     */
    private Date getDateByWorkShitAndDuration(Calendar startOrEndDateCal, int durationInMin, EmployeeWorkShift workShift, List<Calendar> holidays, boolean skipHolidays) {
        Date derivedDate = null;
        Calendar shiftStartCal;
        Calendar shiftEndCal;
        Calendar startDateCalendar = (Calendar) startOrEndDateCal.clone();
        Calendar startDateCal;
        long numMinutesAvailable;
        if (workShift != null) {
            shiftStartCal = getShiftStartTime(workShift, startDateCalendar, holidays, skipHolidays, false);
            shiftEndCal = getShiftEndTime(workShift, shiftStartCal);
            boolean firstTime = true;
            while (true) {
                // A shift that starts and ends on the same day of the month, or an overnight shift
                // whose start hour is after its end hour, gets its real length. Any other case
                // counts a full 1440 minutes.
                if (shiftEndCal.get(Calendar.DAY_OF_MONTH) == shiftStartCal.get(Calendar.DAY_OF_MONTH)) {
                    if ((firstTime && dependentTaskIds.size() == 0)
                            || (dependentTaskIds.size() > 0 && startDateCalendar.getTime().after(shiftStartCal.getTime()))) {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - startDateCalendar.getTimeInMillis()) / 1000 / 60;
                    } else {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    }
                } else if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((firstTime && dependentTaskIds.size() == 0)
                            || (dependentTaskIds.size() > 0 && startDateCalendar.getTime().after(shiftStartCal.getTime()))) {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - startDateCalendar.getTimeInMillis()) / 1000 / 60;
                    } else {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    }
                } else {
                    numMinutesAvailable = 1440;
                }
                if (numMinutesAvailable >= durationInMin) {
                    if ((firstTime && dependentTaskIds.size() == 0)
                            || (dependentTaskIds.size() > 0 && startDateCalendar.getTime().after(shiftStartCal.getTime()))) {
                        startDateCal = (Calendar) startDateCalendar.clone();
                    } else {
                        startDateCal = (Calendar) shiftStartCal.clone();
                    }
                    startDateCal.add(Calendar.MINUTE, durationInMin);
                    derivedDate = startDateCal.getTime();
                    break;
                }
                // The next search starts at this shift's end, so getShiftStartTime moves on to the
                // shift of the following working day.
                int numMinutesDone = (int) numMinutesAvailable;
                durationInMin = durationInMin - numMinutesDone;
                startDateCalendar = shiftEndCal;
                shiftStartCal = getShiftStartTime(workShift, startDateCalendar, holidays, true, false);
                shiftEndCal = getShiftEndTime(workShift, shiftStartCal);
                firstTime = false;
            }
        } else {
            derivedDate = startDateCalendar.getTime();
        }
        return derivedDate;
    }

    /**
     * Backward counterpart of getDateByWorkShitAndDuration: it spends durationInMin minutes
     * walking back from the end time. The first shift supplies the minutes between its start and
     * the end time, and later shifts count back from their shift end. With a 9 to 18 shift, an end
     * of 11:00 AM and 3 hours use 2 hours that morning and leave 1 hour, giving 5:00 PM of the
     * previous working day. A null shift returns the end time.
     */
    private Date getStartDateByWorkShitAndDuration(Calendar endDateCal, int durationInMin, EmployeeWorkShift workShift, List<Calendar> holidays, boolean skipHolidays) {
        Date derivedDate = null;
        Calendar shiftStartCal;
        Calendar shiftEndCal;
        Calendar taskEndDateCal = (Calendar) endDateCal.clone();
        Calendar startDateCal;
        long numMinutesAvailable;
        if (workShift != null) {
            shiftStartCal = getShiftStartTime(workShift, taskEndDateCal, holidays, skipHolidays, false);
            shiftEndCal = getShiftEndTime(workShift, shiftStartCal);
            boolean firstTime = true;
            while (true) {
                if (shiftEndCal.get(Calendar.DAY_OF_MONTH) == shiftStartCal.get(Calendar.DAY_OF_MONTH)
                        && (!firstTime || taskEndDateCal.getTime().after(shiftStartCal.getTime()))) {
                    if ((firstTime && dependentTaskIds.size() == 0)
                            || (dependentTaskIds.size() > 0 && taskEndDateCal.getTime().after(shiftStartCal.getTime()))) {
                        numMinutesAvailable = (taskEndDateCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    } else {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    }
                } else if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) > 0) {
                    if ((firstTime && dependentTaskIds.size() == 0)
                            || (dependentTaskIds.size() > 0 && taskEndDateCal.getTime().after(shiftStartCal.getTime()))) {
                        numMinutesAvailable = (taskEndDateCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    } else {
                        numMinutesAvailable = (shiftEndCal.getTimeInMillis() - shiftStartCal.getTimeInMillis()) / 1000 / 60;
                    }
                }
                else {
                    numMinutesAvailable = 1440;
                }
                if (numMinutesAvailable >= durationInMin) {
                    if (firstTime) {
                        startDateCal = (Calendar) taskEndDateCal.clone();
                    } else {
                        startDateCal = (Calendar) shiftEndCal.clone();
                    }
                    startDateCal.add(Calendar.MINUTE, -durationInMin);
                    derivedDate = startDateCal.getTime();
                    break;
                }
                int numMinutesDone = (int) numMinutesAvailable;
                durationInMin = durationInMin - numMinutesDone;
                // Steps back one day before looking for the previous working day's shift; passing
                // true for getPreviousWorkingDay makes getShiftStartTime search backwards.
                shiftStartCal.add(Calendar.DATE, -1);
                taskEndDateCal = shiftStartCal;
                shiftStartCal = getShiftStartTime(workShift, taskEndDateCal, holidays, true, true);
                shiftEndCal = getShiftEndTime(workShift, shiftStartCal);
                firstTime = false;
            }
        } else {
            derivedDate = taskEndDateCal.getTime();
        }
        return derivedDate;
    }

    /**
     * Returns the start of the shift that contains the given time, or of the next shift; with
     * getPreviousWorkingDay, the search goes back instead. Shift hours are decimal, so 9.5 means
     * 570 minutes after midnight. For a 9 to 18 shift, 8:00 AM and 1:00 PM both give 9:00 AM that
     * day, while 7:00 PM moves the search a day and gives 9:00 AM of the next day. With
     * skipHoliday, non-working days are passed over too, and after seven tries the calendar is
     * returned as it stands.
     */
    private Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar calendar, List<Calendar> holidays, boolean skipHoliday, boolean getPreviousWorkingDay) {
        int shiftStartMinutes;
        int shiftEndMinutes;
        Calendar workShiftStartCalendar = (Calendar) calendar.clone();
        boolean isWorkingDay;
        int taskStartMinutes = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        if (workShift != null) {
            shiftStartMinutes = workShift.getShiftStartTime().multiply(new BigDecimal(60)).intValue();
            shiftEndMinutes = workShift.getShiftEndTime().multiply(new BigDecimal(60)).intValue();
            if (skipHoliday && !isWorkingDay(workShiftStartCalendar, workShift, holidays)) {
                isWorkingDay = false;
            } else {
                isWorkingDay = true;
            }
            boolean isDone = false;
            boolean isWorkHours;
            int i = 7;
            while (!(isDone || i <= 0)) {
                if (isWorkingDay) {
                    if (workShift.getShiftStartTime().compareTo(workShift.getShiftEndTime()) < 0) {
                        if (taskStartMinutes >= shiftStartMinutes && taskStartMinutes < shiftEndMinutes) {
                            workShiftStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, 0);
                            workShiftStartCalendar.set(Calendar.SECOND, 0);
                            workShiftStartCalendar.set(Calendar.MILLISECOND, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, shiftStartMinutes);
                            isWorkHours = true;
                        } else if (taskStartMinutes < shiftStartMinutes) {
                            workShiftStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, 0);
                            workShiftStartCalendar.set(Calendar.SECOND, 0);
                            workShiftStartCalendar.set(Calendar.MILLISECOND, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, shiftStartMinutes);
                            isWorkHours = true;
                        } else {
                            isWorkHours = false;
                        }
                    } else {
                        // Overnight shift, where the start hour is after the end hour. A time at
                        // or after the end minute belongs to the shift that starts that evening,
                        // and an earlier time belongs to the one that began the evening before;
                        // for a 22 to 6 shift, 3:00 AM gives 10:00 PM of the previous day.
                        if (taskStartMinutes >= shiftEndMinutes) {
                            workShiftStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, 0);
                            workShiftStartCalendar.set(Calendar.SECOND, 0);
                            workShiftStartCalendar.set(Calendar.MILLISECOND, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, shiftStartMinutes);
                            isWorkHours = true;
                        } else {
                            workShiftStartCalendar.add(Calendar.DATE, -1);
                            workShiftStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, 0);
                            workShiftStartCalendar.set(Calendar.SECOND, 0);
                            workShiftStartCalendar.set(Calendar.MILLISECOND, 0);
                            workShiftStartCalendar.set(Calendar.MINUTE, shiftStartMinutes);
                            isWorkHours = true;
                        }
                    }
                } else {
                    isWorkHours = false;
                }
                if (isWorkHours) {
                    isDone = true;
                } else {
                    --i;
                    // Each retry moves one day in the search direction and restarts at the shift
                    // start minute.
                    if (!getPreviousWorkingDay) {
                        workShiftStartCalendar.add(Calendar.DATE, 1);
                    } else {
                        workShiftStartCalendar.add(Calendar.DATE, -1);
                    }
                    workShiftStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    workShiftStartCalendar.set(Calendar.MINUTE, shiftStartMinutes);
                    taskStartMinutes = shiftStartMinutes;
                    if (skipHoliday && !isWorkingDay(workShiftStartCalendar, workShift, holidays)) {

                        isWorkingDay = false;
                    } else {
                        isWorkingDay = true;
                    }
                }
            }
        }
        return workShiftStartCalendar;
    }

    /**
     * Gets the shift start time.
     *
     * @param workShift the work shift
     * @param calendar  the calendar
     * @return the shift start time
     */
    public Calendar getShiftStartTime(EmployeeWorkShift workShift, Calendar calendar) {

        // Computes the shift start as the shift end minus the shift length on the calendar's day,
        // so a 9 to 18 shift gives 1080 minus 540 minutes, 9:00 AM. A shift that ends at hour 0 is
        // anchored to the next midnight when the given time is past midnight; for 16 to 0, the
        // length is 480 minutes and the start is 4:00 PM of the given day. A null shift returns a
        // copy of the input.
        Calendar workShiftCalendar = (Calendar) calendar.clone();
        if (workShift != null) {
            Integer workShiftMinutes;
            Integer endMinutes;
            Integer taskEndMinutes;
            if (workShift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(workShift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                workShiftMinutes = workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                workShiftMinutes = workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            }
            endMinutes = workShift.getShiftEndTime().multiply(BigDecimal.valueOf(60)).intValue();
            taskEndMinutes = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR) * 60;
            if (endMinutes == 0 && taskEndMinutes > 0) {
                workShiftCalendar.add(Calendar.DATE, 1);
            }
            workShiftCalendar.set(Calendar.HOUR_OF_DAY, 0);
            workShiftCalendar.set(Calendar.MINUTE, 0);
            workShiftCalendar.set(Calendar.SECOND, 0);
            workShiftCalendar.set(Calendar.MILLISECOND, 0);
            workShiftCalendar.add(Calendar.MINUTE, endMinutes);
            workShiftCalendar.add(Calendar.MINUTE, -workShiftMinutes);
        }
        return workShiftCalendar;
    }

    /**
     * Fills the estimated duration from the start and end; an end before the start instead
     * recomputes the end from the current duration. Otherwise the work-shift minutes between the
     * two are divided by 60 and rounded half up to two decimals, so 240 minutes gives 4.00 and 100
     * gives 1.67.
     */
    private void setDurationWithStartAndEndDate() throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(userDateFormat + " h:m a");
        String startDateTime = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
        String endDateTime = tvEndDate.getText().toString() + " " + tvEndTime.getText().toString();
        if (!startDateTime.trim().isEmpty() && !endDateTime.trim().isEmpty()) {
            Date startDate = dateFormat.parse(startDateTime);
            Date endDate = dateFormat.parse(endDateTime);
            if (startDate.after(endDate)) {
                setEndDateByStartDateAndDuration();
            } else {
                EmployeeWorkShift workShift = getEmployeeWorkShift();
                if (workShift == null) {
                    workShift = defaultConstants.getDefaultWorkshift();
                }
                // The default work shift stands in when the first assignee has none. The duration
                // count reads the shift's start and end hours directly, so one of the two shifts
                // must exist.
                long duration = calculateDurationBetweenTwoDatesWithWorkShift(startDate, endDate, userTimeZone, workShift, holidaysList);
                BigDecimal estimatedDuration = new BigDecimal(duration).divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
                isOnSetDateTime = true;
                etEstimatedDuration.setText(estimatedDuration.toString());
            }
        }
    }

    /**
     * Counts working minutes between two times. Spans no longer than a threshold measured from the
     * start are plain clock minutes. Longer spans add the working part of the first day, a full
     * shift for each whole day between once non-working days are removed, and the working part of
     * the last day. With a 9 to 18 shift, 4:00 PM to 11:00 AM on the next working day gives 120
     * plus 0 plus 120, or 240 minutes, and a weekend in between with Saturday and Sunday off gives
     * the same.
     */
    private long calculateDurationBetweenTwoDatesWithWorkShift(Date startDate, Date endDate, TimeZone timeZone, EmployeeWorkShift workShift, List<Calendar> holidays) {
        long durationMinutes;
        long diffBetweenDates = endDate.getTime() - startDate.getTime();
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.setTime(startDate);
        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTime(endDate);
        Calendar startOfStartDate = getShiftStartTime(workShift, startDateCal, holidays, false, false);
        Calendar startOfEnd = getShiftStartTime(workShift, endDateCal, holidays, false, false);
        startDateCal.setTime(addHolidays(startDate, timeZone, workShift, holidays, true));
        long taskStartMinutes = (startDateCal.get(Calendar.HOUR_OF_DAY) * 60 + startDateCal.get(Calendar.MINUTE));
        long taskEndMinutes = (endDateCal.get(Calendar.HOUR_OF_DAY) * 60 + endDateCal.get(Calendar.MINUTE));
        long shiftStartMinutes = workShift.getShiftStartTime().multiply(BigDecimal.valueOf(60)).longValue();
        long shiftEndMinutes = workShift.getShiftEndTime().multiply(BigDecimal.valueOf(60)).longValue();

        long workShiftMinutes;
        if (shiftEndMinutes > shiftStartMinutes) {
            workShiftMinutes = workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
        } else {
            workShiftMinutes = workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
        }
        long firstDayHours = 0;
        long lastDayHours = 0;

        Calendar nextDayOfStartDate = Calendar.getInstance();
        nextDayOfStartDate.setTime(startOfStartDate.getTime());
        nextDayOfStartDate.add(Calendar.DATE, 1);
        nextDayOfStartDate.setTime(getStartOfDay(nextDayOfStartDate));
        Calendar previousDayOfEndDate = Calendar.getInstance();
        previousDayOfEndDate.setTime(endDate);
        previousDayOfEndDate.add(Calendar.DATE, -1);
        previousDayOfEndDate.setTime(getEndOfDay(previousDayOfEndDate));
        // Counts the whole days strictly between the start's shift day and the day of the end,
        // rounded up.
        long numberOfRemainingDays = (long) Math.ceil((previousDayOfEndDate.getTimeInMillis() - nextDayOfStartDate.getTimeInMillis()) / 1000.0 / 60.0 / 60.0 / 24.0);

        // Holidays are counted from the first shift start to the last, both included. A
        // non-working first or last day is then taken back out, leaving only the days between.
        long numHolidays = getNumberOfHolidaysBetweenDates(startOfStartDate, startOfEnd, workShift, holidays);
        boolean isStartDayHoliday;

        if (!isWorkingDay(startOfStartDate, workShift, holidays)) {
            isStartDayHoliday = true;
        } else {
            isStartDayHoliday = false;
        }
        if (numHolidays > 0 && isStartDayHoliday) {
            numHolidays = numHolidays - 1;
        }
        boolean isEndDayHoliday;

        if (!isWorkingDay(startOfEnd, workShift, holidays)) {
            isEndDayHoliday = true;
        } else {
            isEndDayHoliday = false;
        }
        if (numHolidays > 0 && isEndDayHoliday) {
            numHolidays = numHolidays - 1;
        }
        numberOfRemainingDays = numberOfRemainingDays - numHolidays;
        if (numberOfRemainingDays < 0) {
            numberOfRemainingDays = 0;
        }
        // The threshold is the clock time from the start to a following shift start; for a 9 to 18
        // shift and a 4:00 PM start it is 1020 minutes, up to 9:00 AM the next day.
        long minContinuousDurationMin = 0;
        if (shiftEndMinutes > shiftStartMinutes) {
            if (taskStartMinutes > shiftEndMinutes) {
                minContinuousDurationMin = 1440 - taskStartMinutes + 1440;
            } else {
                minContinuousDurationMin = 1440 - taskStartMinutes + shiftStartMinutes;
            }
        } else if (shiftStartMinutes > shiftEndMinutes) {
            if (taskStartMinutes < shiftEndMinutes) {
                minContinuousDurationMin = 1440 - taskStartMinutes;
            } else {
                minContinuousDurationMin = 1440 - taskStartMinutes + shiftStartMinutes;
            }
        }
        if (shiftEndMinutes > shiftStartMinutes) {
            if (diffBetweenDates > 60 * minContinuousDurationMin * 1000) {
                if (taskStartMinutes < shiftStartMinutes) {
                    // For a start before the shift, the whole shift plus the minutes before it
                    // count, so 8:00 AM on a 9 to 18 shift gives 540 plus 60.
                    firstDayHours = workShiftMinutes + (shiftStartMinutes - taskStartMinutes);
                } else if (taskStartMinutes >= shiftStartMinutes && taskStartMinutes <= shiftEndMinutes) {
                    firstDayHours = shiftEndMinutes - taskStartMinutes;
                } else if (taskStartMinutes > shiftEndMinutes) {
                    firstDayHours = 1440 - taskStartMinutes + shiftStartMinutes;
                }
                if (taskEndMinutes <= shiftStartMinutes) {
                    lastDayHours = 1440 - shiftEndMinutes + taskEndMinutes;
                } else if (taskEndMinutes > shiftStartMinutes && taskEndMinutes <= shiftEndMinutes) {
                    lastDayHours = taskEndMinutes - shiftStartMinutes;
                } else if (taskEndMinutes > shiftEndMinutes) {
                    lastDayHours = workShiftMinutes + (taskEndMinutes - shiftEndMinutes);
                }
                long remainingDaysHours = numberOfRemainingDays * workShiftMinutes;
                durationMinutes = firstDayHours + remainingDaysHours + lastDayHours;
            } else {
                durationMinutes = diffBetweenDates / 1000 / 60;
            }
        } else if (shiftStartMinutes > shiftEndMinutes) {
            if (diffBetweenDates > 60 * minContinuousDurationMin * 1000) {
                long eveningPart = 1440 - shiftStartMinutes;
                Calendar nextDay = (Calendar) nextDayOfStartDate.clone();
                nextDay.set(Calendar.MINUTE, (int) shiftStartMinutes);
                boolean isNextDayWorking = isWorkingDay(nextDay, workShift, holidays);
                boolean isPrevDayWorking = isWorkingDay(previousDayOfEndDate, workShift, holidays);
                if (taskStartMinutes <= shiftEndMinutes && isNextDayWorking) {
                    firstDayHours = shiftEndMinutes - taskStartMinutes + eveningPart;
                } else if (taskStartMinutes <= shiftEndMinutes) {
                    firstDayHours = shiftEndMinutes - taskStartMinutes;
                } else if (taskStartMinutes > shiftEndMinutes && taskStartMinutes < shiftStartMinutes) {
                    firstDayHours = shiftStartMinutes - taskStartMinutes + eveningPart;
                } else if (taskStartMinutes >= shiftStartMinutes) {
                    firstDayHours = 1440 - taskStartMinutes;
                }

                if (taskEndMinutes <= shiftEndMinutes) {
                    lastDayHours = taskEndMinutes;
                } else if (taskEndMinutes > shiftEndMinutes && taskEndMinutes <= shiftStartMinutes) {
                    lastDayHours = shiftEndMinutes + (taskEndMinutes - shiftEndMinutes);
                } else if (taskEndMinutes > shiftStartMinutes && isPrevDayWorking) {
                    lastDayHours = shiftEndMinutes + (taskEndMinutes - shiftStartMinutes);
                } else if (taskEndMinutes > shiftStartMinutes) {
                    lastDayHours = taskEndMinutes - shiftStartMinutes;
                }

                long remainingDaysHours = numberOfRemainingDays * (shiftEndMinutes + eveningPart);
                durationMinutes = firstDayHours + remainingDaysHours + lastDayHours;
            } else {
                // A short span that starts before an overnight shift ends and finishes after the
                // next one starts counts only the two working stretches. On a 22 to 6 shift, 4:00
                // AM to 11:00 PM gives 120 plus 60, or 180 minutes.
                if (taskStartMinutes < shiftEndMinutes && taskEndMinutes > shiftStartMinutes) {
                    durationMinutes = shiftEndMinutes - taskStartMinutes + (taskEndMinutes - shiftStartMinutes);
                } else {
                    durationMinutes = diffBetweenDates / 1000 / 60;
                }
            }
        } else {
            // With equal start and end hours, every minute counts: from the start to midnight, the
            // whole days between, and from midnight to the end.
            firstDayHours = 1440 - taskStartMinutes;
            lastDayHours = taskEndMinutes;
            long remainingDaysHours = numberOfRemainingDays * 1440;
            durationMinutes = firstDayHours + remainingDaysHours + lastDayHours;
        }
        return durationMinutes;
    }

    /**
     * Checks each day from start to end, both included, and counts those that are not working
     * days. The time of day takes part in the comparison too, which is why callers pass two shift
     * starts.
     */
    private int getNumberOfHolidaysBetweenDates(Calendar startDate, Calendar endDate, EmployeeWorkShift workShift, List<Calendar> holidays) {
        Calendar start = (Calendar) startDate.clone();
        int numHolidays = 0;
        while (start.getTimeInMillis() <= endDate.getTimeInMillis()) {
            if (!isWorkingDay(start, workShift, holidays)) {
                numHolidays++;
            }
            start.add(Calendar.DATE, 1);
        }
        return numHolidays;
    }

    /**
     * Both helpers change the passed calendar in place and return its time.
     */
    private static Date getStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    private static Date getEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    /**
     * Moves a date one day at a time, backwards when isDecreaseDays is true, until it lands on a
     * working day by the weekly flags and the holiday list. Without a shift it uses the default
     * one, or else the built-in Monday to Friday 9 to 18 shift. A Saturday with weekends off and
     * isDecreaseDays true becomes Friday.
     */
    private Date addHolidays(Date date, TimeZone timeZone, EmployeeWorkShift workShift, List<Calendar> holidays, boolean isDecreaseDays) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        if (workShift == null) {
            workShift = defaultConstants.getDefaultWorkshift();
            if (workShift == null) {
                workShift = getStandardWorkShift();
            }
        }
        boolean isHoliday = false;
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                isHoliday = "N".equals(workShift.getSunEnabled());
                break;
            case Calendar.MONDAY:
                isHoliday = "N".equals(workShift.getMonEnabled());
                break;
            case Calendar.TUESDAY:
                isHoliday = "N".equals(workShift.getTueEnabled());
                break;
            case Calendar.WEDNESDAY:
                isHoliday = "N".equals(workShift.getWedEnabled());
                break;
            case Calendar.THURSDAY:
                isHoliday = "N".equals(workShift.getThuEnabled());
                break;
            case Calendar.FRIDAY:
                isHoliday = "N".equals(workShift.getFriEnabled());
                break;
            case Calendar.SATURDAY:
                isHoliday = "N".equals(workShift.getSatEnabled());
                break;
            default:
                break;
        }
        if (!isHoliday && holidays != null) {
            for (Calendar holidayCalendar : holidays) {
                if (calendar.get(Calendar.YEAR) == (holidayCalendar.get(Calendar.YEAR))) {
                    if (calendar.get(Calendar.MONTH) == (holidayCalendar.get(Calendar.MONTH))) {
                        if (calendar.get(Calendar.DAY_OF_MONTH) == (holidayCalendar.get(Calendar.DAY_OF_MONTH))) {
                            isHoliday = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isHoliday) {
            if (isDecreaseDays) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.setTime(addHolidays(calendar.getTime(), timeZone, workShift, holidays, isDecreaseDays));
        }
        return calendar.getTime();
    }

    private EmployeeWorkShift getStandardWorkShift() {
        // Built-in shift from 9 to 18 with Saturday and Sunday off, used only when neither the
        // assignee nor the settings supply one.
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
     * Returns the shift end on the day of the given calendar: midnight plus the start minutes plus
     * the shift length. A 9 to 18 shift gives 540 plus 540, 6:00 PM; a 22 to 6 shift gives 1320
     * plus 480, 6:00 AM of the next day. A null shift returns midnight.
     */
    private Calendar getShiftEndTime(EmployeeWorkShift workShift, Calendar calendar) {
        Calendar workShiftCalendar = (Calendar) calendar.clone();
        Integer workShiftMinutes;
        Integer startMinutes;
        workShiftCalendar.set(Calendar.HOUR_OF_DAY, 0);
        workShiftCalendar.set(Calendar.MINUTE, 0);
        workShiftCalendar.set(Calendar.SECOND, 0);
        workShiftCalendar.set(Calendar.MILLISECOND, 0);
        if (workShift != null) {
            if (workShift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(workShift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                workShiftMinutes = workShift.getShiftEndTime().subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            } else {
                workShiftMinutes = workShift.getShiftEndTime().add(BigDecimal.valueOf(24)).subtract(workShift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
            }
            startMinutes = workShift.getShiftStartTime().multiply(BigDecimal.valueOf(60)).intValue();
            workShiftCalendar.add(Calendar.MINUTE, startMinutes + workShiftMinutes);
        }
        return workShiftCalendar;
    }

    /**
     * A day counts as working unless its weekly flag is exactly N or its year, month and day match
     * a holiday; a null shift skips the weekly check.
     */
    private boolean isWorkingDay(Calendar calendar, EmployeeWorkShift workShift, List<Calendar> holidays) {
        boolean isWorkingDay = true;
        if (workShift != null) {
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    isWorkingDay = !"N".equals(workShift.getSunEnabled());
                    break;
                case Calendar.MONDAY:
                    isWorkingDay = !"N".equals(workShift.getMonEnabled());
                    break;
                case Calendar.TUESDAY:
                    isWorkingDay = !"N".equals(workShift.getTueEnabled());
                    break;
                case Calendar.WEDNESDAY:
                    isWorkingDay = !"N".equals(workShift.getWedEnabled());
                    break;
                case Calendar.THURSDAY:
                    isWorkingDay = !"N".equals(workShift.getThuEnabled());
                    break;
                case Calendar.FRIDAY:
                    isWorkingDay = !"N".equals(workShift.getFriEnabled());
                    break;
                case Calendar.SATURDAY:
                    isWorkingDay = !"N".equals(workShift.getSatEnabled());
                    break;
                default:
                    break;
            }
        }
        if (isWorkingDay && holidays != null) {
            for (Calendar holidayCalendar : holidays) {
                if (calendar.get(Calendar.YEAR) == (holidayCalendar.get(Calendar.YEAR))) {
                    if (calendar.get(Calendar.MONTH) == (holidayCalendar.get(Calendar.MONTH))) {
                        if (calendar.get(Calendar.DAY_OF_MONTH) == (holidayCalendar.get(Calendar.DAY_OF_MONTH))) {
                            isWorkingDay = false;
                            break;
                        }
                    }
                }
            }
        }
        return isWorkingDay;
    }

    /**
     * It notifies the implementer that Tags selection has been done.
     */
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
        // Tags results redraw the label container. Tasks results mark the dependencies as changed,
        // add new ids without duplicates, redraw the dependency container and request the latest
        // end date of all dependencies, which then sets the start. isSettingsUpdated also triggers
        // the settings refresh.
        if ("Tags".equals(fromObj)) {

            commonUtil.updateTagsView(llLabelContainer, addedList, removedList);
        } else if ("Tasks".equals(fromObj)) {
            isDependencyAdded = true;
            DropDown task;
            String taskId;
            if (addedList != null) {
                if (addedList.size() > 0) {
                    for (int tasksIndex = 0; tasksIndex < addedList.size(); tasksIndex++) {
                        task = addedList.get(tasksIndex);
                        taskId = task.getId();
                        if (!dependentTaskIds.contains(taskId)) {
                            dependentTaskIds.add(taskId);
                        }
                    }
                }
                commonUtil.updateTagsView(llDependencyContainer, addedList, removedList, this, "DependencyTasks");
            }
            getMaximumEndDateByTaskIds();
        }
        if (isSettingsUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    /**
     * It notifies the implementer that associated object deletion operation is
     * done.
     */
    public void deleteAssociate(DropDown deleteAssociateObject) {
        // Removing the project association (dependent id 88) is refused while a milestone (149) is
        // associated. Otherwise removing the project clears the dependency rows and ids, unlocks
        // the start fields and recomputes the start as for a task without a project. The removed
        // item is always recorded in removedAssociates, and its row is taken out of the container
        // by matching id.
        if ("88".equals(deleteAssociateObject.getDependentId()) && isMileStoneAssociated) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Alert", "Association can't be removed , at least one association must be present.", 1, null, null, 0, null);
        } else {
            if ("88".equals(deleteAssociateObject.getDependentId())) {
                isProjectAssociated = false;
                llDependencyContainer.removeViews(0, llDependencyContainer.getChildCount() - 1);
                dependency.setVisibility(View.GONE);

                dependentTaskIds = new ArrayList<>();
                tvStartDate.setEnabled(true);
                tvStartTime.setEnabled(true);
                try {
                    setStartDateAndTime(isProjectAssociated);
                } catch (ParseException e) {
                    logger.log("CreateTasks", "deleteAssociate", e.getMessage());
                }
            } else if ("149".equals(deleteAssociateObject.getDependentId())) {
                isMileStoneAssociated = false;
            }
            if (removedAssociates == null) {
                removedAssociates = new ArrayList<>();
            }
            removedAssociates.add(deleteAssociateObject);
            for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
                ViewGroup view = (ViewGroup) llAssociateContainer.getChildAt(i);
                TextView associates = (TextView) view.getChildAt(1);
                DropDown dropDown = (DropDown) associates.getTag();
                if (dropDown.getId().equals(deleteAssociateObject.getId())) {
                    llAssociateContainer.removeView(view);
                    break;
                }
            }

        }
    }

    /**
     * It notifies the implementer that assigned to object deleted .
     */
    public void deleteAssignee(DropDown assignee) {
        // Records a removed assignee for the update body; the list is created on first use.
        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }
        removedAssignee.add(assignee);
    }

    /**
     * It is used to perform to introduce the menu & its items. <br/>
     * <i>(Note: fragment should declare itself as about to support menu, by
     * {@link #setHasOptionsMenu(boolean)})</i>
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the create action is shown, as text without an icon; it is titled Update in edit
        // mode and Create otherwise.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem createItem = menu.findItem(R.id.action_create);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        advancedSearchItem.setVisible(false);
        filterItem.setVisible(false);
        searchItem.setVisible(false);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        createItem.setVisible(true);
        createItem.setIcon(0);
        if ("Edit".equals(activityAction)) {
            createItem.setTitle(getResources().getString(R.string.update_string));
        } else {
            createItem.setTitle(getResources().getString(R.string.create_string));
        }
    }

    /**
     * It notifies the fragment that some menu item has been selected. <br/>
     * <i>(Note: the item selected may not be from the creating fragment, but
     * from menu's of other stacked or containing fragments.)</i>
     */
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                // The action is disabled for 200 ms so that a quick second tap is ignored while
                // the first is handled.
                Handler handler = new Handler();
                item.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                if (commonUtil.isConnectingToInternet()) {
                    // Turns on the mandatory checks in createTaskJson before the body is built.
                    isCreateClicked = true;
                    try {
                        createTask();
                    } catch (JSONException e) {
                        logger.log("CreateTasks", "onCreateView :: btn_create : onClick", e.getMessage());
                    }
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * It notifies the implementer that response string has been received.
     */
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        String isCreatedString;
        JSONObject saveTask;
        String taskFragmentTag;
        Fragment taskFragment;
        // Replies that arrive while the fragment is not visible only close the progress overlay. A
        // reply of Settings Updated refreshes the settings; for any other reply, the fromObject
        // tag given with the request chooses the handler.
        if (isVisible()) {
            if ("Settings Updated".equals(responseString)) {
                onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
            } else if (responseString != null) {
                // A successful create adds the returned task to indexTaskData, shows a toast and
                // marks the calling fragment for refresh. Add mode then just closes the form.
                // Other modes set isCreated and open the created task through switchTasksView, so
                // this form pops itself when it is shown again.
                if ("createTask".equals(fromObject)) {
                    saveTask = new JSONObject(responseString);
                    isCreatedString = saveTask.has("isCreated") ? saveTask.getString("isCreated") : "";
                    if (isCreatedString.equals("yes")) {
                        JSONObject taskObject = saveTask.has("idxTask") ? saveTask.getJSONObject("idxTask") : null;
                        indexTaskData.put(taskObject);
                        if (taskObject != null) {
                            activityId = taskObject.has("activityId") ? taskObject.getLong("activityId") : 0L;
                        }
                        velvizaHomePage.showToast(context.getResources().getString(R.string.task) + " " + getString(R.string.created) + " " + getString(R.string.successfully)
                                + ".");
                        taskFragmentTag = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                        if (taskFragmentTag != null && !"".equals(taskFragmentTag)) {
                            taskFragment = getFragmentManager().findFragmentByTag(taskFragmentTag);
                            if (taskFragment != null) {
                                taskFragment.getArguments().putBoolean("isRefresh", true);
                                taskFragment.getArguments().putBoolean("isCreate", true);
                            }
                        }
                        if (!"Add".equals(activityAction)) {
                            isCreated = true;
                            switchTasksView();
                        } else {
                            ProgressOverlay.removeProgress();
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                } else if ("updateTask".equalsIgnoreCase(fromObject)) {
                    // A successful update passes the returned task to the calling list or view at
                    // indexPosition. An activities list also gets the new title, whether status
                    // code 4 marks the task completed, and the dependency state. The form closes
                    // only when the reply carries the task object.
                    saveTask = new JSONObject(responseString);
                    String isCreated = saveTask.has("isCreated") ? saveTask.getString("isCreated") : "";
                    if ("yes".equals(isCreated)) {
                        JSONObject taskObject = saveTask.has("idxActivity") ? saveTask.getJSONObject("idxActivity") : null;
                        taskFragmentTag = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                        velvizaHomePage.showToast(context.getResources().getString(R.string.task) + " " + getString(R.string.information) + " " + getString(R.string.updated) + " "
                                + getString(R.string.successfully) + ".");
                        ProgressOverlay.removeProgress();
                        if (taskObject != null) {
                            if (taskFragmentTag != null && !"".equals(taskFragmentTag)) {
                                taskFragment = getFragmentManager().findFragmentByTag(taskFragmentTag);
                                if (taskFragment != null) {
                                    if (taskFragment instanceof ViewActivityObject) {
                                        ((ViewActivityObject) taskFragment).updateIndexObject(taskObject.toString(), indexPosition, true);
                                    } else if (taskFragment instanceof ActivitiesFragment) {
                                        ((ActivitiesFragment) taskFragment).updateIndexObject(taskObject.toString(), indexPosition);
                                        String actionBarTitle = taskObject.optString("subject");
                                        final String statusCode = taskObject.optString("statusCode");
                                        boolean isCompleted = false;
                                        if ("4".equals(statusCode)) {
                                            isCompleted = true;
                                        }
                                        ((ActivitiesFragment) taskFragment).updateActionBar(actionBarTitle, activityId, indexPosition);
                                        ((ActivitiesFragment) taskFragment).updateActionBarMenuOnUpdate(isCompleted, true);
                                        ((ActivitiesFragment) taskFragment).setTaskDependencyStatus(isProjectAssociated, dependentTaskIds);
                                    }
                                }
                            }
                            getFragmentManager().popBackStackImmediate();
                        }

                    }
                } else if ("getMaximumEndDateByTaskIds".equals(fromObject)) {
                    // The latest dependent end date becomes the locked start. The end is then
                    // recomputed from the duration with onSetStartDate set, so the end watchers
                    // stay quiet.
                    JSONObject maximumDate = new JSONObject(responseString);
                    String maximumEndDate = maximumDate.has("maximumEndDate") ? maximumDate.getString("maximumEndDate") : null;
                    if (maximumEndDate != null) {
                        Date startDate = getTaskStartDate(maximumEndDate);
                        setTaskStartDate(startDate, true);
                        onSetStartDate = true;
                        setEndDateByStartDateAndDuration();
                        onSetStartDate = false;
                    }
                    ProgressOverlay.removeProgress();
                } else if ("isDependencyTasksCompleted".equals(fromObject)) {
                    JSONObject checkDependency = new JSONObject(responseString);
                    // A reply without hasCompletedDependency counts as Y, so the update goes
                    // ahead.
                    String hasCompletedDependency = checkDependency.has("hasCompletedDependency") ? checkDependency.getString("hasCompletedDependency") : "Y";
                    if ("N".equals(hasCompletedDependency)) {
                        ProgressOverlay.removeProgress();
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert", "Dependent tasks are not yet completed.", 1, this, "isDependencyTasksCompleted", 0, null);
                    } else {
                        updateTask(taskJson.toString());
                    }
                } else if ("getAllHolidays".equals(fromObject)) {
                    // Each holiday string is parsed with the display date format and kept as a
                    // calendar; a parse failure is thrown to the caller.
                    holidaysList = new ArrayList<>();
                    JSONArray holidays = new JSONArray(responseString);
                    String holidayString;
                    for (int holidayIndex = 0; holidayIndex < holidays.length(); holidayIndex++) {
                        Calendar holidayCal;
                        Date holidayDate;
                        holidayString = holidays.getString(holidayIndex);
                        holidayDate = displayDateFormat.parse(holidayString);
                        holidayCal = Calendar.getInstance();
                        holidayCal.setTime(holidayDate);
                        holidaysList.add(holidayCal);
                    }
                    ProgressOverlay.removeProgress();
                }
            }
        } else {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Opens the view of the newly created task, unless a fragment tagged Tasks_View already
     * exists. From the home page this is an ActivitiesFragment with a right-hand menu and
     * association type Task; from anywhere else it is a ViewActivityObject. The fragment tag joins
     * ViewTasks, ActivityViewViewTasks or AppViewTasks with objectId and objectRefId.
     */
    private void switchTasksView() {
        Fragment fragment = getFragmentManager().findFragmentByTag("Tasks_View");
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("objectRefName", objectRefName);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putLong("objectId", objectId);
            bundle.putString("activityList", indexTaskData.toString());
            bundle.putInt("indexPosition", 0);
            bundle.putString("isFrom", isFrom);
            bundle.putString("associationType", associationType);
            bundle.putString("fragmentName", getTag());
            bundle.putString("activityType", "Tasks");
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
                associated = "Task";
            }
            bundle.putString("associationType", associated);
            activitiesFragment.setArguments(bundle);
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                String tagName = "ViewTasks";
                if (!"home".equals(isFrom)) {
                    if (objectId == AppConstants.OBJECT_EMAIL) {
                        tagName = "ActivityViewViewTasks";
                    } else {
                        tagName = "AppViewTasks";
                    }
                }
                tagName = tagName + "_" + objectId + "_" + objectRefId;
                velvizaHomePage.switchFragment(activitiesFragment, tagName);
            }
        }
    }

    /**
     * It is used to get the response of the alert dialog & based on the
     * response it performs the operation.
     */
    public void onAlertResponse(int button, String fromObj, View view) {
        // MandatoryCheck alerts focus the field they name, and settingUpdated rebuilds the
        // spinners from the current selections. refresh flags the calling fragment and closes the
        // form, and DependencyDateError recomputes the end from the start and the duration.
        if ("MandatoryCheck".equals(fromObj)) {
            AppCommonUtil.setFocusToField(view);
        } else if (("settingUpdated").equals(fromObj)) {
            try {
                JSONObject activityObject = createTaskJson();
                updateDropDownValues(activityObject, true);
            } catch (JSONException e) {
                logger.log("CreateTasks", "onAlertResponse", e.getMessage());
            }
        } else if ("refresh".equals(fromObj)) {

            String taskFragmentTag = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
            Fragment appViewFragment = null;
            if (taskFragmentTag != null && !"".equals(taskFragmentTag)) {
                appViewFragment = getFragmentManager().findFragmentByTag(taskFragmentTag);
            }

            if (appViewFragment != null && appViewFragment.getArguments() != null) {
                appViewFragment.getArguments().putBoolean("isRefresh", true);
                appViewFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (taskFragmentTag != null && !"".equals(taskFragmentTag)) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(taskFragmentTag);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        } else if ("DependencyDateError".equals(fromObj)) {
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                logger.log("CreateTasks", "onAlertResponse :: Dependency Date", e.getMessage());
            }

        }

    }

    /**
     * It notifies the implementer that setting has been updated.
     */
    public void onSettingsUpdated(String message) {
        // Reloads the activity settings. If the user had pressed create, isCreateClicked is
        // cleared and an alert explains the change, and the alert's reply rebuilds the spinners.
        // Otherwise they are rebuilt at once from the current form state, and createTaskJson shows
        // no alerts because isCreateClicked is false.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        if (isCreateClicked) {
            isCreateClicked = false;
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, "Info", message, 1, this, "settingUpdated", 0, null);
        } else {
            try {
                JSONObject activityObject = createTaskJson();
                updateDropDownValues(activityObject, true);
            } catch (JSONException e) {
                logger.log("CreateTasks", "onSettingsUpdated", e.getMessage());
            }
        }
    }

    @Override
    public void updateAssociate(DropDown associateData, String appName) {
        // Adding a project association (dependent id 88) switches to project scheduling. The
        // dependency section appears, the duration is set to 0.50 hours (30 minutes), holidays are
        // requested once, and the end is recomputed from the start before that list arrives. Other
        // associations change nothing here.
        String associateObjectId = associateData.getDependentId();
        if ("88".equals(associateObjectId)) {
            isProjectAssociated = true;
            projectId = associateData.getId();
            dependency.setVisibility(View.VISIBLE);
            etEstimatedDuration.setText("0.50");
            if (holidaysList == null) {
                getAllHolidays();
            }
            try {
                setEndDateByStartDateAndDuration();
            } catch (ParseException e) {
                logger.log("CreateTasks", "updateAssociate", e.getMessage());
            }
        }

    }

    @Override
    public void onRemoveTag(String fromObject, Object taskObject) {
        // Removing a dependent task marks the dependencies as changed and drops the first removed
        // id still in dependentTaskIds. If dependencies remain, the latest end date is fetched
        // again; if none remain, the start fields are unlocked.
        String removedId;
        if ("DependencyTasks".equals(fromObject)) {
            isDependencyRemoved = true;
            if (dependentTaskIds.size() > 0 && removedDependentTasks.size() > 0) {
                for (Map.Entry<String, DropDown> e : removedDependentTasks.entrySet()) {
                    removedId = e.getKey();
                    if (dependentTaskIds.contains(removedId)) {
                        dependentTaskIds.remove(removedId);
                        break;
                    }
                }
                if (dependentTaskIds.size() != 0) {
                    getMaximumEndDateByTaskIds();
                } else {
                    tvStartDate.setEnabled(true);
                    tvStartTime.setEnabled(true);
                }
            }
        }

    }

    /**
     * When the fragment is shown again it updates the action bar, or pops itself
     * off the back stack once the task has been created.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Home page forms other than Add show New Task or Edit Task as the title, and other forms
        // show the record name with that text as the subtitle. After a successful create, the form
        // pops itself and, when asked, passes onBackNavigation on to the calling fragment.
        if (!hidden) {
            String actionBarTitle, actionBarSubTitle;
            if (!isCreated) {
                if ("home".equals(isFrom) && !"Add".equals(activityAction)) {
                    actionBarSubTitle = null;
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = "Edit Task";
                    } else {
                        actionBarTitle = "New Task";
                    }
                } else {
                    actionBarTitle = objectRefName;
                    if ("Edit".equals(activityAction)) {
                        actionBarSubTitle = "Edit Task";
                    } else {
                        actionBarSubTitle = "New Task";
                    }
                }
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            } else {
                if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("onBackNavigation", true);
                    }
                }
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * It notifies the fragment that screen was just left for background.
     */
    public void onPause() {
        super.onPause();
        // Hides the keyboard for the form view whenever the screen is left.
        AppCommonUtil.hideSoftKeyboard(context, view);
    }
}
