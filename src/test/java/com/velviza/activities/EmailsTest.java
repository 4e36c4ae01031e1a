package com.velviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.email.EmailTabList;
import com.velviza.activities.email.ViewEmail;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.token.ContactsCompletionView;
import com.velviza.velviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmailsTest extends ActivitiesTestBase {

	private static EmailTabList tab(EmailList emails, String type) {
		for (Fragment f : emails.getChildFragmentManager().getFragments()) {
			if (f instanceof EmailTabList && type.equals(f.getArguments().getString("type"))) {
				return (EmailTabList) f;
			}
		}
		return null;
	}

	/** Waits until the tab (whose page the pager may make anew) lists the text. */
	private static void waitForTab(EmailList emails, String type, String text) {
		waitUntil(type + " to list " + text, () -> tab(emails, type) != null && textShown(tab(emails, type).getView(), text));
	}

	/** Taps an item of the toolbar's own menu, as a user does (its click listener runs first). */
	private void tapToolbarItem(int id) {
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.tb_toolbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		toolbar.getMenu().performIdentifierAction(id, 0);
	}

	/** Types text in the To field until the address is the only suggestion, and completes it. */
	private static void addRecipient(ComposeMail compose, String text, String address) {
		ContactsCompletionView to = (ContactsCompletionView) compose.getView().findViewById(R.id.et_to).findViewById(R.id.searchView);
		waitUntil("the suggestions", () -> to.getAdapter() != null);
		to.setText(text);
		waitUntil("the suggestion", () -> to.getAdapter().getCount() == 1 && to.getAdapter().getItem(0).toString().contains(address));
		to.performCompletion();
	}

	@Test
	public void inboxListsAReceivedEmailAndASentOneShowsUnderSent() {
		home();
		EmailList emails = openActivities("Emails", EmailList.class);
		waitForTab(emails, "Received", "Quote for shelving");

		clickCreate(emails);
		ComposeMail compose = waitForFragment(ComposeMail.class);
		addRecipient(compose, "Jones", "jo@velviza.example");
		((EditText) compose.getView().findViewById(R.id.et_subject)).setText("Shelving quote");
		((EditText) compose.getView().findViewById(R.id.et_message)).setText("Please price ten shelves for Nimbus.");
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitForTab(emails, "Sent", "Shelving quote");
		waitForTab(emails, "Sent", "jo@velviza.example");
	}

	@Test
	public void emailWithoutRecipientsIsNotSent() {
		home();
		EmailList emails = openActivities("Emails", EmailList.class);
		clickCreate(emails);
		ComposeMail compose = waitForFragment(ComposeMail.class);
		waitUntil("the compose screen to load", () -> !ProgressOverlay.isProgressShowing());
		((EditText) compose.getView().findViewById(R.id.et_subject)).setText("Nobody reads this");
		shadowOf(home).clickMenuItem(R.id.action_send);
		assertEquals("Please specify at least one recipient.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(compose.isVisible());
	}

	@Test
	public void unsentEmailIsKeptUnderDrafts() {
		home();
		EmailList emails = openActivities("Emails", EmailList.class);
		clickCreate(emails);
		ComposeMail compose = waitForFragment(ComposeMail.class);
		addRecipient(compose, "Jones", "jo@velviza.example");
		((EditText) compose.getView().findViewById(R.id.et_subject)).setText("Shelf sizes");
		home.onBackPressed();
		waitUntil("the draft question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTab(emails, "Draft", "Shelf sizes");
	}

	@Test
	public void openedEmailIsMarkedReadAndIsRepliedToAndForwarded() throws InterruptedException {
		home();
		EmailList emails = openActivities("Emails", EmailList.class);
		EmailTabList inbox = tab(emails, "Received");
		waitForText(inbox.getView(), "Quote for shelving");
		ListView list = (ListView) inbox.getView().findViewById(R.id.lv_object_list);
		assertTrue(bold(rowSubject(list)));
		shadowOf(list).performItemClick(0);
		ViewEmail email = waitForFragment(ViewEmail.class);
		waitForText(email.getView(), "Could you send a quote for ten shelves?");
		drainRequests();
		home.onBackPressed();
		waitUntil("the email to show read", () -> inbox.isVisible() && !bold(rowSubject(list)));
		shadowOf(list).performItemClick(0);
		waitForFragment(ViewEmail.class);

		tapToolbarItem(R.id.action_reply);
		ComposeMail reply = waitForFragment(ComposeMail.class);
		waitForText(reply.getView(), "Re: Quote for shelving");
		assertQuotesSenderOnce(reply);
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitForTab(emails, "Sent", "Re: Quote for shelving");
		waitForTab(emails, "Sent", "buyer@nimbus.example");

		shadowOf(list).performItemClick(0);
		waitForFragment(ViewEmail.class);
		tapToolbarItem(R.id.action_forward);
		ComposeMail forward = waitForFragment(ComposeMail.class);
		waitForText(forward.getView(), "Fwd: Quote for shelving");
		assertQuotesSenderOnce(forward);
		addRecipient(forward, "Jones", "jo@velviza.example");
		shadowOf(home).clickMenuItem(R.id.action_send);
		waitForTab(emails, "Sent", "Fwd: Quote for shelving");
	}

	/** The quoted header reads "On <date>, <sender><br />", naming the sender once. */
	private static void assertQuotesSenderOnce(ComposeMail compose) {
		WebView quote = (WebView) compose.getView().findViewById(R.id.wv_message_content);
		waitUntil("the quoted header", () -> shadowOf(quote).getLastLoadDataWithBaseURL() != null);
		String shown = shadowOf(quote).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("On 2025-01-06 09:30:00, buyer@nimbus.example<br />"));
		assertEquals(shown, 2, shown.split("buyer@nimbus.example", -1).length);
	}

	private static boolean bold(TextView text) {
		return text.getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD);
	}

	private static TextView rowSubject(ListView list) {
		return (TextView) list.getChildAt(0).findViewById(R.id.subject);
	}
}
