package com.velviza.apputil;

import org.json.JSONException;

import java.text.ParseException;

/**
 * Receives the answer of an HTTP request: the response text (or an error code such as "503") and the tag the request was sent with.
 */
public interface OnHttpResponse {

	void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException;
}
