package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.ActivitiesCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This instance is passed as the OnUpdateAssociate callback to the association and assignee
 * pickers, and as the listener given to executeHttpCall, so those calls come back to this object.
 */
public class FollowupCreate extends ActivitiesCreate implements
		OnUpdateAssociate {

	private AppCommonUtil commonUtil;
	private Context context;
	private DefaultConstants defaultConstants;

	/**
	 * Object type id and record id of the record the follow-up belongs to, read from the bundle
	 * and 0 when a key is absent. Both are sent with updates and searches and become part of the
	 * view screen's tag.
	 */
	private long objectId, objectRefId;
	private String objectRefName;
	/**
	 * Origin of the screen as passed in the bundle. The code tests it for "home", for "app"
	 * ignoring case in setDefaultData, for exactly "App" in handleSearchSelectClickEvent, and for
	 * "incoming" and "dialler"; setDefaultData treats null like "app".
	 */
	private String isFrom;
	/**
	 * Collects the IdxFollowUp object of each successful create. switchFollowUpsView passes it as
	 * the "activityList" of the view screen, starting at index position 0.
	 */
	private JSONArray indexFollowUpData;
	private String associationType;

	/**
	 * Filled from the index object in setDuplicateOrConvertData and passed to updateActionBar
	 * after an edit; updateFollowUp reads its own local copy from activityObject instead.
	 */
	private long activityId;

	private LinearLayout appNameContainer, llAssociateContainer;
	private LinearLayout llAttendeesContainer;
    private ImageView ivAppIcon, ivRemove, ivRemoveAssignedTo;
	/**
	 * Ids passed as "TagsChecked" to the association picker. setDefaultData seeds it with only
	 * objectRefId, and the cast in the click handler holds because the list is created as an
	 * ArrayList.
	 */
	private List<String> associateIds;

    /**
     * Read from the bundle key "isFromQucikAction". When true and the action is not "Add", the
     * analytics origin ends in ": Menu".
     */
    boolean isFromAppQuickAction;

    private LinearLayout llLabelContainer;

	/**
	 * Set only in the advanced-search branch of handleSearchSelectClickEvent. Its text is the
	 * chosen assignee name and its view id holds the assignee's numeric id, or -1 once cleared;
	 * onObjectSelect and getAdvancedSearchParams depend on it having been set first.
	 */
	private TextView tvAssignedTo;

	private String userDateFormat = "";

	private List<DropDown> removedAssignee = null, removedAssociates = null,	addedList = null;

	private static final String RESCHEDULE_FOLLOW_UP = "Reschedule Follow Up";

	private String analyticsScreenName,analyticsName;

	/**
	 * Source for drawable lookups by name. It stays null when there is no host activity, and icons
	 * then resolve to 0 and are not shown.
	 */
	private Resources activityResources = null;
	private String employeeId = "", employeeName = "",packageName = "";
	/**
	 * Position of the edited item in the caller's list, read only for "Edit" and passed to
	 * updateIndexObject when the update reply arrives.
	 */
	private int indexPosition = 0;

	/**
	 * Reads every bundle value into fields and builds the analytics name; super.initActivityCreate
	 * is called only at the end, after all of these fields are set. Missing bundle keys leave the
	 * numeric ids at 0 and the strings null.
	 */
	@Override
	public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
		this.context = context;

		// Fetch user related Details.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		commonUtil = new AppCommonUtil(context);
		// The FollowupHelper is created and registered with the superclass before anything else in
		// this method.
		renderHelper = new FollowupHelper(context);
		indexFollowUpData = new JSONArray();
		setRenderHelper(renderHelper);
		String fromObject = "";
		String screenName = "";
		String fromScreen = "";

		Activity activity = getActivity();
		if (activity != null) {
			activityResources = activity.getResources() != null ? activity.getResources() : null;
			packageName = activity.getPackageName();
		}
		
		if (bundle != null) {
			analyticsScreenName = bundle.getString("analytics_screenName", null);
		}

		// Retrieve the details from the bundle.
		if (bundle != null) {
			objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
			objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
			objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;
			isFrom = bundle.containsKey("isFrom") ? bundle.getString("isFrom") : null;
			actionType = bundle.containsKey("actionType") ? bundle.getString("actionType") : null;
			associationType = bundle.containsKey("associationType") ? bundle.getString("associationType") : null;
            isFromAppQuickAction = bundle.getBoolean("isFromQucikAction",false);
            // Overwrites "objectId" in the bundle with the follow-up activity constant after the
            // caller's value was saved into the field, so the superclass receives the follow-up id
            // while this class keeps the parent object id.
            bundle.putLong("objectId", AppConstants.ACTIVITY_FOLLOWUP);
		}

		screenName = "Create Follow Up";
		
		// change screen name on actionType.
		if ("Reschedule".equals(actionType)) {
			screenName = RESCHEDULE_FOLLOW_UP;
		} else if ("Edit".equals(actionType)) {
			screenName = "Edit Follow Up";
			// Reads getArguments rather than the bundle parameter, so the position comes from the
			// fragment's own arguments.
			indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
		}

		if ("home".equals(isFrom)) {
			fromScreen = context.getResources().getString(R.string.homepage);
			fromObject = fromScreen;
		} else {
			// getObjectToApp is called with the object id as text; an empty result leaves
			// fromScreen and fromObject empty.
			if  (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
				fromScreen = commonUtil.getObjectToApp(String.valueOf(objectId));
				fromObject = fromScreen;
			}
		}

		// For "Add", a missing app name falls back to a label chosen from associationType, or to
		// associationType itself. For example, associationType "Tasks" with an unmapped objectId
		// gives the task string, and fromObject becomes that string followed by ": Menu".
		if ("Add".equals(actionType)) {
			fromScreen = commonUtil.getObjectToApp(String.valueOf(objectId));
			if ("".equals(fromScreen)) {
				if ("Emails".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.email_label_string);
				} else if ("Follow Ups".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.followUp);
				} else if ("Tasks".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.task);
				} else if ("Call logs".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.calllog);
				} else if ("Notes".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.note);
				} else if ("Documents".equalsIgnoreCase(associationType)) {
					fromScreen = getResources().getString(R.string.document);
				} else {
					fromScreen = associationType;
				}
			}
			fromObject = fromScreen + ": Menu";
		}
        if (isFromAppQuickAction && !"Add".equals(actionType)) {
            fromObject = fromScreen + ": Menu";
        }
		// Advanced search records no analytics. Otherwise the name joins three parts with ": ",
		// for example the homepage label, the follow-ups label and "Edit Follow Up" for an edit
		// opened from home.
		if (!"AdvancedSearch".equals(actionType)) {
			analyticsName = fromObject + ": "
					+ getResources().getString(R.string.followups_string) + ": "
					+ screenName;
			AppAnalyticsUtil.setAnalytics(analyticsName);
		}
		super.initActivityCreate(context, fragmentManager, bundle);
	}

	/**
	 * Prefills the page from an existing follow-up. Returns null without rendering anything when
	 * getIndexObject yields null; otherwise each row is looked up by its "~container" tag and
	 * skipped when it is absent.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() throws JSONException {

		JSONObject indexObject = getIndexObject();
		if(indexObject == null){
			return null;
		}
		ViewGroup pageContainer = super.setDuplicateOrConvertData();
		
		if(pageContainer != null) {
			ViewGroup vgAppName = (ViewGroup) pageContainer.findViewWithTag("appName~container");
			ViewGroup vgFollowupDate = (ViewGroup) pageContainer.findViewWithTag("followupDate~container");
			ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
			ViewGroup vgFollowupRemindar = (ViewGroup) pageContainer.findViewWithTag("followupRemindar~container");
			
			activityId = indexObject.optLong("activityId");

			// For a reschedule the assignee and reminder rows are hidden; for that action
			// updateFollowUp sends only the date and description.
			if ("Reschedule".equals(actionType)) {
				if(vgAssignedTo != null)
					vgAssignedTo.setVisibility(View.GONE);
				if(vgFollowupRemindar != null)
					vgFollowupRemindar.setVisibility(View.GONE);
			}

			JSONArray associatedObjects = indexObject.optJSONArray("associatedObjects");

			if (vgAppName != null) {

				// Within this method the association row gets no click listener, and its remove
				// icon is cleared and made invisible.
				appNameContainer = (LinearLayout) vgAppName.findViewById(R.id.ll_value_container);
				appNameContainer.setOnClickListener(null);
				ivRemove = (ImageView) vgAppName.findViewById(R.id.iv_remove);
				ivRemove.setImageResource(0);
				ivRemove.setOnClickListener(null);
				ivRemove.setVisibility(View.INVISIBLE);
				if(associatedObjects != null) {
					// Each associated object becomes a DropDown and is shown through
					// updateAssociate, which replaces the row's text and tag each time. With
					// several entries, the last one is what createFollowUpsJson later reads.
					for (int associateIndex = 0; associateIndex < associatedObjects.length(); associateIndex++) {
						JSONObject associateObject = associatedObjects.optJSONObject(associateIndex);
						String associationObjectType = associateObject.optString("objectRefName");
						String associateObjectId = associateObject.optString("objectId");
						String associationObjectRefId = associateObject.optString("objectRefId");
						DropDown dropDown = new DropDown();
						dropDown.setId(String.valueOf(associationObjectRefId));
						dropDown.setDependentId(String.valueOf(associateObjectId));
						dropDown.setName(associationObjectType);
						
						// Works out a drawable name. Object id "6" maps Task, Appointment and Call
						// Log to "task", "calendar" and "call_logs"; "177" with email maps to
						// "emails"; other non-empty ids use the app name from
						// objectIdToAppNameMap, lowercased and passed through replaceOneCharacter
						// with space and underscore. For example, "6" with "Appointment" gives
						// "calendar".
						if ("6".equals(associateObjectId)) {
							if ("Task".equals(associationObjectType)) {
								associationObjectType = "task";
							} else if ("Appointment".equals(associationObjectType)) {
								associationObjectType = "calendar";
							} else if ("Call Log".equals(associationObjectType)) {
								associationObjectType = "call_logs";
							}
						} else if ("177".equals(associateObjectId)
								&& ("email".equals(associationObjectType) || "Email".equals(associationObjectType))) {
							associationObjectType = "emails";
						} else if(!"".equals(associateObjectId)){
							if (commonUtil.objectIdToAppNameMap.get(associateObjectId) != null)
						       associationObjectType = commonUtil.objectIdToAppNameMap.get(associateObjectId);
							else 
								associationObjectType = "";
							associationObjectType = commonUtil.replaceOneCharacter(associationObjectType.toLowerCase(Locale.getDefault()), " ", "_");
						}
						
						// getIdentifier returns 0 for an unknown name, and 0 also stands when
						// resources are missing; updateAssociate then leaves the icon as it was.
						int applicationIcon = 0;
						if(activityResources != null) {
							applicationIcon = activityResources.getIdentifier(associationObjectType, "drawable",	context.getPackageName());
						}
						updateAssociate(dropDown, applicationIcon);
					}
				}
			}

			// update Attendees
			if(vgAssignedTo != null) {
				
				llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
				
				if(llAttendeesContainer != null) {
					
					JSONArray assigneeDetails = null;
					// getJSONArray throws JSONException if the value is not an array, and the
					// exception leaves this method through its throws clause.
					if (indexObject.has("assigneeDetails")) {
						assigneeDetails = indexObject.getJSONArray("assigneeDetails");
					}
					if (assigneeDetails != null) {
						// Each assignee is added as a checked row labelled "Assignee" with this
						// class as the callback; an id with no app name gets icon 0.
						for (int i = 0; i < assigneeDetails.length(); i++) {
							JSONObject employeeJson = assigneeDetails.getJSONObject(i);
							DropDown employeesData = new DropDown();
							employeesData.setName(employeeJson.optString("objectRefName").trim());
							employeesData.setId(employeeJson.optString("objectRefId"));
							String dependentId = employeeJson.optString("objectId");
							employeesData.setDependentId(dependentId);
							employeesData.setChecked(true);
							String objectAppName = commonUtil.objectIdToAppNameMap.get(dependentId) != null ? commonUtil.objectIdToAppNameMap.get(dependentId) : "";
							String application = commonUtil.replaceOneCharacter(objectAppName.toLowerCase(Locale.getDefault()), " ","_");
							
							int applicationIcon = 0;
							if(!"".equals(application)) {
								if(activityResources != null)
									applicationIcon = activityResources.getIdentifier(application, "drawable",getActivity().getPackageName());
							}
							commonUtil.updateAttendeesAndAssociations(context, employeesData,llAttendeesContainer, applicationIcon, true, this,"Assignee", null, false,false);
						}
					}
							
				}
			} 

			// The assignee row becomes read-only here: the add icon is hidden, and the label's
			// Attribute supplies the edit and view privileges.
			if(vgAssignedTo != null) {
				
				TextView tvLabel = (TextView) vgAssignedTo.findViewById(R.id.tv_label);
				Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
				ImageView ivAssigned = (ImageView) vgAssignedTo.findViewById(R.id.iv_add);
				ivAssigned.setVisibility(View.GONE);
				
				commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
				
				// Both here and in createFollowUpsJson the container's last child is left out, so
				// view-only tags are set only when at least one assignee row comes before it.
				if((llAttendeesContainer.getChildCount() - 1) > 0) {
					commonUtil.setViewOnlyTags(llAttendeesContainer);
				}
			}
			
			String startDate = indexObject.optString("startDate");

			// Update FollowUp Date
			if(vgFollowupDate != null) {
				TextView valueField = (TextView)vgFollowupDate.findViewById(R.id.tv_value);
				// Keeps the text before the first space, so "D T" gives "D". A value without a
				// space is kept whole, and an empty startDate gives an empty date.
				String[] startTime = startDate.split(" ");
				String date = startTime[0];
				if(valueField != null)
					valueField.setText(date);
			}
			
			// Update FollowUp Reminder
			if(vgFollowupRemindar != null) {
				
				TextView tvReminderDate = (TextView) vgFollowupRemindar.findViewById(R.id.tv_date);
				TextView tvReminderTime = (TextView) vgFollowupRemindar.findViewById(R.id.tv_time);
				
				if(tvReminderDate != null && tvReminderTime != null) {
					// Only the first reminder is shown. Its server time in "yyyy-MM-dd HH:mm:ss"
					// is split into the user's date format and a 12-hour "hh:mm a" time, so hour
					// 14 with minute 30 shows as "02:30 PM".
					JSONArray reminder = indexObject.optJSONArray("reminders");
					if(reminder != null && reminder.length() != 0) {
						JSONObject reminderDetails = reminder.optJSONObject(0);
						String reminderTime = reminderDetails.optString("reminderTime");
						String reminderDate = AppUtil.getDateFormat(reminderTime,"yyyy-MM-dd HH:mm:ss", defaultConstants.getUserData().getDateFormat());
						String reminderTimeValue = AppUtil.getDateFormat(reminderTime,"yyyy-MM-dd HH:mm:ss", "hh:mm a");
						tvReminderDate.setText(reminderDate);
						tvReminderTime.setText(reminderTimeValue);
					}
				}
			}
			
			// update FollowUp Description 
			EditText etDescription = (EditText) pageContainer.findViewWithTag("description");
			// optString returns an empty string for a missing key, so the null test passes
			// whenever the field exists, and a missing description clears it.
			String description = indexObject.optString("description");
			if(description != null && etDescription != null) {
				etDescription.setText(description);
			} 			
		}

		return pageContainer;

    }

	/**
	 * Fills a fresh form. The removal and addition lists are reset, the association is preset from
	 * the bundle when the origin allows it, and the date gets a default. For "New" and "Add" the
	 * current user becomes the first assignee, and the listeners are attached at the end.
	 */
	@Override
	public ViewGroup setDefaultData() {
		ViewGroup pageContainer = super.setDefaultData();
		
		if(pageContainer != null) {
			
			addedList = new ArrayList();
			removedList = new HashMap();
			
			associateIds = new ArrayList<String>();
			// These locals shadow the fields of the same names. Only the locals receive the
			// signed-in user's id and name, and they stay empty when there is no UserData.
			String employeeId = "", employeeName = "";
			associateIds.add(String.valueOf(objectRefId));
			UserData userData = defaultConstants.getUserData();

			if (userData != null) {
				 employeeId = userData.getEmployeeId();
				 employeeName = userData.getEmployeeName();
			}

			ViewGroup vgAppName = (ViewGroup)pageContainer.findViewWithTag("appName~container");
			ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
			ViewGroup vgFollowupDate = (ViewGroup) pageContainer.findViewWithTag("followupDate~container");
			ViewGroup vgFollowupRemindar = (ViewGroup) pageContainer.findViewWithTag("followupRemindar~container");
			
			TextView valueField;
			
			if(vgAppName != null) {
				int applicationIcon = 0;
				DropDown associate = new DropDown();
				valueField = (TextView) vgAppName.findViewById(R.id.tv_value);
				// Because the second part requires "AdvancedSearch", this hides the association
				// row only for an advanced search opened with isFrom "app", in any case.
				if(("app".equalsIgnoreCase(isFrom) ||"Add".equals(actionType))
						&& "AdvancedSearch".equals(actionType)) {
					vgAppName.setVisibility(View.GONE);
					valueField.setVisibility(View.GONE);
				}
				// Outside advanced search, when the origin is null or "app" or the action is
				// "Add", the association is preset from the bundle and its row hidden. The icon
				// name comes from associationType, else from the app name of objectId, else
				// "employee"; for example, a null associationType with an unmapped objectId looks
				// up the "employee" drawable.
				if((isFrom == null  || "app".equalsIgnoreCase(isFrom) || "Add".equals(actionType))
						&& !"AdvancedSearch".equals(actionType)	) {
					associate.setDependentId(String.valueOf(objectId));
					vgAppName.setVisibility(View.GONE);
					valueField.setVisibility(View.GONE);
					associate.setName(objectRefName);
					String application = "";
					if (associationType != null && !"".equalsIgnoreCase(associationType)) {
						application = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ",
								"_");
					} else {
						if (!commonUtil.objectIdToAppNameMap.isEmpty()
								&& commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
							application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId))
									.toLowerCase(Locale.getDefault()), " ", "_");
						} else {
							application = "employee";
						}
					}
					if (activityResources != null) {
						applicationIcon = activityResources.getIdentifier(application, "drawable",
								getActivity().getPackageName());
					}
					// "Customer" is stored as type "Customers"; every other associationType,
					// including null, is stored unchanged.
					if ("Customer".equals(associationType)) {
						associate.setType("Customers");
					} else {
						associate.setType(associationType);
					}
					associate.setId(String.valueOf(objectRefId));
					updateAssociate(associate, applicationIcon);

				} else {
					// Call flows also preset the association. Here activityResources must be
					// non-null.
					if("incoming".equals(isFrom) || "dialler".equals(isFrom)){
						vgAppName.setVisibility(View.GONE);
						valueField.setVisibility(View.GONE);
						associate.setDependentId(String.valueOf(objectId));
						associate.setName(objectRefName);
						associate.setId(String.valueOf(objectRefId));
							// An objectId missing from the map gives an empty name, for which
							// getIdentifier returns 0 and no icon is set.
							String application = !commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId)) ? "" : commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String
									.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
							int applicationIcon1 = activityResources.getIdentifier(application, "drawable",
									context.getPackageName());
						updateAssociate(associate, applicationIcon1);
					}
				}
			}
			if(vgFollowupRemindar != null) {
				if("AdvancedSearch".equals(actionType))
					vgFollowupRemindar.setVisibility(View.GONE);
			}
			// The date default comes from "startTimeInMilliseconds" in the arguments when present;
			// otherwise the default date is used only when the user has a date format.
			if(vgFollowupDate != null) {
				if(!"AdvancedSearch".equals(actionType)) {
					valueField = (TextView)vgFollowupDate.findViewById(R.id.tv_value);
					valueField.setHint(userDateFormat.toLowerCase(Locale.getDefault()));
					Bundle bundle = getArguments();
					if(bundle != null && bundle.containsKey("startTimeInMilliseconds")) {
						commonUtil.setStartAndEndTime(bundle.getLong("startTimeInMilliseconds"), 0L, valueField,null, null, null);
					} else {
						if( defaultConstants.getUserData().getDateFormat() != null) {
							commonUtil.setDefaultDateTime(valueField,null, null, null);
						}
					}
				}
			}
			// The signed-in user is added without a callback and with dependent id "8", the same
			// object id that getAdvancedSearchParams writes for an assignee.
			if(vgAssignedTo != null) {
				if("New".equals(actionType) || "Add".equals(actionType)) {
					llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
					DropDown attendeesObj = new DropDown();
					attendeesObj.setId(employeeId);
					attendeesObj.setDependentId("8");
					attendeesObj.setName(employeeName);
					commonUtil.updateAttendeesAndAssociations(context, attendeesObj,llAttendeesContainer, R.drawable.employee, true, null,"", null, false,false);
				}
			}

			// Listeners are attached after the rows are filled, with isCreate set to true.
			handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
		}

		return pageContainer;
	}

	/**
	 * Runs when the screen is shown or hidden. On showing, before a create has succeeded, it
	 * refreshes the action bar titles. Once onHttpResponse has set isCreated, it pops itself off
	 * the back stack instead, first flagging the caller fragment for back navigation when its own
	 * arguments ask for that.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		if (!hidden) {
			
			if(!isCreated) {
				String actionBarTitle = null, actionBarSubTitle = null;
				// From home, except for "Add", the action is the title and there is no subtitle;
				// otherwise objectRefName is the title and the action is the subtitle. For
				// example, an edit opened from home shows the title "Edit Follow Up", while the
				// same edit opened from a record shows the record name above it.
				if("home".equals(isFrom) && !"Add".equals(actionType)){
					actionBarSubTitle = null;
					if("Reschedule".equals(actionType)) {
						actionBarTitle = RESCHEDULE_FOLLOW_UP;
					} else if ("Edit".equals(actionType)) {
						actionBarTitle = "Edit Follow Up";
					} else {
						actionBarTitle = "New Follow Up";
					}
				} else {
					actionBarTitle = objectRefName;
					if("Reschedule".equals(actionType)) {
						actionBarSubTitle = RESCHEDULE_FOLLOW_UP;
					} else if ("Edit".equals(actionType)) {
						actionBarSubTitle = "Edit Follow Up";
					} else {
						actionBarSubTitle = "New Follow Up";
					}
				}
				
				VelvizaHomePage velvizaHomePage = null;
				CommonActivities commonActivities = null;

				// Only the two known host types get the update; any other host activity keeps its
				// titles.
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
				
				if(getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
					Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
					if(fragment != null) {
						fragment.getArguments().putBoolean("onBackNavigation", true);
					}
				}
				
				getFragmentManager().popBackStack();
			}
		}

    }

	/**
	 * Handles an "Assigned" selection for the advanced-search row. data holds the name before the
	 * first "~~", and id must parse as an int because it becomes the view id that
	 * getAdvancedSearchParams sends as objectRefId; a non-numeric id throws NumberFormatException.
	 * tvAssignedTo must already have been set by handleSearchSelectClickEvent.
	 */
	@Override
	public void onObjectSelect(String id, String data, String fromObj,
			String isNewAdded, boolean isSettingsUpdated, String object,
			ViewGroup vgPageContainer) {

		if ("Assigned".equals(fromObj)) {
			String[] assignedToData = data.split("~~");
			tvAssignedTo.setText(assignedToData[0]);
			tvAssignedTo.setId(Integer.parseInt(id));
			ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_remove);
		}

    }

	/**
	 * Attaches the click and text listeners after the superclass has attached its own. Outside
	 * advanced search, tapping the association row or the assignee add icon opens an
	 * AttendeesAndAssociation picker in fl_right_container over the hidden current fragments, with
	 * a back-stack entry so that back returns here.
	 */
	@Override
	public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isCreate) {
		
		super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
		
		ViewGroup vgAppName = (ViewGroup)pageContainer.findViewWithTag("appName~container");
		ViewGroup vgFollowupRemindar = (ViewGroup) pageContainer.findViewWithTag("followupRemindar~container");
		ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
		
		if(vgAppName != null) {
			if(!"AdvancedSearch".equals(actionType)) {
				appNameContainer = (LinearLayout) vgAppName.findViewById(R.id.ll_value_container);
				// The picker receives the current ids as checked tags and the "isFromFollowUp"
				// flag, with objectRefName as its header.
				appNameContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AttendeesAndAssociation associate = new AttendeesAndAssociation();
						associate.initAttendeesAndAssociation("Association",
								FollowupCreate.this);
						Bundle bundle = new Bundle();
						bundle.putString("Tags", "Association");
						bundle.putString("headerTitle", objectRefName);
						bundle.putStringArrayList("TagsChecked",
								(ArrayList<String>) associateIds);
						bundle.putBoolean("isFromFollowUp", true);
						associate.setArguments(bundle);
						FragmentTransaction transaction = getFragmentManager()
								.beginTransaction();
						commonUtil.hideFragment(getFragmentManager(), transaction);
						transaction.add(R.id.fl_right_container, associate,
								"AttendeesAndAssociation");
						transaction.addToBackStack("AttendeesAndAssociation");
						transaction.commit();
					}
				});
				
				// Only exactly "App" triggers this preset, unlike the case-insensitive test in
				// setDefaultData. The app name goes through replaceOneCharacter, and the names
				// "workorders" and "inventorymanagement" are rewritten to "work_orders" and
				// "inventory_management".
				if ("App".equals(isFrom)) {

					DropDown dropDown = new DropDown();
					dropDown.setId(String.valueOf(objectRefId));
					dropDown.setDependentId(String.valueOf(objectId));
					dropDown.setName(objectRefName);
					
					String application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String
							.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
							if("workorders".equals(application))
								application = "work_orders";
							else if("inventorymanagement".equals(application))
								application = "inventory_management";
							
							int appIcon = activityResources.getIdentifier(application, "drawable",
									context.getPackageName());
							updateAssociate(dropDown, appIcon);
						}
					}
		}
		if(vgFollowupRemindar != null) {
			final TextView tvReminderDate = (TextView) vgFollowupRemindar.findViewById(R.id.tv_date);
			final TextView tvReminderTime = (TextView) vgFollowupRemindar.findViewById(R.id.tv_time);
			// Each reminder field fills the other when that one is blank: picking a date sets the
			// current time, and picking a time sets the current date. This stops after one step,
			// because the second listener finds its partner non-empty and writes nothing.
			if(tvReminderDate != null) {
				tvReminderDate.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						if(tvReminderTime != null) {
							if("".equals(tvReminderTime.getText().toString().trim())) {
								String time = commonUtil.getCurrentDate("hh:mm a");
								tvReminderTime.setText(time);
							 }
					    }
					}
					
				});
			} 
			
			if(tvReminderTime != null) {
				tvReminderTime.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						if(tvReminderDate != null) {
							if("".equals(tvReminderDate.getText().toString().trim())) {
								tvReminderDate.setText(commonUtil.getCurrentDate());
							}
					    }
					}
				});
			} 
		}
		
		if(vgAssignedTo != null) {
			if(!"AdvancedSearch".equals(actionType)) {
				llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
				ImageView ivAssigned = (ImageView) vgAssignedTo.findViewById(R.id.iv_add);
				if(ivAssigned != null) {
					ivAssigned.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							// Opening the assignee picker needs a network connection; without one,
							// the add icon is made unclickable and the view is passed to
							// commonUtil.showConfirmation.
							if (commonUtil.isConnectingToInternet()) {
								AppCommonUtil.hideSoftKeyboard(context, v);
								AttendeesAndAssociation appointment = new AttendeesAndAssociation();
								appointment.initAttendeesAndAssociation( llAttendeesContainer,"Assigned");
								Bundle bundle = new Bundle();
								bundle.putString("Tags", "Assigned");
								bundle.putString("headerTitle", objectRefName);
								bundle.putString("analytics_screenName", analyticsScreenName);
								appointment.setArguments(bundle);
								// Uses the inherited fragmentManager field here, while the
								// association picker above uses getFragmentManager.
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								commonUtil.hideFragment(fragmentManager, transaction);
								transaction.add(R.id.fl_right_container, appointment,"AttendeesAssociation");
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
		
		if(vgAssignedTo != null) {
			// In advanced search the assignee list becomes a single value. The row opens a
			// SalesRep picker created with this class and the "Assigned" tag, which is the tag
			// onObjectSelect handles, and the remove icon either clears the choice or opens the
			// picker.
			if("AdvancedSearch".equals(actionType)) {
				final ViewGroup vgValueContainer = (ViewGroup)vgAssignedTo.findViewById(R.id.rl_value_container);
				tvAssignedTo = (TextView) vgValueContainer.findViewById(R.id.tv_value);
				ivRemoveAssignedTo = (ImageView) vgValueContainer.findViewById(R.id.iv_remove);
				
				vgValueContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The picker opens in whichever supported host activity holds this screen.
						VelvizaHomePage velvizaHomePage = context instanceof VelvizaHomePage ? (VelvizaHomePage) context : null;

						SalesRep createdByFragment = new SalesRep(FollowupCreate.this, "Assigned");
						Bundle bundle1 = new Bundle();
						bundle1.putString("headerTitle",objectRefName);
						createdByFragment.setArguments(bundle1);
						
						// Switch to the assignee picker.
						if (velvizaHomePage != null)
							velvizaHomePage.switchFragment(createdByFragment, "CreatedBy");
						else if (context instanceof CommonActivities)
							((CommonActivities) context).switchFragment(createdByFragment, "CreatedBy");
					}
				});
				
				ivRemoveAssignedTo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an empty value the icon acts as a shortcut for choosing. A filled
						// value is cleared to text "" and id -1, and the icon changes from remove
						// to next.
						if("".equals(tvAssignedTo.getText().toString().trim())) {
				         	vgValueContainer.performClick();
						} else {
							tvAssignedTo.setText("");
							tvAssignedTo.setId(-1);
							ivRemoveAssignedTo.setImageResource(R.drawable.ic_action_next_item);
						}
					}
				});
			}
		}
		
      }

	/**
	 * In call flows the home button calls the host's onBackPressed, which requires context to be
	 * an Activity. super.onOptionsItemSelected then runs in every case and supplies the return
	 * value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if("dialler".equals(isFrom) || "incoming".equals(isFrom))  {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				Activity callActivity = (Activity)context;
				callActivity.onBackPressed();
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the advanced-search request as one "searchData" parameter holding JSON. Returns null
	 * when retrieveData("AdvancedSearch") yields null; a JSONException is logged, and whatever
	 * searchData held by then is still sent.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {

		JSONObject objectData = retrieveData("AdvancedSearch");
		ConnectionList params = null;
		JSONObject searchData = null;

		if (objectData != null) {
			JSONObject data = objectData.optJSONObject("data");

			ViewGroup vgAppName = (ViewGroup)pageContainer.findViewWithTag("appName~container");
			searchData = new JSONObject();
			String empName = "";

			try {
				searchData.put("startDate", data.optString("followupDate"));
				searchData.put("endDate", data.optString("followupDateTo"));
				searchData.put("description", data.optString("description"));
				// The object filter is skipped from home. A selected association below replaces
				// objectId with the association's object id.
				if(!"home".equals(isFrom)) {
					searchData.put("objectId", String.valueOf(objectId));
					searchData.put("objectRefId", String.valueOf(objectRefId));
				}

				/*
				 * Handling custom Attributes.
				 */
				searchData.put("customAttributes", data.optJSONArray("customAttributes"));

				// assigneeDetails always has one entry, which is empty when no assignee is chosen.
				// For example, the name "A" with view id 42 gives
				// [{"objectId":"8","objectRefId":42}] and empName "A".
				JSONArray assigneeDetails = new JSONArray();
				JSONObject assigneeObject = new JSONObject();

				if (tvAssignedTo != null) {
					if (!"".equals(tvAssignedTo.getText().toString().trim())) {
						assigneeObject.put("objectId", "8");
						assigneeObject.put("objectRefId", tvAssignedTo.getId());
						empName = tvAssignedTo.getText().toString().trim();
					}
				}

				assigneeDetails.put(assigneeObject);

				searchData.put("assigneeDetails", assigneeDetails);
				searchData.put("empName", empName);

				// The DropDown tag set by updateAssociate supplies the dependent id; objectRefId
				// keeps the bundle value.
				if (vgAppName != null) {
					TextView tvObjectName = (TextView) vgAppName.findViewById(R.id.tv_value);
					DropDown dropDown = (DropDown) tvObjectName.getTag();
					if (dropDown != null) {
						searchData.put("objectId", dropDown.getDependentId());
					}
				}

			} catch (JSONException e) {
				Log.d("FollowUpsList","getAdvancedSearchParams: " + e.getMessage());
			}
		}

		if (searchData != null) {
			params = new ConnectionList();
			VelvizaNameValuePair searchDataNVPair = new VelvizaNameValuePair("searchData",searchData.toString());
			params.add(searchDataNVPair);
		}

		return params;
	}

    /**
     * Shows one association in the row and keeps the DropDown as the tv_value tag, which
     * createFollowUpsJson and getAdvancedSearchParams read back. An icon id of 0 leaves the
     * previous icon in place, and an empty name also clears the hint.
     */
    public void updateAssociate(DropDown dropDownObj, int imageResource) {

		ViewGroup vgAppName = (ViewGroup)pageContainer.findViewWithTag("appName~container");
		
		if (vgAppName != null) {
			appNameContainer = (LinearLayout) vgAppName.findViewById(R.id.ll_value_container);
			TextView tvAssociateText = (TextView) vgAppName.findViewById(R.id.tv_value);
			ivAppIcon = (ImageView) vgAppName.findViewById(R.id.app_icon);

			 	AppCommonUtil.setFocusToField(tvAssociateText);
				if (imageResource != 0) {
					ivAppIcon.setImageResource(imageResource);
					ivAppIcon.setVisibility(View.VISIBLE);
				}
				tvAssociateText.setTag(dropDownObj);
				tvAssociateText.setText(dropDownObj.getName().trim());
				if ("".equals(tvAssociateText.getText().toString())) {
					tvAssociateText.setHint("");
				}
		}
	}

	/**
	 * Builds the follow-up JSON from the form and sends it. It always returns null; the outcome
	 * arrives in onHttpResponse.
	 */
	@Override
	public JSONObject activityCreate(final String actionType) {

		try {
			JSONObject objectData = super.retrieveData(actionType);
			JSONObject followUpJson = null;

			if (objectData != null) {
				
				followUpJson = createFollowUpsJson(objectData);
			}

			if(followUpJson != null) {
				// has checks only the key. createFollowUpsJson writes that key, possibly as an
				// empty array, whenever the association row exists, so the "Please select app."
				// alert shows when that row is absent.
				if (!followUpJson.has("associatedObjects")) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Please select app.", 1, null,null, 0, null);

				} else {

					// "New" and "Add" create a follow-up, and "Edit" and "Reschedule" update one;
					// any other action type sends nothing.
					if ("New".equals(actionType) || "Add".equals(actionType)) {
						createFollowUp(followUpJson.toString());
					} else if ("Edit".equals(actionType) || "Reschedule".equals(actionType)) {
						updateFollowUp(followUpJson);
					}
				}
			}
				 
			} catch (JSONException e) {
				Log.d("FollowupCreate","activityCreate" + e.getLocalizedMessage());
			}
		return null;
	}
	
	/**
	 * Empty implementation, so association updates passed with an app name leave the form
	 * unchanged.
	 */
	@Override
	public void updateAssociate(DropDown associateData, String appName) {
		
	}

	/**
	 * Empty implementation; a deleted association is not removed from the form by this method.
	 */
	@Override
	public void deleteAssociate(DropDown associate) {
		
	}

	/**
	 * Empty implementation; nothing in this class reacts to a removed assignee through this
	 * callback.
	 */
	@Override
	public void deleteAssignee(DropDown assignee) {
		
	}
	
	/**
	 * Posts an edit or reschedule to updateFollowUpActivity. fromObj stays "RescheduleFollowUp"
	 * for a reschedule and becomes "updateFollowUpActivity" for an edit, which selects the branch
	 * in onHttpResponse. Parameters are built only when activityObject holds text; otherwise
	 * params stays null and is still passed to executeHttpCall.
	 */
	private void updateFollowUp(JSONObject followUpJson) {
		
		JSONObject indexObject = null;
		ConnectionList params = null;
		String fromObj ="RescheduleFollowUp";
		
		if(activityObject != null && !"".equals(activityObject)) {
			params = new ConnectionList();
			
		     try {
				indexObject = new JSONObject(activityObject);
			  } catch (JSONException e) {
		        	Log.d("FollowupCreate", "updateFollowUp: " + e.getMessage());
			  } 
			
			 // The activity id comes from activityObject and stays 0 when that string fails to
			 // parse.
			 long activityId = 0;
			 
			 if (indexObject != null)
			    activityId = indexObject.optLong("activityId");
			 
			 VelvizaNameValuePair sessionKeyValuePair = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()); 
			 params.add(sessionKeyValuePair); 
			 
			 VelvizaNameValuePair objectIdValuePair = new VelvizaNameValuePair("objectId",String.valueOf(objectId));
			 params.add(objectIdValuePair); 
			 
			 VelvizaNameValuePair objectRefIdValuePair = new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)); 
			 params.add(objectRefIdValuePair);
			 
			 VelvizaNameValuePair followUpObjectIdValuePair = new VelvizaNameValuePair("followUpActivityId",String.valueOf(activityId)); 
			 params.add(followUpObjectIdValuePair); 
			
			 // An edit also sends the full idx data. The followupReminder copy added by
			 // createFollowUpsJson is first moved into its own "followUpReminders" parameter and
			 // removed from the idx data.
			 if("Edit".equals(actionType)) {

				if(followUpJson.has("followupReminder")) {
					JSONObject followUpReminder = followUpJson.optJSONObject("followupReminder");
					VelvizaNameValuePair reminderValuePair = new VelvizaNameValuePair("followUpReminders", followUpReminder.toString());
					params.add(reminderValuePair);
					
					followUpJson.remove("followupReminder");
				}
				
				VelvizaNameValuePair followUpDataValuePair = new VelvizaNameValuePair("idxData",followUpJson.toString());
				params.add(followUpDataValuePair);
				fromObj = "updateFollowUpActivity";
			}
			 // These values were stored by createFollowUpsJson during the same save.
			 VelvizaNameValuePair startDateValuePair = new VelvizaNameValuePair("followUpDate",editedFollowUpDate);
			 params.add(startDateValuePair);
	         VelvizaNameValuePair descriptionValuePair = new VelvizaNameValuePair("followUpDescription",editedFollowUpDescription);
	         params.add(descriptionValuePair); 
		   
			 // Both the create and the update requests add "b" with the value "1".
			 VelvizaNameValuePair pendingOpValuePair = new VelvizaNameValuePair("b","1");
			 params.add(pendingOpValuePair);
			
		  }
		commonUtil.executeHttpCall(context,"dao/activities?a=updateFollowUpActivity",params, this, "post",fromObj, false);
	}
	/**
	 * Builds one entry of associatedObjects from the DropDown. It also changes the associationType
	 * field: for an email record with "Emails" it becomes "email" and the object id sent is "177",
	 * and for object 6 or email "Calendar" and "Call Logs" become "Appointment" and "Call Log", so
	 * later calls see the new value.
	 */
	private JSONObject getAssociateObject(DropDown associatesObject) throws JSONException {
		
		JSONObject associateObject = new JSONObject();
		
		if(objectId == AppConstants.OBJECT_EMAIL.longValue() && "Emails".equals(associationType)) {
			associationType = "email";
			associateObject.put("objectId","177");
		} else {
			associateObject.put("objectId", associatesObject.getDependentId());
		}
		
		 associateObject.put("objectRefId", associatesObject.getId());
		 associateObject.put("objectRefName", associatesObject.getName());
		  
		 // objectName comes from the app-name map, except for object 6 and email records, where
		 // associationType supplies it; for example, objectId 6 with "Calendar" sends objectName
		 // "Appointment". When the map is empty, no objectName is written.
		 if(objectId != 6 && objectId != AppConstants.OBJECT_EMAIL.longValue()) {
			 if(commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
				 associateObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesObject.getDependentId()));
			 }
		  } else {
			   if("Calendar".equals(associationType)) {
				   associationType = "Appointment";
			   } else if("Call Logs".equals(associationType)) {
				   associationType = "Call Log";
			   }
				 associateObject.put("objectName", associationType);
			}
		  
		return associateObject;

	}
	/**
	 * Turns the form into the follow-up JSON sent to the server, and returns null when there is no
	 * pageContainer. It also stores the date and the untrimmed description in editedFollowUpDate
	 * and editedFollowUpDescription for updateFollowUp.
	 */
	public JSONObject createFollowUpsJson(JSONObject objectData)	throws JSONException {

		TextView tvApp, tvFolowUp, tvReminderDate, tvReminderTime;
		EditText etDescription;
		
		JSONObject followUpJson = null;
		
		if (pageContainer != null) {

			ViewGroup vgAppName = (ViewGroup) pageContainer.findViewWithTag("appName~container");
			ViewGroup vgAssignedTo = (ViewGroup) pageContainer.findViewWithTag("assignedToList~container");
			ViewGroup vgFollowupDate = (ViewGroup) pageContainer.findViewWithTag("followupDate~container");
			etDescription = (EditText) pageContainer.findViewWithTag("description");
			ViewGroup vgFollowupRemindar = (ViewGroup) pageContainer.findViewWithTag("followupRemindar~container");
			
			followUpJson = new JSONObject();
			
			// Append customattributes details to follow up data.
			if (objectData.has("customAttributes")) {
				followUpJson.put("customAttributes", objectData.optJSONArray("customAttributes"));
			}
			
			// Append Address attributes details to follow up data.
			if (objectData.has("addresses")) {
				followUpJson.put("addresses", objectData.optJSONArray("addresses"));
			}
			
			JSONArray reminders = new JSONArray();
			String isReminderEnable = "N", date = "",reminderDate = "", reminderTime = "";
			
			// Handling Associations.
			if (vgAppName != null) {

				tvApp = (TextView) vgAppName.findViewById(R.id.tv_value);
				
				DropDown associateObject = (DropDown) tvApp.getTag();
				
				JSONArray associatedObjects = new JSONArray();

				// With no association chosen, the array stays empty but is still written under
				// "associatedObjects".
				if (associateObject != null) {
					JSONObject appObject = getAssociateObject(associateObject);
					associatedObjects.put(appObject);
				}
				followUpJson.put("associatedObjects", associatedObjects);
			}

			// Validating Follow Up date and time availability and append data to
			// followupData based on availability.
			if (vgFollowupDate != null) {
				tvFolowUp = (TextView) vgFollowupDate.findViewById(R.id.tv_value);
				if(tvFolowUp != null){
					date = tvFolowUp.getText().toString().trim();
					// An empty date writes no startDate and leaves editedFollowUpDate with its
					// earlier value.
					if(!"".equals(date)) {
						followUpJson.put("startDate", date);
						editedFollowUpDate = date;
					}
				}
			}
			 
			 if(etDescription != null) {
				 editedFollowUpDescription = etDescription.getText().toString();
				 followUpJson.put("description",etDescription.getText().toString().trim());
			  }
			if (vgFollowupRemindar != null) {
				tvReminderDate = (TextView) vgFollowupRemindar.findViewById(R.id.tv_date);
				tvReminderTime = (TextView) vgFollowupRemindar.findViewById(R.id.tv_time);
				reminderDate = tvReminderDate.getText().toString().trim();
				reminderTime = tvReminderTime.getText().toString();
			}

			// A reminder is sent only when both the reminder date and the follow-up date are
			// filled; otherwise isRemindMeEnabled is "N" and reminders is empty.
			if (!"".equals(reminderDate) && !"".equals(date)) {

				isReminderEnable = "Y";
				
				String reminderFormat = reminderDate + " " + reminderTime;
				String reminderValue = "";
				// Parses with the user's date format plus " hh:mm a" and writes "yyyy-MM-dd
				// HH:mm:ss", so a time of "02:30 PM" becomes 14:30:00. On a ParseException the
				// reminder is still added, with an empty reminderTime.
				SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a");
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date reminderDateString;
				
				try {
					reminderDateString = dateFormat.parse(reminderFormat);
					reminderValue = simpleDateFormat.format(reminderDateString);
				} catch (ParseException e) {
					Log.d("FollowUps", "createFollowUpsJson: " + e.getMessage());
				}
				
				JSONObject reminderObject = new JSONObject();
				reminderObject.put("reminderType", "Pop-up");
				reminderObject.put("reminderTime", reminderValue);
				reminders.put(reminderObject);
			}
			
			followUpJson.put("isRemindMeEnabled", isReminderEnable);
			followUpJson.put("reminders", reminders);
			
			// For edits the reminder data is also nested under followupReminder, which
			// updateFollowUp moves into its own parameter.
			if("Edit".equals(actionType)) {
				JSONObject followupReminder = new JSONObject();
				followupReminder.put("isRemindMeEnabled", isReminderEnable);
				followupReminder.put("reminders", reminders);
				followUpJson.put("followupReminder", followupReminder);
			}
			
			if(vgAssignedTo != null) {
				llAttendeesContainer = (LinearLayout) vgAssignedTo.findViewById(R.id.ll_value_container);
				{
					JSONArray attendeeArray = new JSONArray();
					// The container's last child is skipped, so an empty container gives an empty
					// array. Rows whose text view carries no DropDown tag are left out of
					// assigneeDetails.
					for (int index = 0; index < llAttendeesContainer.getChildCount() - 1; index++) {
						View attendee = llAttendeesContainer.getChildAt(index);
						DropDown attendeeValue = (DropDown) attendee.findViewById(R.id.text).getTag();
						if (attendeeValue != null) {
							JSONObject attendeeObject = new JSONObject();
							attendeeObject.put("objectId", attendeeValue.getDependentId());
							attendeeObject.put("objectName", attendeeValue.getType());
							attendeeObject.put("objectRefId", attendeeValue.getId());
							attendeeObject.put("objectRefName", attendeeValue.getName());
							attendeeArray.put(attendeeObject);
						}
					}
					followUpJson.put("assigneeDetails", attendeeArray);
				}
			}
			// Appending other data to followUpData.
			followUpJson.put("activityType", "Follow Up");
			
			// From home the objectId is the string "6" with no objectRefId; otherwise the numeric
			// bundle ids are sent.
			if("home".equals(isFrom)) {
				followUpJson.put("objectId", "6");
			} else {
				followUpJson.put("objectId", objectId);
				followUpJson.put("objectRefId", objectRefId);
			}
			
		}

		return followUpJson;
		
	}

	/**
	 * Method for creating followUps.
	 * 
	 * @param followUpData
	 *            consists of followUp details in the form of JSONString.
	 */
	private void createFollowUp(String followUpData) {

		// Sends the JSON as "followUpData" together with the session key and the origin as
		// "actType"; the reply reaches onHttpResponse with fromObject "createFollowups".
		ConnectionList params = new ConnectionList();
		VelvizaNameValuePair sessionKeyValuePair = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
		params.add(sessionKeyValuePair);
		VelvizaNameValuePair followUpDataValuePair = new VelvizaNameValuePair("followUpData",followUpData);
		params.add(followUpDataValuePair); 
	    VelvizaNameValuePair appTypeValuePair = new VelvizaNameValuePair("actType",isFrom);
	    params.add(appTypeValuePair); 
		VelvizaNameValuePair pendingOpValuePair = new VelvizaNameValuePair("b","1");
		params.add(pendingOpValuePair); 
		commonUtil.executeHttpCall(context,"dao/activities?a=createFollowUpActivity",params, this, "post", "createFollowups", false);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velviza.common.ActivitiesCreate#onHttpResponse(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onHttpResponse(String response, String fromObject)
			throws JSONException, ParseException {

		// Replies are dropped when the screen is not visible or the response is null. Each branch
		// is chosen by the fromObject string that was given to executeHttpCall.
		if(isVisible() && response != null) {
			
			if ("createFollowups".equals(fromObject)) {

				JSONObject createFollowUp = new JSONObject(response);
				JSONObject followUpData = null;
				
				// Only "yes" counts as success. Any other value, or a missing isCreated key,
				// removes the progress overlay and shows an error message.
				String isCreate = createFollowUp.has("isCreated") ? createFollowUp.getString("isCreated") : "";
				if ("yes".equals(isCreate)) {
					
					if(createFollowUp.has("IdxFollowUp"))
						followUpData = createFollowUp.getJSONObject("IdxFollowUp");

					    // followUpData stays null when the reply lacks IdxFollowUp, and it is
					    // appended either way.
					    indexFollowUpData.put(followUpData);
							if (getActivity() != null
									&& getActivity() instanceof VelvizaHomePage) {
								Toast.makeText(getActivity(),
										context.getResources().getString(
												R.string.followUp)
												+ " "
												+ getString(R.string.created)
												+ " "
												+ getString(R.string.successfully)
												+ ".", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getActivity(),
										context.getResources().getString(
												R.string.followUp)
												+ " "
												+ getString(R.string.created)
												+ " "
												+ getString(R.string.successfully)
												+ ".", Toast.LENGTH_SHORT)
										.show();
                                }
                                // Call flows pop this screen and open the follow-up view right
                                // away. Other flows flag the caller for refresh; "Add" then pops
                                // back to it immediately, while other actions set isCreated and
                                // switch to the view, so onHiddenChanged pops this screen when it
                                // is shown again.
                                if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
                                    getFragmentManager().popBackStack();
                                    switchFollowUpsView();
								} else {
							Fragment appViewFragment = null;
							String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
									.getString("fragmentName") : null;
							if (fragmentName != null && !"".equals(fragmentName)) {
								appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
							}
							if (appViewFragment != null) {
								if (appViewFragment.getArguments() != null) {
									appViewFragment.getArguments().putBoolean("isRefresh", true);
									appViewFragment.getArguments().putBoolean("refresh_page", true);
									appViewFragment.getArguments().putBoolean("isCreate", true);
								}
								}
							if (!"Add".equals(actionType)) {
								isCreated = true;
								switchFollowUpsView();
							} else {
								ProgressOverlay.removeProgress();
								getFragmentManager().popBackStackImmediate();
							}
						}

			            // The progress overlay is removed on every path of a create reply,
			            // including after a switch.
			            ProgressOverlay.removeProgress();
					} else {
						ProgressOverlay.removeProgress();
						Toast.makeText(context, "Unable to create follow up.", Toast.LENGTH_SHORT).show();
					}

				} else if ("RescheduleFollowUp".equals(fromObject)) {
				JSONObject updateFollowUp = new JSONObject(response);
				JSONObject followUpObject = null;
		
				if(updateFollowUp.has("IdxFollowUp"))
					followUpObject = updateFollowUp.getJSONObject("IdxFollowUp");
                if (followUpObject != null && getActivity() != null && getActivity() instanceof VelvizaHomePage) {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
                    velvizaHomePage.showToast(context.getResources().getString(R.string.followUp)	+ " "
							+ getString(R.string.rescheduled) + " "	+ getString(R.string.successfully) + ".");

                }
					// The caller is asked to refresh only when the response contains IdxFollowUp.
					// The screen is popped only in that case too.
					if(followUpObject != null) {
				// getString with a default of null lets a missing fragmentName fall through to the
				// null check.
				String fragmentName = getArguments().getString("fragmentName",null);
					Fragment appViewFragment = null;
					if(fragmentName != null && !"".equals(fragmentName)) {
							appViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
						}
					if (appViewFragment != null) {
						if (appViewFragment.getArguments() != null) {
							appViewFragment.getArguments().putBoolean("isRefresh", true);
							appViewFragment.getArguments().putBoolean("refresh_page", true);
}
}
				}
	            // The overlay is removed even when the reply carried no IdxFollowUp and the screen
	            // stays open.
	            ProgressOverlay.removeProgress();
				if (followUpObject != null)
					getFragmentManager().popBackStackImmediate();
			} else if("updateFollowUpActivity".equals(fromObject)) {
				
				JSONObject updateFollowUp = new JSONObject(response);
				JSONObject followUpObject = null;
				
				if(updateFollowUp.has("IdxFollowUp"))
					followUpObject = updateFollowUp.getJSONObject("IdxFollowUp");
				
				String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
						
				// Without IdxFollowUp in the reply there is no toast, no caller update and no pop;
				// only the overlay is removed.
				if (followUpObject != null)
					Toast.makeText(context, context.getResources().getString(R.string.followUp)	+ " "
						+ getString(R.string.updated) + " " + getString(R.string.successfully) + ".",Toast.LENGTH_SHORT).show();
			if (followUpObject != null) {
				if (fragmentName != null && !"".equals(fragmentName)) {
					Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
						if (fragment != null) {
						 // The updated object goes back to the caller at indexPosition. A
						 // ViewActivityObject takes it with a true flag, while an
						 // ActivitiesFragment also has its action bar reset to "View Follow Up"
						 // using the activityId field.
						 if (fragment instanceof ViewActivityObject) {
					  		((ViewActivityObject) fragment).updateIndexObject(followUpObject.toString(), indexPosition, true);
					  	} else if(fragment instanceof ActivitiesFragment) {
								((ActivitiesFragment) fragment).updateIndexObject(followUpObject.toString(),indexPosition);
							String actionBarTitle = "View Follow Up";
								String isActivityStatusUpdated = "false";
							String statusCode = followUpObject.optString("statusCode");
							// Only statusCode "4" sets the status-updated flag passed to
							// updateActionBarMenuOnUpdate.
							if ("4".equals(statusCode))
								isActivityStatusUpdated = "true";
							((ActivitiesFragment) fragment).updateActionBar(actionBarTitle, activityId,
									indexPosition);
								((ActivitiesFragment) fragment).updateActionBarMenuOnUpdate(Boolean.parseBoolean(isActivityStatusUpdated), true);
						}
					}
				}
					getFragmentManager().popBackStackImmediate();
		      	} 
				ProgressOverlay.removeProgress();
			}
		}
	}

	/**
	 * Method for switching from FollowUps creation page to View FollowUps page
	 * after creating a followUp.
	 */
	  private void switchFollowUpsView() {
		// Opens the follow-up view for the records created so far, starting at index 0, with this
		// screen's tag as fragmentName so the view can find it.
		Bundle bundle = new Bundle();
		  bundle.putString("objectRefName", objectRefName);
		  bundle.putLong("objectRefId", objectRefId);
		  bundle.putLong("objectId", objectId);
		  bundle.putString("activityList", indexFollowUpData.toString());
		  bundle.putInt("indexPosition", 0);
		  bundle.putString("isFrom", isFrom);
		  bundle.putString("activityType", "FollowUps");
		  bundle.putString("fragmentName", getTag());
		  String associated = associationType;
		  Fragment activitiesFragment = new ViewActivityObject();
		  // From home, an ActivitiesFragment is used with an empty right menu and association type
		  // "FollowUp"; otherwise a ViewActivityObject is used with the bundle's associationType.
		  if ("home".equals(isFrom)) {
			  activitiesFragment = new ActivitiesFragment();
			  ArrayList<String> rightMenuList = new ArrayList<String>();
			  bundle.putStringArrayList("rightMenuList", rightMenuList);
			  associated = "FollowUp";
	       }
	              bundle.putString("associationType", associated);
		  activitiesFragment.setArguments(bundle);
		  String tagName = "ViewFollowUps";
		  if (!"home".equals(isFrom)) {
			  if (objectId == AppConstants.OBJECT_EMAIL.longValue()) {
				  tagName = "ActivityViewFollowUps";
			  } else {
				  tagName = "AppViewFollowUps";
			  }
	           }

	              // The tag combines the source with both ids. For example, an app record with
	              // objectId 12 and objectRefId 34 gives "AppViewFollowUps_12_34", and from home
	              // the tag is "ViewFollowUps" followed by the two ids.
	              tagName = tagName + "_" + objectId + "_" + objectRefId;
		  Activity activity = getActivity();
			// Hosts other than the two known activity types receive no fragment switch.
			if (activity != null && activity instanceof VelvizaHomePage) {
				((VelvizaHomePage) activity).switchFragment(activitiesFragment, tagName);
			} else if (activity != null && activity instanceof CommonActivities) {
				((CommonActivities) activity).switchFragment(activitiesFragment, tagName);
}
}

	  /**
	   * Set by createFollowUpsJson and read by updateFollowUp as the followUpDate and
	   * followUpDescription parameters; the date stays null until a non-empty date has been read.
	   */
	  String editedFollowUpDate;
	  String editedFollowUpDescription;

}
