/*
 * Loads the work order JSON configuration once per instance and applies it to shared work order
 * settings. getWorkOrderConfigData reads the firm's stored copy through ConfigDBHandler. Only when
 * none exists does it fetch from VelvizaGlobalConfigData, provided work orders are an implemented
 * app, and it then stores the fetched text. The text is cached and parsed by
 * setWorkOrderConfigDataValues, which first hands it to the common config and then fills the
 * WorkOrderConstants singleton with views, statuses, teams, address types, collaboration options,
 * templates, codes, taxes and currencies. Every tax object, enabled or not, is also indexed by id
 * in the static taxesIdToTaxesRateObject map.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderConfigData {
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    private WorkOrderConstants workOrderConstants;
    private String workOrderConfigData;
    private String workOrderWebLayout;
    private Context workOrderContext;
    /**
     * Maps a tax id to its raw JSON object and is filled from both single-rate and multi-rate
     * taxes; being static, one map is shared by every instance and reachable without one.
     */
    public static Map<String, JSONObject> taxesIdToTaxesRateObject;

    /**
     * Each construction replaces the shared map with an empty one. This drops tax entries put
     * there by any earlier instance until config is parsed again.
     */
    public WorkOrderConfigData() {
        taxesIdToTaxesRateObject = new HashMap<>();
    }


    public String getWorkOrderConfigData(Context context) {
        workOrderContext = context;
        // workOrderConfigData works as the load-once flag: a non-null value skips all database and
        // fetch work, while a null result from every source leaves it null so the next call starts
        // over.
        if(workOrderConfigData == null) {
            String configDataString = null;
            ConfigDBHandler configDbHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // With no firm id the stored copy is skipped and nothing is saved; a non-numeric firm
            // id makes Long.parseLong throw NumberFormatException.
            if (firmId != null) {
                configDataString = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_WORKODERS, Long.parseLong(firmId),"config_data");
            }

            if (configDataString == null) {
                int i = 0;
                // When work orders are not an implemented app no fetch is made, but each pass still
                // counts, so the loop ends after three passes with null.
                while (configDataString == null || "Settings Updated".equals(configDataString)){
                    if(i <3) {
                        if(AppConstants.implementedApps.contains(AppConstants.APP_NAME_WORK_ORDER)) {
                            configDataString = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllWorkOrderConfig(context, null, true);
                        }
                        i++;
                    }else {
                        break;
                    }
                }
                // A "Settings Updated" marker still present after the third pass is treated like
                // no data, so it is neither cached, saved nor parsed.
                if ("Settings Updated".equals(configDataString)) {
                    configDataString = null;
                }
                // Only non-blank text with a firm id is saved: updateConfigData runs first, and
                // setConfigData is called only when the update reports zero rows changed.
                if ((configDataString != null) && (!"".equals(configDataString.trim())) && firmId != null) {

                    ContentValues values = new ContentValues();
                    values.put("config_data", configDataString);
                    int count = configDbHandler.updateConfigData(AppConstants.OBJECT_WORKODERS,Long.parseLong(firmId), values);

                    if (count == 0) {
                        configDbHandler.setConfigData(AppConstants.OBJECT_WORKODERS,Long.parseLong(firmId), configDataString);
                    }
                }
            }
            // Caching and parsing run even for null; setWorkOrderConfigDataValues ignores null, so
            // nothing is applied.
            setWorkOrderConfigData(configDataString);
            setWorkOrderConfigDataValues(configDataString, workOrderContext);

        }
        return workOrderConfigData;
    }

    public void setWorkOrderConfigData(String workOrderConfigData) {
        this.workOrderConfigData = workOrderConfigData;
    }

    public String getWorkOrderWebLayout(Context context){
        workOrderContext = context;
        // If the config lacks "webLayout" but its text is already cached, getWorkOrderConfigData
        // returns at once and this keeps returning null.
        if(workOrderWebLayout == null){
            getWorkOrderConfigData(context);
        }
        return workOrderWebLayout;
    }

    private void setWorkOrderWebLayout(String workOrderWebLayout){
        this.workOrderWebLayout = workOrderWebLayout;
    }

    /**
     * Does nothing for null input. Each section writes to WorkOrderConstants as soon as it is
     * parsed, and address types also go to DefaultConstants. An exception caught at the end
     * therefore leaves earlier sections applied and later ones at their previous values.
     */
    public void setWorkOrderConfigDataValues(String jsonString, Context context) {
        if (jsonString != null) {
            workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            // This call sits before the try block, so anything it throws is not handled by the
            // catch below and leaves this method.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(jsonString,context);
            try {

                JSONObject jsonObject = new JSONObject(jsonString);


                String webLayout = jsonObject.optString("webLayout");
                if(!"".equals(webLayout)){
                    setWorkOrderWebLayout(webLayout);
                }

                JSONArray quickLinks = jsonObject.optJSONArray("quickLinks");
                // optJSONArray yields null when the key is missing or not an array, and that null
                // is stored as is, replacing earlier quick links; view settings behave the same
                // way.
                workOrderConstants.setQuickLinks(quickLinks);


                JSONArray viewSettings = jsonObject.optJSONArray("viewSettings");
                workOrderConstants.setViewSettingsArray(viewSettings);

                // The home view codes are fixed here in this order and do not come from the
                // config.
                List<String> workOrderHomeViews = new ArrayList<>();
                workOrderHomeViews.add("SHOW_ALL");
                workOrderHomeViews.add("BY_QUEUE");
                workOrderHomeViews.add("BY_STATUS");
                workOrderHomeViews.add("DISPATCH_CALENDAR");
                workOrderHomeViews.add("BY_TAG");
                workOrderHomeViews.add("MY_VIEWS");
                workOrderHomeViews.add("SHARED_VIEWS");
                workOrderConstants.setWorkOrderHomeViews(workOrderHomeViews);

                String defaultHomePage = jsonObject.optString("defaultHomePage");
                // A missing default home page is stored as "", since optString returns "" for
                // absent keys.
                workOrderConstants.setDefaultHomePage(defaultHomePage.trim());



                String defaultMenuId = jsonObject.optString("defaultMenuId");
                workOrderConstants.setDefaultMenuId(defaultMenuId);

                JSONObject numbergenerator = jsonObject.optJSONObject("numberGenerator");
                // Auto-generation is updated only when a "numberGenerator" object exists;
                // otherwise the previous value is kept.
                if(numbergenerator != null){
                    String autoGenerate = numbergenerator.optString("isAutoGenerate");
                    workOrderConstants.setAutoGenerate(autoGenerate);
                }
                JSONArray statusList = jsonObject.optJSONArray("statusList");
                if(statusList != null) {
                    int length = statusList.length();
                    List<DropDown> workOrderStatusListEnabled = new ArrayList<>();

                    // Statuses with id "-1" are skipped outright. A missing "isEnabled" defaults
                    // to "Y" here, unlike the other isEnabled checks in this method, so such a
                    // status counts as enabled. Only the enabled list is stored; disabled entries
                    // are built and then dropped.
                    for (int i = 0; i < length; i++) {

                        JSONObject object = statusList.optJSONObject(i);

                        if (!"-1".equals(object.optString("statusId"))) {
                            DropDown dropDown = new DropDown();
                            String isEnabled = object.optString("isEnabled", "Y");
                            dropDown.setId(object.optString("statusId"));
                            dropDown.setName(object.optString("statusName"));
                            dropDown.setTypeCode(object.optString("code"));
                            if("Y".equals(isEnabled)) {
                                dropDown.setEnabled(true);
                                workOrderStatusListEnabled.add(dropDown);
                            }
                            else
                                dropDown.setEnabled(false);

                        }
                    }
                    workOrderConstants.setWorKOrderStatusesListEnabled(workOrderStatusListEnabled);
                }
                JSONArray teams = jsonObject.optJSONArray("teams");
                if(teams != null){
                    List<DropDown> teamList = new ArrayList<DropDown>();
                    // Teams have no enabled flag, so every entry is kept in config order with only
                    // its id and name.
                    for(int i = 0;i<teams.length();i++){

                        JSONObject team = teams.getJSONObject(i);
                        DropDown dropDown = new DropDown();
                        dropDown.setId(team.optString("id"));
                        dropDown.setName(team.optString("name"));
                        teamList.add(dropDown);

                    }
                    workOrderConstants.setTeamList(teamList);
                }


                JSONObject userConfig = jsonObject.optJSONObject("userConfig");
                // Shared views and personal views both come from "userConfig" and map id and
                // "searchName" into DropDowns; a missing array leaves the earlier list in
                // WorkOrderConstants unchanged.
                if(userConfig != null){

                    JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
                    if(sharedViews != null){

                        List<DropDown> sharedViewList = new ArrayList<DropDown>();
                        for(int i = 0;i<sharedViews.length();i++){

                            JSONObject view = sharedViews.getJSONObject(i);
                            DropDown dropDown = new DropDown();
                            dropDown.setId(view.optString("id"));
                            dropDown.setName(view.optString("searchName"));
                            sharedViewList.add(dropDown);
                        }
                        workOrderConstants.setSharedViews(sharedViewList);
                    }
                    JSONArray myViews = userConfig.optJSONArray("myViews");
                    if(myViews != null){

                        List<DropDown> myViewsList = new ArrayList<DropDown>();
                        for(int i = 0;i<myViews.length();i++){

                            JSONObject view = myViews.getJSONObject(i);
                            DropDown dropDown = new DropDown();
                            dropDown.setId(view.optString("id"));
                            dropDown.setName(view.optString("searchName"));
                            myViewsList.add(dropDown);
                        }
                        workOrderConstants.setMyViews(myViewsList);
                    }

                }


                JSONArray addressType = jsonObject.optJSONArray("addressTypes");
                if(addressType != null){

                    List<DropDown> addressTypeEnabled = new ArrayList<>();
                    List<DropDown> addressTypelist = new ArrayList<>();

                    // The full address type list goes to both DefaultConstants and
                    // WorkOrderConstants, while the enabled subset goes only to
                    // WorkOrderConstants; entries carry a name and code but no id.
                    for(int i = 0;i<addressType.length();i++){

                        JSONObject address = addressType.getJSONObject(i);
                        String isAddressEnabled = address.optString("isEnabled");
                        String addressName = address.optString("name");
                        // Only the two entities &lt; and &gt; are decoded, so a name like "Home
                        // &lt;Main&gt;" becomes "Home <Main>"; other entities stay as written.
                        addressName = addressName.replaceAll("&lt;","<").replaceAll("&gt;",">");
                        DropDown addressTyp = new DropDown();
                        addressTyp.setName(addressName);
                        addressTyp.setTypeCode(address.optString("code"));
                        addressTypelist.add(addressTyp);

                        if("Y".equals(isAddressEnabled)){

                            addressTypeEnabled.add(addressTyp);
                        }

                    }
                    defaultConstants.setAddressTypeList(addressTypelist);
                    workOrderConstants.setAddressTypeEnabled(addressTypeEnabled);
                    workOrderConstants.setAddressTypeList(addressTypelist);
                }

                //Collaboration settings
                JSONArray collaborationSettings = jsonObject.optJSONArray("collaborationSettings");
                if(collaborationSettings != null){
                    List<String> list = new ArrayList<>();
                    Map<String, String> collaborationOptionsMap = new LinkedHashMap<>();
                    // An option is kept when it is enabled ("Y") and the user is either a super
                    // user (flag equal to "true") or holds its privilege code. For example, an
                    // enabled option with code P1 is kept for a non-super user whose privilege
                    // list contains P1, and dropped if that list is null. The LinkedHashMap keeps
                    // config order from code to name; a repeated code keeps its first position but
                    // takes the last name.
                    for(int i=0;i<collaborationSettings.length();i++){

                        JSONObject collaboationObject = collaborationSettings.optJSONObject(i);
                        String isEnabled = collaboationObject.optString("isEnabled");
                        String privilegeCode = collaboationObject.optString("privilegeCode");
                        if("Y".equals(isEnabled) && ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))){
                            list.add(collaboationObject.optString("name"));
                            collaborationOptionsMap.put(collaboationObject.optString("code"), collaboationObject.optString("name"));
                        }
                    }
                    //collaboartion options
                    workOrderConstants.setCollaborationOptions(list);
                    workOrderConstants.setCollaborationOptionsMap(collaborationOptionsMap);
                    // The unfiltered array is stored too and passed to
                    // checkEmailAndCallPrivillege, whose Bundle result is kept as privilege info.
                    workOrderConstants.setCollaborationArray(collaborationSettings);
                    AppCommonUtil appCommonUtil = new AppCommonUtil(context);

                    Bundle privilegeInfo = appCommonUtil.checkEmailAndCallPrivillege(collaborationSettings);
                    workOrderConstants.setPrivilegeInfo(privilegeInfo);
                }

                String taxationLevel = jsonObject.optString("taxationLevel");
                String taxationType = jsonObject.optString("taxationType");
                workOrderConstants.setTaxationLevel(taxationLevel);
                workOrderConstants.setTaxationType(taxationType);
                String pdfDefaultTemplateId = jsonObject.optString("pdfDefaultTemplateId");
                workOrderConstants.setDefaultPdfTemplate(pdfDefaultTemplateId);
                // Approval counts as enabled when the key is absent, because the default given
                // here is "Y".
                String isApproverEnabled = jsonObject.optString("isApproverEnabled","Y");
                workOrderConstants.setApproverEnabled(isApproverEnabled);
                String approverType = jsonObject.optString("approverType");
                workOrderConstants.setApproverType(approverType);
                // PDF templates use a boolean "enabled" field rather than "Y", and optBoolean
                // gives false when it is missing. A template without "version" gets typeCode "v6",
                // and the list is stored only when the array exists.
                JSONArray pdfTemplatesArray = jsonObject.optJSONArray("pdfTemplates");
                List<DropDown> pdfTempaltesList = new ArrayList<>();
                if(pdfTemplatesArray != null) {
                    for (int i = 0; i < pdfTemplatesArray.length(); i++) {
                        JSONObject templateObject = pdfTemplatesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        if(templateObject.optBoolean("enabled")) {
                            dropDown.setId(templateObject.optString("id"));
                            dropDown.setName(templateObject.optString("name"));
                            dropDown.setTypeCode(templateObject.optString("version","v6"));
                            dropDown.setEnabled(true);
                            pdfTempaltesList.add(dropDown);
                        }
                    }
                    workOrderConstants.setPdfTemplatesList(pdfTempaltesList);
                }
                JSONArray emailTemplatesArray = jsonObject.optJSONArray("emailTemplates");
                if(emailTemplatesArray != null){
                    workOrderConstants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplatesArray));
                }
                JSONArray labelsArray = jsonObject.optJSONArray("labels");
                if(labelsArray != null){
                    workOrderConstants.setLabelsList(AppUtil.getTagList(labelsArray));
                }

                // Problem codes, severities, urgencies and resolution codes below follow one
                // pattern: only entries whose "isEnabled" is exactly "Y" are kept, each with its
                // own id and name keys, and each list is stored only when its array exists.
                JSONArray problemCodesArray = jsonObject.optJSONArray("problemCodes");
                List<DropDown> problemCodesList = new ArrayList<>();
                if(problemCodesArray != null) {
                    for (int i = 0; i < problemCodesArray.length(); i++) {
                        JSONObject problemCodesObject = problemCodesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = problemCodesObject.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            dropDown.setId(problemCodesObject.optString("problemCodeId"));
                            dropDown.setName(problemCodesObject.optString("problemCodeName"));
                            dropDown.setEnabled(true);
                            problemCodesList.add(dropDown);
                        }
                    }
                    workOrderConstants.setProblemCodesList(problemCodesList);
                }
                JSONArray severitiesArray = jsonObject.optJSONArray("severities");
                List<DropDown> severitiesList = new ArrayList<>();
                if(severitiesArray != null){
                    for(int i=0 ;i<severitiesArray.length();i++){
                        JSONObject severitiesObject = severitiesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = severitiesObject.optString("isEnabled");
                        if("Y".equals(isEnabled)){
                            dropDown.setId(severitiesObject.optString("severityId"));
                            dropDown.setName(severitiesObject.optString("severityName"));
                            dropDown.setEnabled(true);
                            severitiesList.add(dropDown);
                        }
                    }
                    workOrderConstants.setSeveritiesList(severitiesList);
                }
                JSONArray urgenciesArray = jsonObject.optJSONArray("urgencies");
                List<DropDown> urgenciesList = new ArrayList<>();
                if(urgenciesArray != null) {
                    for (int i = 0; i < urgenciesArray.length(); i++) {
                        JSONObject urgenciesObject = urgenciesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = urgenciesObject.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            dropDown.setId(urgenciesObject.optString("urgencyId"));
                            dropDown.setName(urgenciesObject.optString("urgencyName"));
                            dropDown.setEnabled(true);
                            urgenciesList.add(dropDown);
                        }
                    }
                    workOrderConstants.setUrgenciesList(urgenciesList);
                }
                JSONArray resolutionCodesArray = jsonObject.optJSONArray("resolutionCodes");
                List<DropDown> resolutionCodesList = new ArrayList<>();
                if(resolutionCodesArray != null) {
                    for (int i = 0; i < resolutionCodesArray.length(); i++) {
                        JSONObject resolutionCodeObject = resolutionCodesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = resolutionCodeObject.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            dropDown.setId(resolutionCodeObject.optString("resolutionCodeId"));
                            dropDown.setName(resolutionCodeObject.optString("resolutionCodeName"));
                            dropDown.setEnabled(true);
                            resolutionCodesList.add(dropDown);
                        }
                    }
                    workOrderConstants.setResolutionCodesList(resolutionCodesList);
                }
                // Every single-rate tax, enabled or not, is indexed by id in the shared map, so a
                // lookup can still find a disabled tax, and a repeated id keeps the last object.
                // For listed taxes the DropDown carries taxCode as name, taxRateType as typeCode,
                // taxRateValue as type and isMultiTax as subject.
                JSONArray singleRateTaxesArray = jsonObject.optJSONArray("singleRateTaxes");
                List<DropDown> singleRateTaxesList = new ArrayList<>();
                if(singleRateTaxesArray != null) {
                    for (int i = 0; i < singleRateTaxesArray.length(); i++) {
                        JSONObject taxesObject = singleRateTaxesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = taxesObject.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            dropDown.setId(taxesObject.optString("id"));
                            dropDown.setName(taxesObject.optString("taxCode"));
                            dropDown.setTypeCode(taxesObject.optString("taxRateType"));
                            dropDown.setType(taxesObject.optString("taxRateValue"));
                            dropDown.setSubject(taxesObject.optString("isMultiTax"));
                            singleRateTaxesList.add(dropDown);
                        }
                        taxesIdToTaxesRateObject.put(taxesObject.optString("id"),taxesObject);
                    }
                    workOrderConstants.setSingleRateTaxesList(singleRateTaxesList);
                }
                // The dispatch calendar always offers these two fixed modes, by employee and by
                // team, whatever the config holds.
                List<DropDown> myDispatchList = new ArrayList<>();
                DropDown myDispatch = new DropDown();
                myDispatch.setName("By Employee");
                myDispatch.setTypeCode("by-employee");
                myDispatchList.add(myDispatch);
                DropDown myDispatch3 = new DropDown();
                myDispatch3.setName("By Team");
                myDispatch3.setTypeCode("by-team");
                myDispatchList.add(myDispatch3);
                workOrderConstants.setDispatchCalendarList(myDispatchList);

                JSONArray multiRateTaxesArray = jsonObject.optJSONArray("multiRateTaxes");
                List<DropDown> multiRateTaxesList = new ArrayList<>();
                if(multiRateTaxesArray != null){
                    for(int i = 0;i<multiRateTaxesArray.length();i++){
                        JSONObject mulitRateTaxesObject = multiRateTaxesArray.optJSONObject(i);
                        DropDown dropDown = new DropDown();
                        String isEnabled = mulitRateTaxesObject.optString("isEnabled");
                        if("Y".equals(isEnabled)){
                            dropDown.setId(mulitRateTaxesObject.optString("id"));
                            dropDown.setName(mulitRateTaxesObject.optString("taxCode"));
                            dropDown.setTypeCode(mulitRateTaxesObject.optString("taxCalculationType"));
                            // The "componentTaxes" array is attached as is, or null when the key
                            // is absent.
                            dropDown.setObjectArray(mulitRateTaxesObject.optJSONArray("componentTaxes"));
                            dropDown.setSubject(mulitRateTaxesObject.optString("isMultiTax"));
                            multiRateTaxesList.add(dropDown);
                        }
                        // Multi-rate taxes are put after single-rate ones, so if both use the same
                        // id the multi-rate object replaces the single-rate one in the map.
                        taxesIdToTaxesRateObject.put(mulitRateTaxesObject.optString("id"),mulitRateTaxesObject);
                    }
                    workOrderConstants.setMultiRateTaxesList(multiRateTaxesList);
                }

                workOrderConstants.setIsMultiCurrency(jsonObject.optString("isMultiCurrency"));

                JSONArray currenciesArray = jsonObject.optJSONArray("currencies");
                List<DropDown> currencyList = new ArrayList<>();

                // The currency list depends on isMultiCurrency, compared ignoring case. "Y" lists
                // each code from "currencies" as both id and name, "N" gives one entry with the
                // user's own currency code, and any other value, including a missing key, stores
                // an empty list. For example, "y" with ["USD","EUR"] yields two entries.
                if("Y".equalsIgnoreCase(jsonObject.optString("isMultiCurrency"))){
                    if(currenciesArray != null){
                        for(int i = 0; i<currenciesArray.length(); i++){
                            DropDown dropDown = new DropDown();
                            String currencyCode = currenciesArray.optString(i);
                            dropDown.setId(currencyCode);
                            dropDown.setName(currencyCode);
                            currencyList.add(dropDown);
                        }
                    }
                }else if("N".equalsIgnoreCase(jsonObject.optString("isMultiCurrency"))){
                   String baseCurrency = defaultConstants.getUserData().getCurrencyCode();
                    DropDown dropDown = new DropDown();
                    dropDown.setId(baseCurrency);
                    dropDown.setName(baseCurrency);
                    currencyList.add(dropDown);
                }
                workOrderConstants.setCurrencyList(currencyList);

            } catch (Exception e) {
                Log.d("WorkOrderConfigData", "setWorkOrderConfigDataValues" + e.getMessage());
            }
        }
    }



}
