/*
 * Supplies the calendar day view with Event objects built from two sources: cursor rows whose
 * "object_data" column holds activity JSON, and a JSON array of work orders. The constructor reads
 * the user's date format, and updateCalendarViewList and updateContext store the sources and
 * context that get reads on each call. get converts each item's start and end into Julian days and
 * minutes after midnight and keeps only items overlapping the requested day range. When built for
 * "Followups", it also schedules a reminder alarm for each open follow-up.
 */
package com.velviza.calendarview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;

import com.velviza.activities.followups.ReminderReceiver;
import com.velviza.velviza.data.DefaultConstants;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Event resource that supplies the calendar day view with events from a
 * cursor of activities and from an array of work orders.
 */
public class CalendarEventsResource implements EventResource {

	/**
	 * Source of activity rows; while null, get returns no activity events.
	 */
	private Cursor cursor;
	/**
	 * Used only to schedule follow-up reminder alarms, so set it with updateContext before get.
	 */
	private Context context;
	/**
	 * Work orders set by the JSONArray overload of updateCalendarViewList; null or empty adds
	 * nothing.
	 */
	private JSONArray workOrderArray;
	/**
	 * Date part of the pattern used to parse activity start and end dates, read once at
	 * construction.
	 */
	private String userDateFormat;
	/**
	 * When equal to "Followups", titles come from the associated object and description, and
	 * reminders are scheduled.
	 */
	private String isFrom;
	/*
	 * Calendar Events Resource constructor to show the events in calendar day
	 * view.
	 */
	public CalendarEventsResource(String isFromObj) {
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		userDateFormat = defaultConstants.getUserData().getDateFormat();
		isFrom = isFromObj;
	}

	/**
	 * Convert a Date to its Julian Day.
	 * 
	 * @return the corresponding Julian Day.
	 * @hide
	 */
	private int convertToJulian(Date date) {
		// Switching to the device time zone fills gmtoff, which is added to the UTC millis before
		// days are counted, so the Julian day is the local date.
		Time time = new Time();
		time.switchTimezone(Time.getCurrentTimezone());
		return Time.getJulianDay(date.getTime(), time.gmtoff);
	}

	/**
	 * Update the calendarList with a cursor of event objects.
	 * 
	 * @Cursor List of events.
	 */
	public void updateCalendarViewList(Cursor cursor) {
		this.cursor = cursor;
	}

	public void updateCalendarViewList(JSONArray array) {
		workOrderArray = array;
	}

	/**
	 * Update the context...
	 * 
	 * @Object Context.
	 */
	public void updateContext(Context context) {
		this.context = context;
	}

	/**
	 * @See {link EventResource#get}
	 * @Object Int start/end date and number of days.
	 */
	@Override
	public List<Event> get(int startDay, int days,
			Predicate continueLoading) {
		final List<Event> events = Lists.newArrayList();
		final Cursor cursorList = cursor;
		JSONArray wrkOrderArray = workOrderArray;
		if (cursorList != null) {
			if (cursorList.getCount() > 0) {
				// Reading starts from the first row on every call, so repeated get calls reread
				// the whole cursor.
				cursorList.moveToFirst();
				do {
					// Try to fetch the object data from cursor and store it in event object.
					String calString = cursorList.getString(cursorList
							.getColumnIndex("object_data"));
					JSONObject eventObject;
					try {
						eventObject = new JSONObject(calString);
						String allDayEvent = eventObject.optString("allDayEvent");
						String startDate = eventObject.optString("startDate");
						String endDate = eventObject.optString("endDate");
						// The pattern is the user format followed by a 12-hour time with an AM/PM
						// marker. A string that does not fit throws ParseException, which is
						// caught below and skips only this row.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								userDateFormat + " hh:mm aa");
						Date startedDate = simpleDateFormat.parse(startDate);
						Date end = simpleDateFormat.parse(endDate);
						Event event = new Event();
						event.setId(eventObject.optLong("activityId"));
						// Outside follow-ups the title is the "subject" value when that key
						// exists, even if it is empty, and otherwise the description.
						String subject = "";
						// Showed description in case of subject is null for followups.
						if(eventObject.has("subject")){
							subject = eventObject.optString("subject");
						}else{
							subject = eventObject.optString("description");
						}
						if("Followups".equals(isFrom)){
							String description = eventObject.optString("description");
							String objectRefName = null;
							String objectName = null;
							long objectId = 0;
							long objectRefId = 0;
							int activityId = eventObject.optInt("activityId");
							JSONArray reminderArray = eventObject.optJSONArray("reminders");
							JSONArray associatedObjects = eventObject.optJSONArray("associatedObjects");
							// Only the first associated object supplies the reference name and ids
							// used in the title and the reminder extras. Without one, they stay
							// null and 0.
							if(associatedObjects != null && associatedObjects.length() > 0){
								JSONObject associtationObject = associatedObjects.getJSONObject(0);
								objectRefName = associtationObject.optString("objectRefName");
								objectId = associtationObject.optLong("objectId");
								objectName = associtationObject.optString("objectName");
								objectRefId = associtationObject.optLong("objectRefId");
							}
							/*
							 * Set the reminder for the followups.
							 */
							if(!"Completed".equals(eventObject.optString("statusName"))){
								// Reached only for follow-ups whose status is not "Completed".
								// Only the first reminder is used, and its time is parsed as
								// 24-hour "yyyy-MM-dd HH:mm:ss".
								if(reminderArray != null && reminderArray.length() != 0){
									JSONObject reminderObject = reminderArray.optJSONObject(0);
									String reminderTime = reminderObject.optString("reminderTime");
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Calendar calendar = Calendar.getInstance();  
									calendar.setTime(sdf.parse(reminderTime));
									long reminderMills = calendar .getTimeInMillis();
									long currentTimeMills = System.currentTimeMillis();
									// Reminder times already in the past get no alarm.
									if(currentTimeMills <= reminderMills){
										Intent myIntent = new Intent(context, ReminderReceiver.class);
										myIntent.putExtra("EventContent", description);
										myIntent.putExtra("notificationId", activityId);
										myIntent.putExtra("objectId", objectId);
										myIntent.putExtra("objectRefId", objectRefId);
										myIntent.putExtra("objectName", objectName);
										myIntent.putExtra("objectRefName", objectRefName);
										// Using the activity id as the request code with
										// FLAG_UPDATE_CURRENT gives one pending intent per
										// follow-up. Each get call refreshes its extras, and
										// AlarmManager.set replaces that follow-up's earlier alarm
										// instead of adding another.
										PendingIntent pendingIntent = PendingIntent.getBroadcast(context, activityId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
										if (context != null) {
											AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
											alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
										}
									}
								}
							}
							// Markup is stripped from a non-blank description before it goes into
							// the title.
							if(!"".equals(description.trim()))
								description = Html.fromHtml(description).toString();
							String eventTitle = "";
							// Reference names longer than 10 characters are cut: "Project Phoenix"
							// with description "call" becomes "Project Ph... - call". With an
							// empty description the full reference name alone is the title, and
							// with no associated object the title stays empty.
							if (!"".equals(description) && objectRefName != null && objectRefName.length() > 10) {
								eventTitle = objectRefName.substring(0, 10);
								eventTitle += "... - "+description;
							} else if (!"".equals(description) && objectRefName != null) {
								eventTitle = objectRefName + " - "+ description;
							} else if (objectRefName != null) {
								eventTitle = objectRefName;
							}
							event.setTitle(eventTitle);
							
						} else {
							event.setTitle(subject);
						}
						event.setAllDay("Y".equals(allDayEvent) ? true : false);
						// The full event JSON is kept as the organizer, and the cursor row
						// position is stored as the self-attendee status.
						event.setOrganizer(eventObject.toString());
						event.setSelfAttendeeStatus(cursorList.getPosition());

						// Check start and end date are not null, because of
						// end date is optional.
						int startDay1 = 0;
						int endDay1 = 0;
						if (startedDate != null) {
							startDay1 = convertToJulian(startedDate);
							event.setStartDay(startDay1);
							Calendar calendar = Calendar
									.getInstance(Locale.getDefault());
							calendar.setTimeInMillis(startedDate.getTime());
							int startHour = calendar.get(Calendar.HOUR_OF_DAY);
							int startMin = calendar.get(Calendar.MINUTE);
							// Minutes after local midnight; 14:30 gives 870.
							int startTime = (startHour * 60) + startMin;
							event.setStartTime(startTime);
							event.setStartMillis(startedDate.getTime());
						}
						if (end != null) {
							endDay1 = convertToJulian(end);
							event.setEndDay(endDay1);

							Calendar calendar = Calendar
									.getInstance(Locale.getDefault());
							calendar.setTimeInMillis(end.getTime());
							int endHour = calendar.get(Calendar.HOUR_OF_DAY);
							int endMin = calendar.get(Calendar.MINUTE);
							int endTime = (endHour * 60) + endMin;
							event.setEndTime(endTime);
							event.setEndMillis(end.getTime());
						}
						// ARGB colour with alpha 0x80, a half-transparent blue, applied to every
						// event.
						event.setColor(Color.parseColor("#800000FF"));

						// Overlap test on Julian days: with startDay 100 and days 7 the window is
						// 100 to 106. An event from day 99 to 101 is kept, while one starting on
						// day 107 is dropped.
						if ((startDay1 < startDay + days && endDay1 >= startDay)
								&& (startedDate != null && end != null)) {
							events.add(event);
						}
					} catch (JSONException  | ParseException | IllegalArgumentException e) {
						// The failing row is logged and skipped, and the loop continues with the
						// next row.
						Log.d("CalendarEventResoure", e.getMessage());
					}

				} while (cursorList.moveToNext());
			}
		}
		
		if (wrkOrderArray != null && wrkOrderArray.length() > 0) {
			for (int index = 0; index < wrkOrderArray.length(); index++) {
				try {
					JSONObject eventObject = wrkOrderArray.optJSONObject(index);
					String startDate = eventObject
							.optString("startServiceTime");
					String endDate = eventObject.optString("endServiceTime");
					// Work orders use a fixed pattern instead of the user format: abbreviated day
					// name, abbreviated month name, day, year and a 12-hour time with AM/PM, all
					// parsed in the default locale.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"EEE, MMM d, yyyy hh:mm a");
					Date startedDate = simpleDateFormat.parse(startDate);
					Date end = simpleDateFormat.parse(endDate);
					Event event = new Event();
					event.setId(eventObject.optLong("jobId"));
					String subject = "";
					// The title is the job number, followed by "- " and the customer name when
					// both are present; "1042" and "X" give "1042- X". Without a job number the
					// title is empty even if a customer name exists.
					if (eventObject.has("jobNumber")) {
						subject = eventObject.optString("jobNumber");
						if (eventObject.has("customerName")) {
							subject += "- "
									+ eventObject.optString("customerName");
						}
					}
					event.setTitle(subject);
					event.setAllDay(false);
					event.setOrganizer(eventObject.toString());
					// The array index takes the self-attendee status slot, as the cursor position
					// does for activity rows.
					event.setSelfAttendeeStatus(index);

					// Check start and end date are not null, because of
					// end date is optional.
					int startDay1 = 0;
					int endDay1 = 0;
					if (startedDate != null) {
						startDay1 = convertToJulian(startedDate);
						event.setStartDay(startDay1);
						Calendar calendar = Calendar.getInstance(Locale
								.getDefault());
						calendar.setTimeInMillis(startedDate.getTime());
						int startHour = calendar.get(Calendar.HOUR_OF_DAY);
						int startMin = calendar.get(Calendar.MINUTE);
						int startTime = startHour * 60 + startMin;
						event.setStartTime(startTime);
						event.setStartMillis(startedDate.getTime());
					}
					if (end != null) {
						endDay1 = convertToJulian(end);
						event.setEndDay(endDay1);

						Calendar calendar = Calendar.getInstance(Locale
								.getDefault());
						calendar.setTimeInMillis(end.getTime());
						int endHour = calendar.get(Calendar.HOUR_OF_DAY);
						int endMin = calendar.get(Calendar.MINUTE);
						int endTime = (endHour * 60) + endMin;
						event.setEndTime(endTime);
						event.setEndMillis(end.getTime());
					}
					event.setColor(Color.parseColor("#800000FF"));

					if ((startDay1 < startDay + days && endDay1 >= startDay)
							&& (startedDate != null && end != null)) {
						events.add(event);
					}
				} catch (ParseException | IllegalArgumentException e) {
					// Only this work order is skipped, and the loop moves to the next index.
					Log.d("CalendarEventResoure", e.getMessage());
				}
			}
		}
		return events;
	}

	@Override
	public int getEventAccessLevel(Event event) {
		// Every event gets access level 0.
		return 0;
	}

}
