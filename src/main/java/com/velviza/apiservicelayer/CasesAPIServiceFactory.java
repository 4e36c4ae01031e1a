/*
 * Implements the service for case records against the cases endpoints. The plain list builds
 * default parameters and overlays the caller's keys. It posts through HTTPHandler, passes the
 * response through AppUtil.checkForSettingUpdate and, on success, saves the "data" rows locally,
 * keyed by "caseId" and the list identifier. A "reportId" key diverts the request to a
 * saved-search call with a smaller parameter set, which is stored the same way. Text and advanced
 * search return the response without storing it. The write methods forward to AppCommonUtil with a
 * callback.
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

public class CasesAPIServiceFactory extends APIService {

    /**
     * This method would return the list of connection parms to make an api request to load the cases records.
     */
    private ConnectionList getDefaultListParams(){
        // These defaults, creation date newest first, are used only when the sort table holds no
        // choice for cases.
        final String SORT_COLUMN = "creationDate";
        final String SORT_ORDER = "desc";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        connectionList.add(new VelvizaNameValuePair("numRecords",String.valueOf(AppConstants.NUM_RECORDS_APP)));
        // "onScrollCount" is fixed at "1"; the actual page position travels in "startIndex", which
        // getListObjects adds later.
        connectionList.add(new VelvizaNameValuePair("onScrollCount","1"));
        connectionList.add(new VelvizaNameValuePair("isMyFollowups","false"));
        connectionList.add(new VelvizaNameValuePair("isMyEmployeesFollowups","false"));
        connectionList.add(new VelvizaNameValuePair("isMyFollowUpTeam","false"));
        // Filters start as null-valued pairs, so every filter name is sent even when none is set;
        // caller keys are applied on top afterwards in getListObjects.
        connectionList.add(new VelvizaNameValuePair("caseStatusId",null));
        connectionList.add(new VelvizaNameValuePair("casePriorityId",null));
        connectionList.add(new VelvizaNameValuePair("typeId",null));
        connectionList.add(new VelvizaNameValuePair("labelId",null));
        connectionList.add(new VelvizaNameValuePair("employeeId",null));
        connectionList.add(new VelvizaNameValuePair("byqueue",null));
        connectionList.add(new VelvizaNameValuePair("teamId",null));
        connectionList.add(new VelvizaNameValuePair("followUpTeamId",null));
        // The sort pairs go after the filters, and a stored choice for cases wins over
        // creationDate/desc.
        updateSortColumn(AppConstants.OBJECT_CASES, connectionList, SORT_COLUMN, SORT_ORDER);
        return connectionList;
    }

    /**
     * This method would do the server call to fetch the records, on success update it into the database.
     */
    @Override
    public Bundle getListObjects(Context context, long objectId, String listIdentifier,  int startIndex,
                                 final List<String> keys,
                                 final List<String> values) {

        // Defaults are built first so that the caller's keys are applied over them rather than
        // replacing the whole set.
        ConnectionList connectionList = getDefaultListParams();
        Bundle httpResponseBundle;
        // A null keys list gives the plain default list. A "reportId" anywhere in keys sends the
        // request to getViews instead, and this method then ignores every other key.
        if(keys != null){
            if(keys.contains("reportId")){
                httpResponseBundle = getViews(context,objectId,startIndex,keys,values,listIdentifier);
                return httpResponseBundle;
            }else {
                // Non-report keys are merged through AppUtil.updateParmsList, and its result
                // replaces the working list.
                connectionList = AppUtil.updateParmsList(connectionList,keys,values);
            }}
        // The page offset is added last, on both the filtered and unfiltered paths.
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        String url = "https://api2.service.example/app/dao/v6/cases?a=getAll&ac=cases&v=1";


        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(connectionList);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // HTTPHandler.execute hands back the response Bundle directly, so this method waits for
        // the server before anything is stored.
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        //check for the server data is updated or not.
        httpResponseBundle = AppUtil
                .checkForSettingUpdate(responseBundle, httpRequest);

        // Only a response whose "response_code" equals RESULT_SUCCESS is stored; a null bundle or
        // any other code is still returned to the caller, unstored.
        if (httpResponseBundle != null
                && httpResponseBundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);

            // Rows come from the response's "data" entry and are identified by "caseId". They are
            // saved with startIndex and listIdentifier, and the URIs and table name all come from
            // ListHelper for the objectId argument, while the request itself always asks for
            // cases.
            objectDBHelper.saveObjectData(httpResponseBundle, startIndex,
                    "data",
                    objectId,"caseId",listIdentifier, ListHelper
                            .getContentListUri(objectId), ListHelper
                            .getContentDetailUri(objectId), ListHelper.getListTableName(objectId));
        }
        return httpResponseBundle;
    }

    /**
     * Loads a saved-search page of cases. keys and values are parallel lists: the values sent for
     * "reportId" and "selectedTab" are taken from values at the index where each key sits in keys.
     * For example, keys [reportId, selectedTab] with values [r, t] sends reportId=r and
     * selectedTab=t. keys must also hold "selectedTab"; otherwise indexOf gives -1 and
     * values.get(-1) throws IndexOutOfBoundsException.
     */
    private Bundle getViews(Context context, long objectId, int startIndex,
                              final List<String> keys,
                              final List<String> values,
                              String listIdentifier) {
        // This starts from a fresh list, not getDefaultListParams, so no follow-up flags or
        // filters are sent with a saved search.
        ConnectionList connectionList = new ConnectionList();
        int keyIndex;
        int valueIndex;
        keyIndex = keys.indexOf("reportId");
        valueIndex = keys.indexOf("selectedTab");
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionList.add(new VelvizaNameValuePair("numRecords",String.valueOf(AppConstants.NUM_RECORDS_APP)));
        connectionList.add(new VelvizaNameValuePair("reportId", values.get(keyIndex)));
        connectionList.add(new VelvizaNameValuePair("selectedTab", values.get(valueIndex)));
        //For sorting
        updateSortColumn(AppConstants.OBJECT_CASES, connectionList, "creationDate", "desc");

        String url = "https://api2.service.example/app/dao/v6/cases?a=getSavedSearchCases&ac=cases&v=1";

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(connectionList);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        //check for the server data is updated or not.
        Bundle httpResponseBundle = AppUtil
                .checkForSettingUpdate(responseBundle, httpRequest);

        // Success handling matches getListObjects, so saved-search pages land in the same local
        // tables under the given listIdentifier.
        if (httpResponseBundle != null
                && httpResponseBundle.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);

            objectDBHelper.saveObjectData(httpResponseBundle, startIndex,
                    "data",
                    objectId,"caseId",listIdentifier, ListHelper
                            .getContentListUri(objectId), ListHelper
                            .getContentDetailUri(objectId),ListHelper.getListTableName(objectId));
        }
        return httpResponseBundle;
    }


    /**
     * This method would do the server call for search the records and returns the response.
     */
    @Override
    public Bundle getObjectListBySearchText(Context context, int startIndex, String searchText) {
        // Text search uses a fixed sort on case number, descending, instead of the stored
        // preference. The response is handed straight back from AppUtil.makeRequestToServer
        // without being written locally.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionList.add(new VelvizaNameValuePair("numRecords",String.valueOf(AppConstants.NUM_RECORDS_APP)));
        connectionList.add(new VelvizaNameValuePair("sortColumn","caseNumber.sortable"));
        connectionList.add(new VelvizaNameValuePair("sortDir","desc"));
        connectionList.add(new VelvizaNameValuePair("searchText",searchText));
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        String url = "https://api2.service.example/app/dao/v6/cases?a=getAllBySearchText&ac=cases&v=1";
        return AppUtil.makeRequestToServer(context, url, connectionList, HttpRequestType.POST);
    }


    /**
     * This method would return the default connection parms for the cases advanced search request.
     */
    private ConnectionList getAdvancedSearchDefaultParams(){
        // Unlike the list defaults, the sort here is fixed rather than read from the sort table,
        // and no objectId pair is sent.
        final String SORT_COLUMN = "creationDate";
        final String SORT_ORDER = "desc";
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("numRecords",String.valueOf(AppConstants.NUM_RECORDS_APP)));
        connectionList.add(new VelvizaNameValuePair("sortColumn", SORT_COLUMN));
        connectionList.add(new VelvizaNameValuePair("sortDir",
                SORT_ORDER));
        return connectionList;
    }




    /**
     * This method would do the server call to request server to perform advance search and return the response.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context context, int startIndex, ConnectionList advancedSearchParams) {
        ConnectionList connectionList = getAdvancedSearchDefaultParams();
        if(advancedSearchParams != null){
            // Caller parameters are appended after the defaults, so a caller "sortColumn" is added
            // alongside the default pair, not in place of it.
            connectionList.addAll(advancedSearchParams);
        }
        // The page offset goes last, after any caller parameters.
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        String url = "https://api2.service.example/app/dao/v6/cases?a=getAllByAdvancedSearch&ac=cases&v=1";

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(connectionList);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        //check for the server data is updated or not.
        Bundle httpResponseBundle = AppUtil
                .checkForSettingUpdate(responseBundle, httpRequest);
       // The response passes the settings check but is never written to the local tables, unlike
       // the list loaders.
       return httpResponseBundle;
    }

    @Override
    public void createObject(Context context, ConnectionList connectionList, OnHttpResponse callBack, String tagName) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // This call passes an extra trailing true, so it uses a different executeHttpCall overload
        // from the other write methods in this class.
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=save&ac=cases",
                connectionList, callBack, "POST", "ObjectCreate", false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList connectionList, OnHttpResponse callBack, String tagName) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=update&ac=cases",
                connectionList, callBack, "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList connectionList, OnHttpResponse callBack) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=updateFollowUpStatus&ac=cases",
                connectionList, callBack, "post", "updateFollowUpStatus",
                false);
    }

    @Override
    public void sideMenuActionOne(Context context, ConnectionList connectionList, OnHttpResponse callBack) {

    }

    @Override
    public void sideMenuActionTwo(Context context, ConnectionList connectionList, OnHttpResponse callBack) {

    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList connectionList, OnHttpResponse callBack) {

    }

    @Override
    public void deleteObject(Context context, ConnectionList connectionList, OnHttpResponse callBack, String ObjectRefIdKey) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=delete&ac=cases",
                connectionList, callBack, "post", "deleteObject",
                false);
    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList connectionList,String selectedObjects, OnHttpResponse callBack) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The selected ids string is sent unchanged as "selectedCaseIds". The caller's list is
        // modified in place, so reusing it for another request carries this pair along.
        connectionList.add(new VelvizaNameValuePair("selectedCaseIds",selectedObjects));
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=deleteForever&ac=cases",
                connectionList, callBack, "post",
                "deleteObjectForever", false);
    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList connectionList, String selectedStr, String actionType, OnHttpResponse callBack) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The caller's list is changed in place here as well. "restore" marks the source as
        // DELETED, and any other actionType, including null, marks it DISABLED; for example,
        // "enable" sends isFrom=DISABLED. actionType is also passed on as the call's tag.
        connectionList.add(new VelvizaNameValuePair("caseIds",selectedStr));
        if("restore".equals(actionType)) {
            connectionList.add(new VelvizaNameValuePair("isFrom","DELETED"));
        }else{
            connectionList.add(new VelvizaNameValuePair("isFrom","DISABLED"));
        }
        appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=restore&ac=cases",
                connectionList, callBack, "post",
                actionType,
                false);
    }
}
