package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTest {

	/** Signs in as the unpaid demo admin and runs Splash up to the plan warning. */
	private static WarningMessage warning() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(DEMO_EMAIL);
		((EditText) signIn.findViewById(R.id.et_password)).setText(DEMO_PASSWORD);
		signIn.findViewById(R.id.btn_login).performClick();
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		Intent warning = waitForStart(WarningMessage.class);
		assertEquals("N", warning.getStringExtra("accessFeatures"));
		return launch(WarningMessage.class, warning).get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidFirmsUpgradeIsDeclinedAndItStaysUnpaid() {
		final WarningMessage warning = warning();
		waitUntil("the plan answer", () -> "Upgrade for Mobile Access".equals(text(warning, R.id.warning_message_heading)));
		assertEquals(View.GONE, warning.findViewById(R.id.upgrade_later_action).getVisibility());
		warning.findViewById(R.id.upgrade_now_action).performClick();

		Intent upgradeIntent = waitForStart(UpgradeMembership.class);
		assertEquals("PLAN_0", upgradeIntent.getStringExtra("currentPlanCode"));
		final UpgradeMembership upgrade = launch(UpgradeMembership.class, upgradeIntent).get();
		assertEquals("Starter", text(upgrade, R.id.current_plan_text));
		waitUntil("the plan list", () -> text(upgrade, R.id.enterprise_radio).startsWith("Ultimate\n($25"));
		assertTrue(((RadioButton) upgrade.findViewById(R.id.premium_radio)).isChecked());
		((EditText) upgrade.findViewById(R.id.number_of_users)).setText("3");
		upgrade.findViewById(R.id.upgrade_now_action).performClick();

		Intent paymentIntent = waitForStart(Payment.class);
		assertTrue(paymentIntent.getStringExtra("planData").contains("\"selectedPlan\":\"PLAN_10\""));
		final Payment payment = launch(Payment.class, paymentIntent).get();
		final LinearLayout address = (LinearLayout) payment.findViewById(R.id.address_content);
		// The address rows come for the firm's country; once rebuilt for its selection, the card field has focus.
		waitUntil("the address form", () -> address.findViewWithTag("State") != null && payment.findViewById(R.id.card_number).isFocused());
		((EditText) address.findViewWithTag("Address Line1")).setText("1 High Street");
		((Spinner) address.findViewWithTag("Country")).setSelection(3);
		waitUntil("the United Kingdom's address lines", () -> address.findViewWithTag("State") == null);
		assertEquals("1 High Street", ((EditText) address.findViewWithTag("Address Line1")).getText().toString());
		((EditText) address.findViewWithTag("City")).setText("London");
		((EditText) address.findViewWithTag("Zip Code")).setText("SW1A 1AA");
		((EditText) payment.findViewById(R.id.card_number)).setText("4111111111111111");
		((EditText) payment.findViewById(R.id.security_code)).setText("123");
		((EditText) payment.findViewById(R.id.first_name)).setText("Demo");
		((EditText) payment.findViewById(R.id.last_name)).setText("Admin");
		payment.findViewById(R.id.make_payment_action).performClick();
		waitUntil("the card check", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid card number.", String.valueOf(shadowOf(dialog).getMessage()));

		// Still unpaid: the next sign-in stops at the warning again.
		warning();
	}
}
