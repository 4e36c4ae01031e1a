package com.velviza.configdata;

import android.content.Context;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONException;

/**
 * This is Configuration data for all the Velviza Object in general.
 */
public class VelvizaGlobalConfigData implements OnHttpResponse {
	/**
	 * Overwritten by most request methods with the caller's Context. getActivitiesTagsList and
	 * getObjectConfigData leave it unchanged.
	 */
	Context context;
	// Default constants instance variable
	DefaultConstants defaultConstants = DefaultConstants
			.getDefaultConstantsInstance();
	
	/**
	 * Holder for the single shared instance. It is set only by getVelvizaGlobalConfigDataInstance
	 * and reset only by clearInstance.
	 */
	public static VelvizaGlobalConfigData velvizaGlobalConfigData = null;	
	/**
	 * Each per-object config holder below is public and static, so any class may read or replace
	 * it directly. The get/clear helpers further down only swap these fields.
	 */
	public static CustomerConfigData customerConfigData = null;
	public static ContactConfigData contactConfigData = null;
	public static LeadConfigData leadConfigData = null;
	public static OpportunityConfigData opportunityConfigData = null;
	public static CasesConfigData casesConfigData = null;
	
	/**
	 * Despite its name, this field holds a HomePageConfigData, not an activity config type.
	 */
	public static HomePageConfigData activityConfigData = null;
	public static CommonConfigData commonConfigData = null;
	public static ObjectConfigData objectConfigData = null;
	
	public static ExpenseConfigData expenseConfigData = null;
	public static InvoiceConfigData  invoiceConfigData = null;
	public static EstimateConfigData  estimateConfigData = null;
	public static WorkOrderConfigData  workOrderConfigData = null;
	public static TaskConfigData  taskConfigData = null;
	public static EventConfigData  eventConfigData = null;
	public static CallLogConfigData  callLogConfigData = null;
	public static FollowupConfigData  followupConfigData = null;
	public static NoteConfigData  noteConfigData = null;
	
	/**
	 * The session key sent with every request in this class. clearInstance does not reset it, so
	 * it survives a reset of the config holders.
	 */
	public static String sessionKey;
	
	/*
	 * 
	 * The following function will return the instance of VelvizaGlobalConfigData class,
	 * creating it together with all the config data objects on first use.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns reference to object of VelvizaGlobalConfigData 
	 * 
	 */
	
	public static VelvizaGlobalConfigData getVelvizaGlobalConfigDataInstance()
	{   
		// Every holder is created only when the shared instance is null. If code has nulled a
		// single holder, this method does not rebuild it while the shared instance still exists.
		if( velvizaGlobalConfigData == null )
		{   
			// The shared instance is assigned before the holders are created. If a holder
			// constructor throws, later calls see a non-null instance and skip creating the
			// remaining holders.
			velvizaGlobalConfigData = new VelvizaGlobalConfigData();//Initialize the VelvizaGlobalConfigData object.
			
			customerConfigData = new CustomerConfigData();//Initialize the CustomerConfigData object.
			
			contactConfigData = new ContactConfigData();//Initialize the ContactConfigData object.
			
			leadConfigData = new LeadConfigData();//Initialize the LeadConfigData object.

			opportunityConfigData = new OpportunityConfigData();//Initialize the OpportunityConfigData object.
			
			casesConfigData = new CasesConfigData();//Initialize the CasesConfigData object.
			
			activityConfigData = new HomePageConfigData();//Initialize the HomePageConfigData object.
			
			commonConfigData = new CommonConfigData();//Initialize the CommonConfigData object.
			
			objectConfigData = new ObjectConfigData();//Initialize the ObjectConfigData object.
			
			expenseConfigData = new ExpenseConfigData();//Initialize the ExpenseConfigData object.
			
			invoiceConfigData = new InvoiceConfigData();//Initialize the InvoiceConfigData object.
			
			estimateConfigData = new EstimateConfigData();//Initialize the EstimateConfigData object.
			
			workOrderConfigData = new WorkOrderConfigData();//Initialize the WorkOrderConfigData object.
			
			taskConfigData = new TaskConfigData();//Initialize the TaskConfigData object.
			
			eventConfigData = new EventConfigData();//Initialize the EventConfigData object.
			
			callLogConfigData = new CallLogConfigData();//Initialize the CallLogConfigData object.
			
			followupConfigData = new FollowupConfigData();//Initialize the FollowupConfigData object.
			
			noteConfigData = new NoteConfigData();//Initialize the NoteConfigData object.
		}
		// No synchronization is shown here, so creation is guarded only by the null check above.
		return velvizaGlobalConfigData;
	}
	
	/**
	 * Resets the shared instance and every holder so the next getVelvizaGlobalConfigDataInstance
	 * call builds fresh ones. Cached config is discarded, and sessionKey is kept.
	 */
	public static void clearInstance()
	{
		// Readers that hold the static fields directly, such as CallLogConfigData using
		// velvizaGlobalConfigData, get null until the instance is requested again.
		velvizaGlobalConfigData = null;
		customerConfigData = null;
		contactConfigData = null;
		leadConfigData = null;
		opportunityConfigData = null;
		casesConfigData = null;
		activityConfigData = null;
		commonConfigData = null;
		objectConfigData = null;
		expenseConfigData = null;
		invoiceConfigData = null;
		estimateConfigData = null;
		workOrderConfigData = null;
		taskConfigData	= null;
		eventConfigData = null;
		callLogConfigData = null;
		followupConfigData = null;
	    noteConfigData = null;
		
	}
	
	/*
	 * 
	 * The following function clears the instance for HomePageConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearCommonConfigDataInstance()
	{    	
		// This clears activityConfigData, the HomePageConfigData, and not commonConfigData,
		// whatever the method name suggests.
		activityConfigData = null;//Release the HomePageConfigData object.
		
	}
	/*
	 * 
	 * The following function creates a new HomePageConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
    public static void getCommonConfigDataInstance()
	{    	
		// This always replaces the current HomePageConfigData, even when one exists, so any data
		// cached in it is lost. Despite its name, it returns nothing.
		activityConfigData = new HomePageConfigData();//Initialize the HomePageConfigData object.
		
	}
	/*
	 * 
	 * The following function clears the instance for CustomerConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearCustomerConfigDataInstance()
	{    	
		// Only this holder is released. The next reader sees null until
		// getCustomerConfigDataInstance or a fresh getVelvizaGlobalConfigDataInstance recreates
		// it.
		customerConfigData =  null;//Release the CustomerConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new CustomerConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getCustomerConfigDataInstance()
	{    	
		// This always builds a new holder, dropping any cached customer config, and returns
		// nothing. The same replace-on-call rule holds for every get...Instance method below.
		customerConfigData = new CustomerConfigData();//Initialize the CustomerConfigData object. 
		
	}
		
	/*
	 * 
	 * The following function clears the instance for LeadConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearLeadConfigDataInstance()
	{    	
		leadConfigData =  null;//Release the LeadConfigData object. 
	}
	
	/*
	 * 
	 * The following function creates a new LeadConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getLeadConfigDataInstance()
	{    	
		// This unconditionally replaces the lead holder, so its next read starts from empty state.
		leadConfigData = new LeadConfigData();//Initialize the LeadConfigData object. 
	}
	
	
	/**
	 * Releases only the contact holder. The next reader sees null until
	 * getContactConfigDataInstance recreates it.
	 */
	public static void clearContactConfigDataInstance()
	{    	
		contactConfigData =  null;//Release the ContactConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new ContactConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getContactConfigDataInstance()
	{    	
		// This unconditionally replaces the contact holder, so cached contact config is lost.
		contactConfigData = new ContactConfigData();//Initialize the ContactConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function clears the instance for OpportunityConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearOpportunityConfigDataInstance()
	{    	
		opportunityConfigData =  null ;//Release the OpportunityConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new OpportunityConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getOpportunityConfigDataInstance()
	{    	
		// This unconditionally replaces the opportunity holder.
		opportunityConfigData = new OpportunityConfigData();//Initialize the OpportunityConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function clears the instance for CasesConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearCasesConfigDataInstance()
	{    	
		casesConfigData =  null;//Release the CasesConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new CasesConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getCasesConfigDataInstance()
	{    	
		// This unconditionally replaces the cases holder.
		casesConfigData = new CasesConfigData();//Initialize the CasesConfigData object. 
		
	}
	
	
	/*
	 * 
	 * The following function clears the instance for ExpenseConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearExpenseConfigDataInstance()
	{    	
		expenseConfigData =  null;//Release the expenseConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new ExpenseConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getExpenseConfigDataInstance()
	{    	
		// This unconditionally replaces the expense holder.
		expenseConfigData = new ExpenseConfigData();//Initialize the expenseConfigData object. 
		
	}
	/*
	 * 
	 * The following function creates a new InvoiceConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getInvoiceConfigDataInstance()
	{    	
		// This unconditionally replaces the invoice holder.
		invoiceConfigData = new InvoiceConfigData();//Initialize the invoiceConfigData object. 
		
	}
	/*
	 * 
	 * The following function clears the instance for InvoiceConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearInvoiceConfigDataInstance()
	{    	
		invoiceConfigData = null;//Release the invoiceConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new EstimateConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getEstimateConfigDataInstance()
	{    	
		// This unconditionally replaces the estimate holder.
		estimateConfigData = new EstimateConfigData();//Initialize the EstimateConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function clears the instance for EstimateConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearEstimateConfigDataInstance()
	{    	
		estimateConfigData = null;//Release the EstimateConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function clears the instance for WorkOrderConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
	
	public static void clearWorkOrderConfigDataInstance()
	{    	
		workOrderConfigData =  null;//Release the WorkOrderConfigData object. 
		
	}
	
	
	/**
	 * Builds a new WorkOrderConfigData, replacing any existing one, and returns nothing.
	 */
	public static void getWorkOrderConfigDataInstance()
	{    	
		workOrderConfigData = new  WorkOrderConfigData();//Initialize the WorkOrderConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new TaskConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getTaskConfigDataInstance()
	{    	
		// This unconditionally replaces the task holder.
		taskConfigData = new TaskConfigData();//Initialize the TaskConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function clears the instance for TaskConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearTaskConfigDataInstance()
	{    	
		taskConfigData = null;//Release the  TaskConfigData object. 
	}
	
	/*
	 * 
	 * The following function creates a new EventConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getEventConfigDataInstance()
	{    	
		// This unconditionally replaces the event holder.
		eventConfigData = new EventConfigData();//Initialize the EventConfigData object. 
		
	}
	/*
	 * 
	 * The following function clears the instance for EventConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearEventConfigDataInstance()
	{    	
		eventConfigData = null;//Release the EventConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new CallLogConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getCallLogConfigDataInstance()
	{    	
		// This unconditionally replaces the call log holder, so its next getCallLogConfigData
		// reloads from the database or the server.
		callLogConfigData = new CallLogConfigData();//Initialize the CallLogConfigData object. 
		
	}
	/*
	 * 
	 * The following function clears the instance for CallLogConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearCallLogConfigDataInstance()
	{    	
		callLogConfigData = null;//Release the  CallLogConfigData object. 
		
	}
	
	
	/*
	 * 
	 * The following function creates a new FollowupConfigData instance.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void getFollowUpConfigDataInstance()
	{    	
		// This unconditionally replaces the follow-up holder.
		followupConfigData = new FollowupConfigData();//Initialize the FollowupConfigData object. 
		
	}
	/*
	 * 
	 * The following function clears the instance for FollowupConfigData class.
	 * 
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */ 
	public static void clearFollowUpConfigDataInstance()
	{    	
		followupConfigData = null;//Release the  FollowupConfigData object. 
		
	}
	
	/*
	 * 
	 * The following function creates a new CommonConfigData instance.
	 *  
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
    public static void setCommonConfigDataInstance()
	{    	
		// Unlike the get... helpers, this one is named set..., but it also replaces the holder
		// unconditionally.
		commonConfigData = new CommonConfigData();//Initialize the CommonConfigData object.
		
	}
	
    /*
	 * 
	 * The following function creates a new ObjectConfigData instance.
	 *  
	 * @param     no parameters used
	 * 
	 * @returns nothing.
	 * 
	 */
    public static void setObjectConfigDataInstance()
	{    	
		// This unconditionally replaces the ObjectConfigData holder.
		objectConfigData = new ObjectConfigData();//Initialize the ObjectConfigData object.
		
	}
    
	/**
	 * Returns the static key as is, which may be null if it was never assigned. Requests then send
	 * a null sessionKey value.
	 */
	public static String getSessionKey() {


		return sessionKey;
	}

	/*
	 * Requests the activity configuration data from the server. The given
	 * OnHttpResponse, or this instance when it is null, receives the response.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getActivityConfigData() is called.
	 */
	public String getActivityConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The result is whatever executeHttpCall returns for the chosen blocking mode. It is
		// passed back unchanged.
		String result = null;
		// Context member variable of VelvizaGlobalConfigData class.
		this.context = context;
		// Create an instance of class AppCommonUtil;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Create an url to get the Configuration data from server.
		String url = "dao/activitiesservlet?a=getAllConfigData&ac=common";
		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		// Pass the session key to the server.
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		// Fall back to this instance as the listener.
		if (onHttpResponse == null)
			onHttpResponse = this;
		// The tag "getActivityConfigData" is handed to the listener as methodCalled, so listeners
		// can tell this response apart from the others.
		result = commonUtil.executeHttpCall(context, url, list, onHttpResponse,
				"get", "getActivityConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the configuration data of the given activity object (task,
	 * event, call log or follow up) from the server. The given OnHttpResponse,
	 * or this instance when it is null, receives the response.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllActivity() is called.
	 */
	public String getAllActivity(Context context,
			OnHttpResponse onHttpCallBack, boolean isBlocking,
			long activityObject, String fromObjectReference) {
		// The result comes back unchanged from executeHttpCall.
		String result = null;
		// Context member variable of VelvizaGlobalConfigData class.
		this.context = context;
		// Create an instance of class AppCommonUtil;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Task, event, call log and follow-up all share this one endpoint and are told apart only
		// by the objectId parameter.
		String url = "dao/v6/appsettings?a=getConfigData";

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		// Only the four listed activity objects add an objectId. Any other value sends the request
		// with the session key alone.
		if (activityObject == AppConstants.ACTIVITY_TASK) {
			list.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_TASK)));
		} else if (activityObject == AppConstants.ACTIVITY_EVENT) {
			list.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_EVENT)));
		} else if (activityObject == AppConstants.ACTIVITY_CALLLOG) {
			list.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_CALLLOG)));
		} else if (activityObject == AppConstants.ACTIVITY_FOLLOWUP) {
			list.add(new VelvizaNameValuePair("objectId", String
					.valueOf(AppConstants.ACTIVITY_FOLLOWUP)));
		}
		// The session key is added after objectId, so the parameter order is objectId first and
		// then sessionKey.
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		// Fall back to this instance as the listener.
		if (onHttpCallBack == null)
			onHttpCallBack = this;
		// The caller chooses the response tag through fromObjectReference. CallLogConfigData
		// passes "getCallLogConfigData".
		result = commonUtil.executeHttpCall(context, url, list, onHttpCallBack,
				"post", fromObjectReference, isBlocking);
		return result;

	}

	/*
	 * Requests the note configuration data from the server. The given
	 * OnHttpResponse, or this instance when it is null, receives the response.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllNoteConfigData() is called.
	 */
	public String getAllNoteConfigData(Context context,
			OnHttpResponse onHttpCallBack, boolean isBlocking) {
		// Notes use their own endpoint rather than the shared appsettings one, and they always
		// send the note objectId.
		String result = null;
		// Context member variable of VelvizaGlobalConfigData class.
		this.context = context;
		// Create an instance of class AppCommonUtil;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("objectId", String
				.valueOf(AppConstants.ACTIVITY_NOTE)));

		// The session key is added last, after objectId.
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		// Fall back to this instance as the listener.
		if (onHttpCallBack == null)
			onHttpCallBack = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/note?a=getConfigData", list, onHttpCallBack, "post",
				"getAllNoteConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the customer configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllCustomerConfigData() is called.
	 * 
	 * @param onHttpCallBack OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllCustomerConfigData(Context context,
			OnHttpResponse onHttpCallBack, boolean isBlocking) {
		// The customer request is the only one among the CRM objects here that also sends an
		// objectId.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		// The objectId value is the customer object constant converted with toString.
		list.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS
				.toString()));
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpCallBack == null)
			onHttpCallBack = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/customers?a=getConfigData&ac=customers",
				list, onHttpCallBack, "post",
				"getAllCustomerConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the contact configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllContactConfigData() is called.
	 * 
	 * @param onHttpCallBack OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllContactConfigData(Context context,
			OnHttpResponse onHttpCallBack, boolean isBlocking) {
		// Unlike the customer request, no objectId is sent; the "ac" query value identifies the
		// object.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
       ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpCallBack == null)
			onHttpCallBack = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/contacts?a=getConfigData&ac=contacts",
				list, onHttpCallBack, "post",
				"getAllContactConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the lead configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getLeadConfigData() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getLeadConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The lead request sends only the session key and is made as a post.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
        ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/leads?a=getConfigData&ac=leads",
				list, onHttpResponse, "post",
				"getLeadConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the opportunity configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllOpportunityConfigData() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllOpportunityConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// Opportunities, expenses, invoices, estimates and work orders are requested with "get",
		// while customers, contacts, leads and cases use "post".
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/opportunities?a=getConfigData&ac=opportunities",
				list, onHttpResponse, "get",
				"getAllOpportunityConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the cases configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllCasesConfigData() is called.
	 * 
	 * @param onHttpCallBack OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllCasesConfigData(Context context,
			OnHttpResponse onHttpCallBack, boolean isBlocking) {
		// The cases request sends only the session key and is made as a post.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpCallBack == null)
			onHttpCallBack = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/cases?a=getConfigData&ac=cases",
				list, onHttpCallBack, "post",
				"getAllCasesConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the expense report configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllExpensesConfigData() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllExpensesConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The expense request uses the expense_reports value for "ac".
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();

		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/expensereports?a=getConfigData&ac=expense_reports",
				list, onHttpResponse, "get",
				"getAllExpensesConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the invoice configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllInvoiceConfigData() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllInvoiceConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The invoice URL has no "ac" query value, unlike most of the other object requests.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getConfigData", list, onHttpResponse, "get",
				"getAllInvoiceConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the estimate configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllEstimatesConfigData() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllEstimatesConfigData(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The tag below is "getAllEstimateConfigData", singular, which differs from this method's
		// name. Listeners must match the tag, not the method name.
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=getConfigData&ac=estimates", list, onHttpResponse, "get",
				"getAllEstimateConfigData", isBlocking);
		return result;

	}

	/*
	 * Requests the work order configuration data from the server.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getAllWorkOrderConfig() is called.
	 * 
	 * @param onHttpResponse OnHttpResponse
	 *            listener for the response; this instance is used when null.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getAllWorkOrderConfig(Context context,
			OnHttpResponse onHttpResponse, boolean isBlocking) {
		// The tag below is "getAllWorkOrderConfigData", which differs from this method's name
		// "getAllWorkOrderConfig".
		String result = null;
		this.context = context;
		AppCommonUtil commonUtil = new AppCommonUtil(context);

		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		list.add(new VelvizaNameValuePair("sessionKey", sessionKey));
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context,
				"dao/v6/workorders?a=getConfigData", list, onHttpResponse, "get",
				"getAllWorkOrderConfigData", isBlocking);
		return result;

	}

	/**
	 * Requests the tag list for activities. The parameter order here is context, isBlocking,
	 * listener, which differs from the other request methods. The stored context is left
	 * unchanged.
	 */
	public String getActivitiesTagsList(Context context, boolean isBlocking,
			OnHttpResponse onHttpResponse) {
		String result = null;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String url = "commonservlet?a=getAllTaglist&ac=common";
		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		// Reads the session key through the getter. It is the same static value the other methods
		// read directly.
		list.add(new VelvizaNameValuePair("sessionKey", getSessionKey()));
		list.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		// Falls back to this instance as the listener when none is given.
		if (onHttpResponse == null)
			onHttpResponse = this;
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context, url, list,
				onHttpResponse, "get", "getTags_" + AppConstants.OBJECT_ACTIVITIES.toString(),
				isBlocking);
		// The response tag is "getTags_" plus the activities object id, so a listener handling tag
		// lists for several objects can tell them apart by suffix.
		return result;
	}

	/*
	 * Requests the configuration data of an app object from the server; this
	 * instance receives the response.
	 * 
	 * @param context VelvizaGlobalConfigData
	 *            passed the Context of Base Activity that
	 *            getObjectConfigData() is called.
	 * @param objectId id of the object.
	 * @param appId id of the app.
	 * @isBlocking whether the call is made as a blocking call.
	 * @returns the response returned by executeHttpCall.
	 */
	public String getObjectConfigData(Context context, long objectId,
			long appId, boolean isBlocking) {
		// No listener parameter exists, so the response always goes to this instance, which only
		// removes the progress overlay.
		String result = null;
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String url = "dao/appobject?a=getConfigData";
		// Create the parameter list for passing the values to the server.
		ConnectionList list = new ConnectionList();
		list.add(new VelvizaNameValuePair("sessionKey", getSessionKey()));
		// Both ids are sent as their decimal string form, for example an objectId of 42 becomes
		// "42".
		list.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		list.add(new VelvizaNameValuePair("appId", String.valueOf(appId)));
		// Tag identifying the request.
		result = commonUtil.executeHttpCall(context, url, list, this, "post",
				"getConfigData", isBlocking);
		return result;
	}

	/**
	 * Default listener for every request in this class whose caller passed no listener. It hides
	 * the progress overlay and discards responseString, whatever methodCalled is.
	 */
	@Override
	public void onHttpResponse(String responseString, String methodCalled) throws JSONException, ParseException {
		// Only removes the progress overlay; the response is not used here.
		ProgressOverlay.removeProgress();
	}

}
