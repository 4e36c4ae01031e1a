package com.velviza.testsupport;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.velviza.R;
import com.velviza.velviza.SignIn;
import com.velviza.velviza.SplashActivity;
import com.velviza.velviza.VelvizaHomePage;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The paid user signed in from the start, and the record views the app's routing opens. */
public final class SignedIn {

	private SignedIn() {
	}

	/** Signs the paid user in through SignIn and Splash; returns the home page they open. */
	public static VelvizaHomePage paidHome() {
		SignIn signIn = AppTest.launch(SignIn.class, new Intent(AppTest.context(), SignIn.class)).get();
		((EditText) signIn.findViewById(R.id.et_email)).setText(AppTest.PAID_EMAIL);
		((EditText) signIn.findViewById(R.id.et_password)).setText(AppTest.PAID_PASSWORD);
		signIn.findViewById(R.id.btn_login).performClick();
		AppTest.launch(SplashActivity.class, AppTest.waitForStart(SplashActivity.class));
		return AppTest.launch(VelvizaHomePage.class, AppTest.waitForStart(VelvizaHomePage.class)).get();
	}

	/** The fragment shown under a tag, once it is there. */
	public static Fragment fragment(final VelvizaHomePage home, final String tag) {
		AppTest.waitUntil(tag, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** A tab of a record view, once its view is made. */
	public static <T extends Fragment> T tab(final Fragment recordView, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		AppTest.waitUntil(type.getSimpleName(), () -> {
			for (Fragment tab : recordView.getChildFragmentManager().getFragments()) {
				if (type.isInstance(tab) && tab.getView() != null) {
					found.add(type.cast(tab));
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Opens a contact's record view (AppFragment and its tabs) as the app's routing does. */
	public static Fragment contactView(VelvizaHomePage home, String contactId, String firstName, String lastName)
			throws JSONException {
		ArrayList<String> indexData = new ArrayList<String>();
		indexData.add("{\"contactId\":" + contactId + ",\"firstName\":\"" + firstName + "\",\"lastName\":\"" + lastName + "\"}");
		new AppCommonUtil(home).loadObjectViewPage(2L, indexData, false);
		return fragment(home, "viewObject_2_" + contactId);
	}
}
