package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

/**
 * All database access for the appconfigdata table goes through this class. Rows are keyed by
 * object id together with firm id.
 */
public class ConfigDBHandler {
	protected static final String TABLE_CONFIG = "appconfigdata";
	public static final String ID = "id";
	public static final String OBJECT_ID = "object_id";
	public static final String CONFIG_DATA = "config_data";
	public static final String FIRM_ID = "firm_id";
	public static final String LABEL_DATA = "label_data";

	/**
	 * Inserts config data into the database
	 */
	public void setConfigData(long objectId, long firmId, String configData) {
		// get writable db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		// assign the content values
		ContentValues values = new ContentValues();
		values.put(OBJECT_ID, objectId);
		values.put(FIRM_ID, firmId);
		values.put(CONFIG_DATA, configData);
		// insert into table
		db.insert(TABLE_CONFIG, null, values);
	}

	/**
	 * Updates the rows matching the objectId and firmId with the given content
	 * values and returns the number of updated rows
	 */
	public int updateConfigData(long objectId, long firmId,
			ContentValues contentValue) {
		// get writable db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		// Returns how many rows changed. A result of 0 means no row exists yet for this object and
		// firm pair.
		int count = db.update(TABLE_CONFIG, contentValue,
				" object_id=? and firm_id=?", new String[] {
						String.valueOf(objectId), String.valueOf(firmId) });

		return count;
	}

	/**
	 * Gets the value of the given column based on the objectId from the db and
	 * returns it as a string
	 */
	public String getDataByObjectId(long objectId, String field) {
		// get readonly db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		String data = null;
		Cursor cursor = null;
		try {
			// This lookup filters on the object id only, so rows for any firm can match and the
			// first one wins.
			cursor = db.query(TABLE_CONFIG, new String[] { field },
					" object_id=?", new String[] { String.valueOf(objectId) },
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// return data if found from table
				if (cursor.getCount() > 0) {
					// The column is looked up by name, so the field must be a plain column name
					// for getColumnIndex to find it.
					data = cursor.getString(cursor.getColumnIndex(field));
				}
				return data;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Same lookup as above but narrowed by firm id. The value is read at index 0 because only one
	 * column is selected.
	 */
	public String getDataByObjectIdFirmId(long objectId, long firmId,
			String fieldName) {
		// get readonly db
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String selectionObjectData = null;
		try {
			cursor = db.query(TABLE_CONFIG, new String[] { fieldName },
					" object_id=? and firm_id=?", new String[] {
							String.valueOf(objectId), String.valueOf(firmId) },
					null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// Returns null when no row matches.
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
