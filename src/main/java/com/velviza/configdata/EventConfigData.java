/*
 * Loads the event activity configuration for the current firm as a JSON string, using the copy
 * cached in the local activity config table when there is one. Otherwise it fetches through
 * getAllActivity up to three times and stores a non-blank result with an update, falling back to
 * setConfigData. After loading, only webLayout is read from the JSON. getEventWebLayout relies on
 * getEventConfigData having run.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import org.json.JSONObject;

public class EventConfigData {
	private String eventConfigData;
	private String eventWebLayout;
	private Context eventContext;
	private DefaultConstants defaultConstants;
	
	public EventConfigData(){
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		
	}
	
	public String getEventConfigData(Context context){
		eventContext = context;
		// Loading runs only while the cached string is null, so a failed load is retried on the
		// next call.
		if(eventConfigData == null){
			String configData = null;
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				configData = activityConfigDBHandler.getDataByObjectIdFirmId(
						AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId),
						"config_data");
			}
			int counter = 0;
			if (configData == null) {
				// Retries up to three times while the fetch returns null or the "Settings Updated"
				// marker, which is then turned into null below.
				while ((configData == null || ("Settings Updated".equals(configData))) && counter<3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null,false,AppConstants.ACTIVITY_EVENT,"getEventConfigData");
					counter++;
				}
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				// trim() keeps a whitespace-only result from being written to the table.
				if (configData != null && !"".equals(configData.trim()) && firmId != null) {
					int update = 0;
					ContentValues configContentValue = new ContentValues();
					configContentValue.put("config_data", configData);
					update = activityConfigDBHandler.updateConfigData(
							AppConstants.ACTIVITY_EVENT, Long.parseLong(firmId), configContentValue);
					if (update == 0) {
						activityConfigDBHandler.setConfigData(AppConstants.ACTIVITY_EVENT,
								Long.parseLong(firmId), configData);
						
					}
			}
			}
			setEventConfigData(configData);
			// Runs even when configData is null; the parser checks for null itself.
			setEventConfigDataValues(configData, eventContext);
		}
		return eventConfigData;
	}
	
	public void setEventConfigData(String eventConfigData){
		this.eventConfigData = eventConfigData;
	}
	
	private void setEventWebLayout(String eventWebLayout) {
		this.eventWebLayout = eventWebLayout;
	}
	public String getEventWebLayout(Context context){
		eventContext = context;
		// Once the config is loaded but lacks webLayout, this keeps returning null, because
		// getEventConfigData does nothing while its field is set.
		if(eventWebLayout == null){
			getEventConfigData(context);
		}
		return eventWebLayout;
	}

	/**
	 * Handles the configuration data.
	 * @param eventConfigData It holds the entire configuration data related
	 *                        to Event.
	 * @param eventContext It holds the current context of the application.
	 */
	public void setEventConfigDataValues(String eventConfigData, Context eventContext) {
		try {
			if (eventConfigData != null) {
				JSONObject eventConfigDataJSONObject = new JSONObject(eventConfigData);
				/**
				 * To get the web layout for the event.
				 */
				String webLayout = eventConfigDataJSONObject.optString("webLayout");
				// optString gives "" for a missing key, so the layout field stays null unless the
				// config has a non-empty value.
				if(!"".equals(webLayout)){
					setEventWebLayout(webLayout);
				}
			}
		} catch (Exception e) {
			// Any exception, including malformed JSON, is only logged, and the web layout keeps
			// its previous value.
			Log.d("TaskConfigData","setEventConfigData"+e.getMessage());
		}
	}
}
