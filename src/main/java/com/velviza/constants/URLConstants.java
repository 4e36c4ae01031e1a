/*
 * Gathers the server endpoints the app calls into String constants grouped by module, with no
 * methods and no state that changes. Two kinds sit side by side: full addresses built as BASE_URL
 * plus a path, and bare paths with a query string that carry no host, so code sending a bare path
 * must join it to a base address itself. Every entry carries an a query parameter, and many also
 * pass ac and v=1. Each field is a static final String built only from literals and BASE_URL, so
 * Java inlines the values into the classes that read them, and an edit here only reaches callers
 * that are recompiled.
 */
package com.velviza.constants;

/**
 * Has no instance members and only the implicit public constructor, so its fields are read
 * statically, for example URLConstants.CONTACT_LIST.
 */
public class URLConstants {
    /**
     * Prefix for every full address below. It ends in a slash and the appended paths start without
     * one, so "app/" + "commonservlet?a=getAddress" gives "app/commonservlet?a=getAddress". A new
     * value must keep the trailing slash, or every joined address loses its separator.
     */
    public final static String BASE_URL = "https://api2.velviza.com/app/";

    //---------------------------------------------
    //        Configuration URLS
    //---------------------------------------------

    public final static String CONFIG_ADDRESS_FORMATS = BASE_URL + "commonservlet?a=getAddress";
    /**
     * Holds no country id of its own; any id a request needs is not part of this constant.
     */
    public final static String CONFIG_STATES_BY_COUNTRY = BASE_URL + "commonservlet?a=getAllStatesByCountryId";
    public final static String CONFIG_ALL_TAG_LIST = BASE_URL + "commonservlet?a=getAllTaglist";
    /**
     * Unlike the three configuration entries above, which go through commonservlet, this one goes
     * through dao/activitiesservlet.
     */
    public final static String CONFIG_ALL_CONFIG_DATA = BASE_URL + "dao/activitiesservlet?a=getAllConfigData";

    //---------------------------------------------
    //             Contact URLS
    //---------------------------------------------
    public final static String CONTACT_CREATE = "dao/v6/contacts?a=save&ac=contacts";
    /**
     * Shares the dao/v6/contacts path and ac=contacts with CONTACT_CREATE and differs only in the
     * a value. Like CONTACT_CREATE, it has no BASE_URL prefix.
     */
    public final static String CONTACT_EDIT = "dao/v6/contacts?a=update&ac=contacts";
    public final static String CONTACTS_CONFIG_DATA = "dao/v6/contacts?a=getConfigData&ac=contacts";
    /**
     * A full address, and it adds v=1, which none of the bare-path contact entries carry.
     */
    public final static String CONTACT_LIST = BASE_URL + "dao/v6/contacts?a=getAll&ac=contacts&v=1";
    public final static String CONTACT_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";
    public final static String CONTACT_BY_SEARCH_TEXT = BASE_URL + "dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1";
    /**
     * The only full contact address here with neither ac nor v; it passes just the a parameter.
     */
    public final static String CONTACT_PROFILE = BASE_URL + "dao/v6/contacts?a=getContactsLogoUrl";
    public final static String CONTACTS_BY_SEARCH_ID = BASE_URL + "dao/v6/contacts?a=getAllBySearchId&ac=contacts&v=1";
    /**
     * Goes through dao/contact rather than dao/v6/contacts, unlike every other entry in the
     * contact group.
     */
    public final static String CONTACT_UPDATE_FOLLOWUP_STATUS = "dao/contact?a=updateFollowUpStatus&ac=contacts";
    public final static String CONTACT_GET_BY_ID = "dao/v6/contacts?a=getById&ac=contacts";
    /**
     * CONTACT_DELETE, CONTACT_DELETE_FOREVER and CONTACT_RESTORE share path and ac and differ only
     * in their a values, so a typo in a would send a request to a different action on the same
     * path.
     */
    public final static String CONTACT_DELETE = "dao/v6/contacts?a=delete&ac=contacts";
    public final static String CONTACT_DELETE_FOREVER = "dao/v6/contacts?a=deleteForever&ac=contacts";
    public final static String CONTACT_RESTORE = "dao/v6/contacts?a=restore&ac=contacts";

    //---------------------------------------------
    //           Opportunities URLS
    //---------------------------------------------
    public final static String OPPORTUNITIES_CONFIG_DATA = "dao/v6/opportunities?a=getConfigData&ac=opportunities";
    /**
     * Full address carrying both ac and v=1, like the other opportunity list and search entries.
     */
    public final static String OPPORTUNITIES_BY_SEARCH_TEXT = BASE_URL + "dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";
    public final static String OPPORTUNITIES_BY_SEARCH_ID = BASE_URL + "dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";
    /**
     * Bare path, the same as OPPORTUNITIES_EDIT further down. The pair differ only in a=save
     * versus a=update.
     */
    public final static String OPPORTUNITIES_CREATE = "dao/v6/opportunities?a=save&ac=opportunities";
    public final static String OPPORTUNITIES_LIST = BASE_URL + "dao/v6/opportunities?a=getAll&ac=opportunities&v=1";
    public final static String OPPORTUNITIES_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";
    /**
     * Unlike CONTACT_UPDATE_FOLLOWUP_STATUS, this follow-up entry stays on the dao/v6 path.
     */
    public final static String OPPORTUNITIES_UPDATE_FOLLOWUP_STATUS = "dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities";
    public final static String OPPORTUNITIES_GET_BY_ID = "dao/v6/opportunities?a=getById&ac=opportunities";
    public final static String OPPORTUNITIES_DELETE = "dao/v6/opportunities?a=delete&ac=opportunities";
    public final static String OPPORTUNITIES_DELETE_FOREVER = "dao/v6/opportunities?a=deleteForever&ac=opportunities";
    public final static String OPPORTUNITIES_RESTORE = "dao/v6/opportunities?a=restore&ac=opportunities";
    public final static String OPPORTUNITIES_EDIT = "dao/v6/opportunities?a=update&ac=opportunities";

    //---------------------------------------------
    //        Leads Module URLS
    //---------------------------------------------
    public final static String LEADS_CREATE = "dao/v6/leads?a=save&ac=leads";
    /**
     * The leads group follows the contact pattern: bare paths for single-record actions, and full
     * addresses with v=1 for lists and searches.
     */
    public final static String LEADS_EDIT = "dao/v6/leads?a=update&ac=leads";
    public final static String LEADS_DELETE = "dao/v6/leads?a=delete&ac=leads";
    public final static String LEADS_DELETE_FOREVER = "dao/v6/leads?a=deleteForever&ac=leads";
    /**
     * Full address. The a value getAll matches the list entries of contacts, opportunities, cases
     * and customers.
     */
    public final static String LEADS_LIST = BASE_URL + "dao/v6/leads?a=getAll&ac=leads&v=1";
    public final static String LEADS_CONFIG_DATA = "dao/v6/leads?a=getConfigData&ac=leads";
    public final static String LEADS_BY_SEARCH_ID = BASE_URL + "dao/v6/leads?a=getAllBySearchId&ac=leads&v=1";
    public final static String LEADS_BY_SEARCH_TEXT = BASE_URL + "dao/v6/leads?a=getAllBySearchText&ac=leads&v=1";
    public final static String LEADS_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";
    /**
     * Carries ac=leads but no v, like every other bare-path leads entry.
     */
    public final static String LEADS_UPDATE_FOLLOWUP_STATUS = "dao/v6/leads?a=updateFollowUpStatus&ac=leads";
    public final static String LEADS_GET_BY_ID = "dao/v6/leads?a=getById&ac=leads";
    public final static String LEADS_RESTORE = "dao/v6/leads?a=restore&ac=leads";

    //----------------------------------------------
    //        Estimates URLS
    //----------------------------------------------
    public final static String ESTIMATE_LIST = BASE_URL + "dao/v6/estimates?a=getAll&ac=estimates&v=1";
    /**
     * A bare path with ac=estimates, in contrast to the later estimate entries that drop ac.
     */
    public final static String GET_ESTIMATE_EMAIL_IDS = "dao/v6/estimates?a=getEstimateEmailIds&ac=estimates";
    /**
     * A full address, but unlike its contact and lead counterparts it has no v=1.
     */
    public final static String ESTIMATE_BY_SEARCH_ID = BASE_URL + "dao/v6/estimates?a=getAllBySearchId&ac=estimates";
    public final static String ESTIMATE_BY_SEARCH_TEXT = BASE_URL + "dao/v6/estimates?a=getAllBySearchText&ac=estimates";
    public final static String ESTIMATE_CONFIG = "dao/v6/estimates?a=getConfigData&ac=estimates";
    public final static String SENT_ESTIMATE_DETAIL = "dao/v6/estimates?a=getSendEstimateDetails&ac=estimates";
    /**
     * Goes through commonservlet rather than the estimates path. INVOICE_REMINDER_BY_OBJECTID uses
     * the same a value without ac=estimates, so the two strings differ only in that parameter.
     */
    public final static String ESTIMATE_REMINDER_BY_OBJECTID = BASE_URL + "commonservlet?a=getReminderListByObjectId&ac=estimates";
    public final static String ESTIMATE_CREATE = "dao/v6/estimates?a=save&ac=estimates";
    public final static String ESTIMATE_SEND_EMAIL = "dao/v6/estimates?a=sendEstimateEmail&ac=estimates";
    /**
     * Full address with neither ac nor v, unlike the other estimate search entries.
     */
    public final static String ESTIMATE_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/estimates?a=getAllByAdvancedSearch";
    /**
     * This entry and each one below it up to ESTIMATE_PRINT_PDF passes only the a parameter, with
     * no ac.
     */
    public final static String ESTIMATE_ARCHIEVE = "dao/v6/estimates?a=archiveEstimates";
    public final static String ESTIMATE_DELETE = "dao/v6/estimates?a=deleteEstimate";
    public final static String ESTIMATE_VOID = "dao/v6/estimates?a=voidEstimate";
    public final static String ESTIMATE_BY_ID = "dao/v6/estimates?a=getById";
    /**
     * Points at the contacts path, not the estimates path. Its value is the same as
     * INVOICE_CONTACTS_BY_ID, and it matches CONTACT_GET_BY_ID except for ac=contacts. Editing one
     * of these constants does not change the others.
     */
    public final static String ESTIMATE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";
    public final static String ESTIMATE_UPDATE = "dao/v6/estimates?a=update";
    public final static String ESTIMATE_RESTORE = "dao/v6/estimates?a=restore";
    public final static String ESTIMATE_DELETE_FOREVER = "dao/v6/estimates?a=deleteForever";
    /**
     * Bare path; the a value is the only thing that separates it from ESTIMATE_BY_ID and
     * ESTIMATE_UPDATE.
     */
    public final static String ESTIMATE_PRINT_PDF = "dao/v6/estimates?a=estimatePrintPDF";
    //----------------------------------------------
    //          Cases URLS
    //----------------------------------------------
    public final static String CASES_LIST = BASE_URL + "dao/v6/cases?a=getAll&ac=cases&v=1";
    /**
     * Full address with ac and v=1, on the same pattern as the other module advanced searches.
     */
    public final static String CASES_BY_ADVANCE_SEARCH = BASE_URL + "dao/v6/cases?a=getAllByAdvancedSearch&ac=cases&v=1";
    public final static String CASES_BY_SEARCH_TEXT = BASE_URL + "dao/v6/cases?a=getAllBySearchText&ac=cases&v=1";
    public final static String CASES_CONFIG = "dao/v6/cases?a=getConfigData&ac=cases";
    public final static String CASES_BY_ID = "dao/v6/cases?a=getById&ac=cases";
    /**
     * The cases group has no getAllBySearchId entry; this getSavedSearchCases address takes its
     * place in the group.
     */
    public final static String CASES_SAVED_SEARCH = BASE_URL + "dao/v6/cases?a=getSavedSearchCases&ac=cases&v=1";
    public final static String CASES_CREATE = "dao/v6/cases?a=save&ac=cases";
    public final static String CASES_DELETE = "dao/v6/cases?a=delete&ac=cases";
    public final static String CASES_RESTORE = "dao/v6/cases?a=restore&ac=cases";
    public final static String CASES_DELETE_FOREVER = "dao/v6/cases?a=deleteForever&ac=cases";
    public final static String CASES_UPDATE = "dao/v6/cases?a=update&ac=cases";
    /**
     * Bare path on dao/v6/cases, like the follow-up entries for leads, opportunities and
     * customers.
     */
    public final static String CASES_UPDATE_FOLLOWUP_STATUS = "dao/v6/cases?a=updateFollowUpStatus&ac=cases";

    //----------------------------------------------
    //        Customers Module URLS
    //----------------------------------------------
    public final static String CUSTOMER_CONFIG_DATA = "dao/v6/customers?a=getConfigData&ac=customers";
    /**
     * Full address with ac and v=1, in line with the list entries of the other v6 modules.
     */
    public final static String CUSTOMERS_ALL_LIST = BASE_URL + "dao/v6/customers?a=getAll&ac=customers&v=1";
    public final static String CUSTOMERS_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/customers?a=getAllByAdvancedSearch&ac=customers&v=1";
    public final static String CUSTOMERS_BY_SEARCH_TEXT = BASE_URL + "dao/v6/customers?a=getAllBySearchText&ac=customers&v=1";
    public final static String CUSTOMERS_BY_SEARCH_ID = BASE_URL + "dao/v6/customers?a=getAllBySearchId&ac=customers&v=1";
    /**
     * Bare path; single-record reads in this module go without BASE_URL.
     */
    public final static String CUSTOMERS_GET_BY_ID = "dao/v6/customers?a=getById&ac=customers";
    public final static String CUSTOMER_CREATE = "dao/v6/customers?a=save&ac=customers";
    public final static String CUSTOMER_UPDATE = "dao/v6/customers?a=update&ac=customers";
    public final static String CUSTOMER_DELETE = "dao/v6/customers?a=delete&ac=customers";
    public final static String CUSTOMER_DELETE_FOREVER = "dao/v6/customers?a=deleteForever&ac=customers";
    public final static String CUSTOMER_UPDATE_FOLLOWUP_STATUS = "dao/v6/customers?a=updateFollowUpStatus&ac=customers";
    public final static String CUSTOMER_RESTORE = "dao/v6/customers?a=restore&ac=customers";
    /**
     * Goes through dao/customer rather than dao/v6/customers, unlike the other entries in this
     * group.
     */
    public final static String CUSTOMER_CONFIGURATION_CHECK = "dao/customer?a=configurationCustomerDetails&ac=customers";

    //----------------------------------------------
    //         Invoice Module URLS
    //----------------------------------------------
    public final static String INVOICE_CONFIG = "dao/v6/invoice?a=getConfigData";
    /**
     * No entry in the invoice group carries ac or v; each one passes only the a parameter.
     */
    public final static String INVOICE_LIST = BASE_URL + "dao/v6/invoice?a=getAll";
    public final static String INVOICE_BY_SEARCH_TEXT = BASE_URL + "dao/v6/invoice?a=getAllBySearchText";
    public final static String INVOICE_BY_SEARCH_ID = BASE_URL + "dao/v6/invoice?a=getAllBySearchId";
    public final static String INVOICE_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/invoice?a=getAllByAdvancedSearch";
    public final static String INVOICE_CREATE = "dao/v6/invoice?a=save";
    public final static String INVOICE_ARCHIEVE = "dao/v6/invoice?a=archiveInvoices";
    /**
     * Same commonservlet action as ESTIMATE_REMINDER_BY_OBJECTID, but with no ac parameter.
     */
    public final static String INVOICE_REMINDER_BY_OBJECTID = BASE_URL + "commonservlet?a=getReminderListByObjectId";
    public final static String INVOICE_SEND_MAIL = "dao/v6/invoice?a=sendInvoiceEmail";
    /**
     * Differs from INVIOCE_TOTAL_CREDITS below in its a value (getTotalCreditsForCustomer versus
     * getTotalCreditsAmount), though both use the same invoice path.
     */
    public final static String INVOICE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditsForCustomer";
    public final static String INVOICE_VOID = "dao/v6/invoice?a=voidInvoice";
    public final static String INVOICE_BY_ID = "dao/v6/invoice?a=getById";
    /**
     * Same value as ESTIMATE_CONTACTS_BY_ID: a contacts lookup kept under the invoice group.
     */
    public final static String INVOICE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";
    public final static String INVOICE_UN_PAID="dao/v6/invoice?a=getAllUnpaidDbInvoicesByCustomer";
    public final static String INVOICE_CHECK_INVOICENUMBER_EXISTS = "dao/v6/invoice?a=checkInvoiceNumberExists";
    public final static String INVOICE_PRINTPDF = "dao/v6/invoice?a=invoicesPrintPdf";
    public final static String INVOICE_GETSENDINVOICE_DETAILS  = "dao/v6/invoice?a=getSendInvoiceDetails";
    public final static String INVOICE_DUE_AMOUNT  = "dao/v6/invoice?a=getDueAmountsByCustomer";
    /**
     * One of the few invoice entries built as a full address; the a value is kept exactly as the
     * server expects it.
     */
    public final static String INVOICE_WORKBENCH_REQUEST  = BASE_URL + "dao/v6/invoice?a=getAllWorkbenchRequets";
    public final static String INVOICE_RECORD_PAYMENT_SAVE  = "dao/v6/invoice?a=recordPayment";
    public final static String INVOICE_UPDATE = "dao/v6/invoice?a=update";
    /**
     * Bare commonservlet path, while the reminder list read above is a full address.
     */
    public final static String INVOICE_UPDATE_REMINDERS = "commonservlet?a=updateReminder";

    //----------------------------------------------
    //          InvoiceWeb URLS
    //----------------------------------------------
    public final static String INVOICE_APPLY_PROMOCODE = "dao/invoiceweb?a=applyPromoCode";
    /**
     * Entries in this group mix dao/invoiceweb and dao/v6 paths. The names are spelled INVIOCE and
     * are used by that exact spelling elsewhere.
     */
    public final static String INVIOCE_TOTAL_BY_CUSTOMER = "dao/v6/invoice?a=getInvoiceTotalsByCustomerId";
    public final static String INVIOCE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditsAmount";
    /**
     * Same a value as GET_CUSTOMER_PRICE_LIST, but on dao/invoiceweb instead of dao/v6/workorders.
     */
    public final static String INVIOCE_CUSTOMER_CATEGORY_PRICE_LIST = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
    /**
     * Points at the items path even though it sits in the invoice group.
     */
    public final static String INVIOCE_ITEM_IS_EXISTS = "dao/v6/items?a=checkItemDetailsExists";
    public final static String INVIOCE_CREATE_NEW_ITEM = "dao/invoiceweb?a=createNewItem";
    //----------------------------------------------
    //          Expense Management URLs
    //----------------------------------------------
    public final static String EXPENSE_LIST = BASE_URL + "dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";
    /**
     * Shares path, ac and v=1 with EXPENSE_LIST and differs only in a (getAllExpense versus
     * getAll).
     */
    public final static String EXPENSE_LIST_UNREPORTED = BASE_URL + "dao/v6/expensereports?a=getAllExpense&ac=expense_reports&v=1";
    public final static String EXPENSE_CONFIG = "dao/v6/expensereports?a=getConfigData&ac=expense_reports";
    public final static String EXPENSE_ACCOUNT_LIST = BASE_URL + "dao/v6/expensereports?a=getAllMyAccounts&ac=expense_reports&v=1";
    public final static String EXPENSE_CREATE_EXPENSE_REPORT = "dao/v6/expensereports?a=save&ac=expense_reports";
    public final static String EXPENSE_CREATE_EXPENSE = "dao/v6/expensereports?a=createExpense&ac=expense_reports";
    /**
     * The constant name ends in an underscore, and code refers to it by that exact name.
     */
    public final static String EXPENSE_DELETE_ = "dao/v6/expensereports?a=deleteExpense&ac=expense_reports";
    public final static String EXPENSE_DELETE_FOREVER = "dao/v6/expensereports?a=deleteForever&ac=expense_reports";
    public final static String EXPENSE_REPORT_BY_ID = "dao/v6/expensereports?a=getById&ac=expense_reports";
    public final static String EXPENSE_BY_SEARCH_TEXT = BASE_URL + "dao/v6/expensereports?a=getAllBySearchText&ac=expense_reports&v=1";
    /**
     * Unlike the expense search by text and the advanced search, this full address has no v=1.
     */
    public final static String EXPENSE_BY_SEARCH_ID = BASE_URL + "dao/v6/expensereports?a=getAllBySearchId&ac=expense_reports";
    public final static String EXPENSE_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/expensereports?a=getAllByAdvancedSearch&ac=expense_reports&v=1";
    public final static String EXPENSE_REPORT_UPDATE = "dao/v6/expensereports?a=update&ac=expense_reports";
    public final static String EXPENSE_REPORT_DELETE = "dao/v6/expensereports?a=delete&ac=expense_reports";
    public final static String EXPENSE_UPDATE = "dao/v6/expensereports?a=updateExpense&ac=expense_reports";
    /**
     * One of the few expense entries without ac=expense_reports.
     */
    public final static String REMOVE_EXPENSE_ACCOUNT = "dao/v6/expensereports?a=deleteExpenseAccount";
    /**
     * Sends to dao/v6/approvalflows while still passing ac=expense_reports. EXPENSE_APPROVAL and
     * EXPENSE_REJECT follow the same pattern.
     */
    public final static String EXPENSE_SUBMITFORAPPROVAL = "dao/v6/approvalflows?a=submitForApproval&ac=expense_reports";
    /**
     * Bare path with no ac, like REMOVE_EXPENSE_ACCOUNT.
     */
    public final static String EXPENSE_SYNC_TRANSACTIONS = "dao/v6/expensereports?a=fetchAccountTransactions";
    public final static String EXPENSE_APPROVAL = "dao/v6/approvalflows?a=approve&ac=expense_reports";
    public final static String EXPENSE_REJECT = "dao/v6/approvalflows?a=reject&ac=expense_reports";

    //----------------------------------------------
    //          Notes Service URLs
    //----------------------------------------------
    public final static String DELETE_NOTE = "dao/note?a=deleteNotesById";
    /**
     * Written as static final rather than final static; the modifier order makes no difference in
     * Java.
     */
    public static final String NOTE_CONFIG = "dao/note?a=getConfigData";
    //----------------------------------------------
    //          Apps Service URLs
    //----------------------------------------------
    public final static String ACCESS_FOR_PLAN = BASE_URL +"commonservlet?a=getAccessForPlanFeature&v=1";
    //----------------------------------------------
    //          Auth Service URLs
    //----------------------------------------------
    public final static String LOGIN = BASE_URL + "loginservlet?a=login&isExpire=false&generateSessionkey=true&app=CRM&sessionType=mobile";
    /**
     * Full commonservlet address with only the a parameter, unlike LOGIN above, which fixes
     * several further query values in the string itself.
     */
    public final static String USER_DATA = BASE_URL + "commonservlet?a=getUserData";

    //----------------------------------------------
    //          Common Activities Service URLs
    //----------------------------------------------
    public final static String OVERDUE_TASKS = BASE_URL + "dao/activities?a=getOverdueActivities";
    /**
     * The four activity list entries are full addresses and differ only in their a values.
     */
    public final static String UPCOMING_TASKS = BASE_URL + "dao/activities?a=getUpcomingActivities";
    public final static String TODAY_TASKS = BASE_URL + "dao/activities?a=getTodayActivities";
    public final static String COMPLETED_TASKS = BASE_URL + "dao/activities?a=getCompletedActivities";

    /**
     * Create and update entries for tasks, call logs, follow-ups and events are bare paths on
     * dao/activities.
     */
    public final static String TASK_CREATE = "dao/activities?a=createTask";
    public final static String TASK_UPDATE = "dao/activities?a=updateTask";
    public final static String CALL_LOG_CREATE = "dao/activities?a=createCallLog";
    public final static String CALL_LOG_UPDATE = "dao/activities?a=updateCallLog";
    /**
     * FOLLOWUP_CREATE and CREATE_FOLLOWUP use the same a value on different paths (dao/activities
     * versus commonservlet), so each constant names a distinct address.
     */
    public final static String FOLLOWUP_CREATE = "dao/activities?a=createFollowUpActivity";
    public final static String FOLLOWUP_UPDATE = "dao/activities?a=updateFollowUpActivity";
    public final static String CREATE_FOLLOWUP = "commonservlet?a=createFollowUpActivity";
    public final static String EVENT_CREATE = "dao/activities?a=createEvent";
    public final static String EVENT_UPDATE = "dao/activities?a=updateEvent";
    /**
     * Full address on dao/emails, the only entry on that path.
     */
    public final static String EMAILS = BASE_URL + "dao/emails?a=getAllEmails";
    /**
     * Full address on dao/appsservlet; MYWORKQUEUE_GETALLAPPS uses the same servlet as a bare
     * path.
     */
    public final static String COMMON_CONTENT = BASE_URL + "dao/appsservlet?a=getCommonContent";

    //MyWorkQueue URLS
    public final static String MYWORKQUEUE_CONTACTS = BASE_URL + "commonservlet?a=displayContactsDetails";
    /**
     * The customers entry asks commonservlet for displayResellerDetails; each work queue entry is
     * a full address differing only in a.
     */
    public final static String MYWORKQUEUE_CUSTOMERS = BASE_URL + "commonservlet?a=displayResellerDetails";
    public final static String MYWORKQUEUE_LEADS = BASE_URL + "commonservlet?a=displayLeadDetails";
    public final static String MYWORKQUEUE_OPPORTUNITIES = BASE_URL + "commonservlet?a=displayOpportunityDetails";
    /**
     * The only bare path in this group.
     */
    public final static String MYWORKQUEUE_GETALLAPPS = "dao/appsservlet?a=getAllAppsByUser";
    /**
     * The constant name is spelled CASEES and is referenced by that exact name.
     */
    public final static String MYWORK_QUEUE_CASEES = BASE_URL + "commonservlet?a=displayCaseDetails";

    //newsfeed
    public final static String NEWSFEED = BASE_URL + "dao/newsfeed?a=getAllEmployeesAndAppsNameAndWallMessages";

    //service work orders URL
    public final static String GET_SERVICE_WORK_ORDER = "dao/serviceworkorders?a=getWorkOrderDataByselectedTab";
    /**
     * Sits on dao/serviceworkorders, while V6_WORK_ORDER_PRINT_PDF below uses dao/v6/workorders
     * with a different a value.
     */
    public final static String V4_WORK_ORDER_PRINT_PDF = "dao/serviceworkorders?a=printSWO";

    //-----------------------------------------------
    //          Marketing Product
    //-----------------------------------------------
    public static final String CUSTOMVIEW=BASE_URL+"dao/v5/appsettings?a=getAllByCustomView";
    /**
     * Full address, like CUSTOMVIEW above. The create and save entries after it are bare paths.
     */
    public static final String ACTIVITY_VIEWS=BASE_URL+"dao/appsservlet?a=getActivityViews";
    public static final String CAMPAIGN_UNIQUE_CHECK =  "dao/campaign?a=campaignUniqueCheck";
    public static final String CREATE_CAMPAIGN = "dao/campaign?a=createCampaign";
    /**
     * The tag, segment, employee range and market entries below share the dao/v5/appsettings path
     * and differ only in a.
     */
    public static final String ADD_UPDATE_INDUSTRY = "dao/v5/appsettings?a=addOrUpdateIndustry";
    public static final String ADD_UPDATE_TAG = "dao/v5/appsettings?a=addOrUpdateTag";
    public static final String SAVE_SEGMENT = "dao/v5/appsettings?a=saveSegment";
    public static final String SAVE_EMPLOYEE_RANGE = "dao/v5/appsettings?a=saveEmployeeRange";
    public static final String SAVE_MARKET = "dao/v5/appsettings?a=saveMarket";


    //-----------------------------------------------
    //              work Order Service
    //-----------------------------------------------
    public static final String WORK_ORDER_LIST = BASE_URL + "dao/v6/workorders?a=getAll";
    /**
     * Work order list and search entries are full addresses with neither ac nor v.
     */
    public final static String WORK_ORDER_SEARCH_BY_TEXT = BASE_URL + "dao/v6/workorders?a=getAllBySearchText";
    public final static String WORK_ORDER_BY_SEARCH_ID = BASE_URL + "dao/v6/workorders?a=getAllBySearchId";
    public final static String WORK_ORDER_BY_ADVANCED_SEARCH = BASE_URL + "dao/v6/workorders?a=getAllByAdvancedSearch";
    public final static String WORK_ORDER_CONFIG = "dao/v6/workorders?a=getConfigData";
    public final static String WORK_ORDER_CREATE = "dao/v6/workorders?a=save";
    public final static String WORK_ORDER_DELETE = "dao/v6/workorders?a=delete";
    public final static String WORK_ORDER_RESTORE = "dao/v6/workorders?a=restore";
    public final static String WORK_ORDER_DELETE_FOREVER = "dao/v6/workorders?a=deleteForever";
    /**
     * Bare path; the single-record work order actions below differ only in their a values.
     */
    public final static String WORK_ORDER_BY_ID = "dao/v6/workorders?a=getById";
    public final static String WORK_ORDER_UPDATE = "dao/v6/workorders?a=update";
    public final static String V6_WORK_ORDER_PRINT_PDF = "dao/v6/workorders?a=workOrderPrintPdf";
    public final static String SUBMIT_WORK_ORDER = "dao/v6/workorders?a=submitWorkOrder";
    /**
     * This entry and the next three use item, customer and supplier paths even though they sit in
     * the work order group.
     */
    public final static String GET_ITEM_CONFIG_DATA = "dao/item?a=getItemConfigurationData";
    public final static String GET_ALL_PRICE_LISTS = "dao/customer?a=getAllPriceLists";
    /**
     * Same a value as INVIOCE_CUSTOMER_CATEGORY_PRICE_LIST, sent to dao/v6/workorders instead.
     */
    public final static String GET_CUSTOMER_PRICE_LIST = "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId";
    public final static String GET_SUPPLIER_PRICE_BY_ITEM_ID = "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId";
    public final static String GET_SEND_WORK_ORDER_DETAILS = "dao/v6/workorders?a=getSendWorkOrderDetails";
    public final static String SEND_WORK_ORDER_EMAIL = "dao/v6/workorders?a=sendWorkOrderEmail";
    /**
     * A single a value covers both approve and reject here, unlike the expense group, which has
     * separate approve and reject entries.
     */
    public final static String APPROVE_REJECT_WORK_ORDER = "dao/v6/workorders?a=approveOrRejectWorkOrder";
    public final static String ADD_WORK_ORDER_TO_CALENDAR = "dao/v6/workorders?a=addWorkOrderToCalendar";
    public final static String GET_APPROVER_DETAILS = "dao/v6/workorders?a=getApproverDetails";



    //-----------------------------------------------
    //              Create Config Value
    //-----------------------------------------------
    public static final String CREATE_LEAD_SOURCE = "dao/v5/appsettings?a=createLeadSource";
    /**
     * CREATE_LEAD_SOURCE above goes through dao/v5/appsettings, while this entry and those below
     * go through the module's own v6 path.
     */
    public static final String CREATE_LEAD_RANK = "dao/v6/leads?a=createLeadRank";
    public static final String CREATE_LEAD_STATUS = "dao/v6/leads?a=createLeadStatus";
    public static final String CREATE_CASE_STATUS = "dao/v6/cases?a=createCaseStatus";
    public static final String CREATE_CASE_PRIORITY = "dao/v6/cases?a=createCasePriority";
    public static final String CREATE_CASE_TYPE = "dao/v6/cases?a=createCaseType";
    public static final String CREATE_CONTACT_CATEGORY = "dao/v6/contacts?a=createContactCategory";
    /**
     * Its a value is createOrUpdateCaseSource, so the same address serves both creating and
     * updating.
     */
    public static final String CREATE_CASE_SOURCE =  "dao/v6/cases?a=createOrUpdateCaseSource";
    public static final String CREATE_SALES_STAGE =  "dao/v6/opportunities?a=createSalesStage";
    public static final String CREATE_OPPORTUNITY_TYPE =  "dao/v6/opportunities?a=createOpportunityType";
    public static final String CREATE_CONTACT_TYPE =  "dao/v6/contacts?a=createContactType";
    /**
     * Like CREATE_CASE_SOURCE, the a value names create-or-update, on the customers path.
     */
    public static final String CREATE_UPDATE_CUSTOMER_CATEGORY =  "dao/v6/customers?a=createOrUpdateCustomersCategory";

}
