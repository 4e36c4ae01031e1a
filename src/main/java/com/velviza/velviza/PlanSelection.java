/*
 * Lists two pricing plans on the sign-up path. Tapping a plan's text row opens registration for
 * that plan, and tapping its arrow expands or collapses its feature details. onCreate sets
 * orientation and layout; initPage then bolds labels, enables the toolbar's up button, inflates
 * both detail stubs, hides them and wires the listeners. The two boolean fields record whether
 * each details section is open, and the arrow icon follows that state.
 */
package com.velviza.velviza;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apputil.PageNavigation;

public class PlanSelection extends AppCompatActivity {

	/**
	 * Start false to match the stubs, which initPage hides right after inflating them.
	 */
	boolean preimiumStubCheck = false, enterpriseStubCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation comes from an integer resource, so it can differ per device configuration.
		setRequestedOrientation(getResources().getInteger(
				R.integer.orientation));
		setContentView(R.layout.plan_selection);
		initPage();
	}

	private void initPage() {

		final ViewStub premiumViewStub = (ViewStub) findViewById(R.id.preimium_view_stub);
		final ViewStub enterpriseViewStub = (ViewStub) findViewById(R.id.enterprise_view_stub);
		final ImageView premiumImage = (ImageView) findViewById(R.id.premium_image);
		final ImageView enterpriseImage = (ImageView) findViewById(R.id.enterprise_image);
		RelativeLayout premiumTextLayout = (RelativeLayout) findViewById(R.id.premium_text_layout);
		TextView premiumText = (TextView) findViewById(R.id.premium_text);
		TextView enterpriseText = (TextView) findViewById(R.id.enterprise_text);
		TextView tv_trailPeriod = (TextView) findViewById(R.id.trial_text);
		RelativeLayout enterpriseTextLayout = (RelativeLayout) findViewById(R.id.enterprise_text_layout);
		final View premiumImageLayout = findViewById(R.id.premium_image_layout);
		final View enterpriseImageLayout = findViewById(R.id.enterprise_image_layout);
		TextView tv_enterprisePrice = (TextView) findViewById(R.id.enterprise_price);
		TextView tv_premiumPrice = (TextView) findViewById(R.id.premium_price);
		TextView tv_recommended = (TextView) findViewById(R.id.recommended);

		tv_trailPeriod.setTypeface(null, Typeface.BOLD);
		premiumText.setTypeface(null, Typeface.BOLD);
		enterpriseText.setTypeface(null, Typeface.BOLD);
		tv_enterprisePrice.setTypeface(null, Typeface.BOLD);
		tv_premiumPrice.setTypeface(null, Typeface.BOLD);
		tv_recommended.setTypeface(null, Typeface.BOLD);

		String signUp = getResources().getString(R.string.sign_up_string);
		String pricingPlans = getResources().getString(R.string.pricing_plans);
		AppAnalyticsUtil.setAnalytics(signUp + ": " + pricingPlans);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// A ViewStub can be inflated only once; afterwards setVisibility on the stub object
		// applies to the inflated view, which is how the toggles below show and hide the details.
		View inflatedViewPreimium = premiumViewStub.inflate();

		LinearLayout preimiumLayout = (LinearLayout) inflatedViewPreimium.findViewById(R.id.preimium_plans_layout);
		TextView features = (TextView) preimiumLayout.findViewById(R.id.features);
		features.setTypeface(null, Typeface.BOLD);

		premiumViewStub.setVisibility(View.GONE);

		View inflatedViewEnterprise = enterpriseViewStub.inflate();

		LinearLayout enterpriseLayout = (LinearLayout) inflatedViewEnterprise.findViewById(R.id.enterprise_plans_layout);
		// Both inflated layouts use the same features id, so each lookup is scoped to its own plan
		// layout.
		TextView features1 = (TextView) enterpriseLayout.findViewById(R.id.features);
		features1.setTypeface(null, Typeface.BOLD);

		enterpriseViewStub.setVisibility(View.GONE);

		premiumTextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens registration with the plan code for this row.
				PageNavigation.showRegistration(PlanSelection.this,
						"PLAN_10");
			}
		});

		enterpriseTextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageNavigation.showRegistration(PlanSelection.this,
						"PLAN_25");

			}

		});
		premiumImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open section: hide it and show the next arrow; closed section: show it and
				// switch to the expand arrow.
				if (preimiumStubCheck) {
					premiumViewStub.setVisibility(View.GONE);
					preimiumStubCheck = false;					
					premiumImage.setImageResource(R.drawable.ic_action_next_item);

				} else {
					premiumViewStub.setVisibility(View.VISIBLE);
					preimiumStubCheck = true;
					premiumImage.setImageResource(R.drawable.ic_action_expand);
				}
			}
		});

		enterpriseImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the premium section, driven by its own flag so the two sections
				// open independently.
				if (enterpriseStubCheck) {
					enterpriseViewStub.setVisibility(View.GONE);
					enterpriseStubCheck = false;					
					enterpriseImage.setImageResource(R.drawable.ic_action_next_item);
				} else {
					enterpriseViewStub.setVisibility(View.VISIBLE);
					enterpriseStubCheck = true;
					enterpriseImage.setImageResource(R.drawable.ic_action_expand);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
