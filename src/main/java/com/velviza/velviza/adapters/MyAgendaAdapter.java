/*
 * Renders agenda rows from a JSON string held in each cursor row's "object_data" column, with
 * separate layouts for Follow Up, Task and Appointment entries. newView inflates a row and keeps
 * its child views in a ViewHolder. bindView parses the JSON, picks icons by looking up drawable
 * names, fills the attendee list and attaches a tap listener to the right-hand icon. Tapping a
 * Follow Up opens a NoteCreate fragment through the home page. Other types go to markAsComplete,
 * which checks connectivity and hands the work to the MyAgenda fragment. The fields activityId,
 * completeActivityType and isProjectAssociated keep the last tapped row's values, so the snackbar
 * retry in onMessageClick can repeat markAsComplete with them.
 */
package com.velviza.velviza.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.MyAgenda;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgendaAdapter extends CursorAdapter implements SnackBar.OnMessageClickListener {

	/**
	 * Rebuilt on every bindView call and also read by markAsComplete, so markAsComplete depends on
	 * at least one row having been bound first.
	 */
	private AppCommonUtil commonUtil = null;
	private Context context;
	
	private Fragment myAgenda;
	private String tagName;
	/**
	 * Together with completeActivityType and isProjectAssociated, this holds the row most recently
	 * tapped; onMessageClick reads these fields when it retries.
	 */
	private long activityId;
	private String completeActivityType;
	private boolean isProjectAssociated = false;
	private String packageName = "";
	/**
	 * packageName and activityResources are refreshed in bindView whenever the context is
	 * non-null, and they feed every getIdentifier lookup.
	 */
	private Resources activityResources = null;

	/**
	 * The context is later cast to Activity and, for follow ups, to VelvizaHomePage. myAgenda is
	 * cast to MyAgenda in markAsComplete, so those types must match or a tap throws
	 * ClassCastException.
	 */
	public MyAgendaAdapter(Context context, Cursor c, boolean autoRequery, String tagName, Fragment myAgenda) {
		super(context, c, autoRequery);
		this.tagName = tagName;
		this.myAgenda = myAgenda;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		commonUtil = new AppCommonUtil(context);
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// Malformed JSON here is caught at the bottom and logged. The row's texts and click
		// listener are then cleared.
		String listSummaryData = cursor.getString(cursor.getColumnIndex("object_data"));
		try {
			final JSONObject listObject = new JSONObject(listSummaryData);
			String subject = null;
			String dateAndTime = "";
			// optString returns "" for a missing key. Such a row then matches none of the three
			// branches, and its subject stays null.
			String activityType = listObject.optString("activityType");
			if (context != null) {
				activityResources = context.getResources();
				packageName = context.getPackageName();
			}
			if ("Follow Up".equalsIgnoreCase(activityType)) {
				dateAndTime = listObject.optString("startDate");
				String description = listObject.optString("description");
				JSONArray association = listObject.optJSONArray("associatedObjects");
				String application = "";
				// Without an association, objectId stays 0, so appId becomes "0" and goes through
				// the map lookup like any other id.
				long objectId = 0;
				String objectName = "";
				holder.itemTopLeft.setTag(null);
				if (association != null && association.length() > 0) {
					JSONObject associtationObject = association.getJSONObject(0);
					// The tag is cleared above and set only when an association exists, so a
					// recycled view does not carry a tag from an earlier row.
					holder.itemTopLeft.setTag(associtationObject);
					objectId = associtationObject.optLong("objectId");
					objectName = associtationObject.optString("objectName");
					subject = associtationObject.optString("objectRefName");
				}

				String appId = String.valueOf(objectId);
				String objectType = objectName;
				// Traced: objectId 6 with objectName "Call Log" gives "call_logs", and objectId
				// 177 with "Email" or "email" gives "emails". Any other combination for those two
				// ids leaves application as "".
				if ("6".equals(appId)) {
					if ("Task".equals(objectType)) {
						application = "task";
					} else if ("Appointment".equals(objectType)) {
						application = "calendar";
					} else if ("Call Log".equals(objectType)) {
						application = "call_logs";
					}
				} else if ("177".equals(appId) && ("email".equals(objectType) || "Email".equals(objectType))) {
					application = "emails";
				} else if (appId != null) {
					if (commonUtil.objectIdToAppNameMap.get(appId.trim()) != null) {
						application = commonUtil.objectIdToAppNameMap.get(appId.trim());
					} else {
						application = "";
					}

					// Example: "expensereports" becomes "expense_reports". Other names go through
					// replaceOneCharacter with a space and an underscore, and unlike the Task and
					// Appointment branches they are not lowercased.
					if ("expensereports".equals(application)) {
						application = "expense_reports";
					} else {
						application = commonUtil.replaceOneCharacter(application, " ", "_");
					}
				}

				int applicationIcon = 0;
				// For "case" the drawable looked up is "cases". getIdentifier returns 0 when no
				// drawable has that name, and 0 leaves the text view without a left icon.
				if ("case".equals(application) && activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application.concat("s"), "drawable", packageName);
				} else if (activityResources != null) {
					applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
				}

				holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(applicationIcon, 0, 0, 0);
				
				if (!"".equals(description)) {
					holder.itemAssociation.setVisibility(View.VISIBLE);
					// Html.fromHtml(...).toString() strips markup, so only the description's plain
					// text is shown.
					holder.itemAssociation.setText(Html.fromHtml(description).toString());
				} else {
					holder.itemAssociation.setVisibility(View.GONE);
				}

				// The row is disabled unless the associated object id is in implementedObjects.
				// With no association, the id checked is 0.
				if (!commonUtil.implementedObjects.contains(objectId)) {
					view.setEnabled(false);
				} else {
					view.setEnabled(true);
				}
				
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				holder.ivListLeftIcon.setImageResource(R.drawable.follow_up);
				holder.llAttendeesContainer.setVisibility(View.GONE);

				if (dateAndTime != null && !dateAndTime.isEmpty()) {
					// Only the text before the first space is shown. For example, "A B" displays
					// "A".
					String[] date = dateAndTime.split(" ");
					holder.itemBottomLeft.setText(date[0]);
				} else {
					holder.itemBottomLeft.setText("");
				}
			} else if ("Task".equalsIgnoreCase(activityType)) {
				subject = listObject.optString("subject");
				dateAndTime = listObject.optString("startDate");
				// Re-enabled explicitly because a recycled view may have been disabled while it
				// showed a follow-up row.
				view.setEnabled(true);

				// Parse and display Attendees Entries.
				JSONArray employees = null;
				if (listObject.has("assigneeDetails")) {
					// getJSONArray throws if the value is not an array; the catch at the bottom of
					// bindView handles it.
					employees = listObject.getJSONArray("assigneeDetails");
				}
				int applicationIcon = 0;
				holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// The container is cleared before refilling so recycled rows do not stack
				// attendees. Without assignees, it is hidden.
				holder.llAttendeesContainer.setVisibility(View.GONE);
				if (employees != null) {
					holder.llAttendeesContainer.setVisibility(View.VISIBLE);
					holder.llAttendeesContainer.removeAllViews();
					String objectAssigneeTypeId;
					// Each assignee becomes a DropDown with its name, its objectId as dependentId
					// and its objectRefId as id. Its icon is looked up from that objectId,
					// lowercased, through the same name mapping as follow ups.
					for (int i = 0; i < employees.length(); i++) {
						JSONObject employeeJson = employees.getJSONObject(i);
						DropDown employeeObject = new DropDown();
						employeeObject.setName(employeeJson.optString("objectRefName").trim());
						
						objectAssigneeTypeId = employeeJson.optString("objectId");
						String editObjectId = employeeJson.optString("objectId");
						String associateObjectRefId = employeeJson.optString("objectRefId");
						employeeObject.setDependentId(editObjectId);
						employeeObject.setId(associateObjectRefId);
						String application = "";
						if (commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId) != null) {
							application = commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId);
						} else {
							application = "";
						}
						if ("expensereports".equals(application)) {
							application = "expense_reports";
						} else {
							application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
						}
						if (activityResources != null) {
							// When activityResources is null, applicationIcon keeps the value from
							// the previous assignee, starting at 0.
							applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
						}
						// Passes each entry, with its icon, to updateAttendeesAndAssociations
						// together with the container that was cleared above.
						commonUtil.updateAttendeesAndAssociations(context, employeeObject, holder.llAttendeesContainer, applicationIcon, false,
								null, "", null, false, true);
					}

				}
				
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				holder.ivListLeftIcon.setImageResource(R.drawable.ic_action_task);

				holder.itemBottomLeft.setText(dateAndTime);
				holder.itemAssociation.setVisibility(View.GONE);
			} else if ("Appointment".equalsIgnoreCase(activityType)) {
				// Same steps as the Task branch, but with the calendar icon; the top-left drawable
				// is cleared at the end.
				subject = listObject.optString("subject");
				dateAndTime = listObject.optString("startDate");
				view.setEnabled(true);

				// Parse and display Attendees Entries.
				JSONArray employees = null;
				if (listObject.has("assigneeDetails")) {
					employees = listObject.getJSONArray("assigneeDetails");
				}
				int applicationIcon = 0;
				holder.llAttendeesContainer.setVisibility(View.GONE);
				if (employees != null) {
					holder.llAttendeesContainer.setVisibility(View.VISIBLE);
					holder.llAttendeesContainer.removeAllViews();
					String objectAssigneeTypeId;
					for (int i = 0; i < employees.length(); i++) {
						JSONObject employeeJson = employees.getJSONObject(i);
						DropDown employeeObject = new DropDown();
						employeeObject.setName(employeeJson.optString("objectRefName").trim());
						
						objectAssigneeTypeId = employeeJson.optString("objectId");
						String editObjectId = employeeJson.optString("objectId");
						String associateObjectRefId = employeeJson.optString("objectRefId");
						employeeObject.setDependentId(editObjectId);
						employeeObject.setId(associateObjectRefId);
						String application = "";
						if (commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId) != null) {
							application = commonUtil.objectIdToAppNameMap.get(objectAssigneeTypeId);
						} else {
							application = "";
						}
						if ("expensereports".equals(application)) {
							application = "expense_reports";
						} else {
							application = commonUtil.replaceOneCharacter(application.toLowerCase(Locale.getDefault()), " ", "_");
						}
						if (activityResources != null) {
							applicationIcon = activityResources.getIdentifier(application, "drawable", packageName);
						}
						commonUtil.updateAttendeesAndAssociations(context, employeeObject, holder.llAttendeesContainer, applicationIcon, false,
								null, "", null, false, true);
					}

				}
				
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				holder.ivListLeftIcon.setImageResource(R.drawable.ic_action_calendar);

				holder.itemBottomLeft.setText(dateAndTime);
				holder.itemAssociation.setVisibility(View.GONE);
				holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			// For an activity type outside the three branches, subject is still null here.
			holder.itemTopLeft.setText(subject);
			
			// A new listener is attached on every bind and captures this row's listObject, so a
			// recycled row always acts on its current data.
			holder.ivListRightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String activityType = listObject.optString("activityType");
					// Stored in the field rather than a local so that onMessageClick can retry
					// markAsComplete with the same id.
					activityId = listObject.optLong("activityId");
					long followUpAssociateId = 0;
					long followUpAssociateRefId = 0;
					String followUpAssociateObjName = "";
					String followUpAssocaiteObjRefName = "";

					if ("Follow Up".equalsIgnoreCase(activityType)) {
						ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "", false);
						// The tag was set in bindView only when an association existed. Otherwise
						// the bundle carries 0 for both ids and "" for both names.
						if (holder.itemTopLeft.getTag() != null) {
							JSONObject followUpAssociateObject = (JSONObject) holder.itemTopLeft.getTag();
							followUpAssociateId = followUpAssociateObject.optLong("objectId");
							followUpAssociateRefId = followUpAssociateObject.optLong("objectRefId");
							followUpAssociateObjName = followUpAssociateObject.optString("objectName");
							followUpAssocaiteObjRefName = followUpAssociateObject.optString("objectRefName");
						}

						NoteCreate createNotes = new NoteCreate();
						Bundle bundle = new Bundle();
						bundle.putLong("objectId", followUpAssociateId);
						bundle.putLong("objectRefId", followUpAssociateRefId);
						bundle.putString("objectRefName", followUpAssocaiteObjRefName);
						bundle.putString("associationType", followUpAssociateObjName);
						bundle.putString("actionType", "CompleteFromList");
						bundle.putLong("followUpActivityId", activityId);
						bundle.putString("fragmentName", tagName);
						createNotes.setArguments(bundle);
						// Casting to VelvizaHomePage throws if the context is not one, so the null
						// check below never catches a wrong type.
						VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) context);
						if (velvizaHomePage != null) {
							velvizaHomePage.switchFragment(createNotes, "Complete_List");
						}
					} else if ("Task".equalsIgnoreCase(activityType)) {
						try {
							completeActivityType = activityType;
							// True when any associated object's objectId string equals
							// AppConstants.OBJECT_PROJECTS. If parsing throws, the stack trace is
							// printed and markAsComplete is not called.
							isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), listObject);
							markAsComplete(activityId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Appointment and any other non-Follow-Up type go straight to
						// markAsComplete without a project check.
						completeActivityType = activityType;
						markAsComplete(activityId);
					}
				}
			});
		} catch (JSONException e) {
			Log.d("MyAgendaAdapter", e.getMessage());
			holder.itemTopLeft.setText("");
			holder.itemBottomLeft.setText("");
			holder.ivListRightIcon.setOnClickListener(null);
		}
	}

	/**
	 * When online, a project-associated Task goes to isDependencyTasksCompleted and everything
	 * else goes to updateActivityWithMarkAsComplete. When offline, the snackbar uses this adapter
	 * as its listener, so tapping it calls onMessageClick and retries.
	 */
	private void markAsComplete(long activityId) {
		if (commonUtil.isConnectingToInternet()) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "", false);
			if (isProjectAssociated && "Task".equalsIgnoreCase(completeActivityType)) {
				((MyAgenda) myAgenda).isDependencyTasksCompleted(String.valueOf(activityId), completeActivityType);
			} else {
				((MyAgenda) myAgenda).updateActivityWithMarkAsComplete(String.valueOf(activityId), completeActivityType);
			}
		} else {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "Unable to connect. " + "Try again after enabling the network connection. ", true);
		}
	}

	/**
	 * Returns false for a null task, a missing "associatedObjects" array or no match. It returns
	 * true at the first matching entry.
	 */
	private boolean isAppAssociated(String objectId, JSONObject taskObject) throws JSONException {
		boolean isAppAssociated = false;
		String associateObjectId;
		if (taskObject != null) {
			JSONArray associatedObjects = null;
			if (taskObject.has("associatedObjects")) {
				associatedObjects = taskObject.getJSONArray("associatedObjects");
			}
			if (associatedObjects != null) {
				for (int associateIndex = 0; associateIndex < associatedObjects.length(); associateIndex++) {
					JSONObject associationObject = associatedObjects.getJSONObject(associateIndex);
					associateObjectId = null;
					if (associationObject.has("objectId")) {
						// JSONObject.getString coerces a numeric value to text, so an objectId of
						// 12 compares as "12". An entry without objectId leaves null, which never
						// equals objectId.
						associateObjectId = associationObject.getString("objectId");
					}
					if (objectId.equals(associateObjectId)) {
						isAppAssociated = true;
						break;
					}
				}
			}
		}
		return isAppAssociated;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		ViewHolder holder = new ViewHolder();
		// Every row uses the same layout, and the ViewHolder stored as the tag lets bindView skip
		// repeated findViewById calls.
		View view = LayoutInflater.from(context).inflate(R.layout.my_agenda_row, viewGroup, false);
		holder.itemTopLeft = (TextView)view.findViewById(R.id.activity_name);
		holder.ivListRightIcon = (ImageView)view.findViewById(R.id.complete);
		holder.ivListLeftIcon = (ImageView)view.findViewById(R.id.iv_lefticon);
		holder.itemBottomLeft = (TextView)view.findViewById(R.id.tv_dateandtime);
		holder.itemAssociation = (TextView)view.findViewById(R.id.tv_association);
		holder.llAttendeesContainer = (LinearLayout)view.findViewById(R.id.ll_attendess_layout);
		view.setTag(holder);
		return view;
	}

	/**
	 * Holds one row's child views, found once in newView and reused on each bind.
	 */
	public class ViewHolder {
		TextView itemTopLeft;
		TextView itemBottomLeft;
		TextView itemAssociation;
		ImageView ivListLeftIcon;
		ImageView ivListRightIcon;
		LinearLayout llAttendeesContainer;
	}

	@Override
	public void onMessageClick(Parcelable token, Bundle arguments) {
		markAsComplete(activityId);
	}

}
