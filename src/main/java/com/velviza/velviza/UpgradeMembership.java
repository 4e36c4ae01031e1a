/*
 * Shows an upgrade screen where the user picks one of two plans (codes PLAN_10 and PLAN_25) and a
 * licence count, starting from the current plan passed in the launching Intent's extras. initPage
 * fills the views, builds a message with the user count in bold and a tappable web-app link,
 * requests the price-plan list and wires the two actions. The server reply comes back through
 * onHttpResponse, which relabels both radio buttons with each plan's name and per-user monthly
 * price and then removes the progress overlay. Upgrade now sends the chosen plan code and user
 * count as JSON to the payment page; upgrade later goes to the splash page.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.NonUnderlinedClickableSpan;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class UpgradeMembership is a Activity class for Upgrade Membership and
 * used to display a Option to Upgrade or skip the upgradation.
 * 
 */
public class UpgradeMembership extends AppCompatActivity implements OnHttpResponse {

	/** Instance of the RadioButton . */
	private RadioButton premiumRadioButton;

	/** Instance of the RadioButton . */
	private RadioButton enterpriseRadioButton;

	/** Holds the value of double . */
	private double purchasePlanUsers;

	/** Holds the value of String . */
	private String purchasePlanCode;

	/** Used to get the utility methods for Velviza Apps. */
	private AppCommonUtil commonUtil = null;

	/** Holds the Instance of Context. */
	private Context context;

	/**
	 * Method to initialize the UpgradeMembership.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * setting the orientation for upgrade membership page.
		 */
		setRequestedOrientation(getResources().getInteger(
				R.integer.orientation));

		// The layout must be set before initPage runs, because its findViewById lookups would
		// otherwise return null.
		setContentView(R.layout.upgrade_membership_plan);

		/**
		 * initialize the upgrade membership.
		 */
		initPage();
	}

	/**
	 * initialize the upgrade membership.
	 */
	private void initPage() {
		final RadioGroup groupTxt = (RadioGroup) findViewById(R.id.plan_select_radio);
		final EditText numberOfUsers = (EditText) findViewById(R.id.number_of_users);
		TextView upgradeNow = (TextView) findViewById(R.id.upgrade_now_action);
		TextView upgradeLater = (TextView) findViewById(R.id.upgrade_later_action);
		TextView currentPlanText = (TextView) findViewById(R.id.current_plan_text);
		TextView licensesCountWarning = (TextView)findViewById(R.id.license_count_warning);
		TextView textPlan = (TextView) findViewById(R.id.plan_label);
		TextView licensesLabel = (TextView) findViewById(R.id.licenses_label);
		premiumRadioButton = (RadioButton) findViewById(R.id.premium_radio);
		enterpriseRadioButton = (RadioButton) findViewById(R.id.enterprise_radio);
		String accessFeatures = getIntent().getStringExtra("accessFeatures");
		String currentPlanName = getIntent().getStringExtra("currentPlanName");
		String currentPlanCode = getIntent().getStringExtra("currentPlanCode");
		// A missing user-count extra defaults to 0, so the field shows "0" and the message reads
		// "You have 0 user(s)".
		int currentPlanNumUsers = getIntent().getIntExtra(
				"currentPlanNumUsers", 0);

		// context must be set before commonUtil is built and before the HTTP call and click
		// listeners below use it.
		context = this;
		commonUtil = new AppCommonUtil(context);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(myToolbar);

		/* Get a support ActionBar corresponding to this toolbar */
		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
		}
		/**
		 * Setting the current page tag for Analytics
		 */
		AppAnalyticsUtil.setAnalytics("Upgrade Membership");
		textPlan.setTypeface(null, Typeface.BOLD);
		licensesLabel.setTypeface(null, Typeface.BOLD);

		// Only the exact value "N" hides the later option; null or any other value leaves it
		// visible.
		if ("N".equals(accessFeatures))
			upgradeLater.setVisibility(View.GONE);

		// PLAN_25 preselects the enterprise button; any other code, including null, preselects
		// premium.
		if ("PLAN_25".equals(currentPlanCode)) {
			enterpriseRadioButton.setChecked(true);
		} else {
			premiumRadioButton.setChecked(true);
		}

		currentPlanText.setText(currentPlanName);
		numberOfUsers.setText(currentPlanNumUsers
				+ "");

		final SpannableStringBuilder upgradeMessage = new SpannableStringBuilder();
		String currentUsers = ""+currentPlanNumUsers;
		String appUrl = "appsuite.example";
		upgradeMessage.append("You have ");
		upgradeMessage.append(currentUsers);
		upgradeMessage.append(" user(s) now. you can increase license count above if you need to buy more licenses. If you need to add/remove licenses later, you can use our web application at ");
		upgradeMessage.append(appUrl);
		upgradeMessage.append(".");
		// The bold range starts at 9, the length of "You have ", and its end keeps the final "."
		// in the total. With 5 users the range is 9 to 11, covering "5" and the space after it.
		upgradeMessage.setSpan(new StyleSpan(Typeface.BOLD), "You have ".length(), upgradeMessage.length() - (" user(s) now. you can increase license count above if you need to buy more licenses. If you need to add/remove licenses later, you can use our web application at ".length() + appUrl.length()), 0);
		// The link span ends at length minus 1, so the trailing "." is not clickable.
		upgradeMessage.setSpan(new NonUnderlinedClickableSpan() {

			@Override
			public void onClick(View widget) {
				// ACTION_VIEW lets whichever installed app handles web URIs open the site. It is
				// started from the activity, so no new-task flag is needed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.appsuite.example"));
				context.startActivity(intent);
			}
		},upgradeMessage.length() - appUrl.length() - 1,upgradeMessage.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


		licensesCountWarning.setText(upgradeMessage);
		// Without LinkMovementMethod the TextView does not pass taps to the clickable span.
		licensesCountWarning.setMovementMethod(LinkMovementMethod.getInstance());
		licensesCountWarning.setLinkTextColor(Color.BLUE);
		// The radio buttons keep their layout labels until the reply to this request rewrites
		// them.
		getAllPricingPlanFromVelviza();

		upgradeNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any checked id other than the premium button, including no selection (-1), maps
				// to PLAN_25.
				int selectedId = groupTxt.getCheckedRadioButtonId();
				if (selectedId == premiumRadioButton.getId()) {
					purchasePlanCode = "PLAN_10";
				} else {
					purchasePlanCode = "PLAN_25";
				}
				// Blank text counts as 0 users, which is rejected below. A value such as 2.5 is
				// kept as a double.
				if (!"".equals(numberOfUsers.getText().toString().trim())) {
					purchasePlanUsers = Double.parseDouble(numberOfUsers
							.getText().toString());
				} else {
					purchasePlanUsers = 0;

				}
				// Only exactly zero is turned back with an alert here. The return stops the
				// payment page from opening.
				if (purchasePlanUsers == 0) {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Alert",
							"Please enter valid number of users.",
							1, null, null, 0,
							null);
					return;
				}
				JSONObject plandata = new JSONObject();
				try {
					plandata.put("selectedPlan", purchasePlanCode);
					plandata.put("numOfUsers", purchasePlanUsers);
				} catch (JSONException e) {
					MessageLogger logger = MessageLogger.getLoggerInstance();
					logger.log("UpgradeMembership", "onCreateView",
							e.getMessage());
				}
				PageNavigation.showPayment(context, plandata.toString());
			}
		});

		upgradeLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageNavigation.showSplash(context, true, true);

			}
		});

	}

	/**
	 * Method to get Pricing plan from velviza Server.
	 */
	private void getAllPricingPlanFromVelviza() {
		// The session key is posted, and the reply is tagged with "getAllPricingPlanFromVelviza",
		// which onHttpResponse matches.
		String url = "dao/appsservlet?a=getAllPricePlansFromVelviza";
		ConnectionList con = new ConnectionList();
		con.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, con, this,
				"post", "getAllPricingPlanFromVelviza", false);
	}

	/**
	 * parsing the values from http response.
	 * 
	 * @param responseString
	 * @param fromObject
	 */
	@Override
	public void onHttpResponse(String responseString, String fromObject)
			throws JSONException {
		// The tag check makes sure only this request's reply is parsed. The overlay is still
		// removed for null responses and other tags.
		if (responseString != null && "getAllPricingPlanFromVelviza".equals(fromObject)) {
			JSONObject planData = new JSONObject(responseString);
			// A missing planList throws JSONException out of this method before the overlay
			// removal at the end.
			JSONArray planListArray = planData.getJSONArray("planList");
			for (int i = 0; i < planListArray.length(); i++) {
				JSONObject planListPosition = planListArray.getJSONObject(i);
				// Plans with any other code are ignored. A repeated code overwrites the label set
				// by the earlier entry.
				if ("PLAN_25".equals(planListPosition
						.getString("planCode"))) {
					SpannableStringBuilder enterprisePlan = new SpannableStringBuilder();
					// A missing planName or planPrice becomes an empty string, so the label can
					// read "\n($ per user per month)".
					String planName = planListPosition.has("planName") ? planListPosition
							.getString("planName") : "";
					planName += "\n";
					String planPrice = "($"
							+ (planListPosition.has("planPrice") ? planListPosition
									.getString("planPrice") : "");
					enterprisePlan.append(planName);
					enterprisePlan.append(planPrice);
					enterprisePlan.append(" per user per month)");
					// Only the name and its newline are bold. For example, name "Enterprise" and
					// price "25" give "Enterprise\n($25 per user per month)", with the first 11
					// characters bold.
					enterprisePlan.setSpan(
							new StyleSpan(Typeface.BOLD), 0, planName.length(),
							0);

					enterpriseRadioButton.setText(enterprisePlan);

				} else if ("PLAN_10"
						.equals(planListPosition.getString("planCode"))) {
					// Same label layout as the enterprise branch, applied to the premium button.
					SpannableStringBuilder premiunPlan = new SpannableStringBuilder();
					String planName = planListPosition.has("planName") ? planListPosition
							.getString("planName") : "";
					planName += "\n";
					String planPrice = "($"
							+ (planListPosition.has("planPrice") ? planListPosition
									.getString("planPrice") : "");
					premiunPlan.append(planName);
					premiunPlan.append(planPrice);
					premiunPlan.append(" per user per month)");
					premiunPlan.setSpan(
							new StyleSpan(Typeface.BOLD), 0, planName.length(),
							0);

					premiumRadioButton.setText(premiunPlan);

				}
			}

		}
		ProgressOverlay.removeProgress();

	}

	/**
	 * Description: Method associated with menu item click event.
	 * 
	 * @param item
	 *            - MenuItem instance
	 * 
	 * @return boolean - true/false
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar's up arrow behaves like the Back key, leaving this screen.
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

}
