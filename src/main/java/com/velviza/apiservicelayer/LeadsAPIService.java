/*
 * Sends lead requests to a CRM server and, for paged list fetches, stores the results locally.
 * getListObjects starts from default list parameters, or hands off to getViews or getCustomViews
 * when the caller's keys name a report or a view. Each of those three methods posts a
 * ConnectionList of name-value pairs through HTTPHandler.execute and passes the Bundle through
 * AppUtil.checkForSettingUpdate. On a success code it writes the rows into the lead table through
 * ObjectDBHelper. The two search methods return the response without storing it, and the write
 * actions hand their lists to AppCommonUtil.executeHttpCall, which reports back through an
 * OnHttpResponse callback.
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
 * Lead-specific implementation of APIService; it keeps no fields, so each call builds its own
 * parameter list and request from scratch.
 */
public class LeadsAPIService extends APIService {
    /**
     * Builds the unfiltered "All" lead list request: session key, page size, every filter pair
     * present but null, and all "my leads/followups" flags false. The lead object id, creationDate
     * and desc go to the inherited updateSortColumn, which receives the same list and may add or
     * change its sort pairs.
     */
    private ConnectionList getDefaultListParams() {
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("selectedLetter", "All"));
        params.add(new VelvizaNameValuePair("statusCode", null));
        params.add(new VelvizaNameValuePair("rankCode", null));
        params.add(new VelvizaNameValuePair("marketId", null));
        params.add(new VelvizaNameValuePair("territoryId", null));
        params.add(new VelvizaNameValuePair("sourceCode", null));
        params.add(new VelvizaNameValuePair("teamId", null));
        params.add(new VelvizaNameValuePair("labelId", null));
        params.add(new VelvizaNameValuePair("isFrom", null));
        params.add(new VelvizaNameValuePair("isMyLeads", "false"));
        params.add(new VelvizaNameValuePair("isAllMyEmployees", "false"));
        params.add(new VelvizaNameValuePair("employeeId", null));
        params.add(new VelvizaNameValuePair("isMyFollowups", "false"));
        params.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
        params.add(new VelvizaNameValuePair("filterData", ""));
        updateSortColumn(AppConstants.OBJECT_LEADS, params, "creationDate", "desc");
        return params;
    }

    /**
     * Returns the server response Bundle, or null if the request produced none; callers must check
     * response_code before using the data.
     */
    @Override
    public Bundle getListObjects(Context context, long objectId, String listIdentifier,
                                 int startIndex, List<String> keys, List<String> values) {
        Bundle listReponse;
        String url;
        ConnectionList params = getDefaultListParams();
        String bouncedLeads = "N";
        HttpRequest httpRequest;

        // With null keys the default parameters are sent unchanged; values is only read when keys
        // is not null and must be index-aligned with it.
        if (keys != null) {
            // reportId is checked before viewCode, so if both are present the saved-report path
            // wins, and in either hand-off every other key is ignored. For example, keys
            // [statusCode, reportId] with values [OPEN, 42] calls getViews with "42".
            if (keys.contains("reportId")) {
                int position = keys.indexOf("reportId");
                return getViews(context, objectId, startIndex, values.get(position), listIdentifier);
            } else if (keys.contains("viewCode")) {
                int position = keys.indexOf("viewCode");
                return getCustomViews(context, objectId, startIndex, values.get(position), listIdentifier);
            }
            // Plain filter keys reach this point only when neither reportId nor viewCode was
            // given, and they are merged into the defaults by AppUtil.updateParmsList.
            params = AppUtil.updateParmsList(params, keys, values);
        }

        // startIndex is added after the merge, so every page request carries the caller's offset.
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        // The constant comes first in equals, so a null listIdentifier safely selects "N"; only
        // the exact text "Bounced Leads" gives "Y".
        if("Bounced Leads".equals(listIdentifier)){
            bouncedLeads = "Y";
        }
        params.add(new VelvizaNameValuePair("isBouncedLead", bouncedLeads));
        url = "https://api.crm.example/app/dao/v6/leads?a=getAll&ac=leads&v=1";
        httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        // The call returns the whole response as a Bundle, so this method does not return until
        // the request has finished.
        listReponse = HTTPHandler.execute(httpRequest);
        // The checked Bundle replaces the raw one, and that replacement is what is inspected and
        // returned below.
        listReponse = AppUtil.checkForSettingUpdate(listReponse, httpRequest);
        // The null test must come first because getInt is called on the Bundle; a Bundle without
        // response_code yields 0 from getInt and so is stored only if RESULT_SUCCESS is 0.
        if (listReponse != null && listReponse.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // Rows are read from the "data" entry, keyed by leadId, and written under
            // listIdentifier at this startIndex. The list URI, detail URI and table name are all
            // looked up from objectId, so objectId decides which local table receives the page.
            objectDBHelper.saveObjectData(listReponse, startIndex, "data",
                    objectId, "leadId", listIdentifier,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return listReponse;
    }

    /**
     * Fetches one page of a saved report identified by reportId. It uses its own small parameter
     * set rather than the list defaults, so none of the status, rank or owner filters are sent.
     */
    private Bundle getViews(Context context, long objectId, int startIndex, String reportId, String listIdentifier) {
        Bundle listReponse;
        String url;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("reportId", reportId));
        params.add(new VelvizaNameValuePair("isDefaultSort", "false"));
        params.add(new VelvizaNameValuePair("filterData", ""));
        params.add(new VelvizaNameValuePair("isBulkAction", "false"));
        // Uses the same sort inputs as the default list, so saved-report pages get the same sort
        // handling.
        updateSortColumn(AppConstants.OBJECT_LEADS, params, "creationDate", "desc");
        url = "https://api.crm.example/app/dao/v6/leads?a=getAllBySearchId&ac=leads&v=1";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        listReponse = HTTPHandler.execute(httpRequest);
        listReponse = AppUtil.checkForSettingUpdate(listReponse, httpRequest);
        // Successful pages are saved exactly as in getListObjects, so report results share the
        // same local table and listIdentifier scheme.
        if (listReponse != null && listReponse.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(listReponse, startIndex, "data",
                    objectId, "leadId", listIdentifier,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return listReponse;
    }

    /**
     * Fetches one page of a custom view identified by viewCode from the appsettings endpoint
     * rather than the leads endpoint.
     */
    private Bundle getCustomViews(Context context, long objectId, int startIndex, String viewCode, String listIdentifier) {
        Bundle listReponse;
        String url;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        // The server is always told the lead object id here, while the objectId argument only
        // chooses where the rows are stored locally.
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_LEADS)));
        params.add(new VelvizaNameValuePair("numRecords", String.valueOf(AppConstants.NUM_RECORDS_APP)));
        params.add(new VelvizaNameValuePair("viewCode", viewCode));
        // Sort is fixed directly to creationDate desc instead of going through updateSortColumn,
        // so any sort handled there is not applied to custom views.
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        url = "https://api.crm.example/app/dao/v5/appsettings?a=getAllByCustomView";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        listReponse = HTTPHandler.execute(httpRequest);
        listReponse = AppUtil.checkForSettingUpdate(listReponse, httpRequest);
        if (listReponse != null && listReponse.getInt("response_code") == AppConstants.RESULT_SUCCESS) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(listReponse, startIndex, "data",
                    objectId, "leadId", listIdentifier,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return listReponse;
    }

    /**
     * This method is used to get List items from server by search text.
     *
     * @param applicationContext
     * @param startIndex
     * @param searchText
     * @return
     */
    @Override
    public Bundle getObjectListBySearchText(Context applicationContext, int startIndex, String searchText) {
        // Search results are returned as they come and never saved to the local table, so they do
        // not overwrite the cached lead list.
        Bundle listReponse;
        String url;
        ConnectionList params = new ConnectionList();
        String numRecords = String.valueOf(AppConstants.NUM_RECORDS_APP);
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        params.add(new VelvizaNameValuePair("numRecords", numRecords));
        // _score asc is the sort sent for text search; searchText is passed unchanged, null
        // included.
        params.add(new VelvizaNameValuePair("sortColumn", "_score"));
        params.add(new VelvizaNameValuePair("sortDir", "asc"));
        params.add(new VelvizaNameValuePair("searchText", searchText));
        params.add(new VelvizaNameValuePair("filterData", ""));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        url = "https://api.crm.example/app/dao/v6/leads?a=getAllBySearchText&ac=leads&v=1";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(applicationContext);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        listReponse = HTTPHandler.execute(httpRequest);
        listReponse = AppUtil.checkForSettingUpdate(listReponse, httpRequest);
        return listReponse;
    }

    /**
     * This method is used to set the default parameters for lead advanced
     * search.
     *
     * @return ConnectionList - list of default parameters.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        // Base parameters for advanced search; the caller's filter pairs and the page offset are
        // appended to this list in getObjectListByAdvancedSearch.
        String numRecords;
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_LEADS.toString()));
        numRecords = String.valueOf(AppConstants.NUM_RECORDS_APP);
        params.add(new VelvizaNameValuePair("numRecords", numRecords));
        params.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        params.add(new VelvizaNameValuePair("sortDir", "desc"));
        return params;
    }

    /**
     * This method is used to get lead advanced search list.
     *
     * @param applicationContext
     * @param startIndex
     * @param filterData         - filter data required for get the list based on advanced
     *                           search criteria.
     * @return listResponse - GetAll list object based on advanced criteria.
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(Context applicationContext,
                                                int startIndex, ConnectionList filterData) {
        Bundle listReponse;
        String url;
        ConnectionList params = getAdvancedSearchDefaultParams();
        // A null filterData sends only the defaults, which the server receives as an unfiltered
        // advanced search; pairs in filterData are appended after the defaults, not merged with
        // them.
        if (filterData != null) {
            params.addAll(filterData);
        }
        // startIndex goes last, after any caller filters, and like the text search the response is
        // not stored locally.
        params.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        url = "https://api.crm.example/app/dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(applicationContext);
        httpRequest.setUrl(url);
        httpRequest.setParam(params);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        listReponse = HTTPHandler.execute(httpRequest);
        listReponse = AppUtil.checkForSettingUpdate(listReponse, httpRequest);
        return listReponse;
    }

    /**
     * Create is handed to AppCommonUtil with a path relative to its own base URL rather than a
     * full URL, and the outcome arrives through httpResponse, not a return value.
     */
    @Override
    public void createObject(Context context, ConnectionList connectList,
                             OnHttpResponse httpResponse, String objectJSONResponseTag) {
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // "ObjectCreate" is passed along with the callback, and the same pair of trailing flags is
        // used by updateObject.
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=save&ac=leads", connectList,
                httpResponse, "POST", "ObjectCreate", false, true);
    }

    @Override
    public void updateObject(Context context, ConnectionList connectList,
                             OnHttpResponse httpResponse, String objectDataJsonValue) {
        // Same call shape as createObject, with the update action and the "ObjectUpdate" tag; the
        // caller's connectList must already hold the fields to change.
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=update&ac=leads", connectList,
                httpResponse, "POST", "ObjectUpdate", false, true);
    }

    @Override
    public void updateFollowUpStatus(Context context, ConnectionList connectList, OnHttpResponse httpResponse) {
        // Unlike create and update, this call passes one trailing flag, and its tag is
        // "updateFollowUpStatus".
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=updateFollowUpStatus&ac=leads", connectList,
                httpResponse, "post", "updateFollowUpStatus", false);
    }

    @Override
    public void deleteObject(Context context, ConnectionList connectList, OnHttpResponse httpResponse, String objectId) {
        // The objectId argument is not added to the request; the lead to delete must already be in
        // connectList.
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=delete&ac=leads", connectList,
                httpResponse, "post", "deleteObject", false);
    }

    @Override
    public void deleteObjectsForever(Context context, ConnectionList connectList, String selectedObjects, OnHttpResponse httpResponse) {
        // Permanent delete; the caller's connectList is modified in place by the add below, so
        // reusing that list afterwards would send selectedLeads again.
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        // selectedObjects is sent as one string under selectedLeads, so any joining of several ids
        // must be done by the caller.
        connectList.add(new VelvizaNameValuePair("selectedLeads", selectedObjects));
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=deleteForever&ac=leads", connectList,
                httpResponse, "post", "deleteObjectForever", false);
    }

    @Override
    public void restoreEnableObjects(Context context, ConnectionList connectList, String selectedObjects, String actionType, OnHttpResponse httpResponse) {
        // Restores leads from one of two tabs; as with deleteObjectsForever, the extra pairs are
        // added to the caller's list.
        AppCommonUtil commonUtil = new AppCommonUtil(context);
        connectList.add(new VelvizaNameValuePair("leadIds", selectedObjects));
        // Only the exact value "enable" selects ARCHIVED; any other actionType, null included,
        // selects TRASH. actionType is also passed as the tag with the callback.
        if("enable".equals(actionType)) {
            connectList.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
        } else {
            connectList.add(new VelvizaNameValuePair("currentTab", "TRASH"));
        }
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=restore&ac=leads", connectList,
                httpResponse, "post", actionType, false);
    }

    /**
     * These three side-menu hooks do nothing for leads: no request is sent and httpResponse is
     * never called.
     */
    @Override
    public void sideMenuActionOne(Context context, ConnectionList connectList, OnHttpResponse httpResponse) {

    }

    @Override
    public void sideMenuActionTwo(Context context, ConnectionList connectList, OnHttpResponse httpResponse) {

    }

    @Override
    public void sideMenuActionThree(Context context, ConnectionList connectList, OnHttpResponse httpResponse) {

    }
}
