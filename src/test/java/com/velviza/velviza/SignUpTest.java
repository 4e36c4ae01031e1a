package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.testsupport.AppTest;
import com.velviza.velviza.data.DefaultConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {

	/** From SignIn's sign-up link through the plan list to Register for the premium plan. */
	private Register openRegister() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		signIn.findViewById(R.id.tv_sign_up).performClick();
		PlanSelection plans = launch(PlanSelection.class, waitForStart(PlanSelection.class)).get();
		plans.findViewById(R.id.premium_text_layout).performClick();
		Intent register = waitForStart(Register.class);
		assertEquals("PLAN_10", register.getStringExtra("planCode"));
		return launch(Register.class, register).get();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void newUserSignsUpWithABusinessAndIsSignedInToIt() {
		Register register = openRegister();
		type(register, R.id.first_name_string, "Nora");
		type(register, R.id.last_name_string, "New");
		type(register, R.id.email_string, "nora@velviza.example");
		type(register, R.id.password_string, "Secret#2024");
		type(register, R.id.confirm_password_string, "Secret#2024");
		register.findViewById(R.id.signup_action).performClick();

		final BusinessRegistration business = launch(BusinessRegistration.class, waitForStart(BusinessRegistration.class)).get();
		// The placeholder country's (empty) answer enables Done too: wait for the chosen country's zones.
		waitUntil("the time zones", () -> business.findViewById(R.id.done_action).isEnabled()
				&& ((Spinner) business.findViewById(R.id.select_time_zone_spinner)).getCount() > 1);
		Spinner location = (Spinner) business.findViewById(R.id.location_spinner);
		assertEquals("United States", ((com.velviza.velviza.data.AppComCountry) location.getSelectedItem()).getCountryName());
		((Spinner) business.findViewById(R.id.select_time_zone_spinner)).setSelection(1);
		type(business, R.id.business_name_string, "Nora's Bakery");
		business.findViewById(R.id.done_action).performClick();

		Intent splash = waitForStart(SplashActivity.class);
		assertNotNull(VelvizaGlobalConfigData.sessionKey);
		String firmId = DefaultConstants.getDefaultConstantsInstance().getFirmId();
		launch(SplashActivity.class, splash);
		// The new firm is on the chosen plan, unpaid, with no days left: the grace-period warning.
		final WarningMessage warning = launch(WarningMessage.class, waitForStart(WarningMessage.class)).get();
		waitUntil("the plan answer", () -> "30 day trial flew by so fast.".equals(
				((TextView) warning.findViewById(R.id.warning_message_heading)).getText().toString()));
		assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().contains("our Premium features"));

		// The new account signs in from the form too, to its one firm.
		VelvizaGlobalConfigData.sessionKey = null;
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		type(signIn, R.id.et_email, "nora@velviza.example");
		type(signIn, R.id.et_password, "Secret#2024");
		signIn.findViewById(R.id.btn_login).performClick();
		assertNotNull(waitForStart(SplashActivity.class));
		assertEquals(firmId, DefaultConstants.getDefaultConstantsInstance().getFirmId());
	}

	@Test
	public void passwordRulesAndConfirmationAreCheckedBeforeAnAccountIsMade() {
		Register register = openRegister();
		type(register, R.id.first_name_string, "Rita");
		type(register, R.id.last_name_string, "Rules");
		type(register, R.id.email_string, "rita@velviza.example");
		String[][] refusals = {
				{"Rita#2024", "The Password should not contain your email address."},
				{"Secret 2024", "Cannot contain spaces or Invalid Character."},
				{"Secret#2024", "Password and Confirm Password not matching."}};
		for (String[] refusal : refusals) {
			type(register, R.id.password_string, refusal[0]);
			type(register, R.id.confirm_password_string, "Other#2024");
			register.findViewById(R.id.signup_action).performClick();
			waitUntil(refusal[1], () -> refusal[1].equals(dialogText()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void storedEmailTurnsTheFormIntoSignIn() {
		Register register = openRegister();
		Button action = existingAccountNotice(register);
		type(register, R.id.password_string, DEMO_PASSWORD);
		action.performClick();
		assertNotNull(waitForStart(SplashActivity.class));
		assertEquals("1001", DefaultConstants.getDefaultConstantsInstance().getFirmId());
	}

	@Test
	public void aNewEmailAfterTheExistingAccountNoticeReturnsToSignUpWithTheButtonEnabled() {
		Register register = openRegister();
		Button action = existingAccountNotice(register);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the notice dismissed", action::isClickable);
		type(register, R.id.email_string, "nina@velviza.example");
		action.performClick();
		waitUntil("the sign-up form", () -> "Sign Up".equals(action.getText().toString()));
		waitUntil("the button enabled again", action::isClickable);
	}

	/** Types the demo user's email and presses Sign Up: the button turns to Proceed for the existing account. */
	private static Button existingAccountNotice(Register register) {
		type(register, R.id.email_string, DEMO_EMAIL);
		Button action = (Button) register.findViewById(R.id.signup_action);
		action.performClick();
		waitUntil("the existing-account notice", () -> "Proceed".equals(action.getText().toString()));
		return action;
	}
}
