/*
 * Exposes SQLite tables through a content provider. A static UriMatcher maps each URI under the
 * shared authority to a code, getTableName turns that code back into a table name, and query,
 * insert, update and delete then run on the one writable database opened in onCreate. Object types
 * get paired list and detail tables named by ListHelper, while the fixed lists and the sort-column
 * table use their constant names. A URI that matches no pattern gives a null table, so query
 * returns null, insert throws, and update and delete report zero.
 */
package com.velviza.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.DBHelper;

public class ListProvider extends ContentProvider {

	// Database object
	private SQLiteDatabase db;

	/**
	 * Built once, when the class loads; an unmatched URI yields NO_MATCH, which no case in
	 * getTableName handles.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {

		// Odd codes here are an object type's list table and the next even code is its detail
		// table; getTableName must repeat every code added here.
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS), 1);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS), 2);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS), 3);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS), 4);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_LEADS), 5);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS), 6);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES), 7);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES), 8);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_EMAIL), 9);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL), 10);
		// Codes 11 to 19 point at tables with fixed names rather than names built from a type id.
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_CALL_LOG_LIST, 11);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_EVENT_LIST, 12);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_TASK_LIST, 13);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_FOLLOWUPS_LIST, 14);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_NOTES_LIST, 15);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_DOCUMENT_LIST, 16);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_MYAGENDA_LIST, 17);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.TABLE_TERRITORY_LIST, 18);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN, 19);

		// Case management
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_CASES), 20);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_CASES), 21);
		
		// Expense report
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT), 22);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT), 23);
		
		// Invoice
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_INVOICE), 24);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE), 25);
		
		// Estimates
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES), 26);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES), 27);
		
		// WorkOrder
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS), 28);
		sUriMatcher.addURI(ListHelper.AUTHORITIES, ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS), 29);
	}
		


	@Override
	public boolean onCreate() {
		// Every later call uses this database handle, so onCreate must succeed before any query or
		// write.
		DBHelper dbHelper = DBHelper.getInstance(getContext());
		db = dbHelper.getWritableDatabase();
		// Reports to the framework whether a database was obtained.
		return (db == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// A null table name means the URI matched none of the registered patterns.
		String tableName = getTableName(uri);
		if (tableName != null) {
			// Sorted object lists (except e-mail) are joined with their detail table; the selection
			// applies to the list rows.
			if (sortOrder != null && tableName.contains("list_objects_")&&!uri.toString().equals(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString())) {
				// Derives the paired detail table; for a type id of 3, "list_objects_3" becomes
				// "detail_objects_3".
				String detailTableName = (tableName.replace("list", "detail"));
				// The selection filters the list rows inside the subquery, and the outer join then
				// adds each row's detail columns by _id; the projection is not used on this path.
				String query = "SELECT *  FROM (SELECT * FROM " + tableName + (selection != null ? " WHERE " + selection : "") + ") AS " + tableName
						+ " JOIN " + detailTableName + " ON "
						+ detailTableName + "._id = " + tableName + "._id"
						+ " ORDER BY " + sortOrder + ";";
				// Any selectionArgs bind to the placeholders in the selection text inside the
				// subquery.
				cursor = db.rawQuery(query, selectionArgs);
			} else {
				// Unsorted queries, e-mail lists, detail tables and fixed tables are read from the
				// single table.
				cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		if (cursor != null) {
			// Lets observers of this URI see the cursor change when notifyChange is later called
			// for it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so no MIME type is reported.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long raw = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			// SQLiteDatabase.insert returns -1 when the row cannot be added.
			raw = db.insert(tableName, null, values);
		}
		// A row id of 0 or less, either from a failed insert or from an unmatched URI, falls
		// through to the exception.
		if (raw > 0) {
			// The new row id is appended to the table URI, so observers are notified with the row
			// URI.
			Uri _uri = ContentUris.withAppendedId(uri, raw);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			// A null selection deletes every row of the table.
			count = db.delete(tableName, selection, selectionArgs);
		}
		// Observers are notified even when the URI matched nothing and no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			// The returned count is the number of rows changed, and it is zero when the URI
			// matched nothing.
			count = db.update(tableName, values, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Reverses the codes registered in the static block, building object table names again through
	 * ListHelper so they match the registered paths.
	 */
	private String getTableName(Uri uri) {
		String tableName = null;
		switch (sUriMatcher.match(uri)) {
		case 1:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS);
			break;
		case 2:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS);
			break;
		case 3:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS);
			break;
		case 4:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS);
			break;
		case 5:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_LEADS);
			break;
		case 6:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS);
			break;
		case 7:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES);
			break;
		case 8:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES);
			break;
		case 9:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_EMAIL);
			break;
		case 10:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL);
			break;
		case 11:
			tableName = ListHelper.TABLE_CALL_LOG_LIST;
			break;
		case 12:
			tableName = ListHelper.TABLE_EVENT_LIST;
			break;
		case 13:
			tableName = ListHelper.TABLE_TASK_LIST;
			break;
		case 14:
			tableName = ListHelper.TABLE_FOLLOWUPS_LIST;
			break;
		case 15:
			tableName = ListHelper.TABLE_NOTES_LIST;
			break;
		case 16:
			tableName = ListHelper.TABLE_DOCUMENT_LIST;
			break;
		case 17:
			tableName = ListHelper.TABLE_MYAGENDA_LIST;
			break;
		case 18:
			tableName = ListHelper.TABLE_TERRITORY_LIST;
			break;
		case 19:
			tableName = SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN;
			break;
		case 20:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_CASES);
			break;
		case 21:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_CASES);
			break;
		case 22:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT);
			break;
		case 23:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT);
			break;
		case 24:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_INVOICE);
			break;
		case 25:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE);
			break;
		case 26:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES);
			break;
		case 27:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES);
			break;
		case 28:
			tableName = ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS);
			break;
		case 29:
			tableName = ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS);
			break;
			
		}
		// Stays null when the URI matched no case, which each caller checks before it touches the
		// database.
		return tableName;
	}
}
