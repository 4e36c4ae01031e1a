/*
 * Second step of the incoming-SMS flow: shows the received text and asks whether to link it, then
 * posts it as a newsfeed entry tied to the matched contact. onCreate parses the contact lookup
 * JSON from the launching intent to fill contactId, and the Yes handler and createWallMessage
 * depend on that value, sending it as objectRefId. The screen closes when the post's response
 * arrives in onHttpResponse, or at once on No or when contactId is still null.
 */
package com.velviza.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.velviza.R;
import com.velviza.velviza.data.ContactInformation;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity represents when to show the incoming message alert window if
 * the incoming number directed in the contact list.
 * 
 * 
 */
public class SMSReceivingPage extends Activity implements OnHttpResponse {
	Context context = null;
	/**
	 * Holds the data array from the lookup response; only its first entry is ever read.
	 */
	JSONArray contactDetails = null;
	AppCommonUtil commonUtil = null;
	/**
	 * Set only by the parsing in onCreate: null when the response has no data array or parsing
	 * throws, and an empty string when the first entry has no contactId key.
	 */
	String contactId;
	/**
	 * First name, a space and last name; an entry with neither name yields a single space.
	 */
	String contactName;
	String receivedMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getResources().getInteger(R.integer.orientation));
		context = this;
		setContentView(R.layout.alert_comments);
		commonUtil = new AppCommonUtil(context);
		TextView tvMessage = (TextView) findViewById(R.id.alert_message);
		TextView btnYes = (TextView) findViewById(R.id.positive_action);
		TextView btnNo = (TextView) findViewById(R.id.negative_action);
		// The same layout is used by SMSPopup, but this screen also shows the title area and both
		// dividers.
		LinearLayout llayTitleContainer = (LinearLayout) findViewById(R.id.llay_titlecontainer);
		View topViewDivider = findViewById(R.id.top_view_divider);
		View bottomViewDivider = findViewById(R.id.bottom_view_divider);
		llayTitleContainer.setVisibility(View.VISIBLE);
		topViewDivider.setVisibility(View.VISIBLE);
		bottomViewDivider.setVisibility(View.VISIBLE);
		TextView tvReceivedMsg = (TextView) findViewById(R.id.received_message);
		btnYes.setVisibility(View.VISIBLE);
		btnNo.setVisibility(View.VISIBLE);
		btnYes.setText("Yes");
		btnNo.setText("No");
		tvMessage.setText("Do you want to link received message with Velviza?");
		// These extras are put there by SMSPopup's OK handler.
		Bundle bundle = getIntent().getExtras();
		String responseData = bundle.getString("contactDetail");
		receivedMessage = bundle.getString("receivedMessage");
		tvReceivedMsg.setText(receivedMessage);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// contactId is filled only by the JSON parsing further down onCreate; if that
				// parsing failed, contactId is null and nothing is posted.
				if (contactId == null) {
					finish();
					return;
				}
				createWallMessage(receivedMessage);
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Parsing comes after the listeners are attached, but clicks are only dispatched once
		// onCreate has returned, so contactId is settled before either handler can run.
		try {
			JSONObject contactNumberData = new JSONObject(responseData);

			contactDetails = contactNumberData.has("data") ? contactNumberData
					.getJSONArray("data") : null;
			if (contactDetails != null) {
				JSONArray phoneNumbers = null;
				// Only the first matched contact is used; an empty data array makes
				// getJSONObject(0) throw, which leaves contactId null.
				JSONObject contactData = contactDetails.getJSONObject(0);
				phoneNumbers = contactData.has("phoneNumbers") ? contactData
						.getJSONArray("phoneNumbers") : null;
				contactId = contactData.has("contactId") ? contactData
						.getString("contactId") : "";
				String firstName = contactData.has("firstName") ? contactData
						.getString("firstName") : "";
				String lastName = contactData.has("lastName") ? contactData
						.getString("lastName") : "";
				contactName = firstName + " " + lastName;
				ContactInformation contactItemInfo = new ContactInformation();
				contactItemInfo.setContactId(contactId);
				// Only the first phone entry is checked, and a blank or whitespace-only number is
				// not stored.
				if (phoneNumbers != null) {
					JSONObject phoneNumber = phoneNumbers.getJSONObject(0);
					if (!"".equals(phoneNumber.optString("phoneNumber").trim())) {
						contactItemInfo.setPhoneNumber(phoneNumber
								.optString("phoneNumber"));
					}
				}
			}

		} catch (JSONException e) {
			MessageLogger logger = MessageLogger.getLoggerInstance();
			logger.log("CallRecordPage", "onCreate", e.getMessage());
		}
	}

	/**
	 * Create wall message for incoming message
	 * 
	 * @param receivedMessage the text of the received SMS
	 */
	protected void createWallMessage(String receivedMessage) {
		String url = "dao/newsfeed?a=postNewsfeedEntry";
		ConnectionList params = new ConnectionList();
		// The post ties the message to a contact: the contacts object id plus the parsed contactId
		// as objectRefId, marked as an incoming SMS.
		params.add(new VelvizaNameValuePair(
				"sessionKey", VelvizaGlobalConfigData
						.getSessionKey()));
		params.add(new VelvizaNameValuePair("message",
				receivedMessage));
		params.add(new VelvizaNameValuePair("objectId",
				AppConstants.OBJECT_CONTACTS.toString()));
		params.add(new VelvizaNameValuePair("objectRefId",
				contactId));
		// objectList is sent as the literal text null rather than left out.
		params.add(new VelvizaNameValuePair("objectList", "null"));
		params.add(new VelvizaNameValuePair("commType", "SMS"));
		params.add(new VelvizaNameValuePair("commDir", "INCOMING"));
		// This activity is passed as the OnHttpResponse handler, so the call's completion ends in
		// onHttpResponse below.
		commonUtil.executeHttpCall(context, url, params, this, "post",
				"postNewsfeedEntry", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// Removes the progress overlay and closes the screen whatever came back; neither argument
		// is inspected.
		ProgressOverlay.removeProgress();
		finish();
	}
}
