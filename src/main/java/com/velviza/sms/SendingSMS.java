/*
 * Composes a text message to a phone number passed in the launching intent, sends it over SMS and
 * then records it on the server as an outgoing SMS newsfeed entry. onCreate reads the number and
 * the record ids from the extras and shows a shortened name with the formatted number. The send
 * action strips the number to digits and plus signs, validates it, shows a progress overlay and
 * hands off to sendSMS. sendSMS registers receivers for the sent and delivery reports before
 * giving the split message to SmsManager. A successful delivery report calls createWallMessage,
 * and its HTTP response removes the overlay and closes the screen; failure reports remove the
 * overlay and show an alert or toast instead.
 */
package com.velviza.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.velviza.AppAnalyticsUtil;
import com.velviza.velviza.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

public class SendingSMS extends AppCompatActivity implements OnHttpResponse {

	EditText message;
	private Validation validation;
	TextView number, name, minText;
	LinearLayout view;
	/**
	 * phoneNumber holds the raw extra until send is pressed, when it is overwritten with its
	 * stripped form, so a second send validates the already stripped value.
	 */
	String mobileNumber, sendingMessage, phoneNumber;
	AppCommonUtil commonUtil = null;
	/**
	 * Both ids come from the extras and are posted with the newsfeed entry so the entry is
	 * attached to that record.
	 */
	long objectId, objectRefId;
	String objectRefName;
	int headerIcon;
	private Context context = null;
	private final ArrayList<BroadcastReceiver> smsReceivers = new ArrayList<BroadcastReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getResources().getInteger(R.integer.orientation));
		context = this;
		setContentView(R.layout.compose_message);

		commonUtil = new AppCommonUtil(context);
		validation = new Validation(context);
		view = (LinearLayout) findViewById(R.id.compose_messagepage);
		number = (TextView) findViewById(R.id.enter_number);
		message = (EditText) findViewById(R.id.enter_message);
		minText = (TextView) findViewById(R.id.tv_minChar);
		name = (TextView) findViewById(R.id.enter_name);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		phoneNumber = data.containsKey("phoneNumber") ?data.getString("phoneNumber"):null;
		objectId = data.getLong("objectId");
		objectRefId = data.getLong("objectRefId");
		objectRefName = data.getString("objectRefName");
		headerIcon = data.getInt("headerIcon");

		String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber);
		// The header is filled only when both the reference name and the number were passed;
		// otherwise the layout's own text stays.
		if(objectRefName != null && phoneNumber != null) {
			String objectName = objectRefName;
			// A 25-character name is cut to its first 20 characters and shown with "..." after it.
			if (objectRefName.length() > 20) {
				objectName = objectName.substring(0, 20);
				objectName += "...";
			}

			name.setText(objectName);
			number.setText(" (" + formattedNumber + ")");
			if (!"".equals(number.getText().toString().trim())) {
				message.requestFocus();
				AppCommonUtil.setFocusToField(message);
			}
		}

		message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the message's current character count and is refreshed after
				// every edit.
				minText.setText(String.valueOf(s.length()));

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activities_email_compose_actions,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_send:
			AlertDialogUtil alert = new AlertDialogUtil();
			sendingMessage = message.getText().toString();
			// Everything except digits and '+' is removed, so "(555) 123-4567" becomes
			// "5551234567" before validation.
			phoneNumber = AppCommonUtil.replaceAllCharacters(phoneNumber, "[^0-9+]", "");
			boolean isPhoneNumberValid = validation.isValidPhoneNumber(phoneNumber);
			// An empty message is reported before the number is checked, so with both problems the
			// user sees only the message alert.
			if (message.length() > 0 && phoneNumber != null && !"".equals(phoneNumber)
					&& isPhoneNumberValid) {
				// The overlay is created for this screen and then shown; it is removed either by a
				// failure report or by the newsfeed HTTP response.
				ProgressOverlay.getInstance(context);
				ProgressOverlay.showProgress("");
				sendSMS(phoneNumber, sendingMessage);
			} else if (message.length() <= 0) {
				alert.alertDialogBuilder(context, "Alert", "Please enter message.",
						1, null, null, 0, null);
			} else {
				alert.alertDialogBuilder(context, "Alert", "Invalid number.", 1,
						null, null, 0, null);
			}
			break;
		case android.R.id.home:
			AppCommonUtil.hideSoftKeyboard(context, view);
			finish();
			break;
		default:
			break;
		}

		// The superclass is called for every item, including after finish() for the home button.
		return super.onOptionsItemSelected(item);
	}

	protected void sendSMS(String number, final String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		releaseReceivers();
		// The sent-report receiver acts only on the three listed radio errors; a successful send
		// falls to the default branch, leaves this receiver registered and relies on the delivery
		// report.
		BroadcastReceiver sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receivedContext, Intent receivedIntent) {
				AlertDialogUtil alert = new AlertDialogUtil();
				switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// Unregistering here means later broadcasts on the same action no longer reach
					// this receiver.
					releaseReceiver(this);
					alert.alertDialogBuilder(context, "Alert", "Message sending failed.", 1, null, null, 0, null);
					ProgressOverlay.removeProgress();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					releaseReceiver(this);
					alert.alertDialogBuilder(context, "Alert", "Message sending failed.", 1, null, null, 0, null);
					ProgressOverlay.removeProgress();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					releaseReceiver(this);
					alert.alertDialogBuilder(context, "Alert", "No service.",
							1, null, null, 0, null);
					ProgressOverlay.removeProgress();
					break;
				default:
					break;
				}
			}
		};
		smsReceivers.add(sentReceiver);
		registerReceiver(sentReceiver, new IntentFilter(SENT));

		// On a successful delivery the overlay is left in place, because the newsfeed HTTP
		// response removes it and closes the screen.
		BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receivedContext, Intent receivedIntent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "Message sent.",
							Toast.LENGTH_SHORT).show();
					releaseReceivers();
					// This uses the final message parameter, the text as it was sent, not the
					// EditText field.
					createWallMessage(message);
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "Message not delivered.",
							Toast.LENGTH_SHORT).show();
					ProgressOverlay.removeProgress();
					break;
				default:
					break;
				}
			}
		};
		smsReceivers.add(deliveryReceiver);
		registerReceiver(deliveryReceiver, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits the text into pieces that each fit one SMS; a short text gives a
		// list with one element.
		ArrayList<String> messageParts = sms.divideMessage(message);
		int numParts = messageParts.size();

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
		// The same sent and delivery PendingIntents are reused for every part, so each part's
		// report reaches the same two receivers while they are registered; the first successful
		// delivery report releases both.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		for (int i = 0; i < numParts; i++) {
			sentIntents.add(sentPI);
			deliveryIntents.add(deliveredPI);
		}

		// A null service centre address makes SmsManager use the device default.
		sms.sendMultipartTextMessage(number, null, messageParts, sentIntents,
				deliveryIntents);
	}

	private void createWallMessage(String message) {

		// The post carries the session key, the sent text and the record ids, with "objectList"
		// sent as the literal text "null"; the response comes back to onHttpResponse under the tag
		// "postNewsfeedEntry".
		String url = "dao/newsfeed?a=postNewsfeedEntry";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("message", message));
		params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		params.add(new VelvizaNameValuePair("objectList", "null"));
		params.add(new VelvizaNameValuePair("commType", "SMS"));
		params.add(new VelvizaNameValuePair("commDir", "OUTGOING"));
		commonUtil.executeHttpCall(context, url, params, this, "post", "postNewsfeedEntry", false);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException, ParseException {
		// The body and tag are not read: any response removes the overlay and closes the screen.
		ProgressOverlay.removeProgress();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to analytics in step with the activity lifecycle.
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	@Override
	protected void onDestroy() {
		releaseReceivers();
		super.onDestroy();
	}

	private void releaseReceiver(BroadcastReceiver receiver) {
		if (smsReceivers.remove(receiver)) {
			unregisterReceiver(receiver);
		}
	}

	private void releaseReceivers() {
		for (BroadcastReceiver receiver : smsReceivers) {
			unregisterReceiver(receiver);
		}
		smsReceivers.clear();
	}
}
