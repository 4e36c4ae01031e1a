/*
 * Shown after a phone call; it offers to create a call log, follow-up, event or note tied to the
 * caller. Call details come from the intent extras. For incoming calls, the first contact in the
 * supplied search JSON becomes the object reference. The object type picks a permission map, and
 * its keys decide which options appear in a single-choice dialog. OK finishes this activity and
 * opens CommonActivities with the chosen kind and the call details; Cancel just finishes. If no
 * option is permitted, no dialog is shown.
 */
package com.velviza.callstate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.ContactInformation;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordPage extends Activity {

	Context context = null;
	JSONArray contactDetails = null;
	String durationData, incomingTime, callType, objectId, objectRefId,
			objectRefName, isFrom;

	/**
	 * Only the contact branch changes this flag; for every other object type, notes stay allowed.
	 */
	boolean isNoteCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getResources()
				.getInteger(R.integer.orientation));
		context = this;
		setContentView(R.layout.alert_comments);
		LinearLayout ll_alert_comments = (LinearLayout) findViewById(R.id.ll_alert_comments);
		// The comments layout is hidden, so the screen only serves as the backdrop for the dialog.
		ll_alert_comments.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is read without a null check, so the launching intent has to carry extras.
		// objectId defaults to "0", which matches none of the object types below, and isFrom
		// defaults to "incoming".
		String searchResultData = bundle.getString("contactDetail", "");
		durationData = bundle.getString("durationPeriod");
		incomingTime = bundle.getString("incomingTime");
		callType = bundle.getString("callType");
		objectId = bundle.getString("objectId", "0");
		objectRefId = bundle.getString("objectRefId", "0");
		objectRefName = bundle.getString("objectRefName", "");
		isFrom = bundle.getString("isFrom", "incoming");

		if ("incoming".equals(isFrom) && searchResultData != null
				&& !"".equals(searchResultData)) {
			try {
				JSONObject jsonObject = new JSONObject(searchResultData);
				if (jsonObject.has("data")) {
					contactDetails = jsonObject.getJSONArray("data");
				} else {
					contactDetails = null;
				}
				if (contactDetails != null) {
					JSONObject contactJson = null;
					// Only the first match is used. An empty "data" array throws here and is
					// logged; contactDetails stays set, while objectRefId and objectRefName keep
					// their values from the extras.
					contactJson = contactDetails.getJSONObject(0);
					JSONArray phoneNumberArray = null;
					if (contactJson.has("phoneNumbers")) {
						phoneNumberArray = contactJson
								.getJSONArray("phoneNumbers");
					} else {
						phoneNumberArray = null;
					}
					objectRefId = contactJson.has("contactId") ? contactJson
							.getString("contactId") : "";
					String name = "";
					name = contactJson.has("firstName") ? contactJson
							.getString("firstName") : "";
					// A missing name part becomes an empty string, so a contact with only the
					// first name Ann gets the name "Ann " with a trailing space.
					name = name
							+ " "
							+ (contactJson.has("lastName") ? contactJson
									.getString("lastName") : "");
					objectRefName = name;

					// Switches the object type to contacts, so the contact branch below picks the
					// permission map and the note setting.
					objectId = "" + AppConstants.OBJECT_CONTACTS;
					ContactInformation contactItem = new ContactInformation();

					contactItem.setContactId(objectRefId);
					if (phoneNumberArray != null) {
						JSONObject phoneNumberDetail = null;
						phoneNumberDetail = phoneNumberArray.getJSONObject(0);
						if (!"".equals(phoneNumberDetail.optString(
								"phoneNumber").trim())) {
							contactItem.setPhoneNumber(phoneNumberDetail
									.optString("phoneNumber"));
						}
					}
				}
			} catch (JSONException e) {
				MessageLogger logger = MessageLogger.getLoggerInstance();
				logger.log("CallRecordPage", "onCreate", e.getMessage());
			}
		}
		Map<String, String> permissionMap = null;
		// objectId is compared as text against the numeric constants. Any other value leaves
		// permissionMap null, which yields no options.
		if (("" + AppConstants.OBJECT_CUSTOMERS).equals(objectId)) {
			CustomerConstants customerConstants = CustomerConstants
					.getCustomerConstantsInstance();
			permissionMap = customerConstants.getCollaborationOptionsMap();
		} else if (("" + AppConstants.OBJECT_CONTACTS).equals(objectId)) {
			ContactConstants contactConstants = ContactConstants
					.getContactConstantsInstance();
			isNoteCreate = contactConstants.getIsNoteCreate();
			permissionMap = contactConstants.getCollaborationOptionsMap();
		} else if (("" + AppConstants.OBJECT_LEADS).equals(objectId)) {
			LeadConstants leadConstants = LeadConstants
					.getLeadConstantsInstance();

			permissionMap = leadConstants.getCollaborationOptionsMap();
		} else if (("" + AppConstants.OBJECT_OPPORTUNITIES).equals(objectId)) {
			OpportunityConstants opportunityConstants = OpportunityConstants
					.getOpportunityConstantsInstance();
			permissionMap = opportunityConstants.getCollaborationOptionsMap();
		}
		List<String> permissionList = new ArrayList<String>();
		String key = "";
		if (permissionMap != null && permissionMap.size() > 0) {
			// Both the upper-case and the display form of each key are accepted; other keys and
			// all map values are ignored. Options appear in the map's iteration order, and a map
			// holding both forms of one key adds that label twice.
			for (Map.Entry<String, String> permission : permissionMap.entrySet()) {
				key = permission.getKey();
				if ("CALLLOGS".equals(key) || "Call Logs".equals(key)) {
					permissionList.add("Call Log");
				} else if ("FOLLOWUPS".equals(key) || "Follow Ups".equals(key)) {
					permissionList.add("Follow Up");
				} else if ("CALENDAR".equals(key) || "Calendar".equals(key)) {
					permissionList.add("Event");
				} else if (("NOTES".equals(key) || "Notes".equals(key))
						&& isNoteCreate) {
					permissionList.add("Note");
				}
			}
		}

		String[] activityTypes = new String[permissionList.size()];
		for (int i = 0; i < permissionList.size(); i++) {
			activityTypes[i] = permissionList.get(i);
		}

		if (permissionList.size() > 0) {
			showCreateDialog(context, activityTypes);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	public void showCreateDialog(final Context context, final String[] activityTypes) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Do you want to create");
		// Item 0 starts checked and clicks only move the check. The OK handler reads the checked
		// position from the list view.
		builder.setSingleChoiceItems(activityTypes, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setPositiveButton(
				context.getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Because item 0 is checked from the start, this is the index the user
						// last picked.
						int selectedPosition = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();
						// finish() only schedules this activity to close, so the startActivity
						// call below still runs from it.
						finish();

						Intent intent = new Intent(context,
								CommonActivities.class);

						// Turns the shown label into the value of the "activities" extra; these
						// strings must match the labels added in onCreate.
						if ("Event".equals(activityTypes[selectedPosition])) {
							intent.putExtra("activities", "Event_New");
						} else if ("Call Log"
								.equals(activityTypes[selectedPosition])) {
							intent.putExtra("activities", "CallLog_New");
						} else if ("Follow Up"
								.equals(activityTypes[selectedPosition])) {
							intent.putExtra("activities", "FollowUp_New");
						} else if ("Note".equals(activityTypes[selectedPosition])) {
							intent.putExtra("activities", "Note_New");
						}
						intent.putExtra("objectId", objectId);
						intent.putExtra("objectRefId", objectRefId);
						intent.putExtra("objectRefName", objectRefName);
						// Present only when an incoming-call contact result was parsed above.
						if (contactDetails != null) {
							intent.putExtra("contactDetails",
									contactDetails.toString());
						}
						intent.putExtra("isFrom", isFrom);
						intent.putExtra("callType", callType);
						intent.putExtra("callDuration", durationData);
						intent.putExtra("callTime", incomingTime);
						startActivity(intent);

					}
				});
		builder.setNegativeButton(
				context.getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					// Closes the dialog and this activity without starting anything.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
