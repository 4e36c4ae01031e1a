package com.velviza.apputil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
	private static Context context;

	private Dialog dialog = null;

	private MessageLogger logger;

	private DefaultConstants defaultConstants;

	private Long objectId;

	private String selectedObjectId;

	private String selectedObjectRefId;

	private boolean isFromOtherApp = false;

	public List<Long> implementedObjects;

	/**
	 * <p>
	 * on call button clicked
	 * </p>
	 *
	 * @param phoneNumber   : holds phone number
	 * @param objectId      : holds from ObjectId
	 * @param objectRefId   : holds from object refId
	 * @param objectRefName : holds from object ref name
	 * @param context       : holds component context
	 */
	public void outgoingDiallerPad(String phoneNumber, long objectId, long objectRefId, String objectRefName, Context context) {
		// Everything but digits and plus signs is stripped, e.g. "(555) 123-4567" becomes
		// "5551234567", before it is stored and used in the tel: URI.
		phoneNumber = AppCommonUtil.replaceAllCharacters(phoneNumber, "[^0-9+]", "");
		// The source object details are stored in the shared constants before dialling so they are
		// available after the dialler returns.
		defaultConstants.setFromObjectId(String.valueOf(objectId));
		defaultConstants.setFromObjectRefId(String.valueOf(objectRefId));
		defaultConstants.setFromObjectRefName(objectRefName);
		defaultConstants.setPhoneNumber(phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			context.startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
			logger.log("App Common Util", "Out Going Dialler Pad", ex.getMessage());
		}
	}

	/**
	 * <p>
	 * This method is called to know the connection status of Android Mobile.
	 * </p>
	 *
	 * @return boolean : true when the mobile is connected to internet.
	 */
	public boolean isConnectingToInternet() {
		return isConnectingToInternet(context);
	}

	/**
	 * <p>
	 * This method is called to know the connection status of Android Mobile.
	 * </p>
	 *
	 * @return boolean : true when the mobile is connected to internet.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Any one interface in CONNECTED state counts as online; null manager or no networks
			// gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/**
	 * <p>
	 * To show the network connection error
	 * </p>
	 */
	public void showConfirmation(View view) {
		// Casts the static context to Activity, so the context last set must be an Activity.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, null, "", false);
		AlertDialogUtil alert = AlertDialogUtil.getInstance(context);
		alert.alertDialogBuilder(context, "Info",
				"Unable to connect. Try again after enabling the network connection. ", 2, this, "NetworkError", 1, view);

	}

	/**
	 * <p>
	 * check for current login user session validation
	 * </p>
	 *
	 * @param context : holds component context
	 */
	public void checkSession(Context context) {

		// A missing session key schedules SignIn to open about 200 ms from now through
		// AlarmManager and then kills the process, so SignIn starts in a fresh process with
		// cleared static state; nothing after this line runs when the key is null.
		if (VelvizaGlobalConfigData.sessionKey == null) {
			Intent launchNewIntent = new Intent(context, SignIn.class);
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					launchNewIntent, 0);
			AlarmManager mgr = (AlarmManager) context.getSystemService(
					Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
			System.exit(2);
		}

	}

	/**
	 * <p>
	 * This method is called to display Is email is viewed or not
	 * </p>
	 *
	 * @param emailListArray : holds Email information
	 * @param employeeId     : holds Employee Id
	 * @return boolean : true when the email viewed
	 */

	public boolean isEmailRead(JSONArray emailListArray,
	                           String employeeId) {
		boolean isRead = true;
		if (emailListArray != null) {
			for (int emailIndex = 0; emailIndex < emailListArray.length(); emailIndex++) {

				JSONObject emailObject = emailListArray.optJSONObject(emailIndex);

				String objectRefId = emailObject.optString("objectRefId");
				String isReadStatus = emailObject.optString("readStatus");

				// A single "Unread" entry for this employee marks the whole list unread; a null or
				// empty array counts as read.
				if (employeeId.equals(objectRefId) && "Unread".equals(isReadStatus)) {
					isRead = false;
				}
			}
		}
		return isRead;
	}

	/**
	 * To show alert Dailog for Call or SMS
	 *
	 * @param phoneNumber   : holds phone number
	 * @param objectId      : holds from ObjectId
	 * @param objectRefId   : holds from object refId
	 * @param objectRefName : holds from object ref name
	 * @param context       : holds component context
	 */
	public void alertSMSOrCall(final boolean hasCallPrivilege, final String phoneNumber, final long objectId,
	                           final long objectRefId, final String objectRefName, final Context context) {
		// The static context is replaced here and is used by later instance and static helpers,
		// such as showToast and setFocusToField.
		AppCommonUtil.context = context;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		View promptsView = LayoutInflater.from(context).inflate(
				R.layout.alert_callorsms, null);

		alertDialogBuilder.setView(promptsView);
		dialog = alertDialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);

		TextView tv_title = (TextView) promptsView.findViewById(R.id.alert_title);
		final TextView tv_sms = (TextView) promptsView.findViewById(R.id.tv_sms);
		final TextView tv_callLog = (TextView) promptsView.findViewById(R.id.tv_calllog);

		tv_title.setTypeface(null, Typeface.BOLD);

		tv_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent intent = new Intent(context, SendingSMS.class);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("objectId", objectId);
				intent.putExtra("objectRefId", objectRefId);
				intent.putExtra("objectRefName", objectRefName);
				context.startActivity(intent);
			}
		});

		tv_callLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (hasCallPrivilege) {
					defaultConstants.setCallType("isFromVelviza");
					outgoingDiallerPad(phoneNumber, objectId, objectRefId, objectRefName, context);
				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Method To Show Toast Message
	 *
	 * @param toastMessage : holds toast message
	 */
	public void showToast(String toastMessage) {
		// Only the empty string is skipped; a null message is still passed to Toast.
		if (!"".equals(toastMessage)) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Method To Set DP based on screen size
	 *
	 * @param context       : holds application context
	 * @param convertValue: holds the value to convert
	 */
	public float convertDpValueToPx(Context context, float convertValue) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, convertValue, metrics);

		return pixels;
	}

	/**
	 * To get Date
	 *
	 * @param date : holds date
	 */
	public java.util.Date getFormatedDate(String date) throws ParseException {
		// Expects text like "Jan 5, 2020 3:7:9 PM"; the single-letter fields accept one or more
		// digits, and the default locale is used for month and AM/PM names.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:m:s a");
		Date d = formatter.parse(date);
		return d;

	}

	/**
	 * Method To check Date
	 *
	 * @param type    : holds Date Format
	 * @param dateFrom : holds from date in String
	 * @param dateTo   : holds To date
	 * @param name : holds Name
	 * @return boolean: income DateFrom Can't be greaterThan DateTo
	 */

	public boolean isValidDate(String type, String dateFrom, String dateTo, String name) {

		SimpleDateFormat formater = new SimpleDateFormat(type);
		try {
			// Empty dates are treated as valid; an unparsable date is logged and also returns
			// true, so only a parsed end date earlier than the start fails.
			if (!"".equals(dateFrom) && !"".equals(dateTo)) {
				Date startdate = formater.parse(dateFrom);
				Date enddate = formater.parse(dateTo);

				// Equal dates pass; only a strictly earlier end date shows the alert.
				if (enddate.before(startdate)) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Mandatory", name + ": To date should not be less than From date.", 1, null, null, 0, null);
					return false;
				}
			}
		} catch (ParseException e) {
			logger.log("AppCommonUtil", "compareDate", e.getMessage());
		}
		return true;
	}

	/**
	 * To update associate and assignees view
	 *
	 * @param tagsContainer container in which again need to add associates and assignees
	 * @param addedList     : list of associates and assignees which not removed from view
	 * @param removedList   : list of assignees which removed from view
	 */
	public void updateTagsView(final ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList) {
		updateTagsView(tagsContainer, addedList, removedList, null, "Tags");
	}

	/**
	 * To update associate and assignees view
	 *
	 * @param tagsContainer : container in which again need to add associates and assignees
	 * @param addedList     : list of associates and assignees which not removed from view
	 * @param removedList   : list of assignees which removed from view
	 * @param isFrom        : Name of the entity,
	 *                      for that entity we need to updated associates / Assignees
	 */
	public void updateTagsView(final ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList,
	                           OnTagRemoved ontagRemoved, String isFrom) {
		for (int addedIndex = 0; addedIndex < addedList.size(); addedIndex++) {
			DropDown tag = addedList.get(addedIndex);

			// Chips are found by the tag id set on their root in getTagsView, so an id already
			// shown only gets its text refreshed instead of a duplicate chip.
			View tagView = tagsContainer.findViewWithTag(tag.getId());
			if (tagView == null) {
				tagView = getTagsView(tagsContainer, tag, removedList, addedList, ontagRemoved, isFrom);
				// New chips are inserted before the container's last child, so that child always
				// stays last; the container must already have at least one child or the index is
				// -1.
				tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
			} else {
				TextView text = (TextView) tagView.findViewById(R.id.text);
				if (text != null) {
					String name = tag.getName();
					text.setTag(tag);
					text.setText(name);
				}
			}
		}
		// Removal is done after adding, so an id present in both the added list and the removed
		// map ends up without a chip.
		for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
			DropDown tag = e.getValue();
			View tagView = tagsContainer.findViewWithTag(tag.getId());
			if (tagView != null) {
				tagsContainer.removeView(tagView);
			}

		}
	}

	/**
	 * To get Associate view
	 *
	 * @param tagsContainer : container in which again need to add associates and assignees
	 * @param tag           : tag, for which view need to be created
	 * @param removedList   : list of assignees and associates which removed from view
	 * @param addedList     : list of assignees and associates which not removed from view
	 * @param isFrom        : Name of the entity,
	 *                      for that entity we need to updated associates / Assignees
	 * @return view
	 */
	public View getTagsView(final ViewGroup tagsContainer, DropDown tag, Map<String, DropDown> removedList,
	                        List<DropDown> addedList, OnTagRemoved ontagRemoved, String isFrom) {
		final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
		ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
		TextView text = (TextView) container.findViewById(R.id.text);
		ImageView delete = (ImageView) container.findViewById(R.id.remove);
		appIcon.setVisibility(View.GONE);
		container.setTag(tag.getId());

		text.setTag(tag);
		text.setText(tag.getName());
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, tagsContainer);
				AppCommonUtil.setFocusToField(tagsContainer);
				tagsContainer.removeView(container);
				// Removing a chip unchecks the tag, drops it from the added list and records it in
				// the removed map keyed by id, so a later updateTagsView keeps it off screen.
				tag.setChecked(false);

				if (addedList != null) {
					if (addedList.contains(tag)) {
						addedList.remove(tag);
					}
				}
				if (removedList != null) {
					removedList.put(tag.getId(), tag);
				}
				if (ontagRemoved != null) {
					ontagRemoved.onRemoveTag(isFrom, null);
				}
			}
		});

		return container;
	}

	/**
	 * To populate tags(associates and assignees) on edit activity
	 *
	 * @param tagsArray     : associate array received from server
	 * @param tagsContainer : container in which again need to add associates and assignees
	 * @param addedList     : list of associates and assignees which not removed from view
	 * @param removedList   : list of assignees which removed from view
	 */
	public void populateTagsData(JSONArray tagsArray, ViewGroup tagsContainer, List<DropDown> addedList, Map<String, DropDown> removedList) {

		View view;
		if (tagsArray != null) {
			for (int i = 0; i < tagsArray.length(); i++) {

				JSONObject objectsJson = tagsArray.optJSONObject(i);

				String labelId = objectsJson.optString("labelId");

				DropDown editObject = new DropDown();
				editObject.setName(objectsJson.optString("labelName"));
				editObject.setTypeCode(objectsJson.optString("objectLabelId"));
				editObject.setId(labelId);
				editObject.setChecked(true);

				// Each tag from the server is added as already checked; no duplicate check is
				// made, so a repeated labelId gives two chips with the same tag.
				addedList.add(editObject);
				view = getTagsView(tagsContainer, editObject, removedList, addedList, null, "Tags");
				tagsContainer.addView(view, tagsContainer.getChildCount() - 1);
			}

		}
	}

	/**
	 * To get empty data
	 *
	 * @param dropDownData : list which has all the dropDown values
	 * @param text
	 */
	public static void getEmptyData(List<DropDown> dropDownData, String text) {
		DropDown dropDown = new DropDown();
		dropDown.setName(text);
		dropDownData.add(dropDown);
	}

	/**
	 * To update activity as mark as complete
	 *
	 * @param activityId  : id of activity which need to update mark as complete
	 * @param objectId    : holds objectId
	 * @param objectRefId : holds objectRefId
	 * @param callback    : instance of onHttpResponse to callback after task execution
	 */
	public void markAsComplete(String activityId, String objectId, String objectRefId, OnHttpResponse callback) {

		ConnectionList params = new ConnectionList();

		params.add(new VelvizaNameValuePair("objectId", objectId));
		params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		params.add(new VelvizaNameValuePair("followUpActivityId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(AppCommonUtil.context, "dao/activities?a=completeFollowUpActivity", params, callback, "post", "markAsComplete",
				false);
	}

	/**
	 * To update associates and assignees
	 *
	 * @param context               : holds component Context
	 * @param dropDownObj           : dropdown
	 * @param view                  : view in which need to add assignees and associates
	 * @param imageResource         : resource of image
	 * @param create                : to check whether need to add view to imageview or not
	 * @param onRemoveObject        : instance of onUpdateAssociate/onTagRemoved
	 * @param isFrom                : name of the entity,
	 *                              for that entity we need to updated associates / Assignees
	 * @param onSettingUpdated
	 * @param isSettingsUpdated
	 * @param rowId                 : expense row for which the attendees count is recalculated
	 * @param addAttendeesContainer : container holding the attendees count
	 */
	public void updateAttendeesAndAssociations(Context context, final DropDown dropDownObj, final ViewGroup view,
	                                           int imageResource, boolean create, final Object onRemoveObject, final String isFrom,
	                                           OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated, boolean isFromOtherApp, String rowId,
	                                           LinearLayout addAttendeesContainer) {
		this.isFromOtherApp = isFromOtherApp;
		ExpenseAttendees expenseAttendees = new ExpenseAttendees();
		if (dropDownObj != null) {
			final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);

			ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
			TextView text = (TextView) container.findViewById(R.id.text);
			ImageView delete = (ImageView) container.findViewById(R.id.remove);
			text.setTextColor(Color.BLACK);
			if (imageResource != 0) {
				appIcon.setImageResource(imageResource);
			} else {
				appIcon.setVisibility(View.GONE);
			}
			if (!create) {
				delete.setVisibility(View.GONE);
			}
			// The link setup is skipped only when a removable chip is being created outside email
			// association; read-only chips and all email association chips may become links.
			if (!(create && (!"email_Association".equals(isFrom)))) {
				String objectId = null;
				if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
					objectId = dropDownObj.getDependentId();
				} else if (!"email_Association".equals(isFrom)) {
					objectId = dropDownObj.getDependentId();
				}
				// Only dependents whose object id parses as a long and is listed in
				// implementedObjects, and that carry a non-empty id, become clickable links; a
				// non-numeric dependent id throws NumberFormatException here, and
				// implementedObjects must be set before this runs.
				if (objectId != null && !"".equals(objectId) && implementedObjects.contains(Long.parseLong(objectId)) && (dropDownObj.getId() != null && !"".equals(dropDownObj.getId()))) {
					text.setTextColor(Color.BLUE);
					final boolean finalIsFromOtherApp = isFromOtherApp;
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isConnectingToInternet()) {
								// Each linked chip in the container is disabled for 200 ms so a
								// quick second tap cannot open the overview twice; child index 1
								// of each LinearLayout row is assumed to be its TextView.
								for (int i = 0; i < view.getChildCount(); i++) {
									View associateChild = view.getChildAt(i);
									if (associateChild instanceof LinearLayout) {
										final ViewGroup associate = ((ViewGroup) associateChild);
										TextView associates = ((TextView) ((ViewGroup) associate).getChildAt(1));
										associates.setEnabled(false);
										associates.postDelayed(new Runnable() {
											@Override
											public void run() {
												associates.setEnabled(true);
											}
										}, 200);
									}
								}
								// The per-call flag is copied back onto the shared instance at
								// click time, because a later call to this method may have
								// overwritten the field since this chip was built.
								AppCommonUtil.this.isFromOtherApp = finalIsFromOtherApp;
								selectedObjectId = dropDownObj.getDependentId();
								selectedObjectRefId = dropDownObj.getId();
								String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
								// Missing map entries come back as null from checkAccessForObject,
								// so only an explicit "Y" opens the overview; null and "N" both
								// show the no-access warning.
								if (responseString != null && "Y".equals(responseString)) {
									boolean addFlag = true;
									// addFlag is the inverse of the user's check-roles setting.
									if (!defaultConstants.getUserData().isCheckRoles()) {
										addFlag = true;
									} else {
										addFlag = false;
									}
									showAppOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), null, context.getResources().getString(R.string.no_app_access_warning), AppCommonUtil.this, addFlag);
								} else {
									AlertDialogUtil alert = new AlertDialogUtil();
									alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
									ProgressOverlay.removeProgress();
								}

							} else {
								v.setClickable(false);
								showConfirmation(v);
							}
						}
					});
				}
			}

			container.setTag(dropDownObj.getId());
			text.setTag(dropDownObj);
			text.setText(dropDownObj.getName());
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"email_Association".equals(isFrom)) {
						AppCommonUtil.hideSoftKeyboard(context, view);
						AppCommonUtil.setFocusToField(view);
					}
					final LinearLayout parent = (LinearLayout) delete.getParent();
					if (onRemoveObject != null) {
						if (onRemoveObject instanceof OnUpdateAssociate) {
							if ("Assignee".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssignee(dropDownObj);
							} else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
								// TaskAssociation, email_Association and email_Tags return before
								// the view removal below, so for those the callback owns removing
								// the chip; Assignee and Association fall through and the chip is
								// removed here as well.
								return;
							} else if ("Association".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
							} else if ("email_Association".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
								return;
							} else if ("email_Tags".equalsIgnoreCase(isFrom)) {
								if (onRemoveObject instanceof OnTagRemoved) {
									((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom, dropDownObj);
								}
								return;
							}
						} else if (onRemoveObject instanceof OnTagRemoved) {
							((OnTagRemoved) onRemoveObject).onRemoveTag(isFrom, dropDownObj);
						}
					}

					if ("Assigned To".equals(isFrom)) {
						boolean deleteCheck;
						// The container keeps one extra non-chip child besides the chips, so more
						// than two children means at least two assignees; removing the last one is
						// refused with an error.
						if (view.getChildCount() > 2) {
							deleteCheck = true;
						} else {
							deleteCheck = false;
						}
						if (deleteCheck) {
							view.removeView(parent);
						} else {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Error", "Assignee can't be removed, at least one assignee must be present.", 1, null, "", 0, null);
						}

					} else {
						view.removeView(parent);
					}
					// The attendees count is recalculated after every removal and after every add,
					// but only when both a row id and a count container are given.
					if (rowId != null && addAttendeesContainer != null) {
						expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
					}
				}
			});
			// A created chip goes before the container's last child, which stays last; a read-only
			// chip is appended at the end.
			if (create) {
				view.addView(container, view.getChildCount() - 1);
			} else {
				view.addView(container, view.getChildCount());
			}

			if (rowId != null && addAttendeesContainer != null) {
				expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
			}
		}
		// This notice is raised even when dropDownObj is null and nothing was added.
		if (onSettingUpdated != null && isSettingsUpdated) {
			onSettingUpdated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		}

	}

	/**
	 * Convenience form without the expense attendees count; passes null row id and container so no
	 * recount happens.
	 */
	public void updateAttendeesAndAssociations(Context context, DropDown dropDownObj, ViewGroup view,
											   int imageResource, boolean create, Object onRemoveObject, String isFrom,
											   OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated, boolean isFromOtherApp) {
		updateAttendeesAndAssociations(context, dropDownObj, view, imageResource, create, onRemoveObject, isFrom, onSettingUpdated,isSettingsUpdated, isFromOtherApp, null, null);
	}

	/**
	 * check for app access
	 *
	 * @param objectId : id of object for which need to check access
	 * @return String : string whether the user has access or not
	 */
	public String checkAccessForObject(long objectId) {
		Map<Long, String> checkAccessForObject;
		checkAccessForObject = defaultConstants.getCheckAccessForObject();
		String isAccess = "N";
		if (checkAccessForObject != null) {
			// When the map exists but has no entry for the id, this returns null rather than "N".
			isAccess = checkAccessForObject.get(objectId);
		}

		return isAccess;
	}

	/**
	 * To update activity with mark as complete
	 *
	 * @param activityId      : id of activity
	 * @param returnInterface : instance of {@link OnHttpResponse} to callBack
	 */
	public void updateActivityWithMarkAsComplete(String activityId, OnHttpResponse returnInterface) {
		String url = "dao/activities?a=updateActivityWithMarkAsComplete&ac=common";
		ConnectionList params = new ConnectionList();

		params.add(new VelvizaNameValuePair("activityId", activityId));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		executeHttpCall(context, url, params, returnInterface, "post", "updateActivityWithMarkAsComplete", false);
	}

	/**
	 * To hide fragment
	 * @param fragmentManager
	 * @param fragmentTransaction
     */
	public void hideFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
		int count = fragmentManager.getBackStackEntryCount();
		// Takes the top back stack entry, whose name must match the fragment tag; an empty back
		// stack makes the index -1 and throws.
		String fragmentName = fragmentManager.getBackStackEntryAt(count - 1).getName();
		Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
		fragmentTransaction.hide(lastFragment);
	}

	/**
	 * To set focus to the given view
	 * @param view
     */
	public static void setFocusToField(View view) {

		if (view != null) {
			view.clearFocus();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocusFromTouch();
			// An enabled EditText gets its cursor moved to the end and the keyboard shown after a
			// 50 ms delay, giving the focus request time to settle; any other view hides the
			// keyboard instead.
			if (view instanceof EditText && view.isEnabled()) {
				((EditText) view).setSelection(((EditText) view).getText().length());
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Uses the static context, which must have been set before this runs.
						InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 50);
			} else {
				InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
	}
}
