/*
 * Fragment screen that creates a new calendar event or edits an existing one. It covers title,
 * location, start and end date and time, the all-day and billable flags, status, reminders, tags,
 * attendees and associated records. onCreateView reads the fragment arguments to pick the mode. In
 * edit mode it fills the form from the passed activity JSON; otherwise it fills defaults plus the
 * current user and the source record, then wires watchers that push the end after the start. The
 * create menu item validates the form, builds the event JSON and posts it to a create or update
 * endpoint. onHttpResponse then opens the event view, refreshes the calling fragment or pops the
 * back stack. Delete callbacks record removed attendees and associates so an edit can send
 * explicit removal lists alongside the changed attribute names.
 */
package com.velviza.activities.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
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
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class listens for its own HTTP responses, associate and assignee deletions, tag selection,
 * alert buttons and settings-change notices, so every asynchronous result comes back into this one
 * instance and its shared fields.
 */
@SuppressLint("ValidFragment")
public class CreateEvents extends Fragment implements OnHttpResponse, OnUpdateAssociate,
        OnTagSelect, OnAlertResponse, OnSettingUpdated {

    private AppCommonUtil commonUtil;
    private Context context;
    /**
     * Package name passed to getIdentifier when icons are looked up by resource name; it stays
     * empty when there is no context.
     */
    private String packageName = "";
    /**
     * The user's date pattern with "h:m a" appended, so a date text followed directly by a time
     * text such as "9:30 AM" parses as one value. It is only set when user data exists.
     */
    private String dateFormat;
    /**
     * Date-only user pattern, used by the time watchers to format a date that was shifted by
     * thirty minutes.
     */
    private String userDateFormat;
    private DefaultConstants defaultConstants;
    private Spinner spStatus;
    /**
     * Status code of the event being edited. updateEventStatus keeps a status with this code in
     * the spinner even when it is disabled, so the current value can still be shown.
     */
    private String defaultStatusCode = "";
    /**
     * statusCode and statusId are the two ways updateEventStatus finds the spinner position.
     * onSettingsUpdated clears one and sets the other depending on whether a submit was in
     * progress.
     */
    private String statusCode = "";
    private String statusId = "";
    /**
     * Identify the record the event was opened from. Both default to 0 when the argument is
     * absent, and they feed the analytics name, the associate row and the view-screen tag name.
     */
    private long objectId, objectRefId;
    private String objectRefName, isFrom, associationType;
    private LinearLayout llLabelContainer, llRemindMeContainer, llAssociateContainer,
            llAttendeesContainer;
    private VelvizaHomePage velvizaHomePage;
    private Resources activityResources = null;
    private EditText etTitle, etInternalNotes, etLocation;
    private TextView tvStartDate, tvStartTime, tvEndDate, tvEndTime;
    private Switch allDayEvent, billable;
    /**
     * Collects the index objects returned by create or update. It is handed on as the
     * "activityList" argument of the view screens, with the new event at position 0.
     */
    private JSONArray indexEventData;
    private long activityId;
    /**
     * Created lazily by deleteAssignee and deleteAssociate; null means nothing was removed.
     * Entries are pruned again when the same id is still present in a container while the payload
     * is built.
     */
    private List<DropDown> removedAssignee = null;
    private List<DropDown> removedAssociates = null;
    /**
     * Shared with the Tags page and populateTagsData, so tags added or removed on that page are
     * visible here when getEditJson builds label changes.
     */
    private List<DropDown> addedList = null;
    private Map<String, DropDown> removedList = null;
    /**
     * isOnSetDateTime stops the date and time watchers reacting to the setText calls they make
     * themselves. isUpdateClicked marks a submit in progress for onSettingsUpdated. isCreated
     * makes onHiddenChanged pop this screen once the event exists. The tag and removal flags are
     * sent with the update request.
     */
    private boolean isOnSetDateTime = false, isAddTag = false, isRemoveTag = false, isRemoveAssignee = false, isRemoveAssociatedObject = false, isUpdateClicked = false, isCreated = false;
    private MessageLogger logger;
    /**
     * Names of the fields an update touches. It is only built in edit mode by createEventsJson,
     * and getEditJson extends it, so it must exist before updateEvents runs.
     */
    private JSONArray attributeName = null;
    /**
     * The last payload built. It is kept so onSettingsUpdated can read back the statusId that was
     * submitted.
     */
    private JSONObject eventJson = null;
    private String activityAction;
    /**
     * Position of the edited event in the caller's list. It is passed back through
     * updateIndexObject so the caller updates the right entry.
     */
    private int indexPosition = 0;
    private String analyticsScreenName;
    /**
     * Ids pre-checked when the association page opens. Only new and add modes seed it, with
     * objectRefId.
     */
    private List<String> associateIds;
    private View view;

    /**
     * Inflates the create/edit event screen, initializes the common objects and binds the listeners.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activities_create_event, container, false);
        logger = MessageLogger.getLoggerInstance();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        llLabelContainer = view.findViewById(R.id.ll_labelsContainer);
        llRemindMeContainer = view.findViewById(R.id.llay_remindmecontainer);
        ImageView ivTags = view.findViewById(R.id.iv_tags);
        tvStartDate = view.findViewById(R.id.start_date);
        tvStartTime = view.findViewById(R.id.start_time);
        tvEndDate = view.findViewById(R.id.end_date);
        tvEndTime = view.findViewById(R.id.end_time);
        etTitle = view.findViewById(R.id.title_appointment);
        etLocation = view.findViewById(R.id.location);
        etInternalNotes = view.findViewById(R.id.description);
        allDayEvent = view.findViewById(R.id.all_day_event);
        billable = view.findViewById(R.id.billable);
        llAttendeesContainer = view.findViewById(R.id.ll_attendess_Container);
        llAssociateContainer = view.findViewById(R.id.ll_associatedwith_container);
        // The quick-action flag only affects the analytics screen name, adding ": Menu" outside
        // Add mode.
        boolean isFromAppQuickAction = getArguments().getBoolean("isFromQucikAction", false);
        spStatus = view.findViewById(R.id.status_spinner);
        ImageView attendees = view.findViewById(R.id.attendees);
        ImageView associatedWith = view.findViewById(R.id.associated_with);
        TextView tvAddRemindMeLabel = view.findViewById(R.id.tv_addremindme_label);
        View statusRow = view.findViewById(R.id.appointment_status_row);
        View tagsRow = view.findViewById(R.id.view_tag_container);
        View remindMeRow = view.findViewById(R.id.view_remindme_row);
        View associateRow = view.findViewById(R.id.view_associated_container);
        View notesRow = view.findViewById(R.id.description_row);
        // Fresh tag and event collections are made each time the view is created, so the lists
        // shared with the Tags page start empty.
        addedList = new ArrayList<>();
        removedList = new HashMap<>();
        indexEventData = new JSONArray();
        UserData userData = defaultConstants.getUserData();
        if (userData != null) {
            // With a user pattern of the form day/month/year, the combined pattern ends in "h:m
            // a". The watchers can then parse tvStartDate text plus tvStartTime text without a
            // separator.
            dateFormat = userData.getDateFormat() + "h:m a";
            userDateFormat = userData.getDateFormat();
        }

        context = getActivity();
        commonUtil = new AppCommonUtil(context);

        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }

        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources() : null;
            packageName = context.getPackageName();
        }

        associateIds = new ArrayList<>();
        // Each argument falls back to 0 or null when absent. Later checks compare constants
        // against these values ("Add".equals(activityAction)), so a null mode simply matches no
        // branch.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : null;
        activityAction = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : null;
        String eventData = null;
        if (getArguments().containsKey("activityObject")) {
            eventData = getArguments().getString("activityObject");
        }
        // The status row starts hidden and is shown only in modes other than New and Add.
        // onHiddenChanged(false) is called directly so the action bar title is set on first
        // display, while isCreated is still false.
        statusRow.setVisibility(View.GONE);
        onHiddenChanged(false);

        // Add mode keeps only the core fields by hiding the tags, reminders, associates and notes
        // rows.
        if ("Add".equals(activityAction)) {
            tagsRow.setVisibility(View.GONE);
            remindMeRow.setVisibility(View.GONE);
            associateRow.setVisibility(View.GONE);
            notesRow.setVisibility(View.GONE);
        }

        String action = "Create Event";
        if ("Edit".equals(activityAction)) {
            // indexPosition is only meaningful for Edit, where the update response hands it back
            // to the caller.
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            action = "Edit Event";
        }
        // From home the analytics name starts with the homepage string. Otherwise it starts with
        // the app name mapped from objectId, when that mapping is not empty.
        if ("home".equals(isFrom)) {
            analyticsScreenName = getResources().getString(R.string.homepage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));
        }
        // Add mode replaces the prefix with the source app name, or with a label chosen from
        // associationType. For example, "Tasks" with an unmapped objectId gives the task label
        // followed by ": Menu: ", the calendar label and ": Create Event".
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
            analyticsScreenName = fromObject + ": Menu";
        }
        if (isFromAppQuickAction && !"Add".equals(activityAction)) {
            analyticsScreenName += ": Menu";
        }
        analyticsScreenName += ": " + getResources().getString(R.string.calendar_string)
                + ": " + action;

        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
        // Every mode except New and Add, in practice Edit, shows the status row and fills the form
        // from the activityObject JSON. The first adapter, built from enabled statuses, is later
        // replaced through updateEventStatus or the getAllStatus response.
        if (!"New".equals(activityAction) && !"Add".equals(activityAction)) {
            statusRow.setVisibility(View.VISIBLE);
            List<DropDown> statusList = defaultConstants.getStatusEnabled();
            if (statusList != null) {
                AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, statusList);
                spStatus.setAdapter(statusAdapter);
            }
            if (eventData != null) {
                try {
                    JSONObject viewEventData = new JSONObject(eventData);
                    // activityId is read before rendering because updateEvents sends it to
                    // identify the event on the server.
                    this.activityId = viewEventData.optLong("activityId");
                    // This runs before the watchers and the all-day listener below are attached,
                    // so filling the date, time and switch values does not trigger the automatic
                    // time shifting.
                    this.renderEventsEditData(viewEventData);
                } catch (JSONException e) {
                    logger.log("CreateEvents", "onCreateView", e.getMessage());
                }
            }
        } else {
            // New and Add modes start as billable with the title focused. They use the time range
            // from the arguments only when both bounds are present, otherwise the default date and
            // time.
            billable.setChecked(true);
            AppCommonUtil.setFocusToField(etTitle);
            Bundle bundle = this.getArguments();
            if (bundle != null && bundle.containsKey("startTimeInMilliseconds")
                    && bundle.containsKey("endTimeInMilliseconds")) {
                long startTimeInMilliseconds = bundle.getLong("startTimeInMilliseconds");
                long endTimeInMilliseconds = bundle.getLong("endTimeInMilliseconds");
                commonUtil.setStartAndEndTime(startTimeInMilliseconds, endTimeInMilliseconds, tvStartDate, tvStartTime, tvEndDate, tvEndTime);
            } else {
                commonUtil.setDefaultDateTime(tvStartDate, tvStartTime, tvEndDate, tvEndTime);
            }
            // The signed-in user becomes the first attendee, with dependent id "8" and the
            // employee icon. Empty strings are used when there is no user data.
            DropDown attendeesObj = new DropDown();
            String employeeId = "";
            String employeeName = "";
            if (userData != null) {
                employeeId = userData.getEmployeeId();
                employeeName = userData.getEmployeeName();
            }
            attendeesObj.setId(employeeId);
            attendeesObj.setDependentId("8");
            attendeesObj.setName(employeeName);
            commonUtil.updateAttendeesAndAssociations(context, attendeesObj, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);

            // The source record becomes the first associate. Its name is objectRefName except when
            // opened from Calendar or My Agenda, where the employee name and employee icon are
            // kept instead.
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
                String application = "";
                // The icon name comes from associationType lowercased, with " " replaced by "_",
                // so "Call logs" becomes "call_logs". Otherwise it comes from objectIdToAppNameMap
                // for objectId. getIdentifier yields 0 when no drawable has that name.
                if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                    application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                } else if (commonUtil.objectIdToAppNameMap != null
                        && (commonUtil.objectIdToAppNameMap.size() != 0)) {
                    application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
                }
                if (activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", context.getPackageName());
                }
            }
            associate.setType(associationType);
            associate.setId(String.valueOf(objectRefId));
            // The same id is pre-checked on the association page, so the source record shows as
            // already selected.
            associateIds.add(String.valueOf(objectRefId));
            commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer, applicationIcon, true, null, "", null, false, false);
        }

        /**
         * Adds a new reminder row.
         */
        tvAddRemindMeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Appends an empty reminder row with the default value 10 and moves focus into
                    // its duration field.
                    CreateEvents.this.renderReminderView(null, true);
                } catch (JSONException e) {
                    logger.log("CreateEvents", "onCreateView :: tvAddRemindMeLabel : onClick",
                            e.getMessage());
                }
            }
        });

        // Turning all-day on replaces both times with placeholder labels and disables them.
        // Turning it off restores default times through setDefaultDateTime with null date views,
        // so the chosen dates stay untouched.
        allDayEvent.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateTime(b);
            }

            private void updateTime(boolean b) {
                if (b) {
                    tvStartTime.setText(context.getResources().getString(R.string.start_time));
                    tvEndTime.setText(context.getResources().getString(R.string.end_time));
                    tvStartTime.setTextColor(Color.GRAY);
                    tvEndTime.setTextColor(Color.GRAY);
                    tvStartTime.setEnabled(false);
                    tvEndTime.setEnabled(false);
                } else {
                    commonUtil.setDefaultDateTime(null, tvStartTime, null, tvEndTime);
                    tvStartTime.setEnabled(true);
                    tvEndTime.setEnabled(true);
                    tvStartTime.setTextColor(Color.BLACK);
                    tvEndTime.setTextColor(Color.BLACK);
                }

            }
        });

        /**
         * Click Listener for Date Picker
         */
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each picker view is disabled for 100 ms after a tap, so a quick double tap
                // cannot open two dialogs.
                tvStartDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);
                // The picker writes the chosen value into tvStartDate, which fires the start-date
                // watcher below.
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

        /**
         * Click Listener for Time Picker
         */
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvStartTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);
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

        /**
         * Click Listener for Date Picker
         */
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvEndDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);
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

        /**
         * Click Listener for Time Picker
         */
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvEndTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, view);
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

        /**
         * Change end date once start date is more than end date
         */
        tvStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both ends are parsed from date text plus time text; an empty part leaves that end
            // null and nothing changes. When start is at or after end, the end date is copied from
            // the start date. If the end clock time is also earlier, the end becomes start plus
            // thirty minutes: with start 10:00 AM and end 9:00 AM, the end becomes 10:30 AM on the
            // start's day.
            @Override
            public void afterTextChanged(Editable s) {
                Calendar addTime;
                SimpleDateFormat updateFormat;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat);
                    Date startDateTime = null;
                    Date endDateTime = null;
                    if (!"".equals(tvStartDate.getText().toString())
                            && !"".equals(tvStartTime.getText().toString())) {
                        startDateTime = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString())
                            && !"".equals(tvEndTime.getText().toString())) {
                        endDateTime = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }

                    if (startDateTime != null && endDateTime != null
                            && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime))
                            && !isOnSetDateTime) {
                        // The flag is raised before any setText, because setText fires the other
                        // watchers at once. While it is set they skip their own shifting, and it
                        // is cleared when a watcher next sees start strictly before end.
                        isOnSetDateTime = true;
                        tvEndDate.setText(tvStartDate.getText());
                        // "h:m a" parses and formats without padding, so a shifted time comes out
                        // like "9:5 pm". The steps below pad hour and minute to two digits and
                        // upper-case it to "09:05 PM", matching the field format.
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a");
                        Date startTime = timeFormat.parse(tvStartTime.getText().toString());
                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());
                        if (endTime.before(startTime)) {
                            addTime = Calendar.getInstance();
                            addTime.setTime(startDateTime);
                            addTime.add(Calendar.MINUTE, 30);
                            updateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
                            tvEndDate.setText(updateFormat.format(addTime.getTime()));

                            String[] time = timeFormat.format(addTime.getTime()).split(" ");
                            String[] timeLevel = time[0].split(":");
                            if (Integer.parseInt(timeLevel[1]) < 10) {
                                timeLevel[1] = "0" + timeLevel[1];
                            }
                            if (Integer.parseInt(timeLevel[0]) < 10) {
                                timeLevel[0] = "0" + timeLevel[0];
                            }
                            tvEndTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                        }
                    } else if (startDateTime != null && endDateTime != null &&
                            startDateTime.before(endDateTime) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }
                } catch (ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_startDate : afterTextChanged",
                            e.getMessage());
                }

            }
        });

        /**
         * Change start date once end date is less than start date
         */
        tvEndDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirror of the start-date watcher. When end is at or before start, the start date
            // takes the end date. If the start clock time is also later, the start becomes end
            // minus thirty minutes.
            @Override
            public void afterTextChanged(Editable s) {
                Calendar addTime;
                SimpleDateFormat updateFormat;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                    Date startDateTime = null;
                    Date endDateTime = null;
                    if (!"".equals(tvStartDate.getText().toString())
                            && !"".equals(tvStartTime.getText().toString())) {
                        startDateTime = simpleDateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString())
                            && !"".equals(tvEndTime.getText().toString())) {
                        endDateTime = simpleDateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }

                    if (startDateTime != null && endDateTime != null
                            && (endDateTime.before(startDateTime) || endDateTime.equals(startDateTime)) && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        tvStartDate.setText(tvEndDate.getText());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a");
                        Date startTime = timeFormat.parse(tvStartTime.getText().toString());
                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());
                        if (startTime.after(endTime)) {
                            addTime = Calendar.getInstance();
                            addTime.setTime(endDateTime);
                            addTime.add(Calendar.MINUTE, -30);
                            updateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
                            tvStartDate.setText(updateFormat.format(addTime.getTime()));
                            String[] time = timeFormat.format(addTime.getTime()).split(" ");
                            String[] timeLevel = time[0].split(":");
                            if (Integer.parseInt(timeLevel[1]) < 10) {
                                timeLevel[1] = "0" + timeLevel[1];
                            }
                            if (Integer.parseInt(timeLevel[0]) < 10) {
                                timeLevel[0] = "0" + timeLevel[0];
                            }
                            tvStartTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                        }
                    } else if (startDateTime != null && endDateTime != null &&
                            endDateTime.after(startDateTime) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }
                } catch (ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_endDate : afterTextChanged",
                            e.getMessage());
                }
            }
        });

        // When the start time reaches or passes the end, both end fields move to start plus thirty
        // minutes. The date is computed from the full start so midnight rolls over: a start of
        // 11:45 PM gives an end on the next day at 12:15 AM.
        tvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SimpleDateFormat updateFormat;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat);
                    Date startDateTime = null;
                    Date endDateTime = null;
                    if (!"".equals(tvStartDate.getText().toString())
                            && !"".equals(tvStartTime.getText().toString())) {
                        startDateTime = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }
                    if (!"".equals(tvEndDate.getText().toString())
                            && !"".equals(tvEndTime.getText().toString())) {
                        endDateTime = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }

                    if (startDateTime != null && endDateTime != null
                            && (startDateTime.after(endDateTime) || startDateTime.equals(endDateTime))
                            && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(startDateTime);
                        calendar.add(Calendar.MINUTE, 30);
                        updateFormat = new SimpleDateFormat(userDateFormat);

                        tvEndDate.setText(updateFormat.format(calendar.getTimeInMillis()));

                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a");
                        Date startTime = timeFormat.parse(tvStartTime.getText().toString());
                        Calendar addTime = Calendar.getInstance();
                        // The clock part is shifted separately from the parsed time only. Its date
                        // is ignored, and only the formatted hour, minute and meridian are used.
                        addTime.setTime(startTime);
                        addTime.add(Calendar.MINUTE, 30);
                        String[] time = timeFormat.format(addTime.getTime()).split(" ");
                        String[] timeLevel = time[0].split(":");
                        if (Integer.parseInt(timeLevel[1]) < 10) {
                            timeLevel[1] = "0" + timeLevel[1];
                        }
                        if (Integer.parseInt(timeLevel[0]) < 10) {
                            timeLevel[0] = "0" + timeLevel[0];
                        }
                        tvEndTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                    } else if (startDateTime != null && endDateTime != null &&
                            startDateTime.before(endDateTime) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }
                } catch (NumberFormatException | ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_startTime : afterTextChanged",
                            e.getMessage());
                }
            }
        });

        /**
         * Method to change start date when end date is less than the start date
         */
        tvEndTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SimpleDateFormat updateFormat;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(CreateEvents.this.dateFormat);
                    Date startDateTime = null;
                    Date endDateTime = null;
                    if (!"".equals(tvEndDate.getText().toString())
                            && !"".equals(tvEndTime.getText().toString())) {
                        endDateTime = dateFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
                    }
                    if (!"".equals(tvStartDate.getText().toString())
                            && !"".equals(tvStartTime.getText().toString())) {
                        startDateTime = dateFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
                    }

                    if (startDateTime != null && endDateTime != null
                            && (endDateTime.before(startDateTime) || endDateTime.equals(startDateTime))
                            && !isOnSetDateTime) {
                        isOnSetDateTime = true;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(endDateTime);
                        calendar.add(Calendar.MINUTE, -30);
                        updateFormat = new SimpleDateFormat(userDateFormat);

                        tvStartDate.setText(updateFormat.format(calendar.getTimeInMillis()));

                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a");
                        Date endTime = timeFormat.parse(tvEndTime.getText().toString());
                        Calendar addTime = Calendar.getInstance();
                        addTime.setTime(endTime);
                        addTime.add(Calendar.MINUTE, -30);
                        String[] time = timeFormat.format(addTime.getTime()).split(" ");
                        String[] timeLevel = time[0].split(":");
                        if (Integer.parseInt(timeLevel[1]) < 10) {
                            timeLevel[1] = "0" + timeLevel[1];
                        }
                        if (Integer.parseInt(timeLevel[0]) < 10) {
                            timeLevel[0] = "0" + timeLevel[0];
                        }
                        tvStartTime.setText((timeLevel[0] + ":" + timeLevel[1] + " " + time[1]).toUpperCase(Locale.getDefault()));
                    } else if (startDateTime != null && endDateTime != null &&
                            endDateTime.after(startDateTime) && isOnSetDateTime) {
                        isOnSetDateTime = false;
                    }
                } catch (NumberFormatException | ParseException e) {
                    logger.log("CreateEvents", "onCreateView :: tv_endTime : afterTextChanged",
                            e.getMessage());
                }
            }
        });

        /**
         * Click Listener for Add Attendees.
         * Opens the attendees page, which adds the chosen attendees to the attendees container.
         */
        attendees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker needs connectivity. Offline, the icon is made unclickable and
                // a connection confirmation is shown against it instead.
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    // The picker gets the attendee container and this fragment. It is added over
                    // the right container with a back-stack entry, so back returns to this form
                    // with the container updated.
                    AttendeesAndAssociation appointment = new AttendeesAndAssociation();
                    appointment.initAttendeesAndAssociation(llAttendeesContainer, "Attendees",
                            CreateEvents.this, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Attendees");
                    bundle.putString("analytics_screenName", analyticsScreenName);
                    appointment.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, appointment,
                            "AttendeesAssociation");
                    transaction.addToBackStack("AttendeesAssociation");
                    transaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        /**
         * Click Listener for Tags.
         * Opens the tags page, loading the tags list first when it is not available yet.
         */
        ivTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    // The tag list is fetched once per cache. The "getTags" response in
                    // onHttpResponse stores it and opens the page, so the page is never opened
                    // with no list.
                    if (defaultConstants.getActivitiesTagsList() == null) {
                        commonUtil.getActivitiesTagsList(CreateEvents.this);
                    } else {
                        openTagsPage();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        /**
         * Opens the associated with page, loading the app list first when it is not available yet.
         */
        associatedWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCommonUtil.hideSoftKeyboard(context, CreateEvents.this.view);
                if (commonUtil.isConnectingToInternet()) {
                    // The app list is loaded first when missing. The "getActivityViews" response
                    // caches it and then calls openAssociationPage.
                    if (defaultConstants.getAppList() == null) {
                        commonUtil.getActivityViews(CreateEvents.this);
                    } else {
                        openAssociationPage();
                    }
                } else {
                    view.setClickable(false);
                    commonUtil.showConfirmation(view);
                }
            }
        });

        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The flag starts false, so the first selection callback, made when the adapter is
            // attached, does nothing. Later user selections hide the keyboard and briefly take
            // focus onto the spinner to pull it off the text fields.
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

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the create or update button appears.
        setHasOptionsMenu(true);
    }

    /**
     * Method to render calendar remind view
     *
     * @param reminderObject     contains remindme render data
     * @param isKeyFocused       whether the duration field should take focus
     */
    private void renderReminderView(JSONObject reminderObject, boolean isKeyFocused) throws JSONException {
        // Each call inflates one more reminder row into llRemindMeContainer. retrieveReminderData
        // later reads every row there, so rows are the only record of reminders.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        Spinner sp_timePeriod = llRemindMe.findViewById(R.id.sp_timePeriod);
        EditText et_time = llRemindMe.findViewById(R.id.et_time);
        ImageView iv_deleteRemindMe = llRemindMe.findViewById(R.id.iv_addorDelete);
        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());
        if (isKeyFocused) {
            AppCommonUtil.setFocusToField(et_time);
        }

        // Fixed unit list. A saved durationType is matched against it case-insensitively to choose
        // the selection; with no match the first unit, Minutes, stays selected.
        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");
        AppCommonUtil.FillCustomDropDown timePeriodAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, timePeriodList);
        sp_timePeriod.setAdapter(timePeriodAdapter);

        //Method to delete remind me view
        iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this row from the container and clears its duration, so the row no
                // longer counts when the reminders are collected.
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    et_time.setText("");
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    etTitle.clearFocus();
                }
            }
        });

        // Saved reminders override the defaults: a missing duration stays "10" and a missing type
        // leaves the first unit.
        if (reminderObject != null) {
            String duration;
            String durationType;
            if (reminderObject.has("duration")) {
                duration = reminderObject.getString("duration");
            } else {
                duration = "10";
            }
            if (reminderObject.has("durationType")) {
                durationType = reminderObject.getString("durationType");
            } else {
                durationType = "";
            }
            // Whole numbers lose their decimal part, so "15.0" shows as "15", while "1.5" is shown
            // unchanged.
            if ("".equals(duration.trim())) {
                duration = "0";
            } else if (Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration))) == 0) {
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
     * Method will handle creation and updation of the calendar
     */
    private void createUpdateEvents() throws JSONException {
        // A null payload means a mandatory-field alert is already showing, so nothing is sent. New
        // and Add post a create. Edit first adds tag and removal data through getEditJson, and any
        // other mode sends nothing.
        JSONObject eventJson = this.createEventsJson();
        if (eventJson != null) {
            if ("New".equals(activityAction) || "Add".equals(activityAction)) {
                this.createEvent(eventJson.toString());
            } else if ("Edit".equals(activityAction)) {
                this.updateEvents(this.getEditJson(eventJson).toString());
            }
        }
    }

    /**
     * Method to update calendar event
     *
     * @param eventsJson  contains calendar data to be updated
     */
    private void updateEvents(String eventsJson) {
        // The update carries the payload, activityId, the attributeName list and the flags as
        // "true" or "false" strings. The response comes back to onHttpResponse under the
        // "updateEvent" tag.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("eventData", eventsJson));
        params.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        params.add(new VelvizaNameValuePair("isAddTag", "" + isAddTag));
        params.add(new VelvizaNameValuePair("isRemoveTag", "" + isRemoveTag));
        params.add(new VelvizaNameValuePair("actType", isFrom));
        params.add(new VelvizaNameValuePair("isRemoveAssignee", "" + isRemoveAssignee));
        params.add(new VelvizaNameValuePair("isRemoveAssociatedObject", "" + isRemoveAssociatedObject));
        commonUtil.executeHttpCall(context, "dao/activities?a=updateEvent&ac=common", params, this,
                "POST", "updateEvent", false, true);
    }

    /**
     * The Tags page gets the label container and the shared added and removed collections. Its
     * choices come back through onTagSelect and are also kept in those collections for
     * getEditJson.
     */
    private void openTagsPage() {
        Tags tags = new Tags();
        tags.initTags(CreateEvents.this, AppConstants.OBJECT_ACTIVITIES, "Tags",
                llLabelContainer, addedList, removedList,
                defaultConstants.getActivitiesTagsList());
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
    }

    /**
     * Method to create event
     *
     * @param eventsJson  contains calendar data to be created
     */
    private void createEvent(String eventsJson) {
        // The create request sends only the payload and isFrom as actType. Its response is
        // dispatched under the "createEvent" tag.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("eventData", eventsJson));
        params.add(new VelvizaNameValuePair("actType", isFrom));
        commonUtil.executeHttpCall(context, "dao/activities?a=createEvent&ac=common", params,
                this, "post", "createEvent", false);
    }

    /**
     * Method to create a json for calendar
     *
     */
    private JSONObject createEventsJson() throws JSONException {
        // Checks run in order: title, then attendees, then associates. Each failure shows an alert
        // tagged "MandatoryCheck" carrying the offending view, which onAlertResponse then focuses.
        // A container with a single child counts as empty, since the array builders skip the last
        // child.
        String subject = etTitle.getText().toString().trim();
        AlertDialogUtil alertDialog = new AlertDialogUtil();
        if ("".equals(subject)) {
            alertDialog.alertDialogBuilder(context, "Alert",
                    "Please enter title.", 1, CreateEvents.this, "MandatoryCheck", 0, etTitle);
            return null;
        } else if (llAttendeesContainer.getChildCount() == 1) {
            alertDialog.alertDialogBuilder(context, "Alert",
                    "Please add at least one attendee.", 1, CreateEvents.this, "MandatoryCheck", 0,
                    llAttendeesContainer);
            return null;
        } else if (llAssociateContainer.getChildCount() == 1) {
            alertDialog.alertDialogBuilder(context, "Alert",
                    "Please select at least one associated with.", 1, CreateEvents.this,
                    "MandatoryCheck", 0, llAssociateContainer);
            return null;
        } else {
            // Stored in the field as well as returned, so onSettingsUpdated can later read the
            // submitted statusId.
            eventJson = new JSONObject();
            eventJson.put("subject", subject);
            eventJson.put("location", etLocation.getText().toString().trim());
            eventJson.put("startDate", tvStartDate.getText().toString().trim());
            eventJson.put("endDate", tvEndDate.getText().toString().trim());
            eventJson.put("allDayEvent", allDayEvent.isChecked() ? "Y" : "N");
            eventJson.put("isBillable", billable.isChecked() ? "Y" : "N");
            eventJson.put("description", etInternalNotes.getText().toString().trim());
            // Edit lists the attributes being updated and takes the status from the spinner's
            // selected DropDown. New and Add instead mark the activity as an Appointment and
            // include tags from the label container directly.
            if ("Edit".equalsIgnoreCase(activityAction)) {
                attributeName = new JSONArray();
                attributeName.put("subject");
                attributeName.put("location");
                attributeName.put("startDate");
                attributeName.put("endDate");
                attributeName.put("allDayEvent");
                attributeName.put("isBillable");
                attributeName.put("statusCode");
                attributeName.put("isRemindMeEnabled");
                attributeName.put("reminders");
                attributeName.put("description");
                attributeName.put("assigneeDetails");
                attributeName.put("associatedObjects");
                DropDown statusObject = (DropDown) spStatus.getSelectedItem();
                eventJson.put("statusId", statusObject.getId());
                eventJson.put("statusName", statusObject.getName());
            } else {
                eventJson.put("activityTypeName", "Appointment");
                eventJson.put("sourceObjectId", AppConstants.OBJECT_ACTIVITIES.toString());
                eventJson.put("objectId", AppConstants.OBJECT_ACTIVITIES.toString());
                eventJson = commonUtil.retrieveTagData(eventJson, llLabelContainer, false);
            }

            // Times are split on the space and then the colon. "09:05 PM" gives startTimeHour
            // "09", startTimeMinute "05" and startTimeMeridian "1", since anything but AM is sent
            // as "1". For an all-day event a start hour of "12" is sent as "00".
            String[] startTime = tvStartTime.getText().toString().split(" ");
            String[] endTime = tvEndTime.getText().toString().split(" ");
            String startFormat = startTime[0];
            eventJson.put("startTimeMeridian", startTime[1].equalsIgnoreCase("AM") ? "0"
                    : "1");
            String[] startTiming = startFormat.split(":");
            if (allDayEvent.isChecked() && "12".equals(startTiming[0])) {
                eventJson.put("startTimeHour", "00");
            } else {
                eventJson.put("startTimeHour", startTiming[0]);
            }
            eventJson.put("startTimeMinute", startTiming[1]);
            String endFormat = endTime[0];
            eventJson.put("endTimeMeridian", endTime[1].equalsIgnoreCase("AM") ? "0" : "1");
            String[] endTiming = endFormat.split(":");
            eventJson.put("endTimeHour", endTiming[0]);
            eventJson.put("endTimeMinute", endTiming[1]);

            // Associates and attendees are read back from their containers, so whatever rows are
            // on screen at submit time are what is sent.
            eventJson.put("associatedObjects", createObjectsArray());
            eventJson.put("assigneeDetails", createEmployeesArray());
            JSONArray reminders = commonUtil.retrieveReminderData(llRemindMeContainer);
            eventJson.put("reminders", reminders);
            // isRemindMeEnabled follows the reminder rows: "N" when none were collected, "Y"
            // otherwise.
            if (reminders.length() == 0) {
                eventJson.put("isRemindMeEnabled", "N");
            } else {
                eventJson.put("isRemindMeEnabled", "Y");
            }
            return eventJson;
        }
    }

    /**
     * Every row except the container's last child holds a TextView at index 1 whose tag is the
     * attendee's DropDown; that tag is the data source.
     */
    private Object createEmployeesArray() throws JSONException {
        JSONArray employees = new JSONArray();
        for (int i = 0; i < llAttendeesContainer.getChildCount()-1; i++) {
            TextView attendees = (TextView) ((LinearLayout) llAttendeesContainer.getChildAt(i)).getChildAt(1);
            DropDown attendeesObject = (DropDown) attendees.getTag();
            JSONObject commonJsonObject = getAssigneeObject(attendeesObject);
            employees.put(commonJsonObject);
        }
        return employees;
    }

    /**
     * Maps a DropDown to the server shape: dependentId becomes objectId, id becomes objectRefId
     * and name becomes objectRefName. It also drops entries with the same id from removedAssignee,
     * so an attendee removed and added again is not reported as removed.
     */
    private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
        JSONObject commonJsonObject = new JSONObject();
        commonJsonObject.put("objectId", attendeesObject.getDependentId());
        commonJsonObject.put("objectRefId", attendeesObject.getId());
        commonJsonObject.put("objectRefName", attendeesObject.getName());
        if (removedAssignee != null) {
            for (int j = removedAssignee.size() - 1; j >= 0; j--) {
                DropDown removedAttendeeObject = removedAssignee.get(j);
                if (removedAttendeeObject.getId().equals(attendeesObject.getId())) {
                    removedAssignee.remove(removedAttendeeObject);
                }
            }
        }
        return commonJsonObject;
    }

    private Object createObjectsArray() throws JSONException {
        JSONArray objectIds = new JSONArray();
        // Same row layout as the attendee container: the DropDown of each associate is the tag of
        // the TextView at index 1, and the last child is skipped.
        for (int i = 0; i < llAssociateContainer.getChildCount()-1; i++) {
            TextView associates = (TextView) ((LinearLayout) llAssociateContainer.getChildAt(i)).getChildAt(1);
            DropDown associatesObject = (DropDown) associates.getTag();
            JSONObject commonJsonObject = getAssociateObject(associatesObject);
            objectIds.put(commonJsonObject);
        }
        return objectIds;
    }

    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        JSONObject associateObject = new JSONObject();
        // For an email source with association type "Emails", objectId is sent as "177" and the
        // associationType field itself becomes "email", so later calls see the new value.
        if (objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObject.put("objectId", "177");
        } else {
            associateObject.put("objectId", associatesObject.getDependentId());
        }
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName", associatesObject.getName());
        // objectName is chosen in order. Outside Edit, from a source with objectId 6 or the email
        // object, it is the association type with "Calendar" renamed "Appointment" and "Call Logs"
        // renamed "Call Log". Otherwise dependent id "6", or "177" in Edit, uses the DropDown's
        // type; "8" gives "Employee"; any other id uses the app-name map.
        if ((objectId == 6 || objectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals(activityAction)) {
            if ("Calendar".equals(associationType)) {
                associationType = "Appointment";
            } else if ("Call Logs".equals(associationType)) {
                associationType = "Call Log";
            }
            associateObject.put("objectName", associationType);
        } else if ("6".equals(associatesObject.getDependentId()) ||
                "177".equals(associatesObject.getDependentId()) && "Edit".equals(activityAction)) {
            associateObject.put("objectName", associatesObject.getType());
        } else if ("8".equals(associatesObject.getDependentId())) {
            associateObject.put("objectName", "Employee");
        } else if (commonUtil.objectIdToAppNameMap != null && (commonUtil.objectIdToAppNameMap.size() != 0)) {
            associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
        }
        // An associate still present in the container is taken out of removedAssociates, so it is
        // not also sent for removal.
        if (removedAssociates != null) {
            for (int j = removedAssociates.size() - 1; j >= 0; j--) {
                DropDown removedAssociatesObject = removedAssociates.get(j);
                if (removedAssociatesObject.getId().equals(associatesObject.getId())) {
                    removedAssociates.remove(j);
                }
            }
        }
        return associateObject;
    }

    private JSONObject getEditJson(JSONObject eventJson) throws JSONException {
        // Added tags come from the label container and removed tags from the shared removedList.
        // Either non-empty list raises its flag for updateEvents and is added to the payload.
        JSONArray removedLabels = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addedLabels = commonUtil.retrieveAddedTags(llLabelContainer);
        if (addedLabels.length() != 0) {
            isAddTag = true;
            eventJson.put("labels", addedLabels);
            attributeName.put("labels");
        }
        if (removedLabels.length() != 0) {
            isRemoveTag = true;
            eventJson.put("removeLabels", removedLabels);
        }
        // Removed associates and attendees are converted with the same builders as the live rows.
        // They are appended to the payload and to attributeName, which createEventsJson must
        // already have created in edit mode.
        JSONArray removedAssociate = new JSONArray();
        if (removedAssociates != null) {
            List<DropDown> associatesToRemove = new ArrayList<>(removedAssociates);
            for (int i = 0; i < associatesToRemove.size(); i++) {
                DropDown associatesObject = associatesToRemove.get(i);
                JSONObject removedAssociates = getAssociateObject(associatesObject);
                removedAssociate.put(removedAssociates);
            }
            removedAssociates = associatesToRemove;
        }
        if (removedAssociate.length() != 0) {
            isRemoveAssociatedObject = true;
            eventJson.put("removeAssociatedObjects", removedAssociate);
            attributeName.put("removeAssociatedObjects");
        }
        JSONArray removedAssignees = new JSONArray();
        if (removedAssignee != null) {
            List<DropDown> assigneesToRemove = new ArrayList<>(removedAssignee);
            for (int j = 0; j < assigneesToRemove.size(); j++) {
                DropDown associatesObject = assigneesToRemove.get(j);
                JSONObject removedAssignee = getAssigneeObject(associatesObject);
                removedAssignees.put(removedAssignee);
            }
            removedAssignee = assigneesToRemove;
        }
        if (removedAssignees.length() != 0) {
            isRemoveAssignee = true;
            eventJson.put("removeAssigneeDetails", removedAssignees);
            attributeName.put("removeAssigneeDetails");
        }
        return eventJson;
    }

    /**
     * Method that will render calendar data
     *
     * @param viewObject contains calendar data
     */
    private void renderEventsEditData(JSONObject viewObject) throws JSONException {
        // Missing keys fall back to empty text, so a partial activity object still renders.
        String subject = viewObject.has("subject") ? viewObject.getString("subject") : "";
        etTitle.setText(subject.trim());
        etTitle.setSelection(etTitle.getText().length());
        etLocation.setText(viewObject.has("location") ? viewObject.getString("location") : "");
        etLocation.setSelection(etLocation.getText().length());
        String startDate = (viewObject.has("startDate") ? viewObject.getString("startDate") : "");
        String endDate = (viewObject.has("endDate") ? viewObject.getString("endDate") : "");

        if (startDate != null && (endDate != null)) {
            // Dates are expected as date, time and meridian separated by single spaces. "<date>
            // 9:30 am" fills the date view with the first part and the time view with "9:30 AM".
            String[] st_date = startDate.split(" ");
            String[] en_date = endDate.split(" ");
            tvStartDate.setText(st_date[0]);
            tvEndDate.setText(en_date[0]);
            tvStartTime.setText((st_date[1] + " " + st_date[2]).toUpperCase(Locale.getDefault()));
            tvEndTime.setText((en_date[1] + " " + en_date[2]).toUpperCase(Locale.getDefault()));
        }
        String allDayEvent = viewObject.has("allDayEvent") ? viewObject.getString("allDayEvent") : "";
        // The all-day listener is not attached yet, so the time views are disabled here directly
        // rather than through that listener.
        if ("Y".equalsIgnoreCase(allDayEvent)) {
            this.allDayEvent.setChecked(true);
            tvStartTime.setEnabled(false);
            tvEndTime.setEnabled(false);
        }
        String billableString = viewObject.has("isBillable") ? viewObject.getString("isBillable") : "";
        billable.setChecked("Y".equalsIgnoreCase(billableString));
        etInternalNotes.setText(viewObject.has("description") ? viewObject.getString("description") : "");
        etInternalNotes.setSelection(etInternalNotes.getText().length());

        // The saved code is both the default and the current selection, so updateEventStatus
        // selects it and keeps it even if it is disabled.
        defaultStatusCode = viewObject.has("statusCode") ? viewObject.getString("statusCode") : "";
        statusCode = defaultStatusCode;

        // When the cached config revision differs from the activity config's revision, the
        // activity configuration is reloaded before the status list is read.
        if (defaultConstants.getConfigDataRevision() != VelvizaGlobalConfigData.activityConfigData.getActivityConfigRev()) {
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        }

        // With statuses cached the spinner is built now. Otherwise getAllStatus is requested, and
        // its response builds the spinner through updateEventStatus.
        List<DropDown> statusList = defaultConstants.getStatusList();
        if (statusList != null) {
            updateEventStatus();
        } else {
            getAllStatus();
        }
        JSONArray remindersArray = viewObject.has("reminders") ? viewObject.getJSONArray("reminders") : null;
        if (remindersArray != null) {
            for (int remindersIndex = 0; remindersIndex < remindersArray.length(); remindersIndex++) {
                JSONObject reminderObject = remindersArray.getJSONObject(remindersIndex);
                // Saved reminders are rendered without focus, so the title keeps focus after
                // loading.
                this.renderReminderView(reminderObject, false);
            }
        }
        JSONArray labelsArray = viewObject.has("labels") ? viewObject.getJSONArray("labels") : null;
        if (labelsArray != null) {
            // populateTagsData gets the shared added and removed collections, so later tag edits
            // compare against the loaded tags.
            commonUtil.populateTagsData(labelsArray, llLabelContainer, addedList, removedList);
        }
        // Render the associated objects of the event being edited.
        JSONArray associatedObjects = viewObject.has("associatedObjects") ? viewObject.getJSONArray("associatedObjects") : null;
        if (associatedObjects != null) {
            for (int i = 0; i < associatedObjects.length(); i++) {
                JSONObject objectsJson = associatedObjects.getJSONObject(i);
                DropDown objectsData = new DropDown();
                objectsData.setId(objectsJson.optString("objectRefId"));
                objectsData.setName(objectsJson.optString("objectRefName").trim());
                objectsData.setChecked(true);
                String dependentId = objectsJson.optString("objectId");
                String associationObjectType = objectsJson.optString("objectName");
                objectsData.setType(associationObjectType);
                objectsData.setDependentId(dependentId);
                String application = "";
                // Icon names for activity records depend on objectName: Task, Appointment and Call
                // Log map to "task", "calendar" and "call_logs". Dependent "177" with type "email"
                // uses "emails", and other ids use the lowercased app name with underscores.
                // "case" is looked up as "cases", and an unknown name leaves icon 0.
                if ("6".equals(dependentId)) {
                    if ("Task".equals(associationObjectType)) {
                        application = "task";
                    } else if ("Appointment".equals(associationObjectType)) {
                        application = "calendar";
                    } else if ("Call Log".equals(associationObjectType)) {
                        application = "call_logs";
                    }
                } else if ("177".equals(dependentId)
                        && "email".equals(associationObjectType)) {
                    application = "emails";
                } else {
                    application = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";
                    application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
                }
                int applicationIcon = 0;
                if (!"".equals(application) && "case".equals(application) && activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
                } else if (!"".equals(application) && activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
                }
                // Passing this with "Association" means removing one of these rows calls
                // deleteAssociate, so edits can send the removal.
                commonUtil.updateAttendeesAndAssociations(context, objectsData, llAssociateContainer, applicationIcon, true, this, "Association", null, false, false);
            }
        }
        JSONArray assigneeDetails = viewObject.has("assigneeDetails") ? viewObject.getJSONArray("assigneeDetails") : null;
        if (assigneeDetails != null) {
            for (int i = 0; i < assigneeDetails.length(); i++) {
                JSONObject employeeJson = assigneeDetails.getJSONObject(i);
                DropDown employeesData = new DropDown();
                employeesData.setName(employeeJson.optString("objectRefName").trim());
                employeesData.setId(employeeJson.optString("objectRefId"));
                String dependentId = employeeJson.optString("objectId");
                employeesData.setDependentId(dependentId);
                employeesData.setChecked(true);
                String appName = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";
                String application = commonUtil.replaceOneCharacter(appName.toLowerCase
                        (Locale.getDefault()), " ", "_");
                int applicationIcon = 0;
                if (!"".equals(application) && activityResources != null) {
                    applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
                }
                // "Assignee" rows report removals through deleteAssignee for the update payload.
                commonUtil.updateAttendeesAndAssociations(context, employeesData, llAttendeesContainer, applicationIcon, true, this, "Assignee", null, false, false);
            }
        }
        // Clears any progress overlay that is still showing and returns focus to the title once
        // the form is filled.
        ProgressOverlay.removeProgress();
        AppCommonUtil.setFocusToField(etTitle);
    }

    private void updateEventStatus() {
        List<DropDown> statusList = defaultConstants.getStatusList();
        List<DropDown> statusEnabled = new ArrayList<>();
        int position = 0;
        // The spinner holds every enabled status plus the event's original status even when
        // disabled. The position is the last entry matching statusCode or statusId, else 0. For
        // statuses A enabled, B disabled with the saved code, and C enabled, the spinner shows A,
        // B, C with B selected.
        for (int statusIndex = 0; statusIndex < statusList.size(); statusIndex++) {
            DropDown statusObject = statusList.get(statusIndex);
            String lookUpCode = statusObject.getTypeCode();
            if (statusObject.isEnabled() || defaultStatusCode.equalsIgnoreCase(lookUpCode)) {
                statusEnabled.add(statusObject);
                if (statusCode.equalsIgnoreCase(lookUpCode) || statusId.equals(statusObject.getId())) {
                    position = statusEnabled.indexOf(statusObject);
                }
            }
        }
        AppCommonUtil.FillDropDownData statusAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, statusEnabled);
        spStatus.setAdapter(statusAdapter);
        spStatus.setSelection(position);
    }

    /**
     * Fetches all activity statuses from the server.
     */
    private void getAllStatus() {
        // The response comes back under the "getAllStatus" tag, which caches the list and builds
        // the spinner.
        String url = "dao/activitiesservlet?a=getAllStatus";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, url, params, this, "POST", "getAllStatus", false);
    }

    /**
     * Initializing action bar menu items; hides search and filter and shows the create/update button
     *
     * @param menu     for holding menu items
     * @param inflater used to inflate the menu resource
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the shared activities menu, hiding search, advanced search and filter, and shows
        // the create item as text only. In Edit mode it is titled Update.
        inflater.inflate(R.menu.activities_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final MenuItem createItem = menu.findItem(R.id.action_create);
        final MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        final MenuItem filterItem = menu.findItem(R.id.action_filter);
        advancedSearchItem.setVisible(false);
        filterItem.setVisible(false);
        searchItem.setVisible(false);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        createItem.setIcon(0);
        createItem.setVisible(true);
        if ("Edit".equals(activityAction)) {
            createItem.setTitle(getResources().getString(R.string.update_string));
        } else {
            createItem.setTitle(getResources().getString(R.string.create_string));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button behaves like the back key, leaving the form without sending
                // anything.
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                Handler handler = new Handler();
                // The button is disabled for 200 ms to block a double submit. isUpdateClicked is
                // set before the payload is built, so a settings-changed reply during this submit
                // shows the info dialog.
                item.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                if (commonUtil.isConnectingToInternet()) {
                    isUpdateClicked = true;
                    try {
                        createUpdateEvents();
                    } catch (JSONException e) {
                        logger.log("CreateEvents", "onCreateView :: bt_create : onClick",
                                e.getMessage());
                    }
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            default:
                // Unhandled items go to the superclass; handled ones also return the superclass
                // result after their own work.
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        // Responses that arrive while this screen is not visible are ignored. "Settings Updated"
        // is handled first; any other non-null response clears the submit mark and is routed by
        // its tag.
        if (isVisible()) {
            if ("Settings Updated".equals(responseString)) {
                String info = "The settings have been updated on the web, and we have tried "
                        + "our best to fill in the appropriate fields. Please check again and submit.";
                this.onSettingsUpdated(info);
            } else if (responseString != null) {
                isUpdateClicked = false;
                if ("createEvent".equals(fromObject)) {
                    JSONObject createEvent = new JSONObject(responseString);
                    String isCreatedString = (createEvent.has("isCreated") ?
                            createEvent.getString("isCreated") : "");
                    // Only "yes" counts as success; any other answer leaves the form as it is. The
                    // returned index object is kept for the view screens.
                    if ("yes".equals(isCreatedString)) {
                        JSONObject idxCalendar = (createEvent.has("IdxCalendar") ?
                                createEvent.getJSONObject("IdxCalendar") : null);
                        indexEventData.put(idxCalendar);
                        if (idxCalendar != null) {
                            activityId = idxCalendar.has("activityId") ?
                                    idxCalendar.getLong("activityId") : 0;
                            // From incoming or dialler, this form is popped and a ViewEvent screen
                            // for the new event, at position 0, is pushed in its place.
                            if("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                                getFragmentManager().popBackStack();
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ViewEvent viewEvent = new ViewEvent();
                                Bundle bundle = new Bundle();
                                bundle.putString("activityList", indexEventData.toString());
                                bundle.putString("objectRefName", objectRefName);
                                bundle.putLong("objectRefId", objectRefId);
                                bundle.putLong("objectId", objectId);
                                bundle.putInt("indexPosition", 0);
                                bundle.putString("isFrom", isFrom);
                                bundle.putString("activityObject", idxCalendar.toString());
                                bundle.putString("associationType", associationType);
                                viewEvent.setArguments(bundle);
                                ft.add(R.id.fl_right_container, viewEvent, "ViewEvent").addToBackStack("ViewEvent");
                                ft.commit();
                            }
                        }
                        // The caller fragment named in the arguments is marked with isRefresh, so
                        // it reloads its data when shown again.
                        String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                            }
                        }
                        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                            velvizaHomePage.showToast(context.getResources().getString(R.string.event) + " " +
                                    getString(R.string.created) + " " + getString(R.string.successfully) + ".");
                        }
                        // Add returns straight to the caller. Other modes mark the event as
                        // created and switch to the event view, and onHiddenChanged later pops
                        // this form when it reappears.
                        if ("Add".equals(activityAction)) {
                            ProgressOverlay.removeProgress();
                            getFragmentManager().popBackStackImmediate();
                        } else {
                            isCreated = true;
                            switchEventView();
                        }
                    }
                } else if ("updateEvent".equalsIgnoreCase(fromObject)) {
                    // The update response carries the new index object under "indexActivity". It
                    // is added to indexEventData whether or not it is present.
                    JSONObject saveEvents = new JSONObject(responseString);
                    JSONObject idxCalendar = saveEvents.has("indexActivity") ?
                            saveEvents.getJSONObject("indexActivity") : null;
                    indexEventData.put(idxCalendar);
                    String fragmentName = getArguments().containsKey("fragmentName") ?
                            getArguments().getString("fragmentName") : null;
                    if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                        velvizaHomePage.showToast(context.getResources().getString(
                                R.string.event) + " " + getString(R.string.information)
                                + " " + getString(R.string.updated) + " " +
                                getString(R.string.successfully) + ".");
                    }
                    ProgressOverlay.removeProgress();
                    if (idxCalendar != null) {
                        if (fragmentName != null && !"".equals(fragmentName)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (fragment != null) {
                                // A ViewActivityObject caller replaces its entry at indexPosition.
                                // An ActivitiesFragment caller also gets the new subject as its
                                // title, and completed state when statusCode is "4".
                                if (fragment instanceof ViewActivityObject) {
                                    ((ViewActivityObject) fragment).updateIndexObject(idxCalendar.toString(),
                                            indexPosition, true);
                                } else if (fragment instanceof ActivitiesFragment) {
                                    ((ActivitiesFragment) fragment).updateIndexObject(idxCalendar.toString(),
                                            indexPosition);
                                    String actionBarTitle = idxCalendar.optString("subject");
                                    String statusCode = idxCalendar.optString("statusCode");
                                    boolean isCompleted = false;
                                    if ("4".equals(statusCode)) {
                                        isCompleted = true;
                                    }
                                    ((ActivitiesFragment) fragment).updateActionBar(actionBarTitle, activityId, indexPosition);
                                    ((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(isCompleted, true);
                                }
                            }
                        }
                        // The form closes only when the server returned an index object; otherwise
                        // it stays open.
                        getFragmentManager().popBackStackImmediate();
                    }
                } else if ("getAllStatus".equalsIgnoreCase(fromObject)) {
                    // Each status maps lookupId to id, lookupCode to type code and meaning to
                    // name; disabled "Y" leaves it out of the enabled list. Both lists are cached
                    // in defaultConstants, so later forms skip this request.
                    JSONArray statusArray = new JSONArray(responseString);
                    List<DropDown> statusList = new ArrayList<>();
                    List<DropDown> statusEnabled = new ArrayList<>();
                    for (int statusIndex = 0; statusIndex < statusArray.length(); statusIndex++) {
                        JSONObject statusObject = statusArray.getJSONObject(statusIndex);
                        DropDown status = new DropDown();
                        status.setId(statusObject.has("lookupId") ? statusObject.getString("lookupId") : "");
                        status.setTypeCode(statusObject.has("lookupCode") ? statusObject.getString("lookupCode") : "");
                        status.setName(statusObject.has("meaning") ? statusObject.getString("meaning") : "");
                        String disabled = statusObject.has("disabled") ? statusObject.getString("disabled") : "";
                        status.setEnabled(!"Y".equalsIgnoreCase(disabled));
                        statusList.add(status);
                        if (!"Y".equalsIgnoreCase(disabled)) {
                            statusEnabled.add(status);
                        }
                    }
                    defaultConstants.setStatusList(statusList);
                    defaultConstants.setStatusEnabled(statusEnabled);
                    updateEventStatus();
                    ProgressOverlay.removeProgress();
                    AppCommonUtil.setFocusToField(etTitle);
                } else if ("getTags".equals(fromObject)) {
                    ProgressOverlay.removeProgress();
                    // Responses equal to the error markers "NetworkError", "500", "404" or "503"
                    // are not cached and the page stays closed; anything else is stored and the
                    // page opens.
                    if (!"NetworkError".equals(responseString) &&
                            !"500".equals(responseString) && !"404".equals(responseString)
                            && !"503".equals(responseString)) {
                        commonUtil.setActivitiesTags(responseString);
                        openTagsPage();
                    }
                } else if ("getActivityViews".equals(fromObject)) {
                    ProgressOverlay.removeProgress();
                    if (!"NetworkError".equals(responseString) &&
                            !"500".equals(responseString) && !"404".equals(responseString)
                            && !"503".equals(responseString)) {
                        commonUtil.setActivityViews(responseString);
                        openAssociationPage();
                    }
                }
            }
        }
    }

    private void openAssociationPage() {
        AppCommonUtil.hideSoftKeyboard(context, view);
        AttendeesAndAssociation associates = new AttendeesAndAssociation();
        associates.initAttendeesAndAssociation(llAssociateContainer, "Association");
        Bundle bundle = new Bundle();
        bundle.putString("Tags", "Association");
        // The cast relies on associateIds being the ArrayList created in onCreateView. The
        // association page opens with those ids already checked.
        bundle.putStringArrayList("TagsChecked", (ArrayList<String>) associateIds);
        bundle.putString("analytics_screenName", analyticsScreenName);
        associates.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        commonUtil.hideFragment(getFragmentManager(), transaction);
        transaction.add(R.id.fl_right_container, associates, "AttendeesAndAssociation");
        transaction.addToBackStack("AttendeesAndAssociation");
        transaction.commit();
    }

    private void switchEventView() {
        // Builds the view screen for the new event. It gets a one-item activity list at position 0
        // and this fragment's tag as fragmentName.
        Bundle bundle = new Bundle();
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putString("activityList", indexEventData.toString());
        bundle.putInt("indexPosition", 0);
        bundle.putString("isFrom", isFrom);
        bundle.putString("activityType", "Events");
        bundle.putString("fragmentName", this.getTag());
        String associated = associationType;
        Fragment activitiesFragment = new ViewActivityObject();
        // From home, an ActivitiesFragment with a fixed right menu and association "Calendar" is
        // opened. Otherwise a ViewActivityObject keeps the original association type.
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
        VelvizaHomePage velvizaHomePage = null;
        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        if (velvizaHomePage != null) {
            // The tag depends on origin and identity. From a non-email source with objectId 3 and
            // objectRefId 42 it is "AppViewEvents_3_42"; the email object gives
            // "ActivityViewViewEvents_…" and home gives "ViewEvents_…". Only an VelvizaHomePage
            // host can switch.
            String tagName = "ViewEvents";
            if (!"home".equals(isFrom)) {
                if (objectId == AppConstants.OBJECT_EMAIL) {
                    tagName = "ActivityViewViewEvents";
                } else {
                    tagName = "AppViewEvents";
                }
            }
            tagName += "_" + objectId + "_" + objectRefId;
            velvizaHomePage.switchFragment(activitiesFragment, tagName);
        }
    }

    @Override
    public void onTagSelect(List<DropDown> addedList, Map<String, DropDown> removedList,
                            String fromObj, boolean isSettingsUpdated) {
        // Only results from the Tags page redraw the label container. A settings change reported
        // alongside the tags goes through the same path as a server "Settings Updated" reply.
        if ("Tags".equals(fromObj)) {
            commonUtil.updateTagsView(llLabelContainer, addedList, removedList);
        }
        if (isSettingsUpdated) {
            String info = "The settings have been updated on the web, and we have tried "
                    + "our best to fill in the appropriate fields. Please check again and submit.";
            this.onSettingsUpdated(info);
        }
    }

    @Override
    public void deleteAssociate(DropDown deleteAssociateObject) {
        // Removed associates are collected here and turned into removeAssociatedObjects by
        // getEditJson, unless the same id is still present in the container.
        if (removedAssociates == null) {
            removedAssociates = new ArrayList<>();
        }
        removedAssociates.add(deleteAssociateObject);
    }

    @Override
    public void deleteAssignee(DropDown assignee) {
        // Removed attendees are collected here for removeAssigneeDetails, with the same pruning
        // when the id is still in the container.
        if (removedAssignee == null) {
            removedAssignee = new ArrayList<>();
        }
        removedAssignee.add(assignee);
    }

    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        // "MandatoryCheck" focuses the view that failed validation. "settingUpdated" rebuilds the
        // status spinner. "refresh" marks the calling fragment to reload and closes this form.
        if ("MandatoryCheck".equals(fromObj)) {
            AppCommonUtil.setFocusToField(view);
        } else if ("settingUpdated".equals(fromObj)) {
            updateEventStatus();
        } else if ("refresh".equals(fromObj)) {
            String fragmentName = getArguments().containsKey("fragmentName") ?
                    getArguments().getString("fragmentName")
                    : null;
            Fragment appViewFragment = null;
            if (fragmentName != null && !"".equals(fragmentName)) {
                appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }
            if (appViewFragment != null && appViewFragment.getArguments() != null) {
                appViewFragment.getArguments().putBoolean("isRefresh", true);
                appViewFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                if (fragmentName != null && !"".equals(fragmentName)) {
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onSettingsUpdated(String message) {
        // Only edit mode reacts. The activity config is reloaded and its revision set to the
        // current one, so renderEventsEditData does not reload it again.
        if ("Edit".equals(activityAction)) {
            VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
            VelvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
            VelvizaGlobalConfigData.activityConfigData.setActivityConfigRev(defaultConstants.getConfigDataRevision());
            try {
                // Without a submit in progress, the spinner is rebuilt silently and keeps the
                // selected status by its code. During a submit, the submitted statusId is used
                // instead and an info alert asks the user to check and submit again.
                if (!isUpdateClicked) {
                    statusId = "";
                    DropDown statusObject = ((DropDown) spStatus.getSelectedItem());
                    statusCode = statusObject.getTypeCode();
                    updateEventStatus();
                } else {
                    isUpdateClicked = false;
                    statusCode = "";
                    statusId = eventJson.has("statusId") ? eventJson.getString("statusId") : "";
                    AlertDialogUtil alert = new AlertDialogUtil();
                    alert.alertDialogBuilder(context, "Info", message,
                            1, CreateEvents.this, "settingUpdated", 0, null);
                }
            } catch (JSONException e) {
                logger.log("CreateEvents", "onSettingsUpdated", e.getMessage());
            }
        }
    }

    /**
     * Does nothing; associates are read back from llAssociateContainer when the payload is built.
     */
    @Override
    public void updateAssociate(DropDown associateData, String appName) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown before creation, the action bar is set. From a source record or in Add mode,
        // the title is objectRefName with a New or Edit Event subtitle; from home, the title
        // itself is New or Edit Event. Either host activity type is supported.
        if (!hidden) {
            if (!isCreated) {
                String actionBarTitle;
                String actionBarSubTitle;
                if (!"home".equals(isFrom) || "Add".equals(activityAction)) {
                    actionBarTitle = objectRefName;
                    if ("Edit".equals(activityAction)) {
                        actionBarSubTitle = "Edit Event";
                    } else {
                        actionBarSubTitle = "New Event";
                    }
                } else {
                    actionBarSubTitle = null;
                    if ("Edit".equals(activityAction)) {
                        actionBarTitle = "Edit Event";
                    } else {
                        actionBarTitle = "New Event";
                    }
                }
                VelvizaHomePage velvizaHomePage = null;
                CommonActivities commonActivities = null;
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    velvizaHomePage = (VelvizaHomePage) getActivity();
                } else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                    commonActivities = (CommonActivities) getActivity();
                }
                if (velvizaHomePage != null) {
                    velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
                if (commonActivities != null) {
                    commonActivities.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
                }
            } else {
                // Once the event is created, reappearing pops this form. It first passes
                // onBackNavigation on to the calling fragment when that flag was set in this
                // form's arguments.
                if (getArguments().containsKey("onBackNavigation") && (getArguments().getBoolean("onBackNavigation"))) {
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

    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the form stops being in the foreground.
        AppCommonUtil.hideSoftKeyboard(context, view);
    }
}
