/*
 * Loads the opportunity configuration JSON and spreads its settings across the object from
 * OpportunityConstants.getOpportunityConstantsInstance, DefaultConstants and the common config.
 * getOpportunityConfigData reads the string from the local table for the opportunities object and
 * firm. Only when that yields nothing does it fetch the string through VelvizaGlobalConfigData,
 * save it back to the table and refresh sort columns. It caches the raw string and then calls
 * setOpportunityConfigDataValues, which parses each section in a fixed order and finally removes
 * the progress overlay. getOpportunityWebLayout reuses the same load.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunitySortHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityConfigData {
	
	OpportunityConstants opportunityConstants;

	Context opportunityContext;
	/**
	 * Raw config cache; once it is set, getOpportunityConfigData skips every lookup and the parse.
	 */
	String opportunityConfigData;
	/**
	 * Set only when the config carries a non-empty webLayout.
	 */
	String opportunityWebLayout;
	
	DefaultConstants defaultConstants;
	
	public OpportunityConfigData() {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	}
	
/**
 * While the cache is null every call repeats the lookup, so a load that found nothing is tried
 * again on the next call.
 */
public String getOpportunityConfigData(Context context) {	
		
		this.opportunityContext = context;
		
		if (opportunityConfigData == null) {

			String configDataStr = null;

			ConfigDBHandler configDbHandler = new ConfigDBHandler();
					
			String firmId = defaultConstants.getFirmId();
			
			if(firmId != null ){
				// Long.parseLong throws NumberFormatException if the firm id is not a decimal
				// long.
				configDataStr = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_OPPORTUNITIES,  Long.parseLong(firmId) , "config_data") ;
			}
			
		
			if (configDataStr == null) {

				int i = 0;

				// Unlike a plain null check, a "Settings Updated" reply also triggers another
				// fetch, up to three fetches in all. If "Opportunities" is not in implementedApps,
				// the loop breaks on its first pass without fetching and the string stays null.
				while ((configDataStr == null || "Settings Updated".equals(configDataStr))
						&& i < 3) {
					if(AppConstants.implementedApps.contains("Opportunities")){
						configDataStr = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllOpportunityConfigData(context, null, true);
						i++;
					}else{
						break;
					}
				}
								

				
				// A "Settings Updated" reply left after the third fetch is discarded, so it is
				// neither stored nor parsed.
				if ("Settings Updated".equals(configDataStr)) {
					configDataStr = null;
				}
				// Only a non-blank fetched string with a firm id is saved. An update is tried
				// first, and when it reports zero updated rows, setConfigData is called instead.
				if(configDataStr != null && !"".equals(configDataStr.trim()) && firmId != null ){
					
					ContentValues insertConfigData = new ContentValues();
					insertConfigData.put("config_data", configDataStr);
					int updatedRows = configDbHandler.updateConfigData(AppConstants.OBJECT_OPPORTUNITIES,
							 Long.parseLong(firmId), insertConfigData);
						
					if(updatedRows == 0){
						configDbHandler.setConfigData(AppConstants.OBJECT_OPPORTUNITIES,
								 Long.parseLong(firmId), configDataStr);
					}
				}

				// Sort columns are refreshed only on this fetch path, and with the string even
				// when it ended up null. A string already in the local table skips this step.
				ListSortHelper listSortHelper = new OpportunitySortHelper(context);
				listSortHelper.updateSortColumns(configDataStr, AppConstants.OBJECT_OPPORTUNITIES);
			}
			this.setOpportunityConfigData(configDataStr);

			this.setOpportunityConfigDataValues(configDataStr, opportunityContext);

		}
		return opportunityConfigData;
	}

	public void setOpportunityConfigData(String opportunityConfigData) {
		this.opportunityConfigData = opportunityConfigData;

	}


	/**
	 * The layout field is set only for a non-empty webLayout, so a config without one makes each
	 * call re-enter getOpportunityConfigData, which then returns at once from its cache.
	 */
	public String getOpportunityWebLayout(Context context) {
		this.opportunityContext = context;
		
		if (opportunityWebLayout == null) {
			this.getOpportunityConfigData(context);
		}
		return opportunityWebLayout;
	}

	public void setOpportunityWebLayout(String opportunityWebLayout) {
		this.opportunityWebLayout = opportunityWebLayout;
	}

	

	/**
	 * With a null string nothing runs, including the overlay removal at the end. Settings are read
	 * from the top level of the JSON. Sections such as currencies, sales stages or teams are
	 * applied only when present; for an absent one the setter is not called and the target keeps
	 * what it held.
	 */
	public void setOpportunityConfigDataValues(
			String configDataStr, Context opportunityContext) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		if (configDataStr != null) {
			
			opportunityConstants = OpportunityConstants
					.getOpportunityConstantsInstance();
			
			// Runs before the parse, so the common config receives the string even when it is not
			// valid JSON and the catch fires.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configDataStr, opportunityContext);
			 
			try {

				JSONObject configData = new JSONObject(configDataStr);
				
                          String webLayout = configData.optString("webLayout");
                          if(!"".equals(webLayout)){
                        	  this.setOpportunityWebLayout(webLayout);
                          }
                          
                          // optLong gives 0 when versionNumber is missing. The updated-config
                          // counter is then reset to 0 after this config is applied.
                          opportunityConstants.setOppConfigRev(configData.optLong("versionNumber"));

                        // Uses the same getter as the constructor, and this local shadows the
                        // field for the rest of the method.
                        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                        defaultConstants.setNumOfOppConfigUpdated(0L);
                        
                          
							JSONArray viewSettings = configData
									.optJSONArray("viewSettings");
							// Stored as is, possibly null, before the loop below filters it.
							opportunityConstants.setViewSecuritySettings(viewSettings);
							String isCustomView = null;
							String privilegeCode = null;
							String isEnabled = null;
							List<DropDown> customViewList = new ArrayList<DropDown>();
						  int index = 0;
							// viewSettings comes from optJSONArray, so a config without it skips
							// this loop.
							for (index = 0; viewSettings != null && index < viewSettings.length(); index++) {
								JSONObject customObject = viewSettings
										.getJSONObject(index);
								isCustomView = customObject.optString("isCustomView");
								// A view is offered only when isCustomView and isEnabled are both
								// "Y" and the user's privilege list contains its privilegeCode. It
								// becomes a DropDown with code as id. getJSONObject throws for a
								// non-object element, which ends the whole parse in the catch.
								if (isCustomView != null && "Y".equals(isCustomView)) {
									privilegeCode = customObject
											.optString("privilegeCode");
									isEnabled = customObject.optString("isEnabled");
									if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList()!=null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
										
										DropDown customViewObject = new DropDown();
										customViewObject.setId(customObject
												.optString("code"));
										customViewObject.setName(customObject
												.optString("name"));

										customViewList.add(customViewObject);
                                    }
                                }
                            }
							opportunityConstants.setCustomViews(customViewList);

							JSONArray quickLinks = configData
									.optJSONArray("quickLinks");
							opportunityConstants.setQuickLinks(quickLinks);

							// optJSONArray gives null when privilegeSettings is missing, so the
							// steps after this one still run.
							JSONArray privilegeSetting = configData.optJSONArray("privilegeSettings");
							opportunityConstants.setPrivilegeSetting(privilegeSetting);
							
							// A fixed list of ten home view keys, set on every parse regardless of
							// the config.
							List<String> views = new ArrayList<String>();
							views.add("SHOW_ALL");
							views.add("BY_TAG");
							views.add("BY_MARKET");
							views.add("MY_VIEWS");
							views.add("SHARED_VIEWS");
							views.add("BY_TERRITORY");
							views.add("TO_FOLLOWUP");
							views.add("BY_QUEUE");
							views.add("BY_SALES_STAGE");
							views.add("RECENT_OPPORTUNITIES");
							opportunityConstants.setOpportunityHomeViews(views);
							
							String defaultHomePage = configData.optString("defaultHomePage");	
							// optString returns "" for a missing key, so trim gets "" rather than
							// null.
							opportunityConstants.setDefaultHomePage(defaultHomePage.trim());
							String defaultMenuId = configData.optString("defaultMenuId");
							opportunityConstants.setDefaultMenuId(defaultMenuId);
							opportunityConstants.setIsMultiCurrency(configData.optString("isMultiCurrency"));
							// An absent isATagEnabled defaults to "Y", unlike isMultiCurrency
							// above, which becomes "".
							String isHashTagEnable = configData.optString("isATagEnabled","Y");
							opportunityConstants.setHashTagEnable(isHashTagEnable);
							
							JSONArray currenciesList = configData.optJSONArray("currencies");
							if (currenciesList != null) {
								List<String> currencies = new ArrayList<String>();
								
								for (int currenciesIndex = 0; currenciesIndex < currenciesList.length(); currenciesIndex++) {
									// optString turns each element into its string form, so
									// numeric entries are kept as text.
									String currency = currenciesList.optString(currenciesIndex);
									currencies.add(currency);
								}

								opportunityConstants.setCurrencies(currencies);
							}
							
							JSONArray opportunityTypeList = configData.optJSONArray("opportunityTypes");
							if (opportunityTypeList != null) {
								List<DropDown> opportunityTypeEnabled = new ArrayList<DropDown>();
								List<DropDown> opportunityTypesList = new ArrayList<DropDown>();
								
								// Every type goes into the full list with its enabled flag, and
								// the "Y" ones also go into the enabled list as the same DropDown
								// instance. Example: types A (Y) and B (N) give the full list [A,
								// B] and the enabled list [A].
								for (int typeIndex = 0; typeIndex < opportunityTypeList.length(); typeIndex++) {
									JSONObject opportunity = opportunityTypeList.getJSONObject(typeIndex);
									DropDown dropDown = new DropDown();
									isEnabled = opportunity.optString("isEnabled");
									dropDown.setId(opportunity.optString("opportunityTypeId"));
									// Only "&lt;" is unescaped here, unlike address types, which
									// also unescape "&gt;".
									dropDown.setName(opportunity.optString("opportunityTypeName").replaceAll("&lt;", "<"));
									dropDown.setEnabled("Y".equals(isEnabled));
									opportunityTypesList.add(dropDown);
									if("Y".equals(isEnabled)){
										opportunityTypeEnabled.add(dropDown);
									}
								}
								opportunityConstants.setOpportunityTypeEnabled(opportunityTypeEnabled);
								opportunityConstants.setOpportunityTypeList(opportunityTypesList);
							}
							
							JSONArray opportunitySalesStages = configData.optJSONArray("salesStages");
							if (opportunitySalesStages != null) {
								List<DropDown> salesStagesList = new ArrayList<DropDown>();
								List<DropDown> salesStagesEnabled = new ArrayList<DropDown>();
								
								for (int salesStageIndex = 0; salesStageIndex < opportunitySalesStages.length(); salesStageIndex++) {
									JSONObject opportunity = opportunitySalesStages.getJSONObject(salesStageIndex);
								 isEnabled = opportunity.optString("isEnabled");
								 // Unlike the other lists here, a missing or empty isEnabled
								 // counts as enabled for a sales stage.
								 if (isEnabled == null || "".equals(isEnabled)) {
									 isEnabled = "Y";
								 }
								 String activeStatus =  "Y";
								 if(opportunity.has("isActive")){
								     activeStatus = opportunity.getString("isActive");
								 }
								 
								// DropDown fields are reused here: type holds isActive (default
								// "Y"), typeCode holds the probability text, and checked holds
								// whether allowProbabilityOverride is "Y".
								DropDown dropDown = new DropDown();
								dropDown.setId(opportunity.optString("stageId"));
								dropDown.setName(opportunity.optString("stageName").replaceAll("&lt;", "<"));
								dropDown.setEnabled("Y".equals(isEnabled));
								dropDown.setType(activeStatus);
								dropDown.setTypeCode(opportunity.optString("probability"));
								dropDown.setChecked("Y".equals(opportunity.optString("allowProbabilityOverride")));
								salesStagesList.add(dropDown);
								if("Y".equals(isEnabled)){
									salesStagesEnabled.add(dropDown);
								}	
								}	
								opportunityConstants.setSalesStagesEnabled(salesStagesEnabled);
								opportunityConstants.setSalesStagesList(salesStagesList);
							}
							
							String probabilityUpdateNote = configData.optString("isCaptureProbabilityUpdateNote");
							opportunityConstants.setProbabilityUpdateNote(probabilityUpdateNote);
							
							JSONArray opportunityleadSources = configData.optJSONArray("leadSources");
							if (opportunityleadSources != null) {
								List<DropDown> leadSourcesEnabled = new ArrayList<DropDown>();
								List<DropDown> leadSourcesList = new ArrayList<DropDown>();
								
								for (int leadsSourceIndex = 0; leadsSourceIndex < opportunityleadSources.length(); leadsSourceIndex++) {
									// code goes into typeCode. The enabled flag is set after the
									// add, on the same instance already in the list.
									JSONObject opportunity = opportunityleadSources.getJSONObject(leadsSourceIndex);
									isEnabled = opportunity.optString("isEnabled"); 
									DropDown dropDown = new DropDown();
									dropDown.setId(opportunity.optString("id"));
									dropDown.setTypeCode(opportunity.optString("code"));
									dropDown.setName(opportunity.optString("name"));
									leadSourcesList.add(dropDown);
									dropDown.setEnabled("Y".equals(isEnabled));
									if("Y".equals(isEnabled)){
										leadSourcesEnabled.add(dropDown);
									}	
								}	
								opportunityConstants.setLeadSourcesList(leadSourcesList);
								opportunityConstants.setLeadSourcesEnabled(leadSourcesEnabled);
							}
							
							// Each view list is replaced only when its key exists. getJSONArray
							// throws when the value is not an array, which sends control to the
							// catch. Entries use searchName as the display name.
							JSONObject userConfig = configData.optJSONObject("userConfig");
							
							if(userConfig != null){
								JSONArray sharedReports = null;
								if(userConfig.has("sharedViews")){
									sharedReports = userConfig.getJSONArray("sharedViews");
								}
								if (sharedReports != null) {
									List<DropDown> sharedReportList = new ArrayList<DropDown>();
									
									for (index = 0; index < sharedReports.length(); index++) {
										JSONObject sharedReportData = sharedReports.getJSONObject(index);
										DropDown sharedReport = new DropDown();
										sharedReport.setId(sharedReportData.optString("id"));
										sharedReport.setName(sharedReportData.optString("searchName"));
										sharedReportList.add(sharedReport);
									}
									
									opportunityConstants.setSharedViews(sharedReportList);
								}
								
								JSONArray nonSharedReports = null;
								if(userConfig.has("myViews")){
									nonSharedReports = userConfig.getJSONArray("myViews");
								}
								
								if(nonSharedReports != null){
									List<DropDown> nonSharedReportList = new ArrayList<DropDown>();
									
									for (index = 0; index < nonSharedReports.length(); index++) {
										JSONObject nonSharedReportData = nonSharedReports.getJSONObject(index);
										DropDown nonSharedReport = new DropDown();
										nonSharedReport.setId(nonSharedReportData.optString("id"));
										nonSharedReport.setName(nonSharedReportData.optString("searchName"));
										nonSharedReportList.add(nonSharedReport);
									}
									
									opportunityConstants.setMyViews(nonSharedReportList);
								}
							}
							
							String amountCalculationType = configData.optString("amountCalculationType", "ENTERED");
							opportunityConstants.setAmountCalculationType(amountCalculationType);
							
							JSONArray comAppSecureSettings = configData.optJSONArray("collaborationSettings");
							if (comAppSecureSettings != null) {
									List<String> collaborationOptions = new ArrayList<String>();
									Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
								
									for(int collabIndex = 0; collabIndex < comAppSecureSettings.length(); collabIndex++){
										JSONObject collabObject = comAppSecureSettings.optJSONObject(collabIndex);
										 isEnabled = collabObject.optString("isEnabled");
										 privilegeCode = collabObject.optString("privilegeCode");
										 // Uses the same privilege filter as custom views. The map
										 // keeps config order, and a repeated code overwrites the
										 // earlier name in its original position. The name list
										 // and the map hold only permitted entries, while the
										 // unfiltered array is stored and passed to
										 // checkEmailAndCallPrivillege.
										 if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList()!=null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
										   	 collaborationOptions.add(collabObject.optString("name"));
										   	 collaborationOptionsMap.put(collabObject.optString("code"), collabObject.optString("name"));
										    }
										 }
									opportunityConstants.setCollaborationOptions(collaborationOptions);
									opportunityConstants.setCollaborationOptionsMap(collaborationOptionsMap);
									opportunityConstants.setCollaborationArray(comAppSecureSettings);
									AppCommonUtil commonUtil = new AppCommonUtil(opportunityContext);
									Bundle privilegeData = commonUtil.checkEmailAndCallPrivillege(comAppSecureSettings);
									opportunityConstants.setPrivilegeInfo(privilegeData);
							}
							
							// Only enabled address types are kept, with the name unescaped and the
							// code in typeCode; no id is set. The same list instance is stored on
							// both DefaultConstants and opportunityConstants.
							JSONArray addressType =configData.optJSONArray("addressTypes");
							if(addressType!=null){
								List<DropDown> addressTypes = new ArrayList<DropDown>();
								 String addressTypeText = null;
								for(index=0;index<addressType.length();index++){
									JSONObject addressData = addressType.getJSONObject(index);
										isEnabled = addressData.optString("isEnabled");
										 addressTypeText = addressData.optString("name");
										 addressTypeText = addressTypeText.replaceAll("&lt;","<").replaceAll("&gt;", ">");
										DropDown dropDown = new DropDown();
										dropDown.setName(addressTypeText);
										dropDown.setTypeCode(addressData.optString("code"));
										 if("Y".equals(isEnabled)){
											 addressTypes.add(dropDown);
										 } 
								}
								defaultConstants.setAddressTypeList(addressTypes);
								opportunityConstants.setAddressTypeEnabled(addressTypes);
							}
							
							// Teams, labels and email templates each replace their stored value
							// only when their array is present.
							JSONArray teams = configData.optJSONArray("teams");
							if (teams != null) {
								List<DropDown> teamsList = new ArrayList<DropDown>();
								
								for (int teamIndex = 0; teamIndex < teams.length(); teamIndex++) {
									JSONObject teamData = teams.getJSONObject(teamIndex);
									DropDown dropDown = new DropDown();
									dropDown.setId(teamData.optString("id"));
									dropDown.setName(teamData.optString("name"));
									teamsList.add(dropDown);
								}
								
								opportunityConstants.setTeamList(teamsList);
							}

							JSONArray labels = configData.optJSONArray("labels");
							if(labels != null){
								opportunityConstants.setOpportunitiesTagsList(AppUtil.getTagList(labels));
							}
							
							JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
							if(emailTemplates != null){
								opportunityConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
							}

							// The progress overlay is removed here, or in the catch below when a
							// JSONException ends the parse.
							ProgressOverlay.removeProgress();

			} catch (JSONException e) {
				// Settings applied before the failing step stay set, and every later section is
				// skipped.
				logger.log("OpportunityConfigData",
						"setOpportunityConfigDataValues", e.getMessage());
				ProgressOverlay.removeProgress();
			}
		}

	}

}
