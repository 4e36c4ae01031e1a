/*
 * Turns the raw JSON of an activity record (follow-up, task, call log or note) into display values
 * on an ObjectViewData, after the base class has filled the standard ones. The field is recognised
 * by its tagName, taken from listFields or else from the first attribute. For several tags,
 * attributeId and referObjectId also decide the branch; referObjectId says which activity type the
 * record is. Each branch reads its own keys from activityDetail, formats them and calls setValue
 * or setValueArray on the view, and the boolean result reports which branches handled the field.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.velviza.ViewActivityObject;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the View Page value details for Followup, Task, Callog
 * and Notes.
 */
public class ActivityViewPage extends LoadIndexObject {

	/**
	 * Passes every argument unchanged to LoadIndexObject; this subclass only overrides the
	 * field-detail step.
	 */
	public ActivityViewPage(Context context, Bundle bundle,
			ProgressBar progressBar, ListView fieldList,
			ViewActivityObject viewObject) {

		super(context, bundle, progressBar, fieldList, viewObject);

	}

	@Override
	protected boolean setStandardFieldDetails(ObjectViewData view,
			JSONObject listFields, JSONArray attributes,
			JSONObject activityDetail, String from, long referObjectId) {

		// The base implementation runs first, so any value a branch below sets replaces what it
		// put on the view; its own return value is discarded.
		super.setStandardFieldDetails(view, listFields, attributes,
				activityDetail, from, referObjectId);

		String tagName = "";
		String attributeId = "";
		boolean editable = false;
		if (listFields != null) {
			tagName = listFields.optString("tagName");
			attributeId = listFields.optString("attributeId");
		}
		// When listFields gives no tagName, the first entry of attributes supplies it. attributeId
		// stays empty in that case, so neither attributeId-based duration branch can match.
		if ("".equals(tagName)) {
			if (attributes != null && attributes.length() > 0) {
				JSONObject viewField = attributes.optJSONObject(0);
				tagName = viewField.optString("tagName");

			}
		}
		try {
			view.getValue();
			if (("assignedToList".equals(tagName) && activityDetail
					.has("assigneeDetails"))
					|| ("associatedWithList".equals(tagName) && (activityDetail
							.has("associatedObjects") || activityDetail
							.has("associations")))
					// For FollowUp app in general
					|| (AppConstants.ACTIVITY_FOLLOWUP.longValue() == referObjectId
							&& "appName".equals(tagName) && activityDetail
								.has("associatedObjects"))) {
				// associatedObjects is used for associatedWithList or the follow-up appName tag,
				// and associations only for a note record. assigneeDetails is used for everything
				// else, including associatedWithList on a non-note record that carries only
				// associations.
				JSONArray assignedTo = null;
				if (("associatedWithList".equals(tagName) && activityDetail
						.has("associatedObjects"))
						|| (AppConstants.ACTIVITY_FOLLOWUP.longValue() == referObjectId
								&& "appName".equals(tagName) && activityDetail
									.has("associatedObjects"))) {
					assignedTo = activityDetail.optJSONArray("associatedObjects");
				}
                else if ((AppConstants.ACTIVITY_NOTE.longValue() == referObjectId) && "associatedWithList".equals(tagName) && activityDetail.has("associations")) {
                    assignedTo = activityDetail.optJSONArray("associations");
                }
                else {
					assignedTo = activityDetail.optJSONArray("assigneeDetails");
				}

				// An empty or absent array leaves the view untouched, but the field is still
				// flagged true. objectRefName is the key read from each element, and the inherited
				// objectRefId and isFrom are attached for the attendee/associate action.
				if (assignedTo != null && assignedTo.length() > 0) {
					view.setValueArray(assignedTo);
					view.setValueKey("objectRefName");
					view.setActionType("AttendeeAndAssociate");
					view.setAssociationObjectRefId(objectRefId);
					view.setColumn(isFrom);
				}
				editable = true;
			} else if ("dependency".equals(tagName)
					&& activityDetail.has("dependees")) {
				JSONArray tagId = activityDetail.optJSONArray("dependees");
				if (tagId != null && tagId.length() > 0) {
					view.setValueArray(tagId);
					view.setValueKey("taskName");
					view.setActionType("AttendeeAndAssociate");
				}
				editable = true;

			} else if ("duration".equals(tagName)
					&& ("task_actual_duration_attr")
							.equals(attributeId)) {
				JSONArray workLogs;
                if (activityDetail.has("workLogs")) {
                    workLogs = activityDetail.getJSONArray("workLogs");
                } else {
                    workLogs = null;
                }
                // The numberOfHours values of all work logs are summed, and the total is treated
                // as minutes; entries without the key add 0. Example: logs of 90 and 45 give 135,
                // so hour = 2 and minute = 15, shown as 2 hour(s) 15 minute(s); no logs give 0
                // hour(s) 0 minute(s).
                double durationMin = 0;
                if (workLogs != null && workLogs.length() != 0) {
                    for (int i = 0; i < workLogs.length(); i++) {
                        JSONObject workLog = workLogs.getJSONObject(i);
                        durationMin = durationMin + (workLog.has("numberOfHours") ? workLog.getDouble("numberOfHours") : 0);
                    }
                }
                int hour = (int) (durationMin / 60);
                int minute = (int) (durationMin % 60);
                String duration = hour
                        + " hour(s) "
                        + minute
                        + " minute(s)";

                String durationActualValue = duration.trim();
                view.setValue(durationActualValue);


                editable = true;
            } else if (AppConstants.ACTIVITY_TASK.equals(referObjectId)
                    && "duration".equals(tagName)
                    && ("task_estimated_duration_attr").equals(attributeId)) {

                // The estimate is read as a minute count. A missing key, blank text or JSON null
                // all become 0; isNull catches a null value that would not parse as a number.
                // Example: 75 gives 1 hour(s) 15 minute(s), and fractions are cut off, so 59.9
                // gives 0 hour(s) 59 minute(s).
                String durationMin = "";
                if (activityDetail.has("duration")) {
                    durationMin = activityDetail.optString("duration");
                }
                if ("".equals(durationMin.trim()) || activityDetail.isNull("duration")) {
                    durationMin = "0";
                }
                int hour = (int) (Double.parseDouble(durationMin) / 60);
                int minute = (int) (Double.parseDouble(durationMin) % 60);
                String duration = hour
                        + " hour(s) "
                        + minute
                        + " minute(s)";

                String durationEstValue = duration.trim();
                view.setValue(durationEstValue);
                editable = true;
            } else if ("duration".equals(tagName)
                    && AppConstants.ACTIVITY_CALLLOG.equals(referObjectId)) {
                // Call log durations are shown as stored, followed by a space and
                // durationTypeName. A blank value or the literal text null sets nothing, and this
                // branch never flags the field.
                String durationActualValue;
                if (activityDetail.has("duration")) {
                    durationActualValue = activityDetail.getString("duration");
                } else {
                    durationActualValue = "";
                }

                String durationUnit = "";
                if (activityDetail.has("durationTypeName")) {
                    durationUnit = activityDetail
                            .getString("durationTypeName");
                }

                if (!"".equals(durationActualValue.trim()) && !"null".equalsIgnoreCase(durationActualValue.trim())) {
                    durationActualValue = durationActualValue + " "
                            + durationUnit;
                    view.setValue(durationActualValue);
                }
            } else if ("startTimeHour".equals(tagName)) {
                String hours;
                if (activityDetail.has("startTimeHour")) {
                    hours = activityDetail.getString("startTimeHour");
                } else {
                    hours = "";
                }
                String minutes;
                if (activityDetail.has("startTimeMinute")) {
                    minutes = activityDetail
                            .getString("startTimeMinute");
                } else {
                    minutes = "";
                }
                String meridian = "";
                if (activityDetail.has("startTimeMeridian")) {
                    meridian = activityDetail
                            .getString("startTimeMeridian");
                }

                // The 00 pattern pads to two digits: hours 9, minutes 5 and meridian 1 give 09:05
                // PM, and meridian 0 gives AM. Any other meridian text is kept as it is, and a
                // missing part leaves an empty slot, so no hour yields :05 PM.
                NumberFormat formatter = new DecimalFormat("00");

                if (!"".equals(hours)) {
                    hours = formatter.format(Double.parseDouble(hours));
                }
                if (!"".equals(minutes)) {
                    minutes = formatter.format(Double.parseDouble(minutes));
                }
                if ("1".equals(meridian)) {
                    meridian = "PM";
                } else if ("0".equals(meridian)) {
                    meridian = "AM";
                }
                String startTime = hours + ":" + minutes + " " + meridian;
                view.setValue(startTime);

                editable = true;
            } else if ("startDate".equals(tagName)) {
                String startDate;
                if (activityDetail.has("startDate")) {
                    startDate = activityDetail
                            .optString("startDate");
                } else {
                    startDate = "";
                }

                // For call logs only the text before the first space is kept, so a date followed
                // by a time keeps just the date. A value without a space, or an empty one, is kept
                // whole.
                if (AppConstants.ACTIVITY_CALLLOG.equals(referObjectId)) {
                    String[] dateTime = startDate.split(" ");
                    startDate = dateTime[0];

                    view.setValue(startDate);
                } else {
                    view.setValue(startDate);
                }
                editable = true;
            } else if ("allDayEvent".equals(tagName)
                    || "isBillable".equals(tagName)) {
                // Only the exact text Y shows Yes; a missing key or any other value shows No, and
                // the field is not flagged.
                if ("Y".equals(activityDetail.optString(tagName))) {
                    view.setValue("Yes");
                } else {
                    view.setValue("No");
                }
            } else if ("followupDate".equals(tagName)) {
                // The follow-up date is read from startDate and cut at the first space; when it is
                // empty nothing is set and the flag stays false.
                String startDate = activityDetail.optString("startDate");
                if (startDate != null && !"".equals(startDate)) {
                    String[] dateTime = startDate.split(" ");
                    startDate = dateTime[0];
                    view.setValue(startDate);
                    editable = true;
                }
            } else if ("followupRemindar".equals(tagName)) {
                // Only the first reminder is shown, its reminderTime converted from yyyy-MM-dd
                // HH:mm:ss into the user's date format plus a 12-hour time with AM/PM.
                JSONArray reminders = activityDetail.optJSONArray("reminders");
                if (reminders != null && reminders.length() != 0) {
                    JSONObject reminder = reminders.optJSONObject(0);
                    String reminderDate = reminder.optString("reminderTime");
                    reminderDate = AppUtil.getDateFormat(reminderDate, "yyyy-MM-dd HH:mm:ss", defaultConstants.getUserData().getDateFormat() + " hh:mm a");
                    view.setValue(reminderDate);
                    editable = true;
                }
            }

        } catch (JSONException exception) {
            // A JSONException from a get call ends processing early and is only logged; the method
            // still returns the flag.
            Log.d("ActivityViewPage", "setStandardFieldDetails : "
                    + exception.getLocalizedMessage());

        }
        // True for the assignee/association, dependency, both minute-based duration, start time
        // and start date branches, and for follow-up date and reminder when a value was set; false
        // in every other case.
        return editable;
    }
}
