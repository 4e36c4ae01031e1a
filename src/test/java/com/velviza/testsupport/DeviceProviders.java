package com.velviza.testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's call log and contacts providers, which Robolectric does not have: an
 * in-memory SQLite database with the tables and columns the app reads and writes. Raw contacts
 * aggregate one to one (contact_id = _id); "data" is read through a view that adds each row's
 * contact id, source id and account. A path ending in an id acts on that row only.
 */
public class DeviceProviders extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a fresh call log and contacts provider for the running test. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceProviders.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProviders.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder("create table data_rows (_id integer primary key, raw_contact_id integer, mimetype text, is_primary integer");
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i);
		}
		for (int i = 1; i <= 4; i++) {
			data.append(", data_sync").append(i);
		}
		db.execSQL(data.append(")").toString());
		db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer, account_name text, account_type text,"
				+ " sourceid text, deleted integer default 0, dirty integer default 0, version integer default 1, sync1 text, sync2 text,"
				+ " display_name text, phonetic_name text)");
		db.execSQL("create view data as select d.*, r.contact_id, r.sourceid, r.account_name, r.account_type"
				+ " from data_rows d join raw_contacts r on r._id = d.raw_contact_id");
		db.execSQL("create view contacts as select contact_id as _id, display_name, phonetic_name from raw_contacts group by contact_id");
		db.execSQL("create table groups (_id integer primary key, account_name text, account_type text, title text, group_visible integer,"
				+ " group_is_read_only integer, sourceid text)");
		db.execSQL("create table settings (account_name text, account_type text, ungrouped_visible integer)");
		db.execSQL("create table status_updates (presence_data_id integer, status_res_package text, protocol integer,"
				+ " custom_protocol text, im_account text, im_handle text, status_icon integer, status_label integer)");
		db.execSQL("create table calls (_id integer primary key, number text, duration text, type integer, date integer, name text, new integer)");
		return true;
	}

	/** The table a path names, for reading when query is set. */
	private static String table(Uri uri, boolean query) {
		String name = uri.getPathSegments().get(0);
		if ("data".equals(name)) {
			return query ? "data" : "data_rows";
		}
		return name;
	}

	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (uri.getPathSegments().size() < 2 || !last.matches("\\d+")) {
			return selection;
		}
		return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if ("postals".equals(uri.getLastPathSegment())) {
			selection = "mimetype = '" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'"
					+ (selection == null ? "" : " AND (" + selection + ")");
		} else {
			selection = where(uri, selection);
		}
		return db.query(table(uri, true), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insertOrThrow(table(uri, false), null, values);
		if ("raw_contacts".equals(table(uri, false))) {
			db.execSQL("update raw_contacts set contact_id = _id where _id = " + id);
		}
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri, false), values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int deleted = db.delete(table(uri, false), where(uri, selection), args);
		db.execSQL("delete from data_rows where raw_contact_id not in (select _id from raw_contacts)");
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
