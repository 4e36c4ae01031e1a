/*
 * Runs a form screen that creates a follow-up activity, or reschedules an existing one, depending
 * on the "actionType" argument ("New", "Add" or "Edit") and on where it was opened from
 * ("isFrom"). onCreateView reads the arguments, shows or hides rows, and fills the assignee and
 * association containers, or the fields from the "indexData" JSON when editing. The menu's create
 * item runs createFollowUpJson, which validates the form, and then posts either a create or an
 * update request through AppCommonUtil.executeHttpCall. onHttpResponse tells the replies apart by
 * their request tag, flags the calling fragment for refresh and pops the back stack. The assignee
 * and association rows are child views of two LinearLayouts that carry DropDown tags, and the JSON
 * builders read them back from there.
 */
package com.velviza.activities.followups;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to Create Follow Up activity
 *
 */
public class CreateFollowups extends Fragment implements OnHttpResponse,OnUpdateAssociate,OnAlertResponse {


    /**
     * Each row added to these containers is a LinearLayout whose second child is a TextView tagged
     * with a DropDown. The last child of a container is never read as a row.
     */
    private LinearLayout llAttendeesContainer, llRemindMeContainer;
    private ImageView ivAppIcon, ivRemove;
    private TextView tvFollowUpDate, tvAssociateText, tvReminderDate, tvReminderTime;
    private EditText etFollowUpDescription;
    private View view;
    /**
     * activityId is read only on the "Edit" path and is sent as "followUpActivityId" when
     * rescheduling.
     */
    private long objectId, objectRefId,activityId;
    private Context context;
    private AppCommonUtil commonUtil;
    /**
     * analyticsName is built once in onCreateView and is also passed to the pickers as
     * "analytics_screenName". associationType may be rewritten by getAssociateObject.
     */
    private String objectRefName, isFrom,actionType,associationType,analyticsName,description;
    /**
     * Collects the "IdxFollowUp" object from each successful create response.
     */
    private JSONArray indexFollowUpData;
    private final MessageLogger logger = MessageLogger.getLoggerInstance();
    private VelvizaHomePage velvizaHomePage;
    /**
     * Used both as the analytics header and as the action bar title or subtitle in "Edit" mode.
     */
    private static final String RESCHEDULE_FOLLOW_UP = "Reschedule Follow Up";
    private DefaultConstants defaultConstants;
    private String packageName= "";
    private LinearLayout llAssociateContainer;
    private Resources activityResources = null;
    /**
     * Holds the id of the preloaded association and is handed to the association picker as
     * "TagsChecked". It is created as an ArrayList, which the cast in openAssociationPage relies
     * on.
     */
    List<String> associateIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up first because the argument-driven branches below show, hide and fill
        // them.
        view = inflater.inflate(R.layout.activities_create_followups, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        etFollowUpDescription = (EditText) view.findViewById(R.id.description);
        tvFollowUpDate = (TextView) view.findViewById(R.id.follow_up_date);
        tvAssociateText = (TextView) view.findViewById(R.id.associate_text);
        tvReminderDate = (TextView) view.findViewById(R.id.reminder_date);
        tvReminderTime = (TextView) view.findViewById(R.id.reminder_time);
        ImageView ivAttendees = (ImageView) view.findViewById(R.id.attendees);
        TextView tvAppLabel = (TextView) view.findViewById(R.id.app_label);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_Container);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
        llRemindMeContainer = (LinearLayout) view.findViewById(R.id.llay_remindmecontainer);
        View reminder = view.findViewById(R.id.view_remindme_row);
        View attendees = view.findViewById(R.id.view_attendees_row);
        View appRow = view.findViewById(R.id.view_app_row);

        ivAppIcon = (ImageView) view.findViewById(R.id.app_icon);
        ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
        // Missing ids default to 0, and missing names and types default to null or "" as given, so
        // every later check works without an extra null test on isFrom or actionType.
        objectId = getArguments().getLong("objectId", 0);
        objectRefId = getArguments().getLong("objectRefId", 0);
        objectRefName = getArguments().getString("objectRefName", null);
        isFrom = getArguments().getString("isFrom", "");
        actionType = getArguments().getString("actionType", "");
        associationType = getArguments().getString("associationType", null);
        description = getArguments().getString("followupDescription", null);
        boolean isFromAppQuickAction = getArguments().getBoolean("isFromQucikAction", false);


        // commonUtil needs the host activity as its context. Its objectIdToAppNameMap is what
        // turns object ids into drawable names further down.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        if(getActivity() != null && getActivity() instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }
        indexFollowUpData = new JSONArray();
        // Called by hand after the arguments are read, so that the action bar title and subtitle
        // are set from objectRefName, isFrom and actionType on first display, and not only when
        // the fragment is later unhidden.
        onHiddenChanged(false);
        Activity activity = getActivity();

        if (activity != null) {
            activityResources = activity.getResources() != null ? activity.getResources() : null;
            packageName = activity.getPackageName();
        }
        // fromObject and header make up the analytics screen name. header changes only for "Edit".
        String fromObject = "";
        String header = "Create Follow Up";

        if("Edit".equals(actionType)) {
            header = RESCHEDULE_FOLLOW_UP;
        }

        if ("home".equals(isFrom)) {
            fromObject = getResources().getString(R.string.homepage);
        } else if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {

            DropDown dropDown = new DropDown();
            dropDown.setId(String.valueOf(objectRefId));
            dropDown.setDependentId(String.valueOf(objectId));
            dropDown.setName(objectRefName);
            appRow.setVisibility(View.GONE);
            String application = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)) : "";
            application = application.toLowerCase(Locale.getDefault());
            application = commonUtil.replaceOneCharacter(application, " ", "_");
            // The drawable is looked up by name: the app name for this objectId, lowercased and
            // passed through replaceOneCharacter with " " and "_".
            int sourceImage = activityResources.getIdentifier(application, "drawable", context.getPackageName());
            updateAssociate(dropDown, sourceImage);
        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
            fromObject = commonUtil.getObjectToApp(String.valueOf(objectId));
        }

        associateIds = new ArrayList<>();

        // "Add" always derives the analytics origin from the object id. When that yields "", it
        // falls back to a label picked from associationType, and the attendees row is hidden.
        if("Add".equals(actionType)) {
            fromObject = commonUtil.getObjectToApp(String.valueOf(objectId));

            if("".equals(fromObject)) {
                if ("Emails".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.email_label_string);
                else if ("Follow Ups".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.followUp);
                else if ("Tasks".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.task);
                else if ("Call logs".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.calllog);
                else if ("Notes".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.note);
                else if ("Documents".equalsIgnoreCase(associationType))
                    fromObject = getResources().getString(R.string.document);
                else
                    fromObject = associationType;
            }


            // For example, an origin of "Tasks" becomes "Tasks: Menu", so the analytics name reads
            // "Tasks: Menu: <follow ups label>: Create Follow Up".
            fromObject += ": Menu";
            attendees.setVisibility(View.GONE);


        }

        // Quick actions get the same ": Menu" suffix, except for "Add", which has already added it
        // above.
        if(isFromAppQuickAction && !"Add".equals(actionType)) {
            fromObject +=  ": Menu";
        }

        analyticsName = fromObject + ": " + getResources().getString(R.string.followups_string) + ": " + header;
        AppAnalyticsUtil.setAnalytics(analyticsName);

        // "New" and "Add" share one setup: a default date, the signed-in employee as the first
        // assignee, and the opening record as the association.
        if ("New".equals(actionType) || "Add".equals(actionType)) {

            Bundle bundle = getArguments();

            // A caller-supplied start time takes priority. Otherwise the date field gets the
            // user's date format as its hint plus the default date from setDefaultDateTime.
            if(bundle != null && bundle.containsKey("startTimeInMilliseconds")) {
                long timeInMilliSeconds = bundle.getLong("startTimeInMilliseconds");
                commonUtil.setStartAndEndTime(timeInMilliSeconds, 0, tvFollowUpDate, null, null, null);
            } else if(defaultConstants.getUserData().getDateFormat() != null) {
                tvFollowUpDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
                commonUtil.setDefaultDateTime(tvFollowUpDate, null, null, null, false);
            }
            if (isFrom == null || "app".equalsIgnoreCase(isFrom) || "Add".equals(actionType)){
                appRow.setVisibility(View.GONE);
            }
            tvAppLabel.setText(getResources().getString(R.string.app));
            // The current employee is preloaded as an assignee with dependent id "8" and type
            // "Employees". This makes the attendee container hold more than its one trailing
            // child, so the "at least one assigned to" check passes unless the user removes this
            // row.
            DropDown attendeesObj = new DropDown();
            attendeesObj.setId(defaultConstants.getUserData().getEmployeeId());
            attendeesObj.setDependentId("8");
            attendeesObj.setName(defaultConstants.getUserData().getEmployeeName());
            attendeesObj.setType("Employees");
            commonUtil.updateAttendeesAndAssociations(context, attendeesObj, llAttendeesContainer,
                    R.drawable.employee, true, null, "", null, false, false);

            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            associate.setName(objectRefName);
            String application;
            int sourceImage = 0;
            // The icon name comes from the app mapped to objectId when no associationType is
            // given, with "employee" when the map has no entry. Otherwise it comes from
            // associationType itself. Both pass through the same lowercase and replaceOneCharacter
            // step.
            if(associationType == null|| "".equalsIgnoreCase(associationType)) {
                if(!commonUtil.objectIdToAppNameMap.isEmpty() && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
                    application = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
                    application = application.toLowerCase(Locale.getDefault());
                    application = commonUtil.replaceOneCharacter(application, " ", "_");
                } else {
                    application = "employee";
                }
            }else {
                application = associationType.toLowerCase(Locale.getDefault());
                application = commonUtil.replaceOneCharacter(application, " ", "_");
            }

            // getIdentifier returns 0 when no drawable of that name exists, and sourceImage also
            // stays 0 when resources are unavailable.
            if (activityResources != null) {
                sourceImage = activityResources.getIdentifier(application, "drawable", getActivity().getPackageName());
            }

            // The singular "Customer" is stored as the type "Customers". Every other
            // associationType is stored as given, including null.
            if ("Customer".equals(associationType))
                associate.setType("Customers");
            else
                associate.setType(associationType);
            associate.setId(String.valueOf(objectRefId));
            // The id is remembered so the association picker opens with this record already
            // checked.
            associateIds.add(String.valueOf(objectRefId));
            commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer,
                    sourceImage, true, null, "", null, false, false);


            tvAssociateText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppCommonUtil.hideSoftKeyboard(context, view);

                    if (commonUtil.isConnectingToInternet()) {

                            // If the app list is not loaded yet, getActivityViews is requested
                            // first. Its "getActivityViews" response in onHttpResponse stores the
                            // views and then opens the picker, so both routes end in
                            // openAssociationPage.
                            if(defaultConstants.getAppList() == null)
                                commonUtil.getActivityViews(CreateFollowups.this);
                            else
                                openAssociationPage();

                    } else {
                        // Offline, the tapped view is made unclickable before the connection
                        // prompt is shown with it.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });


            ivRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The icon doubles as a button. With no associate it opens the picker through
                    // a simulated tap. With an associate it clears the text, the icon and the tag,
                    // and switches back to the "next" arrow that updateAssociate replaces with a
                    // remove icon.
                    if ("".equals(tvAssociateText.getText().toString().trim())) {
                        tvAssociateText.performClick();
                    } else {
                        tvAssociateText.setText("");
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        ivAppIcon.setImageResource(0);
                        ivAppIcon.setVisibility(View.GONE);
                        tvAssociateText.setTag(null);
                    }
                }
            });
        } else if ("Edit".equals(actionType)) {
            tvAssociateText.setOnClickListener(null);
            attendees.setVisibility(View.GONE);
            reminder.setVisibility(View.GONE);
            ivRemove.setVisibility(View.GONE);
            tvAppLabel.setTextColor(Color.BLACK);
            // Both values come from the caller. A missing activity id becomes 0, and missing or
            // empty "indexData" leaves the form blank.
            activityId = getArguments().containsKey("followUpActivityId") ? getArguments().getLong("followUpActivityId") : 0;
            String indexData = getArguments().containsKey("indexData") ? getArguments().getString("indexData") : null;

            if (indexData != null && !"".equals(indexData)) {
                JSONObject activityObject = null;
                try {
                    activityObject = new JSONObject(indexData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (activityObject != null) {
                    // optString returns "" rather than null for a missing key, so the null check
                    // always passes. An empty value splits to one empty token and clears the
                    // field.
                    String date = activityObject.optString("endDate");
                    String descriptionValue = activityObject.optString("description");
                    if (date != null) {
                        // Only the text before the first space of endDate is shown, which drops
                        // the time part. A value with no space is shown whole.
                        String[] dateField = date.split(" ");
                        tvFollowUpDate.setText(dateField[0]);
                    }

                    etFollowUpDescription.setText(descriptionValue);

                    JSONArray assigneeDetails = activityObject.optJSONArray("assigneeDetails");
                    if (assigneeDetails != null) {
                        // Each stored assignee becomes a checked DropDown row with this fragment
                        // as listener and "Assignee" as its tag. Its icon is named after the app
                        // mapped from its objectId, or "" when the map has no entry.
                        for (int i = 0; i < assigneeDetails.length(); i++) {
                            JSONObject employeeJson = assigneeDetails.optJSONObject(i);
                            DropDown employeesData = new DropDown();
                            employeesData.setName(employeeJson.optString("objectRefName"));
                            employeesData.setId(employeeJson.optString("objectRefId"));
                            String dependentId = employeeJson.optString("objectId");
                            employeesData.setDependentId(dependentId);
                            String type = employeeJson.optString("objectName");
                            employeesData.setType(type);
                            employeesData.setChecked(true);
                            int sourceImage = 0;

                            String application = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";


                            application = application.toLowerCase(Locale.getDefault());
                            application = commonUtil.replaceOneCharacter(application, " ", "_");

                            if (activityResources != null) {
                                sourceImage = activityResources.getIdentifier(application, "drawable", packageName);
                            }
                            commonUtil.updateAttendeesAndAssociations(context, employeesData, llAttendeesContainer,
                                    sourceImage, true, this, "Assignee", null, false, false);
                        }
                    }

                    JSONArray associatedObjects = activityObject.optJSONArray("associatedObjects");
                    if (associatedObjects != null) {
                        for (int i = 0; i < associatedObjects.length(); i++) {
                            JSONObject employeeJson = associatedObjects.optJSONObject(i);
                            String objectRefName = employeeJson.optString("objectRefName");
                            String objectId = employeeJson.optString("objectId");
                            String type = employeeJson.optString("objectName");

                            // The drawable name is chosen per association. For objectId "6" the
                            // types "Task", "Appointment" and "Call Log" map to "task", "calendar"
                            // and "call_logs". "177" with an email type maps to "emails". Any
                            // other non-empty id uses its mapped app name.
                            if ("6".equals(objectId)) {
                                if ("Task".equals(type)) {
                                    type = "task";
                                } else if ("Appointment".equals(type)) {
                                    type = "calendar";
                                } else if ("Call Log".equals(type)) {
                                    type = "call_logs";
                                }
                            } else if ("177".equals(objectId) && ("email".equals(type) || "Email".equals(type))) {
                                type = "emails";
                            } else {
                                if (!"".equals(objectId)) {
                                    String objType;
                                    if (commonUtil.objectIdToAppNameMap.get(objectId) != null) {
                                        objType = commonUtil.objectIdToAppNameMap.get(objectId);
                                    } else {
                                        objType = "";
                                    }
                                    type = commonUtil.replaceOneCharacter(objType.toLowerCase(Locale.getDefault()), " ", "_");
                                }
                            }
                            int sourceImage = 0;
                            if (activityResources != null) {
                                sourceImage = activityResources.getIdentifier(type, "drawable", packageName);
                            }


                            // Every pass of the loop overwrites the same icon and text, so when
                            // several associated objects exist only the last one stays visible.
                            ivAppIcon.setVisibility(View.VISIBLE);
                            ivAppIcon.setImageResource(sourceImage);
                            tvAssociateText.setText(objectRefName);

                        }
                    }
                }
            }
        }

        tvFollowUpDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppCommonUtil.hideSoftKeyboard(context, v);
                // The field is disabled while the dialog opens and re-enabled after 100 ms, which
                // stops a fast second tap from opening a second picker.
                tvFollowUpDate.setEnabled(false);
                // The picker's current date is "now" in the user's configured time zone, formatted
                // with the user's date format, so it matches the text the field holds.
                SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());

                String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
                TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
                Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
                String currentDate = dateFormat.format(userPreferenceTime.getTime());

                DialogFragment dateFragment = new DatePicker(tvFollowUpDate, true, currentDate);
                dateFragment.show(getFragmentManager(), "Date Picker Fragment");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFollowUpDate.setEnabled(true);
                    }
                },100);
            }
        });

        // This line runs for every action type, so the user's date format must already be loaded
        // even when the follow-up date branch above was skipped.
        tvReminderDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
        tvReminderDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, v);
                tvReminderDate.setEnabled(false);
                SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());

                String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();
                TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
                Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
                String currentDate = dateFormat.format(userPreferenceTime.getTime());

                DialogFragment dateFragment = new DatePicker(tvReminderDate, true, currentDate);
                dateFragment.show(getFragmentManager(), "Date Picker Fragment");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvReminderDate.setEnabled(true);
                    }
                },100);
            }
        });

        tvReminderDate.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any change to the reminder date resets the reminder time to the current time in
            // "hh:mm a". The time must therefore be picked after the date, or it is overwritten.
            @Override
            public void afterTextChanged(Editable s) {
                String time = commonUtil.getCurrentDate("hh:mm a");
                tvReminderTime.setText(time);
            }
        });

        tvReminderTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same 100 ms disable as the date fields to block a double tap from
                // opening two time pickers.
                tvReminderTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DialogFragment newFragment = new TimePicker(tvReminderTime);
                newFragment.show(getFragmentManager(), "timePicker");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvReminderTime.setEnabled(true);
                    }
                },100);
            }
        });

        ivAttendees.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The assignee picker is given llAttendeesContainer so that it can add its
                // selections straight into this form's rows. The current fragment is hidden and
                // the picker is added on top with a back stack entry, so Back returns here.
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    AttendeesAndAssociation attendees = new AttendeesAndAssociation();

                    attendees.initAttendeesAndAssociation(llAttendeesContainer, "Assigned");
                    Bundle bundle = new Bundle();
                    bundle.putString("Tags", "Assigned");
                    bundle.putString("headerTitle", objectRefName);
                    bundle.putString("analytics_screenName", analyticsName);

                    attendees.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(), transaction);
                    transaction.add(R.id.fl_right_container, attendees,
                            "AttendeesAndAssociation");
                    transaction.addToBackStack("AttendeesAndAssociation");
                    transaction.commit();
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu never runs and the create or update action never
        // appears.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * This method is used to create the follow up and returns the follow up create json format.
     */
    private JSONObject createFollowUpJson() throws JSONException {
        JSONObject followUpJson = null;
        String date = tvFollowUpDate.getText().toString().trim();
        String reminderDate = tvReminderDate.getText().toString().trim();
        String reminderTime = tvReminderTime.getText().toString();
        AlertDialogUtil alertDialog = new AlertDialogUtil();

        if (("home".equals(isFrom) || "dialler".equals(isFrom) || "incoming".equals(isFrom)) && tvAssociateText.getVisibility() == View.VISIBLE && "".equals(tvAssociateText.getText().toString().trim()) && !"Edit".equals(actionType) && !"Add".equals(actionType)) {
            alertDialog.alertDialogBuilder(context, "Please select app.", 1, null, null, 0, null);

        } else if ("".equals(date)) {
            alertDialog.alertDialogBuilder(context, "Please select follow up date.", 1, null, null, 0, null);
        } else if (llAttendeesContainer.getChildCount() == 1) {
            alertDialog.alertDialogBuilder(context, "Please add at least one assigned to.", 1, null, null, 0, null);
        } else {
            followUpJson = new JSONObject();
            followUpJson.put("activityType", "Follow Up");
            followUpJson.put("startDate", date);
            JSONArray reminders = new JSONArray();
            // A reminder is added only when a reminder date was chosen, and it must pass
            // isEndDateValidation against the follow-up date. Otherwise "isRemindMeEnabled" is "N"
            // and no "reminders" key is written.
            if (!"".equals(reminderDate)) {
                boolean reminderValidation = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reminderDate, date, "followUp");
                if (reminderValidation) {
                    followUpJson.put("isRemindMeEnabled", "Y");
                    String reminderFormat = reminderDate + " " + reminderTime;
                    String reminderValue = "";
                    // The displayed date and the 12-hour time are parsed together in the user's
                    // format and rewritten as "yyyy-MM-dd HH:mm:ss". For example, a time of "02:30
                    // PM" comes out as "14:30:00". If parsing fails, reminderValue stays "".
                    SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date reminderDateString;
                    try {
                        reminderDateString = dateFormat.parse(reminderFormat);
                        reminderValue = simpleDateFormat.format(reminderDateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    JSONObject reminderObject = new JSONObject();
                    reminderObject.put("reminderType", "Pop-up");
                    reminderObject.put("reminderTime", reminderValue);
                    reminders.put(reminderObject);
                } else {
                    alertDialog.alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.", 1,
                            null, null, 0, null);
                    return null;
                }
                followUpJson.put("reminders", reminders);
            } else {
                followUpJson.put("isRemindMeEnabled", "N");
            }
            followUpJson.put("description", etFollowUpDescription.getText().toString().trim());
            // Home-page follow-ups are filed under objectId "6" without an objectRefId. Every
            // other origin sends the record it was opened from.
            if ("home".equals(isFrom)) {
                followUpJson.put("objectId", "6");
            } else {
                followUpJson.put("objectId", objectId);
                followUpJson.put("objectRefId", objectRefId);
            }
            followUpJson.put("assigneeDetails", createEmployeesArray());
            followUpJson.put("associatedObjects", createObjectsArray());
        }
        return followUpJson;
    }

    /**
     * This method is used to get assignee details and return the assignee details as json array
     */
    private Object createEmployeesArray() throws JSONException {
        JSONArray employees = new JSONArray();
        for (int i = 0; i < llAttendeesContainer.getChildCount() - 1; i++) {
            LinearLayout child = (LinearLayout) llAttendeesContainer.getChildAt(i);
            TextView attendees = (TextView) child.getChildAt(1);
            DropDown attendeesObject = (DropDown) attendees.getTag();
            JSONObject commonJsonObject = getAssigneeObject(attendeesObject);
            employees.put(commonJsonObject);
        }
        return employees;
    }

    /**
     * This method is used to get assignee details.
     */
    private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
        // Maps DropDown fields to the server keys: the dependent id to objectId, the id to
        // objectRefId, the name to objectRefName and the type to objectName.
        JSONObject commonJsonObject = new JSONObject();
        commonJsonObject.put("objectId", attendeesObject.getDependentId());
        commonJsonObject.put("objectRefName", attendeesObject.getName());
        commonJsonObject.put("objectRefId", attendeesObject.getId());
        commonJsonObject.put("objectName", attendeesObject.getType());
        return commonJsonObject;
    }

    /**
     * This method is used to get associatedObjects and return the associatedObjects as json array
     */
    private Object createObjectsArray() throws JSONException {
        JSONArray objectIds = new JSONArray();
        if ("home".equals(isFrom) && !"Edit".equals(actionType) && !"Add".equals(actionType)) {
            DropDown associatesObject = (DropDown) tvAssociateText.getTag();
            JSONObject commonJsonObject = getAssociateObject(associatesObject);
            objectIds.put(commonJsonObject);
        } else {
            for (int i = 0; i < llAssociateContainer.getChildCount() - 1; i++) {
                LinearLayout child = (LinearLayout) llAssociateContainer.getChildAt(i);
                TextView associates = (TextView) child.getChildAt(1);
                DropDown associatesObject = (DropDown) associates.getTag();
                JSONObject commonJsonObject = getAssociateObject(associatesObject);
                objectIds.put(commonJsonObject);
            }
        }
        return objectIds;
    }

    /**
     * This method is used to get associatedObjects object.
     */
    private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
        JSONObject associateObject = new JSONObject();

        // This rewrites the associationType field itself: "Emails" becomes "email", and later
        // "Calendar" and "Call Logs" become "Appointment" and "Call Log". Later calls and later
        // requests see the new value.
        if(objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
            associationType = "email";
            associateObject.put("objectId", "177");
        } else {
            associateObject.put("objectId", associatesObject.getDependentId());
        }
        associateObject.put("objectRefId", associatesObject.getId());
        associateObject.put("objectRefName", associatesObject.getName());
        // For objectId 6 or the email object the type name comes from associationType. Otherwise
        // it comes from the app name mapped from the row's dependent id. When that map is empty,
        // no "objectName" key is written.
        if(objectId == 6 || objectId == AppConstants.OBJECT_EMAIL) {
            if("Calendar".equals(associationType))
                associationType = "Appointment";
            else if("Call Logs".equals(associationType))
                associationType = "Call Log";
            associateObject.put("objectName", associationType);
        } else {
            if(commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0)
                associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
        }
        return associateObject;
    }

     /**
     * This method is used to inflate the reminder view.
     */
    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);
        final Spinner spTimePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText etTime = (EditText) llRemindMe.findViewById(R.id.et_time);
        etTime.setText("10");
        AppCommonUtil.setFocusToField(etTime);
        ImageView ivDeleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");

        AppCommonUtil.FillCustomDropDown timePeriodAdapter = new AppCommonUtil.FillCustomDropDown(
                context, android.R.layout.simple_spinner_item, timePeriodList);
        spTimePeriod.setAdapter(timePeriodAdapter);
        ivDeleteRemindMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for(int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    etTime.setText("");
                    AppCommonUtil.hideSoftKeyboard(context,view);
                }
            }
        });
    }

    /**
     * This method is used to Create follow Up activity.
     */
    private void createFollowUp(String followUpJsonObject) {
        // The validated JSON is sent as the "followUpData" form value with the screen origin as
        // "actType". The "createFollowups" tag is what onHttpResponse matches to handle the reply.
        String url="dao/activities?a=createFollowUpActivity";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("followUpData", followUpJsonObject));
        params.add(new VelvizaNameValuePair("actType", isFrom));
        params.add(new VelvizaNameValuePair("b", "1"));
        commonUtil.executeHttpCall(context, url, params, this, "post", "createFollowups", false);
    }

    /**
     * This method is used to reschedule the follow up activity.
     */
    private void updateFollowUpActivity() {
        // Reschedule sends the current date text and the trimmed description as plain parameters
        // rather than the JSON body, along with the ids passed in by the caller. The reply is
        // handled under the "updateFollowUpActivity" tag.
        String url="dao/activities?a=updateFollowUpActivity";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId",String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("followUpActivityId", String.valueOf(activityId)));
        params.add(new VelvizaNameValuePair("followUpDate", tvFollowUpDate.getText().toString()));
        params.add(new VelvizaNameValuePair("followUpDescription", etFollowUpDescription.getText().toString().trim()));
        params.add(new VelvizaNameValuePair("b", "1"));
        commonUtil.executeHttpCall(context, url, params, this, "post", "updateFollowUpActivity", false);

    }


    /**
     * Fills the single association field from a picked record. The DropDown is stored as the
     * view's tag for createObjectsArray. An image of 0 leaves the current icon untouched, and the
     * remove icon marks the field as filled for ivRemove's toggle.
     */
    public void updateAssociate(DropDown dropDownObj, int imageResource) {
        ivRemove.setVisibility(View.VISIBLE);
        AppCommonUtil.setFocusToField(tvAssociateText);
        if (imageResource != 0) {
            ivAppIcon.setImageResource(imageResource);
            ivAppIcon.setVisibility(View.VISIBLE);
        }
        tvAssociateText.setTag(dropDownObj);
        tvAssociateText.setText(dropDownObj.getName().trim());
        ivRemove.setImageResource(R.drawable.ic_action_remove);
    }

    /**
     * This method onCreate Options Menu used to create create option.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared before inflating so that only this screen's action shows. Its title
        // is "Update" in "Edit" mode and the create string otherwise.
        menu.clear();
        inflater.inflate(R.menu.activities_create, menu);
        MenuItem actionCreate = menu.findItem(R.id.action_create);
        actionCreate.setVisible(true);

        if ("Edit".equals(actionType)) {
            actionCreate.setTitle("Update");
        } else {
            actionCreate.setTitle(getResources().getString(R.string.create_string));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create:
                Handler handler = new Handler();
                // The item is disabled for 200 ms, so a double tap cannot send two requests for
                // the same follow-up.
                item.setEnabled(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                },200);

                if (commonUtil.isConnectingToInternet()) {
                    try {
                        JSONObject followUpJson = createFollowUpJson();
                        if (followUpJson != null) {
                            // A null JSON means validation already showed an alert, so nothing is
                            // sent. "New" and "Add" create, and "Edit" updates.
                            if ("New".equals(actionType)|| "Add".equals(actionType))
                                createFollowUp(followUpJson.toString());
                            else if("Edit".equals(actionType))
                                updateFollowUpActivity();
                        }
                    } catch (JSONException e) {
                        logger.log("CreateFollowups", "create :: onClick",
                                e.getMessage());
                    }
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // The handled cases also fall through to the superclass call, so the method returns
        // whatever the superclass returns for this item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method called when the request is success server response returned this method used to validate and process the result.
     */
    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {

        // Replies that arrive after the fragment is hidden or gone are dropped, so no toast or
        // back-stack pop happens for them.
        if (isVisible()) {
            if (responseString != null) {
                if ("createFollowups".equals(fromObject)) {
                    JSONObject createFollowUp = new JSONObject(responseString);
                    // A missing "isCreated" counts as "", so only an explicit "yes" moves on. Any
                    // other value leaves the form open.
                    String isCreated = createFollowUp.has("isCreated") ? createFollowUp.getString("isCreated") : "";
                    if ("yes".equals(isCreated)) {
                        JSONObject followUpData = createFollowUp.has("IdxFollowUp") ? createFollowUp.getJSONObject("IdxFollowUp") : null;
                        indexFollowUpData.put(followUpData);
                        // Inside the home page a toast is shown there. In any other host a plain
                        // Toast is shown and the whole activity is finished.
                        if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                            velvizaHomePage.showToast(context.getResources().getString(R.string.followUp) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".");
                        } else {
                            Toast.makeText(getActivity(), context.getResources().getString(R.string.followUp) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                        // The caller's fragment is found by the tag passed as "fragmentName", and
                        // its arguments are flagged so that it reloads when it comes back into
                        // view. "isCreate" is set only for new follow-ups.
                        String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
                        Fragment appViewFragment = null;

                        if (fragmentName != null && !"".equals(fragmentName)) {
                            appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }

                        if (appViewFragment != null && appViewFragment.getArguments() != null) {
                            appViewFragment.getArguments().putBoolean("isRefresh", true);
                            appViewFragment.getArguments().putBoolean("refresh_page", true);
                            appViewFragment.getArguments().putBoolean("isCreate", true);
                        }

                        // The progress overlay is removed before popping the back stack, so this
                        // form closes with no spinner left over.
                        ProgressOverlay.removeProgress();
                        getFragmentManager().popBackStackImmediate();

                    }
                } else if ("updateFollowUpActivity".equals(fromObject)) {
                    JSONObject updateFollowUp = new JSONObject(responseString);
                    JSONObject object = updateFollowUp.has("IdxFollowUp") ? updateFollowUp.getJSONObject("IdxFollowUp") : null;
                    if (getActivity() != null && getActivity() instanceof VelvizaHomePage)
                        velvizaHomePage.showToast(context.getResources().getString(R.string.followUp) + " " + getString(R.string.rescheduled) + " " + getString(R.string.successfully) + ".");

                    // The caller is flagged for refresh only when the reply includes
                    // "IdxFollowUp". The form is closed either way.
                    if (object != null) {
                        String fragmentName = getArguments().getString("fragmentName", null);
                        Fragment appViewFragment = null;

                        if (fragmentName != null && !"".equals(fragmentName)) {
                            appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
                        }

                        if (appViewFragment != null && appViewFragment.getArguments() != null) {
                            appViewFragment.getArguments().putBoolean("isRefresh", true);
                            appViewFragment.getArguments().putBoolean("refresh_page", true);
                        }
                    }

                    ProgressOverlay.removeProgress();
                    getFragmentManager().popBackStackImmediate();
                } else if("getActivityViews".equals(fromObject)) {
                    ProgressOverlay.removeProgress();
                    // The error strings "NetworkError", "500", "404" and "503" are skipped, so the
                    // picker opens only after valid views have been stored.
                    if(!"NetworkError".equals(responseString) && !"500".equals(responseString) && !"404".equals(responseString) &&!"503".equals(responseString)) {
                        commonUtil.setActivityViews(responseString);
                        openAssociationPage();
                    }
                }
            }
        }
    }


    /**
     * Opens the association picker with this fragment as its callback, the remembered ids
     * pre-checked and "isFromFollowUp" set. It is added to the right container over the hidden
     * current fragment, with a back stack entry.
     */
    private void openAssociationPage() {
        AttendeesAndAssociation associate = new AttendeesAndAssociation();
        associate.initAttendeesAndAssociation("Association", this);

        Bundle bundle = new Bundle();
        bundle.putString("Tags", "Association");
        bundle.putString("headerTitle", objectRefName);
        bundle.putStringArrayList("TagsChecked", (ArrayList<String>) associateIds);
        bundle.putBoolean("isFromFollowUp", true);
        bundle.putString("analytics_screenName", analyticsName);

        associate.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        commonUtil.hideFragment(getFragmentManager(), transaction);
        transaction.add(R.id.fl_right_container, associate,
                "AttendeesAndAssociation");
        transaction.addToBackStack("AttendeesAndAssociation");
        transaction.commit();
    }

    @Override
    public void deleteAssociate(DropDown associate) {

    }

    @Override
    public void deleteAssignee(DropDown assignee) {

    }

    @Override
    public void updateAssociate(DropDown associateData, String appName) {

    }




    @Override
    public void onAlertResponse(int button, String fromObj, View view) {
        if("refresh".equals(fromObj)) {
            String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
            Fragment appViewFragment = null;

            if (fragmentName != null && !"".equals(fragmentName)) {
                appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
            }

            if (appViewFragment != null && appViewFragment.getArguments() != null) {
                appViewFragment.getArguments().putBoolean("isRefresh", true);
                appViewFragment.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title and subtitle depend on origin and mode. From home, the title is "New Follow
        // Up" or "Reschedule Follow Up" with no subtitle, except for "Add". Elsewhere, the title
        // is the record name (objectRefName) and the mode goes in the subtitle.
        if (!hidden) {
            String actionBarSubTitle = null;
            String actionBarTitle = objectRefName;
            if ("home".equals(isFrom) && !"Add".equals(actionType)) {
                actionBarTitle = "Edit".equals(actionType) ? RESCHEDULE_FOLLOW_UP : "New Follow Up";
            } else if ("Edit".equals(actionType)){
                actionBarSubTitle = RESCHEDULE_FOLLOW_UP;
            } else {
                actionBarSubTitle = "New Follow Up";
            }

            VelvizaHomePage velvizaHomePage = null;
            CommonActivities commonActivities = null;

            // Both host activity types expose updateActionBarDetails, and any other host leaves
            // the action bar unchanged.
            if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                velvizaHomePage = (VelvizaHomePage) getActivity();
            } else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                commonActivities = (CommonActivities) getActivity();
            }

            if(velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
            }

            if(commonActivities != null)
                commonActivities.updateActionBarDetails(actionBarTitle, actionBarSubTitle);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the screen pauses, for example while a picker or another
        // fragment takes over.
        AppCommonUtil.hideSoftKeyboard(context,view);
    }


}
