/*
 * Pulls the whole contact list from the server in pages of 50 and turns each record into a
 * ContactHelper. syncContacts replaces the shared group map and drives getVelvizaContact. That
 * method posts one page request with the session key and the current startIndex, adds the parsed
 * records to one shared list, and calls itself with the index advanced by 50 while countOfRecords
 * is still greater than the index. startIndex is instance state, so it carries over between calls.
 * downloadAvatar separately fetches an image URL and re-encodes it as JPEG bytes.
 */
package com.velviza.syncadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing contacts sync with the server
 */
public final class VelvizaContacts {

	/**
	 * Static and replaced with an empty map at the start of every sync; nothing in this class
	 * fills it.
	 */
	public static Map<String, String> groupOfVelvizaContact = null;
	/**
	 * Offset of the next page to request; it grows by 50 per page and is set back to zero at the
	 * start of every sync.
	 */
	private int startIndex = 0;
	private int numberOfRecords = 0;
	/*
	 * Synchronize raw contacts
	 */
	public List<ContactHelper> syncContacts(Context context)
			throws JSONException, org.apache.http.ParseException, IOException,
			AuthenticationException {

		final ArrayList<ContactHelper> serverDirtyList = new ArrayList<ContactHelper>();
		final String sessionKey = VelvizaGlobalConfigData.getSessionKey();
		startIndex = 0;
		groupOfVelvizaContact = new HashMap<String, String>();
		getVelvizaContact(sessionKey, serverDirtyList, context);
		return getVelvizaContact(sessionKey, serverDirtyList, context);
	}

	/*
	 * Fetches the contacts from the server page by page and adds them to the list. A page that
	 * fails throws IOException, so the caller never takes a partial list for the whole.
	 */
	private ArrayList<ContactHelper> getVelvizaContact(String sessionKey,
			ArrayList<ContactHelper> serverDirtyList, Context context) throws IOException {

		try {
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("objectId", "2"));
			params.add(new VelvizaNameValuePair("selectedLetter", "ALL"));
			params.add(new VelvizaNameValuePair("status", "0"));
			params.add(new VelvizaNameValuePair("filterData", ""));
			params.add(new VelvizaNameValuePair("sortColumn",
					"lastName.sortable"));
			params.add(new VelvizaNameValuePair("sortDir", "asc"));
			params.add(new VelvizaNameValuePair("numRecords", "50"));
			params.add(new VelvizaNameValuePair("startIndex", String
					.valueOf(startIndex)));
			params.add(new VelvizaNameValuePair("sessionKey", sessionKey));
			// Without a session key no request is made and the list is returned unchanged.
			if (sessionKey != null && !"".equals(sessionKey)) {
				HttpRequest httpRequest = new HttpRequest();
				httpRequest.setContext(context);
				httpRequest
						.setUrl("https://api2.service.example/app/dao/v6/contacts?a=getAll&ac=contacts&v=1");
				httpRequest.setParam(params);
				httpRequest.setHttpRequestType(HttpRequestType.POST);

				Bundle bundle = HTTPHandler.execute(httpRequest);
				String data = bundle.getString("data",
						null);
				int responseCode = bundle.getInt(
						"response_code", 0);
				// Any response other than 200, or no response at all, fails the whole fetch.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					JSONObject responseObject = new JSONObject(data);
					JSONArray serverContacts = responseObject
							.optJSONArray("data");
					String countOfRecords = responseObject
							.optString("countOfRecords");
					numberOfRecords = 50;
					if (serverContacts != null) {
						for (int i = 0; i < serverContacts.length(); i++) {

							// Records for which ContactHelper.valueOf returns null are skipped.
							ContactHelper contact = ContactHelper.valueOf(
									serverContacts.getJSONObject(i), context);
							if (contact != null) {
								serverDirtyList.add(contact);
							}

						}

					}

					// With countOfRecords 120, requests go out at startIndex 0, 50, 100 and 150,
					// and the last one stops because 120 is not greater than 150; a missing count
					// makes parseInt throw, which the catch below turns into a failure.
					if (Integer.parseInt(countOfRecords) > startIndex) {
						startIndex += 50;
						getVelvizaContact(sessionKey, serverDirtyList, context);
					}
				} else {
					throw new IOException("getVelvizaContact: " + responseCode + " " + bundle.getString("error_status"));
				}
			}
		} catch (Exception e) {
			// Any exception fails the whole fetch, so the sync keeps the phone's contacts as they are.
			Log.d("NetWorkUtil:", "getVelvizaContact: " + e.getMessage());
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
		return serverDirtyList;
	}

	/**
	 * Returns null for an empty URL, a malformed URL, an I/O failure or a stream that does not
	 * decode as an image.
	 */
	public static byte[] downloadAvatar(String profileImageUrl) {
		byte[] buffer = null;
		if (!TextUtils.isEmpty(profileImageUrl)) {
			try {
				URL url = new URL(profileImageUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap img = BitmapFactory.decodeStream(
							connection.getInputStream(), null, options);

					if (img != null) {
						final ByteArrayOutputStream os = new ByteArrayOutputStream(
								img.getWidth() * img.getHeight() * 4);
						img.compress(Bitmap.CompressFormat.JPEG, 95, os);
						os.flush();
						os.close();
						// The bitmap is recycled only after it has been compressed, because its
						// pixels are not needed after that.
						img.recycle();
						buffer = os.toByteArray();
					}
				} finally {
					// Runs even when decoding throws, so the connection is always released.
					connection.disconnect();
				}
			} catch (MalformedURLException e) {
				Log.d("VelvizaContacts", ":MalformedURLException:"
						+ e.getMessage());

			} catch (IOException e) {
				Log.d("VelvizaContacts", ":IOException:" + e.getMessage());

			}
		}
		return buffer;
	}
}
