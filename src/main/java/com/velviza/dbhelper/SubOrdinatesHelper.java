package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

/**
 * This DBHelper is used to store and read subordinates data.
 */
public class SubOrdinatesHelper {

	protected static final String TABLE_SUB_ORDINATES = "subordinates";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String EMPLOYEE_ID = "employee_id";
	public static final String PARENT_EMPLOYEE_ID = "parent_employee_id";

	public void insertSubOrdinates(ContentValues values) {
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		db.insert(TABLE_SUB_ORDINATES, null, values);
	}

	/*
	 * Remove all the subordinate details from database.
	 */
	public void deleteAllSubOrdinatesDetails() {

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		db.delete(TABLE_SUB_ORDINATES, null, null);

	}

	/**
	 * @return all subordinates sorted by name, or null if there are none
	 */
	public Cursor getSubOrdinates() {
		Cursor cursor = null;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		// Sorting is by first and last name joined, ignoring case; a null part makes the joined
		// key null.
		cursor = db.query(TABLE_SUB_ORDINATES, null,null,null,null,null,FIRST_NAME
				+ " || " + LAST_NAME + " COLLATE NOCASE");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		} else {
			// An empty result is returned as null; an open cursor is returned already on its first
			// row and the caller must close it.
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		return cursor;
	}

	/**
	 * @return whether a subordinate with the given employee id exists
	 */
	public boolean getSubOrdinatesByEmployeeId(String employeeId) {
		Cursor cursor = null;
		boolean isEmpIdExist=false;
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		cursor = db.query(TABLE_SUB_ORDINATES, null,EMPLOYEE_ID
				+ "=?",  new String[]{employeeId},null,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			isEmpIdExist = true;
			cursor.moveToFirst();
		} else {
			isEmpIdExist = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isEmpIdExist;
	}


	/**
	 * @return subordinates without a parent employee, sorted by name
	 */
	public Cursor getParentSubOrdinates() {
		Cursor cursor = null;

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		// Top-level subordinates are those whose parent id is null or an empty string.
		cursor = db.query(TABLE_SUB_ORDINATES, null,PARENT_EMPLOYEE_ID
				+ " IS NULL OR "+PARENT_EMPLOYEE_ID
				+ "=?",  new String[]{""},null,null,FIRST_NAME
				+ " || " + LAST_NAME + " COLLATE NOCASE");
		if (cursor != null) {
			// The caller owns and must close the returned cursor, which may be empty.
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * @return subordinates of the given parent employee, sorted by name
	 */
	public Cursor getSubOrdinatesByParentId(int employeeId) {
		Cursor cursor = null;

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		// The int id is bound as text, so it matches only where SQLite's comparison rules convert
		// the stored value.
		cursor = db.query(TABLE_SUB_ORDINATES, null,PARENT_EMPLOYEE_ID
				+ "=?",  new String[]{String.valueOf(employeeId)},null,null,FIRST_NAME
				+ " || " + LAST_NAME + " COLLATE NOCASE");

		if (cursor != null) {

			cursor.moveToFirst();

		}

		return cursor;
	}
}
