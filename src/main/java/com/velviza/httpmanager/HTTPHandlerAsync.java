/*
 * Queues HTTP requests in a static list shared by every instance, runs each one through HttpAsync,
 * and routes the result to the request's callback. Blocking requests wait for the task's bundle
 * and return the body directly. Non-blocking requests are answered later, when HttpAsync calls
 * checkResponse or returnHttpResponse. checkResponse reads the JSON responseCode and, depending on
 * it, raises a session dialog, refreshes cached config, shows an error dialog or delivers the
 * body. Dialog answers come back through onAlertResponse, which retries the queue, flushes it or
 * sends the user to sign-in.
 */
package com.velviza.httpmanager;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.velviza.velviza.SignIn;
import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ConfigDBHandler;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This HTTPUtil make the HttpRequest as Async Request and execute on the
 * background thread.
 */
public class HTTPHandlerAsync implements OnAlertResponse {

	/**
	 * Log tag name of the Class.
	 */
	private static final String TAG = "HttpUtil";

	/**
	 * List of pending HTTP requests.
	 */
	private static List<HttpRequest> httpRequestDetails;

	/**
	 * Default constants class instance.
	 */
	private DefaultConstants defaultConstants = null;

	/**
	 * Maps an HTTP status to a user-facing message; HttpAsync reads it for non-200 results and
	 * falls back to an empty string for unmapped codes.
	 */
	protected final SparseArray<String> responseCodeList;

	/**
	 * Constructor to initialize the default variables and instance.
	 */
	public HTTPHandlerAsync() {
		// The queue is created only on first construction, so later instances share it and keep
		// any pending requests.
		if (httpRequestDetails == null) {
			httpRequestDetails = new ArrayList<HttpRequest>();
		}
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		 responseCodeList = new SparseArray<String>();

        responseCodeList.put(500, "Something went wrong on the server. Try again?");
        responseCodeList.put(404, "Unable to find the requested data.");
        responseCodeList.put(403, "Velviza session expired. Login to continue");
        responseCodeList.put(503, "Service is temporarily unavailable. Try again after some time.");

	}

	/**
	 * This method called on external class to execute and communicate with the
	 * server.
	 * 
	 * @param httpRequest
	 */
	public String execute(final HttpRequest httpRequest) {

		// Relies on HttpRequest equality; it stops retryRequest from adding a second copy when it
		// re-executes a request that is already queued.
		if (!httpRequestDetails.contains(httpRequest)) {
			httpRequestDetails.add(httpRequest);
		}

		if (httpRequest.isBlocking()) {
			try {
				// get() waits only for doInBackground's bundle; AsyncTask still runs onPostExecute
				// afterwards, so checkResponse and the callback path run for blocking requests
				// too.
				Bundle bundle = new HttpAsync(httpRequest, HTTPHandlerAsync.this).execute().get();
				if (bundle != null) {
					int responseCode = bundle.getInt("response_code", 0);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String data = bundle.getString("data", null);
						// Bodies that carry these transport-failure texts are treated as having no
						// result, and null is returned.
						if (data != null && !"Connection Timeout".equals(data)
								&& !"Connection Error".equals(data)) {
							String status = null;
							try {
								// A missing key gives "" and unparseable JSON leaves status null;
								// either way the raw body is returned.
								status = new JSONObject(data).optString("responseCode");
							} catch (JSONException e) {
								Log.d(TAG, "execute : " + e.getLocalizedMessage());
							}
							// Example: a body of {"responseCode":"109"} returns "Settings Updated"
							// and raises the settings flag instead of returning the JSON.
							if ("109".equals(status)) {
								defaultConstants.setAddsettingsUpdated(true);
								data = "Settings Updated";
							}

							return data;
						}
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag that get() cleared when it threw.
				Thread.currentThread().interrupt();
				Log.d(TAG, "execute : " + e.getLocalizedMessage());
			} catch (ExecutionException e) {
				Log.d(TAG, "execute : " + e.getLocalizedMessage());
			}
		} else {
			// Returns null at once; the result arrives later through HttpAsync.onPostExecute.
			new HttpAsync(httpRequest, this).execute();
		}
		return null;
	}

	/**
	 * Method called after the async execution finished and return the server
	 * response to the calling class.
	 * 
	 * @param bundle
	 */
	protected void returnHttpResponse(boolean isRemove, HttpRequest httpRequest, Bundle bundle) {
		// onAlertResponse passes isRemove false because it clears the list itself after iterating,
		// and removing inside that for-each loop would throw ConcurrentModificationException.
		OnHttpResponse onHttpResponse = httpRequest.getCallBack();
		if (isRemove && httpRequestDetails.contains(httpRequest)) {
			HTTPHandlerAsync.httpRequestDetails.remove(httpRequest);
		}
		try {
			// With a null bundle the callback is not called at all.
			if (bundle != null) {
				int responseCode = bundle.getInt("response_code", 0);
				String data = bundle.getString("data", null);
				// For 500 and 503 the body is replaced by the status text, for example "503", so
				// callbacks can tell server errors from real bodies.
				if(responseCode == 503){
					data = String.valueOf(responseCode);
				}else if(responseCode == 500){
					data = String.valueOf(responseCode);
				}
				// Exceptions the callback throws are logged and swallowed here, so they never
				// reach HttpAsync.
				onHttpResponse.onHttpResponse(data, httpRequest.getCallBackReferenceName());
			}
		} catch (ParseException  e) {
			Log.d(TAG, "returnHttpResponse : " + e.getLocalizedMessage());
		} catch (JSONException e) {
			Log.d(TAG, "returnHttpResponse : " + e.getLocalizedMessage());
		}
	}

	/**
	 * To check received response is Error or Success from the server.
	 * 
	 * @param bundle
	 */
	protected void checkResponse(HttpRequest httpRequest, Bundle bundle) {
		// The flag is reset before every check; only a 109 result sets it true again.
		defaultConstants.setAddsettingsUpdated(false);
		String response = bundle.getString("data");

		try {
			JSONObject jSonObject = new JSONObject(response);
			String responseMessage = jSonObject.optString("responseMessage");
			String responseCode = jSonObject.optString("responseCode");

			// Session expiry is "100" together with "Authentication failed", or "98"/"99" on its
			// own. The request stays queued until the dialog's "Session Expired" answer flushes
			// the queue.
			if ((("Authentication failed".equals(responseMessage)) && ("100".equals(responseCode)))
					|| ("98".equals(responseCode)) || ("99".equals(responseCode))) {
				AlertDialogUtil alert = new AlertDialogUtil();
				alert.alertDialogBuilder(httpRequest.getContext(), "Velviza session expired. Login to continue", 1,
						HTTPHandlerAsync.this, "Session Expired", 0, null);
			} else if ((("109".equals(responseCode)) && ("Settings Updated".equals(responseMessage)))) {
				// Both the code and the message must match here, whereas the blocking path in
				// execute checks only the code.
				handleSettingUpdate(httpRequest, bundle, jSonObject);
			} else if (("90".equals(responseCode))) {
				handleGeneralError(httpRequest, bundle, responseMessage);
			} else {
				returnHttpResponse(true, httpRequest, bundle);
			}
		} catch (JSONException e) {
			// A body that is not JSON is delivered unchanged and removed from the queue.
			returnHttpResponse(true, httpRequest, bundle);
			Log.d(TAG, "checkResponse : " + e.getLocalizedMessage());
		}
	}

	/**
	 * Handles a general error response found in {@link #checkResponse}: displays
	 * an error dialog, or for the actions 'getAllApps' and 'getCallLog' returns
	 * an empty response directly to the caller class.
	 * 
	 * @param httpRequest
	 *            httpRequest
	 * @param bundle
	 *            bundle
	 * @param responseMessage
	 *            responseMessage
	 */
	private void handleGeneralError(HttpRequest httpRequest, Bundle bundle, String responseMessage) {
		String callBackReference = httpRequest.getCallBackReferenceName();
		Context context = httpRequest.getContext();
		AlertDialogUtil alert = new AlertDialogUtil();
		// Branch order matters. If none of these branches matches, for example "sendEmail" with a
		// message other than "General Error", nothing is shown and the request stays queued.
		if ("uploadDoc".equals(callBackReference)) {
			alert.alertDialogBuilder(context, "Error", "Something went wrong while uploading.", 1,
					HTTPHandlerAsync.this, "GeneralError", 0, null);
		} else if (httpRequest.getCallBack() instanceof OnAlertResponse && !"sendEmail".equals(callBackReference)
				&& !"getAllApps".equals(callBackReference) && !"getCasesById".equals(callBackReference)
				&& !"getCallLog".equals(callBackReference)) {
			// The dialog answer goes to the caller itself, tagged "refresh", not to
			// onAlertResponse here.
			alert.alertDialogBuilder(context, "Error", "Something went wrong, Please try again.", 1,
					(OnAlertResponse) httpRequest.getCallBack(), "refresh", 0, null);
		} else if ("General Error".equals(responseMessage) && !"getAllApps".equals(callBackReference)
				&& !"getCasesById".equals(callBackReference) && !"getCallLog".equals(callBackReference)) {
			alert.alertDialogBuilder(context, "Error", "Something went wrong on the server. ", 1,
					HTTPHandlerAsync.this, "GeneralError", 0, null);
		} else if ("General Error".equals(responseMessage) && "getCasesById".equals(callBackReference)) {
			alert.alertDialogBuilder(context, "Alert", "This case is not available.", 1, HTTPHandlerAsync.this,
					"GeneralError", 0, null);
		} else if ("getAllApps".equals(callBackReference) || "getCallLog".equals(callBackReference)) {
			// These two calls get null data instead of a dialog.
			bundle.putString("data", null);
			returnHttpResponse(true, httpRequest, bundle);
		}
	}

	/**
	 * This will handle the Setting Updated Response From the server.
	 * 
	 * @param httpRequest
	 *            Request created before communicate server.
	 * @param bundle
	 *            Response data.
	 * @param jSonObject
	 *            JSONObject
	 */
	private void handleSettingUpdate(HttpRequest httpRequest, Bundle bundle, JSONObject jSonObject) {

		String url = httpRequest.getUrl();
		long objectId = 0;
		// Yields 0 when responseObject is absent.
		long responseObject = jSonObject.optLong("responseObject");
		defaultConstants.setConfigDataRevision(responseObject);
		// The app type is the text after "?ac=" or "&ac=" up to the next "&". A URL with "ac=" in
		// neither position makes splitData[1] throw.
		if (url.contains("ac=")) {
			String[] splitData = url.split("[?&]ac=");
			String appType = splitData[1].split("&")[0];
			ConfigDBHandler configDbHandler = new ConfigDBHandler();
			ContentValues values = new ContentValues();
			// Clears the stored config and label data of the matched object so they are reloaded.
			values.putNull("config_data");
			values.putNull("label_data");
			String firmId = defaultConstants.getFirmId();

			if ("customers".equals(appType)) {
				objectId = AppConstants.OBJECT_CUSTOMERS;
				// Each branch clears the cached singleton and then requests it again, rebuilding
				// it from the refreshed data.
				VelvizaGlobalConfigData.clearCustomerConfigDataInstance();
				VelvizaGlobalConfigData.getCustomerConfigDataInstance();
			} else if ("contacts".equals(appType)) {
				objectId = AppConstants.OBJECT_CONTACTS;
				VelvizaGlobalConfigData.clearContactConfigDataInstance();
				VelvizaGlobalConfigData.getContactConfigDataInstance();
			} else if ("leads".equals(appType)) {
				objectId = AppConstants.OBJECT_LEADS;
				VelvizaGlobalConfigData.clearLeadConfigDataInstance();
				VelvizaGlobalConfigData.getLeadConfigDataInstance();
			} else if ("opportunities".equals(appType)) {
				objectId = AppConstants.OBJECT_OPPORTUNITIES;
				VelvizaGlobalConfigData.clearOpportunityConfigDataInstance();
				VelvizaGlobalConfigData.getOpportunityConfigDataInstance();
			} else if ("cases".equals(appType)) {
				objectId = AppConstants.OBJECT_CASES;
				VelvizaGlobalConfigData.clearCasesConfigDataInstance();
				VelvizaGlobalConfigData.getCasesConfigDataInstance();
			} else if ("common".equals(appType)) {
				objectId = AppConstants.OBJECT_ACTIVITIES;
				VelvizaGlobalConfigData.clearCommonConfigDataInstance();
				VelvizaGlobalConfigData.getCommonConfigDataInstance();
			}

			// An unknown app type leaves objectId at 0 and skips the database update; a
			// non-numeric firmId makes Long.parseLong throw NumberFormatException.
			if ((objectId != 0) && (firmId != null)) {
				configDbHandler.updateConfigData(objectId, Long.parseLong(firmId), values);
			}
		} else {
			// Without an app type the whole global config is rebuilt.
			VelvizaGlobalConfigData.clearInstance();
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		}

		// For a create/edit request the caller gets "Settings Updated"; no resend happens.
		if (httpRequest.isCreateEdit()) {
			defaultConstants.setAddsettingsUpdated(true);
			bundle.putString("data", "Settings Updated");
			returnHttpResponse(true, httpRequest, bundle);
		} else {
			// The marker is appended again each time this request receives another 109.
			httpRequest.setUrl(httpRequest.getUrl() + "&actionType=settingsUpdated");
			// Reruns every queued request, not only this one; this one is still in the list
			// because it was never removed.
			retryRequest();
		}
	}

	/**
	 * Reissues every pending request, warming the global config first; execute's contains check
	 * keeps the list from growing during the loop.
	 */
	private void retryRequest() {
		if (httpRequestDetails != null) {
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
			for (final HttpRequest request : httpRequestDetails) {
				execute(request);
			}
		}
	}

	@Override
	public void onAlertResponse(int which, String fromObj, View view) {
		// On a "Timeout" dialog, only the positive button retries; any other button falls into the
		// flush branch below.
		if (("Timeout".equals(fromObj)) && (AlertDialog.BUTTON_POSITIVE == which)) {
			retryRequest();
		} else if (("Timeout".equals(fromObj)) || (("Response Error".equals(fromObj)) && (AlertDialog.BUTTON_POSITIVE == which))
				|| (("Session Expired".equals(fromObj)) && (AlertDialog.BUTTON_POSITIVE == which))) {
			Context context = null;
			if (httpRequestDetails != null) {
				for (final HttpRequest httpRequest : httpRequestDetails) {
					context = httpRequest.getContext();
					// Each queued request is passed with a null bundle, which returnHttpResponse
					// turns into no callback, and the queue is then cleared in one step.
					returnHttpResponse(false, httpRequest, null);
				}
				httpRequestDetails.clear();
			}
			// The context comes from the last request in the list; with an empty queue the user is
			// not sent to sign-in.
			if (("Session Expired".equals(fromObj)) && (context != null)) {
				AppCommonUtil commonUtil = new AppCommonUtil(context);
				commonUtil.clearUserCache(context);
				final Intent intent = new Intent(context, SignIn.class);
				// FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing SignIn in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		} else if ("GeneralError".equals(fromObj)) {
			// Only the overlay is removed; the request that failed stays queued.
			ProgressOverlay.removeProgress();
		}
	}

}
