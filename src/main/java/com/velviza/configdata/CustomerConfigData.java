/*
 * Supplies the customer config JSON string and parses it into app-wide settings.
 * getCustomerConfigData returns the cached string when it has one. Otherwise it reads the stored
 * row for the current firm, and when there is no row it fetches the data through
 * VelvizaGlobalConfigData, then saves it and refreshes the sort columns. Any load from the
 * database or network then calls setCustomerConfigDataValues, which pushes lists and flags into
 * the CustomerConstants singleton, plus a few into DefaultConstants. The web layout is filled only
 * as a side effect of that parse, so getCustomerWebLayout triggers the same load.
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
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerListSortHelper;
import com.velviza.dbhelper.ConfigDBHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the customer config JSON and its web layout, loading them lazily from the local database
 * or through VelvizaGlobalConfigData, and spreads the parsed values into CustomerConstants and
 * DefaultConstants. The cached fields are reused until something resets them through the setters.
 */
public class CustomerConfigData {
	/**
	 * Cached JSON string; null means it has not been loaded, so the next getCustomerConfigData
	 * call goes to the database or network again.
	 */
	private String customerConfigData;
	/**
	 * Filled from the "webLayout" key during parsing, where optString yields "" rather than null,
	 * so after any successful parse this is non-null.
	 */
	private String customerWebLayout;
	/**
	 * Context from the most recent getter call, handed on to the parse step and the sort helper.
	 */
	private Context customersContext;
	/**
	 * Singleton captured when this object is built; it supplies the firm id and the user's
	 * privilege list used to filter views and collaboration options.
	 */
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	/**
	 * Sets the cached customer config data.
	 * 
	 * @param customerConfigData
	 *            the customerConfigData to set
	 */
	public void setCustomerConfigData(final String customerConfigData) {
		// Setting null here makes the next getCustomerConfigData reload and reparse, but it leaves
		// customerWebLayout as it was.
		this.customerConfigData = customerConfigData;
	}

	/**
	 * Returns the customer config data. If it is not cached yet, it is read from the local database, or else fetched
	 * through velvizaGlobalConfigData and stored in the database.
	 * 
	 * @param customersContext
	 *            the customersContext to set
	 * @return the customerConfigData
	 */
	public String getCustomerConfigData(final Context customersContext) {
        // Stored before the cache check so the parse below uses the caller's latest context.
        this.customersContext = customersContext;
		if (customerConfigData == null) {
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
            String customerConfigDataFromDB = null;
            // Firm id is kept as a string; when it is null the database is neither read nor
            // written, and only the network fetch is tried.
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                // Reads the "config_data" column of the customers row for this firm; a null result
                // sends control to the fetch branch.
                customerConfigDataFromDB = configDbHandler.getDataByObjectIdFirmId(
                        AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId), "config_data");
            }
            if (customerConfigDataFromDB != null) {
                customerConfigData = customerConfigDataFromDB;
            } 
            if (customerConfigDataFromDB == null) {
                int count = 0;
                // The fetch is repeated while the result is null or the literal "Settings
                // Updated", for at most three attempts. If the string is still "Settings Updated"
                // after the third attempt, it is dropped, so a later call tries the fetch again.
                while ((customerConfigData == null || "Settings Updated".equals(customerConfigData))
                        && count < 3) {
                    // The fetch runs only when "Customers" is among the implemented apps;
                    // otherwise the loop still counts to three and the value stays null.
                    if (AppConstants.implementedApps.contains("Customers")) {
                        customerConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCustomerConfigData(
                                customersContext, null, true);
                    }
                    count++;
                }
                if ("Settings Updated".equals(customerConfigData)) {
                    customerConfigData = null;
                }
                // An empty string is not persisted, but it is still cached and passed to the
                // parser, where new JSONObject("") throws and the error is logged.
                if (customerConfigData != null && !"".equals(customerConfigData) &&firmId != null) {
                	ContentValues values = new ContentValues();
        			values.put("config_data", customerConfigData);
        			// Update first, insert when no row matched; for example, the first fetch for a
        			// firm updates 0 rows, so setConfigData creates the row.
        			int updatedConfigData = configDbHandler.updateConfigData(AppConstants.OBJECT_CUSTOMERS,
        					Long.parseLong(firmId), values);
        			if (updatedConfigData == 0) {
        				configDbHandler.setConfigData(AppConstants.OBJECT_CUSTOMERS, Long.parseLong(firmId),
        						customerConfigData);
        			}
                    // Sort columns are refreshed only after a fresh fetch, not when the data came
                    // from the database.
                    ListSortHelper listSortHelper = new CustomerListSortHelper(customersContext);
                    listSortHelper.updateSortColumns(customerConfigData, AppConstants.OBJECT_CUSTOMERS);
                }
            }
			// Runs even when loading failed; with a null string the parse below does nothing and
			// the next call retries the whole load.
			setCustomerConfigData(customerConfigData);
			// Parsing happens only on this load path; later calls that hit the cache skip it, so
			// constants are not rebuilt until the cache is reset.
			setCustomerConfigDataValues(this.customersContext, customerConfigData);
		}
		// Can be null when there was no stored row and every fetch attempt returned null or
		// "Settings Updated".
		return customerConfigData;
	}

    /**
     * Returns the web layout, loading the config data first if needed.
     * @param customerContext
     * @return the customerWebLayout
     */
    public String getCustomerWebLayout(final Context customerContext){
        this.customersContext = customerContext;
        // A null layout with a non-null cached string, for example after setCustomerConfigData was
        // called directly, stays null, because getCustomerConfigData returns early without
        // parsing.
        if(customerWebLayout == null){
             getCustomerConfigData(customerContext);
        }
        return customerWebLayout;
    }

    /**
     * Sets the web layout.
     * @param customerWebLayout
     */
    public void setCustomerWebLayout(final String customerWebLayout){
       this.customerWebLayout = customerWebLayout;
    }

	/**
	 * This method will get the configDataStr and converts it into JSONObject. It reads data from configDataStr and
	 * separates the values and will set that values to the customerConstants and these customerConstants are used in
	 * customer app.
	 * 
	 * @param context
	 *            the context
	 * @param configDataStr
	 *            the customer config data as a JSON string
	 */
	public void setCustomerConfigDataValues(final Context context, final String configDataStr) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		if (configDataStr != null) {
			JSONObject configData;
			DropDown dropDown;
			CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
			// The raw string goes to the common config before JSON parsing, so it receives the
			// data even when the parse below fails.
			VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(configDataStr, context);
			try {
				// Malformed JSON throws here and skips every setter; a non-object element hit by
				// getJSONObject in a later loop also aborts, leaving the constants partly updated.
				configData = new JSONObject(configDataStr);
                String webLayout = configData.optString("webLayout");
                setCustomerWebLayout(webLayout);
				// optLong yields 0 when "versionNumber" is missing.
				customerConstants.setCustConfigRev(configData.optLong("versionNumber"));
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				// Resets the pending-update counter each time a config has been applied.
				defaultConstants.setNumOfCustConfigUpdated(0L);
                String isNumberMandatory = configData.optString("isNumberMandatory");
                customerConstants.setCustomerNumberIsMandatory(isNumberMandatory);
                JSONObject numberGenerator = configData.optJSONObject("numberGenerator");
                if (numberGenerator != null) {
                    String autoGenerate = numberGenerator.optString("isAutoGenerate");
                    customerConstants.setAutoGenerate(autoGenerate);
                }
                // A missing key gives "", so the home page becomes an empty string rather than
                // null.
                customerConstants.setDefaultHomePage(configData.optString("defaultHomePage").trim());
                String defaultMenuId = configData.optString("defaultMenuId");
                customerConstants.setDefaultMenuId(defaultMenuId);
                JSONArray viewSettings = configData.optJSONArray("viewSettings");
                customerConstants.setViewSettingsArray(viewSettings);
                // optJSONArray returns null when privilegeSettings is missing, so the setters
                // after this point still run.
                JSONArray privilegeSetting = configData.optJSONArray("privilegeSettings");
                customerConstants.setPrivilegeSetting(privilegeSetting);
                // Defaults to "N" when the key is absent, so the tag flag is always "Y", "N" or
                // the configured text.
                String isHashTagEnable = configData.optString("isATagEnabled",
                        "N");

                customerConstants.setHashTagEnable(isHashTagEnable);

                // fetching CUSTOM views details from config.
                JSONObject customObject;
                List<DropDown> customViewList = new ArrayList<>();
                // optJSONArray can return null, so a missing viewSettings key skips this loop and
                // leaves the custom view list empty.
                for (int i = 0; viewSettings != null && i < viewSettings.length(); i++) {
                    customObject = viewSettings.getJSONObject(i);
                    String isCustomView = customObject.optString("isCustomView");
                    if (isCustomView != null) {
                        // A view is listed only when isCustomView and isEnabled are both "Y" and
                        // the user's privilege list contains its privilegeCode. For example, a
                        // view with privilegeCode "P1" is dropped for a user holding only "P2",
                        // and every view is dropped when the list is null.
                        if ("Y".equals(isCustomView)) {
                            String privilegeCode = customObject.optString("privilegeCode");
                            String isEnabled = customObject.optString("isEnabled");
                            if ("Y".equals(isEnabled)) {
                                // checking user has privilege for custom view
                                if((defaultConstants.getUserData().getUserPrivilegeList() != null) &&
                                        (defaultConstants.getUserData().getUserPrivilegeList().
                                                           contains(privilegeCode))) {
                                    DropDown customViewObject = new DropDown();
                                    customViewObject.setId(customObject.optString("code"));
                                    customViewObject.setName(customObject.optString("name"));
                                    customViewList.add(customViewObject);
                                }
                            }
                        }
                    }

                }
                // Always replaces the previous custom view list, even with an empty one.
                customerConstants.setCustomViews(customViewList);
                JSONArray quickLinks = configData.optJSONArray("quickLinks");
                customerConstants.setQuickLinks(quickLinks);
                // Default list of views are set here
                List<String> customerHomeViews = new ArrayList<>();
                // This home view list is fixed and does not depend on the config; both the
                // underscore and the space spellings of bounced customers are kept.
                customerHomeViews.add("SHOW_ALL");
                customerHomeViews.add("BY_TAG");
                customerHomeViews.add("BY_MARKET");
                customerHomeViews.add("BY_DIRECTORY");
                customerHomeViews.add("MY_VIEWS");
                customerHomeViews.add("SHARED_VIEWS");
                customerHomeViews.add("BY_CATEGORY");
                customerHomeViews.add("BY_TERRITORY");
                customerHomeViews.add("TO_FOLLOWUP");
                customerHomeViews.add("BOUNCED_CUSTOMERS");
                customerHomeViews.add("BOUNCED CUSTOMERS");
                customerConstants.setCustomerHomeViews(customerHomeViews);
				JSONArray categorieList = configData.optJSONArray("categories");
                List<DropDown> categoryList;
                List<DropDown> categoriesEnabled;
				// When "categories" is missing, the lists set by an earlier parse stay in
				// CustomerConstants; the same holds for each optional array block below.
				if (null != categorieList) {
                    categoriesEnabled = new ArrayList<>();
					categoryList = new ArrayList<>();
					int categoriesLength = categorieList.length();
					for (int i = 0; i < categoriesLength; i++) {
						JSONObject categoryData = categorieList.getJSONObject(i);
                        String isEnabled = categoryData.optString("isEnabled");
                        dropDown = new DropDown();
                        dropDown.setId(categoryData.optString("customerCategoryId"));
                        // Only the &lt; entity is unescaped in category names, while address type
                        // names below also unescape &gt;.
                        dropDown.setName(categoryData.optString("categoryName")
                                                     .replaceAll("&lt;",
                                                                                                                                  "<"));
                        // Both lists hold the same DropDown instances, so the enabled list is a
                        // filtered view of the full list, not a copy.
                        dropDown.setEnabled("Y".equals(isEnabled));
                        categoryList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                        	categoriesEnabled.add(dropDown);
                        }
					}
                    customerConstants.setCategoriesList(categoryList);
                    customerConstants.setCategoriesEnabled(categoriesEnabled);
				}
                // Territory type falls back to "SINGLE" when the key is missing.
                customerConstants.setTerritoryType(configData.optString("customerTerritoryType", "SINGLE"));
                JSONArray paymentsTermList = configData.optJSONArray("paymentTerms");
                List<DropDown> paymentTermEnabled;
                List<DropDown> paymentTermList;
                if (paymentsTermList != null) {
                    paymentTermList = new ArrayList<>();
                    paymentTermEnabled = new ArrayList<>();
                    JSONObject paymentsData;
                    String isEnabled, paymentId;
                    int paymentTermSize = paymentsTermList.length();
                    for (int i = 0; i < paymentTermSize; i++) {
                        paymentsData = paymentsTermList.getJSONObject(i);
                        isEnabled = paymentsData.optString("isEnabled");
                        dropDown = new DropDown();

                        paymentId = paymentsData.optString("paymentTermId");
                        dropDown.setId(paymentId);
                        // The visible name is the payment term code, not a separate display name.
                        dropDown.setName(paymentsData.optString("paymentTermCode"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        paymentTermList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            paymentTermEnabled.add(dropDown);
                        }
                    }
                    // Enabled and full lists are rebuilt together, so they always come from the
                    // same array.
                    customerConstants.setPaymentTermEnabled(paymentTermEnabled);
                    customerConstants.setPaymentTermList(paymentTermList);
                }
                JSONArray slaArray = configData.optJSONArray("slas");
                List<DropDown> slasEnabled;
                List<DropDown> slasList;
                if (slaArray != null) {
                    slasEnabled = new ArrayList<>();
                    slasList = new ArrayList<>();
                    JSONObject slaData;
                    String isEnabled, slaId;
                    int slaSize = slaArray.length();
                    for (int i = 0; i < slaSize; i++) {
                        slaData = slaArray.getJSONObject(i);
                        isEnabled = slaData.optString("isEnabled");
                        dropDown = new DropDown();
                        slaId = slaData.optString("slaId");
                        dropDown.setId(slaId);
                        // SLA entries use "slaId" as id and "name" as label, with the same enabled
                        // split as categories.
                        dropDown.setName(slaData.optString("name"));
                        dropDown.setEnabled("Y".equals(isEnabled));
                        slasList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            slasEnabled.add(dropDown);
                        }
                    }
                    customerConstants.setSlasEnabled(slasEnabled);
                    customerConstants.setSlasList(slasList);
                }
				JSONArray addressType = configData.optJSONArray("addressTypes");
                List<DropDown> addressTypeEnabled;
                List<DropDown> addresstypeList;
                if (null != addressType) {
                    addressTypeEnabled = new ArrayList<>();
					addresstypeList = new ArrayList<>();
					int addressTypeSize = addressType.length();
					for (int j = 0; j < addressTypeSize; j++) {
						JSONObject addressData = addressType.getJSONObject(j);
                        String isEnabled = addressData.optString("isEnabled");
                        String addressTypeText = addressData.optString("name");

							// Both &lt; and &gt; are unescaped here, so a name such as "A
							// &lt;B&gt;" becomes "A <B>".
							addressTypeText = addressTypeText.replaceAll("&lt;",
									"<");
							addressTypeText = addressTypeText.replaceAll("&gt;",
									">");

                        // Address types carry a name and type code only; no id or enabled flag is
                        // set on the DropDown.
                        dropDown = new DropDown();
                        dropDown.setName(addressTypeText);
                        dropDown.setTypeCode(addressData.optString("code"));
						addresstypeList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
							addressTypeEnabled.add(dropDown);
						}
					}
					// The enabled list goes to DefaultConstants as well, so both singletons share
					// one list object.
					defaultConstants.setAddressTypeList(addressTypeEnabled);
					customerConstants.setAddressTypeEnabled(addressTypeEnabled);
					customerConstants.setAddressTypeList(addresstypeList);
				}
				JSONObject userConfig = configData.optJSONObject("userConfig");
                // Shared views and personal views come from the nested userConfig object, each
                // built from "id" and "searchName"; a missing sub-array leaves the earlier list in
                // place.
                if (userConfig != null) {
                    JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
                    JSONObject sharedViewData;
                    DropDown sharedView;
                    int sharedViewSize;
                    if (sharedViews != null) {
                        List<DropDown> sharedViewList = new ArrayList<>();
                        sharedViewSize = sharedViews.length();
                        for (int i = 0; i < sharedViewSize; i++) {
                            sharedViewData = sharedViews.getJSONObject(i);
                            sharedView = new DropDown();
                            sharedView.setId(sharedViewData.optString("id"));
                            sharedView.setName(sharedViewData.optString("searchName"));
                            sharedViewList.add(sharedView);
                        }
                        customerConstants.setSharedViews(sharedViewList);
                    }
                    JSONArray myViews = userConfig.optJSONArray("myViews");
                    if (myViews != null) {
                        List<DropDown> myViewsList = new ArrayList<>();
                        // The size variable is reused for my views; each loop reads its own
                        // array's length before iterating.
                        sharedViewSize = myViews.length();
                        for (int i = 0; i < sharedViewSize; i++) {
                            sharedViewData = myViews.getJSONObject(i);
                            sharedView = new DropDown();
                            sharedView.setId(sharedViewData.optString("id"));
                            sharedView.setName(sharedViewData.optString("searchName"));
                            myViewsList.add(sharedView);
                        }
                        customerConstants.setMyViews(myViewsList);
                    }
                }
                List<String> collaborationOptions;
                Map<String, String> collaborationOptionsMap;
                JSONArray comAppSecureSettings = configData.optJSONArray("collaborationSettings");
                JSONObject collaborationObject;
                if (comAppSecureSettings != null) {
                    collaborationOptions = new ArrayList<>();
                    collaborationOptionsMap = new LinkedHashMap<>();
                    String privilegeCode, isEnabled;
                    for (int i = 0; i < comAppSecureSettings.length(); i++) {
                        collaborationObject = comAppSecureSettings.optJSONObject(i);
                        isEnabled = collaborationObject.optString("isEnabled");
                        privilegeCode = collaborationObject.optString("privilegeCode");
                        // An option is kept only when it is enabled and the user's non-null
                        // privilege list contains its code. The list keeps every matching name,
                        // while the LinkedHashMap is keyed by code in config order, so two entries
                        // with the same code leave one map entry holding the later name but two
                        // list items.
                        if ("Y".equals(isEnabled)) {
                            // checking privilege
                            if (defaultConstants.getUserData().getUserPrivilegeList() != null) {
                                if (defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode)) {
                                    collaborationOptions.add(collaborationObject.optString("name"));
                                    collaborationOptionsMap.put(collaborationObject.optString("code"),
                                                                       collaborationObject.optString("name"));
                                }
                            }
                        }
                    }
                    customerConstants.setCollaborationOptions(collaborationOptions);
                    customerConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    // The full array is stored unfiltered, alongside the privilege-filtered list
                    // and map.
                    customerConstants.setCollaborationArray(comAppSecureSettings);
                    AppCommonUtil commonUtil = new AppCommonUtil(context);
                    // The privilege bundle is computed from the whole collaboration array, not
                    // from the filtered options.
                    Bundle privilegeDataBundle = commonUtil.checkEmailAndCallPrivillege(comAppSecureSettings);
                    customerConstants.setPrivilegeInfo(privilegeDataBundle);

                }

                // setting teams list in constants
                List<DropDown> teamList;
                // Team entries are not filtered by enabled flag or privilege; every element
                // becomes a DropDown.
                JSONArray teams = configData.optJSONArray("teams");
                if (teams != null) {
                    teamList = new ArrayList<>();
                    int noOfTeams = teams.length();
                    for (int teamCount = 0; teamCount < noOfTeams; teamCount++) {
                        JSONObject teamData = teams.getJSONObject(teamCount);
                        dropDown = new DropDown();
                        dropDown.setId(teamData.optString("id"));
                        dropDown.setName(teamData.optString("name"));
                        teamList.add(dropDown);
                    }
                    customerConstants.setTeamList(teamList);
                }
                JSONArray tagsArray = configData.optJSONArray("labels");
                if (tagsArray != null) {
                    // Tag and email template lists are built by AppUtil helpers and are set only
                    // when their arrays are present.
                    customerConstants.setCustomerTagsList(AppUtil.getTagList(tagsArray));
                }
                JSONArray templatesArray = configData.optJSONArray("emailTemplates");
                if (templatesArray != null) {
                    customerConstants.setEmailTemplates(AppUtil.getEmailTemplateList(templatesArray));
                }
			} catch (JSONException e) {
				// Only the message is logged and the exception is swallowed, so
				// getCustomerConfigData still caches and returns the string that failed to parse.
				logger.log("CustomerConfigData", "setCustomerConfigDataValues",
						e.getMessage());
			}
		}
	}
}
