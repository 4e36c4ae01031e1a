/*
 * Runs one HttpRequest off the main thread through HTTPHandler.execute, then decides on the main
 * thread where the resulting bundle goes. A 200 goes to HTTPHandlerAsync.checkResponse, and a
 * redirect answering "logOff" is delivered as "LOGOUT". Other results show dialogs that report
 * back to HTTPHandlerAsync.onAlertResponse or to the request's own callback. A few startup calls
 * get the bundle passed straight through. The handler's shared queue is how later retries and
 * flushes reach this request.
 */
package com.velviza.httpmanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.velviza.SplashActivity;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.ProgressOverlay;

import java.net.HttpURLConnection;

public class HttpAsync extends AsyncTask<Void, Void, Bundle> {

	private final HttpRequest httpRequest;
	private final HTTPHandlerAsync httpHandlerAsync;

	/**
	 * HttpAsync Constructor and initialize the HttpRequest and Caller
	 * application, shows the progress overlay if show progress is true.
	 * 
	 * @param httpRequest
	 * @param httpHandlerAsync
	 */
	public HttpAsync(final HttpRequest httpRequest, final HTTPHandlerAsync httpHandlerAsync) {
		this.httpRequest = httpRequest;
		this.httpHandlerAsync = httpHandlerAsync;

		if (httpRequest.isShowProgress()) {
			// Binds the overlay to the request's context before it is shown.
			ProgressOverlay.getInstance(httpRequest.getContext());
			ProgressOverlay.showProgress("");
		}
	}

	@Override
	protected Bundle doInBackground(final Void... params) {
		return HTTPHandler.execute(httpRequest);
	}

	@Override
	protected void onPostExecute(final Bundle bundle) {

		// A bundle without a code reads as 0 and falls to the error branches.
		final int responseCode = bundle.getInt("response_code", 0);
		Log.d("HttpAsync", ":onPostExecute::responseCode:" + responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			httpHandlerAsync.checkResponse(httpRequest, bundle);
		} else if (((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_MOVED_PERM))
				&& "logOff".equals(httpRequest.getCallBackReferenceName())) {
			bundle.putString("data", "LOGOUT");
			httpHandlerAsync.returnHttpResponse(true, httpRequest, bundle);
		} else {
			AlertDialogUtil alert = new AlertDialogUtil();

			final String errorStatus = bundle.getString("error_status");
			final String callBackReferenceName = httpRequest.getCallBackReferenceName();

			if ((errorStatus != null) && errorStatus.isEmpty()) {
				// Empty error status: the connection took too long.
				if ("getUserData".equals(callBackReferenceName) || "getActivityViews".equals(callBackReferenceName)
						|| "getAccessForFeature".equals(callBackReferenceName) || "getPlanAlert".equals(callBackReferenceName) 
						|| httpRequest.getContext() instanceof SplashActivity) {

					// These startup calls receive the bundle and still see the timeout dialog
					// below; both happen.
					httpHandlerAsync.returnHttpResponse(true, httpRequest, bundle);
				}

				// For CreateFirm the caller answers its own dialog under its reference name.
				if ((httpRequest.getCallBack() instanceof OnAlertResponse) && "CreateFirm".equals(callBackReferenceName)) {
					alert.alertDialogBuilder(httpRequest.getContext(), "Its taking too long while connecting to Velviza. Try again?", 2, 
						    (OnAlertResponse) httpRequest.getCallBack(), callBackReferenceName,1, null);	
				} else {
					// Tagged "Timeout": the positive button retries every queued request, while
					// other buttons flush the queue.
					alert.alertDialogBuilder(httpRequest.getContext(), "Its taking too long while connecting to Velviza. Try again?", 
							2, httpHandlerAsync, "Timeout",1, null);
				}
			} else {

				// Codes not in responseCodeList, for example 504, give "".
				String responseMessage = httpHandlerAsync.responseCodeList.get(responseCode,"");

				// The SplashActivity test sits outside the 403 check, so a 403 from a
				// SplashActivity context is passed through, while a 403 from getUserData goes to
				// the session dialog.
				if( !(403 == responseCode) && ("getUserData".equals(callBackReferenceName) || "getActivityViews".equals(callBackReferenceName)
				|| "getAccessForFeature".equals(callBackReferenceName)  || "getPlanAlert".equals(callBackReferenceName))|| 
						httpRequest.getContext() instanceof SplashActivity) {

					httpHandlerAsync.returnHttpResponse(true, httpRequest, bundle);
                } else if(403 == responseCode){
					// If status code is 403; can be due to session expired.
					alert.alertDialogBuilder(httpRequest.getContext(), responseMessage, 1, 
						    httpHandlerAsync, "Session Expired", 0, null);
				 }else if((("uploadDoc".equals(callBackReferenceName)) && (504 == responseCode))){
						alert.alertDialogBuilder(httpRequest.getContext(), "Something went wrong on the server. ", 1, httpHandlerAsync,
								"GeneralError", 0, null);
				} else if(503 == responseCode){
					  // The null tag matches no branch of onAlertResponse, so this request stays
					  // queued.
					  alert.alertDialogBuilder(httpRequest.getContext(),responseMessage, 1, httpHandlerAsync ,null, 0, null);
				}else {
					// Tagged "Response Error": the positive button flushes the whole queue with no
					// callbacks.
					alert.alertDialogBuilder(httpRequest.getContext(), "Unable to connect. Try again after enabling the network connection. ", 2, httpHandlerAsync,"Response Error", 1, null);
				}
			}
		}

	}

}
