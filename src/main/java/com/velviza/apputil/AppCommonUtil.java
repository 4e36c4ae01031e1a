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

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,
		OnAppClick {

	private static Context context;
	public LayoutGeneration layoutGeneration;

	private String url;
	private ConnectionList params;
	private Dialog dialog = null;
	private DefaultConstants defaultConstants;
	private Long objectId;
	public List<Long> implementedObjects;
	private OnAppClick onAppClickCallBack;
	private String selectedObjectId;
	private String addExpenseTag;
	private boolean isFromOtherApp = false;
	public Map<String, String> appNameToObjectIdMap;
	public HashMap<String, String> objectIdToAppNameMap = new HashMap<String, String>();
	private String selectedObjectRefId;
	private String previousPlanCode;
	private MessageLogger logger;

	public AppCommonUtil(Context context) {
		// The context is stored in a static field, so each new instance replaces it for every
		// other instance of this class.
		AppCommonUtil.context = context;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		// Fills objectIdToAppNameMap before any lookup; appNameToObjectIdMap stays null until
		// getAppList runs.
		allAppsList();
		implementedObjects = new ArrayList<Long>();
		implementedObjects.add(AppConstants.OBJECT_INVOICE);
	}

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

		// Same key as the previous line, so "155" ends up mapped to "estimates", not
		// "fundraising".
		objectIdToAppNameMap.put("155", "estimates");
		objectIdToAppNameMap.put("157", "credit notes");
		objectIdToAppNameMap.put("160", "properties");
		objectIdToAppNameMap.put("162", "purchase orders");

		objectIdToAppNameMap.put("163", "supplierinvoices");
		objectIdToAppNameMap.put("164", "payables");
		objectIdToAppNameMap.put("168", "answers");

		objectIdToAppNameMap.put("169", "licensetracker");
		// Overwrites the previous put; "169" maps to "license tracker" with a space. The same
		// happens for "176" two lines below.
		objectIdToAppNameMap.put("169", "license tracker");
		objectIdToAppNameMap.put("171", "receiving");
		objectIdToAppNameMap.put("172", "shipping");
		objectIdToAppNameMap.put("173", "inventorymanagement");
		objectIdToAppNameMap.put("174", "kit orders");
		objectIdToAppNameMap.put("175", "kittingworkorders");
		objectIdToAppNameMap.put("176", "insurancetracker");
		objectIdToAppNameMap.put("176", "insurance tracker");
		objectIdToAppNameMap.put("200", "testimonials");

	}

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
		// This reverse map is not a mirror of objectIdToAppNameMap: "answers" maps to "156" here
		// but "168" is used there, and several names differ in spacing or spelling.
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
	 * Returns the id of the last enabled entry whose id matches settingId but whose name differs
	 * from settingName, i.e. the setting was renamed; returns null when there is no such entry or
	 * the list is null. settingId and settingName must not be null.
	 */
	public String getUpdatedSetting(String settingId, String settingName,
			List<DropDown> settingsList) {
		String updatedSettingValue = null;
		DropDown settingObject;
		if (settingsList != null) {
			for (int i = 0; i < settingsList.size(); i++) {
				settingObject = settingsList.get(i);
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
		// When several entries share defaultId, the last one wins. The remove button is disabled
		// so a default value cannot be cleared; defaultId must not be null.
		if (dropDownList != null && dropDownList.size() > 0) {
			for (int index = 0; index < dropDownList.size(); index++) {
				DropDown object = dropDownList.get(index);
				if (object != null) {
					String objectId = object.getId();
					if (defaultId.equals(objectId)) {
						tvValueField.setTag(object);
						tvValueField.setText(object.getName());
						ivRemoveButton.setClickable(false);
						ivRemoveButton.setEnabled(false);
					}

				}
			}
		}
	}

	public void setDefaultValueToSelectField(ViewGroup vgContainer,
			List<DropDown> listTobeUpdated) {
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer
				.findViewById(R.id.iv_remove);
		// Only fills the field when it is still empty, so a value the user already picked is kept;
		// the first list entry is taken as the default.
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
		TextView tvValue = (TextView) vgContainer.findViewById(R.id.tv_value);
		ImageView ivRemove = (ImageView) vgContainer
				.findViewById(R.id.iv_remove);
		String employeeId = null;
		// An empty employee id is treated like null, so the associate id stays null in that case.
		if (defaultConstants.getUserData().getEmployeeId() != null
				&& !"".equals(defaultConstants.getUserData().getEmployeeId())) {
			employeeId = defaultConstants.getUserData().getEmployeeId();
		}

		DropDown employee = new DropDown();
		if (isFromCasesApp) {
			try {
				CaseConstants caseConstants = CaseConstants.getInstance();
				JSONArray assignees = caseConstants.getAssignees();
				// The first assignee in the list is used; with no assignees the single assignee
				// stored in CaseConstants is used instead. Any JSON failure is only logged, and
				// the field then gets an empty DropDown as its tag.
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
			// "8" is the object id listed for employees in the maps above.
			employee.setDependentId("8");
			employee.setName(defaultConstants.getUserData().getEmployeeName());
			tvValue.setText(defaultConstants.getUserData().getEmployeeName());
		}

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
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();

			// Registers the market text watcher before the fields are filled, so populating the
			// market below also clears and rebuilds the segment options through that watcher; the
			// segment value is therefore set after the market.
			handleMarketDependency(vgMarketField, vgSegmentField);

			if (vgMarketField != null) {
				// A renamed market setting takes priority; otherwise the given marketId is used
				// unchanged.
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
				for (int i = 0; i < segmentList.size(); i++) {
					DropDown segmentdropDown = segmentList.get(i);
					// Every segment must have a non-null dependent id, and segmentId must not be
					// null; a segment matches either by its id or by its type code.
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

				// An empty marketId with no matching segments leaves the segment field with no
				// option list at all (null tag) rather than an empty one.
				if ("".equals(marketId) && dropDowns.size() <= 0) {
					updateSelectListValues(vgSegmentField, null);
				} else {
					updateSelectListValues(vgSegmentField, dropDowns);
				}

				TextView tvValueField = (TextView) vgSegmentField
						.findViewById(R.id.tv_value);
				ImageView ivRemove = (ImageView) vgSegmentField
						.findViewById(R.id.iv_remove);

				if(valueObject != null){
					tvValueField.setText(valueObject.getName());
					tvValueField.setTag(valueObject);
					// The remove icon is only turned back on when the button was not disabled as a
					// fixed default.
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

				// Each call adds another watcher; calling this method again for the same fields
				// stacks listeners, each of which clears the segment field.
				tvMarketValue.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						List<DropDown> segmentList = defaultConstants.getSegmentList();
						String marketId = null;
						Object tag = tvMarketValue.getTag();
						if(tag != null){
							DropDown market = (DropDown)tag;
							marketId = market.getId();
						}
						List<DropDown> segmentDropDown = null;

						// With no market tag the segment option list becomes null, and the segment
						// value is still cleared below.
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
		// Returns "" for an empty or unknown id; only the four apps listed here are resolved. A
		// null objectId is not rejected by the empty-string check.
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
	 * Builds a new array instead of changing jarray; a position outside the range returns an
	 * unchanged copy. For a three-item array and position 1, items 0 and 2 are kept.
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
		// Passing only a timeout marks the call as not a create/edit call.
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
		// Create/edit calls made without an explicit timeout use 120000 ms, that is two minutes.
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

		String response = null;
		String sessionKey = "";
		// The last sessionKey pair wins if params holds more than one; a pair whose value is null
		// leaves sessionKey null, which the check below treats the same as a missing key.
		for (VelvizaNameValuePair nvp : params) {
			String name = nvp.getName();
			if ("sessionKey".equals(name)) {
				sessionKey = nvp.getValue();
			}
		}
		// With no session key the request is never sent: an alert is shown with this class as its
		// callback under the reference "memoryCleared", and null is returned to the caller.
		if (sessionKey == null || "".equals(sessionKey)) {
			AlertDialogUtil alert = new AlertDialogUtil();
			alert.alertDialogBuilder(
					context,
					"Info",
					"Due to device memory limitations, NimbusCRM has been reset to the home page.",
					1, this, "memoryCleared", 0, null);
		} else {
			// The relative url is appended straight onto the base path and "&v=1" is added with an
			// ampersand, so callers must pass a url that already contains its own "?" query start.
			String requestUrl = "https://api2.nimbuscrm.example/app/" + url;

			requestUrl += "&v=1";
			// The flag is checked on every call, so once set, every later request carries
			// actionType=settingsUpdated until something else clears it.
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

			httpRequest.setIsCreateEdit(isCreateEdit);
			httpRequest.setConnectionTimeOut(connectionTimeOut);

			// Any requestType other than "POST" (case-insensitive), including null, is sent as
			// GET.
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest.setHttpRequestType(HttpRequestType.POST);
			} else {
				httpRequest.setHttpRequestType(HttpRequestType.GET);
			}
			// The returned string comes from the async handler's execute; the parsed response
			// reaches returnObject through its callback, keyed by fromObject.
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

		// Unlike executeHttpCall, no sessionKey check is made here, so the request is sent even
		// when params holds no session; it also never sets the create/edit flag.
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
		return new HTTPHandlerAsync().execute(httpRequest);
	}

	public String callApiWithoutSession(Context context, String url,
			ConnectionList params, OnHttpResponse returnObject,
			String requestType, String fromObject, boolean isBlocking) {
		// Defaults to the same 120000 ms (two minutes) timeout used by executeHttpCall.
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
		// A null view is ignored. HIDE_NOT_ALWAYS leaves a keyboard open if the user opened it
		// explicitly.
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
		if (editText != null) {
			// make the edittext in focus
			editText.requestFocus();
			// set the cursor to end
			editText.setSelection(editText.getText().length());

			// show the soft keyboard
			InputMethodManager mgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// SHOW_IMPLICIT asks for the keyboard only as an implicit request, so the system may
			// decline to show it.
			mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
