/*
 * Loads the configuration JSON for one object, caches the raw string, and unpacks parts of it into
 * fields that the getters return. getObjectConfigData is the entry point: it reads the string from
 * the local config table by object id and firm id, falls back to up to three fetches through
 * VelvizaGlobalConfigData, then hands the result to setObjectConfigDataValues. getObjectWebLayout
 * triggers that load only while its field is null. The remaining getters return whatever the last
 * parse stored and stay null until a parse sets them.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.SavedView;
import com.velviza.apputil.MessageLogger;
import com.velviza.dbhelper.ConfigDBHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectConfigData {

	Context objectContext;
	/**
	 * Raw config cache; once it is non-null, getObjectConfigData skips the whole lookup and the
	 * parse.
	 */
	String objectConfigData;
	long objectId;
	long appId;
	String firmId;
    String defaultHomePage;
    List<String> collaborationOptions;
    JSONArray listLayouts;
	List<SavedView> myViews;
	List<SavedView> sharedViews;

	/**
	 * A new handler is created on each uncached load.
	 */
	ConfigDBHandler configDbHandler = null;

	DefaultConstants defaultConstants;

	public ObjectConfigData() {
		firmId = null;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	}

	/**
	 * Once objectConfigData is set, the cached string is returned whatever objectId or appId is
	 * passed, though the arguments are still written to the fields. When every source yields null
	 * the cache stays null, so the next call repeats the whole lookup.
	 */
	public String getObjectConfigData(Context context, long objectId, long appId) {

		this.objectContext = context;
		this.objectId = objectId;
		this.appId = appId;
		if (objectConfigData == null) {

			String configDataStr = null;

			configDbHandler = new ConfigDBHandler();
			// Long.parseLong throws NumberFormatException if the firm id is not a decimal long.
			// Without a firm id the local table is not read at all.
			firmId = defaultConstants.getFirmId();

			if (firmId != null) {
				configDataStr = configDbHandler.getDataByObjectIdFirmId(objectId,
						Long.parseLong(firmId), "config_data");
			}

			if (configDataStr == null) {

				int i = 0;

				// Retries only while the result is null, so any non-null reply, including
				// "Settings Updated", ends the loop. After three null replies i reaches 3 and
				// configDataStr stays null.
				while (configDataStr == null && i < 3) {
					configDataStr = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getObjectConfigData(context, objectId, appId, true);
					i++;
				}
				// "Settings Updated" is a status reply rather than config JSON, so it is dropped
				// here and is neither cached nor parsed.
				if ("Settings Updated".equals(configDataStr)) {
					configDataStr = null;
				}
			}
			// Unlike the opportunity loader, a fetched string is not written back to the local
			// table here.
			this.setObjectConfigData(configDataStr);

			this.setObjectConfigDataValues(configDataStr);

		}
		return objectConfigData;
	}

	public void setObjectConfigData(String objectConfigData) {
		this.objectConfigData = objectConfigData;

	}


	/**
	 * Loads only while objectWebLayout is null. A config with no configData object never sets it,
	 * so this returns null while getObjectConfigData returns at once from its cache.
	 */
	public String getObjectWebLayout(Context context, long objectId, long appId) {

		this.objectContext = context;
		this.objectId = objectId;
		this.appId = appId;
		
		if (objectWebLayout == null) {
			this.getObjectConfigData(context, objectId, appId);
		}
		return objectWebLayout;
	}

	public long getObjectId() {
		return this.objectId;
	}

	public void setObjectWebLayout(String objectWebLayout) {
		this.objectWebLayout = objectWebLayout;
	}

	/**
	 * Expects the settings nested under a "configData" key. The opt calls return "" or null
	 * instead of throwing, so only a string that is not a JSON object reaches the catch, and then
	 * no field is changed.
	 */
	public void setObjectConfigDataValues(String configDataStr) {
		MessageLogger logger = MessageLogger.getLoggerInstance();
		if (configDataStr != null) {

			try {

				JSONObject configDataObj = new JSONObject(configDataStr);
				JSONObject configData = configDataObj
						.optJSONObject("configData");

				if (configData != null) {
					// optString gives "" when webLayout is absent, so after a parse the layout is
					// non-null and getObjectWebLayout stops reloading.
					String webLayout = configData.optString("webLayout");
					
				this.setObjectWebLayout(webLayout);
                        String defaultHomePage = configData.optString("defaultHomePage");
                        this.setDefaultHomePage(defaultHomePage);
                        JSONArray collaborationSettings = configData.optJSONArray("collaborationSettings");
                        // When the array is missing or empty the setter is not called and
                        // collaborationOptions keeps its previous value.
                        if(collaborationSettings != null && collaborationSettings.length()>0){
                            List<String> collabOptions = new ArrayList<String>();
                            String isEnabled = null;
                            for(int collabIndex = 0; collabIndex < collaborationSettings.length(); collabIndex++){
                                JSONObject collabObject = collaborationSettings.optJSONObject(collabIndex);
                                isEnabled = collabObject.optString("isEnabled");

                                // Example:
                                // [{"isEnabled":"Y","settingName":"chat"},{"isEnabled":"N","settingName":"mail"}]
                                // yields ["chat"]; any value but exactly "Y" counts as disabled.
                                if("Y".equals(isEnabled)){
                                    collabOptions.add(collabObject.optString("settingName"));
                                }

                            }
                            this.setCollaborationOptions(collabOptions);
                        }

                        JSONArray listLayouts = configData.optJSONArray("listLayouts");
						if(listLayouts != null && listLayouts.length()>0) {
							this.setListLayouts(listLayouts);
						}
						JSONObject userAppData = configData.optJSONObject("userAppData");
						// Views are replaced only when userAppData exists; a missing myViews or
						// sharedViews array sets that list to null.
						if(userAppData != null) {
							JSONArray myViewList = userAppData.optJSONArray("myViews");
							JSONArray sharedViewList = userAppData.optJSONArray("sharedViews");
                            this.setMyViews(getViewList(myViewList));
                            this.setSharedViews(getViewList(sharedViewList));
						}
				}

			} catch (JSONException e) {
				logger.log("ObjectConfigData",
						"setObjectConfigDataValues", e.getMessage());
			}
		}

	}

	/**
	 * Applies the same "Y" filter as setObjectConfigDataValues, but takes the configData object
	 * directly, changes no field, and returns an empty list when the array is missing or empty.
	 */
	public List<String> getCollaborationSettings(JSONObject configData){
		JSONArray collaborationSettings = configData.optJSONArray("collaborationSettings");
		List<String> collabOptions = new ArrayList<String>();

		if(collaborationSettings != null && collaborationSettings.length()>0) {
			String isEnabled = null;
			for(int collabIndex = 0; collabIndex < collaborationSettings.length(); collabIndex++){
				JSONObject collabObject = collaborationSettings.optJSONObject(collabIndex);
				isEnabled = collabObject.optString("isEnabled");


				if("Y".equals(isEnabled)){
					collabOptions.add(collabObject.optString("settingName"));
				}

			}

		}
		return collabOptions;
	}

	/**
	 * Each element is re-serialized to text and mapped onto SavedView by Gson using field names. A
	 * null array gives null, an empty array an empty list.
	 */
	public List<SavedView> getViewList(JSONArray viewListObj){
		SavedView savedView;
		List<SavedView> viewList = null;
		if(viewListObj != null ) {

			Gson gson = new Gson();
			viewList = new ArrayList<SavedView>();
			for(int viewIndex = 0; viewIndex < viewListObj.length(); viewIndex++) {
				JSONObject view = viewListObj.optJSONObject(viewIndex);
				savedView = gson.fromJson(view.toString(), SavedView.class);
				viewList.add(savedView);
			}
		}
		return viewList;
	}


	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public JSONArray getListLayouts() {
		return listLayouts;
	}

	public void setListLayouts(JSONArray listLayouts) {
		this.listLayouts = listLayouts;
	}

	public List<SavedView> getMyViews() {
		return myViews;
	}

	public void setMyViews(List<SavedView> myViews) {
		this.myViews = myViews;
	}

	public List<SavedView> getSharedViews() {
		return sharedViews;
	}

	public void setSharedViews(List<SavedView> sharedViews) {
		this.sharedViews = sharedViews;
	}
	/**
	 * Set by setObjectConfigDataValues from configData.webLayout and read by getObjectWebLayout.
	 */
	String objectWebLayout;
}
