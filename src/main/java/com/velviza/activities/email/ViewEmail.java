package com.velviza.activities.email;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One email page of ViewActivityObject's pager. It shows the email's subject, sender, recipients,
 * date, body and associated records; the body is fetched from the server when the email does not
 * carry it and the cached copy is out of date. Showing the page marks the email read on the
 * server (updateEmailStatus), associations can be added and removed, and the menu's Reply, Reply
 * All and Forward open ComposeMail in that mode.
 *
 * The email comes either as JSON in the "activityObject" argument or, when the pager reads the
 * local email list, as the row "_id" in "activityId".
 */
public class ViewEmail extends Fragment implements OnUpdateAssociate, OnHttpResponse {

	private static final String UPDATE_EMAIL_URL = "dao/emails?a=updateEmailById&ac=common";
	private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Context context;
	private AppCommonUtil commonUtil;
	private JSONObject email;
	/** True when the email was read from the local email list, whose row is then kept current. */
	private boolean isStored;
	/** activityId is the email's local row id (from the arguments), emailId its server id. */
	private long activityId, emailId, objectId, objectRefId;
	private String objectRefName, isFrom, associationType, folderType, fragmentName, listIdentifier;
	/** Set when updateEmailStatus is called before the page has its email. */
	private boolean isStatusUpdatePending;
	/** The association last sent to be added or removed. */
	private JSONObject pendingAssociation;
	private TextView tvMessage;
	private LinearLayout llAssociations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_email, container, false);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		Bundle arguments = getArguments();
		activityId = arguments.getLong("activityId", 0);
		objectId = arguments.getLong("objectId", 0);
		objectRefId = arguments.getLong("objectRefId", 0);
		objectRefName = arguments.getString("objectRefName");
		isFrom = arguments.getString("isFrom");
		associationType = arguments.getString("associationType");
		folderType = arguments.getString("folderType");
		fragmentName = arguments.getString("fragmentName");
		listIdentifier = arguments.getString("listIdentifierId");

		tvMessage = (TextView) view.findViewById(R.id.tv_message);
		llAssociations = (LinearLayout) view.findViewById(R.id.ll_associations);
		view.findViewById(R.id.iv_add_association).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAssociationChooser();
			}
		});

		email = loadEmail(arguments.getString("activityObject"));
		if (email != null) {
			((TextView) view.findViewById(R.id.tv_subject)).setText(email.optString("subject"));
			String from = joinAddresses(email.optJSONArray("fromAddress"), "emailAddress");
			if ("".equals(from)) {
				from = joinAddresses(email.optJSONArray("fromList"), "emailId");
			}
			((TextView) view.findViewById(R.id.tv_from)).setText(from);
			String to = joinAddresses(email.optJSONArray("toAddress"), "emailAddress");
			if ("".equals(to)) {
				to = joinAddresses(email.optJSONArray("toList"), "emailId");
			}
			((TextView) view.findViewById(R.id.tv_to)).setText(to);
			((TextView) view.findViewById(R.id.tv_date)).setText(formatDate(email.optString("actualCreationDate")));
			showBody();
			renderAssociations();
			// The pager marks only the first page it builds; later pages are marked when paged to.
			if (arguments.getBoolean("isFirstFragment", false) || isStatusUpdatePending) {
				updateEmailStatus();
			}
		}
		return view;
	}

	/**
	 * The email from the JSON argument, or else from the local email list row activityId.
	 */
	private JSONObject loadEmail(String activityObject) {
		String emailData = activityObject;
		if (emailData == null) {
			Cursor cursor = context.getContentResolver().query(
					ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, "_id=?",
					new String[] { String.valueOf(activityId) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					emailData = cursor.getString(cursor.getColumnIndex("object_data"));
					isStored = true;
				}
				cursor.close();
			}
		}
		if (emailData != null) {
			try {
				JSONObject emailObject = new JSONObject(emailData);
				emailId = emailObject.optLong("serviceEmailId", activityId);
				return emailObject;
			} catch (JSONException e) {
				Log.d("ViewEmail", "loadEmail : " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Shows the HTML body when the email carries it. Otherwise the cached body of a stored email
	 * is used while its lastUpdateDate matches the email's actualCreationDate (as ComposeMail does),
	 * and else the text preview is shown and the full body is fetched.
	 */
	private void showBody() {
		if (email.has("html_message")) {
			setMessage(email.optString("html_message"));
			return;
		}
		if (isStored) {
			Cursor detailCursor = context.getContentResolver().query(
					ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), null, "_id=?",
					new String[] { String.valueOf(activityId) }, null);
			String message = null;
			if (detailCursor != null) {
				if (detailCursor.moveToFirst()) {
					try {
						JSONObject detail = new JSONObject(detailCursor.getString(
								detailCursor.getColumnIndex("object_data")));
						if (email.optString("actualCreationDate").equals(detail.optString("lastUpdateDate"))) {
							message = detail.optString("message");
						}
					} catch (JSONException e) {
						Log.d("ViewEmail", "showBody : " + e.getMessage());
					}
				}
				detailCursor.close();
			}
			if (message != null) {
				setMessage(message);
				return;
			}
		}
		setMessage(email.optString("message"));
		JSONObject emailIds = new JSONObject();
		try {
			emailIds.put("id", new JSONArray().put(String.valueOf(emailId)));
		} catch (JSONException e) {
			Log.d("ViewEmail", "showBody : " + e.getMessage());
		}
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("emailIds", emailIds.toString()));
		params.add(new VelvizaNameValuePair("resType", "mobile"));
		commonUtil.executeHttpCall(context, "dao/emails?a=getEmailsByIds&ac=common", params, this,
				"POST", "getEmailsByIds", false);
	}

	private void setMessage(String message) {
		tvMessage.setText(Html.fromHtml(message));
	}

	/**
	 * Marks the email read on the server when the signed-in employee has not read it yet. Called
	 * when the page is shown; before the page has its email the call is remembered and made once
	 * the email is loaded.
	 */
	public void updateEmailStatus() {
		if (email == null) {
			isStatusUpdatePending = true;
			return;
		}
		isStatusUpdatePending = false;
		String employeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
		if (employeeId != null && commonUtil.isEmailRead(email.optJSONArray("fromList"), employeeId)
				&& commonUtil.isEmailRead(email.optJSONArray("toList"), employeeId)
				&& commonUtil.isEmailRead(email.optJSONArray("ccList"), employeeId)
				&& commonUtil.isEmailRead(email.optJSONArray("bccList"), employeeId)) {
			return;
		}
		commonUtil.executeHttpCall(context, UPDATE_EMAIL_URL,
				getUpdateParams("read", new JSONObject(), "", ""), this, "POST",
				"updateEmailById", false);
	}

	/**
	 * An association picked in AttendeesAndAssociation is added to the email on the server.
	 */
	@Override
	public void updateAssociate(DropDown dropDown, String assignedToText) {
		pendingAssociation = getAssociation(dropDown);
		try {
			pendingAssociation.put("objectName", assignedToText);
		} catch (JSONException e) {
			Log.d("ViewEmail", "updateAssociate : " + e.getMessage());
		}
		commonUtil.executeHttpCall(context, UPDATE_EMAIL_URL,
				getUpdateParams("association", pendingAssociation, "", "Y"), this, "POST",
				"addEmailAssociation", false);
	}

	/**
	 * A removed association chip is taken off the email on the server; the chip goes when the
	 * server has answered.
	 */
	@Override
	public void deleteAssociate(DropDown dropDown) {
		pendingAssociation = getAssociation(dropDown);
		commonUtil.executeHttpCall(context, UPDATE_EMAIL_URL,
				getUpdateParams("association", pendingAssociation, dropDown.getTypeCode(), "N"),
				this, "POST", "removeEmailAssociation", false);
	}

	/**
	 * Emails have no assignees.
	 */
	@Override
	public void deleteAssignee(DropDown dropDown) {
	}

	private JSONObject getAssociation(DropDown dropDown) {
		JSONObject association = new JSONObject();
		try {
			association.put("objectId", dropDown.getDependentId());
			association.put("objectRefId", dropDown.getId());
			association.put("objectRefName", dropDown.getName());
			association.putOpt("objectName", dropDown.getType());
		} catch (JSONException e) {
			Log.d("ViewEmail", "getAssociation : " + e.getMessage());
		}
		return association;
	}

	/**
	 * Parameters of updateEmailById, as ViewActivityObject sends them for the read update; labels
	 * are left unchanged.
	 */
	private ConnectionList getUpdateParams(String updateType, JSONObject associationData,
			String associationId, String isAdded) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("emailId", String.valueOf(emailId)));
		params.add(new VelvizaNameValuePair("updateType", updateType));
		params.add(new VelvizaNameValuePair("associationData", associationData.toString()));
		params.add(new VelvizaNameValuePair("associationId", associationId));
		params.add(new VelvizaNameValuePair("labelData", new JSONObject().toString()));
		params.add(new VelvizaNameValuePair("labelId", ""));
		params.add(new VelvizaNameValuePair("isFrom", "emailView"));
		params.add(new VelvizaNameValuePair("isAdded", isAdded));
		return params;
	}

	/**
	 * Opens the association chooser over the page; AttendeesAndAssociation returns the pick
	 * through updateAssociate and closes itself.
	 */
	private void openAssociationChooser() {
		if (!commonUtil.isConnectingToInternet()) {
			commonUtil.showConfirmation(null);
			return;
		}
		AttendeesAndAssociation associates = new AttendeesAndAssociation();
		associates.initAttendeesAndAssociation(llAssociations, "Association", this);
		Bundle bundle = new Bundle();
		bundle.putString("Tags", "Association");
		associates.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		commonUtil.hideFragment(fragmentManager, transaction);
		transaction.add(R.id.fl_right_container, associates, "AttendeesAndAssociation");
		transaction.addToBackStack("AttendeesAndAssociation");
		transaction.commit();
	}

	/**
	 * One removable chip per association, placed before the container's last child, the add
	 * button.
	 */
	private void renderAssociations() {
		llAssociations.removeViews(0, llAssociations.getChildCount() - 1);
		JSONArray associations = email.optJSONArray("associations");
		if (associations == null) {
			return;
		}
		for (int i = 0; i < associations.length(); i++) {
			JSONObject association = associations.optJSONObject(i);
			if (association == null) {
				continue;
			}
			DropDown associate = new DropDown();
			associate.setName(association.optString("objectRefName").trim());
			associate.setDependentId(association.optString("objectId"));
			associate.setId(association.optString("objectRefId"));
			associate.setType(association.optString("objectName"));
			associate.setTypeCode(association.optString("id"));
			associate.setEnabled(true);
			commonUtil.updateAttendeesAndAssociations(context, associate, llAssociations,
					getAppIcon(associate.getDependentId(), associate.getType()), true, this,
					"email_Association", null, false, false);
		}
	}

	/**
	 * Drawable of an association's app, or 0 when there is none. Object id 6 holds the activities,
	 * told apart by objectName.
	 */
	private int getAppIcon(String dependentId, String objectName) {
		String application = "";
		if ("6".equals(dependentId)) {
			if ("Task".equals(objectName)) {
				application = "task";
			} else if ("Appointment".equals(objectName)) {
				application = "calendar";
			} else if ("Call Log".equals(objectName)) {
				application = "call_logs";
			}
		} else if (dependentId != null && commonUtil.objectIdToAppNameMap.get(dependentId.trim()) != null) {
			application = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap
					.get(dependentId.trim()).toLowerCase(Locale.getDefault()), " ", "_");
		}
		if ("".equals(application)) {
			return 0;
		}
		return context.getResources().getIdentifier(application, "drawable", context.getPackageName());
	}

	private static String joinAddresses(JSONArray addresses, String key) {
		StringBuilder builder = new StringBuilder();
		if (addresses != null) {
			for (int i = 0; i < addresses.length(); i++) {
				JSONObject address = addresses.optJSONObject(i);
				String value = address == null ? "" : address.optString(key);
				if (!"".equals(value)) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append(value);
				}
			}
		}
		return builder.toString();
	}

	/**
	 * The server's date in the user's date format with the time; the server text when it does not
	 * parse.
	 */
	private static String formatDate(String date) {
		String userDateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
		if (date == null || "".equals(date) || userDateFormat == null) {
			return date;
		}
		String formatted = AppCommonUtil.getDateFormat(date, SERVER_DATE_FORMAT, userDateFormat + " hh:mm aa");
		return "".equals(formatted) ? date : formatted;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.view_email, menu);
		// The items are handled by click listeners: these run before any fragment's
		// onOptionsItemSelected, so the pager's menu routing (ActivityViewPageMenuActions, which
		// opens a screen named after an unknown item's title) never sees them.
		setComposeAction(menu.findItem(R.id.action_reply), AppConstants.REPLY);
		setComposeAction(menu.findItem(R.id.action_reply_all), AppConstants.REPLY_ALL);
		setComposeAction(menu.findItem(R.id.action_forward), AppConstants.FORWARD);
	}

	private void setComposeAction(MenuItem item, final String actionType) {
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				openComposeMail(actionType);
				return true;
			}
		});
	}

	/**
	 * Opens ComposeMail to reply to, reply to all of, or forward this email. A stored email is
	 * read by ComposeMail from the local list by its id; any other is passed as JSON, which
	 * ComposeMail reads in its "search" folder mode.
	 */
	private void openComposeMail(String actionType) {
		if (email == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("isFrom", isFrom);
		bundle.putString("associationType", associationType);
		bundle.putString("fragmentName", fragmentName);
		bundle.putString("actionType", actionType);
		if (isStored) {
			bundle.putLong("activityId", activityId);
			bundle.putString("folderType", folderType);
			bundle.putString("listIdentifierId", listIdentifier);
		} else {
			bundle.putLong("activityId", emailId);
			bundle.putString("folderType", "search");
			bundle.putString("activityObject", email.toString());
		}
		ComposeMail composeMail = new ComposeMail();
		composeMail.setArguments(bundle);
		Activity activity = getActivity();
		if (activity instanceof VelvizaHomePage) {
			((VelvizaHomePage) activity).switchFragment(composeMail, "ComposeMail");
		} else if (activity instanceof CommonActivities) {
			((CommonActivities) activity).switchFragment(composeMail, "ComposeMail");
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws JSONException {
		if (!isAdded() || email == null || responseString == null) {
			return;
		}
		if ("getEmailsByIds".equals(fromObject)) {
			if (!responseString.trim().startsWith("[")) {
				return;
			}
			JSONObject fetched = new JSONArray(responseString).optJSONObject(0);
			if (fetched != null) {
				String message = fetched.optString("message");
				setMessage(message);
				if (isStored) {
					cacheBody(message, fetched.optString("lastUpdateDate"));
				}
			}
			return;
		}
		if (!responseString.trim().startsWith("{")) {
			return;
		}
		JSONObject reply = new JSONObject(responseString);
		if (reply.optInt("objectStatus") != 0) {
			return;
		}
		if ("updateEmailById".equals(fromObject)) {
			markRead();
		} else if ("addEmailAssociation".equals(fromObject)
				|| "removeEmailAssociation".equals(fromObject)) {
			// The server's list of associations is taken when it sends one.
			JSONArray associations = reply.optJSONArray("associations");
			if (associations == null) {
				associations = changeAssociation(pendingAssociation,
						"addEmailAssociation".equals(fromObject));
			}
			email.put("associations", associations);
			renderAssociations();
		} else {
			return;
		}
		saveEmail();
	}

	/** The email's associations with association added, or with its record removed. */
	private JSONArray changeAssociation(JSONObject association, boolean isAdded) {
		JSONArray current = email.optJSONArray("associations");
		JSONArray changed = new JSONArray();
		for (int i = 0; current != null && i < current.length(); i++) {
			JSONObject item = current.optJSONObject(i);
			boolean isSame = item != null
					&& item.optString("objectId").equals(association.optString("objectId"))
					&& item.optString("objectRefId").equals(association.optString("objectRefId"));
			if (!isSame) {
				changed.put(item);
			}
		}
		if (isAdded) {
			changed.put(association);
		}
		return changed;
	}

	/** The signed-in employee's entries in the email's address lists become read. */
	private void markRead() throws JSONException {
		String employeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
		String[] lists = { "fromList", "toList", "ccList", "bccList" };
		for (String list : lists) {
			JSONArray entries = email.optJSONArray(list);
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject entry = entries.optJSONObject(i);
				if (entry != null && entry.optString("objectRefId").equals(employeeId)) {
					entry.put("readStatus", "Read");
				}
			}
		}
	}

	/**
	 * Keeps the local list row in step with the email and flags the email list to reload when it
	 * is shown again.
	 */
	private void saveEmail() {
		if (isStored) {
			ContentValues values = new ContentValues();
			values.put("object_data", email.toString());
			context.getContentResolver().update(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL),
					values, "_id=?", new String[] { String.valueOf(activityId) });
		}
		if (fragmentName != null && !"".equals(fragmentName) && getActivity() != null) {
			Fragment list = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentName);
			if (list != null && list.getArguments() != null) {
				list.getArguments().putBoolean("isRefresh", true);
			}
		}
	}

	/** Caches a fetched body in the email detail table, as ComposeMail reads it. */
	private void cacheBody(String message, String lastUpdateDate) throws JSONException {
		JSONObject detail = new JSONObject();
		detail.put("message", message);
		detail.put("lastUpdateDate", lastUpdateDate);
		ContentValues values = new ContentValues();
		values.put("object_id", AppConstants.OBJECT_EMAIL);
		values.put("_id", activityId);
		values.put("object_data", detail.toString());
		int updated = context.getContentResolver().update(
				ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), values, "_id=?",
				new String[] { String.valueOf(activityId) });
		if (updated == 0) {
			context.getContentResolver().insert(ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), values);
		}
	}
}
