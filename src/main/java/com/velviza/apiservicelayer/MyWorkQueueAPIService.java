/*
 * Fetches paged lists of contacts, customers, leads, opportunities and cases from a remote
 * servlet, and copies each successful page into local storage. getListObjects picks one private
 * fetcher by object id. Each fetcher builds a ConnectionList of name/value parameters, including
 * the session key from the global config data, the start position and the page size
 * NUM_RECORDS_APP. It posts them through HTTPHandler.execute, which hands back a Bundle directly.
 * On a success response code, the fetcher passes that Bundle to ObjectDBHelper.saveObjectData,
 * along with the record's id key and the content URIs and table name that ListHelper derives from
 * the object id. getAllAppByUsers works differently: it goes through AppCommonUtil.executeHttpCall
 * and reports its result to a callback instead of returning it.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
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

/**
 * This class used to communicate with API to retrieve work queue object list
 * details.
 */
public class MyWorkQueueAPIService extends APIService {

	/**
	 * Chooses a fetcher by comparing objectId against five AppConstants values in turn; attrName
	 * and attrValue are not read here. For example, objectId equal to OBJECT_LEADS runs
	 * getLeads(startPos, objectId, storeId, activity), and that Bundle is returned as is.
	 */
	@Override
	public Bundle getListObjects(Context activity, long objectId,
			String storeId, int startPos, List<String> attrName,
			List<String> attrValue) {
		// Stays null when objectId matches none of the five constants, so callers must handle a
		// null result for other object types.
		Bundle bundle = null;
		if (objectId == AppConstants.OBJECT_CONTACTS) {
			bundle = getContacts(startPos, objectId, storeId, activity);
		}
		else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
			bundle = getCustomers(startPos, objectId, storeId, activity);
		}
		else if (objectId == AppConstants.OBJECT_LEADS) {
			bundle = getLeads(startPos, objectId, storeId, activity);
		}
		else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			bundle = getOpportunities(startPos, objectId, storeId, activity);
		}
		else if (objectId == AppConstants.OBJECT_CASES) {
			bundle = getCases(startPos, objectId, storeId, activity);
		}
		// The Bundle comes back whether or not it was saved locally, so the caller still has to
		// check its response_code.
		return bundle;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context, int startPos,
			String searchText) {
		return null;
	}

	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int startPos,
			ConnectionList connectionList) {
		return null;
	}

	/**
	 * Sends only the session key. It passes a relative path, the method string "get", the tag
	 * "getAllAppsByUser" and a false flag to executeHttpCall, and gets nothing back; any result
	 * reaches the caller only through httpResponse.
	 */
	public void getAllAppByUsers(Context context, OnHttpResponse httpResponse) {
		ConnectionList connectionList = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		// The session key is read at call time, so it must already be set in
		// VelvizaGlobalConfigData before any request here is built.
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		connectionList.add(pair);
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context,
				"dao/appsservlet?a=getAllAppsByUser", connectionList,
				httpResponse, "get", "getAllAppsByUser", false);
		
	}

	@Override
	public void createObject(Context context, ConnectionList connectionList,
			OnHttpResponse httpResponse, String objectIdentifier) {
		
	}

	@Override
	public void updateObject(Context context, ConnectionList connectionList,
			OnHttpResponse httpResponse, String objectIdentifier) {
		
	}

	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList connectionList, OnHttpResponse httpResponse) {
		
	}

	@Override
	public void deleteObject(Context context, ConnectionList connectionList,
			OnHttpResponse httpResponse, String ObjectRefIdKey) {
		
	}

	@Override
	public void deleteObjectsForever(Context context,
			ConnectionList connectionList, String restoreKeyName,
			OnHttpResponse httpResponse) {
		
	}

	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList connectionList, String restoreKeyName,
			String tagName, OnHttpResponse httpResponse) {
		
	}

	@Override
	public void sideMenuActionOne(Context context,
			ConnectionList connectionList, OnHttpResponse callBack) {
		
	}

	@Override
	public void sideMenuActionTwo(Context context,
			ConnectionList connectionList, OnHttpResponse callBack) {
		
	}

	@Override
	public void sideMenuActionThree(Context context,
			ConnectionList connectionList, OnHttpResponse callBack) {
		
	}

	/**
	 * Requests one page of contacts and, on success, stores it under the id key "contactId". It
	 * sends sEcho and iSortCol_0 as fixed "0" or "1" strings together with the paging values.
	 */
	private Bundle getContacts(int startPos, long objectId, String storeId,
			Context activity) {
		ConnectionList parameter = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("objectName");
		pair.setValue("Contacts");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sEcho");
		pair.setValue("1");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iSortCol_0");
		pair.setValue("0");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		// Paging offset sent as text; startPos 40 becomes "40", and iDisplayLength is always
		// NUM_RECORDS_APP, so each call asks for one page beginning at that offset.
		pair.setName("iDisplayStart");
		pair.setValue(String.valueOf(startPos));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayLength");
		pair.setValue(String.valueOf(AppConstants.NUM_RECORDS_APP));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		// Every fetcher in this class sends responseType "mobile".
		pair.setName("responseType");
		pair.setValue("mobile");
		parameter.add(pair);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(activity);
		httpRequest.setUrl("https://api2.crm.example/app/commonservlet?a=displayContactsDetails");
		httpRequest.setParam(parameter);
		// Parameters go in a POST body rather than the query string; the action name is the only
		// query parameter in the URL.
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		// The null check must come before getInt, because a failed call can yield no Bundle; any
		// code other than RESULT_SUCCESS skips the local save.
		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {

			ObjectDBHelper objectDBHelper = new ObjectDBHelper(activity);
			// "iTotalRecords" and "aaData" are the keys saveObjectData reads from the response
			// Bundle. startPos is passed on with the same value that was sent as iDisplayStart,
			// and the list URI, detail URI and table name are all derived from objectId.
			objectDBHelper.saveObjectData(bundle, "iTotalRecords", startPos,
					"aaData", objectId, "contactId", storeId,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}

	/**
	 * Same request shape as getContacts, except that objectName is "Customer", there is no
	 * iSortCol_0 parameter, the action is displayResellerDetails and rows are keyed by
	 * "customerId".
	 */
	private Bundle getCustomers(int startPos, long objectId, String storeId,
			Context activity) {
		ConnectionList parameter = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("objectName");
		pair.setValue("Customer");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sEcho");
		pair.setValue("1");
		parameter.add(pair);
		
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayStart");
		pair.setValue(String.valueOf(startPos));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayLength");
		pair.setValue(String.valueOf(AppConstants.NUM_RECORDS_APP));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("responseType");
		pair.setValue("mobile");
		parameter.add(pair);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(activity);
		httpRequest.setUrl("https://api2.crm.example/app/commonservlet?a=displayResellerDetails");
		httpRequest.setParam(parameter);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		// On success the customer rows are saved exactly as contacts are; on failure the Bundle is
		// still returned unsaved.
		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {

			ObjectDBHelper objectDBHelper = new ObjectDBHelper(activity);
			objectDBHelper.saveObjectData(bundle, "iTotalRecords", startPos,
					"aaData", objectId, "customerId", storeId,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}

	/**
	 * Builds the same parameter set as getCustomers with objectName "Leads", calls
	 * displayLeadDetails, and keys saved rows by "leadId".
	 */
	private Bundle getLeads(int startPos, long objectId, String storeId,
			Context activity) {
		ConnectionList parameter = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("objectName");
		pair.setValue("Leads");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sEcho");
		pair.setValue("1");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayStart");
		pair.setValue(String.valueOf(startPos));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayLength");
		pair.setValue(String.valueOf(AppConstants.NUM_RECORDS_APP));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("responseType");
		pair.setValue("mobile");
		parameter.add(pair);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(activity);
		httpRequest.setUrl("https://api2.crm.example/app/commonservlet?a=displayLeadDetails");
		httpRequest.setParam(parameter);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		// Saving happens only for a non-null Bundle whose response_code equals RESULT_SUCCESS.
		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(activity);
			objectDBHelper.saveObjectData(bundle, "iTotalRecords", startPos,
					"aaData", objectId, "leadId", storeId,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}

	/**
	 * Like getLeads, but with objectName "Opportunities", the displayOpportunityDetails action and
	 * the row key "opportunityId".
	 */
	private Bundle getOpportunities(int startPos, long objectId, String storeId,
			Context activity) {
		ConnectionList parameter = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("objectName");
		pair.setValue("Opportunities");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sEcho");
		pair.setValue("1");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayStart");
		pair.setValue(String.valueOf(startPos));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("iDisplayLength");
		pair.setValue(String.valueOf(AppConstants.NUM_RECORDS_APP));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("responseType");
		pair.setValue("mobile");
		parameter.add(pair);
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(activity);
		httpRequest.setUrl("https://api2.crm.example/app/commonservlet?a=displayOpportunityDetails");
		httpRequest.setParam(parameter);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		// The response Bundle is saved under the same "iTotalRecords" and "aaData" keys used by
		// the other fetchers.
		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(activity);
			objectDBHelper.saveObjectData(bundle, "iTotalRecords", startPos,
					"aaData", objectId, "opportunityId",
					storeId, ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}

	/**
	 * Unlike the other fetchers, this one sends no sEcho and names its paging parameters
	 * startIndex and numRecords. It also adds a parameter "b" set to "1". The response is still
	 * read through the same "iTotalRecords" and "aaData" keys, with rows keyed by "caseId".
	 */
	private Bundle getCases(int startPos, long objectId, String storeId,
			Context activity) {
		ConnectionList parameter = new ConnectionList();
		VelvizaNameValuePair pair;
		pair = new VelvizaNameValuePair();
		pair.setName("objectName");
		pair.setValue("Case");
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("sessionKey");
		pair.setValue(VelvizaGlobalConfigData.getSessionKey());
		parameter.add(pair);

		pair = new VelvizaNameValuePair();
		// Same value as iDisplayStart elsewhere; startPos 20 becomes "20", with numRecords set to
		// NUM_RECORDS_APP.
		pair.setName("startIndex");
		pair.setValue(String.valueOf(startPos));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("numRecords");
		pair.setValue(String.valueOf(AppConstants.NUM_RECORDS_APP));
		parameter.add(pair);
		pair = new VelvizaNameValuePair();
		pair.setName("responseType");
		pair.setValue("mobile");
		parameter.add(pair);

		pair = new VelvizaNameValuePair();
		// Fixed value "1", sent with every case request.
		pair.setName("b");
		pair.setValue("1");
		parameter.add(pair);

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(activity);
		httpRequest.setUrl("https://api2.crm.example/app/commonservlet?a=displayCaseDetails");
		httpRequest.setParam(parameter);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		// As in the other fetchers, a failed or unsuccessful response leaves local storage
		// untouched but is still returned to getListObjects.
		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(activity);
			objectDBHelper.saveObjectData(bundle, "iTotalRecords", startPos,
					"aaData", objectId, "caseId", storeId,
					ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}
}
