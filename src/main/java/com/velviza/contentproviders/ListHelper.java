package com.velviza.contentproviders;

import android.net.Uri;

public class ListHelper {

	// Content provider authority
	public static final String AUTHORITIES = "com.velviza.velviza";

	// Table names
	public static final String TABLE_CALL_LOG_LIST = "calllog_list";
	public static final String TABLE_EVENT_LIST = "event_list";
	public static final String TABLE_TASK_LIST = "task_list";
	public static final String TABLE_FOLLOWUPS_LIST = "followups_list";
	public static final String TABLE_NOTES_LIST = "notes_list";
	public static final String TABLE_DOCUMENT_LIST = "document_list";
	public static final String TABLE_MYAGENDA_LIST = "myagenda_list";
	public static final String TABLE_TERRITORY_LIST = "territory_list";

	// Content URI
	public static final Uri CALLLOG_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_CALL_LOG_LIST);
	public static final Uri EVENT_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_EVENT_LIST);
	public static final Uri TASK_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_TASK_LIST);
	public static final Uri FOLLOWUPS_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_FOLLOWUPS_LIST);
	public static final Uri NOTES_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NOTES_LIST);
	public static final Uri DOCUMENT_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_DOCUMENT_LIST);
	public static final Uri MY_AGENDA_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_MYAGENDA_LIST);
	public static final Uri TERRITORY_LIST_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_TERRITORY_LIST);

	/**
	 * Column names of the object detail tables.
	 */
	public class ViewHelper {
		public static final String OBJECT_REF_ID = "_id";
		public static final String OBJECT_ID = "object_id";
		public static final String OBJECT_DATA = "object_data";
	}

	/**
	 * Column names of the object list tables.
	 */
	public static final class AppList {
		public static final String OBJECT_REF_ID = "_id";
		public static final String LIST_IDENTIFIER = "list_identifier";
		public static final String OBJECT_ID = "object_id";
		public static final String LAST_FETCHED_DATE = "last_query_date";
		public static final String SUMMARY_DATA_JSON = "object_data";
		public static final String SORT_FIELD_VALUE = "sort_field_value";
	}

	/**
	 * Column names of the territory list table.
	 */
	public static final class TerritoryHelper {
		public static final String _ID = "_id";
		public static final String TERRITORY_ID = "territory_id";
		public static final String PARENT_TERRITORY_ID = "parent_territory_id";
		public static final String TERRITORY_NAME = "territory_name";
		public static final String IS_ENABLED = "is_enabled";
		public static final String HAS_CHILD = "has_child";
	}

	/**
	 * Gets the content list uri for given object type.
	 * 
	 * @param appTypeId
	 *            Application type id.
	 * @return Returns {@link Uri} content uri list
	 */
	public static Uri getContentListUri(Long appTypeId) {
		return Uri.parse("content://" + AUTHORITIES + "/" + getListTableName(appTypeId));
	}

	/**
	 * Get the content detail uri for given object type.
	 * 
	 * @param appTypeId
	 *            Application type id.
	 * @return Returns {@link Uri} content uri detail
	 */
	public static Uri getContentDetailUri(Long appTypeId) {
		return Uri.parse("content://" + AUTHORITIES + "/" + getDetailTableName(appTypeId));
	}

	/**
	 * Gets the list table name for the given object type.
	 * 
	 * @param appTypeId
	 *            Application type id.
	 * @return Returns String list table name
	 */
	public static String getListTableName(Long appTypeId) {
		return "list_objects" + "_" + appTypeId;
	}

	/**
	 * Gets the detail table name for the given object type.
	 * 
	 * @param appTypeId
	 *            Application type id.
	 * @return Returns String detail table name
	 */
	public static String getDetailTableName(Long appTypeId) {
		return "detail_objects" + "_" + appTypeId;
	}

}
