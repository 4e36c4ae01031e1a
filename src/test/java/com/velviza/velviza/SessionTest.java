package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.StandInServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTest {

	/** A stored session of the paid firm (the tests' seed keeps it across server restarts). */
	private static void storeSession() {
		context().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).edit()
				.putString("VelvizaSession", "test-session-paid").putString("firmId", "1002").putString("userId", "2002").commit();
	}

	private static String storedSession() {
		return context().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).getString("VelvizaSession", null);
	}

	private static VelvizaHomePage openHome() {
		storeSession();
		launch(SignIn.class, new Intent(context(), SignIn.class));
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		return launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
	}

	private static void answerLatestDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(button).performClick();
	}

	@Test
	public void logOffFromTheDrawerClearsTheSession() {
		VelvizaHomePage home = openHome();
		home.findViewById(R.id.iv_logout).performClick();
		answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(waitForStart(SignIn.class));
		assertNull(VelvizaGlobalConfigData.sessionKey);
		assertEquals("", storedSession());
	}

	@Test
	public void anExpiredSessionReturnsToSignInWithTheSessionCleared() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(PAID_EMAIL);
		((EditText) signIn.findViewById(R.id.et_password)).setText(PAID_PASSWORD);
		signIn.findViewById(R.id.btn_login).performClick();
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		Intent home = waitForStart(VelvizaHomePage.class);
		// Sessions made by a sign-in live in the server's memory only: a restart expires them.
		StandInServerProcess.restart();
		launch(VelvizaHomePage.class, home);
		waitUntil("the session-expired alert", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && "Velviza session expired. Login to continue".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		answerLatestDialog(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(waitForStart(SignIn.class));
		assertEquals("", storedSession());
	}

	@Test
	public void splashOffersARetryWhileTheServerIsDownAndLoadsOnceItIsBack() {
		storeSession();
		StandInServerProcess.stop();
		try {
			launch(SignIn.class, new Intent(context(), SignIn.class));
			final SplashActivity splash = launch(SplashActivity.class, waitForStart(SplashActivity.class)).get();
			final View retryPanel = splash.findViewById(R.id.ll_connection_error_container);
			waitUntil("the retry panel", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return retryPanel.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals("Unable to connect. Try again after enabling the network connection. ",
					((TextView) splash.findViewById(R.id.tv_warning_message)).getText().toString());
			StandInServerProcess.ensureStarted();
			retryPanel.performClick();
			assertNotNull(waitForStart(VelvizaHomePage.class));
		} finally {
			StandInServerProcess.ensureStarted();
		}
	}
}
