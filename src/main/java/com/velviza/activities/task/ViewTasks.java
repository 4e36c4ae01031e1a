/*
 * Shows one task's details in a fragment and lets the user change its dependencies and delete it
 * through server calls. Task JSON from the arguments, from a returned log screen or from an update
 * response goes through renderTaskViewPage, which fills the views and rebuilds the shared
 * dependency state: addedDependentTasks, dependentTaskIds, removedDependentTasks and the added and
 * removed flags. The tag callbacks onTagSelect and onRemoveTag change that state and request the
 * latest end date of the affected tasks. onHttpResponse turns that date into a new start time
 * through getUpdateTaskData and posts updateTask, and the reply is rendered again. Deleting passes
 * one or two confirmation dialogs in onAlertResponse before deleteActivity posts the request.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.app.Dialog;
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

import com.velviza.velviza.ActivitiesFragment;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.R;
import com.velviza.velviza.ViewActivityObject;
import com.velviza.velviza.data.DefaultConstants;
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
import com.velviza.apputil.OnTagRemoved;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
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
 * This class is used show the task view page. 
 *
 */
public class ViewTasks extends Fragment implements OnHttpResponse, OnActivityCreate, OnAlertResponse,OnTagSelect,OnTagRemoved{
	
	/**
	 * Shared logger, set in onCreateView; getMaximumEndDateByTaskIds and onHttpResponse use it, so
	 * neither may run before the view is created.
	 */
	private MessageLogger logger;
	
	/**
	 * Together with activityResources, used to resolve drawable icons by name; if the context is
	 * null they stay empty and null, and every icon lookup is skipped, leaving the icon id at 0.
	 */
	private String packageName = "";
	private Resources activityResources = null;
	/**
	 * Root of the inflated layout, kept because renderTaskViewPage looks up the label container
	 * and empty view inside it on each render.
	 */
	private View view;
	private LinearLayout llRemindMeContainer,llAttendeesContainer,llAssociateContainer,llDependencyContainer;
	private TextView tv_taskName;
	private TextView tv_description;
	private TextView tv_priority;
	private TextView tv_status;
	private TextView tv_billable;
	private TextView tv_startDate;
	private TextView tv_endDate;
	private TextView tv_estimatedDuration;
	private TextView tv_actualDuration;
	private TextView tv_createdOn;
	private TextView tv_createdBy;
	private TextView tv_modifiedBy;
	private TextView tv_modifiedOn;
	
	private TextView tv_category;
	private DefaultConstants defaultConstants;
	
	/**
	 * Last task JSON rendered; replaced on each render, including re-renders after an update or a
	 * returned log screen.
	 */
	private JSONObject taskDataObject;
	/**
	 * Rebuilt on each render from the dependees whose level is 0 or 1, and sent as the dependees
	 * of an update when isDependencyAdded is set.
	 */
	private List<DropDown> addedDependentTasks = null;
	/**
	 * Ids of the current dependencies. Filled during rendering, grown by onTagSelect, shrunk by
	 * onRemoveTag, and sent whole when the end date is requested without a single id. It stays
	 * null until the first render.
	 */
	private List<String> dependentTaskIds = null;
	/**
	 * Keyed by task id, so removing the same task twice keeps a single entry.
	 */
	private Map<String,DropDown> removedDependentTasks = null;
	
	/**
	 * activityId identifies the task in delete and update calls; objectRefId comes from the
	 * arguments and marks associations that point back at the current object.
	 */
	private long activityId,objectRefId;
	/**
	 * Reset to false only in renderTaskViewPage, so once set they stay set for every later update
	 * until the next render.
	 */
	private boolean isDependencyAdded = false;
	private boolean isDependencyRemoved = false;
	/**
	 * Drives whether the complete menu action is enabled; set from the status code during
	 * rendering.
	 */
	private boolean isTaskCompleted = false;
	/**
	 * Set when an associated object has id "88". It decides whether delete asks a second question
	 * about dependencies, and it is sent with each update.
	 */
	private boolean hasProjectAssociation = false;

	private AppCommonUtil commonUtil;
	private Context context;
	private View dependencyTasks;
	private View dependencySeparator;
	private ScrollView sv_ScrollViewContainer;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * Opening source from the arguments; the value "home" stops the options menu from being
	 * inflated here.
	 */
	private String isFrom;
	/**
	 * Built fresh in getUpdateTaskData before updateTask reads it, so updateTask must not run
	 * before that method.
	 */
	private JSONArray attributeName = null;
	
	/**
	 * Request code checked in onActivityResult for results from the task log screen.
	 */
	private static final int VIEW_TASK_LOG = 1;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because a fragment returns its view and the framework adds it to
		// the container.
		view = inflater.inflate(R.layout.view_task, container,
		        false);
		//set the default constants instance.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		//get the logger instance to log the exception and other data.
		logger = MessageLogger.getLoggerInstance();
		//get the context of view task.
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// The cast assumes the host activity is the home page; it is used for toasts and for
		// refreshing the menu when there is no parent fragment.
		velvizaHomePage = (VelvizaHomePage)getActivity();
		tv_taskName = (TextView)view.findViewById(R.id.title);
		tv_description = (TextView)view.findViewById(R.id.description);
		tv_startDate = (TextView)view.findViewById(R.id.start_date);
		tv_endDate= (TextView)view.findViewById(R.id.end_date);
		tv_estimatedDuration = (TextView)view.findViewById(R.id.estimated_duration);
		tv_actualDuration = (TextView)view.findViewById(R.id.actual_duration);
		tv_billable = (TextView)view.findViewById(R.id.billable);
		tv_status = (TextView)view.findViewById(R.id.status);
		tv_priority = (TextView)view.findViewById(R.id.priority);
		dependencyTasks = view.findViewById(R.id.view_dependency);
		dependencySeparator = view.findViewById(R.id.dependency_seperator);
		TextView tvActivityTitle =  (TextView)view.findViewById(R.id.section_label);
		tvActivityTitle.setText(context.getResources().getString(R.string.task_details)); 
		llDependencyContainer = (LinearLayout)view.
				findViewById(R.id.dependency_task_container);
		tv_createdBy = (TextView)view.findViewById(R.id.created_by);
		tv_modifiedBy = (TextView)view.findViewById(R.id.modified_by);
		tv_createdOn = (TextView)view.findViewById(R.id.created_on);
		tv_modifiedOn = (TextView)view.findViewById(R.id.modified_on);
		llRemindMeContainer = (LinearLayout)view.findViewById(R.id.remind_me_container);
		tv_category = (TextView)view.findViewById(R.id.category);
		llAttendeesContainer = (LinearLayout)view.findViewById(R.id.ll_attendess_layout);
		llAssociateContainer = (LinearLayout)view.findViewById(R.id.ll_associated_with_layout);
		sv_ScrollViewContainer = (ScrollView)view.findViewById(R.id.view_container_scroller);
		
		String taskData = null;
		
		// Every argument is optional; a missing key leaves the default set just before it (null or
		// 0).
		if(getArguments().containsKey("activityObject")){
			taskData = getArguments().getString("activityObject");
		}

		long objectId = 0;

		if(getArguments().containsKey("objectId")){
			objectId = getArguments().getLong("objectId");
		}
		
		// Later compared as text with each association's objectRefId, so 0 matches only an
		// association whose reference id is "0".
		objectRefId = 0;
		
		if(getArguments().containsKey("objectRefId")){
			objectRefId = getArguments().getLong("objectRefId");
		}
		
		isFrom = null;
		
		if(getArguments().containsKey("isFrom")){
			isFrom = getArguments().getString("isFrom");
		}

		if(context != null){
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}
		// Analytics name defaults to the home page label and is replaced by the app name that
		// commonUtil maps to the object id, unless that name is empty.
		String analyticsName=getResources().getString(R.string.homepage);
		if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
			analyticsName=commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		//Analytics Implementation
		AppAnalyticsUtil.setAnalytics(analyticsName+": "+getResources().getString(R.string.task_string)+": View Task");
		
		// Without an activityObject argument nothing is rendered; malformed JSON is logged and the
		// empty layout is still returned.
		if(taskData != null){
			try {
				taskDataObject = new JSONObject(taskData);
				// optLong yields 0 when the key is missing; renderTaskViewPage sets activityId
				// again in the same way.
				activityId = taskDataObject.optLong("activityId");
				renderTaskViewPage(taskDataObject);
			} catch (JSONException e) {
				MessageLogger logger = MessageLogger.getLoggerInstance();
				logger.log("ViewTasks", "onCreateView", e.getMessage());
			}  
		}
		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Enabling the options menu makes the framework call onCreateOptionsMenu for this
		// fragment.
		super.onActivityCreated(savedInstanceState);
		//set the menu options to the fragment.
		setHasOptionsMenu(true);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		//render the menu options.
		if(!"home".equals(isFrom)){
			inflater.inflate(R.menu.activities_view_menu, menu);
		}
		MenuItem miEdit = menu.findItem(R.id.action_edit);
		miEdit.setVisible(true);
		MenuItem miUnread = menu.findItem(R.id.action_unread);
		miUnread.setVisible(false);
		
		MenuItem completeAction = menu.findItem(R.id.action_complete);
		completeAction.setVisible(true);

		// Reads the flag from the last render; renderTaskViewPage invalidates the menu or notifies
		// the parent container so this runs again with the new value.
		if(isTaskCompleted){
			completeAction.setEnabled(false);
		}else{
			completeAction.setEnabled(true);
		}
	}
	
	//delete the activity
	private void deleteActivity(){
		// Posts the delete for activityId. The reply comes back to onHttpResponse under the tag
		// "deleteActivity".
		ConnectionList commonList = new ConnectionList(); 
	    commonList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
	    commonList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
	    commonList.add(new VelvizaNameValuePair("objectId", ""+AppConstants.OBJECT_ACTIVITIES));
		commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity&ac=common", commonList, this, "post", "deleteActivity", false);
	}

	//render the task view from json.
	private void renderTaskViewPage(JSONObject viewObject) throws JSONException{
		// A null object is ignored, and the views and the progress overlay are left as they were.
		if(viewObject != null){
			taskDataObject = viewObject;
			
			// Fresh collections and cleared flags on each render, so dependency edits from a
			// previous render never carry into the next update.
			addedDependentTasks = new ArrayList<DropDown>();
			removedDependentTasks = new HashMap<String,DropDown>();
			dependentTaskIds = new ArrayList<String>();

			isDependencyRemoved = false;
			isDependencyAdded = false;
			hasProjectAssociation = false;
			
			activityId = viewObject.has("activityId") ? viewObject.getLong("activityId"): 0;
			String taskName = viewObject.has("subject") ? viewObject.getString("subject") : "";
			tv_taskName.setText(taskName);
			tv_description.setText(viewObject.has("description") ? viewObject.getString("description"): "");
			
			String startDate = viewObject.has("startDate") ? viewObject.getString("startDate"): "";
			String endDate = viewObject.has("endDate") ? viewObject.getString("endDate"): "";
			tv_startDate.setText(startDate);
			tv_endDate.setText(endDate);
			
			// Values longer than one character compare with "Yes", shorter ones with "Y", ignoring
			// case: "Yes" and "y" show On, while "No", "N" and an empty value show Off.
			String isBillable = viewObject.has("isBillable") ? viewObject.getString("isBillable"): "";
			if(isBillable.length()>1){
				
				if("Yes".equalsIgnoreCase(isBillable))
				{
					isBillable="On";
				}else
				{
					isBillable="Off";				
				}
			}else{
				if("Y".equalsIgnoreCase(isBillable))
				{
					isBillable="On";
				}else
				{
					isBillable="Off";
				}
			}
			tv_billable.setText(isBillable);

			String statusName = viewObject.has("statusName") ? viewObject.getString("statusName"): "";
			String statusCode = viewObject.has("statusCode") ? viewObject.getString("statusCode"): "";
			tv_status.setText(statusName);
			// Only statusCode "4", with case ignored, marks the task completed; any other code, or
			// none, leaves it open.
			isTaskCompleted = "4".equalsIgnoreCase(statusCode);
			
			tv_priority.setText(viewObject.has("priorityName") ? viewObject.getString("priorityName"): "");
			tv_category.setText(viewObject.has("categoryName") ? viewObject.getString("categoryName"): "");

			// Duration is read as text; blank becomes "0" so that parseDouble does not fail on an
			// empty string.
			String duration = viewObject.has("duration") ? viewObject.getString("duration"): "";
			if("".equals(duration.trim())){
				duration = "0";
			}
			
			// The value is split by 60: 135 gives 2 hour(s) 15 minute(s), and 90.5 gives 1 hour(s)
			// 30 minute(s) because the casts drop the fraction.
			int hours = (int) (Double.parseDouble(duration) /60 ); 
			int minutes = (int)(Double.parseDouble(duration) % 60); 
			tv_estimatedDuration.setText(hours +" hour(s) "+minutes+" minute(s)");

			JSONArray workLogArray = viewObject.has("workLogs") ? viewObject.getJSONArray("workLogs"): null;
			
			// Work log numberOfHours values are summed; entries without the key add 0, and a
			// missing or empty array leaves the total at 0.
			double totalHours = 0;
			
			if(workLogArray != null && workLogArray.length() != 0){
				for(int workLogIndex=0;workLogIndex<workLogArray.length();workLogIndex++){
					JSONObject workLogObject = workLogArray.getJSONObject(workLogIndex);
					totalHours+=workLogObject.has("numberOfHours") ? workLogObject.getDouble("numberOfHours"): 0;
				}
			}
			// The sum is split with the same division and remainder as the estimate, so a sum of
			// 150 shows 2 hour(s) 30 minute(s).
			int workLogHours = (int) (totalHours /60 ); 
			int workLogMinutes = (int)(totalHours % 60); 
			tv_actualDuration.setText(workLogHours +" hour(s) "+workLogMinutes+" minute(s)");
			
			tv_createdBy.setText(viewObject.has("createdByName") ? viewObject.getString("createdByName"): "");
			tv_modifiedBy.setText(viewObject.has("lastUpdatedByName") ? viewObject.getString("lastUpdatedByName"): "");
			tv_createdOn.setText(viewObject.has("creationDate") ? viewObject.getString("creationDate"): "");
			tv_modifiedOn.setText(viewObject.has("lastUpdateDate") ? viewObject.getString("lastUpdateDate"): "");

			JSONArray remindersArray = viewObject.has("reminders") ? viewObject.getJSONArray("reminders"): null;	
			
			// Cleared first so that re-rendering after an update does not stack duplicate reminder
			// rows.
			llRemindMeContainer.removeAllViews();

			if(remindersArray != null && remindersArray.length() != 0){
				for(int i=0;i<remindersArray.length();i++){
					JSONObject objectsJson = remindersArray.getJSONObject(i);

					// A reminder without a duration falls back to "0"; a missing durationType
					// gives an empty label.
					String type = objectsJson.has("duration") ? objectsJson.getString("duration"): "0";
					String durationTypeDesc = objectsJson.has("durationType") ? objectsJson.getString("durationType"): "";
					
					// Labels longer than one character are capitalised: "MINUTES" becomes
					// "Minutes". One-character labels are left as they are.
					if(durationTypeDesc.length()>1){
						durationTypeDesc = durationTypeDesc.substring(0,1).
								toUpperCase(Locale.getDefault()) + durationTypeDesc.
								substring(1,durationTypeDesc.length()).toLowerCase(Locale.getDefault());
					}
					
					View remindMeLayout = LayoutInflater.from(context).inflate(R.layout.activities_view_remindeme,
							llRemindMeContainer, false);
					TextView remindMe = (TextView)remindMeLayout.findViewById(R.id.tv_remindme_value);
					// Whole values lose their fraction: "2.00" equals its floor and shows "2",
					// while "1.5" stays "1.5". Blank text shows "0".
					if("".equals(type.trim())){
						type = "0";
					}else{
						/*Int value companision for like 0.00 value */
						int compareDuration = java.lang.Double.compare(Double.parseDouble(type), Math.floor(Double.parseDouble(type)));
						/*Drop the fraction for whole numbers*/
						if(compareDuration == 0){
							type = String.valueOf((int)Double.parseDouble(type));
						}
					}
					remindMe.setText(type+" " +durationTypeDesc);

					llRemindMeContainer.addView(remindMeLayout);

				}
			}else{
				// A missing or empty reminders array gets a single placeholder row instead of an
				// empty container.
				TextView remindMe = new TextView(context);
				remindMe.setText("No Reminders Set");
				remindMe.setTextAppearance(context, android.R.style.TextAppearance_Medium);
				llRemindMeContainer.addView(remindMe);
			}
			
			// Labels are shown in a flow layout by their labelName; with no labels the empty text
			// view is shown instead. The layout and the empty view are only ever made visible
			// here.
			JSONArray tagsArray = viewObject.has("labels") ? viewObject.getJSONArray("labels"): null;
			if(tagsArray != null && tagsArray.length()>0){
				FlowLayout labelContainer = (FlowLayout)view.findViewById(R.id.flay_labels_container);
				labelContainer.setVisibility(View.VISIBLE);
				AppUtil.setFloatingObjectData(context,labelContainer,
						tagsArray,"labelName");
			}else{
				TextView emptyView = (TextView)view.findViewById(R.id.tv_emptyview);
				emptyView.setVisibility(View.VISIBLE);
			}
			// Any dependees array, even an empty one, shows the dependency section and clears its
			// old rows.
			JSONArray dependencies = viewObject.has("dependees") ? viewObject.getJSONArray("dependees"): null;
			if(dependencies != null){
				llDependencyContainer.removeAllViews();
				dependencyTasks.setVisibility(View.VISIBLE);
				dependencySeparator.setVisibility(View.VISIBLE);
				for(int dependentIndex=0;dependentIndex<dependencies.length();dependentIndex++){
					JSONObject dependentObject = dependencies.getJSONObject(dependentIndex);
					int level = dependentObject.has("level") ? dependentObject.getInt("level"): 0;
					
					// Only entries at level 1 or below, including a missing level read as 0,
					// become dependencies; deeper levels are skipped entirely.
					if(level <= 1 ){
						String taskId = dependentObject.has("taskId") ? dependentObject.getString("taskId"): "";
						dependentTaskIds.add(taskId);
						DropDown dependencyObject = new DropDown();
						dependencyObject.setName(dependentObject.has("taskName") ? dependentObject.getString("taskName").trim(): "");
						dependencyObject.setId(taskId);
						dependencyObject.setChecked(true);
						
						addedDependentTasks.add(dependencyObject);
						int applicationIcon = 0;
						// Passes this fragment and the label "Tasks", which is the label
						// onTagSelect checks. Dependency rows get icon 0, unlike association rows.
						commonUtil.updateAttendeesAndAssociations(context, dependencyObject, llDependencyContainer, applicationIcon, false, this, "Tasks", null, false, true);

					}
				}
			}
			// application is declared outside the loop and reset for each object, and is used to
			// build the drawable name of the row icon.
			JSONArray objects = viewObject.has("associatedObjects") ? viewObject.getJSONArray("associatedObjects"): null;

			String application = "";

			if(objects != null){
				llAssociateContainer.removeAllViews();
				for(int i=0;i<objects.length();i++){
					JSONObject objectsJson = objects.getJSONObject(i);
					DropDown editObject = new DropDown();
					editObject.setName(objectsJson.optString("objectRefName").trim());
					String editObjectId = objectsJson.optString("objectId");
					String associateObjectRefId = objectsJson.optString("objectRefId");
					// An association pointing back at objectRefId gets no id or dependent id, so
					// its row carries only a name.
					if(associateObjectRefId != null && !associateObjectRefId.equals(String.valueOf(objectRefId))){
						editObject.setDependentId(editObjectId);
						editObject.setId(associateObjectRefId);
					}
					String associationObjectType = objectsJson.has("objectName") ? objectsJson.getString("objectName"): "";
					application = "";
					// For object id "6" the icon name depends on objectName, and an unmatched name
					// leaves it empty; id "177" with objectName "email" uses "emails".
					if("6".equals(editObjectId)){
						if("Task".equals(associationObjectType)){
							application = "task";
						}else if("Appointment".equals(associationObjectType)){
							application = "calendar";
						}else if("Call Log".equals(associationObjectType)){
							application = "call_logs";
						}
					}else if("177".equals(editObjectId) && "email".equals(associationObjectType)){
						application = "emails";
					}else{
						// Object id "88" also marks a project association and shows the dependency
						// section, even when no dependees were rendered.
						if("88".equals(editObjectId)){
							hasProjectAssociation = true;
							dependencyTasks.setVisibility(View.VISIBLE);
							dependencySeparator.setVisibility(View.VISIBLE);
						}
						if(commonUtil.objectIdToAppNameMap.get(editObjectId.trim()) != null){
							application = commonUtil.objectIdToAppNameMap.get(editObjectId.trim());
						}else{
							application = "";
						}
						// Other ids use the app name mapped in commonUtil, lower-cased, with a
						// space swapped for an underscore so it can serve as a drawable name.
						application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
					}
					
					int applicationIcon = 0; 
					
					// The app name "case" looks up the drawable "cases"; a name that has no
					// drawable gives 0 from getIdentifier.
					if("case".equals(application) && activityResources != null){
						applicationIcon =  activityResources.getIdentifier(application.concat("s"),
							    "drawable", packageName);
					}else if(activityResources != null){
						applicationIcon =  activityResources.getIdentifier(application,
							    "drawable", packageName);
					}
					commonUtil.updateAttendeesAndAssociations(context, editObject, llAssociateContainer, applicationIcon, false, null, "", null, false, true);
				}
			}
			// Assignees reuse the association logic: the same self-reference check and the same
			// icon naming through the object-id map, but with no special ids.
			JSONArray employees = viewObject.has("assigneeDetails") ? viewObject.getJSONArray("assigneeDetails"): null;	

			if(employees != null){
				llAttendeesContainer.removeAllViews();
				for(int i=0;i<employees.length();i++){
					JSONObject employeeJson = employees.getJSONObject(i);
					DropDown employeeObject = new DropDown();
					employeeObject.setName(employeeJson.optString("objectRefName").trim());
					String objectAssigneeTypeId = employeeJson.optString("objectId");
					
					String editObjectId = employeeJson.optString("objectId");
					String associateObjectRefId = employeeJson.optString("objectRefId");

					// Unlike the association loop there is no null check here; optString returns
					// an empty string rather than null for a missing key.
					if(!associateObjectRefId.equals(String.valueOf(objectRefId))){
						employeeObject.setDependentId(editObjectId);
						employeeObject.setId(associateObjectRefId);
					}
					
					if(commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId) != null){
						application = commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId);
					}else{
						application = "";
					}
					application = 	commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
					int applicationIcon = 0; 
					if(activityResources != null){
					applicationIcon =  activityResources.getIdentifier(application,
								"drawable", packageName);
					}
					commonUtil.updateAttendeesAndAssociations(context, employeeObject, llAttendeesContainer, applicationIcon, false, null, "", null, false, true);
				}
			}
			// Inside a parent, the first fragment reports its project association, and a
			// grandparent activities fragment gets the completion state and refreshes the action
			// bar. Without a parent, the home page menu is invalidated so onCreateOptionsMenu runs
			// again.
			Fragment parent = getParentFragment();
			if(parent != null){
				if(getArguments().getBoolean("isFirstFragment", false)){
					if(parent instanceof ViewActivityObject){
						((ViewActivityObject)parent).updateProjectAssociationStatus(this);
					}
				}
				Fragment parentContainer = parent.getParentFragment();
				if(parentContainer != null){
					if(parentContainer instanceof ActivitiesFragment){
						((ActivitiesFragment)parentContainer).setCompleteStatus(true,isTaskCompleted);
						((ActivitiesFragment)parentContainer).updateActionBarMenu();
					}
				}
			}else{
				velvizaHomePage.invalidateOptionsMenu();
			}
			// Closes the progress overlay started by whichever call led to this render.
			ProgressOverlay.removeProgress();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.velviza.apputil.OnAlertResponse#onAlertResponse(int, java.lang.String, android.view.View)
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		//if user clicked the ok option in dialog, then deleted the selected activity.
		if("deleteTask".equals(fromObj)){
			// Confirming the first dialog deletes at once unless the task has a project
			// association and dependencies, in which case a second dialog tagged
			// "deleteDependentTasks" must also be confirmed.
			if(button == Dialog.BUTTON_POSITIVE) {
				if(hasProjectAssociation && dependentTaskIds.size()>0){
					AlertDialogUtil alert =  AlertDialogUtil.getInstance(context);
					alert.alertDialogBuilder(context, "Alert", "This task has related dependencies. Do you want to remove them (will impact project schedule)?", 2, this, "deleteDependentTasks", 1, null);
				}else {
					deleteActivity();	
				}
			}
		}else if("deleteDependentTasks".equals(fromObj)){
			if(button == Dialog.BUTTON_POSITIVE) {
				deleteActivity();
			}
		}
	}
	
	/**
	 * get Project Association is available on tasks.
	 * @return boolean project association available or not
	 */
	public boolean getProjectAssociation(){
		return hasProjectAssociation;
	}
	
	/**
	 * get project association task ids.
	 * @return list of task ids.
	 */
	public List<String> getDependentTaskIds(){
		// Returns the field itself, so callers see later additions and removals; the value is null
		// before the first render.
		return dependentTaskIds;
	}
	

	/* (non-Javadoc)
	 * @see com.velviza.apputil.OnHttpResponse#onHttpResponse(java.lang.String, java.lang.String)
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {
		//if there is no response or the fragment isn't visible, only remove the progress.
		if(responseString != null && isVisible()){
			// Replies are dispatched by the tag given to executeHttpCall. A null reply, or a
			// fragment that is no longer visible, only closes the progress overlay.
			if("checkActivityDependency".equalsIgnoreCase(fromObject)){
				JSONObject dependency = new JSONObject(responseString);
				String canAccess = dependency.has("canAccess") ? dependency.getString("canAccess") : "";
				// Only canAccess "Y", ignoring case, offers the delete confirmation; anything else
				// shows a blocking message with no callback.
				if("Y".equalsIgnoreCase(canAccess)){
					//displays the alert message
					AlertDialogUtil alert =  new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Are you sure you want to delete this task?", 2, this, "deleteTask", 1, null);
				}else{
					AlertDialogUtil alert =  new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert", "Activity in use. Cannot be deleted.", 1, null, null, 0, null);
				}
				ProgressOverlay.removeProgress();
			}else if("deleteActivity".equals(fromObject)){
				JSONObject deleteObject = new JSONObject(responseString);
				String result = deleteObject.has("results") ? deleteObject.getString("results"):"";
				// Only the result "success" notifies a parent view fragment and shows the
				// moved-to-trash toast; other results do nothing visible.
				if("success".equals(result)){
					Fragment fragment = getParentFragment();
					if(fragment != null){
						if(fragment instanceof ViewActivityObject){
							((ViewActivityObject)fragment).updateDeletedObject();
						}
					}
					velvizaHomePage.showToast(context.getResources().getString(R.string.task)+ " "+
							context.getResources().getString(R.string.moved_to_trash));
				}
				
			}else if("getMaximumEndDateByTaskIds".equals(fromObject)){
				JSONObject maximumDate = new JSONObject(responseString);
				// A reply without maximumEndDate stops the chain here, and no update is sent.
				String maximumEndDateValue = maximumDate.has("maximumEndDate") ? maximumDate.getString("maximumEndDate") : null;
				if(maximumEndDateValue != null){
					try {
						// A date that does not match the user format is logged, and no update
						// follows.
						getUpdateTaskData(maximumEndDateValue);
					} catch (ParseException e) {
						logger.log("ViewTask", "onHttpResponse :: getMaximumEndDateByTaskIds", e.getMessage());
					}
				}
			}else if("updateTask".equals(fromObject)){
				JSONObject updateResponse = new JSONObject(responseString);
				// The updated task arrives under idxActivity; it replaces activityId and is
				// rendered again, which also resets the dependency state.
				JSONObject jsonObject = updateResponse.has("idxActivity") ? updateResponse.getJSONObject("idxActivity") : null;
				if(jsonObject != null){
				activityId = jsonObject.getLong("activityId");
				renderTaskViewPage(jsonObject);
				}
				ProgressOverlay.removeProgress();
			}
		}else{
			// Reached when the reply is null or the fragment is hidden, so the overlay does not
			// stay on screen.
			ProgressOverlay.removeProgress();
		}
		
	}

	/*
	 * Calculating the max start date for update the task start date.
	 */
	private void getUpdateTaskData(String maximumEndDate) throws ParseException, JSONException{
		// Tells the server that only startDate is being changed; updateTask sends it with the task
		// data.
		attributeName = new JSONArray();
		attributeName.put("startDate");
		String userDateFormat = defaultConstants.getUserData().getDateFormat();
		// The end date text is parsed with the user's date format plus a 12-hour time and marker,
		// uses the default locale, and must match that pattern exactly.
		SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + " hh:mm a");
		//Calculating the max end date of the tasks.
		Date maxEndDate = sdf.parse(maximumEndDate);
		Calendar cal= Calendar.getInstance();
		cal.setTime(maxEndDate);
		SimpleDateFormat displayFormat = new SimpleDateFormat(userDateFormat);
		String startDate = displayFormat.format(cal.getTime()); 
		// Calendar.HOUR is 0 to 11 and AM_PM is 0 or 1: "05:30 PM" gives hour 5, minute 30,
		// meridian 1, while "12:15 PM" gives hour 0, minute 15, meridian 1.
		int startTimeHour = cal.get(Calendar.HOUR);
		int startTimeMinute = cal.get(Calendar.MINUTE);
		int startTimeMeridian = cal.get(Calendar.AM_PM);
		
		JSONArray dependees = new JSONArray();
		// If both flags are set, only the added list is sent. Removed tasks are sent with their
		// ids alone, added ones with their names as well.
		if(isDependencyAdded && addedDependentTasks.size() > 0 ){
			for(int dependencyIndex=0;dependencyIndex<addedDependentTasks.size();dependencyIndex++){
				DropDown task = addedDependentTasks.get(dependencyIndex);
				JSONObject taskData = new JSONObject();
				taskData.put("taskId", task.getId());
				taskData.put("taskName", task.getName());
				dependees.put(taskData);
			}
		}else if(isDependencyRemoved && removedDependentTasks.size() > 0){
			for(Map.Entry<String, DropDown> task:removedDependentTasks.entrySet()){
				DropDown taskObject = task.getValue();
				JSONObject taskData = new JSONObject();
				taskData.put("taskId", taskObject.getId());
				dependees.put(taskData);
			}
		}
		// The new start date is the latest end date returned for the affected tasks, taken as the
		// date, hour, minute and meridian fields.
		JSONObject taskData = new JSONObject();
		taskData.put("activityId", activityId);
		taskData.put("startDate", startDate);
		taskData.put("startTimeHour", startTimeHour);
		taskData.put("startTimeMinute", startTimeMinute);
		taskData.put("startTimeMeridian", startTimeMeridian);
		taskData.put("dependees", dependees);
		updateTask(taskData.toString());
	}

	private void getMaximumEndDateByTaskIds(String taskId) {
		try {
		 String url = "dao/v5/projects?a=getMaximumEndDateByTaskIds";
		 ConnectionList commonList = new ConnectionList();
		 JSONObject taskData = new JSONObject();
		 List<String> taskIds;
		 // A given id asks about that one task, as after a removal; null asks about every id in
		 // dependentTaskIds.
		 if(taskId != null){
			 taskIds= new ArrayList<String>();
			 taskIds.add(taskId);
		 }else{
			 taskIds = dependentTaskIds;	 		
		 }
		 // The ids are wrapped as an object whose key "id" holds the array, and sent as the
		 // taskIds parameter.
		 JSONArray dependentTasks = new JSONArray(taskIds);
		 taskData.put("id", dependentTasks);
		 commonList.add(new VelvizaNameValuePair("taskIds", taskData.toString()));
		 commonList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		 // The reply arrives in onHttpResponse tagged "getMaximumEndDateByTaskIds", which
		 // continues into getUpdateTaskData.
		 commonUtil.executeHttpCall(context, url, commonList, this, "post", "getMaximumEndDateByTaskIds", false, true);
		} catch (JSONException e) {
			logger.log("ViewTask", "getMaximumEndDateByTaskIds", e.getMessage());
		}
	}
	
	private void updateTask(String taskJson){
		ConnectionList commonList = new ConnectionList(); 
	    commonList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
	    commonList.add(new VelvizaNameValuePair("taskData", taskJson));
	    commonList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
		// attributeName must already be set by getUpdateTaskData, or this line fails on a null
		// field.
		commonList.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
	    commonList.add(new VelvizaNameValuePair("hasProjectAssociation",""+hasProjectAssociation));
	    commonList.add(new VelvizaNameValuePair("isDependencyRemoved",""+isDependencyRemoved));
	    commonList.add(new VelvizaNameValuePair("isDependencyAdded",""+isDependencyAdded));
	    // The extra objectId "88" is sent only when dependencies were added.
	    if(isDependencyAdded){
	    	commonList.add(new VelvizaNameValuePair("objectId", "88"));
	    }
		commonUtil.executeHttpCall(context, "dao/activities?a=updateTask", commonList, this, "POST", "updateTask", false, false);
	}
	

	/**
	 * No response to changes in object data; the empty body only satisfies the interface.
	 */
	@Override
	public void objectDataModified(boolean isFollowUpModified,boolean isViewCreated ) {
		
	}

	@Override
	public void onTagSelect(List<DropDown> addedList,
			Map<String, DropDown> removedList, String fromObj,
			boolean isSettingsUpdated) {
		// Only selections labelled "Tasks" are handled; other sources are ignored.
		if("Tasks".equals(fromObj)){
			// The flag is set even when the list is empty, and in that case the request still goes
			// out for the existing ids.
			isDependencyAdded = true;
			if(addedList != null && addedList.size() > 0){
				for(int tasksIndex=0;tasksIndex< addedList.size();tasksIndex++){
					DropDown task = addedList.get(tasksIndex);
					// Ids are appended without a duplicate check, so a task that is already a
					// dependency can appear twice in the request.
					dependentTaskIds.add(task.getId());
				}
			}
			getMaximumEndDateByTaskIds(null);
		}
		
	}

	@Override
	public void onRemoveTag(String fromObject, Object taskObject) {
		// Set before the type check, so a non-DropDown object still marks a removal but sends no
		// request.
		isDependencyRemoved = true;
		if (taskObject instanceof DropDown){
			DropDown taskData = (DropDown)taskObject;
			// Removes the first matching id, and records the task so that getUpdateTaskData sends
			// it as a removed dependee.
			dependentTaskIds.remove(taskData.getId());
			removedDependentTasks.put(taskData.getId(), taskData);
			// Only the removed task's end date is requested, not those of the remaining
			// dependencies.
			getMaximumEndDateByTaskIds(taskData.getId());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for VIEW_TASK_LOG with RESULT_OK are handled; every other request code or
		// result is ignored.
		switch (requestCode) {
		case VIEW_TASK_LOG:
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// A returned activityObject is rendered here; otherwise refresh_page asks the
					// parent view fragment to reload.
					String taskData = bundle.getString("activityObject",null);
					boolean isRefreshPage = bundle.getBoolean("refresh_page", false);
					if(taskData != null){
						//Scrolls the ScrollView to Actionbar
						sv_ScrollViewContainer.scrollTo(0, 0);
						try {
							Fragment fragment = getParentFragment();
							if(fragment != null){
								if(fragment instanceof ViewActivityObject){
									// The parent's copy of the task at indexPosition, default 0,
									// is replaced before this view re-renders from the same JSON.
									int indexPosition = bundle.getInt("indexPosition", 0);
									((ViewActivityObject)fragment).updateIndexObject(taskData, indexPosition,true);
								}
							}
							taskDataObject = new JSONObject(taskData);
							renderTaskViewPage(taskDataObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(isRefreshPage){
						Fragment fragment = getParentFragment();
						if(fragment != null){
							if(fragment instanceof ViewActivityObject){
								// Sets both refresh flags in the parent's arguments, then calls
								// onHiddenChanged(false) so the parent reloads as if it had just
								// been shown.
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("refresh_page", true);
								fragment.onHiddenChanged(false);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
