/*
 * Shows a trial or upgrade warning screen and fills its text from the firm's pricing plan.
 * initPage binds the views and actions, then starts the plan request. onHttpResponse stores
 * planName, planCode and numUsers and calls updateMessage, which picks one of three messages by
 * the number of remaining days. The upgrade action forwards those stored fields, so a tap before
 * the response arrives passes null names and zero users.
 */
package com.velviza.velviza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.NonUnderlinedClickableSpan;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONException;
import org.json.JSONObject;

public class WarningMessage extends AppCompatActivity implements OnHttpResponse {
	private LinearLayout featuresContainer;
	private Context context;
	private AppCommonUtil commonUtil;
	private TextView daysToLeft;
	private TextView warningMessage;
	private TextView warningHeading;
	private LinearLayout warningMessageContainer;
	private TextView message;
	private String isPlanPurchased;
	private String isInTrail;
	private TextView alertMessage;
	/**
	 * Set by onHttpResponse. updateMessage compares it with "PLAN_0", and the upgrade action
	 * passes it on.
	 */
	private String planCode;
	private String planName;
	private int numUsers;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation comes from a resource, so it can differ by device configuration.
		setRequestedOrientation(getResources().getInteger(R.integer.orientation));
		setContentView(R.layout.warning_message);
		initPage();
	}

	private void initPage() {
        final TextView upgradeNowAction = (TextView) findViewById(R.id.upgrade_now_action);
		final TextView upgradeLaterAction = (TextView) findViewById(R.id.upgrade_later_action);
		warningHeading = (TextView) findViewById(R.id.warning_message_heading);
		warningMessage = (TextView) findViewById(R.id.warning_message);
		message = (TextView) findViewById(R.id.message);
		TextView callUs = (TextView) findViewById(R.id.call_us);
		TextView emailUs = (TextView) findViewById(R.id.email_us);
		featuresContainer = (LinearLayout) findViewById(R.id.features_container);
		warningMessageContainer = (LinearLayout) findViewById(R.id.warning_message_container);
		daysToLeft = (TextView) findViewById(R.id.days_left);
		TextView warningMessageHintYouHave = (TextView) findViewById(R.id.you_have);
		TextView warningMessageHintLeftInTrial = (TextView) findViewById(R.id.left_trail);
		alertMessage = (TextView) findViewById(R.id.alert_message);
		// When this is "N", the upgrade-later action is hidden and only upgrade or leaving the
		// screen remain.
		final String accessFeatures = getIntent().getStringExtra("accessFeatures");
		context = this; 
		commonUtil = new AppCommonUtil(context);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		AppAnalyticsUtil.setAnalytics("Upgrade Warning");
		warningHeading.setTypeface(null, Typeface.BOLD);
		daysToLeft.setTypeface(null, Typeface.BOLD);
		warningMessageHintYouHave.setTypeface(null, Typeface.BOLD);
		warningMessageHintLeftInTrial.setTypeface(null, Typeface.BOLD);
		warningMessage.setTypeface(null, Typeface.BOLD);
		if ("N".equals(accessFeatures)) {
			upgradeLaterAction.setVisibility(View.GONE);
		}
		// The request is sent before the rest of the setup. The headings keep their layout text
		// until the response reaches updateMessage.
		getFirmPricingPlanDetails();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("Questions? Call us at ");
		sb.append("1-555-010-0199");
		// Start offset 22 is the length of "Questions? Call us at ", so only the number after it
		// is clickable.
		sb.setSpan(new NonUnderlinedClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:1-555-010-0199"));
				startActivity(intent);
			}
		}, 22, sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		callUs.setText(sb);
		// Without LinkMovementMethod the clickable span would not receive taps.
		callUs.setMovementMethod(LinkMovementMethod.getInstance());
		callUs.setLinkTextColor(Color.BLUE);
		emailUs.setTextColor(Color.BLUE);
		emailUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that can send email.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
				startActivity(Intent.createChooser(intent, "Choose an email client"));
			}
		});
		upgradeNowAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigation.showUpgradeMembership(context,accessFeatures,  planName, planCode, numUsers);
			}
		});
		upgradeLaterAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving goes back to the splash screen rather than simply closing this activity.
				PageNavigation.showSplash(context, true, true);
			}
		});
	}

	private void getFirmPricingPlanDetails() {
		String url = "dao/appsservlet?a=getFirmPricingPlanDetails";
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, params, this, "post", "getFirmPricingPlanDetails", false);
	}

	/**
	 * Plans other than PLAN_0 with 1 to 5 days left show the countdown. Plans other than PLAN_0
	 * with -4 to 0 days are in the grace period, where the days shown are daysToExpire + 5, so -2
	 * gives 3 and 0 gives 5. Everything else, including PLAN_0, more than 5 days, or -5 and below,
	 * gets the starter-plan message.
	 */
	private void updateMessage(String planName, Long daysToExpire) {
		if (!"PLAN_0".equals(planCode)&&daysToExpire <= 5 && daysToExpire > 0) {
			warningHeading.setText("Time flies. Your trial is almost getting over.");
			warningMessage.setVisibility(View.GONE);
			featuresContainer.setVisibility(View.VISIBLE);
			warningMessageContainer.setVisibility(View.VISIBLE);
			daysToLeft.setText(daysToExpire+"");
			String warningString = "Thank you for trying us. We hope you enjoyed your trial and got to know our "+planName+" features really well. To continue using these great features:";
			message.setText(warningString);
			alertMessage.setText("* Once your trial expires, you'll be downgraded to the starter free plan.");
		} else if (!"PLAN_0".equals(planCode) &&daysToExpire > -5 && daysToExpire <= 0) {
			warningHeading.setText("30 day trial flew by so fast.");
			warningMessage.setText("We hope you enjoyed your trial.");
			warningMessage.setTextColor(Color.parseColor("#36854e"));
			featuresContainer.setVisibility(View.VISIBLE);
			warningMessageContainer.setVisibility(View.GONE);
			message.setText("Thank you for trying us. We hope you enjoyed your trial and got to know our "+planName+" features really well. To continue using these great features:");
			long expireIn = daysToExpire + 5;
			alertMessage.setText("* Your trial expired, you are in grace period now, you'll be downgraded to starter plan within "+expireIn+" day(s).");
		}else{
			warningHeading.setText("Upgrade for Mobile Access");
			featuresContainer.setVisibility(View.GONE);
			warningMessage.setText("You're on the starter plan. Please upgrade to premium or ultimate plan to access the mobile app.");
			message.setVisibility(View.GONE);
			warningMessageContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpResponse(String responseString, String fromObject) throws  JSONException{
		// Missing keys default to an empty string or zero. With a code other than PLAN_0 and no
		// day count, this lands in the grace-period branch showing 5 day(s).
		if(responseString != null && "getFirmPricingPlanDetails".equals(fromObject)) {
			JSONObject responseJsonObject = new JSONObject(responseString);
			planName = responseJsonObject.has("planName") ? responseJsonObject.getString("planName") : "";
			planCode = responseJsonObject.has("planCode") ? responseJsonObject.getString("planCode") : "";
			numUsers = responseJsonObject.has("numUsers") ? responseJsonObject.getInt("numUsers") : 0;
			Long noOfRemainingDays = responseJsonObject.has("noOfRemainingDays") ? responseJsonObject.getLong("noOfRemainingDays") : 0;
			updateMessage(planName, noOfRemainingDays);
		}
		// The progress overlay is removed for every response, including a null response or one for
		// another tag.
		ProgressOverlay.removeProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up behaves like the back button; the item is still passed to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
