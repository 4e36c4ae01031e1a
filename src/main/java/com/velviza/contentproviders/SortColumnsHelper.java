package com.velviza.contentproviders;

import android.net.Uri;

/**
 * This class will hold the information relating to the Sort Column Content provider.
 */
public abstract class SortColumnsHelper {
	
	public static final String TABLE_OBJECT_SORT_COLUMN = "object_sort_column";
	public static final Uri SORT_COLUMN_URI = Uri.parse("content://" + ListHelper.AUTHORITIES + "/" + TABLE_OBJECT_SORT_COLUMN);
	
	public static final String OBJECT_ID = "_id";
	public static final String SORT_COLUMN = "sort_column";
	public static final String SORT_COLUMN_NAME = "sort_column_name";
}
