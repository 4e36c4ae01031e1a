/*
 * Defines the operations that each per-object service must supply: listing, searching, creating,
 * updating, deleting and restoring records. It also implements two shared pieces. createFollowUp
 * builds a parameter list headed by the global session key and hands it to AppCommonUtil as a
 * POST, and the outcome reaches the caller only through its OnHttpResponse. updateSortColumn is a
 * helper for subclasses: it reads the stored sort choice for an object from the local sort table
 * and appends it to a request's parameters, so list requests follow that saved order.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ListSortDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.List;

public abstract class APIService {



    /**
     * Creates a follow-up activity for the given object record.
     */
    public void createFollowUp(Context context, String objectRefId, String objectId, String followUpDate, String followUpDescription, OnHttpResponse callBack) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        // The session key is read from global config on each call rather than held by the service,
        // so the request carries whatever key is current at that moment.
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("followUpDate",
                followUpDate));
        connectionList.add(new VelvizaNameValuePair("objectRefId",
                objectRefId));
        connectionList.add(new VelvizaNameValuePair("objectId",
                objectId));
        connectionList.add(new VelvizaNameValuePair("followUpDescription",
                followUpDescription));
        // Nothing is returned here; the server's answer is delivered only through callBack,
        // together with the tag "FollowUpCreate" given to AppCommonUtil.
        appCommonUtil.executeHttpCall(context,
                "commonservlet?a=createFollowUpActivity", connectionList,
                callBack, "POST", "FollowUpCreate", false);
    }


    /**
     * Implementations return the response Bundle. startIndex is the page offset, and keys and
     * values are parallel lists of extra request parameters that are matched by position.
     */
    public abstract Bundle getListObjects(Context context, long objectId, String listIdentifier,
                                          int startIndex,
                                          final List<String> keys,
                                          final List<String> values);


    public abstract Bundle getObjectListBySearchText(Context context, int startIndex, String searchText);

    /**
     * Find the Object Records by Advance Search
     */
    public abstract Bundle getObjectListByAdvancedSearch(Context context, int startIndex,  ConnectionList advancedSearchParams);

    public abstract void createObject(Context context, ConnectionList connectionList,  OnHttpResponse callBack, String tagName);

    public abstract void updateObject(Context context, ConnectionList connectionList,  OnHttpResponse callBack, String tagName);

    public abstract void updateFollowUpStatus(Context context, ConnectionList connectionList, OnHttpResponse callBack);

    public abstract void deleteObject(Context context, ConnectionList connectionList, OnHttpResponse callBack, String ObjectRefIdKey);

    public abstract void deleteObjectsForever(Context context, ConnectionList connectionList, String selectedObjects, OnHttpResponse callBack);

    public abstract void restoreEnableObjects(Context context, ConnectionList connectionList, String selectedStr, String actionType, OnHttpResponse callBack);

    public abstract void sideMenuActionOne(Context context, ConnectionList connectionList, OnHttpResponse callBack);

    public abstract void sideMenuActionTwo(Context context, ConnectionList connectionList, OnHttpResponse callBack);

    public abstract void sideMenuActionThree(Context context, ConnectionList connectionList, OnHttpResponse callBack);

    /**
     * Adds the sort column and sort order stored in the ListSortDB for the object to the params,
     * falling back to the given defaults when none are stored.
     */
    protected void updateSortColumn(long objectId, ConnectionList connectionList, String defaultSortColumn, String defaultSortOrder){
        String sortColumn = null;
        String sortOrder = null;
        Cursor sortCursor = null;
        ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
        sortCursor = listSortDBHelper.selectSortColumByObjectId(objectId);
        // Only the first row is read. A null or empty cursor leaves both values null, so the
        // defaults below apply.
        if (sortCursor != null && sortCursor.getCount() > 0) {
            sortCursor.moveToFirst();
            sortColumn = sortCursor.getString(sortCursor.getColumnIndex("sort_column"));
            sortOrder = sortCursor.getString(sortCursor.getColumnIndex("sort_order"));
        }
        // The close is outside the row check, so a cursor with zero rows is also released.
        if (sortCursor != null) {
            sortCursor.close();
        }
        // A stored empty string counts as no stored value, so a blank column never reaches the
        // server; for example, a stored "" with default "creationDate" sends
        // sortColumn=creationDate.
        if(sortColumn == null || "".equals(sortColumn)){
            sortColumn = defaultSortColumn;
        }
        // Column and order fall back independently: a stored column with a blank order sends that
        // column with the default order.
        if(sortOrder == null || "".equals(sortOrder)){
            sortOrder = defaultSortOrder;
        }
        // The pairs are appended rather than replaced, so calling this twice on one list adds two
        // sortColumn and two sortDir pairs.
        connectionList.add(new VelvizaNameValuePair("sortColumn", sortColumn));
        connectionList.add(new VelvizaNameValuePair("sortDir",
                sortOrder));
    }
}
