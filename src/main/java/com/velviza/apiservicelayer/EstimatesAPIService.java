/*
 * Builds and sends the estimate requests of the API service layer. getListObjects picks the URL
 * and params from the list identifier and the caller's keys: a Reminders list asks for the
 * reminders of an object, while other lists ask for estimates by tag, by tab and status, by saved
 * report, or all of them. Successful list pages are stored through ObjectDBHelper, while search
 * results are returned unsaved. Save, update, delete, restore and the three side-menu actions pass
 * a relative path and the caller's params to AppCommonUtil.executeHttpCall, whose outcome reaches
 * an OnHttpResponse callback.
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

public class EstimatesAPIService extends APIService {

	/**
	 * Get the list of Estimates, or of their reminders.
	 */
	@Override
	public Bundle getListObjects(Context context, long objectId,
			String listIdentifier, int startIndex, List<String> keys,
			List<String> values) {
		ConnectionList params;
		String url = null;

		// The reminder request sends only the session and objectId, with no paging, so startIndex
		// affects only how the result is cached.
		if ("Reminders".equals(listIdentifier)) {
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId",
					String.valueOf(objectId)));
			url = "https://api.crm-host.example/app/commonservlet" + "?a=getReminderListByObjectId" + "&ac=estimates";
		} else {
			// params is used to hold the connection details.
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));

			// Paging is sent twice under two naming styles with the same values,
			// numRecords/startIndex and iDisplayLength/iDisplayStart.
			params.add(new VelvizaNameValuePair("numRecords", String
					.valueOf(AppConstants.NUM_RECORDS_APP)));

			params.add(new VelvizaNameValuePair("startIndex", String
					.valueOf(startIndex)));

			params.add(new VelvizaNameValuePair("objectId", String
					.valueOf(objectId)));

			params.add(new VelvizaNameValuePair("iDisplayLength", String
					.valueOf(AppConstants.NUM_RECORDS_APP)));

			params.add(new VelvizaNameValuePair("iDisplayStart", String
					.valueOf(startIndex)));
			
			params.add(new VelvizaNameValuePair("resType", "mobile"));

			// selectedTab is checked first, then tab, then reportId; values are read by fixed
			// position, not by the index of the matched key.
			if (keys != null) {
				if (keys.contains("selectedTab")) {
					params.add(new VelvizaNameValuePair("tab", "by-tag"));
					// For a tag list the label id must be the first value.
					params.add(new VelvizaNameValuePair("labelId", values
							.get(0)));
					url = "https://api.crm-host.example/app/dao/v6/estimates" + "?a=getAll&ac=estimates&v=1";
				} else if (keys.contains("tab")) {

					// For a tab list values must be ordered tab then status, e.g. values ["A","2"]
					// sends tab=A and statusId=2.
					params.add(new VelvizaNameValuePair("tab",
							values.get(0)));

					params.add(new VelvizaNameValuePair("statusId", values
							.get(1)));
					url = "https://api.crm-host.example/app/dao/v6/estimates" + "?a=getAll&ac=estimates&v=1";
				} else if (keys.contains("reportId")) {

					params.add(new VelvizaNameValuePair("reportId", values
							.get(0)));
					url = "https://api.crm-host.example/app/dao/v6/estimates" + "?a=getAllBySearchId&ac=estimates";
				}
			} else {
				// With no keys every estimate is requested under the show-all tab.
				params.add(new VelvizaNameValuePair("tab",
						"show-all"));
				url = "https://api.crm-host.example/app/dao/v6/estimates" + "?a=getAll&ac=estimates&v=1";
			}

		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(httpRequest);
		bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);
		// Cached rows are keyed by "id", except reminder rows, which are keyed by "objectrefid".
		String objectRefId = "id";
		if ("Reminders".equals(listIdentifier)) {
			objectRefId = "objectrefid";
		}

		// Only a non-null success response is stored; reminder pages are cached like estimate
		// pages, under the same list identifier.
		if (bundle != null
				&& bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(bundle, startIndex,
					"data", objectId, objectRefId,
					listIdentifier, ListHelper.getContentListUri(objectId),
					ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return bundle;
	}

	@Override
	public Bundle getObjectListBySearchText(Context context, int startIndex,
			String searchText) {
		// Unlike the customer search, this one sends paging under both naming styles, the
		// estimates objectId and the mobile response type.
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));

		params.add(new VelvizaNameValuePair("iDisplayLength", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));

		params.add(new VelvizaNameValuePair("iDisplayStart", String
				.valueOf(startIndex)));

		params.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(AppConstants.NUM_RECORDS_APP)));

		params.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_ESTIMATES.toString()));

		params.add(new VelvizaNameValuePair("searchText", searchText));

		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));
		
		params.add(new VelvizaNameValuePair("resType", "mobile"));

		String url = "https://api.crm-host.example/app/dao/v6/estimates"
				+ "?a=getAllBySearchText&ac=estimates";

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
	 * Holds the fields every advanced search needs; startIndex is added per call.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		params.add(new VelvizaNameValuePair("resType", "mobile"));
		params.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_ESTIMATES.toString()));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("sortDir", "asc"));

		return params;
	}

	/**
	 * Get the list of items based on advanced search parameters.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int startIndex,
			ConnectionList params) {
		// The defaults are appended to the caller's own list, so params is modified and sent, with
		// the caller's entries first, then the defaults, then startIndex.
		ConnectionList advancedSearchParams = getAdvancedSearchDefaultParams();
		if (advancedSearchParams != null) {
			params.addAll(advancedSearchParams);
		}
		params.add(new VelvizaNameValuePair("startIndex", String
				.valueOf(startIndex)));

		String url = "https://api.crm-host.example/app/dao/v6/estimates"
				+ "?a=getAllByAdvancedSearch";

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
	 * Create a new estimate.
	 */
	@Override
	public void createObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// New_Estimate and Fixed_Estimate share the save path and the NewEstimate tag;
		// emailEstimate uses the same path with its own tag, and any other tagName, including
		// null, sends nothing.
		if ("New_Estimate".equals(tagName)
				|| "Fixed_Estimate".equals(tagName)) {
			commonUtil.executeHttpCall(context,
					"dao/v6/estimates?a=save&ac=estimates", params, callBack,
					"POST", "NewEstimate", false, true);
		} else if("emailEstimate".equals(tagName)) {
			commonUtil.executeHttpCall(context,
			"dao/v6/estimates?a=save&ac=estimates", params, callBack,
			"POST", "emailEstimate", false, true);			
		}
	}
	
	/**
	 * Update an estimate.
	 */
	@Override
	public void updateObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The response reaches callBack tagged ObjectUpdate.
		commonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=update", params, callBack,
				"POST", "ObjectUpdate", false, true);
	}

	/**
	 * No follow-up request exists for estimates, so this sends nothing and never calls callBack.
	 */
	@Override
	public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse callBack) {
	}
	
	/**
	 * Delete an estimate.
	 */
	@Override
	public void deleteObject(Context context, ConnectionList params, OnHttpResponse callBack, String objectRefIdKey) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The params are sent as the caller built them, with tag deleteObject.
		commonUtil.executeHttpCall(context,
				"dao/v6/estimates?a=deleteEstimate", params, callBack,
				"post", "deleteObject", false);
	}
	/**
	 * Delete multiple estimates forever.
	 */
	@Override
	public void deleteObjectsForever(Context context, ConnectionList params, String selectedObjects, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The selected ids go as one string, and the SELECTED type is added alongside them, both
		// into the caller's list.
		params.add(new VelvizaNameValuePair("selectEstimateIds", selectedObjects));
		params.add(new VelvizaNameValuePair("deleteForeverType", "SELECTED"));
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=deleteForever",
				params, callBack, "post",
				"deleteObjectForever", false);
	}	
	/**
	 * Restore multiple estimates at once.
	 */
	@Override
	public void restoreEnableObjects(Context context, ConnectionList params, String selectedObjects, String actionType, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// The ids, the SELECTED restore type and the estimates objectId are added to the caller's
		// list; actionType serves only as the callback tag.
		params.add(new VelvizaNameValuePair("estimateIds", selectedObjects));
		params.add(new VelvizaNameValuePair("restoreType", "SELECTED"));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ESTIMATES.toString()));
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=restore",
				params, callBack, "post",
				actionType, false);
	}		
		
	/**
	 * Get the details for emailing an estimate.
	 */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Fetches the details used to email an estimate, tagged sendEstimateEmail.
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getSendEstimateDetails&ac=estimates", params,
					callBack, "POST",
					"sendEstimateEmail", false, true);
	}
	
	/**
	 * Void the selected items.
	 */
	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Voiding goes out as GET, unlike the create, update and delete calls, and the response is
		// tagged void.
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=voidEstimate", params,
					callBack, "GET",
					"void", false, true);
	}
	
	
	/**
	 * Archive the selected items.
	 */
	@Override
	public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse callBack) {
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		// Archiving also goes out as GET, and the response is tagged archive.
		commonUtil.executeHttpCall(context, "dao/v6/estimates?a=archiveEstimates", params,
					callBack, "GET",
					"archive", false, true);
	}

}
