/*
 * Reads and clears sort-column rows held through the content resolver, matching the row whose _id
 * equals the given objectId.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;

import com.velviza.contentproviders.SortColumnsHelper;

public class ListSortHelper {
	protected Context context;

	public ListSortHelper(Context context) {
		this.context = context;
	}

	public void updateSortColumns(String sortColumns, long objectId) {
		context.getContentResolver().delete(SortColumnsHelper.SORT_COLUMN_URI,
				"_id=?",
				new String[] { String.valueOf(objectId) });

	}

	/**
	 * The returned Cursor belongs to the caller, who must close it, and it may be null as
	 * ContentResolver.query allows.
	 */
	public Cursor getSortColumns(long objectId) {
		Cursor sortColumn = context.getContentResolver().query(
				SortColumnsHelper.SORT_COLUMN_URI, null,
				"_id=?",
				new String[] { String.valueOf(objectId) }, null);
		return sortColumn;
	}

}
