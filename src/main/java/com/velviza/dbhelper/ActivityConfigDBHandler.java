package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

/**
 * All the db interaction related to activityconfigdata table will be made through
 * this class
 * 
 */
public class ActivityConfigDBHandler {
	// table
	static final String TABLE_ACTIVITY_CONFIG = "activityconfigdata";
	// columns
	public static final String ID = "id";
	public static final String OBJECT_ID = "object_id";
	public static final String CONFIG_DATA = "config_data";
	static final String FIRM_ID = "firm_id";

	/**
	 * Inserts config data into the database
	 */
	public void setConfigData(long objectId, long firmId, String configData) {

		// The database comes from a shared helper held in AppAnalyticsUtil, which must be set up
		// before any call here.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(OBJECT_ID, objectId);
		values.put(FIRM_ID, firmId);
		values.put(CONFIG_DATA, configData);
		// This is a plain insert with no existence check, so callers that want one row per object
		// and firm should try updateConfigData first.
		db.insert(TABLE_ACTIVITY_CONFIG, null, values);
	}

	/**
	 * Updates the rows matching the objectId and firmId with the given content
	 * values and returns the number of updated rows
	 */
	public int updateConfigData(long objectId, long firmId,
			ContentValues contentValue) {
		// get writable db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		// The returned count is 0 when no row matches, which tells the caller an insert is needed
		// instead.
		int count = db.update(TABLE_ACTIVITY_CONFIG, contentValue,
				" object_id=? and firm_id=?", new String[] {
						String.valueOf(objectId), String.valueOf(firmId) });

		return count;
	}

	/**
	 * Gets the value of the given column based on the objectId and firmId from
	 * the db and returns it as a string
	 */
	public String getDataByObjectIdFirmId(long objectId, long firmId, String fieldName) {
		// get readonly db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String selectionObjectData = null;
		try {
			// Only the requested column is selected, so the value is read at index 0.
			cursor = db.query(TABLE_ACTIVITY_CONFIG, new String[] { fieldName },
					" object_id=? and firm_id=?", new String[] {
							String.valueOf(objectId), String.valueOf(firmId) },
					null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// If several rows match, only the first one is returned. With no match, null is
				// returned.
				if (cursor.getCount() > 0) {
					selectionObjectData = cursor.getString(0);
				}
			}
			return selectionObjectData;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
