/*
 * Loads the estimates configuration for the current firm as a JSON string and spreads its settings
 * over shared holders. It first reads a copy cached in the local config table. If none is found,
 * it fetches through VelvizaGlobalConfigData up to three times and writes the result back to the
 * table. setEstimateConfigDataValues then parses the string and fills the EstimateConstants
 * singleton, the common config data and, for address types, DefaultConstants. The two static maps
 * are shared by every instance and are recreated by each constructor call. getEstimateWebLayout
 * relies on getEstimateConfigData running first.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.estimate.EstimateConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateConfigData {
	private DefaultConstants defaultConstants;
	public String estimateConfigData;
	String estimateWebLayout;
	Context estimateContext;
	EstimateConstants estimateConstants;
	/**
	 * Static, so all instances write into one map keyed by tax id. It is filled from both the
	 * single-rate and the multi-rate arrays, so an id present in both ends up holding the
	 * multi-rate object, because that loop runs second.
	 */
	public static Map<String, JSONObject> taxesIdToTaxesRateObject;
	/**
	 * Holds every payment term keyed by paymentTermId, including disabled ones, unlike the
	 * enabled-only list handed to EstimateConstants.
	 */
	public static Map<String, JSONObject> paymentTermIdToValue;
	
	public EstimateConfigData(){
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Reassigning the static maps here discards any entries collected through an earlier
		// instance.
		taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
		paymentTermIdToValue = new HashMap<String, JSONObject>();
	}

	
	public String getEstimateConfigData(Context context) {
		estimateContext = context;
		// The null check means parsing runs once per instance. If the load yields null, the field
		// stays null and the next call tries again.
		if(estimateConfigData == null){
			String firmId = defaultConstants.getFirmId();
			String configData = null;
			ConfigDBHandler configDBHandler = null;
			configDBHandler = new ConfigDBHandler();
			// Without a firm id the local table is neither read nor written, so every load goes to
			// the fetch.
			if(firmId !=null){
				configData = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ESTIMATES,
						Long.parseLong(firmId), "config_data");
			}
			int counter = 0;
			if (configData == null) {
				// At most three attempts while the result is null or the "Settings Updated"
				// marker. If "Estimates" is not in implementedApps, no fetch happens and the loop
				// ends after three passes with configData still null.
				while ((configData == null || ("Settings Updated".equals(configData))) && counter<3) {
					
					if(AppConstants.implementedApps.contains("Estimates"))
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllEstimatesConfigData(context, null, true);
					counter++;
				}
				// A marker still present after the last attempt is treated as no data, so it is
				// neither stored nor parsed.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// An empty string is not written to the table but is still passed on to
				// setEstimateConfigData below.
				if (configData != null && !"".equals(configData) && firmId != null) {
					int update = 0;
					ContentValues configContentValue = new ContentValues();
					configContentValue.put("config_data", configData);
					// When the update reports zero, setConfigData writes the same value for this
					// object and firm instead.
					update = configDBHandler.updateConfigData(
							AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmId), configContentValue);
					if (update == 0) {
						configDBHandler.setConfigData(AppConstants.OBJECT_ESTIMATES, Long.parseLong(firmId), configData);					
					}
				}
			}
			// The parsed values are set only when configData is not null, because the JSONObject
			// constructor cannot parse a null string.
			setEstimateConfigData(configData);
			if (configData != null) {
				setEstimateConfigDataValues(configData,estimateContext);
			}
		}
		return estimateConfigData;
	}


	/**
	 * Setting null here makes the next getEstimateConfigData call load and parse again; the web
	 * layout and constants are left as they were.
	 */
	public void setEstimateConfigData(String estimateConfigData) {
		this.estimateConfigData = estimateConfigData;
	}
	
	/**
	 * If the config is already loaded but carried no webLayout, this returns null without
	 * reloading, because getEstimateConfigData skips all work once its field is set.
	 */
	public String getEstimateWebLayout(Context context){
		estimateContext = context;
		if(estimateWebLayout == null){
			getEstimateConfigData(context);
		}
		return estimateWebLayout;
	}


	public void setEstimateWebLayout(String estimateWebLayout) {
		this.estimateWebLayout = estimateWebLayout;
	}



	/**
	 * A JSONException ends parsing at the failing step and is only logged, so sections after that
	 * step keep whatever values they held before.
	 */
	public void setEstimateConfigDataValues(String estimateConfigData,Context estimateContext) {
		String webLayout = null;
		MessageLogger messageLogger = MessageLogger.getLoggerInstance();
		estimateConstants =  EstimateConstants.getEstimateConstantsInstance();
		
		
		// The shared common config holder is created on first use, and it receives the raw string
		// before any parsing happens here.
		if (VelvizaGlobalConfigData.commonConfigData == null) {
			VelvizaGlobalConfigData.setCommonConfigDataInstance();
		}
		VelvizaGlobalConfigData.commonConfigData
				.setCommonConfigData(estimateConfigData,estimateContext);
		
		try {
			JSONObject estimateJSONObject = new JSONObject(estimateConfigData);
			if(estimateJSONObject.has("webLayout")){
				webLayout = estimateJSONObject.getString("webLayout");
			}else{
				webLayout = null;
			}
			// A missing key leaves webLayout null, which is not equal to "", so the setter runs
			// with null; only an empty string skips it.
			if(!"".equals(webLayout)){
				setEstimateWebLayout(webLayout);
			}
			JSONObject userConfigObject = estimateJSONObject.optJSONObject("userConfig");
			if(userConfigObject !=null){
				JSONArray sharedViewArray = userConfigObject.optJSONArray("sharedViews");
				if(sharedViewArray !=null){
					List<DropDown> sharedViewList = new ArrayList<DropDown>();
					int sharedViewsSize = sharedViewArray.length();
					for(int index=0 ;index<sharedViewsSize ;index++){
						JSONObject viewObject = sharedViewArray.optJSONObject(index);
						DropDown viewDropDown = new DropDown();
						// Each view keeps its id and uses searchName as the display name.
						viewDropDown.setId(viewObject.optString("id"));
						viewDropDown.setName(viewObject.optString("searchName"));
						sharedViewList.add(viewDropDown);
					}
					estimateConstants.setSharedViews(sharedViewList);
				}
				JSONArray myViewArray = userConfigObject.optJSONArray("myViews");
				if(myViewArray !=null){
					List<DropDown> myViewList = new ArrayList<DropDown>();
					int myViewsSize = myViewArray.length();
					for(int index=0 ;index<myViewsSize ;index++){
						JSONObject viewObject = myViewArray.optJSONObject(index);
						DropDown viewDropDown = new DropDown();
						viewDropDown.setId(viewObject.optString("id"));
						viewDropDown.setName(viewObject.optString("searchName"));
						myViewList.add(viewDropDown);
					}
					estimateConstants.setMyViews(myViewList);
				}
			}
			
			// optLong gives 0 when versionNumber is missing or not numeric.
			long versionNumber = estimateJSONObject.optLong("versionNumber");
			
			estimateConstants.setEstimateConfigRev(versionNumber);
			JSONArray estimateViewSettingsArray = estimateJSONObject.optJSONArray("viewSettings");
			estimateConstants.setViewSecuritySettings(estimateViewSettingsArray);
			
			JSONArray estimateQuickLinksArray = estimateJSONObject.optJSONArray("quickLinks");
			estimateConstants.setQuickLinks(estimateQuickLinksArray);
			List<String> estimateHomeViewList = new ArrayList<String>();
			// The home view list is fixed in code and does not depend on the config.
			estimateHomeViewList.add("SHOW_ALL");
			estimateHomeViewList.add("REMINDERS");
			estimateHomeViewList.add("BY_STATUS");
			estimateHomeViewList.add("BY_TAG");
			estimateHomeViewList.add("MY_VIEWS");
			estimateHomeViewList.add("SHARED_VIEWS");
			estimateConstants.setEstimateHomeViews(estimateHomeViewList);
			JSONArray estimateStatusJSONArray =  estimateJSONObject.optJSONArray("statusList");
			if(estimateStatusJSONArray !=null){
				
			int lengthOfJSONArray = estimateStatusJSONArray.length();
			
				List<DropDown> estimateStatusList = new ArrayList<DropDown>();
				List<DropDown> estimateStatusListEnabled = new ArrayList<DropDown>();
				for(int index=0 ;index<lengthOfJSONArray ;index++){
					JSONObject statusJSONObject = estimateStatusJSONArray.optJSONObject(index);
					DropDown dropDown = new DropDown();
					String isEnabled = statusJSONObject.optString("isEnabled");
					dropDown.setId(statusJSONObject.optString("id"));
					dropDown.setName(statusJSONObject.optString("name"));
					dropDown.setTypeCode(statusJSONObject.optString("code"));
					// The server status id replaces the id set just above. For example, "10000"
					// becomes "1" and "10003" becomes "4". Ids 10000 through 10006 map to "1"
					// through "7", and any other id becomes "-1".
					switch(statusJSONObject.optString("id")){
					case "10000":
						dropDown.setId("1");
						break;
					case "10001":
						dropDown.setId("2");
						break;
					case "10002":
						dropDown.setId("3");
						break;
					case "10003":
						dropDown.setId("4");
						break;
					case "10004":
						dropDown.setId("5");
						break;
					case "10005":
						dropDown.setId("6");
						break;
					case "10006":
						dropDown.setId("7");
						break;
					default:
						dropDown.setId("-1");
						break;
					}
					estimateStatusList.add(dropDown);
					// Only statuses whose isEnabled is exactly "Y" reach the enabled list given to
					// EstimateConstants.
					if("Y".equals(isEnabled)){
						dropDown.setEnabled(true);
						estimateStatusListEnabled.add(dropDown);
					}else{
						dropDown.setEnabled(false);
					}
				}
				estimateConstants.setEstimateStatusesListEnabled(estimateStatusListEnabled);
			}
			
			
			//Code changes related to autogeneration of estimates number
			
			
			JSONObject numberGenarateObject =  estimateJSONObject.optJSONObject("numberGenerator");
			if(numberGenarateObject !=  null){
			// optString gives "" when isAutoGenerate is absent.
			String	autoGenerate = numberGenarateObject.optString("isAutoGenerate");
					estimateConstants.setAutoGenerate(autoGenerate);
			}
			
			
			
			//for taxation level and type
			String taxationLevel = estimateJSONObject.optString("taxationLevel");
			String taxationType = estimateJSONObject.optString("taxationType");
			estimateConstants.setTaxationLevel(taxationLevel);
			estimateConstants.setTaxationType(taxationType);
			
			
			// for payment terms settings
			JSONArray paymentTermsJSONArray =  estimateJSONObject.optJSONArray("paymentTerms");
			List<DropDown> paymentTermsList = new ArrayList<DropDown>();
			if(paymentTermsJSONArray !=null){
				for(int index2 =0 ;index2<paymentTermsJSONArray.length();index2++){
					JSONObject paymentTermsJSONObject = paymentTermsJSONArray.optJSONObject(index2);
					DropDown dropDown = new DropDown();
					String isEnabled = paymentTermsJSONObject.optString("isEnabled");
					// In the dropdown, the term code becomes the name, the description becomes the
					// type code and the days become the subject. Only enabled terms are listed.
					if("Y".equals(isEnabled)){
						dropDown.setId(paymentTermsJSONObject.optString("paymentTermId"));
						dropDown.setName(paymentTermsJSONObject.optString("paymentTermCode"));
						dropDown.setTypeCode(paymentTermsJSONObject.optString("paymentTermDesc"));
						dropDown.setSubject(paymentTermsJSONObject.optString("paymentTermDays"));
						dropDown.setEnabled(true);
						paymentTermsList.add(dropDown);
					}
					// Every term is stored here whether enabled or not, and a later entry with the
					// same id replaces an earlier one.
					paymentTermIdToValue.put(paymentTermsJSONObject.optString("paymentTermId"), paymentTermsJSONObject);
				}
				estimateConstants.setEstimatePaymentTermList(paymentTermsList);
			}
			String pdfDefaultTemplateId = estimateJSONObject.optString("pdfDefaultTemplateId");
			estimateConstants.setDefaultPdfTemplate(pdfDefaultTemplateId);
			JSONArray pdfTemplateJSONArray =  estimateJSONObject.optJSONArray("pdfTemplates");
			List<DropDown> pdfTempaltesList = new ArrayList<DropDown>();
			if(pdfTemplateJSONArray !=null){
				for(int index2 =0 ;index2<pdfTemplateJSONArray.length();index2++){
					JSONObject pdfTemplateJSONObject = pdfTemplateJSONArray.optJSONObject(index2);
					DropDown dropDown = new DropDown();
					// optBoolean gives false when "enabled" is absent or not boolean-like, so such
					// templates are left out.
					boolean isEnabled = pdfTemplateJSONObject.optBoolean("enabled");
					if(isEnabled){
						dropDown.setId(pdfTemplateJSONObject.optString("id"));
						dropDown.setName(pdfTemplateJSONObject.optString("name"));
						dropDown.setEnabled(true);
						pdfTempaltesList.add(dropDown);
					}
				}
				estimateConstants.setPdfTemplatesList(pdfTempaltesList);
			}
			String notesToCustomer = estimateJSONObject.optString("notesToCustomer");
			estimateConstants.setNotesToCustomer(notesToCustomer);
			String showSupplierItemPrice = estimateJSONObject.optString("showSupplierItemPrice");
			estimateConstants.setShowSupplierItemPrice(showSupplierItemPrice);
			JSONArray taxesJSONArray =  estimateJSONObject.optJSONArray("singleRateTaxes");
			List<DropDown> taxesList = new ArrayList<DropDown>();
			if(taxesJSONArray !=null){
				for(int index2=0 ;index2<taxesJSONArray.length();index2++){
					JSONObject singleRateTaxesJSONObject =  taxesJSONArray.optJSONObject(index2);
					DropDown dropDown = new DropDown();
					String isEnabled = singleRateTaxesJSONObject.optString("isEnabled");
					if("Y".equals(isEnabled)){
						dropDown.setId(singleRateTaxesJSONObject.optString("id"));
						dropDown.setName(singleRateTaxesJSONObject.optString("taxCode"));
						dropDown.setTypeCode(singleRateTaxesJSONObject.optString("taxRateType"));
						// The rate type goes into the type code and the rate value into the type
						// field; isMultiTax is read before the default below is applied, so a
						// missing key gives an empty subject.
						dropDown.setType(singleRateTaxesJSONObject.optString("taxRateValue"));
						dropDown.setSubject(singleRateTaxesJSONObject.optString("isMultiTax"));
						taxesList.add(dropDown);
					}
					// The default "N" is written into the JSON object itself, so the object stored
					// in taxesIdToTaxesRateObject always carries isMultiTax.
					if(!singleRateTaxesJSONObject.has("isMultiTax")){
						singleRateTaxesJSONObject.put("isMultiTax", "N");
					}
					taxesIdToTaxesRateObject.put(singleRateTaxesJSONObject.optString("id"), singleRateTaxesJSONObject);
				}
				estimateConstants.setSingleRateTaxesList(taxesList);
			}
			JSONArray MultiRatetaxesJSONArray =  estimateJSONObject.optJSONArray("multiRateTaxes");
			List<DropDown> MultiRatetaxesList = new ArrayList<DropDown>();
			if(MultiRatetaxesJSONArray !=null){
				for(int index2=0 ;index2<MultiRatetaxesJSONArray.length();index2++){
					JSONObject multiRateTaxesJSONObj =  MultiRatetaxesJSONArray.optJSONObject(index2);
					DropDown dropDown = new DropDown();
					String isEnabled = multiRateTaxesJSONObj.optString("isEnabled");
					if("Y".equals(isEnabled)){
						
						dropDown.setId(multiRateTaxesJSONObj.optString("id"));
						dropDown.setName(multiRateTaxesJSONObj.optString("taxCode"));
						dropDown.setTypeCode(multiRateTaxesJSONObj.optString("taxCalculationType"));
						// Multi-rate taxes keep their componentTaxes array on the dropdown instead
						// of a single rate value.
						dropDown.setObjectArray(multiRateTaxesJSONObj.optJSONArray("componentTaxes"));
						dropDown.setSubject(multiRateTaxesJSONObj.optString("isMultiTax"));
						MultiRatetaxesList.add(dropDown);
					}
					if(!multiRateTaxesJSONObj.has("isMultiTax")){
						// Multi-rate taxes default to "Y", so later readers of the shared map can
						// tell the two kinds apart.
						multiRateTaxesJSONObj.put("isMultiTax", "Y");
					}
					taxesIdToTaxesRateObject.put(multiRateTaxesJSONObj.optString("id"), multiRateTaxesJSONObj);
				}
				estimateConstants.setMultiRateTaxesList(MultiRatetaxesList);
			}
			String defaultHomePage = estimateJSONObject.optString("defaultHomePage");
			// trim() strips surrounding whitespace, so a padded value such as " HOME " is stored
			// as "HOME".
			estimateConstants.setDefaultHomePage(defaultHomePage.trim());
			// When the key is absent, item pricing counts as enabled ("Y").
			String isItemPricingEnabled = estimateJSONObject.optString("isItemPricingEnabled","Y"); 
			estimateConstants.setIsItemPricingEnabled(isItemPricingEnabled);
			String defaultMenuId = estimateJSONObject.optString("defaultMenuId");
			estimateConstants.setDefaultMenuId(defaultMenuId);
			JSONArray collaborationArray = estimateJSONObject.optJSONArray("collaborationSettings");
			if(collaborationArray !=null){
				List<String> collaborationList = new ArrayList<String>();
				Map<String,String> collaborationMap = new LinkedHashMap<String,String>();
			for(int index = 0;index < collaborationArray.length();index++){
				JSONObject collabObject = collaborationArray.optJSONObject(index);
				String isEnabled = collabObject.optString("isEnabled");
				String privilegeCode = collabObject.optString("privilegeCode");
				// An option is kept only when it is enabled and the user's privilege list contains
				// its privilegeCode. The LinkedHashMap keeps config order, mapping code to name,
				// while the raw array is stored unfiltered.
				if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList()!= null &&
						defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)){
					collaborationList.add(collabObject.optString("name"));
					collaborationMap.put(collabObject.optString("code"),collabObject.optString("name"));
				}
			}
			estimateConstants.setCollaborationOptions(collaborationList);
			estimateConstants.setCollaborationOptionsMap(collaborationMap);
			estimateConstants.setCollaborationArray(collaborationArray);
				
			}
			JSONArray emailArray = estimateJSONObject.optJSONArray("emailTemplates");
			if(emailArray !=null){
			estimateConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailArray));
			}
			JSONArray tagsArray = estimateJSONObject.optJSONArray("labels");
			if(tagsArray !=null){
			estimateConstants.setLabelsList(AppUtil.getTagList(tagsArray));
			}
			
			
			estimateConstants.setIsMultiCurrency(estimateJSONObject.optString("isMultiCurrency"));
			JSONArray currencyList = estimateJSONObject.optJSONArray("currencies");
			List<DropDown> currencyDropDowns= new ArrayList<DropDown>();
			// For "Y" in any case, each listed currency string becomes both id and name. For "N",
			// the single entry is the user's base currency. Any other value, including a missing
			// key, leaves an empty list to be set.
			if("Y".equalsIgnoreCase(estimateJSONObject.optString("isMultiCurrency"))){
				if(currencyList != null){
					for(int i=0;i<currencyList.length();i++){
						DropDown currencyObject = new DropDown();
						String currency = currencyList.optString(i);
						currencyObject.setId(currency);
						currencyObject.setName(currency);
						currencyDropDowns.add(currencyObject);
					}
					
				}
			}
			else if("N".equalsIgnoreCase(estimateJSONObject.optString("isMultiCurrency"))){
				 String currency = defaultConstants.getUserData().getCurrencyCode();
				 DropDown  baseCurrencyObject = new DropDown();
				 baseCurrencyObject.setId(currency);
				 baseCurrencyObject.setName(currency);
				 currencyDropDowns.add(baseCurrencyObject);
			}
			
			estimateConstants.setCurrencyList(currencyDropDowns);
			JSONArray addressType = estimateJSONObject.optJSONArray("addressTypes");
			if(addressType !=null){
				List<DropDown> addressTypeList = new ArrayList<DropDown>();
				List<DropDown> addressTypesList = new ArrayList<DropDown>();
				for(int counter = 0;counter < addressType.length();counter++){
					// getJSONObject throws on a non-object entry, which ends the whole parse
					// through the catch below.
					JSONObject addressTypeObject = addressType.getJSONObject(counter);
				    String isEnabled = addressTypeObject.optString("isEnabled");
					String addressTypeText = addressTypeObject.optString("name");
					// HTML entities for angle brackets are decoded before display. For example,
					// "&lt;Home&gt;" becomes "<Home>".
					addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
					DropDown addressObject = new DropDown();
					addressObject.setName(addressTypeText);
					addressObject.setTypeCode(addressTypeObject.optString("code"));
					// The same DropDown objects appear in the full list and, when enabled, in the
					// enabled list, so editing one changes both.
					addressTypesList.add(addressObject);
					if("Y".equals(isEnabled)){
						addressTypeList.add(addressObject);
					}
				}
				// The full list, including disabled types, goes to DefaultConstants as well as
				// EstimateConstants.
				defaultConstants.setAddressTypeList(addressTypesList);
				estimateConstants.setAddressTypeEnabled(addressTypeList);
				estimateConstants.setAddressTypeList(addressTypesList);
			   }
			
			
		} catch (JSONException e) {
			// Nothing is rethrown, so callers cannot tell a partial parse from a complete one.
			messageLogger.log("EstimateConfigData", "setEstimateConfigDataValues", e.getMessage());
		}
		
	}
}
