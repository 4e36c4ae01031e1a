package com.velviza.testsupport;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailTabList;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;

/** The user's sent emails, as the Emails activity lists them. */
public final class SentEmails {

	private SentEmails() {
	}

	/**
	 * Once the compose screen has closed (it pops the back stack when the send is answered), opens
	 * Emails as the drawer's activities entry does (switchActivitiesFragment) and waits until its
	 * Sent tab lists an email with this subject.
	 */
	public static void waitForSubject(VelvizaHomePage home, String subject) {
		AppTest.waitUntil("the compose screen to close",
				() -> home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ComposeMail));
		home.switchActivitiesFragment("Emails", null, null);
		Fragment emails = SignedIn.fragment(home, "EmailList");
		AppTest.waitUntil("the sent email " + subject, () -> {
			for (Fragment tab : emails.getChildFragmentManager().getFragments()) {
				if (tab instanceof EmailTabList && "Sent".equals(tab.getArguments().getString("type")) && tab.getView() != null) {
					ListView sent = tab.getView().findViewById(R.id.lv_object_list);
					for (int i = 0; sent.getAdapter() != null && i < sent.getAdapter().getCount(); i++) {
						TextView row = sent.getAdapter().getView(i, null, sent).findViewById(R.id.subject);
						if (row != null && subject.equals(row.getText().toString())) {
							return true;
						}
					}
				}
			}
			return false;
		});
	}
}
