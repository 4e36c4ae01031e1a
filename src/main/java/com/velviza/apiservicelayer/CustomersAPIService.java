/*
 * Builds and sends the customer requests of the API service layer. List and search fetches run
 * synchronously through HTTPHandler and return a Bundle, while save, update, delete and restore
 * calls go through AppCommonUtil.executeHttpCall and report to an OnHttpResponse callback.
 * getListObjects starts from getDefaultListParams, but hands off to getViews or getCustomViews
 * when the caller's keys carry a reportId or viewCode. Each of those three list paths stores a
 * successful page through ObjectDBHelper under the list identifier. Search results are returned
 * without being stored. Each list and search request reads the global session key at the moment it
 * is built.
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
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.List;

/**
 * This class deals with the HTTP API calls the Customers Object.
 */
public class CustomersAPIService extends APIService {

	/**
	 * Get the default list params.
	 */
	private ConnectionList getDefaultListParams() {
		// params is used to hold the connection details.
		ConnectionList params = new ConnectionList();
		CustomerConstants customerConstants = CustomerConstants
				.getCustomerConstantsInstance();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String
				.valueOf(AppConstants.OBJECT_CUSTOMERS)));
		// The defaults ask for all letters, leave the market, category, territory, team, label and
		// employee filters null, turn off both follow-up filters and send status 0; caller keys
		// are merged in later by getListObjects.
		params.add(new VelvizaNameValuePair("selectedLetter", "All"));
		params.add(new VelvizaNameValuePair("marketId", null));
		params.add(new VelvizaNameValuePair("categoryId", null));
		params.add(new VelvizaNameValuePair("territoryId", null));
		params.add(new VelvizaNameValuePair("teamId", null));
		params.add(new VelvizaNameValuePair("labelId", null));
		params.add(new VelvizaNameValuePair("isMyFollowups", "false"));
		params.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
		params.add(new VelvizaNameValuePair("status", "0"));
		params.add(new VelvizaNameValuePair("employeeId", null));
		params.add(new VelvizaNameValuePair("filterData", ""));
		params.add(new VelvizaNameValuePair("territoryType", customerConstants
				.getTerritoryType()));
		// The inherited updateSortColumn sets the sort for the customers object, with customer
		// name ascending passed as the fallback column and direction.
		updateSortColumn(AppConstants.OBJECT_CUSTOMERS, params,
				"customerName.sortable", "asc");
		return params;
	}

	/**
	 * Get the list of Customers.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId,
			String listIdentifier, int startIndex, List<String> keys,
			List<String> values) {
		// keys and values are parallel lists, so the value for a key is read at that key's index
		// in values, and values must be at least as long as that index.
		Bundle bundle = null;
		ConnectionList params = getDefaultListParams();
		String url;
		if (keys != null) {
			// reportId is checked before viewCode, so a list carrying both follows the report
			// path; either path builds its own params and ignores the defaults and every other
			// key.
			if (keys.contains("reportId")) {
				int position = keys.indexOf("reportId");
				bundle = getViews(context, objectId, startIndex, values.get(position), listIdentifier);
				return bundle;
			}
			else if (keys.contains("viewCode")) {
				int position = keys.indexOf("viewCode");
				bundle = getCustomViews(context, objectId, startIndex, values.get(position), listIdentifier);
				return bundle;
			}
			// Caller keys are merged only on the default path, and before the paging fields are
			// added.
			params = AppUtil.updateParmsList(params, keys,
					values);
		}
		// Paging is appended last, e.g. startIndex 40 asks for the page that starts at record 40,
		// holding NUM_RECORDS_APP records.
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));
		String isBouncedCustomer = "N";
		// Only the exact list identifier "Bounced Customers" sets the flag to Y; any other
		// identifier, including null, sends N.
		if ("Bounced Customers".equals(listIdentifier)) {
			isBouncedCustomer = "Y";
		}
		params.add(new VelvizaNameValuePair("isBouncedCustomer",
				isBouncedCustomer));

		url = "https://api.crm-host.example/app/dao/v6/customers?a=getAll&ac=customers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		bundle = HTTPHandler.execute(httpRequest);
		// The Bundle returned by AppUtil.checkForSettingUpdate replaces the raw response, and that
		// result is what gets checked, cached and returned.
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		// Only a non-null response whose response_code equals RESULT_SUCCESS is cached; a failed
		// response is still returned to the caller as is, or null if there was none.
		if (bundle != null
				&& bundle
						.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			// Rows come from the "data" key and are keyed by customerId; startIndex and
			// listIdentifier tell the helper which page of which list this is, and ListHelper
			// supplies the list and detail URIs and the table name for the objectId.
			objectDBHelper.saveObjectData(bundle, startIndex,
					"data", objectId,
					"customerId", listIdentifier,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}
	
	/**
	 * Get the list of customers for a saved search report.
	 */
	private Bundle getViews(Context context, long objectId, int startIndex, String reportId, String listIdentifier) {
		// A saved-search request carries no objectId and none of the default filters, only the
		// session, paging and reportId.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("reportId", reportId));
		params.add(new VelvizaNameValuePair("isDefaultSort", "false"));
		// An empty sort column is passed here with isDefaultSort false, so the sort sent depends
		// on what updateSortColumn does with that empty fallback.
		updateSortColumn(AppConstants.OBJECT_CUSTOMERS, params, "", "asc");
		String url = "https://api.crm-host.example/app/dao/v6/customers?a=getAllBySearchId&ac=customers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		if (bundle != null
				&& bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(bundle, startIndex,
					"data", objectId,
					"customerId", listIdentifier,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}
	
	/**
	 * Get the list of customers for a custom view.
	 */
	private Bundle getCustomViews(Context context, long objectId,
			int startIndex, String viewCode, String listIdentifier) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS)));
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("viewCode", viewCode));
		// Custom views always sort by creation date, newest first, set directly instead of through
		// updateSortColumn.
		params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		params.add(new VelvizaNameValuePair("sortDir", "desc"));

		// Custom views are fetched from the app-settings endpoint rather than the customers one,
		// yet are cached under the same customer table and customerId key.
		String url = "https://api.crm-host.example/app/dao/v5/appsettings?a=getAllByCustomView";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		if (bundle != null
				&& bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(bundle, startIndex,
					"data", objectId, "customerId", listIdentifier,
					ListHelper.getContentListUri(objectId), ListHelper
							.getContentDetailUri(objectId), ListHelper
							.getListTableName(objectId));
		}
		return bundle;
	}

	/**
	 * Get the list of items based on search text.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, int startIndex,
			String searchText) {
		// Only the search text and session key are sent, with no paging fields, and the result is
		// returned without being cached.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("searchText", searchText));
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		String url = "https://api.crm-host.example/app/dao/v6/customers"
				+ "?a=getAllBySearchText&ac=customers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		return bundle;
	}

	/**
	 * Get the default parameters for Advanced Search.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		// Holds the fields every advanced search needs; startIndex is added per call by
		// getObjectListByAdvancedSearch.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_CUSTOMERS.toString()));
		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("sortDir", "asc"));
		return params;
	}

	/**
	 * Get the list of items based on advanced search parameters.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context,
			int startIndex, ConnectionList advancedSearchParams) {
		ConnectionList params = getAdvancedSearchDefaultParams();
		// Caller criteria follow the defaults in the list; a null list sends the defaults alone.
		if (advancedSearchParams != null) {
			params.addAll(advancedSearchParams);
		}
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		String url = "https://api.crm-host.example/app/dao/v6/customers?a=getAllByAdvancedSearch&ac=customers&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		return bundle;
	}

	/**
	 * Create a new customer.
	 */
	@Override
	public void createObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
		// The caller's params go unchanged to the save path, and the response reaches callBack
		// tagged ObjectCreate.
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=save&ac=customers",
				params, callBack, "POST", "ObjectCreate",
				false, true);
	}

	/**
	 * Posts the caller's params to the configuration-details endpoint and reports the result to
	 * callBack under the CheckCustomer tag.
	 */
	public void checkCustomerConfiguration(Context context, ConnectionList params, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		commonUtil.executeHttpCall(context, "dao/customer?a=configurationCustomerDetails&ac=customers",
				params, callBack, "POST", "CheckCustomer",
				false, true);
		
	}
	
	/**
	 * Update a customer.
	 */
	@Override
	public void updateObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The response reaches callBack tagged ObjectUpdate; the params are sent as the caller
		// built them.
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=update&ac=customers",
				params, callBack, "POST", "ObjectUpdate",
				false, true);
	}

	/**
	 * Update the customer follow-up status.
	 */
	@Override
	public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// selectedObjectId is added to the caller's own list, so that list also holds the entry
		// after the call.
		params.add(new VelvizaNameValuePair("selectedObjectId", AppConstants.OBJECT_CUSTOMERS.toString()));
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=updateFollowUpStatus&ac=customers",
				params, callBack, "post",
				"updateFollowUpStatus", false);		
	}
	
	/**
	 * Delete a customer.
	 */
	@Override
	public void deleteObject(Context context, ConnectionList params, OnHttpResponse callBack, String ObjectRefIdKey) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Uses the six-argument executeHttpCall with method "post" and tag deleteObject; the
		// params are sent as the caller built them.
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=delete&ac=customers",
				params, callBack, "post",
				"deleteObject", false);
	}

	/**
	 * Delete a customer permanently.
	 */
	@Override
	public void deleteObjectsForever(Context context, ConnectionList params, String selectedObjects, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The selected ids are sent as one string under selectedCustomers, added to the caller's
		// list.
		params.add(new VelvizaNameValuePair("selectedCustomers", selectedObjects));
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=deleteForever&ac=customers",
				params, callBack, "post",
				"deleteObjectForever", false);
	}

	/**
	 * Customers define no side-menu requests, so these three overrides send nothing and never call
	 * callBack.
	 */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse callBack) {
	}
	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse callBack) {
	}
	@Override
	public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse callBack) {
	}

	/**
	 * Restore multiple customers from the archive ("enable") or the trash at once.
	 */
	@Override
	public void restoreEnableObjects(Context context, ConnectionList params, String selectedObjects, String actionType, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// All selected ids travel as one string under customerIds.
		params.add(new VelvizaNameValuePair("customerIds", selectedObjects));
		// Only "enable" targets the ARCHIVED tab; any other actionType, including null, targets
		// TRASH, and actionType is also the tag callBack receives, so callers can tell the two
		// apart.
		if ("enable".equals(actionType)) {
			params.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
		}
		else {		
			params.add(new VelvizaNameValuePair("currentTab", "TRASH"));
		}
		commonUtil.executeHttpCall(context, "dao/v6/customers?a=restore&ac=customers",
				params, callBack, "post",
				actionType, false);
	}	
}
