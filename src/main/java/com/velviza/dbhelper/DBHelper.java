/*
 * Builds and maintains the app's local SQLite database on top of Android's SQLiteOpenHelper, and
 * hands out one shared helper through getInstance. onCreate lays out the schema: user and
 * configuration tables, country and state lookups, subordinates, territories, sort settings, and
 * for each business object a list table and a detail table whose names come from ListHelper. Any
 * version bump sends onUpgrade through dropAllTables and then onCreate, so cached rows are
 * discarded rather than migrated. deleteAllRecordsFromTables empties the tables it names while
 * keeping their layout, checking each one first with isTableExists, a lookup in sqlite_master.
 */
package com.velviza.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * SQLite has no boolean type, so these 1 and 0 values let integer flag columns stand for true
	 * and false.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;

	/**
	 * Built lazily by getInstance and kept for the life of the process; the synchronized accessor
	 * keeps two threads from each building one.
	 */
	private static DBHelper instance = null;

    /**
     * The first call builds the helper with the given context, and every later call returns that
     * same object and ignores its argument. Building the helper does not open the file;
     * SQLiteOpenHelper opens it, running onCreate or onUpgrade as needed, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public static synchronized DBHelper getInstance(final Context context) {

        if (instance == null) {
            instance = new DBHelper(context);
		}
        return instance;
    }

    /**
     * Because the constructor is public, calling it directly yields a helper separate from the
     * shared one in getInstance, though both point at the same database file.
     */
    public DBHelper(final Context context) {

		// Database file "velviza", schema version 9. Raising the version makes onUpgrade drop and
		// rebuild every table, so any new table must be added to onCreate, dropAllTables and
		// deleteAllRecordsFromTables together.
		super(context, "velviza", null, 9);
    }


    /**
     * SQLiteOpenHelper calls this when the file is first created, and onUpgrade calls it after
     * dropping the tables. Each statement uses IF NOT EXISTS, so running it over a database that
     * still has some tables skips those tables and leaves their old columns in place.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
		// AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
		// deleted, at the cost of keeping the sqlite_sequence table.
		final String CREATE_TABLE_APP_USER_DATA = "CREATE TABLE IF NOT EXISTS appuserdata(id INTEGER PRIMARY KEY AUTOINCREMENT, user_privilege_map TEXT, user_roles TEXT, first_name TEXT, last_name TEXT, full_name TEXT, check_roles INTEGER, employee_id TEXT, email_id TEXT, country_code TEXT, date_pattern TEXT, currency_code TEXT, is_super_user TEXT, timezone_short_code TEXT);";
        final String CREATE_TABLE_APP_CONFIG_DATA = "CREATE TABLE IF NOT EXISTS appconfigdata(id INTEGER PRIMARY KEY AUTOINCREMENT, object_id INTEGER, firm_id INTEGER, config_data TEXT, label_data TEXT);";
		// country_id is a plain INTEGER PRIMARY KEY, so callers supply the id; inserting a row
		// without country_name or country_code fails on the NOT NULL constraints.
		final String CREATE_TABLE_COUNTRY = "CREATE TABLE IF NOT EXISTS appComCountries(country_id INTEGER PRIMARY KEY, country_name TEXT NOT NULL, country_code TEXT NOT NULL, date_format TEXT, currency_code TEXT);";

        // employee_id is the key, so inserting the same employee twice fails unless the insert
        // uses a conflict strategy such as replace.
        final String CREATE_TABLE_SUBORDINATE = "CREATE TABLE IF NOT EXISTS subordinates(employee_id INTEGER PRIMARY KEY, first_name TEXT NOT NULL, last_name TEXT NOT NULL, parent_employee_id INTEGER);";

		// The list table name comes from ListHelper and is wrapped in single quotes; SQLite
		// accepts a quoted string where a table name is expected, so names that are not bare
		// identifiers still work. No column is a key, so the same object can appear in several
		// rows, for example once per list_identifier.
		final String CREATE_TABLE_CONTACTS_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_CUSTOMERS_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_LEADS_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_LEADS)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_OPPORTUNITY_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		// Detail tables keep one object's data as a single TEXT value keyed by object_id and _id,
		// with no constraint stopping duplicate rows.
		final String CREATE_TABLE_CONTACT_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_CUSTOMERS_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_LEADS_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_OPPORTUNITY_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_EMAIL_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		// Unlike the other ListHelper list tables, the email list also has an object_data column,
		// matching the hard-coded list tables created further down.
		final String CREATE_TABLE_EMAIL_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_CASES_LIST = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getListTableName(AppConstants.OBJECT_CASES)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_CASES_DETAILS = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getDetailTableName(AppConstants.OBJECT_CASES)
				+ "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_EXPENSE_REPORT_LIST = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_EXPENSE_REPORT_DETAILS = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT)
				+ "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_INVOICE_LIST = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getListTableName(AppConstants.OBJECT_INVOICE)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_INVOICE_DETAILS = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE)
				+ "'(object_id INTEGER, _id INTEGER, object_data TEXT);";


        final String CREATE_TABLE_ESTIMATES_LIST = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES)
                + "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

        final String CREATE_TABLE_ESTIMATES_DETAILS = "CREATE TABLE IF NOT EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES)
                + "'(object_id INTEGER, _id INTEGER, object_data TEXT);";

		final String CREATE_TABLE_WORKODER_LIST = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS)
				+ "'(list_identifier TEXT, object_id INTEGER, _id INTEGER, last_query_date TEXT, sort_field_value INTEGER);";

		final String CREATE_TABLE_WORKODER_DETAILS = "CREATE TABLE IF NOT EXISTS '"
				+ ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS)
				+ "'(object_id INTEGER, _id INTEGER, object_data TEXT);";



		db.execSQL(CREATE_TABLE_APP_USER_DATA);
		db.execSQL(CREATE_TABLE_APP_CONFIG_DATA);
		db.execSQL(CREATE_TABLE_COUNTRY);
        db.execSQL("CREATE TABLE IF NOT EXISTS appcomstates(id INTEGER PRIMARY KEY AUTOINCREMENT, state_id INTEGER, state_name TEXT, state_code TEXT, country_id INTEGER, FOREIGN KEY(country_id) REFERENCES appComCountries(country_id));");
        db.execSQL(CREATE_TABLE_SUBORDINATE);
		db.execSQL(CREATE_TABLE_CONTACTS_LIST);
		db.execSQL(CREATE_TABLE_CUSTOMERS_LIST);
		db.execSQL(CREATE_TABLE_LEADS_LIST);
		db.execSQL(CREATE_TABLE_OPPORTUNITY_LIST);
        // These list tables use fixed names rather than ListHelper names, so dropAllTables and
        // deleteAllRecordsFromTables must spell them the same way, character for character.
        db.execSQL("CREATE TABLE IF NOT EXISTS calllog_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS event_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS task_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS followups_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS notes_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS document_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
		db.execSQL(CREATE_TABLE_CONTACT_DETAILS);
		db.execSQL(CREATE_TABLE_CUSTOMERS_DETAILS);
		db.execSQL(CREATE_TABLE_LEADS_DETAILS);
        db.execSQL("CREATE TABLE IF NOT EXISTS myagenda_list(list_identifier TEXT, object_id INTEGER, _id INTEGER, object_data TEXT, last_query_date TEXT, sort_field_value INTEGER);");
		db.execSQL(CREATE_TABLE_OPPORTUNITY_DETAILS);
        db.execSQL(CREATE_TABLE_EMAIL_LIST);
        db.execSQL(CREATE_TABLE_EMAIL_DETAILS);
        // An INTEGER PRIMARY KEY column aliases the rowid, so _id is unique and is assigned
        // automatically when left out; has_child starts at 0 unless an insert sets it.
        db.execSQL("CREATE TABLE IF NOT EXISTS territory_list(_id INTEGER PRIMARY KEY, territory_id INTEGER, territory_name TEXT, is_enabled INTEGER, parent_territory_id INTEGER, has_child INTEGER DEFAULT 0);");
        // object_sort has at most one row per _id, while object_sort_column has no key and can
        // hold many sort columns for the same _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS object_sort(_id INTEGER PRIMARY KEY, sort_column_name TEXT, sort_column TEXT, sort_order TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS object_sort_column(_id INTEGER, sort_column_name TEXT, sort_column TEXT);");
		db.execSQL(CREATE_TABLE_CASES_LIST);
		db.execSQL(CREATE_TABLE_CASES_DETAILS);
		db.execSQL(CREATE_TABLE_EXPENSE_REPORT_LIST);
		db.execSQL(CREATE_TABLE_EXPENSE_REPORT_DETAILS);
		db.execSQL(CREATE_TABLE_INVOICE_LIST);
		db.execSQL(CREATE_TABLE_INVOICE_DETAILS);
        db.execSQL(CREATE_TABLE_ESTIMATES_LIST);
        db.execSQL(CREATE_TABLE_ESTIMATES_DETAILS);
		db.execSQL(CREATE_TABLE_WORKODER_LIST);
		db.execSQL(CREATE_TABLE_WORKODER_DETAILS);
        db.execSQL("CREATE TABLE IF NOT EXISTS activityconfigdata(id INTEGER PRIMARY KEY AUTOINCREMENT, object_id INTEGER, firm_id INTEGER, config_data TEXT);");
    }

    /**
     * Drops every table and recreates the schema.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // The drop must come before onCreate, because the CREATE statements skip any table that
        // already exists; a table left out of dropAllTables would keep its old columns after the
        // upgrade. The versions are not compared, so going from 8 to 9 and from 3 to 9 both end in
        // the same empty schema.
        dropAllTables(db);
		onCreate(db);
    }

	/**
	 * Every name here must match the one onCreate uses, including the ListHelper names and their
	 * quoting; IF EXISTS keeps a table that was never created from raising an error.
	 */
	private void dropAllTables(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS appuserdata");
		db.execSQL("DROP TABLE IF EXISTS appconfigdata");
		db.execSQL("DROP TABLE IF EXISTS appComCountries");
        db.execSQL("DROP TABLE IF EXISTS appcomstates");
        db.execSQL("DROP TABLE IF EXISTS subordinates");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_LEADS) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES)
				+ "'");
        db.execSQL("DROP TABLE IF EXISTS calllog_list");
        db.execSQL("DROP TABLE IF EXISTS event_list");
		db.execSQL("DROP TABLE IF EXISTS task_list");
        db.execSQL("DROP TABLE IF EXISTS followups_list");
        db.execSQL("DROP TABLE IF EXISTS notes_list");
        db.execSQL("DROP TABLE IF EXISTS document_list");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS)
				+ "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS)
				+ "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
				+ ListHelper
                        .getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'");
		db.execSQL("DROP TABLE IF EXISTS myagenda_list");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL) + "'");
        db.execSQL("DROP TABLE IF EXISTS object_sort");
        db.execSQL("DROP TABLE IF EXISTS object_sort_column");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_CASES) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_CASES) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_INVOICE) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE) + "'");
        db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES) + "'");
        db.execSQL("DROP TABLE IF EXISTS '"
                + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
				+ ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS) + "'");
		db.execSQL("DROP TABLE IF EXISTS '"
				+ ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS) + "'");
        db.execSQL("DROP TABLE IF EXISTS territory_list");
        db.execSQL("DROP TABLE IF EXISTS activityconfigdata");
		db.execSQL("DROP TABLE IF EXISTS 'config_data'");
    }

    /**
     * Removes the rows and keeps the schema and the stored version, so the next open does not go
     * through onCreate or onUpgrade. The database comes from AppAnalyticsUtil.dbHelper, and
     * getWritableDatabase may itself create or upgrade the file first. A delete with a null where
     * clause removes every row in that table. Each delete is guarded by isTableExists, because
     * deleting from a missing table would throw. appComCountries and territory_list are not in
     * this list, so their rows stay.
     */
    public void deleteAllRecordsFromTables() {
		final SQLiteDatabase db = AppAnalyticsUtil.dbHelper
				.getWritableDatabase();

		if (isTableExists(db, "appuserdata"))
			db.delete("appuserdata", null, null);
		if (isTableExists(db, "appconfigdata"))
			db.delete("appconfigdata", null, null);
		if (isTableExists(db, "appcomstates"))
			db.delete("appcomstates", null, null);
        if (isTableExists(db, "subordinates"))
            db.delete("subordinates", null, null);
		// The existence check gets the bare name, because sqlite_master stores it without quotes,
		// while the delete gets the quoted form, which SQLite reads as the same table name.
		if (isTableExists(db, "object_sort"))
			db.delete("'object_sort'", null, null);
        if (isTableExists(db, "object_sort_column"))
            db.delete("'object_sort_column'", null, null);
		if (isTableExists(db, "calllog_list"))
			db.delete("calllog_list", null, null);
		if (isTableExists(db, "event_list"))
			db.delete("event_list", null, null);
		if (isTableExists(db, "task_list"))
			db.delete("task_list", null, null);
		if (isTableExists(db, "followups_list"))
			db.delete("followups_list", null, null);
		if (isTableExists(db, "notes_list"))
			db.delete("notes_list", null, null);
		if (isTableExists(db, "document_list"))
			db.delete("document_list", null, null);
		if (isTableExists(db, "myagenda_list"))
			db.delete("myagenda_list", null, null);
		if (isTableExists(db, "myagenda_list"))
			db.delete("myagenda_list", null, null);
		// The pattern is the same for the ListHelper tables: the raw name goes to isTableExists,
		// and the quoted name goes to delete.
		if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_EMAIL)))
			db.delete("'"
                    + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_EMAIL)))
			db.delete("'"
                    + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_CONTACTS)))
			db.delete("'"
                    + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_CONTACTS)))
			db.delete("'"
                    + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_CUSTOMERS)))
			db.delete("'"
                    + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_CUSTOMERS)))
			db.delete("'"
                    + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS)
					+ "'", null, null);
		if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_LEADS)))
			db.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_LEADS)
					+ "'", null, null);
		if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_LEADS)))
			db.delete("'"
                    + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS) + "'",
					null, null);
		if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_OPPORTUNITIES)))
			db.delete("'"
                    + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES)
					+ "'", null, null);
		if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES)))
			db.delete("'"
                    + ListHelper
                            .getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES)
					+ "'", null, null);
		if (isTableExists(db, ListHelper.getListTableName(AppConstants.OBJECT_CASES)))
			db.delete("'"
					+ ListHelper.getListTableName(AppConstants.OBJECT_CASES) + "'",
					null, null);
		if (isTableExists(db, ListHelper
				.getDetailTableName(AppConstants.OBJECT_CASES)))
			db.delete("'"
                    + ListHelper.getDetailTableName(AppConstants.OBJECT_CASES)
					+ "'", null, null);
		if (isTableExists(db, ListHelper
				.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT)))
			db.delete("'"
					+ ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT)
					+ "'", null, null);
		if (isTableExists(db, ListHelper
				.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT)))
			db.delete("'"
					+ ListHelper
					.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT)
					+ "'", null, null);
		if (isTableExists(db,ListHelper
				.getListTableName(AppConstants.OBJECT_INVOICE)))
			db.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_INVOICE) + "'", null, null);
		if (isTableExists(db, ListHelper
				.getDetailTableName(AppConstants.OBJECT_INVOICE)))
			db.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE) + "'", null, null);
        if (isTableExists(db, ListHelper
                .getListTableName(AppConstants.OBJECT_ESTIMATES)))
            db.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES) + "'", null, null);
        if (isTableExists(db, ListHelper
                .getDetailTableName(AppConstants.OBJECT_ESTIMATES)))
            db.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES) + "'", null, null);

		if (isTableExists(db,ListHelper
				.getListTableName(AppConstants.OBJECT_WORKODERS)))
			db.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS) + "'", null, null);
		if (isTableExists(db, ListHelper
				.getDetailTableName(AppConstants.OBJECT_WORKODERS)))
			db.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS) + "'", null, null);
        // activityconfigdata is emptied here; dropAllTables drops it on upgrade so onCreate
        // rebuilds it with the current layout.
        if (isTableExists(db, "activityconfigdata"))
            db.delete("activityconfigdata", null, null);
    }

	/**
	 * Looks for the name in sqlite_master's tbl_name column. DISTINCT folds the extra rows that
	 * indexes and triggers add under their table's name, though any match already returns true.
	 * The = comparison uses SQLite's default binary collation, so case counts: "appComCountries"
	 * matches its own row but "appcomcountries" does not.
	 */
	private boolean isTableExists(final SQLiteDatabase db, final String tableName) {
		final Cursor cursor = db
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = '"
								+ tableName + "'", null);
		// Each path closes the cursor before returning, so no cursor is left open whether or not a
		// row was found.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
}
