package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.testsupport.AppTest;
import com.velviza.velviza.data.DefaultConstants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

	private SignIn signIn(String email, String password) {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(email);
		((EditText) signIn.findViewById(R.id.et_password)).setText(password);
		signIn.findViewById(R.id.btn_login).performClick();
		return signIn;
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void paidUserSignsInThroughSplashToHome() {
		signIn(PAID_EMAIL, PAID_PASSWORD);
		Intent splash = waitForStart(SplashActivity.class);
		assertTrue(splash.getBooleanExtra("isFromLogin", false));
		assertNotNull(VelvizaGlobalConfigData.sessionKey);
		launch(SplashActivity.class, splash);
		Intent home = waitForStart(VelvizaHomePage.class);
		launch(VelvizaHomePage.class, home);
		assertEquals(VelvizaGlobalConfigData.sessionKey,
				context().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).getString("VelvizaSession", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		final SignIn signIn = signIn(DEMO_EMAIL, "wrong-password");
		waitUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogText() != null;
			}
		});
		assertEquals("Invalid email or password.", dialogText());
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertTrue(signIn.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void emptyPasswordIsRefusedWithoutARequest() {
		SignIn signIn = signIn(DEMO_EMAIL, "");
		assertNotNull(dialogText());
		assertTrue(signIn.findViewById(R.id.btn_login).isEnabled());
		assertNull(VelvizaGlobalConfigData.sessionKey);
	}

	@Test
	public void storedSessionSkipsTheFormAndLoadsThroughSplash() {
		context().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).edit()
				.putString("VelvizaSession", "test-session-paid").putString("firmId", "1002").putString("userId", "2002").commit();
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		assertTrue(signIn.isFinishing());
		Intent splash = shadowOf(signIn).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertFalse(splash.getBooleanExtra("isFromLogin", true));
		assertEquals("test-session-paid", VelvizaGlobalConfigData.sessionKey);
	}

	@Test
	public void unpaidFirmReachesThePlanWarning() {
		signIn(DEMO_EMAIL, DEMO_PASSWORD);
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		assertNotNull(waitForStart(WarningMessage.class));
	}

	@Test
	public void userOfTwoFirmsPicksOneInSelectFirm() {
		signIn(MULTI_EMAIL, MULTI_PASSWORD);
		SelectFirm selectFirm = launch(SelectFirm.class, waitForStart(SelectFirm.class)).get();
		ListView firms = (ListView) selectFirm.findViewById(R.id.select_firm_listview);
		assertEquals(2, firms.getAdapter().getCount());
		shadowOf(firms).performItemClick(1);
		Intent splash = waitForStart(SplashActivity.class);
		assertNotNull(splash);
		assertNotNull(VelvizaGlobalConfigData.sessionKey);
	}

	@Test
	public void userOfTwoFirmsWithOneNameSignsInToTheRowTapped() throws Exception {
		signIn(MULTI_EMAIL, MULTI_PASSWORD);
		Intent intent = waitForStart(SelectFirm.class);
		JSONArray firms = new JSONArray(intent.getStringExtra("FirmList"));
		for (int i = 0; i < firms.length(); i++) {
			firms.getJSONObject(i).put("firmName", "Harbour Traders");
		}
		intent.putExtra("FirmList", firms.toString());
		SelectFirm selectFirm = launch(SelectFirm.class, intent).get();
		shadowOf((ListView) selectFirm.findViewById(R.id.select_firm_listview)).performItemClick(0);
		assertNotNull(waitForStart(SplashActivity.class));
		assertEquals(firms.getJSONObject(0).getString("firmId"), DefaultConstants.getDefaultConstantsInstance().getFirmId());
	}
}
