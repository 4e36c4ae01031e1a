package com.velviza.apputil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helper that loads the signed-in user's privileges, roles and app settings into
 * DefaultConstants, and routes object clicks to the matching overview request.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
	private static Context context;
	private OnAppClick onAppClickCallBack;
	private String selectedObjectRefId;
	private String selectedObjectId;
	private String addExpenseTag;
    private Long objectId;
	private DefaultConstants defaultConstants;
	public Map<String, String> appNameToObjectIdMap;

	/**
	 * Privilege names are the keys of the userPrivilegeMap JSON object; their values are never
	 * read. Flags are only ever set to true here, so a privilege from an earlier call stays set.
	 */
	public void setUserData(String userPrivilegeMap, String userRoles) throws JSONException {
		// Fetched lazily because the role branch below writes through defaultConstants even when
		// userPrivilegeMap is null.
		if(defaultConstants == null){
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		if (userPrivilegeMap != null) {
			JSONObject userPrivilege = new JSONObject(userPrivilegeMap);
			// names() returns null for an empty object, and then the access map in
			// DefaultConstants is left as it was.
			JSONArray userPrivilegeMapList = userPrivilege.names();
			if (userPrivilegeMapList != null) {
				List<String> userPrivilegeList = new ArrayList<String>();
				for (int i = 0; i < userPrivilegeMapList.length(); i++) {
					userPrivilegeList.add(userPrivilegeMapList.getString(i));
				}
				// Holds only the object ids the user may see, each mapped to "Y"; an object
				// without its access privilege gets no entry.
				HashMap<Long, String> checkAccessForObject = new HashMap<Long, String>();
				// Check whether the user has the privilege to see the Customer object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
					checkAccessForObject.put(
							AppConstants.OBJECT_CUSTOMERS, "Y");
					CustomerConstants customerConstants = CustomerConstants
							.getCustomerConstantsInstance();
					customerConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList
							.contains("CRM_MANAGE_ACCOUNTS")) {
						customerConstants.setHasManagePrivilege(true);
					}
				}

				// Check whether the user has the privilege to see the Contact object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
					checkAccessForObject.put(
							AppConstants.OBJECT_CONTACTS, "Y");
					ContactConstants contactConstants = ContactConstants
							.getContactConstantsInstance();
					contactConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList
							.contains("CRM_MANAGE_CONTACTS")) {
						contactConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Lead object.
				if (userPrivilegeList != null
						&& userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
					checkAccessForObject.put(
							AppConstants.OBJECT_LEADS, "Y");
					LeadConstants leadConstants = LeadConstants
							.getLeadConstantsInstance();
					leadConstants.setHasAccessPrivilege(true);
					if (userPrivilegeList.contains("CRM_MANAGE_LEADS")) {
						leadConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Opportunity object.
				if (userPrivilegeList != null && userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
					checkAccessForObject.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
					OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
					if (userPrivilegeList.contains("CRM_MANAGE_OPPORTUNITIES")) {
						opportunityConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Case object.
				if (userPrivilegeList != null && userPrivilegeList.contains("CSM_ACCESS_CASES")) {
					checkAccessForObject.put(AppConstants.OBJECT_CASES, "Y");
					CaseConstants caseConstants = CaseConstants.getInstance();
					if (userPrivilegeList.contains("CSM_MANAGE_CASES")) {
						caseConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Expense Report object.
				if (userPrivilegeList != null && userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
					checkAccessForObject.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
					ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
					if (userPrivilegeList.contains("MANAGE_EXPENSE_REPORTS")) {
						expenseReportConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Invoice object.
				if (userPrivilegeList != null && userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
					checkAccessForObject.put(AppConstants.OBJECT_INVOICE, "Y");
					InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
					if (userPrivilegeList.contains("INVOICE_MANAGE_INVOICES")) {
						invoiceConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Estimates object.
				if (userPrivilegeList != null && userPrivilegeList.contains("FIN_VIEW_ESTIMATES")) {
					checkAccessForObject.put(AppConstants.OBJECT_ESTIMATES, "Y");
					EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
					if (userPrivilegeList.contains("FIN_MANAGE_ESTIMATES")) {
						estimateConstants.setHasManagePrivilege(true);
					}
				}
				// Check whether the user has the privilege to see the Work Order object.
				if (userPrivilegeList != null && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")) {
					checkAccessForObject.put(AppConstants.OBJECT_WORKODERS, "Y");
					WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
					if (userPrivilegeList.contains("FIN_MANAGE_WORKORDERS")) {
						workOrderConstants.setHasManagePrivilege(true);
					}
				}
				// Sets the access privilege object id with collection object in Default constant.
				defaultConstants
						.setCheckAccessForObject(checkAccessForObject);
			}
		}
		
		if(userRoles != null){
			JSONArray userRolesList = new JSONArray(userRoles);
			List<String> roleNames = new ArrayList<String>();
			for (int i = 0; i < userRolesList.length(); i++) {
				// optString turns a null or missing entry into an empty string rather than
				// throwing.
				roleNames.add(userRolesList.optString(i));
			}
			defaultConstants.getUserData().setUserRoles(roleNames);
			
		}
	}
	
	/**
	 * Each social field that is found by its tag is prefilled with its site prefix whenever it is
	 * focused while blank. Missing fields are skipped.
	 */
	public void setSocialBaseUrl(ViewGroup viewGroup) {
		final EditText et_faceBook = (EditText) viewGroup
				.findViewWithTag("faceBookURL");
		final EditText et_linkedIn = (EditText) viewGroup
				.findViewWithTag("linkedInURL");
		final EditText et_twitter = (EditText) viewGroup
				.findViewWithTag("twitterURL");

		if (et_faceBook != null) {
			// A field that already has focus gets no focus-change event, so it is prefilled here
			// directly.
			if (et_faceBook.isFocused()) {
				if ("".equals(et_faceBook.getText().toString().trim())) {
					et_faceBook.setText("facebook.com/");
					// Moves the cursor past the prefix so typing continues after it.
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			}
			et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_faceBook.getText().toString().trim())) {
							et_faceBook.setText("facebook.com/");
						}
					}
					// On blur a non-blank value is set again with the same text.
					if (!(hasFocus)) {
						if (!("".equals(et_faceBook.getText().toString()
								.trim()))) {
							et_faceBook.setText(et_faceBook.getText()
									.toString());
						}
					}
					// Runs on both gain and loss of focus, so the cursor always ends at the end of
					// the text.
					et_faceBook.setSelection(et_faceBook.getText().length());
				}
			});
		}

		if (et_linkedIn != null) {
			if (et_linkedIn.isFocused()) {
				if ("".equals(et_linkedIn.getText().toString().trim())) {
					et_linkedIn.setText("linkedin.com/");
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			}
			et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_linkedIn.getText().toString().trim())) {
							et_linkedIn.setText("linkedin.com/");
						}
					}
					if (!(hasFocus)) {
						et_linkedIn.setText(et_linkedIn.getText().toString());
					}
					et_linkedIn.setSelection(et_linkedIn.getText().length());
				}
			});
		}

		if (et_twitter != null) {
			if (et_twitter.isFocused()) {
				if ("".equals(et_twitter.getText().toString().trim())) {
					et_twitter.setText("twitter.com/");
					et_twitter.setSelection(et_twitter.getText().length());
				}
			}
			et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if ("".equals(et_twitter.getText().toString().trim())) {
							et_twitter.setText("twitter.com/");
						}
					}
					if (!(hasFocus)) {
						et_twitter.setText(et_twitter.getText().toString());
					}
					et_twitter.setSelection(et_twitter.getText().length());
				}
			});
		}
	}
	public void getActivityViews(OnHttpResponse onHttpResponse) {
		String url = "dao/appsservlet?a=getActivityViews&ac=common";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, params, onHttpResponse,
				"get", "getActivityViews", false);
	}
	public void getActivitiesTagsList(OnHttpResponse onHttpResponse) {
		String url = "commonservlet?a=getAllTaglist";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
		executeHttpCall(context, url, params, onHttpResponse,
				"get", "getTags", false);
		
	}

	
	/**
	 * Builds the app list from userConfigData.appsCategories[].appList[].appName. Each name is
	 * turned into a key by removing all whitespace and lower-casing it, then looked up in
	 * appNameToObjectIdMap. For example, "Work Orders" becomes "workorders".
	 */
	public void setActivityViews(String objectData) throws JSONException {
	  	getAppList();
	  	JSONObject activityObject = null;
	  	JSONObject activityView = null;
	  	
	  	activityObject = new JSONObject(objectData);
	  	
	  	if(activityObject.has("userConfigData")){
	  		activityView = activityObject.getJSONObject("userConfigData");
		  	String employeeProfileImageUrl;
	  		if(activityView.has("employeeProfileImageUrl")){
	  			employeeProfileImageUrl = activityView.getString("employeeProfileImageUrl");
	  		}else{
	  			employeeProfileImageUrl = "";
	  		}
	  		// A missing image url is stored as an empty string rather than null, which clears any
	  		// earlier value.
	  		defaultConstants.getUserData().setEmployeeProfileImageUrl(employeeProfileImageUrl);
	
	        JSONArray applist = null;
	        if(activityView.has("appsCategories")){
	  			applist = activityView.getJSONArray("appsCategories");
	  		}
	        if(applist != null){
	        	HashMap<String, String> appList = new HashMap<String, String>();
	        	for(int i = 0; i < applist.length(); i++){
	        		 JSONObject appCategory = applist.getJSONObject(i);
	        		 JSONArray apps = null;
	        		 if(appCategory.has("appList")){
	        			 apps = appCategory.getJSONArray("appList");
	        		 }
	        		 if(apps != null){
	        			 for(int appIndex = 0; appIndex < apps.length(); appIndex++){
	        				 
	        				 JSONObject appData = apps.getJSONObject(appIndex);
	        				 String appName;
	        				 if(appData.has("appName")){
	        					 appName = appData.getString("appName");
	        				 }else{
	        					 appName = "";
	        				 }
	        				 // Names with no id in the map are dropped. When two apps map to the
	        				 // same id, the one read last wins.
	        				 String objectId = appNameToObjectIdMap.get(appName.replaceAll("\\s+", "").toLowerCase(Locale.getDefault()));
	        				 if(objectId != null){
	        					 appList.put(objectId, appName);
	        				 }
	        			 }
	        		 }
	        	}
	        	// Only replaced when appsCategories is present; otherwise the earlier app list is
	        	// kept.
	        	defaultConstants.setAppList(appList);
	        }
	  	}

	  	if(activityObject.has("userConfigData")){
	    	JSONObject userConfigData = activityObject.getJSONObject("userConfigData");
			JSONArray homePageSecureSettings = null;
	    	if(userConfigData.has("securitySetting")){
	    		homePageSecureSettings = userConfigData.getJSONArray("securitySetting");
			}
			if(homePageSecureSettings != null){
				defaultConstants.setHomePageSettings(homePageSecureSettings);
				for(int i = 0; i < homePageSecureSettings.length(); i++){
					JSONObject setting = homePageSecureSettings.optJSONObject(i);
					String settingName = setting.optString("settingName");
					// Setting names are matched exactly, including case and the space in "Follow
					// Ups". Other names are ignored.
					if("Calendar".equals(settingName)){
						List<String> calendarSettings = getConfigList(setting);
						defaultConstants.setCalendarConfig(calendarSettings);
					}else if("Tasks".equals(settingName)){
						List<String> taskSettings = getConfigList(setting);
						defaultConstants.setTaskConfig(taskSettings);
					}else if("Follow Ups".equals(settingName)){
						List<String> followupSettings = getConfigList(setting);
						defaultConstants.setFollowupsConfig(followupSettings);
					}
					
				}
			}
		}
	}
	/**
	 * Expects a JSON array of tag objects. A missing labelId or name becomes an empty string, so
	 * every tag still yields a DropDown entry.
	 */
	public void setActivitiesTags(String responseString) throws JSONException {
		JSONArray tagsJsonArray = new JSONArray(responseString);
		 
		List<DropDown> dropDowns = new ArrayList<DropDown>();
		for (int tagIndex = 0; tagIndex < tagsJsonArray.length(); tagIndex++) {
		 JSONObject tagsJsonObject = tagsJsonArray.getJSONObject(tagIndex);
		 DropDown tagDropdownObject = new DropDown();
		 tagDropdownObject.setId(tagsJsonObject.has("labelId") ? tagsJsonObject.getString("labelId") : "");
		 tagDropdownObject.setName(tagsJsonObject.has("name") ? tagsJsonObject.getString("name") : "");
		 dropDowns.add(tagDropdownObject);
		}
		defaultConstants.setActivitiesTagsList(dropDowns);
	}

	/**
	 * Stores addExpenseTag on the instance before the request is made, so it stays in place for
	 * later calls.
	 */
	public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick, String addExpenseTag) {
        this.addExpenseTag = addExpenseTag;
        showOverviewPage(objectRefId, objectId, onAppClick);
	}

    /**
     * An objectId that matches none of the nine known objects sends no request.
     */
    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClick) {
        if(objectId == AppConstants.OBJECT_CUSTOMERS){
            getCustomerById(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_CONTACTS){
            getContactByContactId(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_LEADS){
            getLeadByLeadId(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            getOpportunityById(objectRefId, onAppClick);
        }else if(objectId == AppConstants.OBJECT_CASES){
            getCasesById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_EXPENSE_REPORT){
            getExpenseReportById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_INVOICE){
            getInvoiceById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_ESTIMATES){
            getEstimatesById(objectRefId, onAppClick);
        }else if(objectId ==AppConstants.OBJECT_WORKODERS){
            getWorkOrderById(objectRefId, onAppClick);
        }
    }

   	public void showAppOverviewPage(String objectRefId, long objectId, View view, String warningMessage, OnAppClick onAppClick, boolean skipAccessCheck) {
       // Falls back to this class as the click callback when none is given.
       onAppClickCallBack = (onAppClick == null?this:onAppClick);
	   boolean isConnected = isConnectingToInternet();
		if(isConnected){
			// With a null privilege list nothing happens at all: no alert and no request.
			List<String> appAccess = defaultConstants.getUserData().getUserPrivilegeList();
			if (appAccess != null) {
				boolean isPermitted= false;
				// skipAccessCheck grants permission without looking at the privileges, but the
				// server check below still runs.
				if(skipAccessCheck){
					isPermitted = true;
				} else if (AppConstants.OBJECT_CUSTOMERS == objectId
						&& appAccess.contains("CRM_ACCESS_ACCOUNTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_CONTACTS == objectId
						&& appAccess.contains("CRM_ACCESS_CONTACTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_LEADS == objectId
						&& appAccess.contains("CRM_ACCESS_LEADS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_OPPORTUNITIES == objectId
						&& appAccess.contains("CRM_ACCESS_OPPORTUNITIES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_CASES == objectId
						&& appAccess.contains("CSM_ACCESS_CASES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId
						&& appAccess.contains("ACCESS_EXPENSE_REPORTS")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_INVOICE == objectId
						&& appAccess.contains("INVOICE_ACCESS_INVOICES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_ESTIMATES == objectId
						&& appAccess.contains("FIN_VIEW_ESTIMATES")) {
					isPermitted = true;
				} else if (AppConstants.OBJECT_WORKODERS == objectId
						&& appAccess.contains("FIN_VIEW_WORKORDERS")) {
					isPermitted = true;
				}else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							warningMessage, 1, null, null, 0, null);
				}
				if(isPermitted){
					// Saved so the HAS_ACCESS_TO_OBJECTID response can tell which record was asked
					// for.
					selectedObjectId = String.valueOf(objectId);
					selectedObjectRefId = objectRefId;
					haveAccessToObjectId(objectId, objectRefId);
				}
				
			}
		}else{
			// Offline: no access check or request is made, only the confirmation for the view.
			showConfirmation(view);
		}
	}
	public void haveAccessToObjectId(long objectId, String objectRefId){
		String url = "commonservlet?a=hasAccessToObject";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
		// The response comes back to this class, not to the caller's onHttpResponse.
		executeHttpCall(context, url, params, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
		
	}

	/**
	 * Reports whether the package is installed by whether getPackageInfo throws
	 * NameNotFoundException.
	 */
	public boolean isSkypeClientInstalled(Context context) {
	    PackageManager packageManager = context.getPackageManager();
	    try {
	    	packageManager.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
	    	return true;
	    } catch (PackageManager.NameNotFoundException e) {
	    	System.out.println("Package--"+e);
	        return false;
	    }
	}

	/**
	 * Turns a user value into a full URL on the appendUrl site.
	 */
	public String checkUrl(String url, String appendUrl) {
		if (url.indexOf(appendUrl) >= 0) {
			if (!(url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$"))){
				url = "http://"+ url;
			}
		} else {
			if (!(url.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")))
				url = "http://" + appendUrl + "/"+ url;
			else {
				url = url.replace("https://", "").replace("http://", "");
				// This removes every remaining "http" or "https" in the text, not only one at the
				// start.
				url = url.replace("https", "").replace("http", "");
				url = "http://" + appendUrl + "/"+ url;
			}
		}
		return url;
	}

	/**
	 * Both overloads pass null for the arguments they omit.
	 */
	public void loadObjectViewPage(long appObjectId, List<String> indexData,
								   boolean isFromOtherApp) throws JSONException {
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp, null, null);
	}

	public void loadObjectViewPage(long appObjectId, List<String> indexData,
								   boolean isFromOtherApp, String isFrom) throws JSONException {
		loadObjectViewPage(appObjectId, indexData, isFromOtherApp, isFrom, null);
	}

}
