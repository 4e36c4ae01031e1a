package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.velviza.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AppTest {

	/** Opens ForgetPassword from SignIn's link with the email typed there, sends it and returns the answer shown. */
	private static String forgotPasswordAnswer(String email) {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(email);
		signIn.findViewById(R.id.tv_forgot_password).performClick();
		ForgetPassword forget = launch(ForgetPassword.class, waitForStart(ForgetPassword.class)).get();
		assertEquals(email, ((EditText) forget.findViewById(R.id.user_email_id)).getText().toString());
		forget.findViewById(R.id.send_password).performClick();
		waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void storedEmailIsSentTheChangeLink() {
		assertEquals("We've sent an email to you allowing you to change your password. If you don't receive an email, please check your spam folder.",
				forgotPasswordAnswer(DEMO_EMAIL));
	}

	@Test
	public void unknownEmailIsRefused() {
		assertEquals("Invalid Email ID", forgotPasswordAnswer("nobody@velviza.example"));
	}
}
