/*
 * Loads the leads configuration JSON once per instance, first from the local config table keyed by
 * the leads object and firm id, and otherwise from the global config fetcher with up to three
 * tries. A freshly fetched string is written back to the table (update, then insert when no row
 * changed) and used to refresh the lead sort columns. The resulting string is cached in a field,
 * then parsed into the shared LeadConstants and DefaultConstants holders: drop-down lists, views,
 * currencies, collaboration options, tags and email templates. getLeadWebLayout relies on the same
 * load, because the web layout is only set during parsing.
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
import com.velviza.common.ListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadListSortHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class is responsible for getting the ConfigData value for leads from
 * DataBase. If there is no value in DB then call Leads ConfigData API and
 * update the DB with the value from the API.
 * </p>
 */
public class LeadConfigData {

	/**
	 * Shared holder filled by setLeadConfigDataValues; it is fetched there, so it is null until a
	 * non-null config string has been parsed.
	 */
	LeadConstants leadConstants;

	/**
	 * Context from the latest getter call; the parse reuses it for AppCommonUtil in the
	 * collaboration step.
	 */
	Context leadsContext;

	DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();

	/**
	 * Cached raw config string; while it stays null, each getLeadsConfigData call repeats the
	 * database and API lookup.
	 */
	String leadsConfigData;

	/**
	 * Set only while parsing; it stays null when the JSON has no webLayout key.
	 */
	String leadWebLayout;

	/**
	 * <p>
	 * Get the leadsConfigData value from DB, if not then call leadConfigData
	 * API.
	 * </p>
	 * 
	 * @param context
	 *            context used to load the configdata.
	 * @return lead configdata value.
	 */
	public String getLeadsConfigData(Context context) {
		leadsContext = context;
		// Cache check: once a config string is stored, later calls return it without touching the
		// database or the API. A failed load leaves it null, so the next call tries again.
		if (leadsConfigData == null) {
			String configData = null;
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// Without a firm id the table cannot be keyed, so the lookup is skipped and the API
			// path below is taken.
			if (firmId != null) {
				configData = configDbHandler
						.getDataByObjectIdFirmId(AppConstants.OBJECT_LEADS,
								Long.parseLong(firmId),
								"config_data");
			}

			if (configData == null) {
				int attempts = 0;
				// Retries while the result is null or the "Settings Updated" marker, with at most
				// three calls. When "Leads" is not in implementedApps nothing is fetched, and the
				// loop just counts to three with configData still null.
				while ((configData == null
						|| "Settings Updated"
								.equals(configData)) && attempts < 3) {
					if (AppConstants.implementedApps
							.contains("Leads")) {
						configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
								.getLeadConfigData(context, null, true);
					}
					attempts++;
				}
				// A marker still present after the third try is not config data, so it is dropped
				// and treated as a failed load.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// Blank or whitespace-only results are neither saved nor used for sort columns,
				// though they still reach the setters below.
				if (configData != null && !"".equals(configData.trim())) {
					if (firmId != null) {
						ContentValues values = new ContentValues();
						values.put("config_data", configData);
						// Update first; a count of 0 means no row exists yet for this object and
						// firm, so one is inserted instead, keeping a single row per pair.
						int count = configDbHandler.updateConfigData(
								AppConstants.OBJECT_LEADS,
								Long.parseLong(firmId), values);
						if (count == 0) {
							configDbHandler.setConfigData(
									AppConstants.OBJECT_LEADS,
									Long.parseLong(firmId), configData);
						}
						// Sort columns are refreshed only for data that came from the API, not for
						// data read from the table.
						ListSortHelper listSortHelper = new LeadListSortHelper(
								context);
						listSortHelper.updateSortColumns(configData,
								AppConstants.OBJECT_LEADS);
					}
				}
			}
			// Stores the string even when it is null or blank, then parses it; parsing a null
			// string does nothing, and a blank one fails JSON parsing and is only logged.
			setLeadConfigData(configData);
			setLeadConfigDataValues(leadsContext, configData);
		}
		return leadsConfigData;
	}

	/**
	 * <p>
	 * Set the lead configdata.
	 * </p>
	 * 
	 * @param leadsConfigData
	 *            lead configdata value.
	 */
	public void setLeadConfigData(String leadsConfigData) {
		this.leadsConfigData = leadsConfigData;
	}

	/**
	 * <p>
	 * get the weblayout from configdata
	 * </p>
	 * 
	 * @param context
	 *            context used to load the configdata.
	 * @return lead webLayout.
	 */
	public String getLeadWebLayout(Context context) {
		leadsContext = context;
		// The layout comes only from parsing, so a null value triggers the full load. If the
		// config lacks webLayout it stays null, but getLeadsConfigData then returns from its cache
		// without reloading.
		if (leadWebLayout == null) {
			getLeadsConfigData(context);
		}
		return leadWebLayout;
	}

	/**
	 * <p>
	 * Set the lead weblayout value.
	 * </p>
	 * 
	 * @param leadWebLayout
	 *            lead weblayout value.
	 */
	public void setLeadWebLayout(String leadWebLayout) {
		this.leadWebLayout = leadWebLayout;
	}

	/**
	 * <p>
	 * Set the lead configdata values to leadConstants. This class holds all the
	 * values such as lead dropdowns, lead custom views, email templates, etc
	 * </p>
	 * 
	 * @param leadContext
	 *            context used for the common configdata.
	 * @param configDataStr
	 *            leads configdata API string.
	 */
	public void setLeadConfigDataValues(Context leadContext,
			String configDataStr) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		// Null means no config was loaded, so every holder keeps its earlier values.
		if (configDataStr != null) {
			leadConstants = LeadConstants.getLeadConstantsInstance();
			// This call happens before the JSON is parsed here, so it runs even when the parse
			// below throws.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(
					configDataStr, leadContext);
			try {
				JSONObject configData = new JSONObject(configDataStr);
				// Get the web layout.
				String webLayout = null;
				// The has() check leaves webLayout null instead of throwing when the key is
				// missing.
				if (configData.has("webLayout")) {
					webLayout = configData.getString("webLayout");
				}

				setLeadWebLayout(webLayout);

				// Parse the configuration version.
				long configRev = configData.optLong("versionNumber");
				// optLong returns 0 when versionNumber is missing or not numeric, so the stored
				// revision is then 0.
				leadConstants.setLeadConfigRev(configRev);
				DefaultConstants defaultConstants = DefaultConstants
						.getDefaultConstantsInstance();
				defaultConstants.setNumOfLeadConfigUpdated(0L);
				// default home page.
				String defaultHomePage = configData
						.optString("defaultHomePage");
				// optString returns an empty string for a missing key, so trim never sees null
				// here.
				leadConstants.setDefaultHomePage(defaultHomePage.trim());

				// default menu id.
				String defaultMenuId = configData
						.optString("defaultMenuId");
				leadConstants.setDefaultMenuId(defaultMenuId);

				// A missing isATagEnabled defaults to "N" and is stored as the hash-tag flag.
				String isHashTagEnable = configData.optString(
						"isATagEnabled",
						"N");
				leadConstants.setHashTagEnable(isHashTagEnable);

				// Get the lead conversions
				JSONArray conversionArray = configData.optJSONArray("conversions");
				if (conversionArray != null) {
					// Each known code sets its conversion flag to true only when isEnabled is
					// exactly "Y"; any other value, including a missing one, sets it false.
					// Unknown codes are ignored, and a code repeated later in the array overrides
					// the earlier entry.
					for (int conversionIndex = 0; conversionIndex < conversionArray.length(); conversionIndex++) {
						JSONObject conversionObject = conversionArray.optJSONObject(conversionIndex);
						String code = conversionObject.optString("code");
						String isEnabled = conversionObject.optString("isEnabled");
						if("Y".equals(isEnabled)) {
							if ("Opportunity".equals(code)) {
								leadConstants.setOpportunityConvert(true);
							} else if ("Customer".equals(code)) {
								leadConstants.setCustomerConvert(true);
							} else if ("Contact".equals(code)) {
								leadConstants.setContactConvert(true);
							}
						}
						else {
							if ("Opportunity".equals(code)) {
								leadConstants.setOpportunityConvert(false);
							} else if ("Customer".equals(code)) {
								leadConstants.setCustomerConvert(false);
							} else if ("Contact".equals(code)) {
								leadConstants.setContactConvert(false);
							}							
						}
					}
				}

				// Get the View settings of Leads.
				JSONArray viewSecuriSettings = configData
						.optJSONArray("viewSettings");
				// The raw array, possibly null, is stored as it is; the loop below derives the
				// custom views from it.
				leadConstants.setViewSecuriSettings(viewSecuriSettings);
                // Get the custom views.
				List<DropDown> customViewList = new ArrayList<DropDown>();
                // viewSettings is read with optJSONArray; when the key is missing no custom views
                // are added.
                for (int i = 0; viewSecuriSettings != null && i < viewSecuriSettings.length(); i++) {
                    JSONObject customObject = viewSecuriSettings.getJSONObject(i);
                    String isCustomView = customObject.optString("isCustomView");
                    // A view is offered only when isCustomView and isEnabled are both "Y" and the
                    // user's privilege list contains its privilegeCode; for example, an entry with
                    // privilegeCode P1 is skipped for a user whose list lacks P1. The result keeps
                    // array order, with code as id.
                    if (isCustomView !=  null && "Y".equals(isCustomView)) {
                        String privilegeCode = customObject.optString("privilegeCode");
                        String isEnabled = customObject.optString("isEnabled");
                        if(("Y").equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null) {
                                if(defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                                    DropDown customViewObject = new DropDown();
                                    customViewObject.setId(customObject.optString("code"));
                                    customViewObject.setName(customObject.optString("name"));
                                    customViewList.add(customViewObject);
                                }
						}
					}
				}
				// Always set, so an absent viewSettings array replaces the custom views with an
				// empty list.
				leadConstants.setCustomViews(customViewList);
				JSONArray quickLinks = configData
						.optJSONArray("quickLinks");
				leadConstants.setQuickLinks(quickLinks);
				// optJSONArray returns null when "privilegeSettings" is missing, so the steps
				// below still run.
				JSONArray privilegeSetting = configData
						.optJSONArray("privilegeSettings");
				leadConstants.setPrivilegeSetting(privilegeSetting);

				// A fixed list of fourteen home view keys that does not depend on the config JSON;
				// both the underscore and the space spelling of bounced leads are listed.
				List<String> views = new ArrayList<String>();
				views.add("SHOW_ALL");
				views.add("BY_TAG");
				views.add("BY_STATUS");
				views.add("BY_SOURCE");
				views.add("BY_RANK");
				views.add("BY_QUEUE");
				views.add("BY_MARKET");
				views.add("BY_DIRECTORY");
				views.add("MY_VIEWS");
				views.add("SHARED_VIEWS");
				views.add("BY_TERRITORY");
				views.add("TO_FOLLOWUP");
				views.add("BOUNCED_LEADS");
				views.add("BOUNCED LEADS");
				leadConstants.setLeadsHomeViews(views);

				// Stored as the raw string, which is empty when the key is missing.
				leadConstants.setIsMultiCurrency(configData.optString("isMultiCurrency"));
				JSONArray currenciesList = configData.optJSONArray("currencies");
				// When currencies is absent the currency list is not replaced; a present but empty
				// array stores an empty list.
				if(currenciesList != null ) {
					List<String> currencies = new ArrayList<String>();
					for(int currencyIndex = 0; currencyIndex < currenciesList.length(); currencyIndex++) {
						currencies.add(currenciesList.optString(currencyIndex));
					}
					leadConstants.setCurrencies(currencies);
				}

				// Get the lead status
				JSONArray leadStatuses = configData
						.optJSONArray("leadStatuses");
				// Every status goes into the full list, and only those with isEnabled "Y" also go
				// into the enabled list, sharing the same DropDown objects. The isActive string is
				// kept in the type field.
				if (leadStatuses != null) {
					List<DropDown> leadStatusList = new ArrayList<DropDown>();
					List<DropDown> leadStatusesEnabled = new ArrayList<DropDown>();

					int length = leadStatuses.length();
					for (int i = 0; i < length; i++) {
						JSONObject statusesData = leadStatuses
								.getJSONObject(i);
						// Parse the status data
						String isEnabled = statusesData
								.optString("isEnabled");
						String isActive = statusesData
								.optString("isActive");
						DropDown status = new DropDown();
						status.setId(statusesData.optString("id"));
						status.setTypeCode(statusesData
								.optString("lookupCode"));
						status.setName(statusesData.optString("meaning"));
						status.setType(isActive);
						status.setEnabled("Y".equals(isEnabled));
						leadStatusList.add(status);
						if ("Y".equals(isEnabled))
							leadStatusesEnabled.add(status);
					}
					leadConstants.setLeadStatusesEnabled(leadStatusesEnabled);
					leadConstants.setLeadStatusList(leadStatusList);

				}
				// Get the lead source
				JSONArray leadSources = configData
						.optJSONArray("leadSources");
				// Same full and enabled split as statuses, but sources read code and name instead
				// of lookupCode and meaning, and keep no active flag.
				if (leadSources != null) {
					List<DropDown> leadSourceList = new ArrayList<DropDown>();
					List<DropDown> leadSourcesEnabled = new ArrayList<DropDown>();
					int length = leadSources.length();
					for (int i = 0; i < length; i++) {
						JSONObject leadSourceData = leadSources
								.getJSONObject(i);
						// Parse the Source data.
						String isEnabled = leadSourceData
								.optString("isEnabled");
						DropDown leadSource = new DropDown();
						leadSource
								.setId(leadSourceData.optString("id"));
						leadSource.setTypeCode(leadSourceData
								.optString("code"));
						leadSource
								.setName(leadSourceData.optString("name"));
						leadSource
								.setEnabled("Y".equals(isEnabled));

						leadSourceList.add(leadSource);
						if ("Y".equals(isEnabled))
							leadSourcesEnabled.add(leadSource);
					}
					leadConstants.setLeadSourceList(leadSourceList);
					leadConstants.setLeadSourcesEnabled(leadSourcesEnabled);
				}
				// Get the lead rank
				JSONArray leadRanks = configData
						.optJSONArray("leadRanks");
				// Ranks follow the status layout without the active flag.
				if (leadRanks != null) {
					List<DropDown> leadRankList = new ArrayList<DropDown>();
					List<DropDown> leadRanksEnabled = new ArrayList<DropDown>();
					int length = leadRanks.length();
					for (int i = 0; i < length; i++) {
						JSONObject leadRanksData = leadRanks
								.getJSONObject(i);
						// Parse the rank data.
						String isEnabled = leadRanksData
								.optString("isEnabled");
						DropDown rank = new DropDown();
						rank.setId(leadRanksData.optString("id"));
						rank.setTypeCode(leadRanksData
								.optString("lookupCode"));
						rank.setName(leadRanksData
								.optString("meaning"));
						rank.setEnabled(("Y").equals(isEnabled));
						leadRankList.add(rank);
						if (("Y").equals(isEnabled))
							leadRanksEnabled.add(rank);
					}
					leadConstants.setLeadRanksEnabled(leadRanksEnabled);
					leadConstants.setLeadRankList(leadRankList);
				}
				// Get the Lead salutations
				JSONArray salutations = configData
						.optJSONArray("salutations");
				if (salutations != null) {
					List<DropDown> salutationList = new ArrayList<DropDown>();
					int length = salutations.length();
					for (int i = 0; i < length; i++) {
						JSONObject salutationData = salutations
								.optJSONObject(i);
						// Entries that are not JSON objects are skipped, and a salutation named
						// "Select" is left out of the list.
						if (salutationData != null) {
							DropDown dropDown = new DropDown();
							dropDown.setId(salutationData
									.optString("id"));
							dropDown.setName(salutationData
									.optString("name"));
							if(!"Select".equals(salutationData.optString("name")))
							salutationList.add(dropDown);
						}
					}
					leadConstants.setSalutations(salutationList);
				}

				// Get the best way to contact
				JSONArray bestWayToContact = configData
						.optJSONArray("waysToContact");
				// Every way to contact goes into one list with its enabled flag; no enabled-only
				// list is built.
				if (bestWayToContact != null) {
					List<DropDown> bestWayToContactList = new ArrayList<DropDown>();
					int length = bestWayToContact.length();
					for (int i = 0; i < length; i++) {
						JSONObject bestWayToContactData = bestWayToContact
								.getJSONObject(i);
						// Parse the best way to contact Data.
						DropDown bestWayToContactObj = new DropDown();
						bestWayToContactObj.setId(bestWayToContactData
								.optString("id"));
						bestWayToContactObj.setTypeCode(bestWayToContactData
								.optString("lookupCode"));
						bestWayToContactObj.setName(bestWayToContactData
								.optString("meaning"));
						String isEnabled = bestWayToContactData
								.optString("isEnabled");
						bestWayToContactObj.setEnabled("Y"
								.equals(isEnabled));
						bestWayToContactList.add(bestWayToContactObj);
					}
					leadConstants.setBestWayToContact(bestWayToContactList);
				}

				// Get the Lead Types.
				JSONArray leadTypes = configData
						.optJSONArray("leadTypes");
				if (leadTypes != null) {
					List<DropDown> leadTypeList = new ArrayList<DropDown>();
					List<DropDown> leadTypesEnabled = new ArrayList<DropDown>();
					int length = leadTypes.length();
					for (int i = 0; i < length; i++) {
						JSONObject leadTypesData = leadTypes.getJSONObject(i);
						String isEnabled = leadTypesData
								.optString("isEnabled");
						DropDown typeData = new DropDown();
						typeData.setId(leadTypesData
								.optString("opportunityTypeId"));
						// Lead types are read from the opportunity type fields, and "&lt;" is
						// turned back into "<" for display.
						typeData.setName(leadTypesData.optString(
								"opportunityTypeName").replaceAll("&lt;", "<"));
						typeData.setEnabled("Y".equals(isEnabled));
						leadTypeList.add(typeData);
						if ("Y".equals(isEnabled))
							leadTypesEnabled.add(typeData);
					}
					// setLeadType receives only the enabled types, while setLeadTypeList gets all
					// of them.
					leadConstants.setLeadType(leadTypesEnabled);
					leadConstants.setLeadTypeList(leadTypeList);
				}
				// Get the address Types.
				JSONArray addressType = configData
						.optJSONArray("addressTypes");
				if (addressType != null) {
					List<DropDown> addressTypes = new ArrayList<DropDown>();
					List<DropDown> addressTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < addressType.length(); i++) {
						JSONObject addressData = addressType.getJSONObject(i);
						DropDown dropDown = new DropDown();
						String addressTypeText = addressData
								.optString("name");
						// Address names undo both &lt; and &gt;; for example "Home &lt;1&gt;"
						// becomes "Home <1>".
						addressTypeText = addressTypeText.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
						dropDown.setName(addressTypeText);
						dropDown.setTypeCode(addressData.optString("code"));
						addressTypeList.add(dropDown);
						String isEnabled = addressData
								.optString("isEnabled");
						if ("Y".equals(isEnabled)) {
							addressTypes.add(dropDown);
						}
					}
					// The enabled address types go to both DefaultConstants and LeadConstants;
					// only LeadConstants also receives the full list.
					defaultConstants.setAddressTypeList(addressTypes);
					leadConstants.setAddressTypeEnabled(addressTypes);
					leadConstants.setAddressTypeList(addressTypeList);
				}
				JSONObject userConfig = configData
						.optJSONObject("userConfig");
				// User-specific views sit under userConfig; if it is missing, neither my views nor
				// shared views are replaced.
				if (userConfig != null) {
					JSONArray myViews = userConfig
							.optJSONArray("myViews");
					if (myViews != null) {
						List<DropDown> myViewsList = new ArrayList<DropDown>();

						for (int myViewsIndex = 0; myViewsIndex < myViews
								.length(); myViewsIndex++) {
							JSONObject myViewsData = myViews
									.optJSONObject(myViewsIndex);
							DropDown myViewsObject = new DropDown();
							// Missing id or searchName fields become empty strings here because
							// optString is used.
							myViewsObject.setId(myViewsData.optString("id"));
							myViewsObject.setName(myViewsData.optString("searchName"));
							myViewsList.add(myViewsObject);
						}
						leadConstants.setMyViews(myViewsList);
					}
					JSONArray sharedViews = userConfig
							.optJSONArray("sharedViews");
					if (sharedViews != null) {
						List<DropDown> sharedViewList = new ArrayList<DropDown>();

						for (int i = 0; i < sharedViews.length(); i++) {
							JSONObject sharedViewData = sharedViews
									.getJSONObject(i);
							DropDown sharedViewObject = new DropDown();
							// Unlike my views, getString is used, so a shared view without id or
							// searchName throws JSONException and ends the whole parse at the
							// catch below.
							sharedViewObject.setId(sharedViewData
									.getString("id"));
							sharedViewObject.setName(sharedViewData
									.getString("searchName"));
							sharedViewList.add(sharedViewObject);
						}
						leadConstants.setSharedViews(sharedViewList);
					}

				}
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
					leadConstants.setTeamList(teamsList);
				}
				
				// Get the collaboration options
				JSONArray collaborationSettings = configData
						.optJSONArray("collaborationSettings");
				if (collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					// An option is kept only when isEnabled is "Y" and the user holds its
					// privilegeCode. The LinkedHashMap keeps config order keyed by code; a
					// repeated code keeps its first position but takes the later name, while the
					// name list gets both.
					for (int collab = 0; collab < collaborationSettings.length(); collab++) {
						JSONObject collabObject = collaborationSettings.optJSONObject(collab);
						String isEnabled = collabObject.optString("isEnabled");
						String privilegeCode = collabObject.optString("privilegeCode");
						
						if("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null) {
							if(defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
								collaborationOptions.add(collabObject.optString("name"));
								collaborationOptionsMap.put(collabObject.optString("code"),collabObject.optString("name"));
							}
						}
						
					}
					leadConstants.setCollaborationOptions(collaborationOptions);
					leadConstants.setCollaborationOptionsMap(collaborationOptionsMap);
					// The raw array is stored too, and AppCommonUtil derives a privilege Bundle
					// from it using the context saved by the getter.
					leadConstants.setCollaborationArray(collaborationSettings);
					AppCommonUtil commonUtil = new AppCommonUtil(leadsContext);
					Bundle privilegeData = commonUtil
							.checkEmailAndCallPrivillege(collaborationSettings);
					leadConstants.setPrivilegeInfo(privilegeData);
				}
				
				//Get the tagname list
				JSONArray labels = configData.optJSONArray("labels");
				if(labels!= null) {
					// Tags and email templates are built by AppUtil from the raw arrays and are
					// only replaced when those arrays are present.
					leadConstants.setLeadsTagsList(AppUtil.getTagList(labels));
				}
				JSONArray emailTemplates = configData.optJSONArray("emailTemplates");
				if(emailTemplates != null) {
					leadConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
				}

			} catch (JSONException e) {
				// Any JSONException, such as a non-object entry read with getJSONObject, stops
				// parsing at that point; values set by earlier steps stay in the holders and the
				// error is only logged.
				logger.log("LeadConfigData", "setLeadConfigDataValues",
						e.getMessage());
			}
		}
	}
}
