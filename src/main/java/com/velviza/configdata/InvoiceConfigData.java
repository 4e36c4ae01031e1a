/*
 * Loads the invoice configuration as a JSON string and spreads its values into shared settings
 * objects. getInvoiceConfigData first reads the firm's stored row from the local config database;
 * if that is empty, it calls the web service up to three times and saves any usable reply back to
 * the database. It then passes the string to setInvoiceConfigDataValues, which parses it and fills
 * the InvoiceConstants singleton, a few DefaultConstants values and the two static lookup maps. It
 * also adds fixed lists that the private builder methods create in code. The raw string is cached
 * in this instance, so later calls skip the database and network once a load has succeeded.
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
import com.velviza.invoice.InvoiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the cached configuration string and web layout per instance; the parsed values live in the
 * singletons and static maps, so they outlast any one instance.
 */
public class InvoiceConfigData {
	/**
	 * Raw configuration JSON. It stays null until a load returns data, and while it is null each
	 * call to getInvoiceConfigData tries the database and network again.
	 */
	String invoiceConfigData;
	/**
	 * Looked up once when the instance is built; it supplies the firm id, the user's privileges
	 * and currency, and it receives the address type list.
	 */
	DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Assigned only when a non-null configuration string is parsed.
	 */
	InvoiceConstants invoiceConstants;
	/**
	 * Maps a tax id to its full JSON object from both the single-rate and multi-rate arrays,
	 * including disabled taxes, so a tax can still be found by id when it is missing from the
	 * dropdown lists.
	 */
	public static Map<String ,JSONObject> taxesIdToTaxesRateObject;
	/**
	 * Maps a payment term id to its raw JSON object, including disabled terms.
	 */
	public static Map<String ,JSONObject> paymentTermIdToValue;
	/**
	 * Set only from a non-empty webLayout key in the parsed configuration.
	 */
	String invoiceWebLayout;
	/**
	 * Context saved by the getters and passed on to the parsing step.
	 */
	Context invoiceContext;

	/**
	 * Each construction swaps both static maps for new empty ones, so entries added through any
	 * earlier instance are dropped before the next parse.
	 */
	public InvoiceConfigData() {
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}

	/**
	 * Method used to get the Invoice Configuration data either from ConfigDB or from webservice call.
	 * @param context - Context of Invoice.
	 * @return InvoiceConfigData as String.
	 */
	public String getInvoiceConfigData(Context context) {
		String configData = null;
		invoiceContext = context;
		// Cached result: once a non-null string is stored, this method returns it without reading
		// the database or calling the network.
		if(invoiceConfigData == null){
			ConfigDBHandler configDataHandler = new ConfigDBHandler();
			// Without a firm id the database is neither read nor written, and only the network
			// path is tried.
			String firmId = defaultConstants.getFirmId();
			if(firmId != null){
				// The firm id must parse as a long, or Long.parseLong throws
				// NumberFormatException.
				configData = configDataHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), "config_data");
			}
			// Counts network calls, so at most three are made; for example, null, then "Settings
			// Updated", then null stops after the third try with nothing usable.
			int tryCount=0;
			if(configData == null){
				// This while loop used to check whether the config data value is 
				//null or not if it is null and tryCount is less than 3 then call the webservice "tryCount" times.
				while((configData == null || "Settings Updated".equals(configData)) && tryCount < 3){
					//check whether Invoice app is enabled.
					if(AppConstants.appList.contains("Invoice")){
						// Each attempt passes the context, a null second argument and true, and
						// its reply replaces configData.
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllInvoiceConfigData(context,null,true);
						tryCount++;
					} else {
						// If the Invoice app is not in the app list, the loop stops at once and
						// configData stays null, so nothing is stored or parsed.
						break;
					}
					
				}
				// The loop can end on the "Settings Updated" reply once the three tries are used
				// up; clearing it here keeps that text from being cached, saved or parsed as JSON.
				if("Settings Updated".equals(configData)){
					configData = null;
				}
				// Only a non-blank reply is saved, and only when a firm id exists, because the row
				// is keyed by the invoice object and the firm.
				if(configData != null && !"".equals(configData.trim()) && firmId != null){
					ContentValues contentValues = new ContentValues();
					contentValues.put("config_data", configData);
					// Works as an upsert: it updates the existing row first, and when no row
					// matched (count 0, as on a first load) it inserts a new one.
					int count = configDataHandler.updateConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), contentValues);
					if(count == 0){
						configDataHandler.setConfigData(AppConstants.OBJECT_INVOICE, Long.parseLong(firmId), configData);
					}
				}
			}
			// A null result is stored too, which keeps the cache empty so the next call retries.
			setInvoiceConfigData(configData);
            // Parses the string just loaded, even when it came from the database, so the
            // singletons are filled on every fresh load.
            setInvoiceConfigDataValues(configData, invoiceContext);
		}
		return invoiceConfigData;
	}

	/**
	 *  Method used to set the value for InvoiceConfigData.
	 * @param invoiceConfigData - String.
	 */
	public void setInvoiceConfigData(String invoiceConfigData){
		this.invoiceConfigData = invoiceConfigData;
	}

	/**
	 *  Method used to set the value for WebLayout.
	 * @param invoiceWebLayout - String.
	 */
	public void setInvoiceWebLayout(String invoiceWebLayout) {
		this.invoiceWebLayout = invoiceWebLayout;
	}

	/**
	 * Method used to get the value of Invoice WebLayout.
	 * @param context - Context of Invoice.
	 * @return Invoice WebLayout as String.
	 */
	public String getInvoiceWebLayout(Context context) {
		// The context is saved before any load so that parsing uses the caller's context.
		invoiceContext = context;
		if(invoiceWebLayout == null){
			// The layout is loaded only through the full configuration load, and that runs only
			// while the cached string is null. If the cached configuration had no webLayout, this
			// call returns null without fetching again.
			getInvoiceConfigData(context);
		}
		return invoiceWebLayout;
	}

	/**
	 * Method used to parse the JsonObject for invoice configuration data
	 * and set those parsed values to corresponding JsonObject variables. 
	 * @param invoiceConfigData as String.
	 * @param context - Context of Invoice.
	 */
	public void setInvoiceConfigDataValues(String invoiceConfigData, Context context){
		// A null string leaves every earlier value in InvoiceConstants and the maps unchanged.
		if(invoiceConfigData != null){
			invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
			// The common settings are applied before this JSON is parsed, so they are set even if
			// the parsing below fails.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(invoiceConfigData,context);
			try {
				// Any exception after this point skips all the remaining steps, but the values
				// already set stay in place. For example, a non-object entry in sharedViews gives
				// a null from optJSONObject, the following optString throws, and nothing after
				// that step is set.
				JSONObject configData = new JSONObject(invoiceConfigData);
				String webLayOut = configData.optString("webLayout");
				// optString returns "" for a missing key, so a configuration without webLayout
				// keeps the layout that was set before.
				if(!"".equals(webLayOut)){
					setInvoiceWebLayout(webLayOut);
				}
				JSONObject userConfigData = configData.optJSONObject("userConfig");
				if(userConfigData != null){
					JSONArray sharedViews = userConfigData.optJSONArray("sharedViews");
					if(sharedViews != null){
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						int sharedViewLength = sharedViews.length();
						for(int count = 0; count < sharedViewLength; count++){
							JSONObject sharedViewDataObject = sharedViews.optJSONObject(count);
							DropDown dropDown = new DropDown();
							// Each shared view becomes a dropdown entry whose id comes from id and
							// whose label comes from searchName.
							dropDown.setId(sharedViewDataObject.optString("id"));
							dropDown.setName(sharedViewDataObject.optString("searchName"));
							sharedViewList.add(dropDown);
						}
						// The list replaces the shared views only when the array is present; a
						// missing array keeps the earlier list.
						invoiceConstants.setSharedViews(sharedViewList);
					}
					JSONArray myViews = userConfigData.optJSONArray("myViews");
					if(myViews != null){
						List<DropDown> myViewList = new ArrayList<DropDown>();
						int myViewLength = myViews.length();
						for(int count = 0; count < myViewLength; count++){
							JSONObject myViewDataObject = myViews.optJSONObject(count);
							DropDown dropDown = new DropDown();
							dropDown.setId(myViewDataObject.optString("id"));
							dropDown.setName(myViewDataObject.optString("searchName"));
							myViewList.add(dropDown);
						}
						invoiceConstants.setMyViews(myViewList);
					}
				}

				// optLong returns 0 when versionNumber is absent or not a number.
				invoiceConstants.setInvoiceConfigRev(configData.optLong("versionNumber"));

				JSONArray viewSettings = configData.optJSONArray("viewSettings");
				// Both arrays are passed on as they are and may be null when their keys are
				// absent.
				invoiceConstants.setViewSecuritySettings(viewSettings);
				JSONArray quickLinks = configData.optJSONArray("quickLinks");
				invoiceConstants.setQuickLinks(quickLinks);

				// These home view codes are fixed in code and do not depend on the configuration.
				List<String> views = new ArrayList<String>();
				views.add("SHOW_ALL");
				views.add("PAST_DUE");
				views.add("UNPAID");
				views.add("PAYMENT_REMINDERS");
				views.add("BY_STATUS");
				views.add("RECURRING_INVOICES");
				views.add("RECURRING_BILLING");
				views.add("BY_TAG");
				views.add("MY_VIEWS");
				views.add("SHARED_VIEWS");
				invoiceConstants.setInvoiceHomeViews(views);

				String defaultViewName = configData.optString("defaultHomePage");
				// A missing defaultHomePage gives "", and trimming removes surrounding spaces from
				// the stored page name.
				invoiceConstants.setDefaultHomePage(defaultViewName.trim());

				String defaultMenuId = configData.optString("defaultMenuId");
				invoiceConstants.setDefaultMenuId(defaultMenuId);

				JSONArray collaborationSettings = configData.optJSONArray("collaborationSettings");
				if(collaborationSettings != null){
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for(int index = 0; index < collaborationSettings.length(); index++){
						JSONObject collabSetObject = collaborationSettings.optJSONObject(index);
						String isEnabled = collabSetObject.optString("isEnabled");
						String privilegeCode = collabSetObject.optString("privilegeCode");
						// An option is kept only if it is marked "Y" and the user's privilege list
						// contains its privilegeCode; when there is no privilege list, no option
						// is kept.
						if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
							collaborationOptions.add(collabSetObject.optString("name"));
							// Insertion order is kept, and a repeated code replaces the earlier
							// name in its first position, while the names list holds both names.
							collaborationOptionsMap.put(collabSetObject.optString("code"), collabSetObject.optString("name"));
						}
					}
					invoiceConstants.setCollaborationOptions(collaborationOptions);
					invoiceConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					// The full array, including disabled and unprivileged entries, is stored
					// alongside the filtered list and map.
					invoiceConstants.setCollaborationArray(collaborationSettings);
				}

				//To get EmailTemplate List values
				JSONArray emailTemplate = configData.optJSONArray("emailTemplates");
				if(emailTemplate != null){
					// Stored only when the emailTemplates array is present.
					invoiceConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplate));
				}
				//To get Tags List items values
				JSONArray labelsList = configData.optJSONArray("labels");
				if(labelsList != null){
					// Stored only when the labels array is present.
					invoiceConstants.setLabelsList(AppUtil.getTagList(labelsList));
				}

				JSONArray invoicePaymentMethodsArray = configData.optJSONArray("paymentMethods");
				// The list is created even when the array is missing, but it is stored only inside
				// the null check, so a missing array leaves the earlier list in place.
				List<DropDown> invoicePaymentMethodsList =  new ArrayList<DropDown>();
				if(invoicePaymentMethodsArray != null){
					for(int index = 0; index < invoicePaymentMethodsArray.length(); index++){
						JSONObject invoicePaymentObject = invoicePaymentMethodsArray.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = invoicePaymentObject.optString("isEnabled");
						if("Y".equals(isEnabled)){
							dropDown.setId(invoicePaymentObject.optString("paymentMethodId"));
							dropDown.setName(invoicePaymentObject.optString("name"));
							// The code key is stored as the type code, separate from
							// paymentMethodCode below.
							dropDown.setTypeCode(invoicePaymentObject.optString("code"));
							// setting payment method type as Subject
							dropDown.setSubject(invoicePaymentObject.optString("paymentMethodType"));
							// setting payment method code as Type
							dropDown.setType(invoicePaymentObject.optString("paymentMethodCode"));
							invoicePaymentMethodsList.add(dropDown);
						}
					}
					// Only entries marked "Y" go into the list; every other value, including a
					// missing key, is left out.
					invoiceConstants.setInvoicePaymentMethodList(invoicePaymentMethodsList);
				}
				JSONArray invoicePaymentTermArray = configData.optJSONArray("paymentTerms");
				List<DropDown> invoicePaymentTermList =  new ArrayList<DropDown>();
				if(invoicePaymentTermArray != null){
					for(int index = 0; index < invoicePaymentTermArray.length(); index++){
						JSONObject invoicePaymentTermObject = invoicePaymentTermArray.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = invoicePaymentTermObject.optString("isEnabled");
						if("Y".equals(isEnabled)){
							dropDown.setId(invoicePaymentTermObject.optString("paymentTermId"));
							// The label shown for a term is its paymentTermCode, and its
							// description goes into the type code.
							dropDown.setName(invoicePaymentTermObject.optString("paymentTermCode"));
							dropDown.setTypeCode(invoicePaymentTermObject.optString("paymentTermDesc"));
							// setting payment term days as Subject
							dropDown.setSubject(invoicePaymentTermObject.optString("paymentTermDays"));
							dropDown.setEnabled(true);
							invoicePaymentTermList.add(dropDown);
						}
						//used to get Payment Term object by Id
						paymentTermIdToValue.put(invoicePaymentTermObject.optString("paymentTermId"), invoicePaymentTermObject);
					}
					invoiceConstants.setInvoicePaymentTermList(invoicePaymentTermList);
				}

				String pdfDefaultTemplateId = configData.optString("pdfDefaultTemplateId");
				// A missing key stores "".
				invoiceConstants.setDefaultPdfTemplate(pdfDefaultTemplateId);

				JSONArray pdfTemplateArray = configData.optJSONArray("pdfTemplates");
				List<DropDown> pdfTempaltesList =  new ArrayList<DropDown>();
				if(pdfTemplateArray != null){
					for(int index = 0; index < pdfTemplateArray.length(); index++){
						JSONObject pdfTemplatesObject = pdfTemplateArray.optJSONObject(index);
						DropDown dropDown = new DropDown();
						// optBoolean accepts a JSON boolean or the string "true" and treats a
						// missing key as false, unlike the "Y" checks used elsewhere.
						boolean isEnabled = pdfTemplatesObject.optBoolean("enabled");
						if(isEnabled){
							dropDown.setId(pdfTemplatesObject.optString("id"));
							dropDown.setName(pdfTemplatesObject.optString("name"));
							dropDown.setEnabled(true);
							pdfTempaltesList.add(dropDown);
						}
					}
					invoiceConstants.setPdfTemplatesList(pdfTempaltesList);
				}

				JSONArray singleRateTaxesArray = configData.optJSONArray("singleRateTaxes");
				List<DropDown> singleRateTaxesList =  new ArrayList<DropDown>();
				if(singleRateTaxesArray != null){
					for(int index = 0; index < singleRateTaxesArray.length(); index++){
						JSONObject singleRateTaxesObject = singleRateTaxesArray.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = singleRateTaxesObject.optString("isEnabled");
						if("Y".equals(isEnabled)){
							dropDown.setId(singleRateTaxesObject.optString("id"));
							dropDown.setName(singleRateTaxesObject.optString("taxCode"));
							// The label is taxCode and the type code is taxRateType, which sets
							// how taxRateValue is read.
							dropDown.setTypeCode(singleRateTaxesObject.optString("taxRateType"));
							// setting tax rate value as Type
							dropDown.setType(singleRateTaxesObject.optString("taxRateValue"));
							// The isMultiTax flag is carried as the subject so that single-rate
							// and multi-rate entries can be told apart.
							dropDown.setSubject(singleRateTaxesObject.optString("isMultiTax"));
							singleRateTaxesList.add(dropDown);
						}
						// Stored whether the tax is enabled or not. Single-rate and multi-rate
						// taxes share this map, so an id that appears in both arrays ends with the
						// multi-rate object, which is put later.
						taxesIdToTaxesRateObject.put(singleRateTaxesObject.optString("id"), singleRateTaxesObject);
					}
					invoiceConstants.setSingleRateTaxesList(singleRateTaxesList);
				}

				JSONArray multiRateTaxesArray = configData.optJSONArray("multiRateTaxes");
				List<DropDown> multiRateTaxesList =  new ArrayList<DropDown>();
				if(multiRateTaxesArray != null){
					for(int index = 0; index < multiRateTaxesArray.length(); index++){
						JSONObject multiRateTaxesObject = multiRateTaxesArray.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = multiRateTaxesObject.optString("isEnabled");
						if("Y".equals(isEnabled)){
							dropDown.setId(multiRateTaxesObject.optString("id"));
							dropDown.setName(multiRateTaxesObject.optString("taxCode"));
							dropDown.setTypeCode(multiRateTaxesObject.optString("taxCalculationType"));
							// The component taxes array is attached as it is and may be null.
							dropDown.setObjectArray(multiRateTaxesObject.optJSONArray("componentTaxes"));
							dropDown.setSubject(multiRateTaxesObject.optString("isMultiTax"));
							multiRateTaxesList.add(dropDown);
						}
						taxesIdToTaxesRateObject.put(multiRateTaxesObject.optString("id"), multiRateTaxesObject);
					}
					invoiceConstants.setMultiRateTaxesList(multiRateTaxesList);
				}

				String taxationLevel = configData.optString("taxationLevel");
				String taxationType=configData.optString("taxationType");
				// Both values are stored as read, "" when absent.
				invoiceConstants.setTaxationLevel(taxationLevel);
				invoiceConstants.setTaxationType(taxationType);

				JSONArray delayTerms = configData.optJSONArray("delayTerms");
				List<DropDown> delayTermList =  new ArrayList<DropDown>();
				if(delayTerms != null){
					for(int index = 0; index < delayTerms.length(); index++){
						JSONObject delayTermObject = delayTerms.optJSONObject(index);
						DropDown dropDown = new DropDown();
						String isEnabled = delayTermObject.optString("isEnabled");
						if("Y".equals(isEnabled)){
							dropDown.setId(delayTermObject.optString("delayTermId"));
							dropDown.setName(delayTermObject.optString("name"));
							// penaltyType is carried as the type code of each delay term.
							dropDown.setTypeCode(delayTermObject.optString("penaltyType"));
							delayTermList.add(dropDown);
						}
					}
					invoiceConstants.setDelayTermList(delayTermList);
				}
				// These flags default to "N" when absent, except isItemPricingEnabled, which
				// defaults to "Y".
				String isExistingBalanceEnable = configData.optString("includeExistingBalanceEnabled","N");
				invoiceConstants.setIsExistingBalanceEnable(isExistingBalanceEnable);
				
				String isOverPaymentsEnabled = configData.optString("isOverPaymentsEnabled", "N");
				invoiceConstants.setIsOverPaymentsEnabled(isOverPaymentsEnabled);

				String isPaymentSummaryEnable = configData.optString("displayPaymentSummaryEnabled","N");
				invoiceConstants.setIsPaymentSummaryEnable(isPaymentSummaryEnable);

				String isDelayTermEnable = configData.optString("isDelayTermEnabled","N");
				invoiceConstants.setIsDelayTermEnable(isDelayTermEnable);

				String isItemPricingEnabled = configData.optString("isItemPricingEnabled","Y");
				invoiceConstants.setIsItemPricingEnabled(isItemPricingEnabled);

				String isRecurringBillingEnabled = configData.optString("isRecurringBillingEnabled", "N");
				invoiceConstants.setIsRecurringBillingEnabled(isRecurringBillingEnabled);

				String isRecurringInvoicesEnabled = configData.optString("isRecurringInvoicesEnabled", "N");
				invoiceConstants.setIsRecurringInvoicesEnabled(isRecurringInvoicesEnabled);
				
				String notesToCustomer = configData.optString("notesToCustomer");
				invoiceConstants.setNotesToCustomer(notesToCustomer);
				
				JSONObject numberGenerator = configData.optJSONObject("numberGenerator");
				if(numberGenerator != null){
					String autoGenerate = numberGenerator.optString("isAutoGenerate");
					// Set only when a numberGenerator object exists; otherwise the earlier value
					// stays.
					invoiceConstants.setAutoGenerate(autoGenerate);
				}
				// The raw flag is stored as read, while the currency list below depends on it
				// case-insensitively.
				invoiceConstants.setIsMultiCurrency(configData.optString("isMultiCurrency"));
				JSONArray currencyArray = configData.optJSONArray("currencies");
				List<DropDown> currencyList = new ArrayList<DropDown>();
				// "Y" lists the configured currencies, "N" lists only the user's base currency,
				// and any other value, including a missing key, stores an empty list. For example,
				// "n" gives a single entry with the user's currency code.
				if("Y".equalsIgnoreCase(configData.optString("isMultiCurrency"))){
					if(currencyArray != null){
						for(int index = 0; index < currencyArray.length(); index++){
							DropDown dropDown = new DropDown();
							// Each array item is converted to a string and used as both id and
							// label; an item that cannot be read gives "".
							String currency = currencyArray.optString(index);
							dropDown.setId(currency);
							dropDown.setName(currency);
							currencyList.add(dropDown);
						}
					}
				}else if("N".equalsIgnoreCase(configData.optString("isMultiCurrency"))){
					String currency = defaultConstants.getUserData().getCurrencyCode();
					DropDown baseCurrencyObject = new DropDown();
					baseCurrencyObject.setId(currency);
					baseCurrencyObject.setName(currency);
					currencyList.add(baseCurrencyObject);
				}
				invoiceConstants.setCurrencyList(currencyList);

				// The builder always returns an array, so this block always runs.
				JSONArray statusArray = getStatus();
				if(statusArray != null){
					int statusArrayLength = statusArray.length();
					List<DropDown> invoiceStatusesList =  new ArrayList<DropDown>();
					List<DropDown> invoiceStatusesEnabledList =  new ArrayList<DropDown>();
					for(int i=0;i<statusArrayLength;i++){
						JSONObject statusObject = statusArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						String isInvoiceStatusEnabled = statusObject.optString("isEnabled");
						dropDown.setId(statusObject.optString("statusId"));
						dropDown.setName(statusObject.optString("statusName"));
						dropDown.setTypeCode(statusObject.optString("statusCode"));
						// Every status goes into the full list, and enabled ones also go into the
						// enabled list. Both lists hold the same DropDown object, so the enabled
						// flag set after adding shows in both.
						invoiceStatusesList.add(dropDown);
						if("Y".equals(isInvoiceStatusEnabled)){
							dropDown.setEnabled(true);
							invoiceStatusesEnabledList.add(dropDown);
						}else{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setInvoiceStatusesList(invoiceStatusesList);
					invoiceConstants.setInvoiceStatusesListEnabled(invoiceStatusesEnabledList);
				}
				
				// These entries come from a fixed list in code, so all of them are built as
				// enabled.
				JSONArray recurringInvoicesArray = getRecurringInvoices();
				if(recurringInvoicesArray != null){
					int recurringInvoicesArrayLength = recurringInvoicesArray.length();
					List<DropDown> recurringInvoicesList =  new ArrayList<DropDown>();
					List<DropDown> recurringInvoicesEnabledList =  new ArrayList<DropDown>();
					for(int i=0;i<recurringInvoicesArrayLength;i++){
						JSONObject recurringInvoicesObject = recurringInvoicesArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						String isRecurringInvoiceEnabled = recurringInvoicesObject.optString("isEnabled");
						dropDown.setId(recurringInvoicesObject.optString("id"));
						dropDown.setName(recurringInvoicesObject.optString("name"));
						dropDown.setTypeCode(recurringInvoicesObject.optString("code"));
						recurringInvoicesList.add(dropDown);
						if("Y".equals(isRecurringInvoiceEnabled)){
							dropDown.setEnabled(true);
							recurringInvoicesEnabledList.add(dropDown);
						}else{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setRecurringInvoicesList(recurringInvoicesList);
					invoiceConstants.setRecurringInvoicesListEnabled(recurringInvoicesEnabledList);
				}
				
				// Built from a fixed list that has only active and stopped entries.
				JSONArray recurringBillingArray = getRecurringBilling();
				if(recurringBillingArray != null){
					int recurringBillingArrayLength = recurringBillingArray.length();
					List<DropDown> recurringBillingList =  new ArrayList<DropDown>();
					List<DropDown> recurringBillingEnabledList =  new ArrayList<DropDown>();
					for(int i=0;i<recurringBillingArrayLength;i++){
						JSONObject recurringBillingObject = recurringBillingArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						String isRecurringBillEnabled = recurringBillingObject.optString("isEnabled");
						dropDown.setId(recurringBillingObject.optString("id"));
						dropDown.setName(recurringBillingObject.optString("name"));
						dropDown.setTypeCode(recurringBillingObject.optString("code"));
						recurringBillingList.add(dropDown);
						if("Y".equals(isRecurringBillEnabled)){
							dropDown.setEnabled(true);
							recurringBillingEnabledList.add(dropDown);
						}else{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setRecurringBillingList(recurringBillingList);
					invoiceConstants.setRecurringBillingListEnabled(recurringBillingEnabledList);
				}
				
				// For queue entries the id, name and code are the same string.
				JSONArray invoiceQueueArray = getInvoiceQueue();
				if(invoiceQueueArray != null){
					int invoiceQueueArrayLength = invoiceQueueArray.length();
					List<DropDown> invoiceQueueList =  new ArrayList<DropDown>();
					List<DropDown> invoiceQueueEnabledList =  new ArrayList<DropDown>();
					for(int i=0;i<invoiceQueueArrayLength;i++){
						JSONObject invoiceQueueObject = invoiceQueueArray.optJSONObject(i);
						DropDown dropDown = new DropDown();
						String isInvoiceQueueEnabled = invoiceQueueObject.optString("isEnabled");
						dropDown.setId(invoiceQueueObject.optString("id"));
						dropDown.setName(invoiceQueueObject.optString("name"));
						dropDown.setTypeCode(invoiceQueueObject.optString("code"));
						invoiceQueueList.add(dropDown);
						if("Y".equals(isInvoiceQueueEnabled)){
							dropDown.setEnabled(true);
							invoiceQueueEnabledList.add(dropDown);
						}else{
							dropDown.setEnabled(false);
						}
					}
					invoiceConstants.setInvoiceQueueList(invoiceQueueList);
					invoiceConstants.setInvoiceQueueListEnabled(invoiceQueueEnabledList);
				}
				
				JSONArray addressType = configData.optJSONArray("addressTypes");
				if(addressType != null){
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					List<DropDown> addressTypesList = new ArrayList<DropDown>();
					for(int i=0; i<addressType.length(); i++){
						// getJSONObject throws JSONException for a non-object entry; the outer
						// catch then ends all remaining parsing.
						JSONObject addressData = addressType.getJSONObject(i);
						String isEnabled = addressData.optString("isEnabled");
						String addressTypeText = addressData.optString("name");
						// The names arrive with HTML-escaped angle brackets, so "&lt;Home&gt;" is
						// shown as "<Home>".
						addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
						DropDown dropDown = new DropDown();
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						// Address types carry no id; each is known by its name and code.
						addressTypesList.add(dropDown);
						if("Y".equals(isEnabled)){
							addressTypes.add(dropDown);
						}
					}
					// The full list, including disabled types, also goes into DefaultConstants so
					// it is shared beyond invoices, while only invoiceConstants receives the
					// enabled subset.
					defaultConstants.setAddressTypeList(addressTypesList);
					invoiceConstants.setAddressTypeEnabled(addressTypes);
					invoiceConstants.setAddressTypeList(addressTypesList);
				}
				
				JSONArray recurringCharge = getRecurringChargeList();
				if(recurringCharge!= null){
					List<DropDown> recurringChargeList = new ArrayList<DropDown>();
					for(int i=0; i<recurringCharge.length(); i++){
						JSONObject recurringChargeObject= recurringCharge.getJSONObject(i);
						DropDown dropDown = new DropDown();
						// The id is stored as an int and read back as text, giving "1", "2" and
						// "3".
						dropDown.setId(recurringChargeObject.optString("recurringChargePeriodId"));
						dropDown.setName(recurringChargeObject.optString("recurringChargePeriod"));
						recurringChargeList.add(dropDown);
					}
					invoiceConstants.setRecurringChargeList(recurringChargeList);
				}
			} catch (Exception exception) {
				// The failure is only logged, and the caller sees no error; the configuration
				// string stays cached even if it could not be parsed.
				Log.d("InvoiceConfigData", "setInvoiceConfigDataValues" + exception.getMessage());
			}
		}
	}

	/**
	 * Method used to get invoice the status.
	 * @return JsonArray for Status.
	 */
	private JSONArray getStatus() {
		// The two arrays are parallel: index i pairs a display name with its tab code, so they
		// must stay the same length. For example, i = 1 builds id and name "Drafts" with code
		// "draft".
		String[] status = { "All", "Drafts", "Sent", "Viewed", "Paid",
                "Void" };
		String[] statusTabId = {"all", "draft", "sent", "viewed", "paid","void"};
		JSONArray invoiceStatus = new JSONArray();
		try {
			for (int i = 0; i < status.length; i++) {
				JSONObject statusObject = new JSONObject();
				// The display name doubles as the status id.
				statusObject.put("statusId", status[i]);
				statusObject.put("statusName", status[i]);
				statusObject.put("statusCode",statusTabId[i]);
				statusObject.put("isEnabled","Y");
				invoiceStatus.put(statusObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return invoiceStatus;
	}

	/**
	 * Method used to get recurring invoices.
	 * @return JsonArray for Recurring Invoices.
	 */
	private JSONArray getRecurringInvoices() {
		// For example, "To be Emailed" at index 2 is paired with the code "to-be-emailed".
		String[] recurringInvoiceName = { "Active", "Stopped",
        "To be Emailed" };
		String[] recurringTabId = {"active", "stopped", "to-be-emailed"}; 
		JSONArray recurringInvoices = new JSONArray();
		try {
			for (int i = 0; i < recurringInvoiceName.length; i++) {
				JSONObject recurringInvoiceObject = new JSONObject();
				recurringInvoiceObject.put("id", recurringInvoiceName[i]);
				recurringInvoiceObject.put("name", recurringInvoiceName[i]);
				recurringInvoiceObject.put("code",recurringTabId[i]);
				recurringInvoiceObject.put("isEnabled","Y");
				recurringInvoices.put(recurringInvoiceObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recurringInvoices;
	}
	
	/**
	 * Method used to get recurring bill.
	 * @return JsonArray for Recurring Billing.
	 */
	private JSONArray getRecurringBilling() {
		// Only two billing states exist here, each paired with its lowercase code at the same
		// index.
		String[] recurringBillingName = { "Active", "Stopped" };
		String[] billingTabId = {"active", "stopped"};
		JSONArray recurringBilling = new JSONArray();
		try {
			for (int i = 0; i < recurringBillingName.length; i++) {
				JSONObject recurringBillingObject = new JSONObject();
				recurringBillingObject.put("id", recurringBillingName[i]);
				recurringBillingObject.put("name", recurringBillingName[i]);
				recurringBillingObject.put("code",billingTabId[i]);
				recurringBillingObject.put("isEnabled","Y");
				recurringBilling.put(recurringBillingObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recurringBilling;
	}
	
	/**
	 * Builds the invoice queue entries, each marked enabled and using its display name as id, name
	 * and code.
	 */
	private JSONArray getInvoiceQueue() {
		String[] invoiceQueueName = { "Timesheets","Work Orders","Recurring Invoices", "Delayed Invoices", "Outstanding Invoices"};
		JSONArray invoiceQueue = new JSONArray();
		try {
			for (String queueName : invoiceQueueName) {
				JSONObject invoiceQueueObject = new JSONObject();
				invoiceQueueObject.put("id", queueName);
				invoiceQueueObject.put("name", queueName);
				invoiceQueueObject.put("code", queueName);
				invoiceQueueObject.put("isEnabled", "Y");
				invoiceQueue.put(invoiceQueueObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return invoiceQueue;
	}
	
	/**
	 * Builds the recurring charge periods with ids numbered from one in array order: Weekly 1,
	 * Biweekly 2, Monthly 3.
	 */
	private JSONArray getRecurringChargeList()throws JSONException {
		String[] recurringChargePeriod = {"Weekly", "Biweekly", "Monthly"};
		JSONArray recurringChargeList = new JSONArray();
		for (int i=0;i<recurringChargePeriod.length;i++) {
			JSONObject recurringChargeObject= new JSONObject();
			// i + 1 makes the ids start at one rather than zero.
			recurringChargeObject.put("recurringChargePeriodId", i+1);
			recurringChargeObject.put("recurringChargePeriod", recurringChargePeriod[i]);
			recurringChargeList.put(recurringChargeObject);
		}
		return recurringChargeList;
	}
	
}
