/*
 * Inserts one row per call into the objectviewtype table through the shared database helper.
 * SecuritySettings joins this table by its table and type-name constants.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

public class ObjectViewType {

	protected static final String TABLE_OBJECT_VIEW_TYPE = "objectviewtype";
	public static final String ID = "id";
	public static final String IS_ENABLED = "is_enabled";
	public static final String TYPE_NAME = "type_name";
	public static final String SECURITY_SETTING_ID = "app_security_setting_id";
	
	public void setObjectViewType(ContentValues objectViewTypeValues) {
		
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		
		db.insert(TABLE_OBJECT_VIEW_TYPE, null, objectViewTypeValues);
	}

	
}
