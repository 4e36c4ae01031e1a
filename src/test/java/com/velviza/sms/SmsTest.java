package com.velviza.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.testsupport.AppTest;
import com.velviza.testsupport.SignedIn;
import com.velviza.testsupport.StandInCalls;
import com.velviza.velviza.NewsFeedList;
import com.velviza.velviza.R;
import com.velviza.velviza.VelvizaHomePage;
import com.velviza.velviza.data.WallContents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;


@RunWith(RobolectricTestRunner.class)
public class SmsTest extends AppTest {

	/** An SMS-DELIVER from +31641600986 (the seed's contact Carol Caller) saying "How are you?". */
	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static byte[] bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** True once the contact's news feed tab (in its record view) shows an SMS with this text. */
	private static boolean contactFeedShowsSms(final VelvizaHomePage home, String text) throws Exception {
		NewsFeedList feed = SignedIn.tab(SignedIn.contactView(home, "9101", "Carol", "Caller"), NewsFeedList.class);
		waitUntil("the contact's news feed", () -> ((ListView) feed.getView().findViewById(R.id.newsfeed_wall)).getAdapter() != null);
		ListView wall = (ListView) feed.getView().findViewById(R.id.newsfeed_wall);
		for (int i = 0; i < wall.getAdapter().getCount(); i++) {
			WallContents entry = (WallContents) wall.getAdapter().getItem(i);
			if ("SMS".equals(entry.getCommType()) && text.equals(entry.getMessage())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void smsFromAContactIsLinkedToItsNewsFeed() throws Exception {
		VelvizaHomePage home = SignedIn.paidHome();
		Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		received.putExtra("pdus", new Object[] {bytes(PDU)});
		received.putExtra("format", "3gpp");
		shadowOf(app()).grantPermissions(android.Manifest.permission.BROADCAST_SMS); // the phone's own sender holds it
		app().sendBroadcast(received);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals("+31641600986", service.getStringExtra("mobileNumber"));
		Robolectric.buildService(SMSService.class, service).create().startCommand(0, 1);

		SMSPopup popup = launch(SMSPopup.class, waitForStart(SMSPopup.class)).get();
		popup.findViewById(R.id.positive_action).performClick();
		final SMSReceivingPage page = launch(SMSReceivingPage.class, waitForStart(SMSReceivingPage.class)).get();
		assertEquals("How are you?", ((TextView) page.findViewById(R.id.received_message)).getText().toString());
		page.findViewById(R.id.positive_action).performClick();
		waitUntil("the post", () -> page.isFinishing());
		assertTrue(contactFeedShowsSms(home, "How are you?"));
	}

	@Test
	public void smsSentFromARecordIsLoggedWhenDelivered() throws Exception {
		VelvizaHomePage home = SignedIn.paidHome();
		final SendingSMS compose = composeSmsToCarol(home);

		shadowOf(compose).clickMenuItem(R.id.action_send);
		assertEquals("Please enter message.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentMultipartTextMessageParams());

		((EditText) compose.findViewById(R.id.enter_message)).setText("Your invoice is on its way");
		shadowOf(compose).clickMenuItem(R.id.action_send);
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("+31641600986", sent.getDestinationAddress());
		sent.getDeliveryIntents().get(0).send(compose, Activity.RESULT_OK, null);
		waitUntil("the delivery report's post", () -> compose.isFinishing());
		assertTrue(contactFeedShowsSms(home, "Your invoice is on its way"));
	}

	@Test
	public void aTwoPartSmsIsLoggedOnce() throws Exception {
		VelvizaHomePage home = SignedIn.paidHome();
		final SendingSMS compose = composeSmsToCarol(home);
		String text = "Your order of ten drill bits has been packed and leaves our warehouse this afternoon, "
				+ "so it should reach you by Thursday; reply to this message if you need it delivered elsewhere.";
		((EditText) compose.findViewById(R.id.enter_message)).setText(text);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		try {
			shadowOf(compose).clickMenuItem(R.id.action_send);
			ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
			assertEquals(2, sent.getDeliveryIntents().size());
			sent.getDeliveryIntents().get(0).send(compose, Activity.RESULT_OK, null);
			waitUntil("the delivery report's post", () -> compose.isFinishing());
			sent.getDeliveryIntents().get(1).send(compose, Activity.RESULT_OK, null);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(1000);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} finally {
			sms.clearLastSentMultipartTextMessageParams(); // the manager outlives the test
		}
		String feed = StandInCalls.post("dao/newsfeed?a=wallMessages", "objectId", "2", "objectRefId", "9101");
		assertEquals(feed, 1, feed.split("leaves our warehouse", -1).length - 1);
	}

	/** Opens the SMS screen from Carol's contact record, as the record's SMS action does. */
	private static SendingSMS composeSmsToCarol(VelvizaHomePage home) {
		// Robolectric has no SMS service; this one only names the phone's SMS subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public android.os.IBinder asBinder() {
				return new android.os.Binder();
			}
		});
		new AppCommonUtil(home).alertSMSOrCall(true, "+31641600986", 2L, 9101L, "Carol Caller", home);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_sms).performClick();
		return launch(SendingSMS.class, waitForStart(SendingSMS.class)).get();
	}
}
