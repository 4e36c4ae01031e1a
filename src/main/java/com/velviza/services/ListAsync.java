package com.velviza.services;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one list request off the main thread, caches the returned records through ObjectDBHelper,
 * and hands the response bundle to ListService on the main thread.
 */
class ListAsync extends AsyncTask<Void, Void, Bundle> {
	private final Uri listUri;
	private final Uri detailUri;
	private final String url;
	private final ConnectionList params;
	private final Context context;
	private final String tableName;
	private final String actType;
	private final String listIdentifier;
	private final long objectId;
	private final int startIndex;
	private final ListService serviceCallBack;

	/**
	 * Constructs an AsyncTask to perform an HTTP call. The task will use the
	 * specified URL and parameters, and will optionally clear data before
	 * inserting new records based on the provided Uri parameters.
	 *
	 * @param context       The application context.
	 * @param callBack      The callback interface to handle responses.
	 * @param uri           The general Uri for data operations.
	 * @param detailsUri    The specific detail Uri.
	 * @param tableName     The table name in the database
	 * @param url           The API endpoint.
	 * @param params        HTTP parameters for the request.
	 * @param startIndex    The start index for the data fetch.
	 * @param listIdentifier The identifier for the current list.
	 * @param objectId      The objectId
	 * @param actType       The action type
	 */
	public ListAsync(Context context, ListService callBack, Uri uri,
					 Uri detailsUri, String tableName, String url, ConnectionList params,
					 int startIndex, String listIdentifier, long objectId, String actType) {
		this.context = context;
		this.serviceCallBack = callBack;
		this.listUri = uri;
		this.detailUri = detailsUri;
		this.tableName = tableName;
		this.url = url;
		this.params = params;
		this.startIndex = startIndex;
		this.listIdentifier = listIdentifier;
		this.objectId = objectId;
		this.actType = actType;
	}

	@Override
	protected Bundle doInBackground(Void... param) {
		HttpRequest httpRequestVO = new HttpRequest();
		httpRequestVO.setUrl(url);
		httpRequestVO.setParam(params);
		httpRequestVO.setContext(context);
		Bundle bundle = HTTPHandler.execute(httpRequestVO);
		bundle.putString("listIdentifierId", listIdentifier);
        // Records are parsed and stored only for a 200 response; any other code still reaches the
        // callback with the bundle unchanged apart from the list identifier.
        if (bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            try {
                String data = null;
                if (bundle.containsKey("data"))
                    data = bundle.getString("data");
                // Calendar responses are a bare JSON array with no record count, so the count
                // passed on is zero.
                if ("CalendarView".equals(actType)) {
                    JSONArray jsonArray = null;
                    if (data != null) {
                        jsonArray = new JSONArray(data);
                        // Only the first page clears this list's cached rows, so later pages
                        // append to what earlier pages stored instead of wiping it.
                        if (startIndex == 0) {
                            context.getContentResolver().delete(listUri,
                                    "list_identifier=?",
                                    new String[]{listIdentifier});
                        }
                        insertObjectsData(jsonArray, 0);
                    }
                } else {
                    // If "data" is missing, data stays null and the JSONObject constructor throws,
                    // which the catch below only logs.
                    JSONObject jsonObjects = new JSONObject(data);
                    int countOfRecords = 0;
                    // Each action type reports its total under a different key; optInt yields 0
                    // when the key is absent.
                    if ("Followups".equals(actType)) {
                        bundle.putString("listIdentifierId", listIdentifier);
                        countOfRecords = jsonObjects.optInt("countOfRecords");
                    } else if ("Document".equals(actType)) {
                        countOfRecords = jsonObjects.optInt("iTotalRecords");
                    } else if ("Email".equals(actType)) {
                        countOfRecords = jsonObjects.optInt("emailCount");
                    } else {
                        countOfRecords = jsonObjects.optInt("countOfRecords");
                    }
                    bundle.putInt("countOfRecords", countOfRecords);
                    // A body carrying responseMessage or responseCode is treated as an error
                    // reply, so nothing is written to the database, though the count is still put
                    // in the bundle.
                    if (!jsonObjects.has("responseMessage") && !jsonObjects.has("responseCode")) {
                        JSONArray jsonArray = AppUtil.getObjectArray(objectId, jsonObjects, actType);
                        insertObjectsData(jsonArray, countOfRecords);
                    }
                }
            } catch (JSONException e) {
                // A parse failure leaves the bundle as it was, so the caller still receives the
                // HTTP result without any stored records.
                Log.d("ListAsync", e.getMessage());
            }
        }
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if(serviceCallBack!=null)
		{

			serviceCallBack.onAPICompleted(result);
		}
	}

	/**
	 * Inserts or updates JSON object data into the content provider database.
	 * Works with inserting or updating object data into corresponding tables,
	 * based on the database object Uri.
	 * 
	 * @param jsonArray
	 *            The array of data to be inserted into the database.
	 * @param countOfRecords
	 *            The Total Records count
	 */
	private void insertObjectsData(JSONArray jsonArray, int countOfRecords) {
		// A null array, such as one AppUtil returns for an unrecognised shape, skips both the
		// insert and the trim.
		if (jsonArray != null) {
			ObjectDBHelper objectDBHelperHelper = new ObjectDBHelper(context);
			String objectRefIdKey = AppUtil.getObjectRefIdKey(objectId,
					actType);
			// The insert runs before the trim so that the trim by count acts on the newly written
			// rows for this list identifier.
			objectDBHelperHelper.insertOrUpdateObjectData(jsonArray, startIndex,
					objectId, objectRefIdKey, listIdentifier, listUri, detailUri,
					actType);
			objectDBHelperHelper.deleteRecordsByCount(countOfRecords,
					tableName, listIdentifier, listUri);
		}
	}
}
