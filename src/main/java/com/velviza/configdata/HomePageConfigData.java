/*
 * Loads the activities configuration and activity tags, converts them into dropdown lists,
 * employee maps and settings, and stores them in the shared DefaultConstants singleton.
 * getActivityConfigData first reads the firm's stored config_data from ConfigDBHandler. If nothing
 * is stored, it fetches from the global config and saves the result. It then passes the JSON to
 * setActivityConfigDataValues, which parses it and, when called from config loading, goes on to
 * load the tags through getActitvityTagsData. Tags come from the label_data column, from the
 * global config, or later through onHttpResponse, and all three routes end in
 * setActivityTagDataValues.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;

import com.velviza.apphelper.Employee;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.dbhelper.ConfigDBHandler;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageConfigData implements OnHttpResponse {

    /**
     * Cached raw JSON strings; a null value means not loaded yet, and the getters fetch again in
     * that case.
     */
    String activityConfigData;
    String activityTagsData;
    /**
     * Starts at 0 and is only read or written through its getter and setter; no other code here
     * uses it.
     */
    Long activityConfigRev;
    /**
     * Saved by the getters so setActivityConfigDataValues can later fetch tags with the same
     * context.
     */
    Context homePageContext;

    /**
     * Created only inside getActivityConfigData, so getActitvityTagsData needs that method to have
     * run first.
     */
    ConfigDBHandler configDbHandler;
    String firmId;
    DefaultConstants defaultConstants;
    MessageLogger logger;

    public HomePageConfigData () {
        activityConfigRev = 0l;
        configDbHandler = null;
        firmId = null;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
    }

    /**
     * Returns the cached JSON if it is already set. Otherwise it tries the local database, then
     * the global config, and parses whatever it gets, which also loads the tags. The result can
     * still be null if no firm id is set and every fetch fails.
     */
    public String getActivityConfigData (Context homePage) {

        homePageContext = homePage;
        if (activityConfigData == null) {
            configDbHandler = new ConfigDBHandler();
            firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                activityConfigData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId),"config_data");
            }
            // A database miss, or no firm id, both lead to the server fetch below.
            if (activityConfigData == null) {
                int i = 0;

                // Retry the server fetch up to three times
                while (activityConfigData == null || "Settings Updated".equals(activityConfigData)) {
                    // The check runs before the call, so the fetch runs for i = 0, 1 and 2 and
                    // stops at i = 3, giving at most three calls.
                    if(i > 2) {
                        break;
                    }
                    activityConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivityConfigData(homePage,null,true);
                    i ++;
                }
                // "Settings Updated" is a status reply, not config JSON, so it is dropped here
                // rather than parsed or saved.
                if ("Settings Updated".equals(activityConfigData)) {
                    activityConfigData = null;
                }
                // Blank results are not saved, and nothing is saved without a firm id because the
                // row is keyed by it.
                if (activityConfigData != null && ! "".equals(activityConfigData.trim()) && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("config_data",activityConfigData);
                    int count = configDbHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId),values);
                    // Zero updated rows means the firm has no config row yet, so a new row is
                    // inserted. This makes the save work as an upsert.
                    if(count == 0) {
                        configDbHandler.setConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId), activityConfigData);
                    }
                }
            }
            // Passing true makes the parse step also trigger the tag load.
            setActivityConfigData(activityConfigData, true);
        }
        return activityConfigData;
    }

    /**
     * Works like getActivityConfigData but reads the label_data column. It passes this object as
     * the HTTP callback, so tags can also arrive later through onHttpResponse.
     */
    public String getActitvityTagsData(Context homePage){
        this.homePageContext= homePage;
        if(activityTagsData==null) {
            firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                activityTagsData = configDbHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId),"label_data");
            }
            if (activityTagsData == null) {
                int i = 0;
                while (activityTagsData == null || "Settings Updated".equals(activityTagsData)) {

                    if(i>2){
                        break;
                    }
                    activityTagsData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getActivitiesTagsList(homePage,true, this);
                    i++;
                }
                if ("Settings Updated".equals(activityTagsData)) {
                    activityTagsData = null;
                }
                // Only an update is run here, so no new row is created when the firm has none.
                if (activityTagsData != null && ! "".equals(activityTagsData.trim()) && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("label_data",activityTagsData);
                    configDbHandler.updateConfigData(AppConstants.OBJECT_ACTIVITIES, Long.parseLong(firmId),values);
                }
            }
            setActivityTagsData(activityTagsData);
        }

        return activityTagsData;
    }


    /**
     * Parses first and caches second. During parsing the field still holds its previous value, and
     * a JSONException does not stop the new string from being cached.
     */
    public void setActivityConfigData(String activityConfigData, boolean isFromConfig) {
        setActivityConfigDataValues(activityConfigData, isFromConfig);
        this.activityConfigData = activityConfigData;
    }

    /**
     * The string is cached even if it fails to parse; parse errors are only logged.
     */
    public void setActivityTagsData(String activityTagsData){
        setActivityTagDataValues(activityTagsData);
        this.activityTagsData = activityTagsData;

    }

    public Long getActivityConfigRev() {
        return activityConfigRev;
    }

    public void setActivityConfigRev(Long activityConfigRev) {
        this.activityConfigRev = activityConfigRev;
    }

    /**
     * Each top-level array is optional. A missing key leaves the matching DefaultConstants list
     * unchanged, and a present but empty array replaces it with an empty list. A JSONException
     * skips every section after the point of failure, while sections already stored stay in place.
     * Missing item fields become empty strings.
     */
    public void setActivityConfigDataValues(String configDataStr, boolean isFromConfig) {
        if (configDataStr != null) {
            try {
                JSONObject configData = new JSONObject(configDataStr);
                JSONArray priorites;
                if(configData.has("priorities")){
                    priorites = configData.getJSONArray("priorities");
                }else {
                    priorites = null;
                }

                // Every priority is kept, whatever its flags.
                if(priorites != null){
                    JSONObject priority;
                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for(int prioritesIndex = 0; prioritesIndex < priorites.length(); prioritesIndex ++){
                        priority = priorites.getJSONObject(prioritesIndex);
                        DropDown priorityObj = new DropDown();
                        priorityObj.setId(priority.has("lookupId")?priority.getString("lookupId"):"");
                        priorityObj.setTypeCode(priority.has("lookupCode")?priority.getString("lookupCode"):"");
                        priorityObj.setName(priority.has("meaning")?priority.getString("meaning"):"");
                        dropDown.add(priorityObj);
                    }
                    defaultConstants.setPrioritiesEnabled(dropDown);
                }

                JSONArray statuses;
                if(configData.has("statuses")){
                    statuses = configData.getJSONArray("statuses");
                }else {
                    statuses = null;
                }

                if(statuses != null){
                    JSONObject statusObject;

                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for(int statusesIndex = 0; statusesIndex < statuses.length(); statusesIndex ++){
                        statusObject = statuses.getJSONObject(statusesIndex);
                        DropDown statusObj = new DropDown();
                        statusObj.setId(statusObject.has("lookupId")?statusObject.getString("lookupId"):"");
                        statusObj.setTypeCode(statusObject.has("lookupCode")?statusObject.getString("lookupCode"):"");
                        statusObj.setName(statusObject.has("meaning")?statusObject.getString("meaning"):"");
                        String isDisabled = statusObject.has("disabled")?statusObject.getString("disabled"):"";
                        // Only statuses whose disabled flag is "Y" (in any case) are left out. A
                        // missing flag reads as "" and the status is kept.
                        if(!"Y".equalsIgnoreCase(isDisabled)) {
                            dropDown.add(statusObj);
                        }
                    }
                    defaultConstants.setStatusEnabled(dropDown);
                }

                JSONArray categories;
                if(configData.has("categories")){
                    categories = configData.getJSONArray("categories");
                }else {
                    categories = null;
                }

                if(categories != null){
                    JSONObject categoriesJson;
                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for(int categoriesIndex = 0; categoriesIndex < categories.length(); categoriesIndex ++){
                        categoriesJson = categories.getJSONObject(categoriesIndex);
                        DropDown categoriesObj = new DropDown();
                        categoriesObj.setId(categoriesJson.has("activityCategoryId")?categoriesJson.getString("activityCategoryId"):"");
                        categoriesObj.setName(categoriesJson.has("categoryName")?categoriesJson.getString("categoryName"):"");
                        String isEnabled = categoriesJson.has("enabled")?categoriesJson.getString("enabled"):"";
                        // Unlike statuses, categories must opt in: a missing enabled flag reads as
                        // "" and the category is left out.
                        if("Y".equalsIgnoreCase(isEnabled)) {
                            dropDown.add(categoriesObj);
                        }
                    }
                    defaultConstants.setCategoriesEnabled(dropDown);
                }

                JSONArray allCategories;
                if(configData.has("allCategories")){
                    allCategories = configData.getJSONArray("allCategories");
                }else {
                    allCategories = null;
                }
                if(allCategories != null){
                    JSONObject categoriesJson;
                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for(int categoriesIndex = 0; categoriesIndex < allCategories.length(); categoriesIndex ++){
                        categoriesJson = allCategories.getJSONObject(categoriesIndex);
                        DropDown categoriesObj = new DropDown();
                        categoriesObj.setId(categoriesJson.has("activityCategoryId")?categoriesJson.getString("activityCategoryId"):"");
                        categoriesObj.setName(categoriesJson.has("categoryName")?categoriesJson.getString("categoryName"):"");
                        // In the full category list every entry is kept, and a missing enabled
                        // flag counts as enabled. For example, {"enabled":"n"} gives false and no
                        // flag gives true.
                        String isEnabled = categoriesJson.has("enabled")?categoriesJson.getString("enabled"):"Y";
                        categoriesObj.setEnabled("Y".equalsIgnoreCase(isEnabled));
                        dropDown.add(categoriesObj);
                    }
                    defaultConstants.setCategoryList(dropDown);
                }

                JSONArray allStatuses;
                if (configData.has("allStatuses")) {
                    allStatuses = configData.getJSONArray("allStatuses");
                } else {
                    allStatuses = null;
                }

                if (allStatuses != null) {
                    JSONObject statusJson;
                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for (int statusIndex = 0; statusIndex < allStatuses.length(); statusIndex++) {
                        statusJson = allStatuses.getJSONObject(statusIndex);
                        DropDown statusObj = new DropDown();
                        statusObj.setId(statusJson.has("lookupId") ? statusJson.getString("lookupId") : "");
                        statusObj.setTypeCode(statusJson.has("lookupCode") ? statusJson.getString("lookupCode") : "");
                        statusObj.setName(statusJson.has("meaning") ? statusJson.getString("meaning") : "");
                        // The entry is enabled only when disabled is "N" in any case or missing.
                        // Any other value, such as "Y", marks it disabled but keeps it in the
                        // list.
                        String isDisabled = statusJson.has("disabled") ? statusJson.getString("disabled") : "N";
                        statusObj.setEnabled("N".equalsIgnoreCase(isDisabled));
                        dropDown.add(statusObj);
                    }
                    defaultConstants.setStatusList(dropDown);
                }

                JSONArray allPriorities;
                if (configData.has("allPriorities")) {
                    allPriorities = configData.getJSONArray("allPriorities");
                } else {
                    allPriorities = null;
                }

                if (allPriorities != null) {
                    JSONObject priorityJson;
                    List<DropDown> dropDown = new ArrayList<DropDown>();
                    for (int priorityIndex = 0; priorityIndex < allPriorities.length(); priorityIndex++) {
                        priorityJson = allPriorities.getJSONObject(priorityIndex);
                        DropDown priorityObj = new DropDown();
                        priorityObj.setId(priorityJson.has("lookupId") ? priorityJson.getString("lookupId") : "");
                        priorityObj.setTypeCode(priorityJson.has("lookupCode") ? priorityJson.getString("lookupCode") : "");
                        priorityObj.setName(priorityJson.has("meaning") ? priorityJson.getString("meaning") : "");
                        // Uses the same rule as allStatuses: the disabled flag decides, so "N" or
                        // no flag means enabled.
                        String isEnabled = priorityJson.has("disabled") ? priorityJson.getString("disabled") : "N";
                        priorityObj.setEnabled("N".equalsIgnoreCase(isEnabled));
                        dropDown.add(priorityObj);
                    }
                    defaultConstants.setPriorityList(dropDown);
                }

                Gson gson = new Gson();
                JSONArray allEmployees;
                if(configData.has("allEmployees")){
                    allEmployees = configData.getJSONArray("allEmployees");
                }else {
                    allEmployees = null;
                }

                if(allEmployees != null){

                    JSONObject employee;
                    // The map is keyed by the raw employeeId string. If an id repeats, the later
                    // entry overwrites the earlier one.
                    Map<String, Employee> employeesMap = new HashMap<String, Employee>();

                    for(int empIndex = 0; empIndex < allEmployees.length(); empIndex ++) {
                        employee = allEmployees.getJSONObject(empIndex);
                        // Gson maps the whole JSON object onto Employee. The id is read separately
                        // because it is used as the map key.
                        Employee empObject = gson.fromJson(employee.toString(), Employee.class);
                        String employeeId = employee.has("employeeId") ? employee.getString("employeeId") : "";
                        // Employees with a blank or missing id are parsed but left out of the map.
                        if (! "".equals(employeeId.trim())) {
                            employeesMap.put(employeeId, empObject);
                        }
                    }
                    defaultConstants.setEmployeesMap(employeesMap);
                }

                String workShiftData = null;
                if(configData.has("workshift")){
                    // The workshift value is read as a string and then parsed by Gson, so a
                    // missing key leaves the default workshift unchanged.
                    workShiftData = configData.getString("workshift");

                }
                if(workShiftData != null){
                    EmployeeWorkShift defaultWorkShift = gson.fromJson(workShiftData, EmployeeWorkShift.class);
                    defaultConstants.setDefaultWorkshift(defaultWorkShift);
                }
                // Unlike the sections above, this setter always runs, so a missing key stores
                // null.
                String isAutoCopyEmailAddress = configData.optString("isAutoCopyEmailAddress", null);
                defaultConstants.setIsAutoCopyEmailAddress(isAutoCopyEmailAddress);

            } catch (JSONException e) {
                logger.log("HomePageConfigData", "setActivityConfigDataValues", e.getMessage());
            }
            // This sits outside the try block, so tags are still requested when the config JSON
            // fails to parse. It relies on homePageContext set by an earlier getter call.
            if(isFromConfig){
                getActitvityTagsData(homePageContext);
            }

        }
    }

    /**
     * Expects a JSON array of objects with labelId and name. It builds a fresh list that replaces
     * the stored tag list, and skips the update if parsing fails.
     */
    public void setActivityTagDataValues(String activitiesTagsListResponse) {
        if(activitiesTagsListResponse!=null) {
            try {
                JSONArray tagsJsonArray = new JSONArray(activitiesTagsListResponse);
                JSONObject tagsJsonObject;
                List<DropDown> dropDowns = new ArrayList<DropDown>();
                for(int tagIndex = 0; tagIndex < tagsJsonArray.length(); tagIndex ++){
                    tagsJsonObject = tagsJsonArray.getJSONObject(tagIndex);
                    DropDown tagDropdownObject = new DropDown();
                    tagDropdownObject.setId(tagsJsonObject.has("labelId")?tagsJsonObject.getString("labelId"):"");
                    tagDropdownObject.setName(tagsJsonObject.has("name")?tagsJsonObject.getString("name"):"");
                    dropDowns.add(tagDropdownObject);
                }
                defaultConstants.setActivitiesTagsList(dropDowns);

            } catch (JSONException e) {
                logger.log("HomePageTagsData", "setActivitiesTagsList", e.getMessage());
            }
        }
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        // Only a non-empty reply tagged "getTags_6" updates the tags. Any other reply is ignored,
        // but the progress overlay is removed in every case.
        if(null!= responseString && !"".equals(responseString) && "getTags_6".equals(fromObject)){
            activityTagsData=responseString;
            setActivityTagsData(activityTagsData);
        }
        ProgressOverlay.removeProgress();
    }
}
