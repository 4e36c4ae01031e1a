/*
 * Holds fixed user-facing message texts as public string constants, grouped by area: network and
 * server failures, session expiry, records that cannot be found, changed settings, expense reports
 * and sections removed by an admin. Nothing here is computed. Every field is a compile-time
 * constant, so Java copies its text into each class that reads it, and a changed wording takes
 * effect there only after that class is recompiled.
 */
package com.velviza.constants;

public class ErrorMessages {

    //Error Messages
    public final static String NO_CONNECTION = "Unable to connect. Try again after enabling the network connection. ";
    public final static String CONNECTION_TIME_SERVICE_UNAVAILABLE = "Its taking too long while connecting to Velviza. Try again?";

    /**
     * Shares its opening sentence with the next constant; the two differ only in the trailing "Try
     * again?" versus a bare trailing space.
     */
    public final static String SOMETHING_WENT_WRONG_TRY_AGAIN = "Something went wrong on the server. Try again?";
    public final static String SOMETHING_WENT_WRONG_SERVER = "Something went wrong on the server. ";
    public final static String SOMETHING_WENT_WRONG = "Something went wrong, Please try again.";
    public final static String REQUESTED_PAGE_NOT_FOUND = "Unable to find the requested data.";
    public final static String SERVICE_UNAVAILABLE_PLEASE_TRY_AGAIN = "Service is temporarily unavailable. Try again after some time.";

    public final static String SOMETHING_WENT_WRONG_ON_UPLOAD_DOCUMENT = "Something went wrong while uploading.";
    public final static String SESSION_EXPIRED = "Velviza session expired. Login to continue";

    //Contact related error
    public final static String CONTACT_NOT_AVAILABLE = "This contact is not available.";


    //Customer related error
    public final static String CUSTOMER_NOT_AVAILABLE = "This customer is not available.";


    //Opportunities related error
    public final static String OPPORTUNITY_NOT_AVAILABLE = "This opportunity is not available.";


    //Cases related error
    public static final String CASE_NOT_AVAILABLE = "This case is not available.";

    //Leads related error.
    public final static String LEAD_NOT_AVAILABLE = "This lead is not available.";


    public final static String ESTIMATE_NOT_AVAILABLE = "This Estimate is not available";

    //Settings validation message.
    public static final String SETTINGS_MESSAGE = "The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.";

    //Expense report related errors.
    public static final String EXPENSE_REPORT_NOT_AVAILABLE = "This expense report is not available.";
    public static final String EXPENSE_REPORT_NOT_SUBMITTED = "This Expense Report cannot be submitted as it doesn't match required criteria.";

    /**
     * The four SECTION_REMOVED texts are one sentence that differs only in the module word (Leads,
     * Opportunities, Customers, Contacts), so a wording change must be made in all four to keep
     * them alike.
     */
    public static final String SECTION_REMOVED_LEADS ="Looks like this section has been removed from your Leads by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_OPPORTUNITIES = "Looks like this section has been removed from your Opportunities by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_CUSTOMERS = "Looks like this section has been removed from your Customers by your admin. Please contact your admin if you believe this was done in error.";
    public static final String SECTION_REMOVED_CONTACTS = "Looks like this section has been removed from your Contacts by your admin. Please contact your admin if you believe this was done in error.";


}
