/*
 * Loads the note activity configuration once per instance, from the activity config table keyed by
 * the note type and firm id or, failing that, from the global activity fetcher with up to three
 * tries. A fetched string is saved back (update, then insert) and then parsed for the web layout
 * and the delete-notes flag stored in NoteConstants.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.notes.NoteConstants;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;

import org.json.JSONObject;

public class NoteConfigData {

	private NoteConstants noteConstants;
	
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

	private String noteConfigData;

	private String noteWeblayout;

	private Context context;
	
	public String getNoteConfigData(Context context) {
		this.context = context;
		// A null cache means a new lookup; a failed load stays null and is retried on the next
		// call.
		if (noteConfigData == null) {
			String configData = null;
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			if (firmId != null) {
				configData = activityConfigDBHandler.getDataByObjectIdFirmId(
						AppConstants.ACTIVITY_NOTE, Long.parseLong(firmId),
						"config_data");
			}
			if (configData == null) {
				int attempts = 0;
				// Up to three fetches while the result is null or the "Settings Updated" marker; a
				// marker still present afterwards is cleared below.
				while ((configData == null
						|| "Settings Updated"
								.equals(configData)) && attempts < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData
							.getAllActivity(context, null, false,
									AppConstants.ACTIVITY_NOTE,
									"getNoteConfigData");
					attempts++;
				}
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				if (configData != null && !"".equals(configData.trim())) {
					if (firmId != null) {
						ContentValues values = new ContentValues();
						values.put("config_data", configData);
						int count = activityConfigDBHandler.updateConfigData(
								AppConstants.ACTIVITY_NOTE,
								Long.parseLong(firmId), values);
						// No updated row means none exists for this note type and firm, so one is
						// inserted.
						if (count == 0) {
							activityConfigDBHandler.setConfigData(
									AppConstants.ACTIVITY_NOTE,
									Long.parseLong(firmId), configData);
						}
					}
				}
			}
			setNoteConfigData(configData);
			setNoteConfigDataValues(configData, this.context);
		}
		return noteConfigData;
	}
	
	public void setNoteConfigData(String noteConfigData) {
		this.noteConfigData = noteConfigData;
	}
	
	private void setNoteWebLayout(String noteWebLayout) {
		this.noteWeblayout = noteWebLayout;
	}

	public String getNoteWebLayout(Context context) {
		this.context = context;
		// If the config has no non-empty webLayout this stays null, and getNoteConfigData then
		// returns its cached string without reloading.
		if (noteWeblayout == null) {
			getNoteConfigData(context);
		}
		return noteWeblayout;
	}

	public void setNoteConfigDataValues(String configDataStr, final Context noteContext) {
		if (configDataStr != null) {
			noteConstants = NoteConstants.getNoteConstantsInstance();
			try {
				JSONObject configData = new JSONObject(configDataStr);
				String webLayout = configData
						.optString("webLayout");
				// optString gives an empty string for a missing webLayout, so an empty value
				// leaves any earlier layout in place.
				if (!"".equals(webLayout)) {
					setNoteWebLayout(webLayout);
				}
				// A missing flag defaults to "N".
				String isDeleteNotesEnabled = configData.optString("isDeleteNotesEnabled","N");
				noteConstants.setDeleteNotes(isDeleteNotesEnabled);
			} catch (Exception e) {
				// Any failure, including invalid JSON, is only logged at debug level, leaving
				// earlier values unchanged.
				Log.d("NoteConfigData", "setNoteConfigData" + e.getMessage());
			}
		}
	}
}
