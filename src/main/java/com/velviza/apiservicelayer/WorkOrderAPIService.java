/*
 * Builds and sends the work-order list, search, create, update, delete, restore and side-menu
 * requests for the app's API layer. The list methods build a ConnectionList of name/value pairs,
 * run it synchronously through HTTPHandler.execute, and pass the resulting Bundle through
 * AppUtil.checkForSettingUpdate before returning it. getListObjects and getViews also store
 * successful results in the local database through ObjectDBHelper, keyed by the caller's objectId
 * and listIdentifier, so list screens can read them from the content-provider URIs. The write and
 * action methods do not return a result: they hand a relative URL to AppCommonUtil.executeHttpCall
 * and report through the OnHttpResponse callback.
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

/**
 * Work-order implementation of APIService; it keeps no fields, so each call builds its own
 * parameters and helpers.
 */
public class WorkOrderAPIService extends APIService {


    /**
     * Common list parameters: the current session key, the page size and the work-order object id.
     * Each call returns a new list, so callers can append to it freely.
     */
    private ConnectionList getDefaultListParams() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_WORKODERS)));
        return params;
    }

    @Override
    public Bundle getListObjects(final Context context, final long objectId, final String listIdentifier,
                                 final int startIndex, List<String> paramKeyList, List<String> paramValuesList) {

        // Filters are appended after these defaults, and startIndex is appended last, just before
        // the request is built.
        final ConnectionList params = getDefaultListParams();

        Bundle bundle;

        // A null key list means no filter, so the server gets tab=show-all. A non-null list with
        // none of the keys handled below sends no tab parameter at all.
        if (paramKeyList != null) {
            // A saved-report request goes to a separate endpoint and returns early, so none of the
            // default parameters or the tab filters below are used. The report id is taken from
            // the values list at the same index as "reportId" in the keys list.
            if (paramKeyList.contains("reportId")) {
                int indexOfReportId = paramKeyList.indexOf("reportId");
                bundle = getViews(context, objectId, startIndex, paramValuesList.get(indexOfReportId),
                        listIdentifier);
                return bundle;
            } else if (paramKeyList.contains("tab")) {
                params.add(new VelvizaNameValuePair("tab", paramValuesList.get(0)));
                // The checks run in order and only the first match adds parameters. For example,
                // values ["my-teams", "42"] fail the first three checks, match "my-teams" and send
                // tab=my-teams and teamId=42.
                if("MyWorkOrder".equals(paramValuesList.get(1))) {
                    params.add(new VelvizaNameValuePair("isMyWorkOrder", "true"));
                } else if ("PendingApproval".equals(paramValuesList.get(1))) {
                    params.add(new VelvizaNameValuePair("isPendingMyApproval", "true"));
                } else if ("AllMyEmployees".equals(paramValuesList.get(1))) {
                    params.add(new VelvizaNameValuePair("isAllMyEmployees", "true"));
                    params.add(new VelvizaNameValuePair("employeeId",paramValuesList.get(2)));
                } else if ("my-teams".equals(paramValuesList.get(0))) {
                    params.add(new VelvizaNameValuePair("teamId", paramValuesList.get(1)));
                } else if(!"-1".equals(paramValuesList.get(1))) {
                    params.add(new VelvizaNameValuePair("statusId",paramValuesList.get(1)));
                } 
            }  else if (paramKeyList.contains("selectedTab")) {
                params.add(new VelvizaNameValuePair("tab", "by-tag"));
                params.add(new VelvizaNameValuePair("labelId", paramValuesList.get(0)));
            }
        } else {
            params.add(new VelvizaNameValuePair("tab", "show-all"));
        }

        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

        final String url = "https://api2.service.example/app/dao/v6/workorders?a=getAll";

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);

        // Runs the request synchronously and returns its response, so this method must not run on
        // the main thread.
        bundle = HTTPHandler.execute(httpRequest);

        //Check for the response for setting update.
        bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);

        String objectRefId = "id";
        // Rows are stored only when the response code is RESULT_SUCCESS. A null bundle or any
        // other code is returned to the caller without any database write.
        if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // Saves the records under the response's "data" key, using each record's "id" as its
            // reference. startIndex is passed along with the page, and the URIs and table name are
            // chosen from objectId.
            objectDBHelper.saveObjectData(bundle, startIndex, "data", objectId, objectRefId, listIdentifier,
                    ListHelper.getContentListUri(objectId),ListHelper.getContentDetailUri(objectId),ListHelper.getListTableName(objectId));
        }
        return bundle;
    }

    /**
     * Pages through the records of a saved report (reportId) with the server's own sorting turned
     * off. Like the main list call, it stores successful pages in the same table as
     * getListObjects, so report results and tab results share one place for each objectId and
     * listIdentifier.
     */
    private Bundle getViews(final Context context, final long objectId, final int startIndex,
                            final String reportId, final String listIdentifier) {

        ConnectionList params = new ConnectionList();

        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("reportId", reportId));
        params.add(new VelvizaNameValuePair("isDefaultSort", "false"));

        final String url = "https://api2.service.example/app/dao/v6/workorders?a=getAllBySearchId";

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);

        Bundle bundle = HTTPHandler.execute(httpRequest);

        // Check for the response for setting update.
        bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);

        String objectRefId = "id";
        if (bundle != null && bundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(bundle, startIndex, "data", objectId, objectRefId, listIdentifier,
                    ListHelper.getContentListUri(objectId),ListHelper.getContentDetailUri(objectId),ListHelper.getListTableName(objectId));
        }
        return bundle;


    }

    /**
     * Free-text search over work orders. Unlike the list calls, the result is not written to the
     * database, so the caller must use the returned bundle directly.
     */
    @Override
    public Bundle getObjectListBySearchText(final Context context, final int startIndex, final String searchText) {

        final ConnectionList params = getDefaultListParams();
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("searchText", searchText));

        final String url = "https://api2.service.example/app/dao/v6/workorders?a=getAllBySearchText";

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);

        Bundle bundle = HTTPHandler.execute(httpRequest);

        //Check for the response for setting update.
        bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);

        return bundle;
    }

    /**
     * Function to get the default parameters required for Advanced search.
     *
     * @return ConnectionList - Parameters required for Advanced search.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {

        final ConnectionList params = new ConnectionList();

        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_WORKODERS.toString()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        // Advanced search results are always requested in ascending order.
        params.add(new VelvizaNameValuePair("sortDir", "asc"));

        return params;
    }

    /**
     * The default parameters are added to the caller's params list, so that list is changed by
     * this call and will hold duplicates if it is reused for another call.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(final Context context, final int startIndex,
                                                ConnectionList params) {


        final ConnectionList advancedSearchParams = getAdvancedSearchDefaultParams();

        //Adding all advanced search params.
        if (advancedSearchParams != null) {
            params.addAll(advancedSearchParams);
        }
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

        final String url = "https://api2.service.example/app/dao/v6/workorders?a=getAllByAdvancedSearch";

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        // This is the only call in this class that uses GET through HTTPHandler. The other list
        // calls use POST.
        httpRequest.setHttpRequestType(HttpRequestType.GET);

        Bundle bundle = HTTPHandler.execute(httpRequest);

        //Check for the response for setting update.
        bundle = AppUtil.checkForSettingUpdate(bundle, httpRequest);

        return bundle;
    }

    /**
     * Sends the caller's params to the save action and passes the caller's tagName through to
     * executeHttpCall, so the response reaches the callback under that tag.
     */
    @Override
    public void createObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        final String url = "dao/v6/workorders?a=save";
        commonUtil.executeHttpCall(context, url, params, callBack, "POST", tagName, false,true);
    }

    /**
     * The tagName argument is not passed on; the fixed tag "ObjectUpdate" is sent with every
     * update.
     */
    @Override
    public void updateObject(Context context, ConnectionList params, OnHttpResponse callBack, String tagName) {
        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        final String url = "dao/v6/workorders?a=update";
        commonUtil.executeHttpCall(context, url, params, callBack, "POST", "ObjectUpdate", false,true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse callBack) {

    }

    /**
     * objectRefIdKey is not used. The delete target must already be in params.
     */
    @Override
    public void deleteObject(Context context, ConnectionList params, OnHttpResponse callBack, String objectRefIdKey) {
        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        final String url = "dao/v6/workorders?a=delete";
        commonUtil.executeHttpCall(context, url, params, callBack, "post", "deleteObject", false);
    }

    @Override
    public void deleteObjectsForever(final Context context, final ConnectionList globalParams,
                                     final String selectedObjects, final OnHttpResponse callBack) {

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Appends the selected ids and a SELECTED delete type to globalParams itself, so the
        // caller's list is changed by this call.
        globalParams.add(new VelvizaNameValuePair("selectWorkOrderIds", selectedObjects));
        globalParams.add(new VelvizaNameValuePair("deleteForeverType", "SELECTED"));
        commonUtil.executeHttpCall(context,
                "dao/v6/workorders?a=deleteForever",
                globalParams, callBack, "post",
                "deleteObjectForever", false);

    }

    @Override
    public void restoreEnableObjects(final Context context, final ConnectionList globalParams,
                                     final String selectedObjects, final String actionType,
                                     final OnHttpResponse callBack) {

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Also changes the caller's globalParams. actionType is used as the response tag, so one
        // method can report both restore and enable actions to the callback.
        globalParams.add(new VelvizaNameValuePair("workOrderIds", selectedObjects));
        globalParams.add(new VelvizaNameValuePair("restoreType", "SELECTED"));
        globalParams.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_WORKODERS.toString()));
        commonUtil.executeHttpCall(context,
                "dao/v6/workorders?a=restore",
                globalParams, callBack, "post", actionType, false);
    }

    /**
     * Asks the server for the details used to send a work order by email, with the response tagged
     * sendWorkOrderEmail.
     */
    @Override
    public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse callBack) {

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        final String url = "dao/v6/workorders?a=getSendWorkOrderDetails";
        commonUtil.executeHttpCall(context, url, params, callBack, "POST", "sendWorkOrderEmail", false,true);
    }

    @Override
    public void sideMenuActionTwo(Context context, ConnectionList params, OnHttpResponse callBack) {

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        final String url = "dao/v6/workorders?a=approveOrRejectWorkOrder";
        // Approve and reject share one endpoint, so which of the two is done depends on the values
        // the caller put in params.
        commonUtil.executeHttpCall(context, url, params, callBack, "GET", "WorkOrderApproveReject", false,true);
    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList params, OnHttpResponse callBack) {

        final AppCommonUtil commonUtil = new AppCommonUtil(context);
        // Submits a work order through a GET request, with the response tagged WorkOrderSubmit.
        final String url = "dao/v6/workorders?a=submitWorkOrder";
        commonUtil.executeHttpCall(context, url, params, callBack, "GET", "WorkOrderSubmit", false,true);
    }

}
