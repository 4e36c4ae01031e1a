/*
 * Asks the server to send a password-reset email for the address entered, and reports the result
 * in an alert. The send button stays unclickable from the tap until the address fails validation
 * (after 500 ms) or the server replies. The email field may be prefilled from the "EmailId" intent
 * extra, and tapping the background layout hides the keyboard.
 */
package com.velviza.velviza;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity implements
		OnHttpResponse, OnAlertResponse {

	Context context;
	private Button sendPassword;

	/**
	 * Create the Forget Password Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The orientation is set from a resource before super.onCreate.
		setRequestedOrientation(getResources().getInteger(R.integer.orientation));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password);
		initPage();
	}
	

	/**
	 * Initializes all the general view-related work for this page.
	 */
	private void initPage() {

		final EditText emailId = (EditText) findViewById(R.id.user_email_id);
		final LinearLayout llayForgetPassword = (LinearLayout) findViewById(R.id.llay_forgetpassword);
		final Button backToHome = (Button) findViewById(R.id.btn_canel);
		sendPassword = (Button) findViewById(R.id.send_password);
		context = this;

		final AppCommonUtil commonUtil = new AppCommonUtil(context);
		
		AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.forgotpassword));

		String userEmailId = getIntent().getStringExtra("EmailId");
		if (userEmailId != null) {
			emailId.setText(userEmailId);
			// Places the cursor after the prefilled address.
			emailId.setSelection(userEmailId.length());
		}
		llayForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(llayForgetPassword.getWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
		});
		sendPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * To avoid multiple clicks
				 */
				sendPassword.setClickable(false);
				Validation validateField = new Validation(context);
				String userEmail = emailId.getText().toString().trim();
				if (validateField.isValidEmail(userEmail, emailId,
						"Please enter a valid email.")) {
					String url = "loginservlet?a=forgotPassword";
					// Adds the affiliate code to the query when one is set.
					if (AppConstants.AFL_CODE != null) {
						url = url + "&afl=" + AppConstants.AFL_CODE;
					}
					ConnectionList params = new ConnectionList();
					params.add(new VelvizaNameValuePair("emailId", userEmail));
					// Sent without a session key, since the user is not logged in; the
					// "forgotPassword" tag routes the reply.
					commonUtil.callApiWithoutSession(context, url, params,
							ForgetPassword.this, "post", "forgotPassword", false);
				} else {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							sendPassword.setClickable(true);
						}
					}, 500);
				}
			}
		});

		backToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCommonUtil.hideSoftKeyboard(context, v);
				finish();
			}
		});
	}

	/**
	 * Tracks the Alert Box click back button
	 */
	@Override
	public void onAlertResponse(int button, String fromObj, View view) {
		// After the success alert, the top fragment is popped only when the back stack holds more
		// than one entry.
		if (("passwordSent").equals(fromObj)
				&& getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStackImmediate();
		}

	}

	/**
	 * Handles the forgot password response and shows the result in an alert.
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {
		// Re-enables the button first, so every reply, including a null one, allows another try.
		if (sendPassword != null) {
			sendPassword.setClickable(true);
		}
		if (responseString != null) {
			if (("forgotPassword").equals(fromObject)) {
				AlertDialogUtil alert = new AlertDialogUtil();
				JSONObject responseStringToJson = new JSONObject(responseString);
				String result = "";
				if(responseStringToJson.has("results")){
					result = responseStringToJson.getString("results");
				}
				// Only a "results" value of "failure" counts as an invalid address; any other
				// value, or a missing key, shows the email-sent alert.
				if (("failure").equals(result)) {

					alert.alertDialogBuilder(context, "Forgot Password",
							"Invalid Email ID", 1, null, null, 0, null);
				} else {
					alert.alertDialogBuilder(context, "Forgot Password",
							"We've sent an email to you allowing you to change your password. If you don't receive an email, please check your spam folder.",
							1, ForgetPassword.this, "passwordSent", 0, null);
				}
			}
		}
		// The overlay is removed for every reply, whatever its tag.
		ProgressOverlay.removeProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}
}
