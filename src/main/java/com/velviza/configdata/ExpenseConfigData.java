/*
 * Loads the expense report configuration as a JSON string and spreads its settings into shared
 * holders. getExpenseConfigData first reads a copy stored per firm through ConfigDBHandler. Only
 * when there is none does it fetch from VelvizaGlobalConfigData, retrying, and write the result
 * back to the database. The string is then cached in the instance and parsed by
 * setExpenseConfigDataValues. That parse fills ExpenseReportConstants with dropdown lists and
 * flags, records the web layout, and indexes each category's JSON by id in a static map.
 * getExpenseWebLayout depends on that parse, so the layout stays null until config data with a
 * non-empty webLayout has been loaded.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.expensereport.ExpenseReportConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseConfigData {
	DefaultConstants defaultConstants;
	ExpenseReportConstants expenseReportConstants;
	String expenseConfigData;
	String expenseWebLayout;
	Context expenseContext;

	// To store the expense category items.
	public static Map<String, JSONObject> categoryIdToExpenseCategoryItems;

	/**
	 * Each construction replaces the static category map with a new empty one, so entries gathered
	 * through an earlier instance are dropped for every reader of the map.
	 */
	public ExpenseConfigData() {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		categoryIdToExpenseCategoryItems = new HashMap<String, JSONObject>();
	}

	/**
	 * Returns the cached string when it is already loaded. Otherwise it loads, stores and parses
	 * it. A null outcome leaves the field null, so the next call tries again.
	 */
	public String getExpenseConfigData(Context context) {
		expenseContext = context;
		if (expenseConfigData == null) {
			ConfigDBHandler configDBHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// This local shadows the field. The field is written only through setExpenseConfigData
			// below, and the final return reads the field.
			String expenseConfigData = null;
			// Without a firm id the database is skipped, and nothing is written back after a
			// fetch.
			if (firmId != null) {
				expenseConfigData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId),
						"config_data");
			}
			// A stored copy is used as it is, and no fetch or database write happens.
			if (expenseConfigData == null) {
				int retryCount = 0;
				// Up to three fetches; a result of "Settings Updated" counts as not yet loaded and
				// is fetched again. If "Expense Reports" is not an implemented app no fetch happens
				// and the loop just spends its three turns.
				while((expenseConfigData == null || "Settings Updated".equals(expenseConfigData)) && retryCount < 3) {
					if(AppConstants.implementedApps.contains(AppConstants.APP_NAME_EXPENSE_REPORT)) {
						expenseConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllExpensesConfigData(context, null, true);
					}
					retryCount++;
				}
				// When all three fetches returned "Settings Updated", the marker is dropped, so it
				// is never stored or parsed as JSON.
				if ("Settings Updated".equals(expenseConfigData)) {
					expenseConfigData = null;
				}
				// Blank or whitespace-only results are not saved. They are still cached and passed
				// to the parser, where new JSONObject fails and the failure is only logged.
				if (expenseConfigData != null && !"".equals(expenseConfigData.trim()) && firmId != null) {
					ContentValues configParams = new ContentValues();
					configParams.put("config_data", expenseConfigData);
					int status = configDBHandler.updateConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), configParams);
					// When the update returns 0, setConfigData is called to store the data
					// instead.
					if (status == 0) {
						configDBHandler.setConfigData(AppConstants.OBJECT_EXPENSE_REPORT, Long.parseLong(firmId), expenseConfigData);
					}
				}
			} 
			// Caching happens before parsing, so a parse failure still leaves the string cached,
			// and later calls will not reload it.
			setExpenseConfigData(expenseConfigData);
			setExpenseConfigDataValues(expenseConfigData, expenseContext);
		}
			return expenseConfigData;
		}

	public void setExpenseConfigData(String expenseConfigData) {
		this.expenseConfigData = expenseConfigData;
	}
	
	
	/**
	 * The layout is filled only as a side effect of parsing. If config data is already cached but
	 * held no webLayout, this call does not reload and returns null.
	 */
	public String getExpenseWebLayout(Context context) {
		expenseContext = context;
		if (expenseWebLayout == null) {
			getExpenseConfigData(context);
		}
		return expenseWebLayout;
	}

	public void setExpenseWebLayout(String expenseWebLayout) {
		this.expenseWebLayout = expenseWebLayout;
	}

	
	/**
	 * A null string does nothing. Parsing runs section by section inside one try block, so any
	 * exception (invalid JSON or a non-object array entry) stops it at that point. The sections
	 * already applied are kept, and the message is logged.
	 */
	public void setExpenseConfigDataValues(String expenseConfigData,Context expenseContext) {
		if (expenseConfigData != null) {
			
			expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
			// Common settings are applied before the JSON is parsed here, so they are set even if
			// the parse below fails.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(expenseConfigData,expenseContext);
			try {
			JSONObject jsonObject = new JSONObject(expenseConfigData);

			String webLayout = jsonObject.optString("webLayout");
			// optString returns an empty string when the key is missing, so an absent layout keeps
			// any earlier value.
			if (!"".equals(webLayout)) {
				setExpenseWebLayout(webLayout);
			}

			JSONObject userConfig = jsonObject.optJSONObject("userConfig");
			if (userConfig != null) {
				// Each shared or personal view becomes a dropdown with the view id as id and
				// searchName as label. A missing array leaves the previous list in place.
				JSONArray sharedViewsArray = userConfig.optJSONArray("sharedViews");
				if (sharedViewsArray != null) {
					int sharedViewsArraySize = sharedViewsArray.length();
					JSONObject sharedViewsObject = null;
					List<DropDown> sharedViewsList = new ArrayList<DropDown>();
					for (int i = 0; i < sharedViewsArraySize; i++) {
						sharedViewsObject = sharedViewsArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						dropDown.setId(sharedViewsObject.optString("id"));
						dropDown.setName(sharedViewsObject.optString("searchName"));
						sharedViewsList.add(dropDown);
					}
					expenseReportConstants.setSharedViews(sharedViewsList);
				}
				JSONArray myViewsArray = userConfig.optJSONArray("myViews");
				if (myViewsArray != null) {
					int myViewsArraySize = myViewsArray.length();
					JSONObject myViewsObject = null;
					List<DropDown> myViewsList = new ArrayList<DropDown>();
					for (int i = 0; i < myViewsArraySize; i++) {
						myViewsObject = myViewsArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						dropDown.setId(myViewsObject.optString("id"));
						dropDown.setName(myViewsObject.optString("searchName"));
						myViewsList.add(dropDown);
					}
					expenseReportConstants.setMyViews(myViewsList);
				}
			}
			
			// optLong yields 0 when versionNumber is missing. The update counter in
			// DefaultConstants is reset right after the new revision is recorded.
			expenseReportConstants.setOppConfigRev(jsonObject.optLong("versionNumber"));
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			defaultConstants.setNumOfOppConfigUpdated(0L);
			
			JSONArray viewSettings = jsonObject.optJSONArray("viewSettings");
			expenseReportConstants.setViewSecuritySettings(viewSettings);
			
			JSONArray quickLinks = jsonObject.optJSONArray("quickLinks");
			expenseReportConstants.setQuickLinks(quickLinks);

			// Home views are a fixed list and are not read from the config.
			List<String> expenseHomeViewsList = new ArrayList<String>();
			expenseHomeViewsList.add("SHOW ALL");
			expenseHomeViewsList.add("MY_CREDIT_CARDS");
			expenseHomeViewsList.add("MY CREDIT CARDS");
			expenseHomeViewsList.add("EXPENSE LOG");
			expenseHomeViewsList.add("MY EMPLOYEES EXPENSE REPORTS");
			expenseHomeViewsList.add("TO FOLLOW UP");
			expenseHomeViewsList.add("BY STATUS");
			expenseHomeViewsList.add("BY TAG");
			expenseHomeViewsList.add("MY VIEWS");
			expenseHomeViewsList.add("SHARED VIEWS");

			expenseReportConstants.setExpenseHomeViews(expenseHomeViewsList);
			
			String defaultHomePage = jsonObject.optString("defaultHomePage");
			expenseReportConstants.setDefaultHomePage(defaultHomePage.trim());
			
			// To set the default menu Id of the expense report
			String defaultMenuId = jsonObject.optString("defaultMenuId");
			expenseReportConstants.setDefaultMenuId(defaultMenuId);
			
			// To set the Approval flow enabled.
			String isApprovalEnabled = jsonObject.optString("isApprovalFlowEnabled","Y");
			// A missing isApprovalFlowEnabled key counts as "Y". Other flags here, such as
			// isMultiCurrency and isAutoGenerate, default to an empty string.
			expenseReportConstants.setIsApprovalEnabled(isApprovalEnabled);

			JSONArray expenseReportStatuses = jsonObject.optJSONArray("expenseReportStatuses");
			if(expenseReportStatuses != null) {
				int expenseReportSize = expenseReportStatuses.length();
				JSONObject expenseReportObj = null;
				DropDown dropDown = null;
				List<DropDown> expenseReportList = new ArrayList<DropDown>();
				List<DropDown> expenseReportListEnabled = new ArrayList<DropDown>();
				// Every status goes into the full list, and only those whose isEnabled is exactly
				// "Y" also go into the enabled list. Both lists hold the same DropDown objects, so
				// a change to one entry shows in both. A value of "y" or a missing flag counts as
				// disabled.
				for (int i = 0; i < expenseReportSize; i++) {
					expenseReportObj = expenseReportStatuses.optJSONObject(i);
					dropDown = new DropDown();
					String isEnabled = expenseReportObj.optString("isEnabled");
					dropDown.setId(expenseReportObj.optString("expenseReportStatusId"));
					dropDown.setName(expenseReportObj.optString("expenseReportStatusName"));
					dropDown.setTypeCode(expenseReportObj.optString("expenseReportStatusCode"));
					expenseReportList.add(dropDown);

					if("Y".equals(isEnabled)) {
						dropDown.setEnabled(true);
						expenseReportListEnabled.add(dropDown);
					} else {
						dropDown.setEnabled(false);
					}
				}
				expenseReportConstants.setExpenseReportStatusesList(expenseReportList);
				expenseReportConstants.setExpenseReportStatusesListEnabled(expenseReportListEnabled);
			}

			JSONArray labelsList = jsonObject.optJSONArray("labels");
			if (labelsList != null) {
				List<DropDown> labeslList = AppUtil.getTagList(labelsList);
				expenseReportConstants.setLabelsList(labeslList);
			}

			JSONArray expenseCategories = jsonObject.optJSONArray("expenseCategories");
			if (expenseCategories != null) {

				JSONObject expenseCategoryObject = null;
				String isEnabled = null;
				JSONArray expenseCategoryItems = null;
				DropDown dropDown = null;
				List<DropDown> expensecategoriesEnabled = new ArrayList<DropDown>();
				List<DropDown> expensecategoriesList = new ArrayList<DropDown>();
				// Categories follow the same full-list and enabled-list split as statuses, keyed
				// on an isEnabled of exactly "Y".
				for (int i = 0; i < expenseCategories.length(); i++) {
					expenseCategoryObject = expenseCategories.getJSONObject(i);
					isEnabled = expenseCategoryObject.optString("isEnabled");
					expenseCategoryItems = expenseCategoryObject.optJSONArray("expenseCategoryItems");

					dropDown = new DropDown();
					dropDown.setId(expenseCategoryObject.optString("expenseCategoryId"));
					// Only "&lt;" is turned back into "<" here.
					dropDown.setName(expenseCategoryObject.optString("expenseCategoryName").replaceAll("&lt;","<"));
					dropDown.setEnabled("Y".equals(isEnabled));
					// DropDown fields are reused for category data: trackingMode goes in type,
					// quantityTrackingName in typeCode, quantityRate in subject and currencyCode
					// in dependentId.
					dropDown.setType(expenseCategoryObject.optString("trackingMode"));
					dropDown.setExpenseCategoryItems(expenseCategoryItems);
					dropDown.setTypeCode(expenseCategoryObject.optString("quantityTrackingName"));
					dropDown.setSubject(expenseCategoryObject.optString("quantityRate"));
					dropDown.setDependentId(expenseCategoryObject.optString("currencyCode"));
					// The "isAttendeeTrackingEnabled" flag is kept in the custom message.
					dropDown.setCustomMessage(expenseCategoryObject.optString("isAttendeeTrackingEnabled"));
					// Each category's whole JSON object is also kept in the static map under its
					// expenseCategoryId. A repeated id keeps only the last object, while both
					// lists keep every entry.
					categoryIdToExpenseCategoryItems.put(expenseCategoryObject.optString("expenseCategoryId"), expenseCategoryObject);
					expensecategoriesList.add(dropDown);
					if ("Y".equals(isEnabled)) {
						expensecategoriesEnabled.add(dropDown);
					}
				}
				expenseReportConstants.setCategoriesList(expensecategoriesList);
				expenseReportConstants.setCategoriesEnabled(expensecategoriesEnabled);
			}

			JSONArray attendeeTypes = jsonObject.optJSONArray("attendeeTypes");
			if (attendeeTypes != null) {

				JSONObject attendeeTypesObject = null;
				String isEnabled = null;
				DropDown dropDown = null;
				List<DropDown> attendeeTypesEnabled = new ArrayList<DropDown>();
				List<DropDown> attendeeTypesList = new ArrayList<DropDown>();
				// Attendee types are split into full and enabled lists by the same "Y" rule, with
				// the same DropDown objects shared between them.
				for (int i = 0; i < attendeeTypes.length(); i++) {
					attendeeTypesObject = attendeeTypes.getJSONObject(i);
					isEnabled = attendeeTypesObject.optString("isEnabled");

					dropDown = new DropDown();
					dropDown.setId(attendeeTypesObject.optString("attendeeTypeId"));
					dropDown.setName(attendeeTypesObject.optString("name"));
					attendeeTypesList.add(dropDown);
					if ("Y".equals(isEnabled)) {
						attendeeTypesEnabled.add(dropDown);
					}
				}
				expenseReportConstants.setAttendeeTypeList(attendeeTypesList);
				expenseReportConstants.setAttendeeTypeListEnabled(attendeeTypesEnabled);

			}
			JSONObject numberGenerator = jsonObject.optJSONObject("numberGenerator");
			if(numberGenerator != null) {
				String isAutoGenerate = numberGenerator.optString("isAutoGenerate");
				expenseReportConstants.setAutoGenerate(isAutoGenerate);
			}
			JSONArray comAppSecureSettings = jsonObject.optJSONArray("collaborationSettings");
			
			if (comAppSecureSettings != null) {
				
				List<String> collaborationOptions = new ArrayList<String>();
				Map<String,String> collaborationOptionsMap = new LinkedHashMap<String, String>();
				JSONObject collabObject = null;
				
				// Only enabled entries are kept in the options. The LinkedHashMap keeps
				// code-to-name pairs in config order, and a repeated code replaces the name but
				// keeps its first position. The raw array, including disabled entries, is stored
				// as well.
				for(int i=0; i<comAppSecureSettings.length();i++) {
					collabObject = comAppSecureSettings.optJSONObject(i);
					String isEnabled = collabObject.optString("isEnabled");
					String privilegeCode = collabObject.optString("privilegeCode");
					if("Y".equals(isEnabled)) {
					collaborationOptions.add(collabObject.optString("name"));
					collaborationOptionsMap.put(collabObject.optString("code"), collabObject.optString("name"));
					}
				}
				
				expenseReportConstants.setCollaborationOptions(collaborationOptions);
				expenseReportConstants.setCollaborationOptionsMap(collaborationOptionsMap);
				expenseReportConstants.setCollaborationArray(comAppSecureSettings);
			}
			
			JSONArray emailTemplates = jsonObject.optJSONArray("emailTemplates");
			if (emailTemplates != null) {
				List<DropDown> emailTemplateList = AppUtil.getEmailTemplateList(emailTemplates);
				expenseReportConstants.setEmailTemplates(emailTemplateList);
			}
			JSONArray addressType = jsonObject.optJSONArray("addressTypes");
			if (addressType != null) {
				JSONObject addressTypeObject = null;
				String isEnabled = null;
				DropDown dropDown = null;
				List<DropDown> addressTypes = new ArrayList<DropDown>();
				List<DropDown> addressTypesList = new ArrayList<DropDown>();
				for (int i = 0; i < addressType.length(); i++) {
					addressTypeObject = addressType.getJSONObject(i);
					isEnabled = addressTypeObject.optString("isEnabled");
					// A name such as "Home &lt;2&gt;" is stored as "Home <2>".
					String name = addressTypeObject.optString("name");
					// Both "&lt;" and "&gt;" are decoded for address type names.
					name = name.replaceAll("&lt;","<").replaceAll("&gt;",">");
					dropDown = new DropDown();
					dropDown.setName(name);
					dropDown.setTypeCode(addressTypeObject.optString("code"));
					addressTypesList.add(dropDown);
					if ("Y".equals(isEnabled)) {
						addressTypes.add(dropDown);
					}
				}
				// The enabled list is handed to both DefaultConstants and ExpenseReportConstants,
				// so both hold the same list object.
				defaultConstants.setAddressTypeList(addressTypes);
				expenseReportConstants.setAddressTypeEnabled(addressTypes);
				expenseReportConstants.setAddressTypeList(addressTypesList);
			}
			
			//To set currency conversions list
			JSONArray conversions = jsonObject.optJSONArray("currencyConversions");
			if(conversions != null) {
				int conversionsSize = conversions.length();
				JSONObject conversionObject = null;
				List<DropDown> currencyConversionsList = new ArrayList<DropDown>();
				DropDown category = null;
				for(int i = 0; i < conversionsSize; i++) {
					conversionObject = conversions.optJSONObject(i);
					category = new DropDown();
					// The entry's id goes to dependentId, while toCurrencyCode serves as both id
					// and label. For example, a conversion to USD shows as "USD", with its rate
					// kept as text.
					category.setDependentId(conversionObject.optString("id"));
					category.setId(conversionObject.optString("toCurrencyCode"));
					category.setName(conversionObject.optString("toCurrencyCode"));
					category.setConversionRate(conversionObject.optString("conversionRate"));
					currencyConversionsList.add(category);
				}
				expenseReportConstants.setCurrencyConversionsList(currencyConversionsList);
			}
			
			//to set multiCurrency status
			String multiCurrency = jsonObject.optString("isMultiCurrency");
			expenseReportConstants.setIsMultiCurrency(multiCurrency);
			
			JSONArray currencies = jsonObject.optJSONArray("currencies");
			if(currencies != null) {
				List<String> currenciesArray = new ArrayList<String>();
				for(int i = 0; i < currencies.length(); i++) {
					// Each entry is converted to a string with optString, keeping array order.
					currenciesArray.add(currencies.optString(i));
				}
				expenseReportConstants.setCurrencies(currenciesArray);
			}
			
			String managerName = jsonObject.optString("managerName");
			expenseReportConstants.setManagerName(managerName);
			String departmentName = jsonObject.optString("departmentName");
			expenseReportConstants.setDepartmentName(departmentName);
			String departmentId = jsonObject.optString("departmentId");
			expenseReportConstants.setDepartmentId(departmentId);
			
			//To set Departments
			JSONArray departments = jsonObject.optJSONArray("departments");
			// Departments follow the same full-list and enabled-list split, and each DropDown also
			// records its enabled flag.
			if (departments != null) {

				JSONObject departmentsObject = null;
				String isEnabled = null;
				DropDown dropDown = null;
				List<DropDown> departmentsEnabled = new ArrayList<DropDown>();
				List<DropDown> departmentsList = new ArrayList<DropDown>();
				for (int i = 0; i < departments.length(); i++) {
					departmentsObject = departments.getJSONObject(i);
					isEnabled = departmentsObject.optString("isEnabled");

					dropDown = new DropDown();
					dropDown.setId(departmentsObject.optString("departmentId"));
					// Only "&lt;" is decoded in department names.
					dropDown.setName(departmentsObject.optString("departmentName").replaceAll("&lt;","<"));
					dropDown.setEnabled("Y".equals(isEnabled));
					departmentsList.add(dropDown);
					if ("Y".equals(isEnabled)) {
						departmentsEnabled.add(dropDown);
					}
				}
				expenseReportConstants.setDepartmentsList(departmentsList);
				expenseReportConstants.setDepartmentsEnabledList(departmentsEnabled);
			}

			}catch (Exception e) {
				Log.d("ExpenseConfigData", "setExpenseConfigDataValues" + e.getMessage());
			}
			}
		}
}
