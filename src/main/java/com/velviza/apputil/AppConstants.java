/*
 * Holds app-wide constants: names and identifiers, numeric object and activity codes, page sizes,
 * bundle ids and query-string fragments. It also holds three public lists that a static block
 * fills once, when the class is initialized. Every field is static. The three lists are the only
 * mutable state, and any code can add to them or remove from them after loading.
 */
package com.velviza.apputil;

import com.velviza.velviza.R;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
	public static final String APP_NAME = "Velviza";
	public static final String ACCOUNT_TYPE = "com.velviza.velviza";
	public static final String AUTHTOKEN_TYPE = "com.velviza.velviza";
	public static final String APP_PROVIDER_AUTHORITIES = "com.velviza.velviza";
	public static final String DATABASE_NAME = "velviza";
	public static final int DATABASE_VERSION = 9;
	public static final String APP_NAME_LEADS = "Leads";
	public static final String APP_NAME_INVOICES = "Invoices";
	public static final String APP_NAME_ESTIMATES = "Estimates";
	public static final String APP_NAME_CUSTOMERS = "Customers";
	public static final String APP_NAME_CONTACTS = "Contacts";
	public static final String APP_NAME_CASES = "Cases";
	public static final String APP_NAME_OPPORTUNITIES = "Opportunities";
	public static final String APP_NAME_EXPENSE_REPORT = "Expense Reports";
	public static final String APP_NAME_WORK_ORDER = "Work orders";
	public static final String DATA_PID = "data1";
	public static final String DATA_SUMMARY = "data2";
	public static final String DATA_DETAIL = "data3";
	public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.velviza.profile";
	public static final String APP_SUPPORT_EMAIL_ID = "support@vendor.example";
	public static final int RESULT_SUCCESS = 200;
	public static final int NUM_RECORDS_APP = 50;
	/**
	 * Holds a drawable resource id, which is an int, not a URL string.
	 */
	public static final int NO_ICON_IMAGE_URL = R.drawable.noicon;
	public static final String REPLY = "Reply";
	public static final String REPLY_ALL = "ReplyAll";
	public static final String FORWARD = "Forward";
	public static final String DRAWABLE = "drawable";
	public static final String APP_URL = "vendor.example";
	public static final String APP_WEB_URL = "https://www.vendor.example";
	public static final String ARTICLE_URL = "http://www.vendor.example/answers/questions/13532/how-to-access-the-mobile-invoices-app-from-android-version-4-3-or-lower";
	public static final String APP_SUPPORT_PHONE_NUMBER = "1-555-010-0000";

	/**
	 * These codes are boxed Long, so compare them with equals. == on Long is only reliable within
	 * -128 to 127, and values such as 155L and 412L lie outside that range.
	 */
	public static final Long OBJECT_CUSTOMERS = 3L;
	public static final Long OBJECT_CONTACTS = 2L;
	public static final Long OBJECT_OPPORTUNITIES = 11L;
	public static final Long OBJECT_LEADS = 4L;
	public static final String YES = "Y";
	public static final String NO = "N";
	public static final Long OBJECT_EXPENSE_REPORT = 16L;
	/**
	 * Paired start and end indexes. In both pairs the end is larger than the start: 34 to 45 and
	 * 148 to 155.
	 */
	public static final int SETTINGS_URL_SPAN_START = 34;
	public static final int SETTINGS_URL_SPAN_END = 45;
	public static final int ARTICLE_URL_SPAN_START = 148;
	public static final int ARTICLE_URL_SPAN_END = 155;
	public static final Long OBJECT_INVOICE = 33L;
	public static final Long OBJECT_ESTIMATES = 155L;
	public static final Long OBJECT_EMPLOYEE = 8L;
	public static final String APP_SETTING_NAME = "Invoices App" ;
	public static final Long OBJECT_CASES = 59L;
	public static final Long OBJECT_ACTIVITIES = 6L;
	public static final Long OBJECT_PROJECTS = 88L;
	public static final Long OBJECT_EMAIL = 177L  ;
	public static final Long OBJECT_ITEMS = 13L  ;
	public static final Long OBJECT_ORDERS = 12L  ;
	public static final Long OBJECT_WORKODERS = 57L ;
	public static final Long OBJECT_TIMESHEETS = 121L ;
	public static final Long ACTIVITY_TASK = 30L;
	public static final Long ACTIVITY_EVENT = 412L;
	public static final Long ACTIVITY_CALLLOG = 413L;
	public static final Long ACTIVITY_FOLLOWUP = 414L;
	public static final Long ACTIVITY_NOTE = 7L;
	public static final String ACTIVITY_NAME_CALL_LOGS = "CallLogs";
	public static final String ACTIVITY_NAME_FOLLOW_UPS = "FollowUps";
	public static final String ACTIVITY_NAME_TASKS = "Tasks";
	public static final String ACTIVITY_NAME_EVENTS = "Events";
	public static final String TIME_FORMAT = "h:mm a";
	/**
	 * This value is null, so any code that reads it must handle null.
	 */
	public static final String AFL_CODE = null;
	/**
	 * Each fragment begins with '&', so it is meant to follow a query string that already has at
	 * least one parameter.
	 */
	public static final String CUSTOMERS_TYPE = "&ac=customers";
	public static final String CONTACTS_TYPE = "&ac=contacts";
	public static final String CASES_TYPE = "&ac=cases";
	public static final String OPPORTUNITY_TYPE = "&ac=opportunities";
	public static final String LEADS_TYPE = "&ac=leads";
	public static final String ESTIMATES_TYPE = "&ac=estimates";
	public static final String ACTIVITIES_TYPE = "&ac=common";
	public static final String EXPENSE_REPORTS_TYPE = "&ac=expense_reports";
	public static final String ATTENDEES_AND_ASSOCIATION = "AttendeesAndAssociation";
	/**
	 * A boxed Long, unlike the int constants around it. It unboxes wherever it meets primitive
	 * arithmetic.
	 */
	public static final Long TIME_INTERVAL = 300000l;
	/**
	 * NUM_RECORDS (25) and NUM_RECORDS_APP (50) are separate sizes, and changing one leaves the
	 * other as it is.
	 */
	public static final int NUM_RECORDS = 25;
	public static final int EXPENSE_REPORTS_BUNDLEID = 1015;
	public static final int WORKORDERS_BUNDLEID = 1010;
	public static final int INVOICE_BUNDLEID = 1000;


	/**
	 * The static block below fills this list with eight names, in the order they are added. It is
	 * a plain mutable ArrayList, so other code can still change it.
	 */
	public static List<String> implementedApps=new ArrayList<String>();
	public static List<String> appList=new ArrayList<String>();
	public static List<String> appCodeList=new ArrayList<String>();
	
	/**
	 * Runs once, at class initialization, before any code outside this class can read the lists.
	 */
	static
	{

		
		implementedApps.add(APP_NAME_CUSTOMERS);
		implementedApps.add(APP_NAME_CONTACTS);
		implementedApps.add(APP_NAME_LEADS);
		implementedApps.add(APP_NAME_OPPORTUNITIES);
		implementedApps.add(APP_NAME_INVOICES);
		// Estimates, expense reports and work orders load their config when their screens open (their apps are not in the drawer).
		implementedApps.add(APP_NAME_ESTIMATES);
		implementedApps.add(APP_NAME_EXPENSE_REPORT);
		implementedApps.add(APP_NAME_WORK_ORDER);
		
		
		appList.add("Activities");
		appList.add("Invoices");
		appCodeList.add("invoices");
	}

}
