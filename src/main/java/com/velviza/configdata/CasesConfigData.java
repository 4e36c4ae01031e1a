/*
 * Loads the cases module's configuration as a JSON string and spreads its settings into the shared
 * CaseConstants and DefaultConstants objects. getConfigData first looks in sqlite for the current
 * firm. If nothing is stored there, it fetches from the server, saves the result and refreshes the
 * sort columns. Either way it hands the string to setCasesConfigDataValues. That method parses the
 * JSON into DropDown lists, usually one list with every entry and one with only the enabled
 * entries. The string is cached in a field, so loading and parsing happen once per instance while
 * the field is non-null.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesListSortHelper;
import com.velviza.common.ListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasesConfigData {

	/**
	 * The setters below write into this instance and CaseConstants', so other code reading them
	 * sees the parsed values.
	 */
	private final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	private final CaseConstants caseConstants = CaseConstants.getInstance();
	/**
	 * Raw config JSON; null means nothing loaded yet, and getConfigData treats that as the signal
	 * to load.
	 */
	private String configData;
	/**
	 * Assigned only inside setCasesConfigDataValues; it is an empty string, not null, when the
	 * JSON has no webLayout key.
	 */
	private String webLayout;

	/**
	 * Returns the cached string when present; otherwise it tries sqlite, then the server, and
	 * still returns null if both yield nothing.
	 */
	public String getConfigData(final Context context) {
		if(configData == null){
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			// With no firm id, sqlite is neither read nor written, but the server fetch below
			// still runs.
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				// Long.parseLong throws NumberFormatException if the firm id is not numeric.
				configData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_CASES, Long.parseLong(firmId), "config_data");
			}

			// Constants are filled in below both for data read back from sqlite and for a
			// fresh fetch.
			if (configData == null) {
				// count serves first as the retry counter and later holds the number of rows the
				// update changed.
				int count = 0;
				// Fetches from the server at most three times, retrying while the result is null
				// or the literal "Settings Updated" marker; if that marker is still all that came
				// back after three tries, it is dropped so the next call fetches again.
				while ((configData == null || "Settings Updated".equals(configData)) && count < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCasesConfigData(context, null, true);
					count++;
				}
				// Example: null, then the marker twice, gives three calls and ends with configData
				// null.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}

				// An empty string is not stored, but it still goes to setCasesConfigDataValues,
				// where new JSONObject("") throws and is only logged.
				if (configData != null && !"".equals(configData) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", configData);
					// Persist configData in sqlite
					count = configDbHandler.updateConfigData(AppConstants.OBJECT_CASES, Long.parseLong(firmId), values);
					// Zero changed rows means no row exists yet for this object and firm, so one
					// is inserted instead.
					if (count == 0) {
						configDbHandler.setConfigData(AppConstants.OBJECT_CASES, Long.parseLong(firmId), configData);
					}
					// Sort columns are refreshed only after a server fetch, not when the config
					// came from sqlite.
					ListSortHelper listSortHelper = new CasesListSortHelper(context);
					listSortHelper.updateSortColumns(configData, AppConstants.OBJECT_CASES);
				}
			}
			// Runs for both sources; with null it does nothing, so configData stays null and the
			// next call tries again.
			setCasesConfigDataValues(context, configData);
		}
		return configData;
	}

	/**
	 * Triggers a load when webLayout is unset; setCasesConfigDataValues assigns it whether the
	 * config came from sqlite or from the server.
	 */
	public String getWebLayout(final Context context) {
		if(webLayout == null){
			getConfigData(context);
		}
		return webLayout;
	}


	/**
	 * Also replaces the cached configData, so callers can push new config through here without
	 * going through getConfigData.
	 */
	public void setCasesConfigDataValues(final Context context, final String data) {
		if (data != null) {
			configData = data;
			// Common config is updated before parsing, so it gets the data even when the JSON
			// below fails to parse.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(data, context);
			try {
				JSONObject configObject = new JSONObject(data);
				if (configObject != null) {
					webLayout = configObject.optString("webLayout");
					// optLong yields 0 when versionNumber is missing; the case-config update
					// counter is reset because this config is now applied.
					caseConstants.setCaseConfigRev(configObject.optLong("versionNumber"));
					defaultConstants.setNumOfCaseConfigUpdated(0L);
					JSONObject numberGeneratorJSON = configObject.optJSONObject("numberGenerator");
					// When numberGenerator is absent, the auto-generate flag keeps whatever value
					// it had before.
					if (numberGeneratorJSON != null) {
						String isAutoGenerate = numberGeneratorJSON.optString("isAutoGenerate");
						// Only the exact string "Y" enables it; "y", "yes" or a missing key give
						// false.
						caseConstants.setIsAutoGenerate("Y".equals(isAutoGenerate));
					}
					// optString returns "" for a missing key, so trim never sees null here.
					caseConstants.setDefaultHomePage((configObject.optString("defaultHomePage")).trim());
					caseConstants.setDefaultMenuId((configObject.optString("defaultMenuId")).trim());

					//Multi Currency check
					caseConstants.setIsMultiCurrency(configObject.optString("isMultiCurrency"));

					JSONArray viewSettingsJSONArray = configObject.optJSONArray("viewSettings");
					// optJSONArray returns null when the key is missing, so these setters can
					// overwrite earlier arrays with null.
					caseConstants.setViewSettingsArray(viewSettingsJSONArray);
					JSONArray quickLinksJSONArray = configObject.optJSONArray("quickLinks");
					caseConstants.setQuickLinks(quickLinksJSONArray);

					// The home view list is fixed and does not depend on the config contents.
					List<String> homeViews =  new ArrayList<>();
					homeViews.add("SHOW_ALL");
					homeViews.add("BY_QUEUE");
					homeViews.add("TO_FOLLOWUP");
					homeViews.add("BY_STATUS");
					homeViews.add("BY_PRIORITY");
					homeViews.add("BY_TYPE");
					homeViews.add("MY_VIEWS");
					homeViews.add("SHARED_VIEWS");
					homeViews.add("BY_TAG");
					caseConstants.setCasesHomeViews(homeViews);


					JSONArray listLayoutsJSONArray = configObject.optJSONArray("listLayouts");
					caseConstants.setListLayouts(listLayoutsJSONArray);

					//user sharedviews and myviews
					JSONObject userConfigJsonObject = configObject.optJSONObject("userConfig");
					if (userConfigJsonObject != null) {
						JSONArray userSharedViewsJsonArray = userConfigJsonObject.optJSONArray("sharedViews");
						if (userSharedViewsJsonArray != null) {
							List<DropDown> sharedViewsList = new ArrayList<>();
							int teamViewLength = userSharedViewsJsonArray.length();
							JSONObject teamViewObject;
							DropDown teamViews;
							// Each saved search becomes a DropDown of id and searchName; missing
							// keys become "".
							for (int i = 0; i < teamViewLength; i++) {
								teamViewObject = userSharedViewsJsonArray.optJSONObject(i);
								teamViews = new DropDown();
								teamViews.setId(teamViewObject.optString("id"));
								teamViews.setName(teamViewObject.optString("searchName"));
								sharedViewsList.add(teamViews);
							}
							// When userConfig or either array is missing, the matching list from
							// an earlier load stays as it was.
							caseConstants.setSharedViews(sharedViewsList);
						}

						JSONArray userMyViewsJsonArray = userConfigJsonObject.optJSONArray("myViews");
						if (userMyViewsJsonArray != null) {
							List<DropDown> myViewsList = new ArrayList<>();
							int teamViewLength = userMyViewsJsonArray.length();
							JSONObject teamViewObject;
							DropDown teamViews;
							for (int i = 0; i < teamViewLength; i++) {
								teamViewObject = userMyViewsJsonArray.optJSONObject(i);
								teamViews = new DropDown();
								teamViews.setId(teamViewObject.optString("id"));
								teamViews.setName(teamViewObject.optString("searchName"));
								myViewsList.add(teamViews);
							}
							caseConstants.setMyViews(myViewsList);
						}
					}
					JSONArray componentSecureJsonArray = configObject.optJSONArray("collaborationSettings");
					// LinkedHashMap keeps the server's array order for the options shown to the
					// user.
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
					if (componentSecureJsonArray != null) {
						String isEnabled;
						String privilegeCode;
						List<String> settingsJsonList = new ArrayList<>();
						for (int i = 0; i < componentSecureJsonArray.length(); i++) {
							JSONObject jsonObject = componentSecureJsonArray.optJSONObject(i);
							isEnabled = jsonObject.optString("isEnabled");
							privilegeCode = jsonObject.optString("privilegeCode");
							// An option is kept only if it is enabled and the user holds its
							// privilege code; a null privilege list keeps none. Example: three
							// enabled entries, two of whose codes the user holds, give two names
							// and two map entries.
							if ("Y".equals(isEnabled) && defaultConstants.getUserData().getUserPrivilegeList() != null &&
									defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
								settingsJsonList.add(jsonObject.optString("name"));
								// A repeated code overwrites the earlier name in the map, while
								// both names stay in the list.
								collaborationOptionsMap.put(jsonObject.optString("code"), jsonObject.optString("name"));
							}
						}
						caseConstants.setCollaborationOptions(settingsJsonList);
						caseConstants.setCollaborationOptionsMap(collaborationOptionsMap);
						// The raw array is stored unfiltered, including disabled options and ones
						// the user lacks the privilege for.
						caseConstants.setCollaborationArray(componentSecureJsonArray);
					}

					JSONArray labelsJsonArray = configObject.optJSONArray("labels");
					if(labelsJsonArray != null){
						caseConstants.setLabelsList(AppUtil.getTagList(labelsJsonArray));
					}

					JSONArray emailTemplatesJsonArray = configObject.optJSONArray("emailTemplates");
					if(emailTemplatesJsonArray != null){
						caseConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplatesJsonArray));
					}

					JSONArray statusesJsonArray = configObject.optJSONArray("statuses");
					List<DropDown> statusesList;
					if (statusesJsonArray != null) {
						int statusLength = statusesJsonArray.length();
						statusesList = new ArrayList<>();
						List<DropDown> statusesListEnabled = new ArrayList<>();
						String statusesEnabled;
						// Example: three statuses with isEnabled "Y", "N", "Y" give statusesList
						// of 3 and statusesListEnabled of 2. The enabled list holds the same
						// DropDown objects, not copies.
						for (int i = 0; i < statusLength; i++) {
							JSONObject statusJSON = statusesJsonArray.optJSONObject(i);
							DropDown statuses = new DropDown();
							statusesEnabled = statusJSON.optString("isEnabled");
							statuses.setId(statusJSON.optString("statusId"));
							statuses.setName(statusJSON.optString("statusName"));
							statuses.setTypeCode(statusJSON.optString("statusCode"));
							statusesList.add(statuses);
							if ("Y".equals(statusesEnabled)) {
								statuses.setEnabled(true);
								statusesListEnabled.add(statuses);
							} else {
								statuses.setEnabled(false);
							}
						}
						caseConstants.setStatusesList(statusesList);
						caseConstants.setStatusesListEnabled(statusesListEnabled);
					}


					JSONArray caseSourceJSONObject = configObject.optJSONArray("caseSources");

					if (caseSourceJSONObject != null) {
						String caseSourceEnabled;
						int caseSourceLength = caseSourceJSONObject.length();
						List<DropDown> caseSourcesList = new ArrayList<>();
						for (int i = 0; i < caseSourceLength; i++) {
							JSONObject caseSourceJSON = caseSourceJSONObject.optJSONObject(i);
							DropDown caseSources = new DropDown();
							caseSourceEnabled = caseSourceJSON.optString("isEnabled");
							caseSources.setId(caseSourceJSON.optString("caseSourceId"));
							caseSources.setName(caseSourceJSON.optString("caseSourceName"));
							// Unlike the other lists, case sources keep only enabled entries;
							// disabled ones are built and then dropped.
							if ("Y".equals(caseSourceEnabled)) {
								caseSources.setEnabled(true);
								caseSourcesList.add(caseSources);
							} else {
								caseSources.setEnabled(false);
							}
						}
						caseConstants.setCaseSourceList(caseSourcesList);
					}


					JSONArray prioritiesJsonArray = configObject.optJSONArray("priorities");
					if (prioritiesJsonArray != null) {
						 int priorityLength = prioritiesJsonArray.length();
						 List<DropDown> priorities =  new ArrayList<>();
						 List<DropDown> prioritiesListEnabled = new ArrayList<>();
						 String priorityEnabled;
						 for (int i = 0; i < priorityLength; i++) {
							JSONObject priorityJSON = prioritiesJsonArray.optJSONObject(i);
							DropDown prioritiesList = new DropDown();
							priorityEnabled = priorityJSON.optString("isEnabled");
							prioritiesList.setId(priorityJSON.optString("id"));
							prioritiesList.setName(priorityJSON.optString("name"));
							prioritiesList.setTypeCode(priorityJSON.optString("code"));
							// The priority's SLA is stored as dependentId and subject, the same
							// fields the SLA entries below fill with slaId and name, so the two
							// can be matched.
							prioritiesList.setDependentId(priorityJSON.optString("slaId"));
							prioritiesList.setSubject(priorityJSON.optString("slaName"));
							priorities.add(prioritiesList);
							if ("Y".equals(priorityEnabled)) {
								prioritiesList.setEnabled(true);
								prioritiesListEnabled.add(prioritiesList);
							} else {
								prioritiesList.setEnabled(false);
							}
						}
						caseConstants.setPrioritiesList(priorities);
						caseConstants.setPrioritiesListEnabled(prioritiesListEnabled);
					}


					// Case Type object
					JSONArray typesJSONArray = configObject.optJSONArray("types");
					if (typesJSONArray != null) {
						int typeLength = typesJSONArray.length();
						List<DropDown> types = new ArrayList<>();
						List<DropDown> typesListEnabled = new ArrayList<>();
						String typeEnabled;
						for (int i = 0; i < typeLength; i++) {
							JSONObject typeJSON = typesJSONArray.optJSONObject(i);
							DropDown typeList = new DropDown();
							typeEnabled = typeJSON.optString("isEnabled");
							typeList.setId(typeJSON.optString("typeId"));
							typeList.setName(typeJSON.optString("typeName"));
							typeList.setTypeCode(typeJSON.optString("typeCode"));
							types.add(typeList);
							if ("Y".equals(typeEnabled)) {
								typeList.setEnabled(true);
								typesListEnabled.add(typeList);
							} else {
								typeList.setEnabled(false);
							}
						}
						caseConstants.setTypesList(types);
						caseConstants.setTypesListEnabled(typesListEnabled);
					}


					// Sla object
					JSONArray slaJSONArray = configObject.optJSONArray("slas");
					if (slaJSONArray != null) {
						int slaLength = slaJSONArray.length();
						List<DropDown> sla = new ArrayList<>();
						List<DropDown> slaListEnabled = new ArrayList<>();
						String sLAEnabled;
						for (int i = 0; i < slaLength; i++) {
							JSONObject slaJSON = slaJSONArray.optJSONObject(i);
							DropDown slaList = new DropDown();
							sLAEnabled = slaJSON.optString("isEnabled");
							slaList.setId(slaJSON.optString("slaId"));
							// slaId fills both id and dependentId, and name fills both name and
							// subject, mirroring how priorities reference their SLA.
							slaList.setDependentId(slaJSON.optString("slaId"));
							slaList.setName(slaJSON.optString("name"));
							slaList.setSubject(slaJSON.optString("name"));
							sla.add(slaList);
							if ("Y".equals(sLAEnabled)) {
								slaList.setEnabled(true);
								slaListEnabled.add(slaList);
							} else {
								slaList.setEnabled(false);
							}
						}
						caseConstants.setSlaList(sla);
						caseConstants.setSlaListEnabled(slaListEnabled);
					}

					// Address Type object
					JSONArray addressTypesJSONArray = configObject.optJSONArray("addressTypes");
					if (addressTypesJSONArray != null) {
						int addressTypeLength = addressTypesJSONArray.length();
						List<DropDown> addressTypes = new ArrayList<>();
						List<DropDown> addressTypeListEnabled = new ArrayList<>();
						String addressTypeEnabled;
						for (int i = 0; i < addressTypeLength; i++) {
							JSONObject addressTypeJSON = addressTypesJSONArray.optJSONObject(i);
							DropDown addressTypeList = new DropDown();
							addressTypeEnabled = addressTypeJSON.optString("isEnabled");
							addressTypeList.setId(addressTypeJSON.optString("id"));
							addressTypeList.setName(addressTypeJSON.optString("name"));
							addressTypeList.setTypeCode(addressTypeJSON.optString("code"));
							addressTypes.add(addressTypeList);
							if ("Y".equals(addressTypeEnabled)) {
								addressTypeList.setEnabled(true);
								addressTypeListEnabled.add(addressTypeList);
							} else {
								addressTypeList.setEnabled(false);
							}
						}
						// Only the enabled address types go to DefaultConstants; CaseConstants
						// gets both the full list and the enabled list.
						defaultConstants.setAddressTypeList(addressTypeListEnabled);
						caseConstants.setAddressTypeList(addressTypes);
						caseConstants.setAddressTypeEnabled(addressTypeListEnabled);
					}
					JSONArray teamArray = configObject.optJSONArray("teams");
					if (teamArray != null) {
						List<DropDown> teams = new ArrayList<>();
						for (int i = 0; i < teamArray.length(); i++) {
							// getJSONObject throws JSONException if an element is not an object.
							// That skips currencies and all assignee settings below.
							JSONObject teamJson = teamArray.getJSONObject(i);
							DropDown team = new DropDown();
							team.setId(teamJson.optString("id"));
							team.setName(teamJson.optString("name"));
							teams.add(team);
						}

						caseConstants.setTeamList(teams);
					}
					JSONArray currencyJsonArray = configObject.optJSONArray("currencies");
					if(currencyJsonArray != null){
						int currencyLength = currencyJsonArray.length();
						List<String> currencyList = new ArrayList<>();
						for(int i = 0; i < currencyLength;i++){
							// optString(i) turns each element into its string form, so numbers
							// become text as well.
							currencyList.add(currencyJsonArray.optString(i));
						}
						caseConstants.setCurrencies(currencyList);
					}

					caseConstants.setAssigneeObjectId(configObject.optString("assigneeObjectId"));
					caseConstants.setAssigneeType(configObject.optString("assigneeType"));
					// When the key is missing or null, the assignee falls back to the logged-in
					// user's employee id, and on the next line to their name.
					caseConstants.setAssigneeObjectRefId(configObject.optString("assigneeObjectRefId", defaultConstants.getUserData().getEmployeeId()));
					caseConstants.setAssigneeObjectRefName(configObject.optString("assigneeObjectRefName", defaultConstants.getUserData().getEmployeeName()));
					// The raw assignees array is stored as is, or null when the key is missing.
					caseConstants.setAssignees(configObject.optJSONArray("assignees"));
				}
			} catch (JSONException e) {
				// Settings assigned before the failure stay applied, later ones keep their old
				// values, and configData keeps the unparsable string, so getConfigData will not
				// reload it.
				Log.d("CaseConfigData", "setCaseConfigDataValues : " + e.getLocalizedMessage());
			}
		}
	}
}
