package com.velviza.apputil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.CommonActivities;
import com.velviza.velviza.R;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.velviza.data.HierarchyItem;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick{
	private static Context context;
	private OnAppClick onAppClickCallBack;
	private DefaultConstants defaultConstants;

	private String selectedObjectId;
	private String selectedObjectRefId;
	private String addExpenseTag;
	private String previousPlanCode;
	/**
	 * The callback is kept in a field and used later by onHttpResponse. Only one request's
	 * callback is held at a time; a later call replaces it.
	 */
	public void getInvoiceById(String objectRefId,OnAppClick onAppClickCallBack){
		this.onAppClickCallBack = onAppClickCallBack;
		String url = "dao/v6/invoice?a=getById";
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("customerDependencyData","true"));
		connectionList.add(new VelvizaNameValuePair("id", objectRefId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		// The tag "getInvoiceById" must match the branch name in onHttpResponse, or the response
		// is not routed.
		executeHttpCall(context, url, connectionList, this, "get","getInvoiceById",false);
	}

	public void getEstimatesById(String objectRefId,OnAppClick onAppClickCallBack){
		this.onAppClickCallBack = onAppClickCallBack;
		String url = "dao/v6/estimates?a=getById";
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("estimateId", objectRefId));
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, connectionList, this, "get","getEstimatesById", false);
	}

    public void getWorkOrderById(String objectRefId,OnAppClick onAppClickCallBack){
        this.onAppClickCallBack = onAppClickCallBack;
        String url = "dao/v6/workorders?a=getById";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("workOrderId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, url, connectionList, this, "get","getWorkOrderById", false);
    }

    public List<HierarchyItem> getSubOrdinatesList(SubOrdinatesHelper subOrdinatesHelper,Cursor resultCursor,String groupName) throws JSONException {
        String firstName ;
        String lastName ;
        int employeeId;
        String fullName;
        List<HierarchyItem> teamsMemberList = new ArrayList<HierarchyItem>();
        // A do-while reads the current row before moving, so the cursor must already be positioned
        // on its first row and must not be empty. Recursive calls are only made after a getCount()
        // > 0 check.
        do {
            firstName = resultCursor.getString(resultCursor.getColumnIndex("first_name"));
            lastName = resultCursor.getString(resultCursor.getColumnIndex("last_name"));
            employeeId = resultCursor.getInt(resultCursor.getColumnIndex("employee_id"));
            // String concatenation turns a null column into the text "null". trim only strips the
            // joining space when one part is empty, e.g. "Ann" + " " + "" gives "Ann ", stored as
            // "Ann".
            fullName = firstName + " " + lastName;
            HierarchyItem hierarchy = new HierarchyItem();
            hierarchy.setId(String.valueOf(employeeId));
            hierarchy.setName(fullName.trim());
            hierarchy.setGroupName(groupName);
            // Each employee's subordinates are loaded by employee_id and nested recursively, so
            // the depth of the returned tree follows the depth of the hierarchy. Every node in the
            // tree carries the same groupName.
            Cursor subListCursor = subOrdinatesHelper.getSubOrdinatesByParentId(employeeId);
            if(subListCursor != null && subListCursor.getCount() > 0){
                List<HierarchyItem> subListItems = getSubOrdinatesList(subOrdinatesHelper, subListCursor,groupName);
                hierarchy.setHierarchItems(subListItems);
            }
            teamsMemberList.add(hierarchy);
        }while(resultCursor.moveToNext());
        return teamsMemberList;
    }
	/**
	 * regex is a regular expression and the replacement may use $ group references, unlike
	 * replaceOneCharacter, which replaces literal text.
	 */
	public static String replaceAllCharacters(String originalString,String regex,String fortmatType){
		String convertString = originalString.replaceAll(regex,fortmatType);
		return convertString;
	}
	public String replaceOneCharacter(String originalString,String regex,String formatType){
		String singleCharacterFormat = originalString.replace(regex,formatType);
		return singleCharacterFormat;
	}
	public String replaceFirstCharacters(String originalString,String regex,String formatType){
		String singleCharacterFormat = originalString.replaceFirst(regex,formatType);
		return singleCharacterFormat;
	}
	public String replaceItemizedTagName(String originalString){
		// Each run of non-alphanumeric characters becomes one underscore, e.g. "Sales Tax %"
		// becomes "Sales_Tax_".
		String itemizedString = originalString.replaceAll("[^a-zA-Z0-9]+", "_");
		return itemizedString;
	}

	/**
	 * Makes an http call to get the JSON for converting an object into a customer.
	 * @param fromObjectId -the source object id
	 * @param fromObjectRefId -the source object ref id
	 * @param httpCallBack -it is an interface listener
	 */
	public void getCustomerJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        String url = "dao/customers?a=getCustomerJSONForConversion&ac=customers";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            // Unlike the by-id lookups, the caller's listener gets the response directly instead
            // of this class.
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getCustomerJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into a lead.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getLeadsJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        String url = "dao/leads?a=getLeadsJsonForConversion&ac=leads";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getLeadsJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into a contact.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getContactJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
        String url = "dao/contact?a=getContactJSONForConversion&ac=contacts";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
        connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));
            executeHttpCall(context, url, connectionList, httpCallBack, "post", "getContactJSONForConversion", false, true);
    }

	/**
	 * Makes an http call to get the JSON for converting an object into an opportunity.
	 * @param fromObjectId-the source object id
	 * @param fromObjectRefId-the source object ref id
	 * @param httpCallBack-it is an interface listener
	 */
	public void getOpportunityJSONForConversion(long fromObjectId,long fromObjectRefId,OnHttpResponse httpCallBack){
		String url = "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities";
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("fromObjectId",String.valueOf(fromObjectId)));
		connectionList.add(new VelvizaNameValuePair("fromObjectRefId",String.valueOf(fromObjectRefId)));

		executeHttpCall(context,url,connectionList,httpCallBack,"post","getOpportunityJSONForConversion",false,true);
	}
	
	private List<String> getConfigList(JSONObject jsonObject) throws JSONException {
		List<String> activitySetting = new ArrayList<String>();
		String viewData = jsonObject.optString("viewsData");
		// viewsData is itself a JSON string that is parsed again. A missing value gives "" and new
		// JSONObject throws JSONException.
		JSONArray objViewType = new JSONObject(viewData).optJSONArray("objectViewType");
		if(objViewType != null){
			JSONObject objViewObject;
			for (int index = 0; index < objViewType.length(); index++) {
				objViewObject = objViewType.optJSONObject(index);
				String isEnabled = objViewObject.optString("isEnabled");
				String typeName = objViewObject.optString("typeName");
				if("Y".equals(isEnabled)){
					// Only enabled calendar and list views are kept, in response order.
					if("CALENDAR_VIEW".equals(typeName) || "LIST_VIEW".equals(typeName)){
					   activitySetting.add(typeName);
					}
				}
			}
		}
		return activitySetting;
	}
	
	/**
	 * This method is used to store the user data in local database.
	 * @param responseJsonObject the user data response
	 */
	public void saveUserData(JSONObject responseJsonObject) {
		String userPrivilegeMap = null;
		// The map and the role array are stored as JSON text, or null when the response omits
		// them.
		if(responseJsonObject.optJSONObject("userPrivilegeMap") != null){
			userPrivilegeMap = responseJsonObject.optJSONObject("userPrivilegeMap").toString();
		}
		String userRoles = null;
		if(responseJsonObject.optJSONArray("roleNames") != null){
			userRoles = (responseJsonObject.optJSONArray("roleNames")).toString();
		}
		List<String> localUserPrivilegList = new ArrayList<String>();
		try {
			setUserData(userPrivilegeMap, userRoles);
		} catch (JSONException e) {
			Log.d("AppcommonUtil", "SetUserData : " + e.getMessage());
		}

		int checkRoles ;
		// The stored flag is inverted: a true "checkRoles" is saved as 0 and false or missing as
		// 1.
		if(responseJsonObject.optBoolean("checkRoles")) {
			checkRoles = 0;
		} else {
			checkRoles = 1;
		}
		ContentValues values = new ContentValues();
		values.put("check_roles",checkRoles);
		values.put("country_code", responseJsonObject.optString("countryCode"));
		values.put("currency_code", responseJsonObject.optString("currencyCode"));
		values.put("date_pattern", responseJsonObject.optString("datePattern"));
		values.put("email_id", responseJsonObject.optString("emailId"));
		values.put("employee_id", responseJsonObject.optString("employeeId"));
		values.put("first_name", responseJsonObject.optString("firstName"));
		values.put("last_name", responseJsonObject.optString("lastName"));
		values.put("full_name", responseJsonObject.optString("fullName"));
		values.put("is_super_user", responseJsonObject.optString("isSuperUser"));
		values.put("timezone_short_code",responseJsonObject.optString("timezoneShortCode"));
		values.put("user_privilege_map",userPrivilegeMap);
		values.put("user_roles",userRoles);
		UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
		// The table is reset first, so the following insert writes this response's user data after
		// the reset.
		userDataDBHelper.resetUserDataTable();
		userDataDBHelper.setUserData(values);
		
		if (defaultConstants == null) {
			defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		}
		// If the map is absent or fails to parse, an empty list is still stored below, replacing
		// any earlier privilege list.
		if(userPrivilegeMap != null){
			try {
				JSONObject jsonObject = new JSONObject(userPrivilegeMap);
				JSONArray list = jsonObject.names();
				if(list != null && list.length() > 0){
					for(int i = 0; i < list.length(); i++) {
						localUserPrivilegList.add(list.getString(i));
					}
				}
			} catch (JSONException e) {
				Log.d("AppCommonUtil","::saveUserData::" + e.getMessage());
			}
		}
		// The privilege list holds only the map's keys; the values are kept in the database column
		// as JSON text.
		defaultConstants.getUserData().setLocalUserPrivilegeList(localUserPrivilegList);
		defaultConstants.getUserData().setPlanCode(responseJsonObject.optString("planCode"));
	}
	
	@Override
	public void onHttpResponse(String result, String fromObject) throws JSONException {
		// "null" and "" are treated like a null response, so all three reach
		// showObjectUnavailableAlert.
		if(result != null && !("null".equals(result)) && !"".equals(result)){
			// The constant is the receiver of endsWith, so this branch is taken whenever
			// fromObject is a suffix of "HAS_ACCESS_TO_OBJECTID", including the full tag.
			if("HAS_ACCESS_TO_OBJECTID".endsWith(fromObject)){
				// The result is compared with the quoted text "Y", so the response body is
				// expected to be a JSON string literal, quotes included. A bare Y falls into the
				// privilege warning.
				if("\"Y\"".equals(result)){
                    // Relies on selectedObjectId and selectedObjectRefId having been set before
                    // the access check; parseLong throws NumberFormatException if the id is null
                    // or not numeric.
                    showOverviewPage(selectedObjectRefId,Long.parseLong(selectedObjectId),onAppClickCallBack);
					} else {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
						ProgressOverlay.removeProgress();
					}
			}else if("getCustomerById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CUSTOMERS);
				
			}else if("getContactByContactId".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CONTACTS);
				
			}else if("getLeadByLeadId".equals(fromObject) && !"{}".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				String objectData = null;
				if(jsonObject.has("lead")){
					// Only the nested "lead" value is passed on, not the whole response. A
					// response without that key produces no callback.
					objectData = jsonObject.getString("lead");
				}
			    List<String> indexData = new ArrayList<String>();
				if(objectData != null){
				    indexData.add(objectData);	
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_LEADS);
				}
			}else if("getOpportunityById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_OPPORTUNITIES);
				
			}else if("getCasesById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_CASES);
			}else if("getExpenseReportById".equals(fromObject) && !"{}".equals(result)){
			    List<String> indexData = new ArrayList<String>();
			    indexData.add(result);	
			    // The expense tag is appended as a second list element only for these two values,
			    // so the receiver gets one or two entries.
			    if("createExpenseReport".equals(addExpenseTag) || "fromExpenseReport".equals(addExpenseTag)){
					indexData.add(addExpenseTag);
				}
				ProgressOverlay.removeProgress();
				onAppClickCallBack.onAppClick(indexData, AppConstants.OBJECT_EXPENSE_REPORT);
			}else if ("getInvoiceById".equals(fromObject) && !"{}".equals(result)){
				JSONObject invoiceJsonObj= new JSONObject(result);
				JSONObject invoiceidvalue=(invoiceJsonObj.optJSONObject("data"));
				// The callback and progress removal happen only when "data" is a non-empty object.
				// Otherwise nothing further is done for this response.
				if(invoiceidvalue!=null && invoiceidvalue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(invoiceidvalue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_INVOICE);
				}
			}else if ("getEstimatesById".equals(fromObject) && !"{}".equals(result)){
				JSONObject estimateJsonObj= new JSONObject(result);
				JSONObject estimateidvalue=(estimateJsonObj.optJSONObject("data"));
				if(estimateidvalue!=null && estimateidvalue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(estimateidvalue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_ESTIMATES);
				}
			}else if ("getWorkOrderById".equals(fromObject) && !"{}".equals(result)){
				JSONObject workOrderJsonObj= new JSONObject(result);
				JSONObject workOrderIdValue=(workOrderJsonObj.optJSONObject("data"));
				if(workOrderIdValue!=null && workOrderIdValue.length()!=0){
					List<String> indexData=new ArrayList<>();
					indexData.add(workOrderIdValue.toString());
					ProgressOverlay.removeProgress();
					onAppClickCallBack.onAppClick(indexData,AppConstants.OBJECT_WORKODERS);
				}
			}else if("getDownloadFile".equalsIgnoreCase(fromObject)){
				// The context is cast to Activity before the null check, so a non-Activity context
				// throws ClassCastException here.
				Activity downloadFile=(Activity)context;
				if(downloadFile!=null){
					if(downloadFile instanceof VelvizaHomePage){
						((VelvizaHomePage)downloadFile).downloadFile(result,context);
					}else if(downloadFile instanceof CommonActivities){
						((CommonActivities)downloadFile).downloadFile(result,context);
					}
				}
				ProgressOverlay.removeProgress();
			} else if("Payment Reminders".equals(fromObject) || "Reminders".equals(fromObject)) {
				ProgressOverlay.removeProgress();
			}else if ("getPlanHistory".equals(fromObject)){ // sets the previous planCode
				JSONObject planResponseJsonObj= new JSONObject(result);
				JSONArray planResponseJsonArr = planResponseJsonObj.optJSONArray("aaData");
				// Requires defaultConstants to have been set, as saveUserData does.
				String currentPlanCode = defaultConstants.getUserData().getPlanCode();

				if(planResponseJsonArr != null){
					// Entries are scanned in array order and the first successful upgrade with a
					// plan code different from the current one wins. If none matches,
					// previousPlanCode keeps its earlier value.
					for(int j = 0; j < planResponseJsonArr.length(); j++){
						JSONObject planResponseJsonObject = planResponseJsonArr.getJSONObject(j);
						String planCode = planResponseJsonObject.optString("planCode",null);
						// The response key is spelled "upgradStatus". A missing key yields "" and
						// never matches.
						String upgradeStatus = planResponseJsonObject.optString("upgradStatus");
						if(planCode != null && !planCode.equals(currentPlanCode) && upgradeStatus.equals("UPGRADE_SUCCESS")){
							previousPlanCode = planCode;
							break;
						}
					}
				}
				ProgressOverlay.removeProgress();
			} else if ("{}".equals(result)) {
				showObjectUnavailableAlert(fromObject);
			}
		}else if(result == null || "null".equals(result) || "".equals(result)){
		        	 showObjectUnavailableAlert(fromObject);
		}
	}
	 private void showObjectUnavailableAlert(String fromObject) {
		 AlertDialogUtil alertUtil = new AlertDialogUtil();
		 if("getCustomerById".equals(fromObject)){
				OnAlertResponse onAlertResponseObject = null;
				// The alert gets a listener only when the callback is a ViewObject. Otherwise it
				// is shown with a null listener.
				if(onAppClickCallBack instanceof ViewObject){
					onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
				} 
			 alertUtil.alertDialogBuilder(context, "Alert", "This customer is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
		 }else if("getContactByContactId".equals(fromObject)){
            OnAlertResponse onAlertResponseObject = null;
			if(onAppClickCallBack instanceof ViewObject){
				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
			}
			 alertUtil.alertDialogBuilder(context, "Alert", "This contact is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
        }else if("getLeadByLeadId".equals(fromObject)){
             OnAlertResponse onAlertResponseObject = null;
			if(onAppClickCallBack instanceof ViewObject){
				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
			}
			 alertUtil.alertDialogBuilder(context, "Alert", "This lead is not available.", 1, onAlertResponseObject,"updateViewObject",0, null);
         }else if("getOpportunityById".equals(fromObject)){
             OnAlertResponse onAlertResponseObject = null;
    			if(onAppClickCallBack instanceof ViewObject){
    				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			}
    			 alertUtil.alertDialogBuilder(context, "Alert", "This opportunity is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);
             }else if("getCasesById".equals(fromObject)){
            	 OnAlertResponse onAlertResponseObject = null;
     			if(onAppClickCallBack instanceof ViewObject){
     				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
     			}
     			alertUtil.alertDialogBuilder(context, "Alert", "This case is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);
             }else if("getExpenseReportById".equals(fromObject)) {
            	 OnAlertResponse onAlertResponseObject = null;
    			if(onAppClickCallBack instanceof ViewObject){
    				onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			}
    			alertUtil.alertDialogBuilder(context, "Alert", "This expense report is not available.", 1,  onAlertResponseObject,"updateViewObject",0, null);	 
             }else if("getEstimatesById".equals(fromObject)) {
            	 OnAlertResponse onAlertResponseObject = null;
    			 if(onAppClickCallBack instanceof ViewObject){
    			 onAlertResponseObject = (OnAlertResponse)onAppClickCallBack;
    			 }
    			 alertUtil.alertDialogBuilder(context, "Alert", "This Estimate is not available", 1, onAlertResponseObject, "updateViewObject", 0, null);
             }
		 // Progress is removed for every tag, even those without an alert.
		 ProgressOverlay.removeProgress();
	}
	  
	/**
	 * Deletes the local log file and then resets the shared configuration and per-module
	 * constants, so later calls start from fresh instances.
	 */
	public void clearAllInstance(){
		// Delete the local log file.
		File path = new File(Environment.getExternalStorageDirectory()+"/Velviza/logfile.txt");
		if(path.exists()) {
			path.delete();
		}

		VelvizaGlobalConfigData.clearInstance();
		/** 
		 * it will clear all the constants that has been set in DefaultConstants.java file.
		 */
		DefaultConstants.clearInstance();
		ContactConstants.clearInstance();
		CustomerConstants.clearInstance();
		LeadConstants.clearInstance();
		OpportunityConstants.clearInstance();
		CaseConstants.clearInstance();
	}

	public Bundle checkEmailAndCallPrivillege(JSONArray commAppSecureSettingsArray)
	{
		Bundle privillegeBundle = new Bundle();

		// Entries match by name or by code. If several entries match, the last one wins, and a key
		// is absent from the bundle when no entry matches it.
		for (int index = 0; index < commAppSecureSettingsArray.length(); index++)
		{
			JSONObject jsonObject = commAppSecureSettingsArray.optJSONObject(index);
			String name = jsonObject.optString("name");
			String code = jsonObject.optString("code");
			if ("Emails".equals(name) || "EMAILS".equals(code) || "Emails".equals(code))
			{
				String isEnabledEmail = jsonObject.optString("isEnabled");
				// Any value other than "Y", including a missing one, stores false.
				if ("Y".equals(isEnabledEmail))
				{
					privillegeBundle.putBoolean("hasEmailPrivilege", true);
				}
				else
				{
					privillegeBundle.putBoolean("hasEmailPrivilege", false);
				}
			}
			else if ("Call Logs".equals(name) || "CALLLOGS".equals(code) || "Call Logs".equals(code))
			{
				String isEnabledCallLog = jsonObject.optString("isEnabled");
				if ("Y".equals(isEnabledCallLog))
				{
					privillegeBundle.putBoolean("hasCallPrivilege", true);
				}
				else
				{
					privillegeBundle.putBoolean("hasCallPrivilege", false);
				}
			}


		}

		return privillegeBundle;
	}
}
