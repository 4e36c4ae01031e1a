package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;

public class ListSortDBHelper {

	protected static final String TABLE_OBJECT_SORT = "object_sort";
	public static final String OBJECT_ID = "_id";
	public static final String SORT_COLUMN = "sort_column";
	public static final String SORT_COLUMN_NAME = "sort_column_name";
	public static final String SORT_ORDER = "sort_order";

	/**
	 * Update the sort values for the given object id, or insert them if no row exists.
	 */
	public void insertUpdateSortField(ContentValues sortValues, long objectId) {

		// Get the database instance in write mode.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		// Update the sort column value based on the object id
		int count = db.update(TABLE_OBJECT_SORT, sortValues, OBJECT_ID + "=?", new String[] { String.valueOf(objectId) });

		// If no row was updated, then insert the sort column value
		if (count == 0) {
			// The insert uses sortValues unchanged, so the row gets an _id only if sortValues
			// itself carries OBJECT_ID.
			db.insert(TABLE_OBJECT_SORT, null, sortValues);
		}
	}

	/*
	 * get the sort column based on the object id
	 */
	public Cursor selectSortColumByObjectId(long objectId) {
		// Get the database instance in write mode.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		// The returned cursor stays open, so the caller must close it; it holds at most the rows
		// whose _id matches.
		return db.query(TABLE_OBJECT_SORT, null, OBJECT_ID + "=?", new String[] { String.valueOf(objectId) }, null, null, null);
	}

	/*
	 * delete the sort column based on the object id
	 */
	public void deleteSortColumnByObjectId(long objectId) {

		// Get the database instance in write mode.
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();

		// Deleting an id with no row is a no-op.
		db.delete(TABLE_OBJECT_SORT, OBJECT_ID + "=?", new String[] { String.valueOf(objectId) });
	}

}
