/*
 * Builds invoice requests. List, view and text-search reads POST a parameter list and return the
 * reply Bundle, while save, update, email, archive and void pass an endpoint path and a request
 * tag to AppCommonUtil.executeHttpCall with the caller's OnHttpResponse. Most reads start from
 * getDefaultListParams, which sets the session key, the page size and a descending creationDate
 * sort. Successful list and view replies are stored through ObjectDBHelper in the ListHelper table
 * for the object id, while search replies are returned unstored. Delete, follow-up and restore do
 * nothing, and advanced search returns null.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppCommonUtil;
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
 * Invoice API Service class
 */

public class InvoiceAPIService extends APIService {
	private ConnectionList getDefaultListParams(){
		/*
		 * Get default list parameters.
		 */
		ConnectionList defaultParams = new ConnectionList();
		defaultParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		defaultParams.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
		defaultParams.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		defaultParams.add(new VelvizaNameValuePair("sortDir", "desc"));
		return defaultParams;
	}

	@Override
	public Bundle getListObjects(Context context, long objectId, String listIdentifier,
								 int pageIndex, List<String> paramKey,List<String> paramValue) {
		/*
		 * Get invoice list from the server.
		 */
		String url = null;
		Bundle responseData = null;
		ConnectionList params ;

		String objectRefId=null;
		// The reminder list sends only the session key and objectId to the common servlet, with no
		// paging; pageIndex is still passed to saveObjectData, and rows are keyed by objectrefid.
		if("Payment Reminders".equals(listIdentifier)){
			params = new ConnectionList();

			/*invoice get reminder list*/
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("objectId", ""+objectId));
			url="https://api.crm-cloud.example/app/commonservlet?a=getReminderListByObjectId";

			objectRefId = "objectrefid";
		}
		else{
			params = getDefaultListParams();
			// tab and tabId are added before the paramKey check, so every getAll call sends them;
			// numRecords already comes from the defaults.
			params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
			params.add(new VelvizaNameValuePair("tab", "show-all"));
			params.add(new VelvizaNameValuePair("tabId", ""));
			if(null != paramKey){

				/*to get the data based on a status view, pass reportId as key*/
				if(paramKey.contains("reportId")){
					int position = paramKey.indexOf("reportId");
					// Returns early. getViews rebuilds its parameters from the defaults, so the
					// startIndex and tab added above are not sent, and getViews adds its own
					// startIndex.
					return getViews(context,objectId, pageIndex, paramValue.get(position), listIdentifier);
				}
				else {
					// Any paramKey list without reportId goes through updateParmsList to the same
					// getAll action that is used when paramKey is null.
					params = AppUtil.updateParmsList (params, paramKey, paramValue);
					url="https://api.crm-cloud.example/app/dao/v6/invoice?a=getAll";
				}
			}
			else{
				url="https://api.crm-cloud.example/app/dao/v6/invoice?a=getAll";
			}


			objectRefId = "id";
		}
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		responseData = HTTPHandler.execute(httpRequest);

		// Reminder replies skip checkForSettingUpdate and go straight to the success check.
		if (!("Payment Reminders".equals(listIdentifier)))
			responseData = AppUtil.checkForSettingUpdate(responseData,httpRequest );

		// Bundle.getInt gives 0 for a missing response_code; only RESULT_SUCCESS leads to
		// saveObjectData, using the objectRefId chosen above, either objectrefid or id.
		if(responseData != null && responseData.getInt("response_code") == AppConstants.RESULT_SUCCESS){

			ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
			objectDBHelper.saveObjectData(responseData, pageIndex, "data", objectId, objectRefId, listIdentifier,
					ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId),
					ListHelper.getListTableName(objectId));
		}
		return responseData;
	}
	/**
	 * This function makes service call to get invoices based on the view (report id).
	 */
	private Bundle getViews(Context context,long objectId, int pageIndex, String reportId,
							String listIdentifier) {

		// The defaults plus startIndex and reportId are sent, and pageIndex is also used for
		// storing results.
		ConnectionList params = getDefaultListParams();
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		params.add(new VelvizaNameValuePair("reportId",reportId));

		String url = "https://api.crm-cloud.example/app/dao/v6/invoice?a=getAllBySearchId";

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseData = HTTPHandler.execute(httpRequest);

		responseData = AppUtil.checkForSettingUpdate(responseData, httpRequest);
		// Both paths return the same Bundle; only a successful reply is written, keyed by id.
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
		/*
		 * Get invoice search list.
		 */
		ConnectionList params = getDefaultListParams();
		// Search reuses the list defaults, so results are sorted by creationDate descending and
		// sized by NUM_RECORDS_APP; the reply is not stored.
		params.add(new VelvizaNameValuePair("startIndex", String.valueOf(pageIndex)));
		params.add(new VelvizaNameValuePair("searchText", searchText));
		String url = "https://api.crm-cloud.example/app/dao/v6/invoice?a=getAllBySearchText";
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setHttpRequestType(HttpRequestType.POST);
		Bundle responseData = HTTPHandler.execute(httpRequest);
		return AppUtil.checkForSettingUpdate(responseData, httpRequest);
	}

	/**
	 * No request is made; callers receive null instead of a Bundle.
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context, int pageIndex,
												ConnectionList paramsList) {
		/*
		 * Advanced search is not supported for invoices.
		 */
		return null;
	}

	@Override
	public void createObject(Context context,  ConnectionList params,
							 OnHttpResponse onHttpResponse, String value) {
		/*
		 * Making call to save invoice.
		 */
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		// Create_Invoice and From_Another_Invoice share the tag NewInvoice, and emailInvoice hits
		// the same save action under the tag emailInvoice. Any other value, including null, sends
		// nothing.
		if ("Create_Invoice".equals(value)||"From_Another_Invoice".equals(value)) {

			appCommonUtil.executeHttpCall(context, "dao/v6/invoice?a=save", params, onHttpResponse, "POST",
					"NewInvoice", false,true);
		}
		else if ("emailInvoice".equals(value)) {
			appCommonUtil.executeHttpCall(context, "dao/v6/invoice?a=save", params, onHttpResponse, "POST",
					"emailInvoice", false,true);
		}
	}

	@Override
	public void updateObject(Context context, ConnectionList params,
							 OnHttpResponse onHttpResponse, String objectRefId) {
		/*
		 * Making server call to update invoice. 
		 */
		AppCommonUtil appCommonUtil=new AppCommonUtil(context);
		// objectRefId is ignored; every update goes to the update action tagged ObjectUpdate.
		appCommonUtil.executeHttpCall(context, "dao/v6/invoice?a=update", params ,
				onHttpResponse, "POST", "ObjectUpdate", false,true);



	}

	/**
	 * No request is made and onHttpResponse is never invoked; the same holds for the next two
	 * methods.
	 */
	@Override
	public void deleteObject(Context context,  ConnectionList params,
							 OnHttpResponse onHttpResponse, String objectRefId) {
		/*
		 * Invoice object not have delete.
		 */
	}

	@Override
	public void updateFollowUpStatus(Context context, 
									 ConnectionList params, OnHttpResponse onHttpResponse) {
		/*
		 * invoice object not have followups.
		 */
	}

	@Override
	public void deleteObjectsForever(Context context,  ConnectionList params,
									 String objectRefIdsStrings, OnHttpResponse onHttpResponse) {
		/*
		 * Invoice object not have delete.
		 */
	}

	@Override
	public void restoreEnableObjects(Context context,  ConnectionList params,
									 String objectRefIdsStrings, String action, OnHttpResponse onHttpResponse) {
		/*
		 * Invoice object not have restore and enable
		 */

	}

	@Override
	public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appComUtil = new AppCommonUtil(context);
		// This action POSTs under the tag sendInvoiceEmail, while the archive and void actions
		// below use GET and still pass params.
		appComUtil.executeHttpCall(context, "dao/v6/invoice?a=getSendInvoiceDetails",params, onHttpResponse,
				"POST", "sendInvoiceEmail", false,true);

	}

	@Override
	public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appComUtil = new AppCommonUtil(context);
		appComUtil.executeHttpCall(context, "dao/v6/invoice?a=archiveInvoices",params, onHttpResponse,
				"GET", "archive", false,true);

    }

	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appComUtil = new AppCommonUtil(context);
		appComUtil.executeHttpCall(context, "dao/v6/invoice?a=voidInvoice",params, onHttpResponse,
				"GET", "void", false,true);

	}


}
