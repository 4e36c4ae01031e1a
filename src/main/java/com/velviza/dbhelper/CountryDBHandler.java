package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.data.AppComCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * All the db interaction related to countries table will be made through
 * this class
 * 
 */
public class CountryDBHandler {

	// table appComCountries.
	protected static final String TABLE_COUNTRIES = "appComCountries";

	// country table columns
	public static final String COUNTRY_ID = "country_id";
	public static final String COUNTRY_NAME = "country_name";
	public static final String COUNTRY_CODE = "country_code";
	public static final String DATE_FORMAT = "date_format";
	public static final String CURRENCY_CODE = "currency_code";

	/**
	 * Inserts country info into the countries table
	 * 
	 * @param appComCountry
	 */
	public void addCountry(AppComCountry appComCountry) {
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The country id arrives as a string and is stored as a long. A non-numeric id throws
		// NumberFormatException before anything is inserted.
		values.put(COUNTRY_ID, Long.parseLong(appComCountry.getCountryId()));
		values.put(COUNTRY_NAME, appComCountry.getCountryName());
		values.put(COUNTRY_CODE, appComCountry.getCountryCode());
		values.put(DATE_FORMAT, appComCountry.getDateFormat());
		values.put(CURRENCY_CODE, appComCountry.getCurrencyCode());
		db.insert(TABLE_COUNTRIES, null, values);
	}

	/**
	 * Gets the country name based on the country code from the db and returns
	 * the country name as a string
	 */
	public String getCountryByCode(String countryCode) {
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String countryName = null;
		try {
			// Uses a bound argument, so the code is matched exactly. If several rows share the
			// code, the first row's name is returned.
			cursor = db.query(TABLE_COUNTRIES, new String[] { COUNTRY_NAME },
					COUNTRY_CODE + "=?", new String[] { countryCode }, null,
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					countryName = cursor.getString(cursor
							.getColumnIndex(COUNTRY_NAME));
				}
			}
			return countryName;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets all the countries from the db and returns them
	 */
	public List<AppComCountry> getAllCountries() {
		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();
		List<AppComCountry> countryList = null;
		Cursor cursor = null;
		try {
			// Rows are sorted by name so the list can be shown alphabetically without sorting
			// again.
			cursor = db.query(TABLE_COUNTRIES, new String[] {COUNTRY_ID, COUNTRY_NAME, 
					COUNTRY_CODE, DATE_FORMAT, CURRENCY_CODE }, null,
					null, null, null, COUNTRY_NAME + " ASC");
			if (cursor != null) {
				cursor.moveToFirst();
				// The list is only created when the query returns at least one row. Otherwise the
				// method returns null rather than an empty list.
				if (cursor.getCount() > 0) {
					countryList = new ArrayList<AppComCountry>();
					do {
						AppComCountry appComCountry = new AppComCountry();
						// Reads the id back as a long and converts it to a string, matching the
						// conversion done in addCountry.
						appComCountry.setCountryId(String.valueOf(cursor.getLong(cursor
								.getColumnIndex(COUNTRY_ID))));
						appComCountry.setCountryName(cursor.getString(cursor
								.getColumnIndex(COUNTRY_NAME)));
						appComCountry.setCountryCode(cursor.getString(cursor
								.getColumnIndex(COUNTRY_CODE)));
						appComCountry.setDateFormat(cursor.getString(cursor
								.getColumnIndex(DATE_FORMAT)));
						appComCountry.setCurrencyCode(cursor.getString(cursor
								.getColumnIndex(CURRENCY_CODE)));
						countryList.add(appComCountry);
					} while (cursor.moveToNext());
				}
			}
			return countryList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
