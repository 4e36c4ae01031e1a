package com.velviza.velviza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.Validation;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.velviza.data.DefaultConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: restores a stored session and goes on to Splash, or shows the login form.
 * Register, BusinessRegistration and SelectFirm also use it as a plain object to sign in with
 * what they already hold; the reply is handled here either way.
 */
public class SignIn extends AppCompatActivity implements OnHttpResponse {

	private Context context;
	private String userName;
	private String password;
	/** Re-enabled when the login does not succeed; may be null. */
	private View loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A stored session is restored the way CallStateService does, and loads through Splash.
		SharedPreferences cache = getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
		String sessionKey = cache.getString("VelvizaSession", "");
		if (!"".equals(sessionKey)) {
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			VelvizaGlobalConfigData.sessionKey = sessionKey;
			defaultConstants.setFirmId(cache.getString("firmId", ""));
			defaultConstants.setUserId(cache.getString("userId", ""));
			VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
			PageNavigation.showSplash(context, false, false);
			finish();
			return;
		}
		setContentView(R.layout.app_sign_in);
		final EditText etEmail = (EditText) findViewById(R.id.et_email);
		final EditText etPassword = (EditText) findViewById(R.id.et_password);
		final Button btnLogin = (Button) findViewById(R.id.btn_login);
		TextView tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
		TextView tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailValue = etEmail.getText().toString().trim();
				String passwordValue = etPassword.getText().toString().trim();
				Validation validation = new Validation(context);
				if (validation.isValidEmail(emailValue, etEmail, "Please enter a valid email.")
						&& validation.isValidPassword(passwordValue, etPassword)) {
					btnLogin.setEnabled(false);
					login(emailValue, passwordValue, context, btnLogin);
				}
			}
		});
		tvSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigation.showPlanSelection(context);
			}
		});
		tvForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigation.showForgetPassword(context, etEmail.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
	}

	/**
	 * Signs in with an email and password; the button, if given, is enabled again when the
	 * login fails.
	 */
	public void login(String email, String password, Context context, View button) {
		loginButton = button;
		login(context, email, password, null, null);
	}

	/**
	 * Signs in to a given firm, with the access token of an earlier login when it has one (after
	 * the user picked a firm in SelectFirm).
	 */
	public void login(Context context, String user, String password, String accessToken, String firmId) {
		this.context = context;
		this.userName = user;
		this.password = password;
		String url = URLConstants.LOGIN;
		if (AppConstants.AFL_CODE != null) {
			url = url + "&afl=" + AppConstants.AFL_CODE;
		}
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("emailId", user));
		params.add(new VelvizaNameValuePair("password", password));
		params.add(new VelvizaNameValuePair("firmId", firmId));
		params.add(new VelvizaNameValuePair("accessToken", accessToken));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setUrl(url);
		httpRequest.setParam(params);
		httpRequest.setCallBack(this);
		httpRequest.setCallBackReferenceName("Login");
		new HTTPHandlerAsync().execute(httpRequest);
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) {
		if (!"Login".equals(fromObject)) {
			return;
		}
		boolean isSignedIn = false;
		try {
			JSONObject responseJson = new JSONObject(responseString);
			JSONObject responseObject = responseJson.getJSONObject("responseObject");
			String responseCode = responseJson.getString("responseCode");
			AlertDialogUtil alert = new AlertDialogUtil();
			if ("0".equals(responseCode)) {
				DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
				String firmId = responseObject.getString("firmId");
				String userId = responseObject.getString("userId");
				VelvizaGlobalConfigData.sessionKey = responseObject.getString("authenticationKey");
				defaultConstants.setFirmId(firmId);
				defaultConstants.setUserId(userId);
				defaultConstants.setAccessFeatures("N");
				VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
				AppUtil.removeRecOnDiffUser(context, firmId, userId);
				isSignedIn = true;
				PageNavigation.showSplash(context, false, true);
			} else if ("100".equals(responseCode)) {
				alert.alertDialogBuilder(context, "Alert", responseObject.getString("hint"), 1, null, null, 0, null);
			} else if (responseObject.has("firmList")) {
				// The user belongs to several firms: the chosen one is signed in from SelectFirm.
				PageNavigation.showFirmSelection(context, responseObject.getJSONArray("firmList").toString(),
						userName, password, responseObject.optString("accessToken"));
			} else if ("Authentication failed".equals(responseObject.optString("responseMessage"))) {
				alert.alertDialogBuilder(context, "Alert", "Authentication failed.", 1, null, null, 0, null);
			} else {
				alert.alertDialogBuilder(context, "Alert", responseJson.getString("responseMessage"), 1, null, null, 0, null);
			}
		} catch (JSONException e) {
			MessageLogger.getLoggerInstance().log("SignIn", "onHttpResponse", e.getMessage());
		}
		if (!isSignedIn && loginButton != null) {
			loginButton.setEnabled(true);
		}
	}
}
