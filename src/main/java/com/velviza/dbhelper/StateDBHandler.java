package com.velviza.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviza.apphelper.AppComState;
import com.velviza.velviza.AppAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>StateDBHandler</h1> The StateDBHandler class is used to store the states
 * into database and to fetch the state information from database.
 */
public class StateDBHandler {

	protected static final String TABLE_STATES = "appcomstates";
	public static final String ID = "id";
	public static final String STATE_ID = "state_id";
	public static final String STATE_NAME = "state_name";
	public static final String STATE_CODE = "state_code";
	public static final String COUNTRY_ID = "country_id";

	/**
	 * Store the state details into data base.
	 * 
	 * @param state
	 *            -State details.
	 */
	public void addState(AppComState state) {

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATE_ID, state.getStateId());
		values.put(STATE_NAME, state.getStateName());
		values.put(STATE_CODE, state.getStateCode());
		// The country id is stored as a number, so a non-numeric id throws NumberFormatException
		// and nothing is inserted.
		values.put(COUNTRY_ID, Long.parseLong(state.getAppComCountry().getCountryId()));

		db.insert(TABLE_STATES, null, values);
	}

	/**
	 * Read the state names from database for the given Country id
	 * 
	 * @param country_id
	 *            - Country Id
	 * 
	 * @return state details; an empty list if the country is stored without states, null if none
	 */
	public List<AppComState> getStatesByCountryId(long country_id) {

		SQLiteDatabase db = AppAnalyticsUtil.dbHelper.getReadableDatabase();

		Cursor retCursor = null;

		List<AppComState> stateList = null;
		try {

			retCursor = db.query(TABLE_STATES, new String[] { STATE_ID, STATE_NAME, STATE_CODE }, COUNTRY_ID + "=?", new String[] { String.valueOf(country_id) }, null, null, STATE_NAME + " ASC");

			if (retCursor != null) {
				retCursor.moveToFirst();
				// The states are returned sorted by name. A country stored without states has one
				// row with state id 0 and yields an empty list; no row yields null, so callers can
				// tell the three cases apart.
				if (retCursor.getCount() > 1 || (retCursor.getCount() == 1 && retCursor.getLong(0) != 0)) {
					stateList = new ArrayList<AppComState>();
					while (!retCursor.isAfterLast()) {
						AppComState appComState = new AppComState();
						appComState.setStateId(retCursor.getLong(0));
						appComState.setStateName(retCursor.getString(1));
						appComState.setStateCode(retCursor.getString(2));
						stateList.add(appComState);
						retCursor.moveToNext();
					}
				} else if (retCursor.getCount() == 1) {
					stateList = new ArrayList<AppComState>();
				}
			}
		} finally {
			if (retCursor != null) {
				retCursor.close();
				retCursor = null;
			}
		}
		return stateList;

	}
}
