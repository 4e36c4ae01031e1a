/*
 * Shared helper that screens create with a Context to send server requests, fill and clear form
 * fields, draw tag and association chips, format dates and amounts, and open record views. The
 * Context is a static field, so each constructor call or alertSMSOrCall replaces it for every
 * instance and for the static helpers. Opening a record is a chain: showAppOverviewPage checks
 * local privileges, haveAccessToObjectId asks the server, and onHttpResponse then calls
 * showOverviewPage. That method's getById reply returns to onHttpResponse and reaches an
 * OnAppClick, by default this class, which calls loadObjectViewPage. executeHttpCall sends nothing
 * without a sessionKey parameter.
 */
package com.velviza.apputil;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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
import android.widget.LinearLayout;
import android.widget.Toast;
import com.velviza.velviza.SignIn;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.sms.SendingSMS;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.jsoup.Jsoup;
import android.content.pm.PackageManager;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.velviza.velviza.AppFragment;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.common.ViewObject;
import java.io.Serializable;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import java.io.File;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ArrayAdapter;
import com.velviza.estimate.EstimateHelper;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderHelper;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import java.util.Arrays;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import com.velviza.opportunities.OpportunitiesHelper;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.velviza.data.AppComCountry;
import com.velviza.velviza.data.Section;
import com.velviza.velviza.data.States;
import com.velviza.velviza.data.TimeZones;
import com.velviza.httpmanager.HTTPHandler;
import com.github.mrengineer13.snackbar.SnackBar;

/**
 * Implementing all three callback interfaces lets the class be its own listener. It passes this to
 * executeHttpCall, to its alert dialogs and as the default receiver of fetched records.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
		OnAppClick {

	/**
	 * Static, so every instance shares it. The constructor and alertSMSOrCall overwrite it, and
	 * static helpers such as setFocusToField read it. Methods that cast it to Activity,
	 * FragmentActivity or VelvizaHomePage need the latest value to be such an activity.
	 */
	private static Context context;
	/**
	 * Held for callers through getLayoutGeneration and setLayoutGeneration.
	 */
	public LayoutGeneration layoutGeneration;

	private String url;
	private ConnectionList params;
	/**
	 * The call-or-SMS dialog built by alertSMSOrCall; both of its click handlers dismiss it before
	 * starting the next screen.
	 */
	private Dialog dialog = null;
	/**
	 * Settings singleton. setUserData and saveUserData fetch it again when this field is null.
	 */
	private DefaultConstants defaultConstants;
	/**
	 * Set by the Long overload of retrieveTagData and read by the boolean overload to decide
	 * whether invoice fields are added to each tag entry.
	 */
	private Long objectId;
	/**
	 * Object ids whose association chips may become clickable links in
	 * updateAttendeesAndAssociations.
	 */
	public List<Long> implementedObjects;
	/**
	 * Single slot for the receiver of a fetched record. Every getById helper and
	 * showAppOverviewPage overwrite it, so the reply to an earlier request that is still pending
	 * goes to the latest receiver.
	 */
	private OnAppClick onAppClickCallBack;
	/**
	 * Together with selectedObjectRefId, it carries the record being opened from the chip click or
	 * showAppOverviewPage to the reply of the server access check.
	 */
	private String selectedObjectId;
	/**
	 * Set by the four-argument showOverviewPage. It is added to the expense report data only when
	 * it is "createExpenseReport" or "fromExpenseReport".
	 */
	private String addExpenseTag;
	/**
	 * Restored by the chip click handler before a record is opened, and set to true by onAppClick.
	 */
	private boolean isFromOtherApp = false;
	/**
	 * Built by getAppList each time setActivityViews runs, and null before that.
	 */
	public Map<String, String> appNameToObjectIdMap;
	/**
	 * Object id string to app name, filled by allAppsList from the constructor.
	 */
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<String, String>();
	private String selectedObjectRefId;
	/**
	 * Reset to "" by getPlanHistoryList and set when the "getPlanHistory" reply names an earlier
	 * plan.
	 */
	private String previousPlanCode;
	private MessageLogger logger;

	/**
	 * Builds the object-id-to-name map and the list of linkable object ids. Both are per instance,
	 * while the context they run with is shared.
	 */
	public AppCommonUtil(Context context) {
		// Overwrites the shared context, so instances created earlier also use this one for
		// toasts, dialogs and requests.
		AppCommonUtil.context = context;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		allAppsList();
		// The list holds boxed Long ids. updateAttendeesAndAssociations checks a chip's parsed
		// dependent id against it, so only the invoice and the eight object ids added next can
		// become links.
		implementedObjects = new ArrayList<Long>();
		implementedObjects.add(AppConstants.OBJECT_INVOICE);
		// The CRM objects' screens are opened by routing (lists, record views, associations, My
		// Work Queue) though they are not in the drawer; their record views read their layouts.
		implementedObjects.addAll(Arrays.asList(AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_CONTACTS,
				AppConstants.OBJECT_LEADS, AppConstants.OBJECT_OPPORTUNITIES, AppConstants.OBJECT_CASES,
				AppConstants.OBJECT_EXPENSE_REPORT, AppConstants.OBJECT_ESTIMATES, AppConstants.OBJECT_WORKODERS));
	}

	/**
	 * Fills objectIdToAppNameMap from object id strings to app names. A put on a key that is
	 * already present replaces the earlier name, so only the last name written for each key is
	 * kept.
	 */
	public void allAppsList() {

		objectIdToAppNameMap.put("2", "contacts");
		objectIdToAppNameMap.put("3", "customers");
		objectIdToAppNameMap.put("4", "leads");
		objectIdToAppNameMap.put("8", "employee");
		objectIdToAppNameMap.put("11", "opportunities");
		objectIdToAppNameMap.put("12", "orders");
		objectIdToAppNameMap.put("13", "items");
		objectIdToAppNameMap.put("14", "investor leads");
		objectIdToAppNameMap.put("16", "expensereports");
		objectIdToAppNameMap.put("17", "pricing");
		objectIdToAppNameMap.put("19", "targets");
		objectIdToAppNameMap.put("21", "promotions");
		objectIdToAppNameMap.put("27", "ideas");
		objectIdToAppNameMap.put("28", "patents");
		objectIdToAppNameMap.put("33", "invoices");
		objectIdToAppNameMap.put("34", "salesreceipts");
		objectIdToAppNameMap.put("37", "suppliers");
		objectIdToAppNameMap.put("43", "receivables");
		objectIdToAppNameMap.put("46", "campaigns");
		objectIdToAppNameMap.put("49", "departments");
		objectIdToAppNameMap.put("57", "workorders");
		objectIdToAppNameMap.put("58", "task");
		objectIdToAppNameMap.put("59", "cases");
		objectIdToAppNameMap.put("70", "ledger");
		objectIdToAppNameMap.put("76", "holidays");
		objectIdToAppNameMap.put("84", "requirements");
		objectIdToAppNameMap.put("85", "documents");
		objectIdToAppNameMap.put("88", "projects");
		objectIdToAppNameMap.put("91", "teams");
		objectIdToAppNameMap.put("121", "timesheets");
		objectIdToAppNameMap.put("134", "recruitment");
		objectIdToAppNameMap.put("135", "candidates");
		objectIdToAppNameMap.put("139", "distributors");
		objectIdToAppNameMap.put("141", "loyaltymanagement");
		objectIdToAppNameMap.put("149", "milestone");
		objectIdToAppNameMap.put("155", "fundraising");

		// Same key as the put just above, so "155" ends up mapped to "estimates".
		objectIdToAppNameMap.put("155", "estimates");
		objectIdToAppNameMap.put("157", "credit notes");
		objectIdToAppNameMap.put("160", "properties");
		objectIdToAppNameMap.put("162", "purchase orders");

		objectIdToAppNameMap.put("163", "supplierinvoices");
		objectIdToAppNameMap.put("164", "payables");
		objectIdToAppNameMap.put("168", "answers");

		objectIdToAppNameMap.put("169", "licensetracker");
		// Replaces the value written just before, so "169" reads "license tracker" with a space.
		objectIdToAppNameMap.put("169", "license tracker");
		objectIdToAppNameMap.put("171", "receiving");
		objectIdToAppNameMap.put("172", "shipping");
		objectIdToAppNameMap.put("173", "inventorymanagement");
		objectIdToAppNameMap.put("174", "kit orders");
		objectIdToAppNameMap.put("175", "kittingworkorders");
		objectIdToAppNameMap.put("176", "insurancetracker");
		// Replaces the value written just before, so "176" reads "insurance tracker".
		objectIdToAppNameMap.put("176", "insurance tracker");
		objectIdToAppNameMap.put("200", "testimonials");

	}

	/**
	 * Rebuilds appNameToObjectIdMap from scratch on every call. setActivityViews calls it first
	 * and then looks names up after removing whitespace and lowercasing them. An app named
	 * "Expense Reports" is therefore found under "expensereports" and gives "16".
	 */
	private void getAppList() {

		appNameToObjectIdMap = new HashMap<String, String>();

		appNameToObjectIdMap.put("contacts", "2");
		appNameToObjectIdMap.put("customers", "3");
		appNameToObjectIdMap.put("leads", "4");
		appNameToObjectIdMap.put("employees", "8");
		appNameToObjectIdMap.put("opportunities", "11");
		appNameToObjectIdMap.put("orders", "12");
		appNameToObjectIdMap.put("items", "13");
		appNameToObjectIdMap.put("fundraising", "14");
		appNameToObjectIdMap.put("expensereports", "16");
		appNameToObjectIdMap.put("pricing", "17");
		appNameToObjectIdMap.put("targets", "19");
		appNameToObjectIdMap.put("promotions", "21");
		appNameToObjectIdMap.put("ideas", "27");
		appNameToObjectIdMap.put("patents", "28");
		appNameToObjectIdMap.put("invoices", "33");
		appNameToObjectIdMap.put("salesreceipts", "34");
		appNameToObjectIdMap.put("suppliers", "37");
		appNameToObjectIdMap.put("receivables", "43");
		appNameToObjectIdMap.put("campaigns", "46");
		appNameToObjectIdMap.put("departments", "49");
		appNameToObjectIdMap.put("workorders", "57");
		appNameToObjectIdMap.put("task", "58");
		appNameToObjectIdMap.put("cases", "59");
		appNameToObjectIdMap.put("ledger", "70");
		appNameToObjectIdMap.put("holidays", "76");
		appNameToObjectIdMap.put("requirements", "84");
		appNameToObjectIdMap.put("documents", "85");
		appNameToObjectIdMap.put("projects", "88");
		appNameToObjectIdMap.put("teams", "91");
		appNameToObjectIdMap.put("timesheets", "121");
		appNameToObjectIdMap.put("recruitment", "134");
		appNameToObjectIdMap.put("candidates", "135");
		appNameToObjectIdMap.put("distributors", "139");
		appNameToObjectIdMap.put("loyaltymanagement", "141");
		appNameToObjectIdMap.put("milestone", "149");

		appNameToObjectIdMap.put("estimates", "155");
		appNameToObjectIdMap.put("credit notes", "157");
		appNameToObjectIdMap.put("properties", "160");
		appNameToObjectIdMap.put("purchaseorders", "162");

		appNameToObjectIdMap.put("supplierinvoices", "163");
		appNameToObjectIdMap.put("payables", "164");
		appNameToObjectIdMap.put("answers", "156");

		appNameToObjectIdMap.put("licensetracker", "169");
		appNameToObjectIdMap.put("receiving", "171");
		appNameToObjectIdMap.put("shipping", "172");
		appNameToObjectIdMap.put("inventorymanagement", "173");
		appNameToObjectIdMap.put("kitorders", "174");
		appNameToObjectIdMap.put("kittingworkorders", "175");
		appNameToObjectIdMap.put("insurancetracker", "176");
		appNameToObjectIdMap.put("testimonials", "200");
	}

	/**
	 * Returns settingId when the list holds an enabled entry with that id whose name differs from
	 * settingName, and null otherwise, also for a null list. With an enabled entry id "5" named
	 * "East" and settingName "West" the result is "5"; with settingName "East" it is null.
	 * settingId and settingName must not be null.
	 */
	public String getUpdatedSetting(String settingId, String settingName,
			List<DropDown> settingsList) {
		String updatedSettingValue = null;
		DropDown settingObject;
		if (settingsList != null) {
			for (int i = 0; i < settingsList.size(); i++) {
				settingObject = settingsList.get(i);
				// All three conditions must hold. When several entries qualify, the loop keeps the
				// last one, which carries the same id.
				if (settingId.equals(settingObject.getId())
						&& !settingName.equals(settingObject.getName())
						&& settingObject.isEnabled()) {
					updatedSettingValue = settingObject.getId();
				}
			}
		}
		return updatedSettingValue;
	}

	/**
	 * This Method used to update the select field values based on the actions
	 * of other select field. The values are stored as the tag of the field's
	 * value container.
	 */
	public static void updateSelectListValues(ViewGroup vgSelectField,
			List<DropDown> dropDownValues) {
		// The option list is held as the tag of rl_value_container; passing null leaves the field
		// with no options. vgSelectField must contain that container, or setTag throws
		// NullPointerException.
		ViewGroup vgValueContainer = (ViewGroup) vgSelectField
				.findViewById(R.id.rl_value_container);
		vgValueContainer.setTag(dropDownValues);
	}

	/**
	 * This Method used to set the default value for the CreateEdit select
	 * fields.
	 */
	public void setDefaultDataForSelectFields(String defaultId,
			List<DropDown> dropDownList, TextView tvValueField,
			ImageView ivRemoveButton) {
		// Finds the entry whose id equals defaultId and shows its name as the field value, with
		// the DropDown as tag. Null entries are skipped, defaultId must be non-null, and when
		// several entries share the id the last one wins.
		if (dropDownList != null && dropDownList.size() > 0) {
			for (int index = 0; index < dropDownList.size(); index++) {
				DropDown object = dropDownList.get(index);
				if (object != null) {
					String objectId = object.getId();
					if (defaultId.equals(objectId)) {
						tvValueField.setTag(object);
						tvValueField.setText(object.getName());
						// Turning the remove button off keeps this default from being cleared in
						// the form.
						ivRemoveButton.setClickable(false);
						ivRemoveButton.setEnabled(false);
					}

				}
			}
		}
	}

	/**
	 * Fills the field with the first list entry, but only while its text is empty, so a value
	 * already chosen or loaded is never replaced. The remove button is then disabled, as in
	 * setDefaultDataForSelectFields.
	 */
	public void setDefaultValueToSelectField(ViewGroup vgContainer,
			List<DropDown> listTobeUpdated) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer
				.findViewById(R.id.iv_remove);
		if (listTobeUpdated != null && listTobeUpdated.size() > 0
				&& tvValue != null && "".equals(tvValue.getText().toString())) {
			DropDown object = listTobeUpdated.get(0);
			tvValue.setTag(object);
			tvValue.setText(object.getName());
			ivRemove.setClickable(false);
			ivRemove.setEnabled(false);
		}
	}

	/**
	 * This Method is used for update the Associate field value with the current
	 * logged in employee, or with the case assignee when called from the cases
	 * app.
	 * */
	public void setAssociateValue(ViewGroup vgContainer, boolean isFromCasesApp) {
		// Puts a DropDown into the tv_value tag. From the cases app it is the first assignee in
		// CaseConstants, or the stored assignee fields when that array is empty. Otherwise it is
		// the logged-in employee with dependent id "8", the id objectIdToAppNameMap names
		// "employee".
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer
				.findViewById(R.id.iv_remove);
		String employeeId = null;
		// An empty employee id counts as absent, so the DropDown id stays null rather than "".
		if (defaultConstants.getUserData().getEmployeeId() != null
				&& !"".equals(defaultConstants.getUserData().getEmployeeId())) {
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}

		DropDown employee = new DropDown();
		if (isFromCasesApp) {
			try {
				CaseConstants caseConstants = CaseConstants.getInstance();
				JSONArray assignees = caseConstants.getAssignees();
				if (assignees != null && assignees.length() > 0) {
					JSONObject assign = assignees.getJSONObject(0);
					employee.setId(assign.optString("objectRefId"));
					employee.setName(assign.optString("objectRefName"));
					employee.setDependentId(assign.optString("objectId"));
					tvValue.setText(assign.optString("objectRefName"));
				} else {
					employee.setId(caseConstants.getAssigneeObjectRefId());
					employee.setName(caseConstants.getAssigneeObjectRefName());
					employee.setDependentId(caseConstants.getAssigneeObjectId());
					tvValue.setText(caseConstants.getAssigneeObjectRefName());
				}
			} catch (Exception e) {
				Log.d("AppcomonUtil", "setAssociateValue: " + e.getMessage());
			}
		} else {
			employee.setId(employeeId);
			employee.setDependentId("8");
			employee.setName(defaultConstants.getUserData().getEmployeeName());
			tvValue.setText(defaultConstants.getUserData().getEmployeeName());
		}

		// The remove button becomes clickable with the remove icon, so unlike the default-value
		// helpers this value can be cleared.
		tvValue.setTag(employee);
		ivRemove.setClickable(true);
		ivRemove.setImageResource(R.drawable.ic_action_remove);
	}

	/**
	 * This Method is used for update the Market and Market Segment fields with
	 * the given market and segment values.
	 * */
	public void updateMarketAndSegmentValues(String segmentName,
			String segmentId, String marketName, String marketId,
			ViewGroup vgSegmentField, ViewGroup vgMarketField) {
		// Selects marketId in the market field and loads the segments that depend on it, selecting
		// segmentId among them. The segment value is written last: the watcher from
		// handleMarketDependency clears the segment whenever the market text changes, so
		// populating the market afterwards could undo it.
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

			// Each call adds one more TextWatcher to the market text; every one of them performs
			// the same clearing.
			handleMarketDependency(vgMarketField, vgSegmentField);

			if (vgMarketField != null) {
				// getUpdatedSetting returns marketId itself when it finds a match, so both
				// branches select the same market id and differ only in which value is passed.
				String updatedMarketId = getUpdatedSetting(marketId, marketName,
						defaultConstants.getMarketList());
				if (updatedMarketId != null) {
					DataPopulation.populateSelectField(vgMarketField,
							defaultConstants.getMarketList(), updatedMarketId,true);
				} else {
					DataPopulation.populateSelectField(vgMarketField,
							defaultConstants.getMarketList(), marketId,true);
				}
			}

			if (vgSegmentField != null) {
				List<DropDown> segmentList = defaultConstants.getSegmentList();
				List<DropDown> dropDowns = new ArrayList<DropDown>();
				DropDown valueObject = null;
				// Copies every segment whose dependent id equals marketId; segmentList must not be
				// null. The copy matching segmentId by id or by type code becomes the value. For
				// marketId "3" and segmentId "SMB", a segment with dependent id "3" and type code
				// "SMB" is both listed and selected.
				for (int i = 0; i < segmentList.size(); i++) {
					DropDown segmentdropDown = segmentList.get(i);
					if (segmentdropDown.getDependentId().equals(marketId)) {
						DropDown dropDown = new DropDown();
						dropDown.setId(segmentdropDown.getId());
						dropDown.setName(segmentdropDown.getName());
						dropDown.setDependentId(segmentdropDown
								.getDependentId());
						if (segmentId.equals(segmentdropDown.getId())
								|| segmentId.equals(segmentdropDown
										.getTypeCode())) {
							valueObject = dropDown;
						}
						dropDowns.add(dropDown);
					}
				}

				// With no market and no matching segments the option list is cleared to null;
				// otherwise the list is stored even when empty.
				if ("".equals(marketId) && dropDowns.size() <= 0) {
					updateSelectListValues(vgSegmentField, null);
				} else {
					updateSelectListValues(vgSegmentField, dropDowns);
				}

				TextView tvValueField = (TextView) vgSegmentField
						.findViewById(R.id.tv_value);
				ImageView ivRemove = (ImageView) vgSegmentField
						.findViewById(R.id.iv_remove);

				// When no segment matched, the field keeps its current text and tag.
				if(valueObject != null){
					tvValueField.setText(valueObject.getName());
					tvValueField.setTag(valueObject);
					// The icon switches to remove only while the button is enabled, so a field
					// locked by a default keeps its look.
					if (ivRemove.isEnabled()) {
						ivRemove.setImageResource(R.drawable.ic_action_remove);
						ivRemove.setClickable(true);
					}
				}
				
			}
	}
	
	

	/**
	 * When you change the Market value, the Market Segment field value is
	 * cleared and its options are refreshed based on the changed Market value.
	 */
	public void handleMarketDependency(ViewGroup vgMarketField,
			final ViewGroup vgSegmentField) {
		// Gives the market field the enabled markets as options. When a segment field exists, any
		// change of the market text empties the segment field and reloads its options from the
		// market now held in the market tag.
		if (vgMarketField != null) {
			updateSelectListValues(vgMarketField,
					defaultConstants.getMarketsEnabled());

			if (vgSegmentField != null) {
				final TextView tvMarketValue = (TextView) vgMarketField
						.findViewById(R.id.tv_value);
				final TextView tvSegmentValue = (TextView) vgSegmentField
						.findViewById(R.id.tv_value);
				final ImageView ivSegmentValue = (ImageView) vgSegmentField
						.findViewById(R.id.iv_remove);

				tvMarketValue.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Runs during each market text change and reads the market from the tag,
						// not the text. A tag set after the text is therefore not seen by this
						// watcher.
						List<DropDown> segmentList = defaultConstants.getSegmentList();
						String marketId = null;
						Object tag = tvMarketValue.getTag();
						if(tag != null){
							DropDown market = (DropDown)tag;
							marketId = market.getId();
						}
						List<DropDown> segmentDropDown = null;

						// With no market tag the segment options become null; otherwise only
						// segments whose dependent id equals the market id are copied.
						if(marketId != null){
							segmentDropDown = new ArrayList<DropDown>();	
							DropDown dropDown;
							for (int i = 0; i < segmentList.size(); i++) {
								DropDown segmentdropDown = segmentList.get(i);
								if (segmentdropDown.getDependentId()
										.equals(marketId)) {
									dropDown = new DropDown();
									dropDown.setId(segmentdropDown.getId());
									dropDown.setName(segmentdropDown.getName());
									dropDown.setDependentId(segmentdropDown
											.getDependentId());
									segmentDropDown.add(dropDown);
								}
							}
						}
						
						// Resets the segment to its empty look: next-item icon, not clickable, no
						// tag and no text.
						ivSegmentValue.setClickable(false);
						ivSegmentValue
								.setImageResource(R.drawable.ic_action_next_item);
						tvSegmentValue.setTag(null);
						tvSegmentValue.setText("");

						updateSelectListValues(vgSegmentField, segmentDropDown);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}

	}

	/**
	 * Returns a fixed list of four app names; it reads neither the privileges nor
	 * implementedObjects.
	 */
	public List<String> getImplementedAppList() {
		List<String> implementedApps = new ArrayList<String>();
		implementedApps.add("Customers");
		implementedApps.add("Contacts");
		implementedApps.add("Leads");
		implementedApps.add("Opportunities");
		return implementedApps;
	}

	/**
	 * This method is used to get a App Name based on the Object Id.
	 * */
	public String getObjectToApp(String objectId) {
		// Maps the object ids of contacts, customers, leads and opportunities to display names.
		// Any other id, an empty id or null gives "". The comparison is on strings, so the id must
		// be written exactly as the constant's toString prints it.
		String objectName = "";
		if (!"".equals(objectId)) {
			Map<String, String> objectToApp = new HashMap<String, String>();
			objectToApp.put(AppConstants.OBJECT_CONTACTS.toString(), "Contacts");
			objectToApp.put(AppConstants.OBJECT_CUSTOMERS.toString(),
					"Customers");
			objectToApp.put(AppConstants.OBJECT_LEADS.toString(), "Leads");
			objectToApp.put(AppConstants.OBJECT_OPPORTUNITIES.toString(),
					"Opportunities");

			if (objectToApp.containsKey(objectId)) {
				objectName = objectToApp.get(objectId);
			}
		}
		return objectName;
	}

	/**
	 * Returns a new array with every element except the one at position and leaves the input
	 * unchanged. For [a, b, c] and position 1 the result is [a, c]. A position outside the range
	 * returns a full copy.
	 */
	public static JSONArray removeObjectAt(JSONArray jarray, int position) {
		JSONArray removedList = new JSONArray();
		for (int index = 0; index < jarray.length(); index++) {
			if (position != index) {
				removedList.put(jarray.opt(index));
			}
		}
		return removedList;
	}

	/**
	 * This method is used to Invoke the http calls to communicate with
	 * Application Server.
	 * 
	 * <pre>
	 * 1) context - Current block Context.
	 * 2) url - String representing the context to make GET/POST call.
	 * 3) params - Form Parameters for the call.
	 * 4) returnObject - Pass the caller class reference. To handle the response.
	 * 5) requestType - Request/HTTP type (GET/POST)
	 * 6) fromObject - callback Reference name. (Reference to support more than one call from same class.)
	 * 7) isBlocking - if the value is true then it block the User Interface until the process is completed.
	 * </pre>
	 * */
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		// Shortest overload. It passes isCreateEdit false to the boolean overload, which adds the
		// default timeout 120000, so every path ends in the nine-argument method.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false);
	}

	/**
	 * This method is used to Invoke the http calls to communicate with
	 * Application Server with Connection timeout Param If want to change the
	 * connection timeout other than default.
	 * 
	 * <pre>
	 * 1) context - Current block Context.
	 * 2) url - String representing the context to make GET/POST call.
	 * 3) params - Form Parameters for the call.
	 * 4) returnObject - Pass the caller class reference. To handle the response.
	 * 5) requestType - Request/HTTP type (GET/POST)
	 * 6) fromObject - callBack Reference name. (Reference to support more than one call from same class.)
	 * 7) isBlocking - if the value is true then it block the User Interface until the process is completed.
	 * 8) connectionTimeOut - Change the connection timeout.
	 * </pre>
	 * */
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			int connectionTimeOut) {
		// Keeps isCreateEdit false and passes the caller's timeout straight through.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, false, connectionTimeOut);
	}

	/**
	 * This method is used to Invoke the http calls to communicate with
	 * Application Server. This method check the isCreateEdit Param If isCreateEdit is true 
	 * then the call is create or edit object calls.
	 * 
	 * <pre>
	 * 1) context - Current block Context.
	 * 2) url - String representing the context to make GET/POST call.
	 * 3) params - Form Parameters for the call.
	 * 4) returnObject - Pass the caller class reference. To handle the response.
	 * 5) requestType - Request/HTTP type (GET/POST)
	 * 6) fromObject - callBack Reference name. (Reference to support more than one call from same class.)
	 * 7) isBlocking - if the value is true then it block the User Interface until the process is completed.
	 * 8) isCreateEdit - if the value is true then it treated as create/edit calls
	 * </pre>
	 * */
	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			boolean isCreateEdit) {
		// Adds the default timeout value 120000, the same default callApiWithoutSession uses.
		return executeHttpCall(context, url, params, returnObject, requestType,
				fromObject, isBlocking, isCreateEdit,
				120000);
	}

	/**
	 * This method is used to Invoke the http calls to communicate with
	 * Application Server. This method has isCreateEdit and connection timeout
	 * param If isCreateEdit is true then the call is create or edit object
	 * calls. Without a sessionKey param, an alert is shown instead.
	 * 
	 * <pre>
	 * 1) context - Current block Context.
	 * 2) url - String representing the context to make GET/POST call.
	 * 3) params - Form Parameters for the call.
	 * 4) returnObject - Pass the caller class reference. To handle the response.
	 * 5) requestType - Request/HTTP type (GET/POST)
	 * 6) fromObject - callBack Reference name. (pass reference values to support more than one call from same class.)
	 * 7) isBlocking - if the value is true then it block the User Interface until the process is completed.
	 * 8) isCreateEdit - if the value is true then it treated as create/edit calls
	 * 9) connectionTimeOut - Change the connection timeout.
	 * </pre>
	 * */

	public String executeHttpCall(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			boolean isCreateEdit, int connectionTimeOut) {

		// Only the last sessionKey parameter counts. params must not be null, since it is
		// iterated.
		String response = null;
		String sessionKey = "";
		for (VelvizaNameValuePair nvp : params) {
			String name = nvp.getName();
			if ("sessionKey".equals(name)) {
				sessionKey = nvp.getValue();
			}
		}
		// A null or empty session key sends nothing and returns null. An alert tagged
		// "memoryCleared" is shown instead, with this class as listener, and onAlertResponse then
		// opens SignIn with CLEAR_TOP.
		if (sessionKey == null || "".equals(sessionKey)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(
					context,
					"Info",
					"Due to device memory limitations, NimbusCRM has been reset to the home page.",
					1, this, "memoryCleared", 0, null);
		} else {
			// url is appended to a fixed base and must already contain its query string, because
			// the added parameters start with "&". For example,
			// "dao/activities?a=completeFollowUpActivity" gets "&v=1" added.
			String requestUrl = "https://api2.nimbuscrm.example/app/" + url;

			requestUrl += "&v=1";
			// While the shared settings-updated flag is on, every request, with or without a
			// session, also carries actionType=settingsUpdated.
			if (defaultConstants.isAddsettingsUpdated()) {
				requestUrl += "&actionType=settingsUpdated";
			}
			// The request carries returnObject and fromObject. fromObject is the name the reply is
			// delivered under, so one callback can tell its different requests apart.
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(requestUrl);
			httpRequest.setParam(params);
			httpRequest.setCallBack(returnObject);
			httpRequest.setCallBackReferenceName(fromObject);
			httpRequest.setIsBlocking(isBlocking);

			httpRequest.setIsCreateEdit(isCreateEdit);
			httpRequest.setConnectionTimeOut(connectionTimeOut);

			// The check ignores case, so the "post" used by the helpers below selects POST; any
			// other text, including null, selects GET.
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			} else {
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			}
			// The method returns whatever HTTPHandlerAsync.execute returns; the reply is handled
			// through returnObject with fromObject.
			response = new HTTPHandlerAsync().execute(httpRequest);
		}
		return response;
	}

	/**
	 * This method used to send the request without the sessionKey value to the
	 * Server. So, this method doesn't check the sessionKey value and just send
	 * the request to the server.
	 * 
	 * <pre>
	 * 1) context - Current block Context.
	 * 2) url - String representing the context to make GET/POST call.
	 * 3) params - Form Parameters for the call.
	 * 4) returnObject - Pass the caller class reference. To handle the response.
	 * 5) requestType - Request/HTTP type (GET/POST)
	 * 6) fromObject - callBack Reference name. (Reference to support more than one call from same class.)
	 * 7) isBlocking - if the value is true then it block the User Interface until the process is completed.
	 * 8) connectionTimeOut - Change the connection timeout.
	 * </pre>
	 * */
	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking,
			int connectionTimeOut) {

		// Builds the URL exactly as executeHttpCall does, but skips the session check and never
		// sets isCreateEdit.
		String requestUrl = "https://api2.nimbuscrm.example/app/" + url;

		requestUrl += "&v=1";
		if (defaultConstants.isAddsettingsUpdated()) {
			requestUrl += "&actionType=settingsUpdated";
		}

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(requestUrl);
		httpRequest.setParam(params);
		httpRequest.setCallBack(returnObject);
		httpRequest.setCallBackReferenceName(fromObject);
		httpRequest.setIsBlocking(isBlocking);
		httpRequest.setConnectionTimeOut(connectionTimeOut);

		if ("POST".equalsIgnoreCase(requestType)) {
			httpRequest.setHttpRequestType(HttpRequestType.POST);
		} else {
			httpRequest.setHttpRequestType(HttpRequestType.GET);
		}
		// Returns the value of HTTPHandlerAsync.execute directly.
		return new HTTPHandlerAsync().execute(httpRequest);
	}

	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		// Uses the same default timeout value 120000 as executeHttpCall.
		return callApiWithoutSession(context, url, params, returnObject,
				requestType, fromObject, isBlocking,
				120000);
	}

	/**
	 * This method is used to hide the Keyboard.
	 * 
	 * <pre>
	 * 1) context - context of the current Screen.
	 * 2) view - the view whose window holds the keyboard focus.
	 * </pre>
	 * */
	public static void hideSoftKeyboard(Context context, View view) {
		// A null view is ignored. Otherwise the keyboard is hidden from the view's application
		// window, and HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * This method is used to show the Keyboard.
	 * 
	 * <pre>
	 * 1) editText - Text box to get the input from the user.
	 * 2) context - Context of the current Screen.
	 * </pre>
	 * */
	public void showSoftKeyboard(EditText editText, Context context) {
		// Focus comes first and the cursor moves to the end of the text before the keyboard is
		// requested. A null EditText does nothing.
		if (editText != null) {
			// make the edittext in focus
			editText.requestFocus();
			// set the cursor to end
			editText.setSelection(editText.getText().length());

			// show the soft keyboard
			InputMethodManager mgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
			// decline it.
			mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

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
		// Keeps only digits and '+', so "(12) 345-67" becomes "1234567". The cleaned number and
		// the source record are stored in DefaultConstants before the dialer opens.
		phoneNumber = AppCommonUtil.replaceAllCharacters(phoneNumber, "[^0-9+]", "");
		defaultConstants.setFromObjectId(String.valueOf(objectId));
		defaultConstants.setFromObjectRefId(String.valueOf(objectRefId));
		defaultConstants.setFromObjectRefName(objectRefName);
		defaultConstants.setPhoneNumber(phoneNumber);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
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
		// Uses the shared static context, so it reflects whichever context was set last.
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
		// True as soon as any network reports CONNECTED; a missing service or network list gives
		// false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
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
		// The context must be an Activity for the snackbar cast. The alert is tagged
		// "NetworkError" and carries view, so onAlertResponse re-enables the view and, on the
		// positive button, clicks it again to retry.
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

		// With no session, SignIn is scheduled through AlarmManager 200 ms ahead and the process
		// then ends with System.exit(2). The alarm is set first because nothing runs after exit. A
		// present session does nothing.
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
		// Starts as read and turns false if any entry for employeeId has readStatus "Unread".
		// Entries for other employees do not count, and a null array reads as read. employeeId
		// must be non-null.
		boolean isRead = true;
		if (emailListArray != null) {
			for (int emailIndex = 0; emailIndex < emailListArray.length(); emailIndex++) {

				JSONObject emailObject = emailListArray.optJSONObject(emailIndex);

				String objectRefId = emailObject.optString("objectRefId");
				String isReadStatus = emailObject.optString("readStatus");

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
		// Overwrites the shared context for all instances, so later dialogs and requests use this
		// one.
		AppCommonUtil.context = context;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		View promptsView = LayoutInflater.from(context).inflate(
				R.layout.alert_callorsms, null);

		alertDialogBuilder.setView(promptsView);
		// Kept in a field so both click handlers can dismiss it.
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
				// SMS opens SendingSMS with the number and the source record as extras.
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
				// Without call privilege an error alert replaces the dialer. With it, the call
				// type is marked before dialing.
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
		// An empty message is skipped; the toast uses the shared context.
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
		// applyDimension multiplies by the display density, so 16 dp on a screen of density 2.0
		// gives 32 px.
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, convertValue, metrics);

		return pixels;
	}

	/**
	 * To get Date
	 *
	 * @param date : holds date
	 */
	public java.util.Date getFormatedDate(String date) throws ParseException {
		// Parses with the default locale, so month names must be in that locale's short form. A
		// string that does not match throws ParseException to the caller.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:m:s a");
		return formatter.parse(date);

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

		// Returns true unless both dates are given, both parse, and the end is strictly before the
		// start; then an alert naming the field is shown and false is returned. Equal dates pass,
		// an empty date skips the check, and a parse failure is only logged and counts as valid.
		SimpleDateFormat formater = new SimpleDateFormat(type);
		try {
			if (!"".equals(dateFrom) && !"".equals(dateTo)) {
				Date startdate = formater.parse(dateFrom);
				Date enddate = formater.parse(dateTo);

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
		// Uses no removal callback and the source name "Tags".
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
		// Chips are found by tag id. A missing chip is created and inserted before the container's
		// last child, which therefore stays last. An existing chip only has its text and tag
		// refreshed. The container needs at least one child, or the insert index becomes -1.
		for (int addedIndex = 0; addedIndex < addedList.size(); addedIndex++) {
			DropDown tag = addedList.get(addedIndex);

			View tagView = tagsContainer.findViewWithTag(tag.getId());
			if (tagView == null) {
				tagView = getTagsView(tagsContainer, tag, removedList, addedList, ontagRemoved, isFrom);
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
		// Chips for removed tags are detached afterwards, so an id present in both lists loses the
		// chip just created or refreshed.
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
		// Inflates one chip with no icon. Its root is tagged with the tag id so updateTagsView can
		// find it again.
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
				// Deleting hides the keyboard, moves focus to the container and removes the chip.
				// It then unchecks the tag, moves it from addedList to removedList keyed by id,
				// and notifies ontagRemoved with a null item.
				AppCommonUtil.hideSoftKeyboard(context, tagsContainer);
				AppCommonUtil.setFocusToField(tagsContainer);
				tagsContainer.removeView(container);
				tag.setChecked(false);

				if (addedList != null) {
					// Removal relies on DropDown equality; contains is checked first, so a tag
					// that is absent is left alone.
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
		// Each server label becomes a checked DropDown whose type code holds objectLabelId.
		// retrieveAddedTags skips tags with a type code, so these preloaded tags are not sent
		// again as new ones. A null array adds nothing.
		if (tagsArray != null) {
			for (int i = 0; i < tagsArray.length(); i++) {

				JSONObject objectsJson = tagsArray.optJSONObject(i);

				String labelId = objectsJson.optString("labelId");

				DropDown editObject = new DropDown();
				editObject.setName(objectsJson.optString("labelName"));
				editObject.setTypeCode(objectsJson.optString("objectLabelId"));
				editObject.setId(labelId);
				editObject.setChecked(true);

				addedList.add(editObject);
				view = getTagsView(tagsContainer, editObject, removedList, addedList, null, "Tags");
				// Inserted before the container's last child, like the chips added by
				// updateTagsView.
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
		// Appends a DropDown that has a name and no id.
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

		// Posts the follow-up completion through the shared context; the reply reaches callback
		// under the name "markAsComplete".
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
		// Kept in a field so the chip's click handler can restore it before opening the record.
		this.isFromOtherApp = isFromOtherApp;
		// Created on each call. It recounts attendees after a chip is added or removed, but only
		// when both rowId and addAttendeesContainer are given.
		ExpenseAttendees expenseAttendees = new ExpenseAttendees();
		if (dropDownObj != null) {
			final View container = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);

			ImageView appIcon = (ImageView) container.findViewById(R.id.app_icon);
			TextView text = (TextView) container.findViewById(R.id.text);
			ImageView delete = (ImageView) container.findViewById(R.id.remove);
			text.setTextColor(Color.BLACK);
			// An icon resource of 0 hides the icon.
			if (imageResource != 0) {
				appIcon.setImageResource(imageResource);
			} else {
				appIcon.setVisibility(View.GONE);
			}
			// Chips created with create false are read-only and have no delete button.
			if (!create) {
				delete.setVisibility(View.GONE);
			}
			// The link is set up when create is false or when isFrom is "email_Association". For
			// an email association, only an enabled DropDown supplies the object id.
			if (!(create && (!"email_Association".equals(isFrom)))) {
				String objectId = null;
				if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
					objectId = dropDownObj.getDependentId();
				} else if (!"email_Association".equals(isFrom)) {
					objectId = dropDownObj.getDependentId();
				}
				// The chip becomes a blue link only for an object id in implementedObjects and a
				// non-empty record id. The dependent id must be numeric, since Long.parseLong
				// throws otherwise.
				if (objectId != null && !"".equals(objectId) && implementedObjects.contains(Long.parseLong(objectId)) && (dropDownObj.getId() != null && !"".equals(dropDownObj.getId()))) {
					text.setTextColor(Color.BLUE);
					final boolean finalIsFromOtherApp = isFromOtherApp;
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isConnectingToInternet()) {
								// Every chip's text, taken as child 1 of each LinearLayout child,
								// is disabled for 200 ms, so further taps in that window are
								// ignored.
								for (int i = 0; i < view.getChildCount(); i++) {
									View associateChild = view.getChildAt(i);
									if (associateChild instanceof LinearLayout) {
										final ViewGroup associate = ((ViewGroup) associateChild);
										TextView associates = ((TextView) associate.getChildAt(1));
										associates.setEnabled(false);
										associates.postDelayed(new Runnable() {
											@Override
											public void run() {
												associates.setEnabled(true);
											}
										}, 200);
									}
								}
								AppCommonUtil.this.isFromOtherApp = finalIsFromOtherApp;
								selectedObjectId = dropDownObj.getDependentId();
								selectedObjectRefId = dropDownObj.getId();
								// The local access map must say "Y". A missing entry gives null
								// and shows the no-access alert.
								String responseString = checkAccessForObject(Long.parseLong(selectedObjectId));
								if (responseString != null && "Y".equals(responseString)) {
									// addFlag is passed as skipAccessCheck. When the user's roles
									// are not checked, showAppOverviewPage skips its own privilege
									// test and goes straight to the server access check.
									boolean addFlag = true;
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
								// When offline, the tapped text is made unclickable and handed to
								// showConfirmation, whose alert re-enables it and can click it
								// again.
								v.setClickable(false);
								showConfirmation(v);
							}
						}
					});
				}
			}

			// Tagging the chip root with the record id lets findViewWithTag locate it later.
			container.setTag(dropDownObj.getId());
			text.setTag(dropDownObj);
			text.setText(dropDownObj.getName());
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Email associations keep their focus and keyboard as they are.
					if (!"email_Association".equals(isFrom)) {
						AppCommonUtil.hideSoftKeyboard(context, view);
						AppCommonUtil.setFocusToField(view);
					}
					final LinearLayout parent = (LinearLayout) delete.getParent();
					if (onRemoveObject != null) {
						if (onRemoveObject instanceof OnUpdateAssociate) {
							// The source name decides who removes the chip. "TaskAssociation",
							// "email_Association" and "email_Tags" return after notifying and
							// leave removal to the callback. "Assignee" and "Association" notify
							// and then fall through to the removal below.
							if ("Assignee".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssignee(dropDownObj);
							} else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
								((OnUpdateAssociate) onRemoveObject).deleteAssociate(dropDownObj);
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
						// With more than two children the chip is removed; with two or fewer it is
						// the last assignee beside the trailing child, so an alert refuses. For
						// example, two assignees plus the trailing child make three, and one may
						// go.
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
					// Recounts attendees after a removal when the chip belongs to an expense row.
					if (rowId != null && addAttendeesContainer != null) {
						expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
					}
				}
			});
			// Chips being created go before the trailing child so it stays last; read-only chips
			// are appended at the end.
			if (create) {
				view.addView(container, view.getChildCount() - 1);
			} else {
				view.addView(container, view.getChildCount());
			}

			if (rowId != null && addAttendeesContainer != null) {
				expenseAttendees.noOfAttendeesCalculation(view, addAttendeesContainer, rowId);
			}
		}
		// The settings notice is shown even when dropDownObj is null, as long as the caller
		// reports that settings changed.
		if (onSettingUpdated != null && isSettingsUpdated) {
			onSettingUpdated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		}

	}

	public void updateAttendeesAndAssociations(Context context, DropDown dropDownObj, ViewGroup view,
											   int imageResource, boolean create, Object onRemoveObject, String isFrom,
											   OnSettingUpdated onSettingUpdated, boolean isSettingsUpdated, boolean isFromOtherApp) {
		// With no expense row, rowId and the container are null, so no attendee counting runs.
		updateAttendeesAndAssociations(context, dropDownObj, view, imageResource, create, onRemoveObject, isFrom, onSettingUpdated,isSettingsUpdated, isFromOtherApp, null, null);
	}

	/**
	 * check for app access
	 *
	 * @param objectId : id of object for which need to check access
	 * @return String : string whether the user has access or not
	 */
	public String checkAccessForObject(long objectId) {
		// Returns "N" only when no access map is stored; with a map, an id it lacks gives null.
		// Callers compare the result with "Y", so null acts as no access. The long is boxed to a
		// Long key for the lookup.
		Map<Long, String> checkAccessForObject;
		checkAccessForObject = defaultConstants.getCheckAccessForObject();
		String isAccess = "N";
		if (checkAccessForObject != null) {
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
		// The reply reaches returnInterface under "updateActivityWithMarkAsComplete".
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
		// Hides the fragment whose tag equals the name of the top back stack entry. The back stack
		// must not be empty, and committing the transaction is left to the caller.
		int count = fragmentManager.getBackStackEntryCount();
		String fragmentName = fragmentManager.getBackStackEntryAt(count - 1).getName();
		Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentName);
		fragmentTransaction.hide(lastFragment);
	}

	/**
	 * To set focus to the given view
	 * @param view
     */
	public static void setFocusToField(View view) {

		// Static, so it shows or hides the keyboard through the shared context. A null view is
		// ignored.
		if (view != null) {
			view.clearFocus();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocusFromTouch();
			// An enabled EditText gets its cursor at the end and the keyboard is requested 50 ms
			// later. Any other view hides the keyboard instead.
			if (view instanceof EditText && view.isEnabled()) {
				((EditText) view).setSelection(((EditText) view).getText().length());
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(
								Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 50);
			} else {
				InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}



    /**
     * Builds the directory grid view.
     * @param context
     * @param onletterselected
     */
    public View getDirectoryList(Context context, final OnLetterSelected onletterselected) {
        // Inflates the directory grid and wires each letter cell to onletterselected.
        View directoryGrid = LayoutInflater.from(context)
                .inflate(R.layout.directory_item, null, false);

        ViewGroup container = (ViewGroup) directoryGrid.findViewById(R.id.container);
        directoryClick(container, onletterselected);

        return directoryGrid;
    }


    private void directoryClick(ViewGroup view, final OnLetterSelected onletterselected) {


        // Descends only into TableLayout and TableRow children, so other view groups are not
        // searched. Each TextView found passes its text, such as "A", to listData when online, or
        // shows the connection alert otherwise.
        for (int viewIndex = 0; viewIndex < view.getChildCount(); viewIndex++) {
            final View child = view.getChildAt(viewIndex);

            if(child instanceof TableLayout) {
                directoryClick((ViewGroup)child, onletterselected);
            } else if(child instanceof TableRow) {
                directoryClick((ViewGroup)child, onletterselected);
            } else if(child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isConnectingToInternet()) {
                            onletterselected.listData(((TextView) v).getText().toString());
                        } else {
                            showConfirmation(v);
                        }
                    }
                });
            }
        }

    }

    /**
     * This will clear the user session details.
     * @param context
     */
    public void clearUserCache(Context context) {
        // Empties the saved session and resets isCustomAppConFig. commit writes synchronously, so
        // the values are stored when the method returns.
        SharedPreferences userPreferences = context.getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor userData = userPreferences.edit();
        userData.putString("VelvizaSession", "");
        userData.putBoolean("isCustomAppConFig", false);
        userData.commit();

    }

    public String getRandomNumber() {

        long time = System.currentTimeMillis();
        // floor(random × 9999) lies in 0..9998, so results look like "_<millis>_417". Two calls in
        // the same millisecond can still repeat a value.
        int randomNumber = (int) Math.floor(Math.random() * 9999);

        String number = "_" + time + "_" + randomNumber;

        return number;
    }

    /**
     * This will get all employee ids by role.
     * @param returnObj
     */
    public void getAllEmployeeIdsByRole(OnHttpResponse returnObj) {
        // The reply goes to returnObj under "getAllEmployeeIdsByRole".
        String url = "dao/activitiesservlet?a=getAllEmployeeIdsByRole";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, url, params, returnObj, "post", "getAllEmployeeIdsByRole", false);
    }

    /**
     * This will fetch the search in parameters.
     * @param returnObj
     * @param isFromCallLog
     */

    public void getAvailableSearchInObjects(OnHttpResponse returnObj, boolean isFromCallLog) {
        // Sent as GET; from the call log, an isFrom parameter "Call Log" is added.
        String url = "dao/activitiesservlet?a=getAvailableSearchInObjects";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if (isFromCallLog) {
            params.add(new VelvizaNameValuePair("isFrom", "Call Log"));
        }
        executeHttpCall(context, url, params, returnObj, "get", "getAvailableSearchInObjects", false);
    }

    /**
     * This will fetch the date of given milli seconds and apply it for given date format.
     * Format the given date as to the given format.
     * @param milliSeconds
     * @param dateFormat
     * @return formatted date
     */
    public String getDate(String milliSeconds, String dateFormat){

        // milliSeconds must be a decimal number string, or Long.parseLong throws. The result uses
        // the device's default time zone and locale.
        DateFormat formatter = new SimpleDateFormat(dateFormat);

        long milisec = Long.parseLong(milliSeconds);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(milisec);

        return formatter.format(calendar.getTime());

    }

    /**
     * Gets the current date and format the date as to the given format.
     * @param dateFormat
     * @return currentDate
     */
    public String getCurrentDate(String dateFormat) {
        // Formats the present moment in the default time zone.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        return  formatter.format(calendar.getTime());
    }


    public String decimalFormat(String amount) {
        double amountValue = Double.parseDouble(amount);
        // "##.00" always shows two decimals but may drop the integer part: 5 gives "5.00" and 0.5
        // gives ".50". The separator is always '.', and a non-numeric amount throws
        // NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(amountValue);

    }

    public void setStartAndEndTime(long startTimeInMilliseconds, long endTimeInMilliseconds, TextView tv_startDate,  TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
        // Does nothing without a user date format. Dates use that format and times use "hh:mm a",
        // a 12-hour clock, with AM/PM in upper case, both in the device's default time zone.
        if (defaultConstants.getUserData().getDateFormat() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            Calendar start = Calendar.getInstance(Locale.getDefault());
            start.setTimeInMillis(startTimeInMilliseconds);
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(endTimeInMilliseconds);


            String startDate;
            String startTime;

            // Whichever start views are non-null get filled.
            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(start.getTime());
                startTime = timeFormat.format(start.getTime());

                tv_startDate.setText(startDate);
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(start.getTime());

                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(start.getTime());

                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }

            String endDate;
            String endTime;
            // The end date and time are filled together, or the time alone; a lone end date view
            // is left as it was.
            if (tv_endDate != null && tv_endTime != null) {
                endDate = dateFormat.format(end.getTime());
                endTime = timeFormat.format(end.getTime());

                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                endTime = timeFormat.format(end.getTime());

                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime) {
        // Rounds the start time by default.
        setDefaultDateTime(tv_startDate, tv_startTime, tv_endDate, tv_endTime, true);
    }

    public void setDefaultDateTime(TextView tv_startDate, TextView tv_startTime, TextView tv_endDate, TextView tv_endTime,
                                   boolean updateTime) {

        // Times are computed in the user's time zone; TimeZone.getTimeZone returns GMT for an
        // unknown code.
        if (defaultConstants.getUserData().getDateFormat() != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData()
                    .getDateFormat());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            String userTimeZoneCode = defaultConstants.getUserData().getTimeZoneCode();

            //Setting time zone.
            TimeZone userTimeZone = TimeZone.getTimeZone(userTimeZoneCode);
            dateFormat.setTimeZone(userTimeZone);
            timeFormat.setTimeZone(userTimeZone);

            // Setting default Time
            Calendar userPreferenceTime = Calendar.getInstance(userTimeZone);
            // Rounds up to the next half hour: 10:12 becomes 10:30, 10:30 stays, 10:45 becomes
            // 11:00. Adding the hour at 23:45 moves to 00:00 on the next day. Seconds are kept but
            // not shown.
            if (updateTime) {
                if (userPreferenceTime.get(Calendar.MINUTE) <= 30) {
                    userPreferenceTime.set(Calendar.MINUTE, 30);
                } else {
                    userPreferenceTime.add(Calendar.HOUR, 1);
                    userPreferenceTime.set(Calendar.MINUTE, 0);
                }
            }

            String startDate;
            String startTime;
            if (tv_startDate != null && tv_startTime != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());
                startTime = timeFormat.format(userPreferenceTime.getTime());

                tv_startDate.setText(startDate);
                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            } else if (tv_startDate != null) {
                startDate = dateFormat.format(userPreferenceTime.getTime());

                tv_startDate.setText(startDate);
            } else if (tv_startTime != null) {
                startTime = timeFormat.format(userPreferenceTime.getTime());

                tv_startTime.setText(startTime.toUpperCase(Locale.getDefault()));
            }

            String endDate;
            String endTime;
            if (tv_endDate != null && tv_endTime != null) {
                // The end is the start plus 30 minutes, so a 10:30 start ends at 11:00.
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endDate = dateFormat.format(userPreferenceTime.getTime());
                endTime = timeFormat.format(userPreferenceTime.getTime());

                tv_endDate.setText(endDate);
                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            } else if (tv_endTime != null) {
                userPreferenceTime.add(Calendar.MINUTE, 30);
                endTime = timeFormat.format(userPreferenceTime.getTime());

                tv_endTime.setText(endTime.toUpperCase(Locale.getDefault()));
            }
        }
    }


    /**
     * Walks the container recursively and resets each known field type. EditText is tested before
     * TextView because it is a TextView. The specific ViewGroup cases come before plain recursion,
     * so a FlowLayout or tag container is cleared rather than searched, keeping its last child.
     */
    public void clearAllSearchData(ViewGroup container) {

        for(int advSrchContentIndex = 0; advSrchContentIndex < container.getChildCount(); advSrchContentIndex++) {
            View view = container.getChildAt(advSrchContentIndex);

            if(view instanceof EditText) {
                ((EditText)view).setText("");
            } else if(view instanceof Spinner) {
                ((Spinner)view).setSelection(0);
            } else if(view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView)view).setText("");
                // Clearing the tag as well as the text drops the chosen DropDown.
                view.setTag(null);
            }  else if(view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView)view).setImageResource(R.drawable.ic_action_next_item);
            }  else if(view instanceof FlowLayout) {
                ((FlowLayout)view).removeViews(0, (((FlowLayout)view).getChildCount()-1));
            }  else if(view instanceof CheckBox) {
                ((CheckBox)view).setChecked(false);
            }  else if (view instanceof TextView && view.getTag() != null && (((view.getTag()).toString()).endsWith("~value"))) {
                ((TextView)view).setText("");
                // A tag "name~value" leads to the view tagged "name~remove", whose icon goes back
                // to the next-item arrow.
                String[] tagName = view.getTag().toString().split("~");
                ImageView remove = (ImageView) container.findViewWithTag(tagName[0] + "~" + "remove");
                if (remove != null) {
                    remove.setImageResource(R.drawable.ic_action_next_item);
                }
            } else if (view instanceof RadioGroup) {
                ((RadioGroup)view).clearCheck();
            } else if(view instanceof ViewGroup && view.getTag() != null && view.getTag().equals("tags~valueContainer")) {
                ((ViewGroup)view).removeViews(0, ((ViewGroup)view).getChildCount()-1);
            } else if(view instanceof ViewGroup) {
                clearAllSearchData((ViewGroup)view);
            }
        }
    }


    public JSONArray retrieveReminderData(LinearLayout llay_remindMeContainer) throws JSONException {
        // Builds one reminder per row that has a duration; empty or "." durations are skipped.
        // Leading zeros are stripped with "^0+(?!$)": "007" gives "7", "000" gives "0", "0.5"
        // gives ".5". The period is upper-cased, so "Minutes" becomes "MINUTES", and reminderType
        // is always "Pop-up".
        JSONArray reminders = new JSONArray();
        if (llay_remindMeContainer != null) {
            for (int i = 0; i < llay_remindMeContainer.getChildCount(); i++) {
                View view = llay_remindMeContainer.getChildAt(i);
                Spinner sp_duration = (Spinner) view.findViewById(R.id.sp_timePeriod);
                EditText et_duration = (EditText) view.findViewById(R.id.et_time);
                String duration = "";
                if (et_duration != null) {
                    duration = et_duration.getText().toString().trim();
                }
                if (!"".equals(duration) && !".".equals(duration)) {
                    duration = duration.replaceFirst("^0+(?!$)", "");

                    JSONObject reminderObject = new JSONObject();
                    reminderObject.put("reminderType", "Pop-up");
                    reminderObject.put("duration", duration);
                    // Each row with a duration must contain the sp_timePeriod spinner.
                    reminderObject.put("durationType", sp_duration.getSelectedItem().toString().toUpperCase(Locale.getDefault()));
                    reminders.put(reminderObject);
                }
            }
        }
        return reminders;
    }

    public static String convertHtmlToText(String html){
        // Jsoup returns the visible text with tags removed and entities decoded, so
        // "<b>a&amp;b</b>" gives "a&b".
        return Jsoup.parse(html).text();
    }

    public JSONArray retrieveRemovedTags(Map<String, DropDown> removedList) throws NumberFormatException, JSONException {
        // Each removed tag is written with its id as both a string and an int, so a non-numeric id
        // throws NumberFormatException. objectLabelId is written only when present, and a null map
        // gives an empty array.
        JSONArray removeLabels = new JSONArray();
        if (removedList != null) {
            for (Map.Entry<String, DropDown> e : removedList.entrySet()) {
                DropDown tag = e.getValue();
                String id = tag.getId();
                String name = tag.getName();

                String objectLabelId = tag.getTypeCode();
                JSONObject label = new JSONObject();
                label.put("id", id);
                label.put("labelId", Integer.parseInt(id));
                label.put("labelName", name);
                if (objectLabelId != null && !objectLabelId.isEmpty()) {
                    label.put("objectLabelId",
                            objectLabelId);
                }
                removeLabels.put(label);
            }
        }
        return removeLabels;

    }

    public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
        // Reads every chip except the container's last child and keeps only tags without a type
        // code, that is, tags not loaded with an objectLabelId. Each chip needs a text view tagged
        // with a DropDown, and its id must be numeric.
        JSONArray labels = new JSONArray();
        if (tagsContainer != null) {
            for (int tagsIndex = 0; tagsIndex < tagsContainer.getChildCount() - 1; tagsIndex++) {
                View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null) {
                    if ("".equals(tagObject.getTypeCode()) || tagObject.getTypeCode() == null) {
                        JSONObject tagsObject = new JSONObject();
                        tagsObject.put("id", tagObject.getId());
                        tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                        tagsObject.put("labelName", tagObject.getName());
                        // org.json's put with a null value removes the key, so these entries carry
                        // no objectLabelId.
                        tagsObject.put("objectLabelId", null);
                        labels.put(tagsObject);
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Retrieves selected tag details. This will be added in the object create request.
     * @param appData
     * @param tagsContainer
     * @param objectId
     * @return appData with the selected labels
     * @throws JSONException
     */
    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, Long objectId) throws JSONException {
        // Stores objectId in a field that the boolean overload reads. A later direct call to that
        // overload therefore uses the value left here.
        this.objectId = objectId;
        return retrieveTagData(appData, tagsContainer, false);

    }

    /**
     * Adds a new reminder row to the container. Rows start at 10 with the periods Minutes, Hours,
     * Days and Weeks, and the first period is selected.
     */
    public void renderReminderView(final LinearLayout llRemindMeContainer, JSONObject reminderObject) throws JSONException {

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        llRemindMeContainer.addView(llRemindMe);


        final Spinner sp_timePeriod = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText et_time = (EditText) llRemindMe.findViewById(R.id.et_time);
        ImageView iv_deleteRemindMe = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);

        et_time.setText("10");
        et_time.setSelection(et_time.getText().length());

        List<String> timePeriodList = new ArrayList<>();
        timePeriodList.add("Minutes");
        timePeriodList.add("Hours");
        timePeriodList.add("Days");
        timePeriodList.add("Weeks");

        FillCustomDropDown timePeriodAdapter = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, timePeriodList);
        sp_timePeriod.setAdapter(timePeriodAdapter);
        iv_deleteRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row and clears its duration; removing the same row again on later
                // passes of the loop has no further effect.
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    et_time.setText("");

                }
            }
        });

        // A stored reminder overrides the defaults. A missing duration means "10", a blank one
        // "0", and a whole number loses its decimals, so "15.0" shows "15" while "1.5" stays. A
        // non-numeric duration throws NumberFormatException.
        if (reminderObject != null) {
            String duration;
            if (reminderObject.has("duration")) {
                duration = reminderObject.getString("duration");
            } else {
                duration = "10";
            }

            String durationType;
            if (reminderObject.has("durationType")) {
                durationType = reminderObject.getString("durationType");
            } else {
                durationType = "";
            }
            if ("".equals(duration.trim())) {
                duration = "0";
            } else {
                int compareDuration = Double.compare(Double.parseDouble(duration), Math.floor(Double.parseDouble(duration)));
                if (compareDuration == 0) {
                    duration = "" + (int) Double.parseDouble(duration);
                }
            }
            et_time.setText(duration);
            et_time.setSelection(et_time.getText().length());

            // The stored type is matched ignoring case, so "HOURS" selects "Hours"; no match
            // leaves the first period selected.
            for (int durationTypeIndex = 0; durationTypeIndex < sp_timePeriod.getCount(); durationTypeIndex++) {
                String type = (String) sp_timePeriod.getItemAtPosition(durationTypeIndex);

                if (durationType.equalsIgnoreCase(type)) {
                    sp_timePeriod.setSelection(durationTypeIndex);
                    break;
                }
            }


        }

    }

    public JSONObject retrieveTagData(JSONObject appData, ViewGroup tagsContainer, boolean isFromEamil) throws JSONException {
        // Writes a "labels" array, possibly empty, whenever the container exists. Normally the
        // last child is not a chip and is skipped; email tag containers hold only chips, so all of
        // them are read.
        if (tagsContainer != null) {
            int tagCount = tagsContainer.getChildCount() -1;

            if(isFromEamil){
                tagCount = tagsContainer.getChildCount();
            }

            JSONArray labels = new JSONArray();
            for (int tagsIndex = 0; tagsIndex < tagCount; tagsIndex++) {
                View tagText = tagsContainer.getChildAt(tagsIndex).findViewById(R.id.text);
                DropDown tagObject = (DropDown) tagText.getTag();
                if (tagObject != null) {
                    JSONObject tagsObject = new JSONObject();
                    tagsObject.put("id", tagObject.getId());
                    tagsObject.put("labelId", Integer.parseInt(tagObject.getId()));
                    tagsObject.put("labelName", tagObject.getName());
                    // A type code that is empty or null leads to a null put, which removes
                    // objectLabelId from the entry.
                    if(!"".equals(tagObject.getTypeCode()) && tagObject.getTypeCode() != null){
                        tagsObject.put("objectLabelId", tagObject.getTypeCode());
                    } else {
                        tagsObject.put("objectLabelId", null);
                    }

                    // Invoice entries get extra fields. objectId here is the field set by the Long
                    // overload, not a parameter.
                    if(objectId == AppConstants.OBJECT_INVOICE){
                        JSONArray label = new JSONArray();
                        tagsObject.put("objectId", objectId);
                        tagsObject.put("isChecked", true);
                        tagsObject.put("labels", label);
                    }
                    labels.put(tagsObject);
                }
            }
            appData.put("labels", labels);
        }
        return appData;
    }

	public void setUserData(String userPrivilegeMap, String userRoles) throws JSONException {
		if(defaultConstants == null){
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		if (userPrivilegeMap != null) {
			// Privileges are the keys of the JSON object; their values are not read. A null map
			// leaves the stored access map unchanged.
			JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
			JSONArray userPrivilegeMapList = userPrivilege.names();
			if (userPrivilegeMapList != null) {
				List<String> userPrivilegeList = new ArrayList<String>();
				for (int i = 0; i < userPrivilegeMapList.length(); i++) {
					userPrivilegeList.add(userPrivilegeMapList.getString(i));
				}
				// A new access map replaces the stored one and marks "Y" for each object the user
				// may access. The per-object constants' flags are only ever set to true here,
				// never reset to false.
				HashMap<Long, String> checkAccessForObject = new HashMap<Long, String>();
				// Check whether the user has the privilege to see the Customer object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
					// Customers, contacts and leads also record the access privilege in their
					// constants; the other objects record only the manage privilege.
					checkAccessForObject.put(
							AppConstants.OBJECT_CUSTOMERS, "Y");
					CustomerConstants customerConstants = CustomerConstants
							.getCustomerConstantsInstance();
					customerConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList
							.contains("CRM_MANAGE_ACCOUNTS")) {
						customerConstants.setHasManagePrivilege(true);
					}
				}

				// Check whether the user has the privilege to see the Contact object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
					checkAccessForObject.put(
							AppConstants.OBJECT_CONTACTS, "Y");
					ContactConstants contactConstants = ContactConstants
							.getContactConstantsInstance();
					contactConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList
							.contains("CRM_MANAGE_CONTACTS")) {
						contactConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Lead object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
					checkAccessForObject.put(
							AppConstants.OBJECT_LEADS, "Y");
					LeadConstants leadConstants = LeadConstants
							.getLeadConstantsInstance();
					leadConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList.contains("CRM_MANAGE_LEADS")) {
						leadConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Opportunity object.
				if (userPrivilegeList != null && userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
					checkAccessForObject.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
					OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
					if (userPrivilegeList.contains("CRM_MANAGE_OPPORTUNITIES")) {
						opportunityConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Case object.
				if (userPrivilegeList != null && userPrivilegeList.contains("CSM_ACCESS_CASES")) {
					checkAccessForObject.put(AppConstants.OBJECT_CASES, "Y");
					CaseConstants caseConstants = CaseConstants.getInstance();
					if (userPrivilegeList.contains("CSM_MANAGE_CASES")) {
						caseConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Expense Report object.
				if (userPrivilegeList != null && userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
					checkAccessForObject.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
					ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
					if (userPrivilegeList.contains("MANAGE_EXPENSE_REPORTS")) {
						expenseReportConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Invoice object.
				if (userPrivilegeList != null && userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
					checkAccessForObject.put(AppConstants.OBJECT_INVOICE, "Y");
					InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
					if (userPrivilegeList.contains("INVOICE_MANAGE_INVOICES")) {
						invoiceConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Estimates object.
				if (userPrivilegeList != null && userPrivilegeList.contains("FIN_VIEW_ESTIMATES")) {
					checkAccessForObject.put(AppConstants.OBJECT_ESTIMATES, "Y");
					EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
					if (userPrivilegeList.contains("FIN_MANAGE_ESTIMATES")) {
						estimateConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Work Order object.
				if (userPrivilegeList != null && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")) {
					checkAccessForObject.put(AppConstants.OBJECT_WORKODERS, "Y");
					WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
					if (userPrivilegeList.contains("FIN_MANAGE_WORKORDERS")) {
						workOrderConstants.setHasManagePrivilege(true);
					}
				}
				// Sets the access privilege object id with collection object in Default constant.
				defaultConstants
						.setCheckAccessForObject(checkAccessForObject);
			}
		}
		
		if(userRoles != null){
			// Roles come as a JSON array of names; optString turns non-string entries into text.
			JSONArray userRolesList = new JSONArray(userRoles);
			List<String> roleNames = new ArrayList<String>();
			for (int i = 0; i < userRolesList.length(); i++) {
				roleNames.add(userRolesList.optString(i));
			}
			defaultConstants.getUserData().setUserRoles(roleNames);
			
		}
	}
	
	public void setSocialBaseUrl(ViewGroup viewGroup) {
		// Each of the three fields is found by its tag and may be absent. A field that is focused
		// and empty gets its site prefix at once. Afterwards, gaining focus on an empty field
		// inserts the prefix, and the cursor moves to the end.
		final EditText et_faceBook = (EditText) viewGroup
				.findViewWithTag("faceBookURL");
		final EditText et_linkedIn = (EditText) viewGroup
				.findViewWithTag("linkedInURL");
		final EditText et_twitter = (EditText) viewGroup
				.findViewWithTag("twitterURL");

		if (et_faceBook != null) {
			if (et_faceBook.isFocused()) {
				if ("".equals(et_faceBook.getText().toString().trim())) {
					et_faceBook.setText("facebook.com/");
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			}
			et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_faceBook.getText().toString().trim())) {
							et_faceBook.setText("facebook.com/");
						}
					}
					if (!(hasFocus)) {
						if (!("".equals(et_faceBook.getText().toString()
								.trim()))) {
							et_faceBook.setText(et_faceBook.getText()
									.toString());
						}
					}
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			});
		}

		if (et_linkedIn != null) {
			if (et_linkedIn.isFocused()) {
				if ("".equals(et_linkedIn.getText().toString().trim())) {
					et_linkedIn.setText("linkedin.com/");
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			}
			et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_linkedIn.getText().toString().trim())) {
							et_linkedIn.setText("linkedin.com/");
						}
					}
					if (!(hasFocus)) {
						et_linkedIn.setText(et_linkedIn.getText().toString());
					}
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			});
		}

		if (et_twitter != null) {
			if (et_twitter.isFocused()) {
				if ("".equals(et_twitter.getText().toString().trim())) {
					et_twitter.setText("twitter.com/");
					et_twitter.setSelection(et_twitter.getText().length());
				}
			}
			et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_twitter.getText().toString().trim())) {
							et_twitter.setText("twitter.com/");
						}
					}
					if (!(hasFocus)) {
						et_twitter.setText(et_twitter.getText().toString());
					}
					et_twitter.setSelection(et_twitter.getText().length());
				}
			});
		}
	}
	public void getActivityViews(OnHttpResponse onHttpResponse) {
		// The reply reaches onHttpResponse under "getActivityViews".
		String url = "dao/appsservlet?a=getActivityViews&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, params, onHttpResponse,
				"get", "getActivityViews", false);
	}
	public void getActivitiesTagsList(OnHttpResponse onHttpResponse) {
		String url = "commonservlet?a=getAllTaglist";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Requests the tag list for the activities object; the reply name is "getTags".
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		executeHttpCall(context, url, params, onHttpResponse,
				"get", "getTags", false);
		
	}

	
	public void setActivityViews(String objectData) throws JSONException {
	  	// The name-to-id map is rebuilt first, since the app lookups below use it.
	  	getAppList();
	  	JSONObject activityObject = null;
	  	JSONObject activityView = null;
	  	
	  	activityObject = new JSONObject(objectData);
	  	
	  	if(activityObject.has("userConfigData")){
	  		activityView = activityObject.getJSONObject("userConfigData");
		  	String employeeProfileImageUrl;
	  		// A missing image URL is stored as "".
	  		if(activityView.has("employeeProfileImageUrl")){
	  			employeeProfileImageUrl = activityView.getString("employeeProfileImageUrl");
	  		}else{
	  			employeeProfileImageUrl = "";
	  		}
	  		defaultConstants.getUserData().setEmployeeProfileImageUrl(employeeProfileImageUrl);
	
	        JSONArray applist = null;
	        if(activityView.has("appsCategories")){
	  			applist = activityView.getJSONArray("appsCategories");
	  		}
	        // Maps object id to app name for every app in every category whose normalized name is
	        // known. "Expense Reports" normalizes to "expensereports", which maps to "16", giving
	        // "16" → "Expense Reports" with the original name kept. Unknown names are dropped, and
	        // the map is stored only when appsCategories exists.
	        if(applist != null){
	        	HashMap<String, String> appList = new HashMap<String, String>();
	        	for(int i = 0; i < applist.length(); i++){
	        		 JSONObject appCategory = applist.getJSONObject(i);
	        		 JSONArray apps = null;
	        		 if(appCategory.has("appList")){
	        			 apps = appCategory.getJSONArray("appList");
	        		 }
	        		 if(apps != null){
	        			 for(int appIndex = 0; appIndex < apps.length(); appIndex++){
	        				 
	        				 JSONObject appData = apps.getJSONObject(appIndex);
	        				 String appName;
	        				 if(appData.has("appName")){
	        					 appName = appData.getString("appName");
	        				 }else{
	        					 appName = "";
	        				 }
	        				 String objectId = appNameToObjectIdMap.get(appName.replaceAll("\\s+", "").toLowerCase(Locale.getDefault()));
	        				 if(objectId != null){
	        					 appList.put(objectId, appName);
	        				 }
	        			 }
	        		 }
	        	}
	        	defaultConstants.setAppList(appList);
	        }
	  	}

	  	if(activityObject.has("userConfigData")){
	    	JSONObject userConfigData = activityObject.getJSONObject("userConfigData");
			JSONArray homePageSecureSettings = null;
	    	if(userConfigData.has("securitySetting")){
	    		homePageSecureSettings = userConfigData.getJSONArray("securitySetting");
			}
			// Stores all security settings, then derives the enabled views for Calendar, Tasks and
			// Follow Ups. Other setting names are kept only in the stored array.
			if(homePageSecureSettings != null){
				defaultConstants.setHomePageSettings(homePageSecureSettings);
				for(int i = 0; i < homePageSecureSettings.length(); i++){
					JSONObject setting = homePageSecureSettings.optJSONObject(i);
					String settingName = setting.optString("settingName");
					if("Calendar".equals(settingName)){
						List<String> calendarSettings = getConfigList(setting);
						defaultConstants.setCalendarConfig(calendarSettings);
					}else if("Tasks".equals(settingName)){
						List<String> taskSettings = getConfigList(setting);
						defaultConstants.setTaskConfig(taskSettings);
					}else if("Follow Ups".equals(settingName)){
						List<String> followupSettings = getConfigList(setting);
						defaultConstants.setFollowupsConfig(followupSettings);
					}
					
				}
			}
		}
	}
	public void setActivitiesTags(String responseString) throws JSONException {
		// Each tag becomes a DropDown with labelId as id and name as name, both "" when missing.
		// The new list replaces the stored one.
		JSONArray tagsJsonArray = new JSONArray(responseString);
		 
		List<DropDown> dropDowns = new ArrayList<DropDown>();
		for (int tagIndex = 0; tagIndex < tagsJsonArray.length(); tagIndex++) {
		 JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(tagIndex);
		 DropDown tagDropdownObject = new DropDown();
		 tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject.getString("labelId") : "");
		 tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject.getString("name") : "");
		 dropDowns.add(tagDropdownObject);
		}
		defaultConstants.setActivitiesTagsList(dropDowns);
	}

	public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick, String addExpenseTag) {
        // Stored in a field, so it also applies to later expense report fetches made through the
        // three-argument form until it is changed.
        this.addExpenseTag = addExpenseTag;
        showOverviewPage(objectRefId, objectId, onAppClick);
	}

    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick) {
        // Starts the per-object getById request, and onHttpResponse passes the record to
        // onAppClick. Object ids other than these nine do nothing.
        if(objectId == AppConstants.OBJECT_CUSTOMERS){
            getCustomerById(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_CONTACTS){
            getContactByContactId(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_LEADS){
            getLeadByLeadId(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            getOpportunityById(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_CASES){
            getCasesById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_EXPENSE_REPORT){
            getExpenseReportById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_INVOICE){
            getInvoiceById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_ESTIMATES){
            getEstimatesById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_WORKODERS){
            getWorkOrderById(objectRefId, onAppClick);
        }
    }

   	public void showAppOverviewPage(String objectRefId, long objectId, View view, String warningMessage, OnAppClick onAppClick, boolean skipAccessCheck) {
       // A null callback falls back to this class, whose onAppClick opens the record view.
       onAppClickCallBack = (onAppClick == null?this:onAppClick);
	   boolean isConnected = isConnectingToInternet();
		// When offline, the view goes to showConfirmation for a retry. With no privilege list,
		// nothing happens.
		if(isConnected){
			List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
			if (appAccess != null) {
				boolean isPermitted= false;
				// skipAccessCheck permits directly. Otherwise the object must match its access
				// privilege; for example, contacts need "CRM_ACCESS_CONTACTS". A mismatch or an
				// unknown object shows warningMessage.
				if(skipAccessCheck){
					isPermitted = true;
				} else if (AppConstants.OBJECT_CUSTOMERS == objectId
						&& appAccess.contains("CRM_ACCESS_ACCOUNTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_CONTACTS == objectId
						&& appAccess.contains("CRM_ACCESS_CONTACTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_LEADS == objectId
						&& appAccess.contains("CRM_ACCESS_LEADS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId
						&& appAccess.contains("CRM_ACCESS_OPPORTUNITIES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_CASES == objectId
						&& appAccess.contains("CSM_ACCESS_CASES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId
						&& appAccess.contains("ACCESS_EXPENSE_REPORTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_INVOICE == objectId
						&& appAccess.contains("INVOICE_ACCESS_INVOICES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_ESTIMATES == objectId
						&& appAccess.contains("FIN_VIEW_ESTIMATES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_WORKODERS == objectId
						&& appAccess.contains("FIN_VIEW_WORKORDERS")) {
					isPermitted = true;
				}else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							warningMessage, 1, null, null, 0, null);
				}
				// The selection is remembered for the reply, and the server is asked whether this
				// record may be opened.
				if(isPermitted){
					selectedObjectId = String.valueOf(objectId);
					selectedObjectRefId = objectRefId;
					haveAccessToObjectId(objectId, objectRefId);
				}
				
			}
		}else{
			showConfirmation(view);
		}
	}
	public void haveAccessToObjectId(long objectId, String objectRefId){
		// The reply returns to this class's onHttpResponse as "HAS_ACCESS_TO_OBJECTID", which
		// continues only on a quoted "Y".
		String url = "commonservlet?a=hasAccessToObject";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		executeHttpCall(context, url, params, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
		
	}

	public boolean isSkypeClientInstalled(Context context) {
	    // Looks up a fixed package name. NameNotFoundException means it is not installed, and the
	    // exception is printed to standard output.
	    PackageManager packageManager = context.getPackageManager();
	    try {
	    	packageManager.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
	    	return true;
	    } catch (PackageManager.NameNotFoundException e) {
	    	System.out.println("Package--"+e);
	        return false;
	    }
	}

	public String checkUrl(String url, String appendUrl) {
		if (url.indexOf(appendUrl) >= 0) {
			if (!(url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$"))){
				url = "http://"+ url;
			}
		} else {
			if (!(url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")))
				url = "http://" + appendUrl + "/"+ url;
			else {
				url = url.replace("https://", "").replace("http://", "");
				url = url.replace("https", "").replace("http", "");
				url = "http://" + appendUrl + "/"+ url;
			}
		}
		return url;
	}

	public void loadObjectViewPage(long appObjectId, List<String> indexData,
								   boolean isFromOtherApp) throws JSONException {
		// Delegates with null appName and objectName.
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp, null, null);
	}

	public void loadObjectViewPage(long appObjectId, List<String> indexData,
								   boolean isFromOtherApp, String isFrom) throws JSONException {
		// isFrom is passed as appName. The work order branch stores it as "isFrom", and the
		// generic branch uses it as the app name.
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp, isFrom, null);
	}
	


	 /**
	  * Builds record view arguments from indexData[0], a JSON string, and a tag of the form
	  * "viewObject_<objectId>_<recordId>", so each record has one view fragment. If that fragment
	  * already exists it is refreshed and brought to the top by popping the back stack; otherwise
	  * it is added.
	  */
	 public void loadObjectViewPage(long appObjectId,List<String> indexData, boolean isFromOtherApp,
			String appName, String objectName) throws JSONException {
		 	Fragment appFragment = new AppFragment();
		 	Fragment parentFragment = null;
			String tagFragment = "viewObject";
			// Index of the top back stack entry, -1 when the stack is empty. Its fragment becomes
			// the parent whose tag is stored as "fragmentName".
			int backStacksize = ((FragmentActivity) context)
					.getSupportFragmentManager().getBackStackEntryCount() - 1;
			if (backStacksize >= 0) {
				String fragmentName = ((FragmentActivity) context)
						.getSupportFragmentManager()
						.getBackStackEntryAt(backStacksize).getName();
				parentFragment = ((FragmentActivity) context)
						.getSupportFragmentManager()
						.findFragmentByTag(fragmentName);
			}
			Bundle bundle ;
			if (AppConstants.OBJECT_CUSTOMERS == appObjectId) {

				// indexData[0] must be a JSON object string; a missing id reads as 0.
				JSONObject indexObject = new JSONObject(indexData.get(0));
				long customerRefId = indexObject.optLong("customerId");
				String accountName = indexObject.optString("customerName");

				bundle = new Bundle();
				CustomerConstants customerConstants = CustomerConstants
						.getCustomerConstantsInstance();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) customerConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) customerConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", customerConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"customers");
				bundle.putString("objectRefName",
						accountName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							customerRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_CUSTOMERS);
					tagFragment = tagFragment
							+ "_"
							+ AppConstants.OBJECT_CUSTOMERS
							+ "_"
							+ customerRefId;
				
				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_CONTACTS == appObjectId) {

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long contactRefId = indexObject.optLong("contactId");
				String firstName = indexObject.optString("firstName");
				String lastName = indexObject.optString("lastName");
				// Joined with a space and trimmed later, so a missing last name leaves just the
				// first name.
				String contactName = firstName + " " + lastName;

				bundle = new Bundle();
				ContactConstants contactConstants = ContactConstants
						.getContactConstantsInstance();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) contactConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) contactConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", contactConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"contacts");
				bundle.putString("objectRefName",
						contactName.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						contactRefId);
				bundle.putLong("objectId",
						AppConstants.OBJECT_CONTACTS);
				tagFragment = tagFragment + "_"
						+ AppConstants.OBJECT_CONTACTS + "_"
						+ contactRefId;

				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_LEADS == appObjectId) {

				LeadConstants leadConstants = LeadConstants
						.getLeadConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long leadRefId = indexObject.optLong("leadId");

				// The lead's display name falls back from the full name to the first email and
				// then the first phone.
				String refName = getLeadRefName(indexData.get(0));
				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) leadConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) leadConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", leadConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);
				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "leads");
				bundle.putString("objectRefName", refName.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							leadRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_LEADS);
					
					tagFragment = tagFragment
							+ "_"
							+ AppConstants.OBJECT_LEADS
							+ "_" + leadRefId;
				

				appFragment.setArguments(bundle);

			} else if (AppConstants.OBJECT_OPPORTUNITIES == appObjectId) {

				OpportunityConstants opportunityConstants = OpportunityConstants
						.getOpportunityConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long opportunityRefId = indexObject.optLong("opportunityId");
				String opportunityName = indexObject
						.optString("opportunityName");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) opportunityConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) opportunityConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray",
						opportunityConstants.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "opportunities");
				bundle.putString("objectRefName", opportunityName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
					bundle.putLong("objectRefId",
							opportunityRefId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_OPPORTUNITIES);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment
						+ "_"
						+ AppConstants.OBJECT_OPPORTUNITIES
						+ "_"
						+ opportunityRefId;
			} else if (AppConstants.OBJECT_CASES == appObjectId) {

				CaseConstants caseConstants = CaseConstants.getInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long caseId = indexObject.optLong("caseId");
				String caseNumber = indexObject.optString("caseNumber");
				String caseSummary = indexObject.optString("caseSummary");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) caseConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) caseConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", caseConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "cases");
				// Produces "<number> - <summary>". When both fields are missing this is "-" after
				// trim.
				bundle.putString(
						"objectRefName",
						(caseNumber + " - " + caseSummary).trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						caseId);
				bundle.putLong("objectId", AppConstants.OBJECT_CASES);
				appFragment.setArguments(bundle);
				tagFragment = tagFragment + "_" + AppConstants.OBJECT_CASES + "_"
						+ caseId;
			} else if (AppConstants.OBJECT_EXPENSE_REPORT == appObjectId) {

				ExpenseReportConstants expenseReportConstants = ExpenseReportConstants
						.getExpenseReportConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long expenseReportId = indexObject.optLong("id");
				String expenseReportNumber = indexObject.optString("expenseReportNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) expenseReportConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) expenseReportConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", expenseReportConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType",
						"Expense Reports");
				bundle.putString(
						"objectRefName",
						expenseReportNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId",
						expenseReportId);
				bundle.putLong("objectId",
						AppConstants.OBJECT_EXPENSE_REPORT);
				// A second indexData entry is the add-expense tag that onHttpResponse appends.
				if(indexData.size() > 1){
					bundle.putString("addExpense",indexData.get(1));
				}
				appFragment.setArguments(bundle);
				
				tagFragment = tagFragment
						+ "_"
						+ AppConstants.OBJECT_EXPENSE_REPORT
						+ "_"
						+ expenseReportId;
				// Set after setArguments, but the fragment holds this same bundle object, so these
				// keys still reach it. An expense report without a number is tagged "New_Expense".
				if("".equals(expenseReportNumber)){
					bundle.putString("tagName", "New_Expense");
				}else{
					bundle.putString("tagName", "New_Expense_Report");
				}
				
			}  else if (AppConstants.OBJECT_INVOICE == appObjectId) {

				InvoiceConstants invoiceConstants = InvoiceConstants
						.getInvoiceConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long invoiceId = indexObject.optLong("id");
				String invoiceNumber = indexObject.optString("invoiceNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) invoiceConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) invoiceConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", invoiceConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "Invoice");
				bundle.putString(
						"objectRefName",
						invoiceNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							invoiceId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_INVOICE);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_INVOICE
						+ "_" + invoiceId;
			} else if (AppConstants.OBJECT_ESTIMATES == appObjectId) {

				EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long estimateId = indexObject.optLong("id");
				String estimateNumber = indexObject.optString("estimateNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) estimateConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) estimateConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", estimateConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "Estimate");
				bundle.putString(
						"objectRefName",
						estimateNumber.trim());
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							estimateId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_ESTIMATES);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_ESTIMATES
						+ "_" + estimateId;
			}else if (AppConstants.OBJECT_WORKODERS == appObjectId) {

				WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long workOrderId = indexObject.optLong("id");
				String workOrderNumber = indexObject.optString("workOrderNumber");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) workOrderConstants
								.getCollaborationOptions());
				bundle.putSerializable("collaborationSettingMap",
						(Serializable) workOrderConstants
								.getCollaborationOptionsMap());
				bundle.putString("collaborationArray", workOrderConstants
						.getCollaborationArray().toString());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", "WorkOrder");
				bundle.putString(
						"objectRefName",
						workOrderNumber.trim());
				bundle.putString("isFrom", appName);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}

					bundle.putLong("objectRefId",
							workOrderId);
					bundle.putLong("objectId",
							AppConstants.OBJECT_WORKODERS);
				appFragment.setArguments(bundle);

				tagFragment = tagFragment + "_" + AppConstants.OBJECT_WORKODERS
						+ "_" + workOrderId;
			}else {

				// Objects without their own branch use ViewObject when opened from another app and
				// AppFragment otherwise. The tag "<appName>~view" allows one such view per app.
				if (isFromOtherApp) {
					appFragment = new ViewObject();
				}

				JSONObject indexObject = new JSONObject(indexData.get(0));
				long id = indexObject.optLong("id");
				String name = indexObject.optString("name");

				bundle = new Bundle();
				bundle.putStringArrayList("indexData",
						(ArrayList<String>) indexData);
				bundle.putStringArrayList("collaborationSetting",
						(ArrayList<String>) VelvizaGlobalConfigData.objectConfigData
								.getCollaborationOptions());
				bundle.putInt("indexPosition", 0);

				bundle.putBoolean("isFromOtherApp", isFromOtherApp);
				bundle.putString("associationType", appName);
				bundle.putString("appName", appName);
				bundle.putString("objectName", objectName);
				bundle.putString("objectRefName", name);
				if (parentFragment != null) {
					bundle.putString("fragmentName",
							parentFragment.getTag());
				}
				bundle.putLong("objectRefId", id);
				bundle.putLong("objectId", appObjectId);
				appFragment.setArguments(bundle);
				tagFragment = appName + "~view";
			}
		// Every context set on this class must be an VelvizaHomePage. The cast throws for any
		// other type before the null check is reached.
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
		if(velvizaHomePage != null){
			FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			// An existing fragment with this tag is reused instead of adding a second copy.
			Fragment fragmentObject = fragmentManager.findFragmentByTag(tagFragment);
			if(fragmentObject==null){
				velvizaHomePage.switchFragment(appFragment,tagFragment);
			}else{
				// The new arguments are merged into the existing ones, then the fragment reloads
				// them.
				fragmentObject.getArguments().putAll(bundle);
              ((AppFragment) fragmentObject).updateFragmentBundle();
					// Pop the back stack until the already open view fragment is on top
					while (fragmentManager.getBackStackEntryCount() > 1) {
						// Each pass looks at the top entry. Popping stops when one entry remains,
						// even if the target was never reached.
						String region = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
						Fragment backFragment = fragmentManager.findFragmentByTag(region);
						String parentFragmentToHide = null;
						if (backFragment != null) {
							// Once the target is on top, it is flagged for refresh with the new
							// index data and told it is shown again. The method then returns
							// without popping it.
							if (fragmentObject == backFragment) {
								backFragment.getArguments().putBoolean("onBackNavigation",false);
								backFragment.getArguments().putBoolean("isRefresh", true);
								backFragment.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) indexData);
								backFragment.getArguments().putBoolean("isDuplicated", true);
								backFragment.onHiddenChanged(false);
								return;
							}
							// Before a fragment is popped, the parent named in its "fragmentName"
							// is flagged onBackNavigation, unless that parent is the target.
							if (backFragment.getArguments().containsKey(
									"fragmentName")) {
								parentFragmentToHide = backFragment
										.getArguments().getString("fragmentName");
							}
							if (parentFragmentToHide != null
									&& !"".equals(parentFragmentToHide)) {
								Fragment fragmentToHide = fragmentManager
										.findFragmentByTag(parentFragmentToHide);
								if (fragmentToHide != null
										&& fragmentObject != fragmentToHide) {
									fragmentToHide.getArguments().putBoolean(
											"onBackNavigation", true);
								}
							}
						}
						fragmentManager.popBackStackImmediate();

					}
			}
		}
	}
	

	
	/**
	 * Each getById helper stores its callback in the shared field and names its request. That name
	 * selects the branch in onHttpResponse that hands the record to the callback.
	 */
	public void getCustomerById(String customerRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("customerId",
				customerRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Customers are fetched with GET, and the reply is passed on as it is.
		executeHttpCall(
				context,
				"dao/v6/customers?a=getById&ac=customers",
				params, this, "get", "getCustomerById",false);
	
	}
	public void getContactByContactId(String contactRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("contactId",
				contactRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Contacts are fetched with POST.
		executeHttpCall(
				context,
				"dao/v6/contacts?a=getById&ac=contacts",
				params, this, "post", "getContactByContactId",false);
	}
	
	public void getLeadByLeadId(String leadRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("leadId",
				leadRefId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Leads are fetched with POST; the reply wraps the record under "lead".
		executeHttpCall(
				context,
				"dao/v6/leads?a=getById&ac=leads",
				params, this, "post", "getLeadByLeadId",false);
	}
	
	public void getOpportunityById(String opportunityRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("opportunityId",
				opportunityRefId));
		// Opportunities also send their object id.
		params.add(new VelvizaNameValuePair("objectId",
				String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context,
				"dao/v6/opportunities?a=getById&ac=opportunities",
				params, this, "get", "getOpportunityById",false);
	}
	
	public void getCasesById(String caseRefId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("caseId",
				caseRefId));
		// Cases also send their object id.
		params.add(new VelvizaNameValuePair("objectId", String
				.valueOf(AppConstants.OBJECT_CASES)));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context, "dao/v6/cases?a=getById&ac=cases",
				params, this, "get", "getCasesById",false);
	}
	
	public void getExpenseReportById(String expenseReportId,OnAppClick onAppClickCallBack) {
		this.onAppClickCallBack = onAppClickCallBack;
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("expenseReportId",expenseReportId));
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(
				context,
				"dao/v6/expensereports?a=getById&ac=expense_reports",
				params, this, "get", "getExpenseReportById",false);
	}
	public void getInvoiceById(String objectRefId,OnAppClick onAppClickCallBack){
		this.onAppClickCallBack = onAppClickCallBack;
		String url = "dao/v6/invoice?a=getById";
		ConnectionList connectionList = new ConnectionList();
		// Invoices ask for customer dependency data and send the record id as "id"; the reply
		// wraps the record under "data".
		connectionList.add(new VelvizaNameValuePair("customerDependencyData","true"));
		connectionList.add(new VelvizaNameValuePair("id", objectRefId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, connectionList, this, "get","getInvoiceById",false);
	}

	public void getEstimatesById(String objectRefId,OnAppClick onAppClickCallBack){
		this.onAppClickCallBack = onAppClickCallBack;
		String url = "dao/v6/estimates?a=getById";
		ConnectionList connectionList = new ConnectionList();
		// The reply wraps the estimate under "data".
		connectionList.add(new VelvizaNameValuePair("estimateId", objectRefId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, connectionList, this, "get","getEstimatesById", false);
	}

    public void getWorkOrderById(String objectRefId,OnAppClick onAppClickCallBack){
        this.onAppClickCallBack = onAppClickCallBack;
        String url = "dao/v6/workorders?a=getById";
        ConnectionList connectionList = new ConnectionList();
        // The reply wraps the work order under "data".
        connectionList.add(new VelvizaNameValuePair("workOrderId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, url, connectionList, this, "get","getWorkOrderById", false);
    }

    /**
     * Turns each cursor row into a HierarchyItem named "first last" and recursively attaches that
     * employee's subordinates. A do-while is used, so the cursor must already be on a row. Child
     * cursors are closed here; the cursor passed in is left to the caller.
     */
    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper,Cursor resultCursor,String groupName) throws JSONException {
        String firstName ;
        String lastName ;
        int employeeId;
        String fullName;
        List<HierarchyItem> teamsMemberList = new ArrayList<HierarchyItem>();
        do {
            firstName = resultCursor.getString(resultCursor.getColumnIndex("first_name"));
            lastName = resultCursor.getString(resultCursor.getColumnIndex("last_name"));
            employeeId = resultCursor.getInt(resultCursor.getColumnIndex("employee_id"));
            fullName = firstName + " " + lastName;
            HierarchyItem hierarchy = new HierarchyItem();
            hierarchy.setId(String.valueOf(employeeId));
            hierarchy.setName(fullName.trim());
            hierarchy.setGroupName(groupName);
            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);
            if(subListCursor != null && subListCursor.getCount() > 0){
                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor,groupName);
                hierarchy.setHierarchItems(subListItems);
            }
            if(subListCursor != null){
                subListCursor.close();
            }
            teamsMemberList.add(hierarchy);
        }while(resultCursor.moveToNext());
        return teamsMemberList;
    }
	/**
	 * regex is a regular expression and fortmatType the replacement, in which $ and \ have special
	 * meaning.
	 */
	public static String replaceAllCharacters(String originalString,String regex,String fortmatType){
		return originalString.replaceAll(regex,fortmatType);
	}
	/**
	 * String.replace replaces every literal occurrence; regex is not treated as a pattern here.
	 */
	public String replaceOneCharacter(String originalString,String regex,String formatType){
		return originalString.replace(regex,formatType);
	}
	/**
	 * Replaces only the first regex match.
	 */
	public String replaceFirstCharacters(String originalString,String regex,String formatType){
		return originalString.replaceFirst(regex,formatType);
	}
	/**
	 * Each run of characters other than ASCII letters and digits becomes one underscore, so
	 * "Travel & Meals" gives "Travel_Meals".
	 */
	public String replaceItemizedTagName(String originalString){
		return originalString.replaceAll("[^a-zA-Z0-9]+", "_");
	}

	/**
	 * Makes an http call to get the JSON for converting an object into a customer.
	 * @param fromObjectId -the source object id
	 * @param fromObjectRefId -the source object ref id
	 * @param httpCallBack -it is an interface listener
	 */
	public void getCustomerJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        // Each conversion request is sent as a create/edit call (isCreateEdit true) with the
        // source object and record ids, and the reply goes to httpCallBack.
        String url = "dao/customers?a=getCustomerJSONForConversion&ac=customers";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getCustomerJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into a lead.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getLeadsJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        // Same request shape as the customer conversion, for leads.
        String url = "dao/leads?a=getLeadsJsonForConversion&ac=leads";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getLeadsJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into a contact.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getContactJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        String url = "dao/contact?a=getContactJSONForConversion&ac=contacts";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getContactJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into an opportunity.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getOpportunityJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
		String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
		connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));

		executeHttpCall(context,url,connectionList,httpCallBack,"post","getOpportunityJSONForConversion",false,true);
	}
	
	/**
	 * Keeps the enabled "CALENDAR_VIEW" and "LIST_VIEW" types in their order. viewsData is itself
	 * a JSON string; when it is missing, optString gives "" and parsing that throws JSONException.
	 */
	private List<String> getConfigList(JSONObject jsonObject) throws JSONException {
		List<String> activitySetting = new ArrayList<String>();
		String viewData = jsonObject.optString("viewsData");
		JSONArray objViewType = new JSONObject(viewData).optJSONArray("objectViewType");
		if(objViewType != null){
			JSONObject objViewObject;
			for (int index = 0; index < objViewType.length(); index++) {
				objViewObject = objViewType.optJSONObject(index);
				String isEnabled = objViewObject.optString("isEnabled");
				String typeName = objViewObject.optString("typeName");
				if("Y".equals(isEnabled)){
					if("CALENDAR_VIEW".equals(typeName) || "LIST_VIEW".equals(typeName)){
					   activitySetting.add(typeName);
					}
				}
			}
		}
		return activitySetting;
	}
	
	/**
	 * This method is used to store the user data in local database.
	 * @param responseJsonObject the user data response
	 */
	public void saveUserData(JSONObject responseJsonObject) {
		// Pulls the privilege map and role names out as JSON text; both stay null when absent.
		String userPrivilegeMap = null;
		if(responseJsonObject.optJSONObject("userPrivilegeMap") != null){
			userPrivilegeMap = responseJsonObject.optJSONObject("userPrivilegeMap").toString();
		}
		String userRoles = null;
		if(responseJsonObject.optJSONArray("roleNames") != null){
			userRoles = (responseJsonObject.optJSONArray("roleNames")).toString();
		}
		List<String> localUserPrivilegList = new ArrayList<String>();
		// A malformed privilege map is only logged, and the table is still written.
		try {
			setUserData(userPrivilegeMap, userRoles);
		} catch (JSONException e) {
			Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
		}

		int checkRoles ;
		// Stored inverted: checkRoles true is written as 0 and false as 1.
		if(responseJsonObject.optBoolean("checkRoles")) {
			checkRoles = 0;
		} else {
			checkRoles = 1;
		}
		ContentValues values = new ContentValues();
		values.put("check_roles",checkRoles);
		values.put("country_code", responseJsonObject.optString("countryCode"));
		values.put("currency_code", responseJsonObject.optString("currencyCode"));
		values.put("date_pattern", responseJsonObject.optString("datePattern"));
		values.put("email_id", responseJsonObject.optString("emailId"));
		values.put("employee_id", responseJsonObject.optString("employeeId"));
		values.put("first_name", responseJsonObject.optString("firstName"));
		values.put("last_name", responseJsonObject.optString("lastName"));
		values.put("full_name", responseJsonObject.optString("fullName"));
		values.put("is_super_user", responseJsonObject.optString("isSuperUser"));
		values.put("timezone_short_code",responseJsonObject.optString("timezoneShortCode"));
		values.put("user_privilege_map",userPrivilegeMap);
		values.put("user_roles",userRoles);
		UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
		// The table is reset first, so the following insert writes this response's user data after
		// the reset. Both run in one transaction, so a reader on another thread never finds the
		// table empty in between.
		SQLiteDatabase userDataDb = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		userDataDb.beginTransaction();
		try {
			userDataDBHelper.resetUserDataTable();
			userDataDBHelper.setUserData(values);
			userDataDb.setTransactionSuccessful();
		} finally {
			userDataDb.endTransaction();
		}
		
		if (defaultConstants == null) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		// The privilege names are again the map keys, this time for the local privilege list; a
		// parse failure leaves the list empty.
		if(userPrivilegeMap != null){
			try {
				JSONObject jsonObject = new JSONObject(userPrivilegeMap);
				JSONArray list = jsonObject.names();
				if(list != null && list.length() > 0){
					for(int i = 0; i < list.length(); i++) {
						localUserPrivilegList.add(list.getString(i));
					}
				}
			} catch (JSONException e) {
				Log.d("AppCommonUtil","::saveUserData::" + e.getMessage());
			}
		}
		defaultConstants.getUserData().setLocalUserPrivilegeList(localUserPrivilegList);
		defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
		// The user is known now: keep the contacts sync account under their email and sync.
		com.velviza.syncadapter.SyncService.addAccount(context, responseJsonObject.optString("emailId"));
	}
	
	/**
	 * Dispatches server replies by request name. A null, empty or "null" reply shows the
	 * unavailable alert for that request, and a "{}" reply to a getById request also ends there.
	 * The fetch branches clear the progress overlay and pass the record text to
	 * onAppClickCallBack.
	 */
	@Override
	public void onHttpResponse(String result, String fromObject) throws JSONException {
		if(result != null && !("null".equals(result)) && !"".equals(result)){
			if("HAS_ACCESS_TO_OBJECTID".endsWith(fromObject)){
				// The reply must be the JSON string "Y", quotes included; anything else is treated
				// as no access.
				if("\"Y\"".equals(result)){
                    showOverviewPage(selectedObjectRefId,Long.parseLong(selectedObjectId),onAppClickCallBack);
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
						ProgressOverlay.removeProgress();
					}
			}else if("getCustomerById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CUSTOMERS);
				
			}else if("getContactByContactId".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
				
			}else if("getLeadByLeadId".equals(fromObject) && !"{}".equals(result)){
				// Lead replies wrap the record under "lead"; without that key no callback is made.
				JSONObject jsonObject = new JSONObject(result);
				String objectData = null;
				if(jsonObject.has("lead")){
					objectData = jsonObject.getString("lead");
				}
			    List<String> indexData = new ArrayList<String>();
				if(objectData != null){
				    indexData.add(objectData);	
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_LEADS);
				}
			}else if("getOpportunityById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
				
			}else if("getCasesById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CASES);
			}else if("getExpenseReportById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
			    // Only the two add-expense tags are appended as a second entry; loadObjectViewPage
			    // puts it into the bundle as "addExpense".
			    if("createExpenseReport".equals(addExpenseTag) || "fromExpenseReport".equals(addExpenseTag)){
					indexData.add(addExpenseTag);
				}
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
			}else if ("getInvoiceById".equals(fromObject) && !"{}".equals(result)){
				// The record sits under "data"; a missing or empty object makes no callback.
				JSONObject invoiceJsonObj= new JSONObject(result);
				JSONObject invoiceidvalue=(invoiceJsonObj.optJSONObject("data"));
				if(invoiceidvalue!=null && invoiceidvalue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(invoiceidvalue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_INVOICE);
				}
			}else if ("getEstimatesById".equals(fromObject) && !"{}".equals(result)){
				JSONObject estimateJsonObj= new JSONObject(result);
				JSONObject estimateidvalue=(estimateJsonObj.optJSONObject("data"));
				if(estimateidvalue!=null && estimateidvalue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(estimateidvalue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_ESTIMATES);
				}
			}else if ("getWorkOrderById".equals(fromObject) && !"{}".equals(result)){
				JSONObject workOrderJsonObj= new JSONObject(result);
				JSONObject workOrderIdValue=(workOrderJsonObj.optJSONObject("data"));
				if(workOrderIdValue!=null && workOrderIdValue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(workOrderIdValue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_WORKODERS);
				}
			}else if("getDownloadFile".equalsIgnoreCase(fromObject)){
				// The context must be an Activity. The download is handed to VelvizaHomePage or
				// CommonActivities, and other activities ignore it.
				Activity downloadFile=(Activity)context;
				if(downloadFile!=null){
					if(downloadFile instanceof VelvizaHomePage){
						((VelvizaHomePage)downloadFile).downloadFile(result,context);
					}else if(downloadFile instanceof CommonActivities){
						((CommonActivities)downloadFile).downloadFile(result,context);
					}
				}
				ProgressOverlay.removeProgress();
			} else if("Payment Reminders".equals(fromObject) || "Reminders".equals(fromObject)) {
				ProgressOverlay.removeProgress();
			}else if ("getPlanHistory".equals(fromObject)){ // sets the previous planCode
				// Takes the first history entry whose plan code differs from the current one and
				// whose status is "UPGRADE_SUCCESS" as previousPlanCode. With no such entry the
				// value stays "", as reset by getPlanHistoryList.
				JSONObject planResponseJsonObj= new JSONObject(result);
				JSONArray planResponseJsonArr = planResponseJsonObj.optJSONArray("aaData");
				String currentPlanCode = defaultConstants.getUserData().getPlanCode();

				if(planResponseJsonArr != null){
					for(int j = 0; j < planResponseJsonArr.length(); j++){
						JSONObject planResponseJsonObject = planResponseJsonArr.getJSONObject(j);
						String planCode = planResponseJsonObject.optString("planCode",null);
						String upgradeStatus = planResponseJsonObject.optString("upgradStatus");
						if(planCode != null && !planCode.equals(currentPlanCode) && upgradeStatus.equals("UPGRADE_SUCCESS")){
							previousPlanCode = planCode;
							break;
						}
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("{}".equals(result)) {
				showObjectUnavailableAlert(fromObject);
			}
		}else if(result == null || "null".equals(result) || "".equals(result)){
		        	 showObjectUnavailableAlert(fromObject);
		}
	}
	 /**
	  * Alerts that the record is unavailable. The alert answer goes to the callback under
	  * "updateViewObject" only when the callback is a ViewObject. Request names without a message
	  * only clear the progress overlay, which happens in every case.
	  */
	 private void showObjectUnavailableAlert(String fromObject) {
		 AlertDialogUtil alertUtil = new AlertDialogUtil();
		 if("getCustomerById".equals(fromObject)){
				OnAlertResponse onAlertResponseObject = null;
				if(onAppClickCallBack instanceof ViewObject){
					onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
				} 
			 alertUtil.alertDialogBuilder(context, "Alert", "This customer is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
		 }else if("getContactByContactId".equals(fromObject)){
            OnAlertResponse onAlertResponseObject = null;
			if(onAppClickCallBack instanceof ViewObject){
				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
			}
			 alertUtil.alertDialogBuilder(context, "Alert", "This contact is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
        }else if("getLeadByLeadId".equals(fromObject)){
             OnAlertResponse onAlertResponseObject = null;
			if(onAppClickCallBack instanceof ViewObject){
				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
			}
			 alertUtil.alertDialogBuilder(context, "Alert", "This lead is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
         }else if("getOpportunityById".equals(fromObject)){
             OnAlertResponse onAlertResponseObject = null;
    			if(onAppClickCallBack instanceof ViewObject){
    				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			}
    			 alertUtil.alertDialogBuilder(context, "Alert", "This opportunity is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);
             }else if("getCasesById".equals(fromObject)){
            	 OnAlertResponse onAlertResponseObject = null;
     			if(onAppClickCallBack instanceof ViewObject){
     				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
     			}
     			alertUtil.alertDialogBuilder(context, "Alert", "This case is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);
             }else if("getExpenseReportById".equals(fromObject)) {
            	 OnAlertResponse onAlertResponseObject = null;
    			if(onAppClickCallBack instanceof ViewObject){
    				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			}
    			alertUtil.alertDialogBuilder(context, "Alert", "This expense report is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);	 
             }else if("getEstimatesById".equals(fromObject)) {
            	 OnAlertResponse onAlertResponseObject = null;
    			 if(onAppClickCallBack instanceof ViewObject){
    			 onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			 }
    			 alertUtil.alertDialogBuilder(context, "Alert", "This Estimate is not available", 1, onAlertResponseObject, "updateViewObject", 0, null);
             }
		 ProgressOverlay.removeProgress();
	}
	  
	/**
	 * Deletes the local log file and clears the global config and the default, contact, customer,
	 * lead, opportunity and case singletons; the constants of other objects are kept.
	 */
	public void clearAllInstance(){
		// Delete the local log file.
		File path = new File(Environment.getExternalStorageDirectory()+"/Velviza/logfile.txt");
		// The file is looked up on external storage; a missing file is ignored.
		if(path.exists()) {
			path.delete();
		}

		VelvizaGlobalConfigData.clearInstance();
		/** 
		 * it will clear all the constants that has been set in DefaultConstants.java file.
		 */
		DefaultConstants.clearInstance();
		ContactConstants.clearInstance();
		CustomerConstants.clearInstance();
		LeadConstants.clearInstance();
		OpportunityConstants.clearInstance();
		CaseConstants.clearInstance();
	}

	/**
	 * Sets "hasEmailPrivilege" and "hasCallPrivilege" from entries matched by name or code, true
	 * only for isEnabled "Y". A key is absent from the bundle when no entry matches, and a later
	 * match overrides an earlier one.
	 */
	public Bundle checkEmailAndCallPrivillege(JSONArray commAppSecureSettingsArray)
	{
		Bundle privillegeBundle = new Bundle();

		for (int index = 0; index < commAppSecureSettingsArray.length(); index++)
		{
			JSONObject jsonObject = commAppSecureSettingsArray.optJSONObject(index);
			String name = jsonObject.optString("name");
			String code = jsonObject.optString("code");
			if ("Emails".equals(name) || "EMAILS".equals(code) || "Emails".equals(code))
			{
				String isEnabledEmail = jsonObject.optString("isEnabled");
				if ("Y".equals(isEnabledEmail))
				{
					privillegeBundle.putBoolean("hasEmailPrivilege", true);
				}
				else
				{
					privillegeBundle.putBoolean("hasEmailPrivilege", false);
				}
			}
			else if ("Call Logs".equals(name) || "CALLLOGS".equals(code) || "Call Logs".equals(code))
			{
				String isEnabledCallLog = jsonObject.optString("isEnabled");
				if ("Y".equals(isEnabledCallLog))
				{
					privillegeBundle.putBoolean("hasCallPrivilege", true);
				}
				else
				{
					privillegeBundle.putBoolean("hasCallPrivilege", false);
				}
			}


		}

		return privillegeBundle;
	}

	/**
	 *
	 * @param menu
	 *          This is used add the actions(Icons) in the top of the application
	 */
	public void renderActionsMenu(Menu menu, List<String> actionMenu) {
		// Adds one item per known action and accepts either the code or the label, such as
		// "CALLLOGS" or "Call Logs". The item id is position + 1 and the order is the position, so
		// skipped names leave gaps: ["Calendar", "X", "Notes"] gives ids 1 and 3.
		MenuItem actionsMenu = menu.findItem(R.id.action_menu);
		SubMenu naviActionMenu = actionsMenu.getSubMenu();
		int id = 1;
		for (int i = 0; i < actionMenu.size(); i++) {
			switch (actionMenu.get(i)) {
			case "CALENDAR":
			case "Calendar":
				naviActionMenu.add(0, id + i, i, "Add Event").setIcon(R.drawable.ic_action_calendar);
				break;
			case "FOLLOWUPS":
			case "Follow Ups":
				naviActionMenu.add(0, id + i, i, "Schedule Follow Up").setIcon(R.drawable.follow_up);
				break;
			case "TASKS":
			case "Tasks":
				naviActionMenu.add(0, id + i, i, "Add Task").setIcon(R.drawable.ic_action_task);
				break;
			case "CALLLOGS":
			case "Call Logs":
				naviActionMenu.add(0, id + i, i, "Log Call").setIcon(R.drawable.ic_action_calllog);
				break;
			case "EMAILS":
			case "Emails":
				naviActionMenu.add(0, id + i, i, "Send Email").setIcon(R.drawable.ic_action_emails);
				break;
			case "NOTES":
			case "Notes":
				naviActionMenu.add(0, id + i, i, "Add Note").setIcon(R.drawable.notes);
				break;
			case "DOCUMENTS":
			case "Documents":
				naviActionMenu.add(0, id + i, i, "Add Document").setIcon(R.drawable.documents);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the alerts this class raised. "MandatoryCheck" focuses the field, "NetworkError"
	 * re-enables the view and clicks it again on the positive button, and "memoryCleared" returns
	 * to SignIn.
	 */
	@Override
	public void onAlertResponse(int button, String isFrom, View view) {
		if ("MandatoryCheck".equals(isFrom) && view != null) {
			setFocusToField(view);
		} else if ("NetworkError".equals(isFrom)) {
			if (button == Dialog.BUTTON_POSITIVE && view != null) {
				view.setClickable(true);
				view.setEnabled(true);
				view.performClick();
			} else if (view != null) {
				view.setClickable(true);
				view.setEnabled(true);
			}
		} else if ("memoryCleared".equals(isFrom)) {
			Intent i = new Intent(context, SignIn.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	/**
	 * Default record receiver: it opens the record view marked as coming from another app.
	 */
	@Override
	public void onAppClick(List<String> primaryIndexId, long objectId) throws JSONException {
		isFromOtherApp = true;
		loadObjectViewPage(objectId, primaryIndexId, isFromOtherApp);
	}

	/**
	 * Checks whether the logged in user may edit the given object, based on the
	 * contact configuration's edit access level.
	 * @param getJsonArray - the object data holding the assignee details.
	 * @return whether the object is editable.
	 */
	public boolean editSecurityLevel(JSONObject getJsonArray) {
		// Super users may always edit. Otherwise the contact configuration decides: no
		// configuration or "ALL" allows editing, "EMPLOYEE" allows it only through the checks
		// below, and any other level keeps the default true.
		boolean isEditable = true;
		String employeeId;
		String objectLevel;
		employeeId = defaultConstants.getUserData().getEmployeeId();
		if ("true".equals(defaultConstants.getUserData().getIsSuperUser())) {
			isEditable = true;
		} else {
			String jsonArray = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
			if (jsonArray != null) {
				try {
					JSONObject serverData = new JSONObject(jsonArray);
					String accessLevel = serverData.optString("editAccessLevel");
					if ("ALL".equalsIgnoreCase(accessLevel)) {
						isEditable = true;
					} else if ("EMPLOYEE".equalsIgnoreCase(accessLevel)) {
						// Only subordinates' parents, the assignee or the assigned team may edit
						isEditable = false;
						SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
						// Any row of the parent subordinates table whose employee_id equals the
						// user's id allows editing.
						Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {
								String employId = cursor.getString(cursor.getColumnIndex("employee_id"));
								if (employId != null && employeeId != null && employeeId.equals(employId)) {
									isEditable = true;
									break;
								}
								cursor.moveToNext();
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						// An assignee object "8" (employee) allows editing for the assigned
						// employee. "91" (teams) allows it when the assignee id is one of the
						// configuration's "teams".
						if (getJsonArray != null) {
							objectLevel = getJsonArray.optString("assigneeObjectId");
							String objectEmployeeId = getJsonArray.optString("assigneeObjectRefId");
							if (objectLevel != null && "8".equals(objectLevel)) {
								if (objectEmployeeId != null && employeeId != null && employeeId.equals(objectEmployeeId)) {
									isEditable = true;
								}
							} else if (objectLevel != null && "91".equals(objectLevel)) {
								JSONArray jsonArray1 = serverData.optJSONArray("teams");
								if (jsonArray1 != null && jsonArray1.length() > 0) {
									for (int i = 0; i < jsonArray1.length(); i++) {
										JSONObject jsonObject = jsonArray1.optJSONObject(i);
										String teamObjectId = jsonObject.optString("id");
										if (teamObjectId != null && objectEmployeeId != null && teamObjectId.equals(objectEmployeeId)) {
											isEditable = true;
											break;
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// A JSON error is logged, and the value reached so far is returned.
					Log.d("AppCommonUtil", 
							"editSecurityLevel : " + e.getMessage());
				}
			}
		}
		return isEditable;
	}

    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * The reply comes back here as "getDownloadFile" and is passed to the activity's downloadFile.
     */
    public void getDownloadFileById(String forId) {
        ConnectionList nameValuePair = new ConnectionList();
        nameValuePair.add(new VelvizaNameValuePair("id", forId));
        nameValuePair.add(new VelvizaNameValuePair("resType", "mobileApp"));
        nameValuePair.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl&ac=common", nameValuePair, this, "post", "getDownloadFile", false);
    }

    /**
     * Purpose: This method is used to get the Discount type of binder.
     * @param isFrom
     *          - Sent from which screen(from Advancedsearch or add or not).
     * @return returns the List.
     */
    public static List<String> getDiscountSpinnerFileds(String isFrom) {
        // Advanced search puts "Please Choose" first, giving ["Please Choose", "%", "Fixed"];
        // otherwise the list is ["%", "Fixed"].
        List<String> discountList = new ArrayList<String>();
        if("AdvancedSearch".equals(isFrom)) {
            discountList.add("Please Choose");
        }
        discountList.add("%");
        discountList.add("Fixed");
        return discountList;
    }

    /**
     * Purpose: This method is used to get the due date for invoice.
     * @param days - no. of days to be added.
     * @param invoiceDate - the start date in the user's date format.
     * @return returns the due date.
     */
    public String getDueDate(int days,String invoiceDate) {
        // Adds days to a date in the user's format. If invoiceDate does not parse, the error is
        // printed and counting starts from today, so 30 days gives today plus 30. Negative days go
        // back.
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(invoiceDate));
        }
        catch(ParseException pe){
            pe.printStackTrace();
        }
        c.add(Calendar.DAY_OF_YEAR, days);
        Date resultdate = c.getTime();
        return  dateFormat.format(resultdate);
    }


    /**
     * Empties the address, phone and email spinners for invoices and estimates and the service
     * location spinner for work orders, each found by its tag. The invoice and estimate tags
     * differ, for example "phoneNumber" versus "phoneNumbers".
     */
    public void clearAddressData(ViewGroup aLayoutContainer, Context context, long objectId) {
        Spinner billingAddressToSpinner;
        Spinner shippingAddressToSpinner;
        Spinner addresstoNumberSpinner = null;
        Spinner emailAddressSpinner = null;
        billingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("Billing Address");
        shippingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("Shipping Address");
        Spinner serviceBillingAddressToSpinner = null;
        if(objectId == AppConstants.OBJECT_INVOICE) {
            addresstoNumberSpinner = (Spinner) aLayoutContainer.findViewWithTag("phoneNumber");
            emailAddressSpinner = (Spinner) aLayoutContainer.findViewWithTag("emailAddress");
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            addresstoNumberSpinner = (Spinner) aLayoutContainer.findViewWithTag("phoneNumbers");
            emailAddressSpinner = (Spinner) aLayoutContainer.findViewWithTag("emailAddresses");
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            serviceBillingAddressToSpinner = (Spinner) aLayoutContainer.findViewWithTag("service Location Address");
        }
        // Invoice spinners get empty adapters, so they show nothing.
        if(objectId == AppConstants.OBJECT_INVOICE) {
            if (billingAddressToSpinner != null) {
                ArrayAdapter<String> billingAddressSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                billingAddressSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressToSpinner.setAdapter(billingAddressSpinner);
            }
            if (shippingAddressToSpinner != null) {
                ArrayAdapter<String> shippingAddressSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                shippingAddressSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressToSpinner.setAdapter(shippingAddressSpinner);
            }
            if (addresstoNumberSpinner != null) {
                ArrayAdapter<String> phoneNumberSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                phoneNumberSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                addresstoNumberSpinner.setAdapter(phoneNumberSpinner);
            }
            if (emailAddressSpinner != null) {
                ArrayAdapter<String> phoneNumberSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
                phoneNumberSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                emailAddressSpinner.setAdapter(phoneNumberSpinner);
            }
        }
        // Estimate and work order spinners show a single "Select One" entry instead; one list is
        // shared by all of their adapters.
        if(objectId == AppConstants.OBJECT_ESTIMATES) {
            List<DropDown> nullDropDownList = new ArrayList<DropDown>();
            DropDown nullDdata = new DropDown();
            nullDdata.setName("Select One");
            nullDropDownList.add(nullDdata);
            if (billingAddressToSpinner != null) {
                FillDropDownData billingAddressSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                billingAddressToSpinner.setAdapter(billingAddressSpinner);
            }
            if (shippingAddressToSpinner != null) {
                FillDropDownData shippingAddressSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                shippingAddressToSpinner.setAdapter(shippingAddressSpinner);
            }
            if (addresstoNumberSpinner != null) {
                FillDropDownData phoneNumberSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                addresstoNumberSpinner.setAdapter(phoneNumberSpinner);
            }
            if (emailAddressSpinner != null) {
                FillDropDownData emailAddress = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                emailAddressSpinner.setAdapter(emailAddress);
            }
        }
        if(objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> nullDropDownList = new ArrayList<>();
            DropDown nullDdata = new DropDown();
            nullDdata.setName("Select One");
            nullDropDownList.add(nullDdata);
            if (serviceBillingAddressToSpinner != null) {
                FillDropDownData serviceBillingSpinner = new FillDropDownData(context, android.R.layout.simple_spinner_item, nullDropDownList);
                serviceBillingAddressToSpinner.setAdapter(serviceBillingSpinner);
            }
        }
    }

    /**
     * Purpose: This method is used to set the visibility of the parts/fields of an object.
     * @param objectId - The id of the currently loaded object.
     * @param attrName - Label/tag name of the attribute to set the visibility.
     * @param action - add/edit/advanced search
     * @return whether the attribute is visible.
     */
    public boolean isAttributeVisible(long objectId, String attrName, String action) {
        // Invoice rules run in order, and later ones override earlier ones. "status" is hidden on
        // add and shown on edit; in advanced search it is first shown and then hidden again.
        // "creditLimit" is hidden on edit and in advanced search. Objects without rules are always
        // visible.
        boolean isVisible = true;
        if(objectId == AppConstants.OBJECT_INVOICE) {
            if("shippingAndHandling".equals(attrName) || "status".equals(attrName) || "serviceDiscount".equals(attrName) || "delayTermName".equals
                    (attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName) || "itemTax".equals(attrName) ||
                    "paidAmount".equals(attrName) || "balance".equals(attrName)) {
                isVisible = false;
            } else if(("creditLimit".equals(attrName) || "creditsApplied".equals(attrName)) && "Edit".equals(action)) {
                isVisible = false;
            } else {
                isVisible = true;
            }

            if(("paidAmount".equals(attrName) || "shippingAndHandling".equals(attrName) || "balance".equals
                    (attrName) || "status".equals(attrName)) && ("Edit".equals(action) || "AdvancedSearch".equals(action))) {
                isVisible = true;
            }
            if("status".equals(attrName) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            }
            if(("promotionCode".equals(attrName) || "creditLimit".equals(attrName) || "creditsApplied".equals(attrName)
                    || "amountDue".equals(attrName)) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            }
        } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            // Expense reports hide only expenseRate.
            if("expenseRate".equals(attrName) ) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            // Estimates hide the discount, tax and status fields, except statusName on edit.
            if("serviceDiscount".equals(attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName) ||
                    "itemTax".equals(attrName) || "statusName".equals(attrName)) {
                isVisible = false;
            }
            if("statusName".equals(attrName) && "Edit".equals(action)) {
                isVisible = true;
            }
        } else if(objectId == AppConstants.ACTIVITY_EVENT) {

            // Events hide allDayEvent only in advanced search.
            if("allDayEvent".equals(attrName) && "AdvancedSearch".equals(action)) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        } else if(objectId == AppConstants.OBJECT_WORKODERS) {
            if("serviceDiscount".equals(attrName) || "serviceTax".equals(attrName) || "itemDiscount".equals(attrName)
                    || "itemTax".equals(attrName)) {
                isVisible = false;
            } else {
                isVisible = true;
            }
        }
        return  isVisible;
    }

    /**
     * Purpose: This method is used to set the enabling of the fields of an object.
     * @param appId - The id of the currently loaded object.
     * @param attrName - Label/tag name of the attribute to set the enabling.
     * @param action - add/edit/advanced search
     * @return whether the attribute is enabled.
     */
    public boolean isAttributeEnabled(long appId , String attrName, String action) {
        // Disables the read-only invoice and estimate fields; action is not consulted.
        boolean isEnable = true;
        if(appId == AppConstants.OBJECT_INVOICE) {
            if("paidAmount".equals(attrName) || "customerBalance".equals(attrName) || "customerPaidAmount".equals(attrName) || "customerTotal".equals(attrName) ||
                    "balance".equals(attrName) || "status".equals(attrName) || "creditLimit".equals(attrName)) {
                isEnable = false;
            }
        } else if(appId == AppConstants.OBJECT_ESTIMATES) {
            if("statusName".equals(attrName) || "supplierNumber".equals(attrName) || "supplierPrice".equals(attrName) ||
                    "supplierAmount".equals(attrName) || "status".equals(attrName) || "description".equals(attrName)
                    || "responseDate".equals(attrName)) {
                isEnable = false;
            }
        }
        return  isEnable;
    }


    /**
     * Purpose: This method is used to get taxcode level for all app.
     * @param itemsObject
     *          - items object of particular line item data.
     *  @param resultObjectId
     *          -Current app.
     * @return NoTax, HeaderLevel or LineLevel.
     *
     */
    public String taxCodeLevel(JSONObject itemsObject, long resultObjectId) {
        // A header tax id wins and gives "HeaderLevel". Otherwise any service line with a tax id,
        // or any item line with a tax id and a lineTax other than "0", gives "LineLevel"; else the
        // result is "NoTax". An item with tax id "5" and lineTax "0" does not count.
        String isFrom = "NoTax";
        boolean isHeaderLevel = false;
        JSONArray serviceArray = new JSONArray();
        JSONArray itemsArray = new JSONArray();
        if(!"".equals(itemsObject.optString("taxId"))){
            isHeaderLevel = true;
        }
        // Each object keeps its line arrays under different keys; other objects have no lines.
        if(resultObjectId == AppConstants.OBJECT_INVOICE) {
            serviceArray = itemsObject.optJSONArray("serviceLines");
            itemsArray = itemsObject.optJSONArray("itemLines");
        } else if(resultObjectId == AppConstants.OBJECT_ESTIMATES) {
            serviceArray = itemsObject.optJSONArray("services");
            itemsArray = itemsObject.optJSONArray("items");
        } else if(resultObjectId == AppConstants.OBJECT_WORKODERS) {
            serviceArray = itemsObject.optJSONArray("serviceList");
            itemsArray = itemsObject.optJSONArray("itemList");
        }
        if(isHeaderLevel) {
            isFrom = "HeaderLevel";
        } else {
            if(serviceArray != null && serviceArray.length() > 0) {
                for(int i = 0; i < serviceArray.length(); i ++ ) {
                    JSONObject serviceJsonObject = serviceArray.optJSONObject(i);
                    if (!"".equals(serviceJsonObject.optString("taxId"))) {
                        isFrom = "LineLevel";
                    }
                }
            }
            if(itemsArray != null && itemsArray.length() > 0) {
                for(int i = 0; i < itemsArray.length(); i ++ ) {
                    JSONObject serviceJsonObject = itemsArray.optJSONObject(i);
                    String taxId = serviceJsonObject.optString("taxId");
                    String lineTax = serviceJsonObject.optString("lineTax");
                    if (!"".equals(taxId) && !"0".equals(lineTax)) {
                        isFrom = "LineLevel";
                    }
                }
            }
        }
        return isFrom;
    }


    /**
     * Purpose: This method is used check taxtation type and taxLevel for specific App.
     * @param isFrom
     *          - The tax code level of the object.
     * @param fieldType
     *          - The type of the section ("table" for line sections).
     * @param currentObject
     *          - sent to check which app.
     * @return boolean
     *
     */
    public boolean setNoTaxValue(String isFrom, String fieldType, long currentObject) {
        // Only the "NoTax" level can be visible. Header taxation shows non-table fields, line
        // taxation shows table fields, and NO_TAX or any other combination stays hidden.
        boolean isVisible = false;
        if(currentObject == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        } else if (currentObject == AppConstants.OBJECT_ESTIMATES) {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if ("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(estimateHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(estimateHelper.getTaxationType()) && "HEADER_LEVEL".equals(estimateHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(estimateHelper.getTaxationType()) && "LINE_LEVEL".equals(estimateHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        } else if (currentObject == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if ("NoTax".equals(isFrom)) {
                if ("NO_TAX".equals(workOrderHelper.getTaxationType())) {
                    isVisible = false;
                } else if (!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel())
                        && !"table".equals(fieldType)) {
                    isVisible = true;
                } else if (!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "LINE_LEVEL".equals(workOrderHelper.getTaxationLevel())
                        && "table".equals(fieldType)) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }

    /**
     * Purpose: This method is used to set Visible on Tax Amount based on purpose level.
     * @param isFrom
     *          - The tax code level of the object.
     * @param currentObject
     *          - Sent to check which app.
     * @return boolean
     *
     */
    public boolean setTaxAmountVisibility(String isFrom, long currentObject) {
        // Hidden only when the object's taxation type is NO_TAX and the level is "NoTax"; isFrom
        // is read only after the type matches.
        boolean isVisible = true;
        if(currentObject == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NO_TAX".equals(invoiceHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        } else if (currentObject == AppConstants.OBJECT_ESTIMATES) {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NO_TAX".equals(estimateHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        } else if (currentObject == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NO_TAX".equals(workOrderHelper.getTaxationType()) && isFrom.equals("NoTax")){
                isVisible = false;
            }
        }
        return isVisible;
    }

    /**
     * Purpose: This method is used to check the supplier section is displayed or not.
     * @param getVisibleArray - The data of the particular object for edit.
     * @return Returns whether supplier section is displayed or not.
     */
    public boolean supplierSectionEnabled(JSONObject getVisibleArray) {
        // True at the first item with a supplier name. A non-null object must contain "items".
        boolean supplierSection = false;
        if (getVisibleArray != null) {
            JSONArray itemArray = getVisibleArray.optJSONArray("items");
            for (int i = 0; i < itemArray.length(); i++) {
                String supplierName = itemArray.optJSONObject(i).optString("supplierName");
                if (supplierName != null && !"".equals(supplierName)) {
                    supplierSection = true;
                    break;
                }
            }

        }
        return supplierSection;
    }

    /**
     * Looks the tax code up in the object's tax map. isMultiTax "N" gives "SINGLE_TAX" and "Y"
     * gives "MULTI_TAX"; an unknown code, flag or object gives "".
     */
    public String setTaxationType(String taxCodeId, long objectId){

        Map<String, JSONObject> taxCodeMap = new HashMap<>();
        String taxationType = "";
        if(objectId == AppConstants.OBJECT_INVOICE){
            taxCodeMap  =  InvoiceConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            taxCodeMap =  EstimateConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            taxCodeMap  =  WorkOrderConfigData.taxesIdToTaxesRateObject;
        }
        JSONObject taxCodeObject = taxCodeMap.get(taxCodeId);
        if(taxCodeObject != null){
            String isMultiTax = taxCodeObject.optString("isMultiTax");
            if("N".equals(isMultiTax)){
                taxationType = "SINGLE_TAX";
            }else if("Y".equals(isMultiTax)){
                taxationType = "MULTI_TAX";
            }
        }
        return taxationType;
    }

    /**
     * Starts as "SINGLE_TAX", and each service line with a tax id sets the type from its code,
     * stopping at "MULTI_TAX". Item lines are checked only while the type is still "SINGLE_TAX",
     * returning at the first multi-tax code. A service code missing from the tax map sets "",
     * which then skips the item lines.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId){
        String taxType = "SINGLE_TAX";
        JSONArray serviceLines = new JSONArray();
        JSONArray itemLines = new JSONArray();
        if(objectId == AppConstants.OBJECT_INVOICE){
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }
        if(serviceLines != null && serviceLines.length() >0){
            for(int index =0; index< serviceLines.length() ; index++){
                JSONObject serviceLine = serviceLines.optJSONObject(index);
                String taxId = serviceLine.optString("taxId");
                if(!"".equals(taxId)){
                    taxType = setTaxationType(taxId, objectId);
                }
                if("MULTI_TAX".equals(taxType)){
                    break;
                }
            }
        }
        if("SINGLE_TAX".equals(taxType) && itemLines != null && itemLines.length() >0){
            for(int index =0; index< itemLines.length() ; index++){
                JSONObject itemLine = itemLines.optJSONObject(index);
                String taxId = itemLine.optString("taxId");
                if(!"".equals(taxId)){
                    if(!"".equals(taxId)){
                        taxType = setTaxationType(taxId, objectId);
                    }
                    if("MULTI_TAX".equals(taxType)){
                        return taxType;
                    }
                }
            }
        }
        return taxType;
    }

    /**
     * This method is used to get current date.
     *
     * @return the string - return the date as string.
     */

    public String getCurrentDate(){
        // Today in the user's date format.
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calender = Calendar.getInstance();
        return dateFormat.format(calender.getTime());
    }

    /**
     * This method is used to populate the particular object page on click of row item in list activity.
     *
     * @param velvizaHomePage,objectBundle,addExpense,expenseData,choice
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage , Bundle objectBundle, String addExpense, String expenseData,String choice){
        //Object id is used to identifier corresponding object.
        long objectId = objectBundle.getLong("objectId");
        //Object Ref Id is used to get detail data of particular record.
        long objectRefId = objectBundle.getLong("objectRefId");
        //Position holds the selected position and it is used to retrieve the indexData.
        int position = objectBundle.getInt("position");
        String listIdentifier = objectBundle.getString("listIdentifier");
        //indexData is used to populate the page.
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        //specify the tag name for understanding that this configuration is from the particular screen.
        String tagName = objectBundle.getString("tagName");
        String fragmentTagName = objectBundle.getString("fragmentTagName");

        //To populate the invoice page on row item click on invoice list screen.
        if(objectId == AppConstants.OBJECT_INVOICE){
            // Invoices open a create form filled from the clicked record. The data comes from
            // AppUtil.getDetailDatafromListAPI or, when that is null, from indexData at position.
            if(velvizaHomePage != null) {
                Fragment createObject = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                bundle.putString("actionType", "Create");
                String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                if (detailData == null && indexData != null) {
                    detailData = indexData.get(position);
                }
                String refId = "";
                if(objectId == AppConstants.OBJECT_INVOICE){
                    try {
                        JSONObject detailObject = new JSONObject(detailData);
                        refId = detailObject.optString("id");
                        // choice trims the copied lines: "items" drops the services, "tasks" drops
                        // the items, and "noSelection" drops both and zeros the totals.
                        if("items".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailData = detailObject.toString();
                        }else if("tasks".equals(choice)){
                            detailObject.remove("itemLines");
                            detailData = detailObject.toString();
                        }else if("noSelection".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailObject.remove("itemLines");
                            //Setting default value as 0 for invoice total amount fields.
                            detailObject.put("subTotal","0");
                            detailObject.put("discountAmount","0");
                            detailObject.put("taxAmount","0");
                            JSONArray serviceArray = new JSONArray();
                            if (serviceArray.length() == 0) {
                                JSONObject serviceObject = new JSONObject();
                                serviceObject.put("id", "");
                                serviceArray.put(0, serviceObject);
                            }
                            // Both line keys receive the same one-element array holding an empty
                            // id, giving one blank line of each kind.
                            detailObject.put("itemLines", serviceArray);
                            detailObject.put("serviceLines", serviceArray);
                            detailData = detailObject.toString();
                        }
                        bundle.putString("tagName", tagName);
                    } catch (JSONException e) {
                        Log.d("AppFragment",e.getMessage());
                    }
                }
                bundle.putLong("objectId", objectId);
                // refId comes from the record's "id" and must be numeric, or parseLong throws.
                bundle.putLong("objectRefId", Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                // fragmentName combines the passed name, the object id and the record id.
                fragmentTagName = fragmentTagName + objectId +"_" + refId;
                bundle.putString("fragmentName", fragmentTagName);
                createObject.setArguments(bundle);
                String fragmentTag = "Invoices~create";
                velvizaHomePage.switchFragment(createObject, fragmentTag);
            }
        }
        //To open the expense report edit page when coming from an expense report.
        else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            // Expense reports open only for "fromExpenseReport", as an edit form with expenseData
            // and the add-expense tag. indexData is added only when it parsed as JSON.
            if (("fromExpenseReport").equals(addExpense)) {
                if(("fromExpenseReport").equals(addExpense)){
                    if(velvizaHomePage != null) {
                        Fragment createObject = AppUtil.getCreateFragment(objectId);
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "Edit");
                        String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                        if (detailData == null && indexData != null) {
                            detailData = indexData.get(position);
                        }
                        JSONObject detailObject = null;
                        String refId = "";
                        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                            try {
                                detailObject = new JSONObject(detailData);
                                refId = detailObject.optString("id");
                                bundle.putString("tagName", "New_Expense_Report");
                            } catch (JSONException e) {
                                Log.d("AppFragment",e.getMessage());
                            }
                        }
                        bundle.putLong("objectId", objectId);
                        if(detailObject !=null ) {
                            bundle.putString("indexData", detailData);
                        }
                        bundle.putString("expenseData", expenseData);
                        bundle.putString("addExpense",addExpense);
                        fragmentTagName = fragmentTagName + objectId +"_" + refId;
                        bundle.putString("fragmentName", fragmentTagName);
                        createObject.setArguments(bundle);
                        String fragmentTag = "Expense Report~edit";
                        if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                            fragmentTag = "EditExpenseReport";
                        }
                        velvizaHomePage.switchFragment(createObject, fragmentTag);
                    }
                }

            }
        }
    }

    /**
     * This method is used to reset the amount field value in create/edit screen
     *
     * @param tagName,pageContainer,rowId,isChangeAmount
     */

    public void resetAmountFieldVal(String tagName, ViewGroup pageContainer, String rowId,
                               boolean isChangeAmount) {
        // Converts an amount field when the currency changes and updates its currency label. The
        // rates come from two maps in the common content, selected-to-base and base-to-selected.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup vgValueContainer = null;
        Double amount = 0.0;
        String currencyCode ="";
        String currentCurrencyCode = "";
        String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
        String commonContent = defaultConstants.getAppCommonContent();
        JSONObject currencyCodeExchangeRatesObj = null;
        JSONObject baseCodeExchangeRatesObj = null;
        if (commonContent != null && !"".equals(commonContent)) {
            try {
                JSONObject commonContentObject = new JSONObject(commonContent);
                currencyCodeExchangeRatesObj = commonContentObject
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCodeExchangeRatesObj = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if(pageContainer != null) {
            // The new currency is the text of the currencyCode field.
            ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
            if (vgCurrencyCode != null) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                currencyCode = tvValue.getText().toString();
            }

            //To handle the several services and products added by users.
            if (tagName != null && rowId != null && !"".equals(rowId)) {
                // Line rows are tagged "<tag>~container~<rowId>"; header fields are tagged
                // "<tag>~container".
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
            } else if (tagName != null) {
                vgValueContainer = (ViewGroup) pageContainer.findViewWithTag(tagName + "~container");
            }

            if (vgValueContainer != null) {
                EditText etAmount = (EditText) vgValueContainer.findViewById(R.id.et_value);
                TextView tvCurCode = (TextView) vgValueContainer.findViewById(R.id.tv_currency);
                TextView tvLabel = (TextView) vgValueContainer.findViewById(R.id.tv_label);
                // Item and service amounts are not converted. Conversion also needs
                // isChangeAmount, both rate maps and the amount views.
                if (!"itemAmount".equals(tagName) && !"serviceAmount".equals(tagName) && isChangeAmount
                        && currencyCodeExchangeRatesObj != null && baseCodeExchangeRatesObj != null && etAmount != null && tvCurCode != null) {
                    currentCurrencyCode = tvCurCode.getText().toString();
                    String value = etAmount.getText().toString();
                    if ("".equals(value) || ".".equals(value)) {
                        value = "0.0";
                    }
                    amount = Double.parseDouble(value);
                    // With base USD, a USD amount switched to EUR is multiplied by
                    // base-to-selected[EUR], and EUR to USD by selected-to-base[EUR]. EUR to GBP
                    // applies both in turn, and base to base is unchanged. A missing rate gives
                    // NaN, which becomes 0.
                    if (currentCurrencyCode.equals(baseCurrency) && !currencyCode.equals(baseCurrency)) {
                        amount = amount * baseCodeExchangeRatesObj.optDouble(currencyCode);
                    } else if (!currentCurrencyCode.equals(baseCurrency) && currencyCode.equals(baseCurrency)) {
                        amount = amount * currencyCodeExchangeRatesObj.optDouble(currentCurrencyCode);
                    } else if (!currentCurrencyCode.equals(baseCurrency) && !currencyCode.equals(baseCurrency)) {
                        amount = amount * currencyCodeExchangeRatesObj.optDouble(currentCurrencyCode) * baseCodeExchangeRatesObj.optDouble(currencyCode);
                    }
                    if (amount.isNaN()) {
                        amount = 0.0;
                    }
                    // Plain notation keeps exponents out of the field, so 1.0E7 is written as
                    // "10000000".
                    String amountText = convertExpoToBigDecimal(amount);
                    String amountScale = (String) tvLabel.getTag(R.string.scale_tag);
                    if (amountScale != null) {
                        // The scale tag sets the decimal places, so a scale of "2" turns 12.345
                        // into "12.35". Locale.US keeps a dot as the decimal mark, so parseDouble
                        // can read the text back.
                        amountText = String.format(Locale.US, "%." + amountScale + "f", Double.parseDouble(amountText));
                    }
                    etAmount.setText(amountText);
                }
                // The label shows the new currency even when no conversion ran.
                if (tvCurCode != null) {
                    tvCurCode.setText(currencyCode);
                }
            }
        }
    }

    /**
     * Copies invoice totals and lines into a new object under promo field names. The arrays are
     * placed in the object first and filled afterwards; this works because org.json keeps the
     * array itself, not a copy. Only item lines with an itemId become products, and the project,
     * timesheet, work order and milestone arrays stay empty.
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData){

        JSONObject promoObject = new JSONObject();
        if(invoiceData != null) {
            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();

            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData.optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");

            try {
                promoObject.put("discountType",discountType);
                promoObject.put("discountAmount",discountAmount);
                promoObject.put("invoiceSubTotal",invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount",invoiceTotalDiscount);
                promoObject.put("invoiceTax",invoiceTax);
                promoObject.put("invoiceShippingHandling",invoiceShippingHandling);
                promoObject.put("txtPromoCode",txtPromoCode);
                promoObject.put("invoiceTotal",invoiceTotal);
                promoObject.put("totalCreditsAvailable",totalCreditsAvailable);
                promoObject.put("creditsApplied",creditsApplied);
                promoObject.put("existingBalance",existingBalance);
                promoObject.put("invoiceDueAmount",invoiceDueAmount);

                promoObject.put("services",services);
                promoObject.put("products",products);
                promoObject.put("project",project);
                promoObject.put("timesheets",timesheets);
                promoObject.put("workorders",workorders);
                promoObject.put("milestones",milestones);

                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");
                if(serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            JSONObject serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours",serviceTaskHours);
                            serviceObject.put("serviceTaskRate",serviceTaskRate);
                            serviceObject.put("serviceTaxCode",serviceTaxCode);
                            serviceObject.put("serviceTaskAmount",serviceTaskAmount);
                            services.put(serviceObject);
                        }
                    }
                }
                if(itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");

                            JSONObject productObject = new JSONObject();
                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);
                            }
                        }
                    }
                }
            } catch (JSONException  e) {
                Log.d("AppCommUtil "," PromoCodeJsonCreation "+e.getMessage());
            }
        }
        return promoObject;
    }

    /**
     * Used to check the tagName is amount field or not
     *
     * @param objectId, tagName parameters
     *
     * @return boolean
     *
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        // expenseActualAmount and advancesApplied count only for expense reports; the other amount
        // tags count only for invoices, estimates and work orders.
        boolean tagNameCurrencyCode = false;
        if(((("expenseActualAmount").equals(tagName)) || (("advancesApplied").equals(tagName)))&&((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) ){
                tagNameCurrencyCode = true;
        }else if((("unitPrice").equals(tagName)) || (("serviceAmount").equals(tagName)) || (("itemAmount").equals(tagName)) || (("subTotal").equals(tagName)) || (("discountAmount").equals(tagName))
                || (("taxAmount").equals(tagName)) || (("shippingAndHandling").equals(tagName)) || (("total").equals(tagName)) || (("creditLimit").equals(tagName)) || (("customerBalance").equals(tagName))
                || (("amountDue").equals(tagName))){
            if((objectId == AppConstants.OBJECT_INVOICE) || (objectId == AppConstants.OBJECT_ESTIMATES) || (objectId == AppConstants.OBJECT_WORKODERS)){
                tagNameCurrencyCode = true;
            }
        }
        return tagNameCurrencyCode;
    }

    /**
     * This method is used to set indexObject based on objectId.
     *
     * @param objectId the value which is passed as long.
     * @param indexObject is a JSONObject format and it is parsed here.
     */
    public void setIndexObjectByObjectId(long objectId,JSONObject indexObject){
        // Stores the index object in the constants of invoices, estimates or work orders; other
        // ids do nothing.
        if(objectId == AppConstants.OBJECT_INVOICE){
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            estimateConstants.setIndexObject(indexObject);
        }else if(objectId == AppConstants.OBJECT_WORKODERS){
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            workOrderConstants.setIndexObject(indexObject);
        }
    }

    public boolean isCurrencyFieldForViewPage(String tagName,long objectId){
        // Only invoice tags in the list are currency fields.
        boolean isCurrencyField = false;
        if(objectId == AppConstants.OBJECT_INVOICE) {
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount", "taxAmount",
                    "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * This method is used to validate the Recurring End date is not before the StartDate.
     */
    public boolean isEndDateValidation(String format,String RecurringStartDate,String RecurringEndDate,String isFrom) {
        // For "invoiceDataRetrieval" the end must come after the start; for "followUp" it may
        // equal the start; any other isFrom always passes. A date that does not parse is logged
        // and counts as valid.
        boolean isEndDateValid = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);
        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            if (RecurringStartDate != null && RecurringEndDate != null) {
                if((("invoiceDataRetrieval").equals(isFrom)) && (endDate.compareTo(startDate) <= 0)){
                    isEndDateValid = false;
                } else if((("followUp").equals(isFrom)) && (endDate.compareTo(startDate) < 0)){
                    isEndDateValid = false;
                }
            }
        } catch (ParseException e) {
            Log.d("AppCommUtil","isEndDateValidation: "+ e.getMessage());
        }

        return isEndDateValid;
    }

    public void showOverViewPage(long objectId, long objectRefId) {

        // Opens the record with this class as receiver, so it ends in loadObjectViewPage.
        showOverviewPage(String.valueOf(objectRefId), objectId, this);
    }

    /**
     * listIdentifier is the reply name; "Payment Reminders" and "Reminders" only clear the
     * progress overlay in onHttpResponse. Estimates also send the reminder line id.
     */
    public void updatePaymentReminders(Context context, String objectRefId,
                                  String listIdentifier, long objectId, String reminderLineId){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            params.add(new VelvizaNameValuePair("reminderConfigLineId", (reminderLineId)));
        }
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        executeHttpCall(context,"commonservlet?a=updateReminder", params, this, "post",
                listIdentifier, false);
    }

    public String getNextMonthDate() {
        // Today plus 30 days in the user's date format.
        String validateDate = "";
        DateFormat dfOutput = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 30);
        validateDate = dfOutput.format(c.getTime());
        return validateDate;
    }

    /**
     * Masks the account as "xxxx xxxx xxxx <acNo>". PLAN_10 always gets the longer warning with
     * validateDate; PLAN_25 gets it only at a list count of 3, and PLAN_E only at 5.
     */
    public String accountDeleteValidation(String acNo, String planCode, int listCount, String validateDate) {
        String deleteValidation = "Are you sure you want to delete your account xxxx xxxx xxxx " + acNo + "?";
        if ("PLAN_10".equals(planCode) || "PLAN_25".equals(planCode) || "PLAN_E".equals(planCode)) {
            if ("PLAN_10".equals(planCode) || ("PLAN_25".equals(planCode) && listCount == 3) || ("PLAN_E".equals(planCode) && listCount == 5)) {
                deleteValidation = "Are you sure you want to delete your account xxxx xxxx xxxx " + acNo + " as you can add new account on or after " + validateDate + " but this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return deleteValidation;
    }

    /**
     * Returns false with an alert when the plan allows fewer accounts than listed: PLAN_10 above 1
     * account, PLAN_25 above 3. The first branch differs from the second only in its message.
     * onAlertResponse has no case for the alert name "Validation".
     */
    public boolean accountSyncValidation(Context context, String planCode, String previousPlanCode, int listCount) {
        boolean isSynced = false;
        boolean accountSynced = true;
        String alertMsg = "";
        if ("PLAN_10".equals(planCode) && ("PLAN_25".equals(previousPlanCode)) && listCount > 1) {
            accountSynced = false;
            alertMsg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
        } else if ("PLAN_10".equals(planCode) && listCount > 1) {
            accountSynced = false;
            alertMsg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
        } else if ("PLAN_25".equals(planCode) && listCount > 3) {
            accountSynced = false;
            alertMsg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
        }

        if (!accountSynced) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, alertMsg, 1, this, "Validation", 0, null);
        } else {
            isSynced = true;
        }
        return isSynced;
    }

    public void getPlanHistoryList() {
        // Resets previousPlanCode, then asks for the first 50 history entries; the
        // "getPlanHistory" reply fills the code.
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post", "getPlanHistory", false);
    }

    /**
     * The value is "" until the reply arrives, and stays "" when no earlier successful upgrade was
     * found.
     */
    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    /**
     * True when the selected view's text equals the name of some adapter entry. The adapter must
     * be a FillDropDownData, and with no selected view the result is false.
     */
    public boolean isSelectedValueExist(Spinner spType) {
        boolean isSelectedValue = false;
        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType.getAdapter();
            int selectionItem = spType.getSelectedItemPosition();
            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && selectionItem >= 0) {
                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown selectedObject = fillDropDownData.getItem(i);
                    if (selectedObject != null && selectedObject.getName().equals(spSelectedValue)) {
                        isSelectedValue = true;
                    }
                }
            }
        }
        return isSelectedValue;
    }

    public void navigateToBrowser(String url, Context context) {
        if (!url.contains("https://") && !url.contains("http://")) {
            url = "https://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public void navigateToOtherApp(String appId, Context context) {
        // getLaunchIntentForPackage returns null for a package that is not installed, so the
        // package must be installed for startActivity to succeed; isAppInstalled checks this.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    public boolean isAppInstalled(String uri, Context context) {
        // The result only depends on whether the package is found; GET_ACTIVITIES affects just the
        // returned details.
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static String convertExpoToBigDecimal(double aNumber) {

        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1" and 1.5E-5 becomes
        // "0.000015".
        return BigDecimal.valueOf(aNumber).toPlainString();
    }

    public String editFieldPrivilege(JSONObject editPrivilegeObject, JSONObject viewPrivilegeObject) {
        // A name of "Select one" or an id of "-1" counts as no setting. With both set, view and
        // edit are checked separately and give "both", "viewOnly", "editOnly" or "noPrivilege".
        // With only view set, allowed gives "viewOnly" and denied gives "editOnly"; with only edit
        // set, allowed gives "editOnly" and denied gives "viewOnly". Neither set gives "both".
        String editPrivilegeVal = "";
        String viewPrivilegeVal = "";
        if (editPrivilegeObject != null && editPrivilegeObject.has("name")) {
            editPrivilegeVal = editPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(editPrivilegeVal) || "-1".equals(editPrivilegeObject.optString("id"))) {
                editPrivilegeVal = "";
            }
        }
        if (viewPrivilegeObject != null && viewPrivilegeObject.has("name")) {
            viewPrivilegeVal = viewPrivilegeObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivilegeVal) || "-1".equals(viewPrivilegeObject.optString("id"))) {
                viewPrivilegeVal = "";
            }
        }
        if (!"".equals(editPrivilegeVal) && !"".equals(viewPrivilegeVal)) {
            if (AppUtil.checkPrivilege(viewPrivilegeVal)) {
                if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                    return "both";
                } else {
                    return "viewOnly";
                }
            } else {
                if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                    return "editOnly";
                } else {
                    return "noPrivilege";
                }
            }
        } else if (!"".equals(viewPrivilegeVal) && "".equals(editPrivilegeVal)) {
            if (AppUtil.checkPrivilege(viewPrivilegeVal)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }
        } else if (!"".equals(editPrivilegeVal) && "".equals(viewPrivilegeVal)) {
            if (AppUtil.checkPrivilege(editPrivilegeVal)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }
        } else {
            return "both";
        }
    }


    /**
     * Entries have the form "key||label" and are ordered by label, ignoring case; an entry without
     * "||" throws. "asc" keeps that order, "desc" reverses it, and any other sortType returns an
     * empty array. For example, ["1||beta", "2||Alpha"] in asc gives ["2||Alpha", "1||beta"].
     */
    public JSONArray sortValues(JSONArray options, String sortType) {
        List<String> valuesList = new ArrayList<>();
        int i;
        //converts jsonarray to arrayList
        for (i = 0; i < options.length(); i++) {
            valuesList.add(options.optString(i));
        }
        //sorting list values by the part after "||"
        Collections.sort(valuesList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                String[] values1 = lhs.split("\\|\\|");
                String[] values2 = rhs.split("\\|\\|");
                return values1[1].compareToIgnoreCase(values2[1]);
            }
        });

        JSONArray sortedArray = new JSONArray();
        try {
            //if sort order is ASC, adding sorted values to jsonarray
            if ("asc".equals(sortType)) {
                for (i = 0; i < valuesList.size(); i++) {
                    sortedArray.put(i, valuesList.get(i));
                }
                //if sort order is DESC, adding sorted values in descending order to jsonarray
            } else if ("desc".equals(sortType)) {
                int count = 0;
                for (i = valuesList.size(); i > 0; i--) {
                    sortedArray.put(count, valuesList.get(i - 1));
                    count++;
                }
            }
        } catch (JSONException jsonException) {
            Log.d("AppCommonUtil", "sortValues: " + jsonException.getMessage());
        }
        return sortedArray;
    }

    /**
     * "custom" returns the list unchanged. Otherwise names are sorted ignoring case, and each is
     * matched to the first unused DropDown with that name, so duplicates keep their original
     * relative order. "desc" reverses the result, and any other sortType sorts ascending.
     */
    public List<DropDown> sortValues(List<DropDown> options, String sortType) {
        List<String> valuesList = new ArrayList<>();
        List<DropDown> sortedList = options;
        int i;
        //collects the option names
        for (i = 0; i < options.size(); i++) {
            valuesList.add(options.get(i).getName());
        }
        //sorting list values..
        if(!"custom".equals(sortType)) {
            Collections.sort(valuesList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            sortedList = new ArrayList<>();
            List<DropDown> returnList = new ArrayList<>();
            // Matched items are removed from this copy, so a duplicate name takes the next item.
            List<DropDown> remaining = new ArrayList<>(options);
            for (i = 0; i < valuesList.size(); i++) {
                for (int j = 0; j < remaining.size(); j++) {
                    if (valuesList.get(i).equals(remaining.get(j).getName())) {
                        sortedList.add(remaining.remove(j));
                        break;
                    }
                }
            }
            if ("desc".equals(sortType)) {
                for (int index = sortedList.size(); index > 0; index--) {
                    returnList.add(sortedList.get(index - 1));
                }
            } else {
                returnList = sortedList;
            }
            return returnList;
        }
        return sortedList;
    }

    /**
     * Hides the remove button of every chip except the container's last child.
     */
    public void setViewOnlyTags(LinearLayout llTags) {
        if (llTags != null) {
            for (int i = 0; i < llTags.getChildCount() - 1; i++) {
                View childView = llTags.getChildAt(i);
                if (childView instanceof LinearLayout) {
                	ImageView ivRemove = (ImageView) childView.findViewById(R.id.remove);
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sums each item's "price", using 0 for a missing or non-numeric price, so 100 and 250.5 give
     * 350.5.
     */
    private double getAmountValue(JSONArray itemArray) {

        double totalAmount = 0;
        for (int itemIdex = 0; itemIdex < itemArray.length(); itemIdex++) {
            double itemValue = itemArray.optJSONObject(itemIdex).optDouble("price", 0);
            totalAmount += itemValue;
        }
        return totalAmount;
    }

    /**
     * Sends the opportunity with "amount" listed as the changed attribute. With calculated
     * amounts, the total of the item prices replaces "amount", and items must then be present.
     */
    public void updateOpportunity(String oppId, JSONObject opportunityObject, OnHttpResponse onHttpResponse) {

        try {
            ConnectionList params = new ConnectionList();
            JSONArray itemArray = opportunityObject.optJSONArray("items");
            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
            if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {
                String amount = Double.toString(getAmountValue(itemArray));
                opportunityObject.put("amount", amount);
            }

            String userFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            String closeDate = opportunityObject.optString("closeDate");
            // Server dates in "yyyy-MM-dd HH:mm:ss" are rewritten: the close and follow-up dates
            // to the user's format, the others to "MMM dd, yyyy hh:mm:ss a". getDateFormat returns
            // "" for text that does not parse, so a missing close, creation or update date is sent
            // as "".
            closeDate = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", userFormat);
            opportunityObject.put("closeDate", closeDate);

            String followUpDate = opportunityObject.optString("followUpDate");
            if (followUpDate != null && !"".equals(followUpDate)) {
                followUpDate = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", userFormat);
                opportunityObject.put("followUpDate", followUpDate);
            }

            String lastContactedDate = opportunityObject.optString("lastContactedDate");
            if (lastContactedDate != null && !"".equals(lastContactedDate)) {
                lastContactedDate = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
                opportunityObject.put("lastContactedDate", lastContactedDate);
            }

            String creationDate = opportunityObject.optString("creationDate");
            creationDate = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            opportunityObject.put("creationDate", creationDate);

            String lastUpdateDate = opportunityObject.optString("lastUpdateDate");
            lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            opportunityObject.put("lastUpdateDate", lastUpdateDate);

            String url = "dao/v6/opportunities?a=update";
            params.add(new VelvizaNameValuePair("opportunityId", oppId));
            params.add(new VelvizaNameValuePair("opportunityData", opportunityObject.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            JSONArray attributeName = new JSONArray();
            attributeName.put("amount");
            params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
            params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));
            executeHttpCall(context, url, params, onHttpResponse, "post", "updateOpportunity", false);

        } catch (JSONException jsonException) {
            Log.d("AppCommonUtil", "updateOpportunity: " + jsonException.getMessage());
        }
    }

    /**
     * Builds four show options (mine, all, my team and one employee's) for events, tasks or call
     * logs, each using its label as id; other objects get an empty list. "An Employee's Events" is
     * the value that makes the employee field in getAdvancedSearchAttribute appear.
     */
    public List<DropDown> getShowList(long objectId) {

        List<DropDown> showTypeList = new ArrayList<>();
        List<String> showList = new ArrayList<>();
        if (objectId == AppConstants.ACTIVITY_EVENT) {
            showList.add("My Events");
            showList.add("All Events");
            showList.add("My Team Events");
            showList.add("An Employee's Events");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        } else if (objectId == AppConstants.ACTIVITY_TASK) {
            showList.add("My Tasks");
            showList.add("All Tasks");
            showList.add("My Team Tasks");
            showList.add("An Employee's Tasks");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        } else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
            showList.add("My Call Logs");
            showList.add("All Call Logs");
            showList.add("My Team Call Logs");
            showList.add("An Employee's Call Logs");
            for (int i = 0; i < showList.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(showList.get(i));
                dropDown.setId(showList.get(i));
                dropDown.setEnabled(true);
                showTypeList.add(dropDown);
            }
        }

        return showTypeList;
    }




    /**
     * Parses a fixed JSON array of three advanced search attributes: a "Show" select, an
     * "Employees" select displayed only when Show equals "An Employee's Events", and an "App"
     * select. Every option list is empty for the caller to fill, and a parse failure is logged and
     * gives an empty array.
     */
    public static JSONArray getAdvancedSearchAttribute() {
        JSONArray advancedAttribute = new JSONArray();
        String value  = "[\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_show_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"showName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"Show\",\n" +
                "            \"modifiedLabel\": \"Show\",\n" +
                "            \"labelId\": \"adv_show_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"adv_show_select\",\n" +
                "              \"tagName\": \"showName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "          },\n" +
                "            {\n" +
                "              \"attributeId\": \"adv_show_employee_attr\",\n" +
                "              \"type\": \"Standard\",\n" +
                "              \"column\": \"two\",\n" +
                "              \"isMandatory\": false,\n" +
                "              \"isEnabled\": true,\n" +
                "              \"isDefaultDashboardColumn\": false,\n" +
                "              \"isFilterSearchExists\": false,\n" +
                "              \"filterName\": \"undefined\",\n" +
                "              \"sortColumn\": \"\",\n" +
                "              \"validateType\": \"\",\n" +
                "              \"isBooleanTag\": false,\n" +
                "              \"inAdvanceSearch\": true,\n" +
                "              \"canBulkUpdate\": false,\n" +
                "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "              \"tagName\": \"emplyeeName\",\n" +
                "              \"label\": {\n" +
                "                \"originalLabel\": \"Employees\",\n" +
                "                \"modifiedLabel\": \"Employees\",\n" +
                "                \"labelId\": \"adv_show_employee_lbl\",\n" +
                "                \"isMandatory\": true,\n" +
                "                \"labelCls\": \"\"\n" +
                "              },\n" +
                "\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
                "\t\t\t\t\t[{\n" +
                "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
                "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
                "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
                "\t\t\t\t\t}],\n" +
                "              \"right\": [\n" +
                "                {\n" +
                "                  \"placeHolder\": \"\",\n" +
                "                  \"value\": \"\",\n" +
                "                  \"tag\": \"select\",\n" +
                "                  \"tagId\": \"adv_show_employee_select\",\n" +
                "                  \"tagName\": \"emplyeeName\",\n" +
                "                  \"hasDefaultValue\": false,\n" +
                "                  \"tagClass\": \"\",\n" +
                "                  \"createTagClass\": \"\",\n" +
                "                  \"viewTagClass\": \"\",\n" +
                "                  \"mobileTagClass\": \"\",\n" +
                "                  \"href\": \"\",\n" +
                "                  \"maxLength\": \"\",\n" +
                "                  \"options\": []\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_search_in_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"objectName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"App\",\n" +
                "            \"modifiedLabel\": \"App\",\n" +
                "            \"labelId\": \"adv_search_in_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"Title\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"app_select\",\n" +
                "              \"tagName\": \"objectName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "        ]";
        try {
            advancedAttribute = new JSONArray(value);
        } catch (JSONException jsonException) {
            Log.d("AppcomonUtil", "getAdvancedSearchAttribute: "+jsonException.getMessage());
        }
        return advancedAttribute;
    }

    /**
     * Turns underscores into spaces and gives each word an uppercase first letter and a lowercase
     * rest, so "WORK_ORDER" gives "Work Order". An empty first word, as in "" or "_x", gives "".
     */
    public static String convertStringToCamelCase(String string) {

        String[] words = string.replace("_", " ").split(" ");
        StringBuilder sb = new StringBuilder();
        if (words[0].length() > 0) {
            sb.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                sb.append(" ");
                sb.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * True for the three tax attribute names.
     */
    protected static boolean setDefaultVisibility(String attributeName) {
        return "taxCode".equals(attributeName) || "serviceTax".equals(attributeName) || "itemTax".equals(attributeName);
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param context
     * @param permissions
     * @return returns true if all permissions have been granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the result is true; a null context
        // or permission list also gives true. Otherwise every permission must be granted.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param grantResults
     * @return returns true if all permissions have been granted.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // False at the first denial; an empty array gives true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Fetches the user data on a background thread and saves it with saveUserData, including the
     * database write and the sync account step. It then refreshes the home page's navigation
     * drawer on the UI thread. As an inner class it uses the outer instance and its shared
     * context.
     */
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {
        VelvizaHomePage velvizaHomePage;
        public UserDataAsync(VelvizaHomePage velvizaHomePage) {
            this.velvizaHomePage = velvizaHomePage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "https://api.crm-service.example/app/commonservlet?a=getUserData&ac=common";
            Bundle response = null;
            ConnectionList urlParams = new ConnectionList();
            urlParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url);
            httpRequest.setContext(context);
            httpRequest.setParam(urlParams);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            // HTTPHandler.execute runs synchronously here and returns a Bundle whose "data" entry
            // holds the response text.
            response = HTTPHandler.execute(httpRequest);

            if (response != null) {
                String data = "";
                if (response.containsKey("data")) {
                    data = response.getString("data");
                }
                // A missing "data" key leaves "", which fails to parse and is only logged.
                if (data != null) {
                    JSONObject responseJsonObject = null;
                    try {
                        responseJsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil", "doInBackgroud : " + e.getMessage());
                    }
                    if (responseJsonObject != null){
                        saveUserData(responseJsonObject);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(velvizaHomePage != null) {
                velvizaHomePage.refreshNavigationDrawer();
            }
        }
    }

    /**
     * Prefers "first last" when either part is set, then the first email, then the first phone;
     * otherwise, or for bad JSON, it returns "". A first name X with no last name gives "X " with
     * a trailing space, which the callers trim.
     */
    public  String getLeadRefName(String leaddata){
        JSONObject leadObject = null;
        String leadRefName = "";
        String firstName;
        String lastName;
        String emailAddress = "";
        String phoneNumber = "";
        String fullName;
        JSONArray emailAddresses;
        JSONArray phoneNumbers;
        JSONObject emailObject;
        JSONObject phoneObject;
        if(leaddata != null && !"".equals(leaddata)){
            try {
                leadObject = new JSONObject(leaddata);
                firstName = leadObject.optString("firstName");
                lastName = leadObject.optString("lastName");
                emailAddresses = leadObject.optJSONArray("emailAddresses");

                if(emailAddresses != null && emailAddresses.length() > 0){
                    emailObject = emailAddresses.optJSONObject(0);
                    if (emailObject != null) {
                        emailAddress = emailObject.optString("emailAddress");
                    }
                }

                phoneNumbers = leadObject.optJSONArray("phoneNumbers");
                if(phoneNumbers != null && phoneNumbers.length() > 0){
                    phoneObject = phoneNumbers.optJSONObject(0);
                    if (phoneObject != null) {
                        phoneNumber = phoneObject.optString("phoneNumber");
                    }
                }
                fullName = (firstName + " " + lastName);
                if(!"".equals(fullName.trim())){
                    leadRefName = fullName;
                }else if(!"".equals(emailAddress)){
                    leadRefName = emailAddress;
                }else if(!"".equals(phoneNumber)){
                    leadRefName = phoneNumber;
                }
            } catch (JSONException e) {
                Log.d("AppcommonUtil","getLeadRefName: "+e.getMessage());
            }
        }
        return leadRefName;
    }

    /**
     * True only for work orders whose PDF template list has an entry with this id and type code
     * "v4", ignoring case.
     */
    public  boolean checkV4Template(long objectId, String templateId) {
        if(objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> templateList;
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            templateList = workOrderConstants.getPdfTemplatesList();
            if( templateList != null && !templateList.isEmpty()) {
                for(DropDown templateItem: templateList) {
                    if(templateId.equals(templateItem.getId())
                            && "v4".equalsIgnoreCase(templateItem.getTypeCode())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses ContextCompat on API 23 and later, and the resources lookup before that.
     */
    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public void populateItemPrice(JSONObject jsonObjectDetail, List<Section> dbSectionList, long objectId, String actionType,
                                  ViewGroup svDetailPage, String lineType) {
        if (jsonObjectDetail != null) {
            String sectionId = "";
            boolean isAlowedSection = false;
            int sectionSize = 0;
            int containerLength = 0;
            JSONArray jsonArray = jsonObjectDetail.optJSONArray(lineType);
            if (jsonArray != null && jsonArray.length() > 0 && dbSectionList != null) {
                sectionSize = dbSectionList.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = dbSectionList.get(sectionIndex);
                    sectionId = section.getId();
                    isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType, section.getType(), null, "","");
                    if (isAlowedSection) {
                        ViewGroup vgSectionContainer = section.getSectionContainer();
                        if ("table".equals(section.getSectionType())) {
                            String elementType = section.getLineType();
                            if (elementType != null && lineType.equals(elementType)) {
                                containerLength = vgSectionContainer.getChildCount();

                                JSONArray jsonArrLineType = jsonObjectDetail.optJSONArray(elementType);
                                for (int lineTypeIndex = "Create".equals(actionType) ? 1 : 0; lineTypeIndex < containerLength; lineTypeIndex++) {
                                    try {
                                        ViewGroup vgLineTypeContainer = (ViewGroup) vgSectionContainer.getChildAt(lineTypeIndex);

                                        // In create mode the first child is the column header row, so line items are offset by one.
                                        JSONObject product = jsonArrLineType.getJSONObject("Create".equals(actionType) ? lineTypeIndex - 1 : lineTypeIndex);
                                        if (vgLineTypeContainer != null && vgLineTypeContainer instanceof LinearLayout) {
                                            Object obj = vgLineTypeContainer.getTag();
                                            if (obj != null && obj instanceof String) {
                                                // The row's String tag links it to its unit price
                                                // field, which is tagged "unitPrice~container~<row
                                                // tag>".
                                                ViewGroup vgAmountRow = (ViewGroup) svDetailPage.findViewWithTag("unitPrice~container~" + obj);
                                                if (vgAmountRow != null) {
                                                    EditText etAmountInputField = (EditText) vgAmountRow.findViewById(R.id.et_value);
                                                    String amount = product.optString("unitPrice");
                                                    // An empty or "." price is written as "0.0".
                                                    if("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    etAmountInputField.setText(amount);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure, such as having more rows than JSON lines,
                                        // is logged and stops this section's rows.
                                        Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Highlights the pressed row and shows a popup with two actions: add a note and reschedule.
     * The popup reuses a layout, hiding its archive, void and record actions and relabeling send
     * and print. Both actions target the first associated object of the follow-up.
     */
    public void followUpLongClickListener(View view, final String detailData,
                                          final SnackBar.OnMessageClickListener callBack, final String isFrom, final String fragmentName, final String associationType) {
        view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        final TextView tvSend;
        final TextView tvArchive;
        final TextView tvVoid;
        TextView tvRecord;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popUpFollowUpsListPage = layoutInflater.inflate(R.layout.longclcik_popup, null, false);
        final PopupWindow actionsPopup = new PopupWindow(popUpFollowUpsListPage,
                view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsPopup.setOutsideTouchable(true);
        actionsPopup.setFocusable(true);
        actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        // The popup is as wide as the row and opens below it, 10 px higher; dismissing it sets the
        // row background back to transparent.
        actionsPopup.showAsDropDown(view, 0, -10);
        actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        try {
            final TextView tvReschedule = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_print);
            tvSend = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_send);
            tvArchive = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_archive);
            tvVoid = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_void);
            tvRecord = (TextView) popUpFollowUpsListPage.findViewById(R.id.tv_record);
            tvReschedule.setVisibility(View.GONE);
            tvArchive.setVisibility(View.GONE);
            tvVoid.setVisibility(View.GONE);
            tvRecord.setVisibility(View.GONE);
            tvSend.setText(context.getString(R.string.add_note));
            tvReschedule.setText(context.getString(R.string.reschedule));
            tvSend.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_add_note), null, null);
            tvReschedule.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, R.drawable.ic_ripple_action_reschedule), null, null);
            JSONObject jsonFollowupObject = new JSONObject(detailData);
            final long activityId = jsonFollowupObject.optLong("activityId");
            JSONArray associatedObjectsArray = jsonFollowupObject.optJSONArray("associatedObjects");
            long associationObjectId = 0l;
            long associationObjectRefId = 0l;
            String associationObjectName = null;
            String associationObjectRefName = null;
            if (associatedObjectsArray != null && associatedObjectsArray.length() > 0) {
                JSONObject object = associatedObjectsArray.optJSONObject(0);
                associationObjectId = object.optLong("objectId");
                associationObjectRefId = object.optLong("objectRefId");
                associationObjectName = object.optString("objectName");
                associationObjectRefName = object.optString("objectRefName");
            }
            final String refName = associationObjectRefName;
            final long objectIdValue = associationObjectId;
            final long objectRefIdValue = associationObjectRefId;
            final String associationName = associationObjectName;

            String status = jsonFollowupObject.optString("statusCode");
            // Reschedule stays hidden for status code "4" and is shown for any other code.
            if (!"4".equalsIgnoreCase(status)) {//TODO compare with constant
                tvReschedule.setVisibility(View.VISIBLE);
            }
            final JSONObject activityObjectJson = jsonFollowupObject;
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, callBack, "", false);

                    // The context must be an VelvizaHomePage, otherwise the cast throws
                    // ClassCastException before the null check.
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        NoteCreate createNotes = new NoteCreate();
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType","Add");
                        bundle.putString("objectRefName",refName);
                        bundle.putLong("objectId",objectIdValue);
                        bundle.putLong("objectRefId",objectRefIdValue);
                        bundle.putString("associationType",associationName);
                        bundle.putString("isFromFollowups",isFrom);
                        bundle.putString("isFrom", "Followups");
                        bundle.putString("fragmentName",fragmentName);
                        createNotes.setArguments(bundle);
                        velvizaHomePage.switchFragment(createNotes, "Complete_List");
                    }
                }
            });
            tvReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }

                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        // Rescheduling opens FollowupCreate in "Reschedule" mode with the
                        // follow-up data and its association.
                        FollowupCreate  createFollowups = new FollowupCreate();
                        Bundle bundle = new Bundle();
                        bundle.putLong("objectId",objectIdValue);
                        bundle.putLong("objectRefId",objectRefIdValue);
                        bundle.putString("objectRefName", refName);
                        bundle.putLong("followUpActivityId", activityId);
                        bundle.putString("associationType",associationType);
                        bundle.putString("indexData",activityObjectJson.toString());
                        bundle.putString("activityObject",activityObjectJson.toString());
                        bundle.putString("fragmentName",fragmentName);
                        bundle.putString("isFrom", isFrom);
                        bundle.putString("actionType","Reschedule");
                        createFollowups.setArguments(bundle);
                        velvizaHomePage.switchFragment(createFollowups, "FollowupsReschedule");
                    }
                }
            });

        } catch (JSONException e) {
            Log.d("FollowUpList", "onItemLongClick: " + e.getMessage());
        }
    }

	/**
	 * Converts between the two patterns using the default locale and time zone; text that does not
	 * parse gives "" after logging.
	 */
	public static String getDateFormat(String StrDate, String originalDateFormat, String targetDateFormat) {		
		SimpleDateFormat sdf,sdfClient;
        Date date = null;
        String value = "";
        sdf=new SimpleDateFormat(originalDateFormat);
        sdfClient=new SimpleDateFormat(targetDateFormat);
        try {
        	date = sdf.parse(StrDate);
        	value = sdfClient.format(date);
		} catch (ParseException e) {
            Log.d("AppCommonUtil",":getDateFormat:"+e.getMessage());
		}
        return value;
	}

    /**
     * Time zone spinner adapter. Row 0 shows its name alone, and other rows prefix the offset in
     * decimal hours from a millisecond gmtOffset. 19800000 gives "(GMT +5.50) name", and -18000000
     * gives "(GMT  -5.00) name" with two spaces. The fraction is part of an hour, and a locale
     * with a decimal comma prints "5,50".
     */
    public class TimeZoneList extends ArrayAdapter<TimeZones> {
        int resourceId;
        Context context;
        List<TimeZones> timeZoneList;

        public TimeZoneList(Context context, int textViewResourceId, List<TimeZones> timeZoneList) {
            super(context, textViewResourceId, timeZoneList);
            this.timeZoneList = timeZoneList;
            this.resourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public int getCount(){
            return timeZoneList.size();
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView timezone = (TextView)vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0){
                timezone.setText(timezonePosition.getName());
            } else {
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", ((double) timeGmtOffSet / 3600000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") +  timeZoneOffset + ") " + timezonePosition.getName();
                timezone.setText(timeZoneName);
            }
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView time = (CheckedTextView)vi;
            TimeZones timezonePosition = timeZoneList.get(position);
            if(position == 0){
                time.setText(timezonePosition.getName());
            } else {
                int timeGmtOffSet = Integer.parseInt(timezonePosition.getGmtOffset());
                String timeZoneOffset = String.format(Locale.getDefault(), "%.2f", ((double) timeGmtOffSet / 3600000));
                String timeZoneName = "(GMT " + (timeGmtOffSet > 0 ? "+" : " ") +  timeZoneOffset + ") " + timezonePosition.getName();
                time.setText(timeZoneName);
            }
            return vi;
        }
    }

    /**
     * Spinner adapter showing DropDown names; the closed view always uses simple_spinner_item,
     * whatever resource is passed.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;
        public FillDropDownData(Context context, int resource,
                                List<DropDown> data) {

            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
        }
        @Override
        public int getCount(){
            return data.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView)vi;
            DropDown dropDown = data.get(position);
            values.setText(dropDown.getName());
            return vi;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View vi = convertView;
                if (convertView == null)
                    vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                CheckedTextView values = (CheckedTextView)vi;
                DropDown dropDown = data.get(position);
                values.setText(dropDown.getName());
                return vi;

            }

    }

    /**
     * Works like FillDropDownData but for plain strings, with item ids equal to positions.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {
        Context context;
        int resourceId;
        List<String> data;
        public FillCustomDropDown(Context context, int resource,
                                List<String> data) {

            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
        }
        @Override
        public int getCount(){
            return data.size();
        }
        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView values = (TextView)vi;
            values.setText(data.get(position));
            return vi;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView values = (CheckedTextView)vi;
            values.setText(data.get(position));
            return vi;

        }

    }

    /**
     * Shows country names. As an inner class, it needs an AppCommonUtil instance to be created.
     */
    public class CountryList extends ArrayAdapter<AppComCountry>{
        Context context;
        int resourceId;
        List<AppComCountry> countriesList;

        public CountryList(Context context, int textViewResourceId, List<AppComCountry> countryList) {
            super(context, textViewResourceId, countryList);
            this.countriesList = countryList;
            this.context = context;
            this.resourceId = textViewResourceId;
        }

        @Override
        public int getCount(){
            return countriesList.size();
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            TextView country = (TextView)vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView country = (CheckedTextView)vi;
            AppComCountry countryPosition = countriesList.get(position);
            country.setText(countryPosition.getCountryName());
            return vi;
        }
    }

    /**
     * Shows state names. Being static, it can be created without an AppCommonUtil.
     */
    public static class StatesList extends ArrayAdapter<States>{
        Context context;
        int resourceId;
        List<States> statesList;

        public StatesList(Context context, int textViewResourceId, List<States> statesList) {
            super(context, textViewResourceId, statesList);
            this.context = context;
            this.resourceId = textViewResourceId;
            this.statesList = statesList;
        }

        @Override
        public int getCount(){
            return statesList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);

            TextView state = (TextView)vi;

            States statePosition = statesList.get(position);

            state.setText(statePosition.getStateName());

            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            CheckedTextView state = (CheckedTextView)vi;
            States statePosition = statesList.get(position);
            state.setText(statePosition.getStateName());
            return vi;
        }
    }
}
