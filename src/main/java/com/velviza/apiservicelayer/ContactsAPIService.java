/*
 * Sends the contacts requests of the app's API service layer: listing, saved-report and
 * custom-view listing, text and advanced search, and the create, update, delete, restore and
 * follow-up calls. List and search methods build a ConnectionList of name/value pairs, post it
 * synchronously through HTTPHandler, and pass the resulting Bundle through
 * AppUtil.checkForSettingUpdate before returning it. The three listing paths also store a
 * successful page through ObjectDBHelper, keyed by start index and "contactId"; the search paths
 * return without storing. Write operations instead hand a relative endpoint path to
 * AppCommonUtil.executeHttpCall and report back through the supplied OnHttpResponse callback.
 * Every request reads the session key from the global config at call time.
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

import java.net.HttpURLConnection;
import java.util.List;

public class ContactsAPIService extends APIService {

	/**
	 * Builds a fresh list on each call, so getListObjects can merge into it and append to it
	 * without affecting later requests. Most filter keys are sent with null values; only
	 * sessionKey, objectId, numRecords, selectedLetter "ALL", status "0" and an empty filterData
	 * carry values.
	 */
	private ConnectionList getDefaultListParams() {
		ConnectionList connectionList = new ConnectionList();

		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
		connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		connectionList.add(new VelvizaNameValuePair("selectedLetter", "ALL"));
		connectionList.add(new VelvizaNameValuePair("typeId", null));
		connectionList.add(new VelvizaNameValuePair("marketId", null));
		connectionList.add(new VelvizaNameValuePair("categoryId", null));
		connectionList.add(new VelvizaNameValuePair("territoryId", null));
		connectionList.add(new VelvizaNameValuePair("teamId", null));
		connectionList.add(new VelvizaNameValuePair("isMyFollowups", null));
		connectionList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", null));
		connectionList.add(new VelvizaNameValuePair("status", "0"));
		connectionList.add(new VelvizaNameValuePair("labelId", null));
		connectionList.add(new VelvizaNameValuePair("myContacts", null));
		connectionList.add(new VelvizaNameValuePair("allMyEmployees", null));
		connectionList.add(new VelvizaNameValuePair("isFrom", null));
		connectionList.add(new VelvizaNameValuePair("filterData", ""));
		connectionList.add(new VelvizaNameValuePair("employeeId", null));
		// Called after all the filter pairs are added, passing the contacts object id with
		// lastName.sortable and "asc" as the column and direction.
		updateSortColumn(AppConstants.OBJECT_CONTACTS, connectionList, "lastName.sortable", "asc");
		return connectionList;
	}

	/**
	 * Picks one of three listing requests from parmKeys. A "reportId" key routes to getViews,
	 * otherwise a "viewCode" key routes to getCustomViews, otherwise the default list is filtered
	 * by the given pairs. Keys and values are matched by position, so parmValues must be at least
	 * as long as the index found in parmKeys. If both keys are present, reportId wins; with keys
	 * ["viewCode"] and values ["V1"], getCustomViews is called with "V1".
	 */
	@Override
	public Bundle getListObjects(Context context, long objectTypeId, String listIdOrName,
			int setStartIndex, List<String> parmKeys, List<String> parmValues) {
		ConnectionList connectionList = getDefaultListParams();
		if(parmKeys != null) {
			if(parmKeys.contains("reportId")) {
				int index = parmKeys.indexOf("reportId");
				return getViews(context, objectTypeId, setStartIndex, parmValues.get(index), listIdOrName);
			}
			if (parmKeys.contains("viewCode")) {
				int index = parmKeys.indexOf("viewCode");
				return getCustomViews(context, objectTypeId, setStartIndex, parmValues.get(index), listIdOrName);
			}
			// The list returned by updateParmsList becomes the new list, so startIndex and
			// isBouncedContact are added to whatever it returns.
			connectionList = AppUtil.updateParmsList(connectionList, parmKeys, parmValues);
		}
		// startIndex is added after the caller's pairs have been merged in.
		connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(setStartIndex)));
		// Only the exact, case-sensitive list name "Bounced Contacts" sends "Y"; any other name,
		// including null, sends "N".
		String bouncedContact = "N";
		if("Bounced Contacts".equals(listIdOrName)){
			bouncedContact = "Y";
		}
		connectionList.add(new VelvizaNameValuePair("isBouncedContact", bouncedContact));
		String baseUrl = "https://api2.crm.example/app/dao/v6/contacts?a=getAll&ac=contacts&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(baseUrl);
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle returnBundle = HTTPHandler.execute(httpRequest);
		returnBundle = AppUtil.checkForSettingUpdate(returnBundle, httpRequest);
		// A null Bundle or any status other than 200 skips the local save, and the Bundle is still
		// returned to the caller as it is.
		if (returnBundle != null && returnBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			// The page's start index, the list name, and the list URI, detail URI and table name
			// derived from objectTypeId are all passed on, along with the key names "data" and
			// "contactId". All three listing paths make this same call.
			objectDBHelper.saveObjectData(returnBundle, setStartIndex, "data",
					objectTypeId, "contactId", listIdOrName,
					ListHelper.getContentListUri(objectTypeId),ListHelper.getContentDetailUri(objectTypeId),ListHelper.getListTableName(objectTypeId));

		}

		return returnBundle;
	}

	/**
	 * Requests contacts for a saved report by reportId. Unlike the default list, it sends no
	 * letter, status or other filter keys and sets isDefaultSort to "false". startIndex is added
	 * up front because there are no caller pairs to merge. A successful response is stored in the
	 * same way as in getListObjects.
	 */
	private Bundle getViews(Context context, long objectTypeId, int startIndex, String reportId, String listIdOrName) {
		ConnectionList connectList = new ConnectionList();
		connectList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
		connectList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		connectList.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		connectList.add(new VelvizaNameValuePair("reportId", reportId));
		connectList.add(new VelvizaNameValuePair("isDefaultSort", "false"));
		connectList.add(new VelvizaNameValuePair("filterData", ""));
		updateSortColumn(AppConstants.OBJECT_CONTACTS,connectList,"lastName.sortable", "asc");
		String baseUrl = "https://api2.crm.example/app/dao/v6/contacts?a=getAllBySearchId&ac=contacts&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(baseUrl);
		httpRequest.setParam(connectList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle returnBundle = HTTPHandler.execute(httpRequest);
		returnBundle = AppUtil.checkForSettingUpdate(returnBundle, httpRequest);
		if (returnBundle != null && returnBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(returnBundle, startIndex, "data",
					objectTypeId, "contactId", listIdOrName,
					ListHelper.getContentListUri(objectTypeId),ListHelper.getContentDetailUri(objectTypeId),ListHelper.getListTableName(objectTypeId));
		}
		return returnBundle;
	}

	/**
	 * Requests contacts for a custom view by viewCode from the app-settings endpoint. The sort is
	 * fixed to creationDate descending in the list itself, and updateSortColumn is not called
	 * here, unlike the other two listing paths.
	 */
	private Bundle getCustomViews(Context context, long objectTypeId, int startIndex, String viewCode, String listIdOrName)  {
		ConnectionList cList = new ConnectionList();
		cList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		cList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CONTACTS)));
		cList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		cList.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		cList.add(new VelvizaNameValuePair("viewCode", viewCode));
		cList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		cList.add(new VelvizaNameValuePair("sortDir", "desc"));
		String baseUrl = "https://api2.crm.example/app/dao/v5/appsettings?a=getAllByCustomView";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(baseUrl);
		httpRequest.setParam(cList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle returnBundle = HTTPHandler.execute(httpRequest);
		returnBundle = AppUtil.checkForSettingUpdate(returnBundle, httpRequest);
		// Uses the same status check and local save as the other listing paths, so a custom-view
		// page goes to the same content URIs and table for objectTypeId.
		if (returnBundle != null && returnBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(returnBundle, startIndex, "data",
					objectTypeId, "contactId", listIdOrName,
					ListHelper.getContentListUri(objectTypeId),ListHelper.getContentDetailUri(objectTypeId),ListHelper.getListTableName(objectTypeId));
		}
		return returnBundle;
	}

	/**
	 * Searches contacts by free text, sorted by "_score" descending. The object type is fixed to
	 * contacts rather than passed in.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context context, int startIndex, String searchText) {
		long objectTypeId = AppConstants.OBJECT_CONTACTS;
		ConnectionList connectionList = new ConnectionList();

		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectTypeId)));
		connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		connectionList.add(new VelvizaNameValuePair("sortColumn", "_score"));
		connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
		connectionList.add(new VelvizaNameValuePair("searchText", searchText));
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		String baseUrl = "https://api2.crm.example/app/dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(baseUrl);
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle returnBundle = HTTPHandler.execute(httpRequest);

		// The search result is returned without being written to the local database, unlike the
		// listing methods. searchText is sent as given, including when it is null or empty.
		return AppUtil.checkForSettingUpdate(returnBundle, httpRequest);

	}

	/**
	 * Base parameters for advanced search. They are sorted by "_score" descending, the same
	 * direction as the text search.
	 */
	private ConnectionList getAdvancedSearchDefaultParams(){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
		connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		connectionList.add(new VelvizaNameValuePair("sortColumn", "_score"));
		connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
		connectionList.add(new VelvizaNameValuePair("filterData",""));

		return connectionList;
	}


	/**
	 * Starts from the advanced-search defaults, then adds the caller's pairs after them and
	 * startIndex last. A null advancedSearchParams sends only the defaults plus startIndex.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int startIndex, ConnectionList advancedSearchParams) {

		ConnectionList connectionList = getAdvancedSearchDefaultParams();
		if(advancedSearchParams !=null){
			connectionList.addAll(advancedSearchParams);
		}
		connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		String baseUrl = "https://api2.crm.example/app/dao/v6/contacts"
				+ "?a=getAllByAdvancedSearch&ac=contacts&v=1";

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(baseUrl);
		httpRequest.setParam(connectionList);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle returnBundle = HTTPHandler.execute(httpRequest);

		return AppUtil.checkForSettingUpdate(returnBundle, httpRequest);
	}

	/**
	 * Posts the caller's pairs to the save endpoint through AppCommonUtil with the tag
	 * "ObjectCreate". The result reaches onHttpResponseObj instead of being returned. This uses
	 * the overload with two trailing flags, false and true, as updateObject does.
	 */
	@Override
	public void createObject(Context context, ConnectionList connectionList,
							 OnHttpResponse onHttpResponseObj, String nameTag) {
		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		appCommonObj.executeHttpCall(context,
				"dao/v6/contacts?a=save&ac=contacts",
				connectionList, onHttpResponseObj, "POST", "ObjectCreate",
				false,true);

	}

	/**
	 * Same call shape as createObject, posting to the update endpoint with the tag "ObjectUpdate".
	 */
	@Override
	public void updateObject(Context context, ConnectionList connectionList,
							 OnHttpResponse onHttpResponseObj, String nameTag) {
		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		appCommonObj.executeHttpCall(context,
				"dao/v6/contacts?a=update&ac=contacts",
				connectionList, onHttpResponseObj, "POST", "ObjectUpdate",
				false,true);

	}

	/**
	 * Posts to an unversioned contact endpoint with the tag "updateFollowUpStatus". No parameters
	 * are added here, so the caller must supply every one.
	 */
	@Override
	public void updateFollowUpStatus(Context context,
									 ConnectionList connectionList, OnHttpResponse onHttpResponseObj) {
		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		appCommonObj.executeHttpCall(context,
				"dao/contact?a=updateFollowUpStatus&ac=contacts",
				connectionList, onHttpResponseObj,
				"post", "updateFollowUpStatus", false);
	}

	/**
	 * Posts parmsList unchanged to the delete endpoint with the tag "deleteObject".
	 */
	@Override
	public void deleteObject(Context context, ConnectionList parmsList, OnHttpResponse onHttpResponse, String ObjectRefIdKey) {

		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		appCommonObj.executeHttpCall(context,
				"dao/v6/contacts?a=delete&ac=contacts",
				parmsList, onHttpResponse, "post", "deleteObject", false);
	}

	@Override
	public void deleteObjectsForever(Context context, ConnectionList paramList, String selectedObjects, OnHttpResponse onHttpResponseObj) {
		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		// Adds selectedContacts to the caller's own list before posting, so this call changes the
		// ConnectionList that was passed in.
		paramList.add(new VelvizaNameValuePair("selectedContacts", selectedObjects));
		appCommonObj.executeHttpCall(context, "dao/v6/contacts?a=deleteForever&ac=contacts", paramList, onHttpResponseObj, "post", "deleteObjectForever", false);
	}

	/**
	 * Restores the selected contacts, sending their ids as contactIds in the caller's list, which
	 * this call changes. A fromtab of "enable" marks the source tab as ARCHIVED; any other value,
	 * including null, marks it as TRASH. fromtab is also passed as the request tag.
	 */
	@Override
	public void restoreEnableObjects(Context context, ConnectionList paramList, String selectedObjects, String fromtab, OnHttpResponse onHttpResponseObj) {
		AppCommonUtil appCommonObj = new AppCommonUtil(context);
		paramList.add(new VelvizaNameValuePair("contactIds", selectedObjects));
		if ("enable".equals(fromtab)) {
			paramList.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
		} else {
			paramList.add(new VelvizaNameValuePair("currentTab", "TRASH"));
		}

		appCommonObj.executeHttpCall(context, "dao/v6/contacts?a=restore&ac=contacts", paramList, onHttpResponseObj, "post", fromtab, false);
	}

	@Override
	public void sideMenuActionOne(Context context, ConnectionList params,
								  OnHttpResponse onHttpResponseObj) {

	}

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params,
								  OnHttpResponse onHttpResponseObj) {

	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList params,
									OnHttpResponse onHttpResponseObj) {

	}
}
