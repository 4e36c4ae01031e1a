/*
 * Builds the screen for creating or editing a call log, fills it from fragment arguments, and
 * posts the result to the activities service. onCreateView reads the arguments and sets up
 * analytics and the spinners. It then either loads an existing record through
 * renderCallLogsEditData or seeds defaults: the current employee, the originating record, and
 * phone-call data when opened from the dialler or an incoming call. The create menu item runs
 * createUpdateCallLogs, which validates and builds the JSON through createCallLogJson. In edit
 * mode it adds removal lists through getEditJson, then posts to createCallLog or updateCallLog.
 * onHttpResponse dispatches on the request tag to navigate afterwards. Attendee, association and
 * tag pickers are stacked fragments that edit the shared containers and the added/removed lists
 * kept here.
 */
package com.velviza.velviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.velviza.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnQuickActionTabSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the call-log form and receives HTTP results, association and assignee removal
 * callbacks, tag picks, alert button presses and settings-changed notices through the implemented
 * interfaces.
 */
@SuppressLint("ValidFragment")
public class CreateCallLogs extends Fragment implements OnHttpResponse, OnUpdateAssociate, OnTagSelect, OnAlertResponse, OnSettingUpdated {
    EditText et_callSubject, et_duration, et_callSummary;
    Spinner sp_callType, sp_callDurationUnits;
    TextView tv_callDate, tv_callTime;
    Switch billable;
    LinearLayout llAttendeesContainer, llAssociateContainer, llLabelContainer;
    AppCommonUtil commonUtil;
    /**
     * Reference ids of the associated records, handed to the association picker as its pre-checked
     * set.
     */
    ArrayList<String> associatedWithIds;
    Context context;
    String currentDate, actionType, associationType, isFrom, analyticsName;
    View view;
    ScrollView sv_viewPageScroll;
    /**
     * Collects the activity objects returned by the server; it is passed on as the activity list
     * to the view screens opened after saving.
     */
    JSONArray indexCallData;
    /**
     * objectId and objectRefId come from the arguments, while activityId is taken from the loaded
     * record in edit mode or from the create response.
     */
    long objectId, objectRefId, activityId;
    String objectRefName;
    /**
     * durationType holds the unit name read from an existing record; packageName is used with
     * activityResources to resolve icon drawables by name.
     */
    String durationType = "", packageName = "";
    JSONObject viewCallLogData;
    String userDateFormat = "";
    Resources activityResources = null;
	OnQuickActionTabSelect quickAction;
    /**
     * addedList and removedList are shared by reference with the Tags picker and the common tag
     * helpers, so changes made there are visible here when the update JSON is built.
     */
    List<DropDown> addedList = null;
    Map<String, DropDown> removedList = null;
	/**
	 * Filled only through deleteAssignee and deleteAssociate callbacks, and pruned again when a
	 * removed entry is still present at save time.
	 */
	List<DropDown> removedAssignee = null;
	List<DropDown> removedAssociates = null;
	boolean isAddTag = false, isRemoveTag = false, isCreated = false;
	/**
	 * Stays null until createCallLogJson runs in edit mode; it then lists the field names sent as
	 * the attributeName parameter of the update call.
	 */
	JSONArray attributeName = null;
	MessageLogger logger;
	DefaultConstants defaultConstants;
	/**
	 * Position of the edited record in the caller's list, used to replace that entry after a
	 * successful update.
	 */
	int indexPosition = 0;


	/**
	 * Inflates the form, reads every launch argument, and chooses between edit rendering and
	 * new-record defaults before it wires the picker click handlers.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activities_create_call_log, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger =  MessageLogger.getLoggerInstance();
        ImageView whoMadeCall = (ImageView) view.findViewById(R.id.call_made);
        ImageView associatedWith = (ImageView) view.findViewById(R.id.associated_with);
        ImageView iv_tags = (ImageView) view.findViewById(R.id.iv_tags);
		View associateRow = view.findViewById(R.id.view_associated_container);
		llLabelContainer = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
        llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_Container);
        llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
        tv_callDate = (TextView) view.findViewById(R.id.call_date);
        tv_callTime = (TextView) view.findViewById(R.id.call_start_time);
        et_callSubject = (EditText) view.findViewById(R.id.call_subject);
		et_callSummary = (EditText) view.findViewById(R.id.call_summary);
        et_duration = (EditText) view.findViewById(R.id.call_duration);
        billable = (Switch) view.findViewById(R.id.billable);
        sp_callType = (Spinner) view.findViewById(R.id.call_type);
        sp_callDurationUnits = (Spinner) view.findViewById(R.id.call_duration_units);
        // Each argument falls back to 0 or null when absent, so later comparisons such as
        // "Edit".equals(actionType) simply fail instead of throwing.
        objectId = getArguments().containsKey("objectId") ?
                getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ?
                getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ?
                getArguments().getString("objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ?
                getArguments().getString("isFrom") : null;
        actionType = getArguments().containsKey("actionType") ?
                getArguments().getString("actionType") : null;
		associationType = getArguments().containsKey("associationType") ?
				getArguments().getString("associationType") : null;
		boolean isFromAppQucikAction = getArguments().containsKey("isFromQucikAction") ? getArguments().getBoolean("isFromQucikAction") : false;
		String callLogData = getArguments().containsKey("activityObject") ?
				getArguments().getString("activityObject") : null;
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // Called directly so the action bar title and subtitle are set on first display, not only
        // when the fragment is later unhidden.
        onHiddenChanged(false);
        indexCallData = new JSONArray();
		addedList = new ArrayList<>();
		removedList = new HashMap<>();
        associatedWithIds = new ArrayList<>();
		ArrayList<String> callMadeIds = new ArrayList<>();
		List<String> callTypeList = new ArrayList<String>();
        List<String> durationTypes = new ArrayList<String>();
		if(context != null) {
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}
		String action ="Create Log";
		// Only edit mode reads indexPosition; for create and add it stays 0.
		if("Edit".equals(actionType)) {
			action = "Edit Log";
			indexPosition = getArguments().containsKey("indexPosition") ?
					getArguments().getInt("indexPosition") : 0;
		}
		String fromObject = "";
		// fromObject is the first segment of the analytics screen name: the home page label, or
		// the app name mapped from objectId when that lookup is non-empty.
		if("home".equals(isFrom)) {
			fromObject = getResources().getString(R.string.homepage);
		} else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			fromObject = commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		// Add mode launches from another activity's menu, so the label names that activity type.
		// The association row is hidden because the link is fixed by the caller.
		if("Add".equals(actionType)) {
			if("Emails".equalsIgnoreCase(associationType)) {
				fromObject = getResources().getString(R.string.email_label_string);
			} else  if("Follow Ups".equalsIgnoreCase(associationType)){
				fromObject = getResources().getString(R.string.followUp);
			} else if("Tasks".equalsIgnoreCase(associationType)){
				fromObject = getResources().getString(R.string.task);
			} else if("Call logs".equalsIgnoreCase(associationType)){
				fromObject = getResources().getString(R.string.calllog);
			} else if("Notes".equalsIgnoreCase(associationType)){
				fromObject = getResources().getString(R.string.note);
			} else if("Documents".equalsIgnoreCase(associationType)){
				fromObject = getResources().getString(R.string.document);
			} else {
				fromObject = associationType;
			}
			fromObject = fromObject + ": Menu";

			associateRow.setVisibility(View.GONE);
		}
		if(isFromAppQucikAction && !"Add".equals(actionType)) {
			fromObject = fromObject + ": Menu";
		}
		// For example, from home in create mode this gives "<homepage label>: <call logs label>:
		// Create Log". In add mode from a task it gives "<task label>: Menu: <call logs label>:
		// Create Log".
		analyticsName = fromObject+": "+getResources().getString(R.string.calllogs_string)+": "+ action;
		AppAnalyticsUtil.setAnalytics(analyticsName);
        sp_callDurationUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Ignores the selection fired when the adapter is first set
			boolean firstTime = true;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(firstTime){
                    firstTime = false;
                }else {
                    // Briefly making the spinner focusable and focusing it pulls focus out of any
                    // text field, so the keyboard and cursor leave after a unit is picked.
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    sp_callDurationUnits.setFocusableInTouchMode(true);
                    sp_callDurationUnits.requestFocus();
                    sp_callDurationUnits.setFocusableInTouchMode(false);
                    sp_callDurationUnits.clearFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Phone-call launches for a new log may arrive before user data is loaded, so an attempt
        // is made to load it before the date format is read below.
        if (("dialler".equals(isFrom) || "incoming".equals(isFrom))
                && !"Edit".equals(actionType)) {
            if(defaultConstants.getUserData().getDateFormat() == null) {
				AppUtil.hasUserDataSetData(context);
			}
        }
        // Insertion order fixes the spinner positions, and those positions are sent as codes: call
        // type 0 is Incoming and 1 is Outgoing; duration unit 0 is Seconds, 1 Minutes and 2 Hours.
        callTypeList.add("Incoming");
        callTypeList.add("Outgoing");

        AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, callTypeList);
        sp_callType.setAdapter(adapter);
        durationTypes.add("Seconds");
        durationTypes.add("Minutes");
        durationTypes.add("Hours");
        AppCommonUtil.FillCustomDropDown dadapter = new AppCommonUtil.FillCustomDropDown(context,
                android.R.layout.simple_spinner_item, durationTypes);
        sp_callDurationUnits.setAdapter(dadapter);
        UserData userData = defaultConstants.getUserData();
        if(userData != null) {
            userDateFormat = userData.getDateFormat();
        }
        AppCommonUtil.setFocusToField(et_callSubject);
        // The hint shows the user's date format in lower case, for example a format string of
        // "MM/dd/yyyy" displays as "mm/dd/yyyy".
        if (userDateFormat != null) {
            tv_callDate.setHint(userDateFormat.toLowerCase(Locale.getDefault()));
        }
        if("Edit".equals(actionType)) {
           // activityId is taken from the passed record so the update request can address it. A
           // JSON error is only logged, leaving the form partly filled.
           if(callLogData!=null){
            try {
                viewCallLogData = new JSONObject(callLogData);
                activityId = viewCallLogData.optLong("activityId");
                renderCallLogsEditData(viewCallLogData);
            } catch (JSONException e) {
				logger.log("createCallLog", "onCreateView", e.getMessage());
            }
           }
        } else {
            // New logs default to billable and to the current date and time, the latter only when
            // a user date format is known.
            billable.setChecked(true);
            if (defaultConstants.getUserData().getDateFormat() != null) {
                commonUtil.setDefaultDateTime(tv_callDate, tv_callTime, null, null);
            }

            DropDown attendees = new DropDown();
            String employeeId = "";
            String employeeName = "";
            if(userData != null) {
                employeeId = userData.getEmployeeId();
                if (userData.getEmployeeName() != null) {
                    employeeName = userData.getEmployeeName();
                }
			}
            // The current employee is pre-added as the attendee and recorded in callMadeIds so the
            // attendee picker shows them checked.
            attendees.setId(employeeId);
            attendees.setDependentId("8");
            attendees.setName(employeeName.trim());
            callMadeIds.add(employeeId);
			commonUtil.updateAttendeesAndAssociations(context, attendees, llAttendeesContainer, R.drawable.employee, true, null, "", null, false, false);
            DropDown associate = new DropDown();
            associate.setDependentId(String.valueOf(objectId));
            // When the launching list is Call Logs itself, the employee name and employee icon
            // stand in for the associated record.
            associate.setName(!"Call Logs".equals(objectRefName)?objectRefName:employeeName);
            associate.setId(String.valueOf(objectRefId));
            int applicationIcon = 0;
            if ("Call Logs".equals(objectRefName)) {
                applicationIcon = R.drawable.employee;
            } else {
				String application = "";
            	// The icon drawable name is the association type, or the app name mapped from
            	// objectId, lower-cased with spaces replaced by underscores, for example "Follow
            	// Ups" becomes "follow_ups". getIdentifier returns 0 when no drawable of that name
            	// exists.
            	if(associationType != null && !"".equalsIgnoreCase(associationType)) {
					application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
				} else
				if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0 && objectId!=0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
					application =  commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
				}
				if(activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
				}
            }
            associatedWithIds.add(String.valueOf(objectRefId));
            commonUtil.updateAttendeesAndAssociations(context, associate, llAssociateContainer, applicationIcon, true, null, "", null, false, false);

            // Dialler launches supply the duration in seconds and the start time text, and always
            // select Outgoing.
            if ("dialler".equals(isFrom)) {
                String durationSeconds = getArguments().getString("callDuration");
                double duration = durationTime(durationSeconds);
                DecimalFormat format = new DecimalFormat("###.##");
                et_duration.setText("" + format.format(duration));
                String callTime = getArguments().getString("callTime");
                tv_callTime.setText(callTime.toUpperCase(Locale.getDefault()));
                sp_callType.setSelection(1);
            } else if ("incoming".equals(isFrom)) {
				String durationSeconds = getArguments().getString("callDuration");
				String callType = getArguments().getString("callType");
                String contactDetails = getArguments().getString("contactDetails");
                if (contactDetails != null) {
                    try {
                        JSONArray contactDetail = new JSONArray(contactDetails);
                        // Iteration starts at index 1, so the first entry of the contact array is
                        // not added as an association.
                        for (int contactIndex = 1; contactIndex < contactDetail.length(); contactIndex++) {
                            JSONObject contactData = contactDetail.getJSONObject(contactIndex);
							String contactId = contactData.has("contactId") ? contactData.getString("contactId") : "";
							String firstName = contactData.has("firstName") ? contactData.getString("firstName") :  "";
							String contactName =   firstName + ' ' + (contactData.has("lastName")?contactData.getString("lastName"):"");
                            DropDown associate1 = new DropDown();
                            associate1.setDependentId(AppConstants.OBJECT_CONTACTS.toString());
                            associate1.setName(contactName.trim());
                            associate1.setId(contactId);
                            applicationIcon = R.drawable.ic_action_contacts;
                            associatedWithIds.add(contactId);
							commonUtil.updateAttendeesAndAssociations(context, associate1, llAssociateContainer, applicationIcon, true, null, "", null, false, false);
                        }
                    } catch (JSONException e) {
						logger.log("CreateCallLogs", "onCreateView", e.getMessage());
                    }
                }
                // The duration shows at most two decimals, for example 90 seconds converts to 1.5
                // and selects Minutes.
                DecimalFormat format = new DecimalFormat("###.##");
				double duration = durationTime(durationSeconds);
                et_duration.setText("" + format.format(duration));
                sp_callType.setSelection(0);
				String callTime = getArguments().getString("callTime");
                // callTime is formatted twice, once with the user's date format for the date field
                // and once as "hh:mm a" for the time field, which is the shape createCallLogJson
                // later splits.
                if(defaultConstants.getUserData().getDateFormat() != null) {
                    String date = commonUtil.getDate(callTime, defaultConstants.getUserData().getDateFormat());
                    tv_callDate.setText(date);
                }
				String time = commonUtil.getDate(callTime, "hh:mm a");
                tv_callTime.setText(time);
				// A call type of "outgoing" in any case, or "2", overrides the Incoming default
				// chosen above.
				if(callType != null && ("outgoing".equals(callType.toLowerCase(Locale.getDefault())) || "2".equals(callType.toLowerCase(Locale.getDefault())))) {
					sp_callType.setSelection(1);
				}
            }
        }
        tv_callDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field is disabled for 100 ms so a quick second tap cannot open a second
                // picker on top of the first.
                tv_callDate.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DialogFragment newFragment = new DatePicker(tv_callDate, true, null);
                newFragment.show(getFragmentManager(), "datePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callDate.setEnabled(true);
                    }
                }, 100);
            }
        });

        tv_callTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_callTime.setEnabled(false);
                AppCommonUtil.hideSoftKeyboard(context, v);
                DialogFragment newFragment = new TimePicker(tv_callTime);
                newFragment.show(getFragmentManager(), "timePicker");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_callTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        // Opens the attendee picker over the right container. It receives the attendee container
        // to edit and callMadeIds as the pre-checked set; offline, the icon is made unclickable
        // and a notice is shown.
        whoMadeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    			if(commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, view);
					AttendeesAndAssociation attendees = new AttendeesAndAssociation();
					attendees.initAttendeesAndAssociation(llAttendeesContainer, "Attendees");
					Bundle bundle = new Bundle();
					bundle.putString("Tags", "Attendees");
					bundle.putStringArrayList("TagsChecked", callMadeIds);
					bundle.putString("analytics_screenName", analyticsName);
					attendees.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					commonUtil.hideFragment(getFragmentManager(), transaction);
					transaction.add(R.id.fl_right_container, attendees, "AttendeesAndAssociation");
					transaction.addToBackStack("AttendeesAndAssociation");
					transaction.commit();
				} else {
					view.setClickable(false);
					commonUtil.showConfirmation(view);
				}

            }
        });
        associatedWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// The association picker needs the app list; when it is not cached a fetch is
				// started instead, and the getActivityViews response branch opens the page once
				// the views are stored.
				if(commonUtil.isConnectingToInternet()) {
					if(defaultConstants.getAppList() == null) {
						commonUtil.getActivityViews(CreateCallLogs.this);
					} else {
						openAssociationPage();
					}
				} else {
					view.setClickable(false);
					commonUtil.showConfirmation(view);
				}
            }
        });
		iv_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppCommonUtil.hideSoftKeyboard(context, view);
				// Tags follow the same pattern: fetch the activity tag list when it is not cached
				// and open the picker from the getTags response, otherwise open it at once.
				if(defaultConstants.getActivitiesTagsList() == null) {
					commonUtil.getActivitiesTagsList(CreateCallLogs.this);
				} else {
					openTagsPage();
				}
			}
		});
        return view;
    }

	/**
	 * Enabling the options menu here makes onCreateOptionsMenu supply the Create or Update action.
	 */
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	/**
	 * Pushes the association picker onto the back stack after hiding the current fragment.
	 * Returning pops back to this form with llAssociateContainer already changed by the picker.
	 */
	private void openAssociationPage() {
		AppCommonUtil.hideSoftKeyboard(context, view);
		AttendeesAndAssociation associates = new AttendeesAndAssociation();
		associates.initAttendeesAndAssociation(llAssociateContainer, "Association");
		Bundle bundle = new Bundle();
		bundle.putString("Tags", "Association");
		bundle.putStringArrayList("TagsChecked", associatedWithIds);
		bundle.putString("analytics_screenName", analyticsName);
		associates.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		commonUtil.hideFragment(getFragmentManager(), transaction);
		transaction.add(R.id.fl_right_container, associates, "AttendeesAndAssociation");
		transaction.addToBackStack("AttendeesAndAssociation");
		transaction.commit();
	}
	/**
	 * Hands the tag picker the label container, the shared added and removed maps and the cached
	 * tag list; selections come back through onTagSelect.
	 */
	private void openTagsPage() {
		Tags tags = new Tags();
		tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags", llLabelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());
		Bundle bundle = new Bundle();
		bundle.putString("Tags", "Tags");
		bundle.putString("analytics_screenName", analyticsName);
		bundle.putBoolean("isFromActivity", true);
		bundle.putBoolean("isCreate", true);
		tags.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		commonUtil.hideFragment(getFragmentManager(), transaction);
		transaction.add(R.id.fl_right_container, tags, "Tags");
		transaction.addToBackStack("Tags");
		transaction.commit();
	}
    // Converts a duration in seconds to minutes or hours when large enough and selects the matching unit
    private double durationTime(String time) {
        double duration = 0;
        if (time != null && !"".equals(time)) {
            duration = Integer.parseInt(time);
            if (duration > 59) {
                duration = duration / 60;
                sp_callDurationUnits.setSelection(1);
                if (duration > 59) {
                    duration = duration / 60;
                    sp_callDurationUnits.setSelection(2);
                }
            }
        }
        return duration;
    }

    /**
     * Runs only when createCallLogJson passes validation, because it returns null after showing an
     * alert. Edit mode must build the base JSON first, since that step creates attributeName,
     * which getEditJson appends to.
     */
    void createUpdateCallLogs() {
		try {
			JSONObject callLogJson = createCallLogJson();
			if (callLogJson != null) {
				if ("Edit".equalsIgnoreCase(actionType)) {
					JSONObject editJson = getEditJson(callLogJson);
					updateCallLog(editJson.toString());
				} else {
					createCallLog(callLogJson.toString());
				}
			}
		} catch (JSONException e) {
			logger.log("CreateCallLogs", "createUpdateCallLogs", e.getMessage());
		}
    }


    /**
     * Copies an existing record into the form. Labels, associations and assignees are rebuilt as
     * rows that report removals back through this fragment's callbacks.
     */
    private void renderCallLogsEditData(JSONObject viewObject) throws JSONException{
        String value = viewObject.has("subject")?viewObject.getString("subject"):"",
                callDuration = viewObject.has("duration")?viewObject.getString("duration"):"";
        et_callSubject.setText(value.trim());
		et_callSubject.setSelection(et_callSubject.getText().length());
		et_callSummary.setText(viewObject.has("description")?viewObject.getString("description"):"");
		et_callSummary.setSelection(et_callSummary.getText().length());
		durationType = viewObject.has("durationTypeName")?viewObject.getString("durationTypeName"):"";

        String callstartDateTime = viewObject.has("startDate")?viewObject.getString("startDate"):"",
                startTimeHour = viewObject.has("startTimeHour")?viewObject.getString("startTimeHour"):"",
                startTimeMinute = viewObject.has("startTimeMinute")?viewObject.getString("startTimeMinute"):"",
                starttimeMeridian = viewObject.has("startTimeMeridian")?viewObject.getString("startTimeMeridian"):"";
        // Hour and minute arrive as numbers in string form and are padded to two digits. For
        // example hour "9", minute "5" and meridian "1" display as "09:05 PM", while meridian "0"
        // gives AM.
        NumberFormat formatter = new DecimalFormat("00");
        if(!"".equals(startTimeHour)) {
            startTimeHour = formatter.format(Double.parseDouble(startTimeHour));
        }
        if(!"".equals(startTimeMinute)) {
            startTimeMinute = formatter.format(Double.parseDouble(startTimeMinute));
        }
        if ("1".equals(String.valueOf(starttimeMeridian))) {
            starttimeMeridian = "PM";
        } else if ("0".equals(String.valueOf(starttimeMeridian))) {
            starttimeMeridian = "AM";
        }
        String time = startTimeHour + ":" + startTimeMinute + ' ' + starttimeMeridian;
        tv_callTime.setText(time.toUpperCase(Locale.getDefault()));
        // Only the part before the first space of startDate is shown, so a value that carries a
        // time after the date keeps just the date.
        if (callstartDateTime != null) {
            String[] stDate = callstartDateTime.split(" ");
            tv_callDate.setText(stDate[0]);
        }
        et_duration.setText(callDuration);
		et_duration.setSelection(et_duration.getText().length());
        // Any unit other than Minutes or Hours leaves the spinner at its first entry, Seconds.
        if ("Minutes".equalsIgnoreCase(durationType)) {
            sp_callDurationUnits.setSelection(1);
        } else if ("Hours".equalsIgnoreCase(durationType)) {
            sp_callDurationUnits.setSelection(2);
        }
		String billableString = viewObject.has("isBillable") ? viewObject.getString("isBillable") : "";
        // Existing records mark billable as "Y", while updates send "On" or "Off" and creates send
        // "Y" or "N".
        billable.setChecked("Y".equalsIgnoreCase(billableString));

		String callTypeString = viewObject.has("callTypeName") ? viewObject.getString("callTypeName") : "";
		sp_callType.setSelection("Incoming".equalsIgnoreCase(callTypeString) ? 0 : 1);

		JSONArray labelsArray = viewObject.has("labels") ? viewObject.getJSONArray("labels") : null;
		if(labelsArray != null) {
			commonUtil.populateTagsData(labelsArray, llLabelContainer, addedList, removedList);
		}
		JSONArray associatedObjects = viewObject.has("associatedObjects") ? viewObject.getJSONArray("associatedObjects") : null;
		if(associatedObjects!=null) {
			for (int i = 0; i < associatedObjects.length(); i++) {
				JSONObject objectsJson = associatedObjects.getJSONObject(i);
				DropDown objectsData = new DropDown();
				objectsData.setId(objectsJson.optString("objectRefId"));
				objectsData.setName(objectsJson.optString("objectRefName").trim());
				objectsData.setChecked(true);
				String dependentId = objectsJson.optString("objectId");
				String associationObjectType =  objectsJson.optString("objectName");
				objectsData.setType(associationObjectType);
				objectsData.setDependentId(dependentId);
				String application = "";
				// Entries with objectId "6" take their icon from their object name (task, calendar
				// or call_logs). "177" with an object name of "email" uses the emails icon. All
				// others go through the app-name map and the same underscore rule.
				if ("6".equals(dependentId)) {
					if ("Task".equals(associationObjectType)) {
						application = "task";
					} else if ("Appointment".equals(associationObjectType)) {
						application = "calendar";
					} else if ("Call Log".equals(associationObjectType)) {
						application = "call_logs";
					}
				} else if("177".equals(dependentId) && "email".equals(associationObjectType)){
					application = "emails";
				} else {
					if (commonUtil.objectIdToAppNameMap.get(dependentId)!= null) {
						application =  commonUtil.objectIdToAppNameMap.get(dependentId);
					} else {
						application = "";
					}
					application =  commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
				}
				int applicationIcon = 0;
				// The "case" app resolves to the "cases" drawable, the one name that does not
				// match its drawable directly.
				if (("case").equals(application) && activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
				} else if(activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
				}
				// Passing this fragment and the "Association" or "Assignee" tag lets deleting a
				// loaded row call deleteAssociate or deleteAssignee. Rows added for new logs pass
				// null and report nothing.
				commonUtil.updateAttendeesAndAssociations(context, objectsData, llAssociateContainer, applicationIcon, true, this, "Association", null, false, false);
			}
		}

		JSONArray assigneeDetails = viewObject.has("assigneeDetails") ? viewObject.getJSONArray("assigneeDetails") : null;
		if(assigneeDetails!=null) {
			for (int i = 0; i < assigneeDetails.length(); i++) {
				JSONObject employeeJson = assigneeDetails.getJSONObject(i);
				DropDown employeesData = new DropDown();
				employeesData.setName(employeeJson.optString("objectRefName").trim());
				employeesData.setId( employeeJson.optString("objectRefId"));
				String dependentId = employeeJson.optString("objectId");
				employeesData.setDependentId(dependentId);
				employeesData.setChecked(true);
				String application = "";
				if (commonUtil.objectIdToAppNameMap.get(dependentId) != null) {
					application =  commonUtil.objectIdToAppNameMap.get(dependentId);
				} else {
					application = "";
				}
				application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
				int applicationIcon = 0;
				if(activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
				}
				commonUtil.updateAttendeesAndAssociations(context, employeesData, llAttendeesContainer, applicationIcon, true, this, "Assignee", null, false, false);
			}
		}
    }

    /**
     * Reached only from edit mode, after createCallLogJson has created attributeName; the response
     * comes back tagged "updateCallLog".
     */
    private void updateCallLog(String callLogJson) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        params.add(new VelvizaNameValuePair("callLogData", callLogJson));
		params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
        params.add(new VelvizaNameValuePair("actType", isFrom));
		params.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=updateCallLog&ac=common", params, this, "post", "updateCallLog", false);
    }

    /**
     * The "CreateCallLogs" tag passed here is what onHttpResponse matches to run the post-create
     * navigation.
     */
    private void createCallLog(String callLogJson) {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("callLogData", callLogJson));
        params.add(new VelvizaNameValuePair("actType", isFrom));
		params.add(new VelvizaNameValuePair("b", "1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=createCallLog&ac=common", params, this, "post","CreateCallLogs", false);
    }
	/**
	 * Adds only the changes the server must apply on top of the base fields. New labels go under
	 * labels and removed ones under removeLabels. Associations and assignees deleted in the form
	 * go under removal arrays, each also named in attributeName.
	 */
	private JSONObject getEditJson(JSONObject callLogJson) throws JSONException {
		JSONArray removedLabels = commonUtil.retrieveRemovedTags(removedList);
		JSONArray addedLabels = commonUtil.retrieveAddedTags(llLabelContainer);
		if (addedLabels.length() != 0) {
			isAddTag = true;
			callLogJson.put("labels", addedLabels);
			attributeName.put("labels");
		}
		if (removedLabels.length() != 0) {
			isRemoveTag = true;
			callLogJson.put("removeLabels", removedLabels);
			attributeName.put("labelDelete");
		}
		// By now createCallLogJson has called getAssociateObject and getAssigneeObject for every
		// row still shown, which removed re-added entries from the removal lists. Only true
		// deletions remain here.
		JSONArray removedAssociate = new JSONArray();
		if(removedAssociates != null) {
			List<DropDown> pendingAssociates = new ArrayList<DropDown>(removedAssociates);
			for(int removedassociatesIndex = 0; removedassociatesIndex< pendingAssociates.size(); removedassociatesIndex++) {
				DropDown associatesObject =pendingAssociates.get(removedassociatesIndex);
				JSONObject removedAssociates = getAssociateObject(associatesObject);
				removedAssociate.put(removedAssociates);
			}
		}
		if (removedAssociate.length() != 0) {
			callLogJson.put("removeAssociatedObjects", removedAssociate);
			attributeName.put("associatedObjectDelete");
		}
		JSONArray removedAssignees = new JSONArray();
		if(removedAssignee != null) {
			List<DropDown> pendingAssignees = new ArrayList<DropDown>(removedAssignee);
			for(int removedassigneesIndex = 0; removedassigneesIndex< pendingAssignees.size(); removedassigneesIndex++) {
				DropDown associatesObject =pendingAssignees.get(removedassigneesIndex);
				JSONObject removedAssignee = getAssigneeObject(associatesObject);
				removedAssignees.put(removedAssignee);
			}
		}
		if (removedAssignees.length() != 0) {
			callLogJson.put("removeAssigneeDetails", removedAssignees);
			attributeName.put("callerDelete");
		}
		return callLogJson;
	}

	/**
	 * Validates in a fixed order: subject, then at least one attendee, then at least one
	 * association. The first failure shows an alert that refocuses the field and returns null.
	 * Otherwise it builds the request body from the current widget state.
	 */
	private JSONObject createCallLogJson() throws JSONException {
		String subject = et_callSubject.getText().toString().trim();
		AlertDialogUtil alertDialog = new AlertDialogUtil();
		JSONObject callLogJson = null;
		if ("".equals(subject)) {
			alertDialog.alertDialogBuilder(context, "Alert", "Please enter call log subject.", 1, this, "MandatoryCheck",0, et_callSubject);
		} else if(llAttendeesContainer.getChildCount() == 1){
			alertDialog.alertDialogBuilder(context, "Alert", "Please add at least one attendee.", 1, this, "MandatoryCheck",0, llAttendeesContainer);
		} else if(llAssociateContainer.getChildCount() == 1){
			alertDialog.alertDialogBuilder(context, "Alert", "Please add at least one associated with.", 1, this, "MandatoryCheck",0, llAssociateContainer);
		} else {
			callLogJson = new JSONObject();
			callLogJson.put("activityType", "Call Log");
			callLogJson.put("subject", subject);
			// A summary of only "." is treated as empty and cleared before it is sent.
			if (".".equals(et_callSummary.getText().toString().trim())) {
				et_callSummary.setText("");
			}
			callLogJson.put("description", et_callSummary.getText().toString().trim());
			callLogJson.put("callTypeCode", ""+sp_callType.getSelectedItemPosition());
			callLogJson.put("callTypeName", sp_callType.getSelectedItem());
			callLogJson.put("startDate", tv_callDate.getText().toString().trim());
			// Relies on the time text having the form "hh:mm AM". For example "09:05 PM" gives
			// hour "09", minute "05" and meridian "PM". When no time is set, the time fields are
			// left out.
			String[] starttime = tv_callTime.getText().toString().split(" ");
			if (starttime.length > 1) {
				String[] startTiming = starttime[0].split(":");
				callLogJson.put("startTimeHour", startTiming[0]);
				callLogJson.put("startTimeMinute", startTiming[1]);
				callLogJson.put("startTimeMeridian", starttime[1]);
			}
			String duration = et_duration.getText().toString().trim();
			// A duration that is empty or just "." is left out of the JSON, while its unit fields
			// are always sent.
			if(!"".equals(duration) && !".".equals(duration)) {
				callLogJson.put("duration", duration);
			}
			callLogJson.put("durationTypeCode", ""+sp_callDurationUnits.getSelectedItemPosition());
			callLogJson.put("durationTypeName", sp_callDurationUnits.getSelectedItem());
			if("Edit".equals(actionType)) {
				// attributeName is recreated on every edit save, so fields added by an earlier
				// attempt do not carry over.
				attributeName = new JSONArray();
				attributeName.put("subject");
				attributeName.put("description");
				attributeName.put("callTypeName");
				attributeName.put("isBillable");
				attributeName.put("startDate");
				attributeName.put("startTimeHour");
				attributeName.put("duration");
				attributeName.put("durationTypeName");
				attributeName.put("associatedObject");
				attributeName.put("caller");
				callLogJson.put("isBillable", billable.isChecked() ? "On" : "Off");
			} else {
				callLogJson.put("isBillable", billable.isChecked() ? "Y" : "N");
				// New logs take their labels straight from the label container; edits send label
				// changes through getEditJson instead.
				callLogJson = commonUtil.retrieveTagData(callLogJson, llLabelContainer, false);
			}
			callLogJson.put("associatedObjects", createAssociatedObjects());
			callLogJson.put("assigneeDetails", createAssigneeDetails());
		}
		return callLogJson;
	}

	/**
	 * Reads each attendee row's second child, a TextView whose tag holds the DropDown that
	 * describes the attendee.
	 */
	private JSONArray createAssigneeDetails() throws JSONException {
		JSONArray employees = new JSONArray();
		for(int i = 0; i < llAttendeesContainer.getChildCount()-1; i++) {
			TextView attendees = (TextView)((LinearLayout)llAttendeesContainer.getChildAt(i)).getChildAt(1);
			DropDown attendeesObject = (DropDown)attendees.getTag();
			JSONObject commonJsonOject = getAssigneeObject(attendeesObject);
			employees.put(commonJsonOject);
		}
		return employees;
	}

	/**
	 * Besides building the JSON, drops any pending removal with the same id, so an assignee
	 * removed and then re-added is not sent as deleted.
	 */
	private JSONObject getAssigneeObject(DropDown attendeesObject) throws JSONException {
		JSONObject commonJsonOject = new JSONObject();
		commonJsonOject.put("objectId", attendeesObject.getDependentId());
		commonJsonOject.put("objectRefId", attendeesObject.getId());
		commonJsonOject.put("objectRefName", attendeesObject.getName());
		commonJsonOject.put("objectName", commonUtil.objectIdToAppNameMap.get(attendeesObject.getDependentId()));
		if(removedAssignee != null) {
			for(int removedAttendeeIndex = removedAssignee.size() - 1; removedAttendeeIndex >= 0; removedAttendeeIndex--) {
				DropDown removedAttendeeObject = removedAssignee.get(removedAttendeeIndex);
				if(removedAttendeeObject.getId().equals(attendeesObject.getId())) {
					removedAssignee.remove(removedAttendeeObject);
				}
			}
		}
		return commonJsonOject;
	}

	/**
	 * Same row layout as the attendee container: the DropDown is the tag of each row's second
	 * child.
	 */
	private JSONArray createAssociatedObjects() throws JSONException {
		JSONArray associateObjectList = new JSONArray();
		for(int i = 0; i < llAssociateContainer.getChildCount()-1; i++) {
			TextView associates = (TextView)((LinearLayout)llAssociateContainer.getChildAt(i)).getChildAt(1);
			DropDown associateObjectData = (DropDown)associates.getTag();
			JSONObject associateObject = getAssociateObject(associateObjectData);
			associateObjectList.put(associateObject);
		}
		return associateObjectList;
	}

	/**
	 * The objectName sent depends on context. For a new log opened from an email or objectId 6
	 * source it comes from associationType, with "Calendar" sent as "Appointment" and "Call Logs"
	 * as "Call Log". Entries with dependent id 6, and 177 in edit mode, keep their own type.
	 * Others use the app-name map.
	 */
	private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
		JSONObject associateObject = new JSONObject();
		// The associationType field itself is rewritten to "email" here, so in a later call in the
		// same save this branch no longer matches and the row's dependent id is used.
		if(objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
			associationType = "email";
			associateObject.put("objectId", "177");
		} else {
			associateObject.put("objectId", associatesObject.getDependentId());
		}
		associateObject.put("objectRefId", associatesObject.getId());
		associateObject.put("objectRefName", associatesObject.getName());
		if((objectId == AppConstants.OBJECT_ACTIVITIES || objectId == AppConstants.OBJECT_EMAIL) && !"Edit".equals(actionType)) {
			if("Calendar".equals(associationType)) {
				associationType = "Appointment";
			} else if("Call Logs".equals(associationType)) {
				associationType = "Call Log";
			}
			associateObject.put("objectName", associationType);
		} else {
			if("6".equals(associatesObject.getDependentId()) || ("177".equals(associatesObject.getDependentId()) && "Edit".equals(actionType))) {
				associateObject.put("objectName", associatesObject.getType());
			} else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
				associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
			}
		}
		// As with assignees, an association still present in the form is removed from the pending
		// removals before the removal list is built.
		if(removedAssociates != null) {
			for(int removedassociatesIndex = removedAssociates.size() - 1; removedassociatesIndex >= 0; removedassociatesIndex--) {
				DropDown removedAssociatesObject =removedAssociates.get(removedassociatesIndex);
				if(removedAssociatesObject.getId().equals(associatesObject.getId())) {
					removedAssociates.remove(removedassociatesIndex);
				}
			}
		}
		return associateObject;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search),
				createItem = menu.findItem(R.id.action_create),
				advncedSearchItem = menu.findItem(R.id.action_advanced_search),
				filterItem = menu.findItem(R.id.action_filter);
		advncedSearchItem.setVisible(false);
		filterItem.setVisible(false);
        searchItem.setVisible(false);
        createItem.setVisible(true);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        createItem.setIcon(0);
        if("Edit".equals(actionType)) {
            createItem.setTitle(getResources().getString(R.string.update_string));

        }else {
            createItem.setTitle(getResources().getString(R.string.create_string));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button acts as the system back.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                final MenuItem menuItem = item;
                Handler handler = new Handler();
				// The item is disabled for 200 ms so a double tap does not submit two create or
				// update requests.
				menuItem.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuItem.setEnabled(true);
                    }
                }, 200);
                if (commonUtil.isConnectingToInternet()) {
                    createUpdateCallLogs();
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpResponse(String httpResponse, String fromObject) throws JSONException, ParseException {
        // A settings-changed response re-runs the save through onSettingsUpdated after the tag
        // configuration is reloaded.
        if("Settings Updated".equals(httpResponse) && isVisible()) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        } else
		if (httpResponse != null && isVisible()) {
			if("CreateCallLogs".equals(fromObject)) {
				JSONObject saveCallLogs = new JSONObject(httpResponse);
				if (saveCallLogs != null) {

                    // Only an isCreated of "yes" counts as success; any other value just removes
                    // the progress overlay at the end of this branch.
                    String isCreatedString = saveCallLogs.has("isCreated") ? saveCallLogs.getString("isCreated") : "";
                    if ("yes".equals(isCreatedString)) {
                        Toast.makeText(context, context.getResources().getString(R.string.calllog)+" "
                                        + getString(R.string.created) + ' ' + getString(R.string.successfully) + '.',
                                Toast.LENGTH_SHORT).show();
                        JSONObject callLogObject = saveCallLogs.has("activity") ? saveCallLogs.getJSONObject("activity") : null;
                            indexCallData.put(callLogObject);
                            if (callLogObject != null) {
                                activityId = saveCallLogs.has("activityId") ? saveCallLogs.getLong("activityId") : 0;
								if("CreateCallLogs".equals(fromObject)) {
									// Phone-call launches replace this form with the view screen
									// for the new log. The arguments carry the one-item activity
									// list and the returned activity object.
									if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
										getFragmentManager().popBackStack();
										FragmentTransaction ft = getFragmentManager().beginTransaction();
										ViewCallLogs viewCalllogs = new ViewCallLogs();
										Bundle bundle = new Bundle();
										bundle.putString("activityList", indexCallData.toString());
										bundle.putString("objectRefName", objectRefName);
										bundle.putLong("objectRefId", objectRefId);
										bundle.putLong("objectId", objectId);
										bundle.putInt("indexPosition", 0);
										bundle.putString("isFrom", isFrom);
										bundle.putString("activityObject", callLogObject.toString());
										bundle.putString("associationType", associationType);
										bundle.putString("activityType", "Call Log");
										bundle.putString("fragmentName", "CallLogList");
										bundle.putString("associationType", associationType);
										viewCalllogs.setArguments(bundle);
										ft.add(R.id.fl_right_container, viewCalllogs, "ViewCalllog")
												.addToBackStack("ViewCalllog");
										ft.commit();
									} else {
										String fragmentName;
										if(getArguments().containsKey("fragmentName")) {
											fragmentName = getArguments().getString("fragmentName");
										} else {
											fragmentName = "";
										}
										// Marks the list that opened this form for refresh when it
										// is found by the passed fragment name; a missing name
										// gives an empty tag lookup.
										Fragment callLogListFragment = getFragmentManager().findFragmentByTag(fragmentName);
										if(callLogListFragment != null) {
											callLogListFragment.getArguments().putBoolean("isRefresh", true);
										}
										// Outside add mode the form switches to the record's view
										// screen and sets isCreated, so returning here pops this
										// fragment in onHiddenChanged. Add mode just closes the
										// form.
										if(!"Add".equals(actionType)) {
											isCreated = true;
											switchCallLogView("ViewCallLogs");
										} else {
											ProgressOverlay.removeProgress();
											getFragmentManager().popBackStackImmediate();
										}
									}
								}
							} else {
								// When the response has no activity object, a new log from a phone
								// call still opens the call-log view in a separate activity,
								// addressed by activityId.
								if (("incoming".equals(isFrom) || "dialler".equals(isFrom)) && !"Edit".equals(actionType)) {
									Intent intent = new Intent(context, CommonActivities.class);
									intent.putExtra("activities", "ViewCallLogs");
									intent.putExtra("objectId", objectId);
									intent.putExtra("objectRefId", objectRefId);
									intent.putExtra("objectRefName", objectRefName);
									intent.putExtra("isFrom", "dialler");
									intent.putExtra("activityId", activityId);
									startActivity(intent);
								}
							}
						}
                    }
				ProgressOverlay.removeProgress();
			} else if("updateCallLog".equalsIgnoreCase(fromObject)) {
				ProgressOverlay.removeProgress();
				JSONObject saveCallLogs = new JSONObject(httpResponse);
				if (saveCallLogs != null) {
					String isCreated = saveCallLogs.has("isCreated") ? saveCallLogs.getString("isCreated") : "";
					if ("yes".equals(isCreated)) {
						String fragmentName;
						if(getArguments().containsKey("fragmentName")) {
							fragmentName = getArguments().getString("fragmentName");
						} else {
							fragmentName = "";
						}
						Toast.makeText(context, context.getResources().getString(R.string.calllog) + ' '
										+ getString(R.string.information) + ' ' + getString(R.string.updated) + ' '
										+ getString(R.string.successfully) + '.',
								Toast.LENGTH_SHORT).show();
						JSONObject callLogObject = saveCallLogs.has("activity") ? saveCallLogs.getJSONObject("activity") : null;
						indexCallData.put(callLogObject);
						if (callLogObject != null) {
							if(fragmentName != null && !"".equals(fragmentName)){
								Fragment fragment =  getFragmentManager().findFragmentByTag(fragmentName);
								if(fragment != null){
									if(fragment != null && fragment instanceof ViewActivityObject) {
											((ViewActivityObject) fragment).updateIndexObject(callLogObject.toString(), indexPosition , true);
									} else if (fragment != null && fragment instanceof ActivitiesFragment) {
										String actionBarTitle = callLogObject.optString("subject");
										((ActivitiesFragment) fragment).updateIndexObject(callLogObject.toString(), indexPosition);
										((ActivitiesFragment) fragment).updateActionBar(actionBarTitle, activityId, indexPosition);
									}
								}
							}
							getFragmentManager().popBackStackImmediate();
						}
					}
				}
			} else if("getActivityViews".equals(fromObject)) {
				ProgressOverlay.removeProgress();
				// These string values signal transport or server errors, and in that case the
				// picker is not opened.
				if(!"NetworkError".equals(httpResponse) && !"500".equals(httpResponse) && !"404".equals(httpResponse) && !"503".equals(httpResponse)) {
					commonUtil.setActivityViews(httpResponse);
					openAssociationPage();
				}
			} else if("getTags".equals(fromObject)){
				ProgressOverlay.removeProgress();
				if(!"NetworkError".equals(httpResponse) && !"500".equals(httpResponse) && !"404".equals(httpResponse) && !"503".equals(httpResponse)) {
					commonUtil.setActivitiesTags(httpResponse);
					openTagsPage();
				}
			}
		}
	}
    /**
     * Opens the view screen for the saved log through the host activity. Launches from home get
     * ActivitiesFragment with a fixed right-side menu; others get ViewActivityObject.
     */
    private void switchCallLogView(String view){
        Bundle bundle = new Bundle();
        bundle.putString("activityList", indexCallData.toString());
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putInt("indexPosition", 0);
        bundle.putString("isFrom", isFrom);
		bundle.putString("associationType", associationType);
        bundle.putString("activityType", "Call Log");
		bundle.putString("fragmentName", getTag());
		String associated = associationType;
		Fragment activitiesFragment = new ViewActivityObject();
		if("home".equals(isFrom)) {
			activitiesFragment = new ActivitiesFragment();
			ArrayList<String> rightMenuList = new ArrayList<String>();
			rightMenuList.add("News Feed");
			rightMenuList.add("Emails");
			rightMenuList.add("Notes");
			rightMenuList.add("Documents");
			bundle.putStringArrayList("rightMenuList", rightMenuList);
			associated = "Call Logs";
		}
        bundle.putString("associationType", associated);
		activitiesFragment.setArguments(bundle);
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if(velvizaHomePage != null) {
			// The tag makes each record's view distinct. For example objectId 3 and objectRefId 42
			// from an app give "AppViewCallLogs_3_42", while from home they give
			// "ViewCallLogs_3_42".
			String tagName = "ViewCallLogs";
			if (!"home".equals(isFrom)) {
				if (objectId == AppConstants.OBJECT_EMAIL) {
					tagName = "ActivityViewCallLogs";
				} else {
					tagName = "AppViewCallLogs";
				}
			}
			tagName = tagName+"_"+objectId+"_"+objectRefId;
			velvizaHomePage.switchFragment(activitiesFragment, tagName);
		}
    }

	@Override
	public void deleteAssociate(DropDown deleteAssociateObject) {
		if(removedAssociates == null) {
			removedAssociates = new ArrayList<DropDown>();
		}
		removedAssociates.add(deleteAssociateObject);
	}

	@Override
	public void onTagSelect(List<DropDown> addedList, Map<String,DropDown> removedList, String fromObj, boolean isSettingsUpdated) {
		if("Tags".equals(fromObj)) {
			commonUtil.updateTagsView(llLabelContainer, addedList, removedList);
		}
	}

	@Override
	public void updateAssociate(DropDown associateData, String appName) {

    }

	@Override
	public void deleteAssignee(DropDown assignee) {
		if(removedAssignee == null) {
			removedAssignee = new ArrayList<DropDown>();
		}
		removedAssignee.add(assignee);
	}

	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		if("MandatoryCheck".equals(fromObj)) {
			AppCommonUtil.setFocusToField(view);
		} else if("refresh".equals(fromObj)){
			Fragment appViewFragment = null;
			String fragmentName = null;
			if(getArguments().containsKey("fragmentName")) {
				 fragmentName =  getArguments().getString("fragmentName");
			}
			if(fragmentName != null && !"".equals(fragmentName)){
				appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
			}
			// When the caller has arguments, both refresh flags are set; otherwise a found
			// fragment gets only isRefresh and the progress overlay is removed before closing.
			if(appViewFragment != null && appViewFragment.getArguments() != null) {
				appViewFragment.getArguments().putBoolean("isRefresh", true);
				appViewFragment.getArguments().putBoolean("refresh_page", true);
				getFragmentManager().popBackStackImmediate();
			} else {
                if(fragmentName != null && !"".equals(fragmentName)) {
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
	public void onSettingsUpdated(String string) {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		VelvizaGlobalConfigData.activityConfigData.getActitvityTagsData(context);
		createUpdateCallLogs();

	}
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden) {
			String actionBarSubTitle;
			String actionBarTitle;
			if(!isCreated) {
				if ("home".equals(isFrom) && !"Add".equals(actionType)) {
					actionBarTitle = "Edit".equals(actionType) ? "Edit Call Log" : "New Call Log";
					actionBarSubTitle = null;
				} else {
					actionBarTitle = objectRefName;
					actionBarSubTitle = "Edit".equals(actionType) ? "Edit Call Log" : "New Call Log";
				}
				Activity activity = getActivity();
				if (activity != null && activity instanceof VelvizaHomePage) {
					((VelvizaHomePage) activity).updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				} else if (activity != null && activity instanceof CommonActivities) {
					((CommonActivities) activity).updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				}
			}else {
				if(getArguments().containsKey("onBackNavigation") && 	getArguments().getBoolean("onBackNavigation")) {
					String fragmentName = getArguments().containsKey("fragmentName") ?
							getArguments().getString("fragmentName") : "";
					Fragment callLogListFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if (callLogListFragment != null) {
						callLogListFragment.getArguments().putBoolean("onBackNavigation", true);
					}
				}
                getFragmentManager().popBackStackImmediate();
			}
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		// Closes the soft keyboard so it does not stay open over the next screen.
		AppCommonUtil.hideSoftKeyboard(context, view);
	}
}
