/*
 * Shows a two-button prompt for a newly received text message. OK forwards the contact lookup
 * response and the message text from this activity's own launching intent to SMSReceivingPage,
 * started in a new task; Cancel only closes the prompt.
 */
package com.velviza.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviza.velviza.R;

/**
 * This activity represents the incoming message alert window if incoming number
 * directed in the contact list.
 * 
 * 
 */
public class SMSPopup extends Activity {
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation comes from an integer resource, so it can differ by resource qualifier
		// rather than being fixed in code.
		setRequestedOrientation(getResources().getInteger(R.integer.orientation));
		context = this;
		setContentView(R.layout.alert_comments);
		TextView tvMessage = (TextView) findViewById(R.id.alert_message);
		TextView btnOK = (TextView) findViewById(R.id.positive_action);
		TextView btnNo = (TextView) findViewById(R.id.negative_action);
		btnOK.setVisibility(View.VISIBLE);
		btnNo.setVisibility(View.VISIBLE);
		btnOK.setText("OK");
		btnNo.setText("Cancel");
		tvMessage
				.setText("A new message is received do you want to see and link with Velviza?");
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules teardown, so the intent extras can still be read
				// afterwards in this same handler.
				finish();
				Bundle bundle = getIntent().getExtras();
				String responseData = bundle.getString("contactDetail");
				String receivedMessage = bundle.getString("receivedMessage");
				Intent activity = new Intent(context,
						SMSReceivingPage.class);
				activity.putExtra("contactDetail", responseData);
				activity.putExtra("receivedMessage", receivedMessage);
				// NEW_TASK with MULTIPLE_TASK opens SMSReceivingPage in a separate task each time
				// OK is pressed, not in an existing one.
				activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(activity);
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
