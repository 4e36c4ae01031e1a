/*
 * Displays one calendar event, passed in as a JSON string under the "activityObject" argument, as
 * read-only detail rows. The rows cover title, dates, flags, reminders, labels, associated records
 * and attendees. onCreateView reads the fragment arguments and hands the parsed JSON to
 * renderEventViewPage, which fills every row and tells the grandparent ActivitiesFragment or the
 * host activity to refresh the menu. Deletion takes three steps: a "checkActivityDependency" HTTP
 * response opens a confirmation alert, onAlertResponse then calls deleteActivity, and its
 * "deleteActivity" response tells the parent to drop the record. onActivityResult re-renders the
 * page from edited event JSON returned for VIEW_EVENT_LOG, or asks the parent to reload.
 */
package com.velviza.activities.event;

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

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * ViewEvent class is for viewing an EVENT object, implemented from the Fragment class.
 * It shows the event details, reminders, labels, associations and attendees, and handles deleting
 * and reloading the event.
 * </p>
 */
public class ViewEvent extends Fragment implements
		OnHttpResponse, OnActivityCreate,
		OnAlertResponse{

	/**
	 * Root of the inflated layout, kept so renderEventViewPage can look up the label containers
	 * after onCreateView has returned.
	 */
	private View view;
	private JSONObject eventDataObject;
	private Context context;
	private TextView tvTitle;
	private TextView tvLocation;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvAllDayEvent;
	private TextView tvBillable;
	private TextView tvStatus;
	private TextView tvNotes;
	private AppCommonUtil commonUtil;
	private LinearLayout llRemindMeContainer;
	private LinearLayout llAssociateContainer;
	private LinearLayout llAttendeesContainer;
	private TextView tvCreatedBy;
	private TextView tvModifiedBy;
	private TextView tvCreatedOn;
	private TextView tvModifiedOn;
	/**
	 * Reference id of the record this view was opened from, or 0 when the argument is absent.
	 * Association and attendee entries with this same ref id get no link ids.
	 */
	private long objectRefId;
	/**
	 * Taken from the event JSON on every render and sent by deleteActivity; it stays 0 when the
	 * JSON has no "activityId".
	 */
	private long activityId;
	private ScrollView svScrollViewContainer;
	/**
	 * Origin tag from the arguments. "dialler" and "incoming" hide the menu actions and stop rows
	 * from being linked, and "home" skips inflating the menu.
	 */
	private String isFrom;
	private VelvizaHomePage velvizaHomePage;
	private String packageName = "";
	/**
	 * Used with packageName to look up drawables by name. They stay null and "" when there is no
	 * context, so every icon id then stays 0.
	 */
	private Resources activityResources = null;
	/**
	 * True only when the last rendered statusCode was "4". It disables the complete action and is
	 * passed on to ActivitiesFragment.
	 */
	private boolean isEventCompleted = false;
	
	/**
	 * Request code handled in onActivityResult; it is also passed to the delete confirmation
	 * alert.
	 */
	private static final int VIEW_EVENT_LOG = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_events,container,false);
		// Taken after inflation; every later lookup of resources, layouts and HTTP calls goes
		// through this context.
		this.context = this.getActivity();

		commonUtil = new AppCommonUtil(this.context);

		// Left null when the host is another activity type; each later use repeats the same
		// instanceof check before touching it.
		if(this.getActivity() != null && this.getActivity() instanceof VelvizaHomePage){
			velvizaHomePage = (VelvizaHomePage)this.getActivity();
		}
		tvTitle = (TextView) view.findViewById(R.id.title);
		tvLocation = (TextView) view.findViewById(R.id.location);
		tvStartDate = (TextView) view.findViewById(R.id.start_date);
		tvEndDate = (TextView) view.findViewById(R.id.end_date);

		tvAllDayEvent = (TextView) view.findViewById(R.id.all_day_event);
		tvBillable = (TextView) view.findViewById(R.id.billable);
		tvStatus = (TextView) view.findViewById(R.id.status);
		tvNotes = (TextView) view.findViewById(R.id.notes);

		llRemindMeContainer = (LinearLayout) view.findViewById(R.id.remind_me_container);

		llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_layout);
		llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associated_with_layout);
		svScrollViewContainer = (ScrollView) view.findViewById(R.id.view_container_scroller);

		tvCreatedBy = (TextView) view.findViewById(R.id.created_by);
		tvModifiedBy = (TextView) view.findViewById(R.id.modified_by);
		tvCreatedOn = (TextView) view.findViewById(R.id.created_on);
		tvModifiedOn = (TextView) view.findViewById(R.id.modified_on);
		
		TextView notesLabel = (TextView) view.findViewById(R.id.notes_hint);
		TextView tvActivityTitle = (TextView) view.findViewById(R.id.section_label);
		tvActivityTitle.setText(context.getResources().getString(R.string.event_details));

		String eventData =null;
        long objectId = 0L;
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle.
        if(this.getArguments().containsKey("objectId")) {
            objectId = getArguments().getLong("objectId");
        }
        objectRefId = this.getArguments().containsKey("objectRefId") ? this.getArguments().getLong("objectRefId"):0 ;
        isFrom = this.getArguments().containsKey("isFrom")?this.getArguments().getString("isFrom"):null;
        if( this.getArguments().containsKey("activityObject")){
            eventData =this.getArguments().getString("activityObject");
		}
        String analyticsName = this.getResources().getString(R.string.homepage);
        // getObjectToApp returns "" when the object id has no app; the analytics label then keeps
        // the homepage string, for example "<homepage>: <calendar>: View Event".
        if(!"".equals(commonUtil.getObjectToApp(objectId+""))){
            analyticsName = commonUtil.getObjectToApp(objectId+"");
        }
        AppAnalyticsUtil.setAnalytics(analyticsName +": "+ this.getResources().getString(R.string.calendar_string)+": "+"View Event");

		try {
			if(context != null){
				activityResources = context.getResources() != null ? context.getResources():null;
				packageName = context.getPackageName();
			}
			// With no "activityObject" argument nothing is rendered, and the layout keeps its
			// default texts.
			if(eventData != null){
				eventDataObject = new JSONObject(eventData);
				renderEventViewPage(eventDataObject);
			}
            // Sits after the render inside the try, so a JSONException from parsing or rendering
            // leaves the notes label unchanged.
            notesLabel.setText("Internal Notes");
		} catch (JSONException e) {
			MessageLogger messageLogger = MessageLogger.getLoggerInstance();
			messageLogger.log("ViewEvent", "onCreateView", e.getMessage());
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
	public void objectDataModified(boolean isFollowUpModified,
			boolean isViewCreated) {
		
	}
	
	/**
	 * Posts the delete request with the session key, the current activityId and the activities
	 * object id. The reply arrives in onHttpResponse tagged "deleteActivity".
	 */
	private void deleteActivity(){
		String url = "dao/activities?a=deleteActivity&ac=common";

		ConnectionList connectionList = new ConnectionList();
		connectionList
				.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("activityId", String
				.valueOf(activityId)));
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		
		commonUtil.executeHttpCall(context, url, connectionList, this, "POST","deleteActivity", false);
		
	}
	
	/**
	 * Fills every row from the event JSON. Missing string keys become "" and missing arrays become
	 * null, so partial objects still render. It also stores the object and its activityId, so a
	 * later delete or menu refresh uses the latest data.
	 */
	private void renderEventViewPage(JSONObject jsonObj) throws JSONException{
		String startDate;
		String endDate;
		ProgressOverlay.removeProgress();
		if(jsonObj != null){
			eventDataObject = jsonObj;
			// activityId must be refreshed here, because deleteActivity sends whichever id was
			// rendered last.
			activityId = jsonObj.has("activityId") ? jsonObj.getLong("activityId"):0;
			tvTitle.setText(jsonObj.has("subject") ? jsonObj.getString("subject"):"");
			tvLocation.setText(jsonObj.has("location") ? jsonObj.getString("location"):"");
			startDate = jsonObj.has("startDate") ? jsonObj.getString("startDate") : "";
			endDate = jsonObj.has("endDate") ? jsonObj.getString("endDate")
							: "";
			tvStartDate.setText(startDate);
			tvEndDate.setText(endDate);
			tvNotes.setText(jsonObj.has("description")?jsonObj.getString("description"):"");
			
			String statusName = jsonObj.has("statusName")?jsonObj.getString("statusName"):"";
			String statusCode = jsonObj.has("statusCode")?jsonObj.getString("statusCode"):"";
			
			tvStatus.setText(statusName);
			
			isEventCompleted = "4".equalsIgnoreCase(statusCode) ? true : false;	
			
			String allDayEvent = jsonObj.has("allDayEvent")?jsonObj.getString("allDayEvent"):"";
			// allDayEvent must be exactly "Y" to show "On", while isBillable below ignores case,
			// so "y" counts only for billable.
			allDayEvent = "Y".equals(allDayEvent) ? "On" : "Off";
			tvAllDayEvent.setText(allDayEvent);
			
			String isBillable = jsonObj.has("isBillable")?jsonObj.getString("isBillable"):"";
			isBillable = "Y".equalsIgnoreCase(isBillable)?"On":"Off";
			tvBillable.setText(isBillable);
			
			tvCreatedOn.setText(jsonObj.has("creationDate")?jsonObj.getString("creationDate"):"");
			tvCreatedBy.setText(jsonObj.has("createdByName")?jsonObj.getString("createdByName"):"");
			tvModifiedOn.setText(jsonObj.has("lastUpdateDate")?jsonObj.getString("lastUpdateDate"):"");
			tvModifiedBy.setText(jsonObj.has("lastUpdatedByName")?jsonObj.getString("lastUpdatedByName"):"");
			
			JSONArray reminders = jsonObj.has("reminders")?jsonObj.getJSONArray("reminders"):null;
			
			JSONObject objectsJson;
			// Old rows are cleared first so that a re-render from onActivityResult does not
			// duplicate reminders. A missing or empty array shows the single "No Reminders Set"
			// text instead.
			llRemindMeContainer.removeAllViews();
			if (reminders != null && reminders.length() != 0) {
				for (int i = 0; i < reminders.length(); i++) {

					objectsJson = reminders.getJSONObject(i);

					String duration = objectsJson.has("duration")?objectsJson
							.getString("duration"):"0";
					String durationType = objectsJson.has("durationType")?objectsJson
							.getString("durationType"):"";

					StringBuilder durationTypeBuilder = new StringBuilder();
					// Title-cases types longer than one character, so "MINUTES" becomes "Minutes".
					// A one-letter or empty type is kept as it came.
					if( durationType.length() > 1){

					StringBuilder characterBuilder = durationTypeBuilder
							.append(durationType.substring(0, 1).toUpperCase(
											Locale.getDefault()));
					characterBuilder.append(durationType.substring(1,
									durationType.length()).toLowerCase(
											Locale.getDefault()));
					durationType = characterBuilder.toString();
					}

					// Remind me View
					View remindMeLayout = LayoutInflater
							.from(context).inflate(
									R.layout.activities_view_remindeme,
									llRemindMeContainer,false);

					TextView remindMe = (TextView) remindMeLayout
							.findViewById(R.id.tv_remindme_value);

					// A blank duration shows as "0". A whole value drops its decimals, so "15.0"
					// floors to 15.0, compares equal and shows "15 Minutes", while "1.5" floors to
					// 1.0, differs and stays "1.5".
					if (("").equals(duration.trim())) {
						duration = "0";
					} else {
					double durationnum = Double.parseDouble(duration);
					double durationnumRounded = Math.floor(durationnum);
					int durationnumTruncated = (int) durationnumRounded;
					int compareDuration = Double.compare(durationnum,
							durationnumRounded);
					// Whole numbers are shown without the decimal part
					if (compareDuration == 0) {
						duration = durationnumTruncated + "";
						}
					}

					remindMe.setText(duration+" "+durationType);
					llRemindMeContainer.addView(remindMeLayout);

				}
			} else {
				TextView remindMe = new TextView(context);
				remindMe.setTextAppearance(context,
						android.R.style.TextAppearance_Medium);

				remindMe.setText("No Reminders Set");

				llRemindMeContainer.addView(remindMe);

			}
			
			JSONArray tagsArray = jsonObj.has("labels")?
					jsonObj.getJSONArray("labels"):null;
			
			// Labels go into the flow layout by their "labelName" and the empty-text view is
			// hidden; with no labels the two swap visibility.
			if(tagsArray != null && tagsArray.length() > 0){
				FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flay_labels_container);
				flowLayout.setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_emptyview).setVisibility(View.GONE);
				AppUtil.setFloatingObjectData(context,
						flowLayout,  tagsArray, "labelName");
			} else {
				TextView tvEmptyView = (TextView)view.findViewById(R.id.tv_emptyview);
				tvEmptyView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.flay_labels_container).setVisibility(View.GONE);
			}

			JSONArray associatedWithObjects = jsonObj.has("associatedObjects")?
					jsonObj.getJSONArray("associatedObjects"):null;
			// The container is cleared only inside this check, so a JSON without
			// "associatedObjects" leaves previously rendered rows in place.
			if(associatedWithObjects != null){
				llAssociateContainer.removeAllViews();
				for (int i = 0; i < associatedWithObjects.length(); i++) {
					objectsJson = associatedWithObjects.getJSONObject(i);
					DropDown dp = new DropDown();
					String associateName = (objectsJson.optString("objectRefName"))
							.trim();
					dp.setName(associateName);

                    String editObjectId = objectsJson
                            .optString("objectId");

                    String associationObjectType = objectsJson.optString("objectName");

					String associateObjectRefId = objectsJson
							.optString("objectRefId");

					// Ids are set only for entries other than the current record, and never when
					// opened from the dialler or an incoming call. Those entries therefore carry
					// no object or ref id.
					if (!associateObjectRefId.equals(String.valueOf(objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
						dp.setDependentId(editObjectId);
						dp.setId(associateObjectRefId);
					}

					String application;
					// condition was based on objectId having six for
					// associateWith.
					if (("6").equals(editObjectId)){
                        if("Task".equals(associationObjectType)){
                            application = "task";
                        }else if ("Appointment".equals(associationObjectType)){
                            application = "calendar";
                        }else if ("Call Log".equals(associationObjectType)){
                        application = "call_logs";
                        }else {
                            application = "employee";
                        }
                    } else if (("177").equals(editObjectId) && "email".equals(associationObjectType)){
                        application = "emails";
                    }
                    else {
						if (commonUtil.objectIdToAppNameMap
								.get(editObjectId) != null) {
							application = commonUtil.objectIdToAppNameMap.get(editObjectId);
						} else {
							application = "";
						}

						application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
					}
						int imageId = 0;
						// The "case" app uses the drawable "cases". getIdentifier returns 0 when
						// no drawable matches, so the row is added with id 0.
						if ("case".equals(application) && activityResources != null) {
							imageId = activityResources.getIdentifier(
									application.concat("s"), "drawable",
									packageName);
						} else if (activityResources != null) {
							imageId = activityResources.getIdentifier(
									application, "drawable", packageName);
						}

						commonUtil.updateAttendeesAndAssociations(context, dp,
								llAssociateContainer, imageId, false, null,
								"", null,
								false, true);
				}
			}
			
			// Attendees follow the same pattern as associations. Here any object id missing from
			// the app-name map falls back to the "employee" icon.
			JSONArray assigneeObjects = jsonObj.has("assigneeDetails")?
					jsonObj.getJSONArray("assigneeDetails"):null;
			if(assigneeObjects != null){
				llAttendeesContainer.removeAllViews();
				for (int i = 0; i < assigneeObjects.length(); i++) {
					objectsJson = assigneeObjects.getJSONObject(i);
					DropDown dp = new DropDown();
					String assigneeName = objectsJson.optString("objectRefName")
							.trim();
					dp.setName(assigneeName);
					
					String objectId = objectsJson.optString("objectId");

					String associateObjectRefId = objectsJson.optString("objectRefId");

					if (!associateObjectRefId.equals(String.valueOf(objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
						dp.setDependentId(objectId);
						dp.setId(associateObjectRefId);
					}


					String application;
					if (commonUtil.objectIdToAppNameMap.size() != 0
							&& commonUtil.objectIdToAppNameMap
							.containsKey(objectId)) {
						
						String applicationName = commonUtil.objectIdToAppNameMap.
								get(objectId) != null?commonUtil.objectIdToAppNameMap.
										get(objectId):"";
						
						application = commonUtil.replaceOneCharacter(
										applicationName.toLowerCase(Locale.getDefault()), " ", "_");
					} else{
                        application = "employee";
                    }

					int imageId = 0;
					if (activityResources != null){
						imageId = activityResources.getIdentifier(application, "drawable",
								packageName);
					}
					commonUtil.updateAttendeesAndAssociations(context, dp, llAttendeesContainer,
							imageId, false, null, "", null, false, true);
			}
			}
			// Only a grandparent ActivitiesFragment gets the completion flag and a menu update. A
			// fragment with no parent on VelvizaHomePage invalidates the options menu instead, so
			// onCreateOptionsMenu runs again with the new isEventCompleted.
			Fragment fragment = this.getParentFragment();
			if(fragment!=null){
				fragment = fragment.getParentFragment();
				if(fragment!=null && fragment instanceof ActivitiesFragment){
					((ActivitiesFragment)fragment).setCompleteStatus(true,isEventCompleted);
					((ActivitiesFragment)fragment).updateActionBarMenu();
				}
			}else if(this.getActivity() != null && this.getActivity() instanceof VelvizaHomePage){
                this.velvizaHomePage.invalidateOptionsMenu();
            }
			ProgressOverlay.removeProgress();
		}	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		// From the dialler or an incoming call, the home button acts as back. The event is still
		// passed to super afterwards.
		if (("dialler".equals(isFrom) || "incoming".equals(isFrom)) && itemId == android.R.id.home) {
            ((Activity) context).onBackPressed();
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Dialler and incoming views get no actions. For "home" the menu is not inflated here, so
		// the edit, unread and complete items must already be in the menu.
		if (!"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {

			if (!"home".equals(isFrom)) {
				inflater.inflate(R.menu.activities_view_menu, menu);
			}
			MenuItem miEdit = menu.findItem(R.id.action_edit);
			miEdit.setVisible(true);
			MenuItem miUnread = menu.findItem(R.id.action_unread);
			miUnread.setVisible(false);

			MenuItem completeAction = menu.findItem(R.id.action_complete);
			completeAction.setVisible(true);
			// The complete action stays visible but is greyed out once the event is completed.
			if (isEventCompleted) {
				completeAction.setEnabled(false);
			} else {
				completeAction.setEnabled(true);
			}
		}
	}

	@Override
	public void onHttpResponse(String response, String fromWhere) throws JSONException {
		
		// Null or "null" responses, or any response arriving while the fragment is not visible,
		// only remove the progress overlay.
		if(response == null || !this.isVisible() || "null".equals(response)){
			ProgressOverlay.removeProgress();
			return;
		}
		if("checkActivityDependency".equals(fromWhere)){
			JSONObject jsonObject = new JSONObject(response);
			String canAccess = jsonObject.has("canAccess")?jsonObject.getString("canAccess"):"";
			// Only "Y" from the dependency check asks for confirmation, with the tag "deleteEvent"
			// that onAlertResponse matches. Any other value shows an "in use" warning with no
			// callback.
			if("Y".equals(canAccess)){
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context,"Warning",
						"Are you sure you want to delete event?",
						2, this, "deleteEvent", VIEW_EVENT_LOG, null);
				
			}else{
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(context, "Warning", "Activity in use. Cannot be deleted.",
						1, null, null, 0, null);
			}
			ProgressOverlay.removeProgress();
		} else if("deleteActivity".equals(fromWhere)){
			JSONObject jsonObject = new JSONObject(response);
			String results = jsonObject.has("results")?jsonObject.getString("results"):"";
			// On "success" the parent ViewActivityObject removes the record, and a "moved to
			// trash" toast is shown on VelvizaHomePage. Other results change nothing here.
			if("success".equals(results)){
				Fragment fragment = this.getParentFragment();
				if(fragment != null && fragment instanceof ViewActivityObject){
					((ViewActivityObject)fragment).updateDeletedObject();			
				}
                if(this.getActivity() != null && this.getActivity() instanceof VelvizaHomePage){
                    this.velvizaHomePage.showToast(context.getResources().getString(R.string.event) +
                            " "+context.getResources().getString(R.string.moved_to_trash));
                }
				ProgressOverlay.removeProgress();
			}		
		}
	}

	@Override
	public void onAlertResponse(int whichButton, String fromWhere, View alertView) {
		if("deleteEvent".equals(fromWhere)){
			// Only the positive button of the "deleteEvent" alert sends the delete request; any
			// other button or tag is ignored.
			if(whichButton == Dialog.BUTTON_POSITIVE){
				deleteActivity();
			}		
	}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String eventData = null;
		switch (requestCode) {
		case VIEW_EVENT_LOG:
			if (resultCode == Activity.RESULT_OK) {
				// Assumes data is non-null whenever the result is RESULT_OK.
				Bundle bundle = data.getExtras();
                boolean isRefreshPage = false;
				if (bundle != null) {
					eventData = bundle.getString("activityObject", null);
                    isRefreshPage = bundle.getBoolean("refresh_page",false);
					// Edited event JSON takes priority over the refresh flag. The view scrolls to
					// the top, the parent's copy is replaced at indexPosition (default 0), and the
					// page is redrawn.
					if(eventData != null){
						svScrollViewContainer.scrollTo(0, 0);
						try {
							Fragment fragment = this.getParentFragment();
							if(fragment != null && fragment instanceof ViewActivityObject){
								int indexPosition = bundle.getInt("indexPosition", 0);
								((ViewActivityObject) fragment).updateIndexObject(
										eventData, indexPosition, true);
							}
							eventDataObject = new JSONObject(eventData);
							renderEventViewPage(eventDataObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if(isRefreshPage) {
                            Fragment fragment = this.getParentFragment();
                            if (fragment != null && fragment instanceof ViewActivityObject) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("refresh_page", true);
                                fragment.onHiddenChanged(false);
                            }
                    }
				}
				break;
			}
		}
	}
}
