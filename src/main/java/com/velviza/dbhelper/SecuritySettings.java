package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>SecuritySettings</h1> The SecuritySettings class is used to store and
 * fetch the AppSecurity settings from database.
 */
public class SecuritySettings {

	protected static final String TABLE_SECURITY_SETTINGS = "activitysecuritysettings";
	public static final String ID = "id";
	public static final String IS_ENABLED = "is_enabled";
	public static final String SETTING_NAME = "setting_name";
	public static final String SECURITY_SETTING_ID = "app_security_setting_id";

	/**
	 * Insert the activity security setting values.
	 * 
	 * @param securitySettingValues
	 */
	public void setSecuritySettings(ContentValues securitySettingValues) {

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		db.insert(TABLE_SECURITY_SETTINGS, null, securitySettingValues);
	}

	/**
	 * Read the names of the enabled app security settings from database.
	 * 
	 * @return enabled security setting names, or null if there are none
	 */

	public List<String> getEnableViewSecuritySetting() {

		List<String> viewTypeName = null;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();

		Cursor retCursor = null;

		try {

			// Only rows with is_enabled exactly "Y" count as enabled.
			retCursor = db.query(TABLE_SECURITY_SETTINGS, new String[] { SETTING_NAME }, IS_ENABLED + "=? ", new String[] { "Y" }, null, null, null);

			if (retCursor != null) {
				retCursor.moveToFirst();
				// If there is no security setting available, return null.
				if (retCursor.getCount() > 0) {
					viewTypeName = new ArrayList<String>();
					while (!retCursor.isAfterLast()) {
						// Get the column data
						String setting_name = retCursor.getString(retCursor.getColumnIndex(SETTING_NAME));
						viewTypeName.add(setting_name);
						retCursor.moveToNext();
					}
				}
			}
		} finally {
			if (retCursor != null) {
				retCursor.close();
				retCursor = null;
			}
		}
		return viewTypeName;

	}
	
	/**
	 * Read the enabled calendar and list view types for the given security setting.
	 * 
	 * @param settingName
	 *            - Security setting name
	 * @return view type names, or null if there are none
	 */
	public List<String> getViewSecuritySetting(String settingName) {
		List<String> viewTypeName = null;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();

		Cursor retCursor = null;
		// Only CALENDAR_VIEW and LIST_VIEW types that are enabled and linked through
		// app_security_setting_id to the named setting are returned.
		String viewType = "SELECT type_name FROM "+ObjectViewType.TABLE_OBJECT_VIEW_TYPE+ " JOIN "+TABLE_SECURITY_SETTINGS+ 
				" ON "+TABLE_SECURITY_SETTINGS+"."+ SECURITY_SETTING_ID + " = "+ObjectViewType.TABLE_OBJECT_VIEW_TYPE+"."+SECURITY_SETTING_ID +
				" WHERE "+ObjectViewType.TABLE_OBJECT_VIEW_TYPE+"." +ObjectViewType.TYPE_NAME + " in ('CALENDAR_VIEW', 'LIST_VIEW') AND "+ObjectViewType.TABLE_OBJECT_VIEW_TYPE+"." +IS_ENABLED + 
				" = 'Y' " + "AND "+TABLE_SECURITY_SETTINGS+"." + SETTING_NAME + " = ?;";
		
		
		
		try {

			// The setting name is bound as a parameter; a null name becomes the string "null"
			// through String.valueOf.
			retCursor = db.rawQuery(viewType, new String[] { String.valueOf(settingName) });

			if (retCursor != null) {
				retCursor.moveToFirst();
				// If there is no security setting available, return null.
				if (retCursor.getCount() > 0) {
					viewTypeName = new ArrayList<String>();
					while (!retCursor.isAfterLast()) {
						// Get the column data
						String setting_name = retCursor.getString(retCursor.getColumnIndex(ObjectViewType.TYPE_NAME));
						viewTypeName.add(setting_name);
						retCursor.moveToNext();
					}
				}
			}
		} finally {
			if (retCursor != null) {
				retCursor.close();
				retCursor = null;
			}
		}
		return viewTypeName;
	}
}
