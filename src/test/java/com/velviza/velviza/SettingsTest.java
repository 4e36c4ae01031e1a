package com.velviza.velviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	@Test
	public void settingsFromTheDrawerShowTheVersionAndTheLicence() {
		SignIn signIn = launch(SignIn.class, new Intent(context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(PAID_EMAIL);
		((EditText) signIn.findViewById(R.id.et_password)).setText(PAID_PASSWORD);
		signIn.findViewById(R.id.btn_login).performClick();
		launch(SplashActivity.class, waitForStart(SplashActivity.class));
		VelvizaHomePage home = launch(VelvizaHomePage.class, waitForStart(VelvizaHomePage.class)).get();
		home.findViewById(R.id.iv_setting).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment settings = home.getSupportFragmentManager().findFragmentByTag("settings");
		assertNotNull(settings);
		assertEquals("1.0", ((TextView) settings.getView().findViewById(R.id.tv_app_version)).getText().toString());

		settings.getView().findViewById(R.id.ll_open_source_license).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("licenseDailog"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.licence_text), String.valueOf(shadowOf(dialog).getMessage()));
	}
}
