/*
 * Builds expense-report requests for the server and routes them. List, view and search reads POST
 * a parameter list through HTTPHandler, pass the reply through AppUtil.checkForSettingUpdate and
 * return the Bundle. Create, update, delete and approval actions instead hand an endpoint path and
 * a request tag to AppCommonUtil.executeHttpCall along with the caller's OnHttpResponse.
 * Successful list and view replies are written through ObjectDBHelper into the table and content
 * URIs that ListHelper gives for the object id, while search replies are returned without being
 * stored. Caller-supplied identifier strings pick both the endpoint and the request tag.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.List;

/*
 * Expense report  API Service class
 * This class is used for making service calls.
 */

public class ExpenseReportsAPISevice extends APIService{
	/**
	 * Get the default parameters required for list request.
	 * @return List of params used to get list from server.
	 */
	private ConnectionList getDefaultListParams(){
		// Base set for the default expense-report list: teamId, objectStatus, employeeId,
		// expenseReportStatusId and labelId go with null values and both follow-up flags with
		// "false". The paging fields are left out here; getListObjects appends them once it has
		// chosen a branch.
		ConnectionList defaultParams = new ConnectionList();
		defaultParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		defaultParams.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
        defaultParams.add( new VelvizaNameValuePair("teamId",null));
        defaultParams.add( new VelvizaNameValuePair("isMyFollowups","false"));
        defaultParams.add( new VelvizaNameValuePair("isMyEmployeesFollowups","false"));


        defaultParams.add(new VelvizaNameValuePair("objectStatus",null));
		defaultParams.add(new VelvizaNameValuePair("employeeId", null));

        defaultParams.add( new VelvizaNameValuePair("sSortDir_0","asc"));
        defaultParams.add(new VelvizaNameValuePair("selectedTab","show-all"));
        defaultParams.add(new VelvizaNameValuePair("expenseReportStatusId",null));
        defaultParams.add(new VelvizaNameValuePair("labelId",null));

		return defaultParams;
	}

	
	/**
	 * Chooses one of four requests. "My Credit Cards" gets its own minimal parameters and the
	 * accounts action. Otherwise a reportId key diverts to getViews, an iSortCol_0 key selects
	 * getAllExpense, and any other keys or a null paramKey use getAll. paramKey and paramValue are
	 * parallel lists that are matched by index.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId, String listIdentifier,
			int pageIndex, List<String> paramKey,List<String> paramValue) {
		String url = null;
		Bundle responseData = null;
		ConnectionList params ;

		// Only an exact match counts here; a null listIdentifier falls to the else branch without
		// error.
		if("My Credit Cards".equals(listIdentifier)){
			params = new ConnectionList();
			params.add( new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

			params.add( new VelvizaNameValuePair("sortColumn",""));
			params.add( new VelvizaNameValuePair("sortDir","asc"));

			url="https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAllMyAccounts&ac=expense_reports&v=1";


		}
		else{
			params = getDefaultListParams();
			if(null != paramKey){

				/*to get the data based on a status view, pass reportId as key*/
				if(paramKey.contains("reportId")){
					// paramKey must also contain selectedTab, because otherwise indexOf returns -1
					// and paramValue.get(-1) throws IndexOutOfBoundsException. The early return
					// skips the startIndex and numRecords appends below, since getViews builds its
					// own parameters.
					int position = paramKey.indexOf("reportId");
					int positiontype=paramKey.indexOf("selectedTab");
					return getViews(context,objectId, pageIndex, paramValue.get(position), listIdentifier,paramValue.get(positiontype));
				}

				else if(paramKey.contains("iSortCol_0")){
					// Checked only when reportId is absent, so a sort request such as keys
					// [iSortCol_0, sSortDir_0] goes to getAllExpense rather than getAll.
					params = AppUtil.updateParmsList (params, paramKey, paramValue);
					url="https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAllExpense&ac=expense_reports&v=1";

				}

				else{
					params = AppUtil.updateParmsList (params, paramKey, paramValue);
					url="https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";

				}
			}
			else{

				url="https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";
			}


		}
		// Appended on every branch that reaches this point, including the credit-card one; the
		// same pageIndex is later given to saveObjectData.
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		responseData = HTTPHandler.execute(httpRequest);
		responseData = AppUtil.checkForSettingUpdate(responseData,httpRequest );
		// Bundle.getInt yields 0 for a missing response_code, and only a code equal to
		// RESULT_SUCCESS leads to storing.
		if(responseData != null && responseData.getInt("response_code") == AppConstants.RESULT_SUCCESS){
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			String objectRefIdKey;
			// Credit-card rows are keyed by expenseAccountId and every other list by id; both
			// calls pass "data" and the ListHelper table and URIs for objectId.
			if(listIdentifier != null && "My Credit Cards".equals(listIdentifier)){

				objectRefIdKey = "expenseAccountId";
				objectDBHelper.saveObjectData(responseData, pageIndex, "data", objectId, objectRefIdKey,
						listIdentifier, ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
						ListHelper.getListTableName(objectId));
			}
			else{

				objectRefIdKey = "id";
				objectDBHelper.saveObjectData(responseData, pageIndex, "data", objectId, objectRefIdKey,
						listIdentifier, ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
						ListHelper.getListTableName(objectId));
			}
		}
		return responseData;
	}
	/**
	 * This function makes service call to get expense reports based on the view (report id)
	 * and the selected tab.
	 */
	private Bundle getViews(Context context,long objectId, int pageIndex, String reportId, String listIdentifier,String selectedTab) {
		// Paging comes first, then a sort on expenseReportNumber.sortable ascending set through
		// the inherited updateSortColumn, then the session, object id, reportId and selectedTab;
		// iSortCol_0 is sent as null.
		ConnectionList params = new ConnectionList();
		//levels for pagination
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		//initially get data based on expense report number by sorting asc direction
		updateSortColumn(AppConstants.OBJECT_EXPENSE_REPORT, params,
				"expenseReportNumber.sortable", "asc");
		
		//required params
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
		params.add(new VelvizaNameValuePair("iSortCol_0", null));
		params.add(new VelvizaNameValuePair("reportId",reportId));
		params.add(new VelvizaNameValuePair("sSortDir_0","asc"));
		params.add(new VelvizaNameValuePair("selectedTab", selectedTab));
		String url = "https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAllBySearchId&ac=expense_reports";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseData = HTTPHandler.execute(httpRequest);
		responseData = AppUtil.checkForSettingUpdate(responseData, httpRequest);
		// Both paths return the same Bundle, so callers get the reply whether or not it was
		// stored.
		if(responseData != null && responseData.getInt("response_code") == AppConstants.RESULT_SUCCESS){
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(responseData, pageIndex, "data", objectId, "id",
					listIdentifier, ListHelper.getContentListUri(objectId), 
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
			return responseData;
		}
		
		return responseData;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context,
			int pageIndex, String searchText) {
		
		// Only paging, searchText and the session key are sent, with no objectId or sort fields,
		// and unlike the list calls the reply is not written through ObjectDBHelper.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("searchText", searchText));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String url = "https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAllBySearchText&ac=expense_reports&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseData = HTTPHandler.execute(httpRequest);
		return AppUtil.checkForSettingUpdate(responseData, httpRequest);
	}
	//get advanced search default params
	private ConnectionList getAdvancedSearchDefaultParams(){
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("sortDir", "desc"));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EXPENSE_REPORT.toString()));
		return params;
	}
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int pageIndex,
			ConnectionList paramsList) {
		// Defaults go first, then the caller's criteria, then startIndex; a null paramsList sends
		// the defaults alone. The reply is not stored locally.
		ConnectionList params = getAdvancedSearchDefaultParams();
		if(paramsList != null){
			params.addAll(paramsList);
		}
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		String url = "https://api.crm-cloud.example/app/dao/v6/expensereports?a=getAllByAdvancedSearch&ac=expense_reports&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseData = HTTPHandler.execute(httpRequest);
		return AppUtil.checkForSettingUpdate(responseData, httpRequest);
	}
	@Override
	public void createObject(Context context,  ConnectionList params,
			OnHttpResponse onHttpResponse, String value) {

		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		// Exact matches are tested before the contains checks. So "New_Expense_Report" gets tag
		// ObjectCreate, while "Copy_New_Expense_Report" falls through to the contains branch and
		// gets ObjectCreate_createExpenseReport. A value that matches none of the five sends
		// nothing and the callback is never called. A null value reaches value.contains and throws
		// NullPointerException.
		if ("New_Expense".equals(value)) {

			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=createExpense&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectCreate_New_Expense", false,true);

		} else if("New_Expense_Report".equals(value)){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=save&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectCreate", false,true);
		}
		else if("createandSubmit".equals(value)){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=save&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectCreateAndSubmit", false,true);
		}
		else if (value.contains("New_Expense_Report")){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=save&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectCreate_createExpenseReport", false,true);
		}
		
		else if (value.contains("createandSubmit")){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=save&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectCreateAndSubmit_createExpenseReport",
					false, true);

		}
	}

	@Override
	public void updateObject(Context context,  ConnectionList params,
			OnHttpResponse onHttpResponse, String requestIdentifier) {
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);

		// Only the two exact identifiers send a request, both tagged ObjectUpdate; any other
		// requestIdentifier, including null, sends nothing.
		if("New_Expense".equals(requestIdentifier)){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=updateExpense&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectUpdate", false,true);
		}

		else if("New_Expense_Report".equals(requestIdentifier)){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=update&ac=expense_reports", 
					params, onHttpResponse, "POST", "ObjectUpdate", false,true);
		}
		
	
	}

	@Override
	public void updateFollowUpStatus(Context context, 
			ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		// Unlike the create and update calls, this uses the seven-argument executeHttpCall with
		// lowercase "post", while sharing the report update action.
		appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=update&ac=expense_reports", 
				params, onHttpResponse, "post", "updateFollowUpStatus", false);

	}

	@Override
	public void deleteObject(Context context,  ConnectionList params,
							 OnHttpResponse onHttpResponse, String ObjectRefIdKey) {
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		// ObjectRefIdKey must be non-null. "expenseId" removes a single expense via deleteExpense,
		// and any other key goes to the report delete action; both are tagged deleteObject.
		if(ObjectRefIdKey.equals("expenseId")){
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=deleteExpense&ac=expense_reports", 
					params, onHttpResponse, "post", "deleteObject", false);
		}
		else{
			appCommonUtil.executeHttpCall(context, "dao/v6/expensereports?a=delete&ac=expense_reports", 
					params, onHttpResponse, "post", "deleteObject", false);
		}
	}

	/**
	 * Empty: no request is sent and onHttpResponse is never called.
	 */
	@Override
	public void deleteObjectsForever(Context context,  ConnectionList params,
									 String selectedObjects, OnHttpResponse onHttpResponse) {

	}

	@Override
	public void restoreEnableObjects(Context context,  ConnectionList params,
									 String selectedObjects, String actionType, OnHttpResponse onHttpResponse) {

	}

	/**
	 * The side-menu actions target the approval-flow endpoint: action one submits (tag Submit),
	 * action two rejects and action three approves.
	 */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appComUtil = new AppCommonUtil(context);
		appComUtil.executeHttpCall(context, "dao/v6/approvalflows?a=submitForApproval&ac=expense_reports",
				params, onHttpResponse,
				"POST", "Submit", false,true);
	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {

		AppCommonUtil appComUtil = new AppCommonUtil(context);
		appComUtil.executeHttpCall(context, "dao/v6/approvalflows?a=approve&ac=expense_reports",
				params, onHttpResponse,
				"POST", "Approve", false,true);

	}

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {

		AppCommonUtil appComUtil = new AppCommonUtil(context);
		appComUtil.executeHttpCall(context, "dao/v6/approvalflows?a=reject&ac=expense_reports",
				params, onHttpResponse,
				"POST", "Reject", false,true);



	}

}
