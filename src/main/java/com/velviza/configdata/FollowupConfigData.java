/*
 * Loads the followup activity configuration as a JSON string and keeps only its web layout from
 * the parsed data. getFollowupConfigData reads a copy stored per firm through
 * ActivityConfigDBHandler. If there is none, it fetches the data from VelvizaGlobalConfigData up
 * to three times and writes it back. It then caches the string and parses it with
 * setFollowupConfigDataValues. getFollowupWebLayout relies on that load to fill the layout.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import org.json.JSONObject;

/**
 * FollowupConfigData is used to set the followup config data and followup web layout.
 * 
 */
public class FollowupConfigData {

	private DefaultConstants defaultConstants;
	private String followupConfigData;
	private String followupWebLayout;
	private Context followupContext;

	public FollowupConfigData() {
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	}

	public String getFollowupConfigData(Context context) {
		followupContext = context;
		if (followupConfigData == null) {
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			String tempFollowupConfigData = null;

			if (firmId != null) {
				tempFollowupConfigData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId),
						"config_data");
			}
			if (tempFollowupConfigData == null) {
				
				int retryCount = 0;
				// Every turn fetches, with no check of implemented apps. A "Settings Updated"
				// reply is retried, so a marker followed by JSON takes two fetches.
				while ((tempFollowupConfigData == null || "Settings Updated".equals(tempFollowupConfigData)) && retryCount < 3) {
					tempFollowupConfigData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(context, null, false, AppConstants.ACTIVITY_FOLLOWUP, "getFollowupConfigData");
					retryCount++;
				}
				if ("Settings Updated".equals(tempFollowupConfigData)) {
					tempFollowupConfigData = null;
				}
				
				// Only non-blank data with a firm id is saved: it is updated first, and
				// setConfigData is called when the update returns 0.
				if (tempFollowupConfigData != null && !"".equals(tempFollowupConfigData.trim()) && firmId != null) {
					ContentValues configParams = new ContentValues();
					configParams.put("config_data", tempFollowupConfigData);
					int status = activityConfigDBHandler
							.updateConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), configParams);
					if (status == 0) {
						activityConfigDBHandler
								.setConfigData(AppConstants.ACTIVITY_FOLLOWUP, Long.parseLong(firmId), tempFollowupConfigData);
					}
				}
			} 
			// The string is cached before parsing, so a parse failure or a missing webLayout does
			// not trigger a reload on later calls.
			setFollowupConfigData(tempFollowupConfigData);
			setFollowupConfigDataValues(followupConfigData,followupContext);
		}
		return followupConfigData;
	}

	public void setFollowupConfigData(String followupConfigData) {
		this.followupConfigData = followupConfigData;
	}
	
	/**
	 * To set the followup web layout.
	 * @param followupWebLayout FollowupWebLayout.
	 */
	private void setFollowupWebLayout(String followupWebLayout) {
		this.followupWebLayout = followupWebLayout;
	}

	/**
	 * To get the FollowupWebLayout.
	 * @param context context.
	 * @return the followup web layout.
	 */
	public String getFollowupWebLayout(Context context) {
		followupContext = context;
		// If config data is cached but had no webLayout, the load is skipped and null is returned.
		if (followupWebLayout == null) {
			getFollowupConfigData(context);
		}
		return followupWebLayout;
	}
	
	/**
	 * To set the Followup config data.
	 * @param followupConfigData FollowupConfigData.
	 * @param followupContext context.
	 */
	public void setFollowupConfigDataValues(String followupConfigData,Context followupContext) {
		if(followupConfigData != null) {
			try {
				JSONObject configData = new JSONObject(followupConfigData);
				String webLayout = configData.optString("webLayout");
				// An empty or missing webLayout leaves the previous layout unchanged.
				if (!"".equals(webLayout)) {
					setFollowupWebLayout(webLayout);
				}
			}catch (Exception exception) {
				Log.d("FollowupConfigData", "setFollowupConfigData" + exception.getMessage());
			}
		}
	}

	
}
