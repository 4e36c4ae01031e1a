/*
 * Takes the sender number and text of an incoming SMS, searches the contacts API for that number,
 * and opens SMSPopup when a returned contact's phone matches. onCreate restores the session key,
 * firm id and user id from shared preferences; onStart reads the extras and builds search data
 * holding the number as received and, when libphonenumber can parse it, its national number. The
 * search runs only with a non-empty session key, a non-empty number and a connected network;
 * PhoneNumberSearch does the POST off the main thread and checks the first returned contact on the
 * main thread.
 */
package com.velviza.sms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.velviza.velviza.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMSService Class handles an incoming SMS by looking up the sender
 * among the contacts.
 * 
 * 
 */
public class SMSService extends Service {
	AppCommonUtil commonUtil = null;
	Context context = null;
	/**
	 * Read by each PhoneNumberSearch when it is constructed, so a later onStart does not change
	 * the number an earlier search compares against.
	 */
	String mobileNumber = "";
	String receivedMessage = "";
	DefaultConstants defaultConstants;
	SMSDetailsUtil smsUtil;
	MessageLogger logger;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		smsUtil = new SMSDetailsUtil();
		logger = MessageLogger.getLoggerInstance();
		// Mode 0 is MODE_PRIVATE. Missing keys fall back to empty strings, and an empty session
		// key makes getContactListByNumber skip the search.
		SharedPreferences cache = getSharedPreferences(
				"USER_PREFERENCE", 0);
		VelvizaGlobalConfigData.sessionKey = cache.getString(
				"VelvizaSession", "");
		defaultConstants.setFirmId(cache.getString(
				"firmId", ""));
		defaultConstants.setUserId(cache.getString(
				"userId", ""));
		stopSelf();
	}

	/**
	 * This method set the mobile number and received message after service onstarted.
	 * 
	 * @param intent the intent carrying the mobile number and message
	 * @param startId the start request id
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// stopSelf(startId) stops the service only if this is the latest start request; the lookup
		// itself continues in an AsyncTask.
		stopSelf(startId);
		Bundle bundle = intent.getExtras();
		mobileNumber = bundle.getString("mobileNumber");
		receivedMessage = bundle.getString("receivedMessage");
		getContactListByNumber(mobileNumber, receivedMessage);

	}

	/**
	 * This method call get all by advanced search with incoming number parameter.
	 */
	private void getContactListByNumber(String mobileNumber, String receivedMessage) {
		JSONObject searchData = new JSONObject();
		try {
			JSONArray phoneNumberArray = new JSONArray();
			JSONObject phoneNumberwithCountryCode = new JSONObject();
			phoneNumberwithCountryCode.put("phoneNumber", mobileNumber);
			// Every search entry carries these placeholder type fields alongside the number.
			phoneNumberwithCountryCode.put("phoneType", "Select One");
			phoneNumberwithCountryCode.put("phoneTypeCode", "-1");
			phoneNumberArray.put(phoneNumberwithCountryCode);

			// Example: "+442079460000" gives a first entry with that full string and a second with
			// "2079460000". A number without a leading plus fails to parse with an empty region,
			// so only the first entry is sent.
			String phoneNumberWithoutCountryCode = removeCountryCode(mobileNumber);
			if (!"".equals(phoneNumberWithoutCountryCode)) {
				JSONObject phoneNumberwithOutCountryCode = new JSONObject();
				phoneNumberwithOutCountryCode.put("phoneNumber",
						phoneNumberWithoutCountryCode);
				phoneNumberwithOutCountryCode.put("phoneType", "Select One");
				phoneNumberwithOutCountryCode.put("phoneTypeCode", "-1");
				phoneNumberArray.put(phoneNumberwithOutCountryCode);
			}

			searchData.put("phoneNumbers", phoneNumberArray);
		} catch (JSONException e) {
			// On a JSON error the search still proceeds with whatever searchData already holds.
			logger.log("SMSService :: PhoneNumberSearch",
					"getContactListByNumber", e.getMessage());
		}
		// The empty string restored in onCreate when no session is stored counts as no session
		// here.
		if (VelvizaGlobalConfigData.getSessionKey() != null
				&& !"".equals(VelvizaGlobalConfigData.getSessionKey())) {
			// The query string selects the advanced search action; the criteria travel as the
			// searchData parameter.
			String requestUrl = "https://api2.service.example/app/dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";
			ConnectionList paramList = new ConnectionList();
			paramList.add(new VelvizaNameValuePair(
					"sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			paramList.add(new VelvizaNameValuePair("objectId",
					"" + AppConstants.OBJECT_CONTACTS));
			paramList.add(new VelvizaNameValuePair("searchData",
					"" + searchData.toString()));
			// With a null or empty number no request is made, even though the search data was
			// already built.
			if (mobileNumber != null && !"".equals(mobileNumber)) {
				executeHttpCall(requestUrl, paramList,
						receivedMessage);
			}
		}
	}

	/**
	 * This method used to remove CountryCode in incoming number.
	 * 
	 * @param incomingNumber the number as received
	 * @return the national number, or an empty string if it cannot be parsed
	 */
	private String removeCountryCode(String incomingNumber) {
		String phNumber = "";
		if (incomingNumber != null) {
			try {
				// Parsing with an empty default region only succeeds for numbers in international
				// form, such as a leading plus and country code.
				Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil
						.getInstance().parse(incomingNumber, "");
				// getNationalNumber is a long, so any leading zeros of the national part are
				// dropped.
				phNumber = String.valueOf(phoneNumber.getNationalNumber());
			} catch (NumberParseException e) {
				logger.log("SMSService :: PhoneNumberSearch",
						"removeCountryCode", e.getMessage());
			}
		}
		return phNumber;

	}

	/**
	 * This method checks the network connections and calls the service call.
	 * 
	 * @param requestUrl the search URL
	 * @param paramList the request parameters
	 * @param receivedMessage the text of the received SMS
	 */
	private void executeHttpCall(String requestUrl, ConnectionList paramList, String receivedMessage) {
		ConnectivityManager networkConnectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInformation = networkConnectionManager
				.getActiveNetworkInfo();
		// Without a connected active network the lookup is dropped, not queued or retried.
		if (networkInformation != null && networkInformation.isConnected()) {
			PhoneNumberSearch httpUtil = new PhoneNumberSearch(requestUrl,
					paramList, receivedMessage);
			httpUtil.execute();
		}
	}

	/**
	 * This class call the API and call to show alert message if incoming number
	 * directed in the contact list.
	 * 
	 * 
	 */
	public class PhoneNumberSearch extends AsyncTask<Void, Void, String> {

		private final String url;
		private String responseData;
		private ConnectionList urlParams;
		private String receivedMessage;
		private final String mobileNumber = SMSService.this.mobileNumber;

		/**
		 * Constructor for PhoneNumberSearch class
		 * 
		 * @param url the search URL
		 * @param urlParams the request parameters
		 * @param receivedMessage the text of the received SMS
		 */
		public PhoneNumberSearch(String url, ConnectionList urlParams,
				String receivedMessage) {
			this.url = url;
			this.urlParams = urlParams;
			this.receivedMessage = receivedMessage;
		}

		@Override
		protected String doInBackground(Void... param) {
			HttpRequest httpRequestVO = new HttpRequest();
			httpRequestVO.setContext(context);
			httpRequestVO.setUrl(url);
			httpRequestVO.setParam(urlParams);
			httpRequestVO.setHttpRequestType(HttpRequestType.POST);
			// Any response code other than 200, or a null bundle, leaves responseData null.
			Bundle bundle = HTTPHandler.execute(httpRequestVO);
			if (bundle != null
					&& bundle
							.getInt("response_code", 0) == 200) {
				responseData = bundle.getString("data", null);
			}

			// A null result makes onPostExecute do nothing.
			return responseData;
		}

		@Override
		protected void onPostExecute(String response) {
			// onPostExecute runs on the main thread, where starting the popup activity happens.
			try {
				if (response != null) {
					JSONObject contactNumberData = new JSONObject(response);
					JSONArray phoneNumbers = null;
					// A zero or missing count means no match, and no popup is shown.
					int countOfRecords = contactNumberData
							.has("countOfRecords") ? contactNumberData
							.getInt("countOfRecords") : 0;
					JSONArray contactDetails = contactNumberData.has("data") ? contactNumberData
							.getJSONArray("data") : null;
					if (countOfRecords != 0 && contactDetails != null) {
						// Only the first returned contact is compared; later contacts are never
						// checked.
						JSONObject contactData = contactDetails.getJSONObject(0);
						phoneNumbers = contactData.has("phoneNumbers") ? contactData
								.getJSONArray("phoneNumbers") : null;
						if (phoneNumbers != null) {
							for (int i = 0; i < phoneNumbers.length(); i++) {
								JSONObject phoneNumber = phoneNumbers
										.getJSONObject(i);
								String phoneNo = phoneNumber.has("phoneNumber") ? phoneNumber
										.getString("phoneNumber") : "";
								String isSmsEnabled = phoneNumber
										.has("isSmsEnabled") ? phoneNumber
										.getString("isSmsEnabled") : "N";
								// Matches either when the number as received equals a stored phone
								// exactly, whatever its SMS flag, or when the national form equals
								// a stored phone whose isSmsEnabled is "Y". Example: received
								// "+442079460000" against stored "2079460000" matches only if
								// isSmsEnabled is "Y"; with "N" or no flag it does not.
								if (mobileNumber.equals(phoneNo)
										|| (removeCountryCode(mobileNumber)
												.equals(phoneNo) && "Y"
												.equals(isSmsEnabled))) {
									Intent activity = new Intent(context,
											SMSPopup.class);
									// The whole lookup response is forwarded so SMSReceivingPage
									// can read the contact id from its first data entry.
									activity.putExtra("contactDetail", response);
									activity.putExtra("receivedMessage",
											receivedMessage);
									activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									startActivity(activity);
									// Stops at the first matching phone, so each search opens at
									// most one popup.
									return;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// A malformed response is only logged, and no popup appears.
				logger.log("SMSService :: PhoneNumberSearch",
						"onPostExecute", e.getMessage());
			}

		}

	}

}
