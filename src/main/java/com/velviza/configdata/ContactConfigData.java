/*
 * Loads the contact module's configuration JSON, keeps a copy per firm in a local database, and
 * spreads its contents into the ContactConstants singleton and the shared DefaultConstants.
 * getContactConfigData first reads the stored copy for the current firm. When none is stored, it
 * asks VelvizaGlobalConfigData for the config up to three times, saves the result and refreshes
 * the sort columns. It then keeps the string in a field and calls setContactConfigDataValues,
 * which passes the raw string to the common config data and parses layout, access level,
 * conversions, views, categories, types, address types, languages, collaboration options, teams,
 * tags and email templates. A non-null field makes later calls return at once, and
 * getContactWebLayout triggers the same load while its layout is null.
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
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This class holds the Contact config data and its related methods.
 * </p>.
 *
 */
public class ContactConfigData {

	/**
	 * Holds the context from the latest getContactConfigData or getContactWebLayout call, and that
	 * context is used for the values pass.
	 */
	Context contactContext;
	/** This contains the Contact config Data.*/
	public String contactConfigData;
	/** This contains the Contact layout.*/
	String contactWebLayout;
	/**
	 * Null until setContactConfigDataValues parses a non-null config. It then points at the
	 * ContactConstants singleton.
	 */
	ContactConstants contactConstants;

	/**
	 * Captured when the object is built and fetched again during parsing, so parsing writes to the
	 * current DefaultConstants singleton.
	 */
	private DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();

	/**
	 * This method returns Contact Config data.
	 *
	 * @return String The config data of Contact.
	 */
	public String getContactConfigData(Context context) {
		contactContext = context;

		// The field works as a memo: the database and the remote fetch are touched only while it
		// is null. A load that ends with null leaves it null, so the next call tries again.
		if (contactConfigData == null) {
			ConfigDBHandler configData = new ConfigDBHandler();
			String configString = null;
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				// Reads the "config_data" column stored for the contacts object under this firm.
				// With no firm id, no lookup is made and the remote fetch path below is taken.
				configString = configData.getDataByObjectIdFirmId(AppConstants.OBJECT_CONTACTS,
						Long.parseLong(firmId), "config_data");
			}
			if (configString == null) {
				int count = 0;
				// The loop ends only when a fetch returns a value other than null or "Settings
				// Updated", or after three attempts. If "Contacts" is not in implementedApps, no
				// fetch is made and the loop ends after three attempts with configString null.
				while (configString == null || "Settings Updated".equals(configString)) {
					// count starts at 0, so fetches can happen at counts 0, 1 and 2. When count
					// reaches 3 the loop breaks, whatever configString holds.
					if (count < 3) {
						if (AppConstants.implementedApps.contains("Contacts")) {
							configString = VelvizaGlobalConfigData.velvizaGlobalConfigData
									.getAllContactConfigData(context,null,true);
						}
						count++;
					} else {
						break;
					}
				}
				// "Settings Updated" is a status reply, not a config. It is cleared here so it is
				// neither cached nor parsed.
				if ("Settings Updated".equals(configString)) {
					configString = null;
				}

				// The result is cached only when there is a firm to key it by and the fetch
				// returned a non-empty string.
				if (configString != null && !"".equals(configString) && firmId != null) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("config_data", configString);
					// Update first, then insert only when no row was changed (count 0), so each
					// firm keeps one stored row for contacts.
					int updateCount = configData.updateConfigData(AppConstants.OBJECT_CONTACTS,
							Long.parseLong(firmId), contentValues);
					if (updateCount == 0) {
						configData.setConfigData(AppConstants.OBJECT_CONTACTS,
								Long.parseLong(firmId), configString);
					}
					// Sort columns are refreshed only when a freshly fetched config is saved. A
					// copy read from the database skips this step.
					ListSortHelper listSortHelper = new ContactListSortHelper(context);
					listSortHelper.updateSortColumns(configString, AppConstants.OBJECT_CONTACTS);
				}
			}
			// Stored even when null. setContactConfigDataValues ignores a null string, so the
			// earlier parsed values stay in place.
			setContactConfigData(configString);
			setContactConfigDataValues(contactContext, configString);
		}
		return contactConfigData;
	}

	/**
	 * This method sets the Contact config data.
	 *
	 * @param contactConfigData
	 *            The Contact config data.
	 */
	public void setContactConfigData(String contactConfigData) {
		// Setting a non-null value here stops getContactConfigData from loading, and the values in
		// ContactConstants are not parsed again.
		this.contactConfigData = contactConfigData;
	}

	/**
	 * This method returns Contact layout.
	 *
	 * @return String The layout of Contact.
	 */
	public String getContactWebLayout(Context context) {
		contactContext = context;
		// The layout is set only while parsing. If the config string is already cached and had no
		// "webLayout", getContactConfigData returns at once and this still gives null.
		if (contactWebLayout == null) {
			getContactConfigData(context);
		}
		return contactWebLayout;
	}

	/**
	 * This method sets the Contact layout.
	 *
	 * @param contactWebLayout
	 *            The Contact layout.
	 */
	public void setContactWebLayout(String contactWebLayout) {
		this.contactWebLayout = contactWebLayout;
	}

	/**
	 * This method sets the Contact config data values to corresponding
	 * variables.
	 *
	 * @param contactContext
	 *            The context used for the common config data and privilege checks.
	 * @param contactConfigDataStr
	 *            The Contact config data.
	 */
	public void setContactConfigDataValues(Context contactContext,
			String contactConfigDataStr) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		// A null string does nothing at all. ContactConstants and DefaultConstants keep whatever
		// an earlier parse left in them.
		if (contactConfigDataStr != null) {
			contactConstants = ContactConstants.getContactConstantsInstance();

			// The shared common config data is created on demand and gets the raw string before
			// any JSON parsing. It therefore gets the string even if the parse below fails.
			if(VelvizaGlobalConfigData.commonConfigData==null){
				VelvizaGlobalConfigData.setCommonConfigDataInstance();}
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(contactConfigDataStr,contactContext);

			try {
				// A JSONException anywhere below jumps to the catch at the end. Values set before
				// the failing key stay updated, and later ones keep their previous contents.
				JSONObject contactConfigData = new JSONObject(
						contactConfigDataStr);
				String webLayout = null;
				// A config without "webLayout" stores null and overwrites any earlier layout.
				if (contactConfigData.has("webLayout")) {
					webLayout = contactConfigData
							.getString("webLayout");

				}
				setContactWebLayout(webLayout);

				// optLong gives 0 when "versionNumber" is absent.
				long contactConfigRev = contactConfigData
						.optLong("versionNumber");
				contactConstants.setContConfigRev(contactConfigRev);

				// Set the Contact edit access level
				String contEditAccessLevel = contactConfigData
						.optString("editAccessLevel");
				contactConstants.setEditAccessLevel(contEditAccessLevel);

				defaultConstants = DefaultConstants.getDefaultConstantsInstance();

				// set number of config updated to zero
				defaultConstants.setNumOfContConfigUpdated(0L);

				String defaultHomePage = contactConfigData
						.optString("defaultHomePage");
				// optString returns "" for a missing key, so the trim call is made on that empty
				// string.
				contactConstants.setDefaultHomePage(defaultHomePage.trim());

				String defaultMenuId = contactConfigData
						.optString("defaultMenuId");
				contactConstants.setDefaultMenuId(defaultMenuId);

				JSONArray conversionArray = contactConfigData
						.optJSONArray("conversions");
				// Without a "conversions" array both conversion flags keep their earlier values.
				if (conversionArray != null) {
					for (int i = 0; i < conversionArray.length(); i++) {
						JSONObject conversionData = conversionArray
								.optJSONObject(i);
						String conversionType = conversionData
								.optString("code");
						// A missing "isEnabled" counts as "Y". An entry with only code "LEAD"
						// therefore enables lead conversion. Codes other than CUSTOMER and LEAD
						// are skipped, and when a code repeats, the last entry decides.
						String conversionEnabled = conversionData.optString(
								"isEnabled",
								"Y");
						if ("Y".equals(conversionEnabled)) {
							if ("CUSTOMER".equals(conversionType)) {
								contactConstants.setCustomerConversion(true);
							} else if ("LEAD"
									.equals(conversionType)) {
								contactConstants.setLeadConversion(true);
							}
						} else {
							if ("CUSTOMER".equals(conversionType)) {
								contactConstants.setCustomerConversion(false);
							} else if ("LEAD"
									.equals(conversionType)) {
								contactConstants.setLeadConversion(false);
							}
						}

					}
				}
				JSONArray viewSettingsArray = contactConfigData
						.optJSONArray("viewSettings");
				// Stored as given, which may be null when "viewSettings" is absent.
				contactConstants.setViewSettingsArray(viewSettingsArray);
				// optJSONArray returns null when "privilegeSettings" is absent, so the fields
				// after this point are still set.
				JSONArray privilegeSettingsArray = contactConfigData
						.optJSONArray("privilegeSettings");
				contactConstants.setPrivilegeSetting(privilegeSettingsArray);
				String isHashtagEnable = contactConfigData.optString(
						"isATagEnabled", "N");
				contactConstants.setHashTagEnable(isHashtagEnable);
				List<DropDown> customViews = new ArrayList<DropDown>();
				// viewSettingsArray comes from optJSONArray and may be null. A config without
				// "viewSettings" yields no custom views.
				for (int i = 0; viewSettingsArray != null && i < viewSettingsArray.length(); i++) {
					JSONObject viewSetting = viewSettingsArray.getJSONObject(i);
					String isCustomView = viewSetting
							.optString("isCustomView");
					if (isCustomView != null
							&& "Y".equals(isCustomView)) {
						String privilegeCode = viewSetting
								.optString("privilegeCode");
						String isEnabled = viewSetting
								.optString("isEnabled");
						// A custom view is kept only if it is enabled and the user's privilege
						// list contains its privilegeCode. For example, {isCustomView:"Y",
						// isEnabled:"Y", privilegeCode:"P1", code:"C1", name:"Mine"} for a user
						// holding P1 gives a DropDown with id C1 and name Mine.
						if ("Y".equals(isEnabled)
								&& defaultConstants.getUserData()
								.getUserPrivilegeList() != null
								&& defaultConstants.getUserData()
								.getUserPrivilegeList()
								.contains(privilegeCode)) {
							DropDown customView = new DropDown();
							customView.setId(viewSetting
									.optString("code"));
							customView.setName(viewSetting
									.optString("name"));
							customViews.add(customView);
						}
					}
				}
				// Always set, even when empty, so custom views from an earlier config are
				// replaced.
				contactConstants.setCustomViews(customViews);
				JSONArray quickLinks = contactConfigData
						.optJSONArray("quickLinks");
				contactConstants.setQuickLinks(quickLinks);

				// This list of home view codes is fixed and does not depend on the config. Both
				// spellings of the bounced view are listed.
				List<String> viewList = new ArrayList<String>();
				viewList.add("SHOW_ALL");
				viewList.add("BY_TAG");
				viewList.add("BY_MARKET");
				viewList.add("BY_DIRECTORY");
				viewList.add("MY_VIEWS");
				viewList.add("SHARED_VIEWS");
				viewList.add("BY_CATEGORY");
				viewList.add("BY_TERRITORY");
				viewList.add("TO_FOLLOWUP");
				viewList.add("BY_QUEUE");
				viewList.add("BY_TYPE");
				viewList.add("BOUNCED_CONTACTS");
				viewList.add("BOUNCED CONTACTS");
				contactConstants.setContactHomeViews(viewList);
				JSONArray contactCategories = contactConfigData
						.optJSONArray("contactCategories");
				if (contactCategories != null) {
					// The full list and the enabled list share the same DropDown objects. An
					// enabled category appears in both, and a change to one object shows in both
					// lists.
					List<DropDown> contactCategoriesList = new ArrayList<DropDown>();
					List<DropDown> enabledCatList = new ArrayList<DropDown>();
					for (int i = 0; i < contactCategories.length(); i++) {
						JSONObject contactCategoryObject = contactCategories
								.getJSONObject(i);
						String isEnabled = contactCategoryObject
								.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(contactCategoryObject.optString(
								"categoryId"));
						// Only "&lt;" is unescaped in category names. "&gt;" stays as it is.
						dropDown.setName(contactCategoryObject.optString(
								"categoryName")
								.replaceAll("&lt;", "<"));
						contactCategoriesList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							enabledCatList.add(dropDown);
						}
					}
					contactConstants.setCategoriesEnabledList(enabledCatList);
					contactConstants.setCategoriesList(contactCategoriesList);
				}
				JSONArray salutations = contactConfigData
						.optJSONArray("salutations");
				if (salutations != null) {
					List<DropDown> salutationList = new ArrayList<DropDown>();
					for (int i = 0; i < salutations.length(); i++) {
						JSONObject salutationObj = salutations.getJSONObject(i);
						DropDown dropDown = new DropDown();
						dropDown.setId(salutationObj.optString("id"));
						dropDown.setName(salutationObj.optString("name"));
						salutationList.add(dropDown);
					}
					contactConstants.setSalutationList(salutationList);
				}
				JSONArray contactTypes = null;
				// has() followed by getJSONArray() means a "contactTypes" value that is present
				// but is not an array throws JSONException, which ends the parse.
				if (contactConfigData.has("contactTypes")) {
					contactTypes = contactConfigData.getJSONArray("contactTypes");
				}
				if (contactTypes != null) {
					List<DropDown> contactTypeList = new ArrayList<DropDown>();
					List<DropDown> enabledContactTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < contactTypes.length(); i++) {
						JSONObject contactTypeObject = contactTypes.getJSONObject(i);
						String isEnabled = contactTypeObject.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(contactTypeObject.optString("contactTypeId"));
						dropDown.setName(contactTypeObject.optString("contactType"));
						// Each type carries its enabled flag. Only the enabled ones also go into
						// the enabled list, which keeps the array order.
						if ("Y".equals(isEnabled)) {
							dropDown.setEnabled(true);
							enabledContactTypeList.add(dropDown);
						} else {
							dropDown.setEnabled(false);
						}
						contactTypeList.add(dropDown);
					}
					contactConstants.setContactTypeEnabled(enabledContactTypeList);
					contactConstants.setContactTypeList(contactTypeList);
				}
				JSONArray addressTypesArray = contactConfigData
						.optJSONArray("addressTypes");
				if (addressTypesArray != null) {
					List<DropDown> addressTypesList = new ArrayList<DropDown>();
					// Despite its name, addressTypeList holds only the enabled address types. That
					// subset goes to both DefaultConstants and ContactConstants, while
					// addressTypesList holds all of them.
					List<DropDown> addressTypeList = new ArrayList<DropDown>();
					for (int i = 0; i < addressTypesArray.length(); i++) {
						JSONObject addressTypeObject = addressTypesArray
								.getJSONObject(i);
						String isEnabled = addressTypeObject
								.optString("isEnabled");
						String name = addressTypeObject
								.optString("name");
						// The names arrive with &lt; and &gt; escaped, so they are unescaped
						// before display. For example, "A &lt;B&gt;" becomes "A <B>".
						name = name.replaceAll("&lt;", "<");
						name = name.replaceAll("&gt;", ">");
						DropDown addTyp = new DropDown();
						addTyp.setName(name);
						addTyp.setTypeCode(addressTypeObject
								.optString("code"));
						addressTypesList.add(addTyp);
						if ("Y".equals(isEnabled)) {
							addressTypeList.add(addTyp);
						}

					}
					defaultConstants.setAddressTypeList(addressTypeList);
					contactConstants.setAddressTypeEnabled(addressTypeList);
					contactConstants.setAddressTypeList(addressTypesList);
				}

				JSONObject userConfigObject = contactConfigData
						.optJSONObject("userConfig");
				// Missing "myViews" or "sharedViews" arrays leave the earlier lists untouched.
				if (userConfigObject != null) {
					JSONArray myViewsArray = userConfigObject
							.optJSONArray("myViews");
					if (myViewsArray != null) {
						List<DropDown> myViewsList = new ArrayList<DropDown>();
						for (int k = 0; k < myViewsArray.length(); k++) {
							JSONObject myViewsObj = myViewsArray
									.optJSONObject(k);
							DropDown dropDown = new DropDown();
							// My views use optString, so a missing id or searchName becomes "".
							dropDown.setId(myViewsObj
									.optString("id"));
							dropDown.setName(myViewsObj
									.optString("searchName"));
							myViewsList.add(dropDown);
						}
						contactConstants.setMyViews(myViewsList);
					}
					JSONArray sharedViewArray = userConfigObject
							.optJSONArray("sharedViews");
					if (sharedViewArray != null) {
						List<DropDown> sharedViewList = new ArrayList<DropDown>();
						for (int j = 0; j < sharedViewArray.length(); j++) {
							JSONObject sharedViewObj = sharedViewArray
									.getJSONObject(j);
							DropDown dropDown = new DropDown();
							// Shared views use getString instead, so a missing id or searchName
							// throws JSONException and stops the rest of the parse.
							dropDown.setId(sharedViewObj
									.getString("id"));
							dropDown.setName(sharedViewObj
									.getString("searchName"));
							sharedViewList.add(dropDown);
						}
						contactConstants.setSharedViews(sharedViewList);
					}
				}
				// The "language" object maps each language name to its code. Its keys are sorted
				// alphabetically, so {"French":"fr","English":"en"} gives English/en then
				// French/fr.
				JSONObject  languagesObject = contactConfigData.optJSONObject("language");
				if(languagesObject != null){
					JSONArray keys = languagesObject.names();
					List<String> keyList = new ArrayList<>();
					for (int j = 0; keys != null && j < keys.length (); ++j) {
						String key = keys.getString(j);
						keyList.add(key);
					}
					Collections.sort(keyList);
					List<DropDown> languageList = new ArrayList<>();
					for (int j = 0; j < keyList.size(); ++j) {
						String key = keyList.get(j);
						String value = "";
						// Each key comes from names(), so has(key) holds, and the "" default is
						// only a fallback.
						if(languagesObject.has(key)){
							value = languagesObject.getString(key);
						}
						DropDown languageData = new DropDown();
						languageData.setName(key);
						languageData.setTypeCode(value);
						languageData.setEnabled(true);
						languageList.add(languageData);
					}
					contactConstants.setLanguages(languageList);
				}else{
					// The "languages" array is read only when no "language" object exists. Entries
					// keep array order and take their name from languageName and their code from
					// languageCode.
					JSONArray languages = contactConfigData.optJSONArray("languages");
					if(languages != null){
						List<DropDown> languageList = new ArrayList<>();
						for (int j = 0; j < languages.length(); ++j) {
							JSONObject languageObject = languages.optJSONObject(j);
							String languageName = languageObject.optString("languageName");
							String languageCode = languageObject.optString("languageCode");
							DropDown languageData = new DropDown();
							languageData.setName(languageName);
							languageData.setTypeCode(languageCode);
							languageData.setEnabled(true);
							languageList.add(languageData);
						}
						contactConstants.setLanguages(languageList);
					}
				}

				JSONArray collaborationSettings = contactConfigData
						.optJSONArray("collaborationSettings");
				if (collaborationSettings != null) {
					List<String> collaborationOptions = new ArrayList<String>();
					// A LinkedHashMap keeps codes in config order. A repeated code replaces its
					// name but keeps its first position, while the options list gets both names.
					Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
					for (int i = 0; i < collaborationSettings.length(); i++) {
						JSONObject collaborationDetails = collaborationSettings
								.optJSONObject(i);
						String isEnabled = collaborationDetails
								.optString("isEnabled");
						String privilegeCode = collaborationDetails
								.optString("privilegeCode");
						String code = collaborationDetails
								.optString("code");
						// A collaboration option is listed only if it is enabled and the user
						// holds its privilegeCode. Options that fail this test are also skipped
						// for note actions.
						if ("Y".equals(isEnabled)
								&& defaultConstants.getUserData()
								.getUserPrivilegeList() != null
								&& defaultConstants.getUserData()
								.getUserPrivilegeList()
								.contains(privilegeCode)) {
							collaborationOptions.add(collaborationDetails
									.optString("name"));
							collaborationOptionsMap.put(code,
									collaborationDetails
											.optString("name"));
							// Note actions are read only for a NOTES or Notes entry that has
							// "activityActionSettings".
							if (("NOTES".equals(code) || "Notes"
									.equals(code))
									&& collaborationDetails
									.has("activityActionSettings")) {
								JSONArray noteActions = collaborationDetails
										.optJSONArray("activityActionSettings");
								if (noteActions != null) {
									for (int j = 0; j < noteActions.length(); j++) {
										JSONObject noteActionObject = noteActions
												.optJSONObject(j);
										String noteActionCode = noteActionObject
												.optString("code");
										String noteActionPrivilege = noteActionObject
												.optString("privilegeCode");
										String isActivityEnable = noteActionObject
												.optString("isEnabled");
										if ("Y"
												.equals(isActivityEnable)
												&& defaultConstants
												.getUserData()
												.getUserPrivilegeList() != null
												&& defaultConstants
												.getUserData()
												.getUserPrivilegeList()
												.contains(
														noteActionPrivilege)) {
											// The create and edit flags are only ever set to true
											// here. A flag set by an earlier config stays true
											// when a later config drops that action.
											if ("CREATE"
													.equals(noteActionCode)) {
												contactConstants
														.setNoteCreate(true);
											} else if ("EDIT"
													.equals(noteActionCode)) {
												contactConstants
														.setNoteEdit(true);
											}
										}
									}
								}
							}
						}

					}
					contactConstants
							.setCollaborationOptions(collaborationOptions);
					contactConstants
							.setCollaborationOptionsMap(collaborationOptionsMap);
					// The raw array, not the filtered options, is stored and handed to
					// AppCommonUtil. The Bundle that comes back is saved as the privilege info.
					contactConstants
							.setCollaborationArray(collaborationSettings);
					AppCommonUtil commonUtil = new AppCommonUtil(contactContext);
					Bundle privilegeData = commonUtil
							.checkEmailAndCallPrivillege(collaborationSettings);
					contactConstants.setPrivilegeInfo(privilegeData);
				}
				// Each team keeps its id and name. A team array that is absent leaves the earlier
				// team list as it was.
				JSONArray contactTeamArray = contactConfigData.optJSONArray("teams");
				if (contactTeamArray != null) {
					List<DropDown> contactTeamList = new ArrayList<DropDown>();
					for (int i = 0; i < contactTeamArray.length(); i++) {
						JSONObject contactTeamObject = contactTeamArray.getJSONObject(i);
						DropDown team = new DropDown();
						team.setId(contactTeamObject.optString("id"));
						team.setName(contactTeamObject.optString("name"));
						contactTeamList.add(team);
					}
					contactConstants.setTeamList(contactTeamList);
				}
				// The tags come from the "labels" key, and AppUtil builds their DropDown list.
				JSONArray tags = contactConfigData.optJSONArray("labels");
				if (tags != null) {
					List<DropDown> tagList = AppUtil.getTagList(tags);
					contactConstants.setContactsTagsList(tagList);
				}

				// Email templates are replaced only when the "emailTemplates" array is present.
				JSONArray emailTemplateArray = contactConfigData.optJSONArray("emailTemplates");
				if (emailTemplateArray != null) {
					List<DropDown> templates = AppUtil.getEmailTemplateList(emailTemplateArray);
					contactConstants.setEmailTemplates(templates);
				}
			} catch (JSONException e) {
				// The exception is only logged, and the method returns normally. The caller still
				// keeps the raw config string even though some values were not updated.
				logger.log("ContactConfigData","setContactConfigDataValues",e.getMessage());
			}

		}
	}
}
