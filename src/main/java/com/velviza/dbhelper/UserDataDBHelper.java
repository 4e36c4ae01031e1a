/*
 * Stores user profile fields in the appuserdata table and reads them back one column at a time.
 * Each read queries a single column across the table and takes the first returned row, so lookups
 * assume one stored row. resetUserDataTable clears the table before setUserData inserts fresh
 * values.
 */
package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

public class UserDataDBHelper {

	protected static final String TABLE_USER_DATA = "appuserdata";
	public static final String ID = "id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String FULL_NAME = "full_name";
	public static final String EMAIL_ID = "email_id";
	public static final String CURRENCY_CODE = "currency_code";
	public static final String DATE_PATTERN = "date_pattern";
	public static final String USER_PRIVILEGE_MAP = "user_privilege_map";
	public static final String TIMEZONE_SHORT_CODE = "timezone_short_code";
	public static final String EMPLOYEE_ID = "employee_id";
	public static final String IS_SUPER_USER = "is_super_user";
	public static final String CHECK_ROLES = "check_roles";
	public static final String COUNTRY_CODE = "country_code";
	public static final String USER_ROLES = "user_roles";

	
	/**
	 * A plain insert: calling it again without a reset adds a second row, and reads then use
	 * whichever row comes first.
	 */
	public void setUserData (ContentValues testValues) {
		SQLiteDatabase db1 = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		db1.insert(TABLE_USER_DATA, null, testValues);
	}
	
	/*
	 * delete all the data from user table
	 */
	public void resetUserDataTable() {
		SQLiteDatabase db1 = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		db1.delete(TABLE_USER_DATA, null, null);
	}
	
	/**
	 * Returns null when the table is empty. The field string is used directly as the column name.
	 */
	public String getValueForField (String field){
		String retString = null;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();

		Cursor retCursor = db.query(TABLE_USER_DATA, new String[] {field}, null, null, null, null,
				null);

		if (retCursor != null) {

			retCursor.moveToFirst();

			if (retCursor.getCount() > 0) {
				retString = retCursor.getString(retCursor.getColumnIndex(field));
			}

			retCursor.close();
		}
		
		return retString;
	}
	
	/**
	 * Any nonzero integer counts as true. An empty table also gives false, so a missing row cannot
	 * be told apart from a false value.
	 */
	public boolean getBooleanValueForField (String field){
		boolean booleanValue = false;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();

		Cursor retCursor = null;

		try{
			retCursor = db.query(TABLE_USER_DATA, new String[] {field}, null, null, null, null, null);

			if (retCursor != null) {

				retCursor.moveToFirst();
	
				if (retCursor.getCount() > 0) {
					int retInt = retCursor.getInt(retCursor.getColumnIndex(field));
					booleanValue = (retInt != 0) ? true : false;
				}
	
			}
		}finally {
			if (retCursor != null) {
				retCursor.close();
				retCursor = null;
			}
		}
		
		return booleanValue;
	}
	
	
	/**
	 * True when at least one user row exists.
	 */
	public boolean getUserData () {
		Cursor retCursor = null;
		boolean booleanValue = false;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		
		try{
			retCursor = db.query(TABLE_USER_DATA, null, null, null, null, null, null);
			// A null cursor is treated the same as an empty table.
			booleanValue = !((retCursor == null) || (retCursor.getCount() == 0));

		}finally {
			if (retCursor != null) {
				retCursor.close();
				retCursor = null;
			}
		}
		return booleanValue;
	}

}
