/*
 * Loads the task activity's JSON configuration once per instance and spreads it into shared task
 * settings. getTaskConfigData reads the firm's stored copy first. Only when that copy is missing
 * does it ask VelvizaGlobalConfigData, retrying past the "Settings Updated" marker, and it saves
 * any fetched text back to the database. The text is cached in taskConfigData and parsed by
 * setTaskConfigDataValues, which sets the web layout here and the status and priority lists on the
 * TaskConstants singleton. getTaskWebLayout goes through the same load path, so both getters share
 * one cached result.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.task.TaskConstants;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfigData {
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Cached raw JSON that doubles as the loaded flag; it stays null when no source gave any
     * config, so the next call tries every source again.
     */
    private String taskConfigData;
    private Context context;
    private String taskWebLayout;

    public String getTaskConfigData(Context context) {
        this.context = context;
        if (taskConfigData == null) {
            String configDataString = null;
            ActivityConfigDBHandler activityDBHandler = new ActivityConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // Without a firm id the database is neither read nor written and only the remote fetch
            // runs; a firm id that is not a number makes Long.parseLong throw
            // NumberFormatException out of this method.
            if (firmId != null) {
                configDataString = activityDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_TASK,Long.parseLong(firmId),"config_data");
            }
            if (configDataString == null) {
                int i = 0;
                // A reply of "Settings Updated" counts as no data and is fetched again; at most
                // three fetches run, and a marker still left after them is dropped like no data.
                while (configDataString == null || "Settings Updated".equals(configDataString)) {
                    if (i < 3) {
                        configDataString = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, AppConstants.ACTIVITY_TASK, "getTaskConfigData");
                        i++;
                    } else {
                        break;
                    }
                }
                if ("Settings Updated".equals(configDataString)) {
                    configDataString = null;
                }
                // Blank or whitespace-only text is never stored. The update runs first, and
                // setConfigData is called only when the update reports zero rows changed.
                if ((configDataString != null) && (!"".equals(configDataString.trim())) && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("config_data", configDataString);
                    int count = activityDBHandler.updateConfigData(AppConstants.ACTIVITY_TASK,Long.parseLong(firmId), values);
                    if (count == 0) {
                        activityDBHandler.setConfigData(AppConstants.ACTIVITY_TASK,Long.parseLong(firmId), configDataString);
                    }
                }
            }
            // Runs even when configDataString is null, which leaves the cache null and skips
            // parsing, so a later call repeats the whole lookup.
            setTaskConfigData(configDataString);
            setTaskConfigDataValues(configDataString,this.context);
        }
        return taskConfigData;
    }

    public void setTaskConfigData(String taskConfigData) {
        this.taskConfigData = taskConfigData;
    }

    private void setTaskWebLayout(String taskWebLayout){
        this.taskWebLayout = taskWebLayout;
    }

    public String getTaskWebLayout(Context context){
        this.context=context;
        // taskWebLayout stays null when the config has no "webLayout" value; the config text is
        // then already cached, so getTaskConfigData returns at once and null comes back on every
        // call.
        if(taskWebLayout==null){
            getTaskConfigData(context);
        }
        return taskWebLayout;
    }

    /**
     * Null input does nothing. Any parse or type error is caught and logged, and sections set
     * before the error stay in place: a bad "priorities" entry leaves the new status lists applied
     * and the old priority lists untouched.
     */
    public void setTaskConfigDataValues(String jsonString,Context context) {
        if (jsonString != null) {
            TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);


                String webLayout = jsonObject.optString("webLayout");
                // optString gives "" for a missing key, so an absent layout keeps whatever layout
                // was set before.
                if(!"".equals(webLayout)){
                    setTaskWebLayout(webLayout);
                }

                JSONArray statusArray = jsonObject.optJSONArray("statuses");

                if(statusArray != null){

                    List<DropDown> statusListEnabled = new ArrayList<>();
                    List<DropDown> statusList = new ArrayList<>();
                    for(int i = 0;i<statusArray.length();i++){

                        JSONObject statusObject = statusArray.getJSONObject(i);
                        String isStatusEnabled = statusObject.optString("isEnabled");
                        DropDown status = new DropDown();
                        status.setId(statusObject.optString("statusId"));
                        status.setType(statusObject.optString("statusCode"));
                        status.setName(statusObject.optString("statusName"));
                        // Only the exact string "Y" enables an entry; "y", "true" or a missing key
                        // count as disabled. The same DropDown object goes into both lists, so a
                        // change to it shows in both.
                        status.setEnabled("Y".equals(isStatusEnabled));

                        statusList.add(status);
                        if("Y".equals(isStatusEnabled)){
                            statusListEnabled.add(status);
                        }

                    }
                    taskConstants.setStatusList(statusList);
                    taskConstants.setStatusListEnabled(statusListEnabled);
                }


                // Priorities are parsed the same way into the full and enabled priority lists.
                JSONArray priorityArray = jsonObject.optJSONArray("priorities");

                if(priorityArray != null){

                    List<DropDown> priorityListEnabled = new ArrayList<>();
                    List<DropDown> priorityList = new ArrayList<>();
                    for(int i = 0;i<priorityArray.length();i++){

                        JSONObject priorityObject = priorityArray.getJSONObject(i);
                        String isPriorityEnabled = priorityObject.optString("isEnabled");
                        DropDown priority = new DropDown();
                        priority.setId(priorityObject.optString("id"));
                        priority.setType(priorityObject.optString("lookupCode"));
                        priority.setName(priorityObject.optString("meaning"));
                        priority.setEnabled("Y".equals(isPriorityEnabled));

                        priorityList.add(priority);
                        if("Y".equals(isPriorityEnabled)){
                            priorityListEnabled.add(priority);
                        }

                    }
                    taskConstants.setPriorityList(priorityList);
                    taskConstants.setPriorityListEnabled(priorityListEnabled);
                }


            } catch (Exception e) {
                Log.d("TaskConfigData", "setEventConfigData" + e.getMessage());
            }
        }
    }
}
