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

/**
 * 
 * <h1>OpportunitiesAPIService class</h1>
 * 
 * Contains api calls to access the different actions in
 * opportunities module.
 *
 */
public class OpportunitiesAPIService extends APIService {

	/**
	 * 
	 * This method returns default opportunities list params.
	 * 
	 * @return ConnectionList contains list param data.
	 */
	private ConnectionList getDefaultListParams(){
		ConnectionList defaultListParams = new ConnectionList();
		// The session key is read when the list is built, so each request uses whatever key is
		// current at that moment.
		defaultListParams.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		// Page size is 50. It matches the numRecords used by saved searches, custom views, text
		// search and advanced search.
		defaultListParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		// These keys are sent with null values by default. Callers may fill them in through
		// updateParmsList.
		defaultListParams.add(new VelvizaNameValuePair("typeId", null));
		defaultListParams.add(new VelvizaNameValuePair("salesStageId", null));
		defaultListParams.add(new VelvizaNameValuePair("marketId", null));
		defaultListParams.add(new VelvizaNameValuePair("territoryId", null));
		defaultListParams.add(new VelvizaNameValuePair("teamId", null));
		defaultListParams.add(new VelvizaNameValuePair("labelId", null));
		// Status "0" is the default sent when the caller does not supply one.
		defaultListParams.add(new VelvizaNameValuePair("status", "0"));
		defaultListParams.add(new VelvizaNameValuePair("byqueue", null));
		defaultListParams.add(new VelvizaNameValuePair("isMyFollowups", null));
		defaultListParams.add(new VelvizaNameValuePair("isMyEmployeesFollowups", null));
		defaultListParams.add(new VelvizaNameValuePair("isMyFollowUpTeam", null));
		defaultListParams.add(new VelvizaNameValuePair("employeeId", null));
		defaultListParams.add(new VelvizaNameValuePair("filterData",""));
		// "_score" descending is passed as the fallback sort. updateSortColumn receives the list
		// and adds the sort for this object.
		updateSortColumn(AppConstants.OBJECT_OPPORTUNITIES, defaultListParams, "_score", "desc");
		return defaultListParams;
	}

	/**
	 * 
	 * This method returns the opportunities list.
	 * 
	 * @param context
	 * @param screenId - object id used to store the list data.
	 * @param paramNames 
	 * @param paramValues
	 * @return bundle - that contains response data.
	 */
	@Override
	public Bundle getListObjects(final Context context,final long screenId, String tabAction, 
			final int startIndex, final List<String> paramNames, final List<String> paramValues) {
		// Always start from a fresh default list so one call's filters never carry over into the
		// next call.
		ConnectionList innerBundle =getDefaultListParams();

		Bundle bundleRef = null;
		if(paramNames !=null ) {
			// A report id takes precedence over a view code. Either one sends the request to a
			// separate endpoint and returns at once, so the other caller params are never merged
			// or sent.
			if(paramNames.contains("reportId")) {

				// paramValues must line up index for index with paramNames. Only the first
				// "reportId" entry is used.
				int position = paramNames.indexOf("reportId");
				bundleRef = this.getViews(context,screenId,startIndex,
						paramValues.get(position), tabAction);
				return bundleRef;
			} else if(paramNames.contains("viewCode")) {
				int position = paramNames.indexOf("viewCode");
				bundleRef = this.getCustomViews(context,screenId,startIndex,
						paramValues.get(position), tabAction);
				return bundleRef;

			}
			// Caller filters are merged into the defaults here. This happens only on the plain
			// list path, never for saved searches or custom views.
			innerBundle = AppUtil.updateParmsList(innerBundle, paramNames, paramValues);
		}

		// The start index is added after the merge, so every list request carries it. With 50
		// records per page, pages start at 0, 50, 100 and so on.
		innerBundle.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		final String url = "https://api2.velviza.com/app/dao/v6/opportunities?a=getAll&ac=opportunities&v=1";
		final HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(innerBundle);
		request.setHttpRequestType(HttpRequestType.POST);
		final Bundle bundle = HTTPHandler.execute(request);
		// The bundle returned by checkForSettingUpdate replaces the raw response, and everything
		// below uses that result.
		bundleRef = AppUtil.checkForSettingUpdate(bundle,request);
		// Only a 200 response is cached locally. On any other code, or on null, the bundle is
		// passed back untouched and the stored list is left as it was.
		if (bundleRef != null && bundleRef.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			// Rows are read from the "data" key and keyed by "opportunityId". The screen id
			// chooses which content URIs and table receive them.
			objectDBHelper.saveObjectData(bundleRef, startIndex,
					"data", screenId, "opportunityId", tabAction,
					ListHelper.getContentListUri(screenId),
					ListHelper.getContentDetailUri(screenId),ListHelper.getListTableName(screenId));
		}
		return bundleRef;
	}
	
	/**
	 * 
	 * This method returns opportunities saved searches list details.
	 * 
	 * @param context
	 * @param searchId
	 * @param startIndex - list from the specified index.
	 * @param reportId - used to fetch the concrete saved search.
	 * @param tabAction - list identifier used to store the list data.
	 * @return bundle - that contains response data.
	 */
	private Bundle getViews(final Context context,final long searchId,
			final int startIndex, final String reportId, String tabAction) {
		final ConnectionList optionalData = new ConnectionList();
		optionalData.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		optionalData.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
		optionalData.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		optionalData.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		optionalData.add(new VelvizaNameValuePair("reportId", reportId));
		optionalData.add(new VelvizaNameValuePair("isDefaultSort","false"));
		optionalData.add(new VelvizaNameValuePair("filterData",""));
		// Saved searches fall back to sorting by name ascending, unlike the "_score" default used
		// by the plain list.
		updateSortColumn(AppConstants.OBJECT_OPPORTUNITIES, optionalData, "opportunityName.sortable", "asc");

		final String url = "https://api2.velviza.com/app/dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";
		final HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(optionalData);
		request.setHttpRequestType(HttpRequestType.POST);

		Bundle bundle = HTTPHandler.execute(request);
		bundle = AppUtil.checkForSettingUpdate(bundle,request);

		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			final ObjectDBHelper objectDbHelper = new ObjectDBHelper(context);
			// Saved search results are cached in the same way as the plain list, under the search
			// id passed in.
			objectDbHelper.saveObjectData(bundle, startIndex,
					"data", searchId, "opportunityId", tabAction,
					ListHelper.getContentListUri(searchId),
					ListHelper.getContentDetailUri(searchId),ListHelper.getListTableName(searchId));
		}
		return bundle;
	}

	/**
	 * This method returns opportunities custom views list details.
	 * 
	 * @param context
	 * @param searchId
	 * @param startIndex - list from the specified index.
	 * @param viewCode - used to fetch the concrete view.
	 * @param tabAction - list identifier used to store the list data.
	 * @return bundle - that contains response data.
	 */
	private Bundle getCustomViews(final Context context,final long searchId,
			final int startIndex, final String viewCode, String tabAction) {
		final ConnectionList optionalData = new ConnectionList();
		optionalData.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		optionalData.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
		optionalData.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		optionalData.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		optionalData.add(new VelvizaNameValuePair("viewCode", viewCode));
		// Custom views always use a fixed sort by creation date, newest first. updateSortColumn is
		// never consulted here.
		optionalData.add(new VelvizaNameValuePair("sortColumn","creationDate"));
		optionalData.add(new VelvizaNameValuePair("sortDir","desc"));

		// Custom views go through the shared appsettings endpoint. The objectId param tells it
		// which object the view belongs to.
		final String url = "https://api2.velviza.com/app/dao/v5/appsettings?a=getAllByCustomView";
		final HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(optionalData);
		request.setHttpRequestType(HttpRequestType.POST);

		Bundle bundle =HTTPHandler.execute(request);
		bundle = AppUtil.checkForSettingUpdate(bundle,request);

		if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
			final ObjectDBHelper objectDbHelper = new ObjectDBHelper(context);
			objectDbHelper.saveObjectData(bundle, startIndex,
					"data", searchId, "opportunityId", tabAction,
					ListHelper.getContentListUri(searchId),
					ListHelper.getContentDetailUri(searchId),ListHelper.getListTableName(searchId));
		}
		return bundle;
	}

	/**
	 * 
	 * This method returns Opportunities searchText list details.
	 * 
	 * @param context
	 * @param startIndex - list from the specified index.
	 * @param searchText - used to fetch opportunities based on search text value.
	 * @return bundle - that contains response data.
	 */
	@Override
	public Bundle getObjectListBySearchText(final Context context,
			final int startIndex, final String searchText) {
		// Text search results are returned without being cached locally, unlike the list and view
		// calls.
		final ConnectionList list = new ConnectionList();
		list.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_OPPORTUNITIES.toString()));
		list.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		list.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		list.add(new VelvizaNameValuePair("sortColumn", "_score"));
		list.add(new VelvizaNameValuePair("sortDir", "desc"));
		list.add(new VelvizaNameValuePair("searchText", searchText));
		list.add(new VelvizaNameValuePair("filterData", ""));
		list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		final String url = "https://api2.velviza.com/app/dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";
		final HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(list);
		request.setHttpRequestType(HttpRequestType.POST);
		Bundle bundle = HTTPHandler.execute(request);
		bundle = AppUtil.checkForSettingUpdate(bundle,request);
		return bundle;
	}

	/**
	 * 
	 * This method return Opportunities advanced search default params.
	 * 
	 * @return advanced search default params.
	 */
	private ConnectionList getAdvancedSearchDefaultParams(){
		final ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_OPPORTUNITIES.toString()));
		params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		params.add(new VelvizaNameValuePair("sortColumn", "_score"));
		params.add(new VelvizaNameValuePair("sortDir", "desc"));
		return params;
	}

	/**
	 * 
	 * This method will fetch opportunities advanced search list.
	 * 
	 * @param context
	 * @param startIndex - list from the specified index.
	 * @param advancedSearchParams - connection list which contains
	 * advanced search parameters.
	 * @return bundle - contains Opportunity advanced search list.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(final Context context,
			final int startIndex, final ConnectionList advancedSearchParams) {

		// The defaults go in first and the caller's params are appended after them. Any duplicate
		// keys are therefore sent twice, not replaced.
		final ConnectionList optionalData = this.getAdvancedSearchDefaultParams();
		// A null params list is allowed, and the search then runs with the defaults only.
		if (advancedSearchParams != null) {
			optionalData.addAll(advancedSearchParams);
		}
		// The start index is added last, so it follows any caller params in the request.
		optionalData.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		final String url = "https://api2.velviza.com/app/dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";
		final HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(url);
		request.setParam(optionalData);
		request.setHttpRequestType(HttpRequestType.POST);

		Bundle bundle = HTTPHandler.execute(request);
		bundle = AppUtil.checkForSettingUpdate(bundle,request);
		return bundle;
	}

	/**
	 * 
	 * This method will create Opportunities.
	 * 
	 * @param context
	 * @param params
	 * @param onHttpResponse - call back will perform data operations when
	 * server returns response.
	 * @param apiName - not used.
	 */
	@Override
	public void createObject(final Context context, final ConnectionList params,
			final OnHttpResponse onHttpResponse, String apiName) {
		final AppCommonUtil appHttpObject = new AppCommonUtil(context);
		// This call passes an extra trailing true flag that update shares. The follow-up, delete
		// and restore calls do not pass it.
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=save&ac=opportunities", params, onHttpResponse,
				"POST", "ObjectCreate",false,true);
	}

	/**
	 * 
	 * This method will perform basic update in Opportunities.
	 * 
	 * @param context
	 * @param params
	 * @param onHttpResponse - call back will perform data operations when
	 * server returns response.
	 * @param apiName - not used.
	 */
	@Override
	public void updateObject(final Context context, final ConnectionList params,
			final OnHttpResponse onHttpResponse, String apiName) {
		final AppCommonUtil appHttpObject = new AppCommonUtil(context);
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=update&ac=opportunities", params, onHttpResponse,
				"POST", "ObjectUpdate",false,true);		
	}

	/**
	 * 
	 * This method will perform followup status in Opportunities.
	 * 
	 * @param context
	 * @param params
	 * @param onHttpResponse - call back will perform data 
	 * operations when server return response.
	 */
	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appHttpObject = new AppCommonUtil(context);
		// The method here is written in lower case "post", while create and update pass "POST".
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities", params,	onHttpResponse,
				"post", "updateFollowUpStatus",false);	
	}

	/**
	 * No side menu actions exist for opportunities, so all three hooks do nothing.
	 */
	@Override
	public void sideMenuActionOne(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {

	}

	@Override
	public void sideMenuActionTwo(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {

	}

	@Override
	public void sideMenuActionThree(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {

	}

	/**
	 * 
	 * This method will delete the opportunities.
	 * 
	 * @param context
	 * @param optionalData
	 * @param onHttpResponse - call back will perform data 
	 * operations when server return response.
	 * @param apiName - not used.
	 */
	@Override
	public void deleteObject(Context context,
			ConnectionList optionalData, OnHttpResponse onHttpResponse, String apiName) {
		AppCommonUtil appHttpObject = new AppCommonUtil(context);
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=delete&ac=opportunities", optionalData, 
				onHttpResponse, "post", "deleteObject",false);

	}
	/**
	 * This method will delete the opportunities permemantly.
	 * 
	 * @param context
	 * @param optionalData
	 * @param recordIds - contains opportunities recordId.
	 * @param onHttpResponse - call back will perform data 
	 * operations when server return response.
	 */
	@Override
	public void deleteObjectsForever(Context context, ConnectionList optionalData, 
			String recordIds, OnHttpResponse onHttpResponse) {

		AppCommonUtil appHttpObject = new AppCommonUtil(context);
		// This adds to the caller's list in place, so calling it twice with the same list sends
		// the ids twice.
		optionalData.add(new VelvizaNameValuePair("selectedOpportunityIds", recordIds));
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=deleteForever&ac=opportunities", optionalData, 
				onHttpResponse, "post", "deleteObjectForever",false);

	}

	/**
	 * 
	 * This method will restore trashed and achived objects
	 * 
	 * @param context
	 * @param optionalData -optional data 
	 * @param refIds -object ids for restore or trash
	 * @param type - restore type.
	 * @param onHttpResponse - call back will perform data 
	 * operations when server return response.
	 */
	@Override
	public void restoreEnableObjects(Context context,
			ConnectionList optionalData, String refIds, String type,
			OnHttpResponse onHttpResponse) {
		AppCommonUtil appHttpObject = new AppCommonUtil(context);
		// Like deleteObjectsForever, this changes the caller's optionalData list in place.
		optionalData.add(new VelvizaNameValuePair("opportunityIds", refIds));

		optionalData.add(new VelvizaNameValuePair("restoreType", type));
		// Only the exact string "enable" marks the records as coming from the archived tab. Any
		// other value, null included, is treated as a restore from trash.
		if("enable".equals(type)) {
			optionalData.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
		} else {
			optionalData.add(new VelvizaNameValuePair("currentTab", "TRASH"));

		}
		// The restore type is also passed as the request tag, so the callback receives the same
		// value to tell enable apart from restore.
		appHttpObject.executeHttpCall(context,
				"dao/v6/opportunities?a=restore&ac=opportunities", optionalData, onHttpResponse,
				"post", type,false);

	}


}
