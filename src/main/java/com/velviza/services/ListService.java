package com.velviza.services;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;

import java.util.List;

/**
 * Turns a request bundle into a ListAsync task and passes the finished result on to one
 * APIResponseHandler.
 */
public class ListService {
    private APIResponseHandler receiver;
    private boolean isViewMore;

    /**
     * Handles an incoming request to perform an HTTP request using the parameters
     * specified in the bundle. The method processes asynchronous tasks for API
     * calls and database operations based on the provided Uris.
     *
     * @param context  The application context.
     * @param bundle   A bundle containing the intent's extras with necessary data.
     * @param callback The callback interface to handle responses from the API calls.
     * @param uri      The general Uri for data operations.
     * @param detailsUri The specific detail Uri for the data.
     */
    public void onHandleIntent(Context context, Bundle bundle, APIResponseHandler callback, Uri uri, Uri detailsUri) {
        // Only one receiver and one isViewMore flag are kept, so a second call before the first
        // finishes overwrites both for the earlier task.
        this.receiver = callback;
        if (bundle != null) {
            // Any missing key leaves its value null, and the null values are passed unchanged to
            // ListAsync.
            String url = bundle.containsKey("url") ? bundle.getString("url") : null, tableName = bundle.containsKey("tableName") ? bundle.getString("tableName") : null, actType = bundle.containsKey("act_type") ? bundle.getString("act_type") : null, listIdentifier = bundle.containsKey("listIdentifierId") ? bundle.getString("listIdentifierId") : null;
            List<String> keys = bundle.containsKey("keys") ? bundle.getStringArrayList("keys") : null, values = bundle.containsKey("values") ? bundle.getStringArrayList("values") : null;
            long objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
            int startIndex = bundle.containsKey("startIndex") ? bundle.getInt("startIndex") : 0;
            isViewMore = bundle.getBoolean("isViewMore", false);
            ConnectionList params = new ConnectionList();
            // Keys and values are paired by index, so values must hold at least as many entries as
            // keys or get(i) throws.
            if (keys != null && values != null) {
                for (int i = 0, len = keys.size(); i < len; i++) params.add(new VelvizaNameValuePair(keys.get(i), values.get(i)));
            }
            ListAsync listAsync = new ListAsync(context, this, uri, detailsUri, tableName, url, params, startIndex, listIdentifier, objectId,actType);
            listAsync.execute();
        }
    }

    /**
     * Callback method invoked when the asynchronous API call is completed.
     * This method forwards the result to the provided callback receiver.
     *
     * @param result A bundle containing the result of the API call.
     */
    public void onAPICompleted(Bundle result) {
        // The isViewMore flag from the request is added to the result so the receiver can tell a
        // follow-up page from a first load.
        if(receiver != null){
            result.putBoolean("isViewMore", isViewMore);
            // The result code is always -1, so the receiver has to read the outcome from the
            // bundle.
            receiver.onReceiveResult(-1, result);
        }
    }
}
